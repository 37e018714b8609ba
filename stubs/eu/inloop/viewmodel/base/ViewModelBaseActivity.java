package eu.inloop.viewmodel.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import eu.inloop.viewmodel.IViewModelProvider;
import eu.inloop.viewmodel.ViewModelProvider;

/**
 * Stand-in for the unserved inloop AndroidViewModel library: an activity that owns the
 * ViewModelProvider of its fragments. The provider is kept over configuration changes and its
 * models are destroyed when the activity finishes.
 */
public abstract class ViewModelBaseActivity extends AppCompatActivity implements IViewModelProvider {

    private ViewModelProvider viewModelProvider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, because restored fragments ask for it there.
        viewModelProvider = ViewModelProvider.newInstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return viewModelProvider;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            if (viewModelProvider == null) {
                throw new IllegalStateException("ViewModelProvider for activity " + this + " was null.");
            }
            viewModelProvider.removeAllViewModels();
        }
    }

    @Nullable
    @Override
    public ViewModelProvider getViewModelProvider() {
        return viewModelProvider;
    }
}
