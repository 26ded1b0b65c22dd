/*
 * Launches the game once, with a statistics receiver running, and checks the first-launch state: a
 * saved uid, an appstart report carrying that uid and the app version, the intro built with its
 * looping music, and no Games sign-in.
 */
package steps.robotron.reloaded

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCapturingSurfaceView::class, ShadowUndescribedBitmap::class], qualifiers = "w960dp-h540dp-land-mdpi")
class LaunchTest {
    @Test
    fun launchSendsAppstartAndBuildsTheIntro() {
        val statistics = StatisticsServer(8765)
        try {
            val host = GameHost()
            // The uid is read from the game's preferences after launch and must be non-empty.
            val uid = host.activity.getSharedPreferences("Robotron Reload", Context.MODE_PRIVATE).getString("uid", "")
            assertTrue(uid!!.isNotEmpty())
            // Waits for more than five posted frames and the first report; received[0] is then
            // taken as the appstart.
            assertTrue(host.waitFor { host.holder.postedFrames > 5 && statistics.received.isNotEmpty() })
            val appstart = statistics.received[0]
            assertEquals("/insert.php", appstart["path"])
            assertEquals("appstart", appstart["key"])
            assertEquals(uid, appstart["userid"])
            assertEquals("6.6", appstart["appversion"])
            assertTrue(host.view.intro)
            assertEquals(0, RobotronView.levelNumber)
            assertTrue(host.view.mpWin.isPlaying && host.view.mpWin.isLooping)
            assertFalse(RobotronActivity.isSignedInGamesSDK)
            host.stop()
        } finally {
            statistics.stop()
        }
    }
}
