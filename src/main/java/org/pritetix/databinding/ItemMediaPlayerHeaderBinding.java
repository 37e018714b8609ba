/*
 * Shows a Media item's title, publication timestamp and show title in the media player header. The
 * media is a plain object, not an observable. The views therefore change only when setMedia is
 * called again or all bindings are invalidated. Each of those requests a rebind, and
 * executeBindings then redraws all three text views together.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds the playing Media to item_media_player_header: its title, publication time and show title.
 */
public class ItemMediaPlayerHeaderBinding extends MediaPlayerHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // dirty bits: 0x1 media, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ItemMediaPlayerHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds 4 tagged views: the container at 0, then the title, date and subtitle at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemMediaPlayerHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots are reserved, since nothing here is observed.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
                , (RelativeTimeTextView) bindings[2]
                , (TextView) bindings[3]);
        this.container.setTag(null);
        this.titleView.setTag(null);
        this.dateView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full-rebind bit; executeBindings redraws on it as on a new media.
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
        // No variable ids are handled; the media arrives only through setMedia.
        return false;
    }

    @Override
    public void setMedia(@Nullable Media media) {
        this.media = media;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, since no observable is ever registered to report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and cleared under the lock so that a setMedia during the pass
            // schedules another pass.
            mDirtyFlags = 0;
        }
        Media media = this.media;
        // 0x3 covers both a new media (0x1) and a full rebind (0x2), so any pending pass redraws
        // every view.
        if ((dirtyFlags & 0x3L) != 0) {
            this.titleView.setText(media != null ? media.getTitle() : null);
            // When media is null the date view is given timestamp 0L, and the text views are given
            // null.
            BindingAdapters.setReferenceTime(this.dateView, media != null ? media.getPubDateTimestamp() : 0L);
            this.subtitleView.setText(media != null ? media.getShowTitle() : null);
        }
    }
}
