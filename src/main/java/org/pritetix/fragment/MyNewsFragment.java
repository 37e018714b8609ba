/*
 * Hosts the My News screen as a ViewPager. It has one tab (the date list) when no categories are
 * selected, or two tabs (date and topic) otherwise, in reverse order for right-to-left locales.
 * onCreate builds the adapter from the selected-category count, onCreateView attaches it, and
 * onResume rebuilds it whenever that count crosses between zero and non-zero. The toolbar's edit
 * item opens the home editor or the filter editor on HomeActivity, chosen by
 * AppState.hasSingleService. Parent calls are passed down to the live tabs: onAction and
 * setupContent call each tab's onAction, and refreshTabs calls each tab's refresh.
 */
package org.pritetix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;
import java.util.List;

import org.pritetix.AppState;
import org.pritetix.activity.HomeActivity;
import org.pritetix.databinding.MyNewsBinding;
import org.pritetix.fragment.base.HomeBaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.presenter2.MyNewsViewModel;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppUtils;
import timber.log.Timber;

public class MyNewsFragment extends HomeBaseFragment<MyNewsBinding, MyNewsViewModel, StatefulView> implements StatefulView, ActionListener {

    /**
     * Replaced rather than changed when the tab count has to change; onAction and refreshTabs read
     * its live fragments.
     */
    private TabsAdapter pagerAdapter;

    public static MyNewsFragment newInstance() {
        Bundle args = new Bundle();
        MyNewsFragment fragment = new MyNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.MY_NEWS;
    }

