package steps.robotron.reloaded

import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.view.SurfaceView
import kotlin.random.Random

@Suppress("SpellCheckingInspection")
class RobotronView(context: Context): SurfaceView(context), Runnable {

    private lateinit var invaders: ArrayList<Invader>
    private lateinit var lstWeapons: ArrayList<WeaponBuffer>
    private lateinit var player: Player
    private lateinit var infoTexte: ArrayList<InfoText>
    private lateinit var timeTunnel: ArrayList<TimeTunnel>
    private lateinit var timeLastSoundPlayed: ArrayList<Long>
    private val rnd: Random
    private val soundPlayer: SoundPlayer
    private var currentExtraWeaponShots: Int = 0
    private var currentExtraWeaponTyp: Int = 0
    private var hitCtr = 0
    private var hitTimesPauseStart: Long = 0
    private lateinit var hitTimes: ArrayList<Long>

    private var debugMode: Int = 0
    private var screenSize = Point(0, 0)
    private var maxGhostGroups = 0
    private var maxGhostsPerGroup = 0
    private var lastArmeeActionTime: Long = 0
    private var lastCreateTimeOfAGhostOrAtomOrWeaponBox: Long = 0
    private var lastCheckStartAtom: Long = 0
    private var lastCheckStartGhostArmee: Long = 0
    companion object GlobalVariables {
        private var countAtoms = 0
        private var timeLevelStart: Long = 0
        /**
         * Volume values for sound playing
         */
        private var VOLUME_QUIET = 0F
        private var VOLUME_MIDDLE = 0f
        private var VOLUME_LOUD = 0f
        private var VOLUME_VERY_LOUD = 0f
        private var isTraining: Boolean = false
    }

    private fun doGhostArmeeActions() {
        val currentTime = System.currentTimeMillis()
        val maxWaitDifferenceTimeInMS = 2000
        // Runs at most once every 2000 ms.
        if(currentTime < lastArmeeActionTime + maxWaitDifferenceTimeInMS)
            return
        lastArmeeActionTime = currentTime
        updateArmeeDaddyPositions()
        canAddGhostToArmee()
    }

    private fun canAddGhostToArmee() {
        val currentTime = System.currentTimeMillis()
        // Children are added only within 50 s of the level start, except in debug mode at levels 0
        // and 1.
        if (debugMode == 0 || getLevel() > 1) {
            if (currentTime > getEndTimeReacivate())
                return
        }
        val teamsWithGhostAndTheirMember = invaders
            .filter { it.typ == 27 && !it.isSleeping }
            .groupBy { it.ghostGroupID }
        teamsWithGhostAndTheirMember.forEach {
            // Groups grow by at most one ghost per call, up to 10 awake members.
            if (it.value.size < 10) {
                // The member with the lowest ghostNumber leads; the child spawns at its position.
                val younguest = it.value.minByOrNull { grp -> grp.ghostNumber }
                younguest?.let { ghost ->
                    createGhost(
                        false,
                        Point(width, height),
                        ghost.position.left,
                        ghost.position.top,
                        younguest
                    )
                }
            }
        }

    }

    private fun createGhost(isParent: Boolean, screenSize: Point, xPos: Float, yPos: Float, parent: Invader?){
        val newGhost = Invader(
            context,
            screenSize.x,
            screenSize.y,
            xPos,
            yPos,
            27,
            0,
            false
        )
        newGhost.ghostNumber = RobotronActivity.getUniqueNumber()
        // New ghosts stand still for 1000 ms before moving.
        newGhost.waitMoving(1000)
        // A parent opens a new group and chases the player; a child joins the parent's group and
        // follows it.
        if (isParent) {//The father
            newGhost.ghostGroupID = RobotronActivity.getUniqueNumber()
            newGhost.ghostDestinationPosition = player.position
        } else if (parent != null) {
            newGhost.ghostGroupID = parent.ghostGroupID//same team
            newGhost.ghostDestinationPosition = parent.position
        }
        invaders.add(newGhost)
    }

    private fun updateArmeeDaddyPositions() {
        //every team must know the daddy position
        val teams = invaders.filter { it.typ == 27 }.groupBy { it.ghostGroupID }
        teams.forEach {team->
            val parents = team.value.minByOrNull { it.ghostNumber }
            parents?.let { it.ghostDestinationPosition = player.position }
            if (team.value.size > 1) {
                val childs = invaders
                    .filter { it.typ == 27 && it.ghostGroupID == parents?.ghostGroupID }
                childs.forEach { child->
                    if (parents==null || child.ghostNumber != parents.ghostNumber)//prevent the parent
                        child.ghostDestinationPosition = parents!!.position
                }
            }
        }
    }

