/*
 * A fruit tile that moves along one axis until it passes a stored limit, then snaps onto that
 * limit and switches to rest (state 0). The launch and drop methods set state 1, store one limit
 * and set a signed speed, but they do not move the fruit. The caller must then call update or one
 * of the stop methods each frame, and only these change position. Each of them reads a particular
 * limit field.
 */
package ua.selvotor.androidgames.fruit;

public class Fruit extends Body {
	public static float defaultWidth = 1f;
	public static float defaultHeight = 1f;

	// state 1: moving, state 0: at rest
	int kind, state, frame;
	float elapsed, bottomY, lowerBound, upperBound, trackX, trackY;

	public Fruit(int kind, int state, float x, float y) {
		super(x, y, defaultWidth, defaultHeight);
		this.kind = kind;
		this.state = state;
		frame = 0;
		elapsed = 0;
		// Only kind 1 starts with a velocity, -2.5 on both axes; other kinds start still because
		// the inherited vectors begin at zero.
		if (kind == 1) {
			velocity.y = -2.5f;
			velocity.x = -2.5f;
		}
	}

	public void update(float deltaTime) {
		// we update the position of a moving fruit
		if (state == 1) {
			// Example: velocity.y of -2.5 and deltaTime of 0.1 lower y by 0.25, while trackX is
			// added unscaled by time.
			position.add(trackX, velocity.y * deltaTime);

			if (position.y < bottomY) { // if we have moved below the bottom limit, we stop
				velocity.y = 0;
				position.y = bottomY;
				state = 0;
			}
		}

		// elapsed grows on every call, moving or not; the stop methods leave it unchanged.
		elapsed += deltaTime;
	}

	public void stopAtLowerY(float deltaTime) {
		if (state == 1) {
			position.add(trackX, velocity.y * deltaTime);

			// Reads lowerBound, which launchUp and launchRight set, and clamps any overshoot so
			// the fruit rests exactly on the bound.
			if (position.y < lowerBound) {
				velocity.y = 0;
				position.y = lowerBound;
				state = 0;
			}
		}
	}

	public void stopAtUpperY(float deltaTime) {
		if (state == 1) {
			position.add(trackX, velocity.y * deltaTime);

			// Reads upperBound, set by launchDown and launchLeft.
			if (position.y > upperBound) {
				velocity.y = 0;
				position.y = upperBound;
				state = 0;
			}
		}
	}

	public void stopAtLowerX(float deltaTime) {
		if (state == 1) {
			position.add(velocity.x * deltaTime, trackY);

			if (position.x < lowerBound) {
				velocity.x = 0;
				position.x = lowerBound;
				state = 0;
			}
		}
	}

	public void stopAtUpperX(float deltaTime) {
		if (state == 1) {
			position.add(velocity.x * deltaTime, trackY);

			if (position.x > upperBound) {
				velocity.x = 0;
				position.x = upperBound;
				state = 0;
			}
		}
	}

	/**
	 * Each launch sets a speed of magnitude 2, while dropFast uses 2.5. The new bound replaces any
	 * earlier one held in the same field.
	 */
	public void launchUp(float lowerBound) {
		state = 1;
		this.lowerBound = lowerBound;
		velocity.y = 2;
	}

	public void launchDown(float upperBound) {
		state = 1;
		this.upperBound = upperBound;
		velocity.y = -2;
	}

	public void dropFast(float bottomY) {
		state = 1;
		this.bottomY = bottomY;
		velocity.y = -2.5f;
	}

	public void launchRight(float lowerBound) {
		state = 1;
		this.lowerBound = lowerBound;
		velocity.x = 2;
	}

	public void launchLeft(float upperBound) {
		state = 1;
		this.upperBound = upperBound;
		velocity.x = -2;
	}
}
