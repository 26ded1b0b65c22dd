/*
 * Tests game rules on the real classes under Robolectric: wave values from LevelSettings, the
 * velocity and distance helpers on RobotronView, Bullet firing and flight, and Invader hits and
 * reborns. The tests write RobotronView's shared fields (levelWave, isScrollview, levelRows,
 * levelCols) before building objects, so each test sets what it reads. Bullet tests sleep in real
 * time so that the fire delay can pass between shots.
 */
package steps.robotron.reloaded

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Sets the wave on RobotronView first so that init() recomputes LevelSettings for it, then
     * returns the LevelSettings object so callers can read its fields.
     */
    private fun wave(n: Int) = LevelSettings.apply { RobotronView.levelWave = n; init() }

    @Test
    fun eachWaveIsHarderUntilTheClamps() {
        with(wave(1)) {
            assertEquals(listOf(500, 3, 8000, 20000, 2, 1, 3), listOf(stopMotorInvader, maxShotsOnScreen,
                rebornStartTimeMin, rebornStartTimeMax, maxReborns, maxInvaders2StartTank, maxInvaders2StartSnakes2))
        }
        with(wave(3)) {
            assertEquals(listOf(300, 7, 3000, 10000, 4, 3, 7), listOf(stopMotorInvader, maxShotsOnScreen,
                rebornStartTimeMin, rebornStartTimeMax, maxReborns, maxInvaders2StartTank, maxInvaders2StartSnakes2))
        }
        // Wave 6 shows rebornStartTimeMax down to 5000, from 20000 at wave 1 and 10000 at wave 3.
        assertEquals(5000, wave(6).rebornStartTimeMax)
        assertEquals(250, LevelSettings.heavySpeedMinDistance)
    }

    @Test
    fun velocityPointsFromThePositionTowardTheTip() {
        // Here dx = 30 and dy = 10: with the shot flag the leading x axis gets speed 0.5, and y is
        // scaled by 10 / 30, giving 0.5 / 3.
        val shot = RobotronView.getVelocity(100f, 100f, 130f, 110f, true)
        assertEquals(0.5f, shot[0], 1e-4f)
        assertEquals(0.5f / 3, shot[1], 1e-4f)
        val back = RobotronView.getVelocity(130f, 110f, 100f, 100f, true)
        assertEquals(-0.5f, back[0], 1e-4f)
        assertEquals(-0.5f / 3, back[1], 1e-4f)
        // Without the shot flag the speed follows the distance (dist / 5) up to its cap of 5.
        assertEquals(0.2f, RobotronView.getVelocity(0f, 0f, 0f, 10f, false)[1], 1e-4f)
        assertEquals(0.5f, RobotronView.getVelocity(0f, 0f, 0f, 100f, false)[1], 1e-4f)
        // A 30 by 40 offset gives sqrt(900 + 1600) = 50.
        assertEquals(50f, RobotronView.getDistanceInPixel(0f, 0f, 30f, 40f), 1e-4f)
    }

    @Test
    fun bulletsShareOneFireDelayAndEndAtTheScreenEdge() {
        RobotronView.isScrollview = false
        val first = Bullet(800, 480)
        val second = Bullet(800, 480)
        Thread.sleep(300)
        assertTrue(first.shoot(100f, 100f, 3f, 0f, Bullet.typShotgun, 6f, 6f))
        assertEquals(750, first.millisLifeTimeEnd)
        assertFalse(first.shoot(100f, 100f, 3f, 0f, Bullet.typShotgun, 6f, 6f))
        // The second bullet has never fired, yet it is refused straight after the first one fires,
        // so the delay is shared.
        assertFalse(second.shoot(100f, 100f, 3f, 0f, Bullet.typLaserStandard, 6f, 6f))
        // speed 2000 at 50 fps: the leading axis moves 0.5 * 40 = 20 px a frame.
        first.update(50, 800, 480)
        // The bullet starts at left 100 and moves 20 px in one frame, which gives 120.
        assertEquals(120f, first.position.left, 1e-4f)
        // Forty more frames at 20 px each carry it past the 800 px width, so it goes inactive.
        repeat(40) { first.update(50, 800, 480) }
        assertFalse(first.isActive)
        assertTrue(first.position.right > 800f)
        // Fired again with the standard laser after a full metal jacket shot, the bullet no longer pierces.
        Thread.sleep(200)
        assertTrue(first.shoot(100f, 100f, 3f, 0f, Bullet.typFullMetalJacket, 6f, 6f))
        assertTrue(first.propPenetratingAmmunition)
        first.isActive = false
        Thread.sleep(200)
        assertTrue(first.shoot(100f, 100f, 3f, 0f, Bullet.typLaserStandard, 6f, 6f))
        assertFalse(first.propPenetratingAmmunition)
    }

    @Test
    fun invadersTakeTheirTypesHitsAndComeBackUntilTheirRebornsAreUsed() {
        // wave(1) sets maxReborns and the other LevelSettings values that the Invader constructors
        // read.
        wave(1)
        RobotronView.levelRows = 20
        RobotronView.levelCols = 30
        val context = RuntimeEnvironment.getApplication()
        val tank = Invader(context, 960, 540, 100f, 100f, 14, allowReactivate = false)
        // With allowReactivate = false, type 14 dies on its fourth single hit, or at once with
        // weaponDamage = 4.
        repeat(3) { assertFalse(tank.onKilled()) }
        assertTrue(tank.onKilled())
        assertTrue(tank.isDead)
        assertTrue(Invader(context, 960, 540, 100f, 100f, 14, allowReactivate = false).onKilled(weaponDamage = 4))
        val atom = Invader(context, 960, 540, 100f, 100f, 11, allowReactivate = false)
        repeat(3) { assertFalse(atom.onKilled(isShotByPlayer = true)) }
        assertTrue(atom.onKilled(isShotByPlayer = true))
        // Type 11 needs four player shots but only two hits otherwise.
        val atomHitByExplosions = Invader(context, 960, 540, 100f, 100f, 11, allowReactivate = false)
        assertFalse(atomHitByExplosions.onKilled())
        assertTrue(atomHitByExplosions.onKilled())
        // A red robot comes back maxReborns (2) times before its death is final.
        val robot = Invader(context, 960, 540, 100f, 100f, 0)
        repeat(2) { assertTrue(robot.onKilled()); assertFalse(robot.isDead) }
        assertTrue(robot.onKilled())
        assertTrue(robot.isDead)
    }
}
