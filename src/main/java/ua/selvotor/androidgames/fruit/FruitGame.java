/*
 * Holds the host's sign-in, start and hint services for every screen to reach, and on create loads
 * both score stores and the art before opening the menu.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.Game;

/**
 * Loads the stores and the art, then opens the main menu.
 */
public class FruitGame extends Game {
	public final PlayServices gameHelper;
	public final Callback startCallback;
	public final HintDisplay hints;

	public FruitGame(PlayServices gameHelper, Callback startCallback, HintDisplay hints) {
		this.gameHelper = gameHelper;
		this.startCallback = startCallback;
		this.hints = hints;
	}

	@Override
	public void create() {
		AdScoreStore.load();
		ScoreStore.load();
		Assets.loadAssets();
		setScreen(new MenuScreen(this));
	}
}
