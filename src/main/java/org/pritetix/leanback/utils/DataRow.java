/*
 * A leanback guided action that also carries a data-binding model, which DataRowBuilder attaches
 * after the action's values are applied.
 */
package org.pritetix.leanback.utils;

import androidx.databinding.BaseObservable;
import androidx.leanback.widget.GuidedAction;

public class DataRow<TModel extends BaseObservable> extends GuidedAction {

    private TModel model;

    public TModel getModel() {
        return model;
    }

    public void setModel(TModel model) {
        this.model = model;
    }
}
