package steps.robotron.reloaded

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.view.MotionEvent
import android.view.SurfaceView
import kotlin.math.pow

class RobotronView(context: Context) : SurfaceView(context), Runnable {

    enum class GameState {
        NEW_LEVEL, GAME_OVER, TRAINING, TRAINING_ENDING, TRAINING_FINISHED
    }

    companion object GlobalVariables {
        var levelNumber: Int = 0
        var isTraining: Boolean = false
        var stepTraining: Int = 0
        // Koordinatenänderung bei Scrollen
        var offsetCanvasX: Float = 0F
        var offsetCanvasY: Float = 0F
        var yPosPlayer: Float = 0F
        /**
         * Evaluated once when the companion is initialised. Later assignments to screenWithVMap
         * don't change it.
         */
        val speedFactor: Float = screenWithVMap / VirtualDisplay.SCREEN_WIDTH
        // Levelbreite, Levelhöhe
        var screenWithVMap: Float = 0F
        var screenHeightVMap: Float = 0F
        var levelRows: Int = 0
        var levelCols: Int = 0
        var levelWave: Int = 0
        var isScrollview: Boolean = false
        var screenFactorX: Float = 0f
        var screenFactorY: Float = 0f
        var countWarRobots: Int = 0
        var countHeavySpeedRunners: Int = 0
        var countTanks: Int = 0  // Panzer
        var countAtoms: Int = 0
        var countRedRobots: Int = 0
        var countSnakes2: Int = 0  // Schlangen
        var countSnakes3: Int = 0
        var countUfos: Int = 0
        var countEnemies: Int = 0
        var levelMaxReached: Int = 0
        var timeLevelStart: Long = 0
        var countGirls: Int = 0
        var countGhosts: Int = 0
        var countWeaponBoxes: Int = 0
        var countShots: Int = 0
        lateinit var rectRahmenScrollview: RectF
        lateinit var trainingGameState: GameState

        var OPTION_ARENA_OF_DEATH = 0
        var OPTION_PLAYGROUND = 1
        var OPTION_MIX_MODE = 2

        /**
         * Returns a step toward the tip, not away from it. With a 30 px x gap and a 10 px y gap,
         * dist ≈ 31.6 gives speed 5 (capped from 6.3), x factor 1, y factor 1/3, so the step is
         * (±0.5, ±0.167). Equal x and y gaps, including zero distance, give (0, 0).
         */
        fun getVelocity(xPos: Float, yPos: Float, motionTipX: Float, motionTipY: Float, isShoot: Boolean): Array<Float?> {
            var factorX: Float
            var factorY: Float
            var runbackFactor: Float
            val dist = getDistanceInPixel(xPos, yPos, motionTipX, motionTipY)
            // Movement slows near the tip (dist 10 gives speed 2) and is capped at 5. Shots always
            // use full speed.
            val speed = if (!isShoot) {
                (dist / 5f).let { if (it > 5f) 5f else it }
            } else {
                5f
            }
            val diffXshot = xPos - motionTipX
            val diffYshot = yPos - motionTipY
            var absDiffXshot = if (diffXshot < 0) (diffXshot * -1) else diffXshot
            var absDiffYshot = if (diffYshot < 0) (diffYshot * -1) else diffYshot
            // The larger axis gets factor 1 and the other is scaled by their ratio. If the smaller
            // gap is 0, the float ratio is Infinity and that factor becomes 0, with no exception.
            if (absDiffXshot > absDiffYshot) {
                factorX = 1f
                factorY = 1f
                runbackFactor = absDiffXshot / absDiffYshot
                factorY /= runbackFactor
            } else {
                factorY = 0f
                factorX = 0f
            }
            if (absDiffYshot > absDiffXshot) {
                factorX = 1f
                factorY = 1f
                runbackFactor = absDiffYshot / absDiffXshot
                factorX /= runbackFactor
            }
            if (motionTipX < xPos) {
                factorX *= -1f
            }
            if (motionTipY < yPos) {
                factorY *= -1f
            }
            factorX = (factorX / 10f)
            factorY = (factorY / 10f)
            var returnfactorX = factorX * speed
            var returnfactorY = factorY * speed
            return arrayOf(returnfactorX, returnfactorY)
        }

        fun getDistanceInPixel(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val xdist = x1 - x2
            val ydist = y1 - y2
            return Math.sqrt((xdist).toDouble().pow(2) + (ydist).toDouble().pow(2)).toFloat()
        }

        /**
         * Returns a new RectF shifted by subtracting the offsets, and leaves the input rect
         * untouched.
         */
        fun addOffsetVMap(rect: RectF, xOffset: Float, yOffset: Float): RectF {
            return RectF(rect.left - xOffset, rect.top - yOffset, rect.right - xOffset, rect.bottom - yOffset)
        }

        var VOLUME_VERY_QUIET = 0.5F
        var VOLUME_QUIET = 0.6F
        var VOLUME_MIDDLE = 0.7F
        var VOLUME_LOUD = 0.8F
        var VOLUME_VERY_LOUD = 0.9F
    }

