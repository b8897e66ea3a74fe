/*
 * Robolectric tests that drive the whole game through MainActivity and GdxHarness. start()
 * launches the activity at 640x960 pixels and runs two frames; each test then taps, swipes or
 * presses Back in device pixels and checks the current screen, board fields, hint text, score
 * files, log tags and started intents. Device pixels are twice the 320x480 virtual units with y
 * flipped, so a tap at (320, 432) lands at (160, 264). setUp first resets the static scores, sound
 * flag and level, because statics outlive each test.
 */
package ua.selvotor.androidgames.fruit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each job of the game from the start: MainActivity on a 640x960 phone, tapped as a person would
 * (device pixels, y down).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-xhdpi")
public class JobsTest {
	/**
	 * Nine descending scores copied into both stores before each test; the expected arrays and
	 * file contents below are built from them.
	 */
	static final int[] DEFAULTS = { 1000, 900, 800, 700, 600, 500, 400, 300, 200 };
	GdxHarness<MainActivity> h;

	@Before
	public void setUp() {
		AdScoreStore.soundOn = true;
		System.arraycopy(DEFAULTS, 0, AdScoreStore.highScores, 0, 9);
		System.arraycopy(DEFAULTS, 0, ScoreStore.highScores, 0, 9);
		Settings.level = 1;
		// GameScreen.stage is static and survives between screens, so it is reset along with
		// Settings.level.
		GameScreen.stage = 1;
	}

	@After
	public void tearDown() {
		// The language test changes the default locale, which would otherwise carry into later
		// tests.
		Locale.setDefault(Locale.US);
	}

	void start() {
		// The qualifiers w320dp-h480dp at xhdpi give this 640x960 pixel surface.
		h = new GdxHarness<>(MainActivity.class, 640, 960);
		h.frames(2);
	}

	Screen screen() {
		return ((FruitGame) h.activity.getApplicationListener()).getScreen();
	}

	String hint() {
		h.settle();
		// Trimmed, so an empty hint compares equal to "".
		return h.activity.messageView.getText().toString().trim();
	}

	List<String> logs(String tag) {
		List<String> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			found.add(item.msg);
		return found;
	}

