/*
 * Presents LiveVideo items on VideoCardView cards, sized by the live video card style. Only the
 * item marked with setCurrentLiveVideo gets inline video. Binding that item starts playback
 * through PlayerManager when it is not already the current media, and then attaches the video
 * view. Unbinding any card detaches its video view.
 */
package org.pritetix.presenter;

import android.content.Context;

import androidx.leanback.widget.Presenter;

import org.pritetix.frd.R;
import org.pritetix.leanback.widget.MediaCardView;
import org.pritetix.leanback.widget.VideoCardView;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.player.PlayerManager;

public class LiveVideoCardPresenter extends MediaCardPresenter {
    private LiveVideo currentLiveVideo;

    public LiveVideoCardPresenter(Context context) {
        super(context, R.style.LiveVideoCardStyle);
    }

    @Override
    protected MediaCardView createCardView() {
        return new VideoCardView(getContext());
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        super.onBindViewHolder(holder, item);
        LiveVideo liveVideo = (LiveVideo) item;
        // equals against a null currentLiveVideo is false, so no card plays until
        // setCurrentLiveVideo has been called.
        if (liveVideo.equals(currentLiveVideo)) {
            if (!liveVideo.equals(PlayerManager.getInstance().getCurrentMedia())) {
                PlayerManager.getInstance().play(liveVideo);
            }
            VideoCardView videoCard = (VideoCardView) holder.view;
            videoCard.attachVideoView();
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        super.onUnbindViewHolder(holder);
        VideoCardView videoCard = (VideoCardView) holder.view;
        videoCard.detachVideoView();
    }

    /**
     * The new value affects cards bound after this call; cards already on screen are not rebound
     * here.
     */
    public void setCurrentLiveVideo(LiveVideo liveVideo) {
        this.currentLiveVideo = liveVideo;
    }
}
