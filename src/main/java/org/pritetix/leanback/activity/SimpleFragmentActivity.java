/*
 * Shows one simple TV screen, chosen by an integer target code: -1 error, 1 about, 2 privacy
 * policy, 3 search. The public factories set the code, and onCreate adds the matching fragment
 * into android.R.id.content. Any other code shows a no-content error, and an intent with no code
 * shows nothing.
 */
package org.pritetix.leanback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.pritetix.frd.R;
import org.pritetix.leanback.fragment.ErrorFragment;
import org.pritetix.leanback.fragment.HtmlContentFragment;
import org.pritetix.leanback.fragment.SearchResultsFragment;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class SimpleFragmentActivity extends BaseLeanbackActivity {

    private static final String EXTRA_TARGET_SCREEN = "target_screen";
    private static final String EXTRA_MESSAGE = "message";

    private static Intent createIntent(Context context, int target) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra(EXTRA_TARGET_SCREEN, target);
        return intent;
    }

    public static Intent createAboutIntent(Context context) {
        return createIntent(context, 1);
    }

    public static Intent createErrorIntent(Context context, int message) {
        // The message is a string resource id; without it, onCreate uses R.string.tv_common_error.
        return createIntent(context, -1).putExtra(EXTRA_MESSAGE, message);
    }

    public static Intent createPrivacyPolicyIntent(Context context) {
        return createIntent(context, 2);
    }

    public static Intent createSearchIntent(Context context) {
        return createIntent(context, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(EXTRA_TARGET_SCREEN)) {
            // Example: createSearchIntent sets 3, which shows search results. An intent carrying
            // code 7 falls to the default case and shows tv_no_content_error.
            int target = getIntent().getIntExtra(EXTRA_TARGET_SCREEN, 0);
            switch (target) {
                case -1:
                    ErrorFragment.showError(this, getIntent().getIntExtra(EXTRA_MESSAGE, R.string.tv_common_error), android.R.id.content);
                    break;
                case 1:
                    AnalyticsHelper.trackAboutView();
                    // About and privacy policy share one HTML fragment. The second argument
                    // selects the page (0 about, 1 privacy policy), and each view is tracked
                    // first.
                    HtmlContentFragment.addAboutFragment(this, 0, android.R.id.content);
                    break;
                case 2:
                    AnalyticsHelper.trackPrivacyPolicyView();
                    HtmlContentFragment.addAboutFragment(this, 1, android.R.id.content);
                    break;
                case 3:
                    SearchResultsFragment.show(this, android.R.id.content);
                    break;
                default:
                    ErrorFragment.showError(this, R.string.tv_no_content_error, android.R.id.content);
            }
        }
    }
}
