/*
 * Remembers which share targets the user picked and builds share menus that list those targets
 * first. Picks are stored in the app config as one string of package names joined by "&&", with
 * the most recent pick first. getShareElements turns that string back into label and package pairs
 * by matching it against the activities that currently resolve the share intent, sorted by label.
 * addShareClick moves the picked target to the front, or adds it there, through saveShareString.
 * The two menu builders put stored targets ahead of the remaining ones.
 */
package org.pritetix.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.ui.popup.SharePopupMenu;

public class ShareUtil {
	/**
	 * Separator between stored package names; saveShareString trims exactly two trailing
	 * characters, so it relies on this being two characters long.
	 */
	private static final String SPLIT_SHARES = "&&";

	/**
	 * Matches the picked target by its visible label, first among stored targets and then among
	 * all resolving activities; if no label matches anywhere, nothing is saved.
	 */
	public static void addShareClick(Context context, String name, Intent intent) {
		ArrayList<ShareElement> elements = getShareElements(context, intent);
		for (ShareElement element : elements) {
			if (element.getName().equals(name)) {
				saveShareString(elements, context, element);
				return;
			}
		}

		List<ResolveInfo> allShares = getShares(context, intent);
		PackageManager pm = context.getPackageManager();
		for (ResolveInfo info : allShares) {
			CharSequence label = info.loadLabel(pm);
			if (label.toString().equals(name)) {
				ShareElement element = new ShareElement(label.toString(), info.activityInfo.packageName);
				elements.add(element);
				saveShareString(elements, context, element);
				return;
			}
		}
	}

	/**
	 * Writes the clicked package first, then the other stored packages in their old order,
	 * skipping any with the same package name. For stored A&&B&&C and a click on C, the result is
	 * C&&A&&B.
	 */
	private static void saveShareString(ArrayList<ShareElement> elements, Context context, ShareElement element) {
		StringBuilder resultString = new StringBuilder();
		resultString.append(element.getPackageName());
		resultString.append(SPLIT_SHARES);
		for (ShareElement shareElement : elements) {
			if (!element.getPackageName().equals(shareElement.getPackageName())) {
				resultString.append(shareElement.getPackageName());
				resultString.append(SPLIT_SHARES);
			}
		}
		String result = resultString.toString();
		// Removes the separator left after the last package; at this point the string always holds
		// at least the clicked package and one separator.
		result = result.substring(0, result.length() - 2);
		AppUtil.getCfg(context).setShareString(result);
	}

	/**
	 * Returns stored targets in stored order, keeping only packages that still resolve the intent.
	 * When a package has several matching activities, the label comes from the first one in label
	 * order.
	 */
	private static ArrayList<ShareElement> getShareElements(Context context, Intent shareIntent) {
		String shareString = AppUtil.getCfg(context).getShareString();
		List<ResolveInfo> allShares = getShares(context, shareIntent);
		String[] shares = shareString.split(SPLIT_SHARES);
		ArrayList<ShareElement> elements = new ArrayList<>(shares.length);

		PackageManager pm = context.getPackageManager();

		for (String aShare : shares) {
			for (ResolveInfo aInfo : allShares) {
				String infoName = aInfo.loadLabel(pm).toString();
				if (aShare != null && aShare.equals(aInfo.activityInfo.packageName)) {
					elements.add(new ShareElement(infoName, aShare));
					break;
				}
			}
		}
		return elements;
	}

	/**
	 * Builds up to three targets plus a trailing "more" entry: stored targets come first, matched
	 * by label, and the alphabetical list fills any gap.
	 */
	public static ArrayList<SharePopupMenu.PopupMenuItem> getThreeMostUsedShares(Context context, Intent intent) {
		ArrayList<SharePopupMenu.PopupMenuItem> result = new ArrayList<>();
		List<ResolveInfo> allShares = getShares(context, intent);
		ArrayList<ShareElement> elements = getShareElements(context, intent);

		PackageManager pm = context.getPackageManager();

		for (int q = 0; q < 3; q++) {
			if (q < elements.size()) {
				String name = elements.get(q).getName();
				for (ResolveInfo aInfo : allShares) {
					String infoName = aInfo.loadLabel(pm).toString();
					if (infoName.equals(name)) {
						result.add(new SharePopupMenu.PopupMenuItem(aInfo.loadIcon(pm), infoName, aInfo.activityInfo.packageName));
						break;
					}
				}
				if (result.size() == 3) {
					break;
				}
			}
		}

		if (result.size() < 3) {
			for (ResolveInfo aInfo : allShares) {
				SharePopupMenu.PopupMenuItem pmi = new SharePopupMenu.PopupMenuItem(aInfo.loadIcon(pm), aInfo.loadLabel(pm).toString(), aInfo.activityInfo.packageName);
				if (!result.contains(pmi)) {
					result.add(pmi);
				}
				if (result.size() == 3) break;
			}
		}

		// This last entry has no icon and no package name, only the "more" label.
		result.add(new SharePopupMenu.PopupMenuItem(null, context.getString(R.string.lbl_more), null));

		return result;
	}

	private static List<ResolveInfo> getShares(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 8);
		// Sorting by label gives the alphabetical fallback order that both menu builders use.
		Collections.sort(infos, new ResolveInfoComparator(pm));
		return infos;
	}

	/**
	 * Lists every resolving activity in menu form, with stored targets first in stored order and
	 * the rest alphabetically.
	 */
	public static ArrayList<SharePopupMenu.PopupMenuItem> getAllShares(Context context, Intent intent) {
		ArrayList<SharePopupMenu.PopupMenuItem> result = new ArrayList<>();
		List<ResolveInfo> allShares = getShares(context, intent);
		ArrayList<ShareElement> elements = getShareElements(context, intent);

		PackageManager pm = context.getPackageManager();

		for (ShareElement element : elements) {
			String name = element.getName();
			for (ResolveInfo aInfo : allShares) {
				String infoName = aInfo.loadLabel(pm).toString();
				if (infoName.equals(name)) {
					result.add(new SharePopupMenu.PopupMenuItem(aInfo.loadIcon(pm), infoName, aInfo.activityInfo.packageName));
					break;
				}
			}
		}

		for (ResolveInfo info : allShares) {
			SharePopupMenu.PopupMenuItem pmi = new SharePopupMenu.PopupMenuItem(info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName);
			if (!result.contains(pmi)) {
				result.add(pmi);
			}
		}

		return result;
	}

	private static class ResolveInfoComparator implements Comparator<ResolveInfo> {
		private PackageManager mPm;

		private ResolveInfoComparator(PackageManager pm) {
			mPm = pm;
		}

		@Override
		public int compare(ResolveInfo first, ResolveInfo second) {
			// String.compareTo compares UTF-16 code units, so a label starting with "Z" sorts
			// before one starting with "a".
			return first.loadLabel(mPm).toString().compareTo(second.loadLabel(mPm).toString());
		}
	}

	/**
	 * A share target as stored: its visible label and its package name.
	 */
	private static class ShareElement {
		private String mName;
		private String mPackageName;

		private ShareElement(String name, String packageName) {
			mName = name;
			mPackageName = packageName;
		}

		public String getName() {
			return mName;
		}

		public String getPackageName() {
			return mPackageName;
		}
	}
}
