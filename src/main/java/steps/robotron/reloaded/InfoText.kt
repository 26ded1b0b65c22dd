/*
 * Mutable holder for an on-screen info message: its text, position, styling and timing values, all
 * starting empty or zero.
 */
package steps.robotron.reloaded

class InfoText {
    var infoText: String = ""
    var infoTextXPos: Float = 0f
    var infoTextYPos: Float = 0f
    var infoEndTimeInternal: Long = 0
    var infoLastColor: Long = 0
    var strokeWidth: Int = 0
    var fontName: String = ""
    var infoTextSize: Float = 0f
    var infoTimeNextAction: Long = 0
}
