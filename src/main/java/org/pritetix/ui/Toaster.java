/*
 * Builds and shows short toasts, swapping the message font for the configured typeface when one is
 * set; the int overloads resolve the string resource and delegate to the String versions.
 */
package org.pritetix.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.pritetix.app.AppUtil;

public class Toaster {

    public static void showText(Context ctx, String msg) {
        makeText(ctx, msg).show();
    }

    public static void showText(Context ctx, int resId) {
        makeText(ctx, resId).show();
    }

    public static Toast makeText(Context ctx, int resId) {
        return makeText(ctx, ctx.getString(resId));
    }

    public static Toast makeText(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        Typeface tf = AppUtil.getCfg(ctx).serviceCustomTypeface();
        if (tf != null) {
            // Relies on the toast's default view being a LinearLayout whose first child is the
            // message TextView; with any other view the casts throw.
            LinearLayout toastLayout = (LinearLayout) toast.getView();
            TextView messageView = (TextView) toastLayout.getChildAt(0);
            messageView.setTypeface(tf);
        }
        return toast;
    }

}
