/*
 * Shows and hides its contents by animating its height and alpha together between zero and the
 * height measured for the content. The int state holds 0 collapsed, 1 collapsing, 2 expanding and
 * 3 expanded, and the layout starts at 0 and GONE. Calling expand or collapse while the opposite
 * animation runs cancels it and carries on from its current progress, shortening the duration to
 * match. The end listeners restore the final visibility and height.
 */
package org.pritetix.misc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {
    /**
     * Full-length animation time in milliseconds, scaled down when an animation resumes from
     * partial progress.
     */
    private long duration = 400;
    private int state;
    private TimeInterpolator expandInterpolator = new AccelerateDecelerateInterpolator();

    private TimeInterpolator collapseInterpolator = new AccelerateDecelerateInterpolator();

    private ValueAnimator animator;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setVisibility(GONE);
    }

    private boolean isExpandedOrExpanding() {
        return (state == 3 || state == 2);
    }

    private boolean isCollapsedOrCollapsing() {
        return (state == 0 || state == 1);
    }

    /**
     * Returns the interrupted animator's progress from 0 to 1, or null when nothing was running.
     */
    private Float cancelAnimation() {
        Float progress = null;
        if (animator != null) {
            progress = (Float) animator.getAnimatedValue();
            // Cancelling runs the end listener, which would set the replaced animation's final
            // state and visibility over the new one's.
            animator.removeAllListeners();
            animator.cancel();
            clearAnimation();
        }
        return progress;
    }

    /**
     * Measures at the parent's exact width with no height limit, so the result is the content's
     * natural height. The parent has to be a View.
     */
    private int getExpandedHeight() {
        measure(MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    /**
     * At progress 0.5 and height 200, the layout gets height 100 and alpha 0.5.
     */
    private void updateCollapseHeight(int initialHeight, ValueAnimator animator) {
        Float progress = (Float) animator.getAnimatedValue();
        setHeight((int) (initialHeight * progress));
        setAlpha(progress);
    }

    private void updateExpandHeight(int finalHeight, ValueAnimator animator) {
        Float progress = (Float) animator.getAnimatedValue();
        setHeight((int) (finalHeight * progress));
        setAlpha(progress);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }


    /**
     * Only an expanded or expanding layout collapses. When an expand is interrupted at 0.4,
     * collapse runs from 0.4 to 0 over 400 * 0.4 = 160 ms.
     */
    public void collapse() {

        if (!isExpandedOrExpanding()) return;

        state = 1;
        setVisibility(VISIBLE);

        Float progressRemaining = cancelAnimation();
        final int initialHeight = getExpandedHeight();
        animator = ValueAnimator.ofFloat(progressRemaining == null ? 1 : progressRemaining, 0f);
        animator.addUpdateListener(valueAnimator -> {
            updateCollapseHeight(initialHeight,  valueAnimator);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set when the animation ends, so a collapsed layout takes no space.
                setVisibility(GONE);
                state = 0;
                animator = null;
            }
        });

        animator.setInterpolator(collapseInterpolator);
        animator.setDuration(progressRemaining == null
                ? duration
                : (long) (duration * progressRemaining));
        animator.start();
    }

    /**
     * Only a collapsed or collapsing layout expands. From an interrupted collapse at 0.4, it runs
     * from 0.4 to 1 over 400 * 0.6 = 240 ms.
     */
    public void expand() {

        if (!isCollapsedOrCollapsing()) return;

        state = 2;
        setVisibility(VISIBLE);

        Float progressRemaining = cancelAnimation();
        final int finalHeight = getExpandedHeight();
        animator = ValueAnimator.ofFloat(
                progressRemaining == null ? 0 : progressRemaining,
                1f);
        animator.addUpdateListener(valueAnimator -> {
            updateExpandHeight(finalHeight, valueAnimator);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(VISIBLE);
                setMinimumHeight(0);
                // Height is set back to WRAP_CONTENT afterwards, so later content changes resize
                // the layout instead of keeping the animated pixel value.
                setHeight(LayoutParams.WRAP_CONTENT);
                setAlpha(1);
                state = 3;
                animator = null;
            }
        });

        animator.setInterpolator(expandInterpolator);
        animator.setDuration(progressRemaining == null
                ? duration
                : (long) (duration * (1 - progressRemaining)));
        animator.start();
    }
}
