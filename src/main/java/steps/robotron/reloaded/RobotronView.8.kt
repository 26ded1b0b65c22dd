package steps.robotron.reloaded

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.SurfaceView
import android.widget.Toast
import kotlin.math.abs
import kotlin.random.Random
import kotlin.system.exitProcess

internal class RobotronView(context: Context) : SurfaceView(context), Runnable {

    // gameThread and the playing boolean are used in the lifecycle methods.
    var gameThread: Thread
    var playing = false
    var paused = true
    private val livesStart: Int = 0
    // lastIncLevelTime will be used to measure the elapsed time
    private var lastIncLevelTime: Long = 0
    private var intro: Boolean = false
    private lateinit var rectTrainingLink: Rect
    private lateinit var rectStartLink: Rect
    private lateinit var rectEndLink: Rect

    // A Paint object
    val paint: Paint = Paint()

    var player: Player = Player(context)

    private lateinit var rectOptionsMixMode: RectF
    private lateinit var rectOptionsPlayGround: RectF
    private lateinit var rectOptionsArenaOfDeath: RectF

    private var levelUpStart: Long = 0
    private var maxLevel : Int = 0
    private var delayStartTil : Long = 0

    private var weaponBoxLastCheckStartTime: Long = 0
    private var typLinkPlaystore : Int = 0 // 0 = timepilot otherwise labyrinth

    val invaders : ArrayList<Invader> = ArrayList()

    private lateinit var lstWeapons : ArrayList<WeaponBuffer>

    /**
     * Any value above 0 means the game is over; move() and the controller shooting check test for
     * that.
     */
    var timeGameOver : Long = 0
    private var xVeloShoot : Float = 0f
    private var yVeloShoot : Float = 0f


    private lateinit var posLeftJoystick : Point
    private lateinit var posRightJoystick : Point


// Joystick n Controller
private var isControllerJoystickConnected = false

    // Sound
    val soundPlayer: SoundPlayer

    var lives : Int = 0


    // Create some settings
    private val prefs: SharedPreferences = this.context.getSharedPreferences("robotron", Context.MODE_PRIVATE)
    var optionsMode = 0

    private lateinit var positionLinkPlaystore: RectF
    private lateinit var positionLinkSupport: RectF

    // Blocked movement directions of the player
    var playerCollisionLeft = false
    var playerCollisionRight = false
    var playerCollisionTop = false
    var playerCollisionBottom = false


    var currentShooting = false
    private var laserPause = false

    /**
     * One timestamp shared by all spawn kinds, so weapon boxes keep at least 2 s apart from it.
     */
    private var lastCreateTimeOfAGhostOrAtomOrWeaponBox : Long = 0

    var screenSize = Point(0,0)

    // Debug
    private var debugMode = 0
    private var debugTouchLogger = ""

    // Player
    private var playerLastStep : Long = 0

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
            if (i.isSleeping == false && i.typ == 1 && Random.nextInt(1,4) == 3)
            {
                val boxTemp = Invader(context, screenSize.x, screenSize.y, i.position.centerX(), i.position.centerY(),
                    23, 0, false)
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
            getMpWin().stop()
            // playing is cleared first so the game loop can leave its run method; join then blocks
            // until that thread has ended, and highscores are saved only afterwards.
            gameThread.join() // Wait until it is finished
        } catch (e: InterruptedException) {
            Log.e("Error:", "joining thread")
        }

        saveHighscores()
    }
    

    fun resume() {
        try {
            // A Thread can be started only once; start() on a thread that has already run throws,
            // so a fresh thread is created for this view as the Runnable.
            gameThread.start()
        } catch (e: Exception) {
            gameThread = Thread(this)
            gameThread.start()
        }
        playing = true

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
                    || lastIncLevelTime == 0.toLong())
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
                            RobotronActivity.myDevice = true

                        }

                        // Mode 2 is kept in memory, but "imd" stores 1, the same as mode 1.
                        if (debugTouchLogger.indexOf("110011001100") >= 0) {
                            debugMode = 2
                            val editor: SharedPreferences.Editor = prefs.edit()
                            editor.putInt("imd", 1)
                            editor.apply()
                            RobotronActivity.myDevice = true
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

            val xV = values[0]
            val yV = values[1]
            xVeloShoot = xV
            yVeloShoot = yV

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
        if(levelNumber>0 && timeGameOver==0.toLong()
            && (xVeloShoot != 0f
            || yVeloShoot != 0f)) {
            if(laserPause == false) {
                currentShooting = true
            }
        }

    }
}
