package eu.inloop.viewmodel.binding;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

/**
 * Stand-in for the unserved inloop AndroidViewModel library: the data binding layout of a screen
 * and the name of the layout variable that receives the screen's view model ("viewModel").
 */
public class ViewModelBindingConfig {

    private static final String VIEW_MODEL_VARIABLE = "viewModel";

    @LayoutRes
    private final int layoutResource;

    /**
     * @param layoutResource the screen's data binding layout
     * @param context        the screen's context; the layout is inflated later with the fragment's
     *                       own inflater, so it is not kept
     */
    public ViewModelBindingConfig(@LayoutRes int layoutResource, @NonNull Context context) {
        if (layoutResource == 0) {
            throw new IllegalArgumentException("Invalid layout resource " + layoutResource);
        }
        this.layoutResource = layoutResource;
    }

    @LayoutRes
    public int getLayoutResource() {
        return layoutResource;
    }

    public String getViewModelVariableName() {
        return VIEW_MODEL_VARIABLE;
    }

    /**
     * The binding id of the view model variable, looked up by name among the ids the app's data
     * binding mappers know (they number them from 0 without gaps). -1 when no layout declares it.
     */
    public int getViewModelVariableId() {
        String name;
        for (int id = 0; (name = DataBindingUtil.convertBrIdToString(id)) != null; id++) {
            if (VIEW_MODEL_VARIABLE.equals(name)) {
                return id;
            }
        }
        return -1;
    }
}
