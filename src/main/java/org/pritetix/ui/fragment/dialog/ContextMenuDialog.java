/*
 * Builds a context menu of labeled actions for an article, multimedia item, program or clip and
 * reports the chosen action to the host activity. Each show overload fills two parallel lists,
 * display labels and menu resource ids, through the matching prepare method. It stores both lists
 * in the fragment arguments and shows the dialog under its own tag only if that tag is not already
 * present. onCreateDialog reloads the lists into fields that both the row adapter and the click
 * handler read. A tap looks up the listener through the activity, which must implement
 * ContextMenuHolder, and passes it the label, position and id of the chosen row.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.Activity;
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
import org.pritetix.ui.SimpleListAdapter;

public class ContextMenuDialog extends DialogFragment {

	/**
	 * This tag differs from the one the other dialogs in this package check, so a context menu can
	 * open while one of them is showing, and the reverse.
	 */
	private static final String FRAGMENT_DIALOG = "CONTEXT_DIALOG";

	private static final String ARG_NAMES = "NAMES";
	private static final String ARG_IDS = "IDS";

	private boolean rtl;
	/**
	 * Parallel to ids: names.get(i) is the label shown in row i and ids.get(i) is the action it
	 * stands for. Every prepare method adds to both lists together so their lengths stay equal.
	 */
	private ArrayList<String> names;
	private ArrayList<Integer> ids;

	public static interface ContextMenuListener {
		public void onContextItemClicked(String name, int position, int id);
	}

	public static interface ContextMenuHolder {
		public ContextMenuListener getContextMenuListener();
	}

	public static void show(Activity context, FragmentManager fm,
			Contract.Article article) {
		if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			prepareArticleMenu(context, article, names, ids);
			ContextMenuDialog dialog = createDialog(names, ids);
			dialog.show(fm, FRAGMENT_DIALOG);
		}
	}

	public static void show(Activity context, FragmentManager fm,
			Contract.Multimedia multimedia) {
		if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			prepareMultimediaMenu(context, multimedia, names, ids);
			ContextMenuDialog dialog = createDialog(names, ids);
			dialog.show(fm, FRAGMENT_DIALOG);
		}
	}

	public static void show(Activity context, FragmentManager fm,
			Contract.Program program) {
		if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			prepareProgramMenu(context, program, names, ids);
			ContextMenuDialog dialog = createDialog(names, ids);
			dialog.show(fm, FRAGMENT_DIALOG);
		}
	}

	public static void show(Activity context, FragmentManager fm,
			Contract.Clip clip) {
		if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			prepareClipMenu(context, clip, names, ids);
			ContextMenuDialog dialog = createDialog(names, ids);
			dialog.show(fm, FRAGMENT_DIALOG);
		}
	}

	/**
	 * Keeping the lists in the arguments lets the menu be rebuilt from the same lists if the
	 * fragment is recreated.
	 */
	private static ContextMenuDialog createDialog(ArrayList<String> names,
			ArrayList<Integer> ids) {
		ContextMenuDialog dialog = new ContextMenuDialog();
		Bundle args = new Bundle();
		args.putStringArrayList(ARG_NAMES, names);
		args.putIntegerArrayList(ARG_IDS, ids);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Share and a favorite toggle always come first, and the toggle's label and id depend on the
	 * current starred state. Play entries appear only for non-null media lists. For example, a
	 * starred article with audios but no videos yields labels share, remove from favorites, play
	 * audio and ids menu_share, menu_favorite_starred, menu_play_audio, so tapping row 2 reports
	 * menu_play_audio.
	 */
	private static void prepareArticleMenu(Activity context,
			Contract.Article article, ArrayList<String> names,
			ArrayList<Integer> ids) {
		names.add(context.getString(R.string.lbl_share));
		ids.add(R.id.menu_share);
		if (article.starred) {
			names.add(context.getString(R.string.lbl_remove_from_favorites));
			ids.add(R.id.menu_favorite_starred);
		} else {
			names.add(context.getString(R.string.lbl_add_to_favorites));
			ids.add(R.id.menu_favorite_unstarred);
		}
		if (article.audios != null) {
			names.add(context.getString(R.string.lbl_play_audio));
			ids.add(R.id.menu_play_audio);
		}
		if (article.videos != null) {
			names.add(context.getString(R.string.lbl_play_video));
			ids.add(R.id.menu_play_video);
		}
	}

	/**
	 * Only share and the favorite toggle, with no play entry.
	 */
	private static void prepareMultimediaMenu(Activity context,
			Contract.Multimedia multimedia, ArrayList<String> names,
			ArrayList<Integer> ids) {
		names.add(context.getString(R.string.lbl_share));
		ids.add(R.id.menu_share);
		if (multimedia.starred) {
			names.add(context.getString(R.string.lbl_remove_from_favorites));
			ids.add(R.id.menu_favorite_starred);
		} else {
			names.add(context.getString(R.string.lbl_add_to_favorites));
			ids.add(R.id.menu_favorite_unstarred);
		}
	}

	/**
	 * Unlike the article menu, this adds play audio unconditionally.
	 */
	private static void prepareProgramMenu(Activity context,
			Contract.Program program, ArrayList<String> names,
			ArrayList<Integer> ids) {
		names.add(context.getString(R.string.lbl_share));
		ids.add(R.id.menu_share);
		if (program.starred) {
			names.add(context.getString(R.string.lbl_remove_from_favorites));
			ids.add(R.id.menu_favorite_starred);
		} else {
			names.add(context.getString(R.string.lbl_add_to_favorites));
			ids.add(R.id.menu_favorite_unstarred);
		}
		names.add(context.getString(R.string.lbl_play_audio));
		ids.add(R.id.menu_play_audio);
	}

	private static void prepareClipMenu(Activity context,
			Contract.Clip clip, ArrayList<String> names,
			ArrayList<Integer> ids) {
		names.add(context.getString(R.string.lbl_share));
		ids.add(R.id.menu_share);
		if (clip.starred) {
			names.add(context.getString(R.string.lbl_remove_from_favorites));
			ids.add(R.id.menu_favorite_starred);
		} else {
			names.add(context.getString(R.string.lbl_add_to_favorites));
			ids.add(R.id.menu_favorite_unstarred);
		}
		names.add(context.getString(R.string.lbl_play_audio));
		ids.add(R.id.menu_play_audio);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// These are loaded before the adapter is created, since the adapter constructor and the
		// click handler both read these fields.
		names = getArguments().getStringArrayList(ARG_NAMES);
		ids = getArguments().getIntegerArrayList(ARG_IDS);
		rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(rtl ? R.layout.f_list_dialog_rtl
				: R.layout.f_list_dialog, null);
		// The context menu has no title, so the title view and its separator are hidden rather
		// than left empty.
		view.findViewById(R.id.f_list_dialog_title).setVisibility(View.GONE);
		view.findViewById(R.id.f_list_dialog_separator).setVisibility(
				View.GONE);
		ListView listView = (ListView) view
				.findViewById(R.id.f_list_dialog_list);
		listView.setAdapter(new ItemsAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				onListItemClicked(position);
				dismiss();
			}

		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.setView(view).create();
		dialog.getWindow().setBackgroundDrawable(null);
		return dialog;
	}

	/**
	 * The activity is cast without a check, so a host that does not implement ContextMenuHolder
	 * throws ClassCastException on the first tap. A null listener makes the tap only close the
	 * dialog.
	 */
	protected void onListItemClicked(int position) {
		ContextMenuListener listener = ((ContextMenuHolder) getActivity())
				.getContextMenuListener();
		if (listener != null) {
			listener.onContextItemClicked(names.get(position), position,
					ids.get(position));
		}
	}

	/**
	 * The same row adapter as in AbstractListDialog, but fed from the names field rather than
	 * directly from the arguments.
	 */
	private class ItemsAdapter extends SimpleListAdapter<String> {

		public ItemsAdapter() {
			super(getActivity(), rtl ? R.layout.li_simple_dialog_rtl
					: R.layout.li_simple_dialog, names);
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

}
