package com.roughike.bottombar;

import androidx.annotation.IdRes;

/**
 * Stand-in for the unserved BottomBar library: told when another tab becomes the selected one.
 */
public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
