/*
 * Shows strings in the platform select_dialog_item layout and puts the icon at the same index of
 * iconIds before each text, with 12dp between icon and text.
 */
package org.pritetix.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class IconArrayAdapter extends ArrayAdapter<String> {


  /**
   * Read by position, so it needs at least as many entries as the string list.
   */
  private List<Integer> iconIds;

  public IconArrayAdapter(Context context,
                          List<String> objects,
                          List<Integer> iconIds) {
    super(context, android.R.layout.select_dialog_item, objects);
    this.iconIds = iconIds;
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    View v = super.getView(position, convertView, parent);
    final TextView tv = v.findViewById(android.R.id.text1);
    // On API 17 and later the icon goes on the start side, so it moves in right-to-left layouts.
    // Older versions always put it on the left.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      tv.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
    } else {
      tv.setCompoundDrawablesWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
    }

    // 12dp converted to pixels for the screen density, for example 24px at density 2.
    int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getContext().getResources().getDisplayMetrics());
    tv.setCompoundDrawablePadding(px);

    return v;
  }
}
