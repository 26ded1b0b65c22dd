package steps.robotron.reloaded

import android.content.Context
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.SurfaceView
import kotlin.math.pow
import kotlin.random.Random

/**
 * Game view: update() advances one frame of player, invaders, bullets, collisions and level state.
 * Fields in the companion are shared by every instance of this view.
 */
class RobotronView(context: Context) : SurfaceView(context), Runnable {

    private lateinit var soundPlayer: SoundPlayer
    var screenSize: Point = Point(0, 0)
    private val invaders: ArrayList<Invader> = ArrayList()
    private var splitterEffect: SplitterEffect = SplitterEffect()
    private var levelUpStart = 0L
    private var introLastTimeWarpEffect: Long = 0L
    var intro = false
    private val rnd: Random = Random.Default
    /**
     * Contact with invaders is ignored until this time has passed.
     */
    private var playerIsSafeTil: Long = 0L
    private var isControllerJoystickConnected: Boolean = false
    private var xVeloShoot = 0f
    private var yVeloShoot = 0f
    private var currentShooting = false
    private var currentExtraWeaponTyp = 0
    private var currentExtraWeaponShots = 0
    private var teleportValue: Long = 0L
    private var teleportDoor: Long = 0L
    private var lastCollisionTimeInvaderBarrier: Long = 0L
    private var msCollisionInvaderBarrierTimeDelay: Long = 0L
    private var msPlayerMoveTimeDelay: Long = 0L
    private var lastSnakeSound = 0L
    private var delayPrepareLevelTilTime: Long = 0L
    private var maxLevel: Int = 0

    private var teleportingLock: Boolean = false   // Bei true darf Spieler nicht teleportieren.
    private lateinit var posRightTeleport: Point
    private lateinit var posLeftTeleport: Point

    private var paused = false
    private val paintLevel: Paint = Paint()
    private var timeGameOver = 0L
    private var score: Int = 0
    private var scoreExtraLive: Int = 0
    /**
     * Score at which the next extra life is granted. It advances by scoreExtraLive each time.
     */
    private var scoreNextExtraLive: Int = 0
    private var lastPlayerMoveTime = 0L
    private var lastHitTestTime = 0L
    private var lastSetHeavySpeedTime = 0L
    private var lastCheckAllDeadTime = 0L
    private var lastShotTime = 0L
    private var lastMoveSound = 0L
    private var lastCleanUpTime: Long = 0L
    private var weaponBoxLastCheckStartTime: Long = 0L
    private var lives: Int = 0


    private var playerCollisionTop: Boolean = false
    private var playerCollisionBottom: Boolean = false
    private var playerCollisionLeft: Boolean = false
    private var playerCollisionRight: Boolean = false
    private var playerCollisionLockMillis: Long = 0L
    private var playerCollisionTime: Long = 0L
    private var stickRingWidth: Int = 0
    private lateinit var player: Player

    private val playerBullets: kotlin.collections.ArrayList<Bullet> = ArrayList()

    enum class GameState {
        NEW_LEVEL, GAME_OVER, TRAINING, TRAINING_ENDING, TRAINING_FINISHED
    }

