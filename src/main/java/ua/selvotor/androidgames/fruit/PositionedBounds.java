/*
 * Pairs a point with a rectangle whose corner is that same point; both are built once here and the
 * references are final.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A position and the bounds around it.
 */
public class PositionedBounds {
	public final Vector2 position;
	public final Rectangle bounds;

	public PositionedBounds(float x, float y, float width, float height) {
		this.position = new Vector2(x, y);
		this.bounds = new Rectangle(x, y, width, height);
	}
}
