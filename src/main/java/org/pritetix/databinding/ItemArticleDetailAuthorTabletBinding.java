/*
 * Gives the tablet item the same author binding as the phone item. Views are mapped by id into
 * four slots. setAuthor and setLast store their value, set dirty bit 0x1 or 0x2 and schedule a
 * rebind. executeBindings takes and clears the bits under the lock and shows the author's name, or
 * null text when no author is set. setVariable accepts only id 2.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Author;

/**
 * Binds ArticleDetailAuthorBinding (layout item_article_detail_author). The card shows the author's
 * name; the adapter sets the description.
 */
public class ItemArticleDetailAuthorTabletBinding extends ArticleDetailAuthorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers must match the order of the casts passed to the base constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_detail_author_name, 1);
        sViewsWithIds.put(R.id.article_detail_author_title, 2);
        sViewsWithIds.put(R.id.article_detail_author_description, 3);
        sViewsWithIds.put(R.id.article_detail_author_card, 4);
    }

    // dirty bits: 0x1 author, 0x2 last, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailAuthorTabletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailAuthorTabletBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (CardView) bindings[4]);
        setRootTag(root);
        // Queues the first bind, so every guarded write runs once even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Any other id returns false, telling the caller that this binding has no such variable.
        if (2 == variableId) {
            setAuthor((Author) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAuthor(@Nullable Author author) {
        this.author = author;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners of this binding's property 2 are told of the change before the rebind is
        // scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setLast(@Nullable Boolean last) {
        this.last = last;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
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
            // Clearing under the same lock the setters use keeps a concurrent setAuthor from
            // losing its 0x1 bit: the bit is either read now or left set for the next pass.
            mDirtyFlags = 0;
        }
        Author author = this.author;
        Boolean last = this.last;
        // 0x7 covers author, last and full rebind, so setLast alone (0x2) also rewrites the name.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.nameView, author != null ? author.getName() : null);
        }
    }
}
