package eu.inloop.viewmodel;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the unserved inloop AndroidViewModel library: the base of a view model that
 * outlives its view. The view is bound with onBindView and dropped with clearView; onCreate runs
 * once when the model is created, onDestroy once when it is removed from its provider.
 */
public abstract class AbstractViewModel<T extends IView> {

    @Nullable
    private T view;

    /**
     * Called once, right after the model was created for a screen.
     *
     * @param arguments          the arguments of the screen (fragment arguments or intent extras)
     * @param savedInstanceState the state saved by the screen, or null on a first start
     */
    public void onCreate(@Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {
    }

    @CallSuper
    public void onBindView(@NonNull T view) {
        this.view = view;
    }

    @Nullable
    public T getView() {
        return view;
    }

    @CallSuper
    public void clearView() {
        view = null;
    }

    public void onSaveInstanceState(@NonNull Bundle bundle) {
    }

    @CallSuper
    public void onStart() {
    }

    @CallSuper
    public void onStop() {
    }

    @CallSuper
    public void onDestroy() {
        view = null;
    }
}
