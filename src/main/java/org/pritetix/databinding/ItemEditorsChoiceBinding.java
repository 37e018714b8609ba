/*
 * Holds the RecyclerView found in the inflated item_editors_choice layout and the
 * EditorsChoiceHolder variable; the inflate methods build that layout through
 * ViewDataBinding.inflateInternal and cast the result to this type.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.adapter.FeedAdapter;
import org.pritetix.frd.R;

/**
 * Abstract binding for the editors' choice item. It exposes the horizontal article list. Subclasses
 * implement setHolder and the actual binding.
 */
public abstract class ItemEditorsChoiceBinding extends ViewDataBinding {

    // views
    public final RecyclerView articlesRecycler;
    // variables
    protected FeedAdapter.EditorsChoiceHolder mHolder;


    /**
     * The local field count goes straight to ViewDataBinding and sets how many observables a
     * subclass can register.
     */
    protected ItemEditorsChoiceBinding(Object _bindingComponent, View _root,
        int _localFieldCount,
        RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.articlesRecycler = recyclerView;
    }

    public abstract void setHolder(FeedAdapter.EditorsChoiceHolder holder);


    /**
     * Uses the DataBindingComponent registered through DataBindingUtil, which is null unless one
     * has been set.
     */
    public static ItemEditorsChoiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
  		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  	}
  	@Deprecated
    public static ItemEditorsChoiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
		return (ItemEditorsChoiceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_editors_choice, root, attachToRoot, bindingComponent);
	}
}
