/*
 * Drives the intro menu and the app's side exits on a 640x360 xhdpi landscape screen: game-mode
 * choice and its leaderboard, Play Games sign-in, sharing, store links, the tap-speed hint, a
 * hidden debug tap pattern, pause and resume of the game loop, highscore saving, and the end link.
 * Buttons are tapped at the centre of their bitmap and links at the centre of the rectangles
 * draw() computed. Intents the game starts are read from Robolectric's activity shadow rather than
 * launched.
 */
package steps.robotron.reloaded

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess
import com.google.android.gms.games.PlayGames

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCapturingSurfaceView::class, ShadowMeasuringPaint::class, ShadowUndescribedBitmap::class], qualifiers = "w640dp-h360dp-land-xhdpi")
class MenuTest {

    private fun GameHost.prefs() = activity.getSharedPreferences("Robotron Reload", Context.MODE_PRIVATE)

    /** Taps a menu button once the menu takes button taps. */
    private fun GameHost.tapButton(item: () -> GooglePlayItem) {
        // item() throws until the menu has built the button, so the wait absorbs that through
        // runCatching, and it also waits past timeLevelStart.
        assertTrue(waitFor(20000) { runCatching { item() }.isSuccess && System.currentTimeMillis() > RobotronView.timeLevelStart })
        // Every button is tapped at half the size of the first shared bitmap, measured from its
        // top-left corner.
        val b = GooglePlayItem.bitmaps[0]
        tap(item().posLeft + b.width / 2f, item().posTop + b.height / 2f)
    }

    /** START as a returning player (whose first game is not the training). */
    private fun GameHost.startGame() {
        RobotronActivity.trainingCompleted = true
        tapLink("rectStartLink")
        assertTrue(waitFor(20000) { RobotronView.levelNumber == 1 && !view.intro })
    }

    @Test
    fun gameModeChoiceIsSavedAndFollowedAfterRestart() {
        var host = GameHost()
        host.tapLink("rectOptionsMixMode")
        // Mix mode is saved as 2 and playground as 1, each at once on its tap.
        assertEquals(2, host.prefs().getInt("options_mode", -1))
        host.tapLink("rectOptionsPlayGround")
        assertEquals(1, host.prefs().getInt("options_mode", -1))
        host.stop()

        // A second host reads the same saved preferences, as a relaunch would.
        host = GameHost()
        host.pump(100)
        // Marked signed in directly, so the leaderboard tap opens the board rather than a sign-in.
        RobotronActivity.isSignedInGamesSDK = true
        host.tapButton { host.view.googlePlayItemLeaderBoard }
        host.pump(100)
        val board = shadowOf(host.activity).nextStartedActivityForResult
        // The board shown is the playground one, following the saved mode.
        assertEquals(host.activity.getString(R.string.leaderboard_id_playground), board.intent.getStringExtra("leaderboardId"))
        host.stop()
    }

    @Test
    fun leaderboardButtonSignsInThenOpensTheModesBoard() {
        val host = GameHost()
        host.tapButton { host.view.googlePlayItemLeaderBoard }
        assertTrue(host.waitFor { RobotronActivity.isSignedInGamesSDK })
        // The first tap only signs in: no activity is started for a result.
        assertNull(shadowOf(host.activity).nextStartedActivityForResult)
        host.tapButton { host.view.googlePlayItemLeaderBoard }
        host.pump(100)
        val board = shadowOf(host.activity).nextStartedActivityForResult
        assertEquals(9004, board.requestCode)
        assertEquals(host.activity.getString(R.string.leaderboard_id_arena_of_death), board.intent.getStringExtra("leaderboardId"))
        host.stop()
    }

