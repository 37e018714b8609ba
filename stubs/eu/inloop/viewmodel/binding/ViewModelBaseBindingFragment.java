package eu.inloop.viewmodel.binding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;
import eu.inloop.viewmodel.IViewModelProvider;
import eu.inloop.viewmodel.ViewModelProvider;

/**
 * Stand-in for the unserved inloop AndroidViewModel library: a fragment with a view model of class
 * R kept in its activity's ViewModelProvider (the activity must be an IViewModelProvider) and a
 * data binding B inflated from getViewModelBindingConfig(), whose view model variable is set to
 * the view model. The view model is created (and its onCreate called) once per screen, reused
 * after a configuration change, started and stopped with the fragment, and destroyed when the
 * fragment is removed for good or its activity finishes. The subclass binds itself as the view
 * with setModelView.
 */
public abstract class ViewModelBaseBindingFragment<T extends IView, R extends AbstractViewModel<T>, B extends ViewDataBinding>
        extends Fragment implements IView {

    private static final String STATE_MODEL_ID = "eu.inloop.viewmodel.model_id";

    @Nullable
    private String modelIdentifier;
    @Nullable
    private R viewModel;
    @Nullable
    private B binding;
    private boolean stateSaved;

    @Nullable
    public abstract ViewModelBindingConfig getViewModelBindingConfig();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<R> viewModelClass = getViewModelClass();
        if (viewModelClass == null) {
            return;
        }
        if (!(getActivity() instanceof IViewModelProvider)) {
            throw new IllegalStateException("Your activity must implement IViewModelProvider");
        }
        ViewModelProvider provider = ((IViewModelProvider) getActivity()).getViewModelProvider();
        if (provider == null) {
            throw new IllegalStateException("ViewModelProvider for activity " + getActivity() + " was null.");
        }
        modelIdentifier = savedInstanceState != null ? savedInstanceState.getString(STATE_MODEL_ID) : null;
        if (modelIdentifier == null) {
            modelIdentifier = UUID.randomUUID().toString();
        }
        ViewModelProvider.ViewModelWrapper<T> wrapper = provider.getViewModel(modelIdentifier, viewModelClass);
        viewModel = (R) wrapper.viewModel;
        if (wrapper.wasCreated) {
            viewModel.onCreate(getArguments(), savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewModelBindingConfig config = getViewModelBindingConfig();
        if (config == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        binding = DataBindingUtil.inflate(inflater, config.getLayoutResource(), container, false);
        int variableId = config.getViewModelVariableId();
        if (variableId >= 0) {
            binding.setVariable(variableId, viewModel);
        }
        return binding.getRoot();
    }

    /**
     * Binds the view to the view model; call it once the view exists (from onViewCreated).
     */
    public void setModelView(@NonNull T view) {
        if (viewModel == null) {
            throw new IllegalStateException("No view model; the fragment was not created yet or has no view model class");
        }
        viewModel.onBindView(view);
    }

    @Nullable
    public R getViewModel() {
        return viewModel;
    }

    @Nullable
    public B getBinding() {
        return binding;
    }

    /**
     * The view model class: by default the class given for R where this fragment's class extends
     * ViewModelBaseBindingFragment; null when that is not a concrete class.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public Class<R> getViewModelClass() {
        Type resolved = resolveTypeArgument(getClass(), 1);
        if (resolved instanceof ParameterizedType) {
            resolved = ((ParameterizedType) resolved).getRawType();
        }
        if (resolved instanceof Class && !((Class<?>) resolved).isInterface()
                && !Modifier.isAbstract(((Class<?>) resolved).getModifiers())) {
            return (Class<R>) resolved;
        }
        return null;
    }

    /**
     * Follows the superclass chain of the given class up to ViewModelBaseBindingFragment, carrying
     * the type arguments, and returns what the type parameter at the index stands for.
     */
    private static Type resolveTypeArgument(Class<?> type, int index) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> current = type;
        while (current != null && current != ViewModelBaseBindingFragment.class) {
            Type superType = current.getGenericSuperclass();
            Class<?> superClass = current.getSuperclass();
            if (superType instanceof ParameterizedType && superClass != null) {
                TypeVariable<?>[] parameters = superClass.getTypeParameters();
                Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
                Map<TypeVariable<?>, Type> next = new HashMap<>();
                for (int i = 0; i < parameters.length && i < arguments.length; i++) {
                    Type argument = arguments[i];
                    while (argument instanceof TypeVariable && bindings.containsKey(argument)) {
                        argument = bindings.get(argument);
                    }
                    next.put(parameters[i], argument);
                }
                bindings = next;
            } else {
                bindings = new HashMap<>();
            }
            current = superClass;
        }
        if (current == null) {
            return null;
        }
        return bindings.get(ViewModelBaseBindingFragment.class.getTypeParameters()[index]);
    }

    @Override
    public void onStart() {
        super.onStart();
        stateSaved = false;
        if (viewModel != null) {
            viewModel.onStart();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
        if (modelIdentifier != null) {
            outState.putString(STATE_MODEL_ID, modelIdentifier);
        }
        if (viewModel != null) {
            viewModel.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewModel != null) {
            viewModel.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            viewModel.clearView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment removed for good, or one whose activity finishes, takes its view model along;
        // one that is only recreated (its state was saved) leaves it for the next instance.
        if (getActivity() != null && (getActivity().isFinishing() || (isRemoving() && !stateSaved))) {
            removeViewModel();
        }
    }

    private void removeViewModel() {
        if (viewModel != null && getActivity() instanceof IViewModelProvider) {
            ViewModelProvider provider = ((IViewModelProvider) getActivity()).getViewModelProvider();
            if (provider != null) {
                provider.remove(modelIdentifier);
            }
        }
        viewModel = null;
    }
}
