/*
 * Runs the app's main screen: a bottom bar of content tabs, a navigation drawer, a toolbar live
 * button and a proxy status badge in the drawer header. onCreate first handles any article, show
 * or scheduled-media extras in the launch intent, sends unfinished first launches to onboarding,
 * and then builds the toolbar, drawer and bottom bar. Bottom-bar selections go through
 * onBottomTabSelected and onBottomTabReselected, which switch fragments through a
 * TabFragmentManager and refresh them through the shared MainPagerAdapter. Live polling lives in
 * resumeDisposables, which onResume creates and onPause disposes, so resumeDisposables must exist
 * before startLivePolling adds to it. Results from child screens opened with the three request
 * codes refresh the current tab and the home and my-news tabs.
 */
package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.AppState;
import org.pritetix.RfeApplication;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.adapter.MainPagerAdapter;
import org.pritetix.fragment.AudioFragment;
import org.pritetix.fragment.AudioPlayerFragment;
import org.pritetix.fragment.BaseTabFragment;
import org.pritetix.fragment.CategoriesFirstStartFragment;
import org.pritetix.fragment.EditMyNewsFragment;
import org.pritetix.fragment.HomeFragment;
import org.pritetix.fragment.InfoPageFragment;
import org.pritetix.fragment.LatestVideoFragment;
import org.pritetix.fragment.LiveFragment;
import org.pritetix.fragment.MyNewsFragment;
import org.pritetix.fragment.SearchFragment;
import org.pritetix.fragment.SettingsFragment;
import org.pritetix.fragment.UgcFeedFragment;
import org.pritetix.fragment.VideoFragment;
import org.pritetix.fragment.CategoryListFragment;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.ui.dialog.UpdateDialogFragment;
import org.pritetix.onboarding.FirstLaunchFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.listeners2.PagerCallbacks;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.TabFragmentManager;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.Service;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.AppUpdateRepository;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ConnectivityChecker;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.ToastUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.proxy.ProxyController;
import org.pritetix.utils.proxy.ProxyUtils;
import timber.log.Timber;

