/*
 * Builds and shows short or long toasts from a string or a string resource. Each public show
 * method goes through a private factory that returns null for a null context, in which case
 * nothing is shown. Toasts are made with the application context.
 */
package org.pritetix.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Resolves the text through the passed context rather than the application one, then makes a
	 * short toast from it.
	 */
	private static Toast makeResToast(Context context, int textId) {
		if (context == null)
			return null;
		return makeTextToast(context, context.getString(textId));
	}

	private static Toast makeResToastWithDuration(Context context, int textId, int duration) {
		if (context == null)
			return null;
		// Passes the resource id straight to Toast, which resolves it with the application
		// context.
		return Toast.makeText(context.getApplicationContext(), textId, duration);
	}

	private static Toast makeTextToast(Context context, String text) {
		return makeTextToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}

	private static Toast makeTextToastWithDuration(Context context, String text, int duration) {
		if (context == null)
			return null;
		return Toast.makeText(context.getApplicationContext(), text, duration);
	}

	private static Toast makeLongResToast(Context context, int textId) {
		return makeResToastWithDuration (context, textId, Toast.LENGTH_LONG);
	}
	
	private static Toast makeLongTextToast(Context context, String text) {
		return makeTextToastWithDuration (context, text, Toast.LENGTH_LONG);
	}

	public static void showResToast(Context context, int text) {
		Toast toast = makeResToast(context, text);
		if (toast != null) {
			toast.show();
		}
	}

	public static void showToastText(Context context, String text) {
		Toast toast = makeTextToast(context, text);
		if (toast != null) {
			toast.show();
		}
	}

	public static void showLongResToast(Context context, int text) {
		Toast toast = makeLongResToast(context, text);
		if (toast != null) {
			toast.show();
		}
	}

	public static void showLongTextToast(Context context, String text) {
		Toast toast = makeLongTextToast(context, text);
		if (toast != null) {
			toast.show();
		}
	}
}
