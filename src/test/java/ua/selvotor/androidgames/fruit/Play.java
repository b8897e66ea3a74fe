/*
 * Runs the game under Robolectric from a script and prints a status block after each recognised
 * command. play() sets the locale, builds the harness and reads the script, passing each command
 * to GdxHarness. report() lets the main looper settle and then reads the current screen's fields
 * directly. device() then prints what the device did since the previous report, using the fields
 * logsSeen, dialogsSeen and lastPermission as cursors. After the script ends, both score files are
 * dumped.
 */
package ua.selvotor.androidgames.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Dictionary;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game on a 640x960 phone and plays the commands of the file named by -Dplay, one a
 * line: tap X Y, swipe X1 Y1 X2 Y2 (device pixels, y down), back, wait SECONDS, pause, resume.
 * After each it prints what the screen shows and what the device did. -Dplay.lang=ru starts it in
 * Russian. Not a test: surefire's default includes leave it out (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-xhdpi")
public class Play {
	/**
	 * Indexed by the game screens' state field, so a state outside 0..4 throws
	 * ArrayIndexOutOfBoundsException in stateOf().
	 */
	static final String[] STATES = { "MENU", "PLAYING", "PAUSED", "LEVEL", "GAME_OVER" };
	GdxHarness<MainActivity> h;
	/**
	 * These cursors persist across reports because Robolectric's dialog list and log list only
	 * grow, so each dialog, log line or permission request is printed once.
	 */
	ShadowActivity.PermissionsRequest lastPermission;
	int logsSeen, dialogsSeen;

