/*
 * Wraps a Video as playable article content, returning the video id as the adapter id, a fixed
 * layout as the view type and the Video itself as the Media to play. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order after the superclass's data. The
 * frame listener lives only in memory.
 */
package org.pritetix.model.entity.articlecontent.media;

import android.os.Parcel;

import com.google.android.exoplayer2.video.VideoListener;
import com.google.gson.annotations.SerializedName;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.ui.player.VideoFrameListener;
import org.pritetix.utils.AppUtils;

public class ArticleContentMediaVideo extends ArticleContentMediaPlayable {
    private int objectIdentifier;
    private String html;
    @SerializedName("itemData")
    private Video video;

    /**
     * Transient, so Gson skips it and writeToParcel never writes it; after unparcelling it is null
     * until setRenderListener is called again.
     */
    private transient VideoListener renderListener;

    public ArticleContentMediaVideo(Parcel in) {
        super(in);
        objectIdentifier = in.readInt();
        html = in.readString();
        video = in.readParcelable(Video.class.getClassLoader());
    }

    /**
     * Takes the id and url straight from the video, so the adapter id equals the video id.
     */
    public ArticleContentMediaVideo(Video video) {
        this.objectIdentifier = video.getId();
        this.html = video.getUrl();
        this.video = video;
    }

    @Override
    public int getAdapterId() {
        return objectIdentifier;
    }

    public float getAspectRatio() {
        // Height over width in float division, e.g. 1080 / 1920 = 0.5625; a width of 0 yields
        // Infinity or NaN rather than an exception.
        return (float) video.getHeight() / video.getWidth();
    }

    @Override
    public Media getMedia() {
        return getVideo();
    }

    public String getPreviewImageUrl(int width) {
        return AppUtils.buildImageNameWithRetina(video.getImage(), width, 0, true);
    }

    public VideoListener getRenderListener() {
        return renderListener;
    }

    public Video getVideo() {
        return video;
    }

    public void setRenderListener(VideoFrameListener videoFrameListener) {
        this.renderListener = videoFrameListener;
    }

    @Override
    public int getViewType() {
        return R.layout.item_article_detail_media_video;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(objectIdentifier);
        dest.writeString(html);
        dest.writeParcelable(video, flags);
    }
}
