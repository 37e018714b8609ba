/*
 * Shows a full-screen toast notification for one media item, with Watch and Dismiss buttons that
 * are driven by D-pad or gamepad keys passed in through onKey. Callers fill in the texts and the
 * image URL with chained setters and then call loadImage. The toast appears only when the Glide
 * load finishes, whether it succeeds or fails. From then on a countdown re-shows the toast every
 * second and dismisses it when timeoutMillis runs out. dismiss stops the timer and any running
 * image load, cancels the toast, tells listeners once, and then drops the listeners and the media,
 * so a dismissed instance cannot be shown again.
 */
package org.pritetix.newscast.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import timber.log.Timber;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.leanback.activity.LeanbackKeyListener;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player.PlayerManager;
import org.pritetix.utils.AppContextHolder;

public class NewsCastNotification implements LeanbackKeyListener {

    /**
     * Length of the countdown started in showToastWithCountdown: 15 000 ms, ticking once per
     * second.
     */
    public static final long DEFAULT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(15);
    private final View view;
    private final TextView titleView;
    private final TextView timeView;
    private final TextView bodyView;
    private final ImageView imageView;
    private final Button watchButton;
    private final Button dismissButton;
    /**
     * Cleared at the end of dismiss, so each listener hears onDismissed at most once.
     */
    private final List<Listener> listeners = new LinkedList<>();
    private String imageUrl;
    private Media media;
    private long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private CountDownTimer countDownTimer;
    private Target<Drawable> imageRequest;
    /**
     * Null marks the notification as dismissed; loadImage, showToastWithCountdown and each
     * countdown tick check it before doing anything.
     */
    private Toast toast;

    public NewsCastNotification(Media media) {
        this.media = media;

        // The view is inflated from the application context with no parent because a toast hosts
        // it, not an activity layout.
        view = LayoutInflater.from(RfeApplication.getInstance()).inflate(R.layout.tv_newscast_notification, null);
        titleView = view.findViewById(R.id.title);
        timeView = view.findViewById(R.id.time);
        bodyView = view.findViewById(R.id.text);
        imageView = view.findViewById(R.id.image);

        watchButton = view.findViewById(R.id.watch);
        watchButton.setOnClickListener(this::onWatchClicked);
        dismissButton = view.findViewById(R.id.dismiss);
        dismissButton.setOnClickListener(this::onDismissClicked);

        watchButton.setOnFocusChangeListener((v, hasFocus) -> Timber.d("Watch has focus %b", hasFocus));
        dismissButton.setOnFocusChangeListener((v, hasFocus) -> Timber.d("Dismiss has focus %b", hasFocus));

        toast = new Toast(RfeApplication.getInstance());
        // FILL gravity with zero offsets stretches the toast over the whole screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        // LENGTH_LONG alone would not cover the 15 s timeout, which is why each countdown tick
        // calls show again.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
    }

    private boolean onBackKey() {
        dismiss();
        // Always consumes the key, so the host never also handles back while the notification is
        // up.
        return true;
    }

    private boolean activateFocusedButton() {
        if (watchButton.hasFocus()) {
            watchButton.performClick();
            return true;
        }
        if (dismissButton.hasFocus()) {
            dismissButton.performClick();
            return true;
        }
        // Returns false when neither button has focus, so the confirm key passes on to the host.
        return false;
    }

