/*
 * Binds an episode detail screen to a MediaPlayerPresenter2: an image, title, introduction,
 * publish time, a label for more audios or videos, and an episodes RecyclerView inside a stateful
 * layout. setViewModel stores the presenter and sets bit 1. executeBindings registers the
 * presenter's playlist field at slot 0 and reads the Media and the audio flag through plain
 * getters. A playlist change sets bit 0 and only swaps the RecyclerView adapter. The media-driven
 * views are recomputed only when the presenter is set again or everything is invalidated.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.MediaEpisodesAdapter;
import org.pritetix.frd.R;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.MediaPlayerPresenter2;
import org.pritetix.utils.BindingAdapters;

public class EpisodeDetailBinding extends UnavailableEpisodeBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 8 and 9 are found by id and slots 0 to 7 by the layout's binding tags, giving the
        // 10 slots passed to mapBindings.
        sViewsWithIds.put(R.id.fragment_episode_detail_image, 8);
        sViewsWithIds.put(R.id.episodes_header, 9);
    }

    private final ImageView imageView;
    private final TextView titleText;
    private final TextView introText;
    private final RelativeTimeTextView publishedTimeText;
    private final TextView moreText;
    private long mDirtyFlags = -1L;

    public EpisodeDetailBinding(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 10, sIncludes, sViewsWithIds));
    }

    private EpisodeDetailBinding(DataBindingComponent component, View root, Object[] bindings) {
        // The 1 is the number of observable slots, which is the playlist field at index 0. The
        // superclass receives the header (slot 9), image container (8), detail image (1), recycler
        // (6) and the stateful layout root (0).
        super(component, root, 1, (LinearLayout) bindings[9], (ConstraintLayout) bindings[8], (ImageView) bindings[1], (RecyclerView) bindings[6], (SimpleStatefulLayout) bindings[0]);
        detailImage.setTag(null);
        imageView = (ImageView) bindings[2];
        imageView.setTag(null);
        titleText = (TextView) bindings[3];
        titleText.setTag(null);
        introText = (TextView) bindings[4];
        introText.setTag(null);
        publishedTimeText = (RelativeTimeTextView) bindings[5];
        publishedTimeText.setTag(null);
        moreText = (TextView) bindings[7];
        moreText.setTag(null);
        recyclerView.setTag(null);
        statefulLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only field id 0 sets 1L, which the 0x7 mask turns into a new adapter on the RecyclerView
     * while the 0x6 media block is skipped.
     */
    private boolean onChangePlaylistField(ObservableField<MediaEpisodesAdapter> playlistField, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4L is the full-rebind bit; it falls in both the 0x7 and 0x6 masks, so the first pass
            // binds every view.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        switch (index) {
            case 0:
                return onChangePlaylistField((ObservableField<MediaEpisodesAdapter>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {

        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((MediaPlayerPresenter2) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(MediaPlayerPresenter2 viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 2L is in both masks, so a new presenter re-registers the playlist and rereads the
            // media.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        MediaEpisodesAdapter playlist$get = null;
        long media$pubDateTimestamp = 0;
        String introContent = null;
        String moreText1$getText = null;
        boolean isVideo = false;
        String media$image = null;
        String title = null;
        boolean audioMediaIsAudio = false;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        MediaPlayerPresenter2 viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {

            // Worked case: after a playlist change the flags are 1L. 1 & 0x7 is nonzero, so the
            // adapter is refreshed, but 1 & 0x6 is zero, so the media views keep their values.
            ObservableField<MediaEpisodesAdapter> playlistField = viewModel != null ? viewModel.playlist : null;
            updateRegistration(0, playlistField);

            if (playlistField != null) {
                playlist$get = playlistField.get();
            }

            if ((dirtyFlags & 0x6L) != 0) {
                Media media = null;
                boolean audioMedia = false;

                // getMedia and isAudioMedia are called, not observed, so later changes to them
                // reach the views only through setViewModel or invalidateAll.
                if (viewModel != null) {
                    media = viewModel.getMedia();
                    audioMedia = viewModel.isAudioMedia();
                }

                if ((dirtyFlags & 0x6L) != 0) {
                    if (audioMedia) {
                        dirtyFlags |= 16L;
                    } else {
                        dirtyFlags |= 8L;
                    }
                }


                // With no presenter or no media, the image is null, the timestamp is 0, and
                // isVideo and isAudio are both false, so setGone gets false for both images.
                if (media != null) {
                    media$pubDateTimestamp = media.getPubDateTimestamp();
                    introContent = media.getIntroduction();
                    isVideo = media.isVideo();
                    media$image = media.getImage();
                    title = media.getTitle();
                    audioMediaIsAudio = media.isAudio();
                }

                // The label is chosen from the presenter's isAudioMedia, not from the Media's
                // isAudio that the detail image uses.
                if (audioMedia) {
                    moreText1$getText = moreText.getResources().getString(R.string.related_content_more_audios);
                } else {
                    moreText1$getText = moreText.getResources().getString(R.string.related_content_more_videos);
                }
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {

            // The same image URL goes to both image views, but each gets its own flag for setGone:
            // isAudio for detailImage and isVideo for imageView.
            BindingAdapters.loadResizedImage(this.detailImage, media$image);
            BindingAdapters.setGone(this.detailImage, audioMediaIsAudio);

            BindingAdapters.loadResizedImage(this.imageView, media$image);
            BindingAdapters.setGone(this.imageView, isVideo);

            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.introText, introContent);

            BindingAdapters.setReferenceTime(this.publishedTimeText, media$pubDateTimestamp);

            TextViewBindingAdapter.setText(this.moreText, moreText1$getText);
        }

        if ((dirtyFlags & 0x7L) != 0) {

            // This runs under 0x7, so both a playlist change and a new presenter replace the
            // adapter. A null presenter or playlist field passes null.
            BindingAdapters.setRecyclerAdapter(this.recyclerView, playlist$get);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

}
