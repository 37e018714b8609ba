/*
 * Supplies fragments and tab lookup for a bottom-bar tab host. The constructor records the total
 * tab count and collects only the visible tab views. getTabPosition searches that list, so
 * positions count visible tabs only. createFragment maps a menu id to a fragment: it reuses one
 * the fragment manager already holds under the tag built from the class name and that id, and
 * creates a new one otherwise.
 */
package org.pritetix.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.fragment.AudioFragment;
import org.pritetix.fragment.BaseTabFragment;
import org.pritetix.fragment.HomeFragment;
import org.pritetix.fragment.LatestVideoFragment;
import org.pritetix.fragment.MyNewsFragment;
import org.pritetix.fragment.VideoFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.TabFragmentManager.TabAdapter;

public class MainPagerAdapter extends TabAdapter {

    /**
     * Counts every tab of the bar, hidden ones included, so it can be larger than the size of
     * tabs.
     */
    private int tabCount;
    private List<BottomBarTab> tabs;

    public MainPagerAdapter(final FragmentManager fragmentManager, final BottomBar bottomBar) {
        super(fragmentManager);
        this.tabCount = bottomBar.getTabCount();
        tabs = new ArrayList<>();
        // Visibility is checked once here; tabs shown or hidden later do not change the list.
        for (int i = 0; i < bottomBar.getTabCount(); i++) {
            LinearLayout tabLayout = bottomBar.getTabAtPosition(i);
            if (tabLayout.getVisibility() == View.VISIBLE) {
                ((List) tabs).add(tabLayout);
            }
        }
    }

    @Override
    public Fragment createFragment(final int position) {
        Fragment fragment;
        // A case matches only when the argument equals one of the bottom-bar menu ids, and that
        // same value goes into the fragment tag.
        switch (position) {
            case R.id.bottommbar_menu_home:
                // Looking up the tag first reuses a fragment the manager already holds instead of
                // adding a second copy.
                fragment = getFragmentManager().findFragmentByTag(makeFragmentTag(HomeFragment.class.getName(), position));
                if (null == fragment) {
                    fragment = HomeFragment.newInstance();
                }
                break;
            case R.id.bottommbar_menu_video:
                fragment = getFragmentManager().findFragmentByTag(makeFragmentTag(VideoFragment.class.getName(), position));
                if (null == fragment) {
                    fragment = VideoFragment.newInstance();
                }
                break;
            case R.id.bottommbar_menu_video_latest:
                fragment = getFragmentManager().findFragmentByTag(makeFragmentTag(LatestVideoFragment.class.getName(), position));
                if (null == fragment) {
                    fragment = LatestVideoFragment.newInstance();
                }
                break;

            case R.id.bottommbar_menu_audio:
                fragment = getFragmentManager().findFragmentByTag(makeFragmentTag(AudioFragment.class.getName(), position));
                if (null == fragment) {
                    fragment = AudioFragment.newInstance();
                }
                break;

            case R.id.bottommbar_menu_bookmarks:
                // The bookmarks entry is served by BaseTabFragment, under a tag built from that
                // class name.
                fragment = getFragmentManager().findFragmentByTag(makeFragmentTag(BaseTabFragment.class.getName(), position));
                if (null == fragment) {
                    fragment = BaseTabFragment.newInstance();
                }
                break;

            case R.id.bottommbar_menu_my_news:
                fragment = getFragmentManager().findFragmentByTag(makeFragmentTag(MyNewsFragment.class.getName(), position));
                if (null == fragment) {
                    fragment = MyNewsFragment.newInstance();
                }
                break;

            default:
                // Any other value gets a fresh HomeFragment with no tag lookup.
                fragment = HomeFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getTabPosition(final int tabId) {
        // Only visible tabs are kept in the list, so it may be shorter than the tab count
        for (int i = 0; i < getTabs().size(); i++) {
            // Example: with tabs home, video and audio and video hidden, the audio id gives 1. A
            // tab id not in the list gives -1.
            if (getTabs().get(i).getId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<BottomBarTab> getTabs() {
        return tabs;
    }

    public int getTabCount() {
        return tabCount;
    }

}
