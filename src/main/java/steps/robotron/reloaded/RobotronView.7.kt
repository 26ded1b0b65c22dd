package steps.robotron.reloaded

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.Log
import android.view.SurfaceView
import kotlin.random.Random

class RobotronView(context: Context) : SurfaceView(context), Runnable {

    enum class GameState {
        NEW_LEVEL,
        GAME_OVER,
        TRAINING,
        TRAINING_ENDING,
        TRAINING_FINISHED
    }

    private var splitterEffect = SplitterEffect()
    private var starDurationMillis = 1500L
    private var starDurationMillisInvader = 2000L
    private var starStartTimePlayer = 0L
    private var starStartTimeInvader = 0L
    private lateinit var starMap: ArrayList<Float>
    private lateinit var starMapInvader: ArrayList<Float>
    private var blinkColor: Int = 0
    private var blinkColor2: Int = 0
    private var blinkColorChange = 0L
    private var weaponColorChange = 0L
    private var weaponAlphaAdd = 0
    private var weaponLastAlpha = 0

    /**
     * 999999 makes the title scroll text restart at the right edge.
     */
    private var lastScrollTextPos = 0
    private var intro = false
    private lateinit var rnd: Random
    private var delayPrepareLevelTilTime = 0L
    private var pauseMSLevelStart = 0L
    private var delayStartTil = 0L
    private var lastTimeShotSternSwitch = 0L
    private var lastTimeFade = 0L
    private var timeGameOver = 0L
    private var playerIsSafeTil = 0L
    private var levelUpStart = 0L
    private var fps = 0L
    private var score = 0
    private var debugMode = 0
    private var currentShooting = false

    private lateinit var infoTexte: ArrayList<InfoText>
    private lateinit var timeTunnel: ArrayList<TimeTunnel>
    private lateinit var rectOptionsArenaOfDeath: RectF
    private lateinit var rectOptionsPlayGround: RectF
    private lateinit var rectOptionsMixMode: RectF
    private var typLinkPlaystore = 0
    private lateinit var fontLevel: Typeface
    /**
     * teleportValue counts up in 1000 steps to teleportMaxValue; the transponder is open while it
     * is below teleportDoor.
     */
    private var teleportMaxValue = 0L
    private var teleportLastSet = 0L
    private var teleportDoor = 0L
    private var teleportValue = 0L
    private var stickRingRightInnenMax = 0
    private lateinit var posRightJoystick: Point
    private lateinit var posRightTeleport: Point
    private lateinit var posLeftJoystick: Point
    private lateinit var posLeftTeleport: Point
    private lateinit var lstWeapons: ArrayList<WeaponBuffer>
    private lateinit var soundPlayer: SoundPlayer

    private lateinit var canvas: Canvas
    private lateinit var paint: Paint
    private lateinit var paintBullet: Paint
    private lateinit var paintBulletsScore: Paint
    private lateinit var paintLevel: Paint
    private lateinit var paintBorder: Paint
    private lateinit var paintLevelBlood: Paint
    private lateinit var paintSubLevel: Paint
    private lateinit var paintStar1: Paint
    private lateinit var paintStar2: Paint
    private lateinit var paintStar3: Paint
    private lateinit var paintStar1Invader: Paint
    private lateinit var paintStar2Invader: Paint
    private lateinit var paintStar3Invader: Paint
    private lateinit var paintScore: Paint
    private lateinit var paintKillLineSlim: Paint
    private lateinit var paintKillLineThick: Paint

    private lateinit var paintMauer: Paint
    private lateinit var paintSplitter1: Paint
    private lateinit var paintSplitter2: Paint
    private lateinit var paintJoystick: Paint
    private lateinit var paintFinger: Paint
    private lateinit var paintOptions: Paint
    private lateinit var paintHelpTextController: Paint
    private lateinit var paintTrainingHeader: Paint
    private lateinit var paintTrainingText: Paint

    private lateinit var player: Player
    private lateinit var joystick: Joystick
    private lateinit var finger: Finger
    private lateinit var invaders: ArrayList<Invader>
    private lateinit var playerBullets: ArrayList<Bullet>

