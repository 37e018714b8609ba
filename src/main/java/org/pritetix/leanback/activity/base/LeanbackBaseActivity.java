package org.pritetix.leanback.activity.base;

import android.content.Context;

import androidx.fragment.app.d_2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.pritetix.utils.AppUtils;

/**
 * The default locale is applied before wrapping, so the wrapper receives the localized context.
 */
public abstract class LeanbackBaseActivity extends d_2 {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.b(AppUtils.applyDefaultLocale(newBase)));
    }
}
