/*
 * Displays one article as a scrolling list. The constructor flattens the article into rows in a
 * fixed order: header graphic, header, each content block, an optional author section and an
 * optional related-story section with dashed dividers, then the footer. The adapter methods map
 * each row to a layout id, a stable id and a holder that binds the matching model object. Inline
 * audio and video blocks get ExoPlayer instances from createPlayer, whose listener keeps the
 * app-wide session player following whichever playable last started. That playback state sits in
 * static fields shared by every holder and adapter, so the constructor resets the lists, release()
 * frees players and embeds, and resume() hands a detached player back to the session.
 */
package org.pritetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.activity.FullScreenActivity;
import org.pritetix.ui.player.PlayerEventListener;
import org.pritetix.ui.player.VideoFrameListener;
import org.pritetix.databinding.ArticleDetailAuthorBinding;
import org.pritetix.databinding.ArticleDetailDividerBinding;
import org.pritetix.databinding.ArticleDetailFooterBinding;
import org.pritetix.databinding.ArticleDetailHeaderAudioBinding;
import org.pritetix.databinding.ArticleDetailHeaderBinding;
import org.pritetix.databinding.ArticleDetailHeaderVideoBinding;
import org.pritetix.databinding.ArticleDetailMediaAudioBinding;
import org.pritetix.databinding.ArticleDetailMediaGalleryBinding;
import org.pritetix.databinding.ArticleDetailMediaImageBinding;
import org.pritetix.databinding.ArticleDetailMediaVideoBinding;
import org.pritetix.databinding.ArticleDetailUnsupportedBinding;
import org.pritetix.databinding.ArticleEmbedBinding;
import org.pritetix.databinding.ArticleTextBinding;
import org.pritetix.databinding.BaseImageBinding;
import org.pritetix.databinding.ItemArticleDetailHeaderGalleryBinding;
import org.pritetix.databinding.RelatedStoriesBindingBase;
import org.pritetix.databinding.RelatedStoryBinding;
import org.pritetix.fragment.VideoFullscreenFragment;
import org.pritetix.frd.R;
import org.pritetix.player4.media.source.MediaSourceFactory;
import org.pritetix.player3.BasePlayer2;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.misc.ActivityTracker;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Author;
import org.pritetix.model.entity.Photo;
import org.pritetix.model.entity.articlecontent.ArticleContentEmbed;
import org.pritetix.model.entity.articlecontent.ArticleContentHtml;
import org.pritetix.model.entity.articlecontent.ArticleContentItem;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaAudio;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaGallery;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaImage;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaPlayable;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaVideo;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ArticleResourceUtils;
import org.pritetix.utils.HtmlUtils;
import org.pritetix.bookmark.BaseItemViewModel;

