/*
 * Abstract binding base for the media player header. The title, date and subtitle views and their
 * LinearLayout container arrive through the constructor into final fields, inflate loads
 * item_media_player_header via ViewDataBinding.inflateInternal, and a subclass implements setMedia
 * to bind a Media entity.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.base.Media;

public abstract class MediaPlayerHeaderBinding extends ViewDataBinding {

    public final LinearLayout container;

    public final TextView titleView;

    /**
     * Held with its concrete RelativeTimeTextView type, so callers can use that class's own
     * methods without a cast.
     */
    public final RelativeTimeTextView dateView;

    public final TextView subtitleView;

    /**
     * Unassigned in this class; null unless a subclass stores the value passed to setMedia.
     */
    protected Media media;

    protected MediaPlayerHeaderBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, final LinearLayout container, final TextView titleView,
            final RelativeTimeTextView dateView, final TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.titleView = titleView;
        this.dateView = dateView;
        this.subtitleView = subtitleView;
    }

    public static MediaPlayerHeaderBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Explicit-component overload; the cast throws ClassCastException if
     * item_media_player_header's binding is another class.
     */
    @Deprecated
    public static MediaPlayerHeaderBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
        return (MediaPlayerHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_media_player_header, root, attachToRoot, bindingComponent);
    }

    public abstract void setMedia(final Media media);
}
