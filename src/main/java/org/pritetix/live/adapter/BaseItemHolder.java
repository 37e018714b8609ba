/*
 * Holds the observable fields that a data-binding layout reads for one article or media row, and
 * fills them from an Article or a Media. Subclasses supply the binding, register themselves as its
 * view model, and may override binding or click handling. Each bind method only overwrites the
 * fields it sets: bindArticle leaves media and liveStatus as they were, and bindMediaDetails
 * leaves article. A holder rebound from media to article therefore still carries the earlier
 * media. onItemClick opens that media through the shared listener.
 */
package org.pritetix.live.adapter;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.DateTimeUtils;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> image = new ObservableField<>();
    public final ObservableField<Long> pubDate = new ObservableField<>();
    public final ObservableBoolean highlighted = new ObservableBoolean();
    public final ObservableInt liveStatus = new ObservableInt();
    public final ObservableBoolean showDate = new ObservableBoolean();
    public final ObservableField<Media> media = new ObservableField<>();
    public final ObservableField<Article> article = new ObservableField<>();

    /**
     * Receives click callbacks. Protected so that subclasses can route clicks to other listener
     * methods.
     */
    protected LiveItemListener listener;

    public BaseItemHolder(View view, LiveItemListener listener) {
        super(view);

        this.listener = listener;
    }

    public void bindArticle(Article article, boolean highlighted) {
        title.set(article.getTitle());
        // Prefers the last-update time and falls back to the publish date, stored as epoch
        // milliseconds. For example, an article published at 09:00 and updated at 11:00 shows
        // 11:00.
        pubDate.set((article.getLastUpdated() == null ? article.getPubDate() : article.getLastUpdated()).getTime());
        image.set(article.getImage());
        this.highlighted.set(highlighted);
        this.article.set(article);
        // Article rows never show the date, whatever was bound before.
        this.showDate.set(false);
    }

    /**
     * Plain media rows are never highlighted; subclasses such as LiveMediaHolder override this to
     * change that.
     */
    public void bindMedia(Media media, boolean showDate) {
        bindMediaDetails(media, false, showDate);
    }

    public void bindMediaDetails(Media media, boolean highlighted, boolean showDate) {
        this.title.set(media.getTitle());
        this.pubDate.set(media.getPubDateTimestamp());
        this.image.set(media.getImage());
        this.highlighted.set(highlighted);
        this.media.set(media);
        this.showDate.set(showDate);
        // Stores whatever DateTimeUtils.getPercentPlayed computes for this media.
        this.liveStatus.set(DateTimeUtils.getPercentPlayed(media));
    }

    public void onItemClick() {
        // Passes the last bound media, which is null if this holder has only ever had an article
        // bound.
        listener.openMedia(media.get());
    }
}
