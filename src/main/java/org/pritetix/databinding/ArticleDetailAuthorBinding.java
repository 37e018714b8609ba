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
 * highlighted variables and decide how they reach the views.
 */
public abstract class ArticleDetailAuthorBinding extends ViewDataBinding {
    public final TextView nameView;
    public final TextView roleView;
    public final TextView bioView;
    public final CardView cardView;

    protected Author author;
    protected Boolean highlighted;

    /**
     * Subclasses must pass the name, role, bio and card views in this order. The third view is
     * stored as bioView.
     */
    protected ArticleDetailAuthorBinding(Object bindingComponent, View root, int localFieldCount, TextView nameView, TextView roleView, TextView view, CardView cardView) {
        super(bindingComponent, root, localFieldCount);
        this.nameView = nameView;
        this.roleView = roleView;
        this.bioView = view;
        this.cardView = cardView;
    }

    public abstract void setAuthor(Author author);

    public abstract void setHighlighted(Boolean highlighted);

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
