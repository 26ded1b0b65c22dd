package steps.robotron.reloaded

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.hardware.input.InputManager
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.InputDeviceBuilder
import org.robolectric.shadows.ShadowLegacyBitmap
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPaint
import org.robolectric.shadows.ShadowSurfaceView
import java.security.Permission
import org.robolectric.shadows.util.DataSource

/**
 * What a device gives a SurfaceView: a valid surface once the view is laid out, and lockCanvas()
 * handing out a Canvas over a Bitmap of the view's size; each posted frame is copied into one front
 * bitmap, reused for as long as the size holds, so memory stays flat however long a run lasts.
 */
@Implements(SurfaceView::class)
class ShadowCapturingSurfaceView : ShadowSurfaceView() {
    @RealObject lateinit var surfaceView: SurfaceView
    val capturingHolder: CapturingHolder by lazy { CapturingHolder(surfaceView) }

    @Implementation
    override fun getHolder(): SurfaceHolder = capturingHolder

    class CapturingHolder(private val view: SurfaceView) : SurfaceHolder {
        private var back: Bitmap? = null
        private var front: Bitmap? = null
        /** One Canvas each, reused as a device's Surface reuses its Canvas: setBitmap gives it a fresh state. */
        private val canvas = Canvas()
        private val frontCanvas = Canvas()
        private val copyPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC) }
        @Volatile var postedFrames = 0; private set
        private val surface = object : Surface() {
            override fun isValid() = view.isAttachedToWindow && view.width > 0 && view.height > 0
        }

        override fun getSurface(): Surface = surface
        override fun lockCanvas(): Canvas? = lockCanvas(null)
        /** lockCanvas waits for the next frame slot of this length, as a device's buffer queue waits for a 60 Hz vsync. */
        private val vsyncMs = 16L
        private var lastLock = 0L
        override fun lockCanvas(dirty: Rect?): Canvas? {
            if (view.width <= 0 || view.height <= 0) return null
            val wait = lastLock + vsyncMs - System.currentTimeMillis()
            if (wait > 0) Thread.sleep(wait)
            lastLock = System.currentTimeMillis()
            val b = back?.takeIf { it.width == view.width && it.height == view.height }
                ?: Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { back = it }
            canvas.setBitmap(b)
            return canvas
        }
        override fun unlockCanvasAndPost(canvas: Canvas) {
            val b = back ?: return
            synchronized(this) {
                val f = front?.takeIf { it.width == b.width && it.height == b.height }
                    ?: Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888).also { front = it; frontCanvas.setBitmap(it) }
                frontCanvas.drawBitmap(b, 0f, 0f, copyPaint)
            }
            postedFrames++
        }
        /** Hands [use] the last posted frame (null before the first) while no newer one is copied in. */
        fun <T> withLatestFrame(use: (Bitmap?) -> T): T = synchronized(this) { use(front) }
        override fun getSurfaceFrame() = Rect(0, 0, view.width, view.height)
        override fun addCallback(callback: SurfaceHolder.Callback) {}
        override fun removeCallback(callback: SurfaceHolder.Callback) {}
        override fun isCreating() = false
        override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
    }
}

/** Starts RobotronActivity as the launcher does and feeds it input as a device would. */
class GameHost {
    val controller: ActivityController<RobotronActivity>
    val activity: RobotronActivity
    val view: RobotronView

    init {
        // The game keeps these in companions for the life of its process: each host starts one afresh.
        RobotronView.levelNumber = 0
        RobotronView.levelWave = 1
        RobotronView.isTraining = false
        RobotronActivity.isSignedInGamesSDK = false
        RobotronActivity.isMyDevice = false
        RobotronActivity.trainingCompleted = false
        com.google.android.gms.games.PlayGames.signedIn = false
        // The game opens its sound files without closing them; the garbage collector's reports of each
        // ("A resource failed to call close") would bury the game's log, so they are not shown.
        dalvik.system.CloseGuard.setReporter { _, _ -> }
        // MediaPlayer.create needs the media's info, which a device reads from the file.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        controller = Robolectric.buildActivity(RobotronActivity::class.java).setup()
        activity = controller.get()
        view = (activity.findViewById<android.view.ViewGroup>(android.R.id.content)).getChildAt(0) as RobotronView
    }

    val holder get() = (Shadow.extract<ShadowCapturingSurfaceView>(view)).capturingHolder

