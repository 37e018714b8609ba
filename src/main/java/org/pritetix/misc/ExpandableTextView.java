/*
 * A TextView that grows from its declared line limit to its full text and shrinks back, animating
 * the pixel height between two measured heights. The int state holds 0 collapsed, 1 collapsing, 2
 * expanding and 3 expanded, and the view starts collapsed. Interrupting one animation with the
 * opposite one resumes from the current height, with a proportionally shorter duration. Each end
 * listener fixes the line limit and sets the height back to WRAP_CONTENT.
 */
package org.pritetix.misc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {
    private long animationDuration = 400;
    private int state;

    //The initial maxline value before textview was collapsed
    private final int collapsedMaxLines;
    private TimeInterpolator expandInterpolator = new AccelerateDecelerateInterpolator();
    private TimeInterpolator collapseInterpolator = new AccelerateDecelerateInterpolator();

    private ValueAnimator animator;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read when the view is built, so this is the limit from XML or style. A negative value,
        // which TextView reports when no line-count limit is set, disables both expand and
        // collapse.
        collapsedMaxLines = getMaxLines();
    }

    private boolean isExpandedOrExpanding() {
        return (state == 3 || state == 2);
    }

    private boolean isCollapsedOrCollapsing() {
        return (state == 0 || state == 1);
    }

    /**
     * Returns the height the interrupted animation had reached, in pixels, or null when none was
     * running.
     */
    private Integer cancelAnimation() {
        Integer animatedValue = null;
        if (animator != null) {
            animatedValue = (Integer) animator.getAnimatedValue();
            // Cancelling runs the end listener, which would set the replaced animation's final
            // state and line limit over the new one's.
            animator.removeAllListeners();
            animator.cancel();
            clearAnimation();
        }

        return animatedValue;
    }

    /**
     * Each measure helper changes maxLines as a side effect. The helper called last decides which
     * limit stays in force while the animation runs. Both use the last measured width, so they
     * need an earlier layout pass.
     */
    private int getExpandedHeight() {
        setMaxLines(Integer.MAX_VALUE);
        measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );

        return getMeasuredHeight();
    }

    private int getCollapsedHeight() {
        setMaxLines(collapsedMaxLines);
        measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );

        return getMeasuredHeight();
    }

    /**
     * The scale is the share of the full distance still to cover. For example, with heights
     * collapsed 100 and expanded 300, an expand starting from an interrupted height of 200 takes
     * 400 * |(300 - 200) / (100 - 300)| = 200 ms.
     */
    private long computeDuration(Integer progressRemaining, int initialHeight, int finalHeight) {
        return (progressRemaining == null)
                ? animationDuration
                : (long) (animationDuration *
                Math.abs(
                    (float) (finalHeight - progressRemaining) /
                        (initialHeight - finalHeight)
                )
        );
    }

    private void updateHeightOnCollapse(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        setHeight(value);
    }

    private void updateHeightOnExpand(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        setHeight(value);
    }

    public TimeInterpolator getCollapseInterpolator() {
        return collapseInterpolator;
    }

    public TimeInterpolator getExpandInterpolator() {
        return expandInterpolator;
    }

    /**
     * Returns false when there is no line limit or when the view is not expanded or expanding, and
     * true once an animation starts.
     */
    public boolean collapse() {
        if (collapsedMaxLines < 0) {
            return false;
        }

        if (!isExpandedOrExpanding()) {
            return false;
        }

        state = 1;

        Integer progressRemaining = cancelAnimation();
        // The collapsed height is measured first, so the expanded measure leaves maxLines
        // unlimited. The full text stays visible while the height shrinks, and the limit comes
        // back only at the end.
        final int finalHeight = getCollapsedHeight();
        final int initialHeight = getExpandedHeight();
        animator = ValueAnimator.ofInt(
                progressRemaining == null ? initialHeight : progressRemaining,
                finalHeight);
        animator.addUpdateListener(valueAnimator -> {
            updateHeightOnCollapse(valueAnimator);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setMaxLines(collapsedMaxLines);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
                state = 0;
                animator = null;
            }
        });

        animator.setInterpolator(collapseInterpolator);
        animator.setDuration(computeDuration(progressRemaining, initialHeight, finalHeight));
        animator.start();
        return true;
    }

    /**
     * Same return rule as collapse. The expanded height is measured last, which lifts the line
     * limit before the view grows.
     */
    public boolean expand() {

        if (collapsedMaxLines < 0) {
            return false;
        }

        if (!isCollapsedOrCollapsing()) {
            return false;
        }

        state = 2;

        Integer progressRemaining = cancelAnimation();
        final int initialHeight = getCollapsedHeight();
        final int finalHeight = getExpandedHeight();
        final int startHeight = (progressRemaining == null) ? initialHeight : progressRemaining;
        animator = ValueAnimator.ofInt(startHeight, finalHeight);
        animator.addUpdateListener(valueAnimator -> {
            updateHeightOnExpand(valueAnimator);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setMaxHeight(Integer.MAX_VALUE);
                setMinHeight(0);
                setMaxLines(Integer.MAX_VALUE);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
                state = 3;
                animator = null;
            }
        });

        animator.setInterpolator(expandInterpolator);
        animator.setDuration(
                computeDuration(progressRemaining, initialHeight, finalHeight));
        animator.start();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A limit of 0 lines forces an exact zero height while collapsed or collapsing, so the
        // text is hidden completely.
        if (collapsedMaxLines == 0) {
            if (state == 0 || state == 1) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setCollapseInterpolator(TimeInterpolator collapseInterpolator) {
        this.collapseInterpolator = collapseInterpolator;
    }

    public void setExpandInterpolator(TimeInterpolator expandInterpolator) {
        this.expandInterpolator = expandInterpolator;
    }

    /**
     * Sets both the expand and the collapse interpolator.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.expandInterpolator = interpolator;
        this.collapseInterpolator = interpolator;
    }

}
