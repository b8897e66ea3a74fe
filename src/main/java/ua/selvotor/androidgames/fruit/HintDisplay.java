package ua.selvotor.androidgames.fruit;

/**
 * The one-line hints the host shows over the game.
 */
public interface HintDisplay {
	void showMenuHint();

	void clearMessage();

	void showMatchHelp();

	void showBottomHelp();

	void showBonusHelp();

	void showEnjoyMessage();

	void showRecordHint();
}
