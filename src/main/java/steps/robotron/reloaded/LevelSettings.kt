/*
 * Holds per-wave tuning values as shared companion fields. init derives them from
 * RobotronView.levelWave, so it has to run for each new wave before the values are read. Until it
 * runs, most fields keep their zero defaults. Values that shrink with the wave are clamped to
 * floors.
 */
package steps.robotron.reloaded

class LevelSettings {
    companion object GlobalVariables {
        var stopMotorInvader = 0
        var maxShotsOnScreen = 0
        var rebornStartTimeMin = 0
        var rebornStartTimeMax = 0
        var maxReborns = 0
        var heavySpeedMaxDistance = 600
        var heavySpeedMinDistance = 350
        var heavySpeedRunners = 2
        var maxInvaders2StartTank = 0
        var maxInvaders2StartUfo = 0
        var maxInvaders2StartSnakes2 = 0
        var maxInvaders2StartSnakes3 = 0
        var maxInvaders2StartWarRobots = 0
        fun init() {
            // Zero-based level: wave 1 gives 0, wave 2 gives 1.
            val level = RobotronView.levelWave - 1
            /*
            Mit dem Index (wave - 1) werden verschiedene Werte berechnet
             */
            stopMotorInvader = 500 - level * 100
            // Wave 3 gives 500-200 = 300 and is kept; wave 4 gives 200, which is raised to 300.
            if (stopMotorInvader < 300) {
                stopMotorInvader = 300
            }
            maxShotsOnScreen = 3 + level * 2
            // Wave 2 gives 5000; wave 3 gives 2000, which is clamped to 3000.
            rebornStartTimeMin = 8000 - level * 3000
            if (rebornStartTimeMin < 3000) {
                rebornStartTimeMin = 3000
            }
            // Wave 2 gives 15000 and wave 4 gives 5000; from wave 5 on, the clamp holds it at
            // 5000.
            rebornStartTimeMax = 20000 - level * 5000
            if (rebornStartTimeMax < 5000) {
                rebornStartTimeMax = 5000
            }
            maxReborns = level + 2
            maxInvaders2StartTank = level + 1
            maxInvaders2StartUfo = level + 1
            maxInvaders2StartSnakes2 = 3 + 2 * level
            maxInvaders2StartSnakes3 = 3 + 2 * level
            maxInvaders2StartWarRobots = 3 + 2 * level
            // These three are fixed for every wave and replace the 600/350 field defaults once
            // init has run.
            heavySpeedMaxDistance = 750
            heavySpeedMinDistance = 250
            heavySpeedRunners = 2
        }
    }
}
