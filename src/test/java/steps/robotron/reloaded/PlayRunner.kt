package steps.robotron.reloaded

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * Starts the game as its host does and feeds it the input file named by -Dplay.input (see README, "Start").
 * Run by the `play` profile only; the graphics mode (NATIVE on Linux x86_64, else LEGACY) comes from the profile,
 * which runs this class in NATIVE and [PlayRunnerDefaultGraphics] in LEGACY.
 * The runner is the host and nothing more: it creates the real classes, sets them going and hands them input.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCapturingSurfaceView::class], qualifiers = "w640dp-h360dp-land-xxhdpi")
open class PlayRunner {
    /** One line of the input file: at [ms] after the start, [name] with its [args]. */
    class Event(val ms: Long, val name: String, val args: List<String>, val line: Int) {
        override fun toString() = (listOf(name) + args).joinToString(" ")
    }

    /** Each event's arguments: i = integer, f = number, k = key name, s = any word. */
    private val argTypes = mapOf("down" to "iff", "move" to "iff", "up" to "iff", "key" to "k", "sticks" to "ffff",
        "controller" to "", "pause" to "", "resume" to "", "restart" to "", "ok" to "", "shot" to "s")

    private fun keyCode(name: String) = KeyEvent.keyCodeFromString(if (name.startsWith("KEYCODE_")) name else "KEYCODE_$name")

    fun readEvents(file: File): List<Event> = file.readLines().mapIndexedNotNull { i, raw ->
        val words = raw.substringBefore('#').trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return@mapIndexedNotNull null
        val types = argTypes[words.getOrNull(1)]
        val args = words.drop(2)
        require(words[0].toLongOrNull() != null && types != null && types.length == args.size && args.indices.all { j ->
            when (types[j]) { 'i' -> args[j].toIntOrNull() != null; 'f' -> args[j].toFloatOrNull() != null
                'k' -> keyCode(args[j]) != KeyEvent.KEYCODE_UNKNOWN; else -> true } }) { "${file.name}:${i + 1}: can't read \"$raw\"" }
        Event(words[0].toLong(), words[1], args, i + 1)
    }

    private lateinit var host: GameHost
    private var t0 = 0L
    private var toastsSeen = 0
    private var dialogsSeen = 0
    private val trap = ExitTrap()

    private fun say(text: String) = println("[%6d ms] %s".format(System.currentTimeMillis() - t0, text))

    private fun describe(intent: Intent): String {
        val extras = intent.extras?.let { b -> b.keySet().joinToString(", ", " {", "}") { k ->
            val v = b.get(k); "$k=" + if (v is Intent) describe(v) else v.toString().replace("\n", "\\n") } } ?: ""
        return listOfNotNull(intent.action, intent.dataString, intent.type, intent.component?.className).joinToString(" ") + extras
    }

    /** Prints what the game showed or started since the last look: toasts, dialogs, intents. */
    private fun report() {
        val app = RuntimeEnvironment.getApplication()
        val toasts = shadowOf(app).shownToasts
        while (toastsSeen < toasts.size) {
            say("toast: " + ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(toasts[toastsSeen++]), "text"))
        }
        val dialogs = ShadowDialog.getShownDialogs()
        while (dialogsSeen < dialogs.size) {
            val d = dialogs[dialogsSeen++]
            say("dialog: " + if (d is AlertDialog) shadowOf(d).let { "${it.title} / ${it.message}" } else d.toString())
        }
        while (true) say("intent: " + describe(shadowOf(app).nextStartedActivity ?: break))
    }

    /** Runs the host (main looper, reports) in real time until [ms] after the start. */
    private fun runUntil(ms: Long) {
        do {
            host.pump(10)
            report()
            trap.status?.let { throw ProcessEnded(it) }  // in case another thread ended the process
        } while (System.currentTimeMillis() - t0 < ms)
    }

    private fun feed(e: Event) {
        val a = e.args
        when (e.name) {
            "down", "move", "up" -> host.touch(e.name, a[0].toInt(), a[1].toFloat(), a[2].toFloat())
            "key" -> host.gamepadKey(keyCode(a[0]))
            "sticks" -> host.sticks(a[0].toFloat(), a[1].toFloat(), a[2].toFloat(), a[3].toFloat())
            "controller" -> host.connectController()
            "pause" -> host.leave()
            "resume" -> host.comeBack()
            "restart" -> { host.close(); host = GameHost(); say("RobotronActivity started again") }
            "ok" -> (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick() ?: say("no dialog to press OK on")
            "shot" -> File("target/play/${a[0]}.png").let {
                say(if (host.saveFrame(it)) "saved ${it.path} (${host.view.width}x${host.view.height}, frame ${host.holder.postedFrames})" else "no frame yet for ${it.path}")
            }
        }
    }

    @Test
    fun play() {
        val input = File(System.getProperty("play.input").takeUnless { it.isNullOrBlank() } ?: error("name the input file: -Dplay.input=FILE"))
        val events = readEvents(input).sortedBy { it.ms }
        ShadowLog.stream = System.out
        println("[play] ${input.path}: ${events.size} events; graphics ${System.getProperty("robolectric.graphicsMode") ?: "LEGACY"}")
        val statistics = StatisticsServer(8765)
        System.setSecurityManager(trap)
        try {
            host = GameHost()
            t0 = System.currentTimeMillis()
            val dm = host.activity.resources.displayMetrics
            say("RobotronActivity started: display ${dm.widthPixels}x${dm.heightPixels} px, density ${dm.density}")
            for (e in events) {
                runUntil(e.ms)
                say("> $e")
                feed(e)
                report()
            }
            say("end of input: pausing the activity")
            host.stop()
            report()
        } catch (t: Throwable) {
            val status = trap.status ?: throw t  // the game's System.exit, perhaps wrapped by the looper
            report()
            say("the game ended its process (exit status $status)")
        } finally {
            if (System.getSecurityManager() === trap) System.setSecurityManager(null)
            statistics.stop()
            System.out.flush()
        }
    }
}

/**
 * The runner in Robolectric's default graphics (Linux on Arm, or -P'!play-native-graphics'), with what the tests'
 * hosts have there: text that has a size, so the menu links can be tapped, and bitmaps that keep no description
 * of each draw, so the frame rate holds. The frames stay blank.
 */
@Config(shadows = [ShadowMeasuringPaint::class, ShadowUndescribedBitmap::class])
class PlayRunnerDefaultGraphics : PlayRunner()
