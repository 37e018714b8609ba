package org.pritetix.utils;

import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.Date;

import org.pritetix.misc.AutoUpdateSeekBar;
import org.pritetix.misc.RelativeTimeTextView;

/**
 * Static setters the binding classes call from executeBindings. Images come through Glide; the
 * resized variants ask the image server for a size through AppUtils.buildImageNameWithSize.
 */
public class BindingAdapters {

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * The view keeps its space while hidden.
     */
    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    /**
     * Drawables with a state_activated selector show the state.
     */
    public static void setState(View view, boolean state) {
        view.setActivated(state);
    }

    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    public static void setImageUri(ImageView view, Uri uri) {
        Glide.with(view).load(uri).into(view);
    }

    /**
     * The image is requested at the view's width, or at the screen's short side before layout.
     */
    public static void loadResizedImage(ImageView view, String url) {
        int width = view.getWidth() > 0 ? view.getWidth() : AppUtils.getScreenShortSide();
        loadImage(view, AppUtils.buildImageNameWithSize(url, width, 0));
    }

    /**
     * The image is requested at the height the layout fixes for the view.
     */
    public static void loadResizedImageFixedHeight(ImageView view, String url) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = params != null && params.height > 0 ? params.height : view.getHeight();
        loadImage(view, AppUtils.buildImageNameWithSize(url, 0, height));
    }

    /**
     * The image is requested at the screen's long side, for images shown across a landscape screen.
     */
    public static void loadImageWide(ImageView view, String url) {
        loadImage(view, AppUtils.buildImageNameWithSize(url, AppUtils.getScreenLongSide(), 0));
    }

    /**
     * 0 clears the image.
     */
    public static void setImageRes(ImageView view, @DrawableRes int resId) {
        if (resId == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(resId);
        }
    }

    public static void setRecyclerAdapter(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    public static void setRefreshing(SwipeRefreshLayout refreshLayout, boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * For example "Today", "Yesterday" or a date further back. No date clears the text.
     */
    public static void setRelativeDate(TextView view, Date date) {
        if (date == null) {
            view.setText(null);
        } else {
            view.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
        }
    }

    public static void setReferenceTime(RelativeTimeTextView view, long timestamp) {
        view.setReferenceTime(timestamp);
    }

    public static void setPublishedTimestamp(AutoUpdateSeekBar seekBar, long timestamp) {
        seekBar.setPublishedTimestamp(timestamp);
    }

    /**
     * The duration in seconds becomes the bar's maximum.
     */
    public static void setSeekBarDuration(AutoUpdateSeekBar seekBar, int duration) {
        seekBar.setMax(duration);
    }

    public static void loadHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
