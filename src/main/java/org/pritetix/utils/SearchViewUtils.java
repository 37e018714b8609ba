/*
 * Finds SearchView's internal child views by their android resource names and tints them with the
 * stored accent colour; apply does nothing until accentColor has been called.
 */
package org.pritetix.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.annotation.ColorInt;

/**
 * Colours the parts of a framework SearchView: SearchViewUtils.with(view).accentColor(c).apply().
 */
public class SearchViewUtils {

    private final SearchView searchView;
    /**
     * Boxed so that null means no colour chosen, since 0 is itself a valid colour.
     */
    private Integer accentColor;

    private SearchViewUtils(SearchView searchView) {
        this.searchView = searchView;
    }

    public static SearchViewUtils with(SearchView searchView) {
        return new SearchViewUtils(searchView);
    }

    public SearchViewUtils accentColor(@ColorInt int color) {
        accentColor = color;
        return this;
    }

    /**
     * The accent goes to the underline of the query field and to the search, voice and close
     * icons.
     */
    public void apply() {
        if (accentColor == null) {
            return;
        }
        View plate = findFrameworkView("search_plate");
        if (plate != null && plate.getBackground() != null) {
            // mutate gives this view its own drawable state, so the filter does not reach other
            // views sharing the background; SRC_IN keeps the shape's alpha and replaces its
            // colour.
            plate.getBackground().mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        for (String name : new String[]{"search_mag_icon", "search_button", "search_voice_btn", "search_close_btn", "search_go_btn"}) {
            View icon = findFrameworkView(name);
            // Names the platform lacks, or views that are not ImageViews, are skipped.
            if (icon instanceof ImageView) {
                ((ImageView) icon).setImageTintList(ColorStateList.valueOf(accentColor));
            }
        }
    }

    private View findFrameworkView(String name) {
        int id = searchView.getResources().getIdentifier(name, "id", "android");
        // getIdentifier gives 0 when no such id exists, which is returned here as null.
        return id == 0 ? null : searchView.findViewById(id);
    }
}
