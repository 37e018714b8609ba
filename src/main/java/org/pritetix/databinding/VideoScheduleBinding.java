/*
 * Holds the day's list, its SwipeRefreshLayout and the fading header as final fields, plus the
 * VideoClipsViewModel, which only a subclass assigns through setViewModel. inflate and bind both
 * name fragment_video_schedule, so each returns a binding for that layout only; the inflate
 * without a component and bind pass DataBindingUtil's default component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.VideoClipsViewModel;

/**
 * Views of one day of the video schedule (fragment_video_schedule): the list, its pull-to-refresh
 * layout and the date header that fades while the list scrolls, bound to the VideoClipsViewModel.
 */
public abstract class VideoScheduleBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView fadingView;

    /**
     * Null until a subclass assigns it; getViewModel does not create one.
     */
    @Nullable
    protected VideoClipsViewModel mViewModel;

    /**
     * The view arguments are stored without checks even though the fields are marked NonNull, so
     * the caller has to pass the views of the inflated layout.
     */
    protected VideoScheduleBinding(Object component, View root, int localFieldCount,
            SwipeRefreshLayout swipeRefreshLayout,
            RecyclerView recyclerView,
            TextView fadingView) {
        super(component, root, localFieldCount);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.fadingView = fadingView;
    }

    public abstract void setViewModel(@Nullable VideoClipsViewModel viewModel);

    @Nullable
    public VideoClipsViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static VideoScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false the layout takes root's layout parameters but is not added to it,
     * which suits a fragment whose container adds the view itself.
     */
    @NonNull
    public static VideoScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<VideoScheduleBinding>inflateInternal(inflater, R.layout.fragment_video_schedule, root, attachToRoot, component);
    }

    @NonNull
    public static VideoScheduleBinding bind(@NonNull View view) {
        return ((VideoScheduleBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_video_schedule));
    }
}
