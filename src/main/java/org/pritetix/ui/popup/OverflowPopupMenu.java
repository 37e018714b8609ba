/*
 * Builds a modal list popup of overflow actions whose rows depend on the menu resource id passed
 * in and on current app state. The static builder creates an instance only to configure its window
 * and returns that window. The instance stays reachable through the item click listener. The home
 * menu gets a reload or stop-reload entry that reflects whether sync is running, followed by fixed
 * entries. The article menu gets font size steps allowed by the stored size, and any other id gets
 * no rows. A click dismisses the popup and then passes the chosen item, carrying a view id and a
 * title, to the caller's listener.
 */
package org.pritetix.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.ui.SimpleListAdapter;

public class OverflowPopupMenu {

    private IcsListPopupWindow mPopupMenu;
    private OverflowAdapter    adapter;
    private OnOverflowClickListener listener;

    /**
     * Only the window is returned, so the caller must show it; rows are computed once here and
     * will not reflect later state changes, such as sync starting, until the popup is rebuilt.
     */
    public static IcsListPopupWindow buildPopupMenu(Context context, OnOverflowClickListener listener, int menuId) {
        return new OverflowPopupMenu(context, listener, menuId).mPopupMenu;
    }

    private OverflowPopupMenu(Context context, OnOverflowClickListener listener, int menuId) {
        this.listener = listener;
        adapter = new OverflowAdapter(context, R.layout.navigation_dropdown, getItems(context, menuId));

        mPopupMenu = new IcsListPopupWindow(context);
        mPopupMenu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ab_stacked_solid));
        mPopupMenu.setAdapter(adapter);
        // The context is cast to Activity, so any other Context throws ClassCastException here;
        // the width is half the default display width, e.g. 720 px gives 360.
        mPopupMenu.setContentWidth(((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 2);
        mPopupMenu.setModal(true);
        mPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before dismissing; the listener's boolean result is ignored.
                OverflowItem item = adapter.getItem(position);
                mPopupMenu.dismiss();
                OverflowPopupMenu.this.listener.onOverflowClickSelected(item);
            }
        });
    }

    private List<OverflowItem> getItems(Context context, int menuId) {
        List<OverflowItem> items;
        switch (menuId) {
            case R.menu.menu_home_overflow:
                items = populateHomeOverflow(context);
                break;

            case R.menu.menu_article_overflow:
                items = populateArticleDetailOverflow(context);
                break;

            default:
                // Unknown ids get an unmodifiable empty list, giving a popup with no rows.
                items = Collections.emptyList();

        }

        return items;
    }


    /**
     * The id is a view id such as R.id.menu_sync, which the listener can switch on; this inner
     * class keeps a reference to the enclosing menu.
     */
    public class OverflowItem {

        public int    id;
        public String title;

        public OverflowItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

    }

    public interface OnOverflowClickListener {
        boolean onOverflowClickSelected(OverflowItem item);
    }


    private List<OverflowItem> populateHomeOverflow(Context context) {
        List<OverflowItem> list = new ArrayList<>();

        // Exactly one of stop-reload or reload is added, always as the first row.
        boolean isSyncing = AppUtil.getSyncManager(context).isStarted();

        if (isSyncing) {
            list.add(new OverflowItem(R.id.menu_stop_sync, context.getString(R.string.lbl_stop_reload)));
        } else {
            list.add(new OverflowItem(R.id.menu_sync, context.getString(R.string.lbl_reload)));
        }

        list.add(new OverflowItem(R.id.menu_share, context.getString(R.string.lbl_share)));
        list.add(new OverflowItem(R.id.menu_settings, context.getString(R.string.lbl_settings)));
        list.add(new OverflowItem(R.id.menu_feedback, context.getString(R.string.lbl_feedback)));
        list.add(new OverflowItem(R.id.menu_bug, context.getString(R.string.lbl_bug)));
        list.add(new OverflowItem(R.id.menu_about, context.getString(R.string.lbl_about)));
        list.add(new OverflowItem(R.id.menu_terms, context.getString(R.string.lbl_terms_of_use)));
        list.add(new OverflowItem(R.id.menu_privacy, context.getString(R.string.lbl_privacy)));

        return list;
    }

    private List<OverflowItem> populateArticleDetailOverflow(Context context) {
        List<OverflowItem> list = new ArrayList<>();

        int fontSize = AppUtil.getCfg(context).userArticleFontSize();

        // Font size bounds: size 1 shows only increase, 3 shows both, 5 shows only decrease; a
        // value outside 1..5, such as 0, shows only increase.
        if (fontSize < 5) {
            list.add(new OverflowItem(R.id.menu_font_increase, context.getString(R.string.lbl_increase_font)));
        }

        if (fontSize > 1) {
            list.add(new OverflowItem(R.id.menu_font_decrease, context.getString(R.string.lbl_decrease_font)));
        }

        return list;
    }


    private class OverflowAdapter extends SimpleListAdapter<OverflowItem> {

        public OverflowAdapter(Context context, int layoutId, List<OverflowItem> objects) {
            super(context, layoutId, objects);

        }

        @Override
        protected void bindView(int position, View v, ViewGroup parent) {
            // This relies on newView having stored a ViewHolder as the view's tag.
            ViewHolder holder = (ViewHolder) v.getTag();
            OverflowItem item = getItem(position);
            holder.bindView(item);
        }

        @Override
        protected View newView(int position, View v, ViewGroup parent) {
            v = inflateView(position, parent);
            ViewHolder holder = new ViewHolder();
            holder.findViews(v);
            v.setTag(holder);
            return v;
        }
    }

    private static class ViewHolder {

        private TextView textView;

        public void findViews(View v) {
            // The inflated navigation_dropdown root must itself be a TextView, or this cast
            // throws.
            textView = (TextView) v;
        }

        public void bindView(OverflowItem item) {
            textView.setText(item.title);
        }

    }

}
