package ua.selvotor.androidgames.fruit;

public class Settings {
	/**
	 * The level whose targets the next FruitBoard draws.
	 */
	public static int level = 1;
}
