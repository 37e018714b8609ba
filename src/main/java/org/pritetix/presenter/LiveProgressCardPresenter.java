/*
 * Shows media cards like MediaCardPresenter, then sets the progress bar from the media's own
 * progress value on a fixed scale of 100.
 */
package org.pritetix.presenter;

import android.content.Context;

import androidx.leanback.widget.Presenter;

import org.pritetix.leanback.widget.MediaCardView;
import org.pritetix.model.entity.base.Media;

public class LiveProgressCardPresenter extends MediaCardPresenter {
    public LiveProgressCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        super.onBindViewHolder(holder, item);
        Media video = (Media) item;
        MediaCardView videoCard = (MediaCardView) holder.view;
        // 100 goes in the first argument, the position where the parent passes the duration.
        videoCard.setProgressAndMax(100, video.getProgress());
    }
}
