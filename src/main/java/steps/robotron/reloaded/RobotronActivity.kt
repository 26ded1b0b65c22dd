/*
 * Hosts a RobotronView as the whole screen, forwards joystick motion and gamepad A presses to it,
 * and pauses or resumes it with the activity lifecycle. On creation it loads or creates a user id
 * in private preferences, sets a country code, may send an app-start statistics request, and
 * starts the Play Games sign-in check. The sign-in result arrives later through a task listener,
 * which sets isSignedInGamesSDK and re-applies immersive mode. State that outlives a single
 * instance, such as the user id, the flags and the request queue, lives in the companion object.
 */
package steps.robotron.reloaded

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import android.graphics.Point
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.content.Intent
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.tasks.Task

class RobotronActivity : Activity() {
    private var robotronView: RobotronView? = null
    /**
     * Assigned only in checkSignInGamesSDK, so loginGamesSDK needs onCreate to have run
     * autoLoginGamesSDK first; otherwise reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gamesSignInClient: GamesSignInClient

    /**
     * The SDK is initialized before any PlayGames client is requested.
     */
    private fun autoLoginGamesSDK() {
        PlayGamesSdk.initialize(this)
        checkSignInGamesSDK()
    }

    /**
     * Starts the sign-in flow, then re-queries authentication, which replaces gamesSignInClient
     * with a client freshly obtained from PlayGames.
     */
    fun loginGamesSDK() {
        Log.d("signin", "loginGamesSDK 1")
        gamesSignInClient.signIn()
        checkSignInGamesSDK()
        Log.d("signin", "loginGamesSDK 2")
    }

    private fun checkSignInGamesSDK() {
        Log.d("signin", "checkSignInGamesSDK 1")
        gamesSignInClient = PlayGames.getGamesSignInClient(this)
        // The listener runs after the query completes, so the log on the last line of this method
        // usually appears before either result log. A failed task is treated the same as not being
        // signed in.
        gamesSignInClient.isAuthenticated().addOnCompleteListener { task ->
            if (task.isSuccessful && task.result.isAuthenticated) {
                Log.d("signin", "isAuthenticated : true ")
                isSignedInGamesSDK = true
                hideNavBar()
            } else {
                Log.d("signin", "isAuthenticated : false")
                isSignedInGamesSDK = false
                hideNavBar()
            }
        }
        Log.d("signin", "checkSignInGamesSDK 2")
    }


