/*
 * Obtains a fragment-scoped ViewModel, optionally built by a caller-supplied InstanceCreator so
 * view models with constructor arguments can be created. obtainViewModel uses the default provider
 * when no creator is given and otherwise wraps the creator in ViewModelFactory.
 */
package org.pritetix.utils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import timber.log.Timber;

public class ViewModelUtils {

    public interface InstanceCreator<T extends ViewModel> {
        T create();
    }

    /**
     * The provider calls create only when the fragment's store has no instance of the class yet,
     * so the creator runs once per store and later calls return the cached instance.
     */
    private static class ViewModelFactory<T extends ViewModel> implements ViewModelProvider.Factory {
        private Class<T> mViewModelClass;
        private InstanceCreator<T> mInstanceCreator;

        public ViewModelFactory(Class<T> viewModelClass, InstanceCreator<T> instanceCreator) {
            mViewModelClass = viewModelClass;
            mInstanceCreator = instanceCreator;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> viewModelClass) {
            // Accepts the request when the requested class is the declared class or a supertype of
            // it; otherwise throws IllegalArgumentException.
            if (viewModelClass.isAssignableFrom(mViewModelClass)) {
                return (T) mInstanceCreator.create();
            } else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewModel> T obtainViewModel(Fragment fragment, Class<T> viewModelClass, InstanceCreator<T> instanceCreator) {
        ViewModel viewModel;
        // Without a creator, the default factory builds the class itself, which needs a
        // constructor that factory can call.
        if (instanceCreator == null) {
            Timber.d("Creating instance of %s without instanceCreator", viewModelClass);
            viewModel = ViewModelProviders.of(fragment).get(viewModelClass);
        } else {
            Timber.d("Creating instance of %s with instanceCreator = %s", viewModelClass, instanceCreator);
            viewModel = ViewModelProviders.of(fragment, new ViewModelFactory<>(viewModelClass, instanceCreator)).get(viewModelClass);
        }
        Timber.d("Created instance of view model %s", viewModel);
        return (T) viewModel;
    }
}