public class NativeArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The playable most recently handed to the session player by playPlayable. It is held weakly
     * so it does not keep a content item alive. It is read by bind, pauseCurrent, stopPlayback and
     * resume, and cleared by release.
     */
    private static WeakReference<ArticleContentMediaPlayable> currentPlayable;
    /**
     * The player view that shows currentPlayable. playPlayable sets it when the playable has a
     * view, and MediaHolder.bind sets it when the bound playable is current and set to play.
     * resume() returns early while it is null or collected.
     */
    private static WeakReference<PlayerView>                  currentPlayerView;
    /**
     * Every playable that createPlayer registered. A decoder failure stops all of them, and
     * release() releases all of them. Because the field is static and reassigned in the
     * constructor, building a new adapter drops the previous adapter's list.
     */
    private static List<ArticleContentMediaPlayable>          playables;
    /**
     * Embed blocks registered during binding, without duplicates, so that release() can release
     * each one.
     */
    private static List<ArticleContentEmbed>                  embeds;
    /**
     * Set by pauseCurrent after it detaches the inline player from the session. resume()
     * reattaches that player and clears the flag, so the handover happens once per pause.
     */
    private static boolean                                    resumePending;
    /**
     * Set by an OutOfMemoryError while building a player, or by a decoder initialization error.
     * Once set, MediaHolder.bind no longer prepares players, and playPlayable stops and saves the
     * previous playable instead of only pausing it. Nothing in this class sets it back to false.
     */
    private static boolean                                    decoderFailed;
    /**
     * True when the listener does not block media and the session's current item is audio. The
     * footer binding observes this shared instance, so updateAudioState changes the footer without
     * a rebind.
     */
    private static ObservableBoolean audioPlaying = new ObservableBoolean(false);
    /**
     * The three typefaces are localized for the article in the constructor and read by the static
     * nested holders' constructors. Holders created after a later adapter is constructed therefore
     * use that later article's fonts.
     */
    private static Typeface primaryTypeface;
    private static Typeface regularTypeface;
    private static Typeface boldTypeface;

    /**
     * One list row. It holds the layout id, which doubles as the view type, an index into its
     * source list (content, authors or related stories) and whether it is the last entry of that
     * list. The one-argument constructor is for rows with no backing list: index 0 and not last.
     */
    private static class ViewItem {
        private ViewItem(int viewType) {
            this.viewType = viewType;
            this.position = 0;
            this.last = false;
        }

        private ViewItem(int viewType, int position, boolean last) {
            this.viewType = viewType;
            this.position = position;
            this.last     = last;
        }

        public int getPosition() {
            return position;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isLast() {
            return last;
        }

        private int viewType;
        private int position;
        private boolean last;
    }

    /**
     * Rebuilt only by buildItems. The order of this list defines adapter positions, and getItemId
     * relies on the footer being last.
     */
    private List<ViewItem> items = new ArrayList<>();

    private int                  contentWidth;
    private ArticleDetail        article;
    private WeakReference<Context> contextRef;
    private static MediaSourceFactory mediaSourceFactory;
    private Listener             listener;

    /**
     * Typefaces are resolved before buildItems and before any holder exists, because holder
     * constructors apply them. The static playables and embeds lists are replaced here, so only
     * the newest adapter tracks its players for release.
     */
    public NativeArticleAdapter(
        ArticleDetail article,
        int contentWidth,
        Listener listener,
        Context context
    ) {
        this.article = article;
        // Runs before buildItems, which reads getContent() to create one row per content item.
        article.splitHtml();
        this.listener = listener;
        primaryTypeface = ArticleResourceUtils.getLocalizedTypeface(
            article,
            R.string.font_primary
        );
        regularTypeface = ArticleResourceUtils.getLocalizedTypeface(
            article,
            R.string.font_secondary_regular
        );
        boldTypeface = ArticleResourceUtils.getLocalizedTypeface(
            article,
            R.string.font_secondary_bold
        );
        this.contentWidth = contentWidth;
        // Each construction replaces the shared static factory. bind, the idle-state prepare and
        // getMediaSourceFactory always use the most recent one.
        mediaSourceFactory = new MediaSourceFactory("NativeArticlePlayer");
        this.contextRef = new WeakReference<>(context);
        playables        = new ArrayList<>();
        embeds           = new ArrayList<>();
        // With stable ids, RecyclerView matches rows across updates by getItemId. Every row must
        // therefore have a distinct id, which is why the two dividers get different ids.
        setHasStableIds(true);
        // Computed before any row is bound, so the footer sees the current audio state on its
        // first bind.
        updateAudioState(listener);
        buildItems();
    }

    // Pauses the inline player and marks it to be handed back to the session on resume.
    private static void pauseCurrent() {
        // If the playable was collected or has no player, nothing happens and resumePending keeps
        // its previous value.
        if (currentPlayable != null && currentPlayable.get() != null
            && currentPlayable.get().getPlayer() != null) {
            resumePending = true;
            // The session drops its reference and stops first; then the inline player is only
            // paused, not released. resume() can therefore give the same player back to the
            // session.
            OngoingMediaPlayer sessionPlayer = RfeApplication.getInstance().getSessionManager();
            sessionPlayer.setPlayer(null);
            sessionPlayer.stopPlayback(false);
            currentPlayable.get().getPlayer().setPlayWhenReady(false);
        }
    }

    /**
     * Example: 3 content blocks, 2 authors and no related stories give 10 rows. These are the
     * graphic, the header, content 0 to 2 (the last flagged on 2), a divider, authors 0 and 1 (the
     * last flagged on 1), a divider and the footer. With neither authors nor related stories there
     * is no divider at all.
     */
    private void buildItems() {
        items.clear();
        // The layout id comes from the article. onCreateViewHolder, onBindViewHolder and getItemId
        // handle the photo, video, gallery and audio header layouts.
        items.add(new ViewItem(article.getHeaderGraphicLayout()));
        items.add(new ViewItem(R.layout.item_article_detail_header));

        for (int i = 0; i < article.getContent().size(); i++) {
            // Content rows take their view type from the item itself. A type not handled by the
            // switches gets a TextHolder on create and only a log line on bind.
            items.add(new ViewItem(
                article.getContent().get(i).getViewType(),
                i,
                i == article.getContent().size() - 1
            ));
        }

        // The opening divider is added only when there are authors. A list with only related
        // stories gets just the closing divider.
        if (!article.getAuthors().isEmpty()) {
            items.add(new ViewItem(R.layout.item_article_detail_divider_dashed));
        }
        for (int i = 0; i < article.getAuthors().size(); i++) {
            items.add(
                new ViewItem(
                    R.layout.item_article_detail_author,
                    i,
                    i == article.getAuthors().size() - 1
                )
            );
        }

        if (!article.getRelatedStoryList().isEmpty()) {
            items.add(new ViewItem(R.layout.item_article_detail_related_stories_header));
        }

        for (int i = 0; i < article.getRelatedStoryList().size(); i++) {
            items.add(
                new ViewItem(
                    R.layout.item_article_detail_related_story,
                    i,
                    i == article.getRelatedStoryList().size() - 1
                )
            );
        }

        // The closing divider is added when either section exists. Because the footer always
        // follows it, it is always at size minus 2, which getItemId uses to give it id 5.
        if (!article.getAuthors().isEmpty() || !article.getRelatedStoryList().isEmpty()) {
            items.add(new ViewItem(R.layout.item_article_detail_divider_dashed));
        }
        items.add(new ViewItem(R.layout.item_article_detail_footer));
    }

    /**
     * Makes playable the current one and gives its player to the session in mini mode with video
     * disabled. A different previous playable is paused, or stopped and saved after a decoder
     * failure. openFullscreen passes startPlayback false, and the ready-state listener passes
     * true.
     */
    private static void playPlayable(
        Listener listener,
        OngoingMediaPlayer sessionPlayer,
        ArticleContentMediaPlayable playable,
        boolean startPlayback
    ) {
        // Re-selecting the same playable, as decided by equals, leaves its player untouched.
        if (currentPlayable != null
            && currentPlayable.get() != null
            && !playable.equals(currentPlayable.get())) {
            if (decoderFailed) {
                currentPlayable.get().stopAndSave();
            } else {
                currentPlayable.get().getPlayer().setPlayWhenReady(false);
            }
        }
        currentPlayable = new WeakReference<>(playable);
        // Tells the listener that playback stopped, then recomputes audioPlaying from the session.
        resetAudioState(listener);
        sessionPlayer.setMini(true);
        sessionPlayer.setPlayer(playable.getPlayer());
        sessionPlayer.setVideoEnabled(false);
        // Media auto-play is switched off each time an inline playable takes over the session.
        AppPreferences.setMediaAutoPlay(false);
        // The media request goes out only while the app is in the foreground. In the background
        // the session still holds the player, but no playMediaInternal call is made.
        if (ActivityTracker.getInstance().isInForeground()) {
            sessionPlayer.playMediaInternal(playable.getMedia(), true, true, startPlayback);
        }
        // A playable without a view clears currentPlayerView, so a later resume() returns early
        // until a bind sets it again.
        if (playable.hasPlayerView()) {
            currentPlayerView = new WeakReference<>(playable.getPlayerView());
        } else {
            currentPlayerView = null;
        }
    }

    /**
     * Example: media not blocked and a session current item whose isAudio() is true gives true.
     * Blocked media, a null current item or a non-audio item gives false. The cast expects the
     * session's current item to be a Media.
     */
    private static void updateAudioState(Listener listener) {
        BasePlayer2 player = RfeApplication.getInstance().getSessionManager();
        if (!listener.isMediaBlocked()
            && player.getCurrent() != null
            && ((Media) player.getCurrent()).isAudio()) {
            audioPlaying.set(true);
        } else {
            audioPlaying.set(false);
        }
    }

    private static void resetAudioState(Listener listener) {
        listener.onPlayerStopped();
        updateAudioState(listener);
    }

    /**
     * Acts only while a live current playable exists. It stops and saves that playable, then stops
     * the session, but leaves currentPlayable set.
     */
    public void stopPlayback() {
        if (currentPlayable != null && currentPlayable.get() != null) {
            currentPlayable.get().stopAndSave();
            RfeApplication.getInstance().getSessionManager().stopPlayback(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rows without a model get fixed ids: the header graphic 0, the header 1, the opening divider
     * 2, the related header 3, the footer 4 and the closing divider 5. Content rows use the item's
     * adapter id, and authors and related stories use their model ids.
     */
    @Override
    public long getItemId(int position) {
        ViewItem item = items.get(position);
        switch (item.getViewType()) {
            case R.layout.item_article_detail_header_photo:
            case R.layout.item_article_detail_header_video:
            case R.layout.item_article_detail_header_gallery:
            case R.layout.item_article_detail_header_audio:
                return 0;
            case R.layout.item_article_detail_header:
                return 1;
            case R.layout.item_article_detail_media_video:
            case R.layout.item_article_detail_media_audio:
            case R.layout.item_article_detail_text:
            case R.layout.item_article_detail_media_gallery:
            case R.layout.item_article_detail_embed:
            case R.layout.item_article_detail_embed_unsupported:
            case R.layout.item_article_detail_media_image:
                return article.getContent().get(item.getPosition()).getAdapterId();
            case R.layout.item_article_detail_divider_dashed:
                // Example with the 10-row list from buildItems: the divider at position 5 gets 2,
                // and the one at position 8, which equals 10 minus 2, gets 5.
                return position == items.size() - 2 ? 5 : 2;
            case R.layout.item_article_detail_related_stories_header:
                return 3;
            case R.layout.item_article_detail_footer:
                return 4;
            case R.layout.item_article_detail_related_story:
                return article.getRelatedStoryList().get(item.getPosition()).getId();
            case R.layout.item_article_detail_author:
                return article.getAuthors().get(item.getPosition()).getId();
            default:
                return RecyclerView.NO_ID;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Each cast assumes onCreateViewHolder built the matching holder for the same view type.
     * Related-story headers and dividers need no binding because their content is fixed at
     * creation.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ViewItem item = items.get(position);
            switch (item.getViewType()) {
                case R.layout.item_article_detail_header_photo:
                    ((PhotoHeaderHolder) holder).bind(article);
                    break;
                case R.layout.item_article_detail_header_video:
                    ArticleContentMediaVideo mainVideo = article.getMainVideo();
                    // The playable's createPlayer runs before the holder binds, because
                    // MediaHolder.bind reads getPlayer() and attaches listeners to it.
                    mainVideo.createPlayer(this);
                    ((VideoHolder) holder).bindVideo(mainVideo);
                    break;
                case R.layout.item_article_detail_header_gallery:
                    ((GalleryHolder) holder).bind(article.getMainGallery());
                    break;
                case R.layout.item_article_detail_header_audio:
                    ArticleContentMediaAudio mainAudio = article.getMainAudio();
                    mainAudio.createPlayer(this);
                    ((AudioHolder) holder).bindAudio(mainAudio);
                    break;
                case R.layout.item_article_detail_header:
                    ((HeaderHolder) holder).bind(article);
                    break;
                case R.layout.item_article_detail_media_video:
                    ArticleContentMediaVideo video = (ArticleContentMediaVideo) article.getContent().get(
                        item.getPosition()
                    );
                    video.createPlayer(this);
                    ((VideoHolder) holder).bindVideo(video);
                    break;
                case R.layout.item_article_detail_media_audio:
                    ArticleContentMediaAudio audio = (ArticleContentMediaAudio) article.getContent().get(
                        item.getPosition()
                    );
                    audio.createPlayer(this);
                    ((AudioHolder) holder).bindAudio(audio);
                    break;
                case R.layout.item_article_detail_text:
                    ((TextHolder) holder).bind(
                            (ArticleContentHtml) article.getContent().get(item.getPosition())
                        );
                    break;
                case R.layout.item_article_detail_media_gallery:
                    ((GalleryHolder) holder).bind(
                        (ArticleContentMediaGallery) article.getContent().get(item.getPosition())
                    );
                    break;
                case R.layout.item_article_detail_embed:
                    ArticleContentEmbed embed = (ArticleContentEmbed) article.getContent().get(
                        item.getPosition()
                    );
                    // The embed receives this adapter and is registered once, even when its row is
                    // bound repeatedly, so that release() reaches it.
                    embed.setAdapter(this);
                    if (!embeds.contains(embed)) {
                        embeds.add(embed);
                    }
                    ((EmbedHolder) holder).bind(embed);
                    break;
                case R.layout.item_article_detail_embed_unsupported:
                    Log.d("NATIVE", "Unsupported embedded content");
                    break;
                case R.layout.item_article_detail_media_image:
                    ((ImageHolder) holder).bind(
                        (ArticleContentMediaImage) article.getContent().get(item.getPosition())
                    );
                    break;
                case R.layout.item_article_detail_related_story:
                    ((RelatedStoryHolder) holder).bind(
                            article.getRelatedStoryList().get(item.getPosition()),
                            item.isLast()
                        );
                    break;
                case R.layout.item_article_detail_related_stories_header:
                    break;
                case R.layout.item_article_detail_divider_dashed:
                    break;
                case R.layout.item_article_detail_footer:
                    ((FooterHolder) holder).bind(audioPlaying);
                    break;
                case R.layout.item_article_detail_author:
                    ((AuthorHolder) holder).bind(
                            article.getAuthors().get(item.getPosition()),
                            item.isLast()
                        );
                    break;
                default:
                    Log.d("NATIVE", "Not yet implemented");
                    break;
            }
        } catch (NullPointerException e) {
            throw new RuntimeException(
                "Could not bind view holder in article with ID " + article.getId() + " in service " + article.getService().getServiceUrl(),
                e
            );
        }
    }

    /**
     * Inline video, gallery and image rows get contentWidth for their image URLs. The
     * related-story and footer holders receive the article's locale and a localized label at
     * creation. An unknown view type falls back to TextHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case R.layout.item_article_detail_header_photo:
                return PhotoHeaderHolder.create(inflater, parent);
            case R.layout.item_article_detail_header_video:
                // The header video and header gallery get the full screen width from system
                // resources, while inline media get contentWidth.
                return VideoHolder.createWide(
                    inflater,
                    parent,
                    listener,
                    Resources.getSystem().getDisplayMetrics().widthPixels
                );
            case R.layout.item_article_detail_header_gallery:
                return GalleryHolder.createHeader(
                    inflater,
                    parent,
                    listener,
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    article
                );
            case R.layout.item_article_detail_header_audio:
                return AudioHolder.createHeader(inflater, parent, listener);
            case R.layout.item_article_detail_header:
                return HeaderHolder.create(inflater, parent);
            case R.layout.item_article_detail_media_video:
                return VideoHolder.create(inflater, parent, listener, contentWidth);
            case R.layout.item_article_detail_media_audio:
                return AudioHolder.create(inflater, parent, listener);
            case R.layout.item_article_detail_embed:
                return EmbedHolder.create(inflater, parent);
            case R.layout.item_article_detail_text:
                return TextHolder.create(inflater, parent);
            case R.layout.item_article_detail_media_gallery:
                return GalleryHolder.create(inflater, parent, listener, contentWidth, article);
            case R.layout.item_article_detail_media_image:
                return ImageHolder.create(inflater, parent, contentWidth, article, listener);
            case R.layout.item_article_detail_related_story:
                return RelatedStoryHolder.create(
                    inflater,
                    parent,
                    listener,
                    article.getService().getServiceIsoLocale()
                );
            case R.layout.item_article_detail_footer:
                return FooterHolder.create(
                    inflater,
                    parent,
                    listener,
                    ArticleResourceUtils.getLocalizedString(article, R.string.button_share)
                );
            case R.layout.item_article_detail_related_stories_header:
                return SectionHeaderHolder.create(
                    inflater,
                    parent,
                    ArticleResourceUtils.getLocalizedString(article, R.string.article_detail_related_stories)
                );
            case R.layout.item_article_detail_author:
                return AuthorHolder.create(inflater, parent);
            case R.layout.item_article_detail_embed_unsupported:
                return UnsupportedHolder.create(inflater, parent);
            case R.layout.item_article_detail_divider_dashed:
                return DividerHolder.create(inflater, parent);
            default:
                return TextHolder.create(inflater, parent);
        }
    }

    /**
     * Shared base for video and audio rows. It finds the title and player view by id in the
     * inflated layout, wires the fullscreen button and wraps itself in a PlayerEventListener.
     * Every layout passed in must contain those ids, because the constructor uses the views
     * without a null check.
     */
    public static class MediaHolder extends RecyclerView.ViewHolder {
        protected SimpleExoPlayer                     player;
        protected ArticleContentMediaPlayable         playable;
        protected WeakReference<Context> contextRef;
        protected Listener               listener;
        PlayerEventListener                           playerListener;
        TextView                                      titleView;
        com.google.android.exoplayer2.ui.PlayerView playerView;

        /**
         * Empty here; VideoHolder overrides it to swap its play and pause buttons. bind calls it
         * with the player's current flag, so the buttons match a player that is already playing.
         */
        public void onPlayWhenReadyChanged(boolean playWhenReady) {
        }

        private void onFullscreenClick(View v) {
            openFullscreen();
        }

        MediaHolder(ViewDataBinding binding, Context context, Listener listener) {
            super(binding.getRoot());
            titleView = binding.getRoot()
                .findViewById(R.id.article_detail_media_video_title);
            playerView = binding.getRoot()
                .findViewById(R.id.article_detail_media_player);
            this.contextRef = new WeakReference<>(context);
            this.listener = listener;
            titleView.setTypeface(primaryTypeface);
            binding.getRoot().findViewById(R.id.exo_fullscreen).setOnClickListener(v -> onFullscreenClick(v));
            playerListener = new PlayerEventListener(this);
        }

        /**
         * When a recycled holder receives a different playable, the old playable's view is cleared
         * so it no longer points at this holder. Any earlier play-button listener on the player is
         * then replaced by this holder's listener. A player shown by several holders over time
         * therefore reports only to the latest one.
         */
        void bind(ArticleContentMediaPlayable newPlayable) {
            if (!newPlayable.equals(playable)) {
                if (playable != null) {
                    playable.setPlayerView(null);
                }
                playable = newPlayable;
            }
            playable.setPlayerView(
                playerView
            );
            // If the bound playable is current and set to play, this holder's view becomes
            // currentPlayerView, so resume() restores onto the visible view.
            if (currentPlayable != null
                && newPlayable.equals(currentPlayable.get())
                && currentPlayable.get().getPlayer().getPlayWhenReady()) {
                currentPlayerView = new WeakReference<>(newPlayable.getPlayerView());
            }
            player = newPlayable.getPlayer();
            playerView.setPlayer(player);
            if (newPlayable.getPlayButtonListener() != null) {
                player.removeListener(newPlayable.getPlayButtonListener());
            }
            player.addListener(playerListener);
            newPlayable.setPlayButtonListener(playerListener);
            onPlayWhenReadyChanged(player.getPlayWhenReady());
            // Automatic preparation needs all of the following: not yet prepared, a live context,
            // Wi-Fi and no recorded decoder failure. Otherwise preparation waits for the
            // idle-state branch in createPlayer's listener once playback is requested.
            if (!newPlayable.isPrepared()
                && contextRef.get() != null
                && AppUtils.isWifiConnected(contextRef.get())
                && !decoderFailed) {
                newPlayable.prepare(mediaSourceFactory);
            } else {
                // Reached when the playable is already prepared, the context is gone, the device
                // is off Wi-Fi or a decoder failure was recorded.
                Log.d("NATIVE", "Not preparing player, it is already prepared");
            }
            titleView.setText(newPlayable.getTitle());
        }

        /**
         * Makes this playable current without starting playback, then starts the fullscreen
         * activity with the dark theme and the fullscreen player layout.
         */
        void openFullscreen() {
            OngoingMediaPlayer sessionPlayer = RfeApplication.getInstance().getSessionManager();
            playPlayable(listener, sessionPlayer, playable, false);
            Intent intent = FullScreenActivity
                .builder(contextRef.get(), VideoFullscreenFragment.class)
                .arguments(VideoFullscreenFragment.newInstance())
                .withFullscreen(true)
                .layout(R.layout.activity_fullscreen_player)
                .theme(R.style.AppTheme_DarkTheme)
                .build();
            contextRef.get().startActivity(intent);
        }
    }

    /**
     * Adds play and pause buttons and a preview image to the media row. create and createWide pick
     * the inline or header layout, and imageWidth sets the preview size.
     */
    public static class VideoHolder extends MediaHolder {
        final View  playButton;
        final View  pauseButton;
        ImageView   previewImage;
        private int  imageWidth;

        private VideoFrameListener videoListener;

        /**
         * The generated binding classes differ, so each gets its own constructor. Both delegate to
         * the private constructor, then register this holder as the view model and create its
         * frame listener.
         */
        VideoHolder(ArticleDetailMediaVideoBinding binding, Listener listener, Context context, int imageWidth) {
            this((ViewDataBinding) binding, listener, context, imageWidth);
            binding.setViewModel(this);
            this.videoListener = new VideoFrameListener(this);
        }

        /**
         * The play button only sets playWhenReady. The createPlayer listener then syncs the
         * session once the player reports READY.
         */
        private void onPlayClicked(View v) {
            player.setPlayWhenReady(true);
        }

        public static VideoHolder create(
            LayoutInflater inflater,
            ViewGroup parent,
            Listener listener,
            int imageWidth
        ) {
            ArticleDetailMediaVideoBinding binding = ArticleDetailMediaVideoBinding.inflate(
                inflater,
                parent,
                false
            );
            return new VideoHolder(binding, listener, inflater.getContext(), imageWidth);
        }

        public static VideoHolder createWide(
            LayoutInflater inflater,
            ViewGroup parent,
            Listener listener,
            int imageWidth
        ) {
            ArticleDetailHeaderVideoBinding binding = ArticleDetailHeaderVideoBinding.inflate(
                inflater,
                parent,
                false
            );
            return new VideoHolder(binding, listener, inflater.getContext(), imageWidth);
        }

        /**
         * The pause button only clears playWhenReady. The READY branch of the createPlayer
         * listener then schedules the session's audio-focus request.
         */
        private void onPauseClicked(View v) {
            player.setPlayWhenReady(false);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady) {
            if (playWhenReady) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        }

        /**
         * After the base bind, this holder's VideoFrameListener replaces the video listener stored
         * on the playable. The preview is shown unless the player is already READY.
         */
        void bindVideo(ArticleContentMediaVideo video) {
            super.bind(video);
            if (video.getPlayButtonListener() != null) {
                player.removeVideoListener(video.getRenderListener());
            }
            player.addVideoListener(videoListener);
            // Without this, a player that has not rendered a frame would show an empty area.
            // updatePreview(true) is the way to hide it again.
            if (player.getPlaybackState() != Player.STATE_READY) {
                updatePreview(false);
            }
            video.setRenderListener(videoListener);
        }

        /**
         * true hides the preview. false loads the preview URL for imageWidth, with the wide
         * placeholder, and shows it.
         */
        public void updatePreview(boolean hidePreview) {
            if (hidePreview) {
                previewImage.setVisibility(View.GONE);
            } else {
                Glide
                    .with(contextRef.get())
                    .load(((ArticleContentMediaVideo) playable).getPreviewImageUrl(
                        imageWidth
                    ))
                    .placeholder(
                        R.drawable.image_placeholder_wide
                    )
                    .into(previewImage);
                previewImage.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Header variant of the typed constructor; it does the same registration for the header
         * video binding.
         */
        VideoHolder(
            ArticleDetailHeaderVideoBinding binding,
            Listener listener,
            Context context,
            int imageWidth
        ) {
            this((ViewDataBinding) binding, listener, context, imageWidth);
            binding.setViewModel(this);
            this.videoListener = new VideoFrameListener(this);
        }

        private VideoHolder(
            ViewDataBinding binding,
            Listener listener,
            Context context,
            int imageWidth
        ) {
            super(binding, context, listener);
            playButton = binding.getRoot()
                .findViewById(R.id.article_detail_media_video_play);
            pauseButton = binding.getRoot()
                .findViewById(R.id.article_detail_media_video_pause);
            playButton.setOnClickListener(v -> onPlayClicked(v));
            pauseButton.setOnClickListener(v -> onPauseClicked(v));
            // The preview is looked up inside playerView, not the binding root, so the player
            // view's layout must contain video_placeholder.
            previewImage = playerView.findViewById(R.id.video_placeholder);
            this.imageWidth = imageWidth;
        }
    }

    /**
     * Audio rows reuse MediaHolder unchanged, apart from keeping the player controls permanently
     * visible.
     */
    public static class AudioHolder extends MediaHolder {
        AudioHolder(ArticleDetailMediaAudioBinding binding, Listener listener, Context context) {
            super(binding, context, listener);
            binding.setViewModel(this);
        }

        public static AudioHolder create(LayoutInflater inflater, ViewGroup parent, Listener listener) {
            ArticleDetailMediaAudioBinding binding = ArticleDetailMediaAudioBinding.inflate(inflater, parent, false);
            return new AudioHolder(binding, listener, inflater.getContext());
        }

        public static AudioHolder createHeader(
            LayoutInflater inflater,
            ViewGroup parent,
            Listener listener
        ) {
            ArticleDetailHeaderAudioBinding binding = ArticleDetailHeaderAudioBinding.inflate(
                inflater,
                parent,
                false
            );
            return new AudioHolder(binding, listener, inflater.getContext());
        }

        void bindAudio(ArticleContentMediaAudio audio) {
            super.bind(audio);
            // A show timeout of 0 keeps the PlayerView controller visible indefinitely, and
            // turning off hide-on-touch stops taps from dismissing it.
            playerView.setControllerShowTimeoutMs(0);
            playerView.setControllerHideOnTouch(false);
            audio.markMediaBackground();
        }

        AudioHolder(
            ArticleDetailHeaderAudioBinding binding,
            Listener listener,
            Context context
        ) {
            super(binding, context, listener);
            binding.setViewModel(this);
        }
    }

    /**
     * Exposes the title and preview URL as observable fields for the layout bindings. The inline
     * layout registers the holder as mediaItem and styles caption and credit. The header layout
     * registers it as viewModel and styles title and caption.
     */
    public static class GalleryHolder extends RecyclerView.ViewHolder {
        private ArticleContentMediaGallery gallery;
        public final ObservableField<String> title      = new ObservableField<>();
        public final ObservableField<String> previewUrl = new ObservableField<>();
        private int                     imageWidth;
        private ArticleDetail           article;
        Listener listener;

        GalleryHolder(
            ArticleDetailMediaGalleryBinding binding,
            Listener listener,
            int imageWidth,
            ArticleDetail article
        ) {
            this((ViewDataBinding) binding, listener, imageWidth, article);
            binding.setMediaItem(this);
            binding.captionView.setTypeface(primaryTypeface);
            binding.creditView.setTypeface(boldTypeface);
        }

        public static GalleryHolder create(
            LayoutInflater inflater,
            ViewGroup parent,
            Listener listener,
            int imageWidth,
            ArticleDetail article
        ) {
            ArticleDetailMediaGalleryBinding binding = ArticleDetailMediaGalleryBinding.inflate(
                inflater,
                parent,
                false
            );
            return new GalleryHolder(binding, listener, imageWidth, article);
        }

        public static GalleryHolder createHeader(
            LayoutInflater inflater,
            ViewGroup parent,
            Listener listener,
            int imageWidth,
            ArticleDetail article
        ) {
            ItemArticleDetailHeaderGalleryBinding binding = ItemArticleDetailHeaderGalleryBinding.inflate(
                inflater,
                parent,
                false
            );
            return new GalleryHolder(binding, listener, imageWidth, article);
        }

        void bind(ArticleContentMediaGallery gallery) {
            this.gallery = gallery;
            title.set(gallery.getTitle());
            // The URL is requested at imageWidth: the full screen width for the header and
            // contentWidth for inline galleries.
            previewUrl.set(gallery.getPreviewPhotoUrl(imageWidth));
        }

        /**
         * pauseCurrent runs first so inline audio or video stops playing behind the gallery.
         * resume() can reattach that player afterwards.
         */
        public void onOpenGallery() {
            pauseCurrent();
            listener.onGalleryOpened(article.asArticleForGallery(gallery), gallery.getId());
        }

        GalleryHolder(
            ItemArticleDetailHeaderGalleryBinding binding,
            Listener listener,
            int imageWidth,
            ArticleDetail article
        ) {
            this((ViewDataBinding) binding, listener, imageWidth, article);
            binding.setViewModel(this);
            binding.titleView.setTypeface(primaryTypeface);
            binding.captionView.setTypeface(boldTypeface);
        }

        private GalleryHolder(
            ViewDataBinding binding,
            Listener listener,
            int imageWidth,
            ArticleDetail article
        ) {
            super(binding.getRoot());
            this.imageWidth   = imageWidth;
            this.article = article;
            this.listener = listener;
        }
    }

    /**
     * Binds an inline image at contentWidth and opens it full size through the listener.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        private ArticleContentMediaImage image;
        public final ObservableField<String> title     = new ObservableField<>();
        public final ObservableField<String> imageUrl  = new ObservableField<>();
        private int                          imageWidth;
        private ArticleDetail article;
        Listener              listener;

        ImageHolder(
            ArticleDetailMediaImageBinding binding,
            int imageWidth,
            ArticleDetail article,
            Listener listener
        ) {
            super(binding.getRoot());
            binding.setViewModel(this);
            this.imageWidth    = imageWidth;
            this.article  = article;
            this.listener = listener;
            binding.titleView.setTypeface(primaryTypeface);
        }

        public static ImageHolder create(
            LayoutInflater inflater,
            ViewGroup parent,
            int imageWidth,
            ArticleDetail article,
            Listener listener
        ) {
            ArticleDetailMediaImageBinding binding = ArticleDetailMediaImageBinding.inflate(
                inflater,
                parent,
                false
            );
            return new ImageHolder(binding, imageWidth, article, listener);
        }

        void bind(ArticleContentMediaImage image) {
            this.image = image;
            title.set(image.getTitle());
            imageUrl.set(image.getImage(imageWidth));
        }

        /**
         * Inline playback is paused first, as in the gallery, and the photo built from this image
         * is passed with the article adapted for image detail.
         */
        public void onOpenPhoto() {
            pauseCurrent();
            Photo photo = image.createPhoto();

            listener.onPhotoOpened(article.asArticleForImageDetail(), photo);
        }
    }

    /**
     * HTML is parsed off the main thread by an AsyncTask, and the result lands in an observable
     * field that the layout binds to the text view. LinkMovementMethod makes links in that text
     * respond to taps.
     */
    public static class TextHolder extends RecyclerView.ViewHolder {
        public final ObservableField<Spanned> text = new ObservableField<>();
        private HtmlParseTask                 loadTask;

        TextHolder(ArticleTextBinding binding) {
            super(binding.getRoot());
            binding.setViewModel(this);
            binding.textView.setMovementMethod(LinkMovementMethod.getInstance());
            binding.textView.setTypeface(primaryTypeface);
        }

        public static TextHolder create(LayoutInflater inflater, ViewGroup parent) {
            ArticleTextBinding binding = ArticleTextBinding.inflate(inflater, parent, false);
            return new TextHolder(binding);
        }

        /**
         * Any earlier parse on this holder is cancelled before a new one starts. The field is not
         * cleared, so a recycled holder keeps its previous text until the new result is set.
         */
        void bind(ArticleContentHtml html) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new HtmlParseTask(text);
            loadTask.execute(html.getHtml());
        }

        /**
         * Keeps only a weak reference to the field. The result is set inside doInBackground, so
         * the observable field changes on the worker thread rather than in onPostExecute.
         */
        private static class HtmlParseTask extends AsyncTask<String, Void, Void> {
            WeakReference<ObservableField<Spanned>> textRef;

            public HtmlParseTask(ObservableField<Spanned> text) {
                this.textRef = new WeakReference<>(text);
            }

            @Override
            protected Void doInBackground(String... params) {
                Spanned html = HtmlUtils.fromHtmlString(params[0]);
                if (textRef.get() != null) {
                    textRef.get().set(html);
                }
                return null;
            }
        }
    }

    /**
     * Applies the localized typefaces once at creation. bind hands the article to the binding and
     * sets the date view's locale from the article's service.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        ArticleDetailHeaderBinding binding;

        HeaderHolder(
            ArticleDetailHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.authorView.setTypeface(primaryTypeface);
            binding.categoryView.setTypeface(boldTypeface);
            binding.summaryView.setTypeface(primaryTypeface);
            binding.dateView.setTypeface(primaryTypeface);
            binding.titleView.setTypeface(primaryTypeface);
        }

        public static HeaderHolder create(LayoutInflater inflater, ViewGroup parent) {
            ArticleDetailHeaderBinding headerBinding = ArticleDetailHeaderBinding.inflate(inflater, parent, false);
            return new HeaderHolder(headerBinding);
        }

        void bind(ArticleDetail article) {
            binding.setArticle(article);
            binding.dateView.setLocale(
                article.getService().getServiceIsoLocale()
            );
        }
    }

    /**
     * The photo header has no setup of its own; all its content comes from the bound article
     * through the binding.
     */
    public static class PhotoHeaderHolder extends RecyclerView.ViewHolder {
        BaseImageBinding binding;

        public PhotoHeaderHolder(BaseImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public static PhotoHeaderHolder create(LayoutInflater inflater, ViewGroup parent) {
            BaseImageBinding headerBinding = BaseImageBinding.inflate(inflater, parent, false);
            return new PhotoHeaderHolder(headerBinding);
        }

        void bind(ArticleDetail article) {
            binding.setArticle(article);
        }
    }

    /**
     * The title is fixed at creation from the localized string, and onBindViewHolder does nothing
     * for this row.
     */
    public static class SectionHeaderHolder extends RecyclerView.ViewHolder {
        RelatedStoriesBindingBase binding;

        SectionHeaderHolder(RelatedStoriesBindingBase binding, String title) {
            super(binding.getRoot());
            this.binding = binding;
            binding.titleView.setTypeface(boldTypeface);
            binding.titleView.setText(title);
        }

        public static SectionHeaderHolder create(
            LayoutInflater inflater,
            ViewGroup parent,
            String title
        ) {
            RelatedStoriesBindingBase binding = RelatedStoriesBindingBase.inflate(
                inflater,
                parent,
                false
            );
            return new SectionHeaderHolder(binding, title);
        }
    }

    /**
     * Reuses the observable fields of BaseItemViewModel. Secondary and category actions do nothing
     * here, and the primary action pauses inline playback before reporting the story.
     */
    public static class RelatedStoryHolder extends BaseItemViewModel {
        RelatedStoryBinding binding;
        Article             article;
        Listener            listener;

        RelatedStoryHolder(
            RelatedStoryBinding binding,
            Listener listener,
            String locale
        ) {
            super(binding.getRoot());
            this.binding = binding;
            binding.titleView.setTypeface(primaryTypeface);
            binding.categoryView.setTypeface(boldTypeface);
            binding.dateView.setTypeface(primaryTypeface);
            binding.dateView.setLocale(locale);
            this.listener = listener;
        }

        public static RelatedStoryHolder create(
            LayoutInflater inflater,
            ViewGroup parent,
            Listener listener,
            String locale
        ) {
            RelatedStoryBinding binding = RelatedStoryBinding.inflate(inflater, parent, false);
            return new RelatedStoryHolder(binding, listener, locale);
        }

        @Override
        public void onPrimaryAction() {
            pauseCurrent();
            listener.onRelatedArticleSelected(article);
        }

        @Override
        public void onSecondaryAction() {
        }

        @Override
        public void onCategoryAction() {
        }

        /**
         * Every inherited flag is reset on each bind, so a recycled holder keeps no state from a
         * previous story. The selected field carries the last-in-list flag.
         */
        void bind(Article article, boolean last) {
            this.article = article;

            selected.set(last);
            categoryTitle.set(null);
            pubDate.set(article.getPubDate().getTime());
            title.set(article.getTitle());
            bookmarked.set(false);
            expanded.set(false);
            visible.set(false);

            isVideo.set(article.isVideo());
            isPhotoGallery.set(article.isPhotoGallery());

            if (article.getImage() != null) {
                imageUrl.set(article.getImage());
            } else {
                imageUrl.set(null);
            }

            // The view model is set after all fields are filled, so the binding reads complete
            // values.
            binding.setViewModel(this);
        }
    }

    /**
     * Unlike TextHolder, the author description is parsed from HTML synchronously on the binding
     * thread.
     */
    public static class AuthorHolder extends RecyclerView.ViewHolder {
        ArticleDetailAuthorBinding binding;

        AuthorHolder(ArticleDetailAuthorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.nameView.setTypeface(primaryTypeface);
            binding.descriptionView.setTypeface(primaryTypeface);
            binding.titleView.setTypeface(primaryTypeface);
        }

        public static AuthorHolder create(LayoutInflater inflater, ViewGroup parent) {
            ArticleDetailAuthorBinding binding = ArticleDetailAuthorBinding.inflate(
                inflater,
                parent,
                false
            );
            return new AuthorHolder(binding);
        }

        void bind(Author author, boolean last) {
            binding.setAuthor(author);
            binding.setLast(last);
            binding.descriptionView.setText(HtmlUtils.fromHtmlString(author.getDescription()));
        }
    }

    public static class DividerHolder extends RecyclerView.ViewHolder {
        ArticleDetailDividerBinding binding;

        DividerHolder(ArticleDetailDividerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public static DividerHolder create(LayoutInflater inflater, ViewGroup parent) {
            ArticleDetailDividerBinding binding = ArticleDetailDividerBinding.inflate(
                inflater,
                parent,
                false
            );
            return new DividerHolder(binding);
        }
    }

    /**
     * The share label arrives localized at creation. bind passes the shared audioPlaying flag, so
     * the footer follows updateAudioState without another bind.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        ArticleDetailFooterBinding binding;
        Listener           listener;

        FooterHolder(
            ArticleDetailFooterBinding binding,
            Listener listener,
            String shareLabel
        ) {
            super(binding.getRoot());
            this.binding  = binding;
            this.listener = listener;
            binding.shareButton.setTypeface(boldTypeface);
            binding.shareButton.setText(shareLabel);
        }

        public static FooterHolder create(
            LayoutInflater inflater,
            ViewGroup parent,
            Listener listener,
            String shareLabel
        ) {
            ArticleDetailFooterBinding binding = ArticleDetailFooterBinding.inflate(
                inflater,
                parent,
                false
            );
            return new FooterHolder(binding, listener, shareLabel);
        }

        void bind(ObservableBoolean audioPlaying) {
            binding.setViewModel(this);
            binding.setAudioPlaying(audioPlaying);
        }

        public void onShareClicked() {
            listener.onShareRequested();
        }
    }

    /**
     * Callbacks to the host screen. isMediaBlocked feeds updateAudioState, and onPlayerStopped is
     * sent whenever playPlayable switches the session to an inline playable.
     */
    public interface Listener {
        void onRelatedArticleSelected(Article article);
        void onGalleryOpened(Article article, int id);
        void onPhotoOpened(Article officialArticle, Photo photo);
        void onShareRequested();
        void onPlayerStopped();
        boolean isMediaBlocked();
    }

    public static class UnsupportedHolder extends RecyclerView.ViewHolder {
        UnsupportedHolder(ArticleDetailUnsupportedBinding binding) {
            super(binding.getRoot());
        }

        public static UnsupportedHolder create(LayoutInflater inflater, ViewGroup parent) {
            ArticleDetailUnsupportedBinding binding = ArticleDetailUnsupportedBinding.inflate(
                inflater,
                parent,
                false
            );
            return new UnsupportedHolder(binding);
        }
    }

    /**
     * The embed view belongs to the embed object and is moved into whichever holder binds it.
     */
    public static class EmbedHolder extends RecyclerView.ViewHolder {
        private View embedView;
        private final ArticleEmbedBinding binding;

        EmbedHolder(ArticleEmbedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public static EmbedHolder create(LayoutInflater inflater, ViewGroup parent) {
            ArticleEmbedBinding binding = ArticleEmbedBinding.inflate(inflater, parent, false);
            return new EmbedHolder(binding);
        }

        /**
         * Earlier children are removed first. The view is also detached from any previous parent,
         * such as another holder, because an Android view can have only one parent before addView.
         */
        void bind(ArticleContentEmbed embed) {
            if (embedView != null) {
                binding.root.removeAllViews();
            }

            embedView = embed.getEmbedView();

            if (embedView.getParent() != null) {
                ((ViewGroup) embedView.getParent()).removeView(embedView);
            }

            binding.root.addView(embedView, 0);
        }
    }

    /**
     * Builds an ExoPlayer from the weakly held context and registers the playable for release. Of
     * the listener's callbacks, only onPlayerError and onPlayerStateChanged do work.
     */
    public SimpleExoPlayer createPlayer(ArticleContentMediaPlayable playable) {
        SimpleExoPlayer player;
        try {
            player = new SimpleExoPlayer.Builder(
                    contextRef.get()
            ).setTrackSelector(
                    new DefaultTrackSelector()
            ).build();
        } catch(OutOfMemoryError e) {
            // Retry once; further players are no longer prepared automatically
            decoderFailed = true;
            // The second attempt is not caught, so a repeated OutOfMemoryError propagates to the
            // caller.
            player = new SimpleExoPlayer.Builder(
                    contextRef.get()
            ).setTrackSelector(
                    new DefaultTrackSelector()
            ).build();
        }
        if (!playables.contains(playable)) {
            playables.add(playable);
        }
        player.addListener(
            new Player.EventListener() {
                @Override
                public void onTimelineChanged(
                    Timeline timeline,
                    Object manifest,
                    int reason
                ) {
                }

                @Override
                public void onTracksChanged(
                    TrackGroupArray trackGroups,
                    TrackSelectionArray trackSelections
                ) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // A decoder initialization failure on any player sets decoderFailed. It then
                    // stops and saves every registered playable that still has a player, which
                    // leaves no player running for the article.
                    if(error.type == ExoPlaybackException.TYPE_RENDERER &&
                            error.getCause() instanceof MediaCodecRenderer.DecoderInitializationException) {
                        decoderFailed = true;
                        for(ArticleContentMediaPlayable playable: playables) {
                            if(playable.getPlayer() != null) {
                                playable.stopAndSave();
                            }
                        }
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // A nonzero position means a saved position is pending. It is applied once the
                    // player buffers or is ready with playback requested, and the zero check keeps
                    // it from firing on every later state change.
                    if ((playbackState == Player.STATE_BUFFERING
                            || playbackState == Player.STATE_READY)
                            && playWhenReady && playable.getPosition() != 0) {
                        playable.seekAndResetPosition();
                    }
                    // Keeps the session player in step with this inline player. If inline playback
                    // starts on media the session does not hold, the media is handed over and
                    // started. If the session already holds it, a delayed action calls resume() on
                    // the session, but only if the session still holds the same episode when the
                    // action runs.
                    if (playbackState == Player.STATE_READY) {
                        OngoingMediaPlayer sessionPlayer =
                                RfeApplication.getInstance().getSessionManager();
                        if (playWhenReady) {
                            if (!sessionPlayer.isSameEpisode(playable.getMedia())) {
                                playPlayable(listener, sessionPlayer, playable, true);
                            } else {
                                // When the session already holds this episode, it is resumed
                                // through the playable's delayed action instead of being handed
                                // over again.
                                playable.handleDelayedAction(() -> {
                                    if (sessionPlayer.isSameEpisode(playable.getMedia())) {
                                        sessionPlayer.resume();
                                    } else {
                                        Log.d("NATIVE", "Manager is not set to play current media, not resuming");
                                    }
                                });
                            }
                        } else {
                            // Pausing inline has the session request audio focus through a delayed
                            // action, again only if the session still holds this episode when the
                            // action runs.
                            if (sessionPlayer.isSameEpisode(playable.getMedia())) {
                                playable.handleDelayedAction(() -> {
                                    if (sessionPlayer.isSameEpisode(playable.getMedia())) {
                                        sessionPlayer.requestAudioFocus();
                                    } else {
                                        Log.d("NATIVE", "Manager is not playing current media, not pausing");
                                    }
                                });
                            }
                        }
                    } else {
                        // This covers rows that bind did not prepare, such as off Wi-Fi or after a
                        // decoder failure. Example: off Wi-Fi the player stays IDLE; tapping play
                        // sets playWhenReady, this callback fires with IDLE, and the playable is
                        // prepared on demand.
                        if (playbackState == Player.STATE_IDLE) {
                            if (!playable.isPrepared() && playWhenReady) {
                                playable.prepare(mediaSourceFactory);
                            }
                        }
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                }
            }
        );
        return player;
    }

    /**
     * Clears both static references, releases every registered player and embed, and takes the
     * session out of mini mode. The playables list itself is only replaced by the next
     * constructor.
     */
    public void release() {
        currentPlayable = null;
        currentPlayerView = null;
        for (ArticleContentMediaPlayable playable : playables) {
            playable.releasePlayer();
        }
        for (ArticleContentEmbed embed : embeds) {
            embed.release();
        }
        RfeApplication.getInstance().getSessionManager().setMini(false);
    }

    /**
     * Returns the static factory created by the most recently constructed adapter.
     */
    public MediaSourceFactory getMediaSourceFactory() {
        return mediaSourceFactory;
    }

    /**
     * First refreshes audioPlaying. It then needs a live current playable with a player and a live
     * player view; otherwise it only refreshes the state and returns.
     */
    public void resume() {
        updateAudioState(listener);
        if(currentPlayable == null || currentPlayable.get() == null ||
                currentPlayable.get().getPlayer() == null ||
                currentPlayerView == null || currentPlayerView.get() == null) {
            return;
        }
        currentPlayable.get().onResume(currentPlayerView.get());
        // Only after pauseCurrent is the player given back to the session, with the same video and
        // auto-play settings as playPlayable but without a new media request.
        if(resumePending) {
            resumePending = false;
            OngoingMediaPlayer sessionPlayer = RfeApplication.getInstance().getSessionManager();
            sessionPlayer.setPlayer(currentPlayable.get().getPlayer());
            sessionPlayer.setVideoEnabled(false);
            AppPreferences.setMediaAutoPlay(false);
        }
    }
}
