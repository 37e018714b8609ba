/*
 * Shows a page title bar beside a ViewPager: the title comes from a PageInfoProvider. On each page
 * selection it writes an indicator such as "3/7" and swaps the previous and next arrow images when
 * the position is at either end of the range. The provider must be set after onCreateView has
 * bound the views, because setPageInfoProvider writes straight into the title view.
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

public class AdvancedPageTitleFragment extends SherlockFragment implements ViewPager.OnPageChangeListener {
    
    protected ImageView mPreviousView;
    protected ImageView mNextView;
    protected TextView mTitleView;
    protected TextView mIndicatorView;
    protected PageInfoProvider mPageInfoProvider;
    
    /**
     * Position last written to the indicator; -1 means nothing has been written yet, so the first
     * selection always updates the text, even for position 0.
     */
    protected int mLastPosition = -1;
    
    protected BitmapDrawable mPreviousGrey;
    protected BitmapDrawable mPreviousWhite;
    protected BitmapDrawable mNextGrey;
    protected BitmapDrawable mNextWhite;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pagetitle_advanced, null);
        
        mPreviousView = view.findViewById(R.id.pagetitle_previous);
        mNextView = view.findViewById(R.id.pagetitle_next);
        mTitleView = view.findViewById(R.id.pagetitle_title);
        
        // The four arrow drawables are loaded once per view creation and then only swapped in
        // onPageSelected; the casts require these resources to be bitmaps.
        mPreviousGrey = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_previous_small);
        mPreviousWhite = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_previous_small_disabled);
        mNextGrey = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_next_small);
        mNextWhite = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_next_small_disabled);
        
        mIndicatorView = view.findViewById(R.id.pagetitle_indicator);
        
        return view;
    }

    public void setPageInfoProvider(final PageInfoProvider provider) {
        mPageInfoProvider = provider;
        if (mPageInfoProvider != null) {
            mTitleView.setText(provider.getTitle());
        }
    }
    
    @Override
    public void onPageScrolled(final int firstPagePosition, final float offset, final int offsetPixels) {
    }
    
    @Override
    public void onPageSelected(final int position) {
        // The indicator is one-based: position 2 with a count of 7 shows "3/7".
        if (mLastPosition != position) {
            mLastPosition = position;
            if (mPageInfoProvider != null) {
                mIndicatorView.setText((position + 1) + "/" + mPageInfoProvider.getCount());
            }
        }
        
        // Arrow images are refreshed on every call, even when the position has not changed.
        if (position == 0) {
            mPreviousView.setImageDrawable(mPreviousWhite);
        } else {
            mPreviousView.setImageDrawable(mPreviousGrey);
        }
        
        if (position == mPageInfoProvider.getCount() - 1) {
            mNextView.setImageDrawable(mNextWhite);
        } else {
            mNextView.setImageDrawable(mNextGrey);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        
    }

	/**
	 * Lets a caller sync the bar to a position without a ViewPager event, using the same path as a
	 * real selection.
	 */
	public void setCurrentPosition(int position) {
		onPageSelected(position);		
	}
}
