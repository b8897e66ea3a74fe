package ua.selvotor.androidgames.fruit;

/**
 * Sign-in, leaderboard and achievement calls the game makes on its host.
 */
public interface PlayServices {
	void submitScore(int score);

	void unlockAchievement(String achievementId);

	boolean isSignedIn();

	void signIn();

	void showAchievements();

	void showLeaderboards();

	void noOp();

	void checkStoragePermission();
}
