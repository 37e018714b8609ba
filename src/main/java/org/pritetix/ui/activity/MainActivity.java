/*
 * Decides where the app opens. When the config allows several services and either no service is
 * stored under the user-selected-service preference or the intent forces a choice, it shows the
 * service selection fragment; otherwise it opens HomeActivity and finishes itself.
 */
package org.pritetix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;
import org.pritetix.ui.fragment.ServiceSelectionFragment;

public class MainActivity extends SherlockFragmentActivity
{
	private static final String FRAGMENT_SELECTION = "selection";
	private static final String EXTRA_FORCE = "forceSelection";

    /**
     * The extra asks for the selection screen even when a service is already stored.
     */
    public static final Intent INTENT_SELECT(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_FORCE, true);
        return intent;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Cfg cfg = AppUtil.getCfg(this);

        final String userSelectedServiceKey = getString(R.string.user_selected_service);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // A single-service config always goes home, even when the force extra is set.
        if (!cfg.applicationSingleService() && (pref.getString(userSelectedServiceKey, null) == null || getIntent().getBooleanExtra(EXTRA_FORCE, false)))
		{
			setContentView(R.layout.a_fragment);
			
			Fragment selection = getSupportFragmentManager().findFragmentByTag(FRAGMENT_SELECTION);
			if (selection == null)
			{
				selection = ServiceSelectionFragment.newInstance();
				getSupportFragmentManager().beginTransaction().add(
						R.id.a_fragment_main, selection, FRAGMENT_SELECTION).commit();
			}
		}
		else
		{
			startActivity(HomeActivity.INTENT_HOME(this));
			// Finishing removes this routing activity from the back stack, so Back from home does
			// not return to an empty screen.
			finish();
		}
	}

}
