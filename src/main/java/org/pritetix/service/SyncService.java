/*
 * Runs one background news sync per intent on the worker thread. onHandleIntent first refreshes
 * the article stylesheet, then updateProviderContent downloads the category feed, decides which
 * categories need new articles, and refreshes each feed in turn; each feed's rows are replaced
 * through one content provider batch. One shared HttpClient serves both downloaders and is shut
 * down in onDestroy. A single Stoppable, set by the "eventSyncStop" broadcast or by an empty
 * category feed, is polled between steps and handed to every parser so a stop aborts the remaining
 * work. Progress, start and stop are reported as broadcasts, and a purge service is started when
 * the sync ends.
 */
package org.pritetix.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.common.Stoppable;
import org.pritetix.frd.R;
import org.pritetix.io.CSSDownloader;
import org.pritetix.io.CSSDownloader.CSSHandler;
import org.pritetix.io.DownloadHandler.HandlerException;
import org.pritetix.io.feed.ArticleHandler;
import org.pritetix.io.feed.CategoryHandler;
import org.pritetix.io.feed.ClipHandler;
import org.pritetix.io.feed.FeedDownloader;
import org.pritetix.io.feed.FeedHandler;
import org.pritetix.io.feed.MultimediaHandler;
import org.pritetix.io.feed.ProgramHandler;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract.Article;
import org.pritetix.provider.Contract.ArticleHelper;
import org.pritetix.provider.Contract.Articles;
import org.pritetix.provider.Contract.Categories;
import org.pritetix.provider.Contract.Category;
import org.pritetix.provider.Contract.CategoryHelper;
import org.pritetix.provider.Contract.Clip;
import org.pritetix.provider.Contract.ClipHelper;
import org.pritetix.provider.Contract.Clips;
import org.pritetix.provider.Contract.Multimedia;
import org.pritetix.provider.Contract.MultimediaHelper;
import org.pritetix.provider.Contract.Multimedias;
import org.pritetix.provider.Contract.Program;
import org.pritetix.provider.Contract.ProgramHelper;
import org.pritetix.provider.Contract.Programs;
import org.pritetix.ui.Toaster;
import org.pritetix.util.DateUtil;
import org.pritetix.util.DebugTimer;
import org.pritetix.util.io.HttpUtil;

public class SyncService extends IntentService {

	private static final String TAG = "SyncService";
	private static final boolean LOGD = false;

	private DebugTimer timer;
	private Cfg mCfg;
	DateFormat mInDateFormat;
	private CSSDownloader mCssDownloader;
	private FeedDownloader<FeedHandler> mFeedDownloader;
	private Category mBreakingNewsCategory;
	private Category mTopStoriesCategory;
	private Category mMultimediaCategory;
	private Category mPushNotificationsCategory;
	/**
	 * Fixed category rows, built afresh for each intent from localized labels, inserted whenever
	 * the category table is rebuilt.
	 */
	private Category mInnerCategory;
	/**
	 * Running fraction of sync work done, raised by mStep after each step and broadcast by
	 * updateProgress.
	 */
	private float mProgress;
	private float mStep;
	private Handler mUiThreadHandler;
	private HttpClient mHttpClient;

