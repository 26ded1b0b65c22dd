/*
 * Plays the game through GameHost on a landscape 960x540 screen: taps on menu links, fingers on
 * the two on-screen joysticks, and writes to the view's private fields to skip slow parts such as
 * building a score or losing lives. State is read by reflection and from the texts drawn on the
 * view's canvas, polled with waitFor while the game thread runs. The private helpers at the end
 * steer the player for the training, kills and enemy contact.
 */
package steps.robotron.reloaded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.RectF
import com.google.android.gms.games.PlayGames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCanvas

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCapturingSurfaceView::class, ShadowMeasuringPaint::class, ShadowUndescribedBitmap::class], qualifiers = "w960dp-h540dp-land-mdpi")
class GameplayTest {
    private val hosts = ArrayList<GameHost>()

    private fun host() = GameHost().also { hosts += it }

    /**
     * Every host made through host() is stopped here even when a test failed before its own stop;
     * runCatching keeps one failing stop from skipping the hosts after it.
     */
    @After
    fun stopHosts() = hosts.forEach { runCatching { it.stop() } }

    @Test
    fun startTapRunsTrainingOnFirstLaunchThenLevelOneWithCountdownAndStatistic() {
        // Receives what the game reports to its statistics endpoint; each entry is read as a map
        // of fields such as userid, key and level.
        val statistics = StatisticsServer(8765)
        try {
            val first = host()
            first.tapLink("rectStartLink")
            assertTrue(first.waitFor { RobotronView.isTraining && !first.view.intro })
            assertTrue(first.sees(first.activity.getString(R.string.training_laufen) + " [1/4]"))
            assertTrue(first.waitFor { statistics.received.any { it["userid"] == RobotronActivity.userID && it["key"] == "Training" && it["level"] == "1" } })
            first.stop() // leaves the app before it is launched again

            val host = host() // the uid saved above makes this a returning user
            assertTrue(RobotronActivity.trainingCompleted)
            host.tapLink("rectStartLink")
            val seen = HashSet<String>()
            // texts() shows only the frame being drawn, so the countdown's texts are gathered
            // across polls into seen.
            assertTrue(host.waitFor(20000) { seen += host.texts(); seen.containsAll(listOf("Arena of Death", "3", "2", "1", "Go")) })
            assertEquals(1, RobotronView.levelNumber)
            assertFalse(RobotronView.isTraining || host.view.intro)
            assertTrue(host.waitFor { statistics.received.any { it["userid"] == RobotronActivity.userID && it["key"] == "Arena of Death" && it["level"] == "1" && it["customdata"] == "touch" } })
        } finally {
            statistics.stop()
        }
    }

    @Test
    fun trainingRunsItsFourStepsThenTheFinaleAndReturnsToTheMenu() {
        val host = host()
        host.tapLink("rectTrainingLink")
        val steps = listOf(R.string.training_laufen to R.string.gut_gemacht, R.string.training_transponder to R.string.ok,
            R.string.training_schießen to R.string.sehr_gut, R.string.training_extra_waffen to R.string.perfekt)
        val right = host.view.field<Point>("posRightJoystick")
        for ((i, step) in steps.withIndex()) {
            assertTrue(host.sees(host.activity.getString(step.first) + " [${i + 1}/4]"))
            // Step three (index 2) is shooting: pointer 1 holds the right joystick from here on,
            // and doTrainingTask only moves it.
            if (i == 2) host.touch("down", 1, right.x + 60f, right.y.toFloat())
            val success = host.activity.getString(step.second)
            // Walk onto each girl and weapon box, then shoot each enemy, until the game says the step is done.
            assertTrue(success, host.waitFor(60000) { host.doTrainingTask(); success in host.texts() })
        }
        // Lifting pointer 1 ends the held fire before the finale is checked.
        host.touch("up", 1, 0f, 0f)
        for (text in listOf(R.string.gratulation, R.string.training_beendet, R.string.jetzt_kannst_du_das_spiel_starten)) {
            assertTrue(host.sees(host.activity.getString(text)))
        }
        assertTrue(host.waitFor(15000) { host.view.intro && !RobotronView.isTraining && RobotronView.levelNumber == 0 })
        assertTrue(RobotronActivity.trainingCompleted)
        // A game started from the menu now begins afresh, without the training's points.
        host.tapLink("rectStartLink")
        var hud = ""
        assertTrue(host.waitFor(20000) { hud = host.texts().firstOrNull { it.startsWith("Score: ") } ?: ""; hud.isNotEmpty() })
        assertTrue(hud, hud.startsWith("Score: 0   Lives: 3   Level: 1 "))
    }

