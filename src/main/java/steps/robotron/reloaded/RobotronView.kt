package steps.robotron.reloaded

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.SurfaceView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import kotlin.math.abs
import kotlin.math.pow
import kotlin.random.Random
import kotlin.system.exitProcess

// SurfaceView allows us to handle the drawing
class RobotronView(context: Context): SurfaceView(context), Runnable {

    // Game States
    enum class GameState { NEW_LEVEL, GAME_OVER, TRAINING, TRAINING_ENDING, TRAINING_FINISHED }

    /**
     * Members here live on the class, not on one view, so every RobotronView shares and overwrites
     * the same values for as long as the process keeps the class loaded.
     */
    companion object GlobalVariables {
        private var screenFactorX = 0.25f
        private var screenFactorY = 0.25f
        var screenHeightVMap = 0f
        var screenWithVMap = 0f

        var isTraining = false
        private var stepTraining = 0
        private var trainingGameState = GameState.NEW_LEVEL

        /**
         * These numbers are what gets saved under "options_mode" in prefs, so renumbering them
         * changes the meaning of choices already stored on a device.
         */
        private var OPTION_ARENA_OF_DEATH = 0
        private var OPTION_PLAYGROUND = 1
        private var OPTION_MIX_MODE = 2

        var levelNumber: Int = 0
        var levelMaxReached = 0
        var levelCols = 0
        var levelRows = 0
        var levelWave = 1
        var countEnemies = 0
        /**
         * Multiplying by 1.025 raises a value by 2.5 %; for example, 100 becomes 102.5, and after
         * ten steps it is about 128.
         */
        val speedFactor = 1.025f
        var isScrollview = true
        var rectRahmenScrollview = RectF(0f, 0f, 0f, 0f)
        var offsetCanvasX = 0f
        private var offsetCanvasY = 0f
        var timeLevelStart = 0L
        private var yPosPlayer = 0f

        // Counter new objects in a level
        var countUfos = 0
        var countTanks = 0
        private var countGhosts = 0
        var countShots = 0
        var countSnakes3 = 0
        var countSnakes2 = 0
        private var countAtoms = 0
        private var countWeaponBoxes = 0
        var countWarRobots = 0
        private var countHeavySpeedRunners = 0
        var countRedRobots = 0
        private var countGirls = 0

        // VolumeControl
        private var VOLUME_VERY_QUIET = 0.15f
        private var VOLUME_QUIET = 0.25f
        private var VOLUME_MIDDLE = 0.4f
        private var VOLUME_LOUD = 0.7f
        private var VOLUME_VERY_LOUD = 1.0f

        /**
         * Returns a step toward the tip, not away from it. With a 30 px x gap and a 10 px y gap,
         * dist ≈ 31.6 gives speed 5 (capped from 6.3), x factor 1, y factor 1/3, so the step is
         * (±0.5, ±0.167). Equal x and y gaps, including zero distance, give (0, 0).
         */
        fun getVelocity(xPos: Float, yPos: Float, motionTipX: Float, motionTipY: Float, isShoot: Boolean): Array<Float> {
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
    }

    private var screenSize = Point(0, 0)

    var splitterEffect = SplitterEffect()
    var debugMode = 0
    var debugTouchLogger = ""

    var lastIncLevelTime = 0L
    private var lastMoveSound = 0L
    private var lastSnakeSound = 0L
    private var lastArmeeActionTime = 0L
    private var lastCheckAllDeadTime = 0L
    private var lastHitTestTime = 0L
    private var lastTimeFade = 0L
    private var lastTimeShotSternSwitch = 0L
    private var levelUpStart = 0L
    private var delayPrepareLevelTilTime = 0L
    private var timeGameOver = 0L
    private var fps = 0L
    private var countdown = 0
    private var isAlertDialogActive = false
    private var isInitilized = false

    var maxGhostGroups = 0
    var maxGhostsPerGroup = 0

    var starStartTimePlayer = 0L
    var starStartTimeInvader = 0L
    var starDurationMillis = 1500L
    var starDurationMillisInvader = 2000L
    /**
     * The two tables differ in length (11 and 12 entries), so an index valid in starMapInvader can
     * overrun starMap.
     */
    var starMap = arrayListOf(0.10f, 0.15f, 0.25f, 0.35f, 0.5f, 0.65f, 0.8f, 1.0f, 1.3f, 1.6f, 2.0f)
    var starMapInvader = arrayListOf(0.10f, 0.2f, 0.35f, 0.5f, 0.7f, 1.0f, 1.3f, 1.8f, 2.4f, 3.0f, 4.0f, 6.0f)

    val livesStart = 3

    private var maxPlayerBullets = 0    // How many shots bullets can be done in one round

    private var laserPause = false
    private var laserBreak = 0
    var useLaser = false

    // Player Timing
    var blinkColorChange = System.currentTimeMillis()
    var weaponColorChange = System.currentTimeMillis()
    var weaponLastAlpha = 255
    var weaponAlphaAdd = 1
    var weaponBoxLastCheckStartTime = 0L
    var blinkColor = 0
    var blinkColor2 = 0
    var lastScrollTextPos = 999999

    var intro = true
    /**
     * Seeded from the clock, so each run gets a different sequence. Two generators seeded in the
     * same millisecond would repeat each other.
     */
    val rnd = Random(System.currentTimeMillis())

    /**
     * 4000 ms, which is 4 seconds.
     */
    private var pauseMSLevelStart = 4000L
    private var delayStartTil = System.currentTimeMillis()
    private var playerIsSafeTil = System.currentTimeMillis()
    private var playerLastStep = System.currentTimeMillis()

    private var infoTexte = ArrayList<InfoText>()
    private var timeTunnel = ArrayList<TimeTunnel>()

    private var rectOptionsArenaOfDeath = RectF(0f, 0f, 0f, 0f)
    private var rectOptionsPlayGround = RectF(0f, 0f, 0f, 0f)
    private var rectOptionsMixMode = RectF(0f, 0f, 0f, 0f)

    var isControllerJoystickConnected = false

    /**
     * lateinit: reading any of these before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var googlePlayItemController: GooglePlayItem
    lateinit var googlePlayItemLeaderBoard: GooglePlayItem
    lateinit var googlePlayItemShareButton: GooglePlayItem
    private var typLinkPlaystore = 0

    // Fonts
    var fontLevel: Typeface? = ResourcesCompat.getFont(context, R.font.squares)
    var fontBlood: Typeface? = ResourcesCompat.getFont(context, R.font.plasdrip)

    var teleportLastSet = 0L
    var teleportValue = 0L
    var teleportMaxValue = 10000L
    var teleportDoor = 3000L
    var teleportingLock = false

    // How many different levels we have?
    var maxLevel = 0

    private var posRightJoystick = Point(0, 0)
    private var posRightTeleport = Point(0, 0)
    private var posLeftJoystick = Point(0, 0)
    private var posLeftTeleport = Point(0, 0)

    private var lstWeapons = ArrayList<WeaponBuffer>()

    // For sound effects
    private val soundPlayer = SoundPlayer(context)

    private var playing = false

    // all the things we need for drawing.
    private lateinit var paintKillLineThick: Paint
    private lateinit var paintKillLineSlim: Paint

    /**
     * A Thread object can be started only once, so running the loop again after it ends needs a
     * new Thread here.
     */
    private var gameThread = Thread(this)

    // A boolean which we will set and unset
    // When the game is running or not
    private var paused = true

    /**
     * The system service is looked up on first use, not when the view is built.
     */
    private val vibrator by lazy { context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }
    private var canvas = Canvas()

    // Our Paints
    private val paint = Paint()
    private val paintBullet = Paint()
    private val paintBulletsScore = Paint()
    private val paintLevel = Paint()
    private val paintBorder = Paint()
    private val paintLevelBlood = Paint()
    private val paintSubLevel = Paint()
    private val paintStar1 = Paint()
    private val paintStar2 = Paint()
    private val paintStar3 = Paint()
    private val paintStar1Invader = Paint()
    private val paintStar2Invader = Paint()
    private val paintStar3Invader = Paint()
    private val paintScore = Paint()
    private val paintMauer = Paint()
    private val paintSplitter1 = Paint()
    private val paintSplitter2 = Paint()
    private val paintJoystick = Paint()
    private val paintFinger = Paint()
    private val paintOptions = Paint()
    private val paintHelpTextController = Paint()
    private val paintTrainingHeader = Paint()
    private val paintTrainingText = Paint()

    // Game Objects
    private var player = Player(context, 110, 110)
    private var joystick = Joystick(context, 110, 110)
    private var finger = Finger(context, 110, 110)

    private val invaders = ArrayList<Invader>()
    private val playerBullets = ArrayList<Bullet>()

    private var scoreExtraLive = 1500
    private var scoreNextExtraLive = 1500
    private var score = 0        // The score
    private var lastScore = 0       // The score before
    private var lives = livesStart // How many lives the player has left

    /**
     * Saved state lives in this private file, so renaming "Robotron Reload" leaves earlier saved
     * values behind unread.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("Robotron Reload", Context.MODE_PRIVATE)

    /**
     * Read once when the view is built. On a device that never saved a choice, this falls back to
     * OPTION_ARENA_OF_DEATH.
     */
    private var optionsMode = prefs.getInt("options_mode", OPTION_ARENA_OF_DEATH)

    private var levelHighscorePlayground = 0
    private var levelHighscoreMixMode = 0
    private var levelHighscoreArenaOfDeath = 0
    private var levelMaxPlayground = 0
    private var levelMaxMixMode = 0
    private var levelMaxArenaOfDeath = 0
    private var levelReachedPlayground = 0
    private var levelReachedMixMode = 0
    private var levelReachedArenaOfDeath = 0

    /**
     * This list has 46 slots, so any index of 46 or more is out of range. The start values are
     * tiny next to System.currentTimeMillis(), so every slot reads as a time long past.
     */
    private var timeLastSoundPlayed = arrayListOf<Long>(
        1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 15L, 16L,
        17L, 18L, 19L, 20L, 21L, 22L, 23L, 24L, 25L, 26L, 27L, 28L, 29L, 30L, 31L,
        32L, 33L, 34L, 35L, 36L, 37L, 38L, 39L, 40L, 41L, 42L, 43L, 44L, 45L, 46L
    )

    private var positionLinkPlaystore = RectF(0f, 0f, 0f, 0f)
    private var positionLinkSupport = RectF(0f, 0f, 0f, 0f)

    // Level texts, etc.
    private var levelTitleText = ""

    // Laser and collision of the player -> delay the calculation time
    private var playerCollisionLockMillis = 25L  // How many ms till next collision test

    private var currentExtraWeaponTyp = Bullet.typLaserStandard
    private var currentExtraWeaponShots = 0

    // Shoot & Invader vars
    private var currentShooting = false
    private var nextEffectShotCounter = 0
    private var timeNextEffectShot = 0L
    private var xVeloShoot = 0f
    private var yVeloShoot = 0f

    //  shooting Bullet and Weapon boxes
    private var lastShotTime = 0L // When was the player last shot
    private var lastCheckStartAtom = System.currentTimeMillis()
    private var lastCheckStartGhostArmee = System.currentTimeMillis()
    private var lastCreateTimeOfAGhostOrAtomOrWeaponBox = System.currentTimeMillis()
    private var lastCleanUpTime = 0L // Last cleanup time actions.
    private var msCollisionInvaderBarrierTimeDelay = 50L
    private var lastCollisionTimeInvaderBarrier = 0L

    /**
     * A 25 ms gap allows at most 40 player moves per second.
     */
    private var msPlayerMoveTimeDelay = 25L
    private var lastPlayerMoveTime = 0L // When was the player last moved the figure

    // Collision
    private var playerCollisionTime = 0L
    private var playerCollisionTop = false
    private var playerCollisionBottom = false
    private var playerCollisionLeft = false
    private var playerCollisionRight = false

    // Hit detection measuring
    private var hitCtr = 0
    private var lastSetHeavySpeedTime = 0L
    private var hitTimesPauseStart = 0L
    private var hitTimes = ArrayList<Long>()

    private var specialEffectNo = 0
    private var specialEffectRGBValue = 0
    private var specialEffectLastActionTime = 0L
    private var specialEffectStartTime = 0L  //Time when the Special Effect has been started .. !=0 if active
    private var specialEffectLoop = 0
    private var specialEffectDirection = 0

    private var introLastTimeWarpEffect = System.currentTimeMillis()

    /**
     * lateinit, so it must be assigned before first use or the read throws.
     */
    lateinit var mpWin: MediaPlayer

    // Joystick
    private var stickRegionStart = 0
    private var stickRegionHeight = 0
    private var stickRingWidth = 0
    private var stickRingLeftAussenMax = 0
    private var stickRingRightAussenMax = 0
    private var stickRingLeftInnenMax = 0
    private var stickRingRightInnenMax = 0

    private var arrRichtClicks = ArrayList<Long>()

    private var rectStartLink = Rect()
    private var rectTrainingLink = Rect()
    private var rectEndLink = Rect()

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
        if (RobotronActivity.isMyDevice && debugMode > 0) {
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
            GooglePlayItem.typ_GameControler,
            xPos,
            yPos
        )

        // Leaderboard Button
        xPos = (120f + (googlePlayItemController.getBitmap(false).width * 2))
        googlePlayItemLeaderBoard = GooglePlayItem(
            context, width, height,
            GooglePlayItem.typ_LeaderBoard,
            xPos, yPos
        )

        // Victory Share Button
        xPos = width - (googlePlayItemController.getBitmap(false).width * 2.5f)
        googlePlayItemShareButton = GooglePlayItem(
            context, width, height,
            GooglePlayItem.typ_ShareButton,
            xPos, (height - (height / 3.0f))
        )
    }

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

