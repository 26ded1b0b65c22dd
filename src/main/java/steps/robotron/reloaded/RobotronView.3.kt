package steps.robotron.reloaded

import android.content.Context
import android.graphics.Point
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.view.SurfaceView
import kotlin.random.Random

/**
 * A SurfaceView that also runs as a Runnable. Levels are stored as string grids with one character
 * per cell, and prepareLevel turns the selected grid into player, bullets and invaders.
 */
class RobotronView(context: Context) : SurfaceView(context), Runnable {

    /**
     * prepareLevel finishes with NEW_LEVEL for real levels and TRAINING for training steps.
     */
    enum class GameState {
        NEW_LEVEL,
        GAME_OVER,
        TRAINING,
        TRAINING_ENDING,
        TRAINING_FINISHED
    }

    /**
     * 1 adds the test arena at index 1 and shifts the arena numbering by one. It also appends
     * extra description text to some arena titles.
     */
    private var debugMode = 0

    /**
     * True switches scroll view off, so the whole map is scaled onto the screen. It is also
     * reported as the controller type in user statistics.
     */
    private var isControllerJoystickConnected = false
    /**
     * The number of arena blocks, counted on every non-training prepareLevel regardless of
     * optionsMode: 23, or 24 with debugMode 1.
     */
    private var levelMaxArenaOfDeath: Int = 0
    /**
     * Derived as levelMaxArenaOfDeath + levelMaxPlayground.
     */
    private var levelMaxMixMode: Int = 0
    /**
     * The number of playground blocks: 15.
     */
    private var levelMaxPlayground: Int = 0
    /**
     * The highest levelNumber for the current optionsMode. It is not updated during training.
     */
    private var maxLevel: Int = 0
    /**
     * Set to 20 when a level is built; playerBullets is refilled to this size.
     */
    private var maxPlayerBullets: Int = 0

    /**
     * Assigned only when the intro is built. Reading it before that throws, so the stop call in
     * prepareLevel is wrapped in a try.
     */
    lateinit var mpWin: MediaPlayer

    /**
     * 0 or 1, drawn again on every prepareLevel.
     */
    private var typLinkPlaystore = 0;

    /**
     * Empty for the intro and for training. Otherwise it is the block's title, with debug text
     * appended in debugMode 1.
     */
    private var levelTitleText: String = ""


    /**
     * Decides which blocks get level numbers: arenas, playgrounds or both alternating.
     */
    private var optionsMode: Int =
            OPTION_ARENA_OF_DEATH
    /**
     * prepareLevel sets this only in debugMode 1, to 5000.
     */
    private var teleportMaxValue: Long = 0
    /**
     * Set from the '8' cell. It is (-1000, -1000) when the built map has none.
     */
    private var posRightTeleport = Point()
    /**
     * Set from the '9' cell. It is (-1000, -1000) when the built map has none.
     */
    private var posLeftTeleport = Point()
    private var paused = false
    private var intro = false


    /**
     * Null until the first prepareLevel that builds objects; replaced with a new instance for
     * every built level.
     */
    private var player: Player? = null
    private var joystick: Joystick? = null
    private var finger: Finger? = null
    /**
     * Rebuilt from the map for each level. Teleport invaders are inserted at the front, all others
     * are appended in scan order.
     */
    private val invaders: ArrayList<Invader?> = ArrayList<Invader?>()
    /**
     * Holds exactly maxPlayerBullets entries after a level is built.
     */
    private val playerBullets: ArrayList<Bullet?> = ArrayList<Bullet?>()


