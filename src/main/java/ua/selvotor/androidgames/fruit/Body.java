/*
 * A positioned, sized rectangle that also carries its own velocity and acceleration vectors, both
 * starting at zero.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.math.Vector2;

public class Body extends PositionedBounds {
    public final Vector2 velocity;
    public final Vector2 acceleration;

    public Body(float x, float y, float width, float height) {
        super(x, y, width, height);
        velocity = new Vector2();
        acceleration = new Vector2();
    }

}
