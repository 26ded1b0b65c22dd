/*
 * Computes the screen rectangle of one brick in a shelter grid from its row, column and shelter
 * index. Brick size and shelter spacing are fixed fractions of the screen size.
 */
package steps.robotron.reloaded

import android.graphics.RectF

class DefenceBrick(row: Int, column: Int, shelterNumber: Int, screenX: Int, screenY: Int) {
    val position: RectF
    var isVisible: Boolean
    private val width: Int
    private val height: Int
    private val brickPadding: Int
    private val shelterPadding: Float
    private val startHeight: Float

    init {
        isVisible = true

        width = screenX / 180
        height = screenY / 80
        brickPadding = 1

        shelterPadding = screenX / 12.0f

        // Bricks start 80% of the way down the screen.
        startHeight = screenY - screenY / 10.0f * 2.0f

        val padding = brickPadding.toFloat()

        // The horizontal offset is shelterPadding × (2 × shelterNumber + 1), so shelters 0, 1 and
        // 2 begin at 1/12, 3/12 and 5/12 of the width. A 1-pixel padding shrinks each brick on
        // every side.
        position = RectF(
            column * width.toFloat() + padding + shelterPadding * shelterNumber + shelterPadding + shelterPadding * shelterNumber,
            row * height + padding + startHeight,
            column * width.toFloat() + width - padding + shelterPadding * shelterNumber + shelterPadding + shelterPadding * shelterNumber,
            row * height + height - padding + startHeight
        )
    }
}
