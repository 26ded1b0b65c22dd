/*
 * Computes a moving, fading rectangle from the milliseconds elapsed since construction, and
 * expires after a random lifetime. Position and alpha read the clock on each call, so they change
 * between calls without any state change.
 */
package steps.robotron.reloaded

import android.graphics.Color
import android.graphics.RectF
import kotlin.random.Random

class SplitterTile
{
    var xSpeed = 0f
    var ySpeed = 0f
    var _rect = RectF(0f,0f,0f,0f)
    var startTime = System.currentTimeMillis()
    private var isActive = true
    var color1 = Color.RED
    var color2 = Color.YELLOW
    // Random.nextInt excludes its upper bound, so each tile lives 50 to 999 ms.
    private var timeSpanMax = Random.nextInt(50, 1000).toFloat()

    fun setInactive() {
        isActive = false
    }

    fun isActive(): Boolean {
        if (System.currentTimeMillis() - startTime >= timeSpanMax) { isActive = false }
        return this.isActive
    }

    fun getSplitterRect(no: Int): RectF {
        var xOffset = 0
        var yOffset = 0
        // Only no values 0, 1 and 2 set an offset; any other value acts like 2. For example, with
        // xSpeed 2 after 100 ms, no 1 shifts right by 8 + 200 = 208.
        if (no == 0) { xOffset = -8 ; yOffset = -8}
        if (no == 1) { xOffset =  8 ; yOffset = 8}
        if (no == 2) { xOffset =  0 ; yOffset = 0}

        var xOffset_ = 0f
        var yOffset_ = 0f

        val timeSpan = (System.currentTimeMillis() - startTime)

        xOffset_ = xOffset + (xSpeed * timeSpan)
        yOffset_ = yOffset + (ySpeed * timeSpan)

        return RectF(_rect.left + xOffset_, _rect.top + yOffset_, _rect.right + xOffset_, _rect.bottom + yOffset_)
    }

    fun getSplitterAlpha(): Int {
        val timeSpan = (System.currentTimeMillis() - startTime).toFloat()
        return if (timeSpan >= timeSpanMax) {
            0
        } else {
            // Alpha falls linearly from 200 to 0: with timeSpanMax 500, at 250 ms it is 200 - 250
            // / 2.5 = 100.
            return (200f - (timeSpan /  (timeSpanMax / 200f))).toInt()
        }
    }
}
