package org.pritetix.ui.fragment;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * A fragment which takes part in the options menu.
 */
public class HomeMenuFragment extends SherlockFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the menu callbacks of this fragment are never invoked.
        setHasOptionsMenu(true);
    }

}
