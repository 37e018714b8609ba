package org.pritetix.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import org.pritetix.frd.R;

/**
 * Hosts one main fragment and an optional header fragment in R.layout.a_fragment, created by the
 * subclass.
 */
public abstract class SimpleFragmentActivity<T extends Fragment> extends BaseActivity {

	private static final String MAIN_FRAGMENT = "mainFragment";
	private static final String HEADER_FRAGMENT = "headerFragment";
	private Fragment mHeaderFragment;
	private T mMainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_fragment);

		// After recreation, the fragment manager has already restored fragments under these tags.
		// They are reused so that no second copy is added.
		mMainFragment = (T) getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT);
		mHeaderFragment = getSupportFragmentManager().findFragmentByTag(HEADER_FRAGMENT);

		boolean addMainFragment = false;
		boolean addHeaderFragment = false;
		if (mMainFragment == null) {
			mMainFragment = newFragment();
			addMainFragment = true;
		}
		// A restored header is kept in the field even when showHeaderFragment() now returns false.
		// It is just not added again.
		if (showHeaderFragment() && mHeaderFragment == null) {
			mHeaderFragment = newHeaderFragment();
			addHeaderFragment = true;
		}

		// Any new fragments are added in one transaction, and none is committed when both were
		// restored.
		if (addMainFragment || addHeaderFragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (addMainFragment) ft.add(R.id.a_fragment_main, mMainFragment, MAIN_FRAGMENT);
			if (addHeaderFragment) ft.add(R.id.a_fragment_header, mHeaderFragment, HEADER_FRAGMENT);
			ft.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected T getFragment() {
		return mMainFragment;
	}

	/**
	 * Creates a new instance of the fragment,
	 * 
	 * @return an instance of fragment
	 */
	protected abstract T newFragment();

	/**
	 * Creates a new instance of the header fragment,
	 * 
	 * @return an instance of header fragment
	 */
	protected Fragment newHeaderFragment() {
		// Called only when showHeaderFragment() returns true, so subclasses enabling the header
		// override this.
		return null;
	}

	/**
	 * Whether to show header fragment or not.
	 * 
	 * @return true to show header fragment otherwise false
	 */
	protected boolean showHeaderFragment() {
		return false;
	}

	public Fragment getHeaderFragment() {
		return mHeaderFragment;
	}
}
