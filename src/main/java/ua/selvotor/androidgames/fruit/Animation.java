/*
 * Picks which of a fixed sequence of texture regions to show for a given elapsed time, dividing
 * the time by a constant frame length and then either looping or holding on the last frame.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Animation {
    final float frameDuration;
    final TextureRegion[] frames;

    public Animation(float frameDuration, TextureRegion... frames) {
        this.frameDuration = frameDuration;
        this.frames = frames;
    }

    public TextureRegion getKeyFrame(float elapsed, int mode) {
        // Example: 0.25 s at 0.1 s per frame gives frame 2; with 4 frames, 0.45 s gives 4, which
        // loops to 0 or holds at 3.
        int frameNumber = (int)(elapsed / frameDuration);
        int frame;
        // mode 1 holds on the last frame, any other mode loops
        if(mode == 1)
            frame = Math.min(frames.length - 1, frameNumber);
        else
            frame = frameNumber % frames.length;
        return frames[frame];
    }

}
