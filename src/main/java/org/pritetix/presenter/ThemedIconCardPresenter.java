/*
 * Presents ItemInfo entries as Leanback image cards, built in a context themed with the setting
 * icon card style. Each card's info field background is the accent color while the card is
 * selected and the image card color otherwise. An override of setSelected on the card does this
 * switching. Binding sets the title, an optional subtitle and the icon; unbinding clears the
 * image.
 */
package org.pritetix.presenter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import org.pritetix.frd.R;
import org.pritetix.leanback.model.ItemInfo;
import org.pritetix.utils.AppContextHolder;

public class ThemedIconCardPresenter extends Presenter {
    private final Context themedContext;
    /**
     * The -1 defaults are replaced in the constructor before any card is built.
     */
    private int selectedColor = -1;
    private int unselectedColor = -1;

    public ThemedIconCardPresenter(Context context) {
        this.themedContext = new ContextThemeWrapper(context, R.style.SettingIconCardTheme);
        unselectedColor = androidx.core.content.ContextCompat.getColor(context, R.color.lb_imageCardColor);
        selectedColor = androidx.core.content.ContextCompat.getColor(context, R.color.lb_colorAccent);
    }

    private void applySelectionColor(ImageCardView v, boolean selected) {
        int iconColor = selected ? selectedColor : unselectedColor;
        View infoField = v.findViewById(R.id.info_field);
        // A card without an info_field view is left unchanged.
        if (infoField != null) {
            infoField.setBackgroundColor(iconColor);
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // An item of any other type leaves the recycled card showing whatever it showed before.
        if (item instanceof ItemInfo) {
            ItemInfo settingsItem = (ItemInfo) item;
            ImageCardView imageCardView = (ImageCardView) holder.view;

            imageCardView.setTitleText(settingsItem.getName());
            String subtitle = settingsItem.getSubtitle();
            // A null subtitle keeps the card's previous content text instead of clearing it.
            if (subtitle != null) {
                imageCardView.setContentText(subtitle);
            }

            // The value returned by getPosition is used as the drawable resource id.
            imageCardView.getMainImageView().setImageResource(settingsItem.getPosition());
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(themedContext) {
            @Override
            public void setSelected(boolean selected) {
                // Recolors before calling the superclass, so every selection change updates the
                // info field background.
                applySelectionColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(AppContextHolder.getContext(), R.color.lb_imageCardColor));
        // The card starts in the unselected color without waiting for a setSelected call.
        applySelectionColor(cardView, false);
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setMainImage(null);
    }
}
