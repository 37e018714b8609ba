/*
 * Lists the proxy modes, each with a stored int value and a string resource title. fromValue maps
 * a stored int back to its constant.
 */
package org.pritetix.utils.proxy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.frd.R;

/**
 * Definition of the Proxy settings
 */
public enum ProxyConnection {
    AUTO(0, R.string.proxy_auto),
    OFF(1, R.string.proxy_off),
    /**
     * NEWNODE and PSIPHON use the same title resource as AUTO.
     */
    NEWNODE(2, R.string.proxy_auto),
    PSIPHON(3, R.string.proxy_auto);

    private final int value;
    private final int title;

    ProxyConnection(int value, int title) {
        this.value = value;
        this.title = title;
    }

    /**
     * Example: fromValue(3) gives PSIPHON, and an unknown value such as 7 falls back to AUTO.
     */
    public static ProxyConnection fromValue(int value) {
        ProxyConnection[] values = ProxyConnection.values();
        for (ProxyConnection tempValue : values) {
            if (tempValue.getValue() == value) {
                return tempValue;
            }
        }
        return AUTO;
    }

    /**
     * Only AUTO and OFF are offered, so array positions 0 and 1 equal their values.
     */
    public static String[] getTitles(Context context) {
        List<CharSequence> items = new ArrayList<>();
        items.add(context.getString(ProxyConnection.AUTO.title));
        items.add(context.getString(ProxyConnection.OFF.title));

        return items.toArray(new String[0]);
    }

    public String getTitle(Context context) {
        return context.getString(title);
    }

    public int getValue() {
        return value;
    }
}
