/*
 * Wraps an Audio entity as playable article content, built either from an Audio object or from a
 * Parcel. The JSON key itemData maps onto the audio field. An ObjectIdentifier holding the audio
 * id as a string is derived from that Audio. Playback goes through the parent class, and onResume
 * keeps the player controller on screen at all times.
 */
package org.pritetix.model.entity.articlecontent.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.annotations.SerializedName;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;

public class ArticleContentMediaAudio extends ArticleContentMediaPlayable {

    @SerializedName("itemData")
    private Audio audio;
    private ObjectIdentifier objectIdentifier;
    private String html;

    /**
     * Derives the identifier from the audio id and sets html to an empty string, so neither field
     * is null when parceled.
     */
    public ArticleContentMediaAudio(Audio audio) {
        this.objectIdentifier = new ObjectIdentifier(audio.getId());
        this.html = "";
        this.audio = audio;
    }

    @Override
    public int getViewType() {
        return R.layout.item_article_detail_media_audio;
    }

    @Override
    public int getAdapterId() {
        // Uses the audio id as the stable adapter id.
        return audio.getId();
    }

    public Audio getAudio() {
        return audio;
    }

    @Override
    public Media getMedia() {
        return getAudio();
    }

    @Override
    public String getPlaybackUrl() {
        return audio.getPlaybackUrl();
    }

    public String getPreviewImageUrl(int width) {
        // Passes 0 as the height, so only the width is given to the image name builder.
        return AppUtils.buildImageNameWithSize(audio.getImage(), width, 0);
    }

    @Override
    public String getTitle() {
        return audio.getTitle();
    }

    /**
     * Clears the audio's player-image flag.
     */
    public void markMediaBackground() {
        audio.setHasPlayerImage(false);
    }

    @Override
    public void onResume(PlayerView playerView) {
        super.onResume(playerView);
        // A timeout of 0 keeps the controller from hiding on its own, and turning off
        // hide-on-touch keeps it visible after taps, so the audio controls stay on screen.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setControllerHideOnTouch(false);
        playerView.showController();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent fields, then identifier, html and audio; the Parcel constructor reads
        // them back in that same order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.objectIdentifier, flags);
        dest.writeString(this.html);
        dest.writeParcelable(this.audio, flags);
    }

    public ArticleContentMediaAudio(Parcel parcel) {
        super(parcel);
        this.objectIdentifier = parcel.readParcelable(ObjectIdentifier.class.getClassLoader());
        this.html = parcel.readString();
        this.audio = parcel.readParcelable(Audio.class.getClassLoader());
    }

    @SuppressWarnings("unused")
    private static class ObjectIdentifier implements Parcelable {
        @SerializedName("AudioItemIdentifier")
        private String audioItemIdentifier;

        @SerializedName("AudioType")
        private int audioType;

        /**
         * Stores the numeric id as text and always sets the type to 4 for objects built from an
         * Audio.
         */
        public ObjectIdentifier(int id) {
            this.audioItemIdentifier = Integer.toString(id);
            this.audioType = 4;
        }

        protected ObjectIdentifier(Parcel in) {
            this.audioItemIdentifier = in.readString();
            this.audioType = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.audioItemIdentifier);
            dest.writeInt(this.audioType);
        }

        public static final Creator<ObjectIdentifier> CREATOR = new Creator<ObjectIdentifier>() {
            @Override
            public ObjectIdentifier createFromParcel(Parcel in) {
                return new ObjectIdentifier(in);
            }

            @Override
            public ObjectIdentifier[] newArray(int size) {
                return new ObjectIdentifier[size];
            }
        };
    }
}
