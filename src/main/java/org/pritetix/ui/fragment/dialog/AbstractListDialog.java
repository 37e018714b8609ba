/*
 * Shows a titled list of strings in a dialog and reports which row was tapped to an overridable
 * hook. The static show methods build an audio or video picker subclass, write the title, article,
 * media titles and favorite flag into the fragment's argument Bundle, and show it only if no
 * fragment already holds the tag. onCreateDialog reads those arguments back to build the view, and
 * a row tap calls onListItemClicked with the row position before dismissing. The pickers map that
 * position back into the article's audio or video list and hand the chosen item to MultimediaUtil.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.ui.SimpleListAdapter;
import org.pritetix.util.MultimediaUtil;

public class AbstractListDialog extends DialogFragment {

	/**
	 * IndeterminateProgressDialog and OkCancelDialog use the same tag string, so while any of
	 * those dialogs is shown through the same FragmentManager these show methods do nothing.
	 */
	private static final String FRAGMENT_DIALOG = "FRAGMENT_DIALOG";

	private static final String ARG_NAMES = "NAMES";
	private static final String ARG_ARTICLE = "ARTICLE";
	private static final String ARG_TITLE = "TITLE";
	private static final String ARG_FAVORITE = "FAVORITE";

	/**
	 * Set in onCreateDialog before ItemsAdapter is built, because the adapter constructor reads it
	 * to pick the row layout.
	 */
	private boolean rtl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final static void showPickAudio(FragmentManager fm, String title,
			Contract.Article article, boolean favorite) {
		if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
			AudioPickerDialog fragment = new AudioPickerDialog();
			fragment.setTitle(title);
			fragment.setArticle(article);
			// Requires article.audios to be non-null, since setMediaList calls getMedias() on it
			// directly.
			fragment.setMediaList(article.audios);
			fragment.setFavorite(favorite);
			fragment.show(fm, FRAGMENT_DIALOG);
		}
	}

	public final static void showPickVideo(FragmentManager fm, String title,
			Contract.Article article, boolean favorite) {
		if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
			VideoPickerDialog fragment = new VideoPickerDialog();
			fragment.setTitle(title);
			fragment.setArticle(article);
			fragment.setMediaList(article.videos);
			fragment.setFavorite(favorite);
			fragment.show(fm, FRAGMENT_DIALOG);
		}
	}

	/**
	 * The Bundle is created up front so the setters can write into getArguments() before the
	 * fragment is shown, and the values are kept with the fragment's arguments across recreation.
	 */
	public AbstractListDialog() {
		setArguments(new Bundle());
	}

	public void setTitle(String title) {
		getArguments().putString(ARG_TITLE, title);
	}

	public void setItems(ArrayList<String> items) {
		getArguments().putStringArrayList(ARG_NAMES, items);
	}

	protected void setArticle(Contract.Article article) {
		getArguments().putParcelable(ARG_ARTICLE, article);
	}

	protected void setMediaList(MediaList mediaList) {
		ArrayList<String> names = new ArrayList<String>();
		// Titles are added in getMedias() order, so list row i corresponds to media i; the pickers
		// rely on this when they look up the clicked item.
		for (Media media : mediaList.getMedias()) {
			names.add(media.title);
		}
		setItems(names);
	}

	protected void setFavorite(boolean favorite) {
		getArguments().putBoolean(ARG_FAVORITE, favorite);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The configured right-to-left flag picks the layout variant, and the row layout in
		// ItemsAdapter follows the same flag.
		View view = inflater.inflate(rtl ? R.layout.f_list_dialog_rtl
				: R.layout.f_list_dialog, null);
		String title = getArguments().getString(ARG_TITLE);
		((TextView) view.findViewById(R.id.f_list_dialog_title)).setText(title);
		ListView listView = (ListView) view
				.findViewById(R.id.f_list_dialog_list);
		listView.setAdapter(new ItemsAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				// The hook runs first, and then the dialog closes whether or not the hook did
				// anything.
				onListItemClicked(position);
				dismiss();
			}

		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.setView(view).create();
		// Clearing the window background leaves only the inflated layout's own background visible.
		dialog.getWindow().setBackgroundDrawable(null);
		return dialog;
	}

	/**
	 * No-op by default. The position is the zero-based row index, matching the order of the names
	 * in the arguments.
	 */
	protected void onListItemClicked(int which) {

	}

	private class ItemsAdapter extends SimpleListAdapter<String> {

		public ItemsAdapter() {
			super(getActivity(), rtl ? R.layout.li_simple_dialog_rtl
					: R.layout.li_simple_dialog, getArguments()
					.getStringArrayList(ARG_NAMES));
		}

		@Override
		protected void bindView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView
					.findViewById(R.id.li_simple_dialog_text);
			textView.setText(getItem(position));
		}

		@Override
		protected View newView(int position, View convertView, ViewGroup parent) {
			return inflateView(position, parent);
		}

	}

	/**
	 * Plays the audio at the tapped position of the stored article; for example, tapping the
	 * second row plays article.audios.getMedias().get(1) with the stored favorite flag. Nothing
	 * happens if no article was stored.
	 */
	public static class AudioPickerDialog extends AbstractListDialog {

		@Override
		protected void onListItemClicked(int which) {
			Contract.Article article = getArguments().getParcelable(
					ARG_ARTICLE);
			Boolean favorite = getArguments().getBoolean(ARG_FAVORITE);
			if (article != null && favorite != null) {
				Media audio = article.audios.getMedias().get(which);
				MultimediaUtil.playAudio(getActivity(),
						getActivity().getSupportFragmentManager(), article,
						audio, favorite);
			}
		}

	}

	/**
	 * Same as the audio picker, but indexes article.videos and calls MultimediaUtil.playVideo.
	 */
	public static class VideoPickerDialog extends AbstractListDialog {

		@Override
		protected void onListItemClicked(int which) {
			Contract.Article article = getArguments().getParcelable(
					ARG_ARTICLE);
			Boolean favorite = getArguments().getBoolean(ARG_FAVORITE);
			if (article != null && favorite != null) {
				Media audio = article.videos.getMedias().get(which);
				MultimediaUtil.playVideo(getActivity(),
						getActivity().getSupportFragmentManager(), article,
						audio, favorite);
			}
		}

	}

}
