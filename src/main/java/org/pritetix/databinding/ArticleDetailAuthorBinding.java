package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Author;

/**
 * Base for the generated binding of item_article_detail_author. Subclasses hold the author and
 * last variables and decide how they reach the views.
 */
public abstract class ArticleDetailAuthorBinding extends ViewDataBinding {
    public final TextView nameView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final CardView cardView;

    protected Author author;
    protected Boolean last;

    /**
     * Subclasses must pass the name, title, description and card views in this order. The third
     * view is stored as descriptionView.
     */
    protected ArticleDetailAuthorBinding(Object bindingComponent, View root, int localFieldCount, TextView nameView, TextView titleView, TextView view, CardView cardView) {
        super(bindingComponent, root, localFieldCount);
        this.nameView = nameView;
        this.titleView = titleView;
        this.descriptionView = view;
        this.cardView = cardView;
    }

    public abstract void setAuthor(Author author);

    public abstract void setLast(Boolean last);

    public static ArticleDetailAuthorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean isAttached) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, isAttached, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ArticleDetailAuthorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean isAttached, Object bindingComponent) {
        // Inflates item_article_detail_author and returns its generated binding. The layout is
        // attached to root only when isAttached is true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_article_detail_author, root, isAttached, bindingComponent);
    }
}
