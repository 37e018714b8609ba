/*
 * Mirrors a ContentViewModel onto one grid cell: its name text, its icon loaded from a URL, and
 * follow-button text chosen by a checked flag. The three observables are watched on local ids 0 to
 * 2, and their changes or a new view model set bits in mDirtyFlags and queue a rebind.
 * executeBindings clears the bits, moves the watches onto the current view model and rewrites only
 * the views whose bits are set. The cell and the follow button each get a listener on full binds,
 * and onItemClick picks the action by source id and by the view model's runtime type.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.AudioCategoryViewModel;
import org.pritetix.bookmark.ContentViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds a ContentViewModel to item_media_show_video and item_media_show_audio, a show of the
 * shows grid: its icon and name, and a follow button that reads as followed while checked. A tap
 * opens the show's episodes; the button toggles following it.
 */
public class ItemMediaShowVideoBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView iconView;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final Button followButton;
    @Nullable
    private ContentViewModel mViewModel;
    /**
     * Listener for the whole cell with source id 1; followButtonClick uses id 2.
     */
    @NonNull
    private final View.OnClickListener containerClick;
    @NonNull
    private final View.OnClickListener followButtonClick;
    // dirty bits: 0x1 name, 0x2 iconUrl, 0x4 checked, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public ItemMediaShowVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Views 0 to 3 are mapped and each is stored in a field below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemMediaShowVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observables that can be watched, local ids 0 to 2.
        super(bindingComponent, root, 3);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.followButton = (Button) bindings[3];
        this.followButton.setTag(null);
        // Tags the root with this binding once every child tag has been cleared.
        setRootTag(root);
        this.containerClick = new ClickAdapter(this, 1);
        this.followButtonClick = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes 0x10, so this rebinds everything, listeners
            // included.
            mDirtyFlags = 0x10L;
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
        // Only id 6 sets the view model. Any other id returns false, and a wrong type fails the
        // cast.
        if (6 == variableId) {
            setViewModel((ContentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable ContentViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x8 triggers all three view updates but not the listener step.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public ContentViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 on local ids 0 to 2 sets 0x1, 0x2 or 0x4. For example, a new iconUrl, id 1,
        // sets 0x2, which only the 0x1a mask matches, so only the icon is reloaded.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 3) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Read when tapped so the current view model is used.
        ContentViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                // An audio show opens its episode list once they are loaded (onItemsAvailable,
                // then openCategoryItem); a video show's openCategory opens its episodes.
                if (viewModel instanceof AudioCategoryViewModel) {
                    viewModel.loadItems();
                } else if (viewModel != null) {
                    viewModel.openCategory();
                }
                break;
            case 2:
                // Following is toggled for either kind of view model; with none set the tap is
                // ignored.
                if (viewModel != null) {
                    viewModel.toggleShow();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Draining the flags under the lock keeps bits from changes made during this pass for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContentViewModel viewModel = this.mViewModel;
        ObservableField<String> name = viewModel != null ? viewModel.name : null;
        // 0x19 = 0x10 | 0x08 | 0x01: a full rebind, a new view model or a name change. 0x1a and
        // 0x1c do the same for iconUrl and checked.
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, name);
        }
        String nameValue = name != null ? name.get() : null;
        ObservableField<String> iconUrl = viewModel != null ? viewModel.iconUrl : null;
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, iconUrl);
        }
        String iconUrlValue = iconUrl != null ? iconUrl.get() : null;
        ObservableField<Boolean> checked = viewModel != null ? viewModel.checked : null;
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, checked);
        }
        // The value is a boxed Boolean and may be null.
        Boolean checkedValue = checked != null ? checked.get() : null;
        if ((dirtyFlags & 0x19L) != 0) {
            this.titleText.setText(nameValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            BindingAdapters.loadResizedImage(this.iconView, iconUrlValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // safeUnbox maps null to false, so only an explicit true shows media_following.
            this.followButton.setText(ViewDataBinding.safeUnbox(checkedValue) ? R.string.media_following : R.string.media_follow);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Only on full rebinds; both listeners are created once in the constructor.
            this.container.setOnClickListener(containerClick);
            this.followButton.setOnClickListener(followButtonClick);
        }
    }

    @NonNull
    public static ItemMediaShowVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMediaShowVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Always inflates item_media_show_video and attaches to root only when attachToRoot is
        // true.
        return ViewDataBinding.<ItemMediaShowVideoBinding>inflateInternal(inflater, R.layout.item_media_show_video, root, attachToRoot, component);
    }

    @NonNull
    public static ItemMediaShowVideoBinding bind(@NonNull View view) {
        // Binds an existing view against item_media_show_video; the cast assumes that layout.
        return ((ItemMediaShowVideoBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_media_show_video));
    }
}
