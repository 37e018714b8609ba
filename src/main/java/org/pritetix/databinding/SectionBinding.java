/*
 * Abstract binding for a section item that holds a ConstraintLayout root and a label TextView,
 * with a ContentViewModel field for a subclass to bind. The constructor only stores the views.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ContentViewModel;

public abstract class SectionBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final TextView label;

    protected ContentViewModel viewModel;

    protected SectionBinding(final Object component, View root, int localFieldCount, ConstraintLayout rootLayout, TextView label) {
        super(component, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.label = label;
    }
}
