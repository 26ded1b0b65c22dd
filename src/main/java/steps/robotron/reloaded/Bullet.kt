/*
 * Models one projectile. It is fired from a point in a given direction, moves each frame by an
 * amount scaled by speed and frame rate, and turns inactive once it leaves the visible window or
 * outlives its lifetime. shoot sets the fire delay and lifetime from the weapon type. It accepts a
 * shot only after a delay counted from a last-shot time kept in the companion, which every Bullet
 * instance shares. update reads the scroll frame and canvas offset from GlobalVariables, and it
 * moves the bullet only after shoot has set xMoving and yMoving.
 */
package steps.robotron.reloaded

import android.graphics.RectF
import steps.robotron.reloaded.RobotronView.GlobalVariables

class Bullet(private val screenX: Int, private val screenY: Int, private val speed: Float = 2000f, heightModifier: Float = 20f) {
    var propShootingDistance = ShootingDistance.NORMAL
    var propShootingFrequenz = ShootingFrequenz.NORMAL
    var propPenetratingAmmunition: Boolean = false
    var isActive = false
    /**
     * Lifetime in milliseconds, counted from shotStarted; update deactivates the bullet once it
     * has passed.
     */
    var millisLifeTimeEnd = 1000
    /**
     * Per-frame direction components set by shoot; update multiplies them by speed / fps.
     */
    var xMoving = 0f
    var yMoving = 0f
    val position = RectF()
    var width = 6f
    var height = 6f
    var weaponTyp = typLaserStandard // siehe typLaserStandard etc. im Companion
    var shotStarted = 0L
    var delayShotMillis = 130

    enum class ShootingDistance {
        VERY_SHORT, SHORT, NORMAL, LONG, ULTRALONG
    }

    enum class ShootingFrequenz {
        VERY_SLOW, SLOW, NORMAL, FAST, ULTRAFAST
    }

    companion object Typ {
        val typLaserStandard = 0
        val typShotgun = 1
        val typTurboLaser = 2
        val typPlasma = 3
        val typFullMetalJacket = 4
        val typExtraLife = 5
        /**
         * Shared by all instances, so the fire delay limits shots across every bullet, not per
         * bullet.
         */
        private var lastShot = System.currentTimeMillis()
    }

    /**
     * Scales the vector so that its larger component has absolute value fSetMinimum. Example: x =
     * 3, y = -1, fSetMinimum = 0.5 gives factor 0.5 / 3 and result (0.5, -0.1667). If |x| equals
     * |y|, including (0, 0), the factor stays 1 and the vector comes back unchanged.
     */
    fun reRefactor(fSetMinimum: Float, x: Float, y: Float):Pair<Float, Float> {
        var fRefactor = 1f
        if (Math.abs(x) > Math.abs(y)) {
            fRefactor = fSetMinimum / Math.abs(x)
        } else if (Math.abs(y) > Math.abs(x)) {
            fRefactor = fSetMinimum / Math.abs(y)
        }
        val fYNew = y * fRefactor
        val fXNew = x * fRefactor
        return Pair(fXNew, fYNew)
    }