    // Pro Frame: Spieler und Invader bewegen, Kollisionen und Schüsse auswerten, Levelstatus und Training prüfen
    private fun update(fps: Long) {
        // Any exception thrown here is swallowed. The remaining steps of this frame are skipped,
        // and the next frame starts over from the top.
        try {
            if (fps == 0L) return  // Beenden von Update, falls Game angehalten wurde

            // While a level-up is running or a level preparation is pending, the whole frame is
            // skipped. Both timestamps must go back to 0 before play continues.
            if (levelUpStart > 0 || delayPrepareLevelTilTime > 0) return


            // Outside training, an empty invader list starts the next level. The rest of the frame
            // is skipped so nothing runs against the empty list.
            if ((invaders.size == 0) && !isTraining) {
                prepareLevel()
                return
            }


            // curTime is taken once per frame. Some steps below read the clock again and may store
            // a slightly later time.
            val curTime = System.currentTimeMillis()


            // ---------------------------------------------------
            // ---- Controller
            // ---------------------------------------------------
            if (intro && isControllerJoystickConnected) {
                // The controller list is polled on every frame during even-numbered seconds.
                if ((System.currentTimeMillis() / 1000).mod(2) == 0) {
                    getGameControllerIds()
                }
            }

            // ---------------------------------------------------
            // ---- Schuss
            // ---------------------------------------------------
            if (xVeloShoot == 0f && yVeloShoot == 0f) {
                // Shooting stops as soon as both shoot velocities are zero.
                currentShooting = false
            }
            if (currentShooting) {
                // Logic for Player shoot
                if (player.hitTimeMillis == 0L) {
                    for (b in playerBullets) {
                        var centerPlayer = player.position

                        if (isScrollview) {
                            // In scroll view the start point is shifted by the canvas offset so
                            // the bullet starts at the player's on-screen position.
                            centerPlayer = GlobalVariables.addOffsetVMap(player.position, offsetCanvasX, offsetCanvasY)
                        }

                        if (!b.isActive) {
                            // Standard bullets are 10 x 10. Shotgun and plasma bullets use their
                            // bitmap size and move their origin back by half of it, so the bitmap
                            // is centered on the player. Example: a 20 x 12 bitmap gives an offset
                            // of -10, -6.
                            var bWidth = 10f
                            var bHeight = 10f
                            var xLinksHoch = 0f
                            var yLinksHoch = 0f
                            if (currentExtraWeaponTyp == Bullet.xyz.typShotgun) {
                                bWidth = Invader.Typ.global_bitmap_schrot1!!.width.toFloat()
                                bHeight = Invader.Typ.global_bitmap_schrot1!!.height.toFloat()
                                xLinksHoch = -(bWidth / 2f)
                                yLinksHoch = -(bHeight / 2f)
                            }
                            if (currentExtraWeaponTyp == Bullet.xyz.typPlasma) {
                                bWidth = Invader.Typ.global_bitmap_plasma1!!.width.toFloat()
                                bHeight = Invader.Typ.global_bitmap_plasma1!!.height.toFloat()
                                xLinksHoch = -(bWidth / 2f)
                                yLinksHoch = -(bHeight / 2f)
                            }
                            if (currentExtraWeaponTyp == Bullet.xyz.typLaserStandard) {
                                restoreExtraWeapons()
                            }

                            if (b.shoot(centerPlayer.centerX() + xLinksHoch, centerPlayer.centerY() + yLinksHoch, xVeloShoot, yVeloShoot, currentExtraWeaponTyp, bWidth, bHeight)) {
                                shotSound()
                                // A count of 0 is never decremented, so the current weapon stays
                                // until it is changed elsewhere. Reaching 0 from a positive count
                                // switches back to the standard laser.
                                if (currentExtraWeaponShots > 0) {
                                    currentExtraWeaponShots -= 1
                                    if (currentExtraWeaponShots == 0) {
                                        currentExtraWeaponTyp = Bullet.xyz.typLaserStandard
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // ---------------------------------------------------
            // ---- Spieler aktualisieren
            // ----------------------------------------------------
            if (!player.isDead) {
                // A dead player is not moved, but bullets already in flight keep updating.
                player.update(fps, width)
            }
            for (b in playerBullets) {
                if (b.isActive) {
                    b.update(fps, width, height)
                }
            }

            // ----------------------------------------------------
            // ---- Prüfen, ob sich ein Character im Teleport befindet
            // ---------------------------------------------------
            if (!teleportingLock && teleportValue < teleportDoor) {  // Charakter in der Nähe des rechten Teleports?
                val difX = posRightTeleport.x.toDouble() - player.position.centerX()  // distance
                val difY = posRightTeleport.y.toDouble() - player.position.centerY()
                val distSrcDest = Math.sqrt((difX.pow(2.0) + difY.pow(2.0)))
                // The trigger is a Euclidean radius of stickRingWidth around the teleport point.
                // Example: a distance of dx 30, dy 40 is 50, so it teleports when stickRingWidth
                // is 50 or more.
                if (distSrcDest <= stickRingWidth) {
                    teleportingLock = true
                    teleportValue = teleportDoor
                    player.position.right = posLeftTeleport.x.toFloat()
                    player.position.left = posLeftTeleport.x.toFloat() - player.bitmap1.width / 2
                    player.position.top = posLeftTeleport.y.toFloat() - player.bitmap1.height / 2
                    addInfoText(2000, "Teleport", posLeftTeleport.x.toFloat(), posLeftTeleport.y.toFloat(), 40f, 1)
                    addInfoText(2000, "Teleport", posRightTeleport.x.toFloat(), posRightTeleport.y.toFloat(), 40f, 1)
                    soundPlayer.playSound(SoundPlayer.teleport, VOLUME_VERY_LOUD)
                    teleportingLock = false
                }
            }
            if (!teleportingLock && teleportValue < teleportDoor) {  // Charakter in der Nähe des linken Teleports?
                val difX = posLeftTeleport.x.toDouble() - player.position.centerX()  // distance
                val difY = posLeftTeleport.y.toDouble() - player.position.centerY()
                val distSrcDest = Math.sqrt((difX.pow(2.0) + difY.pow(2.0)))
                if (distSrcDest <= stickRingWidth) {
                    teleportingLock = true
                    teleportValue = teleportDoor
                    player.position.right = posRightTeleport.x.toFloat()
                    player.position.left = posRightTeleport.x.toFloat() - player.bitmap1.width / 2
                    player.position.top = posRightTeleport.y.toFloat() - player.bitmap1.height / 2
                    addInfoText(2000, "Teleport", posLeftTeleport.x.toFloat(), posLeftTeleport.y.toFloat(), 40f, 1)
                    addInfoText(2000, "Teleport", posRightTeleport.x.toFloat(), posRightTeleport.y.toFloat(), 40f, 1)
                    soundPlayer.playSound(SoundPlayer.teleport, VOLUME_LOUD)
                    teleportingLock = false
                }
            }

            // ---------------------------------------------------
            // ---- Intro: Moving
            // ---------------------------------------------------
            if (intro) {
                // In the intro a warp effect plays at most every 5000 ms and only on invaders
                // wider than 60 px. If the pick is too narrow, the timer is not reset and another
                // pick is made next frame.
                if (System.currentTimeMillis() > introLastTimeWarpEffect + 5000) {
                    val inv: Invader = invaders[Random.nextInt(invaders.size - 1)]
                    val p: RectF = inv.position
                    if (p.width() > 60) {
                        startWarp(p)
                        introLastTimeWarpEffect = System.currentTimeMillis()
                        playSoundCache(SoundPlayer.alien_born, VOLUME_VERY_LOUD)
                    }
                }
                // Zero speeds are bumped to 0.25 so the intro player keeps drifting. Within 5 px
                // of an edge the speed turns inward: randomly up to 0.5, or a fixed 0.5 at the
                // bottom.
                if (player.xMoving == 0f) {
                    player.xMoving = 0.25f
                }
                if (player.yMoving == 0f) {
                    player.yMoving = 0.25f
                }
                if (player.position.left <= 5) {
                    player.xMoving = rnd.nextDouble(0.0, 0.5).toFloat()
                }
                if (player.position.right >= width - 5) {
                    player.xMoving = rnd.nextDouble(-0.5, 0.0).toFloat()
                }
                if (player.position.top <= 5) {
                    player.yMoving = rnd.nextDouble(0.0, 0.5).toFloat()
                }
                if (player.position.bottom >= height - 5) {
                    player.yMoving = -0.50f
                }
            }

            // ----------------------------------------------------
            // ---- Zufälliger Schuss von irgendwem
            // ---------------------------------------------------
            // Robotron-Gruppe schießt nicht schneller als alle 250 ms
            if ((curTime - lastShotTime) > 250) {
                for ((number, iv) in invaders.withIndex()) {
                    if (!iv.isSleeping) {
                        if (!isTraining) {
                            if (iv.canShot()) {
                                if ((iv.typ == 14) or (iv.typ == 16)) {
                                    // Adding to invaders while iterating over it is only allowed
                                    // because the break below leaves the loop at once. So at most
                                    // one invader fires per 250 ms pass. Types 14 (tanks) and 16
                                    // pass an extra argument of 1 to their shot.
                                    invaders.add(Invader(context, screenSize.x, screenSize.y, iv.position.centerX(), iv.position.centerY(), 8, 0, false, 1))
                                } else {
                                    invaders.add(Invader(context, screenSize.x, screenSize.y, iv.position.centerX(), iv.position.centerY(), 8, 0, false))
                                }
                                if (levelNumber == 0) {
                                    playSoundCache(SoundPlayer.shot1, VOLUME_MIDDLE)
                                } else {
                                    playSoundCache(SoundPlayer.shot1, VOLUME_VERY_LOUD)
                                }
                                break  // Schleife beenden nach dem eigenen Schuss
                            }
                        }
                        // Spawning needs the parent's center to be more than 100 px inside every
                        // screen edge. Example on a 1080 px wide screen: x must lie between 100
                        // and 980.
                        if ((iv.position.centerX() > 100) && (iv.position.centerX() < (screenSize.x - 100)) && (iv.position.centerY() > 100) && (iv.position.centerY() < (screenSize.y - 100)) && (curTime < getEndTimeReacivate())) {
                            val rndTypRobot = iv.canStartInvader()
                            // A negative result from canStartInvader means nothing is spawned.
                            // Nothing is spawned in training either.
                            if ((rndTypRobot >= 0) and !isTraining) {
                                // Same rule as for shots: the new invader is appended
                                // mid-iteration, so the break below must follow. At most one
                                // invader is spawned per pass.
                                invaders.add(Invader(context, screenSize.x, screenSize.y, iv.position.centerX(), iv.position.centerY(), rndTypRobot, 0, false, 99))
                                if (levelNumber > 0) {
                                    if ((rndTypRobot == 7)) {   // Ufo
                                        playSoundCache(SoundPlayer.siren, VOLUME_VERY_LOUD)
                                    } else {
                                        playSoundCache(SoundPlayer.alien_born, VOLUME_VERY_LOUD)
                                    }
                                    startWarp(iv.position)
                                }
                                break  // Schleife beenden, falls neuer Roboter erzeugt wurde
                            }
                        }
                    }

                    // Sleeping shots (typ 8) are removed here, at most one per pass. The break is
                    // required: removing from the list while the for-each iterator is still open
                    // would make the next iteration throw, and that exception would end the whole
                    // frame.
                    if (iv.typ == 8) {
                        if (iv.isSleeping) {
                            invaders.removeAt(number)
                            break // Schleife beenden
                        }
                    }
                }
                lastShotTime = System.currentTimeMillis()
            }

            // ----------------------------------------------------
            // ---- Kollision Robotron selbst überprüfen
            // ---------------------------------------------------
            if (System.currentTimeMillis() > lastCollisionTimeInvaderBarrier + msCollisionInvaderBarrierTimeDelay) {
                for (iv2 in invaders) {
                    // Only awake invaders that have moved are checked. Barriers, atoms, explosions
                    // and types 20 and 26 never get blocked.
                    if (!iv2.isSleeping && (iv2.typ != 6) && (iv2.typ != 11) &&
                            (iv2.typ != 18) && (iv2.typ != 26) &&
                            (iv2.typ != 20) &&
                            (iv2.hasMoved())) {

                        var boolCollisionFound = false

                        for (iv3 in invaders) {  // Gegnerroboter vs. Barrieren

                            if (iv3.isSleeping or (iv3.typ == 20)) continue
                            // Explosions (typ 18) never act as obstacles, which is why the branch
                            // ends with continue. They kill any mover other than typ 1 inside the
                            // collision rect from getExplosionCollisionRect. Kills happen only
                            // when levelNumber > 0, and points are added only for explosions
                            // created by the player.
                            if ((iv3.typ == 18) && (iv2.typ != 1)) {
                                val rectCheck = getExplosionCollisionRect(iv3.position, 4f)
                                if (RectF.intersects(iv2.position, rectCheck)) {
                                    if (levelNumber > 0) {
                                        iv2.onKilled(false)
                                    }
                                    playHitSound(false)
                                    if (iv3.isCreatedByPlayer()) {
                                        score = score + iv2.pointsPerKill
                                        if (iv2.pointsPerKill > 20) {
                                            addInfoText(1000, "" + iv2.pointsPerKill, iv2.position.centerX(), iv2.position.centerY(), 40f, 1)
                                        }
                                    }
                                }
                                continue
                            }

                            // Past this point only barriers (typ 6) and atoms (typ 11) can block a
                            // mover.
                            if ((iv3.typ != 6) && (iv3.typ != 11)) continue

                            if (RectF.intersects(iv2.position, iv3.position)) {
                                // A shot hitting a barrier or atom is put to sleep and marked
                                // dead. It is then removed either by the sleeping-shot removal
                                // above or by the clean-up below.
                                if (iv2.typ == 8) {// In diesem Fall nur Schuss entfernen
                                    iv2.isSleeping = true
                                    iv2.isDead = true
                                } else {
                                    if (iv3.typ == 6) {
                                        boolCollisionFound = true
                                    } else {
                                        if (iv3.typ == 11) {
                                            if (iv2.typ != 1) {
                                                // nextInt(0, 5) yields 0..4. So 4 out of 5 contacts
                                                // with an atom only block the mover, and 1 in 5
                                                // tries to kill both.
                                                if (Random.nextInt(0, 5) <= 3) {
                                                    boolCollisionFound = true
                                                } else {  // nicht immer bremsen Bomben aus!
                                                    if (iv3.onKilled()) {
                                                        startExplosion(iv3.position)
                                                    }
                                                    if (iv2.onKilled()) {
                                                        score += iv2.pointsPerKill
                                                        playHitSound(false)
                                                    } else {
                                                        // A mover that survives onKilled still counts as
                                                        // blocked by the atom.
                                                        boolCollisionFound = true
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (iv3.typ == 11) {
                                        if (iv2.typ == 1) {
                                            // A typ 1 invader detonates an atom only when the
                                            // atom's birthdayInMillis exceeds 2000.
                                            if (iv3.birthdayInMillis > 2000) {
                                                iv3.onKilled(false)
                                                startExplosion(iv3.position)
                                            }
                                        }
                                    }
                                    if (boolCollisionFound) break
                                }
                            }
                        }
                        // The collision flag is written only for invaders that are still awake.
                        // One put to sleep during this scan keeps its previous flag.
                        if (!iv2.isSleeping) {
                            iv2.collision = boolCollisionFound
                        }
                    }
                }
                lastCollisionTimeInvaderBarrier = System.currentTimeMillis()
            }

            // ----------------------------------------------------
            // ---- Aktionen der Invader
            // ---------------------------------------------------
            // Hier nächste Sleeping-Invader prüfen
            for (iv4 in invaders) {
                if (!iv4.isSleeping) {
                    if ((iv4.typ != 20) && (iv4.typ != 6) && (iv4.typ != 18)) {
                        if (!isTraining) {  // Im Trainingsmodus agieren die Invader nicht
                            startAtomByKI(iv4)
                            startGhostArmeeByKI(iv4)
                        }

                        // Typ 27 (ghosts) steer toward their own ghostDestinationPosition. Every
                        // other type chases the player's center.
                        val intResUpdate: Int = if (iv4.typ == 27) {
                            iv4.update(fps, width, iv4.ghostDestinationPosition.centerX(), iv4.ghostDestinationPosition.centerY())
                        } else {
                            iv4.update(fps, width, player.position.centerX(), player.position.centerY())
                        }
                        // A result of 2 plays the bounce sound. A result of 1 plays the move sound
                        // at most once per second.
                        if (intResUpdate == 2) {
                            if (intro) {
                                playSoundCache(SoundPlayer.bounce, VOLUME_VERY_QUIET)
                            } else {
                                playSoundCache(SoundPlayer.bounce, VOLUME_MIDDLE)
                            }
                        }

                        if ((intResUpdate == 1) and (curTime > (lastMoveSound + 1000))) {
                            playSoundCache(SoundPlayer.move, VOLUME_MIDDLE)
                            lastMoveSound = curTime
                        }

                        if (!intro) {
                            // The hiss for typ 5 plays at most every 600 ms, and never during the
                            // intro.
                            if ((iv4.typ == 5) and (curTime > (lastSnakeSound + 600))) {
                                playSoundCache(SoundPlayer.zisch, VOLUME_MIDDLE, 1.0f)
                                lastSnakeSound = curTime
                            }
                        }
                    }
                    // Bei schlafenden Invadern
                } else {
                    // A sleeper wakes only before getEndTimeReacivate, after its reactivate2Life
                    // time has passed, and when it is more than 400 px from the player. It then
                    // waits 1000 ms before moving.
                    if (curTime < getEndTimeReacivate()) {
                        if ((iv4.reactivate2Life > 0) and (curTime > iv4.reactivate2Life)) {
                            // zur Reaktivierung muss Spielstein mehr als 400 Pixel vom Spieler entfernt sein
                            val distanceInPixel = GlobalVariables.getDistanceInPixel(iv4.position.centerX(), iv4.position.centerY(), player.position.centerX(), player.position.centerY())
                            if (distanceInPixel > 400f) {
                                iv4.reactivate2Life = 0
                                iv4.waitForMoveTil = 1000 + curTime
                                iv4.isSleeping = false
                                if (iv4.typ == 7) {   // Ufo
                                    playSoundCache(SoundPlayer.siren, VOLUME_VERY_LOUD)
                                } else {
                                    playSoundCache(SoundPlayer.alien_born, VOLUME_VERY_LOUD)
                                }
                                startWarp(iv4.position)
                            }
                        }
                    }
                }
            }


            // ----------------------------------------------------
            // ---- Extra Live ----
            // ---------------------------------------------------
            // Zusätzliches Leben hinzufügen, sobald entsprechende Punktzahl erreicht
            if (score >= scoreNextExtraLive) {
                scoreNextExtraLive += scoreExtraLive  // nächste Schwelle hinaufsetzen
                addExtraLife()
            }

            // ----------------------------------------------------
            // ---- Kollision Wand und Robotron (verhindernt Fest stecken an den Wänden)
            // ---------------------------------------------------
            if (System.currentTimeMillis() > lastPlayerMoveTime + msPlayerMoveTimeDelay) {
                // The side flags are cleared and recomputed only after the player has moved.
                // Standing still keeps the last collision state.
                if (player.hasMoved()) { // Wenn sich Character bewegt hat, dann Kollisionssperre aufheben

                    playerCollisionTop = false
                    playerCollisionBottom = false
                    playerCollisionLeft = false
                    playerCollisionRight = false

                    for (iv5 in invaders) {
                        if (iv5.typ == 6) {   // nur gegen Barrieren wird auf Kollision gecheckt
                            RectF.intersects(player.position, iv5.position)
                            if (player.position.centerY() > iv5.position.centerY()) { // Oben
                                // Each probe is a 5 px strip outside one edge of the player, inset
                                // 5 px from the corners. This way touching a wall on one side does
                                // not also register on the neighbouring side.
                                if (RectF.intersects(RectF(player.position.left + 5, player.position.top - 5, player.position.right - 5, player.position.top), iv5.position)) {
                                    player.yMoving = 0f
                                    playerCollisionTop = true
                                    // playerCollisionTime holds the moment until which the
                                    // collision lock lasts: now plus playerCollisionLockMillis.
                                    playerCollisionTime = System.currentTimeMillis() + playerCollisionLockMillis
                                }
                            }

                            // Unten
                            if (player.position.centerY() < iv5.position.centerY()) { // Unten
                                if (RectF.intersects(RectF(player.position.left + 5, player.position.bottom, player.position.right - 5, player.position.bottom + 5), iv5.position)) {
                                    player.yMoving = 0f
                                    playerCollisionBottom = true
                                    playerCollisionTime = System.currentTimeMillis() + playerCollisionLockMillis
                                }
                            }

                            // Rechts
                            if (player.position.centerX() < iv5.position.centerX()) { // Rechts
                                if (RectF.intersects(RectF(player.position.right, player.position.top + 5, player.position.right + 5, player.position.bottom - 5), iv5.position)) {
                                    player.xMoving = 0f
                                    playerCollisionRight = true
                                    playerCollisionTime = System.currentTimeMillis() + playerCollisionLockMillis
                                }
                            }

                            // Links
                            if (player.position.centerX() > iv5.position.centerX()) { // Links
                                if (RectF.intersects(RectF(player.position.left - 5, player.position.top + 5, player.position.left, player.position.bottom - 5), iv5.position)) {
                                    player.xMoving = 0f
                                    playerCollisionLeft = true
                                    playerCollisionTime = System.currentTimeMillis() + playerCollisionLockMillis
                                }
                            }
                        }
                    }
                }
                lastPlayerMoveTime = System.currentTimeMillis()
            }

            // ----------------------------------------------------
            // ---- Kollision Invader und Robotron (und bonus Mädel sammeln)
            // ---------------------------------------------------
            // im Intro nicht berücksichtigen
            if ((timeGameOver == 0L) and (System.currentTimeMillis() > playerIsSafeTil)) {
                for (b in invaders) {
                    if ((b.typ != 20) && (b.typ != 19) && (b.typ != 26)) {

                        if (!b.isSleeping && !player.isDead) {
                            if (!intro) {
                                if (RectF.intersects(player.position, b.position)) {
                                    if (b.typ == 2) {
                                        b.onGirlContact()
                                        addInfoText(2000, b.bonusPoints.toString(), b.position.centerX(), b.position.centerY(), 25f)
                                        playSoundCache(SoundPlayer.girl_bonus, VOLUME_VERY_LOUD)
                                        score += b.bonusPoints
                                    } else {
                                        if (b.typ == 23) {
                                            var strBoxText = ""
                                            b.onGirlContact()
                                            weaponBoxLastCheckStartTime = curTime
                                            saveAndSetExtraWeapons(b.extraWeaponTyp, b.extraWeaponShots)
                                            if (b.extraWeaponTyp == Bullet.xyz.typShotgun) {
                                                strBoxText = context.getString(R.string.weapon1name) + " " + b.extraWeaponShots + " " + context.getString(R.string.schuss)
                                            } else if (b.extraWeaponTyp == Bullet.xyz.typTurboLaser) {
                                                strBoxText = context.getString(R.string.weapon2name) + " " + b.extraWeaponShots + " " + context.getString(R.string.schuss)
                                            } else if (b.extraWeaponTyp == Bullet.xyz.typPlasma) {
                                                strBoxText = context.getString(R.string.weapon3name) + " " + b.extraWeaponShots + " " + context.getString(R.string.schuss)
                                            } else if (b.extraWeaponTyp == Bullet.xyz.typFullMetalJacket) {
                                                strBoxText = context.getString(R.string.weapon4name) + " " + b.extraWeaponShots + " " + context.getString(R.string.schuss)
                                            } else if (b.extraWeaponTyp == Bullet.xyz.typExtraLife) {
                                                addExtraLife()
                                                // An extra-life box skips the weapon text, the
                                                // reload sound and its bonus points.
                                                continue
                                            }
                                            addInfoText(2500, strBoxText, b.position.centerX(), b.position.centerY(), 50f)
                                            playSoundCache(SoundPlayer.gun_reload, VOLUME_VERY_LOUD)
                                            score += b.bonusPoints
                                        } else {
                                            // Während des Teleports wird die Kollision ignoriert
                                            if (!teleportingLock) {

                                                // ab sofort ist Charakter tot
                                                if (b.typ != 6) { // Barrier bei dieser Funktion nicht berücksichten
                                                    var boolPlayerIsDead = false

                                                    // An explosion kills only inside its collision rect.
                                                    // Every other type kills on any overlap. Lives are
                                                    // not reduced in training.
                                                    if (b.typ == 18) { // Explosion nur im Kollisionsbereich tödlich
                                                        val rectCheck = getExplosionCollisionRect(b.position, 4f)
                                                        boolPlayerIsDead = RectF.intersects(player.position, rectCheck)
                                                    } else {
                                                        boolPlayerIsDead = true
                                                    }
                                                    if (boolPlayerIsDead) {
                                                        player.onKilled()
                                                        if (!isTraining) {
                                                            lives--
                                                        }
                                                        playSoundCache(SoundPlayer.dead, VOLUME_LOUD)
                                                        vibratePhone(500)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // ----------------------------------------------------
            // ---- Kollision Schuss und Gegner
            // ---------------------------------------------------
            // Kollision alle 20 ms testen
            if (curTime - lastHitTestTime > 20) {
                for (s in playerBullets) {
                    if (s.isActive) {
                        for (iv6 in invaders) {
                            if (!iv6.isSleeping) {
                                if ((iv6.typ != 20) && (iv6.typ != 26)) {

                                    var centerShot = iv6.position
                                    if (isScrollview) {
                                        // Invaderposition um die Verschiebung der Karte korrigieren
                                        centerShot = GlobalVariables.addOffsetVMap(iv6.position, offsetCanvasX, offsetCanvasY)
                                    }

                                    // Girls, weapon boxes, typ 1 and barriers absorb the bullet
                                    // without dying. Explosions (18) and typ 19 let it pass
                                    // untouched.
                                    if (RectF.intersects(s.position, centerShot)) {
                                        if (iv6.typ == 2) {
                                            s.isActive = false
                                        } else if (iv6.typ == 23) {
                                            s.isActive = false
                                        } else if (iv6.typ == 1) {
                                            s.isActive = false
                                            playSoundCache(SoundPlayer.metal, VOLUME_MIDDLE, 1.1f)
                                            // Plasma does not kill typ 1 but stops it from moving
                                            // for 5000 ms.
                                            if (s.weaponTyp == Bullet.xyz.typPlasma) iv6.waitMoving(5000)
                                        } else if (iv6.typ == 6) {
                                            s.isActive = false
                                        } else if ((iv6.typ == 18) || (iv6.typ == 19)) {
                                        } else {
                                            if (!s.propPenetratingAmmunition) { // Durchbohrend Munition stoppt nicht die Kugel
                                                s.isActive = false
                                            }

                                            // The shotgun hands 3 instead of 1 to onKilled. Plasma
                                            // and full metal jacket kill without the normal
                                            // explosion. Full metal jacket shows a red explosion
                                            // instead and adds no splitter tiles.
                                            var intKillPoints = 1
                                            var withExplosion = true
                                            var boolDead = false
                                            if (s.weaponTyp == Bullet.xyz.typShotgun) {
                                                intKillPoints = 3
                                            } else if (s.weaponTyp == Bullet.xyz.typPlasma) {
                                                withExplosion = false
                                            } else if (s.weaponTyp == Bullet.xyz.typFullMetalJacket) {
                                                withExplosion = false
                                            }

                                            if (iv6.onKilled(withExplosion, true, intKillPoints)) {
                                                if (s.weaponTyp != Bullet.xyz.typFullMetalJacket) { // Nicht beim Vollmantelgeschoss
                                                    splitterEffect.addTiles(iv6)
                                                }
                                                boolDead = true


                                                // Nicht im Training
                                                if (!isTraining) {
                                                    if (iv6.typ == 21) {  //Nabelkollision
                                                        playSoundCache(SoundPlayer.heuler, VOLUME_LOUD, 1f)
                                                        var startX = iv6.position.centerX()
                                                        var startY = iv6.position.centerY()
                                                        if ((startX < 0) or (startX > width)) startX = iv6.position.centerX()
                                                        if ((startY < 0) or (startY > height)) startY = iv6.position.centerY()
                                                        val offset = 15
                                                        // The range -15..15 in steps of 3 gives 11 values.
                                                        // Each killed typ 21 therefore spawns 11 typ 22
                                                        // invaders, each with its screen size shifted by i
                                                        // and with subTyp + 1.
                                                        for (i in -offset..offset step 3) {
                                                            invaders.add(Invader(context, screenSize.x + i, screenSize.y + i, startX, startY, 22, 0, false, iv6.subTyp + 1))
                                                        }
                                                    } else if ((iv6.typ == 17) && (iv6.subTyp < 2)) {
                                                        playSoundCache(SoundPlayer.plop, VOLUME_VERY_LOUD, 1f)
                                                        var intMinCubes = 0
                                                        var intMaxCubes = 0
                                                        if (getLevel() <= 3) {
                                                            intMinCubes = 1
                                                            intMaxCubes = 2
                                                        } else if (getLevel() <= 5) {
                                                            intMinCubes = 2
                                                            intMaxCubes = 2
                                                        } else {
                                                            if (getLevel() <= 7) {
                                                                intMinCubes = 3
                                                                intMaxCubes = 2
                                                            } else {
                                                                if (getLevel() <= 15) {
                                                                    intMinCubes = 3
                                                                    intMaxCubes = 3
                                                                } else {
                                                                    if (getLevel() <= 23) {
                                                                        intMinCubes = 3
                                                                        intMaxCubes = 4
                                                                    } else {
                                                                        intMinCubes = 4
                                                                        intMaxCubes = 4
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // subTyp 0 ends up using the table's min value and
                                                        // subTyp 1 the table's max value. The loop below is
                                                        // inclusive, so it spawns value + 1 cubes. Example
                                                        // at level 10: one subTyp 0 cube gives 4 subTyp 1
                                                        // cubes, and each of those gives 4 subTyp 2 cubes.
                                                        if (iv6.subTyp != 0) intMinCubes = 0
                                                        if (iv6.subTyp != 1) intMaxCubes = intMinCubes

                                                        if (intMaxCubes >= 0) {
                                                            for (i in 0..intMaxCubes) {

                                                                // neue Würfelchen
                                                                val verschiebungX = Random.nextInt(-50, 50)
                                                                val verschiebungY = Random.nextInt(-50, 50)

                                                                var startX = iv6.position.centerX() + verschiebungX
                                                                var startY = iv6.position.centerY() + verschiebungY
                                                                // sicherstellen, dass Startpunkt der Würfelchen erlaubt ist
                                                                if ((startX < 0) or (startX > width)) startX = iv6.position.centerX()
                                                                if ((startY < 0) or (startY > height)) startY = iv6.position.centerY()
                                                                invaders.add(Invader(context, screenSize.x, screenSize.y, startX, startY, 17, 0, false, iv6.subTyp + 1))
                                                            }

                                                        }
                                                    }
                                                }

                                                if (iv6.typ == 11) {  // Bombe löst eine Explosion aus
                                                    startExplosion(iv6.position, true)
                                                }

                                                if (s.weaponTyp == Bullet.xyz.typFullMetalJacket) {
                                                    iv6.hitTimeMillis = 0L
                                                    startExplosionRed(iv6.position, true)
                                                }

                                                score = score + iv6.pointsPerKill
                                                if (iv6.pointsPerKill > 20) addInfoText(1000, "" + iv6.pointsPerKill, iv6.position.centerX(), iv6.position.centerY(), 40f, 1)

                                            }   // end onKilled

                                            // Killing a super invader plays a bonus sound instead
                                            // of the hit sound. Otherwise the phone vibrates 100
                                            // ms on a kill and 50 ms on a non-lethal hit.
                                            if (boolDead && iv6.isSuperInvader()) {
                                                playRandomBonusSound()
                                                vibratePhone(100)
                                            } else {
                                                playHitSound(boolDead)
                                                if (boolDead && iv6.typ == 17 && iv6.subTyp == 2) {
                                                    playSoundCache(SoundPlayer.bird_cry, VOLUME_LOUD, 1f)
                                                }
                                                if (boolDead) {
                                                    vibratePhone(100)
                                                } else {
                                                    vibratePhone(50)
                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }
                    lastHitTestTime = curTime
                }
            }


            // ----------------------------------------------------
            // ---- Splitter (Partikel, bei Robotertreffer) aktualisieren
            // ---------------------------------------------------
            var rectLeft = 0f
            // rectLeft and rectBottom bound x (0..width), and rectTop and rectRight bound y
            // (0..height). In scroll view only the x bounds are replaced by the frame rectangle.
            var rectBottom = width.toFloat()
            val rectTop = 0f
            val rectRight = height.toFloat()

            if (isScrollview) {
                rectLeft = rectRahmenScrollview.left
                rectBottom = rectRahmenScrollview.right
            }

            for (k in splitterEffect.lstTiles.indices.reversed()) { // muss rückwärts damit das Element gelöscht werden kann
                val st = splitterEffect.lstTiles[k]
                if (st.getSplitterRect(1).centerX() < rectLeft || st.getSplitterRect(1).centerX() > rectBottom) {
                    st.setInactive()
                }
                if (st.getSplitterRect(1).centerY() < rectTop || st.getSplitterRect(1).centerY() > rectRight) {
                    st.setInactive()
                }
                if (!st.isActive) {  // Wenn deavtiv geworden, dann aus Liste entfernen
                    splitterEffect.lstTiles.removeAt(k)
                }


            }

            // ----------------------------------------------------
            // ---- Alle tot?
            // ---------------------------------------------------
            // (alle 250 ms)
            if (curTime - lastCheckAllDeadTime > 250) {
                var boolAllDead = true
                var intSuperspeedRunners = 0
                var intRedRobots = 0
                var intGirls = 0
                var intGhosts = 0
                var intWarRobots = 0
                var intTanks = 0
                var intUfos = 0
                var intAtoms = 0
                var intSnakes2 = 0
                var intSnakes3 = 0
                var intShots = 0
                var intWeaponBoxes = 0
                var intEnemies = 0

                for (b in invaders) {
                    if (!b.isSleeping) {
                        if (b.heavySpeed) intSuperspeedRunners += 1
                        if (b.typ == 0) intRedRobots += 1
                        if (b.typ == 2) intGirls += 1
                        if (b.typ == 27) intGhosts += 1
                        if (b.typ == 13) intWarRobots += 1
                        if (b.typ == 14) intTanks += 1
                        if (b.typ == 7) intUfos += 1
                        if (b.typ == 11) intAtoms += 1
                        if (b.typ == 10) intSnakes2 += 1
                        if (b.typ == 12) intSnakes3 += 1
                        if (b.typ == 8) intShots += 1
                        if (b.typ == 23) intWeaponBoxes += 1
                        // These types never count as enemies: 2, 23, 1, 6, 11, 8, 18, 19, 20 and
                        // 26. Sleeping invaders are skipped as well, so invaders waiting for
                        // reactivation do not hold back the level end.
                        if (!((b.typ == 2) or
                                        (b.typ == 23) or
                                        (b.typ == 1) or
                                        (b.typ == 6) or
                                        (b.typ == 11) or
                                        (b.typ == 8) or
                                        (b.typ == 18) or
                                        (b.typ == 19) or
                                        (b.typ == 20) or
                                        (b.typ == 26))) {
                            boolAllDead = false
                            intEnemies += 1  // zusammenzählen
                        }
                    }
                }
                // The tallies are refreshed only every 250 ms. Until the next check, the training
                // steps and the heavy-speed check below read values up to 250 ms old.
                countAtoms = intAtoms
                countEnemies = intEnemies
                countGhosts = intGhosts
                countRedRobots = intRedRobots
                countSnakes2 = intSnakes2
                countSnakes3 = intSnakes3
                countGirls = intGirls
                countShots = intShots
                countHeavySpeedRunners = intSuperspeedRunners
                countTanks = intTanks
                countUfos = intUfos
                countWarRobots = intWarRobots
                countWeaponBoxes = intWeaponBoxes
                // ----------------------------------------------------
                // ---- Wenn alle Roboter tot/weg sind, nächstes Level aktivieren
                // ---------------------------------------------------
                if ((!isTraining) and (boolAllDead) and (levelUpStart == 0L)) {
                    levelUpStart = System.currentTimeMillis()
                    // Nächsten Level auswählen
                    if (levelNumber < maxLevel) {
                        levelNumber++
                    } else {      // LevelNumber ist größer/gleich maxLevel
                        levelWave++
                        levelNumber = 1
                    }

                    soundPlayer.playSound(SoundPlayer.levelUp, VOLUME_LOUD)
                }


                // ----------------------------------------------------
                // ---- Loose if life is negative
                // ---------------------------------------------------
                if ((!isTraining) and (!paused) and (lives <= -1)) {
                    saveHighscores()
                    paused = true
                }
                lastCheckAllDeadTime = curTime
            }

            // ----------------------------------------------------
            // ---- Setzen, ob ein Invader nun schneller ist als normal
            // ---------------------------------------------------
            // manchmal wird die Laufgeschwindigkeit eines Roboters verschnellert
            if ((curTime - lastSetHeavySpeedTime) > 500) {
                if (countHeavySpeedRunners < LevelSettings.GlobalVariables.heavySpeedRunners) {
                    var ivX: Invader? = getInvader(0)
                    if (ivX == null) {
                        ivX = getInvader(13)
                    }
                    if (ivX == null) {
                        ivX = getInvader(3)
                    }
                    if (ivX == null) {
                        ivX = getInvader(16)
                    }

                    if (ivX != null) {
                        ivX.heavySpeed = true
                    }
                }
                lastSetHeavySpeedTime = curTime
            }

            if (!isTraining) {
                startWeaponBoxByKi()
                doGhostArmeeActions()
            }

            // ----------------------------------------------------
            // ---- Trainingsanteilung
            // --- Prüfen, ob alle Aufgaben gelöst und animieren
            // ---------------------------------------------------
            if (isTraining && (delayPrepareLevelTilTime == 0L) and (curTime > timeLevelStart)) {
                val b = Rect()

                // The text is measured at 130, the same size passed to addInfoText, so it can be
                // centered. Example: width 1080 and text width 400 give x 340.
                paintLevel.textSize = 130f

                when (stepTraining) {

                    0 -> if (countGirls == 0) {
                        Log.d("training", "3 girls killed")
                        resetGameVars(GameState.TRAINING)
                        delayPrepareLevelTilTime = curTime + 2000L
                        val strText = context.getString(R.string.gut_gemacht)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        val yCoord = (height / 1.5f) - (b.height() / 2)
                        addInfoText(2000, strText, (width / 2f) - (b.width() / 2), yCoord, 130f, 15, "paintLevel")
                    }
                    1 -> if (countGirls == 0) {
                        Log.d("training", "transponder")
                        resetGameVars(GameState.TRAINING)
                        delayPrepareLevelTilTime = curTime + 2000L
                        val strText = context.getString(R.string.ok)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        val yCoord = (height / 1.5f) - (b.height() / 2)
                        addInfoText(2000, strText, (width / 2f) - (b.width() / 2), yCoord, 130f, 15, "paintLevel")
                    }
                    2 -> if (countEnemies == 0) {
                        Log.d("training", "a few robots killed")
                        resetGameVars(GameState.TRAINING)
                        delayPrepareLevelTilTime = curTime + 2000L
                        val strText = context.getString(R.string.sehr_gut)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        val yCoord = (height / 1.5f) - (b.height() / 2)
                        addInfoText(2000, strText, (width / 2f) - (b.width() / 2), yCoord, 130f, 15, "paintLevel")
                    }
                    3 -> if (countEnemies == 0) {
                        Log.d("training", "weaponboxes")
                        resetGameVars(GameState.TRAINING)
                        delayPrepareLevelTilTime = curTime + 2000L
                        val strText = context.getString(R.string.perfekt)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        val yCoord = (height / 1.5f) - (b.height() / 2)
                        addInfoText(2000, strText, (width / 2f) - (b.width() / 2), yCoord, 130f, 15, "paintLevel")
                    }
                    4 -> {
                        Log.d("training", "Gratulation")
                        resetGameVars(GameState.TRAINING_ENDING)
                        delayPrepareLevelTilTime = curTime + 5000L
                        var strText = context.getString(R.string.gratulation)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        var yCoord = (height / 2.0f) - (b.height() / 2)
                        val xCoord = (width / 2.0f) - (b.width() / 2)
                        addInfoText(5000, strText, xCoord, yCoord, 130f, 15, "paintLevel")
                        strText = context.getString(R.string.training_beendet)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        // Each further line sits 1.5 times its own height below the previous one.
                        // All lines reuse the x taken from the first text.
                        yCoord += b.height() * 1.5f
                        addInfoText(5000, strText, xCoord, yCoord, 130f - 20, 15, "paintLevel")

                        strText = context.getString(R.string.jetzt_kannst_du_das_spiel_starten)
                        paintLevel.getTextBounds(strText, 0, strText.length, b)
                        yCoord += b.height() * 1.5f
                        addInfoText(5000, strText, xCoord, yCoord, 130f - 20, 15, "paintLevel")

                    }
                }
            }

            // ----------------------------------------------------
            // ---- Aufräumen: Alle inaktiven Objekte löschen
            // ---------------------------------------------------
            // alle 500 ms

            if (curTime - lastCleanUpTime > 500) {
                // Iterating backwards keeps removeAt from shifting entries not yet visited. Dead
                // invaders that allow reactivation stay in the list so they can come back through
                // reactivate2Life.
                for (k in invaders.indices.reversed()) {
                    val ivX = invaders[k] as Invader

                    if (ivX.isDead) {
                        if (!ivX.allowReactivate) {
                            invaders.removeAt(k)
                            continue
                        }
                    }
                }
                lastCleanUpTime = System.currentTimeMillis()
            }
        } catch (e: Exception) {
            // Fehler ignoriert
        }
    }


    /**
     * These fields are static. Level, training step and the tallies keep their values across
     * instances of the view.
     */
    companion object GlobalVariables {
        private var isTraining: Boolean = false
        private var stepTraining: Int = 0
        private var levelNumber = 0
        internal var timeLevelStart: Long = 0L
        var offsetCanvasX = 0f   // Verschiebung des Bildschirms
        var offsetCanvasY = 0f   // Verschiebung des Bildschirms
        private var isScrollview = false
        internal lateinit var rectRahmenScrollview: RectF

        var countRedRobots: Int = 0
        var countAtoms: Int = 0
        var countHeavySpeedRunners: Int = 0
        var countSnakes3: Int = 0
        var countSnakes2: Int = 0
        var countGirls: Int = 0
        var countShots: Int = 0
        var countWeaponBoxes: Int = 0
        var countWarRobots: Int = 0
        var countGhosts = 0
        var countTanks: Int = 0
        var countUfos: Int = 0
        var countEnemies: Int = 0
        private var VOLUME_VERY_QUIET = 0f
        private var VOLUME_MIDDLE = 0f
        private var VOLUME_LOUD = 0f
        private var VOLUME_VERY_LOUD = 0f

        internal var levelWave = 0
    }
}
