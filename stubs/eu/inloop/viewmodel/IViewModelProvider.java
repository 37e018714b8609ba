package eu.inloop.viewmodel;

import androidx.annotation.Nullable;

/**
 * Stand-in for the unserved inloop AndroidViewModel library: an activity that keeps the view
 * models of its screens in a ViewModelProvider.
 */
public interface IViewModelProvider {

    @Nullable
    ViewModelProvider getViewModelProvider();
}
