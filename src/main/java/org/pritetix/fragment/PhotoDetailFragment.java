/*
 * Shows a swipeable photo gallery for an article, with a bottom sheet of photo text whose state
 * tracks the view model's zoom value. The view model listens to ViewPager page changes and pushes
 * photos, sheet offset and menu visibility back through PhotoGalleryView. Sheet drags and settled
 * states go to it as zoom values from -1 (hidden) through 0 (collapsed) to 1 (expanded). A local
 * proxy-connecting-finished broadcast restarts loading when it carries proxy-enabled true. newArgs
 * packs the article, the photos and the start position into the fragment's arguments.
 */
package org.pritetix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.adapter.PhotoPagerAdapter;
import org.pritetix.databinding.PhotoDetailBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.IndexListener;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Photo;
import org.pritetix.presenter2.PhotoGalleryPresenter;

public class PhotoDetailFragment extends BaseFragment<PhotoDetailBinding, PhotoGalleryPresenter, PhotoGalleryPresenter.PhotoGalleryView> implements PhotoGalleryPresenter.PhotoGalleryView, IndexListener {

    /**
     * Created in setupBottomSheet and cleared in onDestroy.
     */
    public PhotoPagerAdapter photoAdapter;
    private BottomSheetBehavior<View> bottomSheet;
    /**
     * Only an intent whose proxy-enabled extra is true restarts loading; a missing extra counts as
     * false.
     */
    private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("proxy-enabled", false)) {
                getViewModel().startLoading();
            }
        }
    };

    public static Bundle newArgs(Article article, List<Photo> photos, int position) {
        Bundle args = new Bundle();
        args.putParcelable("arg_article", article);
        // Copies the list into an ArrayList because putParcelableArrayList takes one, which also
        // requires Photo to be Parcelable.
        args.putParcelableArrayList("arg_photos", new ArrayList<>(photos));
        args.putInt("arg_position", position);
        return args;
    }

    private void setupBottomSheet() {
        photoAdapter = new PhotoPagerAdapter(this);
        getBinding().viewPager.setAdapter(photoAdapter);
        // The view model is itself the page-change listener, so swipes reach it directly.
        getBinding().viewPager.addOnPageChangeListener(getViewModel());

        bottomSheet = BottomSheetBehavior.from(getBinding().bottomSheet);
        // A collapsed sheet shows photo_text_peek_height of text.
        bottomSheet.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.photo_text_peek_height));
        // Starts collapsed: offset 0 maps to STATE_COLLAPSED in setSheetOffset.
        setSheetOffset(0f);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int state) {
                // Settled states map to fixed zoom values: collapsed 0, expanded 1, hidden -1.
                // Dragging and settling states are not handled here; onSlide reports progress
                // instead.
                switch (state) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        getViewModel().setZoom(0.0f);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        getViewModel().setZoom(1.0f);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        getViewModel().setZoom(-1.0f);
                        break;
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {
                // While dragging, slideOffset runs from -1 (hidden) through 0 (collapsed) to 1
                // (expanded), matching the settled values above.
                getViewModel().setZoom(slideOffset);
            }
        });

        getBinding().bottomSheet.setOnClickListener(this::onSheetClicked);

        getBinding().getRoot().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself first, so the height is adjusted only once, on the first
                        // layout, when the sheet and the app bar have measured heights.
                        getBinding().getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        adjustSheetHeight();
                    }
                });
    }

    private void onSheetClicked(final View view) {
        // A tap only expands a collapsed sheet; taps on an expanded or hidden sheet do nothing.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            setSheetOffset(1f);
        }
    }

    private void setSheetState(int state) {
        // Makes the sheet hideable before each state change, since BottomSheetBehavior rejects
        // STATE_HIDDEN on a sheet that is not hideable.
        bottomSheet.setHideable(true);
        bottomSheet.setState(state);
    }

    // Shrinks the sheet by the app bar height so it fits below the toolbar.
    private void adjustSheetHeight() {
        ViewGroup.LayoutParams layoutParams = getBinding().bottomSheet.getLayoutParams();
        // Example: a 1800 px sheet under a 200 px app bar gets a fixed height of 1600 px. The host
        // must contain the AppBarLayout id.
        layoutParams.height = getBinding().bottomSheet.getHeight() - getActivity().findViewById(R.id.AppBarLayout).getHeight();
        getBinding().bottomSheet.setLayoutParams(layoutParams);
    }

    @Override
    public void setupContent() {
    }

    @Override
    public void onItemSelected(final int newPosition) {
        // Any page selection toggles the menu; the new position is not used.
        getViewModel().toggleMenu();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.PHOTO_DETAIL;
    }

    @Override
    public void showPhotos(final List<Photo> photos, final int totalCount, final int previousIndex) {
        // The menu is refreshed and photos are handed to the adapter only while an activity is
        // attached. The pager still jumps to previousIndex, without animation, either way.
        if (getBaseActivity() != null) {
            getBaseActivity().invalidateOptionsMenu();
            photoAdapter.setPhotos(photos, totalCount);
        }
        getBinding().viewPager.setCurrentItem(previousIndex, false);
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_photo_detail, getContext());
    }

    @Override
    public void setSheetOffset(final float slideOffset) {
        // Only an exact 1 or -1 selects expanded or hidden; every other value, including fractions
        // such as 0.5, collapses the sheet.
        if (Float.compare(slideOffset, 1f) == 0) {
            setSheetState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (Float.compare(slideOffset, -1f) == 0) {
            setSheetState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setMenuVisible(final boolean fullscreen) {
        // The host must implement ToggleListener; true expands the app bar and false collapses it.
        if (fullscreen) {
            ((ToggleListener) getActivity()).expandAppBar(true);
        } else {
            ((ToggleListener) getActivity()).collapseAppBar(true);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Needs the binding, which exists once the view is created, and runs before the view
        // model is bound, as binding pushes its state to the sheet.
        setupBottomSheet();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so proxy events still arrive while
        // the view is gone.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(proxyReceiver,
                new IntentFilter("proxy-connecting-finished"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(proxyReceiver);
        // Releases the adapter's photos after the fragment is destroyed.
        photoAdapter.clearPhotos();
    }
}
