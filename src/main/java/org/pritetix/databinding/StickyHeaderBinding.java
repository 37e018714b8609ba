package org.pritetix.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the sticky section header of the categories list (layout
 * item_select_categories_section_header_view): its container and title. It has no variables; the
 * adapter sets the title when it binds the header.
 */
public abstract class StickyHeaderBinding extends ViewDataBinding {

    public final LinearLayout container;
    public final TextView titleView;

    protected StickyHeaderBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container,
                                  TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.titleView = titleView;
    }
}