    @Override
    public void setupContent() {
        onAction();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists so that onCreateView can attach it. getChildFragmentManager
        // ties the tab fragments to this fragment.
        pagerAdapter = createAdapter();
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        AnalyticsHelper.trackMyNewsView();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_news, menu);
        // Posting delays the tooltip to a later message on the main looper, giving the inflated
        // item time to become a toolbar view. showEditTooltip returns early if the item's view is
        // still missing.
        new Handler().post(() -> showEditTooltip());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // super.onCreateView inflates the binding, so getBinding() is usable only after it
        // returns.
        setupPager(getBinding().viewPager, pagerAdapter);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_my_news_edit) {
            // With a single service the edit item opens onboarding; otherwise it opens the My News
            // filter editor. Either way it returns true to mark the item as handled.
            if (AppState.hasSingleService()) {
                openHomeEditor();
            } else {
                openFilterEditor();
            }


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private TabsAdapter createAdapter() {
        // Example: zero selected categories gives 1 tab (date only), and three selected gives 2
        // tabs (date and topic).
        final int tabCount = CategoryRepository.getSelectedCategories().size() == 0 ? 1 : 2;
        return new TabsAdapter(getContext(), getChildFragmentManager(), tabCount);
    }

    private void setupPager(final ViewPager viewPager, final FragmentStatePagerAdapter pagerAdapter) {
        // In right-to-left locales the date tab sits at position 1, so the pager opens there. With
        // a single tab, ViewPager clamps setCurrentItem(1) to 0.
        if (AppUtils.isRtlLocale()) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume closes the drawer and resets the title before the tabs are checked.
        closeDrawer();
        setScreenTitle(getContext().getString(R.string.navigation_my_news));

        // Rebuild the pager when the tab count no longer matches the selected categories.
        if (CategoryRepository.getSelectedCategories().size() == 0) {
            // With nothing selected, the drawer is opened again right after being closed above,
            // and a two-tab adapter is swapped for a one-tab one.
            openDrawer();

            if (pagerAdapter.getCount() > 1) {
                pagerAdapter = createAdapter();
                setupPager(getBinding().viewPager, pagerAdapter);
            }

        } else {
            // With categories selected, the pager goes to setViewPager, and a one-tab adapter is
            // swapped for a two-tab one. Example: the adapter was built with 1 tab, the user
            // selects a category elsewhere and returns, the size is now above 0, so a 2-tab
            // adapter replaces it.
            setViewPager(getBinding().viewPager);

            if (pagerAdapter.getCount() == 1) {
                pagerAdapter = createAdapter();
                setupPager(getBinding().viewPager, pagerAdapter);
            }
        }
        // Tried again on every resume; it does nothing until the edit button view exists.
        showEditTooltip();
    }

    private void showEditTooltip() {
        if (getActivity() != null) {
            // Casts the host to AppCompatActivity to reach its toolbar. Looking up the menu item
            // id inside the toolbar finds the item's view only once it has been laid out.
            Toolbar toolbar = ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
            View editButton = toolbar.findViewById(R.id.menu_my_news_edit);
            if (editButton == null) {
                return;
            }

            getBaseActivity().showToolbarShowcase(toolbar, R.id.menu_my_news_edit,
                    R.string.tooltips_mynews_edit_title, R.string.tooltips_mynews_edit_description,
                    ShowcaseQueue.SHOWCASE_ID.MY_NEWS_EDIT);
        }
    }

    public void refreshTabs() {
        if (pagerAdapter != null) {
            // Each live tab is cast to Refreshable, which both MyNewsDateFragment and
            // MyNewsTopicFragment implement. Tabs the pager has not instantiated are not in the
            // list.
            for (Fragment fragment : pagerAdapter.getActiveFragments()) {
                ((Refreshable) fragment).refresh();
            }
        }
    }

    @Override
    public void onAction() {
        // Forwards only to tabs that implement ActionListener; both tab fragments do, and each
        // scrolls its list to the top.
        if (pagerAdapter != null && pagerAdapter.getActiveFragments() != null) {
            for (Fragment fragment : pagerAdapter.getActiveFragments()) {
                if (fragment instanceof ActionListener) {
                    ((ActionListener) fragment).onAction();
                }
            }
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_my_news, getContext());
    }

    private void openHomeEditor() {
        if (getBaseActivity() instanceof HomeActivity) {
            ((HomeActivity) getBaseActivity()).openOnboarding(false);
        } else {
            // A wrong host is reported to Timber.e instead of crashing the app.
            Timber.e(new ClassCastException("Must be instance of HomeActivity"));
        }
    }

    private void openFilterEditor() {
        if (getBaseActivity() instanceof HomeActivity) {
            ((HomeActivity) getBaseActivity()).openEditMyNews(false);
        } else {
            Timber.e(new ClassCastException("Must be instance of HomeActivity"));
        }
    }

    /**
     * Implemented by each tab so refreshTabs can reload it without knowing its concrete type.
     */
    interface Refreshable {

        void refresh();
    }

    /**
     * Static, so it holds no reference to the outer fragment; titles are read through the
     * application context.
     */
    private static class TabsAdapter extends FragmentStatePagerAdapter {

        private final int tabCount;

        private final Context appContext;

        /**
         * Tracks live tabs by position: instantiateItem adds them and destroyItem removes them.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public TabsAdapter(final Context context, final FragmentManager fragmentManager, final int count) {
            super(fragmentManager);
            this.tabCount = count;
            this.appContext = context.getApplicationContext();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // super.instantiateItem may return an existing fragment instead of calling getItem, so
            // recording the result here covers both new and reused tabs.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(final int position) {
            // A single tab is always the date list, whatever the position or locale.
            if (tabCount == 1) {
                return MyNewsDateFragment.newInstance();
            }

            // Right-to-left layouts list the topic tab first.
            HomeBaseFragment fragment = null;
            if (AppUtils.isRtlLocale()) {
                if (position == 0) {
                    fragment = MyNewsTopicFragment.newInstance();
                } else if (position == 1) {
                    fragment = MyNewsDateFragment.newInstance();
                }
            } else {
                if (position == 0) {
                    fragment = MyNewsDateFragment.newInstance();
                } else if (position == 1) {
                    fragment = MyNewsTopicFragment.newInstance();
                }
            }

            if (fragment != null) {
                return fragment;
            }
            // In a two-tab adapter, any position other than 0 or 1 throws.
            throw new IllegalStateException(
                    "Unhandled position " + position + " isRtlSelected: " + AppUtils.isRtlLocale());
        }

        @Override
        public CharSequence getPageTitle(final int position) {

            // Titles follow the same mapping as getItem, so position 0 reads "topic" in
            // right-to-left locales and "date" otherwise.
            if (tabCount == 1) {
                return appContext.getString(R.string.my_news_tab_date);
            }

            CharSequence title = null;
            if (AppUtils.isRtlLocale()) {
                if (position == 0) {
                    title = appContext.getString(R.string.my_news_tab_topic);
                } else if (position == 1) {
                    title = appContext.getString(R.string.my_news_tab_date);
                }
            } else {
                if (position == 0) {
                    title = appContext.getString(R.string.my_news_tab_date);
                } else if (position == 1) {
                    title = appContext.getString(R.string.my_news_tab_topic);
                }
            }

            if (title != null) {
                return title;
            }
            throw new IllegalStateException(
                    "Unhandled position " + position + " isRtlSelected: " + AppUtils.isRtlLocale());
        }

        public List<Fragment> getActiveFragments() {
            // Returns the tabs currently instantiated; tabs not yet created or already destroyed
            // are absent.
            return AppUtils.toList(fragments);
        }

        @Override
        public int getCount() {
            // Fixed at construction, so changing the tab count takes a new adapter, which onResume
            // builds.
            return this.tabCount;
        }
    }
}
