package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Play Games service, which can't be had here: submits and unlocks are logged,
 * and the screens it would show are plain Intents whose action names them.
 */
public class Games {
	static final String TAG = "Games";

	public static class Leaderboards {
		public static void submitScore(Object client, String leaderboardId, long score) {
			Log.i(TAG, "submitScore " + leaderboardId + " " + score);
		}

		public static Intent getLeaderboardIntent(Object client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
	}

	public static class Achievements {
		public static void unlock(Object client, String achievementId) {
			Log.i(TAG, "unlockAchievement " + achievementId);
		}

		public static Intent getAchievementsIntent(Object client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
