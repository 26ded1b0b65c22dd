package steps.robotron.reloaded

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Vibrator
import android.view.SurfaceView
import androidx.core.content.res.ResourcesCompat
import kotlin.random.Random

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
        private var screenHeightVMap = 0f
        private var screenWithVMap = 0f

        private var isTraining = false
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
        private var levelMaxReached = 0
        private var levelCols = 0
        private var levelRows = 0
        var levelWave = 1
        var countEnemies = 0
        /**
         * Multiplying by 1.025 raises a value by 2.5 %; for example, 100 becomes 102.5, and after
         * ten steps it is about 128.
         */
        val speedFactor = 1.025f
        private var isScrollview = true
        private var rectRahmenScrollview = RectF(0f, 0f, 0f, 0f)
        private var offsetCanvasX = 0f
        private var offsetCanvasY = 0f
        private var timeLevelStart = 0L
        private var yPosPlayer = 0f

        // Counter new objects in a level
        private var countUfos = 0
        private var countTanks = 0
        private var countGhosts = 0
        private var countShots = 0
        private var countSnakes3 = 0
        private var countSnakes2 = 0
        private var countAtoms = 0
        private var countWeaponBoxes = 0
        private var countWarRobots = 0
        private var countHeavySpeedRunners = 0
        private var countRedRobots = 0
        private var countGirls = 0

        // VolumeControl
        private var VOLUME_VERY_QUIET = 0.15f
        private var VOLUME_QUIET = 0.25f
        private var VOLUME_MIDDLE = 0.4f
        private var VOLUME_LOUD = 0.7f
        private var VOLUME_VERY_LOUD = 1.0f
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
    /**
     * Starts equal to livesStart, so change both together.
     */
    private var lives = 3 // How many lives the player has left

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

    private var currentExtraWeaponTyp = Bullet.xyz.typLaserStandard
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
}
