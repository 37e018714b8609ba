package com.roughike.bottombar;

import androidx.annotation.IdRes;

/**
 * Stand-in for the unserved BottomBar library: told when the selected tab is selected again.
 */
public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
