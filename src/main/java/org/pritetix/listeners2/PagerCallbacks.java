/*
 * Callbacks for search text, refresh, pager readiness, and begin/end events.
 */
package org.pritetix.listeners2;

import androidx.viewpager.widget.ViewPager;

public interface PagerCallbacks {
	void onSearchTextChanged(String searchText);

	void onRefresh();

	void onPagerReady(ViewPager pager);

	void onBegin();

	void onEnd();

}
