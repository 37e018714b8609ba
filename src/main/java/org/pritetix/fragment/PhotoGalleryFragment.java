/*
 * Shows an article's photos in a spanned grid, with a bottom sheet and a bookmark and share menu.
 * The view model loads the photos and pushes them through showPhotos into the adapter. The
 * fragment passes the bottom sheet's slide offsets to the view model as a zoom value, and the view
 * model drives the sheet back through setZoomed. A local broadcast receiver, registered in
 * onCreate and removed in onDestroy, restarts loading when a proxy connection finishes. setupViews
 * creates the adapter and bottomSheet that the later callbacks use.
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
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.List;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.PhotoGridAdapter;
import org.pritetix.databinding.PhotoGalleryBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.SpannedGridLayoutManager;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Photo;
import org.pritetix.presenter2.ArticleGalleryPresenter;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.AppUtils;

/**
 * @brief Fragment which shows the gallery of photos from one article.
 */
public class PhotoGalleryFragment extends BaseFragment<PhotoGalleryBinding, ArticleGalleryPresenter, ArticleGalleryPresenter.ArticleGalleryView> implements ArticleGalleryPresenter.ArticleGalleryView, AdapterView.OnItemClickListener {

    // The first photo spans two columns and two rows, all others one cell.
    private static final SpannedGridLayoutManager.SpanSizeLookup spanSizeLookup = new SpannedGridLayoutManager.SpanSizeLookup() {
        @Override
        public SpannedGridLayoutManager.SpanSize getSpanSize(int position) {
            int itemSize = position == 0 ? 2 : 1;
            return new SpannedGridLayoutManager.SpanSize(itemSize, itemSize);
        }
    };
    /**
     * Created in setupViews during onViewCreated and cleared in onDestroy, so it is non-null from
     * the first view on.
     */
    public PhotoGridAdapter adapter;
    /**
     * Set in setupBottomSheet. Every state change goes through setBottomSheetState, which makes
     * the sheet hideable first.
     */
    private BottomSheetBehavior<View> bottomSheet;

