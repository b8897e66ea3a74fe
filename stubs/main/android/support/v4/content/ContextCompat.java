package android.support.v4.content;

import android.content.Context;

/**
 * Replacement for the support library's ContextCompat (served only as an AAR, which Maven can't
 * put on a class path): hands on to the platform's own Context method.
 */
public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
