/*
 * INTENT stores the page URL and title as extras. onCreate makes a WebView the whole content and
 * loads the URL, and getActionbarTitle reads the title. The BaseActivity hooks turn off the
 * navigation list and the audio player for this screen.
 */
package org.pritetix.ui.activity.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.pritetix.ui.activity.BaseActivity;

/**
 * Shows a web page linked from an article, with the article title in the action bar. Links on the
 * page open in the same view, and back steps through them before closing.
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private WebView mWebView;

    public static Intent INTENT(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);

        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // This is true only after the user has followed a link inside the view.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean showNavigationList() {
        return false;
    }

    @Override
    protected boolean showAudioPlayer() {
        return false;
    }

    @Override
    protected String getActionbarTitle() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The extra is null when the activity was started without a title, and then the base title
        // is used.
        return title != null ? title : super.getActionbarTitle();
    }

    @Override
    protected void onUpAction() {
        // Up just closes this screen and returns to whatever started it.
        finish();
    }
}
