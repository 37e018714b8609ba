package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * Stand-in for the unserved BottomBar library: one tab of a BottomBar, identified by its view id.
 * A tab written as a child of the bar in a layout shows its own children; a tab read from a tabs
 * XML resource gets an icon and a title.
 */
public class BottomBarTab extends LinearLayout {

    public BottomBarTab(Context context) {
        this(context, null);
    }

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    void setIconAndTitle(@DrawableRes int iconResId, CharSequence title) {
        if (iconResId != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconResId);
            addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (title != null) {
            TextView label = new TextView(getContext());
            label.setText(title);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
