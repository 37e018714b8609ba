/*
 * Abstract base for the fragment_audio_schedule binding. The constructor receives the three
 * exposed views after the root and stores each in its final field. The ScheduleAudioPresenter is
 * held in mViewModel, which only a subclass's setViewModel writes. inflate creates the layout anew
 * and bind wraps an existing view of it; the overloads without a component use the one from
 * DataBindingUtil.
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
import org.pritetix.presenter2.ScheduleAudioPresenter;

/**
 * Views of one day of the radio schedule (fragment_audio_schedule): the list, its pull-to-refresh
 * layout and the date header that fades while the list scrolls, bound to the
 * ScheduleAudioPresenter.
 */
public abstract class AudioScheduleBindingBase extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView header;

    @Nullable
    protected ScheduleAudioPresenter mViewModel;

    /**
     * Argument order follows the fields swipeRefresh, recyclerView, header; the three differ in
     * type, so a swap fails to compile rather than binding the wrong view.
     */
    protected AudioScheduleBindingBase(Object component, View root, int localFieldCount,
            SwipeRefreshLayout swipeRefresh,
            RecyclerView recyclerView,
            TextView header) {
        super(component, root, localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.header = header;
    }

    public abstract void setViewModel(@Nullable ScheduleAudioPresenter viewModel);

    @Nullable
    public ScheduleAudioPresenter getViewModel() {
        // Null before the first setViewModel call; reading it only returns the field and starts no
        // rebind.
        return mViewModel;
    }

    @NonNull
    public static AudioScheduleBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component, null unless one was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AudioScheduleBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<AudioScheduleBindingBase>inflateInternal(inflater, R.layout.fragment_audio_schedule, root, attachToRoot, component);
    }

    @NonNull
    public static AudioScheduleBindingBase bind(@NonNull View view) {
        // A binding of any class other than AudioScheduleBindingBase makes this cast throw
        // ClassCastException.
        return ((AudioScheduleBindingBase) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_audio_schedule));
    }
}
