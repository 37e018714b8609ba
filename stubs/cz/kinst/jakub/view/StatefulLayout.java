package cz.kinst.jakub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the unserved stateful layout library: a FrameLayout that shows one named state at
 * a time. The "content" state shows the layout's own children; every other state shows the view
 * registered for it and hides the content (invisible, so it stays laid out). A StateController
 * can drive the state instead of setState calls.
 */
public class StatefulLayout extends FrameLayout {

    public static final String STATE_CONTENT = "content";

    private final Map<String, View> stateViews = new LinkedHashMap<>();
    private String state = STATE_CONTENT;
    @Nullable
    private StateController stateController;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers the view shown for a state other than content.
     */
    protected void setStateView(@NonNull String state, @NonNull View view) {
        View previous = stateViews.put(state, view);
        if (previous != null) {
            removeView(previous);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(state.equals(this.state) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!stateViews.containsValue(child)) {
            child.setVisibility(STATE_CONTENT.equals(state) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public String getState() {
        return state;
    }

    /**
     * Shows the named state; null stands for content.
     */
    public void setState(@Nullable String state) {
        if (stateController != null) {
            stateController.state = state == null ? STATE_CONTENT : state;
        }
        applyState(state);
    }

    public void showContent() {
        setState(STATE_CONTENT);
    }

    /**
     * Lets the controller drive the state from now on, starting with the controller's state.
     */
    public void setStateController(@Nullable StateController stateController) {
        if (this.stateController != null) {
            this.stateController.layout = null;
        }
        this.stateController = stateController;
        if (stateController != null) {
            stateController.layout = this;
            applyState(stateController.getState());
        }
    }

    void applyState(@Nullable String newState) {
        state = newState == null ? STATE_CONTENT : newState;
        boolean content = STATE_CONTENT.equals(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!stateViews.containsValue(child)) {
                child.setVisibility(content ? View.VISIBLE : View.INVISIBLE);
            }
        }
        for (Map.Entry<String, View> entry : stateViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey().equals(state) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds a layout state apart from the view, so a view model can set it (through data binding
     * the layout picks the controller up). Starts in the content state.
     */
    public static class StateController {

        String state = STATE_CONTENT;
        @Nullable
        StatefulLayout layout;

        StateController() {
        }

        public static Builder create() {
            return new Builder();
        }

        public String getState() {
            return state;
        }

        public void setState(@Nullable String state) {
            this.state = state == null ? STATE_CONTENT : state;
            if (layout != null) {
                layout.applyState(this.state);
            }
        }

        public static class Builder {

            Builder() {
            }

            public StateController build() {
                return new StateController();
            }
        }
    }
}
