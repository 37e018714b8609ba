/*
 * Shows one article's detail screen: it loads the article through ArticleViewModel, which calls
 * back into the ArticleView methods here to open the full article, show photos, toggle bookmarks
 * and switch the app bar and offline bar. The article comes from the "arg_article" argument, and a
 * proxy broadcast can reload it from the host activity's intent. Playback of the view model's
 * articleSection is stopped, resumed or released to follow the lifecycle and the home button. The
 * host activity must implement MiniPlayerManipulator and ToggleListener. onCreate registers the
 * proxy receiver and the ActivityTracker listener, and onDestroy removes both.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.ArticleDetailBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.ActivityTracker;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Photo;
import org.pritetix.presenter2.ArticleViewModel;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.ArticleResourceUtils;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;

import timber.log.Timber;

public class ArticleDetailFragment extends BaseFragment<ArticleDetailBinding, ArticleViewModel, ArticleViewModel.ArticleView> implements
    ArticleViewModel.ArticleView,
    SwipeRefreshLayout.OnRefreshListener,
    ActivityTracker.ActivityTrackerListener {
    /**
     * Holds the media autoplay preference as read in onCreate; pressing home writes this value
     * back through AppPreferences.setMediaAutoPlay.
     */
    boolean darkModeEnabled;

    /**
     * Set in onAttach from the host activity, so isMiniPlayerDismissed and dismissMiniPlayer only
     * work after attach.
     */
    private MiniPlayerManipulator miniPlayerManipulator;

    /**
     * Listener for Event when proxy Connected and update UI with the Latest State
     */
    private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
        // Registered in onCreate for the "proxy-connecting-finished" action. A missing
        // "proxy-enabled" extra counts as false, and then nothing is reloaded.
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean proxyEnabled = intent.getBooleanExtra("proxy-enabled", false);
            if (proxyEnabled) {
                if (getActivity() != null && getActivity().getIntent().getExtras() != null) {
                    // The article is read from the host activity's intent extras, not from this
                    // fragment's arguments, under the same "arg_article" key that createArguments
                    // writes.
                    Article mArticle = getActivity().getIntent().getExtras().getParcelable("arg_article");
                    if (mArticle != null) {

                        // Progress is shown first so the state helper leaves the empty or offline
                        // layout while the reload runs.
                        getViewModel().getStateHelper().showProgress();
                        getViewModel().loadArticle(mArticle);
                    }
                }
            }

        }
    };

    /**
     * Must run after the view is inflated, because the button is looked up in the binding root;
     * onViewCreated calls it.
     */
    private void setupEmptyRetryButton() {
        getBinding()
            .getRoot()
            .findViewById(R.id.empty_layout_retry_button)
            .setOnClickListener(this::onEmptyRetryClicked);
    }

    private void setupOfflineRetryButton() {
        getBinding()
            .getRoot()
            .findViewById(R.id.offline_layout_retry_button)
            .setOnClickListener(this::onOfflineRetryClicked);
    }

    /**
     * Retries with the article the view model already holds, not the one in the intent extras.
     */
    private void onEmptyRetryClicked(View clickedView) {
        getViewModel().getStateHelper().showProgress();
        getViewModel().loadArticle(getViewModel().getArticle());

    }


    private void onOfflineRetryClicked(View clickedView) {

        getViewModel().getStateHelper().showProgress();
        getViewModel().loadArticle(getViewModel().getArticle());

    }

    /**
     * Open the loaded article
     *
     * @param article to open
     */
    private void loadArticle(Article article) throws Throwable {
        // Used as the success callback of the detail fetch in showArticle, so it receives the
        // fully fetched article rather than the stub.
        getBaseActivity().openArticle(article);
    }

    @Override
    public void showLoading() {
        // Marks the host activity's result as RESULT_OK for whatever screen started it.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void finishView() {
        getActivity().finish();
    }

    public static Bundle createArguments(Article article) {
        Bundle args = new Bundle();
        // The same key is read back by proxyReceiver from the host activity's intent extras.
        args.putParcelable("arg_article", article);
        return args;
    }

    /**
     * For example, newInstance(stub) returns a fragment whose arguments hold the stub under
     * "arg_article".
     */
    public static ArticleDetailFragment newInstance(Article articleStub) {
        Bundle args = createArguments(articleStub);
        ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
        articleDetailFragment.setArguments(args);
        return articleDetailFragment;
    }

    @Override
    public void showArticle(Article article) {

        // The subscription is registered through the base activity's addDisposable. Errors are
        // only logged through Timber and are not shown to the user.
        getBaseActivity().addDisposable(ArticleRepository
            .fetchArticleDetail(article)
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(this::loadArticle, Timber::e));
    }

    @Override
    public void showPhoto(Article article, int index) {
        // Opens the gallery at the given photo index in a dark-themed SimpleFragmentActivity with
        // up navigation.
        startActivity(
            SimpleFragmentActivity.builder(getActivity(), PhotoGalleryFragment.class)
                .arguments(PhotoGalleryFragment.buildArguments(article, false, index))
                .theme(R.style.AppTheme_DarkTheme)
                .homeAsUp(true)
                .build()
        );
    }

    @Override
    public void showGallery(Article article, Photo photo) {
        if (getActivity() != null) {
            // The detail screen takes a list, so the single photo is wrapped in a one-element list
            // and opened at position 0.
            List<Photo> photos = new ArrayList<>();
            photos.add(photo);
            startActivity(SimpleFragmentActivity.builder(getActivity(), PhotoDetailFragment.class)
                .layout(R.layout.activity_simple_fragment_fullcontent)
                .allowRotate(true)
                .arguments(PhotoDetailFragment.newArgs(article, photos, 0))
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
        }
    }

    public void refreshArticleSection() {
        // Refreshing the section only stops its playback. A section that is not set yet is skipped.
        if (getViewModel().articleSection.get() != null) {
            getViewModel().articleSection.get().stopPlayback();
        }
    }

    @Override
    public void showArticleContent() {
        // Invalidating the menu reruns onCreateOptionsMenu, so the bookmark items follow the
        // article that has now loaded.
        if (getBaseActivity() != null) {
            getBaseActivity().invalidateOptionsMenu();
            getBaseActivity().hideOfflineBar();
            updateAppBarVisibility(true);
        }
    }

    @Override
    public void showOfflineState() {
        // Does the same as showArticleContent except the menu refresh, so the bar is expanded even
        // when only the offline layout shows.
        if (getBaseActivity() != null) {
            getBaseActivity().hideOfflineBar();
            updateAppBarVisibility(true);
        }
    }

    @Override
    public boolean isMiniPlayerDismissed() {
        return miniPlayerManipulator.isMiniPlayerDismissed();
    }

    @Override
    public void dismissMiniPlayer() {
        miniPlayerManipulator.dismissMiniPlayer();
    }

    /**
     * Toggle the app bar
     *
     * @param isArticleContentAvailable indicates data availability
     */
    public void updateAppBarVisibility(boolean isArticleContentAvailable) {
        // A detached fragment does nothing here; an attached host that is not a ToggleListener
        // gets an IllegalStateException.
        if (getActivity() != null) {
            if (getActivity() instanceof ToggleListener) {

                // True expands the app bar and false collapses it. onActivityCreated collapses it
                // before content arrives, and showArticleContent or showOfflineState expand it
                // again.
                if (isArticleContentAvailable) {
                    ((ToggleListener) getActivity()).expandAppBar(true);
                } else {
                    ((ToggleListener) getActivity()).collapseAppBar(false);
                }

            } else {
                throw new IllegalStateException("Activity has to implement IAppBarToggle.");
            }
        }
    }

    /**
     * Stop Media when choosing the back button
     */
    public void stopPlaybackAndCleanUp() {
        getViewModel();
        if (getViewModel().articleSection.get() != null) {
            getViewModel().articleSection.get().stopPlayback();
        }

        // The application's session manager is stopped whether or not a section exists.
        RfeApplication.getInstance().getSessionManager().stop();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Collapses the app bar until showArticleContent or showOfflineState expands it.
        updateAppBarVisibility(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads require the host to implement MiniPlayerManipulator and throw
        // IllegalArgumentException otherwise, so a wrong host fails at attach time instead of at a
        // later mini player call.
        if (!(context instanceof MiniPlayerManipulator)) {
            throw new IllegalArgumentException("Activity must implement MiniPlayerManipulator");
        }
        miniPlayerManipulator = (MiniPlayerManipulator) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof MiniPlayerManipulator)) {
            throw new IllegalArgumentException("Activity must implement MiniPlayerManipulator");
        }
        miniPlayerManipulator = (MiniPlayerManipulator) activity;
    }

    @Override
    public void onAppForeground() {
        // no-op
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // View.setLayoutDirection takes an int, so isRtlArticle yields the layout direction
        // constant for this article's language and the list is mirrored for right-to-left
        // articles.
        getBinding().recyclerView.setLayoutDirection(ArticleResourceUtils.isRtlArticle(getViewModel().getArticle()));

        setupOfflineRetryButton();
        setupEmptyRetryButton();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //add this only if this is a fragment
        // Snapshot taken before the screen can change the preference, so the home button can
        // restore it.
        darkModeEnabled = AppPreferences.isMediaAutoPlay();

        // Register Proxy Connection receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(proxyReceiver, new IntentFilter("proxy-connecting-finished"));

        // Removed again in onDestroy.
        ActivityTracker.getInstance().addListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Gallery articles use the inverted menu; both menu resources must define both bookmark
        // item ids, because the lookups below dereference findItem without a null check.
        inflater.inflate(getViewModel().getArticle() != null && getViewModel().getArticle().isPhotoGallery()
            ? R.menu.menu_article_detail_inverted
            : R.menu.menu_article_detail, menu);

        // With a known article exactly one bookmark item stays visible: remove when it is
        // bookmarked, add when it is not.
        if (getViewModel().getArticle() != null) {
            // Set visibility of Bookmark menu items based on persistence
            if (BookmarkRepository.isArticleBookmarked(getViewModel().getArticle())) {
                menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(false);
            } else {
                menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(false);
            }
        } else {
            // always hide both
            menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(false);
            menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getViewModel().articleSection.get() != null) {
            // The section is released only when the activity is finishing, so a recreated
            // activity, as after rotation, keeps it.
            if (getActivity() != null && getActivity().isFinishing()) {
                getViewModel().articleSection.get().release();
            }
        }

        // Unregister Proxy Connection receiver
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(proxyReceiver);
        ActivityTracker.getInstance().removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home stops playback, restores the autoplay value captured in onCreate and
                // re-enables video before super handles the navigation.
                stopPlaybackAndCleanUp();
                AppPreferences.setMediaAutoPlay(darkModeEnabled);
                RfeApplication.getInstance().getSessionManager().setVideoEnabled(true);
                return super.onOptionsItemSelected(item);

            case R.id.menu_article_detail_add_to_bookmarks:
                // Both bookmark items toggle the same state; invalidating the menu then swaps
                // which of the two is visible.
                getViewModel().toggleBookmark();
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_article_detail_remove_from_bookmarks:
                getViewModel().toggleBookmark();
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_article_detail_share:
                ShareUtils.shareArticle(getActivity(), getViewModel().getArticle());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Needs a loaded article and a BaseRfeActivity host. Gallery articles get the service's
        // inverted logo, native articles get the regular logo and resume their section, and any
        // other article leaves the toolbar as it is.
        if (getViewModel().getArticle().isPhotoGallery()) {
            ((BaseRfeActivity) getActivity())
                .setToolbarLogo(
                    ServicePreferences.findServiceById(getViewModel().getArticle().getService().getServiceId()).getLogoResInverted()
                );
        } else if (getViewModel().getArticle().isNativeArticle()) {
            ((BaseRfeActivity) getActivity())
                .setToolbarLogo(
                    ServicePreferences.findServiceById(getViewModel().getArticle().getService().getServiceId()).getLogoRes()
                );

            if (getViewModel().articleSection.get() != null) {
                getViewModel().articleSection.get().resume();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe path sets isProgressVisible, whereas the retry paths call the state helper's
        // showProgress.
        getViewModel().isProgressVisible.set(true);
        getViewModel().loadArticle(getViewModel().getArticle());
    }

    @Override
    public void showBookmarkAdded(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public void refreshBookmarks() {
        if (getActivity() != null) {
            // update bookmark menu
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        // Binds this fragment to the fragment_article_detail layout.
        return new ViewModelBindingConfig(R.layout.fragment_article_detail, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        // The gallery toolbar variant matches the inverted menu and logo used for gallery
        // articles.
        if (getViewModel().getArticle().isPhotoGallery()) {
            return ToolbarConfig.Screens.ARTICLE_DETAIL_GALLERY;
        } else {
            return ToolbarConfig.Screens.ARTICLE_DETAIL;
        }
    }

    @Override
    public void setupContent() {
        if (getBinding() != null) {
            // Scrolls back to the first item whenever the content is set up; it is skipped when
            // there is no binding yet.
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Custom Interface to refer to Activity
     */

    public interface MiniPlayerManipulator {
        /**
         * Implemented by the host activity; onAttach rejects any host that lacks it.
         */
        void dismissMiniPlayer();

        boolean isMiniPlayerDismissed();
    }
}
