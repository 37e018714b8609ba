/*
 * Base RecyclerView holder that carries the observable fields an item layout binds to, with three
 * abstract actions that subclasses map to their own listener calls.
 */
package org.pritetix.bookmark;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemViewModel extends RecyclerView.ViewHolder {
    public final ObservableField<String> categoryTitle = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<Long> pubDate = new ObservableField<>();
    public final ObservableField<String> imageUrl = new ObservableField<>();

    /**
     * ObservableBoolean fields start false and ObservableField ones start null, except enabled,
     * which starts true.
     */
    public final ObservableBoolean bookmarked = new ObservableBoolean();
    public final ObservableBoolean selected = new ObservableBoolean();
    public final ObservableBoolean expanded = new ObservableBoolean();

    public final ObservableBoolean isVideo = new ObservableBoolean();
    public final ObservableBoolean isPhotoGallery = new ObservableBoolean();

    public final ObservableBoolean visible = new ObservableBoolean();

    public final ObservableField<String> subtitle = new ObservableField<>();

    public final ObservableBoolean enabled = new ObservableBoolean(true);

    public BaseItemViewModel(View view) {
        super(view);
    }

    /**
     * ArticleViewModel maps these actions to opening the article, toggling its bookmark and
     * opening its category.
     */
    public abstract void onPrimaryAction();
    public abstract void onSecondaryAction();
    public abstract void onCategoryAction();

}
