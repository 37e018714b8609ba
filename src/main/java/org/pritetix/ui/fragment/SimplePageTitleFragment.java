/*
 * A title strip for a ViewPager that shows the current page's title between previous and next
 * arrow images. As the pager's page-change listener, onPageSelected sets the title from the
 * PageInfoProvider when the position changes, and shows the disabled arrow image on the first and
 * last page. setCurrentPosition lets a caller apply a position without a pager event. onCreateView
 * must run first, since it sets every view and drawable that onPageSelected uses.
 */
package org.pritetix.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import org.pritetix.frd.R;
import org.pritetix.ui.PageInfoProvider;

public class SimplePageTitleFragment extends SherlockFragment implements ViewPager.OnPageChangeListener {

	protected ImageView mPreviousView;
	protected ImageView mNextView;
	protected TextView mTitleView;
	protected BitmapDrawable mPreviousGrey;
	protected BitmapDrawable mPreviousWhite;
	protected BitmapDrawable mNextGrey;
	protected BitmapDrawable mNextWhite;
	/**
	 * -1 is never a page index, so the first selection always sets the title.
	 */
	protected int mLastPosition = -1;
	protected PageInfoProvider mPageInfoProvider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pagetitle_simple, null);

		mPreviousView = view.findViewById(R.id.pagetitle_previous);
		mNextView = view.findViewById(R.id.pagetitle_next);
		mTitleView = view.findViewById(R.id.pagetitle_title);

		mPreviousGrey = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_previous_small);
		mPreviousWhite = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_previous_small_disabled);
		mNextGrey = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_next_small);
		mNextWhite = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_next_small_disabled);

		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A repeated call with the same position leaves the title as it is, even if a provider was
		// set in between.
		if (mLastPosition != position) {
			mLastPosition = position;
			if (mPageInfoProvider != null) {
				mTitleView.setText(mPageInfoProvider.getPageTitle(position));
			}
		}
		// The first page has nothing before it, so the previous arrow gets the disabled image.
		if (position == 0) {
			mPreviousView.setImageDrawable(mPreviousWhite);
		} else {
			mPreviousView.setImageDrawable(mPreviousGrey);
		}

		// Without a provider the count is unknown and the next arrow keeps its normal image; with
		// 5 pages, position 4 gets the disabled one.
		if (mPageInfoProvider != null && position == (mPageInfoProvider.getCount() - 1)) {
			mNextView.setImageDrawable(mNextWhite);
		} else {
			mNextView.setImageDrawable(mNextGrey);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	public void setPageInfoProvider(PageInfoProvider pageProvider) {
		mPageInfoProvider = pageProvider;	
	}

	public void setCurrentPosition(int fistVisible) {
		// Reusing onPageSelected keeps the title and the arrows consistent with a real page
		// change.
		onPageSelected(fistVisible);
	}

}
