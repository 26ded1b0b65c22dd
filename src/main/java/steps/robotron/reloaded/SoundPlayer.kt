/*
 * Loads a fixed set of sound assets into one SoundPool when constructed and plays them on request.
 * Sample IDs go into companion-object variables shared by every instance, so other code picks a
 * sound by reading, for example, SoundPlayer.explosion and passing it to playSound. The pool
 * returns a separate stream ID for each playback. Only the looping alarm keeps its stream ID, in
 * soundIDAlarm, so that it can be stopped later.
 */
package steps.robotron.reloaded

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.media.AudioManager
import android.media.SoundPool
import android.util.Log
import java.io.IOException

class SoundPlayer(context: Context)
{
    

    /**
     * At most 10 streams play at once, all on the music stream. Once that limit is reached,
     * starting another sound makes the pool drop a stream to make room.
     */
    private val soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)

    /**
     * Each variable holds the sample ID that load returned for one asset, or -1 until it is set. A
     * new SoundPlayer overwrites these shared values with IDs from its own pool.
     */
    companion object
    {
        var playerExplodeID = -1
        var laser4 = -1
        var laser5 = -1
        var laser6 = -1
        var damageShelterID = -1
        var levelUp = -1
        var dead = -1
        var effect1 = -1
        var effect2 = -1
        var effect3 = -1
        var kill1 = -1
        var kill2 = -1
        var kill3 = -1
        var kill4 = -1
        var kill5 = -1
        var kill6 = -1
        var effect5 = -1
        var effect6 = -1
        var metal = -1
        var walk = -1
        var move = -1
        var alarm = -1
        var powerOff = -1
        var twink = -1
        var zisch = -1
        var teleport = -1
        var alien_born = -1
        var shot1 = -1
        var bounce = -1
        var bonus = -1
        var gameover = -1
        var siren= -1
        var girl_bonus = -1
        var dadadada = -1
        var plop = -1
        var explosion = -1
        var bird_cry = -1
        var heuler = -1
        var gun_reload = -1
        var simpleShot1 = -1
        var powerup2 = -1
        var plasma_shot = -1
        var splash = -1
     }

    init {

        // One try covers every load. An IOException from any openFd skips all later assets, and
        // their variables stay at their previous values, -1 on the first construction.
        try
        {
            val assetManager: AssetManager = context.assets
            var descriptor: AssetFileDescriptor

            descriptor = assetManager.openFd("heuler.mp3")
            // load returns a sample ID at once while decoding continues in the background. A play
            // call made before decoding finishes can produce no sound.
            heuler = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("bird_cry.mp3")
            bird_cry = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("explosion.mp3")
            explosion = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("kill4.mp3")
            kill4 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("sub-stopper-142664.mp3")
            gameover = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("teleport.mp3")
            teleport = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("poweroff.mp3")
            powerOff = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("laser4.wav")
            laser4 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("laser5.mp3")
            laser5 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("laser6.wav")
            laser6 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("damageshelter.ogg")
            damageShelterID = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("playerexplode.ogg")
            playerExplodeID = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("damageshelter.ogg")
            damageShelterID = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("levelup.mp3")
            levelUp = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("dead.mp3")
            dead = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("effect1.mp3")
            effect1 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("effect2.mp3")
            effect2 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("effect3.mp3")
            effect3 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("effect5.mp3")
            effect5 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("effect6.wav")
            effect6 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("metal.ogg")
            metal = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("sfx_step_grass_l.mp3")
            walk = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("move.mp3")
            move = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("alarm.mp3")
            alarm = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("twink.ogg")
            twink = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("zisch.mp3")
            zisch = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("alien_born.mp3")
            alien_born = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("kill1.wav")
            kill1 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("kill2.mp3")
            kill2 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("kill3.mp3")
            kill3 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("kill5.wav")
            kill5 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("kill6.mp3")
            kill6 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("shot1.wav")
            shot1 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("bounce.mp3")
            bounce = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("bonus.mp3")
            bonus = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("siren.mp3")
            siren = soundPool.load(descriptor, 0)


            descriptor = assetManager.openFd("girl_bonus.mp3")
            girl_bonus = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("dadadada.mp3")
            dadadada = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("plop.mp3")
            plop = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("gun_reload.mp3")
            gun_reload = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("simple_shot1.mp3")
            simpleShot1 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("powerup2.mp3")
            powerup2 = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("plasma.mp3")
            plasma_shot = soundPool.load(descriptor, 0)

            descriptor = assetManager.openFd("splash.mp3")
            splash = soundPool.load(descriptor, 0)

        }
        catch (e: IOException)
        {
            Log.e("error", "failed to load sound files")
        }
    }

    /**
     * Plays the sample once at normal speed. The same loudness goes to both channels, so the sound
     * stays centred, and SoundPool takes volumes from 0.0 to 1.0.
     */
    fun playSound(id: Int, loudness: Float)
    {
        // A loop count of 0 means a single play with no repeats. The returned stream ID is
        // discarded, so this playback cannot be stopped or changed later.
        soundPool.play(id, loudness, loudness, 0, 0, 1.0f)
    }

    /**
     * Same as the two-argument version, but rate also sets the playback speed. SoundPool limits it
     * to 0.5–2.0, so 2.0 plays twice as fast and an octave higher.
     */
    fun playSound(id: Int, loudness: Float, rate: Float)
    {
        soundPool.play(id, loudness, loudness, 0, 0, rate)
    }

    /**
     * Stream ID of the running alarm loop, or -1 when no loop is active. It ties playLoopAlarm to
     * stopLoopAlarm.
     */
    private var soundIDAlarm = -1


    /**
     * Starts the loop only when none is recorded. A second call while the alarm plays leaves the
     * first stream running and starts no overlapping copy.
     */
    fun playLoopAlarm(id: Int, loudness: Float)
    {
        if (soundIDAlarm == -1)
            // A loop count of -1 repeats until stopped. A failed play returns 0: no loop runs.
            soundIDAlarm = soundPool.play(id, loudness, loudness, 0, -1, 1.0f).takeIf { it != 0 } ?: -1
    }

    /**
     * Only the stored stream ID is used. The id and loudness arguments do not change which stream
     * stops.
     */
    fun stopLoopAlarm(id: Int, loudness: Float)
    {
        if (soundIDAlarm != -1)
        {
            // Stopping ends the looping stream for good. It cannot be resumed, so the next alarm
            // needs a new play.
            soundPool.stop(soundIDAlarm)
            // Resetting to -1 lets a later playLoopAlarm start a fresh loop. Calling stop again
            // finds -1 and does nothing.
            soundIDAlarm = -1
        }
    }
}
