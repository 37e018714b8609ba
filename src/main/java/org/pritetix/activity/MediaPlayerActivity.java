/*
 * Shows the current media item full-screen in a player fragment and lets the user close it by
 * dragging the content down. dispatchTouchEvent sees every touch before the child views do. It
 * records the down point, and once a move is a vertical swipe that started inside the image, it
 * moves rootView to follow the finger and fades the window background. On release it either slides
 * the view off-screen and finishes, or springs it back to the top. The drag code relies on
 * screenSize from onCreate and rootView from onPostCreate being set.
 */
package org.pritetix.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.pritetix.RfeApplication;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.fragment.player.BaseMediaPlayerFragment;
import org.pritetix.frd.R;

public class MediaPlayerActivity extends BaseRfeActivity {

    /**
     * Static and shared by every instance: true after onResume, false after onPause.
     */
    public static boolean isForeground = false;
    private ColorDrawable backgroundDrawable;
    private BaseMediaPlayerFragment playerFragment;

    /**
     * Finger position at ACTION_DOWN, reset to 0 on up or cancel; drag distance is measured from
     * here.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * True from the first move that qualifies as a drag until up or cancel; while true, moves go
     * to the drag and not to the children.
     */
    private boolean dragging = false;
    private View rootView;
    private Point screenSize;

    /**
     * Runs on every animator frame; it ignores the animator's value and reads rootView's current Y
     * instead.
     */
    private void onDragUpdate(ValueAnimator animator) {
        updateBackgroundAlpha();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerActivity.class);
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    private boolean shouldDismiss(float yTranslation) {
        // Integer division: with a 1920 px tall display the threshold is 640, so a 700 px pull
        // dismisses and a 600 px pull springs back.
        return yTranslation > screenSize.y / 3;
    }

    private void updateBackgroundAlpha() {
        // Maps the view's Y from 0 to the screen height onto 0 to 255. For example, Y 960 of 1920
        // gives 127, so setAlpha(128) and the background is about half faded.
        int alpha = (int) ((rootView.getY() / screenSize.y) * 255);
        backgroundDrawable.setAlpha(255 - alpha);
    }

    private boolean canStartDrag() {
        // With no fragment, any vertical swipe may start a drag; otherwise the swipe must start
        // inside the player's image.
        return playerFragment == null || playerFragment.isTouchInsideImage(touchDownX, touchDownY);
    }

    private void animateDismiss() {
        // Slides from the current drag position to the screen height, just below the visible area.
        float startPoint = rootView.getY();
        float endPoint = screenSize.y;

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView, "y", startPoint, endPoint);
        objectAnimator.setDuration(100);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final position and alpha before finishing, so the last frame matches
                // the end state.
                rootView.setY(screenSize.y);
                updateBackgroundAlpha();
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled dismiss only refreshes the alpha; the activity stays open with the
                // view wherever it stopped.
                updateBackgroundAlpha();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.addUpdateListener(animation -> onDragUpdate(animation));
        objectAnimator.start();
    }

    /**
     * Horizontal drift must be at most 10 px and the downward move more than 10 px; upward moves
     * never qualify. From (100,200), an event at (105,215) qualifies, but one at (115,215) does
     * not.
     */
    private boolean isVerticalSwipe(float startX, float startY, MotionEvent event) {
        if (Math.abs(startX - event.getX()) > 10) {
            return false;
        }

        return event.getY() - startY > 10;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;

                    // Uses the finger's travel from the down point; it matches rootView's Y
                    // whenever that travel is not negative.
                    if (shouldDismiss(event.getY() - touchDownY)) {
                        animateDismiss();
                    } else {
                        // Springs back to Y 0, and each frame refreshes the background alpha.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView, "y", rootView.getY(), 0);
                        objectAnimator.setDuration(100);
                        objectAnimator.addUpdateListener(animation -> onDragUpdate(animation));
                        objectAnimator.start();
                    }

                    // The release of a drag is consumed, so the children never get this up or
                    // cancel event.
                    handled = true;
                }

                touchDownX = 0;
                touchDownY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once dragging, every later move continues the drag, even if the swipe test would
                // now fail.
                if (dragging || (isVerticalSwipe(touchDownX, touchDownY, event) && canStartDrag())) {

                    if (!dragging) {
                        dragging = true;
                        // cancel the gesture for the content before the drag takes over
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        MediaPlayerActivity.super.dispatchTouchEvent(event);
                    }

                    float yTranslation = event.getY() - touchDownY;
                    // Clamped so the view never rises above its resting place.
                    if (yTranslation < 0) {
                        yTranslation = 0;
                    }

                    rootView.setY(yTranslation);
                    updateBackgroundAlpha();
                    handled = true;
                }
        }

        // Events the drag did not consume pass through normal dispatch.
        return handled || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean hasMiniPlayer() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only on API 26 is the transition animation after back turned off.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            overridePendingTransition(0,0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, since they
        // must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        this.toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        // With no current session it finishes at once, before screenSize and the background are
        // set up.
        if (RfeApplication.getInstance().getSessionManager().getCurrent() == null) {
            finish();
            return;
        }

        // The fragment variant is chosen by whether the current item is audio.
        playerFragment = BaseMediaPlayerFragment.newInstance(RfeApplication.getInstance().getSessionManager().getCurrent().isAudio());
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), playerFragment, BaseMediaPlayerFragment.class.getSimpleName()).commit();


        screenSize = new Point();
        // Display size in pixels; only its height is used, for the dismiss threshold and the alpha
        // mapping.
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Starts transparent; updateBackgroundAlpha, called only from drags and animations, sets
        // the opacity afterwards.
        backgroundDrawable = new ColorDrawable(Color.argb(224, 0, 0, 0));
        backgroundDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Looked up after the content is set; the drag code moves this view.
        rootView = findViewById(R.id.root);
    }

    @Override
    protected void onResume() {
        // toolbarConfig is refreshed from the current fragment before super.onResume() is called.
        if (getCurrentFragment() != null) {
            toolbarConfig = ((BaseFragment) getCurrentFragment()).getToolbarScreen();
        }

        super.onResume();
        isForeground = true;
    }
}
