/*
 * Abstract binding for an error screen. It holds a divider, title and message text views, a retry
 * button, a container and the stateful layout, plus a PreferencePresenter for a subclass to bind.
 * The constructor only stores the views it is given.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.presenter2.PreferencePresenter;

public abstract class ErrorScreenBinding extends ViewDataBinding {

    public final View divider;
    public final TextView titleText;
    public final Button retryButton;
    public final RelativeLayout container;
    public final TextView messageText;
    public final SimpleStatefulLayout statefulLayout;

    protected PreferencePresenter viewModel;

    protected ErrorScreenBinding(Object obj, View view, int bindingIndex, View divider, TextView textView,
                                 Button button, RelativeLayout relativeLayout, TextView textView2, SimpleStatefulLayout statefulLayout) {
        super(obj, view, bindingIndex);
        this.divider = divider;
        // The first TextView argument becomes titleText and the second becomes messageText, so
        // callers must pass them in that order.
        this.titleText = textView;
        this.retryButton = button;
        this.container = relativeLayout;
        this.messageText = textView2;
        this.statefulLayout = statefulLayout;
    }
}
