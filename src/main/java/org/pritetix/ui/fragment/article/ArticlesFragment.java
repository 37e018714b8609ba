/*
 * Shows a cursor-backed list of articles, either the favorites or one category, and lets the user
 * play media, add or remove favorites and share an article from a long-press menu. The static
 * factories pick the subclass and fill the arguments that the loader, the adapter's favorites mode
 * and the click handlers read later. A long press stores mSelectedPosition, then either opens a
 * context dialog (before Honeycomb) or starts ContextActionMode; both paths call the same onClick
 * helpers and reset the position to -1 when done. ArticleAdapter picks one of four row layouts
 * from rtl and thumbnail_url, and ItemHolder binds the title, media icons, thumbnail and, for
 * favorites, a per-service typeface.
 */
package org.pritetix.ui.fragment.article;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;
import org.pritetix.io.ImageLoader;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract.Article;
import org.pritetix.provider.Contract.Articles;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.activity.article.ArticlePagerActivity;
import org.pritetix.ui.fragment.BaseCursorListFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;
import org.pritetix.util.db.Mapper;

public abstract class ArticlesFragment extends BaseCursorListFragment implements OnItemLongClickListener, OkCancelDialog.DeleteDialog.DeleteListener, ContextMenuDialog.ContextMenuListener {

	private static final boolean LOGD = false;
	private static final String TAG = ArticlesFragment.class.getSimpleName();

	protected static final String ARG_CATEGORY_ID = "CategoryId";
	protected static final String ARG_CATEGORY_TITLE = "CategoryTitle";

	/**
	 * The values are laid out so getItemViewType can compute them: rtl rows start at 0, other rows
	 * at 2, and a thumbnail adds 1, so each layout has a no-image and an image variant next to
	 * each other.
	 */
	private static final int VIEW_TYPE_RTL_NO_IMAGE	= 0;
	private static final int VIEW_TYPE_RTL_IMAGE	= 1;
	private static final int VIEW_TYPE_NO_IMAGE		= 2;
	private static final int VIEW_TYPE_IMAGE		= 3;

	private static final String STATE_SELECTED_POSITION = "selectedPosition";

	private ArticleAdapter mAdapter;
	private ImageLoader mImageLoader;

	/**
	 * Cursor position of the long-pressed row, or -1 when nothing is selected. It is saved and
	 * restored across recreation so bindView can highlight the same row again.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Row view currently highlighted; bindView reassigns it whenever the selected position is
	 * rebound into a recycled view, so onDestroyActionMode clears the right background.
	 */
	private View mSelectedItem;

	public static final CategoryArticlesFragment newCategoryInstance(String categoryId, String categoryTitle) {
		CategoryArticlesFragment f = new CategoryArticlesFragment();

		Bundle args = new Bundle();
		args.putString(ARG_CATEGORY_ID, categoryId);
		args.putString(ARG_CATEGORY_TITLE, categoryTitle);
		// The "favorites" flag is what ArticleAdapter reads in its constructor to turn on
		// per-service typefaces.
		args.putBoolean("favorites", false);
		f.setArguments(args);

		// Only the push category gets an options menu. CategoryArticlesFragment sorts that id
		// descending and deletes only that category. categoryId must not be null here.
		if (categoryId.equals(Contract.Category.CATEGORY_PUSH)) {
			f.setHasOptionsMenu(true);
		}

		return f;
	}

	public static FavoriteArticlesFragment newFavoriteInstance() {
		FavoriteArticlesFragment f = new FavoriteArticlesFragment();

		Bundle args = new Bundle();
		// Favorites do not filter by category; newCursorLoader of the subclass ignores this id and
		// queries the favorites URI instead.
		args.putString(ARG_CATEGORY_ID, "0");
		args.putString(ARG_CATEGORY_TITLE, "Change");
		args.putBoolean("favorites", true);
		f.setArguments(args);

		f.setHasOptionsMenu(true);
		return f;
	}

	@Override
	public CursorAdapter newCursorAdapter(Activity activity) {
		return new ArticleAdapter(activity);
	}

	/**
	 * Hook run after an article is removed from favorites through the action mode; empty here,
	 * overridden where the row itself disappears from the list.
	 */
	protected void afterClickStarredAction() {
	}

