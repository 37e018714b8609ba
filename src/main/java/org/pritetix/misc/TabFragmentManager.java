package org.pritetix.misc;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.roughike.bottombar.BottomBarTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.pritetix.frd.R;

/**
 * Makes sure that at any given time only a single fragment is attached to the fragment manager.
 * <p>
 * Combining that with a different stack per tab keeps fragment states across tabs.
 */
public class TabFragmentManager {

    private final FragmentManager fragmentManager;
    /**
     * Id of the layout that holds all of the fragments.
     */
    private int containerId;
    /**
     * The stack that keeps track of the kept alive fragments across each tab.
     */
    private final List<Stack<Fragment>> tabStacks;
    /**
     * The current tab position. It starts out as -1 until a tab is selected.
     */
    private int currentTab = -1;
    private TabAdapter adapter;
    private OnTabChangeListener listener;

    /**
     * Once selectTab sets this, it wins over the stack lookup in getCurrentFragment, so it must
     * always name the fragment currently attached.
     */
    private Fragment currentFragment;

    public TabFragmentManager(FragmentManager fragmentManager, int containerId, TabAdapter adapter) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerId = containerId;

        // One stack per tab, in getTabs order, and getTabPosition must return indexes into this
        // same order. Each stack starts with the tab's first fragment, which reaches the fragment
        // manager only when the tab is first selected.
        List<BottomBarTab> tabs = this.adapter.getTabs();
        tabStacks = new ArrayList<>();
        for (BottomBarTab tab : tabs) {
            Stack<Fragment> stack = new Stack<>();
            stack.add(this.adapter.createFragment(tab.getId()));
            tabStacks.add(stack);
        }
    }

    /**
     * Detaches the current fragment from the fragment manager.
     * <p>
     * The fragment is only removed from the UI, so it stays alive.
     *
     * @param ft the fragment transaction to commit all the operations of this class at once.
     */
    private void detachCurrentFragment(FragmentTransaction ft) {
        Fragment current = getCurrentFragment();
        if (current != null) {
            ft.detach(current);
        }
    }

    /**
     * Attach the top fragment in this tab's stack. If there isn't one, returns null instead of a
     * fragment.
     *
     * @param ft the fragment transaction to commit all the operations of this class at once.
     * @return the top fragment (for the current tab) in the stack.
     */
    private Fragment attachTopFragment(FragmentTransaction ft) {
        Stack<Fragment> stack = tabStacks.get(currentTab);
        Fragment topFragment = null;
        if (!stack.isEmpty()) {
            // A null result means the stacked fragment was never added under a tag, and selectTab
            // treats that as the tab's first visit.
            topFragment = fragmentManager.findFragmentByTag(stack.peek().getTag());
            if (topFragment != null) {
                ft.attach(topFragment);
            }
        }

        return topFragment;
    }

    /**
     * Gets the current fragment in the fragment container.
     *
     * @return the current fragment in the fragment container
     */
    public Fragment getCurrentFragment() {
        if (currentFragment != null) {
            return currentFragment;
        }

        if (currentTab >= 0 && !tabStacks.get(currentTab).isEmpty()) {
            return fragmentManager.findFragmentByTag(tabStacks.get(currentTab).peek().getTag());
        }
        return null;
    }

    /**
     * Switches the current tab to the tab with the given menu id.
     *
     * @param tabId the menu id assigned to the tab.
     */
    public void selectTab(int tabId) {
        int tabPosition = adapter.getTabPosition(tabId);

        // Negative positions are not checked here and fail in tabStacks.get instead.
        if (tabPosition >= tabStacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been hasn't been initialized. Make sure to create all of the tabs you need in the Constructor");
        }

        // if we're switching tabs, we're also changing the tab stack.
        // to make sure that the fragments remain in memory, we detach them and
        // commit a transaction of detached fragments.
        if (currentTab != tabPosition) {
            // currentTab changes before the detach below, so detachCurrentFragment depends on
            // currentFragment still holding the previous tab's fragment. Without it, the new tab's
            // top fragment would be looked up instead.
            currentTab = tabPosition;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // fade transition
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            detachCurrentFragment(ft);

            // the top fragment in the tab stack of the tab we want to switch to.
            Fragment topFragment = attachTopFragment(ft);

            if (topFragment != null) { // we commit the transaction when the detachment of the current fragment and attachment of the new one are finished.
                ft.commit();
            } else { // if we're entering a tab for the first time, we add the tab's starting fragment from our stack.
                Fragment intialFragment = tabStacks.get(currentTab).peek();
                // we add the fragment and tag it with its class name and the tab id, so that
                // later we know where to get this fragment from.
                ft.add(containerId, intialFragment, adapter.makeFragmentTag(intialFragment.getClass().getName(), tabId));
                ft.commit();
                topFragment = intialFragment;
            }

            // Kept so the next switch detaches this fragment.
            currentFragment = topFragment;
            // if we have a listener set, let's call it.
            if (listener != null) {
                // The listener gets the tab position, not the menu id passed in.
                listener.onTabChanged(topFragment, currentTab);
            }
        }
    }

    public interface OnTabChangeListener {
        /**
         * Called when the current tab changes.
         *
         * @param current the fragment now shown.
         * @param index   the index of the tab being switched to.
         */
        void onTabChanged(Fragment current, int index);
    }

    /**
     * getTabs fixes each tab's position. getTabPosition must map a tab's menu id to that position,
     * and createFragment receives the tab's id.
     */
    public static abstract class TabAdapter {
        private FragmentManager fragmentManager;

        public TabAdapter(FragmentManager manager) {
            this.fragmentManager = manager;
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        public abstract List<BottomBarTab> getTabs();

        public abstract Fragment createFragment(int viewId);

        public abstract int getTabPosition(int viewId);

        public String makeFragmentTag(String className, int id) {
            // For example, class "a.HomeFragment" and id 12 give "a.HomeFragment12", with no
            // separator between them.
            return className + id;
        }

    }
}
