/*
 * Builds the list of selectable services for the current language and applies the one the user
 * picks. The constructor reads "key_is_update", loads items through ServicePreferences with itself
 * as listener, records an analytics view and sets the canSendPage preference to true. Items report
 * a pick through onServiceChosen, which updates the confirm state, clears every selection flag and
 * posts confirmSelection to the main looper.
 */
package org.pritetix.viewmodel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.leanback.utils.DataRow;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.ui.base.lifecycle.ScopedViewModel;
import org.pritetix.ui.base.lifecycle.SingleLiveEvent;
import org.pritetix.bookmark.ServiceSelectionViewModel;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class RegionSelectionViewModel extends ScopedViewModel implements ServiceSelectionViewModel.ServiceSelectionListener {
    public final ObservableField<cz.kinst.jakub.view.StatefulLayout.StateController> stateView
            = new ObservableField<>(cz.kinst.jakub.view.StatefulLayout.StateController.create().build());
    public final ObservableList<ServiceSelectionViewModel> items = new ObservableArrayList<>();
    public final ItemBinding itemBinding = ItemBinding.of(6, R.layout.item_selectable_two_rows);
    public final ObservableBoolean hasSelection = new ObservableBoolean();
    public final ObservableBoolean isUpdate = new ObservableBoolean();
    public final ObservableBoolean confirmEnabled = new ObservableBoolean();
    /**
     * Inverse of isShowNotificationScreen, read once at construction.
     */
    public final ObservableBoolean showAllItem = new ObservableBoolean(!AppPreferences.isShowNotificationScreen());
    public final SingleLiveEvent<Boolean> continueEvent = new SingleLiveEvent<>();

    /**
     * Code of the service preselected in update mode; choosing it again disables confirm.
     */
    private String selectedServiceCode;
    private Handler handler;

    public RegionSelectionViewModel(final Bundle params) {
        handler = new Handler(Looper.getMainLooper());
        if (params != null) {
            isUpdate.set(params.getBoolean("key_is_update", false));
        } else {
            isUpdate.set(false);
        }
        hasSelection.set(false);
        Language language = LanguageRepository.getCurrentLanguage();
        // A blank or whitespace-only language name counts as no language, and the state goes to
        // "empty".
        if (language != null && !language.getLanguageName().trim().isEmpty()) {
            loadServices(language);

        } else {
            stateView.get().setState("empty");
        }
        if (!AppPreferences.isFirstLaunchFinished()) {
            AnalyticsHelper.trackPrimaryRegionSelect();
        } else {
            AnalyticsHelper.trackChangeRegionView();
        }
        AppPreferences.setCanSendPage(true);
    }

    /**
     * Keeps services with audio or video content and collects them into one list. Both schedulers
     * are trampoline, so subscription happens on the constructing thread rather than a background
     * one.
     */
    private void loadServices(Language language) {
        addDisposable(ServicePreferences.observeServiceItems(language, this)
                .flatMap(io.reactivex.rxjava3.core.Observable::fromIterable)
                .filter(item -> item.service.get().hasAudioContent() || item.service.get().hasVideoContent())
                .toList()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.trampoline())
                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.trampoline())
                .subscribe(this::onItemsLoaded, this::onLoadError));
    }

    public void onLoadError(Throwable thr) {
        timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(thr));
        stateView.get().setState("empty");
    }

    public void bindItem(GuidedAction viewHolder) {
        // The action must be a DataRow whose model is a ServiceSelectionViewModel, or the casts
        // throw ClassCastException.
        ServiceSelectionViewModel data = (ServiceSelectionViewModel) ((DataRow) viewHolder).getModel();
        data.onConfirm();
    }

    public void onItemsLoaded(List<ServiceSelectionViewModel> newItems) {
        // An extra default-constructed item is appended before the list is published.
        newItems.add(new ServiceSelectionViewModel());
        items.addAll(newItems);
        // Any preselected item marks hasSelection. In first-run mode it enables confirm; in update
        // mode it records the code, and with several selected the last one wins.
        for (ServiceSelectionViewModel item : items) {
            if (item.selected.get()) {
                hasSelection.set(true);
                if (!isUpdate.get()) {
                    confirmEnabled.set(true);
                } else {
                    selectedServiceCode = item.service.get().getServiceCode();
                }
            }
        }
        stateView.get().setState("content");
    }

    public void confirmSelection() {
        // Applies each selected item's service and fires continueEvent with isUpdate; with nothing
        // selected, nothing happens.
        for (ServiceSelectionViewModel item : items) {
            if (item.selected.get()) {
                RfeApplication.getInstance().applyService(item.service.get());
                if (!AppPreferences.isFirstLaunchFinished()) {
                    AnalyticsHelper.trackRegionFavorite(item.service.get().getRegionName());
                } else {
                    AnalyticsHelper.trackRegionFavoriteSettings(item.service.get().getRegionName());
                }
                continueEvent.setValue(isUpdate.get());
            }
        }
    }

    @Override
    public void onServiceChosen(Service selected) {
        hasSelection.set(true);
        // The code comparison ignores case.
        if (isUpdate.get() && selected.getServiceCode().equalsIgnoreCase(selectedServiceCode)) {
            confirmEnabled.set(false);
        } else {
            confirmEnabled.set(true);
        }
        for (ServiceSelectionViewModel item : items) {
            item.selected.set(false);
        }
        // Posting defers confirmSelection until after this call returns, so it sees whatever
        // selection flags are set by then.
        handler.post(this::confirmSelection);
    }
}
