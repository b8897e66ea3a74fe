package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Appodeal ad service, which can't be had here: it logs each call and shows no
 * ad.
 */
public class Appodeal {
	static final String TAG = "Appodeal";

	public static void initialize(Activity activity, String appKey, int adTypes) {
		Log.i(TAG, "initialize " + appKey + " types " + adTypes);
	}

	public static void show(Activity activity, int adType) {
		Log.i(TAG, "show " + adType);
	}

	public static void onResume(Activity activity, int adType) {
		Log.i(TAG, "onResume " + adType);
	}
}
