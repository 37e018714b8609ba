/*
 * Presents Category items as media cards showing the name and icon, with the description hidden.
 * Cards use the show card size, or the featured show card size when built through newFeatured. The
 * bind here does not call the parent's bind, so no live progress tick is scheduled for these
 * cards, while unbinding uses the parent's cleanup.
 */
package org.pritetix.presenter;

import android.content.Context;

import androidx.leanback.widget.Presenter;

import org.pritetix.frd.R;
import org.pritetix.leanback.widget.MediaCardView;
import org.pritetix.model.entity.Category;

public class ShowCardPresenter extends MediaCardPresenter {

    public ShowCardPresenter(Context context) {
        super(context, R.style.ShowCardStyle);
    }

    private ShowCardPresenter(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static ShowCardPresenter newFeatured(Context context) {
        return new ShowCardPresenter(context, R.style.FeaturedShowCardStyle);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        Category show = (Category) item;
        MediaCardView cardView = (MediaCardView) holder.view;
        cardView.setTitleText(show.getName());
        cardView.setDescriptionVisible(false);
        cardView.loadImage(show.getIcon());
    }
}
