package com.twitter.sdk.android.core;

/**
 * Stand-in for the unserved Twitter Kit: initialization reaches no Twitter service.
 */
public class Twitter {

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
    }
}