    private var timeGameOver: Long = 0
    private var isAlertDialogActive: Boolean = false

    private lateinit var player: Player
    private var currentShooting: Boolean = false

    private var delayPrepareLevelTilTime: Long = 0

    private var optionsMode = OPTION_ARENA_OF_DEATH
    private lateinit var arrRichtClicks: ArrayList<Long>

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val eventAction = motionEvent.action
        when (eventAction and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_DOWN -> {

                // Menu buttons only react outside training, on level 0, and after timeLevelStart.
                if (!isTraining && levelNumber == 0 && System.currentTimeMillis() > timeLevelStart) {

                    // Returning early keeps a button tap from also moving the player.
                    if (getGooglePlayItemController().hitTest(motionEvent.x, motionEvent.y)) {
                        getGameControllerIds()
                        return true
                    }
                    if (getGooglePlayItemLeaderBoard().hitTest(motionEvent.x, motionEvent.y)) {
                        // The tap that starts sign-in doesn't open a leaderboard. A later tap
                        // does, picked by optionsMode.
                        if (!RobotronActivity.isSignedInGamesSDK()) {
                            RobotronActivity.main.loginGamesSDK()
                            return true
                        } else if (RobotronActivity.isSignedInGamesSDK()) {
                            if (optionsMode == OPTION_ARENA_OF_DEATH) {
                                RobotronActivity.main.showLeaderboardGamesSDK(context.resources.getString(R.string.leaderboard_id_arena_of_death))
                            }
                            if (optionsMode == OPTION_PLAYGROUND) {
                                RobotronActivity.main.showLeaderboardGamesSDK(context.resources.getString(R.string.leaderboard_id_playground))
                            }
                            if (optionsMode == OPTION_MIX_MODE) {
                                RobotronActivity.main.showLeaderboardGamesSDK(context.resources.getString(R.string.leaderboard_id_mix_mode))
                            }
                            return true
                        }
                    }

                }

                // Touches are ignored while delayPrepareLevelTilTime is set.
                if (delayPrepareLevelTilTime == 0L) {
                    // Every pointer is passed to move, so both screen halves work at the same
                    // time.
                    for (index in 0..motionEvent.pointerCount - 1) {
                        val x = motionEvent.getX(index)
                        val y = motionEvent.getY(index)
                        move(x, y)

                        // ACTION_MOVE is excluded, so only new presses count as clicks.
                        if (levelNumber > 0 && motionEvent.action != MotionEvent.ACTION_MOVE) {
                            if (motionEvent.getX(index) > width / 2) {
                                // Zu viele Klicks rechts innerhalb einer Sekunde: Hinweis anzeigen
                                val time = System.currentTimeMillis()
                                arrRichtClicks.add(time)
                                // After dropping the oldest entry, five clicks remain. The hint
                                // appears when the oldest of them is under 1000 ms old. Clearing
                                // the list stops it from firing again right away.
                                if (arrRichtClicks.size >= 6) {
                                    arrRichtClicks.removeAt(0)
                                    if (arrRichtClicks[0] > time - 1000) {
                                        arrRichtClicks.clear()
                                        val builder = AlertDialog.Builder(context)
                                        builder.setTitle(R.string.click_message_title)
                                        builder.setMessage(R.string.click_message)
                                        builder.setCancelable(false)
                                        builder.setIcon(R.mipmap.ic_launcher)
                                        builder.setPositiveButton(android.R.string.ok) { _, _ ->
                                            // Setzen der Werte
                                            RobotronActivity.main.hideNavBar()
                                            isAlertDialogActive = false
                                        }
                                        // The dialog can't be cancelled, so only the OK button
                                        // resets this flag.
                                        isAlertDialogActive = true
                                        builder.show()
                                    }
                                }
                            }
                        }

                    }

                }
            }

            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {

                // Share only works from the menu and fires on release.
                if (levelNumber == 0 && getGooglePlayItemShareButton().hitTest(motionEvent.x, motionEvent.y)) {
                    val appPackageName = context.packageName
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Robotron Reloaded - my recommendation for you ")
                    val googlePlayLinkText = "https://play.google.com/store/apps/details?id=$appPackageName"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Robotron Reloaded - install this cool game! \n\n $googlePlayLinkText")
                    context.startActivity(Intent.createChooser(shareIntent, "Share To:"))
                }

                // Rechts = Shoot beenden
                if (motionEvent.getX(motionEvent.actionIndex) > width / 2) {
                    currentShooting = false
                }
                // Links Moving beenden
                if (motionEvent.getX(motionEvent.actionIndex) < width / 2) {
                    player.setYMoving( 0f)
                    player.setXMoving( 0f)
                }

            }
        }
        // While timeGameOver is set, this undoes any shooting or movement the event started.
        if (timeGameOver > 0) {
            currentShooting = false
            player.setXMoving(0f)
            player.setYMoving(0f)
        }
        return true
    }

}
