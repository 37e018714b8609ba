/*
 * Builds the home screen and wires its panes, sync display and menus together. onCreate adds the
 * live radio pane (only when the service config enables it) and the headlines pane, and starts a
 * loader that looks up the newest breaking news article. The loader result goes through mUIHandler
 * to updateBreakingNews, which adds or removes the breaking news pane. Between onResume and
 * onPause, sync broadcasts drive the window progress bar and swap the start/stop sync menu items.
 * Selecting search binds a SearchViewHolder whose background task downloads matching articles,
 * replaces the search category rows in the content provider, and opens the result list.
 */
package org.pritetix.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.app.NavigationFactory;
import org.pritetix.app.SyncManager;
import org.pritetix.common.Stoppable;
import org.pritetix.frd.R;
import org.pritetix.io.DownloadHandler;
import org.pritetix.io.feed.ArticleHandler;
import org.pritetix.io.feed.FeedDownloader;
import org.pritetix.provider.Contract;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.activity.article.SearchListActivity;
import org.pritetix.ui.fragment.BreakingNewsFragment;
import org.pritetix.ui.fragment.HeadlinesFragment;
import org.pritetix.ui.fragment.LiveRadioFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.OkDialog;
import org.pritetix.ui.fragment.dialog.WebViewDialog;
import org.pritetix.ui.popup.OverflowPopupMenu;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.TrackingUtils;
import org.pritetix.util.io.HttpUtil;

/**
 * The holder interfaces let the shown dialogs ask this activity for their listeners: OK and web
 * view dialogs get no-op listeners, while context menu choices go to the headlines fragment.
 */
