/*
 * A focusable leanback card that shows an image, a title, a time text, a progress bar, and live
 * and play badges. A constructor inflates a given layout into the card and looks up its child
 * views by id, so any layout a subclass passes must supply those ids. Later setters only change
 * these cached views. Selection repaints both the info area and the card with one of two colors
 * that were set beforehand.
 */
package org.pritetix.leanback.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.pritetix.frd.R;
import org.pritetix.misc.RelativeTimeTextView;

public class MediaCardView extends BaseCardView {
    private ViewGroup infoField;
    private ImageView mainImage;
    private View liveBadge;
    private View playBadge;
    private FrameLayout contentFrame;
    private TextView titleView;
    private RelativeTimeTextView timeView;
    private ProgressBar progressBar;
    /**
     * Both colors start as white, so selection shows no visible change until setColors is called.
     */
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.WHITE;

    public MediaCardView(Context context) {
        this(context, R.layout.tv_media_card_view);
    }

    protected void inflateLayout(int layoutResourceId) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The card is passed as the parent and the result is attached, so the layout's views
        // become direct children of the card.
        LayoutInflater.from(getContext()).inflate(layoutResourceId, this);

        infoField = findViewById(R.id.info_field);
        infoField.setVisibility(View.VISIBLE);

        mainImage = findViewById(R.id.main_image);
        liveBadge = findViewById(R.id.live_badge);
        playBadge = findViewById(R.id.play_badge);
        contentFrame = findViewById(R.id.content_frame);
        titleView = findViewById(R.id.title_text);
        timeView = findViewById(R.id.content_time);
        progressBar = findViewById(R.id.video_progress);
    }

    /**
     * A null uri leaves the current image as it is. Otherwise the placeholder drawable loads as a
     * cropped thumbnail until the real image arrives, and the disk cache keeps both the source and
     * the transformed result.
     */
    public void loadImage(String uri) {
        if (uri != null) {
            Glide.with(getContext())
                    .load(uri)
                    .thumbnail(Glide.with(getContext())
                            .load(R.drawable.image_placeholder_large)
                            .centerCrop())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mainImage);
        }
    }

    /**
     * The content frame takes both dimensions but the info field takes only the width, so the text
     * area matches the image width. The params are set again so that the views lay out anew.
     */
    public void setContentSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        contentFrame.setLayoutParams(layoutParams);

        layoutParams = infoField.getLayoutParams();
        layoutParams.width = width;
        infoField.setLayoutParams(layoutParams);
    }

    public void setDescriptionVisible(boolean visible) {
        timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLive(boolean isLive) {
        liveBadge.setVisibility(isLive ? View.VISIBLE : View.GONE);
    }

    public void setMainImage(Drawable drawable) {
        // Returns early when the layout has no main_image view, in which case findViewById gave
        // null.
        if (mainImage == null) {
            return;
        }
        mainImage.setImageDrawable(drawable);
    }

    public void setPlaying(boolean playing) {
        // Skipped when the layout has no play_badge view.
        if (playBadge != null) {
            playBadge.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Colors set by setColors take effect only on the next selection change, because setColors
        // itself repaints nothing.
        int colorToUse = selected ? selectedColor : normalColor;
        infoField.setBackgroundColor(colorToUse);
        setBackgroundColor(colorToUse);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    private void showTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(final CharSequence title) {
        // The text is set later from the view's message queue, after the current UI-thread work,
        // not at once.
        titleView.post(() -> showTitle(title));
    }

    public void setProgressAndMax(int max, int value) {
        // The max is set first so the value is not clamped against the old max. For example, with
        // an old max of 100, setting progress 300 first would keep 100 even after the max becomes
        // 500.
        progressBar.setMax(max);
        progressBar.setProgress(value);
    }

    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Used by subclasses with their own layout; inflation runs right after the base card is built.
     */
    public MediaCardView(Context context, int layoutResourceId) {
        super(context);
        inflateLayout(layoutResourceId);
    }

    /**
     * Unlike setTime(String), this hands the view a reference timestamp rather than fixed text.
     */
    public void setTime(long epochMillis) {
        timeView.setReferenceTime(epochMillis);
    }
}
