/*
 * Each builder inflates a fresh generated binding into the given parent and wraps it in one holder
 * type, so nothing is cached or shared between calls and they can be made in any order. Builders
 * for media list holders take a MediaActionListener, builders for live feed and widget holders
 * take the LiveItemListener declared in LiveWidgetAdapter, and the two group builders also forward
 * an isList flag. The divider builder alone uses a plain layout with neither binding nor listener.
 */
package org.pritetix.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.adapter.articlelist.media.ArticleMediaItemCompactHolder;
import org.pritetix.adapter.articlelist.media.ArticleMediaItemHolder;
import org.pritetix.adapter.articlelist.media.AudioBookmarkHolder;
import org.pritetix.adapter.articlelist.media.AudioCategoryHolder;
import org.pritetix.adapter.articlelist.media.MediaActionListener;
import org.pritetix.adapter.articlelist.media.MediaGroupHolder;
import org.pritetix.adapter.articlelist.media.MediaGroupListHolder;
import org.pritetix.adapter.articlelist.media.MediaProgressHolder;
import org.pritetix.adapter.articlelist.media.VideoBookmarkHolder;
import org.pritetix.adapter.articlelist.media.VideoCategoryHolder;
import org.pritetix.live.adapter.feed.ArticleFeedHolder;
import org.pritetix.live.adapter.feed.FeedSectionsHolder;
import org.pritetix.live.adapter.feed.LiveArticleHolder;
import org.pritetix.live.adapter.feed.LiveBlogFeedHolder;
import org.pritetix.live.adapter.feed.LiveFeedHolder;
import org.pritetix.live.adapter.feed.MediaFeedHolder;
import org.pritetix.live.adapter.feed.ScheduledFeedHolder;
import org.pritetix.live.adapter.widget.ArticleWidgetHolder;
import org.pritetix.live.adapter.widget.AudioLiveHolder;
import org.pritetix.live.adapter.widget.EmptyHolder;
import org.pritetix.live.adapter.widget.LiveMediaHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;
import org.pritetix.live.adapter.widget.LiveWidgetHolder;
import org.pritetix.live.adapter.widget.ScheduledAudioHolder;
import org.pritetix.live.adapter.widget.ScheduledVideoHolder;
import org.pritetix.live.adapter.widget.VideoLiveHolder;
import org.pritetix.databinding.ArticleItemBinding;
import org.pritetix.databinding.LiveFeedAudioSingleBinding;
import org.pritetix.databinding.ItemArticleMediaBinding;
import org.pritetix.databinding.ItemArticleMediaCompactBinding;
import org.pritetix.databinding.ArticleWidgetBinding;
import org.pritetix.databinding.ItemAudioBookmarkBinding;
import org.pritetix.databinding.ItemAudioCategoryBinding;
import org.pritetix.databinding.AudioLiveBinding;
import org.pritetix.databinding.ItemLiveFeedPagerBinding;
import org.pritetix.databinding.LiveArticleBinding;
import org.pritetix.databinding.LiveBlogFeedBinding;
import org.pritetix.databinding.LiveFeedVideoSingleBinding;
import org.pritetix.databinding.LiveMediaBinding;
import org.pritetix.databinding.LiveVideoWidgetBinding;
import org.pritetix.databinding.LiveWidgetBinding;
import org.pritetix.databinding.ItemMediaGroupBinding;
import org.pritetix.databinding.ItemMediaGroupListBinding;
import org.pritetix.databinding.MediaItemBinding;
import org.pritetix.databinding.ItemMediaProgressBinding;
import org.pritetix.databinding.ScheduledAudioBinding;
import org.pritetix.databinding.ScheduledFeedBinding;
import org.pritetix.databinding.ScheduledVideoBinding;
import org.pritetix.databinding.ItemVideoBookmarkBinding;
import org.pritetix.databinding.ItemVideoCategoryBinding;
import org.pritetix.frd.R;

/**
 * Static builders for list view holders. Every view is inflated with attachToRoot false, because
 * RecyclerView attaches item views itself; the parent is still passed so its layout params apply.
 */
public class ViewHolderFactory {

