package org.pritetix.leanback.utils;

import android.content.Context;

import androidx.databinding.a_2;
import androidx.leanback.widget.v;

public class DataRowBuilder<TModel extends a_2> extends v.a_2 {

    private TModel model;

    public DataRowBuilder(Context context) {
        super(context);
    }

    /**
     * The model is attached after this.a, so the row carries whatever setModel last stored, or
     * null.
     */
    @Override
    public v h() {
        DataRow<TModel> dataRow = new DataRow<>();
        this.a(dataRow);
        dataRow.setModel(model);
        return dataRow;
    }

    public DataRowBuilder<TModel> setModel(TModel model) {
        this.model = model;
        return this;
    }
}
