package steps.robotron.reloaded

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.SurfaceView

// This file is an excerpt of the RobotronView class. It covers the main game loop in run(),
// the explosion, warp and atom spawning helpers, and the extra life bonus.
// Members used here but declared in other parts of the class:
//   fun startSpecialEffect(no: Int)
//   fun loadHighscores()
//   fun vibratePhone(ms: Long)
//   private fun prepareLevel(countOnlyLevels: Boolean)
//   private fun update(fps: Long)
//   fun playRandomBonusSound()
//   private fun addInfoText(timeInMilliSeconds: Long, text: String, xPos: Float, yPos: Float, fontSize: Float, strokeWidth: Int, fontName: String)
//   private fun draw()
class RobotronView : SurfaceView, Runnable {

    private var playing = false
    private var fps: Long = 0
    private var isAlertDialogActive = false

    private lateinit var paintKillLineSlim: Paint
    private lateinit var paintKillLineThick: Paint

    private var player: Player

    override fun run() {

        paintKillLineSlim = Paint()
        paintKillLineSlim.style = Paint.Style.STROKE
        paintKillLineSlim.strokeWidth = 2f
        paintKillLineSlim.color = Color.YELLOW

        paintKillLineThick = Paint()
        paintKillLineThick.style = Paint.Style.STROKE
        paintKillLineThick.strokeWidth = 10f
        paintKillLineThick.color = Color.LTGRAY

        // Highscores and the level are ready before the first frame.
        loadHighscores()

        prepareLevel(true)

        while (playing) {

            val startFrameTime = System.currentTimeMillis()

            // While an alert dialog is open, nothing is updated, but frames are still drawn.
            if (!isAlertDialogActive) {

                // Updates continue while paused only during the intro or while the game over timer
                // runs.
                if (!paused || intro || timeGameOver > 0) {

                    // Before delayStartTil the game is not updated and only the countdown is
                    // shown, except in intro or training or while a level preparation delay is
                    // pending.
                    if (System.currentTimeMillis() > delayStartTil) update(fps)
                    else if (!intro && !isTraining && delayPrepareLevelTilTime == 0L) {

                        // Whole seconds left before the level starts, truncated; 2700 ms left
                        // gives 2, so each number shows for about a second.
                        val countdownTmp = ((delayStartTil - System.currentTimeMillis()) / 1000f).toInt()

                        // Only react when the second changes, so each countdown text and sound is
                        // added once rather than every frame.
                        if (countdown != countdownTmp) {
                            countdown = countdownTmp

                            val bounds = Rect()
                            paint.textSize = 150f

                            val paintName: String
                            if (optionsMode == OPTION_ARENA_OF_DEATH) {
                                paint.getTextBounds(levelTitleText, 0, levelTitleText.length, bounds)
                                paintName = "paintLevelBlood"
                            } else {
                                paint.getTextBounds(levelTitleText, 0, levelTitleText.length, bounds)
                                paintName = "paintLevel"
                            }

                            val fontSize = 150f
                            // The level title appears only at 3, for 4500 ms, with a stroke width
                            // of fontSize / 10, which is 15.
                            if (countdown == 3) addInfoText(4500, levelTitleText, width / 2f - bounds.width() / 2f, height - height / 5f, fontSize, fontSize.toInt() / 10, paintName)

                            paint.textSize = 500f
                            var countdownText = countdown.toString()
                            // The last step of the countdown shows "Go" instead of 0.
                            if (countdown == 0) countdownText = "Go"
                            paint.getTextBounds(countdownText, 0, countdownText.length, bounds)
                            // Centered horizontally; adding the height / 2.5 lowers the baseline
                            // so the text sits near the middle.
                            addInfoText(800, countdownText, width / 2f - bounds.width() / 2, height / 2f + bounds.height() / 2.5f, 500f, 15)
                            soundPlayer.playSound(SoundPlayer.twink, VOLUME_MIDDLE)
                        }
                    }
                }
            }

            // A failing draw is logged instead of ending the loop, so the game keeps running.
            try {
                draw()
            } catch (ex: Exception) {
                Log.d("FATAL EXCEPTION", ex.toString())
            }

            val timeThisFrame = System.currentTimeMillis() - startFrameTime
            // Integer frames per second from this frame's duration; 16 ms gives 62. A frame under
            // 1 ms would divide by zero, so fps keeps its previous value then.
            if (timeThisFrame >= 1) fps = 1000 / timeThisFrame
        }
    }

