package org.pritetix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import c.c.a.b_2;
import c.c.a.c_2;

import g.a.a_2;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.Arrays;
import java.util.List;

import org.pritetix.frd.R;

/**
 * Decides whether a showcase may be shown, using flags kept in AppPreferences under each id's
 * number, and marks each step as shown once it finishes.
 */
public class ShowcaseQueue {

    /**
     * Ids in this list follow a first-sighting rule in canShow. The first time one has no stored
     * entry, it is recorded as shown and not displayed. It shows only once an entry exists that is
     * not marked shown.
     */
    private static final List<SHOWCASE_ID> SHOWCASE_IDS = Arrays.asList(SHOWCASE_ID.MY_NEWS_EDIT, SHOWCASE_ID.MY_NEWS,
            SHOWCASE_ID.MORE, SHOWCASE_ID.VIDEO_LATEST, SHOWCASE_ID.LIVE_WIDGET);
    private final Typeface mTypeface;
    private c_2 mShowcaseBuilder;

    /**
     * If the activity is already finishing or destroyed, the builder stays null, so canShow,
     * showOnToolbar and showOnView must not be called on this instance.
     */
    public ShowcaseQueue(Activity activity) {
        initShowcase(activity);

        mTypeface = loadTypeface(activity);
    }

    private void showSequence(b_2 sequence) {
        mShowcaseBuilder.h(sequence);
        mShowcaseBuilder.g();
    }

    private void styleShowcase(b_2 sequence) {
        sequence.l(true)
                .b(true)
                .i(R.color.showcase_dim_color)
                .s(R.color.transparent)
                .r(0f)
                .c(R.color.showcase_card_color)
                .v(R.color.showcase_target_circle_color)
                .C(true)
                .z(R.color.showcase_title_text_color)
                .f(R.color.showcase_description_text_color)
                .y(false)
                .u(2000);

        // The typeface is applied only when loading returned a font.
        if(mTypeface != null) {
            sequence.x(mTypeface); //set the typeface
        }
    }

    /**
     * Has a side effect: an id with no stored entry gets one written as shown, so the next call
     * sees an entry.
     */
    private boolean shouldDisplay(int id) {
        if (AppPreferences.hasShowcaseEntry(id)) {
            return !AppPreferences.isShowcaseShown(id);
        }

        AppPreferences.markShowcaseShown(id);
        return false;
    }

    private void initShowcase(Activity activity) {
        if(!activity.isFinishing() && !activity.isDestroyed()) {
            mShowcaseBuilder = new c_2(activity)
                    .d(true)
                    .b(true);
            mShowcaseBuilder.e(new c_2.b_2() {

                @Override
                public void a(b_2 itemView) {
                    a_2.a("Showcase has been canceled");
                }

                @Override
                public void b() {
                    a_2.a("Showcase has finished");
                }

                @Override
                public void c(b_2 itemView, boolean moveToNext) {
                    a_2.a("Showcase step %d has finished", itemView.o());
                    // Marks the finished step's id as shown, so later canShow calls for it return
                    // false.
                    AppPreferences.markShowcaseShown(itemView.o());
                }
            });
        }
    }

    /**
     * Clears only the queued ids. resetAllShowcases clears every enum value.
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
            b_2 sequence = b_2.m(toolbar,
                    toolbarItemId,
                    title, message)
                    .p(showcaseId.mIdValue);
            styleShowcase(sequence);
            showSequence(sequence);
        }
    }

    public void showOnView(View view, String title, String message, SHOWCASE_ID showcaseId) {
        if(canShow(showcaseId)) {
            b_2 sequence = b_2.n(view,
                    title, message)
                    .p(showcaseId.mIdValue);
            styleShowcase(sequence);
            showSequence(sequence);
        }
    }

    /**
     * Returns false first when the builder check on the id fails. Queued ids then go through
     * shouldDisplay, which may write a preference. Other ids show until they are marked shown.
     */
    public boolean canShow(SHOWCASE_ID showcaseId) {
        if(mShowcaseBuilder.c(showcaseId.mIdValue)) {
            return false;
        }
        return SHOWCASE_IDS.contains(showcaseId) ? shouldDisplay(showcaseId.mIdValue) : !AppPreferences.isShowcaseShown(showcaseId.mIdValue);
    }

    /**
     * Each number is the key of a stored shown flag. Changing an existing number would detach the
     * flags already saved for it.
     */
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
        private final int mIdValue;

        SHOWCASE_ID(int i) {
            this.mIdValue = i;
        }

    }

}
