package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Stand-in for the unserved BottomBar library: a row of BottomBarTab views of equal width, one of
 * them selected (the first at the start). The tabs are the bar's BottomBarTab children in a
 * layout, or come from the XML resource named by app:bb_tabXmlResource
 * (&lt;tabs&gt;&lt;tab id="@+id/.." icon="@drawable/.." title=".."/&gt;&lt;/tabs&gt;). A tap on a tab
 * selects it; selecting another tab tells the select listener, selecting the selected tab again
 * tells the reselect listener.
 */
public class BottomBar extends LinearLayout {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private int currentTabPosition = 0;
    @Nullable
    private OnTabSelectListener onTabSelectListener;
    @Nullable
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int tabXmlResource = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "bb_tabXmlResource", 0);
        if (tabXmlResource != 0) {
            addTabsFromXml(tabXmlResource);
        }
    }

    private void addTabsFromXml(@XmlRes int xmlResource) {
        try (XmlResourceParser parser = getResources().getXml(xmlResource)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    BottomBarTab tab = new BottomBarTab(getContext());
                    tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    CharSequence title = titleRes != 0 ? getResources().getText(titleRes) : parser.getAttributeValue(null, "title");
                    tab.setIconAndTitle(parser.getAttributeResourceValue(null, "icon", 0), title);
                    addView(tab);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Can't read the tabs of the bottom bar", e);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomBarTab) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.width = 0;
            params.height = LayoutParams.MATCH_PARENT;
            params.weight = 1;
            child.setLayoutParams(params);
            child.setOnClickListener(this::onTabClicked);
            child.setSelected(getTabCount() - 1 == currentTabPosition);
        }
    }

    private void onTabClicked(View tab) {
        for (int i = 0; i < getTabCount(); i++) {
            if (getTabAtPosition(i) == tab) {
                selectTabAtPosition(i);
                return;
            }
        }
    }

    public int getTabCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomBarTab) {
                count++;
            }
        }
        return count;
    }

    /**
     * The tab at the position among the bar's tabs (hidden tabs count too), or null.
     */
    @Nullable
    public BottomBarTab getTabAtPosition(int position) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomBarTab) {
                if (index == position) {
                    return (BottomBarTab) child;
                }
                index++;
            }
        }
        return null;
    }

    /**
     * The tab with the view id, or null when the bar has none.
     */
    @Nullable
    public BottomBarTab getTabWithId(@IdRes int tabId) {
        for (int i = 0; i < getTabCount(); i++) {
            BottomBarTab tab = getTabAtPosition(i);
            if (tab != null && tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public int getCurrentTabPosition() {
        return currentTabPosition;
    }

    @Nullable
    public BottomBarTab getCurrentTab() {
        return getTabAtPosition(currentTabPosition);
    }

    @IdRes
    public int getCurrentTabId() {
        BottomBarTab tab = getCurrentTab();
        return tab == null ? View.NO_ID : tab.getId();
    }

    /**
     * Selects the tab at the position; the select listener hears of another tab, the reselect
     * listener of the tab that was already selected.
     */
    public void selectTabAtPosition(int position) {
        BottomBarTab tab = getTabAtPosition(position);
        if (tab == null) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position + ", the bar has "
                    + getTabCount() + " tabs");
        }
        if (position == currentTabPosition) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(tab.getId());
            }
            return;
        }
        BottomBarTab previous = getCurrentTab();
        if (previous != null) {
            previous.setSelected(false);
        }
        tab.setSelected(true);
        currentTabPosition = position;
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tab.getId());
        }
    }

    /**
     * Sets the listener and tells it at once of the tab selected now.
     */
    public void setOnTabSelectListener(@Nullable OnTabSelectListener listener) {
        onTabSelectListener = listener;
        BottomBarTab current = getCurrentTab();
        if (listener != null && current != null) {
            listener.onTabSelected(current.getId());
        }
    }

    public void setOnTabReselectListener(@Nullable OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
