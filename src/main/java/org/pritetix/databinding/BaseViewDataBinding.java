/*
 * Abstract base for the settings screen binding. The constructor receives sixteen views after the
 * root and copies each into a public final field of the same name. The SettingsPresenter is kept
 * in mViewModel for a subclass's setViewModel to fill. No inflate or bind factory is declared, so
 * instances come from DataBindingUtil or the generated subclass.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import org.pritetix.presenter2.SettingsPresenter;

/**
 * Views of the general settings screen (layout fragment_settings): one row per setting with its
 * label, the switches for automatic download and push notifications, and the button that resets
 * the tips. Bound to a SettingsPresenter.
 */
public abstract class BaseViewDataBinding extends ViewDataBinding {

    /**
     * Rows with a trailing control (auto download, push notification, tips reset) are
     * RelativeLayouts, each paired below with a switch or button and a title; the other five rows
     * are LinearLayouts with no control field.
     */
    public final RelativeLayout settingsAutoDownload;
    public final LinearLayout settingsCategories;
    public final LinearLayout settingsLanguage;
    public final LinearLayout settingsLanguages;
    public final LinearLayout settingsProxy;
    public final RelativeLayout settingsPushNotification;
    public final LinearLayout settingsRegion;
    public final RelativeLayout settingsShowcaseReset;
    public final SwitchCompat settingsAutoDownloadSwitch;
    public final TextView settingsAutoDownloadTitle;
    public final SwitchCompat settingsPushNotificationSwitch;
    public final TextView settingsPushNotificationTitle;
    public final AppCompatButton settingsShowcaseResetButton;
    public final TextView settingsShowcaseResetTitle;
    public final TextView textView;
    public final TextView textView4;

    @Nullable
    protected SettingsPresenter mViewModel;

    /**
     * Sixteen views in field order, several sharing a type: eight row layouts, five TextViews and
     * two switches. A swapped argument of the same type compiles and silently binds the wrong
     * view.
     */
    protected BaseViewDataBinding(Object bindingComponent, View root, int localFieldCount,
                                  RelativeLayout settingsAutoDownload, LinearLayout settingsCategories,
                                  LinearLayout settingsLanguage, LinearLayout settingsLanguages, LinearLayout settingsProxy,
                                  RelativeLayout settingsPushNotification, LinearLayout settingsRegion,
                                  RelativeLayout settingsShowcaseReset, SwitchCompat settingsAutoDownloadSwitch,
                                  TextView settingsAutoDownloadTitle, SwitchCompat settingsPushNotificationSwitch,
                                  TextView settingsPushNotificationTitle, AppCompatButton settingsShowcaseResetButton,
                                  TextView settingsShowcaseResetTitle, TextView textView, TextView textView4) {
        super(bindingComponent, root, localFieldCount);
        this.settingsAutoDownload = settingsAutoDownload;
        this.settingsCategories = settingsCategories;
        this.settingsLanguage = settingsLanguage;
        this.settingsLanguages = settingsLanguages;
        this.settingsProxy = settingsProxy;
        this.settingsPushNotification = settingsPushNotification;
        this.settingsRegion = settingsRegion;
        this.settingsShowcaseReset = settingsShowcaseReset;
        this.settingsAutoDownloadSwitch = settingsAutoDownloadSwitch;
        this.settingsAutoDownloadTitle = settingsAutoDownloadTitle;
        this.settingsPushNotificationSwitch = settingsPushNotificationSwitch;
        this.settingsPushNotificationTitle = settingsPushNotificationTitle;
        this.settingsShowcaseResetButton = settingsShowcaseResetButton;
        this.settingsShowcaseResetTitle = settingsShowcaseResetTitle;
        this.textView = textView;
        this.textView4 = textView4;
    }

    /**
     * Declared abstract, so the generated subclass decides how the presenter is stored and bound.
     */
    public abstract void setViewModel(@Nullable SettingsPresenter viewModel);

    @Nullable
    public SettingsPresenter getViewModel() {
        // Null until setViewModel's implementation stores a presenter.
        return mViewModel;
    }
}
