package steps.robotron.reloaded

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.graphics.RectF
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.SurfaceView

import java.util.ArrayList

class RobotronView(context: Context) :
    SurfaceView(context), Runnable {

    lateinit var mpWin: MediaPlayer
    val soundPlayer: SoundPlayer = SoundPlayer(context)

    // HighScoresLadens aus SharedPrefs
    fun loadHighscores() {
        // Highscore laden
        levelHighscoreArenaOfDeath = prefs.getInt("levelHighscoreArenaOfDeath", 0)
        levelHighscorePlayground = prefs.getInt("levelHighscorePlayground", 0)
        levelHighscoreMixMode = prefs.getInt("levelHighscoreMixMode", 0)
        // Max erreichtes Level laden
        levelReachedArenaOfDeath = prefs.getInt("levelReachedArenaOfDeath", 0)
        levelReachedPlayground = prefs.getInt("levelReachedPlayground", 0)
        levelReachedMixMode = prefs.getInt("levelReachedMixMode", 0)
    }

    var lastScore: Int = 0
    private var specialEffectNo = 0
    private var specialEffectDirection = 0
    private var specialEffectRGBValue = 0
    private var specialEffectLoop = 0
    private var specialEffectStartTime: Long = 0
    private var specialEffectLastActionTime: Long = 0

    fun startSpecialEffect(no: Int) {
        // A running effect is never replaced, because 0 means no effect is active. Passing 0
        // leaves it idle.
        if (specialEffectNo == 0) {
            specialEffectNo = no
            specialEffectStartTime = System.currentTimeMillis()
            specialEffectLastActionTime = specialEffectStartTime
            specialEffectDirection = 1
            specialEffectRGBValue = 0
            specialEffectLoop = 0
        }
    }

    fun resetSpecialEffet() {
        specialEffectNo = 0
        specialEffectStartTime = 0
        specialEffectLastActionTime = 0
        // Direction is 1, the same value startSpecialEffect sets, not 0.
        specialEffectDirection = 1
        specialEffectRGBValue = 0
        specialEffectLoop = 0
    }

    // Gamelevel Mechanismus
    private var levelMaxArenaOfDeath = 22 // 22 Levels im Arena of Death Mode
    private var levelMaxPlayground = 11 // 11 Levels im Playground Mode
    private var levelMaxMixMode = 11 // 11 Levels im MixMode Mode

    private var levelReachedArenaOfDeath = 0
    private var levelReachedPlayground = 0
    private var levelReachedMixMode = 0

    private var levelHighscoreArenaOfDeath = 0
    private var levelHighscorePlayground = 0
    private var levelHighscoreMixMode = 0

    var score: Int = 0
    var currentExtraWeaponShots: Int = 0

    fun getLevel(): Int {
        var levelGesamt = 0

        if (optionsMode == OPTION_ARENA_OF_DEATH) { // (1*22) + (1*1)
            // Levels count on across waves. Wave 2, level 3 gives (2-1)*22+3 = 25 here, and
            // (2-1)*11+3 = 14 in the 11-level modes. An unknown optionsMode, such as the initial
            // 0, gives 0.
            levelGesamt = ((levelWave - 1) * levelMaxArenaOfDeath) + levelNumber
        }

        if (optionsMode == OPTION_PLAYGROUND) {
            levelGesamt = ((levelWave - 1) * levelMaxPlayground) + levelNumber
        }

        if (optionsMode == OPTION_MIX_MODE) {
            levelGesamt = ((levelWave - 1) * levelMaxMixMode) + levelNumber
        }

        // Side effect: every call also raises the shared levelMaxReached to the highest reached
        // level of any mode.
        if (levelReachedArenaOfDeath > levelMaxReached) {
            levelMaxReached = levelReachedArenaOfDeath
        }
        if (levelReachedPlayground > levelMaxReached) {
            levelMaxReached = levelReachedPlayground
        }
        if (levelReachedMixMode > levelMaxReached) {
            levelMaxReached = levelReachedMixMode
        }

        // With isMyDevice() and debugMode > 0, levelMaxReached is forced back to 0 after the
        // updates above.
        if (RobotronActivity.isMyDevice() && debugMode > 0) {
            levelMaxReached = 0 // DEBUG
        }
        return levelGesamt
    }

    fun saveHighscores() {
        if (optionsMode == OPTION_ARENA_OF_DEATH) {
            // SaveScore
            if (lastScore != score) {
                // Score uebermitteln
                RobotronActivity.main.submitScoreGamesSDK(score, context.resources.getString(R.string.leaderboard_id_arena_of_death))
                lastScore = score
            }
            // Lokal Speichern
            if (score > levelHighscoreArenaOfDeath) {
                val editor = prefs.edit()
                editor.putInt("levelHighscoreArenaOfDeath", score)
                editor.apply()
            }
            // getLevel() runs twice here, and each run updates levelMaxReached again.
            if ((getLevel()) > levelReachedArenaOfDeath) {
                val editor = prefs.edit()
                editor.putInt("levelReachedArenaOfDeath", getLevel())
                editor.apply()
            }
        }

        if (optionsMode == OPTION_PLAYGROUND) {
            // SaveScore
            if (lastScore != score) {
                // Score uebermitteln
                RobotronActivity.main.submitScoreGamesSDK(score, context.resources.getString(R.string.leaderboard_id_playground))
                lastScore = score
            }
            // Lokal Speichern
            if (score > levelHighscorePlayground) {
                val editor = prefs.edit()
                editor.putInt("levelHighscorePlayground", score)
                editor.apply()
            }
            if ((getLevel()) > levelReachedPlayground) {
                val editor = prefs.edit()
                editor.putInt("levelReachedPlayground", getLevel())
                editor.apply()
            }
        }

        if (optionsMode == OPTION_MIX_MODE) {
            // SaveScore
            if (lastScore != score) {
                // Score uebermitteln
                RobotronActivity.main.submitScoreGamesSDK(score, context.resources.getString(R.string.leaderboard_id_mix_mode))
                lastScore = score
            }
            // Lokal Speichern
            if (score > levelHighscoreMixMode) {
                val editor = prefs.edit()
                editor.putInt("levelHighscoreMixMode", score)
                editor.apply()
            }
            if ((getLevel()) > levelReachedMixMode) {
                val editor = prefs.edit()
                editor.putInt("levelReachedMixMode", getLevel())
                editor.apply()
            }
        }
    }

    var stickRegionStart = 0
    var stickRegionHeight = 0
    var stickRingWidth = 0
    private var screenSize = Point(0, 0)

    var posRightJoystick: Point = Point()
    var posRightTeleport: Point = Point()
    var stickRingRightAussenMax: Int = 0
    var stickRingRightInnenMax: Int = 0

    var posLeftJoystick: Point = Point()
    var posLeftTeleport: Point = Point()
    var stickRingLeftAussenMax: Int = 0
    var stickRingLeftInnenMax: Int = 0

    @Throws(InterruptedException::class)
    fun initJoystickPositions() {
        // Runs only once per view: a non-zero stickRegionStart means the layout below is done. If
        // height was still 0, stickRegionStart is also 0, so a later call computes everything
        // again.
        if (stickRegionStart != 0) return

        // Blocks the calling thread for 2 seconds before width and height are read, so this must
        // not run on the UI thread.
        Thread.sleep(2000)
        screenSize = Point(width, height)

        // The stick region is the bottom quarter of the screen and a ring is a fifth of that. With
        // height 1080: start 810, region height 270, ring width 54.
        stickRegionStart = screenSize.y - screenSize.y / 4
        stickRegionHeight = screenSize.y - stickRegionStart
        stickRingWidth = stickRegionHeight / 5

        // Joystick Positions
        posRightJoystick = Point(
            (width - (stickRingWidth * 2 + (screenSize.x / 18))),
            ((screenSize.y / 2) + stickRegionHeight)
        )
        // The ring limits are y values: the inner limit is one ring width below the stick centre
        // and the outer limit two. With y = 810 and ring 54 they are 864 and 918.
        stickRingRightInnenMax = stickRingWidth + posRightJoystick.y
        stickRingRightAussenMax = (stickRingWidth * 2) + posRightJoystick.y

        posLeftJoystick = Point(
            ((screenSize.x / 18) + stickRingWidth * 2),
            ((screenSize.y / 2) + stickRegionHeight)
        )
        stickRingLeftInnenMax = stickRingWidth + posRightJoystick.y
        stickRingLeftAussenMax = (stickRingWidth * 2) + posRightJoystick.y


        // Google Play Komponenten zum Menu hinzufuegen
        val yPos: Float = height / 1.75f
        // The controller button sits at x 120 and y = height / 1.75, which is about 617 on a 1080
        // screen.
        var xPos: Float = 120f

        // Controller Button
        googlePlayItemController = GooglePlayItem(
            context,
            width,
            height,
            0,
            xPos,
            yPos
        )

        // Leaderboard Button
        xPos = (120f + (googlePlayItemController.getBitmap(false).width * 2))
        googlePlayItemLeaderBoard = GooglePlayItem(
            context, width, height,
            1,
            xPos, yPos
        )

        // Victory Share Button
        xPos = (width - (googlePlayItemController.getBitmap(false).width * 2.5f)).toFloat()
        googlePlayItemShareButton = GooglePlayItem(
            context, width, height,
            2,
            xPos, (height - (height / 3.0f))
        )
    }

    var countdown = 0 // zaehlt nach jedem Tick um eins runter, 0 = keine Aktion, sonst Aktion nummeriert

    var hitCtr: Int = 0 // countert die Treffer von connectionen mit Ghosts oder anderen toedlichen Hindernissen
    var debugMode: Int = 0 // toggelt/zeigt verschiedene Debug Infos

    var playerCollisionLeft: Boolean = false
    var playerCollisionRight: Boolean = false
    var playerCollisionTop: Boolean = false
    var playerCollisionBottom: Boolean = false
    var playerCollisionTime: Long = 0
    var playerCollisionLockMillis: Long = 600 // 600 MS Waffen Kollisions lock

    var lastPlayerMoveTime: Long = 0
    var msPlayerMoveTimeDelay: Long = 20 // 20ms Zwangspause zwischen den Bewegungsschueben

    var typLinkPlaystore: Int = RobotronActivity.AppInfo.platformGoogle
    private var optionsMode: Int = 0
    var positionLinkPlaystore: RectF = RectF()
    var positionLinkSupport: RectF = RectF()
    var isAlertDialogActive: Boolean = false // Toggelt ein Hinweis Popup ein (aus dem jeweiligen Menu)

    var currentExtraWeaponTyp: Int = 0 // Zaehlt als Zwischenspeicher um diesen in der Liste zu aktualisieren
    var lastCheckStartAtom: Long = 0
    var lastCheckStartGhostArmee: Long = 0
    var lastCreateTimeOfAGhostOrAtomOrWeaponBox: Long = 0

    var xVeloShoot: Float = 0f
    var yVeloShoot: Float = 0f
    var lastCollisionTimeInvaderBarrier: Long = 0
    var msCollisionInvaderBarrierTimeDelay: Long = 40

    var hitTimesPauseStart: Long = 0

    // Vibrate Phone
    private val vibrator by lazy {
        (context.getSystemService(Context.VIBRATOR_SERVICE)) as Vibrator
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("RobotronReloaded", Context.MODE_PRIVATE)

    fun vibratePhone(ms: Long) {
        // API 33 and later take VibrationAttributes, older versions the AudioAttributes overload.
        // Both use alarm usage. createOneShot rejects ms <= 0.
        if (Build.VERSION.SDK_INT >= 33) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE),
                VibrationAttributes.createForUsage(VibrationAttributes.USAGE_ALARM)
            )
        } else {
            (vibrator.vibrate(
                VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE),
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build()
            ))
        }
    }

    // Weapon Buffer List
    var lstWeapons: ArrayList<WeaponBuffer> = ArrayList()

    var nextEffectShotCounter: Int = 0
    var timeNextEffectShot: Long = 0

    // Zeiten fuer Game Ticker
    var fps: Long = 0

    // Manuelle Levelauswahl durch FingerZeichen
    var arrRichtClicks: ArrayList<Long> = ArrayList<Long>(20)
    var levelTitleText: String = ""

    // UI Hittimes zum Menu zuruecksetzen interface
    var hitTimes: ArrayList<Long> = ArrayList()

    // Intro
    var introLastTimeWarpEffect: Long = 0
    var maxLevel: Int = 0

    /**
     * These values are shared by every RobotronView instance, not kept per view.
     */
    companion object {
        // Start Spielmodus
        private var OPTION_ARENA_OF_DEATH: Int = 11
        private var OPTION_PLAYGROUND: Int = 22
        private var OPTION_MIX_MODE: Int = 33
        private var levelMaxReached: Int = 0
        private var levelNumber: Int = 0
        private var levelWave: Int = 0
    }
}
