/*
 * Feeds a RecyclerView on a media player screen with a fixed sequence of rows. These are an audio
 * player for audio media, the player header, show info when a show is set, an autoplay header with
 * one row per episode when there are several, and a closing empty row. rebuildItems derives the
 * rows from the current media, mediaList, show and flags and then refreshes everything.
 * setHeaderHidden rebuilds at once, while the other setters only store their value until the next
 * rebuild or bind. Holders are created and bound by the layout id each row carries as its type,
 * and they pass clicks, seek events and autoplay changes on to the supplied listener, preferences
 * and analytics.
 */
package org.pritetix.adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.databinding.AudioPlayerBinding;
import org.pritetix.databinding.MediaPlayerAudioShowInfoBinding;
import org.pritetix.databinding.MediaPlayerAutoplayHeaderBinding;
import org.pritetix.databinding.MediaPlayerHeaderBinding;
import org.pritetix.databinding.MediaPlayerShowInfoBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.MediaPlayerPresenter;
import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class MediaPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the presenter alive. The audio player row is bound
     * only while the presenter still exists.
     */
    private WeakReference<MediaPlayerPresenter> playerRef;
    private List<Media> mediaList;
    private List<PlayerItem> items = new ArrayList<>();
    /**
     * Currently playing media. It decides whether the audio player and audio show-info rows appear
     * and which episode row is selected.
     */
    private Media media;
    /**
     * Chooses the episode layout and is passed to holders at creation. It is independent of
     * media.isAudio().
     */
    private boolean audio;
    private MediaViewHolder.MediaItemActions playerListener;
    /**
     * When null, no show-info row is built.
     */
    private Category show;
    private boolean compactMode;
    private boolean hideHeader;
    /**
     * Most recently created audio player holder, returned by getAudioPlayerHolder. It is null
     * until that row has been created.
     */
    private AudioPlayerViewHolder audioPlayerHolder;
    private final SeekBar.OnSeekBarChangeListener seekListener;

    public MediaPlayerAdapter(MediaPlayerPresenter presenter, List<Media> mediaList, Media media, boolean audio, boolean hideHeader, MediaViewHolder.MediaItemActions listener, SeekBar.OnSeekBarChangeListener seekListener, boolean liveOrStreaming, Category show, boolean compactMode) {
        playerRef = new WeakReference<>(presenter);
        this.mediaList = mediaList;
        this.media = media;
        this.audio = audio;
        this.hideHeader = hideHeader;
        this.playerListener = listener;
        this.show = show;
        this.compactMode = compactMode;
        this.seekListener = seekListener;

        // Set before any list is built, as RecyclerView requires stable ids to be chosen before
        // observers attach.
        setHasStableIds(true);

        rebuildItems(liveOrStreaming);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        long id;

        // Episode rows use their media id so they stay stable across rebuilds. Every other row
        // type appears at most once and uses its layout id.
        PlayerItem item = items.get(position);
        switch (item.getType()) {
            case R.layout.item_episode_video:
            case R.layout.item_episode_audio:
                id = item.getMedia().getId();
                break;
            default:
                id = item.getType();
                break;
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public AudioPlayerViewHolder getAudioPlayerHolder() {
        return audioPlayerHolder;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void rebuildItems(boolean liveOrStreaming) {
        items.clear();

        // Example: audio media with a visible header, a show and three episodes gives the audio
        // player, header, audio show info, autoplay header, three episode rows and the empty row,
        // eight in all. With a single episode the autoplay header and episode rows are left out.
        if (media.isAudio() && !hideHeader)
            items.add(new PlayerItem(R.layout.item_audio_player));

        if (!hideHeader)
            items.add(new PlayerItem(R.layout.item_media_player_header));

        if (show != null) {
            if (media.isAudio())
                items.add(new PlayerItem(R.layout.item_media_player_audio_show_info));
            else
                items.add(new PlayerItem(R.layout.item_media_player_show_info));
        }

        if (mediaList.size() > 1) {
            items.add(new PlayerItem(R.layout.item_media_player_autoplay_header));

            for (int i = 0; i < mediaList.size(); i++) {
                // The episode layout follows the audio flag, not each media's type. Only the final
                // episode is marked last.
                PlayerItem item = new PlayerItem(audio ? R.layout.item_episode_audio : R.layout.item_episode_video, mediaList.get(i));
                if (i == mediaList.size() - 1)
                    item.setLast(true);

                items.add(item);
            }
        }

        items.add(new PlayerItem(R.layout.item_empty));

        // The whole list is replaced, so a full refresh is sent rather than per-row changes.
        notifyDataSetChanged();
    }

    /**
     * Stores the list only; the rows follow on the next rebuildItems.
     */
    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public void setHeaderHidden(boolean hideHeader, boolean liveOrStreaming) {
        this.hideHeader = hideHeader;
        rebuildItems(liveOrStreaming);
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setShow(Category show) {
        this.show = show;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlayerItem item = items.get(position);
        switch (item.getType()) {
            case R.layout.item_audio_player:
                // Skipped once the presenter has been collected, which leaves the holder with its
                // earlier binding.
                if (playerRef.get() != null)
                    ((AudioPlayerViewHolder) holder).bind(playerRef.get());
                break;
            case R.layout.item_media_player_header:
                ((PlayerHeaderViewHolder) holder).bind(media);
                break;
            // autoPlayHidden receives the inverse of audio, so it is true in video mode.
            case R.layout.item_media_player_autoplay_header:
                ((AutoPlayHeaderViewHolder) holder).bind(show, compactMode, !audio, media);
                break;
            case R.layout.item_media_player_audio_show_info:
                ((AudioShowInfoViewHolder) holder).bind(show);
                break;
            case R.layout.item_media_player_show_info:
                ((VideoShowInfoViewHolder) holder).bind(show);
                break;
            case R.layout.item_episode_audio:
            case R.layout.item_episode_video:
                // Selection is an id match against the current media, so after setMedia a rebind
                // moves the highlight.
                boolean selected = item.getMedia().getId() == media.getId();
                ((MediaViewHolder) holder).bind(item.getMedia(), selected, item.isLast());
                break;
        }
    }

    /**
     * audio is read when a holder is created, so setAudio does not reach show-info or
     * episode holders that already exist.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every type rebuildItems produces has a case below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case R.layout.item_audio_player:
                AudioPlayerViewHolder audioHolder = AudioPlayerViewHolder.create(inflater, parent, seekListener);
                // Kept for getAudioPlayerHolder. A later creation replaces it.
                audioPlayerHolder = audioHolder;
                holder = audioHolder;
                break;
            case R.layout.item_media_player_header:
                holder = PlayerHeaderViewHolder.create(inflater, parent);
                break;
            case R.layout.item_media_player_autoplay_header:
                holder = AutoPlayHeaderViewHolder.create(inflater, parent);
                break;
            case R.layout.item_media_player_audio_show_info:
                // The audio flag becomes the holder's selected state.
                holder = AudioShowInfoViewHolder.create(inflater, parent, playerListener, audio);
                break;
            case R.layout.item_media_player_show_info:
                holder = VideoShowInfoViewHolder.create(inflater, parent, playerListener, audio);
                break;
            case R.layout.item_episode_video:
                holder = MediaViewHolder.createVideo(inflater, parent, audio, false, playerListener);
                break;
            case R.layout.item_episode_audio:
                holder = MediaViewHolder.createAudio(inflater, parent, audio, false, playerListener, true);
                break;
            case R.layout.item_empty:
                holder = new SimpleViewHolder(inflater.inflate(R.layout.item_empty, parent, false));
                break;
        }

        return holder;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    /**
     * Row model. type is the layout id used as the view type, and media and last are set only for
     * episode rows.
     */
    private class PlayerItem {
        private int type;
        private Media media;
        private boolean last;

        public PlayerItem(int type) {
            this.type = type;
        }

        public Media getMedia() {
            return media;
        }

        public PlayerItem(int type, Media media) {
            this.type = type;
            this.media = media;
        }

        public int getType() {
            return type;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }
    }

    public static class PlayerHeaderViewHolder extends RecyclerView.ViewHolder {

        private MediaPlayerHeaderBinding binding;

        PlayerHeaderViewHolder(MediaPlayerHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static PlayerHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            MediaPlayerHeaderBinding binding = MediaPlayerHeaderBinding.inflate(inflater, parent, false);
            return new PlayerHeaderViewHolder(binding);
        }

        public void bind(Media media) {
            binding.setMedia(media);
        }
    }

    /**
     * Keeps the autoplay switch in step with the stored preference. The constructor registers the
     * holder for preference changes, so a change made elsewhere also updates the switch.
     */
    public static class AutoPlayHeaderViewHolder extends RecyclerView.ViewHolder implements SharedPreferences.OnSharedPreferenceChangeListener {

        private MediaPlayerAutoplayHeaderBinding binding;

        public ObservableField<Category> category = new ObservableField<>();
        public ObservableBoolean compactMode = new ObservableBoolean(false);
        public ObservableBoolean autoPlayHidden = new ObservableBoolean(false);

        private Media media;

        AutoPlayHeaderViewHolder(MediaPlayerAutoplayHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setHolder(this);

            AppPreferences.getPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        static AutoPlayHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            MediaPlayerAutoplayHeaderBinding binding = MediaPlayerAutoplayHeaderBinding.inflate(inflater, parent, false);
            return new AutoPlayHeaderViewHolder(binding);
        }

        public void toggleAutoPlay() {
            // Writes the switch's current checked state as the preference. SharedPreferences then
            // notifies registered listeners when the value actually changes.
            AppPreferences.setMediaAutoPlay(binding.autoPlaySwitch.isChecked());
        }

        /**
         * Runs on every bind, so a reused holder gets fresh category, flags and media.
         */
        public void bind(Category category, boolean compactMode, boolean autoPlayHidden, Media media) {
            // The switch follows the stored preference.
            binding.autoPlaySwitch.setChecked(AppPreferences.isMediaAutoPlay());
            this.category.set(category);
            this.compactMode.set(compactMode);
            this.autoPlayHidden.set(autoPlayHidden);
            // Kept for the analytics event in onAutoPlayChanged.
            this.media = media;
        }

        public void onAutoPlayChanged(Boolean autoPlay) {
            // Returns early when the value is unchanged, so resyncing the switch to the stored
            // value neither writes again nor sends a duplicate analytics event.
            if (AppPreferences.isMediaAutoPlay() == autoPlay)
                return;

            AppPreferences.setMediaAutoPlay(autoPlay);

            // The second argument is true when the switch is shown, the inverse of autoPlayHidden.
            AnalyticsHelper.trackEpisodeAutoplay(media, !autoPlayHidden.get(), autoPlay);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Reacts only to the autoplay key and rereads the stored value rather than the switch
            // state.
            if (binding != null && key.equals("KEY_MEDIA_AUTO_PLAY") && binding.autoPlaySwitch != null)
                binding.autoPlaySwitch.setChecked(AppPreferences.isMediaAutoPlay());

        }
    }

    /**
     * Show info for video. A click sends the bound category and the selected flag set at creation
     * to onCategoryToggle.
     */
    public static class VideoShowInfoViewHolder extends RecyclerView.ViewHolder {

        private MediaPlayerShowInfoBinding binding;

        public ObservableField<Category> category = new ObservableField<>();
        public ObservableBoolean selected = new ObservableBoolean();
        private MediaViewHolder.MediaItemActions listener;

        VideoShowInfoViewHolder(MediaPlayerShowInfoBinding binding, MediaViewHolder.MediaItemActions listener, boolean selected) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setHolder(VideoShowInfoViewHolder.this);

            this.listener = listener;
            this.selected.set(selected);
        }

        static VideoShowInfoViewHolder create(LayoutInflater inflater, ViewGroup parent, MediaViewHolder.MediaItemActions listener, boolean selected) {
            MediaPlayerShowInfoBinding binding = MediaPlayerShowInfoBinding.inflate(inflater, parent, false);
            return new VideoShowInfoViewHolder(binding, listener, selected);
        }

        public void bind(Category category) {
            this.category.set(category);
        }

        public void onClick() {
            // category is null until bind has run.
            listener.onCategoryToggle(category.get(), selected.get());
        }
    }

    /**
     * Same behaviour as VideoShowInfoViewHolder, over the audio show-info layout.
     */
    public static class AudioShowInfoViewHolder extends RecyclerView.ViewHolder {

        private MediaPlayerAudioShowInfoBinding binding;

        public ObservableField<Category> category = new ObservableField<>();
        public ObservableBoolean selected = new ObservableBoolean();
        private MediaViewHolder.MediaItemActions listener;

        AudioShowInfoViewHolder(MediaPlayerAudioShowInfoBinding binding, MediaViewHolder.MediaItemActions listener, boolean selected) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setHolder(AudioShowInfoViewHolder.this);

            this.listener = listener;
            this.selected.set(selected);
        }

        static AudioShowInfoViewHolder create(LayoutInflater inflater, ViewGroup parent, MediaViewHolder.MediaItemActions listener, boolean selected) {
            MediaPlayerAudioShowInfoBinding binding = MediaPlayerAudioShowInfoBinding.inflate(inflater, parent, false);
            return new AudioShowInfoViewHolder(binding, listener, selected);
        }

        public void bind(Category category) {
            this.category.set(category);
        }

        public void onClick() {
            listener.onCategoryToggle(category.get(), selected.get());
        }
    }

    /**
     * The seek listener is attached once at creation, so every audio player holder reports to the
     * listener given to the adapter.
     */
    public static class AudioPlayerViewHolder extends RecyclerView.ViewHolder {

        private AudioPlayerBinding binding;

        AudioPlayerViewHolder(AudioPlayerBinding binding, SeekBar.OnSeekBarChangeListener seekListener) {
            super(binding.getRoot());
            this.binding = binding;

            binding.seekBar.setOnSeekBarChangeListener(seekListener);
        }

        static AudioPlayerViewHolder create(LayoutInflater inflater, ViewGroup parent, SeekBar.OnSeekBarChangeListener seekListener) {
            AudioPlayerBinding binding = AudioPlayerBinding.inflate(inflater, parent, false);
            return new AudioPlayerViewHolder(binding, seekListener);
        }

        public void bind(MediaPlayerPresenter presenter) {
            // Each bind replaces the presenter the layout is bound to.
            binding.setPresenter(presenter);
        }
    }
}