    fun saveAndSetExtraWeapons(weaponTyp: Int, shots: Int) {
        //do not save the standard shot or extra life
        var newWeaponTyp = weaponTyp
        // The standard laser and extra life never replace the stored extra weapon.
        if(newWeaponTyp==Bullet.xyz.typLaserStandard || newWeaponTyp==Bullet.xyz.typExtraLife){
            //do nothing
        }else{
            playSoundCache(SoundPlayer.gun_reload, VOLUME_VERY_LOUD, 1f)
            // Picking up the same weapon adds shots. A different weapon pushes the current one
            // onto lstWeapons, even when it has no shots, and takes over.
            if(newWeaponTyp == currentExtraWeaponTyp){
                currentExtraWeaponShots += shots
            }else{
                val newWeapon = WeaponBuffer(currentExtraWeaponTyp, currentExtraWeaponShots)
                lstWeapons.add(newWeapon)
                currentExtraWeaponShots = shots
                currentExtraWeaponTyp = newWeaponTyp
            }
        }
    }

    /**
     * Pops the most recently stacked weapon; with an empty stack, nothing changes.
     */
    fun restoreExtraWeapons() {
        if(lstWeapons.size>0){
            playSoundCache(SoundPlayer.gun_reload, VOLUME_VERY_LOUD, 1f)
            val lastWeapon = lstWeapons.last()
            currentExtraWeaponTyp = lastWeapon.weaponTyp
            currentExtraWeaponShots = lastWeapon.shots
            lstWeapons.remove(lastWeapon)
        }
    }

    /**
     * create a slightly smaller explosionRect
     */
    fun getExplosionCollisionRect(explosionRect: RectF, divisor: Float): RectF{
        // Works on a copy, so explosionRect is untouched. Each side moves in by size/divisor.
        // Example: width 100 and divisor 4 removes 25 per side, leaving 50. A divisor of 2 leaves
        // zero width.
        val retVal = RectF(explosionRect)
        val xReduce = retVal.width()/divisor
        val yReduce = retVal.height()/divisor
        retVal.left = retVal.left + xReduce
        retVal.right = retVal.right - xReduce
        retVal.top = retVal.top + yReduce
        retVal.bottom = retVal.bottom - yReduce
        return retVal
    }

    /**
     * Returns the first awake invader of this type that is not at heavy speed and is farther from
     * the player than heavySpeedMaxDistance; otherwise null.
     */
    fun getInvader(typ: Int): Invader? {
        invaders.forEach { invader ->
            if (!invader.isSleeping && invader.typ == typ) {
                if (!invader.heavySpeed) {//only if not heavy speed
                    if (GlobalVariables.getDistanceInPixel(
                            invader.position.centerX(),
                            invader.position.centerY(),
                            player.position.centerX(),
                            player.position.centerY()
                        ) > LevelSettings.GlobalVariables.heavySpeedMaxDistance
                    ) {
                        return invader
                    }
                }
            }
        }
        return null
    }

    fun startAtomByKI(invader: Invader) {
        val current = System.currentTimeMillis()
        if(invader.typ != 1)return
        // This timestamp is shared with ghost armies, so any two atom or ghost-army starts are at
        // least 2 s apart.
        if(current < lastCreateTimeOfAGhostOrAtomOrWeaponBox + 2000)return
        if(current < lastCheckStartAtom + 1000)return
        // Set before the random roll, so a failed roll retries after 1 s.
        lastCheckStartAtom = System.currentTimeMillis()
        val maxValueRandom = 4
        // Yields 1 to 3, so each check has a one-in-three chance.
        val atomStartValue = rnd.nextInt(1, maxValueRandom)
        if (atomStartValue != 1) return
        val delayStartAtomAferLevelStart = 10000
        if(current < timeLevelStart + delayStartAtomAferLevelStart)
            return
        val maxAtoms = 4
        // countAtoms must be 3 or less to start another, so at most four atoms.
        if(countAtoms > maxAtoms-1) return
        startAtom(invader.position)
        lastCreateTimeOfAGhostOrAtomOrWeaponBox = current
        // Pushes the next check 5 s into the future; with the 1 s gap that is 6 s.
        lastCheckStartAtom = current + 5000
    }

