/*
 * Supplies left and right finger bitmaps, scaled to 1/16 of the screen width and 1/12 of its
 * height. They are decoded on construction and also stored in companion fields. When the companion
 * flag bitmapsInit is set, the stored companion bitmaps are copied instead of decoding again.
 */
package steps.robotron.reloaded

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

class Finger(context: Context, private val screenWidth: Int, private val screenHeight: Int) {
    var bitmap_finger_left : Bitmap
    var bitmap_finger_right : Bitmap

    companion object Typ {
        val Left = 0
        val Right = 1
        var bitmapsInit = false
        var global_bitmap_finger_left: Bitmap? = null
        var global_bitmap_finger_right: Bitmap? = null
    }


    init {
        // The else branch relies on both companion bitmaps already being stored; a null one would
        // throw at the !! assertion.
        if (!Typ.bitmapsInit) {
            bitmap_finger_left = BitmapFactory.decodeResource(context.resources, R.drawable.finger_left)
            bitmap_finger_left = Bitmap.createScaledBitmap(
                bitmap_finger_left,
                (screenWidth / 16.0f).toInt(),
                (screenHeight / 12.0f).toInt(),
                false
            )
            Typ.global_bitmap_finger_left = bitmap_finger_left
            bitmap_finger_right = BitmapFactory.decodeResource(context.resources, R.drawable.finger_right)
            bitmap_finger_right = Bitmap.createScaledBitmap(
                bitmap_finger_right,
                (screenWidth / 16.0f).toInt(),
                (screenHeight / 12.0f).toInt(),
                false
            )
            Typ.global_bitmap_finger_right = bitmap_finger_right

        } else {
            bitmap_finger_left = Typ.global_bitmap_finger_left!!
            bitmap_finger_right = Typ.global_bitmap_finger_right!!
        }
    }

    fun getBitmap(direction: Int): Bitmap {
        // Any direction value other than Left yields the right bitmap.
        return if (direction == Left) bitmap_finger_left else bitmap_finger_right
    }

}
