/*
 * Extends BaseFragment for fragments hosted on the home screen, forwarding drawer, pager, title
 * and app bar requests to the host activity through the PagerCallbacks and ToggleListener
 * interfaces. Each forwarding method does nothing while the fragment is detached and throws
 * IllegalStateException when the activity lacks the needed interface. onResume expands the app bar
 * after the base resume handling, so the app bar is expanded each time a home fragment resumes.
 */
package org.pritetix.fragment.base;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import org.pritetix.activity.HomeActivity;
import org.pritetix.listeners2.PagerCallbacks;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;

public abstract class HomeBaseFragment <B extends ViewDataBinding, VM extends BaseViewModel<V>, V extends StatefulView> extends BaseFragment<B, VM, V> {

    /**
     * Uses the same null-on-failure pattern as getBaseActivity, narrowed to HomeActivity.
     */
    public HomeActivity getHomeActivity() {
        try {
            return (HomeActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opening is signalled to the activity as PagerCallbacks.onBegin.
     */
    public void openDrawer() {
        if(getActivity() != null) {
            if (!(getActivity() instanceof PagerCallbacks)) {
                throw new IllegalStateException("Activity has to implement IHomeActivity.");
            }
            ((PagerCallbacks) getActivity()).onBegin();
        }
    }

    public void showAppBar() {
        if (getActivity() != null) {
            if (!(getActivity() instanceof ToggleListener)) {
                throw new IllegalStateException("Activity has to implement IAppBarToggle.");
            }
            ((ToggleListener) getActivity()).expandAppBar(true);
        }
    }

    /**
     * Closing is signalled to the activity as PagerCallbacks.onRefresh.
     */
    public void closeDrawer() {
        if(getActivity() != null) {
            if (!(getActivity() instanceof PagerCallbacks)) {
                throw new IllegalStateException("Activity has to implement IHomeActivity.");
            }
            ((PagerCallbacks) getActivity()).onRefresh();
        }
    }

    /**
     * Hands the fragment's pager to the activity via onPagerReady; nothing happens if this is
     * called while detached.
     */
    public void setViewPager(ViewPager pager) {
        if(getActivity() != null) {
            if (!(getActivity() instanceof PagerCallbacks)) {
                throw new IllegalStateException("Activity has to implement IHomeActivity.");
            }
            ((PagerCallbacks) getActivity()).onPagerReady(pager);
        }
    }

    /**
     * Replaces the BaseFragment route: the title goes to the activity as onSearchTextChanged, and
     * unlike the base version a null title is passed through.
     */
    @Override
    public void setScreenTitle(String title) {
        if(getActivity() != null) {
            if (!(getActivity() instanceof PagerCallbacks)) {
                throw new IllegalStateException("Activity has to implement IHomeActivity.");
            }
            ((PagerCallbacks) getActivity()).onSearchTextChanged(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, which has already marked the view model active.
        showAppBar();
    }

}