    @Test
    fun leftFingerMovesRightFingerFiresAndLiftingStopsEach() {
        val host = startLevel()
        val player = host.view.field<Player>("player")
        val left = host.view.field<Point>("posLeftJoystick")
        val right = host.view.field<Point>("posRightJoystick")
        val x0 = player.position.centerX()
        host.touch("down", 0, left.x + 60f, left.y.toFloat())
        host.touch("down", 1, right.x + 60f, right.y.toFloat())
        // Both fingers are held: the player must drift more than 20 px right and at least one
        // bullet be active.
        assertTrue(host.waitFor { player.position.centerX() > x0 + 20 && host.bullets().any { it.isActive } })
        host.touch("up", 1, right.x + 60f, right.y.toFloat())
        // Lifting the right finger clears currentShooting at once, in the same call; bullets
        // already in flight then run out.
        assertFalse(host.view.field<Boolean>("currentShooting"))
        assertTrue(host.waitFor { host.bullets().none { it.isActive } })
        host.touch("up", 0, left.x + 60f, left.y.toFloat())
        assertTrue(player.xMoving == 0f && player.yMoving == 0f)
        val x1 = player.position.centerX()
        host.pump(300)
        assertEquals(x1, player.position.centerX(), 0.01f)
    }

    @Test
    fun bulletsKillForPointsExtraLifeAt1500AndClearedLevelsLeadOnToTheNextWave() {
        val host = startLevel()
        // 1490 puts the 1500 extra-life line one kill away: any target worth over 20 points, say
        // 21, lifts the score to 1511.
        host.view.setField("score", 1490)
        val target = host.invaders().first { it.pointsPerKill > 20 && !it.isSleeping }
        val right = host.view.field<Point>("posRightJoystick")
        host.touch("down", 1, right.x + 60f, right.y.toFloat())
        val seen = HashSet<String>()
        var lives = host.view.field<Int>("lives")
        var lifeAdded = false
        // Records every drawn text and sets lifeAdded once lives rises between two polls, so the
        // extra life is caught whenever it lands.
        val watch = { seen += host.texts(); val now = host.view.field<Int>("lives"); lifeAdded = lifeAdded || now > lives; lives = now }
        // The player is put left of the target on every poll while the held right finger fires.
        assertTrue(host.waitFor(20000) { host.standLeftOf(target); watch(); target.isDead })
        host.touch("up", 1, right.x + 60f, right.y.toFloat())
        assertTrue(host.waitFor { watch(); lifeAdded && seen.containsAll(listOf("${target.pointsPerKill}", "Extra Life")) })
        assertTrue(host.view.field<Int>("score") >= 1490 + target.pointsPerKill)

        // Every enemy down: the next level; after the last level, level 1 of the next wave.
        assertTrue(host.waitFor(20000) { host.killAll(); RobotronView.levelNumber == 2 })
        assertTrue(host.waitFor { host.view.field<Long>("levelUpStart") == 0L && host.invaders().any { it.typ !in notEnemies } })
        RobotronView.levelNumber = host.view.maxLevel
        assertTrue(host.waitFor(20000) { host.killAll(); RobotronView.levelWave == 2 })
        assertEquals(1, RobotronView.levelNumber)
    }

    @Test
    fun enemyTouchCostsALifeAndGameOverSavesTheModesScoreThenTheMenuReturns() {
        // bestScores is reached statically and outlives a single host, so it is emptied before the
        // game submits to it.
        PlayGames.bestScores.clear()
        val host = startLevel()
        host.view.setField("score", 1234)
        // Starting from 3 lives, one contact must leave 2; the enemy is touched again on each poll
        // until it counts.
        assertTrue(host.waitFor { host.touchAnEnemy(); host.view.field<Int>("lives") == 2 })
        // With 0 lives left the next contact takes lives to -1, after which Game Over is drawn.
        host.view.setField("lives", 0)
        assertTrue(host.waitFor(15000) { host.touchAnEnemy(); host.view.field<Int>("lives") == -1 })
        assertTrue(host.sees("Game Over"))
        val gameOver = System.currentTimeMillis()
        val score = host.view.field<Int>("score") // 1234 plus any points the game added meanwhile
        assertTrue(score >= 1234)
        val prefs = host.activity.getSharedPreferences("Robotron Reload", Context.MODE_PRIVATE)
        // Without a mode choice the score is saved under the Arena of Death keys and submitted to
        // that leaderboard.
        assertEquals(score, prefs.getInt("levelHighscoreArenaOfDeath", 0))
        assertEquals(1, prefs.getInt("levelReachedArenaOfDeath", 0))
        assertEquals(score.toLong(), PlayGames.bestScores[host.activity.getString(R.string.leaderboard_id_arena_of_death)])
        assertTrue(host.waitFor(25000) { host.view.intro && RobotronView.levelNumber == 0 })
        assertTrue(System.currentTimeMillis() - gameOver > 10000)
    }

