/*
 * Lists the favorite category names held in the app configuration and, on a tap, opens
 * FavoriteListPagerActivity for the chosen name. The adapter is built in onActivityCreated after
 * mRtl is read, because its constructor picks the row layout from mRtl.
 */
package org.pritetix.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;
import org.pritetix.ui.activity.favorite.FavoriteListPagerActivity;

/**
 * Display a list of all available favorite categories.
 */
public class FavoriteCategoryListFragment extends SherlockListFragment {

    private boolean mRtl;

    public static FavoriteCategoryListFragment newInstance() {
        return new FavoriteCategoryListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Cfg cfg = AppUtil.getCfg(getActivity());
        mRtl = cfg.serviceRtl();
        // ArrayAdapter keeps the given list as its backing data rather than a copy.
        setListAdapter(new FavoriteCategoriesAdapter(getActivity(), cfg.serviceFavoriteCategories()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item is the category name, since the adapter holds strings.
        startActivity(FavoriteListPagerActivity.INTENT_FAVORITES(
                getActivity(),
                (String) l.getAdapter().getItem(position)
        ));
    }

    class FavoriteCategoriesAdapter extends ArrayAdapter<String> {

        public FavoriteCategoriesAdapter(Context context, List<String> categories) {
            // Each row's li_simple_text TextView receives the string for that position.
            super(
                    context,
                    mRtl ? R.layout.li_simple_rtl : R.layout.li_simple,
                    R.id.li_simple_text,
                    categories
            );
        }

    }

}
