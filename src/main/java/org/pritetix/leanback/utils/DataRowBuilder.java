package org.pritetix.leanback.utils;

import android.content.Context;

import androidx.databinding.BaseObservable;
import androidx.leanback.widget.GuidedAction;

public class DataRowBuilder<TModel extends BaseObservable> extends GuidedAction.Builder {

    private TModel model;

    public DataRowBuilder(Context context) {
        super(context);
    }

    /**
     * The model is attached after this.applyValues, so the row carries whatever setModel last stored, or
     * null.
     */
    @Override
    public GuidedAction build() {
        DataRow<TModel> dataRow = new DataRow<>();
        this.applyValues(dataRow);
        dataRow.setModel(model);
        return dataRow;
    }

    public DataRowBuilder<TModel> setModel(TModel model) {
        this.model = model;
        return this;
    }
}
