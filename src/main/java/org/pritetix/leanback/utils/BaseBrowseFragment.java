package org.pritetix.leanback.utils;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.VerticalGridSupportFragment;

/**
 * Grid page of the TV main menu. BrowseSupportFragment hosts a page only through its
 * MainFragmentAdapter: the grid tells the host when its view exists, and the host's title follows
 * the grid as it does for the rows pages.
 */
public abstract class BaseBrowseFragment extends VerticalGridSupportFragment
        implements BrowseSupportFragment.MainFragmentAdapterProvider {

    private final BrowseSupportFragment.MainFragmentAdapter<BaseBrowseFragment> mainFragmentAdapter =
            new BrowseSupportFragment.MainFragmentAdapter<>(this);

    @Override
    public BrowseSupportFragment.MainFragmentAdapter<BaseBrowseFragment> getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set in onCreate and fills as its data arrives, so the page counts as
        // ready once its view exists.
        BrowseSupportFragment.FragmentHost host = mainFragmentAdapter.getFragmentHost();
        if (host != null) {
            host.notifyViewCreated(mainFragmentAdapter);
            host.notifyDataReady(mainFragmentAdapter);
        }
    }

    /**
     * The grid shows its title while the first row is selected; the host's title does the same.
     */
    @Override
    public void showTitle(boolean show) {
        super.showTitle(show);
        BrowseSupportFragment.FragmentHost host = mainFragmentAdapter.getFragmentHost();
        if (host != null) {
            host.showTitleView(show);
        }
    }
}
