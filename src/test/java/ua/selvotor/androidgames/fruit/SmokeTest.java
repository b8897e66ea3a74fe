package ua.selvotor.androidgames.fruit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-xhdpi")
public class SmokeTest {
    @Test public void start() throws Exception {
        ShadowLog.stream = System.out;
        GdxHarness<MainActivity> h = new GdxHarness<>(MainActivity.class, 640, 960);
        h.frames(5);
        FruitGame g = (FruitGame) h.activity.getApplicationListener();
        System.out.println("screen " + g.getScreen());
        h.tap(320, 960 - 2 * 277);
        h.frames(3);
        System.out.println("screen " + g.getScreen());
        System.out.println("hint " + h.activity.messageView.getText());
        h.tap(412, 134);
        h.frames(30);
        GameScreen s = (GameScreen) g.getScreen();
        System.out.println("state " + s.state + " score " + s.gameState.score + " sum " + s.gameState.matchSum);
        h.swipe(64*3+32, 608, 64*4+32, 608);
        h.frames(60);
        System.out.println("state " + s.state + " score " + s.gameState.score + " sum " + s.gameState.matchSum + " hint " + h.activity.messageView.getText());
    }
}
