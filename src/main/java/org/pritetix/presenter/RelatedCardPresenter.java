/*
 * Shows Media cards the same way MediaCardPresenter does, with the card size taken from the
 * related card style. The overrides here only delegate to the parent.
 */
package org.pritetix.presenter;

import android.content.Context;

import androidx.leanback.widget.Presenter;

import org.pritetix.frd.R;
import org.pritetix.leanback.widget.MediaCardView;

public class RelatedCardPresenter extends MediaCardPresenter {
    public RelatedCardPresenter(Context context) {
        super(context, R.style.RelatedCardStyle);
    }

    @Override
    protected MediaCardView createCardView() {
        // Returns the same card class as the parent's default.
        return new MediaCardView(getContext());
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        super.onBindViewHolder(holder, item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        super.onUnbindViewHolder(viewHolder);
    }
}