    fun startGhostArmeeByKI(invader: Invader) {
        val current = System.currentTimeMillis()
        if(isTraining)return
        if(invader.typ != 1)return
        if(current < lastCreateTimeOfAGhostOrAtomOrWeaponBox + 2000)return
        if(current < lastCheckStartGhostArmee + 1000)return
        lastCheckStartGhostArmee = current
        val maxValueRandom = 4
        val startGhostArmeeValue = rnd.nextInt(1, maxValueRandom)
        if (startGhostArmeeValue != 1) return
        // Outside debug mode at levels 0 and 1, new armies start only within 50 s of the level
        // start.
        if(debugMode == 0  || getLevel() > 1) {//in debug mode ghosts start immediately
            if (current > getEndTimeReacivate())
                return
        }
        val ghostGroups = getGhostGroupsCount()
        when (getLevel()) {
            0, 1 -> {
                maxGhostGroups = 1
                maxGhostsPerGroup = 3
            }
            2,3,4 -> {
                maxGhostGroups = 2
                maxGhostsPerGroup = 3
            }
            5,6,7,8 -> {
                maxGhostGroups = 3
                maxGhostsPerGroup = 3
            }
            9,10,11,12,13,14 -> {
                maxGhostGroups = 4
                maxGhostsPerGroup = 5
            }
            else -> {
                maxGhostGroups = 4
                maxGhostsPerGroup = 6
            }
        }
        // Every ghost group counts toward the limit, including sleeping ones.
        if(ghostGroups >= maxGhostGroups) return
        screenSize = Point(width, height)
        createGhost(true,  screenSize, invader.position.centerX(), invader.position.centerY(), null)
        lastCreateTimeOfAGhostOrAtomOrWeaponBox = current
        lastCheckStartGhostArmee = current + 5000
    }

    fun getGhostGroupsCount(): Int {
        return invaders.filter { it.typ == 27 }.groupBy { it.ghostGroupID }.size
    }

    fun getEndTimeReacivate(): Long {
        return timeLevelStart + 50000
    }

    fun playHitSound(isKilledByShot: Boolean) {
        // 99 marks a hit that was not a kill by shot; it plays the metal sound and does not count
        // toward a series.
        val randomSoundValue = if(!isKilledByShot)99 else {
            // Post-increment: counter values 0 to 5 give six normal kill sounds in a row. The
            // seventh gives a louder one and resets the counter.
            if(hitCtr++ <= 5) {
                val retVal = Random.nextInt(1, 5)//one of the normal sounds
                playSeriesKillSound()
                retVal
            }else{
                val retVal = Random.nextInt(5, 7)//one of the louder sounds
                hitCtr = 0
                playSeriesKillSound()
                retVal
            }
        }
        if(randomSoundValue!=99) {
            when (randomSoundValue) {
                1 -> playSoundCache(SoundPlayer.kill1, VOLUME_MIDDLE, 1f)
                2 -> playSoundCache(SoundPlayer.kill2, VOLUME_MIDDLE, 1f)
                3 -> playSoundCache(SoundPlayer.kill3, VOLUME_MIDDLE, 1f)
                4 -> playSoundCache(SoundPlayer.kill4, VOLUME_LOUD,1f)
                5 -> playSoundCache(SoundPlayer.kill5, VOLUME_VERY_LOUD,1f)
                6 -> playSoundCache(SoundPlayer.kill6, VOLUME_LOUD, 0.8f)
            }
        }else{
            playSoundCache(SoundPlayer.metal, VOLUME_LOUD, 1.5f)
        }
    }

    fun playSeriesKillSound() {
        //if there are already 3 then remove the oldest one
        if(hitTimes.size>=3)
            hitTimes.removeAt(2)
        val currentTime = System.currentTimeMillis()
        //add the current time
        hitTimes.add(0, currentTime)
        val maxDelay = 1000
        val minPauseTime: Long = 4000
        //check for 3 hits within 1 sec
        if(hitTimes.size==3) {
            val oldTime = hitTimes.get(2)
            // Three hits within 1000 ms trigger the series sound. Example: hits at 9100, 9500 and
            // 10000 qualify; 8900, 9500 and 10000 do not.
            if (oldTime > currentTime - maxDelay) {
                // After a series sound, another is held back for 4000 ms. Clearing the list means
                // three new hits are needed.
                if(currentTime>hitTimesPauseStart+minPauseTime) {
                    hitTimes.clear()
                    hitTimesPauseStart = currentTime
                    playSoundCache(
                        SoundPlayer.dadadada, VOLUME_VERY_LOUD,
                        Random.nextInt(12, 15)/10f
                    )
                }
            }
        }
    }

    fun playRandomBonusSound() {
        val randomSoundValue = Random.nextInt(1, 5)
        when(randomSoundValue){
            1 -> playSoundCache(SoundPlayer.effect5, VOLUME_LOUD, 1f)
            2 -> playSoundCache(SoundPlayer.twink, VOLUME_LOUD,1f)
            3 -> playSoundCache(SoundPlayer.effect6, VOLUME_LOUD,1f)
            4 -> playSoundCache(SoundPlayer.bonus, VOLUME_MIDDLE, 1f)
        }
        // Bonus pickups also count toward the series sound.
        playSeriesKillSound()
    }

