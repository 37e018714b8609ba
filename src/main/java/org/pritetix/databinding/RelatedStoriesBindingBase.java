package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

/**
 * Base for the header of a native article's related stories (layout
 * item_article_detail_related_stories_header): its title, which the adapter sets. It has no
 * variables.
 */
public abstract class RelatedStoriesBindingBase extends ViewDataBinding {

    public final TextView titleView;

    protected RelatedStoriesBindingBase(Object bindingComponent, View root, int localFieldCount, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }

    @NonNull
    public static RelatedStoriesBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<RelatedStoriesBindingBase>inflateInternal(inflater, R.layout.item_article_detail_related_stories_header, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