    /**
     * Returns an AudioBookmarkHolder over ItemAudioBookmarkBinding, wired to the listener.
     */
    public static AudioBookmarkHolder createAudioBookmarkHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener) {
        // The listener is passed straight to the holder constructor; the factory itself never
        // calls it.
        ItemAudioBookmarkBinding binding = ItemAudioBookmarkBinding.inflate(inflater, parent, false);
        return new AudioBookmarkHolder(binding, listener);
    }

    /**
     * Returns a VideoBookmarkHolder over ItemVideoBookmarkBinding.
     */
    public static VideoBookmarkHolder createVideoBookmarkHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener) {
        ItemVideoBookmarkBinding binding = ItemVideoBookmarkBinding.inflate(inflater, parent, false);
        return new VideoBookmarkHolder(binding, listener);
    }

    /**
     * Returns a MediaProgressHolder over ItemMediaProgressBinding.
     */
    public static MediaProgressHolder createMediaProgressHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener) {
        ItemMediaProgressBinding binding = ItemMediaProgressBinding.inflate(inflater, parent, false);
        return new MediaProgressHolder(binding, listener);
    }

    /**
     * Builds a MediaGroupHolder over ItemMediaGroupBinding; isList goes to the holder constructor
     * unchanged, so the caller chooses it.
     */
    public static MediaGroupHolder createMediaGroupHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener, boolean isList) {
        ItemMediaGroupBinding binding = ItemMediaGroupBinding.inflate(inflater, parent, false);
        return new MediaGroupHolder(binding, listener, isList);
    }

    /**
     * Returns an ArticleMediaItemHolder over ItemArticleMediaBinding.
     */
    public static ArticleMediaItemHolder createArticleMediaItemHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener) {
        ItemArticleMediaBinding binding = ItemArticleMediaBinding.inflate(inflater, parent, false);
        return new ArticleMediaItemHolder(binding, listener);
    }

    /**
     * Builds an ArticleMediaItemCompactHolder over ItemArticleMediaCompactBinding, taking the same
     * MediaActionListener type as createArticleMediaItemHolder.
     */
    public static ArticleMediaItemCompactHolder createArticleMediaItemCompactHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener) {
        ItemArticleMediaCompactBinding binding = ItemArticleMediaCompactBinding.inflate(inflater, parent, false);
        return new ArticleMediaItemCompactHolder(binding, listener);
    }

    /**
     * Builds an AudioLiveHolder over AudioLiveBinding; from here on most builders take a
     * LiveItemListener instead of a MediaActionListener.
     */
    public static AudioLiveHolder createAudioLiveHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        AudioLiveBinding binding = AudioLiveBinding.inflate(inflater, parent, false);
        return new AudioLiveHolder(binding, listener);
    }

    /**
     * MediaFeedHolder is built over MediaItemBinding, whose name does not match the holder's, so
     * look here when changing either one.
     */
    public static MediaFeedHolder createMediaFeedHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        MediaItemBinding binding = MediaItemBinding.inflate(inflater, parent, false);
        return new MediaFeedHolder(binding, listener);
    }

    /**
     * Builds a ScheduledFeedHolder over ScheduledFeedBinding with the live listener.
     */
    public static ScheduledFeedHolder createScheduledFeedHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        ScheduledFeedBinding binding = ScheduledFeedBinding.inflate(inflater, parent, false);
        return new ScheduledFeedHolder(binding, listener);
    }

    /**
     * FeedSectionsHolder is paired with ItemLiveFeedPagerBinding rather than a binding named after
     * the holder.
     */
    public static FeedSectionsHolder createFeedSectionsHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        ItemLiveFeedPagerBinding binding = ItemLiveFeedPagerBinding.inflate(inflater, parent, false);
        return new FeedSectionsHolder(binding, listener);
    }

    /**
     * Builds a LiveBlogFeedHolder over LiveBlogFeedBinding with the live listener.
     */
    public static LiveBlogFeedHolder createLiveBlogFeedHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        LiveBlogFeedBinding binding = LiveBlogFeedBinding.inflate(inflater, parent, false);
        return new LiveBlogFeedHolder(binding, listener);
    }

    /**
     * VideoLiveHolder is paired with LiveVideoWidgetBinding.
     */
    public static VideoLiveHolder createVideoLiveHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        LiveVideoWidgetBinding binding = LiveVideoWidgetBinding.inflate(inflater, parent, false);
        return new VideoLiveHolder(binding, listener);
    }

    /**
     * Builds a LiveWidgetHolder over LiveWidgetBinding with the live listener.
     */
    public static LiveWidgetHolder createLiveWidgetHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        LiveWidgetBinding binding = LiveWidgetBinding.inflate(inflater, parent, false);
        return new LiveWidgetHolder(binding, listener);
    }

    /**
     * Inflates item_live_widget_divider directly and wraps the plain View in EmptyHolder, returned
     * as the base ViewHolder type; no listener is involved.
     */
    public static RecyclerView.ViewHolder createLiveDividerHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_live_widget_divider, parent, false);
        return new EmptyHolder(view);
    }

    /**
     * Builds a ScheduledAudioHolder over ScheduledAudioBinding with the live listener.
     */
    public static ScheduledAudioHolder createScheduledAudioHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        ScheduledAudioBinding binding = ScheduledAudioBinding.inflate(inflater, parent, false);
        return new ScheduledAudioHolder(binding, listener);
    }

    /**
     * Builds a ScheduledVideoHolder over ScheduledVideoBinding; it has the same shape as the
     * scheduled audio builder.
     */
    public static ScheduledVideoHolder createScheduledVideoHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        ScheduledVideoBinding binding = ScheduledVideoBinding.inflate(inflater, parent, false);
        return new ScheduledVideoHolder(binding, listener);
    }

    /**
     * Returns an AudioCategoryHolder over ItemAudioCategoryBinding.
     */
    public static AudioCategoryHolder createAudioCategoryHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener) {
        ItemAudioCategoryBinding binding = ItemAudioCategoryBinding.inflate(inflater, parent, false);
        return new AudioCategoryHolder(binding, listener);
    }

    /**
     * Like createMediaGroupHolder, but over ItemMediaGroupListBinding; isList is forwarded to the
     * holder in the same way.
     */
    public static MediaGroupListHolder createMediaGroupListHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener, boolean isList) {
        ItemMediaGroupListBinding binding = ItemMediaGroupListBinding.inflate(inflater, parent, false);
        return new MediaGroupListHolder(binding, listener, isList);
    }

    /**
     * Returns a VideoCategoryHolder over ItemVideoCategoryBinding.
     */
    public static VideoCategoryHolder createVideoCategoryHolder(LayoutInflater inflater, ViewGroup parent, MediaActionListener listener) {
        ItemVideoCategoryBinding binding = ItemVideoCategoryBinding.inflate(inflater, parent, false);
        return new VideoCategoryHolder(binding, listener);
    }

    /**
     * Builds an ArticleWidgetHolder over ArticleWidgetBinding; it is the only article holder here
     * that takes a LiveItemListener from the widget package.
     */
    public static ArticleWidgetHolder createArticleWidgetHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        ArticleWidgetBinding binding = ArticleWidgetBinding.inflate(inflater, parent, false);
        return new ArticleWidgetHolder(binding, listener);
    }

    /**
     * Returns an ArticleFeedHolder over LiveFeedAudioSingleBinding.
     */
    public static ArticleFeedHolder createArticleFeedHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        LiveFeedAudioSingleBinding binding = LiveFeedAudioSingleBinding.inflate(inflater, parent, false);
        return new ArticleFeedHolder(binding, listener);
    }

    /**
     * Builds a LiveArticleHolder over LiveArticleBinding with the live listener.
     */
    public static LiveArticleHolder createLiveArticleHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        LiveArticleBinding binding = LiveArticleBinding.inflate(inflater, parent, false);
        return new LiveArticleHolder(binding, listener);
    }

    /**
     * LiveFeedHolder is paired with LiveFeedVideoSingleBinding, just as ArticleFeedHolder is
     * paired with the audio single binding above.
     */
    public static LiveFeedHolder createLiveFeedHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        LiveFeedVideoSingleBinding binding = LiveFeedVideoSingleBinding.inflate(inflater, parent, false);
        return new LiveFeedHolder(binding, listener);
    }

    /**
     * Builds a LiveMediaHolder over LiveMediaBinding with the live listener.
     */
    public static LiveMediaHolder createLiveMediaHolder(LayoutInflater inflater, ViewGroup parent, LiveItemListener listener) {
        LiveMediaBinding binding = LiveMediaBinding.inflate(inflater, parent, false);
        return new LiveMediaHolder(binding, listener);
    }
}
