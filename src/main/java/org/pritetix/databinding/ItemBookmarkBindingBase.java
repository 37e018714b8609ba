package org.pritetix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.BookmarkViewModel;

/**
 * Views of a bookmark row (item_bookmark and item_bookmark_dark, each with a sw600dp variant), bound
 * to its BookmarkViewModel. The four generated bindings of these layouts pass the same views.
 */
public abstract class ItemBookmarkBindingBase extends ViewDataBinding {
    /** Marks the row as expanded. */
    @NonNull
    public final View expandIndicator;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageButton menuButton;
    /** Shown while the bookmark is saved for offline use. */
    @NonNull
    public final ImageView savedOfflineIcon;
    @NonNull
    public final FrameLayout serviceMenuContainer;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final RelativeLayout titleLayout;
    /** The logo of the bookmark's service. */
    @NonNull
    public final ImageView logoView;

    @Nullable
    protected BookmarkViewModel mViewModel;

    protected ItemBookmarkBindingBase(Object component, View root, int localFieldCount, View expandIndicator,
            TextView titleText, ImageView imageView, ImageButton menuButton, ImageView savedOfflineIcon,
            FrameLayout serviceMenuContainer, TextView subtitleText, RelativeLayout titleLayout, ImageView logoView) {
        super(component, root, localFieldCount);
        this.expandIndicator = expandIndicator;
        this.titleText = titleText;
        this.imageView = imageView;
        this.menuButton = menuButton;
        this.savedOfflineIcon = savedOfflineIcon;
        this.serviceMenuContainer = serviceMenuContainer;
        this.subtitleText = subtitleText;
        this.titleLayout = titleLayout;
        this.logoView = logoView;
    }

    @Nullable
    public BookmarkViewModel getViewModel() {
        return mViewModel;
    }
}
