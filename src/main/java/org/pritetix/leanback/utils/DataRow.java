package org.pritetix.leanback.utils;

import androidx.databinding.a_2;
import androidx.leanback.widget.v;

/**
 * Row carrying a bound model, which stays null until setModel is called.
 */
public class DataRow<TModel extends a_2> extends v {

    private TModel model;

    public TModel getModel() {
        return model;
    }

    public void setModel(TModel model) {
        this.model = model;
    }
}