    /**
     * Returns true only if this bullet is inactive and the shared delay has elapsed. The weapon
     * properties are set even when the shot is refused. Only the full metal jacket pierces; other
     * weapon types keep the rate and distance from the previous call.
     */
    fun shoot(startX: Float, startY: Float, directionX: Float, directionY: Float, weaponTyp: Int, widthWeapon: Float, heightWeapon: Float):Boolean {
        if (!isActive) {
            val momenttime = System.currentTimeMillis()
            width = widthWeapon
            height = heightWeapon
            propPenetratingAmmunition = false
            if (weaponTyp == typLaserStandard) {
                propShootingFrequenz = ShootingFrequenz.NORMAL
                propShootingDistance = ShootingDistance.NORMAL
            } else if (weaponTyp == typTurboLaser) {
                propShootingFrequenz = ShootingFrequenz.ULTRAFAST
                propShootingDistance = ShootingDistance.NORMAL
            } else if (weaponTyp == typShotgun) {
                propShootingFrequenz = ShootingFrequenz.FAST
                propShootingDistance = ShootingDistance.SHORT
            } else if (weaponTyp == typPlasma) {
                propShootingFrequenz = ShootingFrequenz.VERY_SLOW
                propShootingDistance = ShootingDistance.LONG
            } else if (weaponTyp == typFullMetalJacket) {
                propShootingFrequenz = ShootingFrequenz.NORMAL
                propShootingDistance = ShootingDistance.NORMAL
                propPenetratingAmmunition = true
            }

            // The delay is taken from the frequency just chosen. For example, NORMAL waits 150 ms
            // and ULTRAFAST waits 100 ms.
            when (propShootingFrequenz) {
                ShootingFrequenz.VERY_SLOW -> delayShotMillis = 250
                ShootingFrequenz.SLOW -> delayShotMillis = 200
                ShootingFrequenz.NORMAL -> delayShotMillis = 150
                ShootingFrequenz.FAST -> delayShotMillis = 125
                ShootingFrequenz.ULTRAFAST -> delayShotMillis = 100
            }

            when (propShootingDistance) {
                ShootingDistance.VERY_SHORT -> millisLifeTimeEnd = 500
                ShootingDistance.SHORT -> millisLifeTimeEnd = 750
                ShootingDistance.NORMAL -> millisLifeTimeEnd = 900
                ShootingDistance.LONG -> millisLifeTimeEnd = 1100
                ShootingDistance.ULTRALONG -> millisLifeTimeEnd = 1200
            }

            // Example with NORMAL (150 ms): if lastShot is 1000, a call at 1120 is refused and a
            // call at 1150 fires.
            if (momenttime >= lastShot + delayShotMillis) {
                lastShot = momenttime
                shotStarted = momenttime
                this.weaponTyp = weaponTyp
                this.position.left = startX
                this.position.top = startY
                this.position.right = this.position.left + width
                this.position.bottom = this.position.top + height
                // The direction is rescaled so its dominant component is 0.5, whatever length the
                // caller passed.
                val reRefactorPair = reRefactor(0.5f, directionX, directionY)
                xMoving = reRefactorPair.first
                yMoving = reRefactorPair.second
                isActive = true
                return true
            }
        }
        return false
    }

    fun update(fps: Long, widthScreen: Int, heightScreen: Int) {
        // Example: speed 2000 at 50 fps gives 40, so a dominant component of 0.5 moves the bullet
        // 20 pixels per frame.
        val fTimeFaktor = speed / fps

        var windowLeftPos = 0f
        var windowRightPos = widthScreen.toFloat()
        val windowHeightPos = heightScreen.toFloat()
        // In scroll view the horizontal limits come from the frame rectangle instead of the full
        // screen width.
        if (GlobalVariables.isScrollview) {
            windowLeftPos = GlobalVariables.rectRahmenScrollview.left
            windowRightPos = GlobalVariables.rectRahmenScrollview.right
        }

        // Move the bullet in time
        if (xMoving < 0.0f && this.position.left + GlobalVariables.offsetCanvasX > windowLeftPos) {
            this.position.left += xMoving * fTimeFaktor
        }
        if (xMoving > 0.0f && this.position.right + GlobalVariables.offsetCanvasX < windowRightPos) {
            this.position.left += xMoving * fTimeFaktor
        }
        if (yMoving < 0.0f && this.position.top > 0.0f) {
            this.position.top += yMoving * fTimeFaktor
        }
        if (this.yMoving > 0.0f && this.position.bottom < windowHeightPos) {
            this.position.top += yMoving * fTimeFaktor
        }
        this.position.right = this.position.left + width
        this.position.bottom = this.position.top + height

        // Any edge past the window ends the bullet, even though the guarded moves above stop
        // before the edge.
        if (this.position.left + GlobalVariables.offsetCanvasX < windowLeftPos
            || this.position.right + GlobalVariables.offsetCanvasX > windowRightPos
            || this.position.top < 0
            || this.position.bottom > windowHeightPos
        ) {
            isActive = false
        }

        // Check in the time for end the lifetime of the bullet
        val momentTime = System.currentTimeMillis()
        // The bullet also expires once its lifetime has passed, even if it is still on screen.
        if (momentTime > shotStarted + millisLifeTimeEnd) {
            isActive = false
        }

    }
}
