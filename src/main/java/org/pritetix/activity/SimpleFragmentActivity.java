/*
 * A generic host activity configured entirely by intent extras. SimpleFragmentBuilder writes these
 * extras under string keys that onCreate reads back, so the two must keep the same keys. onCreate
 * applies the theme and full-screen flags before super.onCreate, then picks a layout and
 * instantiates the named fragment with its arguments, but only on a fresh start. It then sets up
 * the toolbar. createIntent chooses a configuration for each article kind, and back presses go to
 * a fragment that implements BackPressHandler.
 */
package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.fragment.ArticleFragment;
import org.pritetix.fragment.PhotoGalleryFragment;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.model.entity.Article;

public class SimpleFragmentActivity extends BaseRfeActivity implements ToggleListener {

    /**
     * These five flags are copied from the intent extras in onCreate.
     */
    private boolean displayHomeAsUp;
    private boolean fullScreen;
    private boolean hasMiniPlayer;
    private boolean noToolbar;
    private boolean allowRotate;

    /**
     * There are three cases: a photo gallery gets the gallery fragment on the dark theme; a native
     * article returns another activity's intent as is, without homeAsUp; anything else gets the
     * article fragment and layout. Both builder paths add homeAsUp(true).
     */
    public static Intent createIntent(Context context, Article article) {
        SimpleFragmentBuilder builder;

        if (article.isPhotoGallery()) {
            builder = SimpleFragmentActivity.builder(context, PhotoGalleryFragment.class)
                    .arguments(PhotoGalleryFragment.createArguments(article))
                    .theme(R.style.AppTheme_DarkTheme);

        } else if (article.isNativeArticle()) {
            return ArticleDetailActivity.getWidgetIntent(context, article);
        } else {
            builder = SimpleFragmentActivity.builder(context, ArticleFragment.class)
                    .arguments(ArticleFragment.createArguments(article))
                    .layout(R.layout.activity_article_detail)
                    .theme(R.style.TranslucentStatusTheme);
        }
        return builder.homeAsUp(true).build();
    }

    /**
     * A fragment in the content container implements this to take over the back press.
     */
    public interface BackPressHandler {
        void handleBackPress();
    }

    /**
     * Each setter returns the builder for chaining; build() turns the collected values into intent
     * extras.
     */
    public static final class SimpleFragmentBuilder {
        private Context context;
        private Class<? extends SimpleFragmentActivity> activityClass;
        private Class<? extends BaseFragment> fragmentClass;
        private Bundle fragmentArgs;
        private boolean displayHomeAsUp;
        private boolean transparentToolbar;
        private boolean fullScreen;
        private boolean allowRotate;
        /**
         * Boxed so null can mean never set; build() then omits the extra and onCreate falls back
         * to true.
         */
        private Boolean hasMiniPlayer;
        /**
         * Both constructors default this to AppTheme, so onCreate's TranslucentStatusTheme
         * fallback applies only to intents built elsewhere.
         */
        private int theme;
        /**
         * Stays 0 unless layout() is called; onCreate uses it only when greater than 1.
         */
        private int contentViewId;
        private Boolean noToolbar;

        SimpleFragmentBuilder(Context context, Class<? extends BaseFragment> fragmentClass) {
            this.context = context;
            this.fragmentClass = fragmentClass;
            this.activityClass = SimpleFragmentActivity.class;
            this.theme = R.style.AppTheme;
        }

        /**
         * Lets a subclass activity be the target; builder() always uses the two-argument
         * constructor.
         */
        SimpleFragmentBuilder(Context context, Class<? extends SimpleFragmentActivity> activityClass, Class<? extends BaseFragment> fragmentClass) {
            this.context = context;
            this.fragmentClass = fragmentClass;
            this.activityClass = activityClass;
            this.theme = R.style.AppTheme;
        }

        public SimpleFragmentBuilder layout(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public SimpleFragmentBuilder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public SimpleFragmentBuilder allowRotate(boolean allowRotate) {
            this.allowRotate = allowRotate;
            return this;
        }

        public SimpleFragmentBuilder homeAsUp(boolean displayHomeAsUp) {
            this.displayHomeAsUp = displayHomeAsUp;
            return this;
        }

        public SimpleFragmentBuilder arguments(Bundle fragmentArgs) {
            this.fragmentArgs = fragmentArgs;
            return this;
        }

        public SimpleFragmentBuilder withFullscreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public SimpleFragmentBuilder miniPlayer(boolean hasMiniPlayer) {
            this.hasMiniPlayer = hasMiniPlayer;
            return this;
        }

        public SimpleFragmentBuilder hideToolbar(boolean noToolbar) {
            this.noToolbar = noToolbar;
            return this;
        }

        public SimpleFragmentBuilder withTransparentToolbar(boolean transparentToolbar) {
            this.transparentToolbar = transparentToolbar;
            return this;
        }


        public Intent build() {
            Intent intent = new Intent(context, activityClass);
            // Only the class name travels in the intent; showFragment builds the fragment from it
            // by reflection.
            intent.putExtra("FRAGMENT_CLASS_NAME", fragmentClass.getName());
            if (fragmentArgs != null) {
                intent.putExtra("FRAGMENT_ARGS", fragmentArgs);
            }
            intent.putExtra("KEY_DISPLAY_HOME_AS_UP", displayHomeAsUp);
            intent.putExtra("KEY_TRANSPARENT_TOOLBAR", transparentToolbar);
            intent.putExtra("KEY_ACTIVITY_FULL_SCREEN", fullScreen);
            intent.putExtra("KEY_ACTIVITY_ALLOW_ROTATE", allowRotate);
            intent.putExtra("KEY_ACTIVITY_THEME", theme);
            intent.putExtra("KEY_ACTIVITY_CONTENT_VIEW", contentViewId);

            // Left out when unset, so the reader's default of true applies.
            if (hasMiniPlayer != null) {
                intent.putExtra("KEY_HAS_MINI_PLAYER", hasMiniPlayer);
            }

            intent.putExtra("KEY_NO_TOOLBAR", noToolbar);

            return intent;
        }
    }

