/*
 * Models one game object on the playfield, chosen by the integer typ: enemies, the girl, shots
 * aimed at the player, barrier blocks, weapon items and explosion, warp and smoke animations. The
 * constructor decodes and scales every sprite once into shared companion fields, then sets this
 * object's points, base speed and size from typ. update is the per-frame step: it builds a step
 * size from speed, frame rate and level state, lets ki pick a new direction (random, or toward the
 * player with a per-type chance) and move that way for a time mostly drawn by setStraightOnTimes,
 * then moves and clamps the position and records the snake tail. The bitmap getter advances
 * animation frames and ends effect animations. onKilled, setCollision, canShot and canStartInvader
 * handle hits and reborns, barrier contact, firing and spawning of further invaders, all timed
 * with System.currentTimeMillis and counters in the RobotronView and LevelSettings globals.
 */
package steps.robotron.reloaded

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random

/**
 * xPos and yPos give the top-left corner. typ picks sprite, points, speed and behaviour from the
 * Typ constants. subTyp selects the minion size for MINION and the invader to spawn for FLIPPER;
 * the value 99 lets SNAKE2 die on its first hit, shortens its straight runs and keeps TANK and
 * UFO_BLUE from spawning. delayedStartInSeconds above zero creates the invader asleep, and
 * allowReactivate lets onKilled schedule a reborn instead of marking it dead.
 */
