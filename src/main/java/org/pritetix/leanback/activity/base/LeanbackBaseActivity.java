/*
 * Gives TV activities a base context that AppUtils localizes first and ViewPump then wraps, so
 * every subclass inflates its views through that wrapper.
 */
package org.pritetix.leanback.activity.base;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.pritetix.utils.AppUtils;

public abstract class LeanbackBaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(AppUtils.applyDefaultLocale(newBase)));
    }
}
