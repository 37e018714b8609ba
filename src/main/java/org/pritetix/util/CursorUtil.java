package org.pritetix.util;

import android.database.Cursor;

public class CursorUtil {

    /**
     * Check whether a Cursor can be used for navigating back/next.
     */
    public static boolean canNavigate(Cursor c, int pos) {
        // Only indexes 0 to getCount() - 1 pass, so an empty cursor rejects every position.
        return (pos >= 0 && pos < c.getCount());
    }

}
