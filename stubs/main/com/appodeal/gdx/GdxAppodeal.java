package com.appodeal.gdx;

import android.util.Log;

/**
 * Stand-in for Appodeal's libGDX bridge: it logs each call. With no ad server, no ad is ever
 * loaded.
 */
public class GdxAppodeal {
	static final String TAG = "GdxAppodeal";

	public static void disableNetwork(String network) {
		Log.i(TAG, "disableNetwork " + network);
	}

	public static void disableLocationPermissionCheck() {
		Log.i(TAG, "disableLocationPermissionCheck");
	}

	public static boolean isLoaded(int adType) {
		return false;
	}

	public static void show(int adType) {
		Log.i(TAG, "show " + adType);
	}
}