    private var isInitilized = false
    private var screenSize = Point(0, 0)

    private var isControllerJoystickConnected = false
    private var lives = 0
    private var optionsMode = 0
    /**
     * Set on each game over frame and unset before the first one.
     */
    private lateinit var positionLinkPlaystore: RectF
    private lateinit var positionLinkSupport: RectF
    /**
     * Index into the game over frame positions. It keeps counting past the end, and later indices
     * are ignored.
     */
    private var nextEffectShotCounter = 0

    /**
     * Only effect number 1 is drawn in draw. The loop counter ends it after one rise and one fall.
     */
    private var specialEffectNo = 0
    private var specialEffectRGBValue = 0
    private var specialEffectLoop = 0
    private var specialEffectDirection = 0
    private var specialEffectLastActionTime = 0L

    private var levelHighscoreArenaOfDeath = 0
    private var levelHighscorePlayground = 0
    private var levelHighscoreMixMode = 0
    private var levelReachedArenaOfDeath = 0
    private var levelReachedPlayground = 0
    private var levelReachedMixMode = 0

    private var currentExtraWeaponTyp = 0
    private var currentExtraWeaponShots = 0
    private var lastCreateTimeOfAGhostOrAtomOrWeaponBox = 0L
    private var timeNextEffectShot = 0L
    /**
     * laserBreak is the laser heat in frames, 0..350. laserPause holds from overheat until it
     * cools to 0.
     */
    private var useLaser = false
    private var laserBreak = 0
    private var laserPause = false

