/*
 * Presents ItemInfo entries as text-only cards, with the item's name as the title and its subtitle
 * as the description. The card size comes from the shared card image dimensions, read once in the
 * constructor. Every card starts unselected on the image card background color.
 */
package org.pritetix.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import org.pritetix.frd.R;
import org.pritetix.leanback.model.ItemInfo;
import org.pritetix.leanback.widget.TextCardView;

public class DescriptionCardPresenter extends Presenter {
    private final Context context;
    private int cardWidth;
    private int cardHeight;

    public DescriptionCardPresenter(Context context) {
        this.context = context;

        // setup elements
        Resources resources = context.getResources();

        // getDimension returns pixels as a float, and the cast truncates it, so 160.7 px becomes
        // 160.
        cardWidth = (int) resources.getDimension(R.dimen.card_image_width);
        cardHeight = (int) resources.getDimension(R.dimen.card_image_height);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextCardView cardView = new TextCardView(getContext());
        cardView.setContentSize(cardWidth, cardHeight);
        cardView.setSelected(false);
        cardView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),
                R.color.lb_imageCardColor));
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Items must be ItemInfo; any other type fails here with a ClassCastException.
        ItemInfo settingsItem = (ItemInfo) item;
        TextCardView textCardView = (TextCardView) holder.view;

        textCardView.setTitleText(settingsItem.getName());
        textCardView.setDescriptionText(settingsItem.getSubtitle());
    }

    /**
     * Nothing is released, since the card holds only the text set on bind.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }
}
