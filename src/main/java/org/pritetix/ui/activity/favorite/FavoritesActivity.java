/*
 * Opens the favorites section as a single FavoriteCategoryListFragment, supplied through
 * newFragment. It is registered under the same navigation id as the favorites pager screen.
 */
package org.pritetix.ui.activity.favorite;

import android.content.Context;
import android.content.Intent;

import org.pritetix.app.NavigationFactory;
import org.pritetix.ui.activity.SimpleFragmentActivity;
import org.pritetix.ui.fragment.FavoriteCategoryListFragment;

public class FavoritesActivity extends SimpleFragmentActivity<FavoriteCategoryListFragment>  {

    public static Intent INTENT_FAVORITES(Context context) {
        // A plain intent with no extras; the category list needs no input.
        return new Intent(context, FavoritesActivity.class);
    }
    
    @Override
    protected int getNavigationId() {
        return NavigationFactory.NAV_FAVORITES;
    }
    
    @Override
    protected FavoriteCategoryListFragment newFragment() {
        return FavoriteCategoryListFragment.newInstance();
    }
}
