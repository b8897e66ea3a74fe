package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Play Games sign-in helper, which can't be had here: a sign-in asked for by the
 * user succeeds at once and is told to the listener. The helper is its own API client.
 */
public class GameHelper {
	static final String TAG = "GameHelper";

	public interface GameHelperListener {
		/** Sign-in failed. */
		void a();

		/** Sign-in succeeded. */
		void b();
	}

	boolean signedIn;
	boolean connectOnStart;
	boolean debugLog;
	GameHelperListener listener;

	public GameHelper(Activity activity, int clients) {
	}

	/** Whether the player is signed in. */
	public boolean c() {
		return signedIn;
	}

	/** Whether onStart signs in by itself. */
	public void c(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	/** Debug logging on or off. */
	public void a(boolean debugLog) {
		this.debugLog = debugLog;
	}

	/** Whether a sign-in is under way: never, as it completes at once. */
	public boolean d() {
		return false;
	}

	/** The activity stopped. */
	public void e() {
		Log.i(TAG, "stop");
	}

	/** The user asked to sign in. */
	public void f() {
		signedIn = true;
		Log.i(TAG, "signed in");
		if (listener != null) listener.b();
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		if (connectOnStart && !signedIn) f();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (debugLog) Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public Object getApiClient() {
		return this;
	}
}
