// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves.
// It holds only the members RobotronActivity calls. Sign-in is this process's own flag: signIn()
// sets it, isAuthenticated() reports it. Leaderboards are kept in memory (best score per id).
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object PlayGamesSdk {
    fun initialize(context: Context) {
        Log.d("PlayGamesStandIn", "initialize ${context.packageName}")
    }
}

object PlayGames {
    var signedIn = false
    val bestScores = HashMap<String, Long>()

    fun getGamesSignInClient(activity: Activity): GamesSignInClient = GamesSignInClient()

    fun getLeaderboardsClient(activity: Activity): LeaderboardsClient = LeaderboardsClient()
}

class AuthenticationResult(val isAuthenticated: Boolean)

class GamesSignInClient {
    fun signIn(): Task<AuthenticationResult> {
        PlayGames.signedIn = true
        return isAuthenticated()
    }

    fun isAuthenticated(): Task<AuthenticationResult> = Tasks.forResult(AuthenticationResult(PlayGames.signedIn))
}

class LeaderboardsClient {
    fun submitScore(leaderboardId: String, score: Long) {
        val best = maxOf(score, PlayGames.bestScores[leaderboardId] ?: Long.MIN_VALUE)
        PlayGames.bestScores[leaderboardId] = best
        Log.d("PlayGamesStandIn", "submitScore $leaderboardId $score (best $best)")
    }

    fun getLeaderboardIntent(leaderboardId: String): Task<Intent?> =
        Tasks.forResult(Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId))
}
