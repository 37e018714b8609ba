package com.twitter.sdk.android.core;

/**
 * Stand-in for the unserved Twitter Kit: the app's consumer key and secret (never sent anywhere).
 */
public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
