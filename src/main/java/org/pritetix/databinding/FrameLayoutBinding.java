package org.pritetix.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameLayoutBinding extends ViewDataBinding {
    public final FrameLayout container;

    /**
     * The FrameLayout is stored as container. The View parameter named root goes only to the
     * superclass.
     */
    protected FrameLayoutBinding(Object component, View root, int localFieldCount, FrameLayout root1) {
        super(component, root, localFieldCount);
        this.container = root1;
    }
}
