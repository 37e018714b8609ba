/*
 * Shared base for the app's screens. It provides fragment add and replace transactions into a
 * container id that each subclass supplies, toolbar theming, a mini player bound to the
 * application's player manager, offline and proxy status bars, bookmark downloads gated by network
 * type and user prompts, and the start of media playback. onCreate builds the CompositeDisposable,
 * the network receiver and the showcase queue that later methods use, so those methods depend on
 * onCreate having run. Player callbacks (onPreparing, onPlaying, onPlaybackCompleted) show or hide
 * the mini player, and onResume and onPause add and remove the player listeners as a pair. Network
 * changes reach onConnected and onDisconnected through the registered NetworkStateReceiver.
 */
package org.pritetix.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import eu.inloop.viewmodel.base.ViewModelBaseActivity;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;

import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.fragment.UnavailableEpisodeFragment;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.ui.dialog.ConfirmDialogFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.LoggingObserver;
import org.pritetix.misc.MiniMediaPlayerView;
import org.pritetix.misc.NetworkStateReceiver;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerEventReceiver;
import org.pritetix.player2.PlayerListener;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.contentmanager.ContentBroadcasts;
import timber.log.Timber;

/**
 * Base activity for everything.
 */
public abstract class BaseRfeActivity extends ViewModelBaseActivity
        implements PlayerListener, NetworkStateReceiver.NetworkListener {
    static {
        // Runs once when the class loads, before any subclass inflates a layout; onCreate makes
        // the same call again on every creation.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Wraps the mini player's broadcast listener. attachMiniPlayer unregisters the previous
     * instance before it creates a new one, so the player manager never holds two receivers for
     * the same view.
     */
    private PlayerEventReceiver miniPlayerListener;
    /**
     * Null until onCreate assigns it, so addDisposable throws a NullPointerException if it is
     * called earlier. onBackPressed clears it while the progress layout is visible, and onDestroy
     * disposes it.
     */
    private CompositeDisposable disposables;
    /**
     * Set only in attachMiniPlayer. onPause uses it without a null check, which relies on
     * onPostCreate having attached it whenever the layout contains mini_player.
     */
    private MiniMediaPlayerView miniPlayer;
    protected Toolbar toolbar;
    /**
     * Stays null until a subclass assigns it. refreshToolbar skips theming while it is null, but
     * applyToolbarTheme and applyToolbarLogo dereference it directly.
     */
    protected ToolbarConfig.Screens toolbarConfig;
    /**
     * Reset to false by proxyConnectionReceiver when the proxy finishes connecting.
     * updateProxyConnectionBar reads it as one of its three conditions.
     */
    protected boolean proxyBarDismissed = false;
    private ShowcaseQueue showcaseQueue;
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Forwards player events to this activity's PlayerListener methods. onResume registers it and
     * onPause removes it, and both do so only when the layout has a mini player.
     */
    private PlayerEventReceiver activityPlaybackListener = new PlayerEventReceiver(this);

    /**
     * The toolbar, logo and homepage title click handlers all route to openCurrentFragmentOrHome,
     * so tapping any of them reloads the visible content.
     */
    private void onToolbarClick(final View view) {
        openCurrentFragmentOrHome();
    }

    private void onLogoClick(final View view) {
        openCurrentFragmentOrHome();
    }

    private void onHomepageTitleClick(final View view) {
        openCurrentFragmentOrHome();
    }

    /**
     * A "yes" records that the prompt was shown and turns auto-download on, so onBookmarkClicked
     * downloads later media bookmarks without asking again.
     */
    private void onAutoDownloadConfirmed(final Bookmark bookmark, final DialogInterface dialog, final int which) {
        AppPreferences.setAutoDownloadDialogShown();
        AppPreferences.setAutoDownloadEnabled(true);
        downloadBookmark(bookmark);
    }

    /**
     * The subscription goes to RxUtils' holder rather than this activity's disposables, so
     * onBackPressed and onDestroy here do not cancel the download.
     */
    private void onNoWifiDownloadConfirmed(final Bookmark bookmark, final DialogInterface dialog, final int which) {
        RxUtils.addDisposable(
            BookmarkRepository.downloadBookmark(this, bookmark)
                .compose(RxUtils.applyMainSchedulers())
                .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
                .subscribeWith(new LoggingObserver<>())
        );
    }

    /**
     * Takes a color resource id and resolves it through ContextCompat. It does nothing when the
     * layout lacks a toolbar_reveal view.
     */
    private void setRevealBackgroundColor(int color) {
        View overlayContainer = findViewById(R.id.toolbar_reveal);
        if (overlayContainer != null) {
            overlayContainer.setBackgroundColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * Window.setStatusBarColor exists only from API 21, so older devices keep their default status
     * bar color.
     */
    private void setStatusBarColorRes(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppContextHolder.getColor(color));
        }
    }

    /**
     * A "no" also records the prompt as shown but disables auto-download. onBookmarkClicked then
     * falls through all its branches, so later taps on non-article bookmarks download nothing.
     */
    private void showAutoDownloadDialog(Bookmark bookmark) {
        new AlertDialog.Builder(this).setTitle(R.string.offline_auto_download_title)
            .setMessage(R.string.offline_auto_download_description)
            .setPositiveButton(R.string.yes, (dialog, which) -> onAutoDownloadConfirmed(bookmark, dialog, which))
            .setNegativeButton(R.string.no, (dialog, which) -> {
                AppPreferences.setAutoDownloadDialogShown();
                AppPreferences.setAutoDownloadEnabled(false);
            })
            .create()
            .show();
    }

    /**
     * The negative button records nothing, so the next download over a non-Wi-Fi connection asks
     * again.
     */
    private void showNoWifiDownloadDialog(Bookmark bookmark) {
        new AlertDialog.Builder(this).setTitle(R.string.offline_no_wifi_download_title)
            .setMessage(R.string.offline_no_wifi_download_description)
            .setPositiveButton(R.string.yes, (dialog, which) -> onNoWifiDownloadConfirmed(bookmark, dialog, which))
            .setNegativeButton(R.string.no, (dialog, which) -> { })
            .create()
            .show();
    }

    /**
     * Acts on toolbar_reveal_background, a separate view from the toolbar_reveal that holds the
     * color. A drawable and a color can therefore be layered.
     */
    private void clearRevealBackground() {
        View overlayContainer = findViewById(R.id.toolbar_reveal_background);
        if (overlayContainer != null) {
            overlayContainer.setBackground(null);
        }
    }

    private void setRevealBackgroundRes(int drawable) {
        View overlayContainer = findViewById(R.id.toolbar_reveal_background);
        if (overlayContainer != null) {
            overlayContainer.setBackground(ContextCompat.getDrawable(this, drawable));
        }
    }

    /**
     * Has no null check on mini_player, so callers test hasMiniPlayer first. It removes any older
     * listener before it registers the new one, which keeps repeated calls from onPreparing,
     * onPlaying and onResume from stacking receivers.
     */
    private void attachMiniPlayer() {
        miniPlayer = findViewById(R.id.mini_player);
        miniPlayer.setVisibility(View.VISIBLE);
        miniPlayer.setOpenPlayerListener(this::openMediaPlayer);
        if (miniPlayerListener != null) {
            RfeApplication.getInstance().getPlayerManager().removeListener(miniPlayerListener);
        }

        miniPlayerListener = new PlayerEventReceiver(miniPlayer.getMediaPlayerBroadcastListener());
        RfeApplication.getInstance().getPlayerManager().addListener(miniPlayerListener);
    }

    /**
     * Success handler for article downloads. It broadcasts a bookmark refresh first, then shows
     * the offline dialog if the bookmark still is not marked as saved offline.
     */
    private void onBookmarkDownloaded(final Bookmark bookmark) throws Throwable {
        ContentBroadcasts.sendBookmarksRefresh(this);
        if (!bookmark.isSavedToOffline()) {
            showOfflineDialog();
        }
    }

    /**
     * The cast needs the container's fragment to be a BaseFragment or null; any other Fragment
     * type throws a ClassCastException.
     */
    private void openCurrentFragmentOrHome() {
        BaseFragment fragment = (BaseFragment) getCurrentFragment();

        if (fragment != null && fragment.isAdded()) {
            fragment.setupContent();
        } else {
            // Exact class equality, so a subclass of HomeActivity does not take this branch and
            // nothing is refreshed.
            if (HomeActivity.class == getClass()) {
                ((HomeActivity) this).refreshCurrentTab();
            }
        }
    }

    /**
     * When the session already holds this episode, playback is not restarted and the player is
     * only opened. Otherwise it starts at 0 or at the saved progress; for example, a progress of
     * 90000 ms resumes at 1 minute 30 seconds.
     */
    private void startMediaPlayback(final Media media, final boolean startFromBeginning, final MediaShowWrapper mediaShowWrapper)
        throws Throwable {
        if (!RfeApplication.getInstance().getSessionManager().isSameEpisode(media)) {
            int startFrom = startFromBeginning ? 0 : media.getProgressInMillis();
            RfeApplication.getInstance().getSessionManager().playShow(mediaShowWrapper, startFrom);
        }

        openMediaPlayer();
        hideProgressLayout();
    }

    /**
     * Adds specified Fragment to the container.
     *
     * @param fragment             Fragment to be added
     * @param backStackName        custom backstack name
     * @param addToBackStack       whether the transaction is added to the back stack
     * @param animationWithReverse whether slide animations are used for the transition
     */
    public void addFragment(Fragment fragment, String backStackName, boolean addToBackStack, boolean animationWithReverse) {
        // Each fragment is tagged with its class name. commitAllowingStateLoss lets the call
        // succeed even after onSaveInstanceState, at the cost that the transaction can be lost if
        // the state is restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animationWithReverse) {
            // The four animations are, in order: enter, exit, pop-enter and pop-exit. With them,
            // going back slides in the reverse direction.
            transaction.setCustomAnimations(
                R.anim.af_slide_in_left,
                R.anim.af_slide_out_right,
                R.anim.af_slide_in_right,
                R.anim.af_slide_out_left);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        transaction.add(getContainerId(), fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commitAllowingStateLoss();
    }

    protected void removeDialogFragment() {
        // "DIALOG" is the same tag that showDialog uses, so this removes the confirm dialog shown
        // previously.
        final Fragment prevDialog = getSupportFragmentManager().findFragmentByTag("DIALOG");

        if (prevDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(prevDialog).commit();
        }
    }

    /**
     * shorthand method for adding fragment to default stack
     */
    public void addFragmentToDefaultStack(Fragment fragment, boolean addToBackStack, boolean animationReverse) {
        // Every default-stack entry shares the back stack name "DEFAULT_STACK".
        addFragment(fragment, "DEFAULT_STACK", addToBackStack, animationReverse);
    }

    /**
     * Provides common article opening behavior from different lists
     */
    public void openArticle(Article article) {
        // A video article plays only when it carries a video object. Every other article opens in
        // SimpleFragmentActivity.
        if (article.isVideo() && article.getArticleVideo() != null) {
            playMedia(article.getArticleVideo());
        } else if (article.isNativeArticle()) {
            startActivity(SimpleFragmentActivity.createIntent(this, article));
        } else {
            startActivity(SimpleFragmentActivity.createIntent(this, article));
        }
    }

    /**
     * Starts media playback from current position
     */
    public void playMedia(Media media) {
        playMediaWithStartOption(media, false);
    }

    /**
     * Starts media playback with option to start from beginning
     */
    public void playMediaWithStartOption(final Media media, final boolean startFromBeginning) {
        // A null or empty URL opens a dark-themed UnavailableEpisodeFragment screen instead. It
        // returns before the progress layout appears, so nothing needs hiding.
        if (media.getUrl() == null || media.getUrl().isEmpty()) {
            SimpleFragmentActivity.SimpleFragmentBuilder appLaunchBuilder = SimpleFragmentActivity.builder(this, UnavailableEpisodeFragment.class)
                .arguments(UnavailableEpisodeFragment.createArguments(media))
                .homeAsUp(true)
                .withTransparentToolbar(true)
                .theme(R.style.AppTheme_DarkTheme);

            this.startActivity(appLaunchBuilder.build());
            return;
        }

        // While this layout is visible, a back press cancels the pending show lookup instead of
        // leaving the screen.
        showProgressLayout();

        // Media whose show id is -1 skips the repository lookup; it is wrapped alone in a one-item
        // list and started synchronously.
        if (media.getShowId() == -1) {
            final OngoingMediaPlayer player = RfeApplication.getInstance().getSessionManager();

            if (!player.isSameEpisode(media)) {
                int startFrom = startFromBeginning ? 0 : media.getProgressInMillis();

                // The ArrayList copy gives the wrapper a mutable list, since
                // Collections.singletonList is immutable.
                player.playShow(new MediaShowWrapper(media, null, new ArrayList<>(Collections.singletonList(media))), startFrom);
            }

            AnalyticsHelper.trackLiveFeed(media, media.getShowTitle());

            openMediaPlayer();
            hideProgressLayout();
        } else {
            // A failed lookup falls back to the same one-item wrapper, so playback still starts.
            // Because the subscription sits in the activity's disposables, a back press during
            // progress or onDestroy stops startMediaPlayback from running.
            addDisposable(MediaRepository.getMediaShowWrapper(media)
                .onErrorReturn(throwable -> new MediaShowWrapper(media, null, new ArrayList<>(Collections.singletonList(media))))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(mediaShowWrapper -> startMediaPlayback(media, startFromBeginning, mediaShowWrapper), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
            // Analytics is recorded as soon as the lookup is subscribed, before playback actually
            // starts.
            AnalyticsHelper.trackLiveFeed(media, media.getShowTitle());
        }
    }

    /**
     * Id of the view that holds the fragments. addFragment, replaceFragment and getCurrentFragment
     * all use it.
     */
    protected abstract int getContainerId();

    /**
     * Adds rxjava disposable to common disposables in activity.
     * It will be automatically disposed when activity is destroyed.
     */
    public void addDisposable(Disposable disposable) {
        // Needs onCreate to have created the composite. After onDestroy disposes it, anything
        // added is disposed at once, as CompositeDisposable does.
        disposables.add(disposable);
    }

    /**
     * Displays regular showcase
     */
    public void showShowcase(View target, int titleResId, int messageResId, ShowcaseQueue.SHOWCASE_ID showcaseId) {
        // showcaseQueue is created in onCreate. The title and message are resolved from string
        // resources before they are queued.
        showcaseQueue.showOnView(target, getString(titleResId), getString(messageResId), showcaseId);
    }

    /**
     * Handles on bookmark click event.
     */
    public void onBookmarkClicked(Bookmark bookmark) {
        // Articles download at once. For other bookmarks, the first tap shows the auto-download
        // prompt, and after that a tap downloads only if auto-download is enabled.
        if (bookmark.isArticle()) {
            downloadBookmark(bookmark);
        } else if (!AppPreferences.isAutoDownloadDialogShown()) {
            showAutoDownloadDialog(bookmark);
        } else if (AppPreferences.isAutoDownloadEnabled()) {
            downloadBookmark(bookmark);
        }
    }

    /**
     * Displays regular showcase
     */
    public void showToolbarShowcase(Toolbar toolbar, int targetResId, int titleResId, int messageResId, ShowcaseQueue.SHOWCASE_ID showcaseId) {
        showcaseQueue.showOnToolbar(toolbar, targetResId, getString(titleResId), getString(messageResId), showcaseId);
    }

    /**
     * Checks if particular showcase can be shown
     */
    public boolean canShowShowcase(ShowcaseQueue.SHOWCASE_ID showcaseId) {
        return showcaseQueue.canShow(showcaseId);
    }

    /**
     * Replaces the fragment in the container.
     *
     * @param fragment      Fragment to be added
     * @param backStackName custom backstack name
     * @param addToBackStack whether the transaction is added to the back stack
     * @param animate       whether slide animations are used for the transition
     */
    public void replaceFragment(Fragment fragment, String backStackName, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animate) {
            transaction.setCustomAnimations(
                R.anim.af_slide_in_left,
                R.anim.af_slide_out_right,
                R.anim.af_slide_in_right,
                R.anim.af_slide_out_left);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        transaction.replace(getContainerId(), fragment, fragment.getClass().getName());

        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * shorthand method for replacing fragment in default stack
     */
    public void replaceFragmentInDefaultStack(Fragment fragment, boolean addToBackStack, boolean animate) {
        replaceFragment(fragment, "DEFAULT_STACK", addToBackStack, animate);
    }

    /**
     * Downloads bookmark content
     */
    public void downloadBookmark(final Bookmark bookmark) {
        // Only non-article bookmarks check the network. With no connection the offline dialog
        // appears; with a connection that is not Wi-Fi the user must confirm; on Wi-Fi the
        // download starts directly.
        if (bookmark.isArticle()) {
            // don't need to ask user confirmation in that case
            RxUtils.addDisposable(
                BookmarkRepository.downloadBookmark(this, bookmark)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onBookmarkDownloaded, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
        } else if (AppUtils.isNetworkConnected(this)) {
            if (AppUtils.isWifiConnected(this)) {
                RxUtils.addDisposable(
                    BookmarkRepository.downloadBookmark(this, bookmark)
                        .compose(RxUtils.applyMainSchedulers())
                        .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
                        .subscribeWith(new LoggingObserver<>()));
            } else {
                showNoWifiDownloadDialog(bookmark);
            }
        } else {
            showOfflineDialog();
        }
    }

    /**
     * Allows to enable or disable button in the toolbar
     */
    public void setHomeButtonEnabled(boolean enabled) {
        // getSupportActionBar is null until an action bar or toolbar is installed, so the call is
        // skipped in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        hideMiniPlayer();
    }

    /**
     * Allows to enable or disable button in the toolbar
     */
    public void setToolbarTitleEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(enabled);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration conf) {
        // Puts the app's chosen locale into the configuration before super applies it, so
        // resources load in that language.
        conf.setLocale(AppUtils.getLocale(getBaseContext()));
        super.applyOverrideConfiguration(conf);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context is localized first and then wrapped by ViewPump, which intercepts view
        // inflation. The localized context's configuration is then applied as the override.
        final Context context = AppUtils.applyDefaultLocale(base);

        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
        applyOverrideConfiguration(context.getResources().getConfiguration());
    }

    /**
     * Open media player.
     */
    public void openMediaPlayer() {
        // Hiding the mini player first also unregisters its listener, so events are not sent to
        // the hidden view while the full player is open.
        hideMiniPlayer();
        startActivity(MediaPlayerActivity.createIntent(this));
        overridePendingTransition(R.anim.af_slide_fade_in_top, R.anim.af_slide_fade_out_bottom);
    }

    /**
     * apply toolbar theme to activity toolbar and background
     */
    public void applyToolbarTheme() {
        // The dark and light branches match except for the fallback reveal color, the status bar
        // color and the icon tint. A background drawable takes precedence and the reveal color is
        // made transparent so it shows; otherwise the drawable is cleared and the custom or
        // default color is used.
        if (toolbarConfig.isDarkToolbar()) {
            if (toolbarConfig.hasBackgroundResource()) {
                setRevealBackgroundRes(toolbarConfig.getBackgroundResourceId());
                setRevealBackgroundColor(R.color.transparent);
            } else {
                clearRevealBackground();
                if (toolbarConfig.hasExtraBackgroundColor()) {
                    // we have custom color here
                    setRevealBackgroundColor(toolbarConfig.getBackgroundColorId());
                } else {
                    setRevealBackgroundColor(R.color.toolbarColorInverted);
                }
            }

            setStatusBarColorRes(R.color.statusbarInverted);
            if (toolbar != null) {
                AppUtils.tintToolbar(toolbar, ContextCompat.getColor(this, R.color.toolbarIconsColorInverted), this, false);
            }
        } else {
            if (toolbarConfig.hasBackgroundResource()) {
                setRevealBackgroundRes(toolbarConfig.getBackgroundResourceId());
                setRevealBackgroundColor(R.color.transparent);
            } else {
                clearRevealBackground();
                if (toolbarConfig.hasExtraBackgroundColor()) {
                    // we have custom color here
                    setRevealBackgroundColor(toolbarConfig.getBackgroundColorId());
                } else {
                    setRevealBackgroundColor(R.color.toolbarColor);
                }
            }
            setStatusBarColorRes(R.color.statusbarColor);
            if (toolbar != null) {
                AppUtils.tintToolbar(toolbar, ContextCompat.getColor(this, R.color.toolbarIconsColor), this, false);
            }
        }
    }

    /**
     * apply the primary service logo matching the toolbar style
     */
    public void applyToolbarLogo() {
        if (toolbarConfig.isDarkToolbar()) {
            // The dark toolbar uses the primary service's inverted logo, and the light toolbar
            // uses its regular one.
            setToolbarLogo(ServicePreferences.getPrimaryService().getLogoResInverted());
        } else {
            setToolbarLogo(ServicePreferences.getPrimaryService().getLogoRes());
        }
    }

    @Override
    public void onConnected() {
        // Hides the offline bar and restarts the auto proxy before refreshing the proxy bar, so
        // the bar reflects the restarted proxy state.
        hideOfflineBar();

        RfeApplication.getInstance().getProxyManager().restartAutoProxy();

        updateProxyConnectionBar();
    }

    /**
     * Clearing the activity title leaves the logo as the toolbar's only label.
     */
    public void setToolbarLogo(int resId) {
        ImageView icon = findViewById(R.id.img_toolbar_logo);
        if (icon != null) {
            icon.setImageResource(resId);
        }

        setTitle("");
    }

    protected Fragment getCurrentFragment() {
        // Returns whatever fragment currently occupies the container, or null when it is empty.
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    /**
     * Setup toolbar listeners for title, logo actions
     */
    protected void setupToolbarClickListeners() {
        // The logo always gets its own handler when present. The whole toolbar receives a click
        // handler only when there is no homepage title view, so a tap fires just one of the two.
        final ImageView toolbarLogo = findViewById(R.id.img_toolbar_logo);

        if (toolbarLogo != null) {
            toolbarLogo.setOnClickListener(this::onLogoClick);
        }

        final TextView toolbarTitle = findViewById(R.id.toolbar_homepage_title);
        final View toolbar = findViewById(R.id.toolbar);

        if (toolbarTitle != null) {
            toolbarTitle.setOnClickListener(this::onHomepageTitleClick);
        } else if (toolbar != null) {
            toolbar.setOnClickListener(this::onToolbarClick);
        }
    }

    /**
     * Allow to set toolbar title or logo if title parameter is empty
     */
    public void setToolbarTitle(int titleId) {
        // Resolves the string resource and delegates to setToolbarTitleText.
        setToolbarTitleText(getResources().getString(titleId));
    }

    @Override
    public void onDisconnected() {
        showOfflineBar();
    }

    /**
     * Allow to set toolbar title or logo if title parameter is empty
     */
    public void setToolbarTitleText(String title) {
        // if we explicitly set toolbar title, we can't hide it
        setToolbarTitleEnabled(true);

        // A null or empty title shows the logo in its place, and any other title hides the logo.
        // For example, "" makes the logo visible.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            final View logo = findViewById(R.id.img_toolbar_logo);
            if (logo != null) {
                // if no title available just draw logo instead
                logo.setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onPlaying() {
        showMiniPlayer();
    }

    /**
     * Apply toolbar changes
     */
    public void refreshToolbar() {
        // Does nothing until a subclass has assigned toolbarConfig. onResume calls this on every
        // resume.
        if (toolbarConfig != null) {
            applyToolbarLogo();
            applyToolbarTheme();
        }
    }

    /**
     * An information-only dialog: its single button just closes it.
     */
    public void showOfflineDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.offline_download_is_offline_title)
            .setMessage(R.string.offline_download_is_offline_description)
            .setPositiveButton(R.string.button_okay, (dialog, which) -> { })
            .create()
            .show();
    }

    /**
     * Displays given confirmDialog.
     *
     * @param confirmDialog the dialog to display
     */
    public void showDialog(ConfirmDialogFragment confirmDialog) {
        // The old "DIALOG" fragment is removed before the new one is shown under the same tag.
        removeDialogFragment();
        confirmDialog.show(getSupportFragmentManager(), "DIALOG");
    }

    public boolean hasMiniPlayer() {
        // Checks the current layout on every call, because subclass layouts differ.
        return findViewById(R.id.mini_player) != null;
    }

    /**
     * Show mini player on the activity, if its layout has one.
     *
     * @return true if the activity has a mini player, otherwise false.
     */
    public boolean showMiniPlayer() {
        // Each call re-attaches and re-registers the listener, with the old one replaced.
        // onPreparing followed by onPlaying therefore still leaves one receiver.
        if (hasMiniPlayer()) {
            attachMiniPlayer();
            findViewById(R.id.mini_player).setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hide mini player on the activity and stop forwarding player events to it.
     */
    public void hideMiniPlayer() {
        // The listener is unregistered but the field is kept; the next attachMiniPlayer replaces
        // it.
        if (miniPlayerListener != null) {
            RfeApplication.getInstance().getPlayerManager().removeListener(miniPlayerListener);
        }
        if (hasMiniPlayer()) {
            findViewById(R.id.mini_player).setVisibility(View.GONE);
        }
    }

    public void hideOfflineBar() {
        View offlineBar = findViewById(R.id.offline_bar);

        if (offlineBar != null) {
            offlineBar.setVisibility(View.GONE);
        }
    }

    /**
     * Show dismissable offline bar on a particular activity
     */
    public void showOfflineBar() {
        final View offlineBar = findViewById(R.id.offline_bar);

        if (offlineBar != null) {
            offlineBar.setVisibility(View.VISIBLE);
            // The close button hides the bar until the next disconnect. Its lookup has no null
            // check, so it expects the close button to exist whenever offline_bar does.
            findViewById(R.id.layout_offline_bar_close_button).setOnClickListener(view -> offlineBar.setVisibility(View.GONE));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The VK SDK consumes its own login results. A successful token sends any pending VK
        // share, and errors are ignored.
        VKCallback<VKAccessToken> callback = new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(final VKAccessToken res) {
                ShareUtils.sendPendingVkShare(BaseRfeActivity.this);
            }

            @Override
            public void onError(final VKError error) { }
        };

        // Results that the VK SDK does not claim go to the normal activity result handling.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, callback)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        final View view = findViewById(R.id.activity_main_progress_layout);

        // While the progress layout is visible, a back press hides it and cancels pending work
        // instead of leaving the screen.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            hideProgressLayout();
            // Cancels whatever is pending, such as a show lookup, instead of leaving the screen.
            // Clearing keeps the CompositeDisposable usable, so later addDisposable calls still
            // work.
            disposables.clear();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Unregistering first leaves exactly one registration of this receiver with
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(proxyConnectionReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(proxyConnectionReceiver, new IntentFilter("proxy-connecting-finished"));

        // if you don't want to lock orientation - override this method to return false
        if (shouldLockOrientation()) {
            // Subclasses opt out by overriding shouldLockOrientation to return false.
            AppUtils.lockOrientation(this);
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Must be created before any addDisposable call, including those in subclass onCreate code
        // that runs after super.onCreate.
        disposables = new CompositeDisposable();

        // registering broadcast receiver for connection state
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Listens for system connectivity changes. onDestroy unregisters it, so each onCreate is
        // paired with an onDestroy.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        showcaseQueue = new ShowcaseQueue(this);

        hideProxyConnectionBar();
    }

    @Override
    protected void onDestroy() {
        // Pending subscriptions are disposed when the activity is destroyed, so callbacks stop
        // reaching the dead activity.
        super.onDestroy();

        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(proxyConnectionReceiver);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume: the listeners are removed and the video surface is detached only for
        // layouts with a mini player.
        if (hasMiniPlayer()) {
            RfeApplication.getInstance().getPlayerManager().removeListener(activityPlaybackListener);
            RfeApplication.getInstance().getPlayerManager().removeListener(miniPlayerListener);
            miniPlayer.detachVideoSurface();
        }
    }

    @Override
    public void onPositionChanged(int duration, int position, int bufferPercent) { }

    @Override
    public void onAspectRatioChanged(float aspectRatio) { }

    @Override
    public void onPostCreate(Bundle state) {
        // Runs after the subclass's onCreate has set the content view, so the mini_player lookup
        // can find it.
        super.onPostCreate(state);

        if (hasMiniPlayer()) {
            attachMiniPlayer();
        }
    }

    @Override
    public void onPreparing() {
        showMiniPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the proxy bar on each return to the screen, since the proxy state may have
        // changed while the activity was away.
        updateProxyConnectionBar();

        if (hasMiniPlayer()) {
            RfeApplication.getInstance().getPlayerManager().addListener(activityPlaybackListener);

            // If the session has a current item, the mini player is shown and given a video
            // surface; otherwise it is hidden.
            if (RfeApplication.getInstance().getSessionManager().getCurrent() != null) {
                if (showMiniPlayer()) {
                    miniPlayer.attachVideoSurface();
                }
            } else {
                hideMiniPlayer();
            }
        }

        refreshToolbar();

        // The toolbar shadow is hidden on every resume when the layout has one.
        final View view = findViewById(R.id.toolbar_shadow);

        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFirstFrameRendered() { }

    /**
     * override method if this activity shouldn't have its orientation locked
     *
     * @return should i lock orientation for current device
     */
    public boolean shouldLockOrientation() {
        // Defaults to true, which makes onCreate lock the orientation.
        return true;
    }

    @Override
    public void onOngoingUpdate() { }

    @Override
    public void onPaused() { }

    @Override
    public void onSettingsUpdated() { }

    public void hideProgressLayout() {
        // Both progress helpers do nothing on layouts without activity_main_progress_layout.
        if (findViewById(R.id.activity_main_progress_layout) != null) {
            findViewById(R.id.activity_main_progress_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Display a progress bar.
     */
    public void showProgressLayout() {
        if (findViewById(R.id.activity_main_progress_layout) != null) {
            findViewById(R.id.activity_main_progress_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the persistent proxy connection bar.
     */
    public void hideProxyConnectionBar() {
        final View view = findViewById(R.id.proxy_connection_bar);

        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned as a field initializer, so it is non-null when onCreate registers it. Each
     * broadcast clears the dismissed flag and hides the bar.
     */
    private BroadcastReceiver proxyConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            proxyBarDismissed = false;

            hideProxyConnectionBar();
        }
    };

    /**
     * Update persistent proxy connection bar according to current proxy state and dialog shown status.
     */
    public void updateProxyConnectionBar() {
        // All three conditions must hold: the proxy is connecting, the connecting dialog has
        // already been shown, and the user has not dismissed the bar.
        if (RfeApplication.getInstance().getProxyManager().isProxyConnecting() && AppPreferences.isProxyConnectingDialogShown() && !proxyBarDismissed) {
            findViewById(R.id.proxy_connection_bar);
        }
    }

    /**
     * Stops playback and releases existing player
     */
    protected void releasePlayer() {
        // Guards against a missing session manager before stopping playback.
        if (RfeApplication.getInstance().getSessionManager() != null) {
            RfeApplication.getInstance().getSessionManager().stop();
        }
    }
}
