/*
 * Shows a news-cast screen whose layout is mirrored when the configured service is right-to-left.
 * Tapping its play button builds a PlayInfo from the localized news-cast label and the URL from
 * Cfg, then passes it to the app's playback manager.
 */
package org.pritetix.ui.fragment.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import org.pritetix.app.AppUtil;
import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;

public class NewsCastFragment extends SherlockFragment {

	public static NewsCastFragment newInstance() {
		return new NewsCastFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();

		View view = inflater.inflate(rtl ? R.layout.f_news_cast_rtl : R.layout.f_news_cast, null);

		view.findViewById(R.id.f_news_cast_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlayClick(v);
			}
		});

		return view;
	}
	
	protected void onPlayClick(View v) {
		// The URL is read from Cfg at each tap rather than when the view is created.
		String newsCastUrl = AppUtil.getCfg(getActivity()).urlNewsCast();

        PlayInfo playInfo = PlayInfo.newNewsCast(getString(R.string.lbl_news_cast), newsCastUrl);
        AppUtil.getPlaybackManager(getActivity()).play(playInfo);
    }
}
