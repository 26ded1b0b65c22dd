/*
 * Checks on a 960x540 landscape screen that an external gamepad added to Robolectric's
 * InputManager is found by the game view, announced by a toast, starts level 1 with button A and
 * drives movement and fire through both sticks.
 */
package steps.robotron.reloaded

import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCapturingSurfaceView::class, ShadowUndescribedBitmap::class], qualifiers = "w960dp-h540dp-land-mdpi")
class ControllerTest {
    @Test
    fun controllerIsFoundAndStartsTheGame() {
        val host = GameHost()
        assertTrue(host.waitFor { host.holder.postedFrames > 3 })
        host.connectController()
        // The view is asked to scan for controllers; pump then runs the main looper so the toast
        // appears.
        host.view.getGameControllerIds()
        host.pump(100)
        assertEquals(host.activity.getString(R.string.controller_connected), ShadowToast.getTextOfLatestToast())
        assertTrue(host.view.isControllerJoystickConnected)
        host.gamepadKey(KeyEvent.KEYCODE_BUTTON_A)
        assertTrue(host.waitFor { RobotronView.levelNumber == 1 })
        host.sticks(1f, 0f, 0f, 1f)
        assertTrue(host.view.field<Player>("player").xMoving > 0f)
        assertTrue(host.view.field<Boolean>("currentShooting"))
        host.stop()
    }
}