    @Test
    fun shareButtonOpensAChooserWithTheStoreLink() {
        val host = GameHost()
        host.tapButton { host.view.googlePlayItemShareButton }
        val chooser = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(
            "https://play.google.com/store/apps/details?id=steps.robotron.reloaded"))
        host.stop()
    }

    @Test
    fun storeLinksOpenTheStoreOrTheWebPage() {
        val host = GameHost()
        val promo = host.rect("positionLinkPlaystore")
        // Which app the promo link advertises depends on typLinkPlaystore: 0 selects one package,
        // anything else the other.
        val app = if (host.view.field<Any?>("typLinkPlaystore") == 0) "steps.game.timepilot" else "steps.game.labyrinth"
        host.tap(promo.centerX(), promo.centerY())
        assertEquals(Uri.parse("market://details?id=$app"), shadowOf(host.activity).nextStartedActivity.data)

        // The rate line of the game-over screen, on a device with a browser but no store app.
        val web = "https://play.google.com/store/apps/details?id=steps.robotron.reloaded"
        shadowOf(host.activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // With checkActivities on, Robolectric's startActivity throws for an intent nothing
        // resolves, so the market link fails and only the registered browser can take the web
        // link.
        shadowOf(host.activity.application).checkActivities(true)
        host.startGame()
        // What the game sets when the last life is lost: the game-over screen with its rate line.
        host.view.setField("timeGameOver", System.currentTimeMillis())
        host.tapLink("positionLinkSupport")
        assertEquals(Uri.parse(web), shadowOf(host.activity).nextStartedActivity.data)
        host.stop()
    }

    @Test
    fun rapidRightTapsOpenTheHintAndTheGameWaitsForOk() {
        val host = GameHost()
        host.startGame()
        // The game keeps the last five taps after the one before them: a sixth tap completes the count.
        repeat(6) { host.tap(host.view.width * 0.75f, host.view.height * 0.5f) }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(host.activity.getString(R.string.click_message_title), shadowOf(dialog).title)
        assertEquals(true, host.view.field<Any?>("isAlertDialogActive"))
        // Pressing OK dismisses the dialog and clears isAlertDialogActive once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.pump(100)
        assertFalse(dialog.isShowing)
        assertEquals(false, host.view.field<Any?>("isAlertDialogActive"))
        host.stop()
    }

    @Test
    fun tapPatternUnlocksDebugModeWhichPicksTheStartLevel() {
        val host = GameHost()
        // Waits until the menu has been drawn before tapping.
        host.rect("rectStartLink")
        val left = host.view.width * 0.1f
        val right = host.view.width * 0.6f
        val y = host.view.height * 0.3f
        // Each tap is followed by 550 ms of real time with the main looper running.
        fun slowTap(x: Float) { host.tap(x, y); host.pump(550) }
        // Six left-right pairs at 10% and 60% of the width, 30% down, must switch debugMode to 1
        // and save imd as 1.
        repeat(6) { slowTap(left); slowTap(right) }
        assertEquals(1, host.view.debugMode)
        assertEquals(1, host.prefs().getInt("imd", 0))
        // In debug mode three left taps must leave level 3 and one right tap level 2; START then
        // keeps level 2.
        repeat(3) { slowTap(left) }
        assertEquals(3, RobotronView.levelNumber)
        slowTap(right)
        assertEquals(2, RobotronView.levelNumber)
        host.tapLink("rectStartLink")
        assertTrue(host.waitFor(20000) { !host.view.intro })
        assertEquals(2, RobotronView.levelNumber)
        host.stop()
    }

    @Test
    fun pauseStopsThreadAndMusicAndResumeGoesOn() {
        val host = GameHost()
        // Left right after the launch, before the intro (and its music) was built.
        host.controller.pause()
        host.controller.resume()
        assertTrue(host.waitFor { host.holder.postedFrames > 3 && host.view.mpWin.isPlaying })
        host.controller.pause()
        // Pausing must end the game thread and the music; no frame is posted over the next 300 ms.
        assertFalse((host.view.field<Any?>("gameThread") as Thread).isAlive)
        assertFalse(host.view.mpWin.isPlaying)
        val frames = host.holder.postedFrames
        host.pump(300)
        assertEquals(frames, host.holder.postedFrames)
        host.controller.resume()
        assertTrue(host.waitFor { host.holder.postedFrames > frames + 3 && host.view.mpWin.isPlaying })
        host.stop()
        // MainActivity, which hosts the same view, stops and restarts its game loop the same way.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val mainView = main.get().field<RobotronView?>("robotronView")!!
        main.pause()
        assertFalse(mainView.field<Thread>("gameThread").isAlive)
        main.resume()
        assertTrue(mainView.field<Thread>("gameThread").isAlive)
        main.pause().stop().destroy()
    }

    @Test
    fun highscoreIsSavedPerModeAndOnlyWhenBeaten() {
        PlayGames.bestScores.clear()
        // Saves mode 1 and a playground best of 500 before launch, as a previous session would.
        RuntimeEnvironment.getApplication().getSharedPreferences("Robotron Reload", Context.MODE_PRIVATE).edit()
            .putInt("options_mode", 1).putInt("levelHighscorePlayground", 500).commit()
        val host = GameHost()
        val board = host.activity.getString(R.string.leaderboard_id_playground)
        assertTrue(host.waitFor { host.holder.postedFrames > 3 })
        host.view.setField("score", 300)
        // Pausing is when the score is stored: 300 leaves the saved 500, yet 300 is still
        // submitted to the playground board.
        host.controller.pause()
        assertEquals(500, host.prefs().getInt("levelHighscorePlayground", 0))
        assertEquals(300L, PlayGames.bestScores[board])
        host.controller.resume()
        host.view.setField("score", 800)
        // 800 beats 500, so both the preferences and the board take it, and no Arena of Death key
        // is written.
        host.controller.pause()
        assertEquals(800, host.prefs().getInt("levelHighscorePlayground", 0))
        assertEquals(800L, PlayGames.bestScores[board])
        assertFalse(host.prefs().contains("levelHighscoreArenaOfDeath"))
        host.controller.resume()
        host.stop()
    }

    @Test
    fun endStopsTheGameAndEndsTheProcess() {
        val host = GameHost()
        val end = host.rect("rectEndLink")
        // The trap turns System.exit into ProcessEnded; the previous manager is put back in
        // finally.
        val previous = System.getSecurityManager()
        val trap = ExitTrap()
        System.setSecurityManager(trap)
        try {
            assertThrows(ProcessEnded::class.java) { host.tap(end.centerX(), end.centerY()) }
        } finally {
            System.setSecurityManager(previous)
        }
        // checkExit recorded -1 before throwing.
        assertEquals(-1, trap.status)
        // Robolectric records Process.killProcess instead of killing the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
        // By the time exit is called the game thread has ended.
        assertFalse((host.view.field<Any?>("gameThread") as Thread).isAlive)
        host.stop()
    }
}
