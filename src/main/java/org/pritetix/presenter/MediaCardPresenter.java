/*
 * Binds Media items to MediaCardView cards showing the title, image, time, live flag and
 * now-playing state. For live items it also shows a progress bar that advances once per second.
 * Each card has at most one pending tick in the ticks map. Binding replaces that tick, while
 * unbinding or a non-live bind cancels it. Subclasses can supply another card class through
 * createCardView, or pass a style whose layout width and height override the default card size.
 */
package org.pritetix.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.pritetix.frd.R;
import org.pritetix.leanback.widget.MediaCardView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player.PlayerManager;
import org.pritetix.utils.DateTimeUtils;

public class MediaCardPresenter extends Presenter {
    private static final long UPDATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);

    private final Context context;
    private final int defaultColor;
    private final int activeColor;

    private int cardWidth;
    private int cardHeight;

    private Handler handler;

    /**
     * Keyed by card view because views are recycled, so a rebound card can drop the runnable
     * posted for its previous item.
     */
    private final Map<MediaCardView, Runnable> ticks = new HashMap<>();

    /**
     * Does nothing for a card with no tick. It relies on handler having been created in
     * onCreateViewHolder, which runs before any bind or unbind.
     */
    private void cancelTick(MediaCardView cv) {
        Runnable old = ticks.remove(cv);
        if (old != null) {
            handler.removeCallbacks(old);
        }
    }

    protected MediaCardView createCardView() {
        return new MediaCardView(getContext());
    }

    @SuppressLint("ResourceType")
    public MediaCardPresenter(Context context, int themeResId) {
        // Loads the default size and colors first, so a style that lacks either attribute keeps
        // the defaults.
        this(context);
        TypedArray styledAttributes = getContext().obtainStyledAttributes(themeResId,
                new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        // getLayoutDimension returns the given default when the attribute is missing. It can also
        // return MATCH_PARENT or WRAP_CONTENT as negative values.
        cardWidth = styledAttributes.getLayoutDimension(0, cardWidth);
        cardHeight = styledAttributes.getLayoutDimension(1, cardHeight);
        styledAttributes.recycle();
    }

    public MediaCardPresenter(Context context) {
        super();
        this.context = context;

        Resources resources = context.getResources();

        cardWidth = (int) resources.getDimension(R.dimen.card_image_width);
        cardHeight = (int) resources.getDimension(R.dimen.card_image_height);
        defaultColor = androidx.core.content.ContextCompat.getColor(context, R.color.lb_cardColor);
        activeColor = androidx.core.content.ContextCompat.getColor(context, R.color.lb_cardActiveColor);
    }

    public Context getContext() {
        return context;
    }

    private void updateLiveProgress(MediaCardView cv, Media item) {
        if (item.isLive()) {
            final int duration = item.getDuration();
            cv.setProgressAndMax(duration, DateTimeUtils.getSecondsSincePublished(item));
            // The previous tick is cancelled before the new one is mapped, so a card never runs
            // two tickers.
            cancelTick(cv);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // A runnable that was replaced or cancelled for this card exits here, instead
                    // of updating a card that now shows other media.
                    if (ticks.get(cv) != this) {
                        return;
                    }
                    int progress = DateTimeUtils.getSecondsSincePublished(item);
                    cv.setProgress(progress);
                    // Example: with a duration of 3600 s and 3590 s since publishing, the tick
                    // reposts every second. About ten ticks later, progress reaches 3600; the tick
                    // then unmaps itself and resets the bar to 0.
                    if (progress < duration) {
                        handler.postDelayed(this, UPDATE_INTERVAL_MS);
                    } else {
                        ticks.remove(cv);
                        cv.setProgress(0);
                    }
                }
            };
            ticks.put(cv, r);
            handler.postDelayed(r, UPDATE_INTERVAL_MS);
        } else {
            // Removes the pending tick posted for this card only.
            cancelTick(cv);
            cv.setProgress(0);
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        Media media = (Media) item;
        MediaCardView mediaCard = (MediaCardView) holder.view;

        mediaCard.setTitleText(media.getTitle());
        mediaCard.setLive(media.isLive());
        mediaCard.setPlaying(media.equals(PlayerManager.getInstance().getPlayingMedia()));
        mediaCard.loadImage(media.getImage());
        // Without a playback URL the formatted publication date is shown; with one, the raw
        // publication timestamp is passed instead.
        if (media.getPlaybackUrl() == null) {
            mediaCard.setTime(DateTimeUtils.formatTime(media.getPubDate()));
        } else {
            mediaCard.setTime(media.getPubDateTimestamp());
        }

        updateLiveProgress(mediaCard, media);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // A Handler created with no arguments uses the calling thread's looper, so ticks run on
        // the thread that creates the views.
        handler = new Handler();
        MediaCardView cardView = createCardView();
        cardView.setColors(defaultColor, activeColor);
        cardView.setContentSize(cardWidth, cardHeight);
        cardView.setSelected(false);

        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        MediaCardView view = (MediaCardView) viewHolder.view;
        cancelTick(view);
        // Remove references to images
        view.setMainImage(null);
    }
}
