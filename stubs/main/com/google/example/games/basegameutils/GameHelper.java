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
		void onSignInFailed();

		void onSignInSucceeded();
	}

	boolean signedIn;
	boolean connectOnStart;
	boolean debugLog;
	GameHelperListener listener;

	public GameHelper(Activity activity, int clients) {
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	/** Whether onStart signs in by itself. */
	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public void enableDebugLog(boolean debugLog) {
		this.debugLog = debugLog;
	}

	/** Whether a sign-in is under way: never, as it completes at once. */
	public boolean isConnecting() {
		return false;
	}

	public void onStop() {
		Log.i(TAG, "stop");
	}

	public void beginUserInitiatedSignIn() {
		signedIn = true;
		Log.i(TAG, "signed in");
		if (listener != null) listener.onSignInSucceeded();
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		if (connectOnStart && !signedIn) beginUserInitiatedSignIn();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (debugLog) Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public Object getApiClient() {
		return this;
	}
}