    /**
     * Selects the map for levelNumber (or for stepTraining in training) and counts the levels of
     * each kind. Unless countOnlyLevels is true or the view has no width yet, it also rebuilds
     * music, bullets, player, joystick, finger and invaders for that map. Pass true to update
     * maxLevel and the per-mode counts without creating any objects.
     */
    private fun prepareLevel(countOnlyLevels: Boolean = false) {

        // 0 or 1: the upper bound of nextInt is exclusive. A new value is drawn on every call,
        // including count-only calls.
        typLinkPlaystore = Random.nextInt(0, 2)
        loadHighscores()

        // Reset on every call, so the increments below count each block once instead of adding up
        // across calls. In training they stay at 0, because the counting block is skipped.
        levelMaxArenaOfDeath = 0
        levelMaxPlayground = 0
        levelMaxMixMode = 0

        // Wichtig: Jede Zeile innerhalb von mapLevel muss gleich lang sein !!!
        var mapLevel: Array<String> = arrayOf("", "")

        // Running index of the map being checked against levelNumber. It starts at 0 for the intro
        // and moves past a map only when the current optionsMode includes that map. So the same
        // levelNumber picks a different map in each mode. In Arena of Death, level 2 is the second
        // arena. In Mix Mode, arenas and playgrounds alternate, so level 2 is the first
        // playground. In Playground mode, level 2 is the second playground. Adding, removing or
        // reordering a block renumbers every later level of each mode that includes it.
        var levelNumberIsNumber = 0

        // Starts false. Only the intro and a levelNumber of 0 keep it that way; real levels and
        // training switch it on for touch play.
        isScrollview = false

        if (!isTraining) {


            // Level 0 is the intro in every mode. It is the only non-training map drawn without
            // scroll view.
            if (levelNumber == levelNumberIsNumber) {

                levelTitleText = ""
                mapLevel = arrayOf(
                    //  01234567890123456789012345678901234567890123456789012345678901234567890123456
                    //  000000000011111111112222222222333333333344444444445555555555666666666677777
                    "                                  !                                   ",//   0
                    "                                                                      ",//   1
                    "                                                                      ",//   2
                    "         M                                                    M       ",//   3
                    "        MMM                                                  MMM      ",//   4
                    "         M     8                                         9    M       ",//   5
                    "         M                                                    M       ",//   6
                    "                                                                      ",//   7
                    "                                                                      ",//   8
                    "                                                                      ",//   9
                    "                                                                      ",//  10
                    "                                     P                                ",//  11
                    "                                                                      ",//  12
                    "                                                                      ",//  13
                    "                                                                      ",//  14
                    "                                                                      ",//  15
                    "                                                                      ",//  16
                    "                                                                      ",//  17
                    "     ? @ m _ _ : : : ¹ N T -  ß  F  U  S  W  3  2  1  0               ",//  18
                    "                                                                      ",//  19
                    "                                                                      ",//  20
                    "                                                                      ",//  21
                    "                                                                      ",//  22
                    "                                                                      ",//  23
                    "                                                                      ",//  24
                    "                                                                      ",//  25
                    "                                                                      ",//  26
                    "                                                                      ",//  27
                    "                                                                      ",//  28
                    "                                                                      " //  29
                )


            } else {
                // Touch play scrolls through real levels; with a joystick connected the whole map
                // is shown at once.
                isScrollview = !isControllerJoystickConnected
            }
            // The intro takes index 0, so the first real level of any mode is 1.
            levelNumberIsNumber++
        }

        // Training skips the level list entirely: levelNumberIsNumber stays 0, and maxLevel and
        // the per-mode counts are not updated.
        if (isTraining) {
            levelTitleText = ""
            // A stepTraining outside 0..4 keeps the placeholder of two empty rows, so the built
            // level has no map objects.
            when (stepTraining) {
                0 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "                                                                      ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                                                      ",//  13
                        "                                           !                          ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        " P              2      !      2      !     2     !     2       !     2",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "                              !                        !              ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "                                                                      " //  29
                    )
                }

                1 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "                                                                      ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                          MMMMMMMMMMMM                ",//  13
                        "                                          M          M                ",//  14
                        "                                          M   2      M                ",//  15
                        "            8                 P           M     9    M                ",//  16
                        "                                          M          M                ",//  17
                        "                                          MMMMMMMMMMMM                ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "                                                                      " //  29
                    )
                }

                2 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "                                                                      ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "  P                          1                       1                ",//  11
                        "                                                                      ",//  12
                        "                                          !                     -     ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                     0                     0          ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                3                     ",//  19
                        "                              3                                       ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                    !                                     0           ",//  23
                        "                                       N                              ",//  24
                        "                                                                      ",//  25
                        "                                                           !          ",//  26
                        "                       0                                              ",//  27
                        "                                                 @                    ",//  28
                        "                                                                      " //  29
                    )
                }

                3 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "                                                                      ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                 0                    3                      0      3 ",//  10
                        "               0   3                    -  0                    0  0  ",//  11
                        "              -   0  3               3  0   -                 -   0  -",//  12
                        "P               0  0     w          0    -  0   w             0 0     ",//  13
                        "              -      3                  3  0                     0   3",//  14
                        "                 3 0                3     -                  0   0    ",//  15
                        "              -                        -  0                         @ ",//  16
                        "                                                                      ",//  17
                        "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM    ",//  18
                        "       0    m                            0                            ",//  19
                        "  U             0                           0   3                     ",//  20
                        "      0   3   -                        m                              ",//  21
                        "  ¹            0                             -      3                 ",//  22
                        "    1    0                            0  0      0                     ",//  23
                        "    -        -              w              3    -                 w   ",//  24
                        "          3                            3            0                 ",//  25
                        " N    0      0                               0                        ",//  26
                        "         m                              -        0                    ",//  27
                        "    0                                        0                        ",//  28
                        "                                                                      " //  29
                    )
                }

                4 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "    8    ! ? @ m _ _ : : : ¹ N T -  ß  F  U  S  W  3  2  1  0    9    ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                                                      ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                 P                                    ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "                                                                      " //  29
                    )
                }
            }
            // Training uses the same scroll-view rule as the real levels.
            isScrollview = !isControllerJoystickConnected
        }


        // Runs only outside training. It sits between the intro (index 0) and the regular levels,
        // so with debugMode 1 the test map is always level 1 in the modes that include arenas.
        if (!isTraining && debugMode == 1) {    // Hier können Levels und Mapblöcke geladen werden, welche man testen will
            // 1000 * 5 = 5000, converted to Long. Outside debugMode, prepareLevel does not assign
            // teleportMaxValue.
            teleportMaxValue = (1000 * 5).toLong()
            // Starts the arena count at 1 instead of 0, so the increment before the first real
            // arena makes it 2. The test arena is then included in levelMaxArenaOfDeath, giving 24
            // instead of 23.
            levelMaxArenaOfDeath = 1

            // The test arena belongs to the arena modes, so Playground mode numbering is
            // unaffected by debugMode.
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                              MMMMMMMMMMMMMMMMMMMM                    ",//   1
                        "                              M                                       ",//   2
                        "                              M  000000000000    M                    ",//   3
                        "                              M                  M                    ",//   4
                        "                              MMMMMMMMMMMMMMMMMMMM                    ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                          P                                           ",//  12
                        "                                                                      ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "              1                                                       ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "                                                                      " //  29
                    )
                }
                // In debugMode 1 the test arena takes index 1 in Arena of Death and Mix Mode.
                // Every following level of those modes moves up by one, so a levelNumber chosen
                // without debugMode names a different map with it.
                levelNumberIsNumber++
            }
        }

        if (!isTraining) {
            // Counted outside the mode check, so levelMaxArenaOfDeath counts every arena even in
            // Playground mode. Only levelNumberIsNumber depends on the selected mode.
            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "    0                  0                   0              0       0   ",//   0
                        "   ³                                                                  ",//   1
                        "         0                                            2      0        ",//   2
                        "                                    1                                 ",//   3
                        "   0                                                               0  ",//   4
                        "                !                                       !             ",//   5
                        "                                                                      ",//   6
                        "         8                                                            ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "  0                                                                0  ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "  0                               P                                   ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                                                    0 ",//  16
                        "                                                       9              ",//  17
                        "                                                                      ",//  18
                        "   0                                                                0 ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "              !                                       !               ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "              2                      1                                ",//  25
                        "   0                                                                @ ",//  26
                        "        3                                                     @       ",//  27
                        "                                                                      ",//  28
                        "                      0       0               @                0     0" //  29
                    )
                }
                levelNumberIsNumber++
            }

            // Same pattern for playgrounds: the count always grows, while the index only advances
            // in Playground and Mix Mode.
            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        " 0     0                   Ö Ö Ö        ////             i   0        ",//   0
                        "     @     R    0                                                @    ",//   1
                        " R      0                                             0    0      i   ",//   2
                        "     ½      2                   1             m           i    0      ",//   3
                        "       0                                                        2     ",//   4
                        "   R                                                                  ",//   5
                        "          }}}}}                                           0           ",//   6
                        "                             MMMMMM                                   ",//   7
                        "y                                                                    y",//   8
                        "      0                                             3                 ",//   9
                        "             3                                                 0      ",//  10
                        "                              }}}}}                                   ",//  11
                        "y                         M   }}}}}  M                               y",//  12
                        "         1                M     P    M               1                ",//  13
                        "  ½                       M   }}}}}  M                          ½     ",//  14
                        "                              }}}}}                                   ",//  15
                        "y                                                                    y",//  16
                        "              3                                  3                    ",//  17
                        "      0                                                  0            ",//  18
                        "                             MMMMMM                                   ",//  19
                        "                                                                      ",//  20
                        "                                                }}}}}                 ",//  21
                        "                  m                                                   ",//  22
                        "      0                                                       0       ",//  23
                        "                                1                 2             0     ",//  24
                        "    2     i                                                           ",//  25
                        "      0        0                                        0          R  ",//  26
                        "  i       @                      0              ½           @  R      ",//  27
                        "                                                                 0    ",//  28
                        "     i  0    ////              Ö Ö Ö                         R        " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "3   @                                             ³          ³       3",//   0
                        "                   9               0                                  ",//   1
                        "      m    2                                           2              ",//   2
                        "   @                                                             ³    ",//   3
                        "                      1          0                            0       ",//   4
                        "                                                0                     ",//   5
                        "                                                                      ",//   6
                        "                                                         1       ³    ",//   7
                        "                                               !                      ",//   8
                        "                                                                      ",//   9
                        "      0                                                        0      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                                                      ",//  13
                        "                                  P                                   ",//  14
                        "     0                                                          0     ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "      1                                                               ",//  18
                        "                                                             1        ",//  19
                        "                !                               !                     ",//  20
                        "                                                                      ",//  21
                        "          1                                            @              ",//  22
                        "                                                                      ",//  23
                        "                                  0                       1           ",//  24
                        "   0           0                                     0                ",//  25
                        "                                           8                          ",//  26
                        "                                                                      ",//  27
                        "    2                             0                     2             ",//  28
                        "3                                                                    3" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  00000      : : :      i  [ [ [         [ [ [       : : :      00000 ",//   0
                        "   000 0 @                                                   0 0 000  ",//   1
                        "      S                                                        W      ",//   2
                        "}                     m           !                           ¼      ~",//   3
                        "                                                                      ",//   4
                        "}           M                     1                     M            ~",//   5
                        "           MMM                                         MMM        ¼   ",//   6
                        "}           M                     2                     M            ~",//   7
                        "                                                                      ",//   8
                        " }                             MMMMMMMM                              ~",//   9
                        " }                                                                   ~",//  10
                        "                                                                      ",//  11
                        "                     M                         M                      ",//  12
                        "      8   1     !    M            P            M    !     1     9     ",//  13
                        " }                   M                         M                     ~",//  14
                        " }                                                                   ~",//  15
                        "                                                                      ",//  16
                        "}                              MMMMMMMM                              ~",//  17
                        "                                                                      ",//  18
                        "}                                 2                                  ~",//  19
                        "            M                                           M             ",//  20
                        "}          MMM                                         MMM           ~",//  21
                        "            M                                           M             ",//  22
                        "}                                                               ¼    ~",//  23
                        "                                  !           m                       ",//  24
                        "}                                                                    ~",//  25
                        "                                  1                      ¼            ",//  26
                        "     W                                                        S       ",//  27
                        "  000 0 0                                                    @ 0 000  ",//  28
                        " 00000     : : :     [ [ [         [ [ [  i     : : :           00000 " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "AZ        @     G   0   G     m       0         0   G     0          A",//   0
                        "3                                                                    0",//   1
                        "2       @                                                     0      0",//   2
                        "                               9                                     2",//   3
                        "0                                  1                                  ",//   4
                        "0                                                                    0",//   5
                        "               !                                        !            0",//   6
                        "                                                                      ",//   7
                        "2                                                                    1",//   8
                        "                                                                      ",//   9
                        "m                                                                     ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                                                      ",//  13
                        "                   1              P                   1               ",//  14
                        "                                                                     0",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "0                                                                     ",//  18
                        "                                                                     2",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                !                  1                    !            0",//  22
                        "                                                                      ",//  23
                        "0                                  8                                 1",//  24
                        "0                                                                    0",//  25
                        "                                                                      ",//  26
                        "    0                                                           @     ",//  27
                        "3                                                                    2",//  28
                        "B         0          0                     0          @          0  ÜC" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  0 0 0 0 0 0 0 0 0 m 0 0 0 0 0 @ 0 0 0 0 0 m 0 0 0 0 0Z0 0 0 0 0 0 0 ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "       MMMMM     ¼    MMMMM    ¼1     MMMMM     ¼    MMMMM            ",//   3
                        "                                                                      ",//   4
                        "  Ä       2             2               2              2              ",//   5
                        "                                                                      ",//   6
                        "                                                              !       ",//   7
                        "       8                                                              ",//   8
                        "                 M              M              M                      ",//   9
                        "                                                                      ",//  10
                        "                !                                                     ",//  11
                        "                                                                      ",//  12
                        "           M                                           M              ",//  13
                        "           M                                           M              ",//  14
                        "  @  @     M                      P                    M      @    @  ",//  15
                        "           M                                           M              ",//  16
                        "           M                                           M              ",//  17
                        "                                                 !                    ",//  18
                        "                                                                      ",//  19
                        "       !         M              M              M                      ",//  20
                        "                                                             9        ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "          2             2        1      2              2           Ä  ",//  24
                        "                                                                      ",//  25
                        "       MMMMM     ¼    MMMMM     ¼     MMMMM     ¼    MMMMM            ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "  0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 @ 0 0 0 0 m 0 0 0 0 0Z0 0 0 0 0 0 0 " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    // The extra title text is added only with debugMode 1; otherwise the title
                    // stays "Arena of Death".
                    if (debugMode == 1)
                        levelTitleText += " mit Ufo und Tank aber ohne Snakes (mittleres Level)"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "   m    b          @        1               g     0         G         ",//   0
                        "                                                                      ",//   1
                        "          1                                          1                ",//   2
                        "     @            2                             2            m        ",//   3
                        "                                                                      ",//   4
                        "        0                                                            3",//   5
                        "                  !                      1                !           ",//   6
                        "       8                                                              ",//   7
                        "                                                                      ",//   8
                        "             1                                    0                   ",//   9
                        "                                                                      ",//  10
                        "    0                                                                 ",//  11
                        "                                                          1           ",//  12
                        "                                  P                                   ",//  13
                        "                 0                                                    ",//  14
                        "                                                 0                    ",//  15
                        "      1                                                      @        ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "             1                                    1         2         ",//  20
                        "                                     !                                ",//  21
                        "                                                             9        ",//  22
                        "        !                 1                                           ",//  23
                        "                 0                                     0              ",//  24
                        "                                                                      ",//  25
                        "                                              1             !         ",//  26
                        "        1                    @                                        ",//  27
                        "                                                                      ",//  28
                        "  3           0                      3                  m             " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                  4   ",//   0
                        "    4            Y                                                    ",//   1
                        "                                  Ä                                   ",//   2
                        "         E          !                                       X         ",//   3
                        "                                                                      ",//   4
                        "     ¼½                                                     !         ",//   5
                        "               ¼½                             1                       ",//   6
                        "                                                                      ",//   7
                        "                          MMMMMMM ! MMMMMMM                           ",//   8
                        "       ¼½                 M               M                 @         ",//   9
                        "                          M          8    M                           ",//  10
                        "                                                                      ",//  11
                        "        Q                 !       P       !                9          ",//  12
                        "                                                                      ",//  13
                        "                          M               M                           ",//  14
                        "                          M               M                           ",//  15
                        "        @                 MMMMMMM ! MMMMMMM                           ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                 1                                                    ",//  19
                        "                                                 !                    ",//  20
                        "           Z                                                          ",//  21
                        "                                                           R          ",//  22
                        "                                 R                                    ",//  23
                        "            !                                                         ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "        Ö                                                    Ü        ",//  27
                        "   4                                                             4    ",//  28
                        "                                m m m m                               " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " alles was es gibt"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "   T           m          @         4                           W     ",//   0
                        "       1                         R                       2            ",//   1
                        "                           2                                          ",//   2
                        "                                               8                      ",//   3
                        "   ¹      !                                                 !       a ",//   4
                        "                                                                      ",//   5
                        "                                                                1     ",//   6
                        "                                                                      ",//   7
                        "    3                                                                 ",//   8
                        "                                                                  -   ",//   9
                        "       1                                                              ",//  10
                        "                                                               2      ",//  11
                        "                                                                      ",//  12
                        "    !                             P                               !   ",//  13
                        "                                                                      ",//  14
                        "    2                                                                 ",//  15
                        "                                                                      ",//  16
                        "                                                                   ß  ",//  17
                        "     S                                                                ",//  18
                        "                                                                      ",//  19
                        "                                                                  U   ",//  20
                        "        9       1                                                     ",//  21
                        "                                                                      ",//  22
                        "                                                 1                    ",//  23
                        "          !                                                  !        ",//  24
                        "                                                                      ",//  25
                        "           @                         !                2        @      ",//  26
                        "                    2                                                 ",//  27
                        "     N                                                                ",//  28
                        "             m                   F                 1       m      f   " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "Y m m 0 0 0 0 0       Ö       B  ÄQ C       Ü          0 0 0 0 0 m m Z",//   0
                        " 0 0 0 0 0 0 0                                          0 0 0 0 0 0 0 ",//   1
                        "                                  E                                   ",//   2
                        "                                                                      ",//   3
                        "          1                                           9   1           ",//   4
                        "                                MMMM                                  ",//   5
                        "      2        2               MM  MM              2        2         ",//   6
                        "                              MM    MM                                ",//   7
                        "                             MM      MM                               ",//   8
                        "      2             !       MM        MM         !           2        ",//   9
                        "                           MM     8    MM                             ",//  10
                        "     00000                MM            MM             00000          ",//  11
                        "     00000               MM       P      MM            00000          ",//  12
                        "                        MM                MM                          ",//  13
                        "                       MM                  MM                         ",//  14
                        "        @             MM                    MM                        ",//  15
                        "                     MM                      MM                       ",//  16
                        "                    MMMMMMMMM          MMMMMMMMM                      ",//  17
                        "                   MMMMMMMMMM          MMMMMMMMMM                     ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "          !                                                !          ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "                                                           @          ",//  27
                        "                                                                      ",//  28
                        "                            J     J     J                             " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "44444    &&&   ß                    S                ß   &&&     44444",//   0
                        "xyz                                                                äöü",//   1
                        "                                                                     R",//   2
                        "                                                                      ",//   3
                        "       2                                                       2      ",//   4
                        "                                m                                     ",//   5
                        "                    !                          !    1                 ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "       2   8                      P                       9    2      ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "       @                                                              ",//  17
                        "                                                         @            ",//  18
                        "                                                                      ",//  19
                        "                    1                                                 ",//  20
                        "                                                                      ",//  21
                        "                            <    <    <                            ¼  ",//  22
                        "             !                                      !                 ",//  23
                        "                                                                  ¼   ",//  24
                        "                                                                      ",//  25
                        "      2                                                        2      ",//  26
                        "                                                                      ",//  27
                        "          @                                               ¼           ",//  28
                        "                                                                      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {
                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "m                                 @                                  0",//   0
                        "           @                      E                                   ",//   1
                        "    >                                  9                   >          ",//   2
                        "                                                                      ",//   3
                        "            M                    !                       M            ",//   4
                        "   2       MMM                                          MMM        2  ",//   5
                        "            M                                            M            ",//   6
                        "                                                                      ",//   7
                        "                        MMM               MMM                         ",//   8
                        "            0                                            0            ",//   9
                        "             1                                          1             ",//  10
                        "½                                                                    ½",//  11
                        "                                                                      ",//  12
                        " @                                o                                  @",//  13
                        "            !                     P                      !            ",//  14
                        "                                                                      ",//  15
                        "½                                                                    ½",//  16
                        "         0                                               m            ",//  17
                        "                                                                      ",//  18
                        "              1                                         1             ",//  19
                        "             0          MMM       2       MMM            0            ",//  20
                        "F                                                                    F",//  21
                        "                                                                      ",//  22
                        "            M                                            M            ",//  23
                        "   2       MMM         2          !                     MMM       2   ",//  24
                        "            M                                            M            ",//  25
                        "                                  8                                   ",//  26
                        "           AB                                        XY               ",//  27
                        "                                                                      ",//  28
                        "                             GH   @  ÄÖ                               " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "   2 }  @  [  ½ +   }           }³ ¹     }     [  0}    ½ +     0}    ",//   0
                        "0: u                                                              u   ",//   1
                        "[                                                             3     [ ",//   2
                        "                                                                    @ ",//   3
                        "               1                                   1                ] ",//   4
                        "                                   !                                + ",//   5
                        "[                                                                     ",//   6
                        "+              8                                     #              m ",//   7
                        "0                                                                   [ ",//   8
                        "                                                                      ",//   9
                        "¼                                                                  ]  ",//  10
                        "                                                                      ",//  11
                        "²           !                                        !                ",//  12
                        " ¼                                P                                 ² ",//  13
                        "m                                                                   [ ",//  14
                        "[                                                                   0 ",//  15
                        " :                                                                 ]  ",//  16
                        "                                                                      ",//  17
                        "@                                                     9               ",//  18
                        "                                                                    0 ",//  19
                        "+                                                                   > ",//  20
                        "             1                !                    1                  ",//  21
                        "0                                                                  ]  ",//  22
                        "[                                                                     ",//  23
                        "                                                                      ",//  24
                        "                                                                   >+ ",//  25
                        "0     3                                                             [ ",//  26
                        "[       #                                                     >     0 ",//  27
                        " :                                                                 ]  ",//  28
                        "  ~ [ 0    +    0        [ ¹   ~   ³       [       0 > +   2 >0 ~  @  " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "00000000000000m          RRR       E       GH          m00000000000000",//   0
                        "    AB                                                         XY     ",//   1
                        "                                                    ÄÖ                ",//   2
                        "                XY               N                                    ",//   3
                        "      9                                               1               ",//   4
                        "                1                                                     ",//   5
                        "                                                                      ",//   6
                        "      ÄÖ                   2  2  2  2  2                 ÄÖ           ",//   7
                        "                                                                      ",//   8
                        "                           m  2  2  2  m                              ",//   9
                        "                                                                      ",//  10
                        "   !                                                             !    ",//  11
                        "                                                                      ",//  12
                        "MMMMMMM    MMMMMMMMMMMMMMMMMMMMM     MMMMMMMMMMMMMMMMMM    MMMMMMMMMMM",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                  P                                   ",//  16
                        "                                                            #         ",//  17
                        "         #                                                            ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "               !                                       !              ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                             8        ",//  24
                        "                                  !                                   ",//  25
                        " >                                                                    ",//  26
                        "                                                                      ",//  27
                        "   >                                                                  ",//  28
                        "0                                                                    0" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " 3Mars spätes 1FTank 1 FUfo"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  u                                           -                       ",//   0
                        "               m         !                                      >     ",//   1
                        "        -                         -          @          -             ",//   2
                        "                     2                                          3     ",//   3
                        "    j                                                    9            ",//   4
                        "              -                                 1               d     ",//   5
                        "      @                         -                                     ",//   6
                        "           1                                                 -        ",//   7
                        "³                                                    !               ³",//   8
                        "                                                                      ",//   9
                        "      -                !                                    #         ",//  10
                        "³                                                                    ³",//  11
                        "                                                                      ",//  12
                        "        i                                            -                ",//  13
                        "                  #                                                   ",//  14
                        "                                  P                                   ",//  15
                        "          -                                                   !       ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "    3            !                                         -          ",//  19
                        "                                              1                       ",//  20
                        "                                                                      ",//  21
                        "            -                                              !          ",//  22
                        "                                                                      ",//  23
                        "       8       1                -                 -                   ",//  24
                        "                                                             o        ",//  25
                        "      -                                                               ",//  26
                        "                   -                          2              -        ",//  27
                        "      >                                                               ",//  28
                        "                                     -                                " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                      M                   M     000   ",//   0
                        "                                      M    W    1         M     000   ",//   1
                        "                                                          M     000   ",//   2
                        "                9                               M               000  Ö",//   3
                        "J                                     !         M   333         000  2",//   4
                        "       #                                        M                m    ",//   5
                        "                                      M                         000  Ü",//   6
                        "                   !                  M                   M     000   ",//   7
                        "J                                     M   W     1         M     000  2",//   8
                        "                                      M                   M     000   ",//   9
                        "                                                M               000   ",//  10
                        "                                      !         M   333         000   ",//  11
                        "                                                                 m   E",//  12
                        "J   P                                                           000   ",//  13
                        "                                      M                   M     000 YZ",//  14
                        "                                      M   W     1         M     000   ",//  15
                        "J                                     M                   M     000   ",//  16
                        "                                                M               000  2",//  17
                        "                                                M   333         000   ",//  18
                        "                                      !         M                m    ",//  19
                        "                  !                                             000   ",//  20
                        "J                                     M                   M     000  Ü",//  21
                        "                                      M   W     1         M     000   ",//  22
                        "                                      M                   M     000   ",//  23
                        "                                                                000  Ö",//  24
                        "                                                M   333         000   ",//  25
                        "                8                     !         M                m    ",//  26
                        "J                                                               000  2",//  27
                        "                                      M   W               M     000   ",//  28
                        "                                      M         1         M     000   " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "X      0            0                   m        @      ²    @       X",//   0
                        "           3                       0                                  ",//   1
                        "                                                       2           ²  ",//   2
                        " 0          !          2                                 !      @     ",//   3
                        "                                              1                       ",//   4
                        "             0                                                     d  ",//   5
                        "                                                       @              ",//   6
                        "                                  1           9                     ² ",//   7
                        "     m    !                                                 1         ",//   8
                        "                                                                      ",//   9
                        "                                                             0        ",//  10
                        "                                                                      ",//  11
                        "  0                                                 #               0 ",//  12
                        "                                                                      ",//  13
                        "                                  P                                   ",//  14
                        "     0                                                        0       ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        " m       2                                             !     2        ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "          1           8                                0          m   ",//  22
                        "                                                                      ",//  23
                        "  @     !                                                      1      ",//  24
                        "               0                                    0                 ",//  25
                        "   o                                                        !         ",//  26
                        "       2                                                         0    ",//  27
                        "                    3             0                     2             ",//  28
                        "Y          @                                     0                   Z" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "    0     0     m     0     0  0    0   0         3    0        0     ",//   0
                        "    0           0    0    3            m                    0         ",//   1
                        "  3        @                     0         @    0       3      0      ",//   2
                        "      0             0   0                    0    0                   ",//   3
                        "    0        3                      0         0       9    0    0     ",//   4
                        "                                                                      ",//   5
                        "     MMMMMM    MMMMMMMMMMMMMMMMM     MMMMMMMMMMMMMMMMMM    MMMMMM   0 ",//   6
                        " 0   M                                                          M     ",//   7
                        "     M  Z      1          #               !              1   Ö  M   2 ",//   8
                        " 2   M                                                          M     ",//   9
                        "           !          MMMMMMMMMMMMMMMMMMMMMMMMMMM         !         0 ",//  10
                        " 0                    M                         M                     ",//  11
                        "     M                M     R            8      M               M   0 ",//  12
                        " 0   M                                                          M     ",//  13
                        "             !                    P                     !           @ ",//  14
                        " 0           !                                          !             ",//  15
                        "     M                                                          M   0 ",//  16
                        " 0   M                M                    o    M               M     ",//  17
                        "     M                M                         M               M   0 ",//  18
                        " 2          !         MMMMMMMMMMMMMMMMMMMMMMMMMMM         !           ",//  19
                        "                                                                    0 ",//  20
                        " 0   M  Ö   1          !                  #             1    Z  M   2 ",//  21
                        "     M                                                          M     ",//  22
                        " 0   MMMMMM    MMMMMMMMMMMMMMMMM     MMMMMMMMMMMMMMMMMM    MMMMMM   0 ",//  23
                        "                                                                      ",//  24
                        "    0     0     0     0     0  0        0         3    0        0     ",//  25
                        "    0           m    0    3            0                    0         ",//  26
                        "  3        0                     0         0    0       3      m      ",//  27
                        "      0             0   0                    0    0                   ",//  28
                        "    0        3              @       @         0            0    0     " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "u%%%%        Ä                   Ö o            m            E     %%2",//   0
                        "&&&   0                                                           i&&&",//   1
                        "///       1                                             1          ///",//   2
                        "    m                                            !                    ",//   3
                        "                0                0                                 0  ",//   4
                        "                                                                      ",//   5
                        "       0                                                    0         ",//   6
                        "                      1                                               ",//   7
                        "                                           0                     0    ",//   8
                        "      8                                                  9            ",//   9
                        "               !                                                      ",//  10
                        "         <                                            1               ",//  11
                        "                                                                      ",//  12
                        "              <                                                   m   ",//  13
                        "   @                              P                  #                ",//  14
                        "            <                                                         ",//  15
                        "                                                                      ",//  16
                        "      0           0                                   #   !           ",//  17
                        "                                                                      ",//  18
                        "                            0                                  @      ",//  19
                        "                                                 1                    ",//  20
                        "      0                                                               ",//  21
                        "                                                            0         ",//  22
                        "                    !            0                                    ",//  23
                        "                                                                      ",//  24
                        "           1                              0                           ",//  25
                        "                        @                                    1        ",//  26
                        "                                                                      ",//  27
                        "                                                   @                  ",//  28
                        "2      m          Ä             0    Ö                         @      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "0m0m0          M      2                         2           M    00000",//   0
                        "0m0m0          M                                            M    @0000",//   1
                        "                                 MMM          E                       ",//   2
                        "        !                                                             ",//   3
                        "                          1          Ä                                ",//   4
                        "                                                    MM     Y       2  ",//   5
                        "       X        8                                                     ",//   6
                        "                               3       !                     3        ",//   7
                        "      #                                        1                     J",//   8
                        "                                                                      ",//   9
                        "               MMM                                                    ",//  10
                        "                                 <                          MMM      J",//  11
                        "   M                                                                  ",//  12
                        "   M    P          <              MMM                                 ",//  13
                        "   M                                                             000>0",//  14
                        "                                           3    M        3       0@000",//  15
                        "                     !      1                   M                0@000",//  16
                        "      Ü                                                          000>0",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "    MMMM                                         2          M        J",//  20
                        "                                 Ö                          M      2  ",//  21
                        "        @                                                             ",//  22
                        "                                       MMMM         !          Z     J",//  23
                        "                M                                                     ",//  24
                        "   2            M    2                          9                     ",//  25
                        "                                                          !           ",//  26
                        "                                                                      ",//  27
                        "0000@                                         M           3      >0000",//  28
                        "00000                                         M                  00000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " viele Atoms und immer wieder neue WarRobots (mittleres Level)"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  @              !      @                  @      !     0    1        ",//   0
                        "      1                                                               ",//   1
                        "               +               ~~ *:                           +      ",//   2
                        "         !                         !                        !       0 ",//   3
                        " @                                                2                   ",//   4
                        "                2                                                     ",//   5
                        "                                    8                                 ",//   6
                        " o   1                                                           1    ",//   7
                        "              !                                          !          R ",//   8
                        "                                                                      ",//   9
                        " m                          >                                       0 ",//  10
                        "             >                                            +           ",//  11
                        "                                                                      ",//  12
                        " m    !                           P                              !  ¼ ",//  13
                        "                >                                                     ",//  14
                        " m    ~~*:                                                      ~~:*  ",//  15
                        "                                                                    0 ",//  16
                        "               !                                                      ",//  17
                        " m                                                                  ½ ",//  18
                        "   1                                                      !       1   ",//  19
                        "           +                                                          ",//  20
                        "                                    9                               ¼ ",//  21
                        " 0              1                                                   0 ",//  22
                        "                                                                      ",//  23
                        "        !                           !                        !        ",//  24
                        "                                                   2                  ",//  25
                        "      2                                      1                  +     ",//  26
                        "                !                  ~~*:                    !          ",//  27
                        " 0        +                                                        @  ",//  28
                        "                         0                          0                 " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    // This map has 31 rows (0 to 30) instead of 30, so its cells are height / 31
                    // tall. Every row is still 70 characters wide.
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "    mm0000@                                                @000000S   ",//   0
                        "    ¹33     1                     !                      1     33¹    ",//   1
                        "                                                                      ",//   2
                        "     MMMMM      MMMMM      MMMMM      MMMMM      MMMMM      MMMMM     ",//   3
                        "     M   M      M   M      M   M      M   M      M   M      M   M     ",//   4
                        "     M   M      M   M      M   M      M   M      M   M      M   M     ",//   5
                        "     MMMMM      MMMMM      MMMMM      MMMMM      MMMMM      MMMMM     ",//   6
                        "                                                                      ",//   7
                        "           8                                                          ",//   8
                        "                                                                      ",//   9
                        "     MMMMM      MMMMMMMMMMMMMMMM      MMMMMMMMMMMMMMMM      MMMMM     ",//  10
                        "     M   M      M              M      M              M      M   M     ",//  11
                        "     M   M      M      2                      2      M      M   M     ",//  12
                        "     MMMMM      MM                                  MM      MMMMM     ",//  13
                        "0                                                                    0",//  14
                        "¹                    !            Po           !                     ¹",//  15
                        "0                                                                    0",//  16
                        "     MMMMM      MM                                  MM      MMMMM     ",//  17
                        "     M   M      M      2                      2      M      M   M     ",//  18
                        "     M   M      M              M      M              M      M   M     ",//  19
                        "     MMMMM      MMMMMMMMMMMMMMMM      MMMMMMMMMMMMMMMM      MMMMM     ",//  20
                        "                                                                      ",//  21
                        "                                                         9            ",//  22
                        "                                                                      ",//  23
                        "     MMMMM      MMMMM      MMMMM      MMMMM      MMMMM      MMMMM     ",//  24
                        "     M   M      M   M      M   M      M   M      M   M      M   M     ",//  25
                        "     M   M      M   M      M   M      M   M      M   M      M   M     ",//  26
                        "     MMMMM      MMMMM      MMMMM      MMMMM      MMMMM      MMMMM     ",//  27
                        "                                                                      ",//  28
                        "    ¹33     1                     !                      1      33¹   ",//  29
                        "   S000000@                                                @00000mm   " //  30
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "     m          0                  0                 3               Q",//   0
                        " @                                                              m     ",//   1
                        "           2          >            !                   2              ",//   2
                        "                                      0                               ",//   3
                        "      @               1                                           0   ",//   4
                        "             0                                     0        0        Ä",//   5
                        "                                                                      ",//   6
                        "          2            0           2                     1           Ö",//   7
                        "                                                                      ",//   8
                        "                    !                             !                  Ü",//   9
                        "        0                                                    0        ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "  m                                                                 0 ",//  13
                        "              8                   P                    9              ",//  14
                        "                                                              0       ",//  15
                        "   3                                                                  ",//  16
                        "                                                                      ",//  17
                        "       0                                                              ",//  18
                        "                    !                             !          0        ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "    0     1                      2        >       >    0         0    ",//  22
                        "                                                                      ",//  23
                        "                                                            1         ",//  24
                        " 0             0                   !              @                   ",//  25
                        "                                                           @         0",//  26
                        "      m    2                       0                                  ",//  27
                        "                                                        2       m     ",//  28
                        "          0                                               @           " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "      Ö                                                               ",//   0
                        "                                  1                                   ",//   1
                        "        2                               S                  2          ",//   2
                        "Ö                  <                                                  ",//   3
                        "                                                                      ",//   4
                        "                                  !             >                     ",//   5
                        "                 1                                     1              ",//   6
                        "         9                                                            ",//   7
                        "                                  M                                   ",//   8
                        "                                  M                                   ",//   9
                        "                      A           M                                   ",//  10
                        "       1              X           M           Y                  1    ",//  11
                        "                              ß   M   S                               ",//  12
                        "                                  M                                   ",//  13
                        "        !          MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM          !         ",//  14
                        "                                  M                                   ",//  15
                        "                 @ 00 mm0 00 0    M     P                             ",//  16
                        "                 m0 000 000 00    M                                   ",//  17
                        "      >          0 m 00 00 m @    M                           @       ",//  18
                        "                                  M                                   ",//  19
                        "                      C           M                  8                ",//  20
                        "                                  M                                   ",//  21
                        "J                     R                                               ",//  22
                        "J      >                                        <                     ",//  23
                        "J               1                                     1               ",//  24
                        "                                  !                                   ",//  25
                        "                                                                     Ü",//  26
                        "           2                                                2         ",//  27
                        "                                  1                                   ",//  28
                        "                                                             Ü       W" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " 1 UFO_SNAKE    1 FLIPPER_TANK   1MARS_SNAKE etwas schwieriger"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "        Q                            m                    >           ",//   0
                        "                      m                                          >    ",//   1
                        "                                                 !                    ",//   2
                        "       1                         2                           @        ",//   3
                        "                                               #                  >   ",//   4
                        "                   !                                                  ",//   5
                        "                                  0                 1                 ",//   6
                        "       3                                                              ",//   7
                        "                                                                  g   ",//   8
                        "            8       0                !             0                  ",//   9
                        "   0                                                                  ",//  10
                        "                                                                      ",//  11
                        "         !          <                                      !          ",//  12
                        "                                                                      ",//  13
                        "                                  P                                   ",//  14
                        "                                                               0      ",//  15
                        "                1                                                     ",//  16
                        "                                                           3          ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "     @                !                   0                           ",//  20
                        "                                                                      ",//  21
                        "                                                                m     ",//  22
                        "                           0                 9       !                ",//  23
                        "            1                                                         ",//  24
                        "                                                                      ",//  25
                        "         !                               2                  1         ",//  26
                        "                                                                      ",//  27
                        "                                              #                       ",//  28
                        "      m                  @                               @       i    " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "       ß            3      ¹     1       ¹       3             ß      ",//   1
                        "                                                                      ",//   2
                        "      MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM      ",//   3
                        "      M                   M                                           ",//   4
                        "      M        2  ¹000    M   00¹      3         3         000 !      ",//   5
                        "      M                   M                                           ",//   6
                        "  m   M   MMMMMMMMMMMMM   M   MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM   0  ",//   7
                        "      M               M   M       M                            M      ",//   8
                        "  ß   M   S           M   M   1   M     8               33     M  ß   ",//   9
                        "      M   000         M   M       M                            M      ",//  10
                        "      M        M      M   M   M   MMMMMMMMMMMMMM   MMMMMMMMMMMMM      ",//  11
                        "      MMMMMMMMMM      M       M                    M                  ",//  12
                        "  1   !               M       M          33        M           !  1   ",//  13
                        "                      M       M                    M                  ",//  14
                        "  ß   MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM    MMMMMM   MMMMMMMMM      ",//  15
                        "      M                                       M        M       M      ",//  16
                        "      M                                       M        M   2   M  ß   ",//  17
                        "      M    MMMMMMMMMMMM         P             M        M       M      ",//  18
                        "  m   M    M          M           MMMMMMMMMMMMM    MMMMM   0   M  m   ",//  19
                        "      M    M  2 00    M           M                    M       M      ",//  20
                        "      M    M          M           M                    M   0   M      ",//  21
                        "      M    MMMMMMM    M   MMMMMMMMM   MMMMMMMMMMMMMM   M       M      ",//  22
                        "                      M                            M           M      ",//  23
                        "  0   !    S0020      M  000        3     1   000  M    9 3    M  0   ",//  24
                        "                      M                            M           M      ",//  25
                        "      MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM      ",//  26
                        "                                                                      ",//  27
                        "      ß            3         ¹    1      ¹   3                ß       ",//  28
                        "                                                                      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "WQ3            FF                 A                  Ö              3S",//   0
                        "                                                                      ",//   1
                        "                                 MMM                                  ",//   2
                        "         !                                      8         !           ",//   3
                        "ß                                                                     ",//   4
                        "                                                                      ",//   5
                        "             m                    1                  m                ",//   6
                        "                                                                     H",//   7
                        "                                                                      ",//   8
                        "                                                              >      H",//   9
                        "         1                                       >                    ",//  10
                        "                                                                      ",//  11
                        "                                                      >               ",//  12
                        "          M                                                M          ",//  13
                        "X     @   M                       P                        M   @     B",//  14
                        "          M                                                M          ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                           1          ",//  19
                        "                                                                      ",//  20
                        "G             m                                      m                ",//  21
                        "                                                                     J",//  22
                        "                                  1                                   ",//  23
                        "                                                                     J",//  24
                        "G        !      9                                         !           ",//  25
                        "                                                                      ",//  26
                        "                                 MMM                                  ",//  27
                        "                                                                      ",//  28
                        "Y              Ü                  C                                  E" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "           M                       M           M                     0",//   0
                        "           M          8            M           M     1     2     1   0",//   1
                        "           M                       M           M                     0",//   2
                        "           M                       M           M                     ¹",//   3
                        "                       M           M                       M     ß   0",//   4
                        "     #           3     M           M     2     1     S     M         m",//   5
                        "                       M     W     M                       M     ß   0",//   6
                        "                       M           M                       M         0",//   7
                        "           M     3     M     4     M           M           M         ¹",//   8
                        "           M           M           M     !     M           M     U   0",//   9
                        "           M           M     4     M           M     S     M         0",//  10
                        "           M     3     M                       M           M         m",//  11
                        "           M           M           7           M           M         0",//  12
                        "           M           M                       M           M         ¹",//  13
                        "     P     M     3     M     A     2     R     M     X     M     Ä   0",//  14
                        "           M           M     B                 M     Y     M     Ö   0",//  15
                        "           M           M     C     7     R     M     Z     M     Ü   m",//  16
                        "           M     3     M                       M           M         0",//  17
                        "           M           M                       M           M         ¹",//  18
                        "           M           M     4     M           M    S      M     U   0",//  19
                        "           M     3     M           M      !    M           M         0",//  20
                        "           M           M     4     M           M           M         0",//  21
                        "                       M           M                       M         m",//  22
                        "                 3     M     W     M                 S     M     ß   0",//  23
                        "      #                M           M     2     9           M         ¹",//  24
                        "                       M           M                       M     ß   0",//  25
                        "           M                       M           M                     0",//  26
                        "           M                       M           M                     0",//  27
                        "           M            !          M           M      1    2     1   0",//  28
                        "           M                       M           M                     0" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "00000     J J    0       Ö      0000      J J       0      U     00000",//   0
                        "                                                                      ",//   1
                        "   1          3                                            3       1  ",//   2
                        "                                                                      ",//   3
                        "                                                         >       2   Ü",//   4
                        "      2                                         >                     ",//   5
                        "0                                                                    0",//   6
                        "               9                 1                   >                ",//   7
                        "                                                                      ",//   8
                        "                                  !                                   ",//   9
                        "Ö                                                                     ",//  10
                        "                                                                      ",//  11
                        " m                                                                   m",//  12
                        " m    1        !                  P                !            1    m",//  13
                        " m                                                                   m",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "             2                    !                                   ",//  18
                        "                                                                      ",//  19
                        "                                                      8               ",//  20
                        "0                                                                    0",//  21
                        "                                 1                                    ",//  22
                        "      @                                                              Ü",//  23
                        "                                                                      ",//  24
                        "               3                                           3          ",//  25
                        "     N                                                                ",//  26
                        "                                                                  2   ",//  27
                        "  1                                                               1   ",//  28
                        "0000           0               000000   H H        0              0000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  0*0*0*0*0        W       S  0 0 @ 0 0  S        W        0*0*0*0*0  ",//   0
                        "       3                          3                             3     ",//   1
                        "   ]]]]]           ÖÖÖ           ]]]]]              666       ]]]]]   ",//   2
                        "    0*0*0            2          0*0*0            2            0*0*0   ",//   3
                        "   ~~~~~~                       ~~~~~~                        ~~~~~~  ",//   4
                        "                     !                           !                    ",//   5
                        "           MM                 MM     MM                 MM            ",//   6
                        "                                                                      ",//   7
                        "         3        00@       R     3     R       00@          3        ",//   8
                        "                                                                 9    ",//   9
                        "               MM    MM                       MM    MM                ",//  10
                        "                                 000                                  ",//  11
                        "                                                                      ",//  12
                        "          MMMMM         !        MMMM          !        MMMM          ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                  P                    8              ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "      @                                                               ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "1                1                1                  1               1" //  29
                    )
                }
                levelNumberIsNumber++
            }

            // From here to the end only arenas follow. Playground mode stops at 15 levels, and Mix
            // Mode ends with eight arenas in a row.
            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " 1FTank 1FUfo 1MarsSnake"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "     -           g                         -                          ",//   0
                        "       ¹            m     ¹         ¹         ¹               ¹       ",//   1
                        "                                                     @                ",//   2
                        "     m                                    !                  2        ",//   3
                        "             2       8         1                                      ",//   4
                        "                                                                      ",//   5
                        "                                              0                       ",//   6
                        "                0                                             -       ",//   7
                        "        1                                                             ",//   8
                        "                                                  #                   ",//   9
                        "                                                                      ",//  10
                        " E         !                                                          ",//  11
                        "                                  P                          0        ",//  12
                        "                                                                      ",//  13
                        "        0                                                             ",//  14
                        "                                                        1           b ",//  15
                        "                                                                      ",//  16
                        "     <                  1                                             ",//  17
                        "                                              m                -      ",//  18
                        "           -                                                          ",//  19
                        "                                                                      ",//  20
                        "                   <                                   !              ",//  21
                        "           <                                    9                     ",//  22
                        "                                                                      ",//  23
                        "   1            0             1             0                  @      ",//  24
                        "                                                                      ",//  25
                        "     3                                                   2            ",//  26
                        "                                      -                               ",//  27
                        "             m                                                        ",//  28
                        "                          i                               @           " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "Q                 Ö            0                    ß                E",//   0
                        "     m                                                            m   ",//   1
                        "                                                    0                 ",//   2
                        "            1                                                         ",//   3
                        "G       !             !           MMM           !            !        ",//   4
                        "G                                                             1       ",//   5
                        "     0            0                                 8                 ",//   6
                        "                                                                      ",//   7
                        "                                           2                          ",//   8
                        "                   3                                                  ",//   9
                        "       0                                                  0           ",//  10
                        "                                                                      ",//  11
                        "                  M                                 M                 ",//  12
                        "                  M               P                 M                 ",//  13
                        "                  M                                 M                 ",//  14
                        "    0                                                     3           ",//  15
                        "                                                                      ",//  16
                        "                    1                                                 ",//  17
                        "                                                              0       ",//  18
                        "           9                                2        1                ",//  19
                        "                        >                                            H",//  20
                        "   @                                                                 H",//  21
                        "               2                                               1      ",//  22
                        "                                  MMM                                 ",//  23
                        "                >                                                     ",//  24
                        "         !               ! 0                 0   !            !       ",//  25
                        "                                                               @      ",//  26
                        "         1                                                            ",//  27
                        "    m                                                             m   ",//  28
                        "                             JJJ                                      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "000@      G       3             mmm                   3    i      @000",//   0
                        "                                 A                                    ",//   1
                        "   1                                                               1  ",//   2
                        "                !                                                     ",//   3
                        "                                                       !         2    ",//   4
                        "      2                                                               ",//   5
                        "               M                             8                        ",//   6
                        "              MMM                1                         >          ",//   7
                        "               M                                                      ",//   8
                        "                                                 !                    ",//   9
                        "H                                                           >         ",//  10
                        "                                                                     0",//  11
                        "                                                                     0",//  12
                        "     1      C                     P                    >       1     @",//  13
                        "                                                                     0",//  14
                        "                                                                     0",//  15
                        "                                                                      ",//  16
                        "i                                                2                    ",//  17
                        "             2                                                        ",//  18
                        "                                                             !        ",//  19
                        "                                                                      ",//  20
                        "       9              !                                               ",//  21
                        "                                 1                    M               ",//  22
                        "                                                     MMM              ",//  23
                        "                                                      M               ",//  24
                        "              2                                                       ",//  25
                        "                                                                      ",//  26
                        "                                                                  2   ",//  27
                        "  1                               B                               1   ",//  28
                        "000@     J        3              mmm            R       3         @000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "mmC0               3             0@    Ü          3               00C0",//   0
                        "                                  S                                   ",//   1
                        "   1                                                               1  ",//   2
                        "                  !                               !                   ",//   3
                        "                                 M                               2    ",//   4
                        "G     2                                                               ",//   5
                        "G             M                                       M               ",//   6
                        "                                 1                                   Ü",//   7
                        "Ü                                           8             <           ",//   8
                        "           !                                                          ",//   9
                        "                                                                      ",//  10
                        " @                   2                            !                  @",//  11
                        " X                                                                    ",//  12
                        " 1    M                           P                             M    Y",//  13
                        " Z                                                                   1",//  14
                        " @                                                                   @",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "     #       2          !                       2                     ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "               M                 1                    M               ",//  22
                        "J                                                                     ",//  23
                        "J        9                                                            ",//  24
                        "                                 M                   !                ",//  25
                        "                  !                                                   ",//  26
                        "                                         ß                        2   ",//  27
                        "  1                                                               1   ",//  28
                        "0000             3              0@                   3            mm00" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += "FTank FUfo 2Mars "
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "WSU  r                             o                        i      ßßß",//   0
                        "3gb         1                                                         ",//   1
                        "                2                                 m                   ",//   2
                        "      1                                                     2         ",//   3
                        "             1                                                        ",//   4
                        "         m                        !                   <               ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                    #                                                 ",//   8
                        "          8                                                0          ",//   9
                        "                                                                      ",//  10
                        "                                              2                       ",//  11
                        "                                  P                                   ",//  12
                        "                                                                      ",//  13
                        "               !                                                      ",//  14
                        "     2                                              !                 ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "             0                                          @             ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                            2               1                         ",//  22
                        "                                                    >      9          ",//  23
                        "                                                                      ",//  24
                        "    @                                                                 ",//  25
                        "                 m                 !                 m        @       ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        " f  2                                                               a " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "00C@      0        3             @0    Ü          3        0      00C0",//   0
                        "                                  S                                   ",//   1
                        "   1       @                                                  0    1  ",//   2
                        "      0           !                               !                   ",//   3
                        "                                 !                               2    ",//   4
                        "G     2                                                               ",//   5
                        "G             M                                       M           0   ",//   6
                        "                                 1                                   Ü",//   7
                        "Ü                                                            9        ",//   8
                        "           !                                                          ",//   9
                        "                                                                      ",//  10
                        " 0                   2                            !                  0",//  11
                        " X                                                                    ",//  12
                        " 1    !                           P                             !    Y",//  13
                        " Z                                                                   1",//  14
                        " 0                                                                   0",//  15
                        "                                                      >               ",//  16
                        "                                                                      ",//  17
                        "             2          !                       2                     ",//  18
                        "                                                          >           ",//  19
                        "       8                                   >                          ",//  20
                        "                                                                      ",//  21
                        "               !                 1                    !               ",//  22
                        "J                                                                     ",//  23
                        "J                                                              0      ",//  24
                        "       0                         !                   !    0           ",//  25
                        "                  !                                                   ",//  26
                        "    0   0                                ß                   @    2   ",//  27
                        "  1                                                               1   ",//  28
                        "mmmm             3              0@                   3            @000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "00C0      @        3             00    Ü          3        0      00C0",//   0
                        "                                  S                                   ",//   1
                        "   1       @                                                  0    1  ",//   2
                        "      @           !                               !                   ",//   3
                        "                                 !                               2    ",//   4
                        "g     2                9                                              ",//   5
                        "g             M                                       M           0   ",//   6
                        "                                                                     Ü",//   7
                        "Ü                                                                     ",//   8
                        "           !                                                          ",//   9
                        "                                                                      ",//  10
                        " 0                   2                            !                  0",//  11
                        " X                                                                    ",//  12
                        " 1    !                           P                             !    Y",//  13
                        " Z                                                                   1",//  14
                        " 0                                                                   0",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "             2          !                       2                     ",//  18
                        "                                                             8        ",//  19
                        "     >    >                             >            >                ",//  20
                        "                                                                      ",//  21
                        "               !                 1                    !               ",//  22
                        "j                                                                     ",//  23
                        "j                                                              0      ",//  24
                        "       m                         !                   !    m           ",//  25
                        "   E              !                                                   ",//  26
                        "    0   m                                ß                   m    2   ",//  27
                        "  1                                                               1   ",//  28
                        "0000             3              00                   3            @000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {
                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "XÄ%%%%%%%%%%                 ZÜ//////////       1         &&&&&&&&&&ÖY",//   0
                        "   0                              0                                   ",//   1
                        "        1       2                            2                        ",//   2
                        "                       0                               0              ",//   3
                        "        0                                                     9       ",//   4
                        "                  !                <           1      !               ",//   5
                        "   @                                                             0    ",//   6
                        "                                                                      ",//   7
                        "              0               0                                       ",//   8
                        "                                                           >          ",//   9
                        "      0                                        0                      ",//  10
                        "           0                                                          ",//  11
                        "                                                               0      ",//  12
                        "                                                                      ",//  13
                        "    0     !                       P          2              !         ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                     0",//  17
                        "               1                                                      ",//  18
                        "     @                               #                         0      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                      0               ",//  22
                        "      m              m                                                ",//  23
                        "                 !                 0                  !        0      ",//  24
                        "                                                                      ",//  25
                        "     8        m                                         1             ",//  26
                        "                        m               2                       @     ",//  27
                        "        m                                        @                    ",//  28
                        "                                                                      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            // Both counters are incremented for every block, whatever mode is selected. Without
            // debugMode that is 23 arenas + 15 playgrounds = 38; with debugMode 1 it is 24 + 15 =
            // 39. The sum always equals the Mix Mode maxLevel, because Mix Mode takes every block.
            levelMaxMixMode = levelMaxArenaOfDeath + levelMaxPlayground
            // levelNumberIsNumber ends one past the last index handed out, and index 0 is the
            // intro, so this is the highest playable levelNumber for the current mode. Without
            // debugMode this gives Arena of Death 1 + 23 - 1 = 23, Playground 1 + 15 - 1 = 15 and
            // Mix Mode 1 + 38 - 1 = 38. With debugMode 1, the test arena adds one level to Arena
            // of Death and to Mix Mode. A levelNumber above this value matches no block and keeps
            // the two-empty-row placeholder, so no map objects are created. Training never reaches
            // this line, so there maxLevel keeps the value from the last non-training call.
            maxLevel = levelNumberIsNumber - 1
        } // end Prepare Levels ///////////////////////////////////////////////////////////////////////

        // This is the same array object as mapLevel, and the scroll-view padding writes into it.
        // Every call builds a new array from an arrayOf literal, so the 12-space margins are added
        // once per call and never pile up across levels.
        val myMapLevel = mapLevel

        // width is 0 until the view has been laid out. A call before layout, or with
        // countOnlyLevels true, only updates the counters, maxLevel, levelTitleText and
        // isScrollview, and builds no objects. loadHighscores and the typLinkPlaystore draw above
        // still run in both cases.
        if (width != 0 && !countOnlyLevels) {
            // Despite its name, this holds the whole view size in pixels. Every object below
            // receives it as its screen bounds.
            val mapBlockSize = Point(width, height)

            // Only the intro outside training starts music. Every other built level, including
            // training steps, goes to the else branch and stops it.
            if (levelNumber == 0 && !isTraining) {
                // Both flags are set together here. prepareLevel itself only ever sets them to
                // true and never back to false.
                intro = true
                paused = true

                // The old player is stopped before the reference is replaced. The isInitialized
                // check skips this on the first intro, when mpWin has never been assigned.
                if (::mpWin.isInitialized) mpWin.stop()
                mpWin = MediaPlayer.create(context, R.raw.s31_let_the_games_begin)

                mpWin.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                // Loops until a later prepareLevel stops it.
                mpWin.isLooping = true
                // Half volume on both the left and right channel.
                mpWin.setVolume(0.5f, 0.5f)
                mpWin.start()

            } else {
                // mpWin is lateinit and is first assigned only when the intro is built. Starting a
                // level or training before any intro makes this access throw
                // UninitializedPropertyAccessException, which the catch swallows together with any
                // IllegalStateException from stop(). Leaving the catch empty lets level building
                // continue whether or not music was playing.
                try {
                    mpWin.stop()
                } catch (e: Exception) {
                }
            }

            // A fixed pool of 20 player bullets is rebuilt on every built level.
            maxPlayerBullets = 20
            // Cleared first, so repeated calls keep exactly maxPlayerBullets entries instead of
            // adding 20 each time.
            playerBullets.clear()
            for (i in 0 until maxPlayerBullets) {
                // Each bullet gets the view size, like the other objects.
                playerBullets.add(Bullet(mapBlockSize.x, mapBlockSize.y))
            }

            // Player, joystick and finger are new objects for every built level, sized to the
            // current view, so no state from the previous level's instances is reused.
            player = Player(context, mapBlockSize.x, mapBlockSize.y)
            joystick = Joystick(context, mapBlockSize.x, mapBlockSize.y)

            finger = Finger(context, mapBlockSize.x, mapBlockSize.y)


            // Cleared before setLevelDifficulty and before the map scan, so the new list holds
            // only this level's invaders. The teleport invaders inserted at index 0 then really
            // are first.
            invaders.clear()

            // SETZE DIE LEVEL SPEZIFISCHEN WERTE EINMALIG AB HIER
            setLevelDifficulty()

            // Index of the current character in its row. It counts every character, spaces
            // included, so it equals the map column, margin columns included in scroll view.
            var actColumn: Int
            levelRows = myMapLevel.size // Zeilen zählen
            // Only row 0 decides the width, which is why every row of a map must have the same
            // length. A shorter row just leaves cells empty. A longer row places objects past the
            // right screen edge, because its xPos keeps growing with the column. All map symbols,
            // including ß, umlauts, ¹²³ and ¼½, are single UTF-16 characters, so each one counts
            // as exactly one column.
            levelCols = myMapLevel[0].length // Spalten zählen
            // Cell sizes are taken before the scroll-view padding below. Each original column
            // keeps the width it would have if the unpadded map filled the screen: 1920 / 70 =
            // 27.43 px wide and 1080 / 30 = 36 px high. These are Float divisions, so an empty
            // first row (the placeholder) gives Infinity instead of throwing. The row count comes
            // from the array size, so the 31-row playground gets cells 1080 / 31 = 34.8 px high.
            val screenBlockHeight = mapBlockSize.y.toFloat() / myMapLevel.size
            val screenBlockWidth = mapBlockSize.x.toFloat() / myMapLevel[0].length

            // In scroll view the map is wider than the screen and the screen shows part of it.
            // Cell sizes stay at their unpadded values, and only the level size and factors
            // change.
            if (isScrollview) {

                // Für Scrollview wird links und rechts je ein Rand aus 12 Leerzeichen angelegt.
                val mask = "            "
                // Adds 12 spaces on each side of every row, so a 70-column map becomes 94 columns.
                // Object columns in the scan below include this margin: original column 34 becomes
                // column 46 and lands at 46 * 27.43 = 1262 px.
                for (a in myMapLevel.indices) {
                    myMapLevel[a] = mask + myMapLevel[a] + mask
                }

                // The padding adds columns only, so the row count is the same as before.
                levelRows = myMapLevel.size // Zeilen zählen

                // Now includes the 24 margin columns, for example 70 + 24 = 94.
                levelCols = myMapLevel[0].length // Spalten zählen

                // In Scrollview zählt das map Feld als Lupe, lege also den Umrechnungsfaktor zwischen Lupenbild zum Original Bildschirm Bild fest.
                screenFactorX = screenBlockWidth / (mapBlockSize.x / levelCols)
                // Each factor divides the cell size by mapBlockSize / level size, and that
                // quotient is an Int / Int division, so its fraction is dropped. Example on a 1920
                // x 1080 screen with a 70-column map: screenBlockWidth = 1920 / 70 = 27.43, 1920 /
                // 94 gives 20, so screenFactorX = 27.43 / 20 = 1.37. Rows are not padded, so 30
                // rows give 1080 / 30 = 36 = screenBlockHeight and screenFactorY = 1.0. The map
                // therefore only widens horizontally.
                screenFactorY = screenBlockHeight / (mapBlockSize.y / levelRows)

                // Width of the padded map in screen pixels: 1920 * 1.37 = 2633 for the example
                // above. The height stays 1080 while screenFactorY is 1.0.
                screenWithVMap = width.toFloat() * screenFactorX // Breite der virtuellen Map
                screenHeightVMap = height.toFloat() * screenFactorY // Höhe der virtuellen Map

                // The frame starts after the 12 margin columns: 12 * 27.43 = 329 px.
                rectRahmenScrollview.left =
                        mask.length.toFloat() * screenBlockWidth // abstand vom Rand wegen der "Mitte" Füllung der horizontalen Levels.
                // Subtracting both margins leaves the original 70 columns. The frame is then
                // exactly one screen width wide: 329 + 70 * 27.43 = 2249 px.
                rectRahmenScrollview.right =
                        rectRahmenScrollview.left + (levelCols.toFloat() - mask.length * 2) * screenBlockWidth // abstand vom Rand wegen der "Mitte" Füllung der horizontalen Levels.
                // The frame spans the full screen height, because rows are never padded.
                rectRahmenScrollview.top = 0f
                rectRahmenScrollview.bottom = height.toFloat()
            }

            // Off-screen placeholder for maps without '8' or '9'. The reset happens on every built
            // level, so a teleport position never carries over from the previous map.
            posRightTeleport = Point(-1000, -1000)
            posLeftTeleport = Point(-1000, -1000)

            // zählt die Extra-Waffen im Training über alle Zeilen hinweg
            var weaponIndex = 0

            // The scan goes row by row, left to right. That order decides which extra weapon each
            // 'w' gets, which 'P', '8' or '9' wins when a symbol appears more than once, and which
            // teleport ends up at index 0.
            for (row in myMapLevel.indices) {

                actColumn = 0

                for (s in myMapLevel[row].toCharArray()) {

                    // Spaces are empty cells. Any other character without a branch below, such as
                    // 'k', is skipped without an error, so a mistyped symbol leaves a silently
                    // empty cell.
                    if (s != ' ') {
                        // Cell top-left corner in screen pixels. Example on 1920 x 1080 with 70 x
                        // 30 cells: column 35, row 13 gives xPos = 35 * 27.43 = 960 and yPos = 13
                        // * 36 = 468.
                        val xPos = actColumn * screenBlockWidth // Platziere Eintrag immer an der Levelspalte * die Breite der aktuellen Zelle
                        val yPos = row * screenBlockHeight // Platziere Eintrag immer an der Levelzeile * die Höhe der aktuellen Zelle

                        // player was created just above, so it is not null here. A map with
                        // several 'P' cells keeps the last one scanned. A map without 'P' leaves
                        // the player where its constructor placed it.
                        if (s == 'P') {
                            player.setPosition(xPos, yPos)
                        }

                        // '8' and '9' create the same invader (type 20, value 0, flag false),
                        // centred on the cell. They differ only in which teleport position they
                        // record.
                        if (s == '8') {
                            // Records the cell corner, not the centred bitmap position. If a map
                            // has several '8' cells, the last one scanned wins. If it has none,
                            // the (-1000, -1000) set before the scan remains.
                            posRightTeleport = Point(xPos.toInt(), yPos.toInt()) // Position merken
                            val invader = Invader(
                                context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 20, 0, false
                            )
                            // These locals shadow the View's width and height inside this block.
                            // Here they hold half the invader bitmap size, not the screen size.
                            val width = invader.bitmap.width / 2
                            val height = invader.bitmap.height / 2
                            // All four edges move by the same half-size, so the bitmap is centred
                            // on the cell corner (xPos, yPos) instead of hanging to its lower
                            // right. Example: a 60 x 40 bitmap at (960, 468) gets left 930, top
                            // 448.
                            invader.position.left -= width.toFloat()
                            invader.position.right -= width.toFloat()
                            invader.position.top -= height.toFloat()
                            invader.position.bottom -= height.toFloat()
                            // Inserted at the front of the list, not appended, so teleport
                            // invaders come before every invader created by the map. If a map has
                            // both '8' and '9', whichever the row-major scan reaches last ends up
                            // at index 0.
                            invaders.add(0, invader)
                        }

                        if (s == '9') {
                            // Same rule as for '8': the last '9' scanned wins, and a map without
                            // '9' keeps (-1000, -1000).
                            posLeftTeleport = Point(xPos.toInt(), yPos.toInt()) // Position merken
                            val invader = Invader(
                                context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 20, 0, false
                            )
                            val width = invader.bitmap.width / 2
                            val height = invader.bitmap.height / 2
                            invader.position.left -= width.toFloat()
                            invader.position.right -= width.toFloat()
                            invader.position.top -= height.toFloat()
                            invader.position.bottom -= height.toFloat()
                            invaders.add(0, invader)
                        }

                        // The ghost is created through createGhost, not added here directly, and
                        // it receives the view size and the cell corner.
                        if (s == '?') {
                            createGhost(true, mapBlockSize, xPos, yPos, null) // Erzeuge Geist ohne Vorgänger
                        }

                        // Jedes Zeichen der Map erzeugt ein Objekt des zugehörigen Invader-Typs
                        if (s == '0') {
                            // Plain digits map to the type with the same number: '0' to 0, '1' to
                            // 1, '2' to 2 and '3' to 3, each with value 0 and flag false.
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, 0, false))
                        }
                        if (s == '1') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 1, 0, false))
                        }
                        if (s == '2') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 2, 0, false))
                        }
                        if (s == '3') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 3, 0, false))
                        }

                        // The symbol is unrelated to the type number: 'M' creates type 6 and 'S'
                        // creates type 5.
                        if (s == 'M') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 6, 0, false))
                        }

                        if (s == 'S') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, 0, false))
                        }

                        // Random.nextInt's upper bound is exclusive, so 'X', 'Y' and 'Z' draw from
                        // 5..14, 15..24 and 25..34. A new value is drawn for each cell, so two 'X'
                        // cells can differ. These calls leave out the flag argument.
                        if (s == 'X') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(5, 15)))
                        }
                        if (s == 'Y') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(15, 25)))
                        }
                        if (s == 'Z') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(25, 35)))
                        }

                        // The lowercase letters draw from the same three ranges as 'X', 'Y' and
                        // 'Z'. The only difference is that they pass false explicitly, where the
                        // uppercase ones leave the argument out.
                        if (s == 'x') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(5, 15), false))
                        }
                        if (s == 'y') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(15, 25), false))
                        }
                        if (s == 'z') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(25, 35), false))
                        }

                        // Type 4 follows the same scheme: 'W' passes 0 and false, while 'A', 'B'
                        // and 'C' draw from 5..14, 15..24 and 25..34 without the flag.
                        if (s == 'W') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 4, 0, false))
                        }
                        if (s == 'A') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 4, Random.nextInt(5, 15)))
                        }
                        if (s == 'B') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 4, Random.nextInt(15, 25)))
                        }
                        if (s == 'C') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 4, Random.nextInt(25, 35)))
                        }
                        // Type 7: 'U' passes 0 and false, while 'Q', 'E' and 'R' draw from the
                        // three random ranges without the flag.
                        if (s == 'U') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 7, 0, false))
                        }
                        if (s == 'Q') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 7, Random.nextInt(5, 15)))
                        }
                        if (s == 'E') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 7, Random.nextInt(15, 25)))
                        }
                        if (s == 'R') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 7, Random.nextInt(25, 35)))
                        }

                        // Type 9: 'F' passes 0 and false, while 'G', 'H' and 'J' draw from the
                        // three random ranges without the flag.
                        if (s == 'F') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, 0, false))
                        }
                        if (s == 'G') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(5, 15)))
                        }
                        if (s == 'H') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(15, 25)))
                        }
                        if (s == 'J') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(25, 35)))
                        }

                        // Type 9 with a trailing 14. 'f' passes 0 and false, while 'g', 'h' and
                        // 'j' draw from the three random ranges and pass true.
                        if (s == 'f') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, 0, false, 14))
                        }
                        if (s == 'g') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(5, 15), true, 14))
                        }
                        if (s == 'h') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(15, 25), true, 14))
                        }
                        if (s == 'j') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(25, 35), true, 14))
                        }

                        // Same as 'f' to 'j', but with a trailing 7 instead of 14.
                        if (s == 'a') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, 0, false, 7))
                        }
                        if (s == 'b') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(5, 15), true, 7))
                        }
                        if (s == 'c') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(15, 25), true, 7))
                        }
                        if (s == 'd') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(25, 35), true, 7))
                        }

                        // Type 10: 'ß' passes 0 and false. 'Ä', 'Ö' and 'Ü' leave out the flag;
                        // 'ä', 'ö' and 'ü' pass false. Both sets draw from the same three ranges.
                        if (s == 'ß') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, 0, false))
                        }
                        if (s == 'Ä') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(5, 15)))
                        }
                        if (s == 'Ö') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(15, 25)))
                        }
                        if (s == 'Ü') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(25, 35)))
                        }
                        if (s == 'ä') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(5, 15), false))
                        }
                        if (s == 'ö') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(15, 25), false))
                        }
                        if (s == 'ü') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(25, 35), false))
                        }

                        // Type 12: '4' passes 0 and false, while '5', '6' and '7' draw from the
                        // three random ranges without the flag.
                        if (s == '4') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, 0, false))
                        }
                        if (s == '5') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(5, 15)))
                        }
                        if (s == '6') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(15, 25)))
                        }
                        if (s == '7') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(25, 35)))
                        }

                        // nextInt(n, n + 1) can only return n. These three symbols therefore give
                        // fixed values: '%' 5, '&' 15 and '/' 25.
                        if (s == '%') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(5, 6), false))
                        }
                        if (s == '&') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(15, 16), false))
                        }
                        if (s == '/') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(25, 26), false))
                        }

                        // Type 13 with fixed values: '-' 0, '+' 10, '*' 20, ':' 30 and '~' 40.
                        if (s == '-') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, 0, false))
                        }
                        if (s == '+') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, Random.nextInt(10, 11), false))
                        }
                        if (s == '*') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, Random.nextInt(20, 21), false))
                        }
                        if (s == ':') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, Random.nextInt(30, 31), false))
                        }
                        if (s == '~') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, Random.nextInt(40, 41), false))
                        }


                        // Type 0, the same as '0', but with fixed values: '{' 10, '[' 20, ']' 30
                        // and '}' 40.
                        if (s == '{') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, Random.nextInt(10, 11), false))
                        }
                        if (s == '[') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, Random.nextInt(20, 21), false))
                        }
                        if (s == ']') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, Random.nextInt(30, 31), false))
                        }
                        if (s == '}') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, Random.nextInt(40, 41), false))
                        }

                        // Type 21 with fixed values: '@' 0, '#' 10, '<' 20 and '>' 30. The
                        // branches below are not in ascending order.
                        if (s == '@') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 21, 0, false))
                        }
                        if (s == '<') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 21, Random.nextInt(20, 21), false))
                        }
                        if (s == '>') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 21, Random.nextInt(30, 31), false))
                        }
                        if (s == '#') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 21, Random.nextInt(10, 11), false))
                        }

                        // '!' is the only symbol for type 11.
                        if (s == '!') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 11, 0, false))
                        }
                        // Type 14: 'T' passes 0 and false, while 'q', 'e' and 'r' draw from the
                        // three random ranges without the flag.
                        if (s == 'T') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 14, 0, false))
                        }
                        if (s == 'q') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 14, Random.nextInt(5, 15)))
                        }
                        if (s == 'e') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 14, Random.nextInt(15, 25)))
                        }
                        if (s == 'r') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 14, Random.nextInt(25, 35)))
                        }

                        // Type 15: 'N' passes 0 and false, while 'u', 'i' and 'o' draw from the
                        // three random ranges without the flag.
                        if (s == 'N') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 15, 0, false))
                        }
                        if (s == 'u') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 15, Random.nextInt(5, 15)))
                        }
                        if (s == 'i') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 15, Random.nextInt(15, 25)))
                        }
                        if (s == 'o') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 15, Random.nextInt(25, 35)))
                        }

                        // Type 16 with fixed values: '¹' 0, '²' 10, '³' 20, '¼' 30 and '½' 40.
                        if (s == '¹') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, 0, false))
                        }
                        if (s == '²') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, Random.nextInt(10, 11), false))
                        }
                        if (s == '³') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, Random.nextInt(20, 21), false))
                        }
                        if (s == '¼') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, Random.nextInt(30, 31), false))
                        }
                        if (s == '½') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, Random.nextInt(40, 41), false))
                        }

                        // Type 17 uses the trailing argument to tell its variants apart: 'm' 0,
                        // '_' 1 and ':' 2.
                        if (s == 'm') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 17, 0, false, 0))
                        }

                        if (s == '_') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 17, 0, false, 1))
                        }

                        // The symbol checks are separate ifs, not a when. A character matched by
                        // two branches creates one invader per branch. ':' is also handled by the
                        // type 13 branch above, so each ':' cell adds two invaders: type 13 with
                        // 30 and type 17 with variant 2. Changing the chain to a when or else-if
                        // would drop one of them.
                        if (s == ':') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 17, 0, false, 2))
                        }

                        // 'w' creates an invader only while isTraining. In any other map the
                        // character produces nothing.
                        if (s == 'w' && isTraining) {

                            val invader = Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 23, 0, false)

                            // weaponIndex counts only 'w' cells, across all rows in row-major order. In
                            // training step 3 the four 'w' cells get, in order: TurboLaser 30
                            // shots (row 13, column 26), Plasma 20 (row 13, column 48),
                            // FullMetalJacket 50 (row 24, column 29) and Shotgun 50 (row 24,
                            // column 66). A fifth 'w' matches none of these branches and is added
                            // without extraWeaponTyp or extraWeaponShots set here.
                            if (weaponIndex == 0) {
                                invader.extraWeaponTyp = Bullet.typTurboLaser
                                invader.extraWeaponShots = 30
                            } else if (weaponIndex == 1) {
                                invader.extraWeaponTyp = Bullet.typPlasma
                                invader.extraWeaponShots = 20
                            } else if (weaponIndex == 2) {
                                invader.extraWeaponTyp = Bullet.typFullMetalJacket
                                invader.extraWeaponShots = 50
                            } else if (weaponIndex == 3) {
                                invader.extraWeaponTyp = Bullet.typShotgun
                                invader.extraWeaponShots = 50
                            }

                            invaders.add(invader)
                            // Incremented after the invader is added, so the first 'w' sees 0.
                            weaponIndex++
                        }

                    } // end not - space

                    actColumn++
                }
            }
            // Runs after every object of the map exists, with TRAINING or NEW_LEVEL depending on
            // isTraining.
            if (isTraining) resetGameVars(GameState.TRAINING)
            else resetGameVars(GameState.NEW_LEVEL) // Initialise
            // Nutzerstatistik senden
            if (levelNumber > 0) {


                // This block sits inside the levelNumber > 0 check, so the intro (level 0) is
                // never reported. The mode strings match the level titles used above.
                var optionsModeStr = ""

                if (optionsMode == OPTION_ARENA_OF_DEATH) optionsModeStr = "Arena of Death"
                // The three OPTION_ values set different strings. If optionsMode held any other
                // value, the string would stay empty.
                if (optionsMode == OPTION_PLAYGROUND) optionsModeStr = "Playground"
                if (optionsMode == OPTION_MIX_MODE) optionsModeStr = "Mix Mode"

                // Decides whether this level is reported; it is turned off for training steps
                // after the first.
                var isInserStep = true

                if (isTraining) {
                    // Only the first training step is reported. Later steps still build their map
                    // but send nothing.
                    if (stepTraining > 0) {
                        isInserStep = false
                    }
                    // In training the report says Training, whatever optionsMode is.
                    optionsModeStr = "Training"
                }

                if (isInserStep) {
                    val controllerInsertLevel = getLevel()
                    // The controller is reported as touch unless a joystick is connected.
                    var myControllerStr = "touch"
                    if (isControllerJoystickConnected) {
                        myControllerStr = "joystick"
                    }

                    // Nothing is sent unless RobotronActivity.sendUserStats is true. Every built
                    // level above 0 with isInserStep true sends one record, including repeats of
                    // the same level.
                    if (RobotronActivity.sendUserStats) {
                        RobotronActivity.main.writeUserStatistics(
                            RobotronActivity.userID,
                            "robotron",
                            optionsModeStr,
                            controllerInsertLevel,
                            RobotronActivity.localeCountry,
                            myControllerStr,
                            "Robotron Reloaded 6.6".replace("Robotron Reloaded ", "")
                        )
                    }
                }
            }

        }


    }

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

    fun setLevelDifficulty() {
        LevelSettings.GlobalVariables.init()
    }

    private fun startExplosion(position: RectF, isCreatedByPlayer: Boolean = false) {
        val explosion = Invader(
            context, screenSize.x, screenSize.y, position.centerX(), position.centerY(),
            Invader.EXPLOSION, 0, false, 0
        )

        // Shifts the sprite by half its bitmap size so it centers on the center of position.
        explosion.position.left -= explosion.bitmap.width / 2
        explosion.position.right -= explosion.bitmap.width / 2
        explosion.position.top -= explosion.bitmap.height / 2
        explosion.position.bottom -= explosion.bitmap.height / 2
        explosion.isCreatedByPlayer = isCreatedByPlayer
        invaders.add(explosion)

        soundPlayer.playSound(SoundPlayer.explosion, VOLUME_VERY_LOUD)
        vibratePhone(300)
    }

    private fun startExplosionRed(position: RectF, isCreatedByPlayer: Boolean = false) {
        val explosion = Invader(
            context,
            screenSize.x, screenSize.y,
            position.centerX(), position.centerY(),
            Invader.EXPLOSION_RED, 0, false, 0
        )

        explosion.position.left -= explosion.bitmap.width / 2
        explosion.position.right -= explosion.bitmap.width / 2
        explosion.position.top -= explosion.bitmap.height / 2
        explosion.position.bottom -= explosion.bitmap.height / 2
        explosion.isCreatedByPlayer = isCreatedByPlayer
        invaders.add(explosion)

        soundPlayer.playSound(SoundPlayer.splash, VOLUME_VERY_LOUD)

        vibratePhone(300)
    }

    private fun startWarp(position: RectF) {
        val warp = Invader(
            context,
            screenSize.x,
            screenSize.y,
            position.centerX(),
            position.centerY(),
            Invader.WARP, 0, false, 0
        )

        warp.position.left -= warp.bitmap.width / 2
        warp.position.right -= warp.bitmap.width / 2
        warp.position.top -= warp.bitmap.height / 2
        warp.position.bottom -= warp.bitmap.height / 2

        // Warps go to the front of invaders, while the other effects are appended.
        invaders.add(0, warp)

        vibratePhone(300)

        // No special effect is started during the intro.
        if (!intro) startSpecialEffect(1)
    }

    private fun startAtom(position: RectF) {
        val atom = Invader(
            context, screenSize.x, screenSize.y, position.centerX(), position.centerY(),
            Invader.ATOM, 0, false, 0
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

        // And add some information text
        addInfoText(2000, "Extra Life", player.position.centerX(), player.position.centerY(), 50f)
    }

    // Pro Frame: Spieler und Invader bewegen, Kollisionen und Schüsse auswerten, Levelstatus und Training prüfen
    private fun update(fps: Long) {
        // Any exception thrown here is swallowed. The remaining steps of this frame are skipped,
        // and the next frame starts over from the top.
        try {
            if (fps == 0L) return  // Beenden von Update, falls Game angehalten wurde

            // While a level-up is running or a level preparation is pending, the whole frame is
            // skipped. Both timestamps must go back to 0 before play continues.
            if (levelUpStart > 0 || delayPrepareLevelTilTime > 0) return


            // Outside training, an empty invader list starts the next level. The rest of the frame
            // is skipped so nothing runs against the empty list.
            if ((invaders.size == 0) && !isTraining) {
                prepareLevel()
                return
            }


            // curTime is taken once per frame. Some steps below read the clock again and may store
            // a slightly later time.
            val curTime = System.currentTimeMillis()


            // ---------------------------------------------------
            // ---- Controller
            // ---------------------------------------------------
            if (intro && isControllerJoystickConnected) {
                // The controller list is polled on every frame during even-numbered seconds.
                if ((System.currentTimeMillis() / 1000).mod(2) == 0) {
                    getGameControllerIds()
                }
            }

            // ---------------------------------------------------
            // ---- Schuss
            // ---------------------------------------------------
            if (xVeloShoot == 0f && yVeloShoot == 0f) {
                // Shooting stops as soon as both shoot velocities are zero.
                currentShooting = false
            }
            if (currentShooting) {
                // Logic for Player shoot
                if (player.hitTimeMillis == 0L) {
                    for (b in playerBullets) {
                        var centerPlayer = player.position

                        if (isScrollview) {
                            // In scroll view the start point is shifted by the canvas offset so
                            // the bullet starts at the player's on-screen position.
                            centerPlayer = GlobalVariables.addOffsetVMap(player.position, offsetCanvasX, offsetCanvasY)
                        }

                        if (!b.isActive) {
                            // Standard bullets are 10 x 10. Shotgun and plasma bullets use their
                            // bitmap size and move their origin back by half of it, so the bitmap
                            // is centered on the player. Example: a 20 x 12 bitmap gives an offset
                            // of -10, -6.
                            var bWidth = 10f
                            var bHeight = 10f
                            var xLinksHoch = 0f
                            var yLinksHoch = 0f
                            if (currentExtraWeaponTyp == Bullet.typShotgun) {
                                bWidth = Invader.Typ.global_bitmap_schrot1!!.width.toFloat()
                                bHeight = Invader.Typ.global_bitmap_schrot1!!.height.toFloat()
                                xLinksHoch = -(bWidth / 2f)
                                yLinksHoch = -(bHeight / 2f)
                            }
                            if (currentExtraWeaponTyp == Bullet.typPlasma) {
                                bWidth = Invader.Typ.global_bitmap_plasma1!!.width.toFloat()
                                bHeight = Invader.Typ.global_bitmap_plasma1!!.height.toFloat()
                                xLinksHoch = -(bWidth / 2f)
                                yLinksHoch = -(bHeight / 2f)
                            }
                            if (currentExtraWeaponTyp == Bullet.typLaserStandard) {
                                restoreExtraWeapons()
                            }

                            if (b.shoot(centerPlayer.centerX() + xLinksHoch, centerPlayer.centerY() + yLinksHoch, xVeloShoot, yVeloShoot, currentExtraWeaponTyp, bWidth, bHeight)) {
                                shotSound()
                                // A count of 0 is never decremented, so the current weapon stays
                                // until it is changed elsewhere. Reaching 0 from a positive count
                                // switches back to the standard laser.
                                if (currentExtraWeaponShots > 0) {
                                    currentExtraWeaponShots -= 1
                                    if (currentExtraWeaponShots == 0) {
                                        currentExtraWeaponTyp = Bullet.typLaserStandard
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // ---------------------------------------------------
            // ---- Spieler aktualisieren
            // ----------------------------------------------------
            if (!player.isDead) {
                // A dead player is not moved, but bullets already in flight keep updating.
                player.update(fps, width)
            }
            for (b in playerBullets) {
                if (b.isActive) {
                    b.update(fps, width, height)
                }
            }

            // ----------------------------------------------------
            // ---- Prüfen, ob sich ein Character im Teleport befindet
            // ---------------------------------------------------
            if (!teleportingLock && teleportValue < teleportDoor) {  // Charakter in der Nähe des rechten Teleports?
                val difX = posRightTeleport.x.toDouble() - player.position.centerX()  // distance
                val difY = posRightTeleport.y.toDouble() - player.position.centerY()
                val distSrcDest = Math.sqrt((difX.pow(2.0) + difY.pow(2.0)))
                // The trigger is a Euclidean radius of stickRingWidth around the teleport point.
                // Example: a distance of dx 30, dy 40 is 50, so it teleports when stickRingWidth
                // is 50 or more.
                if (distSrcDest <= stickRingWidth) {
                    teleportingLock = true
                    teleportValue = teleportDoor
                    player.position.right = posLeftTeleport.x.toFloat()
                    player.position.left = posLeftTeleport.x.toFloat() - player.bitmap1.width / 2
                    player.position.top = posLeftTeleport.y.toFloat() - player.bitmap1.height / 2
                    addInfoText(2000, "Teleport", posLeftTeleport.x.toFloat(), posLeftTeleport.y.toFloat(), 40f, 1)
                    addInfoText(2000, "Teleport", posRightTeleport.x.toFloat(), posRightTeleport.y.toFloat(), 40f, 1)
                    soundPlayer.playSound(SoundPlayer.teleport, VOLUME_VERY_LOUD)
                    teleportingLock = false
                }
            }
            if (!teleportingLock && teleportValue < teleportDoor) {  // Charakter in der Nähe des linken Teleports?
                val difX = posLeftTeleport.x.toDouble() - player.position.centerX()  // distance
                val difY = posLeftTeleport.y.toDouble() - player.position.centerY()
                val distSrcDest = Math.sqrt((difX.pow(2.0) + difY.pow(2.0)))
                if (distSrcDest <= stickRingWidth) {
                    teleportingLock = true
                    teleportValue = teleportDoor
                    player.position.right = posRightTeleport.x.toFloat()
                    player.position.left = posRightTeleport.x.toFloat() - player.bitmap1.width / 2
                    player.position.top = posRightTeleport.y.toFloat() - player.bitmap1.height / 2
                    addInfoText(2000, "Teleport", posLeftTeleport.x.toFloat(), posLeftTeleport.y.toFloat(), 40f, 1)
                    addInfoText(2000, "Teleport", posRightTeleport.x.toFloat(), posRightTeleport.y.toFloat(), 40f, 1)
                    soundPlayer.playSound(SoundPlayer.teleport, VOLUME_LOUD)
                    teleportingLock = false
                }
            }

            // ---------------------------------------------------
            // ---- Intro: Moving
            // ---------------------------------------------------
            if (intro) {
                // In the intro a warp effect plays at most every 5000 ms and only on invaders
                // wider than 60 px. If the pick is too narrow, the timer is not reset and another
                // pick is made next frame.
                if (System.currentTimeMillis() > introLastTimeWarpEffect + 5000) {
                    val inv: Invader = invaders[Random.nextInt(invaders.size - 1)]
                    val p: RectF = inv.position
                    if (p.width() > 60) {
                        startWarp(p)
                        introLastTimeWarpEffect = System.currentTimeMillis()
                        playSoundCache(SoundPlayer.alien_born, VOLUME_VERY_LOUD)
                    }
                }
                // Zero speeds are bumped to 0.25 so the intro player keeps drifting. Within 5 px
                // of an edge the speed turns inward: randomly up to 0.5, or a fixed 0.5 at the
                // bottom.
                if (player.xMoving == 0f) {
                    player.xMoving = 0.25f
                }
                if (player.yMoving == 0f) {
                    player.yMoving = 0.25f
                }
                if (player.position.left <= 5) {
                    player.xMoving = rnd.nextDouble(0.0, 0.5).toFloat()
                }
                if (player.position.right >= width - 5) {
                    player.xMoving = rnd.nextDouble(-0.5, 0.0).toFloat()
                }
                if (player.position.top <= 5) {
                    player.yMoving = rnd.nextDouble(0.0, 0.5).toFloat()
                }
                if (player.position.bottom >= height - 5) {
                    player.yMoving = -0.50f
                }
            }

            // ----------------------------------------------------
            // ---- Zufälliger Schuss von irgendwem
            // ---------------------------------------------------
            // Robotron-Gruppe schießt nicht schneller als alle 250 ms
            if ((curTime - lastShotTime) > 250) {
                for ((number, iv) in invaders.withIndex()) {
                    if (!iv.isSleeping) {
                        if (!isTraining) {
                            if (iv.canShot()) {
                                if ((iv.typ == Invader.TANK) or (iv.typ == Invader.MOTOR)) {
                                    // Adding to invaders while iterating over it is only allowed
                                    // because the break below leaves the loop at once. So at most
                                    // one invader fires per 250 ms pass. Types 14 (tanks) and 16
                                    // pass an extra argument of 1 to their shot.
                                    invaders.add(Invader(context, screenSize.x, screenSize.y, iv.position.centerX(), iv.position.centerY(), Invader.SHOT, 0, false, Invader.SHOT_SUBTYP_STERN))
                                } else {
                                    invaders.add(Invader(context, screenSize.x, screenSize.y, iv.position.centerX(), iv.position.centerY(), Invader.SHOT, 0, false))
                                }
                                if (levelNumber == 0) {
                                    playSoundCache(SoundPlayer.shot1, VOLUME_MIDDLE)
                                } else {
                                    playSoundCache(SoundPlayer.shot1, VOLUME_VERY_LOUD)
                                }
                                break  // Schleife beenden nach dem eigenen Schuss
                            }
                        }
                        // Spawning needs the parent's center to be more than 100 px inside every
                        // screen edge. Example on a 1080 px wide screen: x must lie between 100
                        // and 980.
                        if ((iv.position.centerX() > 100) && (iv.position.centerX() < (screenSize.x - 100)) && (iv.position.centerY() > 100) && (iv.position.centerY() < (screenSize.y - 100)) && (curTime < getEndTimeReacivate())) {
                            val rndTypRobot = iv.canStartInvader()
                            // A negative result from canStartInvader means nothing is spawned.
                            // Nothing is spawned in training either.
                            if ((rndTypRobot >= 0) and !isTraining) {
                                // Same rule as for shots: the new invader is appended
                                // mid-iteration, so the break below must follow. At most one
                                // invader is spawned per pass.
                                invaders.add(Invader(context, screenSize.x, screenSize.y, iv.position.centerX(), iv.position.centerY(), rndTypRobot, 0, false, 99))
                                if (levelNumber > 0) {
                                    if ((rndTypRobot == Invader.UFO_BLUE)) {   // Ufo
                                        playSoundCache(SoundPlayer.siren, VOLUME_VERY_LOUD)
                                    } else {
                                        playSoundCache(SoundPlayer.alien_born, VOLUME_VERY_LOUD)
                                    }
                                    startWarp(iv.position)
                                }
                                break  // Schleife beenden, falls neuer Roboter erzeugt wurde
                            }
                        }
                    }

                    // Sleeping shots (typ 8) are removed here, at most one per pass. The break is
                    // required: removing from the list while the for-each iterator is still open
                    // would make the next iteration throw, and that exception would end the whole
                    // frame.
                    if (iv.typ == Invader.SHOT) {
                        if (iv.isSleeping) {
                            invaders.removeAt(number)
                            break // Schleife beenden
                        }
                    }
                }
                lastShotTime = System.currentTimeMillis()
            }

            // ----------------------------------------------------
            // ---- Kollision Robotron selbst überprüfen
            // ---------------------------------------------------
            if (System.currentTimeMillis() > lastCollisionTimeInvaderBarrier + msCollisionInvaderBarrierTimeDelay) {
                for (iv2 in invaders) {
                    // Only awake invaders that have moved are checked. Barriers, atoms, explosions
                    // and types 20 and 26 never get blocked.
                    if (!iv2.isSleeping && (iv2.typ != Invader.MAUER) && (iv2.typ != Invader.ATOM) &&
                            (iv2.typ != Invader.EXPLOSION) && (iv2.typ != Invader.EXPLOSION_RED) &&
                            (iv2.typ != Invader.SMOKE) &&
                            (iv2.hasMoved())) {

                        var boolCollisionFound = false

                        for (iv3 in invaders) {  // Gegnerroboter vs. Barrieren

                            if (iv3.isSleeping or (iv3.typ == Invader.SMOKE)) continue
                            // Explosions (typ 18) never act as obstacles, which is why the branch
                            // ends with continue. They kill any mover other than typ 1 inside the
                            // collision rect from getExplosionCollisionRect. Kills happen only
                            // when levelNumber > 0, and points are added only for explosions
                            // created by the player.
                            if ((iv3.typ == Invader.EXPLOSION) && (iv2.typ != Invader.GREEN_ROBOT)) {
                                val rectCheck = getExplosionCollisionRect(iv3.position, 4f)
                                if (RectF.intersects(iv2.position, rectCheck)) {
                                    if (levelNumber > 0) {
                                        iv2.onKilled(false)
                                    }
                                    playHitSound(false)
                                    if (iv3.isCreatedByPlayer) {
                                        score = score + iv2.pointsPerKill
                                        if (iv2.pointsPerKill > 20) {
                                            addInfoText(1000, "" + iv2.pointsPerKill, iv2.position.centerX(), iv2.position.centerY(), 40f, 1)
                                        }
                                    }
                                }
                                continue
                            }

                            // Past this point only barriers (typ 6) and atoms (typ 11) can block a
                            // mover.
                            if ((iv3.typ != Invader.MAUER) && (iv3.typ != Invader.ATOM)) continue

                            if (RectF.intersects(iv2.position, iv3.position)) {
                                // A shot hitting a barrier or atom is put to sleep and marked
                                // dead. It is then removed either by the sleeping-shot removal
                                // above or by the clean-up below.
                                if (iv2.typ == Invader.SHOT) {// In diesem Fall nur Schuss entfernen
                                    iv2.isSleeping = true
                                    iv2.isDead = true
                                } else {
                                    if (iv3.typ == Invader.MAUER) {
                                        boolCollisionFound = true
                                    } else {
                                        if (iv3.typ == Invader.ATOM) {
                                            if (iv2.typ != Invader.GREEN_ROBOT) {
                                                // nextInt(0, 5) yields 0..4. So 4 out of 5 contacts
                                                // with an atom only block the mover, and 1 in 5
                                                // tries to kill both.
                                                if (Random.nextInt(0, 5) <= 3) {
                                                    boolCollisionFound = true
                                                } else {  // nicht immer bremsen Bomben aus!
                                                    if (iv3.onKilled()) {
                                                        startExplosion(iv3.position)
                                                    }
                                                    if (iv2.onKilled()) {
                                                        score += iv2.pointsPerKill
                                                        playHitSound(false)
                                                    } else {
                                                        // A mover that survives onKilled still counts as
                                                        // blocked by the atom.
                                                        boolCollisionFound = true
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (iv3.typ == Invader.ATOM) {
                                        if (iv2.typ == Invader.GREEN_ROBOT) {
                                            // A typ 1 invader detonates an atom only when the
                                            // atom's birthdayInMillis exceeds 2000.
                                            if (iv3.getBirthdayInMillis() > 2000) {
                                                iv3.onKilled(false)
                                                startExplosion(iv3.position)
                                            }
                                        }
                                    }
                                    if (boolCollisionFound) break
                                }
                            }
                        }
                        // The collision flag is written only for invaders that are still awake.
                        // One put to sleep during this scan keeps its previous flag.
                        if (!iv2.isSleeping) {
                            iv2.setCollision(boolCollisionFound)
                        }
                    }
                }
                lastCollisionTimeInvaderBarrier = System.currentTimeMillis()
            }

            // ----------------------------------------------------
            // ---- Aktionen der Invader
            // ---------------------------------------------------
            // Hier nächste Sleeping-Invader prüfen
            for (iv4 in invaders) {
                if (!iv4.isSleeping) {
                    if ((iv4.typ != Invader.SMOKE) && (iv4.typ != Invader.MAUER) && (iv4.typ != Invader.EXPLOSION)) {
                        if (!isTraining) {  // Im Trainingsmodus agieren die Invader nicht
                            startAtomByKI(iv4)
                            startGhostArmeeByKI(iv4)
                        }

                        // Typ 27 (ghosts) steer toward their own ghostDestinationPosition. Every
                        // other type chases the player's center.
                        val intResUpdate: Int = if (iv4.typ == Invader.GHOST) {
                            iv4.update(fps, width, iv4.ghostDestinationPosition.centerX(), iv4.ghostDestinationPosition.centerY())
                        } else {
                            iv4.update(fps, width, player.position.centerX(), player.position.centerY())
                        }
                        // A result of 2 plays the bounce sound. A result of 1 plays the move sound
                        // at most once per second.
                        if (intResUpdate == 2) {
                            if (intro) {
                                playSoundCache(SoundPlayer.bounce, VOLUME_VERY_QUIET)
                            } else {
                                playSoundCache(SoundPlayer.bounce, VOLUME_MIDDLE)
                            }
                        }

                        if ((intResUpdate == 1) and (curTime > (lastMoveSound + 1000))) {
                            playSoundCache(SoundPlayer.move, VOLUME_MIDDLE)
                            lastMoveSound = curTime
                        }

                        if (!intro) {
                            // The hiss for typ 5 plays at most every 600 ms, and never during the
                            // intro.
                            if ((iv4.typ == Invader.SNAKE1) and (curTime > (lastSnakeSound + 600))) {
                                playSoundCache(SoundPlayer.zisch, VOLUME_MIDDLE, 1.0f)
                                lastSnakeSound = curTime
                            }
                        }
                    }
                    // Bei schlafenden Invadern
                } else {
                    // A sleeper wakes only before getEndTimeReacivate, after its reactivate2Life
                    // time has passed, and when it is more than 400 px from the player. It then
                    // waits 1000 ms before moving.
                    if (curTime < getEndTimeReacivate()) {
                        if ((iv4.reactivate2Life > 0) and (curTime > iv4.reactivate2Life)) {
                            // zur Reaktivierung muss Spielstein mehr als 400 Pixel vom Spieler entfernt sein
                            val distanceInPixel = GlobalVariables.getDistanceInPixel(iv4.position.centerX(), iv4.position.centerY(), player.position.centerX(), player.position.centerY())
                            if (distanceInPixel > 400f) {
                                iv4.reactivate2Life = 0
                                iv4.waitForMoveTil = 1000 + curTime
                                iv4.isSleeping = false
                                if (iv4.typ == Invader.UFO_BLUE) {   // Ufo
                                    playSoundCache(SoundPlayer.siren, VOLUME_VERY_LOUD)
                                } else {
                                    playSoundCache(SoundPlayer.alien_born, VOLUME_VERY_LOUD)
                                }
                                startWarp(iv4.position)
                            }
                        }
                    }
                }
            }


            // ----------------------------------------------------
            // ---- Extra Live ----
            // ---------------------------------------------------
            // Zusätzliches Leben hinzufügen, sobald entsprechende Punktzahl erreicht
            if (score >= scoreNextExtraLive) {
                scoreNextExtraLive += scoreExtraLive  // nächste Schwelle hinaufsetzen
                addExtraLife()
            }

            // ----------------------------------------------------
            // ---- Kollision Wand und Robotron (verhindernt Fest stecken an den Wänden)
            // ---------------------------------------------------
            if (System.currentTimeMillis() > lastPlayerMoveTime + msPlayerMoveTimeDelay) {
                // The side flags are cleared and recomputed only after the player has moved.
                // Standing still keeps the last collision state.
                if (player.hasMoved()) { // Wenn sich Character bewegt hat, dann Kollisionssperre aufheben

                    playerCollisionTop = false
                    playerCollisionBottom = false
                    playerCollisionLeft = false
                    playerCollisionRight = false

                    for (iv5 in invaders) {
                        if (iv5.typ == Invader.MAUER) {   // nur gegen Barrieren wird auf Kollision gecheckt
                            RectF.intersects(player.position, iv5.position)
                            if (player.position.centerY() > iv5.position.centerY()) { // Oben
                                // Each probe is a 5 px strip outside one edge of the player, inset
                                // 5 px from the corners. This way touching a wall on one side does
                                // not also register on the neighbouring side.
                                if (RectF.intersects(RectF(player.position.left + 5, player.position.top - 5, player.position.right - 5, player.position.top), iv5.position)) {
                                    player.yMoving = 0f
                                    playerCollisionTop = true
                                    // playerCollisionTime holds the moment until which the
                                    // collision lock lasts: now plus playerCollisionLockMillis.
                                    playerCollisionTime = System.currentTimeMillis() + playerCollisionLockMillis
                                }
                            }

                            // Unten
                            if (player.position.centerY() < iv5.position.centerY()) { // Unten
                                if (RectF.intersects(RectF(player.position.left + 5, player.position.bottom, player.position.right - 5, player.position.bottom + 5), iv5.position)) {
                                    player.yMoving = 0f
                                    playerCollisionBottom = true
                                    playerCollisionTime = System.currentTimeMillis() + playerCollisionLockMillis
                                }
                            }

                            // Rechts
                            if (player.position.centerX() < iv5.position.centerX()) { // Rechts
                                if (RectF.intersects(RectF(player.position.right, player.position.top + 5, player.position.right + 5, player.position.bottom - 5), iv5.position)) {
                                    player.xMoving = 0f
                                    playerCollisionRight = true
                                    playerCollisionTime = System.currentTimeMillis() + playerCollisionLockMillis
                                }
                            }

                            // Links
                            if (player.position.centerX() > iv5.position.centerX()) { // Links
                                if (RectF.intersects(RectF(player.position.left - 5, player.position.top + 5, player.position.left, player.position.bottom - 5), iv5.position)) {
                                    player.xMoving = 0f
                                    playerCollisionLeft = true
                                    playerCollisionTime = System.currentTimeMillis() + playerCollisionLockMillis
                                }
                            }
                        }
                    }
                }
                lastPlayerMoveTime = System.currentTimeMillis()
            }

            // ----------------------------------------------------
            // ---- Kollision Invader und Robotron (und bonus Mädel sammeln)
            // ---------------------------------------------------
            // im Intro nicht berücksichtigen
            if ((timeGameOver == 0L) and (System.currentTimeMillis() > playerIsSafeTil)) {
                for (b in invaders) {
                    if ((b.typ != Invader.SMOKE) && (b.typ != Invader.WARP) && (b.typ != Invader.EXPLOSION_RED)) {

                        if (!b.isSleeping && !player.isDead) {
                            if (!intro) {
                                if (RectF.intersects(player.position, b.position)) {
                                    if (b.typ == Invader.GIRL1) {
                                        b.onGirlContact()
                                        addInfoText(2000, b.bonusPoints.toString(), b.position.centerX(), b.position.centerY(), 25f)
                                        playSoundCache(SoundPlayer.girl_bonus, VOLUME_VERY_LOUD)
                                        score += b.bonusPoints
                                    } else {
                                        if (b.typ == Invader.WEAPONBOX) {
                                            var strBoxText = ""
                                            b.onGirlContact()
                                            weaponBoxLastCheckStartTime = curTime
                                            saveAndSetExtraWeapons(b.extraWeaponTyp, b.extraWeaponShots)
                                            if (b.extraWeaponTyp == Bullet.typShotgun) {
                                                strBoxText = context.getString(R.string.weapon1name) + " " + b.extraWeaponShots + " " + context.getString(R.string.schuss)
                                            } else if (b.extraWeaponTyp == Bullet.typTurboLaser) {
                                                strBoxText = context.getString(R.string.weapon2name) + " " + b.extraWeaponShots + " " + context.getString(R.string.schuss)
                                            } else if (b.extraWeaponTyp == Bullet.typPlasma) {
                                                strBoxText = context.getString(R.string.weapon3name) + " " + b.extraWeaponShots + " " + context.getString(R.string.schuss)
                                            } else if (b.extraWeaponTyp == Bullet.typFullMetalJacket) {
                                                strBoxText = context.getString(R.string.weapon4name) + " " + b.extraWeaponShots + " " + context.getString(R.string.schuss)
                                            } else if (b.extraWeaponTyp == Bullet.typExtraLife) {
                                                addExtraLife()
                                                // An extra-life box skips the weapon text, the
                                                // reload sound and its bonus points.
                                                continue
                                            }
                                            addInfoText(2500, strBoxText, b.position.centerX(), b.position.centerY(), 50f)
                                            playSoundCache(SoundPlayer.gun_reload, VOLUME_VERY_LOUD)
                                            score += b.bonusPoints
                                        } else {
                                            // Während des Teleports wird die Kollision ignoriert
                                            if (!teleportingLock) {

                                                // ab sofort ist Charakter tot
                                                if (b.typ != Invader.MAUER) { // Barrier bei dieser Funktion nicht berücksichten
                                                    var boolPlayerIsDead = false

                                                    // An explosion kills only inside its collision rect.
                                                    // Every other type kills on any overlap. Lives are
                                                    // not reduced in training.
                                                    if (b.typ == Invader.EXPLOSION) { // Explosion nur im Kollisionsbereich tödlich
                                                        val rectCheck = getExplosionCollisionRect(b.position, 4f)
                                                        boolPlayerIsDead = RectF.intersects(player.position, rectCheck)
                                                    } else {
                                                        boolPlayerIsDead = true
                                                    }
                                                    if (boolPlayerIsDead) {
                                                        player.onKilled()
                                                        if (!isTraining) {
                                                            lives--
                                                        }
                                                        playSoundCache(SoundPlayer.dead, VOLUME_LOUD)
                                                        vibratePhone(500)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // ----------------------------------------------------
            // ---- Kollision Schuss und Gegner
            // ---------------------------------------------------
            // Kollision alle 20 ms testen
            if (curTime - lastHitTestTime > 20) {
                for (s in playerBullets) {
                    if (s.isActive) {
                        for (iv6 in invaders) {
                            if (!iv6.isSleeping) {
                                if ((iv6.typ != Invader.SMOKE) && (iv6.typ != Invader.EXPLOSION_RED)) {

                                    var invaderPosition = iv6.position
                                    if (isScrollview) {
                                        // Invaderposition um die Verschiebung der Karte korrigieren
                                        invaderPosition = GlobalVariables.addOffsetVMap(iv6.position, offsetCanvasX, offsetCanvasY)
                                    }

                                    // Girls, weapon boxes, typ 1 and barriers absorb the bullet
                                    // without dying. Explosions (18) and typ 19 let it pass
                                    // untouched.
                                    if (RectF.intersects(s.position, invaderPosition)) {
                                        if (iv6.typ == Invader.GIRL1) {
                                            s.isActive = false
                                        } else if (iv6.typ == Invader.WEAPONBOX) {
                                            s.isActive = false
                                        } else if (iv6.typ == Invader.GREEN_ROBOT) {
                                            s.isActive = false
                                            playSoundCache(SoundPlayer.metal, VOLUME_MIDDLE, 1.1f)
                                            // Plasma does not kill typ 1 but stops it from moving
                                            // for 5000 ms.
                                            if (s.weaponTyp == Bullet.typPlasma) iv6.waitMoving(5000)
                                        } else if (iv6.typ == Invader.MAUER) {
                                            s.isActive = false
                                        } else if ((iv6.typ == Invader.EXPLOSION) || (iv6.typ == Invader.WARP)) {
                                        } else {
                                            if (!s.propPenetratingAmmunition) { // Durchbohrend Munition stoppt nicht die Kugel
                                                s.isActive = false
                                            }

                                            // The shotgun hands 3 instead of 1 to onKilled. Plasma
                                            // and full metal jacket kill without the normal
                                            // explosion. Full metal jacket shows a red explosion
                                            // instead and adds no splitter tiles.
                                            var weaponDamage = 1
                                            var withExplosion = true
                                            var boolDead = false
                                            if (s.weaponTyp == Bullet.typShotgun) {
                                                weaponDamage = 3
                                            } else if (s.weaponTyp == Bullet.typPlasma) {
                                                withExplosion = false
                                            } else if (s.weaponTyp == Bullet.typFullMetalJacket) {
                                                withExplosion = false
                                            }

                                            if (iv6.onKilled(withExplosion, true, weaponDamage)) {
                                                if (s.weaponTyp != Bullet.typFullMetalJacket) { // Nicht beim Vollmantelgeschoss
                                                    splitterEffect.addTiles(iv6)
                                                }
                                                boolDead = true


                                                // Nicht im Training
                                                if (!isTraining) {
                                                    if (iv6.typ == Invader.BRAIN) {  //Nabelkollision
                                                        playSoundCache(SoundPlayer.heuler, VOLUME_LOUD, 1f)
                                                        var startX = iv6.position.centerX()
                                                        var startY = iv6.position.centerY()
                                                        if ((startX < 0) or (startX > width)) startX = iv6.position.centerX()
                                                        if ((startY < 0) or (startY > height)) startY = iv6.position.centerY()
                                                        val offset = 15
                                                        // The range -15..15 in steps of 3 gives 11 values.
                                                        // Each killed typ 21 therefore spawns 11 typ 22
                                                        // invaders, each with its screen size shifted by i
                                                        // and with subTyp + 1.
                                                        for (i in -offset..offset step 3) {
                                                            invaders.add(Invader(context, screenSize.x + i, screenSize.y + i, startX, startY, Invader.SNAKE4, 0, false, iv6.subTyp + 1))
                                                        }
                                                    } else if ((iv6.typ == Invader.MINION) && (iv6.subTyp < 2)) {
                                                        playSoundCache(SoundPlayer.plop, VOLUME_VERY_LOUD, 1f)
                                                        var intMinCubes = 0
                                                        var intMaxCubes = 0
                                                        if (getLevel() <= 3) {
                                                            intMinCubes = 1
                                                            intMaxCubes = 2
                                                        } else if (getLevel() <= 5) {
                                                            intMinCubes = 2
                                                            intMaxCubes = 2
                                                        } else {
                                                            if (getLevel() <= 7) {
                                                                intMinCubes = 3
                                                                intMaxCubes = 2
                                                            } else {
                                                                if (getLevel() <= 15) {
                                                                    intMinCubes = 3
                                                                    intMaxCubes = 3
                                                                } else {
                                                                    if (getLevel() <= 23) {
                                                                        intMinCubes = 3
                                                                        intMaxCubes = 4
                                                                    } else {
                                                                        intMinCubes = 4
                                                                        intMaxCubes = 4
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // subTyp 0 ends up using the table's min value and
                                                        // subTyp 1 the table's max value. The loop below is
                                                        // inclusive, so it spawns value + 1 cubes. Example
                                                        // at level 10: one subTyp 0 cube gives 4 subTyp 1
                                                        // cubes, and each of those gives 4 subTyp 2 cubes.
                                                        if (iv6.subTyp != 0) intMinCubes = 0
                                                        if (iv6.subTyp != 1) intMaxCubes = intMinCubes

                                                        if (intMaxCubes >= 0) {
                                                            for (i in 0..intMaxCubes) {

                                                                // neue Würfelchen
                                                                val verschiebungX = Random.nextInt(-50, 50)
                                                                val verschiebungY = Random.nextInt(-50, 50)

                                                                var startX = iv6.position.centerX() + verschiebungX
                                                                var startY = iv6.position.centerY() + verschiebungY
                                                                // sicherstellen, dass Startpunkt der Würfelchen erlaubt ist
                                                                if ((startX < 0) or (startX > width)) startX = iv6.position.centerX()
                                                                if ((startY < 0) or (startY > height)) startY = iv6.position.centerY()
                                                                invaders.add(Invader(context, screenSize.x, screenSize.y, startX, startY, Invader.MINION, 0, false, iv6.subTyp + 1))
                                                            }

                                                        }
                                                    }
                                                }

                                                if (iv6.typ == Invader.ATOM) {  // Bombe löst eine Explosion aus
                                                    startExplosion(iv6.position, true)
                                                }

                                                if (s.weaponTyp == Bullet.typFullMetalJacket) {
                                                    iv6.hitTimeMillis = 0L
                                                    startExplosionRed(iv6.position, true)
                                                }

                                                score = score + iv6.pointsPerKill
                                                if (iv6.pointsPerKill > 20) addInfoText(1000, "" + iv6.pointsPerKill, iv6.position.centerX(), iv6.position.centerY(), 40f, 1)

                                            }   // end onKilled

                                            // Killing a super invader plays a bonus sound instead
                                            // of the hit sound. Otherwise the phone vibrates 100
                                            // ms on a kill and 50 ms on a non-lethal hit.
                                            if (boolDead && iv6.isSuperInvader()) {
                                                playRandomBonusSound()
                                                vibratePhone(100)
                                            } else {
                                                playHitSound(boolDead)
                                                if (boolDead && iv6.typ == Invader.MINION && iv6.subTyp == 2) {
                                                    playSoundCache(SoundPlayer.bird_cry, VOLUME_LOUD, 1f)
                                                }
                                                if (boolDead) {
                                                    vibratePhone(100)
                                                } else {
                                                    vibratePhone(50)
                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }
                    lastHitTestTime = curTime
                }
            }


            // ----------------------------------------------------
            // ---- Splitter (Partikel, bei Robotertreffer) aktualisieren
            // ---------------------------------------------------
            var rectLeft = 0f
            // rectLeft and rectRight bound x (0..width), and rectTop and rectBottom bound y
            // (0..height). In scroll view only the x bounds are replaced by the frame rectangle.
            var rectRight = width.toFloat()
            val rectTop = 0f
            val rectBottom = height.toFloat()

            if (isScrollview) {
                rectLeft = rectRahmenScrollview.left
                rectRight = rectRahmenScrollview.right
            }

            for (k in splitterEffect.lstTiles.indices.reversed()) { // muss rückwärts damit das Element gelöscht werden kann
                val st = splitterEffect.lstTiles[k]
                if (st.getSplitterRect(1).centerX() < rectLeft || st.getSplitterRect(1).centerX() > rectRight) {
                    st.setInactive()
                }
                if (st.getSplitterRect(1).centerY() < rectTop || st.getSplitterRect(1).centerY() > rectBottom) {
                    st.setInactive()
                }
                if (!st.isActive()) {  // Wenn deavtiv geworden, dann aus Liste entfernen
                    splitterEffect.lstTiles.removeAt(k)
                }


            }

            // ----------------------------------------------------
            // ---- Alle tot?
            // ---------------------------------------------------
            // (alle 250 ms)
            if (curTime - lastCheckAllDeadTime > 250) {
                var boolAllDead = true
                var intSuperspeedRunners = 0
                var intRedRobots = 0
                var intGirls = 0
                var intGhosts = 0
                var intWarRobots = 0
                var intTanks = 0
                var intUfos = 0
                var intAtoms = 0
                var intSnakes2 = 0
                var intSnakes3 = 0
                var intShots = 0
                var intWeaponBoxes = 0
                var intEnemies = 0

                for (b in invaders) {
                    if (!b.isSleeping) {
                        if (b.heavySpeed) intSuperspeedRunners += 1
                        if (b.typ == Invader.RED_ROBOT) intRedRobots += 1
                        if (b.typ == Invader.GIRL1) intGirls += 1
                        if (b.typ == Invader.GHOST) intGhosts += 1
                        if (b.typ == Invader.WAR_ROBOT) intWarRobots += 1
                        if (b.typ == Invader.TANK) intTanks += 1
                        if (b.typ == Invader.UFO_BLUE) intUfos += 1
                        if (b.typ == Invader.ATOM) intAtoms += 1
                        if (b.typ == Invader.SNAKE2) intSnakes2 += 1
                        if (b.typ == Invader.SNAKE3) intSnakes3 += 1
                        if (b.typ == Invader.SHOT) intShots += 1
                        if (b.typ == Invader.WEAPONBOX) intWeaponBoxes += 1
                        // These types never count as enemies: 2, 23, 1, 6, 11, 8, 18, 19, 20 and
                        // 26. Sleeping invaders are skipped as well, so invaders waiting for
                        // reactivation do not hold back the level end.
                        if (!((b.typ == Invader.GIRL1) or
                                        (b.typ == Invader.WEAPONBOX) or
                                        (b.typ == Invader.GREEN_ROBOT) or
                                        (b.typ == Invader.MAUER) or
                                        (b.typ == Invader.ATOM) or
                                        (b.typ == Invader.SHOT) or
                                        (b.typ == Invader.EXPLOSION) or
                                        (b.typ == Invader.WARP) or
                                        (b.typ == Invader.SMOKE) or
                                        (b.typ == Invader.EXPLOSION_RED))) {
                            boolAllDead = false
                            intEnemies += 1  // zusammenzählen
                        }
                    }
                }
                // The tallies are refreshed only every 250 ms. Until the next check, the training
                // steps and the heavy-speed check below read values up to 250 ms old.
                countAtoms = intAtoms
                countEnemies = intEnemies
                countGhosts = intGhosts
                countRedRobots = intRedRobots
                countSnakes2 = intSnakes2
                countSnakes3 = intSnakes3
                countGirls = intGirls
                countShots = intShots
                countHeavySpeedRunners = intSuperspeedRunners
                countTanks = intTanks
                countUfos = intUfos
                countWarRobots = intWarRobots
                countWeaponBoxes = intWeaponBoxes
                // ----------------------------------------------------
                // ---- Wenn alle Roboter tot/weg sind, nächstes Level aktivieren
                // ---------------------------------------------------
                if ((!isTraining) and (boolAllDead) and (levelUpStart == 0L)) {
                    levelUpStart = System.currentTimeMillis()
                    // Nächsten Level auswählen
                    if (levelNumber < maxLevel) {
                        levelNumber++
                    } else {      // LevelNumber ist größer/gleich maxLevel
                        levelWave++
                        levelNumber = 1
                    }

                    soundPlayer.playSound(SoundPlayer.levelUp, VOLUME_LOUD)
                }


                // ----------------------------------------------------
                // ---- Loose if life is negative
                // ---------------------------------------------------
                if ((!isTraining) and (!paused) and (lives <= -1)) {
                    saveHighscores()
                    paused = true
                }
                lastCheckAllDeadTime = curTime
            }

            // ----------------------------------------------------
            // ---- Setzen, ob ein Invader nun schneller ist als normal
            // ---------------------------------------------------
            // manchmal wird die Laufgeschwindigkeit eines Roboters verschnellert
            if ((curTime - lastSetHeavySpeedTime) > 500) {
                if (countHeavySpeedRunners < LevelSettings.GlobalVariables.heavySpeedRunners) {
                    var ivX: Invader? = getInvader(Invader.RED_ROBOT)
                    if (ivX == null) {
                        ivX = getInvader(Invader.WAR_ROBOT)
                    }
                    if (ivX == null) {
                        ivX = getInvader(Invader.SPIDER)
                    }
                    if (ivX == null) {
                        ivX = getInvader(Invader.MOTOR)
                    }

                    if (ivX != null) {
                        ivX.heavySpeed = true
                    }
                }
                lastSetHeavySpeedTime = curTime
            }

            if (!isTraining) {
                startWeaponBoxByKi()
                doGhostArmeeActions()
            }

            // ----------------------------------------------------
            // ---- Trainingsanteilung
            // --- Prüfen, ob alle Aufgaben gelöst und animieren
            // ---------------------------------------------------
            if (isTraining && (delayPrepareLevelTilTime == 0L) and (curTime > timeLevelStart)) {
                val b = Rect()

                // The text is measured at 130, the same size passed to addInfoText, so it can be
                // centered. Example: width 1080 and text width 400 give x 340.
                paintLevel.textSize = 130f

                when (stepTraining) {

                    0 -> if (countGirls == 0) {
                        Log.d("training", "3 girls killed")
                        resetGameVars(GameState.TRAINING)
                        delayPrepareLevelTilTime = curTime + 2000L
                        val strText = context.getString(R.string.gut_gemacht)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        val yCoord = (height / 1.5f) - (b.height() / 2)
                        addInfoText(2000, strText, (width / 2f) - (b.width() / 2), yCoord, 130f, 15, "paintLevel")
                    }
                    1 -> if (countGirls == 0) {
                        Log.d("training", "transponder")
                        resetGameVars(GameState.TRAINING)
                        delayPrepareLevelTilTime = curTime + 2000L
                        val strText = context.getString(R.string.ok)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        val yCoord = (height / 1.5f) - (b.height() / 2)
                        addInfoText(2000, strText, (width / 2f) - (b.width() / 2), yCoord, 130f, 15, "paintLevel")
                    }
                    2 -> if (countEnemies == 0) {
                        Log.d("training", "a few robots killed")
                        resetGameVars(GameState.TRAINING)
                        delayPrepareLevelTilTime = curTime + 2000L
                        val strText = context.getString(R.string.sehr_gut)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        val yCoord = (height / 1.5f) - (b.height() / 2)
                        addInfoText(2000, strText, (width / 2f) - (b.width() / 2), yCoord, 130f, 15, "paintLevel")
                    }
                    3 -> if (countEnemies == 0) {
                        Log.d("training", "weaponboxes")
                        resetGameVars(GameState.TRAINING)
                        delayPrepareLevelTilTime = curTime + 2000L
                        val strText = context.getString(R.string.perfekt)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        val yCoord = (height / 1.5f) - (b.height() / 2)
                        addInfoText(2000, strText, (width / 2f) - (b.width() / 2), yCoord, 130f, 15, "paintLevel")
                    }
                    4 -> {
                        Log.d("training", "Gratulation")
                        resetGameVars(GameState.TRAINING_ENDING)
                        delayPrepareLevelTilTime = curTime + 5000L
                        var strText = context.getString(R.string.gratulation)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        var yCoord = (height / 2.0f) - (b.height() / 2)
                        val xCoord = (width / 2.0f) - (b.width() / 2)
                        addInfoText(5000, strText, xCoord, yCoord, 130f, 15, "paintLevel")
                        strText = context.getString(R.string.training_beendet)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        // Each further line sits 1.5 times its own height below the previous one.
                        // All lines reuse the x taken from the first text.
                        yCoord += b.height() * 1.5f
                        addInfoText(5000, strText, xCoord, yCoord, 130f - 20, 15, "paintLevel")

                        strText = context.getString(R.string.jetzt_kannst_du_das_spiel_starten)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        yCoord += b.height() * 1.5f
                        addInfoText(5000, strText, xCoord, yCoord, 130f - 20, 15, "paintLevel")

                    }
                }
            }

            // ----------------------------------------------------
            // ---- Aufräumen: Alle inaktiven Objekte löschen
            // ---------------------------------------------------
            // alle 500 ms

            if (curTime - lastCleanUpTime > 500) {
                // Iterating backwards keeps removeAt from shifting entries not yet visited. Dead
                // invaders that allow reactivation stay in the list so they can come back through
                // reactivate2Life.
                for (k in invaders.indices.reversed()) {
                    val ivX = invaders[k]

                    if (ivX.isDead) {
                        if (!ivX.allowReactivate) {
                            invaders.removeAt(k)
                            continue
                        }
                    }
                }
                lastCleanUpTime = System.currentTimeMillis()
            }
        } catch (e: Exception) {
            // Fehler ignoriert
        }
    }

    private fun doGhostArmeeActions() {
        val currentTime = System.currentTimeMillis()
        val maxWaitDifferenceTimeInMS = 2000
        // Runs at most once every 2000 ms.
        if(currentTime < lastArmeeActionTime + maxWaitDifferenceTimeInMS)
            return
        lastArmeeActionTime = currentTime
        updateArmeeDaddyPositions()
        canAddGhostToArmee()
    }

    private fun canAddGhostToArmee() {
        val currentTime = System.currentTimeMillis()
        // Children are added only within 50 s of the level start, except in debug mode at levels 0
        // and 1.
        if (debugMode == 0 || getLevel() > 1) {
            if (currentTime > getEndTimeReacivate())
                return
        }
        val teamsWithGhostAndTheirMember = invaders
            .filter { it.typ == Invader.GHOST && !it.isSleeping }
            .groupBy { it.ghostGroupID }
        teamsWithGhostAndTheirMember.forEach {
            // Groups grow by at most one ghost per call, up to 10 awake members.
            if (it.value.size < 10) {
                // The member with the lowest ghostNumber leads; the child spawns at its position.
                val younguest = it.value.minByOrNull { grp -> grp.ghostNumber }
                younguest?.let { ghost ->
                    createGhost(
                        false,
                        Point(width, height),
                        ghost.position.left,
                        ghost.position.top,
                        younguest
                    )
                }
            }
        }

    }

    private fun createGhost(isParent: Boolean, screenSize: Point, xPos: Float, yPos: Float, parent: Invader?){
        val newGhost = Invader(
            context,
            screenSize.x,
            screenSize.y,
            xPos,
            yPos,
            Invader.GHOST,
            0,
            false
        )
        newGhost.ghostNumber = RobotronActivity.uniqueNumber
        // New ghosts stand still for 1000 ms before moving.
        newGhost.waitMoving(1000)
        // A parent opens a new group and chases the player; a child joins the parent's group and
        // follows it.
        if (isParent) {//The father
            newGhost.ghostGroupID = RobotronActivity.uniqueNumber
            newGhost.ghostDestinationPosition = player.position
        } else if (parent != null) {
            newGhost.ghostGroupID = parent.ghostGroupID//same team
            newGhost.ghostDestinationPosition = parent.position
        }
        invaders.add(newGhost)
    }

    private fun updateArmeeDaddyPositions() {
        //every team must know the daddy position
        val teams = invaders.filter { it.typ == Invader.GHOST }.groupBy { it.ghostGroupID }
        teams.forEach {team->
            val parents = team.value.minByOrNull { it.ghostNumber }
            parents?.let { it.ghostDestinationPosition = player.position }
            if (team.value.size > 1) {
                val childs = invaders
                    .filter { it.typ == Invader.GHOST && it.ghostGroupID == parents?.ghostGroupID }
                childs.forEach { child->
                    if (parents==null || child.ghostNumber != parents.ghostNumber)//prevent the parent
                        child.ghostDestinationPosition = parents!!.position
                }
            }
        }
    }

    fun saveAndSetExtraWeapons(weaponTyp: Int, shots: Int) {
        //do not save the standard shot or extra life
        // The standard laser and extra life never replace the stored extra weapon.
        if(weaponTyp==Bullet.typLaserStandard || weaponTyp==Bullet.typExtraLife){
            //do nothing
        }else{
            playSoundCache(SoundPlayer.gun_reload, VOLUME_VERY_LOUD, 1f)
            // Picking up the same weapon adds shots. A different weapon pushes the current one
            // onto lstWeapons, even when it has no shots, and takes over.
            if(weaponTyp == currentExtraWeaponTyp){
                currentExtraWeaponShots += shots
            }else{
                lstWeapons.add(WeaponBuffer(currentExtraWeaponTyp, currentExtraWeaponShots))
                currentExtraWeaponShots = shots
                currentExtraWeaponTyp = weaponTyp
            }
        }
    }

    /**
     * Pops the most recently stacked weapon; with an empty stack, nothing changes.
     */
    fun restoreExtraWeapons() {
        if(lstWeapons.size>0){
            playSoundCache(SoundPlayer.gun_reload, VOLUME_VERY_LOUD, 1f)
            val lastWeapon = lstWeapons.last()
            currentExtraWeaponTyp = lastWeapon.weaponTyp
            currentExtraWeaponShots = lastWeapon.shots
            lstWeapons.remove(lastWeapon)
        }
    }

    /**
     * create a slightly smaller explosionRect
     */
    fun getExplosionCollisionRect(explosionRect: RectF, divisor: Float): RectF{
        // Works on a copy, so explosionRect is untouched. Each side moves in by size/divisor.
        // Example: width 100 and divisor 4 removes 25 per side, leaving 50. A divisor of 2 leaves
        // zero width.
        val retVal = RectF(explosionRect)
        val xReduce = retVal.width()/divisor
        val yReduce = retVal.height()/divisor
        retVal.left = retVal.left + xReduce
        retVal.right = retVal.right - xReduce
        retVal.top = retVal.top + yReduce
        retVal.bottom = retVal.bottom - yReduce
        return retVal
    }

    /**
     * Returns the first awake invader of this type that is not at heavy speed and is farther from
     * the player than heavySpeedMaxDistance; otherwise null.
     */
    fun getInvader(typ: Int): Invader? {
        invaders.forEach { invader ->
            if (!invader.isSleeping && invader.typ == typ) {
                if (!invader.heavySpeed) {//only if not heavy speed
                    if (GlobalVariables.getDistanceInPixel(
                            invader.position.centerX(),
                            invader.position.centerY(),
                            player.position.centerX(),
                            player.position.centerY()
                        ) > LevelSettings.GlobalVariables.heavySpeedMaxDistance
                    ) {
                        return invader
                    }
                }
            }
        }
        return null
    }

    fun startAtomByKI(invader: Invader) {
        val current = System.currentTimeMillis()
        if(invader.typ != Invader.GREEN_ROBOT)return
        // This timestamp is shared with ghost armies, so any two atom or ghost-army starts are at
        // least 2 s apart.
        if(current < lastCreateTimeOfAGhostOrAtomOrWeaponBox + 2000)return
        if(current < lastCheckStartAtom + 1000)return
        // Set before the random roll, so a failed roll retries after 1 s.
        lastCheckStartAtom = System.currentTimeMillis()
        val maxValueRandom = 4
        // Yields 1 to 3, so each check has a one-in-three chance.
        val atomStartValue = rnd.nextInt(1, maxValueRandom)
        if (atomStartValue != 1) return
        val delayStartAtomAferLevelStart = 10000
        if(current < timeLevelStart + delayStartAtomAferLevelStart)
            return
        val maxAtoms = 4
        // countAtoms must be 3 or less to start another, so at most four atoms.
        if(countAtoms > maxAtoms-1) return
        startAtom(invader.position)
        lastCreateTimeOfAGhostOrAtomOrWeaponBox = current
        // Pushes the next check 5 s into the future; with the 1 s gap that is 6 s.
        lastCheckStartAtom = current + 5000
    }

    fun startGhostArmeeByKI(invader: Invader) {
        val current = System.currentTimeMillis()
        if(isTraining)return
        if(invader.typ != Invader.GREEN_ROBOT)return
        if(current < lastCreateTimeOfAGhostOrAtomOrWeaponBox + 2000)return
        if(current < lastCheckStartGhostArmee + 1000)return
        lastCheckStartGhostArmee = current
        val maxValueRandom = 4
        val startGhostArmeeValue = rnd.nextInt(1, maxValueRandom)
        if (startGhostArmeeValue != 1) return
        // Outside debug mode at levels 0 and 1, new armies start only within 50 s of the level
        // start.
        if(debugMode == 0  || getLevel() > 1) {//in debug mode ghosts start immediately
            if (current > getEndTimeReacivate())
                return
        }
        val ghostGroups = getGhostGroupsCount()
        when (getLevel()) {
            0, 1 -> {
                maxGhostGroups = 1
                maxGhostsPerGroup = 3
            }
            2,3,4 -> {
                maxGhostGroups = 2
                maxGhostsPerGroup = 3
            }
            5,6,7,8 -> {
                maxGhostGroups = 3
                maxGhostsPerGroup = 3
            }
            9,10,11,12,13,14 -> {
                maxGhostGroups = 4
                maxGhostsPerGroup = 5
            }
            else -> {
                maxGhostGroups = 4
                maxGhostsPerGroup = 6
            }
        }
        // Every ghost group counts toward the limit, including sleeping ones.
        if(ghostGroups >= maxGhostGroups) return
        screenSize = Point(width, height)
        createGhost(true,  screenSize, invader.position.centerX(), invader.position.centerY(), null)
        lastCreateTimeOfAGhostOrAtomOrWeaponBox = current
        lastCheckStartGhostArmee = current + 5000
    }

    fun getGhostGroupsCount(): Int {
        return invaders.filter { it.typ == Invader.GHOST }.groupBy { it.ghostGroupID }.size
    }

    fun getEndTimeReacivate(): Long {
        return timeLevelStart + 50000
    }

    fun playHitSound(isKilledByShot: Boolean) {
        // 99 marks a hit that was not a kill by shot; it plays the metal sound and does not count
        // toward a series.
        val randomSoundValue = if(!isKilledByShot)99 else {
            // Post-increment: counter values 0 to 5 give six normal kill sounds in a row. The
            // seventh gives a louder one and resets the counter.
            if(hitCtr++ <= 5) {
                val retVal = Random.nextInt(1, 5)//one of the normal sounds
                playSeriesKillSound()
                retVal
            }else{
                val retVal = Random.nextInt(5, 7)//one of the louder sounds
                hitCtr = 0
                playSeriesKillSound()
                retVal
            }
        }
        if(randomSoundValue!=99) {
            when (randomSoundValue) {
                1 -> playSoundCache(SoundPlayer.kill1, VOLUME_MIDDLE, 1f)
                2 -> playSoundCache(SoundPlayer.kill2, VOLUME_MIDDLE, 1f)
                3 -> playSoundCache(SoundPlayer.kill3, VOLUME_MIDDLE, 1f)
                4 -> playSoundCache(SoundPlayer.kill4, VOLUME_LOUD,1f)
                5 -> playSoundCache(SoundPlayer.kill5, VOLUME_VERY_LOUD,1f)
                6 -> playSoundCache(SoundPlayer.kill6, VOLUME_LOUD, 0.8f)
            }
        }else{
            playSoundCache(SoundPlayer.metal, VOLUME_LOUD, 1.5f)
        }
    }

    fun playSeriesKillSound() {
        //if there are already 3 then remove the oldest one
        if(hitTimes.size>=3)
            hitTimes.removeAt(2)
        val currentTime = System.currentTimeMillis()
        //add the current time
        hitTimes.add(0, currentTime)
        val maxDelay = 1000
        val minPauseTime: Long = 4000
        //check for 3 hits within 1 sec
        if(hitTimes.size==3) {
            val oldTime = hitTimes.get(2)
            // Three hits within 1000 ms trigger the series sound. Example: hits at 9100, 9500 and
            // 10000 qualify; 8900, 9500 and 10000 do not.
            if (oldTime > currentTime - maxDelay) {
                // After a series sound, another is held back for 4000 ms. Clearing the list means
                // three new hits are needed.
                if(currentTime>hitTimesPauseStart+minPauseTime) {
                    hitTimes.clear()
                    hitTimesPauseStart = currentTime
                    playSoundCache(
                        SoundPlayer.dadadada, VOLUME_VERY_LOUD,
                        Random.nextInt(12, 15)/10f
                    )
                }
            }
        }
    }

    fun playRandomBonusSound() {
        val randomSoundValue = Random.nextInt(1, 5)
        when(randomSoundValue){
            1 -> playSoundCache(SoundPlayer.effect5, VOLUME_LOUD, 1f)
            2 -> playSoundCache(SoundPlayer.twink, VOLUME_LOUD,1f)
            3 -> playSoundCache(SoundPlayer.effect6, VOLUME_LOUD,1f)
            4 -> playSoundCache(SoundPlayer.bonus, VOLUME_MIDDLE, 1f)
        }
        // Bonus pickups also count toward the series sound.
        playSeriesKillSound()
    }

    fun playSoundCache(soundID: Int, loudness: Float, rate: Float = 1f) {
        val current = System.currentTimeMillis()
        var isAllowedToPlay = true
        //puffer sounds for a little time
        if(timeLastSoundPlayed[soundID] > 300) {//max puffer 300 ms
            // The same sound is dropped if it last played 300 ms ago or less. Example: last played
            // at 10000, so a request at 10300 is dropped and one at 10301 plays.
            if(current <= timeLastSoundPlayed[soundID] + 300)
                isAllowedToPlay = false
        }
        if(isAllowedToPlay) {
            soundPlayer.playSound(soundID, loudness, rate)
            timeLastSoundPlayed[soundID] = current
        }
        else {
            //do nothing when playing sound is not allowed
        }
    }

    /**
     * Calls soundPlayer directly, bypassing the 300 ms throttle in playSoundCache.
     */
    fun shotSound() {
        val randomNumber = Random.nextInt(1, 9)
        //special case shotgun
        if(currentExtraWeaponTyp==Bullet.typShotgun){
            soundPlayer.playSound(SoundPlayer.simpleShot1, VOLUME_VERY_LOUD,1f)
            return
        }
        if(currentExtraWeaponTyp==Bullet.typPlasma){
            soundPlayer.playSound(SoundPlayer.plasma_shot, VOLUME_VERY_LOUD,1f)
            return
        }
        // 1 to 8: laser5 at rate 1.2 three times in eight, laser4 once, laser5 at rate 1.5 four
        // times.
        when (randomNumber) {
            1, 2, 3 -> soundPlayer.playSound(SoundPlayer.laser5, VOLUME_QUIET, 1.2f)
            4 -> soundPlayer.playSound(SoundPlayer.laser4, VOLUME_QUIET, 1.0f)
            5, 6, 7, 8 -> soundPlayer.playSound(SoundPlayer.laser5, VOLUME_QUIET, 1.5f)
        }
    }

    private fun addInfoText(
        timeInMilliSeconds: Long,
        text: String,
        xPos: Float,
        yPos: Float,
        fontSize: Float,
        strokeWidth: Int = 1,
        fontName: String = ""
    ){
        var next = -1
        //Checke, ob bereits alle Objekte schon vorhandne sind
        if (infoTexte.size == 0) {
            // The pool is never empty, so there is always a slot to check.
            infoTexte.add(InfoText())//IMMER eins muss sein
            next = infoTexte.lastIndex
        }
        //suche das erste nutzen verfügbare
        var idx = 0
        for (txt in infoTexte) {
            // The first entry whose end time has passed is reused; only if none has expired is a
            // new one appended.
            if (txt.infoEndTimeInternal < System.currentTimeMillis()) {
                next = idx
                break //das erste sleeping oder timed out nutzen
            }
            idx++
        }
        if (next==-1) {//wenn keines sleeping, dann extra Eines einfügen
            infoTexte.add(InfoText())
            next = infoTexte.lastIndex
        }
        //initialisieren
        infoTexte[next].infoEndTimeInternal = System.currentTimeMillis() + timeInMilliSeconds
        infoTexte[next].infoTimeNextAction = 0
        infoTexte[next].infoText = text
        infoTexte[next].infoTextXPos = xPos
        infoTexte[next].infoTextYPos = yPos
        infoTexte[next].infoTextSize = fontSize
        infoTexte[next].strokeWidth = strokeWidth
        infoTexte[next].fontName = fontName
    }

    private fun addTimeTunnel(timeInMilliSeconds: Long, xPos: Float, yPos: Float){
        var next = -1
        //Checke, ob bereits alle Objekte schon vorhandne sind
        if (timeTunnel.size == 0) {
            timeTunnel.add(TimeTunnel())//IMMER eins muss sein
            next = timeTunnel.lastIndex
        }
        //suche das erste nutzen verfügbare
        var idx = 0
        for (tunnel in timeTunnel) {
            if (tunnel.tunnelEndTimeInternal < System.currentTimeMillis()) {
                next = idx
                break //das erste sleeping oder timed out nutzen
            }
            idx++
        }
        if (next==-1) {//wenn keines sleeping, dann extra Eines einfügen
            timeTunnel.add(TimeTunnel())
            next = timeTunnel.lastIndex
        }
        //initialisieren
        timeTunnel[next].tunnelTimeSpanInMS = timeInMilliSeconds
        timeTunnel[next].tunnelEndTimeInternal = System.currentTimeMillis() + timeInMilliSeconds
        timeTunnel[next].tunnelTimeNextAction = 0
        timeTunnel[next].tunnelXPos = xPos
        timeTunnel[next].tunnelYPos = yPos
    }

    /**
     * Applies the side effects of entering a state. trainingGameState is always set, and each
     * state resets only its own fields.
     */
    private fun resetGameVars(state: GameState) {
        trainingGameState = state
        if (state == GameState.NEW_LEVEL) {
            // Start times include pauseMSLevelStart, so level timers and the joystick fade count
            // from the end of the pause.
            val levelStart = System.currentTimeMillis() + pauseMSLevelStart
            delayStartTil = levelStart
            timeLevelStart = levelStart

            // no star on fist level
            starStartTimePlayer = levelStart - starDurationMillis
            // no star on fist level
            starStartTimeInvader = levelStart - starDurationMillisInvader - 1000
            // first weapon after 5 secondes of level start
            lastCreateTimeOfAGhostOrAtomOrWeaponBox = System.currentTimeMillis() + pauseMSLevelStart + 5000
        }
        if (state == GameState.GAME_OVER) {
            levelNumber = 0;
            levelWave = 1;
            score = 0;
            // -1 is the marker draw checks to start the game over sequence.
            lives = -1;
            timeGameOver = 0L
            currentExtraWeaponShots = 0;
            currentExtraWeaponTyp = Bullet.typLaserStandard;
            lstWeapons.clear();
        }
        // Star windows start 1 s ahead, but star drawing is skipped while isTraining.
        if (state == GameState.TRAINING) {
            delayStartTil = System.currentTimeMillis() + 1000
            timeLevelStart = System.currentTimeMillis() + 1000

            // no star on fist level
            starStartTimePlayer =   System.currentTimeMillis() + 1000
            // no star on fist level
            starStartTimeInvader =  System.currentTimeMillis() + 1000
        }
        if (state == GameState.TRAINING_FINISHED) {
            // Once set, the first-start hint in training step 0 is no longer shown.
            RobotronActivity.trainingCompleted = true
            isTraining = false;
            stepTraining = 0;
            levelNumber = 0;
            currentExtraWeaponShots = 0;
            currentExtraWeaponTyp = Bullet.typLaserStandard;
            lstWeapons.clear();
        }
    }

    /**
     * Draws one frame and also drives time-based game state: it revives the player, starts and
     * ends game over, prepares the next level or training step, and heats or cools the laser. Much
     * of this is counted per frame, so those rates depend on how often draw runs. Any exception is
     * logged by message only, and the rest of that frame is dropped.
     */
    private fun draw() {

        try {
            // One-time paint setup. The Paint objects must already exist, or the lateinit access
            // throws and the frame is dropped.
            if (!isInitilized) {
                paintBullet.style = Paint.Style.FILL
                paintBullet.color = Color.argb(255, 155, 255, 255)
                paintBullet.strokeWidth = 4F
                paintBulletsScore.style = Paint.Style.FILL
                paintBulletsScore.color = Color.YELLOW
                paintBulletsScore.strokeWidth = 3F
                paintBulletsScore.alpha = 150
                paintLevel.style = Paint.Style.FILL
                paintLevel.strokeWidth = 1F
                paintLevel.textSize = 250F
                paintLevel.typeface = fontLevel
                paintBorder.style = Paint.Style.STROKE
                paintBorder.strokeWidth = 5F
                paintBorder.color = Color.LTGRAY
                paintLevelBlood.style = Paint.Style.FILL
                paintLevelBlood.strokeWidth = 1F
                paintLevelBlood.textSize = 250F
                paintLevelBlood.typeface = fontLevel

                paintSubLevel.style = Paint.Style.FILL
                paintSubLevel.strokeWidth = 1F
                paintSubLevel.textSize = 100F
                paintSubLevel.typeface = fontLevel
                paintSubLevel.color = Color.LTGRAY

                paintStar1.style = Paint.Style.FILL
                paintStar1.strokeWidth = 5F
                paintStar1.color = Color.GREEN
                paintStar2.style = Paint.Style.FILL
                paintStar2.strokeWidth = 5F
                paintStar2.color = Color.BLUE
                paintStar3.style = Paint.Style.FILL
                paintStar3.strokeWidth = 5F
                paintStar3.color = Color.YELLOW

                paintStar1Invader.style = Paint.Style.FILL
                paintStar1Invader.strokeWidth = 5F
                paintStar1Invader.color = Color.RED
                paintStar1Invader.alpha = 145
                paintStar2Invader.style = Paint.Style.FILL
                paintStar2Invader.strokeWidth = 5F
                paintStar2Invader.color = Color.YELLOW
                paintStar2Invader.alpha = 190
                paintStar3Invader.style = Paint.Style.FILL
                paintStar3Invader.strokeWidth = 5F
                paintStar3Invader.color = Color.RED
                paintStar3Invader.alpha = 145

                paintOptions.style = Paint.Style.FILL
                paintOptions.strokeWidth = 1F
                paintOptions.textSize = 30F
                paintOptions.typeface = fontLevel
                paintOptions.color = Color.LTGRAY

                paintHelpTextController.style = Paint.Style.FILL
                paintHelpTextController.strokeWidth = 1F
                paintHelpTextController.textSize = 20F
                paintHelpTextController.typeface = fontLevel
                paintHelpTextController.color = Color.GRAY

                paintMauer.style = Paint.Style.FILL_AND_STROKE
                paintMauer.strokeWidth = 2F // stroke width
                paintMauer.color = 0xFF444444.toInt()
                paintSplitter1.style = Paint.Style.FILL
                paintSplitter1.strokeWidth = 1F
                paintSplitter2.style = Paint.Style.FILL
                paintSplitter2.strokeWidth = 1F

                paintScore.style = Paint.Style.FILL
                paintScore.textSize = 30F
                paintScore.strokeWidth = 1F

                paintScore.color = Color.argb(155, 255, 255, 255)

                paintTrainingHeader.style = Paint.Style.FILL
                paintTrainingHeader.textSize = 60F
                paintTrainingHeader.color = Color.WHITE
                paintTrainingText.style = Paint.Style.FILL
                paintTrainingText.textSize = 40F
                paintTrainingText.color = Color.WHITE
                paintJoystick.style = Paint.Style.FILL
                paintJoystick.strokeWidth = 1F
                paintJoystick.textSize = 10F
                paintJoystick.color = Color.LTGRAY
                paintFinger.style = Paint.Style.FILL
                paintFinger.strokeWidth = 1F
                paintFinger.textSize = 10F
                paintFinger.color = Color.LTGRAY

                isInitilized = true
            }

            if (holder.surface.isValid) {
                offsetCanvasX = 0F;
                offsetCanvasY = 0F
                // Centers the view on the player, but only while invaders exist; otherwise the
                // offset stays 0. maxOffset is the largest offset that keeps the visible span (map size
                // / factor) inside the map. Example: a 3000 px map at factor 2 shows 1500 px, so
                // the offset is clamped to 0..1500.
                if (isScrollview) {
                    var maxOffset = screenWithVMap - (screenWithVMap / screenFactorX)
                    if (invaders.size > 0) {
                        offsetCanvasX = player.position.left - width / 2
                    }
                    if (offsetCanvasX < 0) {
                        offsetCanvasX = 0F
                    }
                    if (offsetCanvasX > maxOffset) {
                        offsetCanvasX = maxOffset
                    }

                    maxOffset = screenHeightVMap - (screenHeightVMap / screenFactorY)
                    if (invaders.size > 0) {
                        offsetCanvasY = player.position.top - height / 2
                    }
                    if (offsetCanvasY < 0) {
                        offsetCanvasY = 0F
                    }
                    if (offsetCanvasY > maxOffset) {
                        offsetCanvasY = maxOffset
                    }
                }

                // Joystick positions are refreshed every frame before any drawing that reads them.
                initJoystickPositions()

                canvas = holder.lockCanvas()
                // Each frame starts from a full black clear, so nothing persists between frames.
                canvas.drawColor(Color.BLACK)

                val currentTime = System.currentTimeMillis()
                if (isTraining) {
                    val tmpRect = Rect()
                    var messages = ArrayList<String>()
                    // Steps 0..3 have text. Any other step leaves the list empty and draws
                    // nothing.
                    when (stepTraining) {
                        // training move
                        0 -> {
                            messages.add(context.getString(R.string.training_laufen) + " [1/4]")
                            if (!RobotronActivity.trainingCompleted) {
                                messages.add(context.getString(R.string.first_start_training))
                            }
                            messages.add(context.getString(R.string.steuerung_mit_dem_linken_Daumen))
                            messages.add(context.getString(R.string.berühre_keine_gelb_blinkende_fallen))
                            messages.add(context.getString(R.string.sammle_alle_mädchen_ein))
                        }
                        // training transponder
                        1 -> {
                            messages.add(context.getString(R.string.training_transponder) + " [2/4]")
                            messages.add(context.getString(R.string.gehe_in_den_transponder_wenn_er_blinkt))
                            messages.add(context.getString(R.string.er_beamt_dich_an_sein_Gegenstück))
                        }
                        // training shooting
                        2 -> {
                            messages.add(context.getString(R.string.training_schießen) + " [3/4]")
                            messages.add(context.getString(R.string.steuerung_mit_dem_rechten_daumen))
                            messages.add(context.getString(R.string.erschieße_alle_feinde))
                            messages.add(context.getString(R.string.die_grünen_roboter_sind_unzerstörbar))
                            messages.add(context.getString(R.string.je_nach_Feind_sind_mehrere_treffer_notwendig_um_sie_zu_zerstören))
                        }
                        // training extra weapons
                        3 -> {
                            messages.add(context.getString(R.string.training_extra_waffen) + " [4/4]")
                            messages.add(context.getString(R.string.sammle_eine_kiste_ein_und_du_erhälst_eine_extra_waffe))
                            messages.add(context.getString(R.string.erschieße_alle_feinde))
                            messages.add(context.getString(R.string.jede_waffe_hat_unterschiedliche_eigenschaften))
                            messages.add(context.getString(R.string.reichweite_streuung_schussfrequenz_und_zerstörungskraft))
                        }
                    }

                    // This local height shadows the view's height inside the training block.
                    var xPos = 0F
                    var yPos = 0F
                    var height = 0F
                    // first row is the header, the other rows are drawn below it
                    messages.forEachIndexed { index, row ->
                        if (index == 0) {
                            paintTrainingHeader.getTextBounds(row, 0, row.length, tmpRect)
                            height = tmpRect.height().toFloat()
                            xPos = width/3 - tmpRect.width()/2F
                            canvas.drawText(row, xPos, height, paintTrainingHeader)
                            yPos = 1.5F * height + height
                        } else {
                            paintTrainingText.getTextBounds(row, 0, row.length, tmpRect)
                            height = tmpRect.height().toFloat()
                            canvas.drawText(row, xPos, yPos, paintTrainingText)
                            yPos += height * 1.6F
                        }
                    }
                }

                // Effect 1 ramps the background blue in steps of 2 between 0 and 48, at most once
                // per 6 ms. Each bounce counts one loop, and after two loops (one rise and one
                // fall) it is reset. The peak color is (0, 48, 144).
                if (specialEffectNo == 1) {
                    if (currentTime > specialEffectLastActionTime + 6) {
                        if (specialEffectDirection == 1) {
                            specialEffectRGBValue += 2
                        } else {
                            specialEffectRGBValue -= 2
                        }
                        if (specialEffectRGBValue > 48) {
                            specialEffectRGBValue = 48
                            specialEffectDirection = -1
                            specialEffectLoop++
                        }
                        if (specialEffectRGBValue < 0) {
                            specialEffectRGBValue = 0
                            specialEffectDirection = 1
                            specialEffectLoop++
                        }
                        if (specialEffectLoop >= 2) {
                            resetSpecialEffet()
                        }
                    }
                    canvas.drawColor(
                        Color.argb(
                            255,
                            0,
                            specialEffectRGBValue,
                            specialEffectRGBValue * 3
                        )
                    )
                }

                // The weapon pulse moves alpha by weaponAlphaAdd about every 2 ms and reverses at
                // 0 and 255 with a step of 10.
                if (currentTime > weaponColorChange + 2) {
                    weaponColorChange = currentTime
                    weaponLastAlpha += weaponAlphaAdd
                    if (weaponLastAlpha > 255) {
                        weaponLastAlpha = 255
                        weaponAlphaAdd = -10
                    }
                    if (weaponLastAlpha < 0) {
                        weaponLastAlpha = 0
                        weaponAlphaAdd = 10
                    }
                }
                // nextInt's upper bound is exclusive. blinkColor gets red 128..254, green 0..254
                // and blue 0..63, and changes every 100 ms.
                if (currentTime > blinkColorChange + 100) {
                    blinkColorChange = currentTime
                    blinkColor = Color.argb(
                        255,
                        rnd.nextInt(128, 255),
                        rnd.nextInt(0, 255),
                        rnd.nextInt(0, 64)
                    )
                    var r = rnd.nextInt(0, 255)
                    var max = 255;
                    // For bright red the green and blue limit shrinks so the color stays red.
                    // Example: r = 230 allows g and b in 0..24. r never reaches 255, so max is at
                    // least 1, as nextInt needs its bound above its origin.
                    if (r > 200) {
                        max = 255 - r;
                    }
                    var g = rnd.nextInt(0, max)
                    var b = rnd.nextInt(0, max)
                    blinkColor2 = Color.argb(
                        255,
                        r,
                        g,
                        b
                    )
                }

                // Transponder clock. teleportValue gains 1000 about once per second and wraps to 0
                // once past teleportMaxValue. It is open while the value is below teleportDoor.
                // Example: max 10000 and door 3000 give an 11 s cycle with 3 s open.
                if (currentTime > teleportLastSet + 1000) {
                    teleportLastSet = currentTime
                    teleportValue += 1000
                }
                if (teleportValue > teleportMaxValue) {
                    teleportValue = 0L
                }

                if (levelNumber > 0) {
                    paint.style = Paint.Style.STROKE
                    if (teleportValue < teleportDoor) {
                        paint.color = blinkColor
                        paint.strokeWidth = 5F
                    } else {
                        paint.strokeWidth = 1F
                        paint.color = Color.argb(255, 128, 128, 128) // grey
                    }
                    // Both transponder rings use this radius. Canvas.drawCircle draws nothing if
                    // the radius is 0 or less.
                    var vmapJoystickInnenMax = stickRingRightInnenMax.toFloat() - posRightJoystick.y
                    if (isScrollview) {
                        val rectScroll = GlobalVariables.addOffsetVMap(RectF(posRightTeleport.x.toFloat(), posRightTeleport.y.toFloat(), posRightTeleport.x.toFloat(), posRightTeleport.y.toFloat()), offsetCanvasX, offsetCanvasY)
                        // The grey branch sets stroke width 1, so the ring is drawn only while the
                        // transponder is open.
                        if (paint.strokeWidth > 1) {
                            canvas.drawCircle(
                                rectScroll.left,
                                rectScroll.top,
                                vmapJoystickInnenMax,
                                paint
                            )
                        }
                    } else {
                        if (paint.strokeWidth > 1) {
                            canvas.drawCircle(
                                posRightTeleport.x.toFloat(),
                                posRightTeleport.y.toFloat(),
                                vmapJoystickInnenMax,
                                paint
                            )
                        }
                    }

                    paint.color = Color.argb(255, 128, 128, 128) // grey
                    if (teleportValue < teleportDoor) {
                        paint.strokeWidth = 5F
                        paint.color = blinkColor
                    } else {
                        paint.strokeWidth = 1F
                        paint.color = Color.argb(255, 128, 128, 128) // grey
                    }
                    if (isScrollview) {
                        val rectScroll = GlobalVariables.addOffsetVMap(RectF(posLeftTeleport.x.toFloat(), posLeftTeleport.y.toFloat(), posLeftTeleport.x.toFloat(), posLeftTeleport.y.toFloat()), offsetCanvasX, offsetCanvasY)
                        if (paint.strokeWidth > 1) {
                            canvas.drawCircle(
                                rectScroll.left,
                                rectScroll.top,
                                vmapJoystickInnenMax,
                                paint
                            )
                        }
                    } else {
                        if (paint.strokeWidth > 1) {
                            canvas.drawCircle(
                                posLeftTeleport.x.toFloat(),
                                posLeftTeleport.y.toFloat(),
                                vmapJoystickInnenMax,
                                paint
                            )
                        }
                    }
                }

                // tstart is the time since the level was reset, because timeLevelStart already
                // includes pauseMSLevelStart. Alpha falls by 1 per 40 ms, from 255 to 0 over 10.2
                // s. Example: 4000 ms gives 155.
                if (levelNumber > 0) {
                    var tstart =
                        pauseMSLevelStart + currentTime - timeLevelStart
                    var alpha = (255 - tstart / 40).toInt()
                    // In scroll view any alpha below 10, negative included, becomes 50, so the
                    // joysticks stay faintly visible there.
                    if (isScrollview && alpha < 10) {
                        alpha = 50
                    }
                    if (alpha > 0) {
                        paintJoystick.alpha = alpha
                        val xPos = posRightJoystick.x - joystick.bitmap.width / 2F
                        val yPos = posRightJoystick.y - joystick.bitmap.height / 2F
                        canvas.drawBitmap(
                            joystick.bitmap,
                            xPos,
                            yPos,
                            paintJoystick
                        )
                        val xPosLeft = posLeftJoystick.x - joystick.bitmap.width / 2F
                        val yPosLeft = posLeftJoystick.y - joystick.bitmap.height / 2F
                        canvas.drawBitmap(
                            joystick.bitmap,
                            xPosLeft,
                            yPosLeft,
                            paintJoystick
                        )
                    }
                }
                // hitTimeMillis > 0 makes the revive happen once per hit, 2 s after it, with 2.5 s
                // of protection shown as the green ring below.
                if (player.isDead) {
                    if (player.hitTimeMillis > 0 && currentTime - player.hitTimeMillis > 2000) {
                        player.hitTimeMillis = 0
                        playerIsSafeTil = System.currentTimeMillis() + 2500
                        player.isDead = false
                        // game over
                        if (lives == -1 && timeGameOver == 0L) {
                            timeGameOver = System.currentTimeMillis()
                            timeNextEffectShot = timeGameOver + 5000
                            nextEffectShotCounter = 0
                            player.xMoving = 0F;
                            player.yMoving = 0F;
                            soundPlayer.playSound(
                                SoundPlayer.gameover,
                                VOLUME_VERY_LOUD, 1.0F
                            )
                        }
                    }
                }

                // One-shot timer, zeroed before acting so prepareLevel runs only once per request.
                // Any state other than TRAINING_ENDING, including a still-null trainingGameState,
                // advances to the next training step.
                if (delayPrepareLevelTilTime > 0 && currentTime > delayPrepareLevelTilTime) {
                    delayPrepareLevelTilTime = 0
                    if (trainingGameState != GameState.TRAINING_ENDING) {
                        stepTraining++;
                    } else {
                        // Order matters. TRAINING_FINISHED clears isTraining, stepTraining and
                        // levelNumber first. NEW_LEVEL then sets the start timers, and
                        // trainingGameState ends as NEW_LEVEL.
                        resetGameVars(GameState.TRAINING_FINISHED)
                        resetGameVars(GameState.NEW_LEVEL)
                    }
                    prepareLevel()
                }

                // Level-up animation. Rectangles twice as wide as tall grow from the center in 12
                // px steps. The loop breaks after the first one with s * 2.7 beyond the elapsed
                // ms, so a new ring appears about every 32 ms (12 * 2.7).
                if (levelUpStart > 0 && !isTraining) {
                    val elapsed = currentTime - levelUpStart
                    var rect = RectF()
                    paint.style = Paint.Style.STROKE
                    paint.color = blinkColor
                    paint.strokeWidth = 5f
                    for (s in 0..width step 12) {
                        rect.top = height / 2F - s
                        rect.left = width / 2F - (s * 2)
                        rect.right = width / 2F + (s * 2)
                        rect.bottom = height / 2F + s
                        canvas.drawRect(rect, paint)
                        if (s * 2.7 > elapsed) {
                            break
                        }
                    }
                    // After 1800 ms the sound plays and the level is built, and levelUpStart = 0
                    // ends the animation.
                    if (elapsed > 1800) {
                        soundPlayer.playSound(SoundPlayer.dead, VOLUME_LOUD)
                        if (!intro) {
                            prepareLevel()
                        } else {
                            // Only debugMode 0 forces level 1 wave 1 when leaving the intro. With
                            // debugging on, the level already chosen is kept and logged.
                            if (debugMode == 0) {
                                levelNumber = 1
                                levelWave = 1
                            } else {
                                Log.d("levelNumber", levelNumber.toString())
                            }
                            prepareLevel()
                            intro = false
                        }
                        levelUpStart = 0
                    }
                } else if (levelUpStart > 0 && isTraining) {
                    Log.d("training", "LevelUp")
                    prepareLevel()
                    intro = false
                    levelUpStart = 0
                }

                paint.color = Color.argb(255, 0, 255, 0)
                if (System.currentTimeMillis() < playerIsSafeTil) {
                    paint.strokeWidth = 10F
                    if (isScrollview) {
                        val tmpRect = GlobalVariables.addOffsetVMap(
                            player.position,
                            offsetCanvasX,
                            offsetCanvasY
                        )
                        canvas.drawCircle(
                            tmpRect.centerX(),
                            tmpRect.centerY(),
                            player.bitmap.height.toFloat(), paint
                        )
                    } else {
                        canvas.drawCircle(
                            player.position.centerX(),
                            player.position.centerY(),
                            player.bitmap.height.toFloat(), paint
                        )
                    }
                }
                paint.strokeWidth = 1F

                if (isScrollview) {
                    val tmpRect =
                        GlobalVariables.addOffsetVMap(player.position, offsetCanvasX, offsetCanvasY)
                    canvas.drawBitmap(
                        player.bitmap, (tmpRect.left),
                        (tmpRect.top), paint
                    )
                } else {
                    canvas.drawBitmap(
                        player.bitmap, (player.position.left),
                        (player.position.top), paint
                    )
                }
                paint.style = Paint.Style.FILL

                // An exception inside this loop skips the remaining invaders, but the rest of the
                // frame is still drawn.
                try {
                    invaders.forEach { invader ->
                        if (!invader.isSleeping) {
                            // Types 5, 10, 12 and 22 leave a trail. Each stored position in
                            // lastPostionsSnake gets a circle one third of the sprite height in
                            // radius, drawn in the type's color.
                            if (invader.typ == Invader.SNAKE1 || invader.typ == Invader.SNAKE2 || invader.typ == Invader.SNAKE3 || invader.typ == Invader.SNAKE4) {
                                if (invader.typ == Invader.SNAKE1) {
                                    paint.color = Color.argb(100, 255, 255, 0)
                                } else if (invader.typ == Invader.SNAKE2) {
                                    paint.color = blinkColor2
                                } else if (invader.typ == Invader.SNAKE3) {
                                    paint.color = Color.argb(160, 0, 0, 255)
                                } else if (invader.typ == Invader.SNAKE4) { // snake4
                                    when (invader.snake4ColorNo) {
                                        0 -> paint.color = Color.argb(255, 0, 44, 255);
                                        1 -> paint.color = Color.argb(175, 0, 180, 255);
                                        else -> {
                                            paint.color = Color.argb(125, 255, 255, 255)
                                        }
                                    }
                                }

                                invader.lastPostionsSnake.forEach { p ->
                                    if (Invader.Typ.global_bitmap_snake2 != null) {
                                        if (isScrollview) {
                                            var rectInvadersScroll =
                                                GlobalVariables.addOffsetVMap(
                                                    p,
                                                    offsetCanvasX,
                                                    offsetCanvasY
                                                )
                                            canvas.drawCircle(
                                                rectInvadersScroll.centerX(),
                                                rectInvadersScroll.centerY(),
                                                invader.bitmap.height / 3F,
                                                paint
                                            )
                                        } else {
                                            canvas.drawCircle(
                                                p.centerX(),
                                                p.centerY(),
                                                invader.bitmap.height / 3F,
                                                paint
                                            )
                                        }
                                    }
                                }
                            }

                            // drawBitmap uses the paint's alpha, so sprites are drawn at 225 / 255
                            // unless a later color assignment replaces the alpha.
                            paint.alpha = 225

                            if (invader.typ == Invader.MAUER) {
                                // walls are drawn as plain rectangles
                                if (isScrollview) {
                                    val rectInvadersScroll =
                                        GlobalVariables.addOffsetVMap(
                                            invader.position,
                                            offsetCanvasX,
                                            offsetCanvasY
                                        )
                                    canvas.drawRect(rectInvadersScroll, paintMauer)
                                } else {
                                    canvas.drawRect(invader.position, paintMauer)
                                }
                            } else {
                                // Setting the color also sets alpha to weaponLastAlpha, so this
                                // sprite pulses with the weapon fade below.
                                if (invader.typ == Invader.WEAPONBOX) {
                                    paint.color = Color.argb(weaponLastAlpha, 0, 0, 0)
                                }

                                // Twinkling star for typ 8, subTyp 1. lastTimeShotSternSwitch
                                // restarts about every 120 ms. In the first 30 ms of each cycle an
                                // "x" is drawn, and for the rest a "+".
                                if (invader.typ == Invader.SHOT && invader.subTyp == Invader.SHOT_SUBTYP_STERN) {
                                    paint.strokeWidth = 5F
                                    paint.color = blinkColor
                                    if (currentTime > lastTimeShotSternSwitch + 120) {
                                        lastTimeShotSternSwitch = currentTime
                                    }
                                    if (currentTime > lastTimeShotSternSwitch + 30) {
                                        if (isScrollview) {
                                            val rectInvadersScroll =
                                                GlobalVariables.addOffsetVMap(
                                                    invader.position,
                                                    offsetCanvasX,
                                                    offsetCanvasY
                                                )
                                            canvas.drawLine(
                                                rectInvadersScroll.centerX(),
                                                rectInvadersScroll.top,
                                                rectInvadersScroll.centerX(),
                                                rectInvadersScroll.bottom,
                                                paint
                                            )
                                            canvas.drawLine(
                                                rectInvadersScroll.left,
                                                rectInvadersScroll.centerY(),
                                                rectInvadersScroll.right,
                                                rectInvadersScroll.centerY(),
                                                paint
                                            )
                                        } else {
                                            canvas.drawLine(
                                                invader.position.centerX(),
                                                invader.position.top,
                                                invader.position.centerX(),
                                                invader.position.bottom,
                                                paint
                                            )
                                            canvas.drawLine(
                                                invader.position.left,
                                                invader.position.centerY(),
                                                invader.position.right,
                                                invader.position.centerY(),
                                                paint
                                            )
                                        }
                                    } else {
                                        if (isScrollview) {
                                            val rectInvadersScroll =
                                                GlobalVariables.addOffsetVMap(
                                                    invader.position,
                                                    offsetCanvasX,
                                                    offsetCanvasY
                                                )
                                            canvas.drawLine(
                                                rectInvadersScroll.left,
                                                rectInvadersScroll.top,
                                                rectInvadersScroll.right,
                                                rectInvadersScroll.bottom,
                                                paint
                                            )
                                            canvas.drawLine(
                                                rectInvadersScroll.left,
                                                rectInvadersScroll.bottom,
                                                rectInvadersScroll.right,
                                                rectInvadersScroll.top,
                                                paint
                                            )
                                        } else {
                                            canvas.drawLine(
                                                invader.position.left,
                                                invader.position.top,
                                                invader.position.right,
                                                invader.position.bottom,
                                                paint
                                            )
                                            canvas.drawLine(
                                                invader.position.left,
                                                invader.position.bottom,
                                                invader.position.right,
                                                invader.position.top,
                                                paint
                                            )
                                        }
                                    }
                                } else {
                                    if (invader.typ == Invader.WARP && timeGameOver > 0) {
                                        canvas.drawBitmap(
                                            invader.bitmap, (invader.position.left),
                                            (invader.position.top), paint
                                        )
                                    } else if (isScrollview) {
                                        var rectInvadersScroll =
                                            GlobalVariables.addOffsetVMap(
                                                invader.position,
                                                offsetCanvasX,
                                                offsetCanvasY
                                            )
                                        canvas.drawBitmap(
                                            invader.bitmap, (rectInvadersScroll.left),
                                            (rectInvadersScroll.top), paint
                                        )
                                        if (debugMode == 1) {
                                            canvas.drawRect(rectInvadersScroll, paintBorder)
                                        }
                                        if (timeGameOver == 0L) {
                                            val rectFrameScroll = GlobalVariables.addOffsetVMap(
                                                rectRahmenScrollview,
                                                offsetCanvasX,
                                                offsetCanvasY
                                            )
                                            canvas.drawRect(rectFrameScroll, paintBorder)
                                        }
                                    } else {
                                        canvas.drawBitmap(
                                            invader.bitmap, (invader.position.left),
                                            (invader.position.top), paint
                                        )
                                    }

                                    if (debugMode == 1) {
                                        if (invader.runRandomPrioCtr > 0) {
                                            if (isScrollview) {
                                                var rectInvadersScroll =
                                                    GlobalVariables.addOffsetVMap(
                                                        invader.position,
                                                        offsetCanvasX,
                                                        offsetCanvasY
                                                    )
                                                canvas.drawCircle(
                                                    rectInvadersScroll.centerX(),
                                                    rectInvadersScroll.centerY(),
                                                    15F,
                                                    paint
                                                )
                                            } else {
                                                canvas.drawCircle(
                                                    invader.position.centerX(),
                                                    invader.position.centerY(),
                                                    15F,
                                                    paint
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            // Spawn marker before start. 0.06375 is 255 / 4000, so the alpha is
                            // 255 with 4 s left and reaches 0 at delayStartTil. Example: 2000 ms
                            // left gives 127.
                            if (System.currentTimeMillis() <= delayStartTil) {
                                val fade = ((delayStartTil - System.currentTimeMillis()) * 0.06375F).toInt()
                                paint.color = Color.argb(fade, 255, 255, 0)
                                // global_bitmap_qr1 must be loaded. A null here throws into the
                                // catch below, which skips the remaining invaders for this frame.
                                val bmp = Invader.Typ.global_bitmap_qr1!!
                                var left = (invader.position.centerX() - (bmp.width / 2))
                                var top = (invader.position.centerY() - (bmp.width / 2))
                                if (isScrollview) {
                                    var rectInvadersScroll =
                                        GlobalVariables.addOffsetVMap(
                                            invader.position,
                                            offsetCanvasX,
                                            offsetCanvasY
                                        )
                                    left = (rectInvadersScroll.centerX() - (bmp.width / 2))
                                    top = (rectInvadersScroll.centerY() - (bmp.width / 2))
                                }
                                // Two-frame flicker: qr1 for the first 100 ms after lastTimeFade,
                                // qr2 for the next 100 ms. On the frame after that nothing is
                                // drawn and the cycle restarts.
                                if (System.currentTimeMillis() < lastTimeFade + 100) {
                                    canvas.drawBitmap(Invader.Typ.global_bitmap_qr1!!, left, top, paint)
                                } else if (System.currentTimeMillis() < lastTimeFade + 200) {
                                    canvas.drawBitmap(Invader.Typ.global_bitmap_qr2!!, left, top, paint)
                                } else {
                                    lastTimeFade = System.currentTimeMillis()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Error", e.message.toString())
                }

                // lines of a hit invader growing from its center
                try {
                    // Hit burst lengths grow with time since the hit at 0.8, 0.6, 0.5, 0.3 and 0.2
                    // px per ms. At the 200 ms cut-off the half-lengths are 160, 120, 100, 60 and
                    // 40 px.
                    invaders.forEach { invader ->
                        if (invader.hitTimeMillis > 0) {
                            val lengthVertical = (currentTime - invader.hitTimeMillis) * 0.8F
                            var lineX = invader.position.centerX()
                            var lineYStart = invader.position.centerY() - lengthVertical
                            var lineYEnd = invader.position.centerY() + lengthVertical
                            if (isScrollview) {
                                val rectScroll = GlobalVariables.addOffsetVMap(
                                    invader.position,
                                    offsetCanvasX,
                                    offsetCanvasY
                                )
                                lineX = rectScroll.centerX()
                                lineYStart = rectScroll.centerY() - lengthVertical
                                lineYEnd = lengthVertical + rectScroll.centerY()
                            }
                            canvas.drawLine(lineX, lineYStart, lineX, lineYEnd, paintKillLineSlim)

                            val lengthDiagonal = (currentTime - invader.hitTimeMillis) * 0.6F
                            var diagonalX = invader.position.centerX()
                            var diagonalYStart = invader.position.centerY() - lengthDiagonal
                            var diagonalYEnd = invader.position.centerY() + lengthDiagonal
                            if (isScrollview) {
                                val rectScroll = GlobalVariables.addOffsetVMap(
                                    invader.position,
                                    offsetCanvasX,
                                    offsetCanvasY
                                )
                                diagonalX = rectScroll.centerX()
                                diagonalYStart = rectScroll.centerY() - lengthDiagonal
                                diagonalYEnd = rectScroll.centerY() + lengthDiagonal
                            }
                            // The two diagonals form an X whose half-extent equals lengthDiagonal
                            // on both axes.
                            val diagonalXStart = diagonalX - lengthDiagonal
                            val diagonalXEnd = lengthDiagonal + diagonalX
                            canvas.drawLine(diagonalXStart, diagonalYStart, diagonalXEnd, diagonalYEnd, paintKillLineSlim)
                            canvas.drawLine(diagonalXEnd, diagonalYStart, diagonalXStart, diagonalYEnd, paintKillLineSlim)

                            val lengthHorizontal = (currentTime - invader.hitTimeMillis) * 0.5F
                            var lineXStart = invader.position.centerX() - lengthHorizontal
                            var lineXEnd = invader.position.centerX() + lengthHorizontal
                            var lineY = invader.position.centerY()
                            if (isScrollview) {
                                val rectScroll = GlobalVariables.addOffsetVMap(
                                    invader.position,
                                    offsetCanvasX,
                                    offsetCanvasY
                                )
                                lineXStart = rectScroll.centerX() - lengthHorizontal
                                lineXEnd = lengthHorizontal + rectScroll.centerX()
                                lineY = rectScroll.centerY()
                            }
                            canvas.drawLine(lineXStart, lineY, lineXEnd, lineY, paintKillLineSlim)

                            paintKillLineThick.color = blinkColor
                            val lengthThickVertical = (currentTime - invader.hitTimeMillis) * 0.3F
                            var thickYStart = invader.position.centerY() - lengthThickVertical
                            var thickYEnd = invader.position.centerY() + lengthThickVertical
                            var thickX = invader.position.centerX()
                            if (isScrollview) {
                                val rectScroll = GlobalVariables.addOffsetVMap(
                                    invader.position,
                                    offsetCanvasX,
                                    offsetCanvasY
                                )
                                thickYStart = rectScroll.centerY() - lengthThickVertical
                                thickYEnd = lengthThickVertical + rectScroll.centerY()
                                thickX = rectScroll.centerX()
                            }
                            canvas.drawLine(thickX, thickYStart, thickX, thickYEnd, paintKillLineThick)

                            val lengthThickHorizontal = (currentTime - invader.hitTimeMillis) * 0.2F
                            var thickXStart = invader.position.centerX() - lengthThickHorizontal
                            var thickXEnd = invader.position.centerX() + lengthThickHorizontal
                            var thickY = invader.position.centerY()
                            if (isScrollview) {
                                val rectScroll = GlobalVariables.addOffsetVMap(
                                    invader.position,
                                    offsetCanvasX,
                                    offsetCanvasY
                                )
                                thickXStart = rectScroll.centerX() - lengthThickHorizontal
                                thickXEnd = lengthThickHorizontal + rectScroll.centerX()
                                thickY = rectScroll.centerY()
                            }
                            canvas.drawLine(thickXStart, thickY, thickXEnd, thickY, paintKillLineThick)

                            // The hit is cleared only after the frame that passes 200 ms has drawn
                            // it, so the longest lines do show once.
                            if (currentTime > invader.hitTimeMillis + 200) {
                                invader.hitTimeMillis = 0
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Error", e.message.toString())
                }

                splitterEffect.lstTiles.forEach { tile ->
                    if (tile.isActive()) {
                        paintSplitter1.color = tile.color1
                        paintSplitter2.color = tile.color2
                        paintSplitter1.alpha = tile.getSplitterAlpha()
                        paintSplitter2.alpha = paintSplitter1.alpha

                        var tmpSplitterRect1 = tile.getSplitterRect(0)
                        var tmpSplitterRect2 = tile.getSplitterRect(1)
                        if (isScrollview) {
                            tmpSplitterRect1 = GlobalVariables.addOffsetVMap(
                                tmpSplitterRect1,
                                offsetCanvasX,
                                offsetCanvasY
                            )
                            tmpSplitterRect2 = GlobalVariables.addOffsetVMap(
                                tmpSplitterRect2,
                                offsetCanvasX,
                                offsetCanvasY
                            )
                        }
                        canvas.drawRect(tmpSplitterRect1, paintSplitter1)
                        canvas.drawRect(tmpSplitterRect2, paintSplitter2)
                    }
                }

                try {
                    if (!isTraining) {
                        // The window is inclusive at both ends, so f stays within 0..1 below.
                        // Drawing is skipped in training no matter what the start time is.
                        if (currentTime >= starStartTimePlayer && currentTime <=
                            starStartTimePlayer + starDurationMillis
                        ) {
                            // An empty starMap draws nothing. The check keeps 0..-1 from being
                            // iterated.
                            if (starMap.size - 1 >= 0) {
                                for (i in 0..starMap.size - 1) {
                                    // f falls from 1 to 0 over starDurationMillis, so the rays
                                    // collapse toward the player. Example: a starMap value of 0.5
                                    // at 750 ms gives f = 0.5, v1 = 250 px and vBreite = 5 px.
                                    var f =
                                        1 - (currentTime - starStartTimePlayer)
                                            .toFloat() / starDurationMillis
                                    var v1 = (1000F * f) * starMap[i]
                                    var playerPos = player.position

                                    if (isScrollview) {
                                        playerPos =
                                            GlobalVariables.addOffsetVMap(
                                                player.position,
                                                offsetCanvasX,
                                                offsetCanvasY
                                            )
                                    }
                                    var vBreite = (starMap[i] * 20F) * f

                                    var xStart = playerPos.centerX() - vBreite
                                    var xEnd = playerPos.centerX() + vBreite
                                    var yStart = playerPos.centerY() - v1
                                    var yEnd = playerPos.centerY() + v1
                                    canvas.drawLine(xStart, yStart, xEnd, yStart, paintStar1)
                                    canvas.drawLine(xStart, yEnd, xEnd, yEnd, paintStar1)
                                    canvas.drawLine(xStart, yStart - 5, xEnd, yStart, paintStar2)
                                    canvas.drawLine(xStart, yEnd + 5, xEnd, yEnd, paintStar2)
                                    canvas.drawLine(xStart, yEnd + 10, xEnd, yEnd, paintStar3)

                                    xStart = playerPos.centerX() - v1
                                    xEnd = playerPos.centerX() + v1
                                    yStart = playerPos.centerY() - vBreite
                                    yEnd = playerPos.centerY() + vBreite
                                    canvas.drawLine(xStart, yStart, xStart, yEnd, paintStar1)
                                    canvas.drawLine(xEnd, yStart, xEnd, yEnd, paintStar1)

                                    canvas.drawLine(xStart, yStart - 5, xStart, yEnd, paintStar1)
                                    canvas.drawLine(xEnd, yStart + 5, xEnd, yEnd, paintStar2)
                                    canvas.drawLine(xEnd, yStart + 10, xEnd, yEnd, paintStar3)

                                    // diagonal rays
                                    val diagonal = v1 / 1.25F
                                    xStart = playerPos.centerX() - diagonal - vBreite
                                    xEnd = playerPos.centerX() - diagonal + vBreite
                                    yStart = playerPos.centerY() - diagonal - vBreite
                                    yEnd = playerPos.centerY() - diagonal + vBreite
                                    canvas.drawLine(xStart, yEnd, xEnd, yStart, paintStar1)
                                    canvas.drawLine(xStart - 5, yEnd - 5, xEnd - 5, yStart - 5, paintStar2)
                                    canvas.drawLine(xStart - 10, yEnd - 10, xEnd - 10, yStart - 10, paintStar3)

                                    xStart = playerPos.centerX() + diagonal - vBreite
                                    xEnd = playerPos.centerX() + diagonal + vBreite
                                    yStart = playerPos.centerY() + diagonal - vBreite
                                    yEnd = playerPos.centerY() + diagonal + vBreite
                                    canvas.drawLine(xStart, yEnd, xEnd, yStart, paintStar1)
                                    canvas.drawLine(xStart + 5, yEnd + 5, xEnd + 5, yStart + 5, paintStar2)
                                    canvas.drawLine(xStart + 10, yEnd + 10, xEnd + 10, yStart + 10, paintStar3)

                                    xStart = playerPos.centerX() + diagonal + vBreite
                                    xEnd = playerPos.centerX() + diagonal - vBreite
                                    yStart = playerPos.centerY() - diagonal - vBreite
                                    yEnd = playerPos.centerY() - diagonal + vBreite
                                    canvas.drawLine(xStart, yEnd, xEnd, yStart, paintStar1)
                                    canvas.drawLine(xStart + 5, yEnd - 5, xEnd + 5, yStart - 5, paintStar2)
                                    canvas.drawLine(xStart + 10, yEnd - 10, xEnd + 10, yStart - 10, paintStar3)

                                    xStart = playerPos.centerX() - diagonal + vBreite
                                    xEnd = playerPos.centerX() - diagonal - vBreite
                                    yStart = playerPos.centerY() + diagonal - vBreite
                                    yEnd = playerPos.centerY() + diagonal + vBreite
                                    canvas.drawLine(xStart, yEnd, xEnd, yStart, paintStar1)
                                    canvas.drawLine(xStart - 5, yEnd + 5, xEnd - 5, yStart + 5, paintStar2)
                                    canvas.drawLine(xStart - 10, yEnd + 10, xEnd - 10, yStart + 10, paintStar3)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Error", e.message.toString())
                }
                try {
                    if (!isTraining) {
                        // Same collapse for invaders over starDurationMillisInvader, with 50 px
                        // reach and 10 px width per unit of starMapInvader. Sleeping invaders and
                        // types 6, 11 and 2 get no star.
                        if (currentTime >= starStartTimeInvader && currentTime <=
                            starStartTimeInvader + starDurationMillisInvader
                        ) {
                            invaders.forEach { invader ->
                                if (!invader.isSleeping && invader.typ != Invader.MAUER && invader.typ != Invader.ATOM && invader.typ != Invader.GIRL1) {
                                    if (starMapInvader.size - 1 >= 0) {
                                        for (i in 0..starMapInvader.size - 1) {
                                            var f = 1 -
                                                    (currentTime - starStartTimeInvader)
                                                        .toFloat() / starDurationMillisInvader
                                            var v1 = (50F * f) * starMapInvader[i]
                                            var playerPos = invader.position

                                            if (isScrollview) {
                                                playerPos =
                                                    GlobalVariables.addOffsetVMap(
                                                        invader.position,
                                                        offsetCanvasX,
                                                        offsetCanvasY
                                                    )
                                            }
                                            var vBreite = (starMapInvader[i] * 10F) * f

                                            var xStart = playerPos.centerX() - vBreite
                                            var xEnd = playerPos.centerX() + vBreite
                                            var yStart = playerPos.centerY() - v1
                                            var yEnd = playerPos.centerY() + v1
                                            canvas.drawLine(
                                                xStart,
                                                yStart,
                                                xEnd,
                                                yStart,
                                                paintStar1Invader
                                            )
                                            canvas.drawLine(xStart, yEnd, xEnd, yEnd, paintStar1Invader)
                                            canvas.drawLine(
                                                xStart,
                                                yStart - 5,
                                                xEnd,
                                                yStart,
                                                paintStar2Invader
                                            )
                                            canvas.drawLine(
                                                xStart,
                                                yEnd + 5,
                                                xEnd,
                                                yEnd,
                                                paintStar2Invader
                                            )
                                            canvas.drawLine(
                                                xStart,
                                                yEnd + 10,
                                                xEnd,
                                                yEnd,
                                                paintStar3Invader
                                            )

                                            xStart = playerPos.centerX() - v1
                                            xEnd = playerPos.centerX() + v1
                                            yStart = playerPos.centerY() - vBreite
                                            yEnd = playerPos.centerY() + vBreite
                                            canvas.drawLine(
                                                xStart,
                                                yStart,
                                                xStart,
                                                yEnd,
                                                paintStar1Invader
                                            )
                                            canvas.drawLine(xEnd, yStart, xEnd, yEnd, paintStar1Invader)

                                            canvas.drawLine(
                                                xStart,
                                                yStart - 5,
                                                xStart,
                                                yEnd,
                                                paintStar1Invader
                                            )
                                            canvas.drawLine(xEnd, yStart + 5, xEnd, yEnd, paintStar2Invader)
                                            canvas.drawLine(xEnd, yStart + 10, xEnd, yEnd, paintStar3Invader)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Error", e.message.toString())
                }

                // Info text color steps by 10 every 10 ms and wraps after 255, a cycle of about
                // 260 ms from green through yellow to red.
                infoTexte.forEach { i ->
                    if (System.currentTimeMillis() < i.infoEndTimeInternal) {
                        if (currentTime > i.infoTimeNextAction) {
                            i.infoTimeNextAction = currentTime + 10
                            i.infoLastColor += 10
                            if (i.infoLastColor > 255) {
                                i.infoLastColor = 0
                            }
                        }

                        var txtX = i.infoTextXPos;
                        var txtY = i.infoTextYPos;
                        // Only texts smaller than 100 are shifted by the scroll offset. Larger
                        // texts stay in screen coordinates.
                        if (isScrollview && i.infoTextSize < 100F) {
                            var tmpRect =
                                RectF(i.infoTextXPos, i.infoTextYPos, i.infoTextXPos, i.infoTextYPos)
                            tmpRect = GlobalVariables.addOffsetVMap(
                                tmpRect,
                                offsetCanvasX,
                                offsetCanvasY
                            )
                            txtX = tmpRect.left;
                            txtY = tmpRect.top;
                        }
                        // "paintLevelBlood" draws in fixed red. Every other fontName uses the
                        // cycling green-to-red color.
                        if (i.fontName == "paintLevelBlood") {
                            paint.strokeWidth = i.strokeWidth.toFloat()
                            paint.textSize = i.infoTextSize
                            paint.color = Color.RED;
                            canvas.drawText(i.infoText.toString(), txtX, txtY, paint)
                        } else if (i.fontName == "paintLevel") {
                            paint.strokeWidth = i.strokeWidth.toFloat()
                            paint.textSize = i.infoTextSize
                            paint.color =
                                Color.argb(
                                    255,
                                    i.infoLastColor.toInt(),
                                    255 - i.infoLastColor.toInt(),
                                    0
                                )
                            canvas.drawText(i.infoText.toString(), txtX, txtY, paint)
                        } else {
                            paint.strokeWidth = i.strokeWidth.toFloat()
                            paint.textSize = i.infoTextSize
                            paint.color =
                                Color.argb(
                                    255,
                                    i.infoLastColor.toInt(),
                                    255 - i.infoLastColor.toInt(),
                                    0
                                )
                            canvas.drawText(i.infoText.toString(), txtX, txtY, paint)
                        }
                    }
                }


                timeTunnel.forEach { i ->
                    if (System.currentTimeMillis() < i.tunnelEndTimeInternal) {
                        if (currentTime > i.tunnelTimeNextAction) {
                            i.tunnelTimeNextAction = currentTime + 10
                            i.infoLastColor += 10
                            if (i.infoLastColor > 255) {
                                i.infoLastColor = 0
                            }
                        }

                        // Ring scale counts whole 100 ms steps since the tunnel began (end minus
                        // span). Example: at 500 ms t = 5, so the outer ring has radius 75 px.
                        var ringSteps =
                            ((currentTime - (i.tunnelEndTimeInternal - i.tunnelTimeSpanInMS)) / 100).toInt()
                        var xPosT = i.tunnelXPos;
                        var yPosT = i.tunnelYPos;
                        if (isScrollview) {
                            var tmpRect =
                                RectF(i.tunnelXPos, i.tunnelYPos, i.tunnelXPos, i.tunnelYPos)
                            tmpRect = GlobalVariables.addOffsetVMap(
                                tmpRect,
                                offsetCanvasX,
                                offsetCanvasY
                            )
                            xPosT = tmpRect.left;
                            yPosT = tmpRect.top;
                        }
                        val t = ringSteps.toFloat()
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 15f
                        paint.color = Color.WHITE
                        paint.alpha = 200
                        canvas.drawCircle(xPosT, yPosT, 15f * t, paint)
                        paint.strokeWidth = 10f
                        paint.color = Color.RED
                        paint.alpha = 100
                        canvas.drawCircle(xPosT, yPosT, 13f * t, paint)
                        paint.strokeWidth = 5f
                        paint.color = Color.WHITE
                        paint.alpha = 150
                        canvas.drawCircle(xPosT, yPosT, 10f * t, paint)
                        paint.color = Color.BLUE
                        paint.alpha = 50
                        canvas.drawCircle(xPosT, yPosT, 7f * t, paint)
                        paint.color = Color.GREEN
                        paint.alpha = 150
                        canvas.drawCircle(xPosT, yPosT, 4f * t, paint)
                        // While a tunnel is active, a 20 px frame in blinkColor outlines the
                        // scroll frame or the whole view.
                        paint.strokeWidth = 20F
                        paint.color = blinkColor
                        paint.alpha = 255
                        if (isScrollview) {
                            var rectFrameScroll = GlobalVariables.addOffsetVMap(
                                rectRahmenScrollview,
                                offsetCanvasX,
                                offsetCanvasY
                            )
                            canvas.drawRect(rectFrameScroll, paint)
                        } else {
                            val rectFrame = RectF(
                                0F,
                                0F, width.toFloat(),
                                height.toFloat()
                            )
                            canvas.drawRect(rectFrame, paint)
                        }
                    }
                }

                playerBullets.forEach { bullet ->
                    if (bullet.isActive) {
                        if (bullet.weaponTyp == Bullet.typLaserStandard
                            || bullet.weaponTyp == Bullet.typTurboLaser
                            || bullet.weaponTyp == Bullet.typFullMetalJacket
                        )
                        {
                            val endX = bullet.position.centerX() + (bullet.xMoving * 50F)
                            val endY = bullet.position.centerY() + (bullet.yMoving * 50F)
                            canvas.drawLine(
                                bullet.position.centerX(), bullet.position.centerY(),
                                endX, endY, paintBullet
                            )
                            if (bullet.weaponTyp == Bullet.typFullMetalJacket) {
                                paint.color = Color.RED
                                canvas.drawCircle(bullet.position.centerX(),
                                    bullet.position.centerY(), 10F,
                                    paint)
                            }
                            if (debugMode == 1) {
                                canvas.drawRect(bullet.position, paintBorder)
                            }
                        }

                        if (bullet.weaponTyp == Bullet.typShotgun || bullet.weaponTyp == Bullet.typPlasma) {
                            paint.alpha = 175
                            if (bullet.weaponTyp == Bullet.typShotgun) {
                                // global_bitmap_schrot1 and global_bitmap_plasma1 must be loaded
                                // for centering. A null throws, and the outer catch drops the
                                // frame. The drawn bitmaps come from getStaticBitmap and are
                                // skipped when null.
                                val xPos =
                                    bullet.position.centerX() - (Invader.Typ.global_bitmap_schrot1!!.width / 2f)
                                val yPos =
                                    bullet.position.centerY() - (Invader.Typ.global_bitmap_schrot1!!.height / 2f)
                                val bmp: Bitmap? =
                                    Invader.Typ.getStaticBitmap(Invader.SCHROT)
                                if (bmp != null) {
                                    canvas.drawBitmap(bmp, xPos, yPos, paint)
                                }
                            } else if (bullet.weaponTyp == Bullet.typPlasma) {
                                val xPos =
                                    bullet.position.centerX() - (Invader.Typ.global_bitmap_plasma1!!.width / 2f)
                                val yPos =
                                    bullet.position.centerY() - (Invader.Typ.global_bitmap_plasma1!!.height / 2f)
                                val bmp: Bitmap? =
                                    Invader.Typ.getStaticBitmap(Invader.PLASMA)
                                if (bmp != null) {
                                    canvas.drawBitmap(bmp, xPos, yPos, paint)
                                }
                            }
                            if (debugMode == 1) {
                                canvas.drawRect(bullet.position, paintBorder)
                            }
                        }
                    }
                }


                // Fires one warp per call along a clockwise ring of 100 px squares around the
                // screen. The top row has 11 squares (i 0..10), the right column 5, the bottom row
                // 10 and the left column 4, so there are 30 positions. With 30 entries the next
                // shot comes 1500 / 30 = 50 ms later, so the whole ring takes 1.5 s, starting 5 s
                // after game over.
                if (timeGameOver > 0 && System.currentTimeMillis() > timeNextEffectShot) {
                    var rectList: ArrayList<RectF> = ArrayList()
                    val xRound = 10
                    val yRound = 5

                    // Spacing between squares. Example: on a 1920x1080 screen x = 1820 / 10 = 182
                    // and y = 980 / 5 = 196.
                    var x = (screenSize.x - 100F) / xRound
                    var y = (screenSize.y - 100F) / yRound
                    for (i in 0..xRound) {
                        rectList.add(RectF(i * x + 100F, 100F / 2, i * x + 100F + 100F, 100F / 2 + 100F))
                    }
                    for (i in 1..yRound) {
                        rectList.add(RectF(screenSize.x - 100F, i * y, screenSize.x - 100F + 100F, i * y + 100F ))
                    }
                    for (i in xRound-1 downTo 0) {
                        rectList.add(RectF(i * x + 100F, screenSize.y - 100F, i * x + 100F + 100F, screenSize.y - 100F + 100F))
                    }
                    for (i in yRound-1 downTo 1) {
                        rectList.add(RectF(100F, i * y, 100F + 100F, i * y + 100F))
                    }
                    // once all frame positions are used, further shots are skipped
                    try {
                        // The list is rebuilt every frame. nextEffectShotCounter is the only state
                        // that carries across frames.
                        startWarp(rectList[nextEffectShotCounter])
                        soundPlayer.playSound(
                            SoundPlayer.effect5,
                            VOLUME_VERY_QUIET
                        )
                        nextEffectShotCounter++
                        timeNextEffectShot += (1500 / rectList.size)
                    } catch (e: Exception) {
                    }
                }

                // The game over screen lasts 13 s from timeGameOver, and the bound is inclusive.
                // After that, the else branch resets the game and builds a fresh level. That reset
                // sets timeGameOver back to 0, so the branch runs only once.
                if (timeGameOver > 0 && currentTime <= timeGameOver + 13000) {
                    val textRect = Rect()
                    paintLevel.getTextBounds("Game Over", 0, "Game Over".length, textRect)
                    paintLevel.color = Color.YELLOW;
                    canvas.drawText(
                        "Game Over", width / 2 - textRect.width() / 2F,
                        (height / 2F) + textRect.height() / 2F, paintLevel
                    )

                    // reset drops the style, typeface, alpha and size set on paint earlier in this
                    // frame. Drawing after this point sets what it needs again.
                    paint.reset()
                    paint.strokeWidth = 1F
                    paint.textSize = 50F

                    // Countdown in whole seconds. Elapsed 0..999 ms shows 13 and 12000..12999 ms
                    // shows 1; exactly 13000 ms shows 0 for that one frame.
                    val count = (13 - (currentTime - timeGameOver) / 1000)
                    // Underline is on during the first 500 ms of each second. Assigning flags
                    // replaces all flags, so anti-alias is also off while underlining.
                    if (currentTime.mod(1000L) < 500) {
                        paint.flags = Paint.UNDERLINE_TEXT_FLAG
                    }
                    val text = "[" + count + "] Please support - If you like my game, press here to rate it on playstore :-)"
                    paint.getTextBounds(text, 0, text.length, textRect)
                    paint.color = Color.WHITE

                    val xPos = width / 2 - textRect.width() / 2F
                    val yPos = (height / 4).toFloat()
                    val spacer = 50F
                    // The touch area is rebuilt every frame from the current text bounds, padded
                    // 50 px above and below.
                    positionLinkSupport = RectF(
                        xPos, yPos - spacer, xPos + textRect.width(),
                        yPos + textRect.height() + spacer)

                    canvas.drawText(text, xPos, yPos, paint)
                    // Assigning flags again restores anti-alias and clears the underline. Any
                    // other flag set earlier on paint is lost.
                    paint.flags = Paint.ANTI_ALIAS_FLAG

                    // fingers move back and forth every half second
                    val fingerSpace = when (20 - (currentTime - timeGameOver) / 500) {
                        // When elapsed / 500 exceeds 20 after about 10.5 s, the value goes
                        // negative, falls to else, and the fingers stay at 25 px.
                        20L, 18L, 16L, 14L, 12L, 10L, 8L, 6L, 4L, 2L, 0L -> 25
                        19L, 17L, 15L, 13L, 11L, 9L, 7L, 5L, 3L, 1L -> 50
                        else -> 25
                    }
                    val fingerX = xPos - (finger.getBitmap(Finger.Typ.Left).width + fingerSpace)
                    val fingerY = yPos - finger.getBitmap(Finger.Typ.Left).height / 1.5f
                    canvas.drawBitmap(finger.getBitmap(Finger.Typ.Left), fingerX, fingerY, paintFinger);
                    canvas.drawBitmap(finger.getBitmap(Finger.Typ.Right), width / 2 + textRect.width() / 2F + fingerSpace, fingerY, paintFinger);
                } else if (timeGameOver > 0) {
                    resetGameVars(GameState.GAME_OVER);
                    prepareLevel();
                }

                // Laser heat is counted in frames, not milliseconds. laserBreak rises by 1 per
                // frame while shooting, up to 350, and falls by 1 per frame otherwise. At 60 fps,
                // going from 0 to the cut-off above 340 takes about 5.7 s of continuous fire.
                if (useLaser) {
                    if (currentShooting) {
                        if (laserBreak < 350) {
                            laserBreak += 1
                        }
                    } else {
                        if (laserBreak > 0) {
                            laserBreak -= 1
                        }
                    }
                    // The alarm loops only above 200 and only while not paused. Once paused it
                    // stops, even though laserBreak is reset to 250.
                    if (!laserPause && laserBreak > 200) {
                        soundPlayer.playLoopAlarm(SoundPlayer.alarm, VOLUME_VERY_QUIET)
                    } else {
                        soundPlayer.stopLoopAlarm(SoundPlayer.alarm, VOLUME_VERY_QUIET)
                    }
                    // Overheat plays the power-off sound once, because laserPause blocks this
                    // branch on later frames. laserBreak restarts at 250, so the bar never drops
                    // straight to empty.
                    if (!laserPause && laserBreak > 340) {
                        soundPlayer.playSound(
                            SoundPlayer.powerOff,
                            VOLUME_LOUD, 1.0F
                        )
                        laserPause = true
                        laserBreak = 250;
                    }

                    // The pause lifts only after the laser has fully cooled to 0. From 250 that
                    // takes 250 frames, about 4.2 s at 60 fps.
                    if (laserBreak == 0) {
                        laserPause = false
                    }
                }

                // Intro screen, shown only after any level-up animation has finished.
                if (intro && levelUpStart == 0L) {
                    val rect = Rect()
                    paint.style = Paint.Style.FILL
                    paint.strokeWidth = 50F
                    paint.textSize = 60F
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
                    var txt = context.getString(R.string.start_training_end_links)
                    txt = txt
                            .replace('+', '>')
                            .replace('-', '<')
                            .replace('.', ' ')

                    paint.getTextBounds(txt, 0, txt.length, rect)
                    paint.color = Color.argb(255, 0, 255, 0)

                    val posX = width / 2 - rect.width() / 2F
                    val posY = height / 2F + rect.height() / 2F
                    // The measured text is split into three equal touch zones: start, training and
                    // end, from left to right. Each reaches 2 text heights above and below the
                    // baseline. Example: 900 px of text gives three 300 px zones.
                    val linkWidth = rect.width() / 3
                    val linkHeight = rect.height() * 2
                    canvas.drawText(txt, posX, posY, paint)
                    rectStartLink = Rect(posX.toInt(),
                        posY.toInt() - linkHeight,
                        posX.toInt() + linkWidth,
                        (posY + linkHeight).toInt())
                    rectTrainingLink = Rect(posX.toInt() + linkWidth,
                        posY.toInt() - linkHeight,
                        posX.toInt() + linkWidth*2,
                        posY.toInt() + linkHeight)
                    rectEndLink = Rect(posX.toInt() + linkWidth*2,
                        posY.toInt() - linkHeight,
                        posX.toInt() + linkWidth*3,
                        posY.toInt() + linkHeight)
                    if (debugMode >= 1) {
                        val txtLevel = "[debug] level:" + levelNumber + " wave: " + levelWave
                        paint.getTextBounds(txtLevel, 0, txtLevel.length, rect)
                        canvas.drawText(
                            txtLevel, width / 2 - rect.width() / 2F,
                            height / 2F + rect.height() / 2F + 100, paint
                        )
                    }

                    // Level 0 is the title screen, with the buttons, promotion line, mode options
                    // and score table.
                    if (levelNumber == 0) {
                        // google controller leader board image
                        canvas.drawBitmap(
                            googlePlayItemController.getBitmap(
                                isControllerJoystickConnected
                            ),
                            googlePlayItemController.posLeft.toFloat(),
                            googlePlayItemController.posTop.toFloat(),
                            paint
                        )
                        canvas.drawBitmap(
                            googlePlayItemLeaderBoard.getBitmap(
                                RobotronActivity.isSignedInGamesSDK
                            ),
                            googlePlayItemLeaderBoard.posLeft.toFloat(),
                            googlePlayItemLeaderBoard.posTop.toFloat(),
                            paint
                        )
                        canvas.drawBitmap(
                            googlePlayItemShareButton.getBitmap(true),
                            googlePlayItemShareButton.posLeft.toFloat(),
                            googlePlayItemShareButton.posTop.toFloat(),
                            paint
                        )

                        // Check out other game on google play store
                        paint.textSize = 40F
                        var text = "-> Check out my new arcade retro game Bomber Pilot on playstore <-"
                        // typLinkPlaystore 1 selects the other promotion text. Any other value
                        // keeps the default.
                        if (typLinkPlaystore == 1) {
                            text = "-> Check out my new game Load Runner Reloaded on playstore <-"
                        }
                        paint.getTextBounds(text, 0, text.length, rect)
                        paint.color = Color.LTGRAY

                        val posX = width / 2 - rect.width() / 2F
                        val posY = height - rect.height() * 5F
                        val spacer = 40F
                        // The touch area is rebuilt every frame with 40 px padding above and
                        // below.
                        positionLinkPlaystore = RectF(
                            posX, posY - spacer, posX + rect.width(),
                            posY + rect.height() + spacer)
                        canvas.drawText(
                            text, posX, posY, paint
                        )

                        paint.textSize = 120F
                        var text2 = "Robotron Reloaded 6.6"
                        paint.getTextBounds(
                            text2, 0, text2.length, rect
                        )
                        paint.color = blinkColor
                        val xPos = (width / 2 - rect.width() / 2F)
                        val yPos = ((height / 6F) + (rect.height() / 2F))
                        canvas.drawText(
                            text2,
                            xPos, yPos, paint
                        )
                        val titleHeight = rect.height()

                        paint.textSize = 30F
                        text2 = "by Alex Example 2021-2024"
                        paint.getTextBounds(text2, 0, text2.length, rect)
                        paint.color = Color.argb(255, 0, 255, 0)
                        canvas.drawText(
                            text2,
                            (width / 2 - rect.width() / 2F),
                            (yPos + titleHeight),
                            paint
                        )

                        val sText = "[X] Areana of Death"
                        paintOptions.getTextBounds(sText, 0, sText.length, rect)
                        // The option column starts so the widest label ends 30 px from the right
                        // edge.
                        val tX = (width - rect.width().toFloat() - 30F)
                        var tY = (height / 2.7F)

                        text2 = "Game Mode"
                        paintOptions.getTextBounds("Game Mode", 0, "Game Mode".length, rect)
                        canvas.drawText(
                            text2,
                            tX,
                            tY,
                            paintOptions
                        )
                        tY += (rect.height() + 40)

                        text2 = "[ ] Arena of Death"
                        if (optionsMode == OPTION_ARENA_OF_DEATH) {
                            text2 = "[X] Arena of Death"
                        }
                        paintOptions.getTextBounds(text2, 0, text2.length, rect)
                        // Touch areas run from 40 px above the baseline to 40 px below the text,
                        // so rows 40 px apart overlap slightly.
                        rectOptionsArenaOfDeath = RectF(
                            tX, (tY - 40F), tX + rect.width(),
                            (tY + 40 + rect.height()))
                        canvas.drawText(
                            text2,
                            tX,
                            tY,
                            paintOptions
                        )
                        tY += (rect.height() + 40)

                        text2 = "[ ] Playground"
                        if (optionsMode == OPTION_PLAYGROUND) {
                            text2 = "[X] Playground"
                        }
                        paintOptions.getTextBounds(text2, 0, text2.length, rect)
                        rectOptionsPlayGround = RectF(
                            tX, (tY - 40F), tX + rect.width(),
                            (tY + 40 + rect.height())
                        )
                        canvas.drawText(
                            text2,
                            tX,
                            tY,
                            paintOptions
                        )
                        tY += (rect.height() + 40)

                        text2 = "[ ] Mix Mode"
                        if (optionsMode == OPTION_MIX_MODE) {
                            text2 = "[X] Mix Mode"
                        }
                        paintOptions.getTextBounds(text2, 0, text2.length, rect)
                        rectOptionsMixMode = RectF(
                            tX, (tY - 40F), tX + rect.width(),
                            (tY + 40 + rect.height())
                        )
                        canvas.drawText(
                            text2,
                            tX,
                            tY,
                            paintOptions
                        )

                        text2 = "          High-       Scores + Level"
                        var tX2 = 30F
                        paintOptions.getTextBounds(
                            text2, 0, text2.length, rect
                        )
                        tY = (height / 2.7F)
                        canvas.drawText(
                            text2,
                            tX2,
                            tY,
                            paintOptions
                        )
                        tY += (rect.height() + 40)

                        text2 = "Arena Of Death"
                        tX2 = 30F
                        canvas.drawText(
                            text2,
                            tX2,
                            tY,
                            paintOptions
                        )
                        paintOptions.getTextBounds(text2, 0, text2.length, rect)
                        // columns for highscore and reached level
                        val tXScore = 50 + tX2 + rect.width()
                        canvas.drawText(
                            levelHighscoreArenaOfDeath.toString(),
                            tXScore,
                            tY,
                            paintOptions
                        )
                        // The level column starts after the width of "123456 ", leaving room for
                        // scores up to six digits.
                        paintOptions.getTextBounds("123456" + " ", 0, "123456 ".length, rect)
                        val tXLevel = rect.width() + tXScore
                        canvas.drawText(
                            levelReachedArenaOfDeath.toString(),
                            tXLevel,
                            tY,
                            paintOptions
                        )
                        tY += (rect.height() + 40)

                        text2 = "Playground"
                        canvas.drawText(
                            text2,
                            tX2,
                            tY,
                            paintOptions
                        )
                        canvas.drawText(
                            levelHighscorePlayground.toString(),
                            tXScore,
                            tY,
                            paintOptions
                        )
                        canvas.drawText(
                            levelReachedPlayground.toString(),
                            tXLevel,
                            tY,
                            paintOptions
                        )
                        tY += (rect.height() + 40)

                        text2 = "MixMode"
                        canvas.drawText(
                            text2,
                            tX2,
                            tY,
                            paintOptions
                        )
                        canvas.drawText(
                            levelHighscoreMixMode.toString(),
                            tXScore,
                            tY,
                            paintOptions
                        )
                        canvas.drawText(
                            levelReachedMixMode.toString(),
                            tXLevel,
                            tY,
                            paintOptions
                        )


                        // The controller hint blinks once per second and is hidden while a
                        // controller is connected. Three blank rows are skipped first.
                        if ((System.currentTimeMillis() / 1000).mod(2L) == 0L && !isControllerJoystickConnected) {
                            tY += (rect.height() + 40)
                            tY += (rect.height() + 40)
                            tY += (rect.height() + 40)

                            text2 = context.getString(R.string.press_the_controller)
                            paintHelpTextController.getTextBounds(text2, 0, text2.length, rect)
                            canvas.drawText(
                                text2,
                                30F,
                                tY,
                                paintHelpTextController
                            )
                            tY += (rect.height() + 20)
                            text2 = context.getString(R.string.for_external_joystick)
                            paintHelpTextController.getTextBounds(text2, 0, text2.length, rect)
                            canvas.drawText(
                                text2,
                                30F,
                                tY,
                                paintHelpTextController
                            )
                        }

                        paint.textSize = 60F
                        paint.color = Color.argb(255, 255, 255, 0)
                        val textArea = Rect()
                        text =
                            "Play Arena of Death for old school games or Playground for level junkies "
                        text += " - If you like my game give it a positive rating in the play store. So I will create new monsters and levels. Have fun with it."
                        text += " Credits: Space ship image by pixelmaker on freepik.com"
                        text += " - warp and explosion effects by Nightowl on opengameart.org"
                        text += " - smoke effect by Foxcloud on opengameart.org"
                        text += " - Sam Sample testing and great suggestions for improvement "
                        paint.getTextBounds(text, 0, text.length, textArea)

                        // 999999 requests a restart at the right edge.
                        if (lastScrollTextPos== 999999) {
                            lastScrollTextPos = width
                        }
                        canvas.drawText(
                            text,
                            lastScrollTextPos.toFloat(),
                            height.toFloat() - textArea.height(),
                            paint
                        )

                        // Speed scales with fps: 60 fps moves 3 px per frame, about 180 px/s.
                        // Below 20 fps the step is 0 and the text stops. It wraps once fully off
                        // the left edge.
                        lastScrollTextPos -= (fps / 20F).toInt()
                        if (lastScrollTextPos <= -(textArea.width())) {
                            lastScrollTextPos = width
                        }
                    }
                } else {
                    val rect = Rect()
                    var txt = ""
                    var tmplives = lives
                    // lives == -1 marks game over and is shown as 0.
                    if (lives == -1) {
                        tmplives = 0
                    }
                    if (optionsMode == OPTION_ARENA_OF_DEATH) {
                        txt = "Score: " + score + "   Lives: " + tmplives + "   Level: " + getLevel() + "       HI: " + levelHighscoreArenaOfDeath + "    OP:"
                    }
                    if (optionsMode == OPTION_PLAYGROUND) {
                        txt = "Score: " + score + "   Lives: " + tmplives + "   Level: " + getLevel() + "       HI: " + levelHighscorePlayground + "    OP:"
                    }
                    if (optionsMode == OPTION_MIX_MODE) {
                        txt = "Score: " + score + "   Lives: " + tmplives + "   Level: " + getLevel() + "       HI: " + levelHighscoreMixMode + "    OP:"
                    }
                    // In training the line is only measured, not drawn, but its width still places
                    // the ammo bar.
                    if (isTraining) {
                        txt = "                                                OP:"
                    }

                    if (currentExtraWeaponTyp == Bullet.typShotgun) {
                        txt += " " + context.getString(R.string.weapon1name)    + " " + currentExtraWeaponShots
                    } else if (currentExtraWeaponTyp == Bullet.typTurboLaser) {
                        txt += " " + context.getString(R.string.weapon2name)    + " " + currentExtraWeaponShots
                    } else if (currentExtraWeaponTyp == Bullet.typPlasma) {
                        txt += " " + context.getString(R.string.weapon3name)      + " " + currentExtraWeaponShots
                    } else if (currentExtraWeaponTyp == Bullet.typFullMetalJacket) {
                        txt += " " + context.getString(R.string.weapon4name)   + " " + currentExtraWeaponShots
                    } else {
                        txt += " - "
                    }
                    if (!isTraining) {
                        if (RobotronActivity.isMyDevice && debugMode > 0) {
                            txt = "(md-slow4) " + txt
                        } else if (RobotronActivity.isMyDevice) {
                            txt = "(md) " + txt
                        }
                    }

                    paintScore.getTextBounds(txt, 0, txt.length, rect)
                    var txtX = (width / 2 - rect.width() / 2)
                    val txtY = rect.height() + 10F
                    if (!isTraining) {
                        canvas.drawText(txt, txtX.toFloat(), txtY, paintScore)
                    }
                    // Any weapon typ above typLaserStandard counts as an extra weapon here. With 0
                    // shots the range is empty and no bar appears.
                    if ((isTraining && stepTraining == 3)
                        || (!isTraining && currentExtraWeaponTyp > Bullet.typLaserStandard)) {
                        val wX = txtX + rect.width() + 15F
                        val leftY = rect.height() - rect.height() / 2F
                        // One 5 px-spaced tick per remaining shot.
                        for (i in 0..currentExtraWeaponShots - 1) {
                            canvas.drawLine(
                                wX + i * 5, leftY,
                                wX + i * 5, leftY + rect.height(), paintBulletsScore
                            )
                        }
                    }


                    val textY = txtY + rect.height() + 15

                    if (useLaser) {
                        val textX = txtX + 30F
                        paint.style = Paint.Style.FILL
                        paint.color = Color.argb(255, 255, 255, 0)
                        paint.textSize = 25F
                        paint.strokeWidth = 1F
                        canvas.drawText(
                            "Laser Temperature", txtX.toFloat(), textY, paint
                        )
                        paint.getTextBounds(
                            "Laser Temperature",
                            0,
                            "Laser Temperature".length,
                            rect
                        )

                        val x = textX + rect.width()
                        val y = textY - (3 + 10F)
                        // 17 segments of 15 px, shaded green to red, are filled up to laserBreak.
                        // The bar is full at 255 even though laserBreak can reach 350. Example:
                        // laserBreak 100 fills 6 segments (15..90).
                        for (i in 15..255 step 15) {
                            if (i > laserBreak) {
                                break
                            }
                            paint.style = Paint.Style.FILL
                            paint.color = Color.argb(255, i, 255 - i, 0)
                            val rectFrame = RectF(
                                i + x - 15, y, i + x - 1,
                                y + 10F
                            )
                            canvas.drawRect(rectFrame, paint)
                        }
                        var spacer = 1F
                        // The 255 px outline has a 1 px margin around the segments.
                        val rectFrame = RectF(
                            x - spacer, y - spacer, 255 + x + spacer,
                            y + 10F + spacer
                        )
                        paint.style = Paint.Style.STROKE
                        paint.color = Color.WHITE
                        canvas.drawRect(rectFrame, paint)
                    }
                }

                // Drawn above the center while levelUpStart is set, in the random blinkColor2.
                if (levelUpStart > 0) {
                    val textRect = Rect()
                    val txt = "Level " + getLevel()
                    paintLevel.getTextBounds(txt, 0, txt.length, textRect)
                    val space = textRect.height() / 2F
                    paintLevel.color = blinkColor2
                    canvas.drawText(
                        txt, width / 2 - textRect.width() / 2F,
                        height / 2F - space * 1.2F, paintLevel
                    )
                }

                if (debugMode >= 1) {
                    canvas.drawText(
                        "start: " + ((currentTime - timeLevelStart) / 1000).toInt()
                                + "  invaders: " + invaders.size + " (" + countEnemies + ") fps: " + fps,
                        10F, 50F, paintScore
                    )
                }
                holder.unlockCanvasAndPost(canvas)
            }
        } catch (e: Exception) {
            Log.e("Error", e.message.toString())
        }
    }

    /**
     * Spawns at most one weapon box per call at the position of an awake typ 1 invader. It does
     * nothing within 2 s of the last spawn, within 1 s of the last check, past the reactivation
     * time, with two or more boxes, over 150 buffered shots, or with fewer than 10 enemies. The
     * last two limits are lifted in debug mode at level 1 or below.
     */
    fun startWeaponBoxByKi() {
        val now = System.currentTimeMillis()

        // only one time per seconds check or
        if (now < lastCreateTimeOfAGhostOrAtomOrWeaponBox+2000) return // min 2sec between two boxes
        // The check time is stored before the remaining tests, so a failed check still uses up its
        // one-second slot.
        if (now < weaponBoxLastCheckStartTime+1000) return
        weaponBoxLastCheckStartTime = now

        if (debugMode != 0 && getLevel() <= 1)
        {
            // in debug mode, level 1 boxes are always allowed
        } else {
            if (now > getEndTimeReacivate()) return // boxes only until the reactivation time
        }
        // first count iterative count of already startet boxes,
        // more than x boxes to add does not make a lot of power
        if (countWeaponBoxes >= 2) return

        var shotsCount = 0
        for(weapon in lstWeapons) {
            shotsCount += weapon.shots
        }
        if (shotsCount > 150) return
        if (!(debugMode != 0 && getLevel() <= 1)) { // allow new weapon boxes in debug level 1
            if (countEnemies < 10) return // more than x enemies must be started before you start a weapon box
        }

        for(i in invaders) {
            // nextInt(1,4) yields 1..3, so each awake invader of typ 1 gets a one-in-three chance;
            // break limits this to one box per call.
            if (i.isSleeping == false && i.typ == Invader.GREEN_ROBOT && Random.nextInt(1,4) == 3)
            {
                val boxTemp = Invader(context, screenSize.x, screenSize.y, i.position.centerX(), i.position.centerY(),
                    Invader.WEAPONBOX, 0, false)
                // The upper bound is exclusive: types 1..5 with no lives left, 1..4 otherwise.
                if (lives == 0) {
                    boxTemp.extraWeaponTyp = Random.nextInt(1,6)
                } else {
                    boxTemp.extraWeaponTyp = Random.nextInt(1,5)
                }

                if (boxTemp.extraWeaponTyp == Bullet.typShotgun) {
                    // nextInt(2,6) * 10 gives 20, 30, 40 or 50 shots; the turbo laser gets 30..70.
                    // Any other type keeps its default shot count.
                    boxTemp.extraWeaponShots = Random.nextInt(2,6) * 10
                } else if (boxTemp.extraWeaponTyp == Bullet.typTurboLaser) {
                    boxTemp.extraWeaponShots = Random.nextInt(3,8) * 10
                } else if (boxTemp.extraWeaponTyp == Bullet.typPlasma) {
                    boxTemp.extraWeaponShots = Random.nextInt(2,6) * 10
                } else if (boxTemp.extraWeaponTyp == Bullet.typFullMetalJacket) {
                    boxTemp.extraWeaponShots = Random.nextInt(2,6) * 10
                }

                invaders.add(boxTemp)
                playSoundCache(SoundPlayer.powerup2, VOLUME_MIDDLE,0.75f)
                lastCreateTimeOfAGhostOrAtomOrWeaponBox = now
                // Together with the one-second test above, the next check comes no earlier than
                // now + 6000 ms.
                weaponBoxLastCheckStartTime = now+5000
                break
            }
        }


    }

    fun pause() {
        playing = false
        try {
            if (::mpWin.isInitialized) mpWin.stop()
            // playing is cleared first so the game loop can leave its run method; join then blocks
            // until that thread has ended, and highscores are saved only afterwards.
            gameThread.join() // Wait until it is finished
        } catch (e: InterruptedException) {
            Log.e("Error:", "joining thread")
        }

        saveHighscores()
    }

    fun resume() {
        playing = true
        try {
            // A Thread can be started only once; start() on a thread that has already run throws,
            // so a fresh thread is created for this view as the Runnable.
            gameThread.start()
        } catch (e: Exception) {
            gameThread = Thread(this)
            gameThread.start()
        }

        prepareLevel()
    }

    fun startGame() {
        // Only acts on the intro screen. Outside debug mode the level always restarts at 1; in
        // debug mode a level chosen on the intro screen is kept.
        if(intro) {
            if (debugMode == 0) {
                levelNumber = 1
            } else if (debugMode > 0 && levelNumber == 0) {
                levelNumber = 1
            }
            levelWave = 1
            if (debugMode > 0) lives = 3 else lives = livesStart  // in debug mode always start with 3 lives
            score = 0
            scoreNextExtraLive = scoreExtraLive
            if(RobotronActivity.trainingCompleted==false) {
                isTraining = true
                stepTraining = 0
            }
            if (isTraining==false) soundPlayer.playSound(SoundPlayer.levelUp, VOLUME_LOUD)
            levelUpStart = System.currentTimeMillis()
            paused = false
        }
    }

    /**
     * Handles one touch point. Returns false when the touch is used by the intro, game over or a
     * dead player, true otherwise, including during the start delay.
     */
    fun move(posX: Float, posY: Float) : Boolean {

        paused = false

        // Collision detect
        val rectMain = RectF(posX, posY, posX, posY)

        if(timeGameOver>0
            && positionLinkSupport.intersect(rectMain)) {
            try {
                this.getContext()
                    .startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=steps.robotron.reloaded")
                        )
                    )
            } catch (anfe: ActivityNotFoundException) {
                getContext().startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=steps.robotron.reloaded"
                        )
                    )
                )
            }
        }

        if (intro == true) {

            // Options manual
            if(rectOptionsArenaOfDeath.intersect(rectMain)) {
                try {
                    optionsMode = OPTION_ARENA_OF_DEATH
                    val editor: SharedPreferences.Editor = prefs.edit()
                    editor.putInt("options_mode", OPTION_ARENA_OF_DEATH)
                    editor.apply()
                    playSoundCache(SoundPlayer.effect5, VOLUME_LOUD, 1.0f)
                } catch (e: Exception) {
                }
            }

            if(rectOptionsPlayGround.intersect(rectMain)) {
                try {
                    optionsMode = OPTION_PLAYGROUND
                    val editor: SharedPreferences.Editor = prefs.edit()
                    editor.putInt("options_mode", OPTION_PLAYGROUND)
                    editor.apply()
                    playSoundCache(SoundPlayer.effect5, VOLUME_LOUD, 1.0f)
                } catch (e: Exception) {
                }
            }

            if(rectOptionsMixMode.intersect(rectMain)) {
                try {
                    optionsMode = OPTION_MIX_MODE
                    val editor: SharedPreferences.Editor = prefs.edit()
                    editor.putInt("options_mode", OPTION_MIX_MODE)
                    editor.apply()
                    playSoundCache(SoundPlayer.effect5, VOLUME_LOUD, 1.0f)
                } catch (e: Exception) {
                }
            }

            if(positionLinkPlaystore.intersect(rectMain)) {
                try {
                    // 0 links to timepilot, any other value to labyrinth.
                    if (typLinkPlaystore == 0) {
                        this.getContext()
                            .startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=steps.game.timepilot")
                                )
                            )
                    } else {
                        this.getContext()
                            .startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=steps.game.labyrinth")
                                )
                            )
                    }
                } catch (anfe: ActivityNotFoundException) {
                    if (typLinkPlaystore == 0) {
                        getContext().startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=steps.game.timepilot"
                                )
                            )
                        )
                    } else {
                        getContext().startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=steps.game.labyrinth"
                                )
                            )
                        )
                    }
                }
            }

            val txt = getContext().getString(R.string.start_training_end_links)
                .replace('+','>')
                .replace('-','<')
                .replace('.',' ')
            paint.textSize = 60f
            val b = Rect()
            paint.getTextBounds(
                txt, 0, txt.length, b
            )

            // Rect.intersects is strict, so a touch counts only when it lies inside a link, not on
            // its edge.
            val rectTouch = Rect(posX.toInt(), posY.toInt(), posX.toInt(), posY.toInt())

            if(Rect.intersects(rectTouch, rectStartLink)) {
                startGame()
            } else if(Rect.intersects(rectTouch, rectEndLink)) {
                soundPlayer.playSound(SoundPlayer.levelUp, VOLUME_LOUD)
                // pause() stops the game thread and saves highscores before the process is killed.
                pause()
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(-1)
            } else if(Rect.intersects(rectTouch, rectTrainingLink)) {
                isTraining = true
                stepTraining = 0
                startGame()

            } else {
                // Taps on the free intro area are handled at most once per 500 ms; a stored time
                // of 0 lets the first tap through.
                if (lastIncLevelTime+500 < System.currentTimeMillis()
                    || lastIncLevelTime == 0L)
                {
                    lastIncLevelTime = System.currentTimeMillis()
                    // Touch right-half
                    val touchRight = posX > getWidth() / 2

                    // In debug mode the left half raises the level up to maxLevel and the right
                    // half lowers it down to 0.
                    if (debugMode > 0) {
                        if (!touchRight && levelNumber < maxLevel) {
                            ++levelNumber
                            prepareLevel()
                        } else if (touchRight && levelNumber > 0) {
                            --levelNumber
                            prepareLevel()
                        }
                    } else {
                        // Intro taps are recorded as 0 (left half) or 1 (right half); three equal
                        // taps in a row or more than 20 taps clear the record, so only an unbroken
                        // pattern unlocks debug mode.
                        if (touchRight) debugTouchLogger += "1" else debugTouchLogger += "0"
                        if (debugTouchLogger.indexOf("000") >= 0 || debugTouchLogger.indexOf("111") >= 0
                            || debugTouchLogger.length > 20) {
                            debugTouchLogger = ""
                        }

                        if (debugTouchLogger.indexOf("010101010101") >= 0) {
                            debugMode = 1
                            val editor: SharedPreferences.Editor = prefs.edit()
                            editor.putInt("imd", debugMode)
                            editor.apply()
                            RobotronActivity.isMyDevice = true

                        }

                        // Mode 2 is kept in memory, but "imd" stores 1, the same as mode 1.
                        if (debugTouchLogger.indexOf("110011001100") >= 0) {
                            debugMode = 2
                            val editor: SharedPreferences.Editor = prefs.edit()
                            editor.putInt("imd", 1)
                            editor.apply()
                            RobotronActivity.isMyDevice = true
                        }
                    }
                }

                // Intro taps that hit no link are used up here and never reach the gameplay
                // controls.
                return false
            }
        }

        if(timeGameOver > 0) return false // game over
        if(player.isDead) return false // After player is dead

        if(delayStartTil > System.currentTimeMillis()) return true

        // The left screen half steers the player and the right half aims, each relative to its own
        // joystick centre.
        val moveAction = posX < (screenSize.x/2)
        val shootAction = !moveAction

        var moving = false
        var shootDirectionIsOnly45degree = false

        // Shooting

        if(shootAction) {

            val values =
                GlobalVariables.getVelocity(posRightJoystick.x.toFloat(), posRightJoystick.y.toFloat(),
                    posX, posY, false)

            xVeloShoot = values[0]
            yVeloShoot = values[1]

            // Shooting starts only when getVelocity returns a component of exactly 0.5 in
            // magnitude; the exact float comparison depends on that returned value.
            shootDirectionIsOnly45degree = (abs(xVeloShoot) == 0.5f
                    ||
                    abs(yVeloShoot) == 0.5f)
        }

        // Moving
        if(moveAction) {
            val values =
                GlobalVariables.getVelocity(posLeftJoystick.x.toFloat(), posLeftJoystick.y.toFloat(),
                    posX, posY, true)
            var newPlayerXMoving = values[0]
            var newPlayerYMoving = values[1]

            // Only the component that points into a blocked side is zeroed, so the player can
            // still slide along it.
            if (newPlayerXMoving > 0 && playerCollisionRight)
                newPlayerXMoving = 0.0f
            if (newPlayerXMoving < 0 && playerCollisionLeft)
                newPlayerXMoving = 0.0f
            if (newPlayerYMoving < 0 && playerCollisionTop)
                newPlayerYMoving = 0.0f
            if (newPlayerYMoving > 0 && playerCollisionBottom)
                newPlayerYMoving = 0.0f

            player.xMoving = newPlayerXMoving * speedFactor
            player.yMoving = newPlayerYMoving * speedFactor
            moving = true
        }




        if(moving) {
            // The walk sound plays at most every 150 ms and not while shooting.
            if(System.currentTimeMillis() > (playerLastStep+150) && currentShooting == false) {
                soundPlayer.playSound(SoundPlayer.walk, VOLUME_LOUD)
                playerLastStep = System.currentTimeMillis()
            }
        }

        if(shootDirectionIsOnly45degree == true) {
            // While laserPause is set no new shot is started; currentShooting is never cleared
            // here.
            if(laserPause == false) {
                currentShooting = true
            }
        }

        return true
    }

    /**
     * Collects external devices whose sources include every SOURCE_JOYSTICK bit. A toast is shown
     * only when the connected state changes, and it is posted to the UI thread so this method can
     * run on any thread.
     */
    fun getGameControllerIds(): List<Int> {
        val gameControllerDeviceIds: MutableList<Int> = ArrayList()
        val devices = InputDevice.getDeviceIds()
        val original = isControllerJoystickConnected
        isControllerJoystickConnected = false
        for (deviceId in devices) {
            val dev = InputDevice.getDevice(deviceId)

            // Verify that the device is an external joystick.
            if (dev != null
                && dev.sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
                && dev.isExternal) {
                // This device is a game controller. Store its device ID.
                if (!gameControllerDeviceIds.contains(deviceId)) {
                    gameControllerDeviceIds += deviceId
                }
                isControllerJoystickConnected = true
            }
        }
        if(original != isControllerJoystickConnected) {
            RobotronActivity.main.runOnUiThread(Runnable {
                if(isControllerJoystickConnected) {
                    Toast.makeText(context, R.string.controller_connected, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, R.string.controller_disconnected, Toast.LENGTH_LONG).show()
                }
            })
        }


        return gameControllerDeviceIds
    }

    /**
     * historyPos < 0 reads the current value, otherwise a batched historical sample. Values inside
     * the flat zone, or an axis without a motion range, give 0.
     */
    private fun getCenteredAxis(event: MotionEvent, device: InputDevice,
                                axis: Int, historyPos: Int): Float {
        val currentMove = device.getMotionRange(axis, event.source)
        if (currentMove != null) {
            val flat = currentMove.flat
            val value = if (historyPos < 0) event.getAxisValue(axis) else event.getHistoricalAxisValue(axis, historyPos)

            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            // A joystick at rest does not always report an absolute position of
            // (0,0).
            if (Math.abs(value) > flat) {
                return value
            }
        }
        return 0f
    }

    fun processJoystickInput(event:  MotionEvent,  historyPos:  Int) {
        // Ignored until getGameControllerIds has found a controller.
        if( isControllerJoystickConnected==false) return

        val  mInputDevice =  event.getDevice()


        // X/Y steer the player, Z/RZ aim.
        var newPlayerXMoving = getCenteredAxis(event,  mInputDevice,
            MotionEvent.AXIS_X, historyPos)

        val xVelo1 =
            getCenteredAxis(event,  mInputDevice,
                MotionEvent.AXIS_Z, historyPos);


        var newPlayerYMoving = getCenteredAxis(event,  mInputDevice,MotionEvent.AXIS_Y, historyPos)

        val yVelo1 =
            getCenteredAxis(event,  mInputDevice,MotionEvent.AXIS_RZ, historyPos)


        // block movement towards colliding sides
        if (newPlayerXMoving > 0 && playerCollisionRight)
            newPlayerXMoving = 0.0f;
        if (newPlayerXMoving < 0 && playerCollisionLeft)
            newPlayerXMoving = 0.0f;
        if (newPlayerYMoving < 0 && playerCollisionTop)
            newPlayerYMoving = 0.0f;
        if (newPlayerYMoving > 0 && playerCollisionBottom)
            newPlayerYMoving = 0.0f;


        // Axis values in -1..1 are halved, e.g. full tilt 1.0 moves at 0.5 * speedFactor.
        player.xMoving = (newPlayerXMoving / 2.0f) * speedFactor
        player.yMoving = (newPlayerYMoving / 2.0f) * speedFactor

        xVeloShoot =xVelo1 / 2
        yVeloShoot =yVelo1 / 2

        // Only allow controller action with player action if level above 0 and no time over
        if(levelNumber>0 && timeGameOver==0L
            && (xVeloShoot != 0f
            || yVeloShoot != 0f)) {
            if(laserPause == false) {
                currentShooting = true
            }
        }

    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_DOWN -> {

                // Menu buttons only react outside training, on level 0, and after timeLevelStart.
                if (!isTraining && levelNumber == 0 && System.currentTimeMillis() > timeLevelStart) {

                    // Returning early keeps a button tap from also moving the player.
                    if (googlePlayItemController.hitTest(motionEvent.x, motionEvent.y)) {
                        getGameControllerIds()
                        return true
                    }
                    if (googlePlayItemLeaderBoard.hitTest(motionEvent.x, motionEvent.y)) {
                        // The tap that starts sign-in doesn't open a leaderboard. A later tap
                        // does, picked by optionsMode.
                        if (!RobotronActivity.isSignedInGamesSDK) {
                            RobotronActivity.main.loginGamesSDK()
                            return true
                        } else if (RobotronActivity.isSignedInGamesSDK) {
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
                if (levelNumber == 0 && googlePlayItemShareButton.hitTest(motionEvent.x, motionEvent.y)) {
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
                    player.yMoving =  0f
                    player.xMoving =  0f
                }

            }
        }
        // While timeGameOver is set, this undoes any shooting or movement the event started.
        if (timeGameOver > 0) {
            currentShooting = false
            player.xMoving = 0f
            player.yMoving = 0f
        }
        return true
    }
}
