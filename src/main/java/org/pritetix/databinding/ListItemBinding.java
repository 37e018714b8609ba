/*
 * Abstract binding for a list row: title and subtitle text, a divider, a thumbnail image and a
 * container layout, with a ServiceBaseViewModel item for a subclass to bind.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ServiceBaseViewModel;

public abstract class ListItemBinding extends ViewDataBinding {

    public final TextView titleText;
    public final TextView subtitleText;
    public final View divider;
    public final ImageView thumbnail;
    public final RelativeLayout container;

    protected ServiceBaseViewModel item;

    protected ListItemBinding(Object obj, View view, int bindingIndex, TextView textView,
                              TextView textView2, View divider, ImageView imageView, RelativeLayout relativeLayout) {
        super(obj, view, bindingIndex);
        // Parameter order decides the roles: the first TextView is the title and the second is the
        // subtitle.
        this.titleText = textView;
        this.subtitleText = textView2;
        this.divider = divider;
        this.thumbnail = imageView;
        this.container = relativeLayout;
    }
}
