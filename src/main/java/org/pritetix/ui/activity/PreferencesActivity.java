package org.pritetix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.android.gcm.GCMRegistrar;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.ui.Toaster;
import org.pritetix.util.TrackingUtils;

/**
 * Settings screen. While it is resumed, it listens for preference changes so it can refresh
 * summaries, report certain toggles to tracking and apply side effects.
 */
public class PreferencesActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Used to separate category/title summary from value summary.
	 */
	private static final String TEXT_VALUE_SEPARATOR = ": ";
	private EditTextPreference notifIntervalPref;

	public static Intent INTENT_PREFERENCES(Context c) {
		return new Intent(c, PreferencesActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		// The registration id and status preferences are removed here, so later findPreference
		// calls for them return null and the null checks in initPrefsSummaries skip them.
		final PreferenceCategory p = (PreferenceCategory) findPreference("prefCatGcm");
		p.removePreference(findPreference(getString(R.string.user_gcm_registrationId)));
		p.removePreference(findPreference(getString(R.string.user_gcm_status)));

		// the Psiphon proxy preference appears only if the client is using Psiphon.
		if (!AppUtil.getCfg(this).servicePsiphonEnabled()) {
			final Preference pref = findPreference(getString(R.string.user_psiphon_proxy));
			((PreferenceScreen) findPreference(getString(R.string.user_preferences))).removePreference(pref);
		}

		if (AppUtil.getCfg(this).applicationSingleService()) {
			final Preference pref = findPreference(getString(R.string.user_selected_service));
			((PreferenceScreen) findPreference(getString(R.string.user_preferences))).removePreference(pref);
		} else {
			// Opening service selection also finishes this screen. Returning true marks the click
			// as handled.
			findPreference(getString(R.string.user_selected_service)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference p) {
					startActivity(MainActivity.INTENT_SELECT(PreferencesActivity.this));
					finish();
					return true;
				}
			});
		}

		notifIntervalPref = (EditTextPreference) findPreference(getString(R.string.user_notification_interval));

	}

	@Override
	protected void onStart() {
		super.onStart();
		TrackingUtils.onStartSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set up a listener whenever a key changes
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		// Summaries are rebuilt on every resume because changes made while paused are not
		// delivered: the listener is unregistered in onPause.
		initPrefsSummaries();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregister the key change listener
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingUtils.onEndSession(this);
	}

	/**
	 * pref is null for keys not shown on this screen. track and initPrefSummary both tolerate
	 * that, while postChangeAction only compares the key.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String prefKey) {
		final Preference pref = findPreference(prefKey);
		track(pref);
		validatePreference(prefKey);
		initPrefSummary(prefKey);
		postChangeAction(prefKey);
	}

	/**
	 * Perform post hoc action. This is used for prefs that cannot be set in the prefs themselves.
	 */
	private void postChangeAction(String prefKey) {
		// invalid cache if headlines category article count is changed.
		if (prefKey.equals(getString(R.string.user_headlines_categoryCount)) || prefKey.equals(getString(R.string.user_headlines_multimediaCount))) {
			// The cache is rebuilt so that a changed article count takes effect on the next
			// headlines display.
			AppUtil.getHeadlinesCache(this).build();
		}

		// Setting GCM preference registers or unregisters from GCM server.
		if (prefKey.equals(getString(R.string.user_gcm_register))) {
			// The listener fires after the new value is stored, so the config already returns the
			// new value.
			if (AppUtil.getCfg(this).userGcmRegister()) {
				final String senderId = AppUtil.getCfg(this).applicationGcmSenderId();
				GCMRegistrar.register(getApplication(), senderId);
			} else {
				GCMRegistrar.unregister(getApplication());
			}
		}
	}

	private void initPrefsSummaries() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Only keys with a stored value are visited. Preferences never written keep the summary
		// from the XML.
		for (final String prefKey : sp.getAll().keySet()) {
			initPrefSummary(prefKey);
		}

		// These fixed summaries run after the generic loop so they replace whatever it set for the
		// same keys.
		Preference pref = null;
		pref = findPreference(getString(R.string.user_gcm_registrationId));
		if (pref != null)
			pref.setSummary(AppUtil.getCfg(getApplication()).userGcmRegistrationId());

		pref = findPreference(getString(R.string.user_gcm_status));
		if (pref != null) {
			final boolean registered = GCMRegistrar.isRegistered(getApplication());
			final boolean registeredOnServer = GCMRegistrar.isRegisteredOnServer(getApplication());
			if (registeredOnServer)
				pref.setSummary(getString(R.string.msg_gcm_registeredOnServer));
			else if (registered)
				pref.setSummary(getString(R.string.msg_gcm_notRegisteredOnServer));
			else
				pref.setSummary(getString(R.string.msg_gcm_unregistered));
		}

		pref = findPreference(getString(R.string.user_application_version));
		if (pref != null) {
			try {
				final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// The lookup is for this app's own package. If it fails, the summary is left
				// unchanged.
				pref.setSummary(pInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {}
		}

		// headlines service
		pref = findPreference(getString(R.string.user_selected_service));
		if (pref != null)
			pref.setSummary(AppUtil.getCfg(this).userSelectedService());
	}

	private void validatePreference(String prefKey) {
		if (prefKey.equals(getString(R.string.user_notification_interval))) {
			if (!isNotifIntervalValid(notifIntervalPref.getText())) {
				// show warning toast
				Toaster.showText(this, R.string.msg_notification_interval_invalid);
				// set default value
				notifIntervalPref.setText(getString(R.string.user_default_notification_interval));
			}
		}
	}

	/**
	 * Tracks non ListPreference preferences.
	 * 
	 * @param pref
	 */
	private void track(Preference pref) {
		if (pref != null && pref.getKey() != null) {
			// Load articles automatically on start
			if (pref.getKey().equals(getString(R.string.user_sync_onStart))) {
				// The cast assumes this key is declared as a CheckBoxPreference in the preferences
				// XML.
				if (((CheckBoxPreference) pref).isChecked()) {
					TrackingUtils.settingsStartLoadOn();
				} else {
					TrackingUtils.settingsStartLoadOff();
				}
			}
			// Load images toggle
			if (pref.getKey().equals(getString(R.string.user_loadImages))) {
				if (((CheckBoxPreference) pref).isChecked()) {
					TrackingUtils.settingsLoadImgOn();
				} else {
					TrackingUtils.settingsLoadImgOff();
				}
			}
		}
	}

	/**
	 * Updates the summary view of the passed preference according the the key passed. Checkbox preferences are not processed.
	 * 
	 * @param prefKey
	 */
	private void initPrefSummary(String prefKey) {
		Preference pref = findPreference(prefKey);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref != null) {
			String title = null;
			String value = null;

			// ListPreference shows the raw stored value, not the entry label. A key with no title
			// from getPrefSummaryTitle leaves value null as well.
			if (pref instanceof ListPreference) {
				title = getPrefSummaryTitle(prefKey);
				if (title != null) {
					value = prefs.getString(prefKey, null);
				}
			}
			if (pref instanceof EditTextPreference) {// same for edittext preference
				title = getPrefSummaryTitle(prefKey);
				if (title != null) {
					value = prefs.getString(prefKey, null);
				}
			}

			// Checkbox summaries are left as defined in the XML.
			if (pref instanceof CheckBoxPreference) {
				title = getPrefSummaryTitle(prefKey);
			} else {
				// Example: a title of "Interval" and a stored "15" give "Interval: 15". With no
				// title, the summary becomes the value, which is null for unmapped keys.
				if (title != null) {
					pref.setSummary(title + TEXT_VALUE_SEPARATOR + value);
				} else {
					pref.setSummary(value);
				}
				// Show downloading policy in more readable values.
				if (prefKey.equalsIgnoreCase(getString(R.string.user_headlines_downloadPolicy_wifi)) || prefKey.equalsIgnoreCase(getString(R.string.user_headlines_downloadPolicy_wwan))) {
					// Both policy keys have a title in getPrefSummaryTitle, so the prefix is always
					// present. The stored code is replaced by its readable label.
					pref.setSummary(title + TEXT_VALUE_SEPARATOR + resolvePolicyValue(value));
				}
			}
		}
	}

	private String resolvePolicyValue(String value) {
		// "0" means always download and "1" means never download. Any other value, including an
		// empty one, means always ask.
		return value.equals("0") ? getString(R.string.pref_value_alwaysDownload) : value.equals("1") ? getString(R.string.pref_value_neverDownload) : getString(R.string.pref_value_alwaysAsk);
	}

	/**
	 * Gets displayed value for a {@link ListPreference}.
	 * 
	 * @param lPref
	 *            - preference
	 * @return displayed entry or null
	 */
	private String getListPrefValue(ListPreference lPref) {
		final CharSequence displayValue = lPref.getEntry();
		return displayValue == null ? null : displayValue.toString();
	}

	/**
	 * Gets category/title of value to display as prefernce summary.
	 * 
	 * @param prefKey
	 * @return
	 */
	private String getPrefSummaryTitle(String prefKey) {
		// Returns null for every key not listed, which means "no title prefix" in initPrefSummary.
		return prefKey.equals(getString(R.string.user_headlines_categoryCount)) ? getString(R.string.pref_sum_headlinesArticlesCount) : prefKey.equals(getString(R.string.user_headlines_multimediaCount)) ? getString(R.string.pref_sum_headlinesMultimediaCount) : prefKey.equals(getString(R.string.user_notification_interval)) ? getString(R.string.pref_sum_notificationInterval) : prefKey.equals(getString(R.string.user_headlines_downloadPolicy_wifi)) ? getString(R.string.pref_sum_downloadPolicyWifi) : prefKey.equals(getString(R.string.user_headlines_downloadPolicy_wwan)) ? getString(R.string.pref_sum_downloadPolicyWwan) : prefKey.equals(getString(R.string.user_psiphon_proxy)) ? getString(R.string.pref_sum_use_psiphon_proxy) : prefKey.equals(getString(R.string.user_notification_vibrate)) ? getString(R.string.pref_sum_notificationVibrate) : null;
	}

	/**
	 * Returns true if the notification interval is a whole number from 1 to 69.
	 * 
	 * @param value
	 * @return true if the interval is valid
	 */
	private boolean isNotifIntervalValid(String value) {
		// matches() needs the whole string to match. "5" and "69" pass, while "0", "07", "70" and
		// " 5" fail.
		return value.matches("([1-6][0-9])|([1-9])");
	}
}
