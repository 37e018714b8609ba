/*
 * Bootstraps the process as its Application singleton. onCreate sets up crash logging, storage,
 * locale and fonts, builds the player, connectivity, proxy and live feed helpers, starts an hourly
 * sync, and initializes the social, analytics, push and job libraries. Other code reaches these
 * helpers through getInstance and the getters, which hold null until onCreate has assigned them.
 * applyService switches the primary service in a fixed order: push unregistration for the old
 * service, stored flag and language, API reset, locale, proxy, then sync. Rx subscriptions live in
 * one CompositeDisposable that releaseResources disposes.
 */
package org.pritetix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import com.evernote.android.job.JobManager;
import com.facebook.FacebookSdk;
import com.facebook.stetho.Stetho;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.vk.sdk.VKSdk;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.pritetix.api.RfeApiFactory;
import org.pritetix.frd.R;
import org.pritetix.jobs.AppJobCreator;
import org.pritetix.mediaplayer.tools.MediaPlayerManager;
import org.pritetix.misc.ActivityTracker;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.model.entity.FcmRegistrationResponse;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.newscast.job.NewsCastCheckJob;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.provider.WidgetProvider;
import org.pritetix.push.OneSignalMessageHandler;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.repository.ServiceSettings;
import org.pritetix.service.OnClearFromRecentService;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ConnectivityChecker;
import org.pritetix.utils.JobUtils;
import org.pritetix.utils.NotificationHelper;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.livefeed.LiveFeedManager;
import org.pritetix.utils.proxy.ProxyController;
import org.pritetix.wear.data.WearDataProvider;

import rx_activity_result2.RxActivityResult;
import timber.log.Timber;

public class RfeApplication extends MultiDexApplication implements ActivityTracker.ActivityTrackerListener {
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static RfeApplication instance;
    private ConnectivityChecker appState;
    private LiveFeedManager syncManager;

    private MediaPlayerManager playerManager;
    private OngoingMediaPlayer sessionManager;

    private ProxyController proxyManager;

    /**
     * Created in onCreate before the first addDisposable call there; applyLanguage runs earlier
     * and does not touch it.
     */
    private CompositeDisposable disposables;

