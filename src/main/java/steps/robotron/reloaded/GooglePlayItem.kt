/*
 * Represents a Google Play button (game controller, leaderboard or share) at a fixed position. It
 * picks its bitmap from a companion list shared by all instances and hit-tests touches against it.
 * The list is filled by the first instance to be constructed, while it is empty.
 */
package steps.robotron.reloaded

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

class GooglePlayItem(context: Context, private var screenWidth: Int, private var screenHeight: Int, val typ: Int, val posLeft: Float, val posTop: Float) {

    companion object {
        const val typ_GameControler = 0
        const val typ_LeaderBoard = 1
        const val typ_ShareButton = 2
        var bitmaps: ArrayList<Bitmap> = ArrayList()
    }
    init {
        // Swaps the dimensions so that screenWidth holds the longer side, which keeps icon size
        // the same in either orientation.
        if (screenHeight > screenWidth) {
            val hulfValue = screenHeight
            screenHeight = screenWidth
            screenWidth = hulfValue
        }

        // The order of these calls fixes the indexes getBitmap uses: 0 controller, 1 grey
        // controller, 2 green leaderboard, 3 leaderboard, 4 share.
        if (bitmaps.isEmpty()) {
            val widthPic = screenWidth / 20

            addBitmap(context, R.drawable.games_controller, widthPic)
            addBitmap(context, R.drawable.games_controller_grey, widthPic)
            addBitmap(context, R.drawable.games_leaderboards_green, widthPic)
            addBitmap(context, R.drawable.games_leaderboards, widthPic)
            addBitmap(context, R.drawable.games_share_button, widthPic)
        }
    }

    fun hitTest(x: Float, y: Float):Boolean {
        // The hit box uses bitmap 0's size for every type.
        if (x >= posLeft && x <= posLeft + bitmaps[0].width) {
            if (y >= posTop && y <= posTop + bitmaps[0].height) {
                return true
            }
        }
        return false
    }

    private fun addBitmap(context: Context, pic: Int, maxPicWith: Int) {
        var bitmap = BitmapFactory.decodeResource(context.resources, pic)
        val widthBitmap = bitmap.width.toFloat()
        val heightBitmap = bitmap.height.toFloat()

        // Scales the longer side to maxPicWith and keeps the aspect ratio. Example: a 200×100
        // image with a maximum of 96 becomes 96×48.
        val fMaxValue = if (bitmap.width > heightBitmap) bitmap.width.toFloat() else bitmap.height.toFloat()

        val refactorFactor = maxPicWith / fMaxValue
        bitmap = Bitmap.createScaledBitmap(
            bitmap,
            (widthBitmap * refactorFactor).toInt(),
            (heightBitmap * refactorFactor).toInt(),
            false
        )
        bitmaps.add(bitmap)
    }

    /**
     * Share always returns index 4. Leaderboard returns 2 when active and 3 otherwise. Any other
     * type returns 0 or 1.
     */
    fun getBitmap (isActive:Boolean) : Bitmap {
        if (typ == typ_ShareButton) {
            return bitmaps[4]
        }
        var hulfValue = 0
        if (typ == typ_LeaderBoard) {
            hulfValue = 2
        }
        return if (isActive)
            bitmaps[hulfValue]
        else
            bitmaps[hulfValue + 1]
    }
}
