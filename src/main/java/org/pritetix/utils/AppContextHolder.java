package org.pritetix.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Holds the application context that RfeApplication passes to init in onCreate, so code without
 * a context of its own can reach resources.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static int getDimensionPixelSize(@DimenRes int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