class Invader(context: Context, screenWidth: Int, screenHeight: Int, xPos: Float, yPos: Float, typ: Int,
              delayedStartInSeconds : Int = 0, allowReactivate : Boolean = true, subTyp : Int = -1)
{
    /**
     * screenWidth sizes the sprite slot and drives the flipper's near-edge check in ki; update
     * takes its right border from the widthScreen argument instead, while screenHeight is both the
     * slot base and the bottom border.
     */
    private var screenWidth = 0
    private val screenHeight: Int
    /**
     * Base speed from speedTable plus any extra added by adjustSpeed; update divides it by fps, so
     * it is the distance per second for a direction component of 1. For UFO_BLUE, ki replaces it
     * with a value derived from the distance to the player.
     */
    private var speed = 0F
    /**
     * Current bounding box; after each move update recomputes right and bottom from left, top,
     * width and height, so width and height define its size.
     */
    var position: RectF
    /**
     * Time of the last animation frame change, compared against the frame time in the bitmap
     * getter.
     */
    private var lastBmpChangeTime: Long = 0L
    /**
     * Damage accumulated by onKilled against the per-type threshold; reset to 0 when a reborn is
     * scheduled, and any nonzero value shortens the snake trail to 7 entries.
     */
    private var hits = 0
    /**
     * Trail of earlier rectangles for the snake types, appended in update only after the head has
     * moved more than a minimum distance and trimmed from the oldest end.
     */
    var lastPostionsSnake: ArrayList<RectF>

    /**
     * Snapshot taken by setCollision(false) and restored by setCollision(true), so a move into a
     * barrier can be undone.
     */
    private var positionSave: RectF
    private var width = 0
    private var height = 0F

    /**
     * Animation frame index: it toggles between 0 and 1 for ordinary sprites and indexes the frame
     * lists for explosion, warp, red explosion and smoke.
     */
    private var no = 0
    var ghostNumber = 0
    var ghostGroupID = 0

    var ghostDestinationPosition = RectF (0F,0F,0F,0F)

    var typ = 0

    /**
     * Kept from the constructor; onKilled clears it to 0 once no further reborn is scheduled.
     */
    private var delayedStartInSeconds = 0
    /**
     * Indexed by typ, not by spawn slot; -1 means the first start time is not chosen yet, 0 asks
     * canStartInvader to pick one, and any other value is the earliest time of the next spawn.
     */
    private var timeNextStartInvader = ArrayList<Long>(30)

    /**
     * Time of the last follow-or-random decision in ki, which is redrawn at most once per
     * invaderStepRecalculateDirectionMS.
     */
    private var invaderTimeDirectionSet : Long = 0L
    /**
     * Set when onKilled finds no reborn left, when an effect animation has shown its last frame,
     * when SNAKE4 outlives its lifetime and when a SHOT reaches a border.
     */
    var isDead = false
    /**
     * Construction time; ages derived from it delay minion damage, hold off following for SNAKE3,
     * WAR_ROBOT and MINION, and select the straight-run table entries.
     */
    private var timeBirthday : Long = 0L
    var allowReactivate = false
    /**
     * Every assignment in this class sets it to true: on kill, girl contact, being stuck at
     * barriers, a delayed start, expiry or the end of an effect.
     */
    var isSleeping = false
    /**
     * Per-typ count of spawns in the current burst of canStartInvader; after four spawns the burst
     * pauses and the count returns to 0.
     */
    private var rebornCounterInvader = ArrayList<Long>(30)
    var subTyp = 0

    /**
     * Set by setCollision(true); while set, ki keeps the random run and holds the next direction
     * for 1000 ms instead of the table time, then clears it.
     */
    private var contactBarrier = false
    /**
     * Counts setCollision(true) calls since the last setCollision(false); -1 until the first
     * snapshot, and both -1 and values above 10 put the invader to sleep.
     */
    private var contactBarrierCtr = 0
    /**
     * Number of reborns scheduled so far; compared with LevelSettings maxReborns in onKilled.
     */
    private var countReborn = 0

    /**
     * When a flipper stopped bouncing; ki forces a new direction 3000 ms later and then resets it
     * to 0.
     */
    private var timeBounceStopped = 0L
    /**
     * Border hits of the flipper since its last stop; update stops the bounce when the value
     * before the increment exceeds maxBounced.
     */
    private var bounced = 0
    /**
     * Per-instance generator seeded from the shared seed; used for bounces, snake wiggle, reborn
     * timing and most random directions, while some picks use the global Random instead.
     */
    private lateinit var rnd : Random
    private var maxBounced = 0
    /**
     * Minimum gap in milliseconds between two follow-or-random draws in ki.
     */
    private var invaderStepRecalculateDirectionMS = 0L
    /**
     * Base speeds indexed by speedIndex; index 0 gives 50, each step adds 25, and index 10 gives
     * 300.
     */
    private var speedTable = listOf(50F,75F,100F,125F,150F,175F,200F,225F,250F,275F, 300F)
    /**
     * Straight-run times in milliseconds indexed by setStraightOnTimes; a higher index means
     * shorter runs and more frequent turns, from 5000 ms at index 0 down to 100 ms at index 10.
     */
    private var straightOnTimeTable = listOf(5000L,4000L,3000L,2000L,1000L,750L,500L,
        400L,300L,200L,100L)
    /**
     * Either RUN_RANDOM or RUN_TO_PLAYER; ki throws for any other value.
     */
    private var typeOfRun = RUN_RANDOM
    /**
     * Phase of the snake wiggle; it grows each frame and wraps at 1.5708 to -1.5708, over which
     * range sin rises from -1 to 1.
     */
    private var lastSinusValue = 0F
    /**
     * 0 means the wiggle period and amplitude divisor have not been drawn yet; update draws both
     * on the first snake move.
     */
    private var snakeRandomVal1 = 0
    private var snakeRandomVal2 = 0F
    /**
     * Integer center at the start of the last update that reached movement, read by hasMoved.
     */
    private var lastIntPosCenterX = 0
    private var lastIntPosCenterY = 0
    /**
     * While positive and still in the future, update returns -1 without moving.
     */
    var waitForMoveTil = 0L
    /**
     * Earliest time canStartInvader may spawn again; onKilled pushes it forward for UFO_BLUE and
     * TANK.
     */
    private var timeWaitForRebornFlipperInvaders = 0L
    /**
     * Set by waitMoving; update refuses to move until then and clears it, and while nonzero the
     * bitmap getter shows frame 0.
     */
    private var noMovingTilTime = 0L

    /**
     * False until ki has drawn the first follow-or-random decision, which lets that first draw
     * skip the 250 ms wait.
     */
    private var followPlayerInitialized = false
    /**
     * Time at which ki picks a new direction; setCollision sets it to 0 to force an immediate
     * change.
     */
    private var startRunningNewDirectionTimeMillis = 0L
    /**
     * Set to 5 on barrier contact and decremented on each random direction pick; while above zero
     * ki does not redraw the follow decision, so the next five picks stay random.
     */
    var runRandomPrioCtr = 0

    /**
     * Until this time canShot refuses; set 2000 ms ahead when too many shots are on screen.
     */
    private var timeFireBreakShot = 0L
    /**
     * 0 means no shot scheduled; canShot sets a time 250 to 749 ms ahead and fires only after it.
     */
    private var timeNextShot = 0L

    //bitmaps
    private lateinit var bitmapRed1 : Bitmap
    private lateinit var bitmapRed2 : Bitmap
    private lateinit var bitmapGhost1: Bitmap
    private lateinit var bitmapGhost2 : Bitmap
    private lateinit var bitmapGreen1: Bitmap
    private lateinit var bitmapGreen2 : Bitmap
    private lateinit var bitmapGirl1Left: Bitmap
    private lateinit var bitmapGirl1Right: Bitmap
    private lateinit var bitmapSnake1: Bitmap
    private lateinit var bitmapSnake2: Bitmap
    private lateinit var bitmapSnake3: Bitmap
    private lateinit var bitmapSnake4: Bitmap
    private lateinit var bitmapMauer: Bitmap
    private lateinit var bitmapUfoBlue1: Bitmap
    private lateinit var bitmapUfoBlue2: Bitmap
    private lateinit var bitmapShot1: Bitmap
    private lateinit var bitmapShot2: Bitmap
    private lateinit var bitmapFlipper1: Bitmap
    private lateinit var bitmapFlipper2: Bitmap
    private lateinit var bitmapAtom1: Bitmap
    private lateinit var bitmapAtom2: Bitmap
    private lateinit var bitmapWarRobot1: Bitmap
    private lateinit var bitmapWarRobot2: Bitmap
    private lateinit var bitmapMars1: Bitmap
    private lateinit var bitmapMars2: Bitmap
    private lateinit var bitmapMotor1: Bitmap
    private lateinit var bitmapMotor2: Bitmap
    private lateinit var bitmapTank1: Bitmap
    private lateinit var bitmapTank2: Bitmap
    private lateinit var bitmapBrain1 : Bitmap
    private lateinit var bitmapBrain2: Bitmap
    private lateinit var bitmapQR1: Bitmap
    private lateinit var bitmapQR2: Bitmap
    private lateinit var bitmapMinion1: Bitmap
    private lateinit var bitmapMinion2: Bitmap
    private lateinit var bitmapMinionChild1: Bitmap
    private lateinit var bitmapMinionChild2: Bitmap
    private lateinit var bitmapMinionGrandchild1: Bitmap
    private lateinit var bitmapMinionGrandchild2: Bitmap
    private lateinit var bitmapSpider1 : Bitmap
    private lateinit var bitmapSpider2 : Bitmap
    private lateinit var bitmapWorm1 : Bitmap
    private lateinit var bitmapWorm2 : Bitmap
    private lateinit var  bitmapWeaponBox : Bitmap
    private lateinit var  bitmapSchrot1 : Bitmap
    private lateinit var bitmapSchrot2 : Bitmap
    private lateinit var bitmapPlasma1 : Bitmap
    private lateinit var bitmapPlasma2 : Bitmap
    private lateinit var bitmapWarps :   ArrayList<Bitmap> //warp one turn
    private lateinit var bitmapExplosionsRed :  ArrayList<Bitmap> //spread one turn
    private lateinit var bitmapSmokes : ArrayList<Bitmap>

    /**
     * Nine explosion frames played in order by the bitmap getter at 50 ms per frame.
     */
    private lateinit var bitmapExplosion: ArrayList<Bitmap>

    /**
     * Set per typ in the constructor; typ values not listed there keep 0.
     */
    var pointsPerKill = 0
    var bonusPoints= 0
    /**
     * Index into speedTable chosen per typ in the constructor; unlisted types keep 0, the slowest
     * entry.
     */
    private var speedIndex = 0
    /**
     * Direction components applied per frame as xMoving * stepSize and yMoving * stepSize; both
     * zero means standing still, which makes ki choose a new direction.
     */
    private var xMoving = 0F
    private var yMoving = 0F

    /**
     * Absolute time at which a sleeping invader is due to return; 0 means no return is scheduled.
     */
    var reactivate2Life = 0L

    /**
     * Time of the last fatal hit accepted by onKilled.
     */
    var hitTimeMillis = 0L

    //for type 22
    var snake4ColorNo = 0
    /**
     * Age in milliseconds after which update kills a SNAKE4; the constructor redraws it by level
     * for SNAKE4.
     */
    private var snake4LifeTimeInMs = 0

    /**
     * Doubles the factor from adjustSpeed; update clears it once the invader is within
     * heavySpeedMinDistance of the player, and onKilled clears it too.
     */
    var heavySpeed = false
    var extraWeaponTyp = 0
    var isCreatedByPlayer = false
    var extraWeaponShots = 0

    //init the bitmaps first
    init {
        // The parameters share their names with the fields, so each is copied explicitly; typ and
        // subTyp must be set before the speed and bitmap choices below read them.
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight
        this.typ = typ
        this.delayedStartInSeconds = delayedStartInSeconds
        this.allowReactivate= allowReactivate
        this.subTyp = subTyp
        snake4ColorNo = (0..2).random()
        // nextInt excludes its upper bound, so the default lifetime is 500 to 1999 ms.
        snake4LifeTimeInMs = Random.nextInt(500, 2000)

        // seed is shared and incremented before use, so invaders created in the same millisecond
        // still get different random sequences.
        seed++
        rnd = Random(seed)
        maxBounced = 3
        invaderStepRecalculateDirectionMS = 250
        // Thirty slots indexed by typ, so typ values from 0 to 29 are valid indexes in
        // canStartInvader.
        timeNextStartInvader = ArrayList(30)
        repeat(30) {
            timeNextStartInvader.add(-1L)
        }
        rebornCounterInvader = ArrayList (30)
        repeat(30) {
            rebornCounterInvader.add(0L)
        }
        ghostDestinationPosition =  RectF (0F,0F,0F,0F)

        // The sprite slot is a thirtieth of the screen width and a twentieth of its height; with
        // 1920 by 1080 that gives width 64 (integer division) and height 54.0. Most sprites below
        // are scaled relative to this slot.
        width = screenWidth  / 30
        height = screenHeight  / 20F

        // Both rectangles start at the slot size and are resized to the chosen bitmap once the
        // bitmaps are ready.
        position = RectF(xPos, yPos, xPos + width, yPos + height)
        positionSave = RectF(xPos, yPos, xPos + width, yPos + height)
        speed = 150F

        // Starting the frame clock now delays the first frame change by one full frame time.
        lastBmpChangeTime = System.currentTimeMillis()
        lastPostionsSnake = ArrayList<RectF> ()
        timeBirthday = System.currentTimeMillis()
        // -1 marks that setCollision(false) has not run yet; a barrier contact reported in that
        // state puts the invader to sleep at once.
        contactBarrierCtr = -1

        // Only the first instance decodes, scales and splits the drawables; it stores every result
        // in the companion fields and sets bitmapsInit last, and later instances just copy those
        // references. All shared bitmaps therefore keep the size derived from the first instance's
        // screenWidth and screenHeight.
        if (!bitmapsInit)
        {
            bitmapRed1 = BitmapFactory.decodeResource(context.resources, R.drawable.invader_red_1)
            bitmapRed2 = BitmapFactory.decodeResource(context.resources, R.drawable.invader_red_2)
            bitmapGhost1 = BitmapFactory.decodeResource(context.resources, R.drawable.ghost1)
            bitmapGhost2  = BitmapFactory.decodeResource(context.resources, R.drawable.ghost2)
            bitmapGreen1  = BitmapFactory.decodeResource(context.resources, R.drawable.invader_green_1)
            bitmapGreen2  = BitmapFactory.decodeResource(context.resources, R.drawable.invader_green_2)
            bitmapGirl1Left = BitmapFactory.decodeResource(context.resources, R.drawable.girl1_left)
            bitmapGirl1Right = BitmapFactory.decodeResource(context.resources, R.drawable.girl1_right)
            bitmapSpider1 = BitmapFactory.decodeResource(context.resources, R.drawable.spider1)
            bitmapSpider2 = BitmapFactory.decodeResource(context.resources, R.drawable.spider2)
            bitmapWorm1 = BitmapFactory.decodeResource(context.resources, R.drawable.worm1)
            bitmapWorm2 = BitmapFactory.decodeResource(context.resources, R.drawable.worm2)
            bitmapSnake1   = BitmapFactory.decodeResource(context.resources, R.drawable.snake1)
            bitmapSnake2   = BitmapFactory.decodeResource(context.resources, R.drawable.snake2)
            bitmapSnake3   = BitmapFactory.decodeResource(context.resources, R.drawable.snake2)
            bitmapSnake4   = BitmapFactory.decodeResource(context.resources, R.drawable.snake3)
            bitmapMauer    = BitmapFactory.decodeResource(context.resources, R.drawable.mauer)
            bitmapUfoBlue1 = BitmapFactory.decodeResource(context.resources, R.drawable.ufo_blue1)
            bitmapUfoBlue2 = BitmapFactory.decodeResource(context.resources, R.drawable.ufo_blue2)
            bitmapShot1 = BitmapFactory.decodeResource(context.resources, R.drawable.shot1)
            bitmapShot2  = BitmapFactory.decodeResource(context.resources, R.drawable.shot2)
            bitmapFlipper1  = BitmapFactory.decodeResource(context.resources, R.drawable.flipper1)
            bitmapFlipper2  = BitmapFactory.decodeResource(context.resources, R.drawable.flipper2)
            bitmapAtom1  = BitmapFactory.decodeResource(context.resources, R.drawable.atom1)
            bitmapAtom2  = BitmapFactory.decodeResource(context.resources, R.drawable.atom2)
            bitmapWarRobot1  = BitmapFactory.decodeResource(context.resources, R.drawable.war_robot1)
            bitmapWarRobot2  = BitmapFactory.decodeResource(context.resources, R.drawable.war_robot2)
            bitmapTank1  = BitmapFactory.decodeResource(context.resources, R.drawable.tank1)
            bitmapTank2  = BitmapFactory.decodeResource(context.resources, R.drawable.tank2)
            bitmapMars1  = BitmapFactory.decodeResource(context.resources, R.drawable.mars1)
            bitmapMars2  = BitmapFactory.decodeResource(context.resources, R.drawable.mars2)
            bitmapMotor1  = BitmapFactory.decodeResource(context.resources, R.drawable.motor1)
            bitmapMotor2  = BitmapFactory.decodeResource(context.resources, R.drawable.motor2)
            bitmapMinion1  = BitmapFactory.decodeResource(context.resources, R.drawable.minion1)
            bitmapMinion2  = BitmapFactory.decodeResource(context.resources, R.drawable.minion2)
            bitmapMinionChild1  = BitmapFactory.decodeResource(context.resources, R.drawable.minion_child1)
            bitmapMinionChild2  = BitmapFactory.decodeResource(context.resources, R.drawable.minion_child2)
            bitmapMinionGrandchild1  = BitmapFactory.decodeResource(context.resources, R.drawable.minion_grandchild1)
            bitmapMinionGrandchild2  = BitmapFactory.decodeResource(context.resources, R.drawable.minion_grandchild2)
            bitmapBrain1  = BitmapFactory.decodeResource(context.resources, R.drawable.brain1)
            bitmapBrain2  = BitmapFactory.decodeResource(context.resources, R.drawable.brain2)
            bitmapWeaponBox  = BitmapFactory.decodeResource(context.resources, R.drawable.box)
            bitmapSchrot1  = BitmapFactory.decodeResource(context.resources, R.drawable.schrot1)
            bitmapSchrot2  = BitmapFactory.decodeResource(context.resources, R.drawable.schrot2)
            bitmapPlasma1  = BitmapFactory.decodeResource(context.resources, R.drawable.plasma1)
            bitmapPlasma2  = BitmapFactory.decodeResource(context.resources, R.drawable.plasma2)

            global_bitmap_explosion = ArrayList()
            bitmapExplosion = ArrayList()
            var explosionBitmap: Bitmap
            // Each explosion frame is the slot divided by 0.15; with width 64 and height 54 that
            // is 426 by 360 pixels, far larger than the invader itself.
            listOf(R.drawable.explosion1, R.drawable.explosion2, R.drawable.explosion3,
                R.drawable.explosion4, R.drawable.explosion5, R.drawable.explosion6,
                R.drawable.explosion7, R.drawable.explosion8, R.drawable.explosion9)
                .forEach {
                    explosionBitmap = BitmapFactory.decodeResource(context.resources, it)
                    bitmapExplosion.add( Bitmap.createScaledBitmap(explosionBitmap, (width/0.15F).toInt(), (height/0.15F).toInt(), false) )
                }
            global_bitmap_explosion = bitmapExplosion

            //adjust the size of the image of the invaders to the size of the room
            bitmapRed1 = Bitmap.createScaledBitmap(bitmapRed1, (width*0.7).toInt(), height.toInt(), false)
            global_bitmap_red_1 = bitmapRed1
            bitmapRed2 = Bitmap.createScaledBitmap(bitmapRed2, (width*0.7).toInt(), height.toInt(), false)
            global_bitmap_red_2 = bitmapRed2
            // The ghost is 0.75 of the slot width but 1.25 of its height, so it stands taller than
            // the slot.
            bitmapGhost1 = Bitmap.createScaledBitmap(bitmapGhost1, (width*0.75).toInt(), (height*1.25).toInt(), false)
            global_bitmap_ghost_1 = bitmapGhost1
            bitmapGhost2 = Bitmap.createScaledBitmap(bitmapGhost2, (width*0.75).toInt(), (height*1.25).toInt(), false)
            global_bitmap_ghost_2 = bitmapGhost2
            bitmapGreen1  = Bitmap.createScaledBitmap(bitmapGreen1, width, height.toInt(), false)
            global_bitmap_green_1 = bitmapGreen1
            bitmapGreen2 = Bitmap.createScaledBitmap(bitmapGreen2, width, height.toInt(), false)
            global_bitmap_green_2 = bitmapGreen2
            bitmapGirl1Left = Bitmap.createScaledBitmap(bitmapGirl1Left, (width*0.7).toInt(), height.toInt(), false)
            global_bitmap_girl1_left = bitmapGirl1Left
            bitmapGirl1Right = Bitmap.createScaledBitmap(bitmapGirl1Right, (width*0.7).toInt(), height.toInt(), false)
            global_bitmap_girl1_right = bitmapGirl1Right
            bitmapSpider1 = Bitmap.createScaledBitmap(bitmapSpider1, (width*1.2).toInt(), (height*0.8).toInt(), false)
            global_bitmap_spider1 = bitmapSpider1
            bitmapSpider2 = Bitmap.createScaledBitmap(bitmapSpider2, (width*1.2).toInt(), (height*0.8).toInt(), false)
            global_bitmap_spider2 = bitmapSpider2
            bitmapWorm1 = Bitmap.createScaledBitmap(bitmapWorm1, (width*1.0).toInt(), (height*1.0).toInt(), false)
            global_bitmap_worm1 = bitmapWorm1
            bitmapWorm2 = Bitmap.createScaledBitmap(bitmapWorm2, (width*1.0).toInt(), (height*1.0).toInt(), false)
            global_bitmap_worm2 = bitmapWorm2
            bitmapWeaponBox = Bitmap.createScaledBitmap(bitmapWeaponBox, (width*0.7).toInt(), height.toInt(), false)
            global_bitmap_weaponbox = bitmapWeaponBox
            bitmapSchrot1 = Bitmap.createScaledBitmap(bitmapSchrot1, (width*0.6).toInt(), (height*0.6).toInt(), false)
            global_bitmap_schrot1  = bitmapSchrot1
            bitmapSchrot2 = Bitmap.createScaledBitmap(bitmapSchrot2, (width*0.6).toInt(), (height*0.6).toInt(), false)
            global_bitmap_schrot2  = bitmapSchrot2
            bitmapPlasma1 = Bitmap.createScaledBitmap(bitmapPlasma1, (width*0.6).toInt(), (height*0.6).toInt(), false)
            global_bitmap_plasma1  = bitmapPlasma1
            bitmapPlasma2 = Bitmap.createScaledBitmap(bitmapPlasma2, (width*0.6).toInt(), (height*0.6).toInt(), false)
            global_bitmap_plasma2  = bitmapPlasma2
            // Dividing by 2.2 makes the snake segments small: 64 by 54 becomes 29 by 24.
            bitmapSnake1 = Bitmap.createScaledBitmap(bitmapSnake1, (width/2.2F).toInt(), (height/2.2F).toInt(), false)
            global_bitmap_snake1  = bitmapSnake1
            bitmapSnake2= Bitmap.createScaledBitmap(bitmapSnake2, (width/2.2F).toInt(), (height/2.2F).toInt(), false)
            global_bitmap_snake2  = bitmapSnake2
            bitmapSnake3= Bitmap.createScaledBitmap(bitmapSnake2, (width/2.2F).toInt(), (height/2.2F).toInt(), false)
            global_bitmap_snake3  = bitmapSnake3
            bitmapSnake4 = Bitmap.createScaledBitmap(bitmapSnake4, (width/3F).toInt(), (height/3F).toInt(), false)
            global_bitmap_snake4  = bitmapSnake4
            bitmapUfoBlue1 = Bitmap.createScaledBitmap(bitmapUfoBlue1, (width/0.9F).toInt(), (height/1F).toInt(), false)
            global_bitmap_ufo_blue1  = bitmapUfoBlue1
            bitmapUfoBlue2 = Bitmap.createScaledBitmap(bitmapUfoBlue2, (width/0.9F).toInt(), (height/1F).toInt(), false)
            global_bitmap_ufo_blue2  = bitmapUfoBlue2
            bitmapShot1 = Bitmap.createScaledBitmap(bitmapShot1, (width/2.5).toInt(), (height/2.5).toInt(), false)
            global_bitmap_shot1  = bitmapShot1
            bitmapShot2 = Bitmap.createScaledBitmap(bitmapShot2, (width/3.0).toInt(), (height/3.0).toInt(), false)
            global_bitmap_shot2  = bitmapShot2
            // Dividing by 1.2 and then 0.9 gives about 0.93 of the slot, so 64 becomes 59.
            bitmapFlipper1 = Bitmap.createScaledBitmap(bitmapFlipper1, (width/1.2F/0.9F).toInt(), (height/1.2F/0.9F).toInt(), false)
            global_bitmap_flipper1   = bitmapFlipper1
            bitmapFlipper2= Bitmap.createScaledBitmap(bitmapFlipper2, (width/1.2F/0.9F).toInt(), (height/1.2F/0.9F).toInt(), false)
            global_bitmap_flipper2 = bitmapFlipper2
            bitmapQR1= BitmapFactory.decodeResource(context.resources, R.drawable.qr1)
            bitmapQR1= Bitmap.createScaledBitmap(bitmapQR1, (width/0.85F/0.9F).toInt(), (height/0.85F/0.9F).toInt(), false)
            global_bitmap_qr1 = bitmapQR1
            bitmapQR2= BitmapFactory.decodeResource(context.resources, R.drawable.qr2)
            bitmapQR2= Bitmap.createScaledBitmap(bitmapQR2, (width/0.85F/0.9F).toInt(), (height/0.85F/0.9F).toInt(), false)
            global_bitmap_qr2 = bitmapQR2
            //Barriers
            var barrierHeight = this.screenHeight / RobotronView.GlobalVariables.levelRows
            var barrierWidth = this.screenWidth / RobotronView.GlobalVariables.levelCols
            if (RobotronView.GlobalVariables.isScrollview) {
                barrierHeight = (RobotronView.GlobalVariables.screenHeightVMap/RobotronView.GlobalVariables.levelRows).toInt()
                barrierWidth = (RobotronView.GlobalVariables.screenWithVMap/RobotronView.GlobalVariables.levelCols).toInt()
            }
            bitmapMauer= Bitmap.createScaledBitmap(bitmapMauer, barrierWidth, barrierHeight, false)
            global_bitmap_mauer = bitmapMauer
            //FurtherInvaders
            bitmapAtom1= Bitmap.createScaledBitmap(bitmapAtom1, (width/1.5).toInt(), (height/1.5).toInt(), false)
            global_bitmap_atom1 = bitmapAtom1
            bitmapAtom2= Bitmap.createScaledBitmap(bitmapAtom2, (width/1.5).toInt(), (height/1.5).toInt(), false)
            global_bitmap_atom2 = bitmapAtom2
            bitmapWarRobot1= Bitmap.createScaledBitmap(bitmapWarRobot1, (width/1F).toInt(), height.toInt(), false)
            global_bitmap_war_robot1 = bitmapWarRobot1
            bitmapWarRobot2= Bitmap.createScaledBitmap(bitmapWarRobot2, (width/1F).toInt(), height.toInt(), false)
            global_bitmap_war_robot2 = bitmapWarRobot2
            // The tank is wider and taller than the slot: 64 / 0.85 gives 75 and 54 / 0.6 gives
            // 90.
            bitmapTank1 = Bitmap.createScaledBitmap(bitmapTank1, (width/0.85F).toInt(), (height/0.6F).toInt(), false)
            global_bitmap_tank1= bitmapTank1
            bitmapTank2 = Bitmap.createScaledBitmap(bitmapTank2, (width/0.85F).toInt(), (height/0.6F).toInt(), false)
            global_bitmap_tank2 = bitmapTank2
            bitmapBrain1 = Bitmap.createScaledBitmap(bitmapBrain1, (width/1.5F).toInt(), (height/0.7F).toInt(), false)
            global_bitmap_brain1= bitmapBrain1
            bitmapBrain2 = Bitmap.createScaledBitmap(bitmapBrain2, (width/1.5F).toInt(), (height/0.7F).toInt(), false)
            global_bitmap_brain2= bitmapBrain2
            bitmapMars1 = Bitmap.createScaledBitmap(bitmapMars1, (width/1F).toInt(), (height/1F).toInt(), false)
            global_bitmap_mars1= bitmapMars1
            bitmapMars2 = Bitmap.createScaledBitmap(bitmapMars2, (width/1F).toInt(), (height/1F).toInt(), false)
            global_bitmap_mars2= bitmapMars2
            bitmapMotor1 = Bitmap.createScaledBitmap(bitmapMotor1, (width/1.5F).toInt(), (height/0.75F).toInt(), false)
            global_bitmap_motor1= bitmapMotor1
            bitmapMotor2 = Bitmap.createScaledBitmap(bitmapMotor2, (width/1.5F).toInt(), (height/0.75F).toInt(), false)
            global_bitmap_motor2= bitmapMotor2
            bitmapMinion1 = Bitmap.createScaledBitmap(bitmapMinion1, (width/1F).toInt(), (height/0.8F).toInt(), false)
            global_bitmap_minion1= bitmapMinion1
            bitmapMinion2 = Bitmap.createScaledBitmap(bitmapMinion2, (width/1F).toInt(), (height/0.8F).toInt(), false)
            global_bitmap_minion2= bitmapMinion2
            bitmapMinionChild1 = Bitmap.createScaledBitmap(bitmapMinionChild1, (width/1.25F).toInt(), (height/0.75F).toInt(), false)
            global_bitmap_minion_child1= bitmapMinionChild1
            bitmapMinionChild2 = Bitmap.createScaledBitmap(bitmapMinionChild2, (width/1.25F).toInt(), (height/0.75F).toInt(), false)
            global_bitmap_minion_child2= bitmapMinionChild2
            bitmapMinionGrandchild1 = Bitmap.createScaledBitmap(bitmapMinionGrandchild1, (width/1.5F).toInt(), (height/1.5F).toInt(), false)
            global_bitmap_minion_grandchild1= bitmapMinionGrandchild1
            bitmapMinionGrandchild2 = Bitmap.createScaledBitmap(bitmapMinionGrandchild2, (width/1.5F).toInt(), (height/1.5F).toInt(), false)
            global_bitmap_minion_grandchild2= bitmapMinionGrandchild2

            //The warp picture holds 4x4 frames that need to be split
            global_bitmap_warp = ArrayList()
            bitmapWarps = ArrayList()
            var frames: Bitmap
            var myCanvas: Canvas

            // The warp sheet is scaled to the slot divided by 0.065 and 0.045, 984 by 1200 for a
            // 64 by 54 slot, then cut into a 4 by 4 grid of 246 by 300 cells.
            val warpBitmap: Bitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.resources, R.drawable.warp),
                (width/0.065F).toInt(), (height/0.045F).toInt(), false )

            val warpPics = 4 //Vert
            val warpPicsHorz = 4 //Horz
            // Integer division; remainder pixels at the right and bottom edges of the sheet are
            // never copied into any frame.
            var widthSplitAddSrc = warpBitmap.width / warpPicsHorz
            var heightSplitAddSrc = warpBitmap.height / warpPics
            var onVert = 0
            var oneHorz: Int
            // Rows outer, columns inner, so the list holds the 16 frames row by row (index = row *
            // 4 + column), the order in which the bitmap getter plays them.
            while (onVert < warpPics) {
                oneHorz = 0
                while (oneHorz < warpPicsHorz) {
                    // Each cell is copied from its source rectangle into a fresh ARGB_8888 bitmap
                    // of the cell size.
                    frames = Bitmap.createBitmap(widthSplitAddSrc, heightSplitAddSrc, Bitmap.Config.ARGB_8888, true)
                    myCanvas = Canvas(frames)
                    myCanvas.drawBitmap(
                        warpBitmap,
                        Rect(
                            oneHorz * widthSplitAddSrc, onVert * heightSplitAddSrc,
                            (oneHorz + 1) * widthSplitAddSrc, (onVert + 1) * heightSplitAddSrc
                        ), //orig
                        Rect(0, 0, widthSplitAddSrc, heightSplitAddSrc),
                        null
                    )
                    // The instance list and the shared list each receive a bitmap made from the
                    // same cell.
                    bitmapWarps.add(Bitmap.createBitmap(frames))
                    global_bitmap_warp!!.add(Bitmap.createBitmap(frames))
                    oneHorz++
                }
                onVert++
            }

            //red explosion: 4 frames side by side
            global_bitmap_explosion_red = ArrayList()
            bitmapExplosionsRed = ArrayList()
            // The red explosion sheet is the slot divided by 0.04, 1600 by 1350 for a 64 by 54
            // slot, holding four frames in one row.
            val bitmapExplosionRed = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.resources, R.drawable.explosion_red_4_1),
                (width/0.04F).toInt(), (height/0.04F).toInt(), false)
            val explosionFrames = 4
            widthSplitAddSrc = bitmapExplosionRed.width / explosionFrames
            val explosionHeight = bitmapExplosionRed.height
            // The source rectangle spans the full sheet height while the destination is a quarter
            // of it, so each 400 by 1350 column is drawn squeezed into 400 by 337.
            heightSplitAddSrc = bitmapExplosionRed.height / 4
            oneHorz = 0
            while (oneHorz < explosionFrames) {
                frames = Bitmap.createBitmap(widthSplitAddSrc, heightSplitAddSrc, Bitmap.Config.ARGB_8888, true)
                myCanvas = Canvas(frames)
                myCanvas.drawBitmap(
                    bitmapExplosionRed,
                    Rect(oneHorz * widthSplitAddSrc, 0,
                        (oneHorz + 1) * widthSplitAddSrc, explosionHeight
                    ), //orig
                    Rect(0, 0, widthSplitAddSrc, heightSplitAddSrc),  //dest
                    null
                )
                oneHorz++
                bitmapExplosionsRed.add( Bitmap.createBitmap(frames))
                global_bitmap_explosion_red!!.add(Bitmap.createBitmap(frames))
            }

            //smoke: 5x3 frames
            global_bitmap_smoke= ArrayList()
            bitmapSmokes = ArrayList()
            // The smoke sheet is 984 by 830 for a 64 by 54 slot; five columns and three rows give
            // 15 cells of 196 by 276, stored row by row.
            val bitmapSmoke = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.resources, R.drawable.smoke15frames),
                (width/0.065F).toInt(), (height/0.065F).toInt(), false)
            widthSplitAddSrc = bitmapSmoke.width / 5
            heightSplitAddSrc = bitmapSmoke.height / 3
            onVert = 0
            while (onVert < 3) {
                oneHorz = 0
                while (oneHorz < 5) {
                    frames = Bitmap.createBitmap(widthSplitAddSrc, heightSplitAddSrc, Bitmap.Config.ARGB_8888, true)
                    myCanvas = Canvas(frames)
                    myCanvas.drawBitmap(
                        bitmapSmoke,
                        Rect(oneHorz * widthSplitAddSrc, onVert * heightSplitAddSrc,
                            (oneHorz + 1) * widthSplitAddSrc, (onVert + 1) * heightSplitAddSrc
                        ), //orig
                        Rect(0, 0, widthSplitAddSrc, heightSplitAddSrc),  //dest
                        null
                    )
                    oneHorz++
                    bitmapSmokes.add(Bitmap.createBitmap(frames))
                    global_bitmap_smoke!!.add(Bitmap.createBitmap(frames))
                }
                onVert++
            }
            // Set only after every decode and split has finished; an exception before this leaves
            // it false, so the next constructor starts over.
            bitmapsInit = true
        } else
        {
            // Each !! throws if a shared field is null while bitmapsInit is true; nothing in this
            // class clears them once set.
            bitmapRed1  = global_bitmap_red_1!!
            bitmapRed2  = global_bitmap_red_2!!
            bitmapGhost1  = global_bitmap_ghost_1!!
            bitmapGhost2  = global_bitmap_ghost_2!!
            bitmapGreen1   = global_bitmap_green_1!!
            bitmapGreen2  = global_bitmap_green_2!!
            bitmapGirl1Left  = global_bitmap_girl1_left!!
            bitmapGirl1Right  = global_bitmap_girl1_right!!
            bitmapSpider1  = global_bitmap_spider1!!
            bitmapSpider2  = global_bitmap_spider2!!
            bitmapWorm1  = global_bitmap_worm1!!
            bitmapWorm2  = global_bitmap_worm2!!
            bitmapMauer = global_bitmap_mauer!!
            bitmapUfoBlue1  = global_bitmap_ufo_blue1!!
            bitmapUfoBlue2  = global_bitmap_ufo_blue2!!
            bitmapShot1  = global_bitmap_shot1!!
            bitmapShot2  = global_bitmap_shot2!!
            bitmapFlipper1  = global_bitmap_flipper1!!
            bitmapFlipper2  = global_bitmap_flipper2!!
            bitmapQR1  = global_bitmap_qr1!!
            bitmapQR2  = global_bitmap_qr2!!
            bitmapSnake1  = global_bitmap_snake1!!
            bitmapSnake2  = global_bitmap_snake2!!
            bitmapSnake3  = global_bitmap_snake3!!
            bitmapSnake4  = global_bitmap_snake4!!
            bitmapAtom1  = global_bitmap_atom1!!
            bitmapAtom2  = global_bitmap_atom2!!
            bitmapBrain1  = global_bitmap_brain1!!
            bitmapBrain2  = global_bitmap_brain2!!
            bitmapWarRobot1  = global_bitmap_war_robot1!!
            bitmapWarRobot2  = global_bitmap_war_robot2!!
            bitmapTank1  = global_bitmap_tank1!!
            bitmapTank2  = global_bitmap_tank2!!
            bitmapMars1  = global_bitmap_mars1!!
            bitmapMars2  = global_bitmap_mars2!!
            bitmapMotor1  = global_bitmap_motor1!!
            bitmapMotor2  = global_bitmap_motor2!!
            bitmapMinion1  = global_bitmap_minion1!!
            bitmapMinion2  = global_bitmap_minion2!!
            bitmapMinionChild1  = global_bitmap_minion_child1!!
            bitmapMinionChild2  = global_bitmap_minion_child2!!
            bitmapMinionGrandchild1  = global_bitmap_minion_grandchild1!!
            bitmapMinionGrandchild2  = global_bitmap_minion_grandchild2!!
            bitmapExplosion = global_bitmap_explosion!!
            bitmapWarps = global_bitmap_warp!!
            bitmapExplosionsRed =  global_bitmap_explosion_red!!
            bitmapSmokes = global_bitmap_smoke!!
            bitmapWeaponBox = global_bitmap_weaponbox!!
            bitmapSchrot1 = global_bitmap_schrot1!!
            bitmapSchrot2 = global_bitmap_schrot2!!
            bitmapPlasma1 = global_bitmap_plasma1!!
            bitmapPlasma2 = global_bitmap_plasma2!!
        }
        // Reading the bitmap getter picks the sprite for this typ, and the rectangles take its
        // real size instead of the slot size.
        position.right = position.left + bitmap.width
        position.bottom = position.top + bitmap.height
        positionSave.right = positionSave.left + bitmap.width
        positionSave.bottom = positionSave.top + bitmap.height

        //NOT ALL INVADERS ARE FILLED !
        when (typ)
        {
            0 -> pointsPerKill = 10 //red robot
            1 -> pointsPerKill = 0 //green robot
            2 -> pointsPerKill = 0 //girl
            3 -> pointsPerKill = 20 //spider
            4 -> pointsPerKill = 30 //worm
            5 -> pointsPerKill = 50 //snake 1
            7 -> pointsPerKill = 50 //Ufo
            8 -> pointsPerKill = 10 //shot
            9 -> pointsPerKill = 50 //Flipper
            10-> pointsPerKill = 50 //snake 2
            11-> pointsPerKill = 10 //atom
            12-> pointsPerKill = 20 //snake 3
            13-> pointsPerKill = 10 //war robot
            14-> pointsPerKill = 25 //tank
            15-> pointsPerKill = 25 //mars
            16-> pointsPerKill = 25 //motor
            17-> pointsPerKill = 10 //minion
            21-> pointsPerKill = 25 //brain
            22-> pointsPerKill = 10 //snake 4
            27-> pointsPerKill = 10 //ghost
        }

        //Set different height and width
        if (typ == SNAKE1 || typ == SNAKE2 || typ == SNAKE3) {
            width = bitmapSnake1.width
            height = bitmapSnake1.height.toFloat()
            position = RectF(xPos, yPos, xPos + bitmapSnake1.width, yPos + bitmapSnake1.height)
        }
        // A third of the snake1 sprite, for example 29 by 24 shrinks to 9 by 8.
        if (typ == SNAKE4) {
            width = bitmapSnake1.width.div(3)
            height = bitmapSnake1.height.toFloat().div(3)
            position = RectF(xPos, yPos, xPos + width, yPos + height)
        }

        if (typ == GIRL1)
        {
            bonusPoints = 100
        }
        // With speedTable this yields, for example, 75 for the robots, 100 for the ghost, 200 for
        // the flipper and 250 for SNAKE2 and SNAKE4.
        if (typ == GREEN_ROBOT)
        {
            speedIndex = 1
        } //green robot
        if (typ == RED_ROBOT)
        {
            speedIndex = 1
        }
        if (typ == GHOST)
        {
            speedIndex = 2
        }
        if (typ == SPIDER)
        {
            speedIndex = 3
        } //spider
        if (typ == WORM)
        {
            speedIndex = 4
        } //worm
        if (typ == FLIPPER)
        {
            speedIndex = 6
        } //flipper
        if (typ == SNAKE1) //snake 1
        {
            speedIndex = 5
        }
        if (typ == SNAKE2) //snake 2
        {
            speedIndex = 8
        }
        if (typ == SNAKE3) //snake 3
        {
            speedIndex = 6
        }
        if (typ == SHOT) //shot
        {
            speedIndex = 1
        }
        if (typ == WAR_ROBOT) //war robot
        {
            speedIndex = 5
        }
        if (typ == TANK) //tank
        {
            speedIndex = 1
        }
        if (typ == MARS) //mars
        {
            speedIndex = 6
        }
        if (typ == MOTOR) //motor
        {
            speedIndex = 6
        }
        // Minion sizes differ by subTyp: 0 gets 125, 1 gets 175 and 2 gets 250; any other subTyp,
        // including the default -1, keeps index 0 (50) while still drawing the grandchild sprite.
        if (typ == MINION && this.subTyp == 0) //minion
        {
            speedIndex = 3
        }
        if (typ == MINION && this.subTyp == 1) //minion child
        {
            speedIndex = 5 }
        if (typ == MINION && this.subTyp == 2) //minion grandchild
        {
            speedIndex = 8
        }
        if (typ == BRAIN) //brain
        {
            speedIndex = 3
        }
        if (typ == SNAKE4) //snake4, speed 8
        {
            speedIndex = 8
        }
        // With no argument the speed comes straight from the table, so these indexes take effect
        // here.
        setExtraSpeed()

        height = bitmap.height.toFloat()
        width = bitmap.width

        // The wake time adds five seconds to the delay; a delay of 3 gives now + 8000 ms.
        if (delayedStartInSeconds > 0) {
            isSleeping = true
            reactivate2Life = System.currentTimeMillis() + (delayedStartInSeconds+5)*1000
        }
        // The shot's direction is fixed here, scaled by 5; ki returns -1 for SHOT, so it keeps
        // flying that way until it reaches a border or is killed.
        if (typ==SHOT) { //shot flies towards the player
            val result = RobotronView.GlobalVariables.getVelocity(xPos, yPos, Player.GlobalVariables.xPosPlayer, Player.GlobalVariables.yPosPlayer, false)
            xMoving = result[0] * 5F
            yMoving = result[1] * 5F
        }
        // Lifetimes grow with the level: up to level 2 they are 300 to 749 ms, up to 4 they are
        // 500 to 999, up to 6 they are 750 to 1249, later 1000 to 1499.
        if (typ == SNAKE4 ) {
            if (RobotronView.GlobalVariables.levelNumber <= 2) snake4LifeTimeInMs = Random.nextInt(300, 750)
            else if (RobotronView.GlobalVariables.levelNumber <= 4) snake4LifeTimeInMs = Random.nextInt(500, 1000)
            else if (RobotronView.GlobalVariables.levelNumber <= 6) snake4LifeTimeInMs = Random.nextInt(750, 1250)
            else snake4LifeTimeInMs = Random.nextInt(1000, 1500)
        }
    }

    /**
     * update refuses to move until the given number of milliseconds has passed, and the sprite
     * holds frame 0 meanwhile.
     */
    fun waitMoving(millis: Long) {
        noMovingTilTime = System.currentTimeMillis() + millis
    }

    /**
     * Called with false before a move, to take a snapshot, and with true after a barrier contact,
     * to undo the move; FLIPPER ignores both calls.
     */
    fun setCollision(set: Boolean) {
        if (typ == FLIPPER) {
            return
        }
        // The snapshot must be taken before the move; otherwise a later true call restores the
        // position that already overlaps the barrier.
        if (!set) {
            positionSave = RectF(position)
            contactBarrierCtr = 0
        } else {
            // After undoing the move, a 0 timer forces ki to choose a new random direction on its
            // next call, held for 1000 ms because contactBarrier is set.
            position = RectF(positionSave)
            startRunningNewDirectionTimeMillis = 0L
            typeOfRun = RUN_RANDOM
            contactBarrier = true
            if (runRandomPrioCtr == 0) {
                runRandomPrioCtr = 5
            }
            //stuck at barriers: put to sleep
            if (contactBarrierCtr == -1 || contactBarrierCtr > 10) {
                isSleeping = true
            }
            contactBarrierCtr++
        }
    }

    /**
     * True for eleven types: SPIDER, WORM, the first three snakes, UFO_BLUE, FLIPPER, TANK, MARS,
     * MOTOR and BRAIN.
     */
    fun isSuperInvader(): Boolean {
        return typ == SPIDER || typ == WORM || typ == SNAKE1 || typ == UFO_BLUE || typ == FLIPPER || typ == SNAKE2 || typ == SNAKE3 || typ == TANK ||
                typ == MARS || typ == MOTOR || typ == BRAIN
    }

    /**
     * The age in milliseconds, not a timestamp.
     */
    fun getBirthdayInMillis(): Long {
        return System.currentTimeMillis() - timeBirthday
    }

    /**
     * Returns false while the hit has not yet reached the type's threshold and true once the
     * invader goes down; a fatal hit then either schedules a reborn or marks it dead. checkHits =
     * false skips the threshold and kills outright, apart from the minion delay.
     */
    fun onKilled(checkHits: Boolean = true, isShotByPlayer: Boolean = false, weaponDamage: Int = 1): Boolean {
        if (checkHits) {
            // Thresholds count damage, not calls: a SPIDER needs 5, so damage 1 takes five hits
            // while damage 2 reaches 6 on the third.
            hits += weaponDamage
            if (typ == SPIDER && hits < 5) return false
            if (typ == GHOST && hits < 3) return false
            if (typ == WORM && hits < 4) return false
            if (typ == SNAKE1 && hits < 2) return false
            if (typ == UFO_BLUE && hits < 4) return false
            if (typ == TANK && hits < 4) return false
            if (typ == MARS && hits < 4) return false
            if (typ == MOTOR && hits < 3) return false
            if (typ == BRAIN && hits < 3) return false
            // A SNAKE2 with subTyp 99 dies on its first hit; an ATOM needs 4 damage from the
            // player's weapons but only 2 otherwise.
            if (typ == SNAKE2) {
                if (subTyp != 99 && hits < 2) return false
            } else if (typ == ATOM) {
                if (isShotByPlayer) {
                    if (hits < 4) return false
                } else if (hits < 2) return false
            }
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Child and grandchild minions cannot die during their first second, even when checkHits
        // is false.
        if (typ == MINION && subTyp > 0 && currentTimeMillis < timeBirthday + 1000) {
            return false
        }
        // nextInt excludes the upper bound, so the wake time lies from rebornStartTimeMin up to
        // one below rebornStartTimeMax milliseconds ahead; hits restart from 0 for the next life.
        if (allowReactivate && countReborn < LevelSettings.GlobalVariables.maxReborns) {
            reactivate2Life = rnd.nextInt(LevelSettings.GlobalVariables.rebornStartTimeMin,
                LevelSettings.GlobalVariables.rebornStartTimeMax) + currentTimeMillis
            hits = 0
            countReborn++
        } else {
            delayedStartInSeconds = 0
            reactivate2Life = 0L
        }
        hitTimeMillis = currentTimeMillis
        // The spawn gate is first raised to just before now, so the 1000 ms added for UFO_BLUE and
        // TANK counts from this kill rather than from an older value.
        if (timeWaitForRebornFlipperInvaders < currentTimeMillis) {
            timeWaitForRebornFlipperInvaders = currentTimeMillis - 1L
        }
        if (typ == UFO_BLUE || typ == TANK) {
            timeWaitForRebornFlipperInvaders += 1000L
        }
        isSleeping = true
        // With maxReborns 2, the first two kills schedule reborns with countReborn 1 and 2; the
        // third finds 2 not below 2, clears reactivate2Life and, with countReborn equal to the
        // maximum, marks the invader dead.
        if (!allowReactivate) {
            isDead = true
        }
        if (allowReactivate && reactivate2Life == 0L && countReborn == LevelSettings.GlobalVariables.maxReborns) {
            isDead = true
        }
        heavySpeed = false
        return true
    }

    /**
     * Only puts the invader to sleep; unlike onKilled it changes no hits, reborn counters or
     * times.
     */
    fun onGirlContact() {
        isSleeping = true
    }

    /**
     * The base speed is read from the table before the extra is added, so repeated calls replace
     * earlier extras instead of adding them up; the speedIndex values set in this class all lie
     * inside the table.
     */
    private fun setExtraSpeed(extraSpeed: Float = 0F)
    {
        if (speedIndex < speedTable.size) {
            speed = speedTable[speedIndex]
        }
        speed += extraSpeed
    }

    //animation frames switch over time; explosion and warp end the invader after the last frame
    val bitmap: Bitmap
        get() {
            val currentTimeMillis = System.currentTimeMillis()
            // Stationary ordinary invaders keep their current frame; only moving ones, ATOM and
            // the effect types advance.
            if (xMoving != 0F || yMoving != 0F || typ == ATOM || typ == EXPLOSION || typ == WARP || typ == SMOKE || typ == EXPLOSION_RED) {
                // Frame times: 125 ms for the red explosion, 100 ms for warp and smoke, 50 ms for
                // ATOM and the explosion, and 200 ms for everything else.
                val frameTime = if (typ == EXPLOSION_RED) 125 else if (typ == WARP || typ == SMOKE) 100 else if (typ != ATOM && typ != EXPLOSION) 200 else 50
                if (currentTimeMillis > lastBmpChangeTime + frameTime) {
                    no++
                    lastBmpChangeTime = currentTimeMillis
                }
                // After the ninth frame the explosion marks itself dead and returns frame 0 for
                // this last read.
                if (typ == EXPLOSION) {
                    if (no > 8) {
                        no = 0
                        isSleeping = true
                        isDead = true
                    }
                    return bitmapExplosion[no]
                }
                // The warp plays its 16 frames once, then marks itself dead and returns frame 0,
                // like the red explosion below after its 4 frames.
                if (typ == WARP) {
                    if (no >= bitmapWarps.size) {
                        no = 0
                        isSleeping = true
                        isDead = true
                    }
                    return bitmapWarps[no]
                }
                if (typ == EXPLOSION_RED) {
                    if (no >= bitmapExplosionsRed.size) {
                        no = 0
                        isSleeping = true
                        isDead = true
                    }
                    return bitmapExplosionsRed[no]
                }
                // Smoke wraps back to frame 0 and never ends on its own.
                if (typ == SMOKE) {
                    if (no >= bitmapSmokes.size) {
                        no = 0
                    }
                    return bitmapSmokes[no]
                }
                // Ordinary sprites alternate: when the counter reaches 2 it falls back to 0 within
                // the same read, so a moving robot shows 0, 1, 0, 1 with each frame lasting 200
                // ms.
                if (no > 1) {
                    no = 0
                }
            }
            // While waitMoving is in force, the sprite holds frame 0.
            if (noMovingTilTime > 0L) {
                no = 0
            }
            // The snakes, barrier and weapon box use the same bitmap for both frames, and any typ
            // without an entry draws the red robot.
            return if (no == 0) {
                when (typ)
                {
                    0 -> bitmapRed1
                    27 -> bitmapGhost1
                    1 -> bitmapGreen1
                    2 -> bitmapGirl1Left
                    3 -> bitmapSpider1
                    4 -> bitmapWorm1
                    6 -> bitmapMauer
                    7 -> bitmapUfoBlue1
                    8 -> bitmapShot1
                    9 -> bitmapFlipper1
                    5 -> bitmapSnake1
                    10 -> bitmapSnake2
                    12 -> bitmapSnake3
                    22 -> bitmapSnake4
                    11 -> bitmapAtom1
                    13 -> bitmapWarRobot1
                    14 -> bitmapTank1
                    15 -> bitmapMars1
                    16 -> bitmapMotor1
                    21 -> bitmapBrain1
                    17 -> when (subTyp) {
                        0 -> bitmapMinion1
                        1 -> bitmapMinionChild1
                        else -> bitmapMinionGrandchild1
                    }
                    23 -> bitmapWeaponBox
                    24 -> bitmapSchrot1
                    25 -> bitmapPlasma1
                    else -> bitmapRed1
                }
            }
            else {
                when (typ)
                {
                    0 -> bitmapRed2
                    27 -> bitmapGhost2
                    1 -> bitmapGreen2
                    2 -> bitmapGirl1Right
                    3 -> bitmapSpider2
                    4 -> bitmapWorm2
                    6 -> bitmapMauer
                    7 -> bitmapUfoBlue2
                    8 -> bitmapShot2
                    9 -> bitmapFlipper2
                    5 -> bitmapSnake1
                    10 -> bitmapSnake2
                    12 -> bitmapSnake3
                    22 -> bitmapSnake4
                    11 -> bitmapAtom2
                    13 -> bitmapWarRobot2
                    14 -> bitmapTank2
                    15 -> bitmapMars2
                    16 -> bitmapMotor2
                    21 -> bitmapBrain2
                    17 -> when (subTyp) {
                        0 -> bitmapMinion2
                        1 -> bitmapMinionChild2
                        else -> bitmapMinionGrandchild2
                    }
                    23 -> bitmapWeaponBox
                    24 -> bitmapSchrot2
                    25 -> bitmapPlasma2
                    else -> bitmapRed1
                }
            }
        }

    //faster when only few enemies are left, slower in the first levels
    private fun adjustSpeed(): Float {
        // Returns a speed multiplier and, as a side effect, adjusts speed for some types through
        // setExtraSpeed. Example: five enemies left, a RED_ROBOT on level 2 with levelMaxReached 3
        // gets speed 75 + 40 = 115 and factor 1.4 * 0.6 = 0.84.
        var factor = 1.0F
        // Weapon boxes, shots, barriers and atoms, and every type on level 0, keep factor 1.0 and
        // their speed.
        if (typ != WEAPONBOX && typ != SHOT && typ != MAUER && typ != ATOM && RobotronView.GlobalVariables.levelNumber != 0) {
            // With three or fewer enemies left the factor is 2.0 for one, 1.75 for two and 1.5 for
            // three or none.
            if (RobotronView.GlobalVariables.countEnemies <= 3) {
                factor = when (RobotronView.GlobalVariables.countEnemies) {
                    1 -> 2.0F
                    2 -> 1.75F
                    else -> 1.5F
                }
                // Types not named in a tier keep the speed last set, including an extra added in
                // an earlier tier, because only setExtraSpeed resets speed.
                when (typ) {
                    RED_ROBOT -> setExtraSpeed(50F)
                    SPIDER -> setExtraSpeed(50F)
                    SNAKE1 -> setExtraSpeed(40F)
                    SNAKE2 -> setExtraSpeed(40F)
                    GHOST -> setExtraSpeed(50F)
                    SNAKE3 -> setExtraSpeed(40F)
                    WAR_ROBOT -> setExtraSpeed(20F)
                }
            } else if (RobotronView.GlobalVariables.countEnemies <= 7) {
                when (typ) {
                    RED_ROBOT -> setExtraSpeed(40F)
                    SPIDER -> setExtraSpeed(20F)
                    SNAKE1 -> setExtraSpeed(20F)
                    SNAKE2 -> setExtraSpeed(20F)
                    GHOST -> setExtraSpeed(40F)
                    SNAKE3 -> setExtraSpeed(20F)
                    WAR_ROBOT -> setExtraSpeed(10F)
                }
                factor = 1.4F
            } else if (RobotronView.GlobalVariables.countEnemies <= 10) {
                when (typ) {
                    RED_ROBOT -> setExtraSpeed(30F)
                    SPIDER -> setExtraSpeed(10F)
                    SNAKE1 -> setExtraSpeed(10F)
                    SNAKE2 -> setExtraSpeed(10F)
                    GHOST -> setExtraSpeed(30F)
                    SNAKE3 -> setExtraSpeed(10F)
                    WAR_ROBOT -> setExtraSpeed(0F)
                }
                factor = 1.3F
            } else if (RobotronView.GlobalVariables.countEnemies <= 15) {
                when (typ) {
                    RED_ROBOT -> setExtraSpeed(20F)
                    SPIDER -> setExtraSpeed(0F)
                    SNAKE1 -> setExtraSpeed(0F)
                    SNAKE2 -> setExtraSpeed(0F)
                    SNAKE3 -> setExtraSpeed(0F)
                    GHOST -> setExtraSpeed(20F)
                }
                factor = 1.2F
            } else if (RobotronView.GlobalVariables.countEnemies <= 20) {
                when (typ) {
                    RED_ROBOT -> setExtraSpeed(10F)
                    SPIDER -> setExtraSpeed(0F)
                    GHOST -> setExtraSpeed(10F)
                }
                factor = 1.1F
            } else if (RobotronView.GlobalVariables.countEnemies > 25) {
                setExtraSpeed()
            } else {
                when (typ) {
                    RED_ROBOT -> setExtraSpeed(0F)
                    SPIDER -> setExtraSpeed(0F)
                    GHOST -> setExtraSpeed(0F)
                }
                factor = 1.1F
            }
            // The heavy-speed doubling applies after the enemy-count factor, before the
            // early-level and training reductions.
            if (heavySpeed) {
                factor *= 2.0F
            }
            // Only players who have not reached level 5 get the slowdown: level 1 or below halves
            // the factor, levels 2 to 4 multiply by 0.6 to 0.8.
            if (RobotronView.GlobalVariables.levelMaxReached < 5) {
                if (RobotronView.GlobalVariables.levelNumber <= 1) factor *= 0.5F
                if (RobotronView.GlobalVariables.levelNumber == 2) factor *= 0.6F
                if (RobotronView.GlobalVariables.levelNumber == 3) factor *= 0.7F
                if (RobotronView.GlobalVariables.levelNumber == 4) factor *= 0.8F
            }
            if (RobotronView.GlobalVariables.isTraining) {
                factor *= 0.1F
            }
        }
        return factor
    }

    /**
     * True when the integer center differs from the one recorded by the last update that reached
     * movement.
     */
    fun hasMoved(): Boolean {
        return position.centerX().toInt() != lastIntPosCenterX || position.centerY().toInt() != lastIntPosCenterY
    }

    //moves the invader; returns the result of ki() or -1 when it does not move
    @Throws(Exception::class)
    fun update(fps: Long, widthScreen: Int, xPosPlayer: Float, yPosPlayer: Float): Int {
        // Returns -1 when nothing moves, otherwise the value from ki, or 2 when a flipper hit a
        // border this frame; ki's value is 1 only when a green robot changed both direction
        // components.
        val currentTimeMillis = System.currentTimeMillis()
        // Guards the division by fps below.
        if (fps == 0L) return -1
        // Effects, barriers and weapon boxes never move through update.
        if (typ == EXPLOSION || typ == EXPLOSION_RED || typ == WARP || typ == SMOKE || typ == MAUER || typ == WEAPONBOX) return -1
        if (currentTimeMillis < noMovingTilTime) return -1
        noMovingTilTime = 0L
        // A SNAKE4 past its lifetime is removed here, before any movement.
        if (typ == SNAKE4 && getBirthdayInMillis() > snake4LifeTimeInMs) {
            isSleeping = true
            isDead = true
            return -1
        }
        if (waitForMoveTil > 0L && System.currentTimeMillis() < waitForMoveTil) return -1

        // Speeds ramp up after the level starts: 0.2 in the first second, then 0.35, 0.5 and 0.75,
        // then 1.0, and 1.2 after 70 seconds.
        val secondsLevelStart = getSecondsLevelStart()
        var startFactor = when (secondsLevelStart) {
            0 -> 0.2F
            1 -> 0.35F
            2 -> 0.5F
            3 -> 0.75F
            else -> 1.0F
        }
        if (secondsLevelStart > 70) startFactor = 1.2F

        // In wave 1 the level decides: 1.0 up to level 2, 1.1 for levels 3 to 6, 1.15 for 7 to 9
        // and 1.2 from 10; every later wave uses 1.2.
        var levelFactor: Float
        if (RobotronView.GlobalVariables.levelWave == 1) {
            levelFactor = if (RobotronView.GlobalVariables.levelNumber in 3..6) 1.1F else 1.0F
            if (RobotronView.GlobalVariables.levelNumber in 7..9) levelFactor = 1.15F
            if (RobotronView.GlobalVariables.levelNumber >= 10) levelFactor = 1.2F
        } else {
            levelFactor = 1.2F
        }

        // Waves 1 to 4 give 1.0 to 1.3 in steps of 0.1, and any wave above 4 gives 1.4.
        var waveFactor = 1.0F
        if (RobotronView.GlobalVariables.levelWave == 1) waveFactor = 1.0F
        if (RobotronView.GlobalVariables.levelWave == 2) waveFactor = 1.1F
        if (RobotronView.GlobalVariables.levelWave == 3) waveFactor = 1.2F
        if (RobotronView.GlobalVariables.levelWave == 4) waveFactor = 1.3F
        if (RobotronView.GlobalVariables.levelWave > 4) waveFactor = 1.4F

        // speed is read before adjustSpeed runs, so a speed change made there takes effect on the
        // next frame. Example: speed 75 at 60 fps with all factors 1.0 gives 1.25 per frame, 75
        // per second along an axis with component 1.
        var stepSize = speed / fps * adjustSpeed() * startFactor * levelFactor * waveFactor
        // Heavy speed ends once the invader is closer to the player than heavySpeedMinDistance.
        if (heavySpeed && RobotronView.GlobalVariables.getDistanceInPixel(xPosPlayer, yPosPlayer,
                position.centerX(), position.centerY()) < LevelSettings.GlobalVariables.heavySpeedMinDistance) {
            heavySpeed = false
        }
        // A MOTOR near the player creeps with a fixed step of 1.5 per frame regardless of frame
        // rate.
        if (typ == MOTOR && RobotronView.GlobalVariables.getDistanceInPixel(xPosPlayer, yPosPlayer,
                position.centerX(), position.centerY()) < LevelSettings.GlobalVariables.stopMotorInvader) {
            stepSize = 1.5F
        }
        // Recorded before moving, so hasMoved reports whether this frame's move changed the
        // integer center.
        lastIntPosCenterX = position.centerX().toInt()
        lastIntPosCenterY = position.centerY().toInt()
        // The direction is chosen before the move, so it applies in this same frame.
        var result = ki(xPosPlayer, yPosPlayer)

        // The top is always 0 and the bottom always screenHeight; only the left and right borders
        // switch to the frame rectangle in scroll view.
        var rightBorder = widthScreen.toFloat()
        val bottomBorder = screenHeight.toFloat()
        val leftBorder: Float
        if (RobotronView.GlobalVariables.isScrollview) {
            leftBorder = RobotronView.GlobalVariables.rectRahmenScrollview.left
            rightBorder = RobotronView.GlobalVariables.rectRahmenScrollview.right
        } else {
            leftBorder = 0F
        }

        //the flipper bounces off the borders, the others stop there
        var borderReached = false
        // A flipper reverses on each border hit; the comparison uses the value before the
        // increment, so the fifth hit in a row (bounced 4 > 3) stops it, gives the other axis a
        // random component from -1 to 1 and starts the 3000 ms pause that ki waits for.
        if (position.left < leftBorder) {
            position.left = leftBorder
            if (typ == FLIPPER) {
                xMoving *= -1
                if (bounced++ > maxBounced) {
                    xMoving = 0F
                    yMoving = rnd.nextDouble(-1.0, 1.0).toFloat()
                    bounced = 0
                    timeBounceStopped = System.currentTimeMillis()
                }
                borderReached = false
                result = 2
            } else {
                borderReached = true
            }
        }
        // The right value set here is replaced from left plus width at the end of update, except
        // when a SHOT ends at the border.
        if (position.right.toInt() > rightBorder) {
            position.left = rightBorder - width - 1
            position.right = leftBorder + width
            if (typ == FLIPPER) {
                xMoving *= -1
                if (bounced++ > maxBounced) {
                    xMoving = 0F
                    yMoving = rnd.nextDouble(-1.0, 1.0).toFloat()
                    bounced = 0
                    timeBounceStopped = System.currentTimeMillis()
                }
                borderReached = false
                result = 2
            } else {
                borderReached = true
            }
        }
        if (position.top < 0F) {
            position.top = 0F
            if (typ == FLIPPER) {
                yMoving *= -1
                if (bounced++ > maxBounced) {
                    yMoving = 0F
                    xMoving = rnd.nextDouble(-1.0, 1.0).toFloat()
                    bounced = 0
                    timeBounceStopped = System.currentTimeMillis()
                }
                borderReached = false
                result = 2
            } else {
                borderReached = true
            }
        }
        if (position.bottom > bottomBorder) {
            position.top = bottomBorder - height
            position.bottom = bottomBorder
            if (typ == FLIPPER) {
                yMoving *= -1
                if (bounced++ > maxBounced) {
                    yMoving = 0F
                    xMoving = rnd.nextDouble(-1.0, 1.0).toFloat()
                    bounced = 0
                    timeBounceStopped = System.currentTimeMillis()
                }
                borderReached = false
                result = 2
            } else {
                borderReached = true
            }
        }
        // A shot that reaches any border ends without moving further.
        if (borderReached && typ == SHOT) {
            isSleeping = true
            isDead = true
            return result
        }
        // The move is skipped in a frame where a non-flipper touched a border; the direction is
        // then cleared below so ki chooses a new one next frame.
        if (!borderReached && typ != WEAPONBOX && typ != MAUER && typ != ATOM && typ != EXPLOSION && typ != WARP) {
            position.left += xMoving * stepSize
            position.top += yMoving * stepSize
            // Only SNAKE1 and SNAKE3 wiggle; SNAKE2 and SNAKE4 move straight but still keep a
            // trail.
            if (typ == SNAKE1 || typ == SNAKE3) {
                //snakes wiggle along a sine curve
                if (snakeRandomVal1 == 0) {
                    // SNAKE1 draws a period divisor of 1000 to 19999 and an amplitude divisor of 1
                    // to 3; SNAKE3 replaces them with the tighter ranges 1000 to 4999 and 0.8 to
                    // 1.4.
                    snakeRandomVal1 = rnd.nextInt(1000, 20000)
                    snakeRandomVal2 = rnd.nextDouble(1.0, 3.0).toFloat()
                    if (typ == SNAKE3) {
                        snakeRandomVal1 = rnd.nextInt(1000, 5000)
                        snakeRandomVal2 = rnd.nextDouble(0.8, 1.4).toFloat()
                    }
                }
                // The phase step depends on frames, not time: speed 175 with a divisor of 5000
                // advances 0.035 per frame, about 90 frames between wraps.
                lastSinusValue += speed / snakeRandomVal1
                if (lastSinusValue > 1.5708) {
                    lastSinusValue = -1.5708F
                }
                // The wiggle goes across the main direction: vertical when moving mostly
                // horizontally, horizontal otherwise, with at most stepSize / snakeRandomVal2 per
                // frame.
                if (abs(xMoving) > abs(yMoving)) {
                    position.top += sin(lastSinusValue) * (stepSize / snakeRandomVal2)
                } else {
                    position.left += sin(lastSinusValue) * (stepSize / snakeRandomVal2)
                }
            }
            position.right = position.left + width
            position.bottom = position.top + height
            // Non-snake types return here; the trail code below runs only for the four snake
            // types.
            if (typ != SNAKE1 && typ != SNAKE2 && typ != SNAKE3 && typ != SNAKE4) {
                return result
            }
            //remember the positions for the snake tail
            val minDistance = if (typ == SNAKE4) 5 else 10
            val distanceX: Float
            val distanceY: Float
            if (lastPostionsSnake.size > 0) {
                distanceX = lastPostionsSnake.last().centerX() - position.centerX()
                distanceY = lastPostionsSnake.last().centerY() - position.centerY()
            } else {
                distanceX = 500F
                distanceY = 500F
            }
            if (distanceX > minDistance || distanceX < -minDistance || distanceY < -minDistance || distanceY > minDistance) {
                lastPostionsSnake.add(RectF(position))
            }
            // At most one entry is removed per call, so after a hit the trail shrinks from 15
            // toward 7 only on calls that add nothing.
            val maxTailLength = if (hits == 0) 15 else 7
            if (lastPostionsSnake.size > maxTailLength) {
                lastPostionsSnake.removeAt(0)
            }
            return result
        }
        // A border stop clears the direction; ki treats both components being zero as a request
        // for a new direction.
        xMoving = 0F
        yMoving = 0F
        position.right = position.left + width
        position.bottom = position.top + height
        return result
    }

    //percentage of chance to run to the player
    private fun getProcentFollow(): Int {
        // ki compares this value with getZufall100Procent, which yields 0 to 99, using <=, so a
        // value v gives v + 1 chances in 100: GIRL1's 0 still follows on a draw of 0, 99 and 100
        // always follow, and only -1 never does. SNAKE3, WAR_ROBOT and MINION return -1 for their
        // first 250, 1000 and 2000 ms.
        val currentTimeMillis = System.currentTimeMillis()
        return when (typ) {
            RED_ROBOT -> when {
                RobotronView.GlobalVariables.countRedRobots < 10 -> 100
                RobotronView.GlobalVariables.countRedRobots < 20 -> 90
                RobotronView.GlobalVariables.countRedRobots < 30 -> 75
                RobotronView.GlobalVariables.countRedRobots < 40 -> 60
                RobotronView.GlobalVariables.countRedRobots < 50 -> 50
                else -> 40
            }
            GREEN_ROBOT -> 50
            GIRL1 -> 0
            SPIDER -> when {
                RobotronView.GlobalVariables.countRedRobots < 10 -> 100
                RobotronView.GlobalVariables.countRedRobots >= 20 -> 40
                else -> 75
            }
            WORM, SNAKE1 -> 90
            UFO_BLUE -> 40
            SNAKE2, GHOST -> 100
            BRAIN -> 90
            SNAKE3 -> if (timeBirthday + 250 > currentTimeMillis) -1 else 99
            WAR_ROBOT -> if (timeBirthday + 1000 > currentTimeMillis) -1 else 70
            MARS -> if (RobotronView.GlobalVariables.countEnemies < 3) 100 else 70
            MOTOR -> 90
            MINION -> if (timeBirthday + 2000 > currentTimeMillis) -1 else 90
            else -> -1
        }
    }

    /**
     * A whole number from 0 to 99 inclusive from the global Random.
     */
    private fun getZufall100Procent(): Int {
        return Random.nextInt(0, 100)
    }

    //chooses a new direction; returns 1 if a green robot changed both directions, otherwise -1
    @Throws(Exception::class)
    private fun ki(xPosPlayer: Float, yPosPlayer: Float): Int {
        // Picks the direction for the next straight run and stores it in xMoving and yMoving;
        // returns -1 unless a green robot changed both components, then 1.
        val currentTimeMillis = System.currentTimeMillis()
        if (typ == SHOT || typ == WEAPONBOX || typ == MAUER || typ == EXPLOSION || typ == WARP || typ == SMOKE) {
            return -1
        }
        if (typ == UFO_BLUE) {
            // The UFO's speed grows with distance: 300 away gives 200.
            speed = RobotronView.GlobalVariables.getDistanceInPixel(xPosPlayer, yPosPlayer, position.centerX(),
                position.centerY()) / 1.5F
        }
        // Standing still, an expired straight-run time or a timer cleared to 0 by setCollision all
        // trigger a new direction.
        var newDirection = xMoving == 0F && yMoving == 0F
        if (currentTimeMillis > startRunningNewDirectionTimeMillis) {
            newDirection = true
        }
        if (typ == FLIPPER && timeBounceStopped > 0L && currentTimeMillis > timeBounceStopped + 3000) {
            timeBounceStopped = 0L
            newDirection = true
        }
        if (!newDirection) {
            return -1
        }
        // The follow-or-random draw repeats at most every 250 ms and is skipped while a barrier
        // contact is pending or runRandomPrioCtr is above zero; typeOfRun then keeps its value,
        // which setCollision has set to RUN_RANDOM.
        if (!contactBarrier && runRandomPrioCtr == 0 && (!followPlayerInitialized
                    || currentTimeMillis > invaderTimeDirectionSet + invaderStepRecalculateDirectionMS)) {
            typeOfRun = if (getZufall100Procent() <= getProcentFollow()) RUN_TO_PLAYER else RUN_RANDOM
            followPlayerInitialized = true
            invaderTimeDirectionSet = currentTimeMillis
        }
        // A MOTOR near the player always runs randomly, matching its slow creep in update.
        if (typ == MOTOR && RobotronView.GlobalVariables.getDistanceInPixel(xPosPlayer, yPosPlayer,
                position.centerX(), position.centerY()) < LevelSettings.GlobalVariables.stopMotorInvader) {
            typeOfRun = RUN_RANDOM
        }
        val oldXMoving = xMoving
        val oldYMoving = yMoving
        var runHorizontal = false
        if (typeOfRun == RUN_RANDOM) {
            // The barrier-induced random streak counts down here, one pick at a time.
            if (runRandomPrioCtr > 0) {
                runRandomPrioCtr--
            }
            // A standing flipper within 100 of an edge moves along that axis at 0.5, negative near
            // the left or top edge and positive near the right or bottom, with a drift under 0.05
            // on the other axis; later checks replace earlier ones near a corner. bounced = 100
            // makes its next border hit stop the bouncing at once.
            if (typ == FLIPPER && oldXMoving == 0F && oldYMoving == 0F) {
                var nearBorder = false
                if (position.left < 100F) {
                    xMoving = -0.5F
                    yMoving = rnd.nextDouble(-0.05, 0.05).toFloat()
                    nearBorder = true
                }
                if (position.left > screenWidth - 100) {
                    xMoving = 0.5F
                    yMoving = rnd.nextDouble(-0.05, 0.05).toFloat()
                    nearBorder = true
                }
                if (position.top < 100F) {
                    yMoving = -0.5F
                    xMoving = rnd.nextDouble(-0.05, 0.05).toFloat()
                    nearBorder = true
                }
                if (position.bottom > screenHeight - 100) {
                    yMoving = 0.5F
                    xMoving = rnd.nextDouble(-0.05, 0.05).toFloat()
                    nearBorder = true
                }
                if (nearBorder) {
                    bounced = 100
                } else {
                    xMoving = rnd.nextDouble(-0.5, 0.5).toFloat()
                    yMoving = rnd.nextDouble(-0.5, 0.5).toFloat()
                }
            } else {
                xMoving = rnd.nextDouble(-0.5, 0.5).toFloat()
                yMoving = rnd.nextDouble(-0.5, 0.5).toFloat()
            }
            // Scales the direction so its larger component becomes 1 in size: (0.2, -0.4) times
            // 2.5 gives (0.5, -1.0).
            if (typ == FLIPPER || typ == SNAKE4) {
                //full speed in the main direction
                val absX = abs(xMoving)
                val absY = abs(yMoving)
                var factor = 1.0F / absX
                if (absY > absX) {
                    factor = 1.0F / absY
                }
                xMoving *= factor
                yMoving *= factor
            }
        } else {
            if (typeOfRun != RUN_TO_PLAYER) {
                throw Exception("Unknown Running")
            }
            // The two components point toward the player and are used directly as the direction.
            val velocity = RobotronView.GlobalVariables.getVelocity(position.centerX(), position.centerY(),
                xPosPlayer, yPosPlayer, false)
            xMoving = velocity[0]
            yMoving = velocity[1]
            // SNAKE2 keeps only the signs: half the draws run horizontally at 0.5, a quarter
            // vertically at 0.5 and a quarter diagonally at 0.25 per axis; runHorizontal lengthens
            // the next straight run in setStraightOnTimes.
            if (typ == SNAKE2) {
                val direction = Random.nextInt(0, 4)
                if (direction in 0..1) {
                    xMoving = if (xMoving < 0F) -0.5F else 0.5F
                    yMoving = 0F
                    runHorizontal = true
                } else if (direction == 2) {
                    yMoving = if (yMoving < 0F) -0.5F else 0.5F
                    xMoving = 0F
                } else {
                    xMoving = if (xMoving < 0F) -0.25F else 0.25F
                    yMoving = if (yMoving < 0F) -0.25F else 0.25F
                }
            }
        }
        var result = -1
        // These types move only along an axis or a 45-degree diagonal, with full-size components.
        if (typ == RED_ROBOT || typ == GHOST || typ == GREEN_ROBOT || typ == TANK || typ == BRAIN) {
            //these run only horizontal, vertical or diagonal
            val distanceX = abs(xPosPlayer - position.centerX())
            val distanceY = abs(yPosPlayer - position.centerY())
            val chance = Random.nextInt(0, 100)
            // chance above 33 covers 66 of the 100 values; then the axis with the larger gap to
            // the player is kept, and ties fall through to the random choice.
            if (chance > 33 && distanceX > distanceY) {
                yMoving = 0F
            } else if (chance > 33 && distanceY > distanceX) {
                xMoving = 0F
            } else {
                // nextInt(1, 3) yields 1 or 2, so exactly one component is zeroed here.
                when (rnd.nextInt(1, 3)) {
                    1 -> xMoving = 0F
                    2 -> yMoving = 0F
                }
                // For TANK, RED_ROBOT and GHOST the zeroed component takes the other one's value
                // and a sign toward the player when following, or a coin-flip sign otherwise: x
                // zeroed with y = -0.8 and the player to the right gives (0.8, -0.8).
                if (typ == TANK || typ == RED_ROBOT || typ == GHOST) {
                    if (xMoving == 0F) {
                        xMoving = yMoving
                        if (typeOfRun == RUN_TO_PLAYER) {
                            if (xPosPlayer < position.centerX()) {
                                if (xMoving > 0F) xMoving *= -1
                            } else {
                                if (xMoving < 0F) xMoving *= -1
                            }
                        } else if (Random.nextInt(2) == 1) {
                            xMoving *= -1
                        }
                    }
                    if (yMoving == 0F) {
                        yMoving = xMoving
                        if (typeOfRun == RUN_TO_PLAYER) {
                            if (yPosPlayer < position.centerY()) {
                                if (yMoving > 0F) yMoving *= -1
                            } else {
                                if (yMoving < 0F) yMoving *= -1
                            }
                        } else if (Random.nextInt(2) == 1) {
                            yMoving *= -1
                        }
                    }
                }
            }
            // Nonzero components smaller than 1 in size become 1 or -1, so (0.8, -0.8) turns into
            // (1, -1); zeros and larger values stay.
            if (abs(xMoving) > 0F && abs(xMoving) < 1F) {
                xMoving = if (xMoving > 0F) 1F else -1F
            }
            if (abs(yMoving) > 0F && abs(yMoving) < 1F) {
                yMoving = if (yMoving > 0F) 1F else -1F
            }
            result = if (typ == GREEN_ROBOT && oldXMoving != xMoving && oldYMoving != yMoving) 1 else -1
        }
        // After a barrier contact the new direction holds for exactly 1000 ms; otherwise the
        // per-type table decides.
        if (contactBarrier) {
            startRunningNewDirectionTimeMillis = System.currentTimeMillis() + 1000L
            contactBarrier = false
        } else {
            setStraightOnTimes(runHorizontal)
        }
        return result
    }

    //sets how long the invader keeps its direction, taken from straightOnTimeTable
    private fun setStraightOnTimes(runHorizontal: Boolean) {
        // Sets startRunningNewDirectionTimeMillis to a random time from t to one below 1.5 t
        // ahead, where t is the table entry chosen by type. Example: a RED_ROBOT older than a
        // second, 12 seconds into the level, uses index 3, so it turns again after 2000 to 2999
        // ms.
        val currentTimeMillis = System.currentTimeMillis()
        val tableIndex: Int = when (typ) {
            // These types turn more often as the level goes on: index 0 in the first 5 seconds up
            // to index 8 (300 ms) after 40 seconds, one step shorter for WAR_ROBOT, and index 4
            // (1000 ms) while younger than a second.
            RED_ROBOT, SPIDER, WAR_ROBOT, MINION, BRAIN -> {
                if (timeBirthday + 1000 <= System.currentTimeMillis()) {
                    val secondsLevelStart = getSecondsLevelStart()
                    val offset = if (typ == WAR_ROBOT) 1 else 0
                    when {
                        secondsLevelStart < 5 -> offset
                        secondsLevelStart < 10 -> offset + 2
                        secondsLevelStart < 20 -> offset + 3
                        secondsLevelStart < 30 -> offset + 4
                        secondsLevelStart < 40 -> offset + 5
                        else -> offset + 8
                    }
                } else 4
            }
            GREEN_ROBOT -> 2
            GIRL1 -> {
                startRunningNewDirectionTimeMillis = straightOnTimeTable[0]
                0
            }
            WORM, MARS -> 5
            SNAKE1, SNAKE4 -> 8
            UFO_BLUE, SNAKE3, MOTOR -> 4
            GHOST -> if (timeBirthday + 1000 <= System.currentTimeMillis()) 4 else 3
            // A flipper keeps its direction for a fixed 9999 ms and skips the random draw below.
            FLIPPER -> {
                startRunningNewDirectionTimeMillis = currentTimeMillis + 9999
                return
            }
            // Horizontal SNAKE2 runs use index 6 (500 ms) and others index 7 (400 ms); with subTyp
            // 99 they move two steps shorter, to 300 and 200 ms.
            SNAKE2 -> (if (runHorizontal) 0 else 1) + if (subTyp == 99) 8 else 6
            TANK -> 3
            else -> 0
        }
        // Every table entry is positive, so the upper bound always lies above the lower one as
        // nextLong requires.
        val straightOnTime = straightOnTimeTable[tableIndex]
        val maxStraightOnTime = straightOnTimeTable[tableIndex] + straightOnTime / 2
        startRunningNewDirectionTimeMillis = currentTimeMillis + Random.nextLong(straightOnTime, maxStraightOnTime)
    }

    /**
     * Whole seconds since the level started, truncated: 4.9 s counts as 4.
     */
    private fun getSecondsLevelStart(): Int {
        return ((System.currentTimeMillis() - RobotronView.GlobalVariables.timeLevelStart) / 1000).toInt()
    }

    /**
     * Only UFO_BLUE, TANK and MOTOR ever return true; the checks run in order, and only the
     * full-screen case starts a cooldown.
     */
    fun canShot(): Boolean {
        if (typ == UFO_BLUE || typ == TANK || typ == MOTOR) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis < timeFireBreakShot) {
                return false
            }
            // Outside level 0, more than four SNAKE2 and SNAKE3 in total block shooting without a
            // cooldown.
            if (RobotronView.GlobalVariables.levelNumber > 0 && RobotronView.GlobalVariables.countSnakes3 +
                RobotronView.GlobalVariables.countSnakes2 > 4) {
                return false
            }
            // When the shot limit is reached, shooting pauses for 2000 ms.
            if (RobotronView.GlobalVariables.countShots >= LevelSettings.GlobalVariables.maxShotsOnScreen) {
                timeFireBreakShot = currentTimeMillis + 2000
                return false
            }
            // The first call after a shot schedules the next one 250 to 749 ms ahead.
            if (timeNextShot == 0L) {
                timeNextShot = Random.nextInt(250, 750) + currentTimeMillis
            }
            // Fires only when the player is more than 50 short of stopMotorInvader away, then
            // clears the schedule so the next call draws a new delay.
            if (currentTimeMillis > timeNextShot && RobotronView.GlobalVariables.getDistanceInPixel(position.centerX(),
                    position.centerY(), Player.GlobalVariables.xPosPlayer, Player.GlobalVariables.yPosPlayer)
                > LevelSettings.GlobalVariables.stopMotorInvader - 50) {
                timeNextShot = 0L
                return true
            }
        }
        return false
    }

    //returns the typ of the invader to start, or -1
    fun canStartInvader(): Int {
        // Returns the typ of a new invader to create near this one, or -1; the caller is left to
        // create it.
        val currentTimeMillis = System.currentTimeMillis()
        val typ = this.typ
        if (timeWaitForRebornFlipperInvaders > currentTimeMillis) {
            return -1
        }
        // Only UFO_BLUE, TANK, MARS and flippers whose subTyp equals the TANK or UFO_BLUE code can
        // spawn.
        if (typ != UFO_BLUE && typ != TANK && typ != MARS && (typ != FLIPPER || subTyp != TANK) && (typ != FLIPPER || subTyp != UFO_BLUE)) {
            return -1
        }
        // The -1 marker passes through 0 to a start time 1000 to 1999 ms ahead; later assignments
        // always store future times, so this first delay happens once per instance and typ.
        if (timeNextStartInvader[typ] == -1L) {
            timeNextStartInvader[typ] = 0L
        }
        if (timeNextStartInvader[typ] == 0L) {
            timeNextStartInvader[typ] = Random.nextInt(1000, 2000) + currentTimeMillis
        }
        var maxInvaders: Int
        var countInvaders: Int
        var startTyp: Int
        // Flipper with TANK subtype spawns TANK, with UFO_BLUE subtype spawns UFO_BLUE, MARS
        // spawns SNAKE2, TANK spawns WAR_ROBOT and UFO_BLUE spawns SNAKE3, each capped by its
        // LevelSettings maximum; TANK and UFO_BLUE with subTyp 99 keep startTyp -1 and never
        // spawn.
        if (this.typ == FLIPPER && subTyp == TANK) {
            maxInvaders = LevelSettings.GlobalVariables.maxInvaders2StartTank
            countInvaders = RobotronView.GlobalVariables.countTanks + RobotronView.GlobalVariables.countUfos
            startTyp = TANK
        } else {
            maxInvaders = 0
            startTyp = -1
            countInvaders = 0
        }
        if (this.typ == FLIPPER && subTyp == UFO_BLUE) {
            maxInvaders = LevelSettings.GlobalVariables.maxInvaders2StartUfo
            countInvaders = RobotronView.GlobalVariables.countUfos + RobotronView.GlobalVariables.countTanks
            startTyp = UFO_BLUE
        }
        if (this.typ == MARS) {
            maxInvaders = LevelSettings.GlobalVariables.maxInvaders2StartSnakes2
            countInvaders = RobotronView.GlobalVariables.countSnakes2 + RobotronView.GlobalVariables.countSnakes3
            startTyp = SNAKE2
        }
        if (this.typ == TANK && subTyp != 99) {
            maxInvaders = LevelSettings.GlobalVariables.maxInvaders2StartWarRobots
            countInvaders = RobotronView.GlobalVariables.countWarRobots
            startTyp = WAR_ROBOT
        }
        if (this.typ == UFO_BLUE && subTyp != 99) {
            maxInvaders = LevelSettings.GlobalVariables.maxInvaders2StartSnakes3
            countInvaders = RobotronView.GlobalVariables.countSnakes2 + RobotronView.GlobalVariables.countSnakes3
            startTyp = SNAKE3
        }
        // Spawns come in bursts while the player is more than 500 away: the counter goes 0, 1, 2,
        // 3, 4 with one spawn 50 ms after another, and the call that finds 4 resets it and pauses
        // for 3000 ms. A failed distance or count check leaves the timer unchanged.
        if (startTyp != -1 && currentTimeMillis > timeNextStartInvader[typ] && countInvaders < maxInvaders &&
            RobotronView.GlobalVariables.getDistanceInPixel(position.centerX(), position.centerY(),
                Player.GlobalVariables.xPosPlayer, Player.GlobalVariables.yPosPlayer) > 500F) {
            if (rebornCounterInvader[typ] < 4) {
                timeNextStartInvader[typ] = currentTimeMillis + 50
                rebornCounterInvader[typ] = rebornCounterInvader[typ] + 1L
                return startTyp
            }
            rebornCounterInvader[typ] = 0L
            timeNextStartInvader[typ] = currentTimeMillis + 3000
        }
        return -1
    }

    /**
     * The type codes match the literal numbers used in the constructor's points table and the
     * bitmap getter.
     */
    companion object Typ {
        const val ATOM = 11
        const val BRAIN = 21
        const val EXPLOSION = 18
        const val EXPLOSION_RED = 26
        const val FLIPPER = 9
        const val GHOST = 27
        const val GIRL1 = 2
        const val GREEN_ROBOT = 1
        const val MARS = 15
        const val MAUER = 6
        const val MINION = 17
        /**
         * Same value as the literal 99 that onKilled, setStraightOnTimes and canStartInvader
         * compare subTyp with.
         */
        const val MOTHER_IS_FLIPPER_SUBTYP = 99
        const val MOTOR = 16
        const val PLASMA = 25
        const val RED_ROBOT = 0
        const val SCHROT = 24
        const val SHOT = 8
        const val SHOT_SUBTYP_STERN = 1
        const val SMOKE = 20
        const val SNAKE1 = 5
        const val SNAKE2 = 10
        const val SNAKE3 = 12
        const val SNAKE4 = 22
        const val SPIDER = 3
        const val TANK = 14
        const val UFO_BLUE = 7
        const val WARP = 19
        const val WAR_ROBOT = 13
        const val WEAPONBOX = 23
        const val WORM = 4

        /**
         * Shared by all instances; ki stores one of these in typeOfRun.
         */
        var RUN_RANDOM = 0
        var RUN_TO_PLAYER = 1
        /**
         * Starts at the process time and is incremented by each constructor before it seeds that
         * instance's rnd.
         */
        var seed = System.currentTimeMillis()
        /**
         * Nothing in this class sets it back to false, so only the first constructor call loads
         * bitmaps.
         */
        var bitmapsInit = false

        /**
         * Shared bitmaps written by the first constructor and copied by all later ones; they stay
         * null until that first constructor runs.
         */
        var global_bitmap_red_1: Bitmap? = null
        var global_bitmap_red_2: Bitmap? = null
        var global_bitmap_ghost_1: Bitmap? = null
        var global_bitmap_ghost_2: Bitmap? = null
        var global_bitmap_green_1: Bitmap? = null
        var global_bitmap_green_2: Bitmap? = null
        var global_bitmap_girl1_left: Bitmap? = null
        var global_bitmap_girl1_right: Bitmap? = null
        var global_bitmap_spider1: Bitmap? = null
        var global_bitmap_spider2: Bitmap? = null
        var global_bitmap_worm1: Bitmap? = null
        var global_bitmap_worm2: Bitmap? = null
        var global_bitmap_mauer: Bitmap? = null
        var global_bitmap_ufo_blue1: Bitmap? = null
        var global_bitmap_ufo_blue2: Bitmap? = null
        var global_bitmap_shot1: Bitmap? = null
        var global_bitmap_shot2: Bitmap? = null
        var global_bitmap_flipper1: Bitmap? = null
        var global_bitmap_flipper2: Bitmap? = null
        var global_bitmap_qr1: Bitmap? = null
        var global_bitmap_qr2: Bitmap? = null
        var global_bitmap_snake1: Bitmap? = null
        var global_bitmap_snake2: Bitmap? = null
        var global_bitmap_snake3: Bitmap? = null
        var global_bitmap_snake4: Bitmap? = null
        var global_bitmap_atom1: Bitmap? = null
        var global_bitmap_atom2: Bitmap? = null
        var global_bitmap_brain1: Bitmap? = null
        var global_bitmap_brain2: Bitmap? = null
        var global_bitmap_war_robot1: Bitmap? = null
        var global_bitmap_war_robot2: Bitmap? = null
        var global_bitmap_tank1: Bitmap? = null
        var global_bitmap_tank2: Bitmap? = null
        var global_bitmap_mars1: Bitmap? = null
        var global_bitmap_mars2: Bitmap? = null
        var global_bitmap_motor1: Bitmap? = null
        var global_bitmap_motor2: Bitmap? = null
        var global_bitmap_minion1: Bitmap? = null
        var global_bitmap_minion2: Bitmap? = null
        var global_bitmap_minion_child1: Bitmap? = null
        var global_bitmap_minion_child2: Bitmap? = null
        var global_bitmap_minion_grandchild1: Bitmap? = null
        var global_bitmap_minion_grandchild2: Bitmap? = null
        var global_bitmap_explosion: ArrayList<Bitmap>? = null
        var global_bitmap_warp: ArrayList<Bitmap>? = null
        var global_bitmap_explosion_red: ArrayList<Bitmap>? = null
        var global_bitmap_smoke: ArrayList<Bitmap>? = null
        var global_bitmap_weaponbox: Bitmap? = null
        var global_bitmap_schrot1: Bitmap? = null
        var global_bitmap_schrot2: Bitmap? = null
        var global_bitmap_plasma1: Bitmap? = null
        var global_bitmap_plasma2: Bitmap? = null

        /**
         * Shared across all callers of getStaticBitmap, one clock per weapon.
         */
        private var lastTimeBitmapSwitchPlasma = 0L
        private var lastTimeBitmapSwitchSchrot = 0L

        //toggles the weapon bitmaps every half period
        fun getStaticBitmap(typ: Int): Bitmap? {
            // Within each 500 ms period the second bitmap shows for the first 250 ms and the first
            // for the rest, as long as calls come often enough; the period restarts on the first
            // call after it ends. Any other typ gets the first schrot bitmap, and all results are
            // null before the first Invader is built.
            val currentTimeMillis = System.currentTimeMillis()
            if (typ == SCHROT) {
                if (currentTimeMillis > lastTimeBitmapSwitchSchrot + 500L) {
                    lastTimeBitmapSwitchSchrot = currentTimeMillis
                }
                return if (currentTimeMillis > lastTimeBitmapSwitchSchrot + 500L / 2) global_bitmap_schrot1
                else global_bitmap_schrot2
            }
            if (typ == PLASMA) {
                if (currentTimeMillis > lastTimeBitmapSwitchPlasma + 500L) {
                    lastTimeBitmapSwitchPlasma = currentTimeMillis
                }
                return if (currentTimeMillis > lastTimeBitmapSwitchPlasma + 500L / 2) global_bitmap_plasma1
                else global_bitmap_plasma2
            }
            return global_bitmap_schrot1
        }
    }
}
