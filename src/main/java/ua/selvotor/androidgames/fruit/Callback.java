/*
 * A no-argument action that GameScreen runs when its play button is tapped.
 */
package ua.selvotor.androidgames.fruit;

public interface Callback {
	void perform();
}