    /** Lets real time pass while the main looper runs what the game thread posts to it. */
    fun pump(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } while (System.currentTimeMillis() < end)
    }

    /** Pumps until [condition] holds or [ms] pass; returns whether it held. */
    fun waitFor(ms: Long = 30000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            pump(20)
        }
        return true
    }

    companion object {
        const val CONTROLLER_ID = 7
    }

    private var downTime = 0L
    private val pointers = LinkedHashMap<Int, Pair<Float, Float>>()

    /** A touch action for pointer [id]: "down", "move" or "up", sent through the activity. */
    fun touch(action: String, id: Int, x: Float, y: Float) {
        if (pointers.isEmpty()) downTime = SystemClock.uptimeMillis()
        pointers[id] = Pair(x, y)
        val index = pointers.keys.indexOf(id)
        val masked = when (action) {
            "down" -> if (pointers.size == 1) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_POINTER_DOWN
            "up" -> if (pointers.size == 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_POINTER_UP
            else -> MotionEvent.ACTION_MOVE
        }
        val ids = pointers.keys.toList()
        val props = Array(ids.size) { i -> MotionEvent.PointerProperties().apply { this.id = ids[i]; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(ids.size) { i -> MotionEvent.PointerCoords().apply { this.x = pointers[ids[i]]!!.first; this.y = pointers[ids[i]]!!.second; pressure = 1f; size = 1f } }
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), masked or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT),
            ids.size, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        activity.dispatchTouchEvent(event)
        event.recycle()
        if (action == "up") pointers.remove(id)
    }

    /** A tap at (x, y) with pointer 0. */
    fun tap(x: Float, y: Float) {
        touch("down", 0, x, y)
        touch("up", 0, x, y)
    }

    /** Plugs in an external game controller with two sticks (X/Y and Z/RZ). */
    fun connectController() {
        val builder = InputDeviceBuilder.newBuilder().setId(CONTROLLER_ID).setName("Gamepad").setExternal(true)
            .setSources(InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK)
        for (axis in listOf(MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ)) {
            builder.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f)
        }
        shadowOf(activity.getSystemService(InputManager::class.java)).addInputDevice(builder.build())
    }

    /** A gamepad key press (down and up) through the activity's onKeyDown. */
    fun gamepadKey(keyCode: Int) {
        val now = SystemClock.uptimeMillis()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(now, now, action, keyCode, 0, 0, CONTROLLER_ID, 0, 0, InputDevice.SOURCE_GAMEPAD)
            if (action == KeyEvent.ACTION_DOWN) activity.onKeyDown(keyCode, event) else activity.onKeyUp(keyCode, event)
        }
    }

    /** Both gamepad sticks at once: left (x, y) moves, right (z, rz) aims, through onGenericMotionEvent. */
    fun sticks(x: Float, y: Float, z: Float, rz: Float) {
        val props = arrayOf(MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_UNKNOWN })
        val coords = arrayOf(MotionEvent.PointerCoords().apply {
            setAxisValue(MotionEvent.AXIS_X, x); setAxisValue(MotionEvent.AXIS_Y, y)
            setAxisValue(MotionEvent.AXIS_Z, z); setAxisValue(MotionEvent.AXIS_RZ, rz)
        })
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1f, 1f,
            CONTROLLER_ID, 0, InputDevice.SOURCE_JOYSTICK, 0)
        // Robolectric keeps an event's device apart from its id: hand it over as a device does.
        shadowOf(event).setDevice(InputDevice.getDevice(CONTROLLER_ID))
        activity.onGenericMotionEvent(event)
        event.recycle()
    }

    /** The touch area draw() last computed for the link [name], once the menu has been drawn. */
    fun rect(name: String): RectF {
        var r = RectF()
        check(waitFor(20000) {
            r = when (val v = view.field<Any?>(name)) { is Rect -> RectF(v); else -> RectF(v as RectF) }
            r.width() > 0 && r.height() > 0
        }) { "$name not drawn" }
        return r
    }

    /** Taps the middle of a menu link as draw() laid it out. */
    fun tapLink(name: String) = rect(name).let { tap(it.centerX(), it.centerY()) }

    fun stop() {
        controller.pause()
        view.pause()
    }

    /** The user closes the game (onPause, onStop, onDestroy); its app data stay. */
    fun close() { controller.pause().stop().destroy() }

    /** The user leaves the app (onPause, onStop) and comes back to it (onRestart, onStart, onResume). */
    fun leave() { controller.pause().stop() }
    fun comeBack() { controller.restart().resume() }

    /** Saves the last posted frame as a PNG; returns false if none has been posted yet. */
    fun saveFrame(file: java.io.File): Boolean = holder.withLatestFrame { frame ->
        if (frame == null) return@withLatestFrame false
        file.parentFile?.mkdirs()
        java.io.FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        true
    }
}

/**
 * Legacy graphics leave Paint.getTextBounds empty, so draw() would lay the menu links out as empty
 * rects no tap can hit. A device measures text: here about 0.3 em wide per character.
 */
@Implements(Paint::class)
class ShadowMeasuringPaint : ShadowPaint() {
    @RealObject lateinit var realPaint: Paint

    @Implementation
    fun getTextBounds(text: String, start: Int, end: Int, bounds: Rect) =
        bounds.set(0, -(realPaint.textSize * 0.7f).toInt(), ((end - start) * realPaint.textSize * 0.3f).toInt(), 0)
}

/**
 * Legacy graphics describe every draw in the target bitmap's text; the host's reused back buffer
 * would grow that text without end, until one frame takes seconds. Nothing here reads it.
 */
@Implements(Bitmap::class)
class ShadowUndescribedBitmap : ShadowLegacyBitmap() {
    override fun appendDescription(s: String) {}
}

/** Reads or writes a private field of the game, where no entry point shows or sets it. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
fun Any.setField(name: String, value: Any) = javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)

/** Thrown instead of ending the JVM when the game ends its process (System.exit). */
class ProcessEnded(val status: Int) : SecurityException("the game ended its process with status $status")

/** Lets everything through except System.exit, which the game calls to end its process: that is noted and refused. */
class ExitTrap : SecurityManager() {
    @Volatile var status: Int? = null
    override fun checkPermission(perm: Permission) {}
    override fun checkPermission(perm: Permission, context: Any?) {}
    override fun checkExit(status: Int) { this.status = status; throw ProcessEnded(status) }
}