    @Test
    fun aNewGameAfterGameOverGetsItsFirstExtraLifeAt1500Again() {
        val host = startLevel()
        host.view.setField("score", 1500)
        assertTrue(host.waitFor { host.view.field<Int>("lives") == 4 })
        host.view.setField("lives", 0)
        assertTrue(host.waitFor(15000) { host.touchAnEnemy(); host.view.field<Int>("lives") == -1 })
        assertTrue(host.waitFor(30000) { host.view.intro && RobotronView.levelNumber == 0 })
        host.tapLink("rectStartLink")
        assertTrue(host.waitFor(20000) { !host.view.intro && System.currentTimeMillis() > host.view.field<Long>("delayStartTil") })
        host.view.setField("score", 1500)
        assertTrue(host.sees("Extra Life"))
    }

    /** A returning player taps START and waits until the countdown is over. */
    private fun startLevel(): GameHost {
        val host = host()
        // Marks the player as returning so START opens level 1 instead of the training.
        RobotronActivity.trainingCompleted = true
        host.tapLink("rectStartLink")
        assertTrue(host.waitFor(20000) { !host.view.intro && System.currentTimeMillis() > host.view.field<Long>("delayStartTil") })
        return host
    }
}

/**
 * Invader type numbers the tests do not treat as enemies to shoot or kill.
 */
private val notEnemies = setOf(1, 2, 6, 8, 11, 18, 19, 20, 23, 26)


/**
 * A copy, so iterating does not walk the game thread's live list; any failure while reading gives
 * an empty list for that poll.
 */
private fun GameHost.invaders(): List<Invader> =
    try { ArrayList(view.field<ArrayList<Invader>>("invaders")) } catch (e: Exception) { emptyList() }
private fun GameHost.bullets(): List<Bullet> = view.field("playerBullets")

/** Texts drawn so far on the frame being drawn. */
private fun GameHost.texts(): List<String> = try {
    val canvas = Shadow.extract<ShadowCanvas>(view.field<Canvas>("canvas"))
    (0 until canvas.textHistoryCount).map { canvas.getDrawnTextEvent(it).text }
} catch (e: Exception) { emptyList() }

private fun GameHost.sees(text: String) = waitFor(20000) { text in texts() }

/** Puts the player a few steps left of [target], level with it, facing it. */
private fun GameHost.standLeftOf(target: Invader) {
    val player = view.field<Player>("player")
    val w = player.position.width()
    // left - 4w: a 20 px wide player at a target whose left is 300 stands at x 220, vertically
    // centred on the target.
    player.setPosition(target.position.left - 4 * w, target.position.centerY() - player.position.height() / 2)
}

/**
 * Training: walks onto the next girl or weapon box, else stands clear of the others a few steps
 * beside an enemy (left of it, or right where the wall leaves no room) and aims the held right
 * finger at it, turning to another enemy every 2 s.
 */
private fun GameHost.doTrainingTask() {
    val awake = invaders().filter { !it.isSleeping && !it.isDead }
    val player = view.field<Player>("player")
    // Types 2 and 23 are the pick-ups here; stepping onto one takes priority over shooting.
    val pickUp = awake.firstOrNull { it.typ == 2 || it.typ == 23 }
    if (pickUp != null) return player.setPosition(pickUp.position.left, pickUp.position.top)
    val (w, h) = player.position.width() to player.position.height()
    val spots = awake.filter { it.typ !in notEnemies }.map { e ->
        val fromLeft = e.position.left - 5 * w > RobotronView.rectRahmenScrollview.left
        val x = if (fromLeft) e.position.left - 5 * w else e.position.right + 2 * w
        // The spot is three widths wide and three heights tall, centred on the enemy's height; on
        // the right it starts two widths past the enemy.
        Triple(e, fromLeft, RectF(x, e.position.centerY() - 1.5f * h, x + 3 * w, e.position.centerY() + 1.5f * h))
    }
    // Prefers spots no awake invader overlaps; falls back to all spots, and returns when there is
    // no enemy at all.
    val clear = spots.filter { (_, _, spot) -> awake.none { RectF.intersects(it.position, spot) } }.ifEmpty { spots }.ifEmpty { return }
    // Changes target every 2 s: with 3 spots, seconds 0-1 pick index 0, 2-3 index 1, 4-5 index 2,
    // then 0 again.
    val (enemy, fromLeft, spot) = clear[(System.currentTimeMillis() / 2000 % clear.size).toInt()]
    player.setPosition(spot.left + w, enemy.position.centerY() - h / 2)
    val right = view.field<Point>("posRightJoystick")
    // Moves the held pointer 1 to 60 px right or left of the right joystick's centre, toward the
    // enemy.
    touch("move", 1, right.x + if (fromLeft) 60f else -60f, right.y.toFloat())
}

private fun GameHost.killAll() = invaders().filter { !it.isSleeping && it.typ !in notEnemies }.forEach { it.onKilled(false) }

private fun GameHost.touchAnEnemy() {
    // Only awake invaders of type 0 are used for contact.
    val enemy = invaders().firstOrNull { !it.isSleeping && it.typ == 0 } ?: return
    view.field<Player>("player").setPosition(enemy.position.left, enemy.position.top)
}
