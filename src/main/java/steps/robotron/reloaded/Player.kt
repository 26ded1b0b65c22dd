/*
 * Models the player sprite: a rectangle 1/35 of the screen width by 1/20 of its height that starts
 * at the screen centre. update moves it each frame by speed/fps scaled by the xMoving/yMoving
 * factors, keeps it inside the scroll frame or the whole screen, and publishes its centre to the
 * companion fields. setCollision(false) saves the current rectangle as a safe spot, and
 * setCollision(true) restores it. The bitmap getter picks the frame: a skull/black flash after
 * onKilled, otherwise two walk frames alternating while moving.
 */
package steps.robotron.reloaded

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF

class Player(context: Context, private var screenX: Int, private val screenY: Int) {
  var position: RectF
  /**
   * Last rectangle saved by setCollision(false); setCollision(true) moves the player back there.
   */
  var positionSave: RectF
  private val speed: Float
  private val width: Float
  private val height: Float
  var bitmap1: Bitmap
  var bitmap2: Bitmap
  var bitmap3: Bitmap
  var bitmap4Black: Bitmap
  /**
   * Start of the current 400 ms walk cycle, restarted by the bitmap getter.
   */
  var lastBmp1: Long
  var isDead = false
  /**
   * Becomes nonzero in onKilled. From then on, the getter returns only the flashing death frames.
   */
  var hitTimeMillis:Long=0
  var hitTimeTrigger:Long=0
  /**
   * 0 selects the skull frame and 1 the black frame; it toggles every 50 ms.
   */
  var hitTriggerNo:Int=0
  /**
   * Counts setCollision(true) calls since the last setCollision(false).
   */
  var collissionCtr = 0
  /**
   * Direction factors multiplied into the per-frame distance; a negative value moves left or up,
   * zero means no motion on that axis.
   */
  var xMoving = 0f
  var yMoving = 0f
  /**
   * Integer centre from before the latest update, used by hasMoved.
   */
  var lastIntPosCenterX = 0
  var lastIntPosCenterY = 0

  init {
    bitmap1 = BitmapFactory.decodeResource(context.resources, R.drawable.player1)
    bitmap2 = BitmapFactory.decodeResource(context.resources, R.drawable.player2)
    bitmap3 = BitmapFactory.decodeResource(context.resources, R.drawable.skull)
    bitmap4Black = BitmapFactory.decodeResource(context.resources, R.drawable.black)
    /*
      Die Höhe des Spielers ist 1/20 der Höhe des Bildschirms, die Breite 1/35 der Breite.
     */
    height = screenY / 20f
    // Example: 1920x1080 gives width 54.86 and height 54, which toInt truncates to a 54x54 bitmap
    // below.
    width = screenX/35f
    position = RectF(
      screenX / 2f, screenY / 2f, screenX / 2f + width, screenY / 2f + height
    )
    positionSave = RectF(
      screenX / 2f, screenY / 2f, screenX / 2f + width, screenY / 2f + height
    )
    // Pixels per second, because update divides it by fps.
    speed = 500f
    lastBmp1 = System.currentTimeMillis()
    bitmap1 = Bitmap.createScaledBitmap(bitmap1, width.toInt(), height.toInt(), false)
    bitmap2 = Bitmap.createScaledBitmap(bitmap2, width.toInt(), height.toInt(), false)
    bitmap3 = Bitmap.createScaledBitmap(bitmap3, width.toInt(), height.toInt(), false)
    bitmap4Black = Bitmap.createScaledBitmap(bitmap4Black, width.toInt(), height.toInt(), false)
  }

  fun setPosition(xPos: Float, yPos: Float) {
    position.top = yPos
    position.left = xPos
    position.bottom = position.top + height
    position.right = position.left + width
  }

  fun setCollision(set: Boolean) {
    if (!set) {
      // Copies the rectangle, so later moves of position leave the saved one unchanged.
      positionSave = RectF(position)
      collissionCtr = 0
    } else {
      // Restores a copy, so position and positionSave never share one object.
      position = RectF(positionSave)
      collissionCtr++
    }
  }


  fun onKilled(){
    isDead=true
    hitTimeMillis = System.currentTimeMillis()
    hitTimeTrigger=hitTimeMillis
    hitTriggerNo=0
  }

  val bitmap: Bitmap
    get() {
      val now = System.currentTimeMillis()
      if(hitTimeMillis>0){
        // Each 50 ms step advances hitTriggerNo: 0, 1, then back to 0.
        if(System.currentTimeMillis()>hitTimeTrigger+50){
          hitTimeTrigger=System.currentTimeMillis()
          hitTriggerNo++
          if(hitTriggerNo==2)
            hitTriggerNo=0
        }
        when (hitTriggerNo) {
          0 -> return bitmap3
          1 -> return bitmap4Black
        }
      }

      /*
        Ohne Bewegung oder solange die Verzögerung läuft, gibt es bitmap1 zurück
       */
      if ((xMoving == 0f && yMoving == 0f) || now < lastBmp1 + 200) {
        return bitmap1
      }
      // Example: with lastBmp1 = t, t+250 returns bitmap2; t+450 falls through, resets lastBmp1
      // and returns bitmap1.
      if (now < lastBmp1 + 400) {
        return bitmap2
      }
      lastBmp1 = System.currentTimeMillis()
      return bitmap1
    }

  fun hasMoved(): Boolean{
    // Compares truncated centres, so a move of less than one pixel can report false.
    return (position.centerX().toInt()!=lastIntPosCenterX) || (position.centerY().toInt()!=lastIntPosCenterY)
  }

  fun update(fps: Long, widthScreen: Int) {

    // Example: 500 at 60 fps gives about 8.33 px per frame, times xMoving or yMoving.
    val distanceMove = speed / fps

    //das ist die aktuelle Position vor der Verschiebung
    lastIntPosCenterX = position.centerX().toInt()
    lastIntPosCenterY = position.centerY().toInt()

    if(RobotronView.isScrollview){ // Scroll-View
      // The bound is checked before stepping, so one step can carry the edge past the frame by up
      // to one distance.
      if(xMoving<0 && position.left > RobotronView.rectRahmenScrollview.left){
        position.left += distanceMove*xMoving
      }
      if(xMoving>0 && position.right < RobotronView.rectRahmenScrollview.right){
        position.left += distanceMove*xMoving
      }
      if(yMoving<0 && position.top > RobotronView.rectRahmenScrollview.top){
        position.top += distanceMove*yMoving
      }
      if(yMoving>0 && position.bottom < RobotronView.rectRahmenScrollview.bottom){
        position.top += distanceMove*yMoving
      }
    }
    else{ // Gesamter Screen
      // Horizontal limits use the widthScreen argument; vertical limits use the stored screenY.
      if(xMoving<0 && position.left>0){
        position.left += distanceMove*xMoving
      }
      if(xMoving>0 && position.right<widthScreen){
        position.left += distanceMove*xMoving
      }
      if(yMoving<0 && position.top>0){
        position.top += distanceMove*yMoving
      }
      if(yMoving>0 && position.bottom<screenY){
        position.top += distanceMove*yMoving
      }
    }
    // Rebuilding right and bottom from left and top keeps the size fixed after a move.
    position.right = position.left + width
    position.bottom = position.top + height

    // centerX()/centerY() liefern Float
    xPosPlayer = position.centerX()
    yPosPlayer = position.centerY()
  }

  companion object GlobalVariables {
    var xPosPlayer = 0f
    var yPosPlayer=0f
  }
}
