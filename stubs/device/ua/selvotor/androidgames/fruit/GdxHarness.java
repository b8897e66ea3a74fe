package ua.selvotor.androidgames.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** Device stand-in for the phone's GL thread and touch screen: the calling thread runs
 *  AndroidGraphics' renderer callbacks frame by frame, and taps, swipes and keys go in as the
 *  screen would send them, in device pixels (y down). */
public final class GdxHarness<A extends AndroidApplication> {
    public final ActivityController<A> controller;
    public final A activity;
    public final AndroidGraphics graphics;
    public final FakeGl gl = new FakeGl();
    public long frameMillis = 16;

    public GdxHarness(Class<A> type, int width, int height) {
        controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(gl.gl20);                 // setupGL() then keeps ours instead of AndroidGL20
        graphics.onSurfaceCreated(gl.gl10, null);  // EGLConfig null: logConfig() tolerates it
        graphics.onSurfaceChanged(gl.gl10, width, height);  // -> listener.create() + resize()
    }

    /** Advance the (Robolectric) clock, run main-looper tasks, draw one frame. */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMillis));
        graphics.onDrawFrame(gl.gl10);
    }

    public void frames(int n) { for (int i = 0; i < n; i++) frame(); }

    public View view() { return graphics.getView(); }

    /** A finger down and up at pixel (x, y), one frame after each. */
    public void tap(float x, float y) { swipe(x, y, x, y); }

    /** A finger down at (x1, y1), moved and lifted at (x2, y2), one frame after each. */
    public void swipe(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0);
        view().dispatchTouchEvent(down);
        down.recycle();
        frame();
        MotionEvent move = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x2, y2, 0);
        view().dispatchTouchEvent(move);
        move.recycle();
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0);
        view().dispatchTouchEvent(up);
        up.recycle();
        frame();
    }

    public void back() { key(KeyEvent.KEYCODE_BACK); }

    public void key(int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    /** Activity onPause. AndroidGraphics.pause() queues onDrawFrame(null) on GLSurfaceView's own
     *  GLThread (a real thread under Robolectric) and waits for it; wait here until that thread
     *  has also finished the listener's pause() it runs after releasing the waiter. */
    public void pause() throws InterruptedException {
        controller.pause();
        drainGlThread();
    }

    /** Events on GLSurfaceView's GLThread run in order: when this one has run, earlier ones are done. */
    public void drainGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ((GLSurfaceView) view()).queueEvent(done::countDown);
        if (!done.await(5, TimeUnit.SECONDS)) throw new AssertionError("GLThread did not drain");
    }

    /** Runs what was posted to the main looper (MainActivity's hints): the screen as a person
     *  would see it a moment later. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone with a store app: something answers market: links. */
    public static void installStore() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(store, filter);
    }

    public void resume() {
        controller.resume();
        frame();   // the resume reaches the listener on the next frame
    }
}
