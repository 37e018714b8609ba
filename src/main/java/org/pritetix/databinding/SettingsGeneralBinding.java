/*
 * Connects a settings screen's rows, switches, dividers and description labels to the observables
 * of a SettingsPresenter. The constructor maps the inflated views, caches them in fields, creates
 * one ClickAdapter or CheckedChangeAdapter per control and ends in invalidateAll so the first pass
 * binds everything. onFieldChange and setViewModel only record bits and request a rebind. The
 * reads of presenter fields, the re-registration of each observable and the writes to text,
 * visibility and checked state all happen later in executeBindings. Listeners are attached once
 * and look up the current presenter when they fire, so replacing the presenter needs no rewiring.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.listeners.CheckedChangeAdapter;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.presenter2.SettingsPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds the general settings layout to a SettingsPresenter. Each observable on the view model is a
 * local field, and a change to it sets one dirty bit. executeBindings then refreshes only the
 * views whose bits are set. Clicks and switch changes come back through onItemClick and
 * onItemChecked, keyed by an integer id.
 */
public class SettingsGeneralBinding extends BaseViewDataBinding implements ClickAdapter.ClickCallback, CheckedChangeAdapter.CheckedChangeCallback {
    /**
     * The layout has no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * These five views are found by their view id and stored at slots 20 to 24 of the bindings
     * array, which are handed to the superclass constructor along with the others.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(org.pritetix.frd.R.id.textView, 20);
        viewsWithIds.put(org.pritetix.frd.R.id.textView4, 21);
        viewsWithIds.put(org.pritetix.frd.R.id.settings_push_notification_title, 22);
        viewsWithIds.put(org.pritetix.frd.R.id.settings_auto_download_title, 23);
        viewsWithIds.put(org.pritetix.frd.R.id.settings_showcase_reset_title, 24);
    }

    private final CompoundButton.OnCheckedChangeListener autoDownloadCheckListener;
    private final CompoundButton.OnCheckedChangeListener pushCheckListener;
    private final View.OnClickListener settingsResetListener;
    // bits 0x1-0x200: observable fields, 0x400: view model, 0x800: full rebind
    private long mDirtyFlags = -1L;
    private final NestedScrollView scrollContainer;
    private final TextView regionDivider;
    private final TextView categoriesLabel;
    private final TextView proxyLabel;
    private final TextView languageLabel;
    private final View autoDownloadDivider;
    private final TextView regionLabel;
    private final View proxyDivider;
    private final TextView languageDescription;
    private final View.OnClickListener proxyListener;
    private final View.OnClickListener resetListener;
    private final View.OnClickListener showcaseListener;
    private final View.OnClickListener notificationListener;
    private final View.OnClickListener pushNotificationListener;
    private final View.OnClickListener regionListener;
    private final View.OnClickListener languageListener;
    private final View.OnClickListener categoriesListener;

    /**
     * Public entry point: maps the inflated layout into a 25-slot array (slots 0 to 24 are used
     * below) and passes it to the private constructor.
     */
    public SettingsGeneralBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, includedLayouts, viewsWithIds));
    }

    private SettingsGeneralBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of local observable fields, matching ids 0 to 9 in onFieldChange and
        // updateRegistration. Each slot is cast to the view type the superclass expects, so a
        // layout that changes a view's type at that slot throws ClassCastException here.
        super(bindingComponent, root, 10
                , (RelativeLayout) bindings[16]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[12]
                , (RelativeLayout) bindings[14]
                , (LinearLayout) bindings[5]
                , (RelativeLayout) bindings[18]
                , (SwitchCompat) bindings[17]
                , (TextView) bindings[23]
                , (SwitchCompat) bindings[15]
                , (TextView) bindings[22]
                , (AppCompatButton) bindings[19]
                , (TextView) bindings[24]
                , (TextView) bindings[20]
                , (TextView) bindings[21]
        );
        // Tags are cleared on every bound view once mapBindings has used them to find the views.
        this.settingsAutoDownload.setTag(null);
        this.settingsCategories.setTag(null);
        this.settingsLanguage.setTag(null);
        this.settingsLanguages.setTag(null);
        this.settingsProxy.setTag(null);
        this.settingsPushNotification.setTag(null);
        this.settingsRegion.setTag(null);
        this.settingsShowcaseReset.setTag(null);

        // Views that only this class updates are kept in private fields; slot 0 is the root scroll
        // container.
        this.scrollContainer = (NestedScrollView) bindings[0];
        this.scrollContainer.setTag(null);
        this.regionDivider = (TextView) bindings[1];
        this.regionDivider.setTag(null);
        this.categoriesLabel = (TextView) bindings[11];
        this.categoriesLabel.setTag(null);
        this.proxyLabel = (TextView) bindings[13];
        this.proxyLabel.setTag(null);
        this.languageLabel = (TextView) bindings[3];
        this.languageLabel.setTag(null);
        this.autoDownloadDivider = (View) bindings[4];
        this.autoDownloadDivider.setTag(null);
        this.regionLabel = (TextView) bindings[6];
        this.regionLabel.setTag(null);
        this.proxyDivider = (View) bindings[7];
        this.proxyDivider.setTag(null);
        this.languageDescription = (TextView) bindings[9];
        this.languageDescription.setTag(null);

        this.settingsAutoDownloadSwitch.setTag(null);
        this.settingsPushNotificationSwitch.setTag(null);
        this.settingsShowcaseResetButton.setTag(null);

        // Attaches this binding to the root view so the data binding library can find the binding
        // from the view later.
        setRootTag(root);
        // listeners
        pushNotificationListener = new ClickAdapter(this, 3);
        // The integer given to each adapter is the id that onItemClick or onItemChecked switches
        // on. The field names do not match the views they are set on; for example proxyListener,
        // id 1, goes on settingsLanguage and calls openService.
        settingsResetListener = new ClickAdapter(this, 11);
        languageListener = new ClickAdapter(this, 6);
        regionListener = new ClickAdapter(this, 4);
        categoriesListener = new ClickAdapter(this, 8);
        autoDownloadCheckListener = new CheckedChangeAdapter(this, 7);
        proxyListener = new ClickAdapter(this, 1);
        pushCheckListener = new CheckedChangeAdapter(this, 9);
        showcaseListener = new ClickAdapter(this, 5);
        resetListener = new ClickAdapter(this, 2);
        notificationListener = new ClickAdapter(this, 10);

        // Leaves only the full-rebind bit set. Every mask in executeBindings includes 0x800, so
        // the first pass reads every observable and updates every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: 0x800 alone already selects every update in executeBindings, so
        // earlier bits add nothing.
        synchronized (this) {
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeNotificationFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeRegionFlag((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeAutoPlayFlag((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeOfflineFlag((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeResetFlag((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeCategoryCountFlag((ObservableInt) object, fieldId);
            case 6:
                return onChangeLanguageCountFlag((ObservableInt) object, fieldId);
            case 7:
                return onChangeProxyFlag((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeShowcaseFlag((ObservableBoolean) object, fieldId);
            case 9:
                return onChangeLanguageFlag((ObservableField<String>) object, fieldId);
        }
        // An id outside 0 to 9 is not registered by this binding and is reported as unhandled.
        return false;
    }

    private boolean onChangeNotificationFlag(ObservableBoolean notificationFlag, int fieldId) {
        // Observable primitives and ObservableField report a value change with field id 0; any
        // other id sets no bit and triggers no rebind. The handlers below follow the same pattern,
        // each with its own bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRegionFlag(ObservableField<String> regionFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAutoPlayFlag(ObservableBoolean autoPlayFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeOfflineFlag(ObservableBoolean offlineFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeResetFlag(ObservableBoolean resetFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCategoryCountFlag(ObservableInt categoryCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLanguageCountFlag(ObservableInt languageCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProxyFlag(ObservableField<String> proxyFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowcaseFlag(ObservableBoolean showcaseFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLanguageFlag(ObservableField<String> languageFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 6, the view model, is accepted; any other id returns false, telling the
        // caller the variable is not part of this layout.
        boolean z = true;
        if (6 == variableId) {
            setViewModel((SettingsPresenter) variable);
        } else {
            z = false;
        }
        return z;
    }

    public void setViewModel(SettingsPresenter viewModel) {
        // The presenter may be null. executeBindings then treats every observable as absent, using
        // false, 0 or null, and unregisters the previous presenter's observables.
        mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        // Listeners on this binding are told that variable 6 changed before the rebind is queued.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being updated sets a fresh bit and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsPresenter viewModel = mViewModel;
        boolean notDebugOrShowTips = true;
        boolean notShowDebug;
        boolean showTipsValue;
        String proxyDescription;
        ObservableBoolean showTips;
        String languageText;
        boolean notShowAd;
        String regionDescription;
        String languagesDescription;
        String categoriesDescription;
        boolean notificationsEnabledValue;
        boolean darkModeEnabledValue;

        // Bits 0x1000 and 0x2000 are only set inside this method, so this test covers every change
        // from outside.
        if ((dirtyFlags & 0xfffL) != 0) {
            // 0xd01 joins showDebug (0x1) and showTips (0x100) with the view model and full-rebind
            // bits, because the autoDownloadDivider rule further down depends on both observables.
            long showDebugFlags = dirtyFlags & 0xd01L;
            if (showDebugFlags != 0) {
                ObservableBoolean showDebug;
                if (viewModel != null) {
                    showDebug = viewModel.showDebug;
                } else {
                    showDebug = null;
                }
                // Registering at index 0 on each pass moves the change listener to the current
                // presenter's observable and drops it from a previous one.
                updateRegistration(0, showDebug);
                // A missing presenter or observable counts as showDebug false, so notShowDebug
                // becomes true.
                notShowDebug = !(showDebug != null ? showDebug.get() : false);
                if (showDebugFlags != 0) {
                    // 0x1000 makes showTips be read below
                    if (notShowDebug) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            } else {
                notShowDebug = false;
            }
            // Each following block has the same shape: its mask is one observable bit plus 0xc00,
            // and it reads and registers that observable, falling back to null, false or 0. For
            // example, a showAd change alone leaves dirtyFlags at 0x8, so only the 0xc08 block
            // runs and only the two dividers are updated.
            if ((dirtyFlags & 0xc02L) != 0) {
                ObservableField<String> service;
                if (viewModel != null) {
                    service = viewModel.service;
                } else {
                    service = null;
                }
                updateRegistration(1, service);
                String serviceValue = service != null ? service.get() : null;
                regionDescription = regionLabel.getResources().getString(org.pritetix.frd.R.string.settings_general_region_description, serviceValue);
            } else {
                regionDescription = null;
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                ObservableBoolean darkModeEnabled;
                if (viewModel != null) {
                    darkModeEnabled = viewModel.darkModeEnabled;
                } else {
                    darkModeEnabled = null;
                }
                updateRegistration(2, darkModeEnabled);
                if (darkModeEnabled != null) {
                    darkModeEnabledValue = darkModeEnabled.get();
                } else {
                    darkModeEnabledValue = false;
                }
            } else {
                darkModeEnabledValue = false;
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                ObservableBoolean showAd;
                if (viewModel != null) {
                    showAd = viewModel.showAd;
                } else {
                    showAd = null;
                }
                updateRegistration(3, showAd);
                notShowAd = !(showAd != null ? showAd.get() : false);
            } else {
                notShowAd = false;
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                ObservableBoolean notificationsEnabled;
                if (viewModel != null) {
                    notificationsEnabled = viewModel.notificationsEnabled;
                } else {
                    notificationsEnabled = null;
                }
                updateRegistration(4, notificationsEnabled);
                if (notificationsEnabled != null) {
                    notificationsEnabledValue = notificationsEnabled.get();
                } else {
                    notificationsEnabledValue = false;
                }
            } else {
                notificationsEnabledValue = false;
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                ObservableInt bookmarkCount;
                if (viewModel != null) {
                    bookmarkCount = viewModel.bookmarkCount;
                } else {
                    bookmarkCount = null;
                }
                updateRegistration(5, bookmarkCount);
                // A missing count is formatted as 0.
                int categoryCount = bookmarkCount != null ? bookmarkCount.get() : 0;
                categoriesDescription = categoriesLabel.getResources()
                        .getString(org.pritetix.frd.R.string.settings_general_categories_description, Integer.valueOf(categoryCount));
            } else {
                categoriesDescription = null;
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                ObservableInt subscriptionCount;
                if (viewModel != null) {
                    subscriptionCount = viewModel.subscriptionCount;
                } else {
                    subscriptionCount = null;
                }
                updateRegistration(6, subscriptionCount);
                int languageCount = subscriptionCount != null ? subscriptionCount.get() : 0;
                languagesDescription = languageDescription.getResources()
                        .getString(org.pritetix.frd.R.string.settings_general_languages_description, Integer.valueOf(languageCount));
            } else {
                languagesDescription = null;
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                ObservableField<String> proxyTitle;
                if (viewModel != null) {
                    proxyTitle = viewModel.proxyTitle;
                } else {
                    proxyTitle = null;
                }
                updateRegistration(7, proxyTitle);
                String proxyTitleValue = proxyTitle != null ? proxyTitle.get() : null;
                proxyDescription = proxyLabel.getResources().getString(org.pritetix.frd.R.string.settings_proxy_description, proxyTitleValue);
            } else {
                proxyDescription = null;
            }
            if ((dirtyFlags & 0xd00L) != 0) {
                if (viewModel != null) {
                    showTips = viewModel.showTips;
                } else {
                    showTips = null;
                }
                updateRegistration(8, showTips);
                if (showTips != null) {
                    showTipsValue = showTips.get();
                } else {
                    showTipsValue = false;
                }
            } else {
                // showTips stays null here; the 0x1000 step below may still read it.
                showTips = null;
                showTipsValue = false;
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                ObservableField<String> language;
                if (viewModel != null) {
                    language = viewModel.language;
                } else {
                    language = null;
                }
                updateRegistration(9, language);
                String languageValue = language != null ? language.get() : null;
                languageText = languageLabel.getResources().getString(org.pritetix.frd.R.string.settings_general_language_description, languageValue);
            } else {
                languageText = null;
            }
        } else {
            // Reached only when no bit below 0x1000 is set. Every view update below is then
            // skipped, since each one is guarded by one of those bits or by 0x1000, which is only
            // set inside the branch above.
            languageText = null;
            categoriesDescription = null;
            proxyDescription = null;
            languagesDescription = null;
            notShowDebug = false;
            regionDescription = null;
            darkModeEnabledValue = false;
            notShowAd = false;
            notificationsEnabledValue = false;
            showTips = null;
            showTipsValue = false;
        }
        // Needed when showDebug changes on its own: with dirtyFlags 0x1 the 0xd00 block is skipped
        // and showTips is still null. If showDebug is now true, 0x1000 was set above, and showTips
        // is read here so the divider rule gets its real value.
        if ((dirtyFlags & 0x1000L) != 0) {
            if (viewModel != null) {
                showTips = viewModel.showTips;
            }
            updateRegistration(8, showTips);
            if (showTips != null) {
                showTipsValue = showTips.get();
            }
        }
        // Recomputed after the derived bits were added; those lie above 0xd01, so the result
        // matches the earlier value.
        long showDebugFlags = dirtyFlags & 0xd01L;
        // Combined value for autoDownloadDivider: with showDebug false it stays true, and with
        // showDebug true it equals showTips. For example, showDebug true and showTips false gives
        // false, while showDebug true and showTips true gives true.
        if (showDebugFlags != 0) {
            if (!notShowDebug) {
                notDebugOrShowTips = showTipsValue;
            }
        } else {
            notDebugOrShowTips = false;
        }

        // Listeners are set only on a full rebind, because they are final and read mViewModel when
        // fired. View to id: settingsAutoDownload 8, settingsCategories 4, settingsLanguage 1,
        // settingsLanguages 3, settingsProxy 5, settingsPushNotification 6, settingsRegion 2,
        // settingsShowcaseReset 10, reset button 11, auto-download switch 7, push switch 9.
        if ((dirtyFlags & 0x800L) != 0) {
            this.settingsAutoDownload.setOnClickListener(categoriesListener);
            this.settingsCategories.setOnClickListener(regionListener);
            this.settingsLanguage.setOnClickListener(proxyListener);
            this.settingsLanguages.setOnClickListener(pushNotificationListener);
            this.settingsProxy.setOnClickListener(showcaseListener);
            this.settingsPushNotification.setOnClickListener(languageListener);
            this.settingsRegion.setOnClickListener(resetListener);
            this.settingsShowcaseReset.setOnClickListener(notificationListener);
            // The second listener is null, so only the checked-change adapter is attached to each
            // switch.
            CompoundButtonBindingAdapter.setListeners(this.settingsAutoDownloadSwitch, autoDownloadCheckListener, null);
            CompoundButtonBindingAdapter.setListeners(this.settingsPushNotificationSwitch, pushCheckListener, null);
            this.settingsShowcaseResetButton.setOnClickListener(settingsResetListener);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            // settingsLanguage visibility is driven by showTips.
            BindingAdapters.setGone(this.settingsLanguage, showTipsValue);
        }
        // Mask 0xc01 leaves out showTips, so a showTips change alone does not touch
        // settingsRegion.
        if ((dirtyFlags & 0xc01L) != 0) {
            BindingAdapters.setGone(this.settingsRegion, notShowDebug);
        }
        // Both dividers take the same negated showAd value.
        if ((dirtyFlags & 0xc08L) != 0) {
            BindingAdapters.setGone(this.regionDivider, notShowAd);
            BindingAdapters.setGone(this.proxyDivider, notShowAd);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            TextViewBindingAdapter.setText(this.categoriesLabel, categoriesDescription);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            TextViewBindingAdapter.setText(this.proxyLabel, proxyDescription);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            TextViewBindingAdapter.setText(this.languageLabel, languageText);
        }
        // Uses the 0xd01 mask, so a change to either showDebug or showTips refreshes
        // autoDownloadDivider.
        if (showDebugFlags != 0) {
            BindingAdapters.setGone(this.autoDownloadDivider, notDebugOrShowTips);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            TextViewBindingAdapter.setText(this.regionLabel, regionDescription);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            TextViewBindingAdapter.setText(this.languageDescription, languagesDescription);
        }
        // The auto-download switch shows darkModeEnabled and the push switch shows
        // notificationsEnabled; user toggles go back through ids 7 and 9 in onItemChecked.
        if ((dirtyFlags & 0xc04L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.settingsAutoDownloadSwitch, darkModeEnabledValue);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.settingsPushNotificationSwitch, notificationsEnabledValue);
        }
    }

    @Override
    public final void onItemClick(int viewId, View view) {
        boolean isNull = false;
        // Id to presenter call: 1 openService, 2 openAbout, 3 openBookmarks, 4 openLanguage, 5
        // openSubscriptions, 6 toggleNotifications, 8 toggleDarkMode, 10 and 11 onHelpClicked.
        // Each case acts only when a presenter has been set, so a click before setViewModel does
        // nothing. Ids 7 and 9 belong to the switches and are handled in onItemChecked.
        switch (viewId) {
            case 1:
                SettingsPresenter viewModel1 = this.mViewModel;
                isNull = viewModel1 == null ? false : true;
                if (isNull) {

                    viewModel1.openService();
                }
                break;
            case 2:
                SettingsPresenter viewModel2 = this.mViewModel;
                isNull = viewModel2 == null ? false : true;
                if (isNull) {

                    viewModel2.openAbout();
                }
                break;
            case 3:
                SettingsPresenter viewModel3 = this.mViewModel;
                isNull = viewModel3 == null ? false : true;
                if (isNull) {

                    viewModel3.openBookmarks();
                }
                break;
            case 4:
                SettingsPresenter viewModel4 = this.mViewModel;
                isNull = viewModel4 == null ? false : true;
                if (isNull) {

                    viewModel4.openLanguage();
                }
                break;
            case 5:
                SettingsPresenter viewModel5 = this.mViewModel;
                isNull = viewModel5 == null ? false : true;
                if (isNull) {

                    viewModel5.openSubscriptions();
                }
                break;
            case 6:
                SettingsPresenter viewModel6 = this.mViewModel;
                isNull = viewModel6 == null ? false : true;
                if (isNull) {

                    viewModel6.toggleNotifications();
                }
                break;
            case 8:
                SettingsPresenter viewModel8 = this.mViewModel;
                isNull = viewModel8 == null ? false : true;
                if (isNull) {

                    viewModel8.toggleDarkMode();
                }
                break;
            // Ids 10 and 11 both call onHelpClicked, which resets the showcases.
            case 10:
                SettingsPresenter viewModel10 = this.mViewModel;
                isNull = viewModel10 == null ? false : true;
                if (isNull) {
                    viewModel10.onHelpClicked();
                }
                break;
            case 11:
                SettingsPresenter viewModel11 = this.mViewModel;
                isNull = viewModel11 == null ? false : true;
                if (isNull) {
                    viewModel11.onHelpClicked();
                }
                break;
        }
    }

    @Override
    public final void onItemChecked(int viewId, CompoundButton widget, boolean checkValue) {
        boolean isNull = false;
        // checkValue is the switch's new checked state and is passed on unchanged. With no
        // presenter set, a toggle changes only the switch itself.
        switch (viewId) {
            case 7:
                SettingsPresenter viewModel7 = this.mViewModel;
                isNull = viewModel7 == null ? false : true;
                if (isNull) {

                    viewModel7.onDarkModeChanged(checkValue);
                }
                break;
            case 9:
                SettingsPresenter viewModel9 = this.mViewModel;
                isNull = viewModel9 == null ? false : true;
                if (isNull) {

                    viewModel9.onNotificationsChanged(checkValue);
                }
                break;
        }
    }
}
