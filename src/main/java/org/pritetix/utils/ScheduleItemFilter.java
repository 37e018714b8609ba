package org.pritetix.utils;

import android.view.View;

import java.util.List;

import org.pritetix.bookmark.MediaItemViewModel;
import org.pritetix.listeners2.ItemPredicate;

/**
 * Picks the first schedule row that can still take a reminder, and accepts that row's view when
 * it is laid out.
 */
public class ScheduleItemFilter implements ItemPredicate<View> {

    private final int selectedPosition;

    private ScheduleItemFilter(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static ScheduleItemFilter of(List<?> items) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof MediaItemViewModel && ((MediaItemViewModel) item).reminderAllowed.get()) {
                return new ScheduleItemFilter(i);
            }
        }
        return new ScheduleItemFilter(-1);
    }

    /**
     * -1 when no row can take a reminder.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public boolean accept(View item, int position) {
        return item != null && position == selectedPosition;
    }
}
