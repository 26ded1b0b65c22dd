/*
 * Hosts the game. onCreate switches to fullscreen without the navigation bar, then shows a new
 * RobotronView as the content. onResume and onPause forward to that view's resume and pause.
 */
package steps.robotron.reloaded

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    private var robotronView: RobotronView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        hideNavBar()
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        // Now create an object of our RobotronView class
        robotronView = RobotronView(this)

        // Replaces the activity_main layout set earlier, so the game view fills the window.
        setContentView(robotronView)
    }

    // The game loop runs only while the activity is in the foreground.
    override fun onResume() {
        super.onResume()
        // The safe call does nothing while robotronView is still null.
        robotronView?.resume()
    }

    override fun onPause() {
        super.onPause()
        robotronView?.pause()
    }

    /**
     * With immersive sticky, a swipe shows the navigation bar for a moment, and it hides again by
     * itself.
     */
    fun hideNavBar() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
