/*
 * Abstract binding base for the empty-item layout: the short inflate overload passes
 * DataBindingUtil's default component to the long one, which loads item_empty via
 * ViewDataBinding.inflateInternal and casts the result.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

public abstract class EmptyItemBinding extends ViewDataBinding {

    /**
     * Typed as Object and never assigned or read in this class, so it is null unless a subclass
     * sets it.
     */
    protected Object data;

    protected EmptyItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static EmptyItemBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmptyItemBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
        return (EmptyItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_empty, root, attachToRoot, bindingComponent);
    }
}
