package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;

import java.net.URL;

/**
 * Stand-in for the unserved Twitter Kit's tweet composer: show() opens nothing, as there is no
 * Twitter app or site here to hand the tweet to.
 */
public class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder text(String text) {
            return this;
        }

        public Builder url(URL url) {
            return this;
        }

        public void show() {
        }
    }
}