    fun playSoundCache(soundID: Int, loudness: Float, rate: Float = 1f) {
        val current = System.currentTimeMillis()
        var isAllowedToPlay = true
        //puffer sounds for a little time
        if(timeLastSoundPlayed[soundID] > 300) {//max puffer 300 ms
            // The same sound is dropped if it last played 300 ms ago or less. Example: last played
            // at 10000, so a request at 10300 is dropped and one at 10301 plays.
            if(current <= timeLastSoundPlayed[soundID] + 300)
                isAllowedToPlay = false
        }
        if(isAllowedToPlay) {
            soundPlayer.playSound(soundID, loudness, rate)
            timeLastSoundPlayed[soundID] = current
        }
        else {
            //do nothing when playing sound is not allowed
        }
    }

    /**
     * Calls soundPlayer directly, bypassing the 300 ms throttle in playSoundCache.
     */
    fun shotSound() {
        val randomNumber = Random.nextInt(1, 9)
        //special case shotgun
        if(currentExtraWeaponTyp==Bullet.xyz.typShotgun){
            soundPlayer.playSound(SoundPlayer.simpleShot1, VOLUME_VERY_LOUD,1f)
            return
        }
        if(currentExtraWeaponTyp==Bullet.xyz.typPlasma){
            soundPlayer.playSound(SoundPlayer.plasma_shot, VOLUME_VERY_LOUD,1f)
            return
        }
        // 1 to 8: laser5 at rate 1.2 three times in eight, laser4 once, laser5 at rate 1.5 four
        // times.
        when (randomNumber) {
            1, 2, 3 -> soundPlayer.playSound(SoundPlayer.laser5, VOLUME_QUIET, 1.2f)
            4 -> soundPlayer.playSound(SoundPlayer.laser4, VOLUME_QUIET, 1.0f)
            5, 6, 7, 8 -> soundPlayer.playSound(SoundPlayer.laser5, VOLUME_QUIET, 1.5f)
        }
    }

    private fun addInfoText(
        timeInMilliSeconds: Long,
        text: String,
        xPos: Float,
        yPos: Float,
        fontSize: Float,
        strokeWidth: Int = 1,
        fontName: String = ""
    ){
        var next = -1
        //Checke, ob bereits alle Objekte schon vorhandne sind
        if (infoTexte.size == 0) {
            // The pool is never empty, so there is always a slot to check.
            infoTexte.add(InfoText())//IMMER eins muss sein
            next = infoTexte.lastIndex
        }
        //suche das erste nutzen verfügbare
        var idx = 0
        for (txt in infoTexte) {
            // The first entry whose end time has passed is reused; only if none has expired is a
            // new one appended.
            if (txt.infoEndTimeInternal < System.currentTimeMillis()) {
                next = idx
                break //das erste sleeping oder timed out nutzen
            }
            idx++
        }
        if (next==-1) {//wenn keines sleeping, dann extra Eines einfügen
            infoTexte.add(InfoText())
            next = infoTexte.lastIndex
        }
        //initialisieren
        infoTexte[next].infoEndTimeInternal = System.currentTimeMillis() + timeInMilliSeconds
        infoTexte[next].infoTimeNextAction = 0
        infoTexte[next].infoText = text
        infoTexte[next].infoTextXPos = xPos
        infoTexte[next].infoTextYPos = yPos
        infoTexte[next].infoTextSize = fontSize
        infoTexte[next].strokeWidth = strokeWidth
        infoTexte[next].fontName = fontName
    }

    private fun addTimeTunnel(timeInMilliSeconds: Long, xPos: Float, yPos: Float){
        var next = -1
        //Checke, ob bereits alle Objekte schon vorhandne sind
        if (timeTunnel.size == 0) {
            timeTunnel.add(TimeTunnel())//IMMER eins muss sein
            next = timeTunnel.lastIndex
        }
        //suche das erste nutzen verfügbare
        var idx = 0
        for (txt in timeTunnel) {
            if (txt.tunnelEndTimeInternal < System.currentTimeMillis()) {
                next = idx
                break //das erste sleeping oder timed out nutzen
            }
            idx++
        }
        if (next==-1) {//wenn keines sleeping, dann extra Eines einfügen
            timeTunnel.add(TimeTunnel())
            next = timeTunnel.lastIndex
        }
        //initialisieren
        timeTunnel[next].tunnelTimeSpanInMS = timeInMilliSeconds
        timeTunnel[next].tunnelEndTimeInternal = System.currentTimeMillis() + timeInMilliSeconds
        timeTunnel[next].tunnelTimeNextAction = 0
        timeTunnel[next].tunnelXPos = xPos
        timeTunnel[next].tunnelYPos = yPos
    }
}