    // Reloads the gallery once the proxy connection has finished with the proxy enabled.
    private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("proxy-enabled", false)) {
                getViewModel().startLoading();
            }
        }
    };

    /**
     * Default arguments: menu shown and gallery id 0.
     */
    public static Bundle createArguments(Article article) {
        return buildArguments(article, true, 0);
    }

    /**
     * The keys "arg_article", "arg_gallery_id" and "arg_menu" must match the ones used to read the
     * arguments back.
     */
    public static Bundle buildArguments(Article article, boolean menu, int galleryId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_article", article);
        bundle.putInt("arg_gallery_id", galleryId);
        bundle.putBoolean("arg_menu", menu);
        return bundle;
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.PHOTO_GALLERY;
    }

    @Override
    public void showBookmark(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_photo_gallery, getContext());
    }

    @Override
    public void showLoading() {
        // Sets the host activity's result to OK whenever loading starts, so a caller that started
        // the host for a result gets RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only on a fresh creation; no load is requested here after recreation from
        // saved state. The host must implement ToggleListener, or the cast that collapses the app
        // bar throws ClassCastException.
        if (savedInstanceState == null)
            getViewModel().startLoading();
        ((ToggleListener) getActivity()).expandAppBar(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The receiver is registered from onCreate until onDestroy, so it outlives any single view
        // of this fragment.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(proxyReceiver, new IntentFilter("proxy-connecting-finished"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // setupViews dereferences getBinding(), which exists once the view is created, and runs
        // before the view model is bound, as binding pushes its state to the views.
        setupViews();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the menu flag is off, an empty menu is inflated. With an article, only one of add
        // or remove stays visible, chosen by its bookmark state. Without an article, both bookmark
        // items are hidden.
        if (getViewModel().isMenuVisible()) {
            inflater.inflate(R.menu.menu_article_detail_inverted, menu);

            if (getViewModel().getArticle() != null) {
                if (BookmarkRepository.isArticleBookmarked(getViewModel().getArticle())) {
                    menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(false);
                } else {
                    menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(false);
                }
            } else {
                menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(false);
                menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(false);
            }
        } else {
            inflater.inflate(R.menu.menu_empty, menu);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(proxyReceiver);
        adapter.clearPhotos();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the full-screen photo detail, passing the article, the whole photo list and the
        // tapped position. Rotation is allowed there.
        Intent intent = SimpleFragmentActivity.builder(getActivity(), PhotoDetailFragment.class)
                .layout(R.layout.activity_simple_fragment_fullcontent)
                .allowRotate(true)
                .arguments(PhotoDetailFragment.newArgs(getViewModel().getArticle(), getViewModel().getPhotos(), position))
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build();
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both bookmark items toggle the same state. invalidateOptionsMenu reruns
        // onCreateOptionsMenu, which swaps which of the two items is visible.
        switch (item.getItemId()) {
            case R.id.menu_article_detail_add_to_bookmarks:
                getViewModel().toggleBookmark();
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_article_detail_remove_from_bookmarks:
                getViewModel().toggleBookmark();
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_article_detail_share:
                getViewModel().shareArticle();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setupContent() {

    }

    @Override
    public void showPhotos(List<Photo> photos, int galleryId) {
        // Skipped when there is no base activity. The menu is rebuilt together with the photos, so
        // the bookmark items match the current article.
        if (getBaseActivity() != null) {
            getBaseActivity().invalidateOptionsMenu();
            adapter.setPhotos(photos, galleryId);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupViews() {
        // The min of the two sides is the short side, and the width is snapped so that a whole
        // number of columns fills it. For a 1080 px short side, finalMax = 360, 1080 / 360 = 3 and
        // columnWidth = 360. For 1000 px, finalMax = 333, 1000 / 333 = 3 (integer division) and
        // columnWidth = 333.
        int availableMax = Math.min(AppUtils.getScreenShortSide(), AppUtils.getScreenLongSide());
        int finalMax = availableMax / 3;
        int columnWidth = AppUtils.getScreenShortSide() / Math.round((AppUtils.getScreenShortSide() / finalMax));

        adapter = new PhotoGridAdapter(getActivity(), this, columnWidth);

        // The span count is the short side divided by the column width, which is 3 in both
        // examples above. The grid is therefore sized from the short side even in landscape.
        getBinding().recyclerView.setLayoutManager(new SpannedGridLayoutManager(spanSizeLookup, AppUtils.getScreenShortSide() / columnWidth, 1));
        getBinding().recyclerView.setAdapter(adapter);
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (dy > 0) hides the sheet. Scrolling up, or a zero delta, shows it
                // collapsed.
                if (dy > 0) {
                    setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        getBinding().bottomSheetLayout.setOnClickListener(this::onBottomSheetClick);
        // The view model itself handles pull-to-refresh.
        getBinding().swipeRefreshLayout.setOnRefreshListener(getViewModel());
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        setupBottomSheet();
    }

    private void onBottomSheetClick(View view) {
        // A tap only expands a collapsed sheet; taps in any other state do nothing.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void setupBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(getBinding().bottomSheetLayout);
        // The collapsed height comes from gallery_text_peek_height, and the sheet starts
        // collapsed.
        bottomSheet.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.gallery_text_peek_height));
        setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float zoom) {
                // BottomSheetBehavior reports offsets from -1 (hidden) through 0 (collapsed) to 1
                // (expanded). The offset goes to the view model unchanged.
                getViewModel().setZoom(zoom);
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Settled states pin the zoom to 0 or 1, so a slide never leaves an in-between
                // value once the sheet rests. Dragging and settling are ignored.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                    case BottomSheetBehavior.STATE_HIDDEN:
                        getViewModel().setZoom(0.0f);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        getViewModel().setZoom(1.0f);
                        break;
                }
            }
        });
    }

    @Override
    public void setZoomed(boolean expanded) {
        // The view model drives the sheet here: true expands it and false collapses it.
        setBottomSheetState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void setBottomSheetState(int state) {
        // Making the sheet hideable on every call lets it accept STATE_HIDDEN, which the scroll
        // listener requests.
        bottomSheet.setHideable(true);
        bottomSheet.setState(state);
    }

}