    /**
     * Selects the map for levelNumber (or for stepTraining in training) and counts the levels of
     * each kind. Unless countOnlyLevels is true or the view has no width yet, it also rebuilds
     * music, bullets, player, joystick, finger and invaders for that map. Pass true to update
     * maxLevel and the per-mode counts without creating any objects.
     */
    private fun prepareLevel(countOnlyLevels: Boolean) {

        // 0 or 1: the upper bound of nextInt is exclusive. A new value is drawn on every call,
        // including count-only calls.
        typLinkPlaystore = Random.nextInt(0, 2)
        loadHighscores()

        // Reset on every call, so the increments below count each block once instead of adding up
        // across calls. In training they stay at 0, because the counting block is skipped.
        levelMaxArenaOfDeath = 0
        levelMaxPlayground = 0
        levelMaxMixMode = 0

        // Wichtig: Jede Zeile innerhalb von mapLevel muss gleich lang sein !!!
        var mapLevel: Array<String> = arrayOf("", "")

        // Running index of the map being checked against levelNumber. It starts at 0 for the intro
        // and moves past a map only when the current optionsMode includes that map. So the same
        // levelNumber picks a different map in each mode. In Arena of Death, level 2 is the second
        // arena. In Mix Mode, arenas and playgrounds alternate, so level 2 is the first
        // playground. In Playground mode, level 2 is the second playground. Adding, removing or
        // reordering a block renumbers every later level of each mode that includes it.
        var levelNumberIsNumber = 0

        // Starts false. Only the intro and a levelNumber of 0 keep it that way; real levels and
        // training switch it on for touch play.
        isScrollview = false

        if (!isTraining) {


            // Level 0 is the intro in every mode. It is the only non-training map drawn without
            // scroll view.
            if (levelNumber == levelNumberIsNumber) {

                levelTitleText = ""
                mapLevel = arrayOf(
                    //  01234567890123456789012345678901234567890123456789012345678901234567890123456
                    //  000000000011111111112222222222333333333344444444445555555555666666666677777
                    "                                  !                                   ",//   0
                    "                                                                      ",//   1
                    "                                                                      ",//   2
                    "         M                                                    M       ",//   3
                    "        MMM                                                  MMM      ",//   4
                    "         M     8                                         9    M       ",//   5
                    "         M                                                    M       ",//   6
                    "                                                                      ",//   7
                    "                                                                      ",//   8
                    "                                                                      ",//   9
                    "                                                                      ",//  10
                    "                                     P                                ",//  11
                    "                                                                      ",//  12
                    "                                                                      ",//  13
                    "                                                                      ",//  14
                    "                                                                      ",//  15
                    "                                                                      ",//  16
                    "                                                                      ",//  17
                    "     ? @ m _ _ : : : ¹ N T -  ß  F  U  S  W  3  2  1  0               ",//  18
                    "                                                                      ",//  19
                    "                                                                      ",//  20
                    "                                                                      ",//  21
                    "                                                                      ",//  22
                    "                                                                      ",//  23
                    "                                                                      ",//  24
                    "                                                                      ",//  25
                    "                                                                      ",//  26
                    "                                                                      ",//  27
                    "                                                                      ",//  28
                    "                                                                      " //  29
                )


            } else {
                // Touch play scrolls through real levels; with a joystick connected the whole map
                // is shown at once.
                isScrollview = !isControllerJoystickConnected
            }
            // The intro takes index 0, so the first real level of any mode is 1.
            levelNumberIsNumber++
        }

        // Training skips the level list entirely: levelNumberIsNumber stays 0, and maxLevel and
        // the per-mode counts are not updated.
        if (isTraining) {
            levelTitleText = ""
            // A stepTraining outside 0..4 keeps the placeholder of two empty rows, so the built
            // level has no map objects.
            when (stepTraining) {
                0 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "                                                                      ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                                                      ",//  13
                        "                                           !                          ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        " P              2      !      2      !     2     !     2       !     2",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "                              !                        !              ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "                                                                      " //  29
                    )
                }

                1 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "                                                                      ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                          MMMMMMMMMMMM                ",//  13
                        "                                          M          M                ",//  14
                        "                                          M   2      M                ",//  15
                        "            8                 P           M     9    M                ",//  16
                        "                                          M          M                ",//  17
                        "                                          MMMMMMMMMMMM                ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "                                                                      " //  29
                    )
                }

                2 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "                                                                      ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "  P                          1                       1                ",//  11
                        "                                                                      ",//  12
                        "                                          !                     -     ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                     0                     0          ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                3                     ",//  19
                        "                              3                                       ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                    !                                     0           ",//  23
                        "                                       N                              ",//  24
                        "                                                                      ",//  25
                        "                                                           !          ",//  26
                        "                       0                                              ",//  27
                        "                                                 @                    ",//  28
                        "                                                                      " //  29
                    )
                }

                3 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "                                                                      ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                 0                    3                      0      3 ",//  10
                        "               0   3                    -  0                    0  0  ",//  11
                        "              -   0  3               3  0   -                 -   0  -",//  12
                        "P               0  0     w          0    -  0   w             0 0     ",//  13
                        "              -      3                  3  0                     0   3",//  14
                        "                 3 0                3     -                  0   0    ",//  15
                        "              -                        -  0                         @ ",//  16
                        "                                                                      ",//  17
                        "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM    ",//  18
                        "       0    m                            0                            ",//  19
                        "  U             0                           0   3                     ",//  20
                        "      0   3   -                        m                              ",//  21
                        "  ¹            0                             -      3                 ",//  22
                        "    1    0                            0  0      0                     ",//  23
                        "    -        -              w              3    -                 w   ",//  24
                        "          3                            3            0                 ",//  25
                        " N    0      0                               0                        ",//  26
                        "         m                              -        0                    ",//  27
                        "    0                                        0                        ",//  28
                        "                                                                      " //  29
                    )
                }

                4 -> {
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "                                                                      ",//   3
                        "                                                                      ",//   4
                        "    8    ! ? @ m _ _ : : : ¹ N T -  ß  F  U  S  W  3  2  1  0    9    ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                                                      ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                 P                                    ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "                                                                      " //  29
                    )
                }
            }
            // Training uses the same scroll-view rule as the real levels.
            isScrollview = !isControllerJoystickConnected
        }


        // Runs only outside training. It sits between the intro (index 0) and the regular levels,
        // so with debugMode 1 the test map is always level 1 in the modes that include arenas.
        if (!isTraining && debugMode == 1) {    // Hier können Levels und Mapblöcke geladen werden, welche man testen will
            // 1000 * 5 = 5000, converted to Long. Outside debugMode, prepareLevel does not assign
            // teleportMaxValue.
            teleportMaxValue = (1000 * 5).toLong()
            // Starts the arena count at 1 instead of 0, so the increment before the first real
            // arena makes it 2. The test arena is then included in levelMaxArenaOfDeath, giving 24
            // instead of 23.
            levelMaxArenaOfDeath = 1

            // The test arena belongs to the arena modes, so Playground mode numbering is
            // unaffected by debugMode.
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "                              MMMMMMMMMMMMMMMMMMMM                    ",//   1
                        "                              M                                       ",//   2
                        "                              M  000000000000    M                    ",//   3
                        "                              M                  M                    ",//   4
                        "                              MMMMMMMMMMMMMMMMMMMM                    ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                          P                                           ",//  12
                        "                                                                      ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "              1                                                       ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "                                                                      " //  29
                    )
                }
                // In debugMode 1 the test arena takes index 1 in Arena of Death and Mix Mode.
                // Every following level of those modes moves up by one, so a levelNumber chosen
                // without debugMode names a different map with it.
                levelNumberIsNumber++
            }
        }

        if (!isTraining) {
            // Counted outside the mode check, so levelMaxArenaOfDeath counts every arena even in
            // Playground mode. Only levelNumberIsNumber depends on the selected mode.
            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "    0                  0                   0              0       0   ",//   0
                        "   ³                                                                  ",//   1
                        "         0                                            2      0        ",//   2
                        "                                    1                                 ",//   3
                        "   0                                                               0  ",//   4
                        "                !                                       !             ",//   5
                        "                                                                      ",//   6
                        "         8                                                            ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "  0                                                                0  ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "  0                               P                                   ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                                                    0 ",//  16
                        "                                                       9              ",//  17
                        "                                                                      ",//  18
                        "   0                                                                0 ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "              !                                       !               ",//  22
                        "                                                                      ",//  23
                        "                                                                      ",//  24
                        "              2                      1                                ",//  25
                        "   0                                                                @ ",//  26
                        "        3                                                     @       ",//  27
                        "                                                                      ",//  28
                        "                      0       0               @                0     0" //  29
                    )
                }
                levelNumberIsNumber++
            }

            // Same pattern for playgrounds: the count always grows, while the index only advances
            // in Playground and Mix Mode.
            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        " 0     0                   Ö Ö Ö        ////             i   0        ",//   0
                        "     @     R    0                                                @    ",//   1
                        " R      0                                             0    0      i   ",//   2
                        "     ½      2                   1             m           i    0      ",//   3
                        "       0                                                        2     ",//   4
                        "   R                                                                  ",//   5
                        "          }}}}}                                           0           ",//   6
                        "                             MMMMMM                                   ",//   7
                        "y                                                                    y",//   8
                        "      0                                             3                 ",//   9
                        "             3                                                 0      ",//  10
                        "                              }}}}}                                   ",//  11
                        "y                         M   }}}}}  M                               y",//  12
                        "         1                M     P    M               1                ",//  13
                        "  ½                       M   }}}}}  M                          ½     ",//  14
                        "                              }}}}}                                   ",//  15
                        "y                                                                    y",//  16
                        "              3                                  3                    ",//  17
                        "      0                                                  0            ",//  18
                        "                             MMMMMM                                   ",//  19
                        "                                                                      ",//  20
                        "                                                }}}}}                 ",//  21
                        "                  m                                                   ",//  22
                        "      0                                                       0       ",//  23
                        "                                1                 2             0     ",//  24
                        "    2     i                                                           ",//  25
                        "      0        0                                        0          R  ",//  26
                        "  i       @                      0              ½           @  R      ",//  27
                        "                                                                 0    ",//  28
                        "     i  0    ////              Ö Ö Ö                         R        " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "3   @                                             ³          ³       3",//   0
                        "                   9               0                                  ",//   1
                        "      m    2                                           2              ",//   2
                        "   @                                                             ³    ",//   3
                        "                      1          0                            0       ",//   4
                        "                                                0                     ",//   5
                        "                                                                      ",//   6
                        "                                                         1       ³    ",//   7
                        "                                               !                      ",//   8
                        "                                                                      ",//   9
                        "      0                                                        0      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                                                      ",//  13
                        "                                  P                                   ",//  14
                        "     0                                                          0     ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "      1                                                               ",//  18
                        "                                                             1        ",//  19
                        "                !                               !                     ",//  20
                        "                                                                      ",//  21
                        "          1                                            @              ",//  22
                        "                                                                      ",//  23
                        "                                  0                       1           ",//  24
                        "   0           0                                     0                ",//  25
                        "                                           8                          ",//  26
                        "                                                                      ",//  27
                        "    2                             0                     2             ",//  28
                        "3                                                                    3" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  00000      : : :      i  [ [ [         [ [ [       : : :      00000 ",//   0
                        "   000 0 @                                                   0 0 000  ",//   1
                        "      S                                                        W      ",//   2
                        "}                     m           !                           ¼      ~",//   3
                        "                                                                      ",//   4
                        "}           M                     1                     M            ~",//   5
                        "           MMM                                         MMM        ¼   ",//   6
                        "}           M                     2                     M            ~",//   7
                        "                                                                      ",//   8
                        " }                             MMMMMMMM                              ~",//   9
                        " }                                                                   ~",//  10
                        "                                                                      ",//  11
                        "                     M                         M                      ",//  12
                        "      8   1     !    M            P            M    !     1     9     ",//  13
                        " }                   M                         M                     ~",//  14
                        " }                                                                   ~",//  15
                        "                                                                      ",//  16
                        "}                              MMMMMMMM                              ~",//  17
                        "                                                                      ",//  18
                        "}                                 2                                  ~",//  19
                        "            M                                           M             ",//  20
                        "}          MMM                                         MMM           ~",//  21
                        "            M                                           M             ",//  22
                        "}                                                               ¼    ~",//  23
                        "                                  !           m                       ",//  24
                        "}                                                                    ~",//  25
                        "                                  1                      ¼            ",//  26
                        "     W                                                        S       ",//  27
                        "  000 0 0                                                    @ 0 000  ",//  28
                        " 00000     : : :     [ [ [         [ [ [  i     : : :           00000 " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "AZ        @     G   0   G     m       0         0   G     0          A",//   0
                        "3                                                                    0",//   1
                        "2       @                                                     0      0",//   2
                        "                               9                                     2",//   3
                        "0                                  1                                  ",//   4
                        "0                                                                    0",//   5
                        "               !                                        !            0",//   6
                        "                                                                      ",//   7
                        "2                                                                    1",//   8
                        "                                                                      ",//   9
                        "m                                                                     ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "                                                                      ",//  13
                        "                   1              P                   1               ",//  14
                        "                                                                     0",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "0                                                                     ",//  18
                        "                                                                     2",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                !                  1                    !            0",//  22
                        "                                                                      ",//  23
                        "0                                  8                                 1",//  24
                        "0                                                                    0",//  25
                        "                                                                      ",//  26
                        "    0                                                           @     ",//  27
                        "3                                                                    2",//  28
                        "B         0          0                     0          @          0  ÜC" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  0 0 0 0 0 0 0 0 0 m 0 0 0 0 0 @ 0 0 0 0 0 m 0 0 0 0 0Z0 0 0 0 0 0 0 ",//   0
                        "                                                                      ",//   1
                        "                                                                      ",//   2
                        "       MMMMM     ¼    MMMMM    ¼1     MMMMM     ¼    MMMMM            ",//   3
                        "                                                                      ",//   4
                        "  Ä       2             2               2              2              ",//   5
                        "                                                                      ",//   6
                        "                                                              !       ",//   7
                        "       8                                                              ",//   8
                        "                 M              M              M                      ",//   9
                        "                                                                      ",//  10
                        "                !                                                     ",//  11
                        "                                                                      ",//  12
                        "           M                                           M              ",//  13
                        "           M                                           M              ",//  14
                        "  @  @     M                      P                    M      @    @  ",//  15
                        "           M                                           M              ",//  16
                        "           M                                           M              ",//  17
                        "                                                 !                    ",//  18
                        "                                                                      ",//  19
                        "       !         M              M              M                      ",//  20
                        "                                                             9        ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "          2             2        1      2              2           Ä  ",//  24
                        "                                                                      ",//  25
                        "       MMMMM     ¼    MMMMM     ¼     MMMMM     ¼    MMMMM            ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "  0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 @ 0 0 0 0 m 0 0 0 0 0Z0 0 0 0 0 0 0 " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    // The extra title text is added only with debugMode 1; otherwise the title
                    // stays "Arena of Death".
                    if (debugMode == 1)
                        levelTitleText += " mit Ufo und Tank aber ohne Snakes (mittleres Level)"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "   m    b          @        1               g     0         G         ",//   0
                        "                                                                      ",//   1
                        "          1                                          1                ",//   2
                        "     @            2                             2            m        ",//   3
                        "                                                                      ",//   4
                        "        0                                                            3",//   5
                        "                  !                      1                !           ",//   6
                        "       8                                                              ",//   7
                        "                                                                      ",//   8
                        "             1                                    0                   ",//   9
                        "                                                                      ",//  10
                        "    0                                                                 ",//  11
                        "                                                          1           ",//  12
                        "                                  P                                   ",//  13
                        "                 0                                                    ",//  14
                        "                                                 0                    ",//  15
                        "      1                                                      @        ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "             1                                    1         2         ",//  20
                        "                                     !                                ",//  21
                        "                                                             9        ",//  22
                        "        !                 1                                           ",//  23
                        "                 0                                     0              ",//  24
                        "                                                                      ",//  25
                        "                                              1             !         ",//  26
                        "        1                    @                                        ",//  27
                        "                                                                      ",//  28
                        "  3           0                      3                  m             " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                  4   ",//   0
                        "    4            Y                                                    ",//   1
                        "                                  Ä                                   ",//   2
                        "         E          !                                       X         ",//   3
                        "                                                                      ",//   4
                        "     ¼½                                                     !         ",//   5
                        "               ¼½                             1                       ",//   6
                        "                                                                      ",//   7
                        "                          MMMMMMM ! MMMMMMM                           ",//   8
                        "       ¼½                 M               M                 @         ",//   9
                        "                          M          8    M                           ",//  10
                        "                                                                      ",//  11
                        "        Q                 !       P       !                9          ",//  12
                        "                                                                      ",//  13
                        "                          M               M                           ",//  14
                        "                          M               M                           ",//  15
                        "        @                 MMMMMMM ! MMMMMMM                           ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                 1                                                    ",//  19
                        "                                                 !                    ",//  20
                        "           Z                                                          ",//  21
                        "                                                           R          ",//  22
                        "                                 R                                    ",//  23
                        "            !                                                         ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "        Ö                                                    Ü        ",//  27
                        "   4                                                             4    ",//  28
                        "                                m m m m                               " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " alles was es gibt"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "   T           m          @         4                           W     ",//   0
                        "       1                         R                       2            ",//   1
                        "                           2                                          ",//   2
                        "                                               8                      ",//   3
                        "   ¹      !                                                 !       a ",//   4
                        "                                                                      ",//   5
                        "                                                                1     ",//   6
                        "                                                                      ",//   7
                        "    3                                                                 ",//   8
                        "                                                                  -   ",//   9
                        "       1                                                              ",//  10
                        "                                                               2      ",//  11
                        "                                                                      ",//  12
                        "    !                             P                               !   ",//  13
                        "                                                                      ",//  14
                        "    2                                                                 ",//  15
                        "                                                                      ",//  16
                        "                                                                   ß  ",//  17
                        "     S                                                                ",//  18
                        "                                                                      ",//  19
                        "                                                                  U   ",//  20
                        "        9       1                                                     ",//  21
                        "                                                                      ",//  22
                        "                                                 1                    ",//  23
                        "          !                                                  !        ",//  24
                        "                                                                      ",//  25
                        "           @                         !                2        @      ",//  26
                        "                    2                                                 ",//  27
                        "     N                                                                ",//  28
                        "             m                   F                 1       m      f   " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "Y m m 0 0 0 0 0       Ö       B  ÄQ C       Ü          0 0 0 0 0 m m Z",//   0
                        " 0 0 0 0 0 0 0                                          0 0 0 0 0 0 0 ",//   1
                        "                                  E                                   ",//   2
                        "                                                                      ",//   3
                        "          1                                           9   1           ",//   4
                        "                                MMMM                                  ",//   5
                        "      2        2               MM  MM              2        2         ",//   6
                        "                              MM    MM                                ",//   7
                        "                             MM      MM                               ",//   8
                        "      2             !       MM        MM         !           2        ",//   9
                        "                           MM     8    MM                             ",//  10
                        "     00000                MM            MM             00000          ",//  11
                        "     00000               MM       P      MM            00000          ",//  12
                        "                        MM                MM                          ",//  13
                        "                       MM                  MM                         ",//  14
                        "        @             MM                    MM                        ",//  15
                        "                     MM                      MM                       ",//  16
                        "                    MMMMMMMMM          MMMMMMMMM                      ",//  17
                        "                   MMMMMMMMMM          MMMMMMMMMM                     ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "          !                                                !          ",//  24
                        "                                                                      ",//  25
                        "                                                                      ",//  26
                        "                                                           @          ",//  27
                        "                                                                      ",//  28
                        "                            J     J     J                             " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "44444    &&&   ß                    S                ß   &&&     44444",//   0
                        "xyz                                                                äöü",//   1
                        "                                                                     R",//   2
                        "                                                                      ",//   3
                        "       2                                                       2      ",//   4
                        "                                m                                     ",//   5
                        "                    !                          !    1                 ",//   6
                        "                                                                      ",//   7
                        "                                                                      ",//   8
                        "                                                                      ",//   9
                        "                                                                      ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "       2   8                      P                       9    2      ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "       @                                                              ",//  17
                        "                                                         @            ",//  18
                        "                                                                      ",//  19
                        "                    1                                                 ",//  20
                        "                                                                      ",//  21
                        "                            <    <    <                            ¼  ",//  22
                        "             !                                      !                 ",//  23
                        "                                                                  ¼   ",//  24
                        "                                                                      ",//  25
                        "      2                                                        2      ",//  26
                        "                                                                      ",//  27
                        "          @                                               ¼           ",//  28
                        "                                                                      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {
                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "m                                 @                                  0",//   0
                        "           @                      E                                   ",//   1
                        "    >                                  9                   >          ",//   2
                        "                                                                      ",//   3
                        "            M                    !                       M            ",//   4
                        "   2       MMM                                          MMM        2  ",//   5
                        "            M                                            M            ",//   6
                        "                                                                      ",//   7
                        "                        MMM               MMM                         ",//   8
                        "            0                                            0            ",//   9
                        "             1                                          1             ",//  10
                        "½                                                                    ½",//  11
                        "                                                                      ",//  12
                        " @                                o                                  @",//  13
                        "            !                     P                      !            ",//  14
                        "                                                                      ",//  15
                        "½                                                                    ½",//  16
                        "         0                                               m            ",//  17
                        "                                                                      ",//  18
                        "              1                                         1             ",//  19
                        "             0          MMM       2       MMM            0            ",//  20
                        "F                                                                    F",//  21
                        "                                                                      ",//  22
                        "            M                                            M            ",//  23
                        "   2       MMM         2          !                     MMM       2   ",//  24
                        "            M                                            M            ",//  25
                        "                                  8                                   ",//  26
                        "           AB                                        XY               ",//  27
                        "                                                                      ",//  28
                        "                             GH   @  ÄÖ                               " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "   2 }  @  [  ½ +   }           }³ ¹     }     [  0}    ½ +     0}    ",//   0
                        "0: u                                                              u   ",//   1
                        "[                                                             3     [ ",//   2
                        "                                                                    @ ",//   3
                        "               1                                   1                ] ",//   4
                        "                                   !                                + ",//   5
                        "[                                                                     ",//   6
                        "+              8                                     #              m ",//   7
                        "0                                                                   [ ",//   8
                        "                                                                      ",//   9
                        "¼                                                                  ]  ",//  10
                        "                                                                      ",//  11
                        "²           !                                        !                ",//  12
                        " ¼                                P                                 ² ",//  13
                        "m                                                                   [ ",//  14
                        "[                                                                   0 ",//  15
                        " :                                                                 ]  ",//  16
                        "                                                                      ",//  17
                        "@                                                     9               ",//  18
                        "                                                                    0 ",//  19
                        "+                                                                   > ",//  20
                        "             1                !                    1                  ",//  21
                        "0                                                                  ]  ",//  22
                        "[                                                                     ",//  23
                        "                                                                      ",//  24
                        "                                                                   >+ ",//  25
                        "0     3                                                             [ ",//  26
                        "[       #                                                     >     0 ",//  27
                        " :                                                                 ]  ",//  28
                        "  ~ [ 0    +    0        [ ¹   ~   ³       [       0 > +   2 >0 ~  @  " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "00000000000000m          RRR       E       GH          m00000000000000",//   0
                        "    AB                                                         XY     ",//   1
                        "                                                    ÄÖ                ",//   2
                        "                XY               N                                    ",//   3
                        "      9                                               1               ",//   4
                        "                1                                                     ",//   5
                        "                                                                      ",//   6
                        "      ÄÖ                   2  2  2  2  2                 ÄÖ           ",//   7
                        "                                                                      ",//   8
                        "                           m  2  2  2  m                              ",//   9
                        "                                                                      ",//  10
                        "   !                                                             !    ",//  11
                        "                                                                      ",//  12
                        "MMMMMMM    MMMMMMMMMMMMMMMMMMMMM     MMMMMMMMMMMMMMMMMM    MMMMMMMMMMM",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                  P                                   ",//  16
                        "                                                            #         ",//  17
                        "         #                                                            ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "               !                                       !              ",//  21
                        "                                                                      ",//  22
                        "                                                                      ",//  23
                        "                                                             8        ",//  24
                        "                                  !                                   ",//  25
                        " >                                                                    ",//  26
                        "                                                                      ",//  27
                        "   >                                                                  ",//  28
                        "0                                                                    0" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " 3Mars spätes 1FTank 1 FUfo"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  u                                           -                       ",//   0
                        "               m         !                                      >     ",//   1
                        "        -                         -          @          -             ",//   2
                        "                     2                                          3     ",//   3
                        "    j                                                    9            ",//   4
                        "              -                                 1               d     ",//   5
                        "      @                         -                                     ",//   6
                        "           1                                                 -        ",//   7
                        "³                                                    !               ³",//   8
                        "                                                                      ",//   9
                        "      -                !                                    #         ",//  10
                        "³                                                                    ³",//  11
                        "                                                                      ",//  12
                        "        i                                            -                ",//  13
                        "                  #                                                   ",//  14
                        "                                  P                                   ",//  15
                        "          -                                                   !       ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "    3            !                                         -          ",//  19
                        "                                              1                       ",//  20
                        "                                                                      ",//  21
                        "            -                                              !          ",//  22
                        "                                                                      ",//  23
                        "       8       1                -                 -                   ",//  24
                        "                                                             o        ",//  25
                        "      -                                                               ",//  26
                        "                   -                          2              -        ",//  27
                        "      >                                                               ",//  28
                        "                                     -                                " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                      M                   M     000   ",//   0
                        "                                      M    W    1         M     000   ",//   1
                        "                                                          M     000   ",//   2
                        "                9                               M               000  Ö",//   3
                        "J                                     !         M   333         000  2",//   4
                        "       #                                        M                m    ",//   5
                        "                                      M                         000  Ü",//   6
                        "                   !                  M                   M     000   ",//   7
                        "J                                     M   W     1         M     000  2",//   8
                        "                                      M                   M     000   ",//   9
                        "                                                M               000   ",//  10
                        "                                      !         M   333         000   ",//  11
                        "                                                                 m   E",//  12
                        "J   P                                                           000   ",//  13
                        "                                      M                   M     000 YZ",//  14
                        "                                      M   W     1         M     000   ",//  15
                        "J                                     M                   M     000   ",//  16
                        "                                                M               000  2",//  17
                        "                                                M   333         000   ",//  18
                        "                                      !         M                m    ",//  19
                        "                  !                                             000   ",//  20
                        "J                                     M                   M     000  Ü",//  21
                        "                                      M   W     1         M     000   ",//  22
                        "                                      M                   M     000   ",//  23
                        "                                                                000  Ö",//  24
                        "                                                M   333         000   ",//  25
                        "                8                     !         M                m    ",//  26
                        "J                                                               000  2",//  27
                        "                                      M   W               M     000   ",//  28
                        "                                      M         1         M     000   " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "X      0            0                   m        @      ²    @       X",//   0
                        "           3                       0                                  ",//   1
                        "                                                       2           ²  ",//   2
                        " 0          !          2                                 !      @     ",//   3
                        "                                              1                       ",//   4
                        "             0                                                     d  ",//   5
                        "                                                       @              ",//   6
                        "                                  1           9                     ² ",//   7
                        "     m    !                                                 1         ",//   8
                        "                                                                      ",//   9
                        "                                                             0        ",//  10
                        "                                                                      ",//  11
                        "  0                                                 #               0 ",//  12
                        "                                                                      ",//  13
                        "                                  P                                   ",//  14
                        "     0                                                        0       ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        " m       2                                             !     2        ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "          1           8                                0          m   ",//  22
                        "                                                                      ",//  23
                        "  @     !                                                      1      ",//  24
                        "               0                                    0                 ",//  25
                        "   o                                                        !         ",//  26
                        "       2                                                         0    ",//  27
                        "                    3             0                     2             ",//  28
                        "Y          @                                     0                   Z" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "    0     0     m     0     0  0    0   0         3    0        0     ",//   0
                        "    0           0    0    3            m                    0         ",//   1
                        "  3        @                     0         @    0       3      0      ",//   2
                        "      0             0   0                    0    0                   ",//   3
                        "    0        3                      0         0       9    0    0     ",//   4
                        "                                                                      ",//   5
                        "     MMMMMM    MMMMMMMMMMMMMMMMM     MMMMMMMMMMMMMMMMMM    MMMMMM   0 ",//   6
                        " 0   M                                                          M     ",//   7
                        "     M  Z      1          #               !              1   Ö  M   2 ",//   8
                        " 2   M                                                          M     ",//   9
                        "           !          MMMMMMMMMMMMMMMMMMMMMMMMMMM         !         0 ",//  10
                        " 0                    M                         M                     ",//  11
                        "     M                M     R            8      M               M   0 ",//  12
                        " 0   M                                                          M     ",//  13
                        "             !                    P                     !           @ ",//  14
                        " 0           !                                          !             ",//  15
                        "     M                                                          M   0 ",//  16
                        " 0   M                M                    o    M               M     ",//  17
                        "     M                M                         M               M   0 ",//  18
                        " 2          !         MMMMMMMMMMMMMMMMMMMMMMMMMMM         !           ",//  19
                        "                                                                    0 ",//  20
                        " 0   M  Ö   1          !                  #             1    Z  M   2 ",//  21
                        "     M                                                          M     ",//  22
                        " 0   MMMMMM    MMMMMMMMMMMMMMMMM     MMMMMMMMMMMMMMMMMM    MMMMMM   0 ",//  23
                        "                                                                      ",//  24
                        "    0     0     0     0     0  0        0         3    0        0     ",//  25
                        "    0           m    0    3            0                    0         ",//  26
                        "  3        0                     0         0    0       3      m      ",//  27
                        "      0             0   0                    0    0                   ",//  28
                        "    0        3              @       @         0            0    0     " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "u%%%%        Ä                   Ö o            m            E     %%2",//   0
                        "&&&   0                                                           i&&&",//   1
                        "///       1                                             1          ///",//   2
                        "    m                                            !                    ",//   3
                        "                0                0                                 0  ",//   4
                        "                                                                      ",//   5
                        "       0                                                    0         ",//   6
                        "                      1                                               ",//   7
                        "                                           0                     0    ",//   8
                        "      8                                                  9            ",//   9
                        "               !                                                      ",//  10
                        "         <                                            1               ",//  11
                        "                                                                      ",//  12
                        "              <                                                   m   ",//  13
                        "   @                              P                  #                ",//  14
                        "            <                                                         ",//  15
                        "                                                                      ",//  16
                        "      0           0                                   #   !           ",//  17
                        "                                                                      ",//  18
                        "                            0                                  @      ",//  19
                        "                                                 1                    ",//  20
                        "      0                                                               ",//  21
                        "                                                            0         ",//  22
                        "                    !            0                                    ",//  23
                        "                                                                      ",//  24
                        "           1                              0                           ",//  25
                        "                        @                                    1        ",//  26
                        "                                                                      ",//  27
                        "                                                   @                  ",//  28
                        "2      m          Ä             0    Ö                         @      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "0m0m0          M      2                         2           M    00000",//   0
                        "0m0m0          M                                            M    @0000",//   1
                        "                                 MMM          E                       ",//   2
                        "        !                                                             ",//   3
                        "                          1          Ä                                ",//   4
                        "                                                    MM     Y       2  ",//   5
                        "       X        8                                                     ",//   6
                        "                               3       !                     3        ",//   7
                        "      #                                        1                     J",//   8
                        "                                                                      ",//   9
                        "               MMM                                                    ",//  10
                        "                                 <                          MMM      J",//  11
                        "   M                                                                  ",//  12
                        "   M    P          <              MMM                                 ",//  13
                        "   M                                                             000>0",//  14
                        "                                           3    M        3       0@000",//  15
                        "                     !      1                   M                0@000",//  16
                        "      Ü                                                          000>0",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "    MMMM                                         2          M        J",//  20
                        "                                 Ö                          M      2  ",//  21
                        "        @                                                             ",//  22
                        "                                       MMMM         !          Z     J",//  23
                        "                M                                                     ",//  24
                        "   2            M    2                          9                     ",//  25
                        "                                                          !           ",//  26
                        "                                                                      ",//  27
                        "0000@                                         M           3      >0000",//  28
                        "00000                                         M                  00000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " viele Atoms und immer wieder neue WarRobots (mittleres Level)"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  @              !      @                  @      !     0    1        ",//   0
                        "      1                                                               ",//   1
                        "               +               ~~ *:                           +      ",//   2
                        "         !                         !                        !       0 ",//   3
                        " @                                                2                   ",//   4
                        "                2                                                     ",//   5
                        "                                    8                                 ",//   6
                        " o   1                                                           1    ",//   7
                        "              !                                          !          R ",//   8
                        "                                                                      ",//   9
                        " m                          >                                       0 ",//  10
                        "             >                                            +           ",//  11
                        "                                                                      ",//  12
                        " m    !                           P                              !  ¼ ",//  13
                        "                >                                                     ",//  14
                        " m    ~~*:                                                      ~~:*  ",//  15
                        "                                                                    0 ",//  16
                        "               !                                                      ",//  17
                        " m                                                                  ½ ",//  18
                        "   1                                                      !       1   ",//  19
                        "           +                                                          ",//  20
                        "                                    9                               ¼ ",//  21
                        " 0              1                                                   0 ",//  22
                        "                                                                      ",//  23
                        "        !                           !                        !        ",//  24
                        "                                                   2                  ",//  25
                        "      2                                      1                  +     ",//  26
                        "                !                  ~~*:                    !          ",//  27
                        " 0        +                                                        @  ",//  28
                        "                         0                          0                 " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    // This map has 31 rows (0 to 30) instead of 30, so its cells are height / 31
                    // tall. Every row is still 70 characters wide.
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "    mm0000@                                                @000000S   ",//   0
                        "    ¹33     1                     !                      1     33¹    ",//   1
                        "                                                                      ",//   2
                        "     MMMMM      MMMMM      MMMMM      MMMMM      MMMMM      MMMMM     ",//   3
                        "     M   M      M   M      M   M      M   M      M   M      M   M     ",//   4
                        "     M   M      M   M      M   M      M   M      M   M      M   M     ",//   5
                        "     MMMMM      MMMMM      MMMMM      MMMMM      MMMMM      MMMMM     ",//   6
                        "                                                                      ",//   7
                        "           8                                                          ",//   8
                        "                                                                      ",//   9
                        "     MMMMM      MMMMMMMMMMMMMMMM      MMMMMMMMMMMMMMMM      MMMMM     ",//  10
                        "     M   M      M              M      M              M      M   M     ",//  11
                        "     M   M      M      2                      2      M      M   M     ",//  12
                        "     MMMMM      MM                                  MM      MMMMM     ",//  13
                        "0                                                                    0",//  14
                        "¹                    !            Po           !                     ¹",//  15
                        "0                                                                    0",//  16
                        "     MMMMM      MM                                  MM      MMMMM     ",//  17
                        "     M   M      M      2                      2      M      M   M     ",//  18
                        "     M   M      M              M      M              M      M   M     ",//  19
                        "     MMMMM      MMMMMMMMMMMMMMMM      MMMMMMMMMMMMMMMM      MMMMM     ",//  20
                        "                                                                      ",//  21
                        "                                                         9            ",//  22
                        "                                                                      ",//  23
                        "     MMMMM      MMMMM      MMMMM      MMMMM      MMMMM      MMMMM     ",//  24
                        "     M   M      M   M      M   M      M   M      M   M      M   M     ",//  25
                        "     M   M      M   M      M   M      M   M      M   M      M   M     ",//  26
                        "     MMMMM      MMMMM      MMMMM      MMMMM      MMMMM      MMMMM     ",//  27
                        "                                                                      ",//  28
                        "    ¹33     1                     !                      1      33¹   ",//  29
                        "   S000000@                                                @00000mm   " //  30
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "     m          0                  0                 3               Q",//   0
                        " @                                                              m     ",//   1
                        "           2          >            !                   2              ",//   2
                        "                                      0                               ",//   3
                        "      @               1                                           0   ",//   4
                        "             0                                     0        0        Ä",//   5
                        "                                                                      ",//   6
                        "          2            0           2                     1           Ö",//   7
                        "                                                                      ",//   8
                        "                    !                             !                  Ü",//   9
                        "        0                                                    0        ",//  10
                        "                                                                      ",//  11
                        "                                                                      ",//  12
                        "  m                                                                 0 ",//  13
                        "              8                   P                    9              ",//  14
                        "                                                              0       ",//  15
                        "   3                                                                  ",//  16
                        "                                                                      ",//  17
                        "       0                                                              ",//  18
                        "                    !                             !          0        ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "    0     1                      2        >       >    0         0    ",//  22
                        "                                                                      ",//  23
                        "                                                            1         ",//  24
                        " 0             0                   !              @                   ",//  25
                        "                                                           @         0",//  26
                        "      m    2                       0                                  ",//  27
                        "                                                        2       m     ",//  28
                        "          0                                               @           " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "      Ö                                                               ",//   0
                        "                                  1                                   ",//   1
                        "        2                               S                  2          ",//   2
                        "Ö                  <                                                  ",//   3
                        "                                                                      ",//   4
                        "                                  !             >                     ",//   5
                        "                 1                                     1              ",//   6
                        "         9                                                            ",//   7
                        "                                  M                                   ",//   8
                        "                                  M                                   ",//   9
                        "                      A           M                                   ",//  10
                        "       1              X           M           Y                  1    ",//  11
                        "                              ß   M   S                               ",//  12
                        "                                  M                                   ",//  13
                        "        !          MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM          !         ",//  14
                        "                                  M                                   ",//  15
                        "                 @ 00 mm0 00 0    M     P                             ",//  16
                        "                 m0 000 000 00    M                                   ",//  17
                        "      >          0 m 00 00 m @    M                           @       ",//  18
                        "                                  M                                   ",//  19
                        "                      C           M                  8                ",//  20
                        "                                  M                                   ",//  21
                        "J                     R                                               ",//  22
                        "J      >                                        <                     ",//  23
                        "J               1                                     1               ",//  24
                        "                                  !                                   ",//  25
                        "                                                                     Ü",//  26
                        "           2                                                2         ",//  27
                        "                                  1                                   ",//  28
                        "                                                             Ü       W" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " 1 UFO_SNAKE    1 FLIPPER_TANK   1MARS_SNAKE etwas schwieriger"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "        Q                            m                    >           ",//   0
                        "                      m                                          >    ",//   1
                        "                                                 !                    ",//   2
                        "       1                         2                           @        ",//   3
                        "                                               #                  >   ",//   4
                        "                   !                                                  ",//   5
                        "                                  0                 1                 ",//   6
                        "       3                                                              ",//   7
                        "                                                                  g   ",//   8
                        "            8       0                !             0                  ",//   9
                        "   0                                                                  ",//  10
                        "                                                                      ",//  11
                        "         !          <                                      !          ",//  12
                        "                                                                      ",//  13
                        "                                  P                                   ",//  14
                        "                                                               0      ",//  15
                        "                1                                                     ",//  16
                        "                                                           3          ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "     @                !                   0                           ",//  20
                        "                                                                      ",//  21
                        "                                                                m     ",//  22
                        "                           0                 9       !                ",//  23
                        "            1                                                         ",//  24
                        "                                                                      ",//  25
                        "         !                               2                  1         ",//  26
                        "                                                                      ",//  27
                        "                                              #                       ",//  28
                        "      m                  @                               @       i    " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "                                                                      ",//   0
                        "       ß            3      ¹     1       ¹       3             ß      ",//   1
                        "                                                                      ",//   2
                        "      MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM      ",//   3
                        "      M                   M                                           ",//   4
                        "      M        2  ¹000    M   00¹      3         3         000 !      ",//   5
                        "      M                   M                                           ",//   6
                        "  m   M   MMMMMMMMMMMMM   M   MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM   0  ",//   7
                        "      M               M   M       M                            M      ",//   8
                        "  ß   M   S           M   M   1   M     8               33     M  ß   ",//   9
                        "      M   000         M   M       M                            M      ",//  10
                        "      M        M      M   M   M   MMMMMMMMMMMMMM   MMMMMMMMMMMMM      ",//  11
                        "      MMMMMMMMMM      M       M                    M                  ",//  12
                        "  1   !               M       M          33        M           !  1   ",//  13
                        "                      M       M                    M                  ",//  14
                        "  ß   MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM    MMMMMM   MMMMMMMMM      ",//  15
                        "      M                                       M        M       M      ",//  16
                        "      M                                       M        M   2   M  ß   ",//  17
                        "      M    MMMMMMMMMMMM         P             M        M       M      ",//  18
                        "  m   M    M          M           MMMMMMMMMMMMM    MMMMM   0   M  m   ",//  19
                        "      M    M  2 00    M           M                    M       M      ",//  20
                        "      M    M          M           M                    M   0   M      ",//  21
                        "      M    MMMMMMM    M   MMMMMMMMM   MMMMMMMMMMMMMM   M       M      ",//  22
                        "                      M                            M           M      ",//  23
                        "  0   !    S0020      M  000        3     1   000  M    9 3    M  0   ",//  24
                        "                      M                            M           M      ",//  25
                        "      MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM      ",//  26
                        "                                                                      ",//  27
                        "      ß            3         ¹    1      ¹   3                ß       ",//  28
                        "                                                                      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "WQ3            FF                 A                  Ö              3S",//   0
                        "                                                                      ",//   1
                        "                                 MMM                                  ",//   2
                        "         !                                      8         !           ",//   3
                        "ß                                                                     ",//   4
                        "                                                                      ",//   5
                        "             m                    1                  m                ",//   6
                        "                                                                     H",//   7
                        "                                                                      ",//   8
                        "                                                              >      H",//   9
                        "         1                                       >                    ",//  10
                        "                                                                      ",//  11
                        "                                                      >               ",//  12
                        "          M                                                M          ",//  13
                        "X     @   M                       P                        M   @     B",//  14
                        "          M                                                M          ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                           1          ",//  19
                        "                                                                      ",//  20
                        "G             m                                      m                ",//  21
                        "                                                                     J",//  22
                        "                                  1                                   ",//  23
                        "                                                                     J",//  24
                        "G        !      9                                         !           ",//  25
                        "                                                                      ",//  26
                        "                                 MMM                                  ",//  27
                        "                                                                      ",//  28
                        "Y              Ü                  C                                  E" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "           M                       M           M                     0",//   0
                        "           M          8            M           M     1     2     1   0",//   1
                        "           M                       M           M                     0",//   2
                        "           M                       M           M                     ¹",//   3
                        "                       M           M                       M     ß   0",//   4
                        "     #           3     M           M     2     1     S     M         m",//   5
                        "                       M     W     M                       M     ß   0",//   6
                        "                       M           M                       M         0",//   7
                        "           M     3     M     4     M           M           M         ¹",//   8
                        "           M           M           M     !     M           M     U   0",//   9
                        "           M           M     4     M           M     S     M         0",//  10
                        "           M     3     M                       M           M         m",//  11
                        "           M           M           7           M           M         0",//  12
                        "           M           M                       M           M         ¹",//  13
                        "     P     M     3     M     A     2     R     M     X     M     Ä   0",//  14
                        "           M           M     B                 M     Y     M     Ö   0",//  15
                        "           M           M     C     7     R     M     Z     M     Ü   m",//  16
                        "           M     3     M                       M           M         0",//  17
                        "           M           M                       M           M         ¹",//  18
                        "           M           M     4     M           M    S      M     U   0",//  19
                        "           M     3     M           M      !    M           M         0",//  20
                        "           M           M     4     M           M           M         0",//  21
                        "                       M           M                       M         m",//  22
                        "                 3     M     W     M                 S     M     ß   0",//  23
                        "      #                M           M     2     9           M         ¹",//  24
                        "                       M           M                       M     ß   0",//  25
                        "           M                       M           M                     0",//  26
                        "           M                       M           M                     0",//  27
                        "           M            !          M           M      1    2     1   0",//  28
                        "           M                       M           M                     0" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "00000     J J    0       Ö      0000      J J       0      U     00000",//   0
                        "                                                                      ",//   1
                        "   1          3                                            3       1  ",//   2
                        "                                                                      ",//   3
                        "                                                         >       2   Ü",//   4
                        "      2                                         >                     ",//   5
                        "0                                                                    0",//   6
                        "               9                 1                   >                ",//   7
                        "                                                                      ",//   8
                        "                                  !                                   ",//   9
                        "Ö                                                                     ",//  10
                        "                                                                      ",//  11
                        " m                                                                   m",//  12
                        " m    1        !                  P                !            1    m",//  13
                        " m                                                                   m",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "             2                    !                                   ",//  18
                        "                                                                      ",//  19
                        "                                                      8               ",//  20
                        "0                                                                    0",//  21
                        "                                 1                                    ",//  22
                        "      @                                                              Ü",//  23
                        "                                                                      ",//  24
                        "               3                                           3          ",//  25
                        "     N                                                                ",//  26
                        "                                                                  2   ",//  27
                        "  1                                                               1   ",//  28
                        "0000           0               000000   H H        0              0000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxPlayground++
            if (optionsMode == OPTION_PLAYGROUND || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Playground"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "  0*0*0*0*0        W       S  0 0 @ 0 0  S        W        0*0*0*0*0  ",//   0
                        "       3                          3                             3     ",//   1
                        "   ]]]]]           ÖÖÖ           ]]]]]              666       ]]]]]   ",//   2
                        "    0*0*0            2          0*0*0            2            0*0*0   ",//   3
                        "   ~~~~~~                       ~~~~~~                        ~~~~~~  ",//   4
                        "                     !                           !                    ",//   5
                        "           MM                 MM     MM                 MM            ",//   6
                        "                                                                      ",//   7
                        "         3        00@       R     3     R       00@          3        ",//   8
                        "                                                                 9    ",//   9
                        "               MM    MM                       MM    MM                ",//  10
                        "                                 000                                  ",//  11
                        "                                                                      ",//  12
                        "          MMMMM         !        MMMM          !        MMMM          ",//  13
                        "                                                                      ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                                      ",//  22
                        "                                  P                    8              ",//  23
                        "                                                                      ",//  24
                        "                                                                      ",//  25
                        "      @                                                               ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        "1                1                1                  1               1" //  29
                    )
                }
                levelNumberIsNumber++
            }

            // From here to the end only arenas follow. Playground mode stops at 15 levels, and Mix
            // Mode ends with eight arenas in a row.
            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += " 1FTank 1FUfo 1MarsSnake"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "     -           g                         -                          ",//   0
                        "       ¹            m     ¹         ¹         ¹               ¹       ",//   1
                        "                                                     @                ",//   2
                        "     m                                    !                  2        ",//   3
                        "             2       8         1                                      ",//   4
                        "                                                                      ",//   5
                        "                                              0                       ",//   6
                        "                0                                             -       ",//   7
                        "        1                                                             ",//   8
                        "                                                  #                   ",//   9
                        "                                                                      ",//  10
                        " E         !                                                          ",//  11
                        "                                  P                          0        ",//  12
                        "                                                                      ",//  13
                        "        0                                                             ",//  14
                        "                                                        1           b ",//  15
                        "                                                                      ",//  16
                        "     <                  1                                             ",//  17
                        "                                              m                -      ",//  18
                        "           -                                                          ",//  19
                        "                                                                      ",//  20
                        "                   <                                   !              ",//  21
                        "           <                                    9                     ",//  22
                        "                                                                      ",//  23
                        "   1            0             1             0                  @      ",//  24
                        "                                                                      ",//  25
                        "     3                                                   2            ",//  26
                        "                                      -                               ",//  27
                        "             m                                                        ",//  28
                        "                          i                               @           " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "Q                 Ö            0                    ß                E",//   0
                        "     m                                                            m   ",//   1
                        "                                                    0                 ",//   2
                        "            1                                                         ",//   3
                        "G       !             !           MMM           !            !        ",//   4
                        "G                                                             1       ",//   5
                        "     0            0                                 8                 ",//   6
                        "                                                                      ",//   7
                        "                                           2                          ",//   8
                        "                   3                                                  ",//   9
                        "       0                                                  0           ",//  10
                        "                                                                      ",//  11
                        "                  M                                 M                 ",//  12
                        "                  M               P                 M                 ",//  13
                        "                  M                                 M                 ",//  14
                        "    0                                                     3           ",//  15
                        "                                                                      ",//  16
                        "                    1                                                 ",//  17
                        "                                                              0       ",//  18
                        "           9                                2        1                ",//  19
                        "                        >                                            H",//  20
                        "   @                                                                 H",//  21
                        "               2                                               1      ",//  22
                        "                                  MMM                                 ",//  23
                        "                >                                                     ",//  24
                        "         !               ! 0                 0   !            !       ",//  25
                        "                                                               @      ",//  26
                        "         1                                                            ",//  27
                        "    m                                                             m   ",//  28
                        "                             JJJ                                      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "000@      G       3             mmm                   3    i      @000",//   0
                        "                                 A                                    ",//   1
                        "   1                                                               1  ",//   2
                        "                !                                                     ",//   3
                        "                                                       !         2    ",//   4
                        "      2                                                               ",//   5
                        "               M                             8                        ",//   6
                        "              MMM                1                         >          ",//   7
                        "               M                                                      ",//   8
                        "                                                 !                    ",//   9
                        "H                                                           >         ",//  10
                        "                                                                     0",//  11
                        "                                                                     0",//  12
                        "     1      C                     P                    >       1     @",//  13
                        "                                                                     0",//  14
                        "                                                                     0",//  15
                        "                                                                      ",//  16
                        "i                                                2                    ",//  17
                        "             2                                                        ",//  18
                        "                                                             !        ",//  19
                        "                                                                      ",//  20
                        "       9              !                                               ",//  21
                        "                                 1                    M               ",//  22
                        "                                                     MMM              ",//  23
                        "                                                      M               ",//  24
                        "              2                                                       ",//  25
                        "                                                                      ",//  26
                        "                                                                  2   ",//  27
                        "  1                               B                               1   ",//  28
                        "000@     J        3              mmm            R       3         @000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "mmC0               3             0@    Ü          3               00C0",//   0
                        "                                  S                                   ",//   1
                        "   1                                                               1  ",//   2
                        "                  !                               !                   ",//   3
                        "                                 M                               2    ",//   4
                        "G     2                                                               ",//   5
                        "G             M                                       M               ",//   6
                        "                                 1                                   Ü",//   7
                        "Ü                                           8             <           ",//   8
                        "           !                                                          ",//   9
                        "                                                                      ",//  10
                        " @                   2                            !                  @",//  11
                        " X                                                                    ",//  12
                        " 1    M                           P                             M    Y",//  13
                        " Z                                                                   1",//  14
                        " @                                                                   @",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "     #       2          !                       2                     ",//  18
                        "                                                                      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "               M                 1                    M               ",//  22
                        "J                                                                     ",//  23
                        "J        9                                                            ",//  24
                        "                                 M                   !                ",//  25
                        "                  !                                                   ",//  26
                        "                                         ß                        2   ",//  27
                        "  1                                                               1   ",//  28
                        "0000             3              0@                   3            mm00" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    if (debugMode == 1)
                        levelTitleText += "FTank FUfo 2Mars "
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "WSU  r                             o                        i      ßßß",//   0
                        "3gb         1                                                         ",//   1
                        "                2                                 m                   ",//   2
                        "      1                                                     2         ",//   3
                        "             1                                                        ",//   4
                        "         m                        !                   <               ",//   5
                        "                                                                      ",//   6
                        "                                                                      ",//   7
                        "                    #                                                 ",//   8
                        "          8                                                0          ",//   9
                        "                                                                      ",//  10
                        "                                              2                       ",//  11
                        "                                  P                                   ",//  12
                        "                                                                      ",//  13
                        "               !                                                      ",//  14
                        "     2                                              !                 ",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "                                                                      ",//  18
                        "             0                                          @             ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                            2               1                         ",//  22
                        "                                                    >      9          ",//  23
                        "                                                                      ",//  24
                        "    @                                                                 ",//  25
                        "                 m                 !                 m        @       ",//  26
                        "                                                                      ",//  27
                        "                                                                      ",//  28
                        " f  2                                                               a " //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "00C@      0        3             @0    Ü          3        0      00C0",//   0
                        "                                  S                                   ",//   1
                        "   1       @                                                  0    1  ",//   2
                        "      0           !                               !                   ",//   3
                        "                                 !                               2    ",//   4
                        "G     2                                                               ",//   5
                        "G             M                                       M           0   ",//   6
                        "                                 1                                   Ü",//   7
                        "Ü                                                            9        ",//   8
                        "           !                                                          ",//   9
                        "                                                                      ",//  10
                        " 0                   2                            !                  0",//  11
                        " X                                                                    ",//  12
                        " 1    !                           P                             !    Y",//  13
                        " Z                                                                   1",//  14
                        " 0                                                                   0",//  15
                        "                                                      >               ",//  16
                        "                                                                      ",//  17
                        "             2          !                       2                     ",//  18
                        "                                                          >           ",//  19
                        "       8                                   >                          ",//  20
                        "                                                                      ",//  21
                        "               !                 1                    !               ",//  22
                        "J                                                                     ",//  23
                        "J                                                              0      ",//  24
                        "       0                         !                   !    0           ",//  25
                        "                  !                                                   ",//  26
                        "    0   0                                ß                   @    2   ",//  27
                        "  1                                                               1   ",//  28
                        "mmmm             3              0@                   3            @000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {

                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "00C0      @        3             00    Ü          3        0      00C0",//   0
                        "                                  S                                   ",//   1
                        "   1       @                                                  0    1  ",//   2
                        "      @           !                               !                   ",//   3
                        "                                 !                               2    ",//   4
                        "g     2                9                                              ",//   5
                        "g             M                                       M           0   ",//   6
                        "                                                                     Ü",//   7
                        "Ü                                                                     ",//   8
                        "           !                                                          ",//   9
                        "                                                                      ",//  10
                        " 0                   2                            !                  0",//  11
                        " X                                                                    ",//  12
                        " 1    !                           P                             !    Y",//  13
                        " Z                                                                   1",//  14
                        " 0                                                                   0",//  15
                        "                                                                      ",//  16
                        "                                                                      ",//  17
                        "             2          !                       2                     ",//  18
                        "                                                             8        ",//  19
                        "     >    >                             >            >                ",//  20
                        "                                                                      ",//  21
                        "               !                 1                    !               ",//  22
                        "j                                                                     ",//  23
                        "j                                                              0      ",//  24
                        "       m                         !                   !    m           ",//  25
                        "   E              !                                                   ",//  26
                        "    0   m                                ß                   m    2   ",//  27
                        "  1                                                               1   ",//  28
                        "0000             3              00                   3            @000" //  29
                    )
                }
                levelNumberIsNumber++
            }

            levelMaxArenaOfDeath++
            if (optionsMode == OPTION_ARENA_OF_DEATH || optionsMode == OPTION_MIX_MODE) {
                if (levelNumber == levelNumberIsNumber) {
                    levelTitleText = "Arena of Death"
                    mapLevel = arrayOf(
                        //  0000000000111111111122222222223333333333444444444455555555556666666666
                        //  0123456789012345678901234567890123456789012345678901234567890123456789
                        "XÄ%%%%%%%%%%                 ZÜ//////////       1         &&&&&&&&&&ÖY",//   0
                        "   0                              0                                   ",//   1
                        "        1       2                            2                        ",//   2
                        "                       0                               0              ",//   3
                        "        0                                                     9       ",//   4
                        "                  !                <           1      !               ",//   5
                        "   @                                                             0    ",//   6
                        "                                                                      ",//   7
                        "              0               0                                       ",//   8
                        "                                                           >          ",//   9
                        "      0                                        0                      ",//  10
                        "           0                                                          ",//  11
                        "                                                               0      ",//  12
                        "                                                                      ",//  13
                        "    0     !                       P          2              !         ",//  14
                        "                                                                      ",//  15
                        "                                                                      ",//  16
                        "                                                                     0",//  17
                        "               1                                                      ",//  18
                        "     @                               #                         0      ",//  19
                        "                                                                      ",//  20
                        "                                                                      ",//  21
                        "                                                      0               ",//  22
                        "      m              m                                                ",//  23
                        "                 !                 0                  !        0      ",//  24
                        "                                                                      ",//  25
                        "     8        m                                         1             ",//  26
                        "                        m               2                       @     ",//  27
                        "        m                                        @                    ",//  28
                        "                                                                      " //  29
                    )
                }
                levelNumberIsNumber++
            }

            // Both counters are incremented for every block, whatever mode is selected. Without
            // debugMode that is 23 arenas + 15 playgrounds = 38; with debugMode 1 it is 24 + 15 =
            // 39. The sum always equals the Mix Mode maxLevel, because Mix Mode takes every block.
            levelMaxMixMode = levelMaxArenaOfDeath + levelMaxPlayground
            // levelNumberIsNumber ends one past the last index handed out, and index 0 is the
            // intro, so this is the highest playable levelNumber for the current mode. Without
            // debugMode this gives Arena of Death 1 + 23 - 1 = 23, Playground 1 + 15 - 1 = 15 and
            // Mix Mode 1 + 38 - 1 = 38. With debugMode 1, the test arena adds one level to Arena
            // of Death and to Mix Mode. A levelNumber above this value matches no block and keeps
            // the two-empty-row placeholder, so no map objects are created. Training never reaches
            // this line, so there maxLevel keeps the value from the last non-training call.
            maxLevel = levelNumberIsNumber - 1
        } // end Prepare Levels ///////////////////////////////////////////////////////////////////////

        // This is the same array object as mapLevel, and the scroll-view padding writes into it.
        // Every call builds a new array from an arrayOf literal, so the 12-space margins are added
        // once per call and never pile up across levels.
        val myMapLevel = mapLevel

        // width is 0 until the view has been laid out. A call before layout, or with
        // countOnlyLevels true, only updates the counters, maxLevel, levelTitleText and
        // isScrollview, and builds no objects. loadHighscores and the typLinkPlaystore draw above
        // still run in both cases.
        if (width != 0 && !countOnlyLevels) {
            // Despite its name, this holds the whole view size in pixels. Every object below
            // receives it as its screen bounds.
            val mapBlockSize = Point(width, height)

            // Only the intro outside training starts music. Every other built level, including
            // training steps, goes to the else branch and stops it.
            if (levelNumber == 0 && !isTraining) {
                // Both flags are set together here. prepareLevel itself only ever sets them to
                // true and never back to false.
                intro = true
                paused = true

                // The old player is stopped before the reference is replaced. The isInitialized
                // check skips this on the first intro, when mpWin has never been assigned.
                if (::mpWin.isInitialized) mpWin.stop()
                mpWin = MediaPlayer.create(context, R.raw.s31_let_the_games_begin)

                mpWin.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                // Loops until a later prepareLevel stops it.
                mpWin.isLooping = true
                // Half volume on both the left and right channel.
                mpWin.setVolume(0.5f, 0.5f)
                mpWin.start()

            } else {
                // mpWin is lateinit and is first assigned only when the intro is built. Starting a
                // level or training before any intro makes this access throw
                // UninitializedPropertyAccessException, which the catch swallows together with any
                // IllegalStateException from stop(). Leaving the catch empty lets level building
                // continue whether or not music was playing.
                try {
                    mpWin.stop()
                } catch (e: Exception) {
                }
            }

            // A fixed pool of 20 player bullets is rebuilt on every built level.
            maxPlayerBullets = 20
            // Cleared first, so repeated calls keep exactly maxPlayerBullets entries instead of
            // adding 20 each time.
            playerBullets.clear()
            for (i in 0 until maxPlayerBullets) {
                // Each bullet gets the view size, like the other objects.
                playerBullets.add(Bullet(mapBlockSize.x, mapBlockSize.y))
            }

            // Player, joystick and finger are new objects for every built level, sized to the
            // current view, so no state from the previous level's instances is reused.
            player = Player(context, mapBlockSize.x, mapBlockSize.y)
            joystick = Joystick(context, mapBlockSize.x, mapBlockSize.y)

            finger = Finger(context, mapBlockSize.x, mapBlockSize.y)


            // Cleared before setLevelDifficulty and before the map scan, so the new list holds
            // only this level's invaders. The teleport invaders inserted at index 0 then really
            // are first.
            invaders.clear()

            // SETZE DIE LEVEL SPEZIFISCHEN WERTE EINMALIG AB HIER
            setLevelDifficulty()

            // Index of the current character in its row. It counts every character, spaces
            // included, so it equals the map column, margin columns included in scroll view.
            var actColumn: Int
            var levelColumn: Int
            levelRows = myMapLevel!!.size // Zeilen zählen
            // Only row 0 decides the width, which is why every row of a map must have the same
            // length. A shorter row just leaves cells empty. A longer row places objects past the
            // right screen edge, because its xPos keeps growing with the column. All map symbols,
            // including ß, umlauts, ¹²³ and ¼½, are single UTF-16 characters, so each one counts
            // as exactly one column.
            levelCols = myMapLevel[0].length // Spalten zählen
            // Cell sizes are taken before the scroll-view padding below. Each original column
            // keeps the width it would have if the unpadded map filled the screen: 1920 / 70 =
            // 27.43 px wide and 1080 / 30 = 36 px high. These are Float divisions, so an empty
            // first row (the placeholder) gives Infinity instead of throwing. The row count comes
            // from the array size, so the 31-row playground gets cells 1080 / 31 = 34.8 px high.
            val screenBlockHeight = mapBlockSize.y.toFloat() / myMapLevel.size
            val screenBlockWidth = mapBlockSize.x.toFloat() / myMapLevel[0].length

            // In scroll view the map is wider than the screen and the screen shows part of it.
            // Cell sizes stay at their unpadded values, and only the level size and factors
            // change.
            if (isScrollview) {

                // Für Scrollview wird links und rechts je ein Rand aus 12 Leerzeichen angelegt.
                val mask = "            "
                // Adds 12 spaces on each side of every row, so a 70-column map becomes 94 columns.
                // Object columns in the scan below include this margin: original column 34 becomes
                // column 46 and lands at 46 * 27.43 = 1262 px.
                for (a in myMapLevel.indices) {
                    myMapLevel[a] = mask + myMapLevel[a] + mask
                }

                // The padding adds columns only, so the row count is the same as before.
                levelRows = myMapLevel.size // Zeilen zählen

                // Now includes the 24 margin columns, for example 70 + 24 = 94.
                levelCols = myMapLevel[0].length // Spalten zählen

                // In Scrollview zählt das map Feld als Lupe, lege also den Umrechnungsfaktor zwischen Lupenbild zum Original Bildschirm Bild fest.
                screenFactorX = screenBlockWidth / (mapBlockSize.x / levelCols)
                // Each factor divides the cell size by mapBlockSize / level size, and that
                // quotient is an Int / Int division, so its fraction is dropped. Example on a 1920
                // x 1080 screen with a 70-column map: screenBlockWidth = 1920 / 70 = 27.43, 1920 /
                // 94 gives 20, so screenFactorX = 27.43 / 20 = 1.37. Rows are not padded, so 30
                // rows give 1080 / 30 = 36 = screenBlockHeight and screenFactorY = 1.0. The map
                // therefore only widens horizontally.
                screenFactorY = screenBlockHeight / (mapBlockSize.y / levelRows)

                // Width of the padded map in screen pixels: 1920 * 1.37 = 2633 for the example
                // above. The height stays 1080 while screenFactorY is 1.0.
                screenWithVMap = width.toFloat() * screenFactorX // Breite der virtuellen Map
                screenHeightVMap = height.toFloat() * screenFactorY // Höhe der virtuellen Map

                // The frame starts after the 12 margin columns: 12 * 27.43 = 329 px.
                rectRahmenScrollview.left =
                        mask.length.toFloat() * screenBlockWidth // abstand vom Rand wegen der "Mitte" Füllung der horizontalen Levels.
                // Subtracting both margins leaves the original 70 columns. The frame is then
                // exactly one screen width wide: 329 + 70 * 27.43 = 2249 px.
                rectRahmenScrollview.right =
                        rectRahmenScrollview.left + (levelCols.toFloat() - mask.length * 2) * screenBlockWidth // abstand vom Rand wegen der "Mitte" Füllung der horizontalen Levels.
                // The frame spans the full screen height, because rows are never padded.
                rectRahmenScrollview.top = 0f
                rectRahmenScrollview.bottom = height.toFloat()
            }

            // Off-screen placeholder for maps without '8' or '9'. The reset happens on every built
            // level, so a teleport position never carries over from the previous map.
            posRightTeleport = Point(-1000, -1000)
            posLeftTeleport = Point(-1000, -1000)

            // zählt die Extra-Waffen im Training über alle Zeilen hinweg
            var col = 0

            // The scan goes row by row, left to right. That order decides which extra weapon each
            // 'w' gets, which 'P', '8' or '9' wins when a symbol appears more than once, and which
            // teleport ends up at index 0.
            for (row in myMapLevel.indices) {

                actColumn = 0

                for (s in myMapLevel[row].toCharArray()) {

                    levelColumn = actColumn

                    // Spaces are empty cells. Any other character without a branch below, such as
                    // 'k', is skipped without an error, so a mistyped symbol leaves a silently
                    // empty cell.
                    if (s != ' ') {
                        // Cell top-left corner in screen pixels. Example on 1920 x 1080 with 70 x
                        // 30 cells: column 35, row 13 gives xPos = 35 * 27.43 = 960 and yPos = 13
                        // * 36 = 468.
                        val xPos = levelColumn * screenBlockWidth // Platziere Eintrag immer an der Levelspalte * die Breite der aktuellen Zelle
                        val yPos = row * screenBlockHeight // Platziere Eintrag immer an der Levelzeile * die Höhe der aktuellen Zelle

                        // player was created just above, so it is not null here. A map with
                        // several 'P' cells keeps the last one scanned. A map without 'P' leaves
                        // the player where its constructor placed it.
                        if (s == 'P') {
                            player!!.setPosition(xPos, yPos)
                        }

                        // '8' and '9' create the same invader (type 20, value 0, flag false),
                        // centred on the cell. They differ only in which teleport position they
                        // record.
                        if (s == '8') {
                            // Records the cell corner, not the centred bitmap position. If a map
                            // has several '8' cells, the last one scanned wins. If it has none,
                            // the (-1000, -1000) set before the scan remains.
                            posRightTeleport = Point(xPos.toInt(), yPos.toInt()) // Position merken
                            val invader = Invader(
                                context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 20, 0, false
                            )
                            // These locals shadow the View's width and height inside this block.
                            // Here they hold half the invader bitmap size, not the screen size.
                            val width = invader.bitmap.width / 2
                            val height = invader.bitmap.height / 2
                            // All four edges move by the same half-size, so the bitmap is centred
                            // on the cell corner (xPos, yPos) instead of hanging to its lower
                            // right. Example: a 60 x 40 bitmap at (960, 468) gets left 930, top
                            // 448.
                            invader.position.left -= width.toFloat()
                            invader.position.right -= width.toFloat()
                            invader.position.top -= height.toFloat()
                            invader.position.bottom -= height.toFloat()
                            // Inserted at the front of the list, not appended, so teleport
                            // invaders come before every invader created by the map. If a map has
                            // both '8' and '9', whichever the row-major scan reaches last ends up
                            // at index 0.
                            invaders.add(0, invader)
                        }

                        if (s == '9') {
                            // Same rule as for '8': the last '9' scanned wins, and a map without
                            // '9' keeps (-1000, -1000).
                            posLeftTeleport = Point(xPos.toInt(), yPos.toInt()) // Position merken
                            val invader = Invader(
                                context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 20, 0, false
                            )
                            val width = invader.bitmap.width / 2
                            val height = invader.bitmap.height / 2
                            invader.position.left -= width.toFloat()
                            invader.position.right -= width.toFloat()
                            invader.position.top -= height.toFloat()
                            invader.position.bottom -= height.toFloat()
                            invaders.add(0, invader)
                        }

                        // The ghost is created through createGhost, not added here directly, and
                        // it receives the view size and the cell corner.
                        if (s == '?') {
                            createGhost(true, mapBlockSize, xPos, yPos, null) // Erzeuge Geist ohne Vorgänger
                        }

                        // Jedes Zeichen der Map erzeugt ein Objekt des zugehörigen Invader-Typs
                        if (s == '0') {
                            // Plain digits map to the type with the same number: '0' to 0, '1' to
                            // 1, '2' to 2 and '3' to 3, each with value 0 and flag false.
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, 0, false))
                        }
                        if (s == '1') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 1, 0, false))
                        }
                        if (s == '2') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 2, 0, false))
                        }
                        if (s == '3') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 3, 0, false))
                        }

                        // The symbol is unrelated to the type number: 'M' creates type 6 and 'S'
                        // creates type 5.
                        if (s == 'M') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 6, 0, false))
                        }

                        if (s == 'S') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, 0, false))
                        }

                        // Random.nextInt's upper bound is exclusive, so 'X', 'Y' and 'Z' draw from
                        // 5..14, 15..24 and 25..34. A new value is drawn for each cell, so two 'X'
                        // cells can differ. These calls leave out the flag argument.
                        if (s == 'X') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(5, 15)))
                        }
                        if (s == 'Y') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(15, 25)))
                        }
                        if (s == 'Z') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(25, 35)))
                        }

                        // The lowercase letters draw from the same three ranges as 'X', 'Y' and
                        // 'Z'. The only difference is that they pass false explicitly, where the
                        // uppercase ones leave the argument out.
                        if (s == 'x') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(5, 15), false))
                        }
                        if (s == 'y') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(15, 25), false))
                        }
                        if (s == 'z') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 5, Random.nextInt(25, 35), false))
                        }

                        // Type 4 follows the same scheme: 'W' passes 0 and false, while 'A', 'B'
                        // and 'C' draw from 5..14, 15..24 and 25..34 without the flag.
                        if (s == 'W') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 4, 0, false))
                        }
                        if (s == 'A') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 4, Random.nextInt(5, 15)))
                        }
                        if (s == 'B') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 4, Random.nextInt(15, 25)))
                        }
                        if (s == 'C') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 4, Random.nextInt(25, 35)))
                        }
                        // Type 7: 'U' passes 0 and false, while 'Q', 'E' and 'R' draw from the
                        // three random ranges without the flag.
                        if (s == 'U') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 7, 0, false))
                        }
                        if (s == 'Q') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 7, Random.nextInt(5, 15)))
                        }
                        if (s == 'E') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 7, Random.nextInt(15, 25)))
                        }
                        if (s == 'R') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 7, Random.nextInt(25, 35)))
                        }

                        // Type 9: 'F' passes 0 and false, while 'G', 'H' and 'J' draw from the
                        // three random ranges without the flag.
                        if (s == 'F') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, 0, false))
                        }
                        if (s == 'G') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(5, 15)))
                        }
                        if (s == 'H') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(15, 25)))
                        }
                        if (s == 'J') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(25, 35)))
                        }

                        // Type 9 with a trailing 14. 'f' passes 0 and false, while 'g', 'h' and
                        // 'j' draw from the three random ranges and pass true.
                        if (s == 'f') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, 0, false, 14))
                        }
                        if (s == 'g') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(5, 15), true, 14))
                        }
                        if (s == 'h') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(15, 25), true, 14))
                        }
                        if (s == 'j') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(25, 35), true, 14))
                        }

                        // Same as 'f' to 'j', but with a trailing 7 instead of 14.
                        if (s == 'a') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, 0, false, 7))
                        }
                        if (s == 'b') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(5, 15), true, 7))
                        }
                        if (s == 'c') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(15, 25), true, 7))
                        }
                        if (s == 'd') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 9, Random.nextInt(25, 35), true, 7))
                        }

                        // Type 10: 'ß' passes 0 and false. 'Ä', 'Ö' and 'Ü' leave out the flag;
                        // 'ä', 'ö' and 'ü' pass false. Both sets draw from the same three ranges.
                        if (s == 'ß') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, 0, false))
                        }
                        if (s == 'Ä') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(5, 15)))
                        }
                        if (s == 'Ö') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(15, 25)))
                        }
                        if (s == 'Ü') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(25, 35)))
                        }
                        if (s == 'ä') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(5, 15), false))
                        }
                        if (s == 'ö') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(15, 25), false))
                        }
                        if (s == 'ü') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 10, Random.nextInt(25, 35), false))
                        }

                        // Type 12: '4' passes 0 and false, while '5', '6' and '7' draw from the
                        // three random ranges without the flag.
                        if (s == '4') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, 0, false))
                        }
                        if (s == '5') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(5, 15)))
                        }
                        if (s == '6') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(15, 25)))
                        }
                        if (s == '7') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(25, 35)))
                        }

                        // nextInt(n, n + 1) can only return n. These three symbols therefore give
                        // fixed values: '%' 5, '&' 15 and '/' 25.
                        if (s == '%') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(5, 6), false))
                        }
                        if (s == '&') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(15, 16), false))
                        }
                        if (s == '/') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 12, Random.nextInt(25, 26), false))
                        }

                        // Type 13 with fixed values: '-' 0, '+' 10, '*' 20, ':' 30 and '~' 40.
                        if (s == '-') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, 0, false))
                        }
                        if (s == '+') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, Random.nextInt(10, 11), false))
                        }
                        if (s == '*') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, Random.nextInt(20, 21), false))
                        }
                        if (s == ':') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, Random.nextInt(30, 31), false))
                        }
                        if (s == '~') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 13, Random.nextInt(40, 41), false))
                        }


                        // Type 0, the same as '0', but with fixed values: '{' 10, '[' 20, ']' 30
                        // and '}' 40.
                        if (s == '{') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, Random.nextInt(10, 11), false))
                        }
                        if (s == '[') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, Random.nextInt(20, 21), false))
                        }
                        if (s == ']') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, Random.nextInt(30, 31), false))
                        }
                        if (s == '}') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 0, Random.nextInt(40, 41), false))
                        }

                        // Type 21 with fixed values: '@' 0, '#' 10, '<' 20 and '>' 30. The
                        // branches below are not in ascending order.
                        if (s == '@') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 21, 0, false))
                        }
                        if (s == '<') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 21, Random.nextInt(20, 21), false))
                        }
                        if (s == '>') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 21, Random.nextInt(30, 31), false))
                        }
                        if (s == '#') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 21, Random.nextInt(10, 11), false))
                        }

                        // '!' is the only symbol for type 11.
                        if (s == '!') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 11, 0, false))
                        }
                        // Type 14: 'T' passes 0 and false, while 'q', 'e' and 'r' draw from the
                        // three random ranges without the flag.
                        if (s == 'T') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 14, 0, false))
                        }
                        if (s == 'q') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 14, Random.nextInt(5, 15)))
                        }
                        if (s == 'e') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 14, Random.nextInt(15, 25)))
                        }
                        if (s == 'r') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 14, Random.nextInt(25, 35)))
                        }

                        // Type 15: 'N' passes 0 and false, while 'u', 'i' and 'o' draw from the
                        // three random ranges without the flag.
                        if (s == 'N') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 15, 0, false))
                        }
                        if (s == 'u') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 15, Random.nextInt(5, 15)))
                        }
                        if (s == 'i') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 15, Random.nextInt(15, 25)))
                        }
                        if (s == 'o') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 15, Random.nextInt(25, 35)))
                        }

                        // Type 16 with fixed values: '¹' 0, '²' 10, '³' 20, '¼' 30 and '½' 40.
                        if (s == '¹') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, 0, false))
                        }
                        if (s == '²') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, Random.nextInt(10, 11), false))
                        }
                        if (s == '³') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, Random.nextInt(20, 21), false))
                        }
                        if (s == '¼') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, Random.nextInt(30, 31), false))
                        }
                        if (s == '½') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 16, Random.nextInt(40, 41), false))
                        }

                        // Type 17 uses the trailing argument to tell its variants apart: 'm' 0,
                        // '_' 1 and ':' 2.
                        if (s == 'm') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 17, 0, false, 0))
                        }

                        if (s == '_') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 17, 0, false, 1))
                        }

                        // The symbol checks are separate ifs, not a when. A character matched by
                        // two branches creates one invader per branch. ':' is also handled by the
                        // type 13 branch above, so each ':' cell adds two invaders: type 13 with
                        // 30 and type 17 with variant 2. Changing the chain to a when or else-if
                        // would drop one of them.
                        if (s == ':') {
                            invaders.add(Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 17, 0, false, 2))
                        }

                        // 'w' creates an invader only while isTraining. In any other map the
                        // character produces nothing.
                        if (s == 'w' && isTraining) {

                            val invader = Invader(context, mapBlockSize.x, mapBlockSize.y, xPos, yPos, 23, 0, false)

                            // col counts only 'w' cells, across all rows in row-major order. In
                            // training step 3 the four 'w' cells get, in order: TurboLaser 30
                            // shots (row 13, column 26), Plasma 20 (row 13, column 48),
                            // FullMetalJacket 50 (row 24, column 29) and Shotgun 50 (row 24,
                            // column 66). A fifth 'w' matches none of these branches and is added
                            // without extraWeaponTyp or extraWeaponShots set here.
                            if (col == 0) {
                                invader.extraWeaponTyp = Bullet.xyz.typTurboLaser
                                invader.extraWeaponShots = 30
                            } else if (col == 1) {
                                invader.extraWeaponTyp = Bullet.xyz.typPlasma
                                invader.extraWeaponShots = 20
                            } else if (col == 2) {
                                invader.extraWeaponTyp = Bullet.xyz.typFullMetalJacket
                                invader.extraWeaponShots = 50
                            } else if (col == 3) {
                                invader.extraWeaponTyp = Bullet.xyz.typShotgun
                                invader.extraWeaponShots = 50
                            }

                            invaders.add(invader)
                            // Incremented after the invader is added, so the first 'w' sees 0.
                            col++
                        }

                    } // end not - space

                    actColumn++
                }
            }
            // Runs after every object of the map exists, with TRAINING or NEW_LEVEL depending on
            // isTraining.
            if (isTraining) resetGameVars(GameState.TRAINING)
            else resetGameVars(GameState.NEW_LEVEL) // Initialise
            // Nutzerstatistik senden
            if (levelNumber > 0) {


                // This block sits inside the levelNumber > 0 check, so the intro (level 0) is
                // never reported. The mode strings match the level titles used above.
                var optionsModeStr = ""

                if (optionsMode == OPTION_ARENA_OF_DEATH) optionsModeStr = "Arena of Death"
                // The three OPTION_ values set different strings. If optionsMode held any other
                // value, the string would stay empty.
                if (optionsMode == OPTION_PLAYGROUND) optionsModeStr = "Playground"
                if (optionsMode == OPTION_MIX_MODE) optionsModeStr = "Mix Mode"

                // Decides whether this level is reported; it is turned off for training steps
                // after the first.
                var isInserStep = true

                if (isTraining) {
                    // Only the first training step is reported. Later steps still build their map
                    // but send nothing.
                    if (stepTraining > 0) {
                        isInserStep = false
                    }
                    // In training the report says Training, whatever optionsMode is.
                    optionsModeStr = "Training"
                }

                if (isInserStep) {
                    val controllerInsertLevel = getLevel()
                    // The controller is reported as touch unless a joystick is connected.
                    var myControllerStr = "touch"
                    if (isControllerJoystickConnected) {
                        myControllerStr = "joystick"
                    }

                    // Nothing is sent unless RobotronActivity.sendUserStats is true. Every built
                    // level above 0 with isInserStep true sends one record, including repeats of
                    // the same level.
                    if (RobotronActivity.sendUserStats) {
                        RobotronActivity.main.writeUserStatistics(
                            RobotronActivity.userID,
                            "robotron",
                            optionsModeStr,
                            controllerInsertLevel,
                            RobotronActivity.localeCountry,
                            myControllerStr,
                            "Robotron Reloaded 6.6".replace("Robotron Reloaded ", "")
                        )
                    }
                }
            }

        }


    }
}
