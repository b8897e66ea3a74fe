/*
 * Hosts the libGDX game on Android and acts as its platform bridge. onCreate builds a text overlay
 * sized from the display, sets up the games-services helper and passes this activity three times
 * to the game's constructor. Leaderboard and achievement calls go through the helper's API client,
 * and they fall back to sign-in when the user is not signed in. The hint methods choose a string
 * by language hash and post it to the overlay on the main thread. onResume configures the ad SDK,
 * and onStart and onStop forward to the helper.
 */
package ua.selvotor.androidgames.fruit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Locale;

public class MainActivity extends AndroidApplication implements PlayServices, Callback, HintDisplay {
	/**
	 * Starts false for each new activity instance and becomes true once perform() is called.
	 */
	boolean initialized = false;

	TextView messageView;
	/**
	 * Created in onCreate. Every games-services method dereferences it, so none may be called
	 * before onCreate.
	 */
	protected GameHelper gameHelper;

	@Override
	public void submitScore(int score) {
		// Submits to the same fixed leaderboard ID string that showLeaderboards opens.
		Games.Leaderboards.submitScore(gameHelper.getApiClient(), "YOUR_LEADERBOARD_ID", score);
	}

	@Override
	public void unlockAchievement(String achievementId) {
		Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
	}

	@Override
	public boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	@Override
	public void signIn() {
		// Runs the helper's user-initiated sign-in on the UI thread; an exception thrown while
		// posting is caught and ignored.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});
		} catch (Exception e) {

		}

	}

	@Override
	public void showAchievements() {
		// When signed in, opens the achievements screen with request code 100. Otherwise it starts
		// sign-in, but only if no connection attempt is already under way, so a second sign-in is
		// not begun while one is pending.
		if (gameHelper.isSignedIn())
			startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), 100);
		else if (!gameHelper.isConnecting())
			signIn();
	}

	@Override
	public void showLeaderboards() {
		// Same pattern as showAchievements, with request code 101 and the shared leaderboard ID.
		if (gameHelper.isSignedIn())
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), "YOUR_LEADERBOARD_ID"), 101);
		else if (!gameHelper.isConnecting())
			signIn();
	}

	@Override
	public void noOp() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	public void checkStoragePermission() {
		// Posts through the inherited handler; the permission request runs only on API level 21
		// and above.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= 21) requestStoragePermission();
			}
		});
	}

	@Override
	public void perform() {
		initialized = true;
	}

	/**
	 * Hash of the default locale's language code, taken once when the activity is constructed. The
	 * hint methods compare it with two fixed values to choose the Russian text instead of the
	 * English one.
	 */
	int languageHash = Locale.getDefault().getLanguage().hashCode();
	/**
	 * Shared by all hints; each one overwrites it just before posting.
	 */
	String message = "";

	/**
	 * The TextView may only be touched on the main thread, so the text is posted to the main
	 * looper. The hint methods run in the caller's thread, so hints are posted in the order they
	 * are asked for, and the last one asked for stays on screen.
	 */
	private void showMessage(final String message) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Uses the parameter captured at posting time, not the shared field, so a later
				// hint that overwrites the field cannot change a text already queued.
				messageView.setText(message);
			}
		};

		// A new Handler on the main looper is made on every call; posting queues the runnable
		// behind earlier ones.
		Handler mHandler = new Handler(getBaseContext().getMainLooper());
		mHandler.post(runnable);
	}

	@Override
	public void showMenuHint() {
		new Thread() {
			public void run() {
				if (languageHash != 3651 || languageHash != 3734) {
					message = "Select a game or highscores";
				}
				// When the hash equals either value, this assignment replaces the English one, so
				// the Russian text is what gets posted.
				if (languageHash == 3651 || languageHash == 3734) {
					message = "Выберите режим игры или рекорды";
				}
				showMessage(message);
			}
		}.run();
	}

	@Override
	public void clearMessage() {
		new Thread() {
			public void run() {
				// Posts an empty string directly, leaving the shared message field as it was.
				showMessage("");
			}
		}.run();
	}

	@Override
	public void showMatchHelp() {
		new Thread() {
			public void run() {
				if (languageHash != 3651 || languageHash != 3734) {
					message = "Collect three of the same fruit in a row";
				}
				if (languageHash == 3651 || languageHash == 3734) {
					message = "Соберите три одинаковых фрукта в ряд";
				}
				showMessage(message);
			}
		}.run();
	}

	@Override
	public void showBottomHelp() {
		new Thread() {
			public void run() {
				if (languageHash != 3651 || languageHash != 3734) {
					message = "Collect fruits that are at the bottom of the screen";
				}
				if (languageHash == 3651 || languageHash == 3734) {
					message = "Соберайти фрукты, которые указаны внизу экрана";
				}
				showMessage(message);
			}
		}.run();
	}

	@Override
	public void showBonusHelp() {
		new Thread() {
			public void run() {
				if (languageHash != 3651 || languageHash != 3734) {
					// This English text is posted for any other language hash.
					message = "Gathering 4 fruit added time";
				}
				if (languageHash == 3651 || languageHash == 3734) {
					message = "Собрав 4 фрукта, добавится время";
				}
				showMessage(message);
			}
		}.run();
	}

	@Override
	public void showEnjoyMessage() {
		new Thread() {
			public void run() {
				if (languageHash != 3651 || languageHash != 3734) {
					message = "Enjoy the game ";
				}
				if (languageHash == 3651 || languageHash == 3734) {
					message = "Удачной игры";
				}
				showMessage(message);
			}
		}.run();
	}

	@Override
	public void showRecordHint() {
		new Thread() {
			public void run() {
				if (languageHash != 3651 || languageHash != 3734) {
					message = "Select what to display record  ";
				}
				if (languageHash == 3651 || languageHash == 3734) {
					message = "Выберите, какой рекорд показать";
				}
				showMessage(message);
			}
		}.run();
	}

	public void requestStoragePermission() {
		// Does nothing when write-storage permission is already granted. If the system says a
		// rationale should be shown, a dialog that cannot be cancelled explains first, and its
		// button sends the request. Otherwise the request goes out at once, and both paths use
		// request code 20.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.dialog_about_title).setMessage(R.string.dialog_about_message).setCancelable(false).setNegativeButton(R.string.dialog_rate_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(MainActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 20);
					}
				});
				AlertDialog alertDialog = dialog.create();
				alertDialog.show();
			} else
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 20);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the helper, including codes 100 and 101 from the achievements
		// and leaderboard screens.
		gameHelper.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageView = new TextView(this);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		float smallestHW = 0;

		// Takes the shorter side of the display (either side of a square one). Example: 720x1280
		// gives 720 / 17 ≈ 42.4 px.
		if (width < height)
			smallestHW = width;
		else
			smallestHW = height;

		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallestHW / 17);
		gameHelper = new GameHelper(this, 1);
		gameHelper.setConnectOnStart(false);
		gameHelper.enableDebugLog(true);
		// Both callbacks are empty; the sign-in state is read later through isSignedIn().
		GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
			@Override
			public void onSignInFailed() {

			}

			@Override
			public void onSignInSucceeded() {

			}
		};
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useWakelock = true;
		// The game view is created first, and the overlay is then added over it, spanning the full
		// width and anchored to the top edge.
		initialize(new FruitGame(this, this, this), config);
		addContentView(messageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// Setup runs in onCreate, which comes before onStart forwards to the helper.
		gameHelper.setup(gameHelperListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// These networks are disabled on every resume before Appodeal.initialize, which also runs
		// on every resume with the same key and flag 5.
		GdxAppodeal.disableNetwork("yandex");
		GdxAppodeal.disableNetwork("tapjoy");
		GdxAppodeal.disableNetwork("revmob");
		GdxAppodeal.disableNetwork("startapp");
		GdxAppodeal.disableNetwork("applovin");
		GdxAppodeal.disableNetwork("chartboost");
		GdxAppodeal.disableNetwork("flurry");
		GdxAppodeal.disableNetwork("unity_ads");
		GdxAppodeal.disableNetwork("vungle");
		GdxAppodeal.disableNetwork("avocarrot");
		GdxAppodeal.disableNetwork("adcolony");
		GdxAppodeal.disableNetwork("facebook");
		GdxAppodeal.disableNetwork("cheetah");

		GdxAppodeal.disableLocationPermissionCheck();
		Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 5);
		// Calls show with flag 8 only when isLoaded(4) reports false, then forwards onResume for
		// flags 8 and 256.
		if (!GdxAppodeal.isLoaded(4)) {
			Appodeal.show(this, 8);
		}
		Appodeal.onResume(this, 8);
		Appodeal.onResume(this, 256);

	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart hands the activity to the helper, and onStop forwards the stop.
		gameHelper.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		gameHelper.onStop();
	}
}