    /**
     * Up and right move focus toward Watch, and down and left move it toward Dismiss; the
     * diagonals follow the same pairing. Unlisted keys return false so the host handles them.
     */
    private boolean handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_B:
                return onBackKey();
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return activateFocusedButton();
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return focusPrevious();
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return focusNext();
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
                return focusNext();
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
                return focusPrevious();
        }
        return false;
    }

    /**
     * Moving from Watch goes to Dismiss, and Dismiss stays put but still consumes the key. With no
     * button focused, focus goes to Watch.
     */
    private boolean focusNext() {
        if (watchButton.hasFocus()) {
            return requestButtonFocus(dismissButton);
        }
        if (dismissButton.hasFocus()) {
            return true;
        }
        return requestButtonFocus(watchButton);
    }

    /**
     * From Watch, focus is cleared, leaving no button focused while the key is still consumed.
     * From Dismiss, focus goes to Watch. With nothing focused, false lets the host handle the key.
     */
    private boolean focusPrevious() {
        if (watchButton.hasFocus()) {
            watchButton.clearFocus();
            return true;
        }
        if (dismissButton.hasFocus()) {
            return requestButtonFocus(watchButton);
        }
        return false;
    }

    private void onWatchClicked(View view) {
        Context context = AppContextHolder.getContext();
        // Playback starts before dismiss runs, because dismiss sets media to null.
        PlayerManager.getInstance().play(media);
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // The context comes from AppContextHolder rather than an activity, and starting an
        // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP brings an
        // existing detail screen to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        dismiss();
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    private void notifyListeners(boolean show) {
        for (Listener listener : listeners) {
            // Each listener is wrapped separately, so an exception from one does not stop the rest
            // from being notified.
            try {
                if (show) {
                    listener.onShown(this);
                } else {
                    listener.onDismissed(this);
                }
            } catch (Exception e) {
                Timber.e(e, "Unknown error from listener");
            }
        }
    }

    private boolean requestButtonFocus(Button button) {
        // The button is made focusable, including in touch mode, before focus is requested; the
        // requestFocus result becomes the key handler's consumed flag.
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        return button.requestFocus();
    }

    private boolean isImageLoading() {
        // True only while the Glide target holds a running request; both listener callbacks set
        // imageRequest to null once the load ends.
        return imageRequest != null && imageRequest.getRequest() != null && imageRequest.getRequest().isRunning();
    }

    private void showToastWithCountdown() {
        // Reached when dismiss ran while the image was still loading; the notification then never
        // shows.
        if (toast == null) {
            Timber.w("Notification toast already canceled");
            return;
        }

        toast.show();
        notifyListeners(true);
        // Focus buttons *after* showing the toast
        dismissButton.clearFocus();
        // Watch is the default focused button each time the toast appears.
        requestButtonFocus(watchButton);

        // For example, with 15 000 ms and a 1 000 ms interval, the toast is re-shown on each tick
        // for about 15 s, and then onFinish dismisses it.
        countDownTimer = new CountDownTimer(timeoutMillis, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onFinish() {
                Timber.d("CountDown finished");
                dismiss();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (toast == null) {
                    // A tick that arrives after dismiss cancels the timer from inside, so it stops
                    // re-showing a cancelled toast.
                    this.cancel();
                } else {
                    Timber.d("CountDown tick");
                    toast.show();
                }
            }
        }.start();
    }

    public NewsCastNotification addListener(Listener listener) {
        // Null listeners are ignored; the method returns this so calls can be chained with the
        // setters.
        if(listener != null) {
            this.listeners.add(listener);
        }
        return this;
    }

    public void dismiss() {
        // Each step checks for a null resource first, so calling dismiss again only repeats the
        // final clearing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (isImageLoading()) {
            Glide.with(imageView.getContext())
                .clear(imageRequest);
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
            // Listeners are notified only when a live toast was cancelled, and before the list is
            // cleared, so the manager sees onDismissed exactly once.
            notifyListeners(false);
        }
        listeners.clear();
        media = null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled; key-up and repeat-style actions other than down return
        // false.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        return handleKeyCode(keyCode);
    }

    public NewsCastNotification setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public NewsCastNotification setBody(CharSequence body) {
        bodyView.setText(body);
        return this;
    }

    public NewsCastNotification setTime(CharSequence time) {
        timeView.setText(time);
        return this;
    }

    public NewsCastNotification setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    /**
     * The setters should be called first, since the request reads imageUrl at this point.
     */
    public void loadImage() {
        if (toast == null) {
            Timber.w("Notification toast already canceled");
            return;
        }

        imageRequest = Glide.with(AppContextHolder.getContext())
                .load(imageUrl)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed image still shows the notification, just without the picture.
                        Timber.e(glideException);
                        showToastWithCountdown();
                        imageRequest = null;
                        // Returning false leaves Glide's default handling of the result in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        showToastWithCountdown();
                        imageRequest = null;
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * onShown fires right after the toast is first shown, and onDismissed fires once when the
     * toast is cancelled.
     */
    public interface Listener {

        void onDismissed(NewsCastNotification notification);
        void onShown(NewsCastNotification notification);
    }
}
