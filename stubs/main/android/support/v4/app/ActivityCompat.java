package android.support.v4.app;

import android.app.Activity;

/**
 * Replacement for the support library's ActivityCompat (served only as an AAR, which Maven can't
 * put on a class path): hands on to the platform's own Activity methods.
 */
public class ActivityCompat {
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