	public String getCategoryId() {
		return this.getArguments().getString(ARG_CATEGORY_ID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On a fresh start the field keeps -1, so no row is highlighted.
		if (savedInstanceState != null) this.mSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);

		this.getListView().setOnItemLongClickListener(this);

		// highlights selected article
		this.getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		// images loader
		this.mImageLoader = new ImageLoader((App) this.getActivity().getApplication());

		// The base class is expected to have set the adapter from newCursorAdapter before this
		// point; the cast relies on that.
		this.mAdapter = (ArticleAdapter) this.getListAdapter();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, this.mSelectedPosition);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.mAdapter.isPositionValid(position)) {

			// Older platforms lack the action bar mode, so they get a dialog whose choice comes
			// back through onContextItemClicked.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				this.mSelectedPosition = position;
				Article a = this.mAdapter.getArticle(this.mSelectedPosition);
				ContextMenuDialog.show(this.getActivity(), this.getFragmentManager(), a);

			} else {
				// Runs before the new position is stored: if a mode was running, its
				// onDestroyActionMode resets mSelectedPosition to -1 and clears the old highlight,
				// which would otherwise wipe the new selection.
				this.finishActionMode();
				this.mSelectedPosition = position;
					this.mSelectedItem = view;
				this.mSelectedItem.setBackgroundColor(getResources().getColor(R.color.highlihting));
				// ContextActionMode.onCreateActionMode reads mSelectedPosition at once, so it must
				// be set before this call.
				ActionMode actionMode = this.getSherlockActivity().startActionMode(new ContextActionMode());
				setActionMode(actionMode);
			}
		}
		// Returning true consumes the long press, so the list does not also deliver a normal item
		// click.
		return true;
	}

	@Override
	public void onContextItemClicked(String tag, int position, int id) { // from context menu dialogs (1- Honeycomb below)
		// The cursor may have changed while the dialog was open, so the stored position is checked
		// again before reading the article.
		if (this.mAdapter.isPositionValid(this.mSelectedPosition)) {
			Article a = this.mAdapter.getArticle(this.mSelectedPosition);
			if (a != null) {
				switch (id) {
				case R.id.menu_play_audio:
					onClickPlayAudio(a);
					break;
				case R.id.menu_play_video:
					onClickPlayVideo(a);
					break;
				case R.id.menu_favorite_starred:
					onClickStarred(a);
					break;
				case R.id.menu_favorite_unstarred:
					onClickUnstarred(a);
					break;
				case R.id.menu_share:
					onClickShare(a);
					break;
				}
			}
		}
		// Reset in every case, including an invalid position or an unknown id, so a later dialog
		// does not reuse a stale selection.
		this.mSelectedPosition = -1;
	}

	private void onClickShare(Article a) {
		TrackingUtils.articleShared(a.articleId, a.title);

		// The popup needs an anchor view; the lookups below try the action bar share item first,
		// then fallback views, and the popup is dismissed without showing if none exists in the
		// current layout.
		SharePopupMenu shareMenu = new SharePopupMenu(this.getActivity(), true, IntentUtil.SHARE_ARTICLE(a));
		View btn = this.getActivity().findViewById(R.id.menu_share); // first take position from action bar
		if (btn == null) btn = this.getActivity().findViewById(R.id.menu_invisibleBtn); // then from invisible button for dialog menu
		if (btn == null) btn = this.getActivity().findViewById(R.id.menu_deleteAll); // then from this view
		if (btn != null) {
			shareMenu.getPopupMenu().setAnchorView(btn);
			shareMenu.getPopupMenu().show();
		} else {
			shareMenu.getPopupMenu().dismiss();
		}
	}

	/**
	 * Removes the article from favorites: the favorite row is deleted by article id and the
	 * category URI is notified so lists bound to it reload. Setting a.starred to false first lets
	 * the action mode swap its menu items from the same object.
	 */
	private void onClickStarred(Article a) {
		a.starred = false;

		ContentResolver cr = this.getActivity().getContentResolver();
		Uri uri = Contract.Articles.buildFavoriteArticleUri(a.articleId);
		cr.delete(uri, null, null);
		// Notifying the category URI, not only the favorites one, makes category lists reload
		// their starred state.
		cr.notifyChange(Contract.Articles.buildCategoryUri(a.categoryId), null);

		// update cache
		AppUtil.getHeadlinesCache(getActivity()).getHolder().unsetFavoriteArticle(a.articleId);
	}

	/**
	 * Adds the article to favorites. The row is read again from the category table instead of
	 * using the passed object, so the favorite row is built from all stored columns; only an exact
	 * single match is inserted.
	 */
	private void onClickUnstarred(Article a) {
		ContentResolver cr = this.getActivity().getContentResolver();

		// query for article
		Uri uri = Contract.Articles.buildCategoryArticleUri(a.categoryId, a.articleId);
		Cursor c = cr.query(uri, null, null, null, null);

		// insert
		if (c.getCount() == 1 && c.moveToFirst()) {
			Article article = Contract.ArticleHelper.fromCursor(c);
			TrackingUtils.articleStarred(article.articleId, article.title);
			article.starred = true;
			// starred is set before conversion so the favorite row is stored as starred; onResume
			// of the favorites list deletes rows whose starred is not 1.
			ContentValues cv = Contract.ArticleHelper.toFavoriteContentValues(article);
			cr.insert(Contract.Articles.CONTENT_URI_FAVORITES, cv);
			cr.notifyChange(Contract.Articles.buildCategoryUri(article.categoryId), null);
			article.starred = true;

			// download resources
			AppUtil.getDownloadManager(getActivity()).downloadFiles(article, getActivity(), true);

			// update cache
			AppUtil.getHeadlinesCache(getActivity()).getHolder().setFavoriteArticle(article.articleId);
		}
		c.close();
	}

	protected void onClickPlayAudio(Article a) {
		// The starred flag is passed along; the action mode keeps it current after toggling so
		// playback sees the latest state.
		MultimediaUtil.playAudio(getActivity(), getSherlockActivity().getSupportFragmentManager(), a, a.starred);
	}

	protected void onClickPlayVideo(Article a) {
		MultimediaUtil.playVideo(getActivity(), getSherlockActivity().getSupportFragmentManager(), a, a.starred);
	}

	protected void showDeleteDialog() {
		OkCancelDialog.DeleteDialog.show(getFragmentManager(), getString(R.string.applicationTitle), getString(R.string.lbl_delete_all), getString(R.string.lbl_ok), getString(R.string.lbl_cancel));
	}

	@Override
	public void onDelete() {
		// Called by the delete dialog's OK button; each subclass decides what "all content" means.
		deleteAllContent();
	}

	protected abstract void deleteAllContent();

	/*
	 * FavoriteArticlesFragment
	 */

	public static class FavoriteArticlesFragment extends ArticlesFragment implements OnItemLongClickListener {

		/**
		 * Unlike the category projection, this one includes "service", which bindView passes to
		 * the typeface replacement for favorites.
		 */
		private static final String[] ARTICLE_PROJECTION = new String[] {
			BaseColumns._ID, "article_id", "category_id", "title", "thumbnail_url", "thumbnail_file", "audios", "videos", "short_url", "starred", "rtl", "service"
		};

		public FavoriteArticlesFragment() {
			this.setHasOptionsMenu(true);
		}

		@Override
		public CursorLoader newCursorLoader() {
			// Newest favorites first, by descending row id.
			return new CursorLoader(this.getActivity(), Articles.CONTENT_URI_FAVORITES, ARTICLE_PROJECTION, null, null, BaseColumns._ID + " DESC");
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The position refers to the list in this loader's _ID DESC order.
			String categoryTitle = getString(R.string.lbl_favorites);
			startActivity(ArticlePagerActivity.INTENT_FAVORITES(getActivity(), categoryTitle, position));
		}

		@Override
		public void onResume() { // delete all non starred articles that have been removed from favorites
			super.onResume();
			// Matches rows whose starred column is anything but "1", so favorites that were only
			// marked off are removed when the screen is shown again.
			String where = "starred!= ?";
			String[] selectionArgs = new String[] { "1" };
			getActivity().getContentResolver().delete(Articles.CONTENT_URI_FAVORITES, where, selectionArgs);
		}

		/*
		 * Menu
		 */

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			this.getSherlockActivity().getSupportMenuInflater().inflate(R.menu.menu_favorites, menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == R.id.menu_deleteAll) {
				showDeleteDialog();
			}

			return super.onOptionsItemSelected(item);
		}

		/*
		 * Click listener, context menu, action modes
		 */

		@Override
		protected void afterClickStarredAction() {
			// Ends the action mode after a favorite is removed here, since its row will vanish
			// from this list and the selection no longer applies.
			this.finishActionMode();
		}

		@Override
		protected void deleteAllContent() {
			getActivity().getContentResolver().delete(Articles.CONTENT_URI_FAVORITES, null, null);
			// The headlines cache is rebuilt after the bulk delete so its favorite markers match
			// the emptied table.
			AppUtil.getHeadlinesCache(getActivity()).build();
		}
	}

	/*
	 * CategoryArticlesFragment
	 */

	public static class CategoryArticlesFragment extends ArticlesFragment implements OnItemLongClickListener {
		private static final String[] ARTICLE_PROJECTION = new String[] {
			BaseColumns._ID, "article_id", "category_id", "title", "thumbnail_url", "thumbnail_file", "audios", "videos", "short_url", "starred", "rtl"
		};

		@Override
		public CursorLoader newCursorLoader() {
			// Read again from the arguments because the loader can be created before the adapter
			// or any other state exists.
			String categoryId = this.getArguments().getString(ArticlesFragment.ARG_CATEGORY_ID);

			Uri uri = Articles.buildCategoryUri(categoryId);
			// Rows are sorted by ascending id unless the push category is shown, which then lists
			// the highest id first.
			String sortOrder = BaseColumns._ID;

			// sort order - photo gallery (dummy= is sorted from higher to lower id)
			if (categoryId.equals(Contract.Category.CATEGORY_PUSH)) sortOrder += " DESC";

			return new CursorLoader(this.getActivity(), uri, ARTICLE_PROJECTION, null, null, sortOrder);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			String categoryId = this.getArguments().getString(ARG_CATEGORY_ID);
			String categoryTitle = this.getArguments().getString(ARG_CATEGORY_TITLE);
			startActivity(ArticlePagerActivity.INTENT_CATEGORY(getActivity(), categoryId, categoryTitle, position));
		}

		/*
		 * Menu
		 */

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			this.getSherlockActivity().getSupportMenuInflater().inflate(R.menu.menu_favorites, menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == R.id.menu_deleteAll) showDeleteDialog();
			return super.onOptionsItemSelected(item);
		}

		/*
		 * Click listener, context menu
		 */

		@Override
		protected void deleteAllContent() {
			// Only the push category is cleared, whatever category this fragment shows; the
			// options menu exists only for that category.
			getActivity().getContentResolver().delete(Articles.buildCategoryUri(Contract.Category.CATEGORY_PUSH), null, null);
		}
	}

	/*
	 * ListAdapter
	 */

	class ArticleAdapter extends CursorAdapter {

		private LayoutInflater mInflater;
		private boolean favorite;
		private String mainServiceCode;
		private Typeface androidTypeface, mainServiceTypeface;
		private Cfg cfg;
		/**
		 * Set only in favorites mode; for a category list the typeface fields stay unset and
		 * replaceTypefaceIfNeeded is never called.
		 */
		private boolean mainServiceUsesCustomTypeface; // assumes the service doesn't change during the instance's lifecycle

		public ArticleAdapter(Context context) {
			// No cursor yet and no flags; the loader swaps the cursor in later, so getCount is 0
			// until then.
			super(context, null, 0);
			this.mInflater = LayoutInflater.from(context);
			this.cfg = AppUtil.getCfg(context);
			this.favorite = ArticlesFragment.this.getArguments().getBoolean("favorites");
			if (this.favorite) {
				this.mainServiceCode = AppUtil.getCfg(context).serviceCode();
				this.androidTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
				if (this.cfg.serviceUseCustomTypeface()) {
					this.mainServiceTypeface = this.cfg.serviceCustomTypeface();
					this.mainServiceUsesCustomTypeface = true;
				} else {
					this.mainServiceUsesCustomTypeface = false;
					// Without a custom typeface, the main service falls back to the default
					// typeface in bold, the same object used for other services lacking one.
					this.mainServiceTypeface = this.androidTypeface;
				}
			}
		}

		public boolean isPositionValid(int position) {
			// Rejects -1 and positions left stale by a cursor that shrank, e.g. position 5 after a
			// reload to 3 rows.
			return position >= 0 && position < this.getCount();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ItemHolder holder = (ItemHolder) view.getTag();
			Article a = Contract.ArticleHelper.fromCursor(cursor);

			// Done before bind so the title gets its font and text for the recycled view in one
			// pass.
			if (this.favorite) this.replaceTypefaceIfNeeded(a.service, holder);
			holder.bind(a);

			// Rows are recycled, so every bind either highlights the selected position or clears
			// the background a previous selection may have left on this view.
			if (cursor.getPosition() == ArticlesFragment.this.mSelectedPosition) {
				ArticlesFragment.this.mSelectedItem = view;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) view.setBackgroundColor(getResources().getColor(R.color.highlihting));
			} else {
				view.setBackgroundDrawable(null);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			// layout depends on thumbnailUrl and rtl
			int layoutId;
			// getItemViewType moves the adapter cursor to this position, which is the row being
			// inflated.
			switch (this.getItemViewType(cursor.getPosition())) {
			case VIEW_TYPE_RTL_NO_IMAGE:
			case VIEW_TYPE_RTL_IMAGE:
				layoutId = R.layout.li_article_rtl;
				break;
			case VIEW_TYPE_NO_IMAGE:
			case VIEW_TYPE_IMAGE:
				layoutId = R.layout.li_article;
				break;
			// getItemViewType only returns 0 to 3, so this branch guards the switch against new
			// view types.
			default: throw new IllegalArgumentException("Unknown view type");
			}
			View v = this.mInflater.inflate(layoutId, null);

			// holder with thumbnail?
			String url = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
			// The holder's image mode is fixed here; the adapter's view types keep image and
			// no-image rows from sharing views, so it stays right after recycling.
			ItemHolder holder = new ItemHolder(v, url != null);
			v.setTag(holder);

			return v;
		}

		public Article getArticle(int position) {
			// CursorAdapter.getItem moves the shared cursor to the position and returns it, so the
			// article is read from that row.
			Cursor c = (Cursor) this.getItem(position);
			return Contract.ArticleHelper.fromCursor(c);
		}

		/*
		 * Custom typeface
		 */

		private void replaceTypefaceIfNeeded(String articleService, ItemHolder holder) {
			// Avoids calling setTypeface on every bind. Example: main service uses a custom font,
			// an article from another service without one gets the bold default and changedFont
			// true; when that view is recycled for a main-service row, changedFont is true, so the
			// main typeface is restored and the flag cleared.
			boolean needsChange = false;

			// needed the same version of the same font?
			if (TextUtils.equals(this.mainServiceCode, articleService)) {
				needsChange = holder.changedFont();

			} else {
				// different fonts. is it already the correct version of the new font?
				if (this.mainServiceUsesCustomTypeface || this.cfg.serviceUseCustomTypeface(articleService) || holder.changedFont()) {
					// if the different font uses a custom typeface, then its normal version needs to be used
					// if both (the article's service font and this version's service font) don't use custom typeface, the android typeface is the same!
					needsChange = true;
				}
			}

			if (needsChange) {
				Typeface typeface;
				if (TextUtils.equals(this.mainServiceCode, articleService)) {
					typeface = this.mainServiceTypeface;
					holder.setTypeface(typeface, false);
				} else {
					// The other service's custom typeface is used when configured, else the bold
					// default; either way the holder is marked as showing a foreign font.
					typeface = this.cfg.serviceCustomTypeface(articleService);
					if (typeface == null) typeface = this.androidTypeface;
					holder.setTypeface(typeface, true);
				}
			}
		}

		/*
		 * View Types
		 */

		@Override
		public int getViewTypeCount() {
			// Must match the four VIEW_TYPE constants so ListView keeps one recycling pool per
			// layout and image variant.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			Cursor c = (Cursor) this.getItem(position);
			String url = c.getString(c.getColumnIndex("thumbnail_url"));
			boolean rtl = Mapper.booleanFromInt(c.getInt(c.getColumnIndex("rtl")));

			// Example: rtl with a thumbnail gives 0 + 1 = 1 (VIEW_TYPE_RTL_IMAGE); not rtl and no
			// thumbnail gives 2 + 0 = 2 (VIEW_TYPE_NO_IMAGE).
			return (rtl ? VIEW_TYPE_RTL_NO_IMAGE : VIEW_TYPE_NO_IMAGE) + (url != null ? 1 : 0);
		}
	}

	/*
	 * ItemHolder
	 */

	class ItemHolder {

		TextView titleView;
		ImageView audioView, videoView, thumbnailView;
		private boolean withImage;
		/**
		 * True while the title shows a typeface of a service other than the main one;
		 * replaceTypefaceIfNeeded uses it to know when a recycled view must be reset.
		 */
		boolean changedFont;

		ItemHolder(View v, boolean withImage) {
			this.withImage = withImage;
			this.titleView = v.findViewById(R.id.li_article_title);
			this.audioView = v.findViewById(R.id.li_article_audio);
			this.videoView = v.findViewById(R.id.li_article_video);

			// Both branches look up the same view; only its visibility differs, so rows without a
			// thumbnail collapse the image space.
			if (!withImage) {
				this.thumbnailView = v.findViewById(R.id.li_article_thumbnail);
				this.thumbnailView.setVisibility(View.GONE);
			} else {
				this.thumbnailView = v.findViewById(R.id.li_article_thumbnail);
				this.thumbnailView.setVisibility(View.VISIBLE);
			}
		}

		void bind(Article a) {
			this.titleView.setText(a.title);

			// The media icons show only when the article has audio or video data, matching the
			// action mode's play items.
			if (a.audios == null) this.audioView.setVisibility(View.GONE);
			else this.audioView.setVisibility(View.VISIBLE);

			if (a.videos == null) this.videoView.setVisibility(View.GONE);
			else this.videoView.setVisibility(View.VISIBLE);

			if (withImage) {
				String url = a.thumbnailUrl;
				String file = a.thumbnailFile;
				ArticlesFragment.this.mImageLoader.loadImage(this.thumbnailView, url, file);
			}
		}

		/*
		 * Custom typeface
		 */

		public void setTypeface(Typeface typeface, boolean changed) {
			// A null typeface leaves both the font and the changedFont flag unchanged.
			if (typeface != null) {
				this.changedFont = changed;
				this.titleView.setTypeface(typeface); // no need for users of this ItemHolder to check if this font is unused because of custom typeface
			}
		}

		public boolean changedFont() {
			return this.changedFont;
		}

		/**
		 * Reads a view tag that this class never sets; it is true only if other code has tagged
		 * the title view.
		 */
		public boolean usedCustomFont() {
			return this.titleView.getTag(R.id.tag_custom_font) != null;
		}
	}

	/*
	 * ActionMode
	 */

	public class ContextActionMode implements ActionMode.Callback {

		/**
		 * Kept so setStarredOptionsStatus can toggle both items after a favorite change without
		 * searching the menu again.
		 */
		private MenuItem mStarred;
		private MenuItem mUnstarred;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			ArticlesFragment.this.getSherlockActivity().getSupportMenuInflater().inflate(R.menu.context_articles, menu);
			// Reads the article at mSelectedPosition without checking it; onItemLongClick sets a
			// valid position just before starting the mode.
			Article a = ArticlesFragment.this.mAdapter.getArticle(ArticlesFragment.this.mSelectedPosition);

			this.mStarred = menu.findItem(R.id.menu_favorite_starred);
			this.mUnstarred = menu.findItem(R.id.menu_favorite_unstarred);
			this.setStarredOptionsStatus(a);
			menu.findItem(R.id.menu_play_audio).setVisible(a.audios != null);
			menu.findItem(R.id.menu_play_video).setVisible(a.videos != null);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The menu is fully set up in onCreateActionMode and its items are toggled directly
			// afterwards, so no refresh is reported here.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (ArticlesFragment.this.mAdapter.isPositionValid(ArticlesFragment.this.mSelectedPosition)) {
				Article a = ArticlesFragment.this.mAdapter.getArticle(ArticlesFragment.this.mSelectedPosition);
				if (a != null) {
					switch (item.getItemId()) {
					case R.id.menu_play_audio:
						onClickPlayAudio(a);
						break;
					case R.id.menu_play_video:
						onClickPlayVideo(a);
						break;
					case R.id.menu_favorite_starred:
						onClickStarred(a);
						// onClickStarred already set a.starred to false, so the remove item hides
						// and the add item shows.
						this.setStarredOptionsStatus(a);
						ArticlesFragment.this.afterClickStarredAction();
						break;
					case R.id.menu_favorite_unstarred:
						onClickUnstarred(a);
						// onClickUnstarred marks a separately queried copy, so this object must be
						// updated by hand for the menu and later playback.
						a.starred = true; // needed for onClickPlayAudio/Video
						this.setStarredOptionsStatus(a);
						break;
					case R.id.menu_share:
						onClickShare(a);
						break;
					}
				}
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clears the highlight and selection however the mode ends, whether by the back
			// button, finishActionMode or a new long press.
			if (ArticlesFragment.this.mSelectedItem != null) ArticlesFragment.this.mSelectedItem.setBackgroundDrawable(null);
			ArticlesFragment.this.mSelectedItem = null;
			ArticlesFragment.this.mSelectedPosition = -1;
		}

		/*
		 * Helper
		 */

		private void setStarredOptionsStatus(Article a) {
			// Exactly one of the two items is visible, chosen by the article's current starred
			// flag.
			this.mStarred.setVisible(a.starred);
			this.mUnstarred.setVisible(!a.starred);
		}
	}
}