    /**
     * Recomputed on every intro frame. They are unset until the intro has been drawn once.
     */
    private lateinit var rectStartLink: Rect
    private lateinit var rectTrainingLink: Rect
    private lateinit var rectEndLink: Rect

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
                // offset stays 0. tmp1 is the largest offset that keeps the visible span (map size
                // / factor) inside the map. Example: a 3000 px map at factor 2 shows 1500 px, so
                // the offset is clamped to 0..1500.
                if (isScrollview) {
                    var tmp1 = screenWithVMap - (screenWithVMap / screenFactorX)
                    if (invaders.size > 0) {
                        offsetCanvasX = player.position.left - width / 2
                    }
                    if (offsetCanvasX < 0) {
                        offsetCanvasX = 0F
                    }
                    if (offsetCanvasX > tmp1) {
                        offsetCanvasX = tmp1
                    }

                    tmp1 = screenHeightVMap - (screenHeightVMap / screenFactorY)
                    if (invaders.size > 0) {
                        offsetCanvasY = player.position.top - height / 2
                    }
                    if (offsetCanvasY < 0) {
                        offsetCanvasY = 0F
                    }
                    if (offsetCanvasY > tmp1) {
                        offsetCanvasY = tmp1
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
                        var rect = RectF(posRightTeleport.x.toFloat(), posRightTeleport.y.toFloat(), posRightTeleport.x.toFloat(), posRightTeleport.y.toFloat())
                        val rectScroll = GlobalVariables.addOffsetVMap(rect, offsetCanvasX, offsetCanvasY)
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
                        var rect = RectF(posLeftTeleport.x.toFloat(), posLeftTeleport.y.toFloat(), posLeftTeleport.x.toFloat(), posLeftTeleport.y.toFloat())
                        val rectScroll = GlobalVariables.addOffsetVMap(rect, offsetCanvasX, offsetCanvasY)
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
                                1.0F, 1.0F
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
                    val tmp = currentTime - levelUpStart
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
                        if (s * 2.7 > tmp) {
                            break
                        }
                    }
                    // After 1800 ms the sound plays and the level is built, and levelUpStart = 0
                    // ends the animation.
                    if (tmp > 1800) {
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
                        if (!invader.sleeping) {
                            // Types 5, 10, 12 and 22 leave a trail. Each stored position in
                            // lastPostionsSnake gets a circle one third of the sprite height in
                            // radius, drawn in the type's color.
                            if (invader.typ == 5 || invader.typ == 10 || invader.typ == 12 || invader.typ == 22) {
                                if (invader.typ == 5) {
                                    paint.color = Color.argb(100, 255, 255, 0)
                                } else if (invader.typ == 10) {
                                    paint.color = blinkColor2
                                } else if (invader.typ == 12) {
                                    paint.color = Color.argb(160, 0, 0, 255)
                                } else if (invader.typ == 22) { // snake4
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

                            if (invader.typ == 6) {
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
                                if (invader.typ == 23) {
                                    paint.color = Color.argb(weaponLastAlpha, 0, 0, 0)
                                }

                                // Twinkling star for typ 8, subTyp 1. lastTimeShotSternSwitch
                                // restarts about every 120 ms. In the first 30 ms of each cycle an
                                // "x" is drawn, and for the rest a "+".
                                if (invader.typ == 8 && invader.subTyp == 1) {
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
                                    if (invader.typ == 19 && timeGameOver > 0) {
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
                            val currentTimeMillis = System.currentTimeMillis()
                            // Spawn marker before start. 0.06375 is 255 / 4000, so the alpha is
                            // 255 with 4 s left and reaches 0 at delayStartTil. Example: 2000 ms
                            // left gives 127.
                            if (currentTimeMillis <= delayStartTil) {
                                val fade = ((delayStartTil - System.currentTimeMillis()) * 0.06375F).toInt()
                                paint.color = Color.argb(fade, 255, 255, 0)
                                // global_bitmap_qr1 must be loaded. A null here throws into the
                                // catch below, which skips the remaining invaders for this frame.
                                val bmp = Invader.Typ.global_bitmap_qr1!!
                                var top = (invader.position.centerX() - (bmp.width / 2))
                                var left = (invader.position.centerY() - (bmp.width / 2))
                                if (isScrollview) {
                                    var rectInvadersScroll =
                                        GlobalVariables.addOffsetVMap(
                                            invader.position,
                                            offsetCanvasX,
                                            offsetCanvasY
                                        )
                                    top = (rectInvadersScroll.centerX() - (bmp.width / 2))
                                    left = (rectInvadersScroll.centerY() - (bmp.width / 2))
                                }
                                // Two-frame flicker: qr1 for the first 100 ms after lastTimeFade,
                                // qr2 for the next 100 ms. On the frame after that nothing is
                                // drawn and the cycle restarts.
                                if (System.currentTimeMillis() < lastTimeFade + 100) {
                                    canvas.drawBitmap(Invader.Typ.global_bitmap_qr1!!, top, left, paint)
                                } else if (System.currentTimeMillis() < lastTimeFade + 200) {
                                    canvas.drawBitmap(Invader.Typ.global_bitmap_qr2!!, top, left, paint)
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
                    if (tile.isActive) {
                        paintSplitter1.color = tile.color1
                        paintSplitter2.color = tile.color2
                        paintSplitter1.alpha = tile.splitterAlpha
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
                                if (!invader.sleeping && invader.typ != 6 && invader.typ != 11 && invader.typ != 2) {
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
                            paint.strokeWidth = i.strokeWidth
                            paint.textSize = i.infoTextSize
                            paint.color = Color.RED;
                            canvas.drawText(i.infoText.toString(), txtX, txtY, paint)
                        } else if (i.fontName == "paintLevel") {
                            paint.strokeWidth = i.strokeWidth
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
                            paint.strokeWidth = i.strokeWidth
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
                        var tmp =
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
                        val xPos:Float = xPosT
                        val t = tmp.toFloat()
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 15f
                        paint.color = Color.WHITE
                        paint.alpha = 200
                        canvas.drawCircle(xPos, yPosT, 15f * t, paint)
                        paint.strokeWidth = 10f
                        paint.color = Color.RED
                        paint.alpha = 100
                        canvas.drawCircle(xPos, yPosT, 13f * t, paint)
                        paint.strokeWidth = 5f
                        paint.color = Color.WHITE
                        paint.alpha = 150
                        canvas.drawCircle(xPos, yPosT, 10f * t, paint)
                        paint.color = Color.BLUE
                        paint.alpha = 50
                        canvas.drawCircle(xPos, yPosT, 7f * t, paint)
                        paint.color = Color.GREEN
                        paint.alpha = 150
                        canvas.drawCircle(xPos, yPosT, 4f * t, paint)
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
                                    Invader.Typ.getStaticBitmap(24)
                                if (bmp != null) {
                                    canvas.drawBitmap(bmp, xPos, yPos, paint)
                                }
                            } else if (bullet.weaponTyp == Bullet.typPlasma) {
                                val xPos =
                                    bullet.position.centerX() - (Invader.Typ.global_bitmap_plasma1!!.width / 2f)
                                val yPos =
                                    bullet.position.centerY() - (Invader.Typ.global_bitmap_plasma1!!.height / 2f)
                                val bmp: Bitmap? =
                                    Invader.Typ.getStaticBitmap(25)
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
                    val fingerX = xPos - (finger.getBitmap(Finger.Typ.left).width + fingerSpace)
                    val fingerY = yPos - finger.getBitmap(Finger.Typ.left).height / 1.5f
                    canvas.drawBitmap(finger.getBitmap(Finger.Typ.left), fingerX, fingerY, paintFinger);
                    canvas.drawBitmap(finger.getBitmap(Finger.Typ.right), width / 2 + textRect.width() / 2F + fingerSpace, fingerY, paintFinger);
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
                        soundPlayer.playLoopAlarm(SoundPlayer.alarm, 0.15F)
                    } else {
                        soundPlayer.stopLoopAlarm(SoundPlayer.alarm, 0.15F)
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
                            getGooglePlayItemController().getBitmap(
                                isControllerJoystickConnected
                            ),
                            getGooglePlayItemController().posLeft.toFloat(),
                            getGooglePlayItemController().posTop.toFloat(),
                            paint
                        )
                        canvas.drawBitmap(
                            getGooglePlayItemLeaderBoard().getBitmap(
                                RobotronActivity.isSignedInGamesSDK
                            ),
                            getGooglePlayItemLeaderBoard().posLeft.toFloat(),
                            getGooglePlayItemLeaderBoard().posTop.toFloat(),
                            paint
                        )
                        canvas.drawBitmap(
                            getGooglePlayItemShareButton().getBitmap(true),
                            getGooglePlayItemShareButton().posLeft.toFloat(),
                            getGooglePlayItemShareButton().posTop.toFloat(),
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
                            tX, (tY - 40F), tX.toFloat() + rect.width(),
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
                            tX, (tY - 40F), tX.toFloat() + rect.width(),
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
                            tX, (tY - 40F), tX.toFloat() + rect.width(),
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
                        var text =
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
     * Members are shared by every RobotronView instance, not held per view.
     */
    companion object GlobalVariables {
        private var offsetCanvasX = 0F
        private var offsetCanvasY = 0F
        private var isScrollview = false
        /**
         * The divisors for the visible span in the scroll offset clamp. They must be nonzero while
         * isScrollview is set.
         */
        private var screenFactorX = 0F
        private var screenFactorY = 0F
        private var screenWithVMap = 0F
        private var screenHeightVMap = 0F
        /**
         * Must be assigned before a scroll-view frame draws the frame; reading it earlier throws.
         */
        private lateinit var rectRahmenScrollview : RectF

        private var levelNumber = 0
        private var levelWave = 0

        private var timeLevelStart = 0L

        /**
         * Shown here only in the debug overlay.
         */
        private var countEnemies = 0
        /**
         * null until the first resetGameVars call. A null counts as "not TRAINING_ENDING" when a
         * pending level is prepared.
         */
        private var trainingGameState: GameState? = null

        private var OPTION_ARENA_OF_DEATH = 0
        private var OPTION_PLAYGROUND = 0
        private var OPTION_MIX_MODE = 0

        private var VOLUME_VERY_QUIET = 0.04F
        private var VOLUME_LOUD = 0.16F

        private var stepTraining = 0;
        private var isTraining = false;

    }

}
