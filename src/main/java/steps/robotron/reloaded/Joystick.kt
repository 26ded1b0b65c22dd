/*
 * Loads the joystick drawable and scales it to one eighth of the screen width and one sixth of the
 * height. It stores the result in a companion cache that later instances reuse once bitmapsInit is
 * true. The constructor reads that flag but never changes it.
 */
package steps.robotron.reloaded

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

class Joystick(context: Context, private val screenWidth: Int, private val screenHeight: Int) {
    var bitmap_joystick: Bitmap

    init {
        if (!bitmapsInit) {
            bitmap_joystick = BitmapFactory.decodeResource(context.resources, R.drawable.joystick)
            // Example: a 1920x1080 screen gives a 240x180 bitmap.
            bitmap_joystick = Bitmap.createScaledBitmap(
                bitmap_joystick, (screenWidth / 8f).toInt(),
                (screenHeight / 6f).toInt(), false
            )
            global_bitmap_joystick = bitmap_joystick
        }
        else{
            // The !! throws if bitmapsInit is true before any instance has filled the cache.
            bitmap_joystick = global_bitmap_joystick!!
        }
    }

    val bitmap: Bitmap
        get() {
            return bitmap_joystick
        }

    companion object Typ {
        var global_bitmap_joystick: Bitmap? = null
        var bitmapsInit: Boolean = false
    }

}
