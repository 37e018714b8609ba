/*
 * Shows first-run tap-target hints through one TapTargetSequence built per activity. Callers pass
 * a target through showOnToolbar or showOnView. canShow filters it, styleShowcase applies shared
 * colours and the secondary font, and showSequence adds it and starts the sequence. Whether a hint
 * may show depends on flags persisted in AppPreferences as each step finishes, plus an in-memory
 * set that stops one instance from queueing the same id twice. The activity must still be alive at
 * construction, since the sequence is only built then.
 */
package org.pritetix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import timber.log.Timber;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pritetix.frd.R;

public class ShowcaseQueue {

    /**
     * Ids in this list go through shouldDisplay and are cleared by resetQueued; the other enum ids
     * use only the shown flag.
     */
    private static final List<SHOWCASE_ID> SHOWCASE_IDS = Arrays.asList(SHOWCASE_ID.MY_NEWS_EDIT, SHOWCASE_ID.MY_NEWS,
            SHOWCASE_ID.MORE, SHOWCASE_ID.VIDEO_LATEST, SHOWCASE_ID.LIVE_WIDGET);
    private final Typeface mTypeface;
    private TapTargetSequence mShowcaseBuilder;
    // The served TapTargetSequence can't tell which ids it already holds; the queue keeps them.
    private final Set<Integer> mQueuedIds = new HashSet<>();

    /**
     * initShowcase runs before the typeface loads, but styling happens only when a target is
     * added, so mTypeface is set by then.
     */
    public ShowcaseQueue(Activity activity) {
        initShowcase(activity);

        mTypeface = loadTypeface(activity);
    }

    /**
     * The sequence is started again after every added target.
     */
    private void showSequence(TapTarget target) {
        mQueuedIds.add(target.id());
        mShowcaseBuilder.target(target);
        mShowcaseBuilder.start();
    }

    /**
     * Colours are passed as resource ids, and the secondary font is applied only when a typeface
     * was loaded.
     */
    private void styleShowcase(TapTarget target) {
        target.drawShadow(true)
                .cancelable(true)
                .dimColor(R.color.showcase_dim_color)
                .outerCircleColor(R.color.transparent)
                .outerCircleAlpha(0f)
                .outerCircleColor(R.color.showcase_card_color)
                .targetCircleColor(R.color.showcase_target_circle_color)
                .transparentTarget(true)
                .titleTextColor(R.color.showcase_title_text_color)
                .descriptionTextColor(R.color.showcase_description_text_color)
                .tintTarget(false)
                .outerCircleColorInt(2000);

        if(mTypeface != null) {
            target.textTypeface(mTypeface); //set the typeface
        }
    }

    /**
     * Only an id that has a stored entry not marked shown is displayed. An id with no entry yet is
     * marked shown on this first check, and the check returns false.
     */
    private boolean shouldDisplay(int id) {
        if (AppPreferences.hasShowcaseEntry(id)) {
            return !AppPreferences.isShowcaseShown(id);
        }

        AppPreferences.markShowcaseShown(id);
        return false;
    }

    /**
     * A finishing or destroyed activity leaves mShowcaseBuilder null. continueOnCancel keeps the
     * sequence running after a target is dismissed, and considerOuterCircleCanceled treats a tap
     * on the outer circle as a cancel.
     */
    private void initShowcase(Activity activity) {
        if(!activity.isFinishing() && !activity.isDestroyed()) {
            mShowcaseBuilder = new TapTargetSequence(activity)
                    .continueOnCancel(true)
                    .considerOuterCircleCanceled(true);
            mShowcaseBuilder.listener(new TapTargetSequence.Listener() {

                @Override
                public void onSequenceCanceled(TapTarget itemView) {
                    Timber.d("Showcase has been canceled");
                }

                @Override
                public void onSequenceFinish() {
                    Timber.d("Showcase has finished");
                }

                @Override
                public void onSequenceStep(TapTarget itemView, boolean moveToNext) {
                    Timber.d("Showcase step %d has finished", itemView.id());
                    // Persisting the flag here means canShow returns false for this id once the
                    // user has passed its step.
                    AppPreferences.markShowcaseShown(itemView.id());
                }
            });
        }
    }

    /**
     * Clears only the ids in SHOWCASE_IDS; resetAllShowcases clears every enum value.
     */
    public static void resetQueued() {
        for (SHOWCASE_ID showcaseId : SHOWCASE_IDS) {
            AppPreferences.clearShowcaseShown(showcaseId.mIdValue);
        }
    }

    private Typeface loadTypeface(Context context) {
        return TypefaceUtils.load(context.getAssets(),
                context.getString(R.string.font_secondary_regular));
    }

    public static void resetAllShowcases() {
        for (SHOWCASE_ID showcaseId : SHOWCASE_ID.values()) {
            AppPreferences.clearShowcaseShown(showcaseId.mIdValue);
        }
    }

    public void showOnToolbar(Toolbar toolbar, int toolbarItemId, String title, String message, SHOWCASE_ID showcaseId) {
        if(canShow(showcaseId)) {
            TapTarget sequence = TapTarget.forToolbarMenuItem(toolbar,
                    toolbarItemId,
                    title, message)
                    .id(showcaseId.mIdValue);
            styleShowcase(sequence);
            showSequence(sequence);
        }
    }

    public void showOnView(View view, String title, String message, SHOWCASE_ID showcaseId) {
        if(canShow(showcaseId)) {
            TapTarget sequence = TapTarget.forView(view,
                    title, message)
                    .id(showcaseId.mIdValue);
            styleShowcase(sequence);
            showSequence(sequence);
        }
    }

    /**
     * An id already queued in this instance is refused first. Listed ids then follow
     * shouldDisplay, and other ids show until their shown flag is set.
     */
    public boolean canShow(SHOWCASE_ID showcaseId) {
        if(mQueuedIds.contains(showcaseId.mIdValue)) {
            return false;
        }
        return SHOWCASE_IDS.contains(showcaseId) ? shouldDisplay(showcaseId.mIdValue) : !AppPreferences.isShowcaseShown(showcaseId.mIdValue);
    }

    public enum SHOWCASE_ID {
        MY_NEWS_EDIT(1),
        MY_NEWS(4),
        MORE(6),
        EPISODES_WATCH(8),
        SCHEDULED_REMIND(9),
        VIDEO_LATEST(10),
        CT_NEW_HOMEPAGE(11),
        LIVE_WIDGET(12),
        MEDIA_PAGE(13);
        /**
         * The number is both the TapTarget id and the AppPreferences key, so renumbering a
         * constant changes which saved flag it reads.
         */
        private final int mIdValue;

        SHOWCASE_ID(int i) {
            this.mIdValue = i;
        }

    }

}