    /**
     * Stores the locale code and text direction, applies the locale to this context, then rebuilds
     * the ViewPump font interceptor with the default font from resources and pushes the language
     * to wear. Runs at startup and again on every service switch through applyService.
     */
    private void applyLanguage(Language currentLanguage) {
        /* Apply the language information */
        AppPreferences.setLanguage(currentLanguage.getServiceIsoLocale());
        AppPreferences.setLanguageDirectionRtl(currentLanguage.isRtl());
        AppUtils.applyLocale(this, currentLanguage.getServiceIsoLocale());
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getString(R.string.font_secondary_regular))
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                ))
                .build());
        /* Notify wear about the language change */
        new WearDataProvider().send(this, currentLanguage);
    }

    /**
     * @return An instance of the RFE application
     */
    public static RfeApplication getInstance() {
        return instance;
    }

    /**
     * Runs syncManager.init synchronously inside flatMap and re-emits the tick unchanged. If init
     * throws, the error ends the interval stream, and the hourly timer is not started again.
     */
    private ObservableSource<Long> syncGlobalData(Long tick) throws Throwable {
        syncManager.init();
        return Observable.just(tick);
    }

    /**
     * Clears the selected service first if it matches the primary service. Failure restores it and
     * success clears it again. The callbacks use the primary service read here, not the one that
     * is primary when they run.
     */
    private static void unregisterFcm() {
        Service primaryService = ServicePreferences.getPrimaryService();
        ServiceSettings.unsetSelectedServiceIfMatches(primaryService);

        Timber.d("Try to unregistration FCM : service: %s",
                ServicePreferences.getPrimaryService().getRegionName());

        // Without a registration token no request is sent, and the selected service stays unset.
        if (ServiceSettings.getRegistrationToken() != null) {
            // The service and GCM codes are read from ServicePreferences while the request is
            // built. Only subscribeOn is applied, with no observeOn, and the disposable goes into
            // the application's composite, so releaseResources cancels a pending request.
            getInstance().addDisposable(ServiceSettings
                    .unregisterFcm(ServicePreferences.getPrimaryService().getServiceCode(),
                            ServicePreferences.getPrimaryService().getServiceGcmCode())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            response -> {
                                Timber.d("Unregistration FCM : %s, service: %s", response,
                                        primaryService.getRegionName());
                                // Any other status neither restores nor clears; the selection
                                // stays as the first clear left it.
                                if (response.getStatus() == FcmRegistrationResponse.Status.Success) {
                                    ServiceSettings
                                            .unsetSelectedServiceIfMatches(
                                                    primaryService);
                                }
                            },
                            error -> {
                                Timber.e(error, "Unregistration FCM failed!! , service: %s",
                                        primaryService.getRegionName());
                                ServiceSettings.saveSelectedService(primaryService);
                            }
                    )
            );
        }
    }

    /**
     * Listener callback from ActivityTracker: cancels pending news cast jobs by their tag, then
     * asks the widget provider to refresh through a broadcast.
     */
    @Override
    public void refreshNewsCast() {
        JobManager.instance().cancelAllForTag("NewsCastCheckJob");
        sendBroadcast(WidgetProvider.createRefreshIntent(this));
    }

    public void addDisposable(Disposable disposable) {
        // Once releaseResources has disposed the composite, RxJava disposes anything added here
        // right away instead of keeping it.
        disposables.add(disposable);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context before super means application resources use the default
        // locale from the first lookup.
        super.attachBaseContext(AppUtils.applyDefaultLocale(base));
    }

    public ConnectivityChecker getAppState() {
        return appState;
    }

    public LiveFeedManager getSyncManager() {
        return syncManager;
    }

    public MediaPlayerManager getPlayerManager() {
        return playerManager;
    }

    public OngoingMediaPlayer getSessionManager() {
        return sessionManager;
    }

    public ProxyController getProxyManager() {
        return proxyManager;
    }

    /**
     * Passes on the configuration of the locale-wrapped application context instead of the given one.
     *
     * @param newConfig object type contains device configurations such as locale, width, height etc..
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(AppUtils.applyDefaultLocale(getApplicationContext()).getResources()
                .getConfiguration());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set straight after super so later steps, and any code they trigger, can reach the
        // application through getInstance.
        instance = this;
        /* crashlytics initialization */
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        /* Init logger */
        Timber.plant(new CrashlyticsTree());

        /* Init Stetho */
        Stetho.initializeWithDefaults(this);

        AppContextHolder.init(getApplicationContext());

        /* Initialization of paper-db to handle key-value cache on the runtime. */
        Paper.init(this);
        /* Write language information to preferences */
        applyLanguage(LanguageRepository.getCurrentLanguage());
        /* Create notification channel */
        NotificationHelper.createNotificationChannels();

        playerManager = new MediaPlayerManager(this);
        // Needs playerManager from the line above, so these two lines keep their order.
        sessionManager = new OngoingMediaPlayer(this, playerManager);
        appState = new ConnectivityChecker(this);
        // Unlike the helpers around it, the proxy controller gets getBaseContext, which is the
        // locale-wrapped context passed in attachBaseContext.
        proxyManager = new ProxyController(getBaseContext());
        // When the device is offline at startup, the stored proxy preference is not applied here.
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            proxyManager.applyProxyPreference();
        }
        disposables = new CompositeDisposable();
        syncManager = new LiveFeedManager(this);
        // interval(0, 1, HOURS) fires the first tick immediately and then once an hour, each tick
        // running syncGlobalData; the subscription sits in disposables, so releaseResources stops
        // it.
        addDisposable(
                Observable.interval(0, 1, TimeUnit.HOURS)
                        .flatMap(this::syncGlobalData)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(
                                res -> Timber.d("Syncing global data"),
                                error -> Timber.e(RxJava2Debug.getEnhancedStackTrace(error))
                        )
        );
        RxActivityResult.register(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        TwitterAuthConfig twitterAuthConfig = new TwitterAuthConfig("consumerKey", "consumerSecret");
        TwitterConfig twitterConfig = new TwitterConfig.Builder(this)
                .twitterAuthConfig(twitterAuthConfig)
                .build();
        Twitter.initialize(twitterConfig);
        VKSdk.initialize(this);
        AnalyticsHelper.trackAppLaunch(this);
        OnClearFromRecentService.start(this);
        ArticleOkHttpWebView.init(getApplicationContext());
        // The listener is added before the lifecycle callbacks are registered, so it is in place
        // before any activity event reaches the tracker.
        ActivityTracker.getInstance().addListener(this);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        // Creates the JobManager that refreshNewsCast reads through JobManager.instance, and
        // registers AppJobCreator with it.
        JobManager.create(this).addJobCreator(new AppJobCreator());

        // JobUtils.cancelNotifications runs on every launch while news cast is disabled.
        if (!AppUtils.isNewsCastEnabled()) {
            JobUtils.cancelNotifications();
        }
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));
        OneSignal.setNotificationOpenedHandler(new OneSignalMessageHandler());
        /* Global handler for errors that could not be delivered to a subscriber */
        RxJavaPlugins.setErrorHandler(error -> {
            // An UndeliverableException is unwrapped so the checks below look at the real cause.
            if (error instanceof UndeliverableException) {
                error = error.getCause();
            }
            // Interrupts are only logged; every other error is passed to the thread's uncaught
            // exception handler, which normally ends the process. SocketTimeoutException extends
            // InterruptedIOException, so a timeout arriving after disposal is only logged, while
            // an UnknownHostException is forwarded to the handler.
            if (!(error instanceof InterruptedException) && !(error instanceof InterruptedIOException)) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
            } else {
                Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
            }
        });

        RxJava2Debug.enableRxJava2AssemblyTracking();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so stopping the proxy and
        // removing the listener here only happens in emulated environments.
        proxyManager.stopProxy();
        ActivityTracker.getInstance().removeListener(this);
    }

    /**
     * Stops playback only when the session has a player, disposes the shared composite once thanks
     * to the isDisposed guard, and detaches the tracker listener. After this the hourly sync and
     * any pending FCM unregistration are cancelled, and later addDisposable calls dispose their
     * argument at once.
     */
    public void releaseResources() {
        if (getSessionManager().getPlayer() != null) {
            getSessionManager().stop();
        }
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        ActivityTracker.getInstance().removeListener(this);
    }

    /**
     * Resets the sync cache
     */
    public void resetSync() {
        syncManager.clearCache();
        syncManager.init();
    }

    public void switchService(Service newService) {
        // Prefers the primary service saved for the new service's language. A null result, or one
        // with id 0 or below, falls back to newService: a saved service with id 12 wins over the
        // passed one, while id 0 means newService is applied.
        Service savedService = ServicePreferences.loadPrimaryService(newService.getLanguage());
        if (savedService != null && savedService.getId() > 0) {
            applyService(savedService);
        } else {
            applyService(newService);
        }
    }

    public void applyService(Service service) {
        // unregisterFcm runs first because it reads the current primary service, which
        // savePrimaryService below replaces. The two blockingGet calls then block the calling
        // thread until each observable emits its first item; an empty one completes and
        // blockingGet returns null rather than throwing.
        unregisterFcm();
        ServicePreferences.observePrimaryFlag(service).firstElement().blockingGet();
        LanguageRepository.addSelectedLanguage(service.asLanguage()).firstElement().blockingGet();
        RfeApiFactory.resetApis();
        RfeApiFactory.clearCachedApis();
        ServicePreferences.savePrimaryService(service);
        applyLanguage(service.asLanguage());
        getProxyManager().restartAutoProxy();
        resetSync();
    }

    @Override
    public void onAppForeground() {
        // Runs each time the tracker reports the app in foreground; the periodic request is only
        // built and scheduled while news cast is enabled.
        if (AppUtils.isNewsCastEnabled()) {
            NewsCastCheckJob.buildPeriodicRequest().schedule();
        }
    }

    @SuppressLint("LogNotTimber")
    private static class CrashlyticsTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {

            if (priority == Log.VERBOSE) {
                return;
            }

            // "E" is the fallback, which covers Log.ERROR and any level not listed below.
            String priorityStr = "E";
            switch (priority) {
                case Log.DEBUG:
                    priorityStr = "D";
                    break;
                case Log.INFO:
                    priorityStr = "I";
                    break;
                case Log.WARN:
                    priorityStr = "W";
                    break;
                case Log.ASSERT:
                    priorityStr = "A";
                    break;
            }

            FirebaseCrashlytics.getInstance().log(priorityStr + "/" + tag + ": " + message);

            if (priority >= Log.WARN && t != null) {
                // Timeouts and unknown hosts are left out of recorded exceptions though their
                // breadcrumb was written above; Timber.e(new UnknownHostException()) yields only
                // an "E/" log line.
                if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                    return;
                }
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }
    }
}
