/*
 * Shows one of six guided-step screens, chosen by an integer code in the launch intent. The
 * factory methods put the code and any per-screen arguments into extras. onCreate then reads the
 * code and adds the matching fragment as the root step in android.R.id.content. Codes 4, 5 and 6
 * have dedicated factories, and createScreenIntent sets only the code.
 */
package org.pritetix.leanback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import org.pritetix.leanback.fragment.AutoPlaySettingsFragment;
import org.pritetix.leanback.fragment.LanguageSelectionFragment;
import org.pritetix.leanback.fragment.ProxySettingsFragment;
import org.pritetix.leanback.fragment.RecommendedUpdateFragment;
import org.pritetix.leanback.fragment.RegionSelectionFragment;
import org.pritetix.leanback.fragment.ResumeWatchFragment;

public class GuidedStepActivity extends BaseLeanbackActivity {
    /**
     * Screen codes: 1 proxy settings, 2 resume watch, 3 auto-play settings, 4 language selection,
     * 5 region selection, 6 recommended update.
     */
    private static final String EXTRA_GUIDE_SCREEN = "guide_screen";
    private static final String EXTRA_TITLE = "recommended_update_title";
    private static final String EXTRA_MESSAGE = "recommended_update_message";
    private static final String EXTRA_IS_UPDATE = "select_language_is_update";
    private static final String EXTRA_IS_PRESELECTED = "select_language_is_preselected";
    private static final String EXTRA_IS_UPDATE_SERVICE = "select_region_is_update";

    private boolean getBooleanArg(String key) {
        // An absent flag reads as false, so an intent from createScreenIntent(context, 4) opens
        // language selection with both flags false.
        return getIntent().getBooleanExtra(key, false);
    }

    /**
     * Sets only the screen code, so screens that need arguments get defaults: false flags and null
     * strings.
     */
    public static Intent createScreenIntent(Context context, int screen) {
        return new Intent(context, GuidedStepActivity.class).putExtra(EXTRA_GUIDE_SCREEN, screen);
    }

    public static Intent createRecommendedUpdateIntent(Context context, String title, String message) {
        return new Intent(context, GuidedStepActivity.class).putExtra(EXTRA_GUIDE_SCREEN, 6)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message);
    }

    public static Intent createSelectLanguageIntent(Context context, boolean isUpdate, boolean isPreselected) {
        return new Intent(context, GuidedStepActivity.class).putExtra(EXTRA_GUIDE_SCREEN, 4)
                .putExtra(EXTRA_IS_UPDATE, isUpdate).putExtra(EXTRA_IS_PRESELECTED, isPreselected);
    }

    public static Intent createSelectRegionIntent(Context context, boolean isUpdateService) {
        return new Intent(context, GuidedStepActivity.class).putExtra(EXTRA_GUIDE_SCREEN, 5)
                .putExtra(EXTRA_IS_UPDATE_SERVICE, isUpdateService);
    }

    private String getStringArg(String key) {
        // Returns null when the extra is absent.
        return getIntent().getStringExtra(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the code, or with a code outside 1 to 6 (the read defaults to 0), no fragment is
        // added and the activity stays empty.
        if (getIntent().hasExtra(EXTRA_GUIDE_SCREEN)) {
            switch (getIntent().getIntExtra(EXTRA_GUIDE_SCREEN, 0)) {
                case 1:
                    GuidedStepSupportFragment.addAsRoot(this, new ProxySettingsFragment(), android.R.id.content);
                    break;
                case 2:
                    // Resume watch gets the whole extras bundle, including the screen code, so its
                    // arguments must already be in the intent's extras.
                    GuidedStepSupportFragment.addAsRoot(this, ResumeWatchFragment.newInstance(getIntent().getExtras()), android.R.id.content);
                    break;
                case 3:
                    GuidedStepSupportFragment.addAsRoot(this, AutoPlaySettingsFragment.newInstance(), android.R.id.content);
                    break;
                case 4:
                    GuidedStepSupportFragment.addAsRoot(this, LanguageSelectionFragment.newInstance(getBooleanArg(EXTRA_IS_UPDATE), getBooleanArg(EXTRA_IS_PRESELECTED)), android.R.id.content);
                    break;
                case 5:
                    GuidedStepSupportFragment.addAsRoot(this, RegionSelectionFragment.newInstance(getBooleanArg(EXTRA_IS_UPDATE_SERVICE)), android.R.id.content);
                    break;
                case 6:
                    GuidedStepSupportFragment.addAsRoot(this, RecommendedUpdateFragment.newInstance(getStringArg(EXTRA_TITLE), getStringArg(EXTRA_MESSAGE)), android.R.id.content);
                    break;
            }
        }
    }
}
