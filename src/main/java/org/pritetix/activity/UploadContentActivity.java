/*
 * Hosts the upload fragment under a toolbar. The two factory methods differ only in the "type"
 * extra, and that extra only picks the toolbar title. The fragment is added once on a fresh start,
 * and back presses go to a fragment that implements this class's own BackPressHandler.
 */
package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.fragment.UploadContentFragment;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;

public class UploadContentActivity extends BaseRfeActivity {

    public static Intent createNormalIntent(Context context) {
        Intent intent = new Intent(context, UploadContentActivity.class);
        intent.putExtra("type", "NORMAL_TYPE");
        return intent;
    }

    public static Intent createUgcIntent(Context context) {
        Intent intent = new Intent(context, UploadContentActivity.class);
        intent.putExtra("type", "UGC_TYPE");
        return intent;
    }

    /**
     * An intent that lacks the extra, or holds any other value, counts as the normal type.
     */
    private boolean isUgcType() {
        return "UGC_TYPE".equals(getIntent().getStringExtra("type"));
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    private void setupToolbar() {
        this.toolbar = findViewById(R.id.toolbar);

        // The layout must contain a toolbar; without one, creation throws.
        if (toolbar == null) {
            throw new IllegalStateException("You have to define toolbar in this activity.");
        }

        setSupportActionBar(toolbar);

        int titleResId = isUgcType() ? R.string.upload_content_ugc_activity : R.string.upload_content_activity;
        toolbar.setTitle(titleResId);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupToolbarClickListeners();
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        // Checks this class's nested BackPressHandler, which is a separate type from
        // SimpleFragmentActivity's interface of the same name.
        if (f != null && f instanceof BackPressHandler) {
            ((BackPressHandler) f).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        setupToolbar();

        // Added only on a fresh start; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, UploadContentFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        if (getCurrentFragment() != null) {
            toolbarConfig = ((BaseFragment) getCurrentFragment()).getToolbarScreen();
        }

        super.onResume();
    }

    public interface BackPressHandler {
        void handleBackPress();
    }
}
