/*
 * Fills the article header from an ArticleDetail: category, title, author names and a reference
 * time for the date view. setArticle, also reached through setVariable with id 1, stores the
 * article, sets bit 0x1, announces property 1 and schedules a rebind. executeBindings takes and
 * clears the bits under the lock. When either bit is set, it writes every bound view in one pass.
 */
package org.pritetix.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.frd.R;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleDetailHeaderBinding (layout item_article_detail_header). The views show the
 * article's category, title, author names and publication time; the summary stays hidden while the
 * article has none.
 */
public class ItemArticleDetailHeaderBinding extends ArticleDetailHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 5 follow the order of the casts in the private constructor, and slot 5 must
        // be the RelativeTimeTextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_detail_header_category, 1);
        sViewsWithIds.put(R.id.article_detail_header_title, 2);
        sViewsWithIds.put(R.id.article_detail_header_summary, 3);
        sViewsWithIds.put(R.id.article_detail_header_author, 4);
        sViewsWithIds.put(R.id.article_detail_header_date, 5);
    }

    // dirty bits: 0x1 article, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (RelativeTimeTextView) bindings[5]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 passes the 0x3 mask in executeBindings, so the first bind writes all views even
            // when no article is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setArticle((ArticleDetail) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setArticle(@Nullable ArticleDetail article) {
        this.mArticle = article;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners of property 1 are told of the change before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ArticleDetail article = this.mArticle;
        // With a null article, every text is set to null.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.categoryView, article != null ? article.getCategoryTitle() : null);
            TextViewBindingAdapter.setText(this.titleView, article != null ? article.getTitle() : null);
            TextViewBindingAdapter.setText(this.authorView, article != null ? article.getAuthorNames() : null);
            // setGone gets true when there is no article or when its author names are null or
            // empty, since TextUtils.isEmpty treats both as empty.
            BindingAdapters.setGone(this.authorView, article == null || TextUtils.isEmpty(article.getAuthorNames()));
            // Passes the publication date in epoch milliseconds, or 0L when the article or its
            // date is missing. The null check on getPubDate comes first, so getTime is never
            // called on null.
            BindingAdapters.setReferenceTime(this.dateView, article != null && article.getPubDate() != null ? article.getPubDate().getTime() : 0L);
        }
    }
}