    public static SimpleFragmentBuilder builder(Context context, Class<? extends BaseFragment> fragmentClass) {
        return new SimpleFragmentBuilder(context, fragmentClass);
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    private void showFragment(String fragmentName, Bundle args) {
        // Created by class name; the cast requires the named class to extend BaseFragment.
        BaseFragment fragment = (BaseFragment) BaseFragment.instantiate(this, fragmentName);

        if (args != null) {
            fragment.setArguments(args);
        }

        addFragmentToDefaultStack(fragment, false, false);
    }

    private void setupToolbar() {
        // The toolbar is optional; layouts without one skip all toolbar setup.
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                if (displayHomeAsUp) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }

            // Even a hidden toolbar is installed as the action bar first.
            if (noToolbar) {
                toolbar.setVisibility(View.GONE);
            } else {
                setupToolbarClickListeners();
            }
        }
    }

    @Override
    public boolean shouldLockOrientation() {
        // Orientation is not locked for full-screen or rotatable screens.
        return !fullScreen && !allowRotate && super.shouldLockOrientation();
    }

    @Override
    public void expandAppBar(boolean animate) {
        // Looks up the AppBarLayout on each call and expects the current layout to contain one.
        AppBarLayout appBarLayout = findViewById(R.id.AppBarLayout);
        appBarLayout.setExpanded(true, animate);
    }

    @Override
    public void collapseAppBar(boolean animate) {
        AppBarLayout appBarLayout = findViewById(R.id.AppBarLayout);
        appBarLayout.setExpanded(false, animate);
    }

    @Override
    public boolean hasMiniPlayer() {
        // Both the intent flag and the base class must allow the mini player.
        return hasMiniPlayer && super.hasMiniPlayer();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment in the content container when it implements BackPressHandler;
        // otherwise the default back behavior runs.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        if (f != null && f instanceof BackPressHandler) {
            ((BackPressHandler) f).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, because the theme and window features must be
        // applied before the base class creates the content.
        boolean transparentToolbar = getIntent().getBooleanExtra("KEY_TRANSPARENT_TOOLBAR", false);
        boolean fullScreen = getIntent().getBooleanExtra("KEY_ACTIVITY_FULL_SCREEN", false);
        int theme = getIntent().getIntExtra("KEY_ACTIVITY_THEME", R.style.TranslucentStatusTheme);
        int contentViewId = getIntent().getIntExtra("KEY_ACTIVITY_CONTENT_VIEW", -1);

        displayHomeAsUp = getIntent().getBooleanExtra("KEY_DISPLAY_HOME_AS_UP", false);
        this.fullScreen = fullScreen;
        allowRotate = getIntent().getBooleanExtra("KEY_ACTIVITY_ALLOW_ROTATE", false);
        hasMiniPlayer = getIntent().getBooleanExtra("KEY_HAS_MINI_PLAYER", true);
        noToolbar = getIntent().getBooleanExtra("KEY_NO_TOOLBAR", false);

        setTheme(theme);

        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        // Both the builder's 0 and the -1 default fail the check, so they fall back to the
        // built-in layouts. For example, transparentToolbar true picks the transparent-toolbar
        // layout.
        if (contentViewId > 1) {
            setContentView(contentViewId);
        } else if (transparentToolbar || noToolbar) {
            setContentView(R.layout.activity_simple_fragment_transparent_toolbar);
        } else {
            setContentView(R.layout.activity_simple_fragment);
        }

        // On recreation the fragment manager restores the existing fragment, so one is added only
        // when there is no saved state.
        if (savedInstanceState == null && getIntent().hasExtra("FRAGMENT_CLASS_NAME")) {
            showFragment(getIntent().getStringExtra("FRAGMENT_CLASS_NAME"), getIntent().getBundleExtra("FRAGMENT_ARGS"));
        }

        // Runs after setContentView because it looks up the toolbar in the chosen layout.
        setupToolbar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent only shows the named fragment; its theme, layout and toolbar extras are not
        // applied again.
        if (intent.hasExtra("FRAGMENT_CLASS_NAME")) {
            showFragment(intent.getStringExtra("FRAGMENT_CLASS_NAME"), intent.getBundleExtra("FRAGMENT_ARGS"));
        }
    }

    @Override
    protected void onResume() {
        // toolbarConfig is taken from the current fragment before super.onResume().
        if (getCurrentFragment() != null) {
            toolbarConfig = ((BaseFragment) getCurrentFragment()).getToolbarScreen();
        }

        super.onResume();
    }
}