public class HomeActivity extends BaseRfeActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        PagerCallbacks,
        BaseTabFragment.FragmentEventListener,
        ToggleListener {
    private static final int REQUEST_CODE_ONBOARDING = 109;
    private static final int REQUEST_CODE_SIGN_IN = 89;
    private static final int REQUEST_CODE_SETTINGS = 99;
    private static final String KEY_SCREEN = "KEY_SCREEN";
    /**
     * Chosen in setupBottomBar from the two bottom bars in the layout; every tab query, selection
     * and refresh goes through it.
     */
    private BottomBar bottomBar;
    /**
     * Main-thread handler that drives the live-button pulse loop; stopPulse removes pending pulse
     * callbacks from it.
     */
    private Handler handler = new Handler();
    /**
     * Set when the user moves to a tracked non-home tab, so a later return to home is reported to
     * analytics once and the flag is cleared.
     */
    private boolean awayFromHome = false;
    private MainPagerAdapter pagerAdapter;
    /**
     * Indexed by onDrawerItemSelected, which compares each index with the selected menu item id to
     * pick a service to switch to.
     */
    private List<Service> services = new ArrayList<>();
    /**
     * Read by pulseRunnable on every run; once it is false, a late run only clears the animation
     * and does not schedule another pulse.
     */
    private boolean pulsing = false;
    private View proxyIndicator;
    private TextView proxyIndicatorText;
    private View liveView;
    /**
     * Holds only subscriptions that must stop when the activity pauses; it is rebuilt in each
     * onResume because a disposed CompositeDisposable cannot be reused.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable resumeDisposables;

    /**
     * Loops the pulse animation on the live button: each run clears the old animation, plays the
     * pulse once and, when it ends, posts itself again after 3000 ms.
     */
    private Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            liveView.clearAnimation();
            if (pulsing) {
                Animation animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.pulse);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handler.postDelayed(pulseRunnable, 3000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                liveView.startAnimation(animation);
            }
        }
    };

    public void openOnboarding(boolean firstLaunch) {
        // Playback is released before the onboarding screen opens, and its result comes back under
        // REQUEST_CODE_ONBOARDING.
        releasePlayer();
        // A first launch uses the onboarding layout and a later call from settings uses the
        // settings layout, with the same fragment and up navigation in both cases.
        startActivityForResult(SimpleFragmentActivity.builder(this, CategoriesFirstStartFragment.class)
                        .arguments(CategoriesFirstStartFragment.newInstance(firstLaunch))
                        .homeAsUp(true)
                        .layout(firstLaunch ? R.layout.activity_simple_fragment_onboarding : R.layout.activity_simple_fragment_settings).build(),
                REQUEST_CODE_ONBOARDING);
    }

    @Override
    public void openHome() {
        // Selecting the tab makes the bottom bar call onBottomTabSelected, which switches the
        // screen and the fragment.
        bottomBar.selectTabAtPosition(pagerAdapter.getTabPosition(R.id.bottommbar_menu_home));
    }

    @Override
    public void expandAppBar(boolean animate) {
        ((AppBarLayout) findViewById(R.id.AppBarLayout)).setExpanded(true, animate);
        // Passing true flings the bottom bar with a velocity of -10000 so it comes back into view
        // together with the expanded app bar.
        flingBottomBar(true);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Connectivity changes re-run the same checks as onResume, so the live button, proxy badge
        // and proxy prompt match the new network state.
        startLivePolling();
        updateProxyIndicator();
        showStartupPrompts();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        updateProxyIndicator();
    }

    @Override
    public void collapseAppBar(boolean animate) {
        ((AppBarLayout) findViewById(R.id.AppBarLayout)).setExpanded(false, animate);
    }

    @Override
    public void onSearchTextChanged(String text) {
        ((TextView) findViewById(R.id.toolbar_homepage_title)).setText(text);
        // The toolbar logo and the title text take turns in the same place; onRefresh swaps them
        // back.
        findViewById(R.id.img_toolbar_logo).setVisibility(View.GONE);
        findViewById(R.id.toolbar_homepage_title).setVisibility(View.VISIBLE);
    }

    public void scheduleShowcase() {
        // Waits one second before checking the tab, and the showcase appears only if the current
        // tab is audio or video at that moment.
        new Handler().postDelayed(() -> showMediaShowcase(), 1000);
    }

    public void updateProxyIndicator() {
        if (proxyIndicator != null) {
            ProxyController proxyController = RfeApplication.getInstance().getProxyManager();

            // The badge is shown only when a network is present and ProxyUtils reports that the
            // proxy should be used; in every other case it is hidden and the text is left as it
            // was.
            boolean usingProxy = ConnectivityChecker.isNetworkAvailable(this) && ProxyUtils.shouldUseProxy();
            proxyIndicator.setVisibility(usingProxy ? View.VISIBLE : View.GONE);

            if (usingProxy) {
                String proxyMethod;

                // The two fixed proxy settings map to fixed labels, AUTO picks between the same
                // two labels by asking the proxy controller which one is active, and any other
                // setting gives an empty label in the connected title.
                switch (AppPreferences.getProxyConnection()) {
                    case NEWNODE:
                        proxyMethod = "NewNode";
                        break;
                    case PSIPHON:
                        proxyMethod = "Psiphon";
                        break;
                    case AUTO:
                        proxyMethod = proxyController.isNewNodeActive() ? "NewNode" : "Psiphon";
                        break;
                    default:
                        proxyMethod = "";
                }

                proxyIndicatorText.setText(getResources().getString(R.string.proxy_dialog_connected_title, proxyMethod));
            }
        }
    }

    public void openEditMyNews(boolean firstLaunch) {
        Intent intent = SimpleFragmentActivity.builder(this, EditMyNewsFragment.class)
                .arguments(EditMyNewsFragment.newInstance(firstLaunch))
                .homeAsUp(!firstLaunch)
                .theme(R.style.TranslucentStatusTheme)
                .build();

        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    @Override
    public void onRefresh() {
        findViewById(R.id.toolbar_homepage_title).setVisibility(View.GONE);
        findViewById(R.id.img_toolbar_logo).setVisibility(View.VISIBLE);
    }

    public void refreshCurrentTab() {
        // The fragment is looked up through the adapter by the current tab id and is reloaded only
        // when it is already attached, so a fragment that has not been created yet is not touched.
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.createFragment(bottomBar.getCurrentTabId());
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.setupContent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results from the three known request codes cause a refresh; an OK result
        // with any other code is ignored, and results that are not OK go to the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ONBOARDING:
                    // After onboarding succeeds with more than one service, the edit-my-news
                    // screen is opened as a first launch. In both cases the case falls through to
                    // the tab refresh below.
                    if (!AppState.hasSingleService())
                        openEditMyNews(true);
                    // fall through
                case REQUEST_CODE_SIGN_IN:
                case REQUEST_CODE_SETTINGS:
                    // The visible tab is always refreshed, while home and my news are refreshed
                    // separately only if they are not the visible tab, so no tab is refreshed
                    // twice.
                    refreshFragment(bottomBar.getCurrentTabId());
                    refreshTabIfChanged(R.id.bottommbar_menu_home);
                    refreshTabIfChanged(R.id.bottommbar_menu_my_news);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then hides a visible progress layout, and only after
        // that finishes the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (findViewById(R.id.activity_main_progress_layout) != null && findViewById(R.id.activity_main_progress_layout).getVisibility() == View.VISIBLE) {
            hideProgressLayout();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that it applies to every view inflated
        // afterwards.
        setTheme(R.style.TranslucentStatusTheme);
        super.onCreate(savedInstanceState);

        // Launch extras are handled before the first-launch check, so the screens they open are
        // started even when this activity then redirects to onboarding.
        handleIncomingIntent();

        if (!AppPreferences.isFirstLaunchFinished()) {
            // Show onboarding
            Intent intent = SimpleFragmentActivity.builder(this, FirstLaunchFragment.class)
                    .layout(R.layout.activity_simple_fragment_onboarding)
                    .build();
            // Clear-top with a new task places onboarding on top of a cleared stack; the early
            // return keeps the main layout from being built for an activity that is about to
            // finish.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitleText("");
        setupToolbarClickListeners();

        liveView = findViewById(R.id.toolbar_live);
        liveView.setOnClickListener(this::onLiveButtonClick);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toggle ties the hamburger icon to the drawer, and the subclass reports a drawer
        // opening to analytics with labels for the current tab; tabs without a case, such as the
        // latest-video tab, are not reported.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                switch (bottomBar.getCurrentTabId()) {
                    case R.id.bottommbar_menu_home:
                        AnalyticsHelper.trackHamburgerMenu("Home", "Home", "Index", "Homepage");
                        break;
                    case R.id.bottommbar_menu_audio:
                        AnalyticsHelper.trackHamburgerMenu("Audio", "Audio", "audio", "audio");
                        break;
                    case R.id.bottommbar_menu_video:
                        AnalyticsHelper.trackHamburgerMenu("Video", "Video", "video", "video");
                        break;
                    case R.id.bottommbar_menu_my_news:
                        AnalyticsHelper.trackHamburgerMenu("My News", "My News", "My News", "My News");
                        break;
                    case R.id.bottommbar_menu_bookmarks:
                        AnalyticsHelper.trackHamburgerMenu("Bookmarks", "Bookmarks", "Bookmarks", "Bookmarks");
                        break;
                }
            }
        };

        drawer.addDrawerListener(toggle);
        // Syncs the toggle icon with the drawer's present state, which matters when the activity
        // is recreated with the drawer open.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Check if the service have ugc content zone set, to show ugc feed menu item
        addDisposable(AppUpdateRepository.hasUgcContentZone().compose(RxUtils.applyMainSchedulers())
                .subscribe(this::setUgcMenuVisible, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));

        // This has to run before any code that reads bottomBar or pagerAdapter, because both
        // fields are assigned only here.
        setupBottomBar();
        showAppVersion();

        ImageView headerImage = navigationView.getHeaderView(0).findViewById(R.id.nav_header_main_image);
        // The proxy badge views are looked up last, and updateProxyIndicator does nothing while
        // proxyIndicator is still null.
        proxyIndicator = navigationView.getHeaderView(0).findViewById(R.id.nav_header_proxy_indicator);
        proxyIndicatorText = navigationView.getHeaderView(0).findViewById(R.id.nav_header_proxy_indicator_text);
        // The drawer header shows the primary service's white logo, and switchService restarts the
        // activity so the logo is reloaded for the new service.
        headerImage.setImageResource(ServicePreferences.getPrimaryService().getLogoResWhite());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer starts closing at once, and the chosen action waits until
        // RxUtils.observeDrawerOpen emits, so the new screen does not open during the drawer
        // animation.
        drawer.closeDrawer(Gravity.START);

        addDisposable(RxUtils.observeDrawerOpen(drawer).subscribe(view -> onDrawerItemSelected(item, view),
                throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));

        // Returning true marks the item as handled by this listener.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing here stops the per-minute live polling while the activity is not in the
        // foreground.
        if (resumeDisposables != null && !resumeDisposables.isDisposed()) {
            resumeDisposables.dispose();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the current screen saved by onSaveInstanceState so that toolbar state survives
        // recreation.
        toolbarConfig = (ToolbarConfig.Screens) savedInstanceState.getSerializable(KEY_SCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new container is created before startLivePolling runs, because the container from the
        // previous pause is already disposed.
        resumeDisposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        hideProgressLayout();
        startLivePolling();
        updateProxyIndicator();
        showStartupPrompts();
        showShowcases();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current screen enum as a Serializable under KEY_SCREEN; onRestoreInstanceState
        // reads it back with the same key.
        outState.putSerializable(KEY_SCREEN, toolbarConfig);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    @Override
    public void onPagerReady(ViewPager viewPager) {
        TabLayout tabLayout = findViewById(R.id.toolbar_homepage_tablayout);
        int background;
        int textColor;
        int selectedTabColor;
        // toolbarConfig is expected to be set by this point, either by setCurrentScreen or by
        // state restore, because its dark-tab flag picks the tab colours.
        if (toolbarConfig.isDarkTabBar()) {
            background = R.color.tab_layout_dark_background;
            textColor = getResources().getColor(R.color.tab_layout_dark_text_color);
            selectedTabColor = getResources().getColor(R.color.tab_layout_dark_tab_indicator_color);
        } else {
            background = R.color.tab_layout_background;
            textColor = getResources().getColor(R.color.tab_layout_text_color);
            selectedTabColor = getResources().getColor(R.color.tab_layout_tab_indicator_color);
        }
        tabLayout.setBackgroundResource(background);
        // Selected and unselected tabs get the same text colour, so only the indicator colour
        // marks the selected tab.
        tabLayout.setTabTextColors(textColor, textColor);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(selectedTabColor);
        tabLayout.setVisibility(View.VISIBLE);
        // The typeface is applied after setupWithViewPager because the tab text views exist only
        // after the tabs are created from the pager.
        applyTabTypeface(tabLayout);
    }

    @Override
    public void onBegin() {
        TabLayout tabLayout = findViewById(R.id.toolbar_homepage_tablayout);
        tabLayout.setVisibility(View.GONE);
        // Removes the tabs left from the previous pager; onPagerReady creates them again and shows
        // the layout.
        tabLayout.removeAllTabs();
    }

    @Override
    public void onEnd() {
        openOnboarding(true);
    }

    public void flingBottomBar(boolean scrollToMaxPossiblePosition) {
        // Does nothing unless the bottom bar's layout params carry a CoordinatorLayout behavior;
        // the fling is faked through onNestedFling on the main coordinator.
        CoordinatorLayout.Behavior behavior = (((CoordinatorLayout.LayoutParams) bottomBar.getLayoutParams())).getBehavior();
        if (behavior != null) {
            // A velocity of -10000 brings the bar fully into view, and 10000 pushes it the other
            // way.
            behavior.onNestedFling((CoordinatorLayout)
                    findViewById(R.id.app_bar_main_coordinator), bottomBar, null, 0, scrollToMaxPossiblePosition ? -10000 : 10000, true);
        }
    }

    public void showUpdateDialog(Config.CustomJson.RecommendedUpdate.PlatformInfo platformInfo) {
        // Removes any dialog fragment already showing before adding the update dialog under the
        // tag "DIALOG".
        removeDialogFragment();
        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(platformInfo.getTitle(), platformInfo.getMessage());
        dialogFragment.show(getSupportFragmentManager(), "DIALOG");
    }

    /**
     * Hides the live button first, then checks right away (initial delay 0) and again every
     * minute. The subscription goes into resumeDisposables, which onResume creates and onPause
     * disposes, so polling only runs while the activity is resumed.
     */
    private void startLivePolling() {
        if (liveView != null) {
            // The button stays hidden until the first poll result arrives, so a stale live state
            // does not remain visible after a resume or reconnect.
            setLiveVisible(false);

            // Each tick is turned into a live-availability request; an error goes to onLiveError,
            // which hides the button and also ends this subscription, so polling stops until the
            // next resume or reconnect.
            resumeDisposables.add(Observable.interval(0, 1, TimeUnit.MINUTES)
                    .flatMap(timer -> LiveFeedRepository.isLiveFeedAvailable())
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onLiveStatus, this::onLiveError));
        }
    }

    private void shareLandingPage() {
        ShareUtils.shareLink(this, ServicePreferences.getPrimaryService().getMobileAppLandingPage());
    }

    private void showStartupPrompts() {
        // Once onboarding is done and a proxy is in use, prompt about the proxy connection only once
        if (RfeApplication.getInstance().getProxyManager().hasTunnel()) {
            // All three conditions must hold: a tunnel exists, the network is up, and the proxy is
            // either connecting or enabled.
            if (ConnectivityChecker.isNetworkAvailable(this) && (RfeApplication.getInstance().getProxyManager().isProxyConnecting() || RfeApplication.getInstance().getProxyManager().isProxyEnabled())) {
                // The preference written below makes this block run at most once per install, and
                // it runs only after first launch has finished and while the activity is not
                // finishing.
                if (AppPreferences.isFirstLaunchFinished() && !AppPreferences.isProxyConnectingDialogShown() && !isFinishing()) {
                    // Marks the proxy bar as dismissed before hiding it, so that it stays hidden
                    // after this one-time prompt.
                    proxyBarDismissed = true;
                    hideProxyConnectionBar();

                    AppPreferences.setProxyConnectingDialogShown();
                }
            }
        }
    }

    private void stopPulse() {
        pulsing = false;
        handler.removeCallbacks(pulseRunnable);
        // Clearing the current animation stops the pulse at once instead of letting the last cycle
        // play out.
        liveView.clearAnimation();
    }

    private Intent buildFeedbackIntent(Context context) {
        // The subject adds an info string such as
        // "(versionName/serviceCode/SDK/manufacturer/model)" to the feedback title, which helps
        // sort reports by app and device.
        String subject = context.getString(R.string.feedback_title) + " " + buildAppInfoString(context);
        String body = context.getString(R.string.feedback_body);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser in sendFeedback to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    private static String buildAppInfoString(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        try {
            // If the package lookup fails, the version and its slash are left out and the string
            // starts with the service code, for example "(serviceCode/SDK/manufacturer/model)".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append(packageInfo.versionName);
            sb.append("/");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append(ServicePreferences.getPrimaryService().getServiceCode());
        sb.append("/");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("/");
        sb.append(Build.MANUFACTURER);
        sb.append("/");
        sb.append(Build.MODEL);
        sb.append(")");
        return sb.toString();
    }

    private void handleIncomingIntent() {
        // Only the first matching extra is handled, checked in the order article, show, scheduled
        // media.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_ARTICLE")) {
            Article article = getIntent().getParcelableExtra("EXTRA_ARTICLE");
            openArticle(article);
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_SHOW")) {
            ShowWatch show = getIntent().getParcelableExtra("EXTRA_SHOW");
            Class fragmentClass;
            Bundle arguments;

            // Audio shows open the audio player directly, and every other show opens its category
            // list on the dark theme.
            if (show.isAudio()) {
                fragmentClass = AudioPlayerFragment.class;
                arguments = AudioPlayerFragment.createArguments(show.getShow());
            } else {
                fragmentClass = CategoryListFragment.class;
                arguments = CategoryListFragment.newArguments(show.getShow());
            }

            Intent intent = SimpleFragmentActivity.builder(this, fragmentClass)
                    .arguments(arguments)
                    .homeAsUp(true)
                    .theme(R.style.AppTheme_DarkTheme)
                    .build();
            startActivity(intent);
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_SCHEDULED_MEDIA")) {
            ScheduledMedia scheduledMedia = getIntent().getParcelableExtra("EXTRA_SCHEDULED_MEDIA");

            // Audio loads today's audios; any other value loads today's videos.
            Observable<List<Media>> observable = scheduledMedia.getType() == ScheduledMedia.TYPE_AUDIO ?
                    (Observable) MediaRepository.getTodayAudios() :
                    (Observable) MediaRepository.getTodayVideos();

            addDisposable(observable.compose(RxUtils.applyMainSchedulers())
                    .subscribe(mediaItems -> onScheduledMediaLoaded(scheduledMedia, mediaItems),
                            throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
        }
    }

    private void onScheduledMediaLoaded(ScheduledMedia scheduledMedia, List<Media> mediaItems) throws Throwable {
        Media match = null;
        // Finds the scheduled item by id in today's list; if no item matches or the match has a
        // blank URL, nothing is played or opened.
        for (Media mediaItem : mediaItems) {
            if (mediaItem.getId() == scheduledMedia.getId()) {
                match = mediaItem;
                break;
            }
        }

        if (match != null && !AppUtils.isBlank(match.getUrl())) {
            // An episode that is already loaded in the session is not restarted; the player is
            // opened in either case.
            if (!RfeApplication.getInstance().getSessionManager().isSameEpisode(match)) {
                RfeApplication.getInstance().getSessionManager().playList(match, mediaItems);
            }
            openMediaPlayer();
        }
    }

    private void onLiveDataLoaded(LiveDataWrapper wrapper) throws Throwable {
        // With exactly one live item, audio is played first, then video, then a blog is opened; in
        // any other case the full live list opens.
        if (wrapper.hasSingleLive()) {
            if (!wrapper.getLiveAudios().isEmpty()) {
                playMedia(wrapper.getLiveAudios().get(0));
            } else if (!wrapper.getLiveVideos().isEmpty()) {
                playMedia(wrapper.getLiveVideos().get(0));
            } else if (!wrapper.getLiveBlogs().isEmpty()) {
                AnalyticsHelper.trackLiveBlogView(wrapper.getLiveBlogs().get(0));
                startActivity(SimpleFragmentActivity.createIntent(this, wrapper.getLiveBlogs().get(0)));
            }
        } else {
            openLiveList();
        }
        // The progress layout shown by onLiveButtonClick is hidden on both the success path and
        // the error path.
        hideProgressLayout();
    }

    private void onLiveDataError(Throwable throwable) throws Throwable {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
        hideProgressLayout();
    }

    private void onLiveButtonClick(View v) {
        // With no connection only a toast is shown, so no request is made and the progress layout
        // never appears.
        if (RfeApplication.getInstance().getAppState().isConnected()) {
            showProgressLayout();
            addDisposable(LiveFeedRepository.getLiveFeedData()
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onLiveDataLoaded, this::onLiveDataError));
        } else {
            ToastUtils.showResToast(this, R.string.info_panel_no_internet);
        }
    }

    private void onDrawerItemSelected(MenuItem menuItem, View view) throws Throwable {
        switch (menuItem.getItemId()) {
            case R.id.activity_main_drawer_nav_search:
                startActivity(SimpleFragmentActivity.builder(this, SearchFragment.class).homeAsUp(true).build());
                break;
            case R.id.activity_main_drawer_nav_settings:
                // Settings returns under REQUEST_CODE_SETTINGS so that changes made there refresh
                // the tabs.
                startActivityForResult(SimpleFragmentActivity.builder(this, SettingsFragment.class).homeAsUp(true).build(), REQUEST_CODE_SETTINGS);
                break;
            case R.id.activity_main_drawer_nav_upload_content:
                startActivity(UploadContentActivity.createNormalIntent(this));
                break;
            case R.id.activity_main_drawer_nav_ugc_feed:
                // The feed screen returns under REQUEST_CODE_SIGN_IN, which takes the same refresh
                // path in onActivityResult.
                startActivityForResult(SimpleFragmentActivity.builder(this, UgcFeedFragment.class)
                                .homeAsUp(true)
                                .theme(R.style.TranslucentUgcStatusTheme)
                                .build(),
                        REQUEST_CODE_SIGN_IN);
                break;
            case R.id.activity_main_drawer_nav_share:
                shareLandingPage();
                break;
            case R.id.activity_main_drawer_nav_about:
                startActivity(SimpleFragmentActivity.builder(this, InfoPageFragment.class)
                        .arguments(InfoPageFragment.newInstance(1))
                        .homeAsUp(true)
                        .build());
                break;
            case R.id.activity_main_drawer_nav_feedback:
                sendFeedback();
                break;
            case R.id.activity_main_drawer_nav_terms:
                startActivity(SimpleFragmentActivity.builder(this, InfoPageFragment.class)
                        .arguments(InfoPageFragment.newInstance(2))
                        .homeAsUp(true)
                        .build());
                break;
            case R.id.activity_main_drawer_nav_legal:
                startActivity(SimpleFragmentActivity.builder(this, InfoPageFragment.class)
                        .arguments(InfoPageFragment.newInstance(3))
                        .homeAsUp(true)
                        .build());
                break;
            default:
                break;
        }

        // Service switching compares the menu item id with each index of services, so it is
        // separate from the fixed drawer items above.
        for (int i = 0; i < services.size(); i++) {
            if (menuItem.getItemId() == i) {
                switchService(services.get(i));
            }
        }
    }

    private void showMediaShowcase() {
        if (bottomBar.getCurrentTabId() == R.id.bottommbar_menu_audio ||
                bottomBar.getCurrentTabId() == R.id.bottommbar_menu_video) {
            showShowcase(bottomBar.getCurrentTab(), R.string.tooltips_media_page_title,
                    R.string.tooltips_media_page_description, ShowcaseQueue.SHOWCASE_ID.MEDIA_PAGE);
        }
    }


    private void onBottomTabReselected(TabFragmentManager tabFragmentManager, int menuItemId) {
        // Reselecting a tab always expands the app bar and shows the bottom bar before the current
        // fragment is refreshed.
        expandAppBar(true);
        switch (menuItemId) {
            case R.id.bottommbar_menu_home:
                AnalyticsHelper.trackHomeNav();
                break;
            case R.id.bottommbar_menu_audio:
                AnalyticsHelper.trackAudioNav();
                break;
            case R.id.bottommbar_menu_video:
                AnalyticsHelper.trackVideoNav();
                break;
            case R.id.bottommbar_menu_my_news:
                AnalyticsHelper.trackMyNewsNav();
                break;
            case R.id.bottommbar_menu_bookmarks:
                AnalyticsHelper.trackBookmarksNav();
                break;
        }

        // A second tap can arrive before the fragment exists; the exception is logged and handling
        // goes on to the action below.
        try {
            refreshFragment(menuItemId);
        } catch (IllegalStateException e) {
            Timber.e(e, "Double tap on bottom bar item causes refresh to be called before fragment is created. Disregard.");
        }

        // The current fragment must implement ActionListener; otherwise an IllegalStateException
        // ends the reselect handling.
        if (!(tabFragmentManager.getCurrentFragment() instanceof ActionListener)) {
            throw new IllegalStateException("Fragment has to implement IScrollable.");
        }
        ((ActionListener) tabFragmentManager.getCurrentFragment()).onAction();
    }

    private void onBottomTabSelected(TabFragmentManager tabFragmentManager, int menuItemId) {
        switch (menuItemId) {
            case R.id.bottommbar_menu_home:
                // Home is reported only when the user comes back from a tracked tab: selecting
                // audio sets the flag, and a later home selection reports it once and clears the
                // flag.
                if (awayFromHome) {
                    AnalyticsHelper.trackHomeNav();
                    awayFromHome = false;
                }
                setCurrentScreen(ToolbarConfig.Screens.HOME);
                tabFragmentManager.selectTab(R.id.bottommbar_menu_home);
                break;
            case R.id.bottommbar_menu_audio:
                AnalyticsHelper.trackAudioNav();
                awayFromHome = true;
                setCurrentScreen(ToolbarConfig.Screens.AUDIO);
                tabFragmentManager.selectTab(R.id.bottommbar_menu_audio);
                break;
            case R.id.bottommbar_menu_video:
                AnalyticsHelper.trackVideoNav();
                awayFromHome = true;
                setCurrentScreen(ToolbarConfig.Screens.VIDEO);
                tabFragmentManager.selectTab(R.id.bottommbar_menu_video);
                break;
            // The latest-video tab sends no analytics and leaves awayFromHome unchanged, so moving
            // from it to home is not reported unless a tracked tab came earlier.
            case R.id.bottommbar_menu_video_latest:
                setCurrentScreen(ToolbarConfig.Screens.VIDEO_LATEST);
                tabFragmentManager.selectTab(R.id.bottommbar_menu_video_latest);
                break;
            case R.id.bottommbar_menu_my_news:
                awayFromHome = true;
                AnalyticsHelper.trackMyNewsNav();
                setCurrentScreen(ToolbarConfig.Screens.MY_NEWS);
                tabFragmentManager.selectTab(R.id.bottommbar_menu_my_news);
                break;
            case R.id.bottommbar_menu_bookmarks:
                AnalyticsHelper.trackBookmarksNav();
                awayFromHome = true;
                setCurrentScreen(ToolbarConfig.Screens.BOOKMARKS_HOME);
                tabFragmentManager.selectTab(R.id.bottommbar_menu_bookmarks);
                break;
        }
    }

    /**
     * Relaunches activity when switches service.
     */
    private void switchService(Service service) {
        // Nothing happens when the chosen service is already primary; otherwise the service is
        // applied before the restart so the new activity loads it.
        if (!ServicePreferences.getPrimaryService().equals(service)) {
            RfeApplication.getInstance().applyService(service);
            startActivity(homeIntent(this));
            finish();
            // A zero transition makes the restart look as if the screen stayed in place.
            overridePendingTransition(0, 0);
        }
    }

    public static Intent homeIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * The extra key must match the key that handleIncomingIntent checks; the same holds for the
     * scheduled-media and show factories below.
     */
    public static Intent articleIntent(Context context, Article article) {
        return new Intent(context, HomeActivity.class)
                .putExtra("EXTRA_ARTICLE", article);
    }

    public static Intent scheduledMediaIntent(Context context, ScheduledMedia scheduledMedia) {
        return new Intent(context, HomeActivity.class)
                .putExtra("EXTRA_SCHEDULED_MEDIA", scheduledMedia);
    }

    public static Intent showIntent(Context context, ShowWatch show) {
        return new Intent(context, HomeActivity.class)
                .putExtra("EXTRA_SHOW", show);
    }

    private void onLiveError(Throwable throwable) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
        // Any polling error hides the live button and stops its pulse.
        setLiveVisible(false);
    }

    private void onLiveStatus(Boolean isLive) {
        setLiveVisible(isLive);
    }

    private void refreshFragment(int tabId) {
        // Each case casts the adapter's fragment to that tab's class; my news reloads its inner
        // tabs, and tabs without a case, such as bookmarks, are not refreshed.
        switch (tabId) {
            case R.id.bottommbar_menu_audio:
                ((AudioFragment) pagerAdapter.createFragment(R.id.bottommbar_menu_audio)).onRefresh();
                break;
            case R.id.bottommbar_menu_video:
                ((VideoFragment) pagerAdapter.createFragment(R.id.bottommbar_menu_video)).onRefresh();
                break;
            case R.id.bottommbar_menu_video_latest:
                ((LatestVideoFragment) pagerAdapter.createFragment(R.id.bottommbar_menu_video_latest)).onRefresh();
                break;
            case R.id.bottommbar_menu_my_news:
                ((MyNewsFragment) pagerAdapter.createFragment(R.id.bottommbar_menu_my_news)).refreshTabs();
                break;
            case R.id.bottommbar_menu_home:
                ((HomeFragment) pagerAdapter.createFragment(R.id.bottommbar_menu_home)).onRefresh();
                break;
        }
    }

    private void refreshTabIfChanged(int tabId) {
        // Skips the visible tab, which the caller has already refreshed, and any tab that this
        // bottom bar does not contain.
        if (bottomBar.getCurrentTabId() != tabId) {
            if (bottomBar.getTabWithId(tabId) != null) {
                refreshFragment(tabId);
            }
        }
    }

    private void sendFeedback() {
        AnalyticsHelper.trackEmailShare();
        Intent intent = buildFeedbackIntent(this);
        // The chooser lets the user pick a mail app for the prepared feedback message.
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    private void showAppVersion() {
        TextView view = findViewById(R.id.activity_main_app_version_text);
        try {
            // The app version is shown in the drawer; if the package lookup fails, the text view
            // keeps its layout default.
            view.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showShowcases() {
        // The latest-video and my-news showcases are queued only when this bottom bar has those
        // tabs; the bookmarks showcase is always requested.
        BottomBarTab tab = bottomBar.getTabWithId(R.id.bottommbar_menu_video_latest);
        if (tab != null) {
            showShowcase(tab, R.string.tooltips_ct_videopage_title,
                    R.string.tooltips_ct_videopage_description, ShowcaseQueue.SHOWCASE_ID.VIDEO_LATEST);
        }

        tab = bottomBar.getTabWithId(R.id.bottommbar_menu_my_news);
        if (tab != null) {
            showShowcase(tab, R.string.tooltips_mynews_title,
                    R.string.tooltips_mynews_description, ShowcaseQueue.SHOWCASE_ID.MY_NEWS);
        }

        showShowcase(bottomBar.getTabWithId(R.id.bottommbar_menu_bookmarks), R.string.tooltips_more_title,
                R.string.tooltips_more_description, ShowcaseQueue.SHOWCASE_ID.MORE);
    }

    private void applyTabTypeface(TabLayout tabLayout) {
        ViewGroup slidingTabStrip;
        // Relies on the TabLayout keeping its tab strip as the first child and each tab as a
        // ViewGroup whose TextView children hold the labels.
        slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);

        // The bold font is loaded once and shared by every tab label in the loop below.
        Typeface boldFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_secondary_bold));

        int tabCount = slidingTabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup tab = (ViewGroup) slidingTabStrip.getChildAt(i);

            int subViewsCount = tab.getChildCount();
            for (int r = 0; r < subViewsCount; r++) {
                View view = tab.getChildAt(r);
                if (view instanceof TextView) {
                    TextView tabText = (TextView) view;
                    tabText.setTypeface(boldFont);
                }
            }
        }
    }

    private void setupBottomBar() {
        // The shifting bar is used when the service enables audio or video, and the other bar is
        // removed from the layout, so exactly one bar stays in the view tree.
        if (ServicePreferences.getPrimaryService().isEnableAudioBottomBarMenuItem() || ServicePreferences.getPrimaryService().isEnableVideoBottomBarMenuItem()) {
            bottomBar = findViewById(R.id.shiftingBottomBar);
            ((ViewGroup)bottomBar.getParent()).removeView(findViewById(R.id.bottomBar));
            // Audio and video tabs are shown or hidden one by one, so a service can have either
            // one without the other.
            bottomBar.getTabWithId(R.id.bottommbar_menu_audio).setVisibility(ServicePreferences.getPrimaryService().isEnableAudioBottomBarMenuItem() ? View.VISIBLE : View.GONE);
            bottomBar.getTabWithId(R.id.bottommbar_menu_video).setVisibility(ServicePreferences.getPrimaryService().isEnableVideoBottomBarMenuItem() ? View.VISIBLE : View.GONE);
        } else {
            bottomBar = findViewById(R.id.bottomBar);
            ((ViewGroup)bottomBar.getParent()).removeView(findViewById(R.id.shiftingBottomBar));
        }

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), bottomBar);
        // The TabFragmentManager is kept only by the two listeners below, which send selections
        // and reselections to it.
        TabFragmentManager tabFragmentManager = new TabFragmentManager(getSupportFragmentManager(), R.id.container, pagerAdapter);

        androidx.core.view.ViewCompat.setElevation(bottomBar, getResources().getDimension(R.dimen.bottombar_elevation));
        bottomBar.setOnTabSelectListener(item -> onBottomTabSelected(tabFragmentManager, item));
        bottomBar.setOnTabReselectListener(item -> onBottomTabReselected(tabFragmentManager, item));
    }

    private void setLiveVisible(boolean visible) {
        if (visible) {
            // Showing the button starts the pulse only if it was hidden, so a live result every
            // minute does not start a second pulse loop.
            if (liveView.getVisibility() != View.VISIBLE) {
                liveView.setVisibility(View.VISIBLE);
                startPulse();
            }
        } else {
            // Hiding always stops the pulse, even if the button was already hidden.
            liveView.setVisibility(View.GONE);
            stopPulse();
        }
    }

    private void setUgcMenuVisible(boolean visible) {
        MenuItem ugcMenu = ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.activity_main_drawer_nav_ugc_feed);
        // Changes the UGC menu item only when it exists in the drawer menu.
        if (ugcMenu != null) {
            ugcMenu.setVisible(visible);
        }
    }

    private void startPulse() {
        pulsing = true;
        // Posts instead of running at once, so the first pulse starts on the next main-loop pass.
        handler.post(pulseRunnable);
    }

    private void setCurrentScreen(ToolbarConfig.Screens screen) {
        // The toolbar is rebuilt only when the screen really changes, or when none has been set
        // yet.
        if (toolbarConfig == null || !toolbarConfig.equals(screen)) {
            toolbarConfig = screen;
            refreshToolbar();
        }
    }

    private void openLiveList() {
        // Opens the list of all live items when there is not exactly one live item to open
        // directly.
        startActivity(SimpleFragmentActivity.builder(this, LiveFragment.class)
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }
}