	/**
	 * Only sets the shared stop flag; the worker thread sees it at its next isSyncStopped check or
	 * inside a parser that polls the Stoppable.
	 */
	private BroadcastReceiver mStopSignalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mStoppable.stop();
		}
	};

	/**
	 * Explicit intent with no extras; onHandleIntent does not read the intent, so every request
	 * runs the full sync.
	 */
	public static Intent INTENT_ALL(final Context context) {
		return new Intent(context, SyncService.class);
	}

	public SyncService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppUtil.getBroadcaster(this).register(mStopSignalReceiver, "eventSyncStop");

		// Created in onCreate, which runs on the main thread, so this Handler posts to the UI
		// looper; showToast depends on that because onHandleIntent runs on a worker thread.
		mUiThreadHandler = new Handler();
		mCfg = AppUtil.getCfg(this);
		// The same client is passed to both downloaders, so closing its connection manager in
		// onDestroy ends all of their connections.
		HttpClient httpClient = HttpUtil.newHttpClient(this, mCfg.userPsiphonProxy());
		mHttpClient = httpClient;
		mFeedDownloader = new FeedDownloader<FeedHandler>(httpClient);
		mCssDownloader = new CSSDownloader(httpClient);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		AppUtil.getBroadcaster(this).unregister(mStopSignalReceiver);
		mHttpClient.getConnectionManager().shutdown();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// eventSyncStopped is still sent after a failed sync, because updateProviderContent
		// catches its own exceptions and returns normally.
		AppUtil.getBroadcaster(this).send("eventSyncStarted");

		mBreakingNewsCategory = CategoryHelper.newBreakingNewsCategory(getString(R.string.lbl_breaking_news));
		mTopStoriesCategory = CategoryHelper.newTopStoriesCategory(getString(R.string.lbl_top_stories));
		mMultimediaCategory = CategoryHelper.newMultimediaCategory(getString(R.string.lbl_multimedia));
		mPushNotificationsCategory = CategoryHelper.newPushCategory(getString(R.string.lbl_push_notifications));
		mInnerCategory = CategoryHelper.newInnerCategory();
		mInDateFormat = mCfg.dateFormatInput();

		// Stylesheet failures are only logged inside updateCss, so the feed sync still runs.
		updateCss();

		updateProviderContent();

		AppUtil.getBroadcaster(this).send("eventSyncStopped");

		startService(PurgerService.INTENT(getApplication()));
	}

	protected void updateCss() {
		String url = AppUtil.getCfg(this).urlCss();
		// The handler gets the Stoppable so a stop can interrupt parsing; the parsed CSS is saved
		// to the config only when download and parse both succeed.
		CSSHandler handler = new CSSHandler(mStoppable);

		try {
			mCssDownloader.executeGetGzip(url, handler);
			String css = handler.getCss();
			AppUtil.getCfg(this).userArticleCss(css);
		} catch (HandlerException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	protected void updateProviderContent() {
		// Only the category download and category table writes can reach these catch blocks; each
		// feed update catches its own errors so one bad feed does not end the run.
		try {
			//updateAndFilterCategories returns those categories whose feeds need to be updated.
			List<Category> categories = updateAndFilterCategories();

			// One progress step per filtered category plus six fixed steps: inner delete, breaking
			// news, top stories, multimedia, programs and clips. For example, 4 categories give 10
			// steps of 0.1, and the last of the ten updateProgress calls brings mProgress to about
			// 1.0.
			int numOfUpdates = categories.size() + 4 + 2;
			mStep = 1.0f / numOfUpdates;
			mProgress = 0.0f;

			if (isSyncStopped()) {
				return;
			}

			// Articles of the inner category are removed on every run before any feed is reloaded.
			deleteInnerCategory();
			updateProgress();
			updateArticles(mCfg.urlBreakingNews(), mBreakingNewsCategory, mInDateFormat);
			updateProgress();

			if (isSyncStopped()) {
				return;
			}

			updateArticles(mCfg.urlTopStories(), mTopStoriesCategory, mInDateFormat);
			updateProgress();

			if (isSyncStopped()) {
				return;
			}

			if (isSyncStopped()) {
				return;
			}

			for (Category category : categories) {
				updateArticles(mCfg.urlArticles(category.categoryId), category, mInDateFormat);
				updateProgress();
				if (isSyncStopped()) {
					return;
				}
			}

			if (isSyncStopped()) {
				return;
			}

			// The headline cache is rebuilt after multimedia as well, since that feed does not
			// rebuild it itself, unlike updateArticles.
			updateMultimedia(mCfg.urlMultimedia(), mInDateFormat);
			updateHeadlines();
			updateProgress();

			if (isSyncStopped()) {
				return;
			}

			long currentTime = System.currentTimeMillis();
			// The programs URL ends with today's date from DateUtil.toYMDString, and the same
			// timestamp bounds the day the parser keeps.
			String url = mCfg.urlPrograms() + DateUtil.toYMDString(currentTime);
			// Passing true clears every stored program before today's are inserted, so only one
			// day's schedule remains after the batch.
			updatePrograms(url, currentTime, mInDateFormat, true);
			updateProgress();

			if (isSyncStopped()) {
				return;
			}

			updateClips(mCfg.urlClips(), mInDateFormat);
			updateProgress();

			if (isSyncStopped()) {
				return;
			}
		} catch (HandlerException e) {
			Log.e(TAG, e.getMessage(), e);
			showToast(R.string.msg_synchronization_failed);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			showToast(R.string.msg_synchronization_failed);
		} catch (OperationApplicationException e) {
			Log.e(TAG, e.getMessage(), e);
			showToast(R.string.msg_synchronization_failed);
		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
			showToast(R.string.msg_synchronization_failed);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			showToast(getString(R.string.msg_synchronization_failed));
		}
	}

	/**
	 * Returns all parsed categories when the set of category IDs changed and the table was
	 * rebuilt, otherwise only stored categories whose update code differs from the server's.
	 * Returns an empty list when a stop was requested, including the stop that categoryFeedChanged
	 * raises for an empty feed.
	 */
	protected List<Category> updateAndFilterCategories() throws IOException, HandlerException, RemoteException,
			OperationApplicationException {
		List<Category> categories = null;
		CategoryHandler handler = new CategoryHandler(mStoppable, mCfg.serviceCode(), mCfg.serviceRtl());

		String url = mCfg.urlCategories();
		mFeedDownloader.executeGetGzip(url, handler);
		List<Category> newCategories = handler.getCategories();
		// Maps category ID to the server's current update code, read by filterCategoriesToUpdate.
		Map<String, String> categoryChanges = handler.getCategoryChanges();

		if (isSyncStopped()) {
			return Collections.emptyList();
		}

		List<Category> oldCategories = getStoredCategories();
		boolean categoryFeedChanged = categoryFeedChanged(newCategories, oldCategories);

		if (mStoppable.isStopped()) {
			return Collections.emptyList();
		}

		if (categoryFeedChanged) {
			insertNewCategories(newCategories);
			categories = newCategories;
		} else {
			categories = filterCategoriesToUpdate(categoryChanges, oldCategories);
		}

		return categories;
	}

	/**
	 * Returns editable categories
	 * 
	 * @return list of editable categories
	 */
	private List<Category> getStoredCategories() {
		List<Category> oldCategories = new ArrayList<Category>();
		String selection = "editable= ?";
		String[] selectionArgs = new String[] { Integer.toString(1) };
		// Only rows with editable = 1 are read, so the fixed categories inserted by
		// insertNewCategories are left out of the comparison unless their helpers mark them
		// editable.
		Cursor cursor = getContentResolver().query(Categories.CONTENT_URI, null, selection, selectionArgs, null);
		while (cursor.moveToNext()) {
			Contract.Category category = CategoryHelper.fromCursor(cursor);
			oldCategories.add(category);
		}
		cursor.close();
		return oldCategories;
	}

	/**
	 * Is server versus stored changed in there are different or additional
	 * categories.
	 * 
	 * @return false if no change, true if changed
	 */
	private boolean categoryFeedChanged(List<Category> newCategories, List<Category> oldCategories) {
		// An empty feed is treated as a failed download: the user is told, the whole sync is
		// stopped, and false keeps the stored categories from being deleted.
		if (newCategories.isEmpty()) {
			showToast(R.string.msg_synchronization_failed);
			mStoppable.stop();
			return false;
		}

		if (newCategories.size() != oldCategories.size()) {
			return true;
		}

		List<String> newCategoryIds = extractCategoriesIds(newCategories);
		List<String> oldCategoryIds = extractCategoriesIds(oldCategories);

		// Both ID lists are sorted and of equal length, so a pairwise comparison detects any
		// difference in membership regardless of feed order. For example, stored [a, b] against
		// server [b, c] differ at index 0 and return true.
		for (int i = 0; i < newCategoryIds.size(); i++) {
			if (newCategoryIds.get(i).compareTo(oldCategoryIds.get(i)) != 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Sorting is what lets categoryFeedChanged compare two lists index by index.
	 */
	private List<String> extractCategoriesIds(List<Category> newCategories) {
		List<String> ids = new ArrayList<String>();
		for (Category category : newCategories) {
			ids.add(category.categoryId);
		}
		Collections.sort(ids);
		return ids;
	}

	/**
	 * The batch starts with a delete of the whole category table, then inserts the five fixed
	 * categories followed by every parsed category, so after it the table holds exactly that set.
	 */
	private void insertNewCategories(List<Category> newCategories) throws RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		Builder builder;
		ContentProviderOperation operation;
		ContentValues values;

		// Clean old categories
		builder = ContentProviderOperation.newDelete(Categories.CONTENT_URI);
		operation = builder.build();
		operations.add(operation);

		//Insert Breaking News category
		values = CategoryHelper.toContentValues(mBreakingNewsCategory);
		builder = ContentProviderOperation.newInsert(Categories.CONTENT_URI).withValues(values);

		operation = builder.build();
		operations.add(operation);

		//Insert Top Stories category
		values = CategoryHelper.toContentValues(mTopStoriesCategory);
		builder = ContentProviderOperation.newInsert(Categories.CONTENT_URI).withValues(values);

		operation = builder.build();
		operations.add(operation);

		// Insert Multimedia category
		values = CategoryHelper.toContentValues(mMultimediaCategory);
		builder = ContentProviderOperation.newInsert(Categories.CONTENT_URI).withValues(values);

		operation = builder.build();
		operations.add(operation);

		// Insert Push Notifications category
		values = CategoryHelper.toContentValues(mPushNotificationsCategory);
		builder = ContentProviderOperation.newInsert(Categories.CONTENT_URI).withValues(values);

		operation = builder.build();
		operations.add(operation);

		// Inner Category
		values = CategoryHelper.toContentValues(mInnerCategory);
		builder = ContentProviderOperation.newInsert(Categories.CONTENT_URI).withValues(values);

		operation = builder.build();
		operations.add(operation);

		// Insert parsed categories
		for (Category category : newCategories) {
			values = CategoryHelper.toContentValues(category);
			builder = ContentProviderOperation.newInsert(Categories.CONTENT_URI).withValues(values);

			operation = builder.build();
			operations.add(operation);
		}

		// All operations go to the provider authority in one applyBatch call; an exception here
		// propagates to updateProviderContent and ends the sync.
		this.getContentResolver().applyBatch("org.pritetix.frd.news", operations);

	}

	/**
	 * Those categories whose update codes are different to the server ones,
	 * without hidden editable categories.
	 * 
	 * @return Category objects
	 */
	private List<Category> filterCategoriesToUpdate(Map<String, String> changes, List<Category> oldCategories) {
		// Edits oldCategories in place and returns the same list. A category is dropped when its
		// stored code equals the server code, or when it is editable but hidden; a category the
		// map does not mention is kept with its old code.
		Iterator<Category> iterator = oldCategories.iterator();
		while (iterator.hasNext()) {
			Category cat = iterator.next();
			String updateCode = changes.get(cat.categoryId);
			if (cat.updateCode.equals(updateCode)) {
				iterator.remove();
			} else if (cat.editable && !cat.categoryVisible) {
				iterator.remove();
			} else if (updateCode != null) {
				// The server code is copied onto the kept category so updateArticles stores it
				// once its articles are saved. For example, stored "7" and server "8" keep the
				// category with updateCode "8".
				cat.updateCode = updateCode;
			}
		}
		return oldCategories;
	}

	private void deleteInnerCategory() {
		// Deletes article rows filed under the inner category; the category row itself stays.
		getContentResolver().delete(Articles.buildCategoryUri(Contract.Category.CATEGORY_INNER), null, null);
	}

	protected void updateArticles(String url, Category category, DateFormat inDateFormat) {
		try {
			// The handler is given the category ID, so parsed articles belong to the category
			// being refreshed.
			ArticleHandler handler = new ArticleHandler(mStoppable, mCfg.serviceCode(), mCfg.serviceRtl(), category.categoryId, inDateFormat);
			mFeedDownloader.executeGetGzip(url, handler);
			List<Article> articles = handler.getArticles();

			// Checked after parsing so a stopped or partial download never replaces the stored
			// articles.
			if (mStoppable.isStopped()) {
				return;
			}

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			Builder builder;
			ContentProviderOperation operation;
			ContentValues values;

			// Delete, inserts and the update-code write share one batch, so the new update code is
			// written only in the same applyBatch call that stores the new articles; on a failure
			// the old code stays and a later sync compares against it again.
			builder = ContentProviderOperation.newDelete(Articles.buildCategoryUri(category.categoryId));
			operation = builder.build();
			operations.add(operation);

			for (Article article : articles) {
				values = ArticleHelper.toContentValues(article);
				builder = ContentProviderOperation.newInsert(Articles.buildCategoryUri(category.categoryId)).withValues(values);

				operation = builder.build();
				operations.add(operation);
			}
			// Store the category's update code
			builder = ContentProviderOperation.newUpdate(Categories.buildCategoryUri(category.categoryId))
					.withValue("update_code", category.updateCode);

			operation = builder.build();
			operations.add(operation);

			this.getContentResolver().applyBatch("org.pritetix.frd.news", operations);
			// The headline cache is rebuilt after each category so it reflects the newly stored
			// articles.
			updateHeadlines();
		} catch (HandlerException e) {
			Log.e(TAG, "Error updating articles for category: " + category.categoryId, e);
		} catch (IOException e) {
			Log.e(TAG, "Error updating articles for category: " + category.categoryId, e);
		} catch (RemoteException e) {
			Log.e(TAG, "Error updating articles for category: " + category.categoryId, e);
		} catch (OperationApplicationException e) {
			Log.e(TAG, "Error updating articles for category: " + category.categoryId, e);
		}
	}

	protected void updateMultimedia(String url, DateFormat inDateFormat) {
		try {
			MultimediaHandler handler = new MultimediaHandler(mStoppable, mCfg.serviceCode(), mCfg.serviceRtl(), inDateFormat);
			mFeedDownloader.executeGetGzip(url, handler);
			List<Multimedia> multimedias = handler.getMultimedias();

			if (mStoppable.isStopped()) {
				return;
			}

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			Builder builder;
			ContentProviderOperation operation;
			ContentValues values;

			// The multimedia table is cleared and refilled in one batch, so a failed download
			// leaves the old rows in place.
			builder = ContentProviderOperation.newDelete(Multimedias.CONTENT_URI);
			operation = builder.build();
			operations.add(operation);

			for (Multimedia multimedia : multimedias) {
				values = MultimediaHelper.toContentValues(multimedia);
				builder = ContentProviderOperation.newInsert(Multimedias.CONTENT_URI).withValues(values);

				operation = builder.build();
				operations.add(operation);
			}

			this.getContentResolver().applyBatch("org.pritetix.frd.news", operations);
		} catch (HandlerException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (IOException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (RemoteException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (OperationApplicationException e) {
			Log.e(TAG, "Error updating multimedia", e);
		}
	}

	protected void updatePrograms(String url, Long date, DateFormat inDateFormat, boolean deleteAllPrograms) {
		try {
			// The day's start and end bound which programs the parser keeps for this date.
			long startDate = DateUtil.startOfDate(date);
			long endDate = DateUtil.endOfDate(startDate);
			ProgramHandler handler = new ProgramHandler(mStoppable, mCfg.serviceCode(), mCfg.serviceRtl(), inDateFormat, startDate, endDate);
			mFeedDownloader.executeGetGzip(url, handler);
			List<Program> programs = handler.getPrograms();

			if (mStoppable.isStopped()) {
				return;
			}

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			Builder builder;
			ContentProviderOperation operation;
			ContentValues values;

			// With false, the new rows are added next to programs already stored for other days.
			if (deleteAllPrograms) {
				builder = ContentProviderOperation.newDelete(Programs.CONTENT_URI);
				operation = builder.build();
				operations.add(operation);
			}

			for (Program program : programs) {
				values = ProgramHelper.toContentValues(program);
				// Rows are inserted through the date-specific programs URI built from the original
				// timestamp, not the start of day.
				builder = ContentProviderOperation.newInsert(Programs.buildProgramsForDateUri(date)).withValues(values);

				operation = builder.build();
				operations.add(operation);
			}

			this.getContentResolver().applyBatch("org.pritetix.frd.news", operations);
		} catch (HandlerException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (IOException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (RemoteException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (OperationApplicationException e) {
			Log.e(TAG, "Error updating multimedia", e);
		}
	}
	
	protected void updateClips(String url, DateFormat inDateFormat) {
		try {
			ClipHandler handler = new ClipHandler(mStoppable, mCfg.serviceCode(), mCfg.serviceRtl(), inDateFormat);
			mFeedDownloader.executeGetGzip(url, handler);
			List<Clip> clips = handler.getClips();

			if (mStoppable.isStopped()) {
				return;
			}

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			Builder builder;
			ContentProviderOperation operation;
			ContentValues values;

			// Like multimedia, the clip table is emptied and reloaded in one batch; errors are
			// logged and the sync moves on.
			builder = ContentProviderOperation.newDelete(Clips.CONTENT_URI);
			operation = builder.build();
			operations.add(operation);

			for (Clip clip : clips) {
				values = ClipHelper.toContentValues(clip);
				builder = ContentProviderOperation.newInsert(Clips.CONTENT_URI).withValues(values);

				operation = builder.build();
				operations.add(operation);
			}

			this.getContentResolver().applyBatch("org.pritetix.frd.news", operations);
		} catch (HandlerException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (IOException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (RemoteException e) {
			Log.e(TAG, "Error updating multimedia", e);
		} catch (OperationApplicationException e) {
			Log.e(TAG, "Error updating multimedia", e);
		}
	}

	/**
	 * Adds one step and broadcasts the cumulative fraction in "paramProgress", so callers must
	 * keep the number of calls equal to the count used to compute mStep.
	 */
	private void updateProgress() {
		mProgress += mStep;
		Bundle bundle = new Bundle();
		bundle.putFloat("paramProgress", mProgress);
		AppUtil.getBroadcaster(this).send("eventSyncProgressUpdated", bundle);
	}

	private void updateHeadlines() {
		AppUtil.getHeadlinesCache(this).build();
	}

	private void showToast(int stringId) {
		showToast(getString(stringId));
	}

	/**
	 * Posted to the main thread handler because toasts cannot be shown from the IntentService
	 * worker thread.
	 */
	private void showToast(final String text) {
		mUiThreadHandler.post(new Runnable() {
			public void run() {
				Toaster.showText(AppUtil.getApp(SyncService.this), text);
			}
		});
	}

	private boolean isSyncStopped() {
		return mStoppable.isStopped();
	}

	/**
	 * Shared stop flag read by this service and by every parser it creates; volatile so a stop set
	 * on the receiver's thread is seen by the worker thread.
	 */
	private Stoppable mStoppable = new Stoppable() {

		private volatile boolean stopped = false;

		@Override
		public void stop() {
			// Nothing in this class sets the flag back to false, so once stopped it stays true for
			// this service instance.
			stopped = true;
		}

		@Override
		public boolean isStopped() {
			return stopped;
		}

	};
}
