/*
 * Hosts a single BaseFragment named in the launching intent. AboutShowPageBuilder writes the
 * extras, and onCreate reads them to choose window flags, layout, toolbar handling and orientation
 * lock before loading the fragment into R.id.content. onNewIntent loads a further fragment into
 * the same container from a new intent's extras. Back presses go to the shown fragment when it
 * implements the nested BackHandler. Absent extras read as false, or select the default layouts.
 */
package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ToggleListener;

public class AboutShowPageActivity extends BaseRfeActivity implements ToggleListener {

    /**
     * Package-private and separate from ArticleDetailActivity.BackHandler; a fragment implementing
     * only that other interface is not treated as a handler here.
     */
    interface BackHandler {
        void handleBack();
    }

    /**
     * Set from intent extras in onCreate before super.onCreate, and read by shouldLockOrientation
     * and setupToolbar.
     */
    private boolean allowRotate;
    private boolean fullScreen;
    private boolean displayHomeAsUp;
    private boolean noToolbar;

    public static AboutShowPageBuilder builder(Context context, Class<? extends BaseFragment> fragmentClass) {
        return new AboutShowPageBuilder(context, fragmentClass);
    }

    private void loadFragment(String fragmentClassName, Bundle bundle) {
        // BaseFragment.instantiate builds the fragment by reflection from its class name; the cast
        // throws ClassCastException if the named class is not a BaseFragment. The builder only
        // takes BaseFragment subclasses, but any intent carrying the extra reaches here.
        Fragment fragment = (BaseFragment) BaseFragment.instantiate(this, fragmentClassName);
        if (bundle != null) fragment.setArguments(bundle);
        addFragmentToDefaultStack(fragment, false, false);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The back arrow appears only when the builder asked for it; with noToolbar the
            // toolbar is hidden and refreshToolbar is skipped.
            if (getSupportActionBar() != null && displayHomeAsUp) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (noToolbar) toolbar.setVisibility(View.GONE);
            else refreshToolbar();
        }
    }

    @Override
    public boolean shouldLockOrientation() {
        // Orientation is not locked for full-screen or rotatable screens.
        return !fullScreen && !allowRotate && super.shouldLockOrientation();
    }

    /**
     * Both app bar methods require the current layout to contain R.id.AppBarLayout.
     */
    @Override
    public void expandAppBar(boolean animate) {
        ((AppBarLayout) findViewById(R.id.AppBarLayout)).setExpanded(true, animate);
    }

    @Override
    public void collapseAppBar(boolean animate) {
        ((AppBarLayout) findViewById(R.id.AppBarLayout)).setExpanded(false, animate);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // A handler fully replaces the default, so the screen stays open unless the fragment
        // closes it.
        if (fragment != null && fragment instanceof BackHandler) {
            ((BackHandler) fragment).handleBack();
        } else {
            super.onBackPressed();
        }
        // On API 26 exactly, the pending transition is cleared after every back press, including
        // ones the fragment handled.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean transparentToolbar = getIntent().getBooleanExtra("KEY_TRANSPARENT_TOOLBAR", false);
        boolean fullScreen = getIntent().getBooleanExtra("KEY_ACTIVITY_FULL_SCREEN", false);
        getIntent().getIntExtra("KEY_ACTIVITY_THEME", R.style.TranslucentStatusTheme);
        // The check below needs a value above 1, so -1, 0 and 1 all select the built-in layouts.
        int contentView = getIntent().getIntExtra("KEY_ACTIVITY_CONTENT_VIEW", -1);
        this.displayHomeAsUp = getIntent().getBooleanExtra("KEY_DISPLAY_HOME_AS_UP", false);
        this.fullScreen = fullScreen;
        this.allowRotate = getIntent().getBooleanExtra("KEY_ACTIVITY_ALLOW_ROTATE", false);
        this.noToolbar = getIntent().getBooleanExtra("KEY_NO_TOOLBAR", false);
        /* Window features have to be requested before the content is set */
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (contentView > 1) {
            setContentView(contentView);
        } else if (transparentToolbar || noToolbar) {
            setContentView(R.layout.activity_simple_fragment_transparent_toolbar);
        } else {
            setContentView(R.layout.activity_simple_fragment);
        }
        // Only on first creation; after recreation the FragmentManager restores the fragment, and
        // loading again would add a second copy.
        if (savedInstanceState == null && getIntent().hasExtra("FRAGMENT_CLASS_NAME")) {
            loadFragment(getIntent().getStringExtra("FRAGMENT_CLASS_NAME"),
                    getIntent().getBundleExtra("FRAGMENT_ARGS"));
        }
        // Runs after setContentView because it looks up R.id.toolbar in whichever layout was
        // chosen.
        setupToolbar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fragment is replaced; window, toolbar and rotation flags keep the values read
        // from the first intent, and getIntent still returns that first intent since setIntent is
        // not called.
        if (intent.hasExtra("FRAGMENT_CLASS_NAME")) {
            loadFragment(intent.getStringExtra("FRAGMENT_CLASS_NAME"),
                    intent.getBundleExtra("FRAGMENT_ARGS"));
        }
    }

    @Override
    protected void onResume() {
        // The toolbar config comes from the visible fragment and is assigned before super.onResume
        // runs.
        if (getCurrentFragment() != null) {
            toolbarConfig = ((BaseFragment) getCurrentFragment()).getToolbarScreen();
        }
        super.onResume();
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    @Override
    public boolean hasMiniPlayer() {
        return false;
    }

    /**
     * The theme stays AppTheme and contentView stays 0, which selects the default layouts.
     */
    public final static class AboutShowPageBuilder {

        private Context context;
        private Class<? extends BaseFragment> fragmentClass;
        private Bundle arguments;
        private boolean displayHomeAsUp;
        private boolean transparentToolbar;
        private Boolean hasMiniPlayer;
        private boolean fullScreen;
        private boolean allowRotate;
        private int theme;
        private int contentView;
        private Boolean noToolbar;

        AboutShowPageBuilder(Context context, Class<? extends BaseFragment> fragmentClass) {
            this.context = context;
            this.fragmentClass = fragmentClass;
            this.theme = R.style.AppTheme;
        }

        public AboutShowPageBuilder arguments(Bundle args) {
            this.arguments = args;
            return this;
        }

        /**
         * Each flag is written even when false, so the activity sees the builder's values rather
         * than getBooleanExtra defaults; the fragment arguments and mini player flag are written
         * only when set.
         */
        public Intent build() {
            Intent intent = new Intent(context, AboutShowPageActivity.class);
            intent.putExtra("FRAGMENT_CLASS_NAME", fragmentClass.getName());
            if (arguments != null) {
                intent.putExtra("FRAGMENT_ARGS", arguments);
            }
            intent.putExtra("KEY_DISPLAY_HOME_AS_UP", displayHomeAsUp);
            intent.putExtra("KEY_TRANSPARENT_TOOLBAR", transparentToolbar);
            intent.putExtra("KEY_ACTIVITY_FULL_SCREEN", fullScreen);
            intent.putExtra("KEY_ACTIVITY_ALLOW_ROTATE", allowRotate);
            intent.putExtra("KEY_ACTIVITY_THEME", theme);
            intent.putExtra("KEY_ACTIVITY_CONTENT_VIEW", contentView);
            if (hasMiniPlayer != null) {
                intent.putExtra("KEY_HAS_MINI_PLAYER", hasMiniPlayer);
            }
            // noToolbar is a Boolean, so this call resolves to the Serializable overload; if
            // hideToolbar was never called a null is stored, and getBooleanExtra reads that back
            // as false.
            intent.putExtra("KEY_NO_TOOLBAR", noToolbar);
            return intent;
        }

        public AboutShowPageBuilder setHasMiniPlayer(boolean hasMiniPlayer) {
            this.hasMiniPlayer = hasMiniPlayer;
            return this;
        }

        public AboutShowPageBuilder hideToolbar(boolean noToolbar) {
            this.noToolbar = noToolbar;
            return this;
        }

        public AboutShowPageBuilder fullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public AboutShowPageBuilder withBackButton(boolean displayHomeAsUp) {
            this.displayHomeAsUp = displayHomeAsUp;
            return this;
        }

        public AboutShowPageBuilder withTransparentToolbar(boolean transparentToolbar) {
            this.transparentToolbar = transparentToolbar;
            return this;
        }
    }
}
