/*
 * Lists the services named in string-array resources, and a tap asks the App to switch to the
 * chosen one, with this fragment as the listener for the result. A progress dialog covers the
 * change until onAfterChange dismisses it. On success, HomeActivity is started and the current
 * activity is finished; on failure, a connection error is shown. The name, locale and font arrays
 * are read by the same list position, and the count comes from the name array, so the others need
 * at least as many entries.
 */
package org.pritetix.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.activity.HomeActivity;
import org.pritetix.ui.fragment.dialog.IndeterminateProgressDialog;

public class ServiceSelectionFragment extends SherlockListFragment implements App.ServiceChangeListener {

	public ServiceSelectionFragment() {
	}
	public static ServiceSelectionFragment newInstance() {
		ServiceSelectionFragment f = new ServiceSelectionFragment();
		// Retaining is set in the factory, not the constructor, so only instances made through
		// newInstance are retained.
		f.setRetainInstance(true);
		return f;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ServicesAdapter());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		IndeterminateProgressDialog.showDialog(getFragmentManager(), getString(R.string.applicationTitle), getString(R.string.msg_changing_service), false);
		
		// The position indexes parallel arrays; for example, position 2 takes the third name and
		// the third locale.
		String iso = getResources().getStringArray(R.array.service_iso_locale)[position];
		String name = getResources().getStringArray(R.array.service_name)[position];
		AppUtil.getApp(getActivity()).changeService(position, name, iso, this);
	}
	
	@Override
	public void onAfterChange(boolean success) {
		// The dialog is dismissed only if a fragment with this tag is found; otherwise the result
		// is still handled.
		DialogFragment dlg = (DialogFragment) getFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
		if (dlg != null) {
			dlg.dismiss();
		}
		
		if (success) {
			startActivity(HomeActivity.INTENT_HOME(getActivity()));
			getActivity().finish();
		} else {
			Toaster.showText(getActivity(), R.string.msg_connection_error);
		}
	}

	
	private class ServicesAdapter  extends BaseAdapter {
		
		/**
		 * These fields run when the adapter is built in onActivityCreated, once the fragment is
		 * attached and its resources are available.
		 */
		String services[] = getResources().getStringArray(R.array.service_name);
		String typefaceNames[] = getResources().getStringArray(R.array.service_font_22);
        String rtls[] = getResources().getStringArray(R.array.service_rtl);
		
		private LayoutInflater inflater;
		public ServicesAdapter() {
			inflater =  getActivity().getLayoutInflater();
		}
		@Override
		public int getCount() {
			return services.length;
		}
		@Override
		public String getItem(int position) {
			return services[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = inflater.inflate(R.layout.li_simple_centered, parent, false);
			TextView tv = row.findViewById(R.id.li_simple_text);
			
			tv.setText(getItem(position));

			String typefaceName = typefaceNames[position];
			// "-" means the default typeface; any other entry is a file name under the assets
			// fonts folder, loaded again on each call.
			if (!typefaceName.equals("-")) {
				Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + typefaceName);
				tv.setTypeface(font);
			} else {
				tv.setTypeface(Typeface.DEFAULT);
			}
			return row;
		}
	}
}
