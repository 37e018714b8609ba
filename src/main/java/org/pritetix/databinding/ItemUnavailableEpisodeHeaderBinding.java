/*
 * Fills the header for an unavailable episode from an UnavailableEpisodeViewHolder, which holds
 * the episode as an ObservableField of Media and its show as an ObservableField of Category.
 * Replacing either field's value, setting a new holder, or calling invalidateAll sets a dirty bit
 * and requests a rebind. executeBindings then re-registers the affected fields, writes the title
 * and image from the media, and writes the show name from the category. Each view group is
 * rewritten only when its own bit, the holder bit or the full-rebind bit is set.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.MediaEpisodesAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds UnavailableEpisodeViewHolder to item_unavailable_episode_header: the image and title of the
 * episode that can no longer be played, a note saying so, and the name of its show.
 */
public class ItemUnavailableEpisodeHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView showText;
    /**
     * Read in executeBindings; null leaves all three views with null text and a null image.
     */
    @Nullable
    private MediaEpisodesAdapter.UnavailableEpisodeViewHolder mViewModel;
    // dirty bits: 0x1 media, 0x2 category, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public ItemUnavailableEpisodeHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemUnavailableEpisodeHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for media, 1 for category.
        super(bindingComponent, root, 2);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.showText = (TextView) bindings[3];
        this.showText.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        if (6 == variableId) {
            setViewModel((MediaEpisodesAdapter.UnavailableEpisodeViewHolder) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets bit 0x4, which both masks contain, so a new holder refreshes all three views and
     * re-registers both fields.
     */
    public void setViewModel(@Nullable MediaEpisodesAdapter.UnavailableEpisodeViewHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public MediaEpisodesAdapter.UnavailableEpisodeViewHolder getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers double as bit positions: slot 0 sets 0x1 (media), slot 1 sets 0x2
        // (category); fieldId 0 is the whole-value change, and anything else returns false with no
        // rebind.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 2) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaEpisodesAdapter.UnavailableEpisodeViewHolder viewModel = this.mViewModel;
        ObservableField<Media> media = viewModel != null ? viewModel.media : null;
        // 0xd is 0x1 | 0x4 | 0x8, so media is re-registered only when it or the holder changed, or
        // when everything was invalidated; a category change alone leaves the media registration
        // as it is.
        if ((dirtyFlags & 0xdL) != 0) {
            updateRegistration(0, media);
        }
        Media mediaValue = media != null ? media.get() : null;
        ObservableField<Category> category = viewModel != null ? viewModel.category : null;
        // 0xe is 0x2 | 0x4 | 0x8, the category counterpart of the mask above.
        if ((dirtyFlags & 0xeL) != 0) {
            updateRegistration(1, category);
        }
        Category categoryValue = category != null ? category.get() : null;
        if ((dirtyFlags & 0xdL) != 0) {
            // Title and image both come from the media value, so they share its mask; a null media
            // clears the title and passes null to loadResizedImage.
            this.titleText.setText(mediaValue != null ? mediaValue.getTitle() : null);
            BindingAdapters.loadResizedImage(this.imageView, mediaValue != null ? mediaValue.getImage() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // With no category, the show name is set to null.
            this.showText.setText(categoryValue != null ? categoryValue.getName() : null);
        }
    }

    @NonNull
    public static ItemUnavailableEpisodeHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemUnavailableEpisodeHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ItemUnavailableEpisodeHeaderBinding>inflateInternal(inflater, R.layout.item_unavailable_episode_header, root, attachToRoot, component);
    }

    @NonNull
    public static ItemUnavailableEpisodeHeaderBinding bind(@NonNull View view) {
        return ((ItemUnavailableEpisodeHeaderBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_unavailable_episode_header));
    }
}