	ShadowActivity.IntentForResult started() {
		ShadowActivity.IntentForResult next;
		do
			next = shadowOf(h.activity).getNextStartedActivityForResult();
		while (next != null && next.intent.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS"));
		return next;
	}

	/** Main menu, first panel, then the mode menu's OFFLINE button. */
	GameScreen playMode1() {
		// (320, 406) opens the first panel; (412, 134) maps to virtual (206, 413), inside
		// offlineButton (x 185 to 227, y 388 to 438), so the run is never submitted.
		h.tap(320, 406);
		h.tap(412, 134);
		return (GameScreen) screen();
	}

	GameScreen2 playMode2() {
		// Same route through the second panel at (320, 545), ending on GameScreen2.
		h.tap(320, 545);
		h.tap(412, 134);
		return (GameScreen2) screen();
	}

	/** The swipe from cell (2, 1) down to cell (2, 0). */
	void swipeDown() {
		// Start maps to virtual (80, 208): column 2, row 208 / 32 - 5 = 1.5, cut to 1. End maps to
		// (80, 176): row 0.5, cut to 0.
		h.swipe(160, 544, 160, 608);
	}

	static String file(String name) {
		// Score files are read from external storage under each store's file name.
		return Gdx.files.external(name).readString();
	}

	@Test
	public void start_showsTheMainMenuAndAsksForStorage() throws Exception {
		start();
		assertTrue(screen() instanceof MenuScreen);
		// A loaded sound shows FruitGame.create ran Assets.loadAssets before the menu.
		assertNotNull(Assets.levelSound);
		assertEquals("Select a game or highscores", hint());
		assertTrue(h.activity.messageView.isShown());
		ShadowActivity.PermissionsRequest asked = shadowOf(h.activity).getLastRequestedPermission();
		assertEquals(20, asked.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, asked.requestedPermissions);
		assertTrue(logs("Appodeal").contains("initialize YOUR_APPODEAL_APP_KEY types 5"));
	}

	@Test
	public void start_showsTheRationaleFirstWhereTheSystemWantsOne() throws Exception {
		start();
		// Set after start, so only the next request, made by a new main menu, meets the rationale.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		h.tap(320, 406);
		h.tap(320, 437);
		h.tap(112, 805); // records BACK: a new main menu asks again
		h.settle();
		ShadowActivity.PermissionsRequest before = shadowOf(h.activity).getLastRequestedPermission();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Storage", shadowOf(dialog).getTitle().toString());
		assertEquals("The game keeps its records in storage.", shadowOf(dialog).getMessage().toString());
		// Declining the rationale dialog still issues a fresh request, a different object from the
		// one before, with code 20.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		h.settle();
		assertNotSame(before, shadowOf(h.activity).getLastRequestedPermission());
		assertEquals(20, shadowOf(h.activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void mode1_aMatchingSwapClearsScoresAndRefillsWithTheFreedIds() throws Exception {
		start();
		GameScreen s = playMode1();
		assertEquals(GameScreen.GAME_PLAYING, s.state);
		RulesTest.lay(s.gameState.tiles, 0, 0, 1, 0, 2, 1);
		// Set to 5, so the later check that it is at most 2 needs at least three sixes counted.
		s.gameState.targetCount6 = 5;
		// The id at cell (2, 1), where the swipe starts; after the match that id must hold a new
		// Fruit while the pool stays at 70.
		int sixId = (int) s.gameState.gridIds[2][1];
		Fruit six = s.gameState.tiles.get(sixId);
		swipeDown();
		h.frames(90);
		assertTrue(s.gameState.matchSum >= 18);
		assertEquals("" + s.gameState.matchSum, s.scoreText);
		assertTrue(s.gameState.targetCount6 <= 2);
		assertEquals(70, s.gameState.tiles.size());
		assertNotSame(six, s.gameState.tiles.get(sixId));
	}

	@Test
	public void mode1_aLevelDoneDrawsTheNextLevelsTargets() throws Exception {
		start();
		GameScreen s = playMode1();
		s.gameState.matchSum = 42;
		// With every target at zero the stage ends; the test expects GAME_INTRO and stage text "2"
		// within three frames.
		s.gameState.targetCount1 = s.gameState.targetCount2 = s.gameState.targetCount3 = 0;
		s.gameState.targetCount4 = s.gameState.targetCount5 = s.gameState.targetCount6 = 0;
		h.frames(3);
		assertEquals(GameScreen.GAME_INTRO, s.state);
		assertEquals("2", s.stageText);
		// Any tap on the intro runs restartGame, which sets Settings.level to the stage, builds a
		// new board and carries matchSum 42 into it.
		h.tap(320, 480);
		assertEquals(GameScreen.GAME_PLAYING, s.state);
		assertEquals(2, Settings.level);
		assertEquals(42, s.gameState.matchSum);
		// The test expects each new target to lie from 3 to 9.
		for (int t : new int[] { s.gameState.targetCount1, s.gameState.targetCount2, s.gameState.targetCount3,
				s.gameState.targetCount4, s.gameState.targetCount5, s.gameState.targetCount6 })
			assertTrue(t >= 3 && t <= 9);
	}

	@Test
	public void mode1_timeRunningOutEndsTheRunAndKeepsTheScore() throws Exception {
		start();
		GameScreen s = playMode1();
		s.gameState.matchSum = 950;
		// 94 gives a bar width of 280 - 94 * 3 = -2, so drawPlaying sets gameOver to 2 and the
		// next update ends the run.
		s.gameState.timeUsed = 94;
		h.frames(3);
		assertEquals(GameScreen.GAME_OVER, s.state);
		// 950 goes in at index 1 and 200 drops off the end.
		assertArrayEquals(new int[] { 1000, 950, 900, 800, 700, 600, 500, 400, 300 }, AdScoreStore.highScores);
		// The sound flag comes first, then the nine scores, one per line.
		assertEquals("true\n1000\n950\n900\n800\n700\n600\n500\n400\n300\n", file(AdScoreStore.file));
		h.back(); // no pause view over a finished run: its RESUME would end it and save it again
		// Any tap on the game-over view returns to the menu and shows the interstitial.
		h.tap(320, 432);
		assertTrue(screen() instanceof MenuScreen);
		// Still 900 at index 2, so the score was saved only once.
		assertEquals(900, AdScoreStore.highScores[2]);
		assertTrue(logs("GdxAppodeal").contains("show 1"));
		// An offline run submits nothing, so the Games tag stays empty.
		assertTrue(logs("Games").isEmpty());
	}

	@Test
	public void mode2_aFourthFruitGivesTimeBackAndTheRunEndsInScoreStore() throws Exception {
		start();
		GameScreen2 s = playMode2();
		// Mode 2's board uses its own fields: pieces, colorSum, combo6 and cleared1.
		RulesTest.lay(s.gameState.pieces, 0, 0, 1, 0, 3, 0, 2, 1);
		float before = s.gameState.timeUsed;
		swipeDown();
		h.frames(60);
		assertEquals(4, s.gameState.combo6);
		assertEquals("4", s.sixCountText);
		// The bound keeps timeUsed well below its start plus the time the frames added, so the
		// fourth fruit must have given time back.
		assertTrue(s.gameState.timeUsed < before + 62 * 0.016f + 0.3f - 4.9f);
		s.gameState.colorSum = 950;
		s.gameState.timeUsed = 94;
		h.frames(3);
		assertEquals(GameScreen2.GAME_OVER, s.state);
		// Mode 2 scores land in ScoreStore, not AdScoreStore.
		assertEquals(950, ScoreStore.highScores[1]);
		assertTrue(file(ScoreStore.file).contains("\n950\n"));
		h.back();
		h.tap(320, 432);
		assertTrue(screen() instanceof MenuScreen);
		assertEquals(900, ScoreStore.highScores[2]);
	}

	@Test
	public void signedInPlay_submitsTheScoreAndUnlocksWhatTheRunPassed() throws Exception {
		start();
		h.tap(320, 545);
		// (203, 138) maps to (101.5, 411), the play button, which signs in and marks the run for
		// submission.
		h.tap(203, 138);
		GameScreen2 s = (GameScreen2) screen();
		assertTrue(h.activity.initialized);
		assertTrue(h.activity.isSignedIn());
		s.gameState.colorSum = 1200;
		s.gameState.cleared1 = 30;
		s.gameState.timeUsed = 94;
		h.frames(3);
		// The tap on the game-over view submits the score, then unlocks; the expected list keeps
		// that order.
		h.tap(320, 480);
		assertEquals(List.of("submitScore YOUR_LEADERBOARD_ID 1200", "unlockAchievement CgkIrMSixtgNEAIQBw",
				"unlockAchievement CgkIrMSixtgNEAIQDA"), logs("Games"));
	}

	@Test
	public void achievements_signInFirstThenShowThem() throws Exception {
		start();
		// (320, 683) is the main menu's achievements button: the first tap only signs in, and
		// nothing is started until the second.
		h.tap(320, 683);
		assertTrue(h.activity.initialized);
		assertTrue(h.activity.isSignedIn());
		assertNull(started());
		h.tap(320, 683);
		ShadowActivity.IntentForResult shown = started();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
		// 100 for achievements here, 101 for the leaderboard in the online records test.
		assertEquals(100, shown.requestCode);
	}

	@Test
	public void records_eachModeListsItsOwnStore() throws Exception {
		start();
		AdScoreStore.highScores[0] = 1111;
		ScoreStore.highScores[0] = 2222;
		h.tap(320, 406);
		h.tap(320, 437);
		// Each entry reads "rank. score"; this screen lists AdScoreStore, and HighScoreScreen2
		// below lists ScoreStore.
		assertEquals("1. 1111", ((HighScoreScreen) screen()).labels[0]);
		assertEquals("9. 200", ((HighScoreScreen) screen()).labels[8]);
		assertEquals("Select what to display record", hint());
		h.back();
		h.tap(320, 545);
		h.tap(320, 437);
		assertEquals("1. 2222", ((HighScoreScreen2) screen()).scoreLines[0]);
		assertEquals("Select what to display record", hint());
	}

	@Test
	public void onlineRecords_signInAndShowTheLeaderboard() throws Exception {
		start();
		h.tap(320, 406);
		h.tap(320, 437);
		// On the records view, (203, 138) signs in and opens the leaderboard; the overlay is left
		// hidden.
		h.tap(203, 138);
		assertTrue(h.activity.isSignedIn());
		ShadowActivity.IntentForResult shown = started();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", shown.intent.getAction());
		assertEquals(101, shown.requestCode);
		assertFalse(((HighScoreScreen) screen()).overlayVisible);
	}

	@Test
	public void backToTheMenu_byButtonByKeyAndFromThePauseView() throws Exception {
		start();
		// Each SpriteBatch adds one managed shader program; an equal count at the end shows every
		// screen left behind released its batch in hide.
		int batches = ShaderProgram.getNumManagedShaderPrograms(); // a SpriteBatch each
		h.tap(320, 406);
		h.tap(320, 437);
		// (112, 805) maps to (56, 77.5), the records view's BACK.
		h.tap(112, 805);
		assertTrue(screen() instanceof MenuScreen);
		h.tap(320, 545);
		h.tap(320, 437);
		h.back();
		assertTrue(screen() instanceof MenuScreen);
		GameScreen s = playMode1();
		// (68, 53) maps to (34, 453.5), inside backButton (x 10 to 58, y 440 to 467), which
		// pauses.
		h.tap(68, 53);
		assertEquals(GameScreen.GAME_PAUSED, s.state);
		// (320, 528) maps to (160, 216), inside menuButton (y 192 to 240).
		h.tap(320, 528);
		assertTrue(screen() instanceof MenuScreen);
		assertEquals("Select a game or highscores", hint());
		assertEquals(batches, ShaderProgram.getNumManagedShaderPrograms());
	}

	@Test
	public void tutorial_hintsFollowTheScore() throws Exception {
		start();
		h.tap(320, 406);
		// (320, 280) maps to (160, 340), inside tutorialButton (y 320 to 360), which sets
		// helpOpen.
		h.tap(320, 280);
		GameScreen s = (GameScreen) screen();
		assertEquals(GameScreen.GAME_PLAYING, s.state);
		assertEquals("Collect three of the same fruit in a row", hint());
		// 60 falls in the 51 to 149 band, 200 in 151 to 249 and 300 above 250, one hint each.
		s.gameState.matchSum = 60;
		h.frame();
		assertEquals("Collect fruits that are at the bottom of the screen", hint());
		s.gameState.matchSum = 200;
		h.frame();
		assertEquals("Enjoy the game", hint());
		s.gameState.matchSum = 300;
		h.frame();
		assertEquals("", hint());
		// The first Back pauses; the second, after a paused frame has been drawn, returns to the
		// menu.
		h.back();
		h.back();
		h.tap(320, 545);
		h.tap(320, 280);
		h.settle();
		((GameScreen2) screen()).gameState.colorSum = 60;
		h.frame();
		assertEquals("Gathering 4 fruit added time", hint());
	}

	@Test
	public void pauseAndResume_byButtonByKeyAndByTheSystem() throws Exception {
		start();
		GameScreen s = playMode1();
		h.tap(68, 53);
		assertEquals(GameScreen.GAME_PAUSED, s.state);
		// (320, 432) maps to (160, 264), inside resumeButton (y 240 to 288).
		h.tap(320, 432);
		assertEquals(GameScreen.GAME_PLAYING, s.state);
		h.back();
		assertEquals(GameScreen.GAME_PAUSED, s.state);
		h.tap(320, 432);
		// A system pause turns GAME_PLAYING into GAME_PAUSED, and resume leaves it paused.
		h.pause();
		h.resume();
		assertEquals(GameScreen.GAME_PAUSED, s.state);
		// Already paused, so this Back goes to the menu.
		h.back();
		assertTrue(screen() instanceof MenuScreen);
		// ScoreStore's file first appears after the app pause below, holding the defaults.
		assertFalse(Gdx.files.external(ScoreStore.file).exists());
		h.pause();
		assertEquals(String.join("\n", "true", "1000", "900", "800", "700", "600", "500", "400", "300", "200", ""),
				file(ScoreStore.file));
		assertTrue(Gdx.files.external(AdScoreStore.file).exists());
	}

	@Test
	public void sound_oneFlagInTheMenuAndInGameSavedWithTheRecords() throws Exception {
		start();
		// (128, 768) on the main menu flips the one sound flag both modes share.
		h.tap(128, 768);
		assertFalse(AdScoreStore.soundOn);
		playMode1();
		// (550, 50) maps to (275, 455), inside soundButton (x 256 to 294, y 436 to 474).
		h.tap(550, 50);
		assertTrue(AdScoreStore.soundOn);
		h.tap(550, 50);
		assertFalse(AdScoreStore.soundOn);
		h.tap(68, 53);
		h.tap(320, 528);
		h.pause();
		// The flag is saved as the file's first line.
		assertTrue(file(AdScoreStore.file).startsWith("false\n"));
	}

	@Test
	public void rate_opensTheStorePage() throws Exception {
		GdxHarness.installStore();
		start();
		h.tap(320, 406);
		// (320, 557) maps to (160, 201.5), inside rateButton (y 180 to 223).
		h.tap(320, 557);
		h.settle();
		Intent i = started().intent;
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=ua.selvotor.androidgames.fruit", i.getDataString());
	}

	@Test
	public void recordsKept_readBackAtStartAndABrokenFileKeepsTheRest() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// Written before start, so the stores read them during create.
		Files.write(new File(dir, AdScoreStore.file).toPath(), "false\n9\n8\n7\n6\n5\n4\n3\n2\n1\n".getBytes(StandardCharsets.UTF_8));
		// The test expects 5000 read and every later entry left at the setUp defaults.
		Files.write(new File(dir, ScoreStore.file).toPath(), "true\n5000\nbroken\n".getBytes(StandardCharsets.UTF_8));
		start();
		assertFalse(AdScoreStore.soundOn);
		assertArrayEquals(new int[] { 9, 8, 7, 6, 5, 4, 3, 2, 1 }, AdScoreStore.highScores);
		assertArrayEquals(new int[] { 5000, 900, 800, 700, 600, 500, 400, 300, 200 }, ScoreStore.highScores);
	}

	@Test
	public void language_ruAndUkGetTheRussianTextsAndArt() throws Exception {
		for (String lang : new String[] { "ru", "uk" }) {
			Locale.setDefault(new Locale(lang));
			// A fresh activity each pass, so texts and art load again under the new locale.
			start();
			assertEquals(lang, "Выберите режим игры или рекорды", hint());
			assertEquals(lang, 0, Assets.playLabel.getRegionY());
			h.tap(320, 406);
			h.tap(320, 280);
			assertEquals(lang, "Соберите три одинаковых фрукта в ряд", hint());
		}
	}
}