    /**
     * Depends on isMyDevice already being read from preferences in onCreate. If the telephony
     * lookup throws, localeCountry keeps its previous value, which starts as "-".
     */
    private fun setCountryInfo(context: Context) {
        try {
            if (isMyDevice) {
                localeCountry = "myd"
            } else {
                val tm = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                localeCountry = tm.networkCountryIso
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    /**
     * Sends a fire-and-forget GET to insert.php under the php_url resource. The method returns
     * before the response arrives, and any exception is swallowed, so a statistics failure never
     * reaches the caller.
     */
    fun writeUserStatistics(
        userID: String,
        program: String,
        key: String,
        level: Int,
        countrycode: String,
        customdata: String,
        appversion: String
    ) {
        Log.d("writeUserStatistics", "IN")
        try {
            // One queue, on the application, serves every call and every activity.
            val queue = requestQueue ?: Volley.newRequestQueue(applicationContext).also { requestQueue = it }
            // Only key is URI-encoded, so a key of "app start" becomes "app%20start". The other
            // values are appended exactly as passed, so level 3 becomes "&level=3".
            var urlinsert =
                getString(R.string.php_url) + "insert.php?insert_statistics" +
                        "&userid=" + userID +
                        "&program=" + program +
                        "&key=" + Uri.encode(key) +
                        "&level=" + level +
                        "&countrycode=" + countrycode +
                        "&customdata=" + customdata +
                        "&appversion=" + appversion
            // The success listener is empty, so only errors are logged.
            val stringRequest = StringRequest(Request.Method.GET, urlinsert, {}, {
                    error -> Log.d(
                "writeUserStatistics",
                error.toString()
            )
            }
            )
            queue.add(stringRequest)
        }
        catch (e: Exception) {
            // do nothing
        }
        Log.d("writeUserStatistics", "OUT")
    }

    /**
     * Converts the score to Long for the leaderboard API. The returned task is not observed.
     */
    fun submitScoreGamesSDK(points : Int, leaderboard : String) {
        Log.d("signin", "submitscore 1")
        PlayGames.getLeaderboardsClient(this)
            .submitScore(leaderboard, points.toLong())
        Log.d("signin", "submitscore 2")

    }

    fun showLeaderboardGamesSDK(leaderboard : String) {

        val task: Task<Intent?> = PlayGames.getLeaderboardsClient(this)
            .getLeaderboardIntent(leaderboard)
        // The leaderboard screen opens only when the intent task succeeds. A failure is silently
        // ignored.
        task.addOnSuccessListener { intent ->
            startActivityForResult(
                intent,
                9004
            )
        }
    }

    /**
     * Only joystick ACTION_MOVE events are consumed here. Batched samples are fed oldest first and
     * then the current one as -1, so a historySize of 2 gives the calls 0, 1 and -1 in time order.
     */
    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        var handled = true
        if (event.source and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
            && event.action == MotionEvent.ACTION_MOVE) {
            // Process the movements starting from the
            // earliest historical position in the batch
            for (historyPos in 0 until event.historySize) {
                robotronView?.processJoystickInput(event, historyPos)
            }
            // Process the current movement sample in the batch (position -1)
            robotronView?.processJoystickInput(event, -1)
        } else {
            handled = super.onGenericMotionEvent(event)
        }
        return handled
    }

    private fun isFireKey(keyCode: Int): Boolean {
        return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_BUTTON_A)
    }

    /**
     * Every gamepad key is reported as handled. Only a first press of A, not a repeat, with a
     * controller joystick connected starts the game. For other devices, only the volume keys reach
     * the default handling, and all other keys are consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var handled = true

        if (event.source and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD) {
            when (keyCode) {
                KeyEvent.KEYCODE_BUTTON_A ->
                    if (event.repeatCount == 0 && robotronView?.isControllerJoystickConnected!!) {
                        if (event.repeatCount == 0) {
                            robotronView?.startGame()
                        }
                    }
            }
        }
        else {
                if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ||
                    (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                    handled = super.onKeyDown(keyCode, event)
                }
            }
            return handled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var edit: SharedPreferences.Editor
        val sharedPreferences = getSharedPreferences("Robotron Reload", Context.MODE_PRIVATE)
        // The stored flag marks this device when its value is 1. The default of 0 leaves the flag
        // false.
        if (sharedPreferences.getInt("imd", 0) == 1) {
            isMyDevice = true
        }
        userID = sharedPreferences.getString("uid","") + ""

        // On first launch, an id is built from the current time in milliseconds and saved. A
        // stored id counts as a returning user who has already completed training.
        if (userID == "") {
            userID = System.currentTimeMillis().toString()
            edit = sharedPreferences.edit()
            edit.putString("uid", userID)
            edit.apply()
        }
        else {
            trainingCompleted = true
        }
        setCountryInfo(this)
        if (sendUserStats) {
            // The replace leaves only the version number, "6.6".
            writeUserStatistics(userID, "robotron", "appstart", 0, localeCountry, "", "Robotron Reloaded 6.6".replace("Robotron Reloaded ",""))
        }
        autoLoginGamesSDK()
        // The activity is published here, after the statistics and sign-in calls and before the
        // view is built.
        main = this
        hideNavBar()
        // The size is widened by the navigation bar height, but it is only written to the log.
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        var navBarHeight = getNavigationBarSize(this.resources)
        size.x +=   navBarHeight
        Log.d("screensize",size.x.toString())
        robotronView = RobotronView(this)
        setContentView(robotronView)
    }

    private fun getNavigationBarSize(resources: Resources): Int {
        val resourceId: Int =
            resources.run { getIdentifier("navigation_bar_height", "dimen", "android") }
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun hideNavBar() {
        // Hide the navigation bar and the status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onResume() {
        super.onResume()
        // An exception from either call is logged and not rethrown.
        try {
            hideNavBar()
            robotronView?.resume() // Code, das den Fehler auslösen könnte
        } catch (e: Exception) {
            Log.d("Fehler",e.toString())
        }




    }

    override fun onPause() {
        super.onPause()
        robotronView?.pause()
    }

    /**
     * These values are shared by every activity instance for the life of the process.
     */
    companion object {
        lateinit var main : RobotronActivity
        var isSignedInGamesSDK = false
        var isMyDevice = false
        var userID = ""
        var sendUserStats = true
        var localeCountry: String = "-"
        var trainingCompleted = false
        /**
         * Created lazily by the first writeUserStatistics call.
         */
        private var requestQueue: RequestQueue? = null
        private var uniqueNo = 0
        /**
         * Each read increments the counter, so the first read returns 1.
         */
        val uniqueNumber : Int
            get() {
                uniqueNo++
                return uniqueNo
            }
    }
}
