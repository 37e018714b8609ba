/*
 * Registers three prebuilt state views so the show methods switch to them through setState.
 */
package cz.kinst.jakub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the unserved stateful layout library: a StatefulLayout with the states content
 * (its own children), progress (a centred spinner), empty and offline (blank panels that cover the
 * content).
 */
public class SimpleStatefulLayout extends StatefulLayout {

    public static final String STATE_PROGRESS = "progress";
    public static final String STATE_EMPTY = "empty";
    public static final String STATE_OFFLINE = "offline";

    public SimpleStatefulLayout(Context context) {
        this(context, null);
    }

    public SimpleStatefulLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout progress = new FrameLayout(context);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        progress.addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setStateView(STATE_PROGRESS, progress);
        // These panels show nothing, unlike the library's, which show a message.
        setStateView(STATE_EMPTY, new FrameLayout(context));
        setStateView(STATE_OFFLINE, new FrameLayout(context));
    }

    public void showProgress() {
        setState(STATE_PROGRESS);
    }

    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    public void showOffline() {
        setState(STATE_OFFLINE);
    }
}
