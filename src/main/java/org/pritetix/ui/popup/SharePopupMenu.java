/*
 * Shows a modal list popup of apps that can handle a share intent, either the three most used or
 * all of them, and launches the chosen one. Rows come from ShareUtil. A row whose name equals the
 * localized "more" label expands the list in place instead of sharing. Choosing an app records the
 * click through ShareUtil, dismisses the popup, pins the caller's intent to that app's package and
 * starts it.
 */
package org.pritetix.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.ui.SimpleListAdapter;
import org.pritetix.util.ShareUtil;

public class SharePopupMenu {

	private IcsListPopupWindow mPopupMenu;
    private SimpleListAdapter<PopupMenuItem> mAdapter;
	
	/**
	 * The context must be an Activity because of the width cast below; the same intent object is
	 * reused and changed by every app click.
	 */
	public SharePopupMenu(final Context context, final boolean onlyTopThree, final Intent intent) {
		mPopupMenu = new IcsListPopupWindow(context);
		
        final ArrayList<PopupMenuItem> items = getData(context, onlyTopThree, intent);
        
        mAdapter = new ShareAdapter(context, R.layout.li_share_menu, items);

		mPopupMenu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ab_stacked_solid));

		mPopupMenu.setAdapter(mAdapter);
		mPopupMenu.setContentWidth(((Activity)context).getWindowManager().getDefaultDisplay().getWidth()/2);
		mPopupMenu.setModal(true);
		
		mPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PopupMenuItem item = (PopupMenuItem) adapterView.getItemAtPosition(position);
                // The expander row is recognized only by its display name, so an app whose label
                // equals the "more" string would be treated as the expander.
                if(item.name.equals(context.getString(R.string.lbl_more))){
                    // The full list replaces the current rows, and the popup is dismissed and
                    // shown again so it reappears with the new rows.
                    mAdapter.swapItems(getData(context, false, intent));
                    mPopupMenu.getListView().invalidate();
                    mPopupMenu.dismiss();
                    mPopupMenu.show();
                } else {
                    // The click is recorded under the app's display name before the activity
                    // starts.
                    ShareUtil.addShareClick(context, item.name, intent);
                    
                    mPopupMenu.dismiss();
                    
                    // setPackage changes the caller's intent so only the chosen app receives it.
                    intent.setPackage(item.packageName);
                    context.startActivity(intent);
                }
			}
			
		});
	}
	
	public IcsListPopupWindow getPopupMenu(){
		return mPopupMenu;
	}

    private ArrayList<PopupMenuItem> getData(Context context, boolean onlyTopThree, Intent shareIntent) {
        return onlyTopThree ?  ShareUtil.getThreeMostUsedShares(context, shareIntent) : ShareUtil.getAllShares(context, shareIntent);
    }

    private class ShareAdapter extends SimpleListAdapter<PopupMenuItem> {

        public ShareAdapter(Context context, int layoutId, List<PopupMenuItem> objects) {
            super(context, layoutId, objects);
        }

        @Override
        protected void bindView(int position, View v, ViewGroup parent) {
            PopupMenuItem item = getItem(position);
            TextView text = v.findViewById(R.id.li_share_menu_text);
            text.setText(item.name);
            // The "more" row is centered; app rows are left aligned and vertically centered.
            if (item.name.equals(getContext().getResources().getString(R.string.lbl_more))){
                text.setGravity(Gravity.CENTER);
            } else {
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            text.setTextColor(getContext().getResources().getColor(R.color.white));

            ImageView icon = v.findViewById(R.id.li_share_menu_icon);
            // The null check lets the row layout omit the icon view.
            if (icon != null){
                icon.setImageDrawable(item.iconRes);
            }
        }

        @Override
        protected View newView(int position, View v, ViewGroup parent) {
            // No holder is attached, so bindView looks up both views on every bind.
            v = inflateView(position, parent);
            return v;
        }
    }

    /**
     * Equality and hashCode use only name, so two entries with the same label are equal regardless
     * of package or icon.
     */
    public static class PopupMenuItem {
        public Drawable   iconRes;
        public String   name;
        public String   packageName;
        public PopupMenuItem(Drawable   iconRes, String name, final String packageName) {
            this.iconRes = iconRes;
            this.name = name;
            this.packageName = packageName;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final PopupMenuItem other = (PopupMenuItem) obj;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            return true;
        }
    }
}
