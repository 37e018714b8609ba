/*
 * Draws row headers as a label plus an optional icon. The row's header item is a TaggedItem whose
 * tag, when present, is the icon's drawable resource. onCreateViewHolder inflates the layout and
 * also reads the unselected alpha that each bind applies.
 */
package org.pritetix.presenter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import org.pritetix.frd.R;
import org.pritetix.leanback.utils.TaggedItem;

public class HeaderIconPresenter extends RowHeaderPresenter {
    private float unselectedAlpha;

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        TaggedItem taggedItem = (TaggedItem) ((Row) item).getHeaderItem();
        View root = holder.view;
        // Headers start dimmed. unselectedAlpha is set in onCreateViewHolder, and a holder is
        // always created before it is bound.
        root.setAlpha(unselectedAlpha);
        TextView labelView = root.findViewById(R.id.header_label);
        labelView.setText(taggedItem.getName());
        ImageView iconView = root.findViewById(R.id.header_icon);
        if (taggedItem.getTag() != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(taggedItem.getTag());
            // SRC_IN keeps the icon's shape but paints it in the label's current text color, so
            // the icon and the text match.
            iconView.setColorFilter(labelView.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With a base of 1, getFraction returns the fraction itself, so 50% resolves to 0.5.
        unselectedAlpha = parent.getResources().getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_item_icon_header, parent, false);
        return new RowHeaderPresenter.ViewHolder(root);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }
}
