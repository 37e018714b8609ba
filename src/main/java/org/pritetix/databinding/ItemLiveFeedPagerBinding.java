/*
 * Abstract binding for the live feed pager item. It exposes the RecyclerView of
 * item_live_feed_pager and a FeedSectionsHolder variable that a subclass binds through
 * setViewModel. Inflation goes through ViewDataBinding.inflateInternal, and the shorter overload
 * supplies the default DataBindingComponent.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.live.adapter.feed.FeedSectionsHolder;
import org.pritetix.frd.R;

public abstract class ItemLiveFeedPagerBinding extends ViewDataBinding {

    // views
    public final RecyclerView recyclerView;
    // variables
    protected FeedSectionsHolder mViewModel;


    protected ItemLiveFeedPagerBinding(Object _bindingComponent, View _root,
        int _localFieldCount,
        RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(FeedSectionsHolder viewModel);


    public static ItemLiveFeedPagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
  		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  	}
  	@Deprecated
    public static ItemLiveFeedPagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
		return (ItemLiveFeedPagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_live_feed_pager, root, attachToRoot, bindingComponent);
	}
}