    private companion object {
        private var OPTION_ARENA_OF_DEATH = 0
        private var isTraining = false
        private var VOLUME_MIDDLE = 0f
        private var VOLUME_VERY_LOUD = 0f
    }

    private var delayPrepareLevelTilTime: Long = 0

    private var paused = false
    private val paint: Paint = Paint()

    private val invaders = ArrayList<Invader>()

    private var lives = 0

    private var screenSize = Point(0, 0)

    private var optionsMode = 0

    private var levelTitleText = ""

    private var intro = false

    private var delayStartTil: Long = 0

    private var countdown = 0

    private var timeGameOver: Long = 0

    private val soundPlayer: SoundPlayer

    fun setLevelDifficulty() {
        LevelSettings.GlobalVariables.init()
    }

    private fun startExplosion(position: RectF, isCreatedByPlayer: Boolean = false) {
        val text = Invader(
            context, screenSize.x, screenSize.y, position.centerX(), position.centerY(),
            18, 0, false, 0
        )

        // Shifts the sprite by half its bitmap size so it centers on the center of position.
        text.position.left -= text.bitmap.width / 2
        text.position.right -= text.bitmap.width / 2
        text.position.top -= text.bitmap.height / 2
        text.position.bottom -= text.bitmap.height / 2
        text.setCreatedByPlayer(isCreatedByPlayer)
        invaders.add(text)

        soundPlayer.playSound(SoundPlayer.explosion, VOLUME_VERY_LOUD)
        vibratePhone(300)
    }

    private fun startExplosionRed(position: RectF, isCreatedByPlayer: Boolean = false) {
        val text = Invader(
            context,
            screenSize.x, screenSize.y,
            position.centerX(), position.centerY(),
            26, 0, false, 0
        )

        text.position.left -= text.bitmap.width / 2
        text.position.right -= text.bitmap.width / 2
        text.position.top -= text.bitmap.height / 2
        text.position.bottom -= text.bitmap.height / 2
        text.setCreatedByPlayer(isCreatedByPlayer)
        invaders.add(text)

        soundPlayer.playSound(SoundPlayer.splash, VOLUME_VERY_LOUD)

        vibratePhone(300)
    }

    private fun startWarp(position: RectF) {
        val text = Invader(
            context,
            screenSize.x,
            screenSize.y,
            position.centerX(),
            position.centerY(),
            19, 0, false, 0
        )

        text.position.left -= text.bitmap.width / 2
        text.position.right -= text.bitmap.width / 2
        text.position.top -= text.bitmap.height / 2
        text.position.bottom -= text.bitmap.height / 2

        // Warps go to the front of invaders, while the other effects are appended.
        invaders.add(0, text)

        vibratePhone(300)

        // No special effect is started during the intro.
        if (!intro) startSpecialEffect(1)
    }

    private fun startAtom(position: RectF) {
        val atom = Invader(
            context, screenSize.x, screenSize.y, position.centerX(), position.centerY(),
            11, 0, false, 0
        )

        atom.position.left -= atom.bitmap.width / 2
        atom.position.right -= atom.bitmap.width / 2
        atom.position.top -= atom.bitmap.height / 2
        atom.position.bottom -= atom.bitmap.height / 2

        invaders.add(atom)
    }

    private fun addExtraLife() {
        lives++
        // Play a sound as an alert
        playRandomBonusSound()

        val ms: Long = 2000
        // And add some information text
        addInfoText(ms, "Extra Life", player.position.centerX(), player.position.centerY(), 50f)
    }
}
