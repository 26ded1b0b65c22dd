/*
 * A plain mutable holder for a tunnel's position, timing values and last color.
 */
package steps.robotron.reloaded

class TimeTunnel
{
    var tunnelYPos: Float            = 0f
    var tunnelXPos: Float            = 0f
    var tunnelTimeNextAction: Long   = 0

    var tunnelEndTimeInternal: Long  = 0
    var infoLastColor: Long          = 0
    var tunnelTimeSpanInMS: Long     = 0
}
