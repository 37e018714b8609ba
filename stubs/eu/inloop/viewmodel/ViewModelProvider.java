package eu.inloop.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the unserved inloop AndroidViewModel library: the view models of one activity,
 * keyed by the screen's id. The activity hands the provider over a configuration change, so the
 * models survive it.
 */
public class ViewModelProvider {

    private final Map<String, AbstractViewModel<? extends IView>> viewModels = new HashMap<>();

    private ViewModelProvider() {
    }

    /**
     * Returns the provider the activity kept over a configuration change, or a new one.
     */
    @NonNull
    public static ViewModelProvider newInstance(@NonNull FragmentActivity activity) {
        Object retained = activity.getLastCustomNonConfigurationInstance();
        if (retained instanceof ViewModelProvider) {
            return (ViewModelProvider) retained;
        }
        return new ViewModelProvider();
    }

    /**
     * Returns the model kept under the id, creating one of the given class when there is none.
     * The wrapper tells whether the model was created by this call.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <T extends IView> ViewModelWrapper<T> getViewModel(@NonNull String modelIdentifier,
                                                                         @NonNull Class<? extends AbstractViewModel<T>> viewModelClass) {
        AbstractViewModel<T> instance = (AbstractViewModel<T>) viewModels.get(modelIdentifier);
        if (instance != null) {
            return new ViewModelWrapper<>(instance, false);
        }
        try {
            instance = viewModelClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create view model " + viewModelClass.getName(), e);
        }
        viewModels.put(modelIdentifier, instance);
        return new ViewModelWrapper<>(instance, true);
    }

    /**
     * Removes the model kept under the id and destroys it.
     */
    public synchronized void remove(@Nullable String modelIdentifier) {
        AbstractViewModel<? extends IView> removed = viewModels.remove(modelIdentifier);
        if (removed != null) {
            removed.onDestroy();
        }
    }

    /**
     * Destroys every model, when the activity finishes.
     */
    public synchronized void removeAllViewModels() {
        for (AbstractViewModel<? extends IView> viewModel : viewModels.values()) {
            viewModel.onDestroy();
        }
        viewModels.clear();
    }

    public static final class ViewModelWrapper<T extends IView> {
        @NonNull
        public final AbstractViewModel<T> viewModel;
        public final boolean wasCreated;

        ViewModelWrapper(@NonNull AbstractViewModel<T> viewModel, boolean wasCreated) {
            this.viewModel = viewModel;
            this.wasCreated = wasCreated;
        }
    }
}