	@Test
	public void play() throws Exception {
		// The locale is set before the harness builds the activity, so the activity's resources
		// resolve in that language; the "+" adds the language to the @Config qualifiers instead of
		// replacing them.
		String lang = System.getProperty("play.lang");
		if (lang != null) {
			Locale.setDefault(new Locale(lang));
			RuntimeEnvironment.setQualifiers("+" + lang);
		}
		// Installing the store before the activity starts means ACTION_VIEW intents with a market:
		// link have an activity to resolve to.
		GdxHarness.installStore();
		h = new GdxHarness<>(MainActivity.class, 640, 960);
		h.frames(2);
		report("start");
		try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("play")))) {
			for (String line; (line = in.readLine()) != null;) {
				// A blank line splits to [""], which the isEmpty check skips. A missing argument
				// throws ArrayIndexOutOfBoundsException and a non-number throws
				// NumberFormatException; either one ends the run.
				String[] w = line.trim().split("\\s+");
				if (w[0].isEmpty() || w[0].startsWith("#"))
					continue;
				switch (w[0]) {
				case "tap": h.tap(f(w[1]), f(w[2])); break;
				case "swipe": h.swipe(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
				case "back": h.back(); break;
				// Seconds become frames: "wait 0.5" at 16 ms gives round(500 / 16) = round(31.25)
				// = 31 frames.
				case "wait": h.frames(Math.round(f(w[1]) * 1000 / h.frameMillis)); break;
				case "pause": h.pause(); break;
				case "resume": h.resume(); break;
				// Because of the continue, an unknown command gets no status block.
				default: System.out.println("unknown command: " + line); continue;
				}
				report(line.trim());
			}
		}
		// Each file is read from libGDX external storage; a file that does not exist prints
		// "none".
		for (String file : new String[] { AdScoreStore.file, ScoreStore.file }) {
			FileHandle handle = Gdx.files.external(file);
			System.out.println("== " + file + (handle.exists() ? ":\n" + handle.readString() : ": none"));
		}
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	void report(String command) {
		h.settle();
		System.out.println("> " + command);
		Object screen = ((FruitGame) h.activity.getApplicationListener()).getScreen();
		System.out.println("screen: " + screen.getClass().getSimpleName() + stateOf(screen));
		System.out.println("hint: " + h.activity.messageView.getText());
		if (screen instanceof GameScreen) {
			GameScreen s = (GameScreen) screen;
			// The bar is 280 minus three per unit of timeUsed, so timeUsed 10 gives 250. Penalties
			// can drive timeUsed negative, and -5 gives 295. game() clamps values below zero to 0.
			game(s.scoreText, s.stageText, 280 - s.gameState.timeUsed * 3, s.fiveCountText, s.sixCountText, s.oneCountText,
					s.twoCountText, s.threeCountText, s.fourCountText, s.gameState.tiles);
		} else if (screen instanceof GameScreen2) {
			GameScreen2 s = (GameScreen2) screen;
			game(s.scoreText, s.stageText, 280 - s.gameState.timeUsed * 3, s.fiveCountText, s.sixCountText, s.oneCountText,
					s.twoCountText, s.threeCountText, s.fourCountText, s.gameState.pieces);
		} else if (screen instanceof HighScoreScreen) {
			System.out.println("records: " + String.join("  ", ((HighScoreScreen) screen).labels));
		} else if (screen instanceof HighScoreScreen2) {
			System.out.println("records: " + String.join("  ", ((HighScoreScreen2) screen).scoreLines));
		}
		System.out.println("sound: " + (AdScoreStore.soundOn ? "on" : "off"));
		device();
	}

	/**
	 * The result carries its own leading space so it can follow the class name directly; other
	 * screens give "".
	 */
	static String stateOf(Object screen) {
		if (screen instanceof GameScreen)
			return " " + STATES[((GameScreen) screen).state];
		if (screen instanceof GameScreen2)
			return " " + STATES[((GameScreen2) screen).state];
		if (screen instanceof HighScoreScreen)
			return ((HighScoreScreen) screen).overlayVisible ? " overlay" : "";
		if (screen instanceof HighScoreScreen2)
			return ((HighScoreScreen2) screen).buttonsVisible ? " overlay" : "";
		return "";
	}

	/** The numbers in the order they are drawn: kinds 5, 6, 1 on the upper line, 2, 3, 4 below. */
	static void game(String score, String level, float bar, String five, String six, String one, String two,
			String three, String four, Dictionary<Integer, Fruit> tiles) {
		System.out.println("score: " + score + "  level: " + level + "  time bar: " + Math.max(0, bar));
		System.out.println("bottom: 5:" + five + " 6:" + six + " 1:" + one + " / 2:" + two + " 3:" + three + " 4:" + four);
		char[][] grid = new char[7][10];
		for (char[] row : grid)
			java.util.Arrays.fill(row, '.');
		// Ids 0..69 are looked up, and an id the dictionary lacks gives null and is skipped.
		// Positions are truncated, so x 3.7 draws in column 3. A tile outside the 10x7 board, such
		// as one still falling in, is left out.
		for (int id = 0; id < 70; id++) {
			Fruit p = tiles.get(id);
			if (p != null && p.position.x >= 0 && p.position.x < 10 && p.position.y >= 0 && p.position.y < 7)
				grid[(int) p.position.y][(int) p.position.x] = p.frame == 1 ? '*' : (char) ('0' + p.kind);
		}
		System.out.println("board (row 6 on top, * clearing):");
		// Rows print from y 6 down to y 0, so row 0 comes last.
		for (int y = 6; y >= 0; y--)
			System.out.println("  " + new String(grid[y]));
	}

	void device() {
		ShadowActivity activity = shadowOf(h.activity);
		// Each call removes the intent it returns, so every startActivityForResult is printed
		// once.
		for (ShadowActivity.IntentForResult started; (started = activity.getNextStartedActivityForResult()) != null;) {
			Intent i = started.intent;
			System.out.println("started: " + i.getAction() + (i.getData() != null ? " " + i.getData() : "") + " request "
					+ started.requestCode);
		}
		ShadowActivity.PermissionsRequest permission = activity.getLastRequestedPermission();
		// The same request object comes back until a new request is made, so the identity check
		// prints only new requests.
		if (permission != null && permission != lastPermission)
			System.out.println("permission asked: " + String.join(",", permission.requestedPermissions) + " request "
					+ permission.requestCode);
		lastPermission = permission;
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			if (d instanceof AlertDialog)
				System.out.println("dialog: " + shadowOf((AlertDialog) d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage());
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem item = logs.get(logsSeen);
			if (item.tag.equals("Appodeal") || item.tag.equals("GdxAppodeal") || item.tag.equals("Games")
					|| item.tag.equals("GameHelper"))
				System.out.println("log: " + item.tag + ": " + item.msg);
		}
	}
}
