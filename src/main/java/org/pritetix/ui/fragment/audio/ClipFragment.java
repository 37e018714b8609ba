/*
 * Shows one clip's title, description, start time and star button in a left-to-right or
 * right-to-left layout, and lets the user play the clip or toggle its favorite status. The clip
 * and a favorites flag come from the arguments set by the two factory methods. onCreateView reads
 * them and builds a ViewHolder, which fills the views and routes both button clicks back to
 * onClick. Starring writes to the content provider: in favorites mode only the row's flag changes,
 * otherwise a favorite row is inserted or deleted.
 */
package org.pritetix.ui.fragment.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Date;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;

public class ClipFragment extends SherlockFragment implements View.OnClickListener {

	private static final String ARG_CLIP = "clip";
	private static final String ARG_FAVORITE = "favorite";

    private ViewHolder mViewHolder;
    /**
     * True when the clip was opened from the favorites list. It picks the update path in
     * onStarClick, the play mode, and whether ViewHolder adjusts fonts.
     */
    private boolean mFavorite;

	public static ClipFragment newInstance(Contract.Clip clip) {
		ClipFragment fragment = new ClipFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_CLIP, clip);
		args.putBoolean(ARG_FAVORITE, false);

		fragment.setArguments(args);
		return fragment;
	}

	public static ClipFragment newInstanceFavorite(Contract.Clip clip) {
		ClipFragment fragment = new ClipFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_CLIP, clip);
		args.putBoolean(ARG_FAVORITE, true);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mFavorite must be set before the ViewHolder is built, because its constructor reads it
        // to decide whether to call changeTypefaceIfNecessary.
        mFavorite = getArguments().getBoolean(ARG_FAVORITE);

        Contract.Clip clip = getArguments().getParcelable(ARG_CLIP);

		// The clip's rtl flag picks the mirrored layout. Both layouts must carry the view ids that
		// ViewHolder looks up.
		View view = inflater.inflate(clip.rtl ? R.layout.f_clip_rtl : R.layout.f_clip, container, false);

		mViewHolder = new ViewHolder(view, clip);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_clip_star:
			onStarClick(v);
			break;
		case R.id.f_clip_play:
			onPlayClick(v);
			break;

		default:
			break;
		}
	}

	private void onPlayClick(View v) {
        // Plays the clip stored in the arguments and passes the favorites flag on to
        // MultimediaUtil.
        MultimediaUtil.playAudio(getActivity(), getActivity().getSupportFragmentManager(), (Contract.Clip) getArguments().getParcelable(ARG_CLIP),
                mFavorite);
	}

	private void onStarClick(View v) {
		Contract.Clip clip = mViewHolder.clip;

		// The in-memory flag is flipped first, so every branch below and the star image use the
		// new value.
		clip.starred = !clip.starred;

		ContentResolver resolver = getActivity().getContentResolver();

		if (mFavorite) {
			// only update the flag; unstarred favorites are removed when the list resumes
			ContentValues cv = new ContentValues();
			cv.put("starred", clip.starred);
			resolver.update(Contract.Clips.buildFavoriteClipUri(clip.clipId), cv, null, null);
		} else {
			// add to or remove from favorites
			if (clip.starred) {
				TrackingUtils.clipStarred(clip.clipId, clip.title);

				ContentValues cv = Contract.ClipHelper.toFavoriteContentValues(clip);
				resolver.insert(Contract.Clips.CONTENT_URI_FAVORITES, cv);
				// Starring also requests a download of the clip's files through the app's download
				// manager.
				AppUtil.getDownloadManager(getActivity()).downloadFiles(clip, getActivity(), true);
			} else {
				resolver.delete(Contract.Clips.buildFavoriteClipUri(clip.clipId), null, null);
			}

			// Notifying the main clip URI lets cursors watching the clip list reload with the new
			// star state.
			resolver.notifyChange(Contract.Clips.CONTENT_URI, null);
		}

		mViewHolder.updateStarImage(clip.starred);
	}

	/**
	 * Holds the inflated views and the clip they show. The constructor does all binding once,
	 * since this fragment shows a single clip.
	 */
	class ViewHolder {

		TextView titleText;
		TextView timeText;
		TextView descriptionText;
		ImageButton mStarBtn;
		ImageButton mPlayBtn;

		Contract.Clip clip;

		ViewHolder(View view, Contract.Clip clip) {

			this.clip = clip;

			titleText = view.findViewById(R.id.f_clip_title);
			timeText = view.findViewById(R.id.f_clip_time);
			descriptionText = view.findViewById(R.id.f_clip_description);
			mStarBtn = view.findViewById(R.id.f_clip_star);
			mPlayBtn = view.findViewById(R.id.f_clip_play);

			titleText.setText(clip.title);
			descriptionText.setText(clip.description);

			mStarBtn.setOnClickListener(ClipFragment.this);
			mPlayBtn.setOnClickListener(ClipFragment.this);

			updateStarImage(clip.starred);

			if (mFavorite) {
				changeTypefaceIfNecessary(clip.service);
			}

			// A missing or zero start time hides the time line. Otherwise the line shows the
			// locale's date format and time format of that instant, joined by a single space.
			if (clip.timeFrom == null || clip.timeFrom == 0) {
				timeText.setVisibility(View.GONE);
			} else {
				Date d = new Date(clip.timeFrom);
				String date = DateFormat.getDateFormat(getActivity()).format(d);
				String time = DateFormat.getTimeFormat(getActivity()).format(d);

				timeText.setVisibility(View.VISIBLE);
				timeText.setText(date + " " + time);
			}
		}

		void updateStarImage(boolean starred) {
			if (starred)
				mStarBtn.setImageResource(R.drawable.ic_star_on);
			else
				mStarBtn.setImageResource(R.drawable.ic_star_off);
		}

		/**
		 * Acts only for a clip from a service other than the configured one. If either the
		 * configured service or the clip's service uses a custom typeface, the clip service's
		 * typeface goes on the title and description. When that typeface is null, the device's
		 * bold and normal typefaces are used instead. In every other case the layout's fonts stay.
		 */
		void changeTypefaceIfNecessary(String clipServiceCode) {

			Cfg cfg = AppUtil.getCfg(getActivity());

			if (!TextUtils.equals(clipServiceCode, cfg.serviceCode())) {

				boolean mainServiceUsesCustomTypeface = (cfg.serviceUseCustomTypeface() || cfg.serviceUseCustomTypeface(clipServiceCode));

				if (mainServiceUsesCustomTypeface) {

					Typeface typeface = cfg.serviceCustomTypeface(clipServiceCode);

					if (typeface == null) {
						titleText.setTypeface(cfg.deviceBoldTypeface());
						descriptionText.setTypeface(cfg.deviceNormalTypeface());
					} else {
						titleText.setTypeface(typeface);
						descriptionText.setTypeface(typeface);
					}
				}
			}
		}
	}
}
