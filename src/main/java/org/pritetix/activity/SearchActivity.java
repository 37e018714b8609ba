/*
 * Hosts a search screen and shows each incoming search query as a short toast, both for the
 * launching intent and for later ones.
 */
package org.pritetix.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.pritetix.frd.R;

public class SearchActivity extends SimpleFragmentActivity {

    /**
     * Only ACTION_SEARCH intents are handled; any other action shows nothing.
     */
    private void handleSearchIntent(Intent searchIntent) {
        if (Intent.ACTION_SEARCH.equals(searchIntent.getAction())) {
            Toast.makeText(SearchActivity.this, searchIntent.getStringExtra(SearchManager.QUERY), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.search_title);
        handleSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to the running instance goes through the same query handling.
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }
}
