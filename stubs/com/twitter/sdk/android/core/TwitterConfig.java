package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for the unserved Twitter Kit: the settings Twitter.initialize takes.
 */
public class TwitterConfig {

    private TwitterConfig() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
