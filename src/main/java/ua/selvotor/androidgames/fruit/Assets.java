/*
 * Loads every texture, sprite region, animation and sound the game uses into static fields, so
 * loadAssets must run before any of them is read, since until then they are null. Regions are cut
 * by pixel rectangle from three shared sprite sheets. The label and button regions are chosen by
 * the default locale's language hash. Six fruit icons come from one column, and each fruit
 * animation takes four 96-pixel frames stepping left along the same row as its icon. playSound
 * plays a loaded sound only when the stored sound setting is on.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Locale;

public class Assets {
	public static TextureRegion recordsHeading;

	public static TextureRegion fruitIconOne, fruitIconTwo, fruitIconThree, fruitIconFour, fruitIconFive, fruitIconSix;

	public static TextureRegion soundOnButton, soundOffButton;
	/**
	 * Each animation holds four frames of 0.1 s each, cut from the same row as the matching fruit
	 * icon.
	 */
	public static Animation fruitAnimationOne, fruitAnimationTwo, fruitAnimationThree, fruitAnimationFour, fruitAnimationFive, fruitAnimationSix;
	public static Sound clickSound, swapSound, deleteSound, downSound, gameOverSound, levelSound;
	public static Texture backgroundTexture, playBackgroundTexture, itemsTexture, itemsTextureTwo, menuTexture;
	public static TextureRegion backgroundRegion, playBackgroundRegion, scoreLabel, dotOne, dotTwo, rateLabel, closeIcon, gameOverPanel, resumeButton, menuButton, levelLabel, offlineButton, onlineButton, buttonPanel, recordsLabel, achievementsLabel, tutorialLabel, splash, dotMarker, backButton, playLabel;
	/**
	 * Glyph font cut from itemsTexture; its grid is set in loadAssets.
	 */
	public static TextFont digitFont;

	/**
	 * Resolves the path against the app's internal packaged files and creates a new Texture on
	 * each call.
	 */
	public static Texture loadTexture(String file) {
		return new Texture(Gdx.files.internal(file));
	}

	public static void loadAssets() {

		// Computed once from the default locale's language code and compared below with two fixed
		// values to choose the label regions.
		int languageHash = Locale.getDefault().getLanguage().hashCode();
		itemsTexture = loadTexture("data/itemsPlay.png");
		itemsTextureTwo = loadTexture("data/itemsPlay2.png");
		menuTexture = loadTexture("data/items_menu_1024.png");
		// Linear filtering for both minification and magnification smooths the regions when they
		// are scaled to the screen.
		itemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		itemsTextureTwo.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		menuTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The glyph grid starts at (348, 0), with 16 glyphs to a row, each 42x50 pixels. Its 96
		// glyphs therefore fill six rows spanning x 348 to 1020 and y 0 to 300.
		digitFont = new TextFont(itemsTexture, 348, 0, 16, 42, 50);
		dotMarker = new TextureRegion(itemsTexture, 0, 0, 7, 7);
		onlineButton = new TextureRegion(itemsTexture, 0, 832, 256, 192);
		offlineButton = new TextureRegion(itemsTexture, 256, 768, 208, 256);
		dotOne = new TextureRegion(itemsTexture, 9, 0, 6, 6);
		dotTwo = new TextureRegion(itemsTexture, 17, 0, 6, 6);
		backButton = new TextureRegion(itemsTexture, 0, 9, 88, 47);
		soundOnButton = new TextureRegion(itemsTexture, 0, 56, 96, 88);
		soundOffButton = new TextureRegion(itemsTexture, 96, 56, 96, 88);
		// The icons step up by 96 pixels from y 928 to y 448 in one column at x 928, one icon per
		// fruit.
		fruitIconOne = new TextureRegion(itemsTexture, 928, 928, 96, 96);
		fruitIconTwo = new TextureRegion(itemsTexture, 928, 832, 96, 96);
		fruitIconThree = new TextureRegion(itemsTexture, 928, 736, 96, 96);
		fruitIconFour = new TextureRegion(itemsTexture, 928, 640, 96, 96);
		fruitIconFive = new TextureRegion(itemsTexture, 928, 544, 96, 96);
		fruitIconSix = new TextureRegion(itemsTexture, 928, 448, 96, 96);

		// Frame x positions 920, 824, 728 and 632 step left by 96, so a looping cycle at 0.1 s per
		// frame lasts 0.4 s. Each later animation uses the y of its matching icon.
		fruitAnimationOne = new Animation(0.1f, new TextureRegion(itemsTexture, 920, 928, 96, 96), new TextureRegion(itemsTexture, 824, 928, 96, 96), new TextureRegion(itemsTexture, 728, 928, 96, 96), new TextureRegion(itemsTexture, 632, 928, 96, 96));
		fruitAnimationTwo = new Animation(0.1f, new TextureRegion(itemsTexture, 920, 832, 96, 96), new TextureRegion(itemsTexture, 824, 832, 96, 96), new TextureRegion(itemsTexture, 728, 832, 96, 96), new TextureRegion(itemsTexture, 632, 832, 96, 96));
		fruitAnimationThree = new Animation(0.1f, new TextureRegion(itemsTexture, 920, 736, 96, 96), new TextureRegion(itemsTexture, 824, 736, 96, 96), new TextureRegion(itemsTexture, 728, 736, 96, 96), new TextureRegion(itemsTexture, 632, 736, 96, 96));
		fruitAnimationFour = new Animation(0.1f, new TextureRegion(itemsTexture, 920, 640, 96, 96), new TextureRegion(itemsTexture, 824, 640, 96, 96), new TextureRegion(itemsTexture, 728, 640, 96, 96), new TextureRegion(itemsTexture, 632, 640, 96, 96));
		fruitAnimationFive = new Animation(0.1f, new TextureRegion(itemsTexture, 920, 544, 96, 96), new TextureRegion(itemsTexture, 824, 544, 96, 96), new TextureRegion(itemsTexture, 728, 544, 96, 96), new TextureRegion(itemsTexture, 632, 544, 96, 96));
		fruitAnimationSix = new Animation(0.1f, new TextureRegion(itemsTexture, 920, 448, 96, 96), new TextureRegion(itemsTexture, 824, 448, 96, 96), new TextureRegion(itemsTexture, 728, 448, 96, 96), new TextureRegion(itemsTexture, 632, 448, 96, 96));
		backgroundTexture = loadTexture("data/background.jpg");
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Only the top-left 320x480 of the menu background is used; the play background below uses
		// 640x960.
		backgroundRegion = new TextureRegion(backgroundTexture, 0, 0, 320, 480);
		playBackgroundTexture = loadTexture("data/background_play_1024.jpg");
		playBackgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		playBackgroundRegion = new TextureRegion(playBackgroundTexture, 0, 0, 640, 960);

		buttonPanel = new TextureRegion(menuTexture, 0, 895, 632, 128);

		// The regions set here stay in effect unless the block below runs. That happens when the
		// hash equals either value, and it then reassigns the same eleven fields from other
		// rectangles.
		if (languageHash != 3651 || languageHash != 3734) {
			playLabel = new TextureRegion(menuTexture, 768, 64, 256, 64);
			recordsLabel = new TextureRegion(menuTexture, 632, 880, 392, 64);
			achievementsLabel = new TextureRegion(menuTexture, 0, 752, 512, 64);
			scoreLabel = new TextureRegion(itemsTextureTwo, 232, 984, 232, 40);
			levelLabel = new TextureRegion(itemsTextureTwo, 232, 928, 216, 56);
			recordsHeading = new TextureRegion(itemsTextureTwo, 418, 860, 416, 64);
			resumeButton = new TextureRegion(itemsTextureTwo, 0, 174, 510, 80);
			menuButton = new TextureRegion(itemsTextureTwo, 0, 254, 510, 80);
			gameOverPanel = new TextureRegion(itemsTextureTwo, 694, 184, 330, 184);
			tutorialLabel = new TextureRegion(itemsTextureTwo, 0, 808, 368, 53);
			rateLabel = new TextureRegion(menuTexture, 704, 816, 320, 64);
		}

		if (languageHash == 3651 || languageHash == 3734) {
			playLabel = new TextureRegion(menuTexture, 768, 0, 256, 64);
			achievementsLabel = new TextureRegion(menuTexture, 0, 816, 512, 80);
			recordsLabel = new TextureRegion(menuTexture, 688, 944, 336, 72);
			scoreLabel = new TextureRegion(itemsTextureTwo, 0, 984, 232, 40);
			levelLabel = new TextureRegion(itemsTextureTwo, 0, 928, 232, 56);
			recordsHeading = new TextureRegion(itemsTextureTwo, 0, 860, 418, 66);
			resumeButton = new TextureRegion(itemsTextureTwo, 8, 0, 510, 78);
			menuButton = new TextureRegion(itemsTextureTwo, 8, 78, 510, 96);
			gameOverPanel = new TextureRegion(itemsTextureTwo, 694, 0, 330, 184);
			tutorialLabel = new TextureRegion(itemsTextureTwo, 0, 755, 368, 53);
			rateLabel = new TextureRegion(menuTexture, 704, 752, 320, 64);
		}

		// These two regions are the same whatever the language hash.
		closeIcon = new TextureRegion(menuTexture, 968, 128, 56, 56);
		splash = new TextureRegion(menuTexture, 0, 0, 675, 487);

		// Each sound is loaded once here and replayed through playSound.
		clickSound = Gdx.audio.newSound(Gdx.files.internal("data/click.ogg"));
		swapSound = Gdx.audio.newSound(Gdx.files.internal("data/shift.ogg"));
		deleteSound = Gdx.audio.newSound(Gdx.files.internal("data/delete.ogg"));
		downSound = Gdx.audio.newSound(Gdx.files.internal("data/down.ogg"));
		gameOverSound = Gdx.audio.newSound(Gdx.files.internal("data/gameover.ogg"));
		levelSound = Gdx.audio.newSound(Gdx.files.internal("data/levl.ogg"));

	}

	/**
	 * Plays at volume 1, which is full, when AdScoreStore.soundOn is true, and does nothing
	 * otherwise. The sound must already have been loaded by loadAssets, because an unloaded field
	 * is null.
	 */
	public static void playSound(Sound sound) {
		if (AdScoreStore.soundOn) {
			sound.play(1);
		}
	}

}
