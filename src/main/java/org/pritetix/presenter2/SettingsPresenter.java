/*
 * Holds the values shown on the settings screen and writes changes back to preferences. Each
 * onBindView re-arms the analytics gates and calls loadSettings, which reads the notification and
 * auto-download flags, the language and service names, two counts and the proxy title. The switch
 * callbacks onNotificationsChanged and onDarkModeChanged write the preference and track analytics
 * once past their gate. toggleNotifications and toggleDarkMode flip and save the value without
 * tracking. darkModeEnabled and its handlers read and write the auto-download setting in
 * ServicePreferences.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.proxy.ProxyConnection;

public class SettingsPresenter
        extends BaseViewModel<SettingsPresenter.SettingsView> {

    public final ObservableField<String> language = new ObservableField<>();
    public final ObservableField<String> service = new ObservableField<>();
    public final ObservableField<String> proxyTitle = new ObservableField<>();
    public final ObservableInt bookmarkCount = new ObservableInt();
    public final ObservableInt subscriptionCount = new ObservableInt();
    public final ObservableBoolean notificationsEnabled = new ObservableBoolean();
    public final ObservableBoolean darkModeEnabled = new ObservableBoolean();
    public final ObservableBoolean firstStart = new ObservableBoolean();
    public final ObservableBoolean showAd = new ObservableBoolean();
    public final ObservableBoolean showTips = new ObservableBoolean();
    public final ObservableBoolean showDebug = new ObservableBoolean();
    private boolean ignoreFirstStart = false;

    /**
     * Analytics gates. The first change callback after a view is bound is not tracked when the
     * setting was on at load. Every later change is tracked, because each handler clears its flag.
     */
    private boolean notifyOnChange = true;
    private boolean firstRun = true;

    public void loadSettings() {
        notificationsEnabled.set(ServicePreferences.isNotificationEnabled());
        // A setting that is off at load clears its gate, so the first callback is tracked. For
        // example, notifications off gives notifyOnChange false, and the next change is reported.
        if (!notificationsEnabled.get()) {
            notifyOnChange = false;
        }
        darkModeEnabled.set(ServicePreferences.isAutoDownloadEnabled());
        if (!darkModeEnabled.get()) {
            firstRun = false;
        }

        // Needs a current language and a primary service to exist, since both are dereferenced
        // directly.
        language.set(LanguageRepository.getCurrentLanguage().getLanguageName());
        service.set(ServicePreferences.getPrimaryService().getServiceName());
        bookmarkCount.set(CategoryRepository.getSelectedCategories().size());
        // Blocks the calling thread until the first emission of the selected languages arrives,
        // then counts that list.
        subscriptionCount.set(((List) LanguageRepository.getSelectedLanguages().firstElement().blockingGet()).size());
        proxyTitle.set(AppPreferences.getProxyConnection().getTitle(getHostContext()));
        // These three flags are reset to fixed values on every load.
        showAd.set(false);
        showTips.set(true);
        showDebug.set(false);
    }

    public void onDarkModeChanged(boolean enabled) {
        darkModeEnabled.set(enabled);
        ServicePreferences.setAutoDownloadEnabled(enabled);
        if (!firstRun) {
            AnalyticsHelper.trackAutoDownload(enabled);
        }
        // The gate is cleared after any call, so every later change on this view is tracked.
        firstRun = false;
    }

    public void toggleDarkMode() {
        // This path skips analytics and leaves firstRun untouched.
        darkModeEnabled.set(!darkModeEnabled.get());
        ServicePreferences.setAutoDownloadEnabled(darkModeEnabled.get());
    }

    @Override
    public void onBindView(SettingsView view) {
        super.onBindView(view);
        // A new view's switches call back once when set, so the gates are armed again.
        notifyOnChange = true;
        firstRun = true;
        loadSettings();
    }

    public void openLanguage() {
        getView().openLanguageList();
    }

    public void openService() {
        getView().openService();
    }

    public void openBookmarks() {
        getView().openNotifications();
    }

    public void openSubscriptions() {
        getView().openProxy();
    }

    public void onNotificationsChanged(boolean enabled) {
        ServicePreferences.setNotificationEnabled(enabled);
        notificationsEnabled.set(enabled);
        if (!notifyOnChange) {
            AnalyticsHelper.trackNotificationSettings(notificationsEnabled.get());
        }
        notifyOnChange = false;
    }

    public void toggleNotifications() {
        notificationsEnabled.set(!notificationsEnabled.get());
        ServicePreferences.setNotificationEnabled(notificationsEnabled.get());
    }

    public void openAbout() {
        getView().openAbout();
    }

    public void onHelpClicked() {
        AnalyticsHelper.trackTooltipReset();
        ShowcaseQueue.resetAllShowcases();
        // After all showcases are reset, the view is asked to refresh so that the tips can show
        // again.
        getView().refreshSettings();
    }

    public void onProxySelected(ProxyConnection connection) {
        // The connection is applied to the application's proxy manager first; the title then
        // follows the new connection.
        RfeApplication.getInstance().getProxyManager().setProxyConnection(connection);
        proxyTitle.set(connection.getTitle(getHostContext()));
    }


    public void setIgnoreFirstStart(boolean ignoreFirstStart) {
        this.ignoreFirstStart = ignoreFirstStart;
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // firstStart changes only when the key is present; otherwise it keeps its current value.
        if (arguments != null && arguments.containsKey("ARG_FIRST_START")) {
            firstStart.set(arguments.getBoolean("ARG_FIRST_START", false));
        }
    }

    public interface SettingsView extends StatefulView {

        void openLanguageList();

        void openAbout();

        void refreshSettings();

        void openProxy();

        void openService();

        void openNotifications();
    }
}
