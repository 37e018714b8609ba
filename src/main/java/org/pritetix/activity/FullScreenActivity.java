/*
 * Variant of SimpleFragmentActivity whose builder launches this class instead, and which never
 * locks orientation regardless of the base class decision.
 */
package org.pritetix.activity;

import android.content.Context;

import org.pritetix.fragment.base.BaseFragment;

public class FullScreenActivity extends SimpleFragmentActivity {
    public static SimpleFragmentBuilder builder(Context context, Class<? extends BaseFragment> fragmentClass) {
        return new SimpleFragmentBuilder(context, FullScreenActivity.class, fragmentClass);
    }

    @Override
    public boolean shouldLockOrientation() {
        return false;
    }
}
