/*
 * Shows a scrolling headlines list built from the shared headlines cache holder: category headers,
 * articles with or without thumbnails, and one horizontal multimedia gallery row. Taps open the
 * article pager, the multimedia list or a category list. Long presses open either a dialog menu
 * (below Honeycomb, answered through onContextItemClicked) or an action-bar action mode
 * (HeadlinesContextMode or MultimediaContextMode). All these paths share the mSelectedArticle and
 * mSelectedMultimedia fields, which the share, play and star handlers act on. A broadcast receiver
 * registered while resumed, plus a timestamp check in onResume, swaps in new holder items when the
 * cache changes.
 */
package org.pritetix.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;

import java.lang.ref.WeakReference;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.app.HeadlinesCache;
import org.pritetix.frd.R;
import org.pritetix.io.ImageLoader;
import org.pritetix.provider.Contract;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.activity.article.ArticleListPagerActivity;
import org.pritetix.ui.activity.article.ArticlePagerActivity;
import org.pritetix.ui.activity.multimedia.MultimediaListActivity;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog.ContextMenuListener;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;

/**
 * Acts as its own list long-click listener and as the listener for ContextMenuDialog choices, so
 * both long-press paths end in the same share, play and star handlers.
 */
public class HeadlinesFragment extends SherlockListFragment implements
		OnItemLongClickListener, ContextMenuListener {

	@SuppressWarnings("unused")
	private static final String TAG = "HeadlinesFragment";

	@SuppressWarnings("unused")
	private static final boolean LOGD = false;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onActivityCreated, so the menu
	 * target and its kind survive recreation of the fragment.
	 */
	private static final String STATE_SELECTED_ARTICLE = "selectedArticle";
	private static final String STATE_SELECTED_MULTIMEDIA = "selectedMultimedia";
	private static final String STATE_CONTEXT_MENU_TYPE = "contextMenu";

	private HeadlinesAdapter mHeadlinesAdapter;
	private ImageLoader mImageLoader;
	/**
	 * Row view currently painted with the highlight colour for the article action mode; getView
	 * points it at whichever recycled view now shows mSelectedHeadlinePosition.
	 */
	private View mSelectedHeadlineItem;
	/**
	 * Adapter position of the long-pressed article, or -1 when none; compared against each
	 * position in the article getView methods.
	 */
	private int mSelectedHeadlinePosition;
	/**
	 * Article a menu acts on; set by a long press or onCreateContextMenu, cleared after the dialog
	 * choice is handled or when the action mode ends.
	 */
	private Contract.Article mSelectedArticle;
	private Contract.Multimedia mSelectedMultimedia;
	/**
	 * Kept so onPause can dismiss the share popup if it is still showing.
	 */
	private SharePopupMenu mShareMenu;
	private ActionMode mActionMode;
	private int mGalleryColor;
	private int mHighlightingColor;
	/**
	 * Timestamp of the holder last given to the adapter; stays 0 until the first swap.
	 */
	private long mHeadlinesTimestamp;
	/**
	 * True when the current menu target is mSelectedArticle, false when it is mSelectedMultimedia;
	 * the shared menu handlers pick their branch from it.
	 */
	private boolean mContextMenuArticle;
	/**
	 * True below Honeycomb, where long presses show ContextMenuDialog instead of starting an
	 * action mode.
	 */
	private boolean mUseContextMenu;
	/**
	 * Right-to-left flag that selects the _rtl row layouts during inflation.
	 */
	private boolean mRtl;

	public static HeadlinesFragment newInstance() {
		return new HeadlinesFragment();
	}

	public HeadlinesFragment() {
		super();
		// The instance is not retained across configuration changes; selection state comes back
		// through the saved bundle instead.
		this.setRetainInstance(false);
		mSelectedHeadlineItem = null;
		mSelectedHeadlinePosition = -1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Colours are read once the fragment is attached, when resources are reachable; the
		// gallery colour restores a gallery item's background when its action mode ends.
		mGalleryColor = getResources().getColor(R.color.background_gallery);
		mHighlightingColor = getResources().getColor(R.color.highlihting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the adapter is built, because every inflation in the adapter depends on it.
		mRtl = AppUtil.getCfg(getActivity()).serviceRtl();
		mImageLoader = new ImageLoader(AppUtil.getApp(getActivity()));
		// The adapter starts with the current holder, but mHeadlinesTimestamp is still 0, so the
		// first onResume swaps again if the holder timestamp is positive. Example: holder
		// timestamp 1500 > 0, so it swaps and stores 1500; a later resume with 1500 skips the
		// swap.
		HeadlinesCache.HeadlinesHolder holder = AppUtil.getHeadlinesCache(getActivity()).getHolder();
		mHeadlinesAdapter = new HeadlinesAdapter(holder);
		setListAdapter(mHeadlinesAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a recreated fragment restores the menu target; a fresh one leaves the fields null
		// and false.
		if (null != savedInstanceState) {
			mSelectedArticle = savedInstanceState
					.getParcelable(STATE_SELECTED_ARTICLE);
			mSelectedMultimedia = savedInstanceState
					.getParcelable(STATE_SELECTED_MULTIMEDIA);
			mContextMenuArticle = savedInstanceState
					.getBoolean(STATE_CONTEXT_MENU_TYPE);
		}
		getListView().setOnItemLongClickListener(this);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Pre-Honeycomb platforms have no native action mode, so long presses there use the dialog
		// menu.
		mUseContextMenu = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed and paired with the unregister in onPause; changes missed
		// while paused are caught by the timestamp comparison below.
		AppUtil.getBroadcaster(getActivity()).register(mHeadlinesChangeReceiver,
				"eventHeadlinesChanged");
		if (AppUtil.getHeadlinesCache(getActivity()).getHolder().getTimestamp() > mHeadlinesTimestamp) {
			swapAdaptersWithNewHeadlinesItems();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A share popup still open when the fragment pauses is dismissed here.
		if ((null != mShareMenu) && (null != mShareMenu.getPopupMenu())
				&& mShareMenu.getPopupMenu().isShowing()) {
			mShareMenu.getPopupMenu().dismiss();
		}
		AppUtil.getBroadcaster(getActivity()).unregister(
				mHeadlinesChangeReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing the mode runs its onDestroyActionMode, which resets the highlight and clears
		// the selection.
		finishActionMode();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_SELECTED_ARTICLE, mSelectedArticle);
		outState.putParcelable(STATE_SELECTED_MULTIMEDIA, mSelectedMultimedia);
		outState.putBoolean(STATE_CONTEXT_MENU_TYPE, mContextMenuArticle);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Any open action mode is ended first so its highlight and selection do not outlive the
		// tap.
		finishActionMode();
		HeadlinesCache.HeadlinesItem item = mHeadlinesAdapter.getItem(position);
		// Both article kinds open the pager for the article's category at its position inside that
		// category.
		if ((item.type == HeadlinesCache.HeadlinesItem.ARTICLE)
				|| (item.type == HeadlinesCache.HeadlinesItem.ARTICLE_NO_IMAGE)) {
			String categoryId = item.category.categoryId;
			int categoryPosition = item.categoryPosition;
			Intent intent = ArticlePagerActivity.INTENT_CATEGORY(getActivity(),
					categoryId, item.category.title, categoryPosition);
			startActivity(intent);
		} else if (item.type == HeadlinesCache.HeadlinesItem.HEADER_MULTIMEDIA) {
			Intent intent = MultimediaListActivity.INTENT_MULTIMEDIA(getActivity());
			startActivity(intent);
		} else if (item.type == HeadlinesCache.HeadlinesItem.HEADER) {
			String categoryId = item.category.categoryId;
			// The top stories category has no list of its own
			if (!categoryId.equals(Contract.Category.CATEGORY_TOP_STORIES)) {
				Intent intent = ArticleListPagerActivity.INTENT_CATEGORY(getActivity(), categoryId);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> l, View v, int position,
			long id) {
		// Dialog path: only items carrying an article open the dialog; gallery items handle their
		// own long presses through mGalleryOnLongClickListener.
		if (mUseContextMenu) {
			HeadlinesCache.HeadlinesItem item = mHeadlinesAdapter.getItem(position);
			if (item.article != null) {
				mContextMenuArticle = true;
				mSelectedArticle = item.article;
				if (mSelectedArticle != null) {
					ContextMenuDialog.show(getActivity(), getFragmentManager(), mSelectedArticle);
				}
			}
		} else {
			finishActionMode();
			// Positions outside the adapter range are ignored; only article rows start an action
			// mode.
			if ((position >= 0) && (position < mHeadlinesAdapter.getCount())) {
				HeadlinesCache.HeadlinesItem item = mHeadlinesAdapter.getItem(position);
				if ((item.type == HeadlinesCache.HeadlinesItem.ARTICLE)
						|| (item.type == HeadlinesCache.HeadlinesItem.ARTICLE_NO_IMAGE)) {
					// Position and view are stored before startActionMode because
					// HeadlinesContextMode.onCreateActionMode reads mSelectedHeadlinePosition.
					mSelectedHeadlinePosition = position;
					mSelectedHeadlineItem = v;
					mSelectedHeadlineItem.setBackgroundColor(mHighlightingColor);
					mActionMode = getSherlockActivity().startActionMode(
							new HeadlinesContextMode());
				}
			}
		}
		// Returning true consumes the long press in both branches, so the list does not go on to
		// open its own context menu for the item.
		return (true);
	}

	/**
	 * A list row supplies AdapterContextMenuInfo; any other view is treated as a gallery item
	 * whose tag is its Contract.Multimedia. Exactly one of the starred and unstarred items is
	 * shown, matching the target's current state.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (menuInfo instanceof AdapterContextMenuInfo) {
			int position = ((AdapterContextMenuInfo) menuInfo).position;
			HeadlinesCache.HeadlinesItem item = mHeadlinesAdapter.getItem(position);
			if (item.article != null) {
				mContextMenuArticle = true;
				mSelectedArticle = item.article;
				getActivity().getMenuInflater().inflate(R.menu.context_articles, menu);
				menu.findItem(R.id.menu_favorite_starred).setVisible(mSelectedArticle.starred);
				menu.findItem(R.id.menu_favorite_unstarred).setVisible(!mSelectedArticle.starred);
				menu.findItem(R.id.menu_play_audio).setVisible(mSelectedArticle.audios != null);
				menu.findItem(R.id.menu_play_video).setVisible(mSelectedArticle.videos != null);
			}
		} else {
			mContextMenuArticle = false;
			mSelectedMultimedia = (Contract.Multimedia)v.getTag();
			getActivity().getMenuInflater().inflate(R.menu.context_multimedia, menu);
			menu.findItem(R.id.menu_favorite_starred).setVisible(mSelectedMultimedia.starred);
			menu.findItem(R.id.menu_favorite_unstarred).setVisible(!mSelectedMultimedia.starred);
		}
	}

	@Override
	public void onContextItemClicked(String tag, int position, int id) {
		switch (id) {
		case R.id.menu_share:
			if (mContextMenuArticle) {
				onClickArticleShare();
			} else {
				onClickMultimediaShare();
			}
			break;
		case R.id.menu_favorite_starred:
			if (mContextMenuArticle) {
				onClickArticleStarred();
			} else {
				onClickMultimediaStarred();
			}
			break;
		case R.id.menu_favorite_unstarred:
			if (mContextMenuArticle) {
				onClickArticleUnstarred();
			} else {
				onClickMultimediaUnstarred();
			}
			break;
		case R.id.menu_play_audio:
			onClickArticlePlayAudio();
			break;
		case R.id.menu_play_video:
			onClickArticlePlayVideo();
			break;
		}
		mSelectedArticle = null;
		mSelectedMultimedia = null;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Known ids keep the selection after handling; only unknown ids clear it and fall through
		// to the superclass, whose result is returned.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_share:
			if (mContextMenuArticle) {
				onClickArticleShare();
			} else {
				onClickMultimediaShare();
			}
			break;
		case R.id.menu_favorite_starred:
			if (mContextMenuArticle) {
				onClickArticleStarred();
			} else {
				onClickMultimediaStarred();
			}
			break;
		case R.id.menu_favorite_unstarred:
			if (mContextMenuArticle) {
				onClickArticleUnstarred();
			} else {
				onClickMultimediaUnstarred();
			}
			break;
		case R.id.menu_play_audio:
			onClickArticlePlayAudio();
			break;
		case R.id.menu_play_video:
			onClickArticlePlayVideo();
			break;
		default:
			mSelectedArticle = null;
			mSelectedMultimedia = null;
			result = super.onContextItemSelected(item);
			break;
		}
		return (result);
	}

	/**
	 * Receives the "eventHeadlinesChanged" broadcast registered in onResume and reloads the
	 * adapter from the current holder.
	 */
	private BroadcastReceiver mHeadlinesChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			swapAdaptersWithNewHeadlinesItems();
		}
	};
	
	/**
	 * The tag of every gallery item is its Contract.Multimedia, set in getMultimediaView;
	 * photogalleries open the gallery viewer, videos play, and other types do nothing.
	 */
	private OnClickListener mGalleryOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finishActionMode();
			Contract.Multimedia multimedia = (Contract.Multimedia) v.getTag();
			if (multimedia.type.intValue() == Contract.Multimedia.TYPE_PHOTOGALLERY) {
				MultimediaUtil.startPhotogallery(getActivity(), multimedia);
			} else if (multimedia.type.intValue() == Contract.Multimedia.TYPE_VIDEO) {
				MultimediaUtil.playVideo(getActivity(), getActivity()
						.getSupportFragmentManager(), multimedia,
						multimedia.starred.booleanValue());
			}
		}
	};

	/**
	 * Mirrors onItemLongClick for gallery items: dialog below Honeycomb, otherwise the pressed
	 * item is highlighted and MultimediaContextMode takes it as the selection.
	 */
	private OnLongClickListener mGalleryOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (mUseContextMenu) {
				mContextMenuArticle = false;
				mSelectedMultimedia = (Contract.Multimedia)view.getTag();
				if (mSelectedMultimedia != null) {
					ContextMenuDialog.show(getActivity(), getFragmentManager(), mSelectedMultimedia);
				}
			} else {
				finishActionMode();
				view.setBackgroundResource(R.color.highlihting);
				mActionMode = getSherlockActivity().startActionMode(new MultimediaContextMode(view));
			}
			return(true);
		}
	};

	/**
	 * Records a share event by multimedia type, then anchors the share popup to the action bar
	 * share item, or failing that the search item; with neither view present the popup is not
	 * shown.
	 */
	private void onClickMultimediaShare() {
		if (mSelectedMultimedia.type.intValue() == Contract.Multimedia.TYPE_PHOTOGALLERY) {
			TrackingUtils.gallerySharred(mSelectedMultimedia.multimediaId,
					mSelectedMultimedia.title);
		} else if (mSelectedMultimedia.type.intValue() == Contract.Multimedia.TYPE_VIDEO) {
			TrackingUtils.videoSharred(mSelectedMultimedia.multimediaId,
					mSelectedMultimedia.title);
		}
		mShareMenu = new SharePopupMenu(getActivity(), true,
				IntentUtil.SHARE_MULTIMEDIA(mSelectedMultimedia));
		View v = getActivity().findViewById(R.id.menu_share);
		if (v == null) {
			v = getActivity().findViewById(R.id.menu_search);
		}
		if (v != null) {
			mShareMenu.getPopupMenu().setAnchorView(v);
			mShareMenu.getPopupMenu().show();
		}
	}

	/**
	 * Same anchoring as the multimedia share, but the popup is dismissed when no anchor view is
	 * found.
	 */
	private void onClickArticleShare() {
		TrackingUtils.articleShared(mSelectedArticle.articleId,
				mSelectedArticle.title);
		mShareMenu = new SharePopupMenu(getActivity(), true,
				IntentUtil.SHARE_ARTICLE(mSelectedArticle));
		View v = getActivity().findViewById(R.id.menu_share);
		if (v == null) {
			v = getActivity().findViewById(R.id.menu_search);
		}
		if (v != null) {
			mShareMenu.getPopupMenu().setAnchorView(v);
			mShareMenu.getPopupMenu().show();
		} else {
			mShareMenu.getPopupMenu().dismiss();
		}
	}

	/**
	 * Plays the selected article's video, passing its current favourite flag along.
	 */
	private void onClickArticlePlayVideo() {
		MultimediaUtil.playVideo(getActivity(), getSherlockActivity()
				.getSupportFragmentManager(), mSelectedArticle,
				mSelectedArticle.starred.booleanValue());
	}

	private void onClickArticlePlayAudio() {
		MultimediaUtil.playAudio(getActivity(), getSherlockActivity()
				.getSupportFragmentManager(), mSelectedArticle,
				mSelectedArticle.starred.booleanValue());
	}

	/**
	 * The "starred" item is visible only when the target already is a favourite, so choosing it
	 * removes the favourite: the local flag is cleared, the favourite row deleted and observers of
	 * the multimedia URI notified.
	 */
	private void onClickMultimediaStarred() {
		mSelectedMultimedia.starred = false;
		ContentResolver cr = getActivity().getContentResolver();
		Uri uri = Contract.Multimedias
				.buildFavoriteMultimediaUri(mSelectedMultimedia.multimediaId);
		cr.delete(uri, null, null);
		cr.notifyChange(Contract.Multimedias.CONTENT_URI, null);
	}

	/**
	 * Adds a favourite by reloading the full record by id; only exactly one matching row proceeds,
	 * otherwise nothing changes. The stored copy is marked starred, inserted into the favourites
	 * table and queued for file download, and the selected object is flagged too so the menu
	 * toggles. The cursor is closed on both paths.
	 */
	private void onClickMultimediaUnstarred() {
		ContentResolver cr = getActivity().getContentResolver();
		Cursor c = cr.query(
				Contract.Multimedias
						.buildMultimediaUri(mSelectedMultimedia.multimediaId),
				null, null, null, null);
		if ((c.getCount() == 1) && c.moveToFirst()) {
			Contract.Multimedia multimedia = Contract.MultimediaHelper
					.fromCursor(c);
			if (multimedia.type.intValue() == Contract.Multimedia.TYPE_VIDEO) {
				TrackingUtils.videoStarred(multimedia.multimediaId,
						multimedia.title);
			} else if (multimedia.type.intValue() == Contract.Multimedia.TYPE_PHOTOGALLERY) {
				TrackingUtils.galleryStarred(multimedia.multimediaId,
						multimedia.title);
			}
			multimedia.starred = true;
			ContentValues cv = Contract.MultimediaHelper
					.toFavoriteContentValues(multimedia);
			cr.insert(Contract.Multimedias.CONTENT_URI_FAVORITES, cv);
			cr.notifyChange(Contract.Multimedias.CONTENT_URI, null);
			mSelectedMultimedia.starred = true;
			AppUtil.getDownloadManager(getActivity()).downloadFiles(multimedia,
					getActivity(), true);
		}
		c.close();
	}

	/**
	 * Removes an article favourite; the category URI is notified so lists of that category reload,
	 * and the cache holder clears its flag so the headlines list agrees.
	 */
	private void onClickArticleStarred() {
		mSelectedArticle.starred = false;
		ContentResolver cr = getActivity().getContentResolver();
		Uri uri = Contract.Articles
				.buildFavoriteArticleUri(mSelectedArticle.articleId);
		cr.delete(uri, null, null);
		cr.notifyChange(
				Contract.Articles.buildCategoryUri(mSelectedArticle.categoryId),
				null);
		AppUtil.getHeadlinesCache(getActivity()).getHolder()
				.unsetFavoriteArticle(mSelectedArticle.articleId);
	}

	/**
	 * Adds an article favourite from the row found by category and article id, requiring exactly
	 * one match; it updates the provider, the selected object and the cache holder, then queues
	 * the article's files for download.
	 */
	private void onClickArticleUnstarred() {
		ContentResolver cr = getActivity().getContentResolver();
		Cursor c = cr.query(Contract.Articles.buildCategoryArticleUri(
				mSelectedArticle.categoryId, mSelectedArticle.articleId), null,
				null, null, null);
		if ((c.getCount() == 1) && c.moveToFirst()) {
			Contract.Article article = Contract.ArticleHelper.fromCursor(c);
			TrackingUtils.articleStarred(article.articleId, article.title);
			article.starred = true;
			ContentValues cv = Contract.ArticleHelper
					.toFavoriteContentValues(article);
			cr.insert(Contract.Articles.CONTENT_URI_FAVORITES, cv);
			cr.notifyChange(Contract.Articles
					.buildCategoryUri(mSelectedArticle.categoryId), null);
			mSelectedArticle.starred = true;
			AppUtil.getHeadlinesCache(getActivity()).getHolder()
					.setFavoriteArticle(mSelectedArticle.articleId);
			AppUtil.getDownloadManager(getActivity()).downloadFiles(article,
					getActivity(), true);
		}
		c.close();
	}

	/**
	 * Takes the holder current at call time and records its timestamp after the swap, so the next
	 * onResume skips an unchanged holder.
	 */
	private void swapAdaptersWithNewHeadlinesItems() {
		HeadlinesCache.HeadlinesHolder holder = AppUtil.getHeadlinesCache(getActivity()).getHolder();
		mHeadlinesAdapter.swapItems(holder);
		mHeadlinesTimestamp = holder.getTimestamp();
	}

	/**
	 * Finishing calls the callback's onDestroyActionMode; nulling the field makes repeated calls
	 * no-ops.
	 */
	private void finishActionMode() {
		if (mActionMode != null) {
			mActionMode.finish();
			mActionMode = null;
		}
	}

	/**
	 * Caches a headline row's child views and is stored as the row's tag so recycled rows skip
	 * lookups. withImage is fixed at construction, which is consistent because ARTICLE and
	 * ARTICLE_NO_IMAGE are separate view types and rows are only recycled within their own type.
	 */
	class ArticleHolder {

		TextView titleView;
		ImageView audioView;
		ImageView videoView;
		ImageView thumbnailView;
		private boolean withImage;

		ArticleHolder(View v, boolean withImage) {
			this.withImage = withImage;
			titleView = v.findViewById(R.id.li_article_title);
			audioView = v.findViewById(R.id.li_article_audio);
			videoView = v.findViewById(R.id.li_article_video);
			thumbnailView = v.findViewById(R.id.li_article_thumbnail);
			if (!withImage) {
				thumbnailView.setVisibility(View.GONE);
			} else {
				thumbnailView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Audio and video icons appear only when the article has those lists; the thumbnail is
		 * loaded from its URL and local file only for rows built with an image.
		 */
		void bind(Contract.Article article) {
			titleView.setText(article.title);
			if (article.audios == null) {
				audioView.setVisibility(View.GONE);
			} else {
				audioView.setVisibility(View.VISIBLE);
			}
			if (article.videos == null) {
				videoView.setVisibility(View.GONE);
			} else {
				videoView.setVisibility(View.VISIBLE);
			}
			if (withImage) {
				String url = article.thumbnailUrl;
				String file = article.thumbnailFile;
				mImageLoader.loadImage(thumbnailView, url, file);
			}
		}
	}

	/**
	 * Holds a header row's views and its root, which bindView recolours per category.
	 */
	class HeaderHolder {

		TextView titleView;
		ImageView iconView;
		ImageView navigateView;
		View container;

		HeaderHolder(View v) {
			titleView = v.findViewById(R.id.li_header_title);
			iconView = v.findViewById(R.id.li_header_icon);
			navigateView = v.findViewById(R.id.li_header_navigate);
			container = v;
		}

		void bindView(String title, String categoryId) {
			titleView.setText(title);
			// The top stories header gets its own colours and an invisible navigate arrow (space
			// kept in the layout), since tapping it opens nothing; the multimedia header uses
			// inverse text on the multimedia background.
			if (categoryId.equals(Contract.Category.CATEGORY_TOP_STORIES)) {
				iconView.setBackgroundResource(R.color.background_top_stories);
				container.setBackgroundColor(getResources().getColor(R.color.background_sec_category));
				titleView.setTextColor(getResources().getColor(R.color.text_normal));
				navigateView.setVisibility(View.INVISIBLE);
			} else if (categoryId.equals(Contract.Category.CATEGORY_MULTIMEDIA)) {
				iconView.setBackgroundResource(R.color.primary);
				container.setBackgroundColor(getResources().getColor(R.color.background_sec_multimedia));
				titleView.setTextColor(getResources().getColor(R.color.text_inverse));
				navigateView.setVisibility(View.VISIBLE);
			} else {
				iconView.setBackgroundResource(R.color.primary);
				container.setBackgroundColor(getResources().getColor(R.color.background_sec_category));
				titleView.setTextColor(getResources().getColor(R.color.text_normal));
				navigateView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds one gallery item: a video or photogallery badge, hidden for other types, plus title
	 * and thumbnail.
	 */
	class MultimediaHolder {

		ImageView typeView;
		ImageView thumbnailView;
		TextView textView;
		Contract.Multimedia multimedia;

		MultimediaHolder(View v) {
			thumbnailView = (ImageView) v
					.findViewById(R.id.gi_headlines_multimedia_thumbnail);
			typeView = (ImageView) v
					.findViewById(R.id.gi_headlines_multimedia_type);
			textView = (TextView) v
					.findViewById(R.id.gi_headlines_multimedia_text);
		}

		void bindView(Contract.Multimedia multimedia) {
			this.multimedia = multimedia;
			if (multimedia.type.intValue() == Contract.Multimedia.TYPE_VIDEO) {
				typeView.setVisibility(View.VISIBLE);
				typeView.setImageResource(R.drawable.ic_multimedia_video);
			} else if (multimedia.type.intValue() == Contract.Multimedia.TYPE_PHOTOGALLERY) {
				typeView.setVisibility(View.VISIBLE);
				typeView.setImageResource(R.drawable.ic_multimedia_photogallery);
			} else {
				typeView.setVisibility(View.GONE);
			}
			textView.setText(multimedia.title);
			String url = multimedia.thumbnailUrl;
			String file = multimedia.thumbnailFile;
			mImageLoader.loadImage(thumbnailView, url, file);
		}
	}

	/**
	 * Serves items from the holder, using the position as item id and the item type as view type.
	 */
	private class HeadlinesAdapter extends BaseAdapter {

		HeadlinesCache.HeadlinesHolder mHolder;
		private LayoutInflater layoutInflater;
		private WeakReference<View> mGalleryReference;
		private boolean mGalleryCreated = false;

		public HeadlinesAdapter(HeadlinesCache.HeadlinesHolder holder) {
			mHolder = holder;
			layoutInflater = getActivity().getLayoutInflater();
		}

		/**
		 * Clearing mGalleryCreated forces the gallery row to be rebuilt from the new multimedia
		 * list on its next getView.
		 */
		public void swapItems(HeadlinesCache.HeadlinesHolder holder) {
			mHolder = holder;
			mGalleryCreated = false;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (mHolder.getItems().size());
		}

		@Override
		public HeadlinesCache.HeadlinesItem getItem(int position) {
			return mHolder.getItems().get(position);
		}

		@Override
		public long getItemId(int position) {
			return (position);
		}

		@Override
		public int getItemViewType(int position) {
			return (getItem(position).type);
		}

		/**
		 * The framework requires every getItemViewType result to lie in 0 to getViewTypeCount()-1,
		 * so the five HeadlinesItem type constants must fall in 0..4.
		 */
		@Override
		public int getViewTypeCount() {
			return (5);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItem(position).type;

			// Both header kinds share the header layout; an unknown type throws rather than
			// returning no view.
			switch (type) {
			case HeadlinesCache.HeadlinesItem.HEADER:
				return getHeaderView(position, convertView);
			case HeadlinesCache.HeadlinesItem.HEADER_MULTIMEDIA:
				return getHeaderView(position, convertView);
			case HeadlinesCache.HeadlinesItem.ARTICLE:
				return getArticleWithImageView(position, convertView);
			case HeadlinesCache.HeadlinesItem.ARTICLE_NO_IMAGE:
				return getArticleWithoutImageView(position, convertView);
			case HeadlinesCache.HeadlinesItem.MULTIMEDIA:
				return getMultimediaView(position, convertView);
			default:
				throw new IllegalArgumentException("Illegal item type: " + type);
			}
		}

		private View getHeaderView(int position, View convertView) {
			View view;
			HeaderHolder holder;
			if (convertView == null) {
				view = layoutInflater.inflate(mRtl ? R.layout.li_header_rtl : R.layout.li_header, null);
				holder = new HeaderHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HeaderHolder) view.getTag();
			}
			HeadlinesCache.HeadlinesItem item = getItem(position);
			holder.bindView(item.category.title, item.category.categoryId);
			return (view);
		}

		private View getArticleWithImageView(int position, View convertView) {
			View view;
			ArticleHolder holder;
			if (convertView == null) {
				view = layoutInflater.inflate(mRtl ? R.layout.li_headlines_rtl
						: R.layout.li_headlines, null);
				holder = new ArticleHolder(view, true);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ArticleHolder) view.getTag();
			}
			HeadlinesCache.HeadlinesItem item = getItem(position);
			holder.bind(item.article);
			// Rebinding the selected position re-highlights it and re-points mSelectedHeadlineItem
			// at the view now showing it; other rows get the selector back, clearing a highlight
			// left by recycling.
			if (position == mSelectedHeadlinePosition) {
				mSelectedHeadlineItem = view;
				view.setBackgroundColor(mHighlightingColor);
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
			}
			return (view);
		}

		private View getArticleWithoutImageView(int position, View convertView) {
			View view;
			ArticleHolder holder;
			if (convertView == null) {
				view = layoutInflater.inflate(mRtl ? R.layout.li_headlines_rtl
						: R.layout.li_headlines, null);
				holder = new ArticleHolder(view, false);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ArticleHolder) view.getTag();
			}
			HeadlinesCache.HeadlinesItem item = getItem(position);
			holder.bind(item.article);
			if (position == mSelectedHeadlinePosition) {
				mSelectedHeadlineItem = view;
				view.setBackgroundColor(mHighlightingColor);
			} else {
				// Rows without an image reset to plain white instead of the selector drawable.
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return (view);
		}

		/**
		 * Ignores convertView and keeps one gallery view behind a weak reference, reused unless
		 * swapItems cleared mGalleryCreated or the view was collected. Example: first call builds
		 * it; a later call with the flag set and the reference alive reuses it; after swapItems it
		 * is built again. The items come from the cache's current holder, not mHolder.
		 */
		private View getMultimediaView(int position, View convertView) {
			View view = null;
			boolean createGalleryFlag = false;
			if (!mGalleryCreated) {
				createGalleryFlag = true;
			}
			if (mGalleryReference == null) {
				createGalleryFlag = true;
			} else {
				view = mGalleryReference.get();
			}
			if (createGalleryFlag || (view == null)) {
				view = layoutInflater.inflate(R.layout.gallery, null);
				LinearLayout root = view.findViewById(R.id.gallery_root);
				List<Contract.Multimedia> multimedia = AppUtil
						.getHeadlinesCache(getActivity()).getHolder()
						.getMultimedia();
				for (Contract.Multimedia item : multimedia) {
					RelativeLayout itemView = (RelativeLayout) layoutInflater.inflate(mRtl ? R.layout.gi_headlines_multimedia_rtl
							: R.layout.gi_headlines_multimedia, null);
					MultimediaHolder holder = new MultimediaHolder(itemView);
					holder.bindView(item);
					// The tag is the multimedia object itself, because the click listeners,
					// onCreateContextMenu and MultimediaContextMode cast it to
					// Contract.Multimedia.
					itemView.setTag(item);
					root.addView(itemView);
					itemView.setOnClickListener(mGalleryOnClickListener);
					itemView.setOnLongClickListener(mGalleryOnLongClickListener);
				}
				mGalleryCreated = true;
				mGalleryReference = new WeakReference<View>(view);
			}
			return (view);
		}
	}

  /**
   * Action mode for a long-pressed gallery item; the constructor takes the selection from the
   * view's tag and keeps the view weakly so its background can be restored.
   */
  public class MultimediaContextMode implements ActionMode.Callback {
    private WeakReference<View> mViewRef;
    private com.actionbarsherlock.view.MenuItem mMenuStarred;
    private com.actionbarsherlock.view.MenuItem mMenuUnstarred;
    public MultimediaContextMode(View view) {
      mSelectedMultimedia = (Contract.Multimedia)view.getTag();
      mViewRef = new WeakReference<View>(view);
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      getSherlockActivity()
          .getSupportMenuInflater()
          .inflate(R.menu.context_multimedia, menu);
      mMenuStarred = menu.findItem(R.id.menu_favorite_starred);
      mMenuUnstarred = menu.findItem(R.id.menu_favorite_unstarred);
      setStarredOptionsStatus();
      return(true);
    }
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Nothing changes on prepare; menu visibility is switched directly through the stored items.
      return(false);
    }
    @Override
    public boolean onActionItemClicked(ActionMode mode, com.actionbarsherlock.view.MenuItem item) {
      switch (item.getItemId()) {
      case R.id.menu_share:
        onClickMultimediaShare();
        break;
      // Starring or unstarring flips the selected object's flag, so setStarredOptionsStatus then
      // swaps which favourite item is visible.
      case R.id.menu_favorite_starred:
        onClickMultimediaStarred();
        setStarredOptionsStatus();
        break;
      case R.id.menu_favorite_unstarred:
        onClickMultimediaUnstarred();
        setStarredOptionsStatus();
        break;
      }
      return(true);
    }
    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Restores the gallery background on the highlighted item if it still exists, then clears
      // the selection.
      if (mViewRef != null) {
        View view = mViewRef.get();
        if (view != null) {
          view.setBackgroundColor(mGalleryColor);
        }
      }
      mSelectedMultimedia = null;
      mViewRef = null;
    }
    private void setStarredOptionsStatus() {
      mMenuStarred.setVisible(mSelectedMultimedia.starred);
      mMenuUnstarred.setVisible(!mSelectedMultimedia.starred);
    }
	}

	/**
	 * Action mode for a long-pressed article row; it reads mSelectedHeadlinePosition, so that
	 * field must be set before the mode starts.
	 */
	class HeadlinesContextMode implements ActionMode.Callback {
		private com.actionbarsherlock.view.MenuItem mStarred;
		private com.actionbarsherlock.view.MenuItem mUnstarred;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getSherlockActivity().getSupportMenuInflater().inflate(
					R.menu.context_articles, menu);
			// Returning false for a non-article item stops the action mode from starting.
			boolean result = false;
			HeadlinesCache.HeadlinesItem item = mHeadlinesAdapter
					.getItem(mSelectedHeadlinePosition);
			if ((item.type == HeadlinesCache.HeadlinesItem.ARTICLE)
					|| (item.type == HeadlinesCache.HeadlinesItem.ARTICLE_NO_IMAGE)) {
				mSelectedArticle = item.article;
				mStarred = menu.findItem(R.id.menu_favorite_starred);
				mUnstarred = menu.findItem(R.id.menu_favorite_unstarred);
				setStarredOptionsStatus();
				// Audio and video items are turned on only when the article has those lists;
				// otherwise they keep the visibility the menu resource gives them.
				if (mSelectedArticle.audios != null) {
					menu.findItem(R.id.menu_play_audio).setVisible(true);
				}
				if (mSelectedArticle.videos != null) {
					menu.findItem(R.id.menu_play_video).setVisible(true);
				}
				result = true;
			}
			return (result);
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return (true);
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, com.actionbarsherlock.view.MenuItem item) {
			switch (item.getItemId()) {
			case R.id.menu_share:
				onClickArticleShare();
				break;
			case R.id.menu_favorite_starred:
				onClickArticleStarred();
				setStarredOptionsStatus();
				break;
			case R.id.menu_favorite_unstarred:
				onClickArticleUnstarred();
				setStarredOptionsStatus();
				break;
			// Starting playback also ends the action mode, which clears the highlight and
			// selection.
			case R.id.menu_play_audio:
				onClickArticlePlayAudio();
				finishActionMode();
				break;
			case R.id.menu_play_video:
				onClickArticlePlayVideo();
				finishActionMode();
				break;
			}
			return (true);
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The selector is restored and the list redrawn so rebinding no longer sees the old
			// position; then the position resets to -1 and the selection clears.
			if (mSelectedHeadlineItem != null) {
				mSelectedHeadlineItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
				getListView().invalidateViews();
			}
			mSelectedHeadlineItem = null;
			mSelectedHeadlinePosition = -1;
			mSelectedArticle = null;
		}

		/**
		 * Shows exactly one of the two favourite items, matching the selected article's flag.
		 */
		private void setStarredOptionsStatus() {
			mStarred.setVisible(mSelectedArticle.starred);
			mUnstarred.setVisible(!mSelectedArticle.starred);
		}

	}

}
