/*
 * Adds two SplitterTile objects for an invader to the shared lstTiles list. It picks a color pair
 * from the invader's type and places both tiles over the same rectangle centered on the invader.
 * The two tiles get opposite speeds along one randomly chosen axis, so they drift apart. SHOT and
 * ATOM invaders return before any tile is added. Each tile keeps its own start time and lifetime,
 * so drawing and removing tiles is left to whoever reads lstTiles.
 */
package steps.robotron.reloaded

import android.graphics.Color
import android.graphics.RectF
import kotlin.random.Random

class SplitterEffect
{
    var lstTiles = ArrayList<SplitterTile>()


    fun addTiles(inv: Invader)
    {
        // These are declared without values, which Kotlin accepts because every branch of the when
        // below either assigns both colors or returns.
        val col1: Int
        val col2: Int
        when (inv.typ)
        {
            Invader.SPIDER  -> { col1 = Color.argb(255, 255, 192, 255)
                                         col2 = Color.argb(255, 255,  64, 255)    }

            Invader.WORM    -> {   col1 = Color.GREEN
                                         col2 = Color.YELLOW      }

            // these types get no split effect
            Invader.SHOT, Invader.ATOM -> {   return                    }

            Invader.BRAIN   -> { col1 = Color.argb(255,   0, 115, 255)
                                         col2 = Color.argb(255,   0, 235, 255)    }

            Invader.WAR_ROBOT -> {   col1 = Color.argb(255, 192, 192, 0)
                                         col2 = Color.GRAY       }

            Invader.TANK, Invader.MOTOR -> {   col1 = Color.WHITE
                                         col2 = Color.GRAY       }

            // Minion colors depend on subTyp: 0, 1 and 2 have fixed pairs, and any other value
            // falls through to red and yellow.
            Invader.MINION  -> {   col1 = when(inv.subTyp) {
                                            0       -> Color.GREEN
                                            1       -> Color.YELLOW
                                            2       -> Color.WHITE
                                            else    -> Color.RED
                                         }
                                         col2 = when(inv.subTyp) {
                                            0       -> Color.WHITE
                                            1       -> Color.GRAY
                                            2       -> Color.GRAY
                                            else    -> Color.YELLOW
                                         } }

            else            -> {   col1 = Color.RED
                                         col2 = Color.YELLOW      }
        }

        // Each half-size is a fifth of the invader, so the tile spans two fifths of it around its
        // center. For example, an invader 50 wide centered at x=100 gives a width of 10 and a tile
        // from 90 to 110.
        val width = inv.position.width() / 5f
        val height = inv.position.height() / 5f
        val left = inv.position.centerX() - width
        val right = inv.position.centerX() + width
        val top = inv.position.centerY() - height
        val bottom = inv.position.centerY() + height

        // two tiles moving apart along either the x or the y axis
        var tile = SplitterTile()
        var xSpeed = 0f
        var ySpeed = 0f

        // A coin flip picks the axis. The speed is 0.75 to 2.5 units per millisecond, because
        // SplitterTile multiplies it by the elapsed milliseconds.
        if (Random.nextInt(0,2) == 0) xSpeed = Random.nextDouble(0.75, 2.5).toFloat() else ySpeed = Random.nextDouble(0.75, 2.5).toFloat()

        tile._rect = RectF(left, top, right, bottom)
        tile.xSpeed = xSpeed
        tile.ySpeed = ySpeed
        tile.color1 = col1
        tile.color2 = col2
        lstTiles.add(tile)

        tile = SplitterTile()
        tile._rect = RectF(left, top, right, bottom)
        // Negated speeds send the second tile the mirrored way from the same starting rectangle.
        tile.xSpeed = - xSpeed
        tile.ySpeed = - ySpeed
        tile.color1 = col1
        tile.color2 = col2
        lstTiles.add(tile)
        return
    }
}
