/*
 * Search results screen that hosts an ArticlesFragment built for the search pseudo-category with
 * the term from the intent. A simple title header sits above it. The header is fed by a one-page
 * PageInfoProvider whose title is a fixed search label and whose single page title is the search
 * term. That provider is attached in onStart, so it is set again each time the activity becomes
 * visible.
 */
package org.pritetix.ui.activity.article;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.PageInfoProvider;
import org.pritetix.ui.activity.SimpleFragmentActivity;
import org.pritetix.ui.fragment.SimplePageTitleFragment;
import org.pritetix.ui.fragment.article.ArticlesFragment;

public class SearchListActivity extends SimpleFragmentActivity<ArticlesFragment> {

    private static final String EXTRA_SEARCH_TERM = "searchTerm";

    public static Intent INTENT_SEARCH(Context context, String term) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra(EXTRA_SEARCH_TERM, term);
        return intent;
    }

    /**
     * Reports exactly one page, whose title is the search term read from the intent on each call.
     */
    private PageInfoProvider mTitle = new PageInfoProvider() {
        @Override
        public String getTitle() {
            return getString(R.string.lbl_search);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getIntent().getStringExtra(EXTRA_SEARCH_TERM);
        }

        @Override
        public int getCount() {
            return 1;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The cast holds because newHeaderFragment returns a SimplePageTitleFragment; position 0
        // is the provider's only page.
        SimplePageTitleFragment titleFragment = (SimplePageTitleFragment) getHeaderFragment();
        titleFragment.setPageInfoProvider(mTitle);
        titleFragment.setCurrentPosition(0);
    }

    @Override
    protected int getNavigationId() {
        return NavigationFactory.NAV_CATEGORIES;
    }

    @Override
    protected ArticlesFragment newFragment() {
        // The search term is passed to the fragment along with the search category id.
        return ArticlesFragment.newCategoryInstance(Contract.Category.CATEGORY_SEARCH, getIntent().getStringExtra(EXTRA_SEARCH_TERM));
    }

    @Override
    protected boolean showHeaderFragment() {
        return true;
    }

    @Override
    protected Fragment newHeaderFragment() {
        return new SimplePageTitleFragment();
    }
}
