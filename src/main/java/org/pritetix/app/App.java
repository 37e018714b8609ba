package org.pritetix.app;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.Locale;

import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.service.GCMServerUtil;
import org.pritetix.util.TrackingUtils;

/**
 * The application object. It holds the configuration of the chosen service and the app-wide
 * managers, each made on first use; AppUtil reaches them from any Context.
 */
public class App extends Application {

    /**
     * Told when changeService has finished.
     */
    public interface ServiceChangeListener {
        void onAfterChange(boolean success);
    }

    private Cfg mCfg;
    private Broadcaster mBroadcaster;
    private ConnectivityInfo mConnectivityInfo;
    private FileManager mFileManager;
    private FileDownloadManager mDownloadManager;
    private BitmapCache mBitmapCache;
    private HeadlinesCache mHeadlinesCache;
    private SyncManager mSyncManager;
    private PlaybackManager mPlaybackManager;
    private LiveAudio mLiveAudio;
    private NavigationFactory mNavigationFactory;

    /**
     * Whether the no-storage message may still be shown in this process.
     */
    private boolean mShowSdCardMessage = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mCfg = new Cfg(this, selectedService());
        applyLocale(mCfg.serviceIsoLocale());
        // Its handler takes the looper of the thread that makes it, so it is made here on the main
        // thread.
        mDownloadManager = new FileDownloadManager(this);

        // The headlines are built from what is stored, so the home screen has rows before a sync.
        getHeadlinesCache().build();
        GCMServerUtil.checkRegistration(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale(mCfg.serviceIsoLocale());
    }

    /**
     * The position of the stored service name in service_name, or 0 when none is stored.
     */
    private int selectedService() {
        String name = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.user_selected_service), null);
        String[] names = getResources().getStringArray(R.array.service_name);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows the app's texts in the service's language.
     */
    @SuppressWarnings("deprecation")
    private void applyLocale(String isoLocale) {
        if (isoLocale == null) {
            return;
        }
        Locale locale = new Locale(isoLocale);
        Configuration config = new Configuration(getResources().getConfiguration());
        if (locale.equals(config.locale)) {
            return;
        }
        Locale.setDefault(locale);
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Switches to the service at the given position of service_name. A running sync is stopped and
     * the old service's stored content removed; favorites stay. Without a connection nothing
     * changes and the listener gets false.
     */
    public void changeService(final int service, final String name, final String isoLocale,
            final ServiceChangeListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                getSyncManager().stop();
                getLiveAudio().cancelDownload();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (!getConnectivityInfo().hasConnection()) {
                    return Boolean.FALSE;
                }
                ContentResolver resolver = getContentResolver();
                resolver.delete(Contract.Categories.CONTENT_URI, null, null);
                resolver.delete(Contract.Multimedias.CONTENT_URI, null, null);
                resolver.delete(Contract.Programs.CONTENT_URI, null, null);
                resolver.delete(Contract.Clips.CONTENT_URI, null, null);
                return Boolean.TRUE;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    PreferenceManager.getDefaultSharedPreferences(App.this).edit()
                            .putString(getString(R.string.user_selected_service), name).apply();
                    mCfg = new Cfg(App.this, service);
                    applyLocale(isoLocale);
                    // The menu depends on the service and its language, so it is made anew.
                    mNavigationFactory = null;
                    TrackingUtils.onServiceChanged(mCfg.serviceCode());
                    getHeadlinesCache().build();
                }
                listener.onAfterChange(success);
            }
        }.execute();
    }

    public Cfg getCfg() {
        return mCfg;
    }

    public synchronized Broadcaster getBroadcaster() {
        if (mBroadcaster == null) {
            mBroadcaster = new Broadcaster(this);
        }
        return mBroadcaster;
    }

    public synchronized ConnectivityInfo getConnectivityInfo() {
        if (mConnectivityInfo == null) {
            mConnectivityInfo = new ConnectivityInfo(this);
        }
        return mConnectivityInfo;
    }

    public synchronized FileManager getFileManager() {
        if (mFileManager == null) {
            mFileManager = new FileManager(this);
        }
        return mFileManager;
    }

    public FileDownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public synchronized BitmapCache getBitmapCache() {
        if (mBitmapCache == null) {
            mBitmapCache = new BitmapCache();
        }
        return mBitmapCache;
    }

    public synchronized HeadlinesCache getHeadlinesCache() {
        if (mHeadlinesCache == null) {
            mHeadlinesCache = new HeadlinesCache(this);
        }
        return mHeadlinesCache;
    }

    public synchronized SyncManager getSyncManager() {
        if (mSyncManager == null) {
            mSyncManager = new SyncManager(this);
        }
        return mSyncManager;
    }

    public synchronized PlaybackManager getPlaybackManager() {
        if (mPlaybackManager == null) {
            mPlaybackManager = new PlaybackManager(this);
        }
        return mPlaybackManager;
    }

    public synchronized LiveAudio getLiveAudio() {
        if (mLiveAudio == null) {
            mLiveAudio = new LiveAudio(this);
        }
        return mLiveAudio;
    }

    public synchronized NavigationFactory getNavigationFactory() {
        if (mNavigationFactory == null) {
            mNavigationFactory = new NavigationFactory(this);
        }
        return mNavigationFactory;
    }

    public boolean sessionShowSdCardMessage() {
        return mShowSdCardMessage;
    }

    public void sessionShowSdCardMessage(boolean show) {
        mShowSdCardMessage = show;
    }
}