public class HomeActivity extends BaseActivity
	implements BreakingNewsFragment.OnVisibilityChangeListener,
			OkDialog.OkDialogHolder,
			WebViewDialog.WebViewDialogHolder,
			ContextMenuDialog.ContextMenuHolder
{
	private static final String TAG = HomeActivity.class.getSimpleName();
	private static final boolean LOGD = false;
	private HeadlinesFragment mHeadlinesFrg;
	private LiveRadioFragment mLiveRadioFrg;
    private static final String FRAGMENT_LIVE_RADIO = "liveRadio";
    private static final String FRAGMENT_BREAKING_NEWS = "breakingNews";
    private static final String FRAGMENT_HEADLINES = "headlines";

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes a start of this intent close the activities above an existing
     * HomeActivity in the task instead of stacking a second instance.
     */
    public static Intent INTENT_HOME(Context context)
    {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

	@Override
	protected boolean showHome()
	{
		return false;
	}

	@Override
	protected boolean showProgress()
	{
		return true;
	}

	@Override
	protected int getNavigationId()
	{
		return NavigationFactory.NAV_HOME;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_home);

		FragmentManager fm = getSupportFragmentManager();
		
		// The flag is switched off before the dialog is shown, so a later onCreate reads false and
		// skips the first-time dialog.
		boolean first = AppUtil.getCfg(this).serviceIsFirstStart();
		if (first)
		{
			AppUtil.getCfg(this).serviceIsFirstStart(false);
			OkDialog.show(getSupportFragmentManager(), OkDialog.TYPE_FIRST_TIME);
		}

		boolean hasLiveRadio = AppUtil.getCfg(this).serviceHasLiveRadio();
		FragmentTransaction ft = fm.beginTransaction();
		
		if (hasLiveRadio)
		{
			// Fragments are looked up by tag first because the fragment manager restores them
			// after a configuration change; adding unconditionally would stack a duplicate pane in
			// the container.
			mLiveRadioFrg = (LiveRadioFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LIVE_RADIO);
			if (mLiveRadioFrg == null)
			{
                mLiveRadioFrg = LiveRadioFragment.newInstance();
				ft.add(R.id.a_home_live_radio, mLiveRadioFrg, FRAGMENT_LIVE_RADIO);
			}
		}

        mHeadlinesFrg = (HeadlinesFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_HEADLINES);
        if (mHeadlinesFrg == null)
        {
            mHeadlinesFrg = new HeadlinesFragment();
            ft.add(R.id.a_home_main_container, mHeadlinesFrg, FRAGMENT_HEADLINES);
        }

		// A single transaction carries both possible adds; when both fragments were restored it
		// commits with nothing in it.
		ft.commit();
		
		// initLoader with id 0 reuses an existing loader across recreation and redelivers its last
		// cursor, so the breaking news check runs again without a new query.
		getSupportLoaderManager().initLoader(0, null, mBreakingNewsLoaderCallbacks);
	}

    @Override protected void onResume() {
        super.onResume();
        TrackingUtils.homeScreen();

        // update sync menu
        boolean active = AppUtil.getSyncManager(this).isStarted();
        // The bar is hidden only when no sync is running; when one is active it stays as it is
        // until the next progress broadcast sets a value.
        if (!active) setSupportProgressBarVisibility(false);
        // Sync state is read directly here because start and stop broadcasts sent while paused
        // were not received.
        updateSyncMenu(active);

        // listen for sync events
        AppUtil.getBroadcaster(this).register(mProgressReceiver, "eventSyncProgressUpdated");
        AppUtil.getBroadcaster(this).register(mStartStopSyncReceiver, "eventSyncStarted", "eventSyncStopped");
    }

    /**
     * Receivers are removed before super.onPause, and any open share or overflow popup is
     * dismissed so it is not left showing over a paused screen.
     */
    @Override protected void onPause() {

        // close receivers
        AppUtil.getBroadcaster(this).unregister(mProgressReceiver);
        AppUtil.getBroadcaster(this).unregister(mStartStopSyncReceiver);

        // close menus
        if (mShareMenu != null && mShareMenu.getPopupMenu() != null && mShareMenu.getPopupMenu().isShowing()) {
            mShareMenu.getPopupMenu().dismiss();
        }
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }

        super.onPause();
    }

    private BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0. Worked example: progress 0.5 gives 0.1 + 0.45 = 0.55,
            // times PROGRESS_END (10000) gives 5500.
            float progress = intent.getFloatExtra("paramProgress", 0f);
            // the first 10% marks the sync start, the reported progress fills the rest
            setSupportProgress((int) (Window.PROGRESS_END * (0.1 + 0.9 * progress)));
        }
    };

    private BroadcastReceiver mStartStopSyncReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // The receiver is registered for only the started and stopped actions, so any action
            // other than started is treated as stopped. Start shows the bar at 10% (1000); stop
            // hides it and sets it to 10000.
            boolean start = intent.getAction().equals("eventSyncStarted");

            setSupportProgressBarVisibility(start);
            setSupportProgress((int) ((start ? 0.1 : 1.0) * Window.PROGRESS_END));

            updateSyncMenu(start);
        }
    };

	private LoaderManager.LoaderCallbacks<Cursor> mBreakingNewsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>()
	{
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			Uri uri = Contract.Articles.buildCategoryUri(Contract.Category.CATEGORY_BREAKING_NEWS);
			// Only the id and date are needed; the date is compared with the stored close time in
			// onLoadFinished.
			String[] projection = new String[] {
					"_id",
					"publication_date"
			};

			// Selects the category -100 rows whose publication date equals the newest date in that
			// category, so normally one row comes back; two articles sharing that date give two
			// rows.
			String where = "category_id = -100 AND publication_date = "
        		+"(SELECT MAX(publication_date) FROM article WHERE category_id = -100)";

			return new CursorLoader(HomeActivity.this, uri, projection, where, null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
		{
			boolean display = false;
			
			// if there is a breaking news item newer than the last close, display the pane
			if (cursor.getCount() == 1)
			{
				if (cursor.moveToFirst())
				{
					int columnPublicationDate = cursor.getColumnIndex("publication_date");
					long lastPubTimestamp = cursor.getLong(columnPublicationDate);
					long lastCloseTimestamp = AppUtil.getCfg(HomeActivity.this).userBreakingNewsCloseTimestamp();

					display = lastPubTimestamp > lastCloseTimestamp;
				}
			}
			
			// The decision is posted as a message rather than applied here, so the fragment
			// transaction in updateBreakingNews runs in a later main-thread message instead of
			// inside the loader callback.
			Message msg = Message.obtain();
			msg.arg1 = (display ? 1 : 0);
			mUIHandler.sendMessage(msg);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader)
		{
		}
	};

	private Handler mUIHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// arg1 carries the decision: 1 means show the breaking news pane, anything else means
			// hide it.
			boolean display = msg.arg1 == 1;
			updateBreakingNews(display);
		}
	};

	/**
	 * A new holder is made each time the search item is selected; it binds the item's action view
	 * and keeps the typed term between the task's pre and post steps. The running flag it checks
	 * lives on the activity, so it spans all holders.
	 */
	class SearchViewHolder
	{
        String mSearchTerm;
        MenuItem mMenuItem;
		ProgressBar mProgressBar;
		ImageButton mSearchBtn;
		EditText mTermEdit;

		SearchViewHolder(MenuItem item)
		{
			getSupportActionBar().setIcon(R.drawable.ic_logo);

			mMenuItem = item;
            final View v = mMenuItem.getActionView();

			mProgressBar = v.findViewById(R.id.search_progress);

			mSearchBtn = v.findViewById(R.id.search_goBtn);
			mTermEdit = v.findViewById(R.id.search_term);

			TrackingUtils.searchScreen();

			// Before Honeycomb the field gives up focus; on later versions it takes focus and the
			// soft keyboard is requested 200 ms later, after the action view has been shown.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				mTermEdit.clearFocus();
			}
			else
			{
				mTermEdit.requestFocus();
				mTermEdit.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.showSoftInput(mTermEdit, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 200);
			}

			mSearchBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The activity-wide flag stops a second task from starting while one is still
					// downloading.
					if (!mSearchTaskRunning)
					{
						new SearchTask().execute();
					}
				}
			});

			mTermEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
				{
					// While a task runs, every editor action is consumed so the keyboard cannot
					// trigger anything; otherwise only the search action is consumed and starts a
					// task.
					boolean consumed;
					if (!mSearchTaskRunning)
					{
						if (id == EditorInfo.IME_ACTION_SEARCH)
						{
							new SearchTask().execute();
							consumed = true;
						}
						else
						{
							consumed = false;
						}
					}
					else
					{
						consumed = true;
					}
					return consumed;
				}
			});
		}

        /**
         * Runs on the UI thread before the background step. It returns false for an empty field,
         * which makes SearchTask cancel itself; otherwise it copies the term, shows the progress
         * bar and sets the running flag before any download starts.
         */
        boolean onPreExecute()
        {
            boolean execute = false;

            if (!TextUtils.isEmpty(mTermEdit.getText()))
            {
                mSearchTerm = mTermEdit.getText().toString();
                TrackingUtils.searchExecuted(mSearchTerm);

                mProgressBar.setVisibility(View.VISIBLE);
                mSearchTaskRunning = true;
                execute = true;
            }

            return execute;
        }

        /**
         * Returns TRUE only when at least one article was downloaded and stored. An empty result
         * or any exception from the download or insert yields FALSE, which onPostExecute turns
         * into the not-found toast; on those paths the stored search rows are not replaced.
         */
        Boolean doInBackground(Void... voids)
        {
        	Boolean valid = Boolean.FALSE;
        	
            Cfg cfg = AppUtil.getCfg(HomeActivity.this);
            DateFormat inputFormat = cfg.dateFormatInput();
            String url = cfg.urlSearch(mSearchTerm);

            try
            {
                List<Contract.Article> articles = downloadArticles(url, cfg.serviceCode(), cfg.serviceRtl(), inputFormat);
                
                if (!articles.isEmpty())
                {
                	insertArticles(articles);
                	valid = Boolean.TRUE;
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage(), e);
            }
            
            return valid;
        }

        /**
         * Always hides the bar and clears the running flag. On success the search view collapses
         * before the result list opens for the same term.
         */
        void onPostExecute(Boolean valid)
        {
            mProgressBar.setVisibility(View.GONE);
            mSearchTaskRunning = false;

            if (valid)
            {
            	mMenuItem.collapseActionView();
            	startActivity(SearchListActivity.INTENT_SEARCH(HomeActivity.this, mSearchTerm));
            }
            else
            {
            	Toaster.showText(HomeActivity.this, R.string.msg_search_not_found);
            }
        }

        private List<Contract.Article> downloadArticles(
        		String url,
        		String serviceCode,
        		boolean rtl,
        		DateFormat inputFormat)
        throws IOException, DownloadHandler.HandlerException
        {
            // The HTTP client is built with the user's proxy setting, and the handler tags every
            // parsed article with the search category so insertArticles can store them under that
            // category.
            HttpClient client = HttpUtil.newHttpClient(HomeActivity.this, AppUtil.getCfg(HomeActivity.this).userPsiphonProxy());
            FeedDownloader<ArticleHandler> downloader = new FeedDownloader<ArticleHandler>(client);
            ArticleHandler handler = new ArticleHandler(Stoppable.DUMMY, serviceCode, rtl, Contract.Category.CATEGORY_SEARCH, inputFormat);

            downloader.executeGetGzip(url, handler);

            return handler.getArticles();
        }

        /**
         * The delete of the whole search category comes first in the batch, so after it runs the
         * category holds only this search's results. The authority string passed to applyBatch
         * must match the one the news provider is registered under.
         */
        private void insertArticles(List<Contract.Article> articles) throws RemoteException, OperationApplicationException
        {
        	Uri uri = Contract.Articles.buildCategoryUri(Contract.Category.CATEGORY_SEARCH);

        	ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        	ops.add(ContentProviderOperation.newDelete(uri).build());

        	for (Contract.Article item: articles)
        	{
        		ContentValues cv = Contract.ArticleHelper.toContentValues(item);
        		ops.add(ContentProviderOperation.newInsert(uri).withValues(cv).build());
        	}

        	getContentResolver().applyBatch("org.pritetix.frd.news", ops);
        }

        /**
         * Thin adapter that forwards each AsyncTask step to the holder. Cancelling from
         * onPreExecute keeps the background step from running, and completion then goes to
         * onCancelled instead of onPostExecute.
         */
        class SearchTask extends AsyncTask<Void, Void, Boolean>
        {
            @Override
            protected void onPreExecute()
            {
                if (!SearchViewHolder.this.onPreExecute())
                {
                    cancel(true);
                }
            }

            @Override
            protected Boolean doInBackground(Void... voids)
            {
                return SearchViewHolder.this.doInBackground(voids);
            }

            @Override
            protected void onPostExecute(Boolean statusOk)
            {
                SearchViewHolder.this.onPostExecute(statusOk);
            }

            @Override
            protected void onCancelled(Boolean result)
            {
                // On this path onPreExecute never showed the progress bar, so only the running
                // flag needs resetting.
                mSearchTaskRunning = false;
            }
        }
	}

    private IcsListPopupWindow mPopupMenu;
    /**
     * Maps the custom overflow popup's items onto the same handlers as onOptionsItemSelected; an
     * id not listed returns false, leaving the click unhandled.
     */
    private OverflowPopupMenu.OnOverflowClickListener overflowClickListener = new OverflowPopupMenu.OnOverflowClickListener() {
        @Override public boolean onOverflowClickSelected(OverflowPopupMenu.OverflowItem item) {
            switch (item.id) {
                case R.id.menu_share:
                    return onShareItemSelected();
                case R.id.menu_sync:
                    return onStartSyncItemSelected();
                case R.id.menu_stop_sync:
                    return onStopSyncItemSelected();
                case R.id.menu_settings:
                    return onSettingsItemSelected();
                case R.id.menu_feedback:
                    return onFeedbackItemSelected();
                case R.id.menu_bug:
                    return onBugItemSelected();
                case R.id.menu_about:
                    return onAboutItemSelected();
                case R.id.menu_terms:
                    return onTermsItemSelected();
                case R.id.menu_privacy:
                    return onPrivacyItemSelected();
            }
            return false;
        }
    };

  	@Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // The config chooses between the base menu, used with the custom overflow popup, and the
        // full home menu; the sync items may be missing from the inflated menu, which is why their
        // fields are null-checked everywhere.
        boolean useCustomOverflow = AppUtil.getCfg(this).serviceUseCustomOverflow();

        int menuRes = useCustomOverflow ? R.menu.menu_home_base : R.menu.menu_home;
        getSupportMenuInflater().inflate(menuRes, menu);

        mMenuSync = menu.findItem(R.id.menu_sync);
        mMenuStopSync = menu.findItem(R.id.menu_stop_sync);

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {

        // Visibility is recalculated from the sync manager each time the menu is prepared: start
        // is shown when idle, stop when running.
        boolean active = AppUtil.getSyncManager(this).isStarted();
        if (mMenuSync != null && mMenuStopSync != null) {
            mMenuSync.setVisible(!active);
            mMenuStopSync.setVisible(active);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private MenuItem mMenuSync;
    private MenuItem mMenuStopSync;
    private SharePopupMenu mShareMenu;

    private void showSharePopup() {
        String emailSubject = getString(R.string.txt_email_shareApp_subject);
        String shareBody = AppUtil.getCfg(this).applicationShareText();
        Intent shareIntent = IntentUtil.SHARE_APP(shareBody, emailSubject);

        mShareMenu = new SharePopupMenu(this, true, shareIntent);

        // The popup is anchored to the first action view found, trying share, then search, then
        // overflow; with no anchor the popup is dismissed instead of shown.
        View anchor = findViewById(R.id.menu_share);
        if (anchor == null) {
            anchor = findViewById(R.id.menu_search);
        }
        if (anchor == null) {
            anchor = findViewById(R.id.menu_overflow);
        }

        if (anchor != null) {
            mShareMenu.getPopupMenu().setAnchorView(anchor);
            mShareMenu.getPopupMenu().show();
        } else {
            mShareMenu.getPopupMenu().dismiss();
        }
    }

   	@Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                return onShareItemSelected();
            case R.id.menu_overflow:
                return onOverflowItemSelected();
            case R.id.menu_search:
                return onSearchItemSelected(item);
            case R.id.menu_sync:
                return onStartSyncItemSelected();
            case R.id.menu_stop_sync:
                return onStopSyncItemSelected();
            case R.id.menu_settings:
                return onSettingsItemSelected();
            case R.id.menu_feedback:
                return onFeedbackItemSelected();
            case R.id.menu_bug:
                return onBugItemSelected();
            case R.id.menu_about:
                return onAboutItemSelected();
            case R.id.menu_terms:
                return onTermsItemSelected();
            case R.id.menu_privacy:
                return onPrivacyItemSelected();
            default:
                return super.onOptionsItemSelected(item);
        }
   	}

    private boolean onSettingsItemSelected() {
        startActivity(PreferencesActivity.INTENT_PREFERENCES(HomeActivity.this));
        return true;
    }

    /**
     * The menu is flipped at once instead of waiting for the started broadcast;
     * mStartStopSyncReceiver sets the same visibility when that broadcast arrives.
     */
    private boolean onStartSyncItemSelected() {
        final SyncManager syncManager = AppUtil.getSyncManager(HomeActivity.this);
        syncManager.start();
        if (mMenuSync != null && mMenuStopSync != null) {
            mMenuSync.setVisible(false);
            mMenuStopSync.setVisible(true);
        }
        return true;
    }

    private boolean onStopSyncItemSelected() {
        final SyncManager syncManager = AppUtil.getSyncManager(HomeActivity.this);
        syncManager.stop();
        if (mMenuSync != null && mMenuStopSync != null) {
            mMenuSync.setVisible(true);
            mMenuStopSync.setVisible(false);
        }
        return true;
    }

    /**
     * Whether a search task is currently in progress
     */
    private boolean mSearchTaskRunning;

    /**
     * Each selection builds a fresh holder bound to this item's action view; the holder keeps
     * itself reachable through the listeners it installs.
     */
    private boolean onSearchItemSelected(MenuItem item) {
        new SearchViewHolder(item);
        return true;
    }

    private boolean onShareItemSelected() {
        showSharePopup();
        return true;
    }

    private boolean onBugItemSelected() {
        Intent i = IntentUtil.BUG(HomeActivity.this);
        startActivity(i);
        return true;
    }

    private boolean onFeedbackItemSelected() {
        Intent i = IntentUtil.FEEDBACK(HomeActivity.this);
        startActivity(i);
        return true;
    }

    private boolean onAboutItemSelected() {
        WebViewDialog.show(getSupportFragmentManager(), WebViewDialog.TYPE_ABOUT);
        return true;
    }

    private boolean onPrivacyItemSelected() {
        WebViewDialog.show(getSupportFragmentManager(), WebViewDialog.TYPE_PRIVACY);
        return true;
    }

    private boolean onTermsItemSelected() {
        WebViewDialog.show(getSupportFragmentManager(), WebViewDialog.TYPE_TERMS);
        return true;
    }

    private boolean onOverflowItemSelected() {

        // Stored in a field so onPause can dismiss it if it is still showing.
        mPopupMenu = OverflowPopupMenu.buildPopupMenu(this, overflowClickListener, R.menu.menu_home_overflow);

        View anchorView = findViewById(R.id.menu_overflow);
        mPopupMenu.setAnchorView(anchorView);
        mPopupMenu.show();

        return true;
    }

    /**
     * Exactly one of the two items is visible: stop while a sync is active, start otherwise. Null
     * items, such as when the menu is not yet inflated, are skipped.
     */
    private void updateSyncMenu(boolean active) {
        if (mMenuStopSync != null) {
            mMenuStopSync.setVisible(active);
        }
        if (mMenuSync != null) {
            mMenuSync.setVisible(!active);
        }
    }

    @Override
	public OkDialog.OnOkDialogListener getOKDialogListener()
	{
		return OkDialog.DUMMY_LISTENER;
	}

	@Override
	public WebViewDialog.OnWebViewDialogListener getWebViewDialogListener()
	{
		return WebViewDialog.DUMMY_LISTENER;
	}

	@Override
	public ContextMenuDialog.ContextMenuListener getContextMenuListener()
	{
		// mHeadlinesFrg is set in onCreate, either restored by tag or newly created, so it is in
		// place once the activity has been created.
		return mHeadlinesFrg;
	}

	@Override
	public void onHide()
	{
		// Called by the breaking news fragment when it is hidden; the pane is removed through the
		// same path the loader uses.
		updateBreakingNews(false);
	}

	/**
	 * Adds the pane only when it is absent and should show, and removes it only when present and
	 * should hide; any other combination does nothing, so repeated messages never stack a second
	 * fragment.
	 */
	private void updateBreakingNews(boolean display)
	{
		Fragment breakingNews = getSupportFragmentManager().findFragmentByTag(FRAGMENT_BREAKING_NEWS);
		if (breakingNews == null && display)
		{
			getSupportFragmentManager().beginTransaction().add(
					R.id.a_home_breaking_news, BreakingNewsFragment.newInstance(), FRAGMENT_BREAKING_NEWS).commit();
		}
		else if (breakingNews != null && !display)
		{
			getSupportFragmentManager().beginTransaction().remove(breakingNews).commit();
		}
	}

}
