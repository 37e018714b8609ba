package com.samsung.android.sdk.accessory;

/**
 * Stand-in for the unserved Samsung Accessory SDK: a peer's authentication answer (never issued
 * here).
 */
public class SAAuthenticationToken {

    SAAuthenticationToken() {
    }
}
