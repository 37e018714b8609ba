package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the unserved Samsung Accessory SDK: this device has no accessory framework, so
 * initialize always reports the vendor as not supported.
 */
public class SA {

    public SA() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Accessory framework is not available on this device",
                SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
    }
}
