/*
 * Hosts one feed section whose list adapter is published through the observable content field,
 * which the bound layout reads. Each bind method wraps its entities into adapter items. If the
 * current adapter is already of the right type, it replaces that adapter's items. Otherwise it
 * creates a new adapter with the shared listener and swaps it into content. Audio and video both
 * use MediaAdapter and differ only in the per-item layout id, so switching between them reuses the
 * same adapter instance.
 */
package org.pritetix.live.adapter.feed;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.adapter.ArticleAdapter;
import org.pritetix.adapter.MediaAdapter;
import org.pritetix.adapter.SectionAdapter;
import org.pritetix.databinding.ItemLiveFeedPagerBinding;
import org.pritetix.frd.R;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;

public class FeedSectionsHolder extends RecyclerView.ViewHolder {

    /**
     * Null until the first bind. Setting it notifies the binding, which attaches the new adapter.
     */
    public final ObservableField<SectionAdapter> content = new ObservableField<>();

    private final LiveWidgetAdapter.LiveItemListener listener;

    public FeedSectionsHolder(ItemLiveFeedPagerBinding binding, LiveWidgetAdapter.LiveItemListener listener) {
        super(binding.getRoot());

        binding.setViewModel(this);

        this.listener = listener;
    }

    public void bindAudios(List<LiveAudio> items) {
        // An empty input list yields an adapter with zero items rather than leaving the old items
        // in place.
        final List<MediaAdapter.MediaItem> mediaItems = new ArrayList<>();
        for (LiveAudio audio : items) {
            mediaItems.add(new MediaAdapter.MediaItem(R.layout.item_live_feed_audio, audio));
        }
        // Reuses the adapter when it is a MediaAdapter, so bindVideos followed by bindAudios keeps
        // one adapter and only swaps its items.
        if ((content.get() != null) && (content.get() instanceof MediaAdapter)) {
            content.get().setItems(mediaItems);
        } else {
            final MediaAdapter adapter = new MediaAdapter(mediaItems, listener);
            content.set(adapter);
        }
    }

    public void bindArticles(List<Article> items) {
        final List<ArticleAdapter.ArticleItem> articleItems = new ArrayList<>();
        for (Article article : items) {
            articleItems.add(new ArticleAdapter.ArticleItem(article));
        }
        // Switching from a media section to articles fails this check, so a new ArticleAdapter
        // replaces the MediaAdapter.
        if ((content.get() != null) && (content.get() instanceof ArticleAdapter)) {
            content.get().setItems(articleItems);
        } else {
            final ArticleAdapter adapter = new ArticleAdapter(articleItems, listener);
            content.set(adapter);
        }
    }

    public void bindVideos(List<LiveVideo> items) {
        final List<MediaAdapter.MediaItem> mediaItems = new ArrayList<>();
        for (LiveVideo video : items) {
            // Same flow as bindAudios, except that each item carries the video row layout.
            mediaItems.add(new MediaAdapter.MediaItem(R.layout.item_live_feed_video, video));
        }
        if ((content.get() != null) && (content.get() instanceof MediaAdapter)) {
            content.get().setItems(mediaItems);
        } else {
            final MediaAdapter adapter = new MediaAdapter(mediaItems, listener);
            content.set(adapter);
        }
    }

}
