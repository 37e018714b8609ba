/*
 * Lets the user pick a language by choosing a service item, saves it, and then looks up that
 * language's services to decide the next step. The constructor reads its flags, loads item
 * wrappers through LanguageRepository with itself as listener, and sends analytics only when
 * canSendPage is set, clearing it afterward. onItemsLoaded surrounds the list with a leading "all"
 * item and a trailing blank item, preselecting the current language in update or preselected mode.
 * Choosing an item posts onConfirm, which switches the service, fires closeEvent and starts
 * loadServicesForLanguage. onServicesLoaded then picks the follow-up event.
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

import org.pritetix.RfeApplication;
import org.pritetix.leanback.utils.DataRow;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.ui.base.lifecycle.ScopedViewModel;
import org.pritetix.ui.base.lifecycle.SingleLiveEvent;
import org.pritetix.bookmark.ServiceItemViewModel;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ServiceSelectionViewModel extends ScopedViewModel implements ServiceItemViewModel.ServiceItemListener {

    public final ObservableField<cz.kinst.jakub.view.StatefulLayout.StateController> stateView
            = new ObservableField<>(cz.kinst.jakub.view.StatefulLayout.StateController.create().build());
    public final ObservableList<ServiceItemViewModel> items = new ObservableArrayList<>();
    public final ObservableBoolean hasSelection = new ObservableBoolean();
    public final ObservableBoolean isUpdate = new ObservableBoolean();
    /**
     * Also seeds hasSelection; when true, selectPreselectedLanguage also starts
     * loadServicesForLanguage.
     */
    public final ObservableBoolean isPreselected = new ObservableBoolean();
    public final ObservableBoolean showAllItem = new ObservableBoolean(!AppPreferences.isShowNotificationScreen());
    public final SingleLiveEvent<Boolean> serviceSelectedEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> continueEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> closeEvent = new SingleLiveEvent<>();

    private String selectedServiceCode;
    private Handler handler;

    public ServiceSelectionViewModel(final Bundle params) {
        this.handler = new Handler(Looper.getMainLooper());

        if (params != null) {
            isUpdate.set(params.getBoolean("key_is_update", false));
            isPreselected.set(params.getBoolean("KEY_IS_PRESELECTED", false));
            // With null params, hasSelection keeps its default false.
            hasSelection.set(params.getBoolean("KEY_IS_PRESELECTED", false));
        } else {
            isUpdate.set(false);
            isPreselected.set(false);
        }

        loadServices();

        if (AppPreferences.canSendPage()) {
            if (!AppPreferences.isFirstLaunchFinished()) {
                AnalyticsHelper.trackPrimaryLanguageSelect();
            } else {
                AnalyticsHelper.trackChangeLanguageView();
            }
        }
        AppPreferences.setCanSendPage(false);
    }

    /**
     * Keeps services with audio or video content, collects them into one list and delivers it on
     * the main schedulers to onServicesLoaded.
     */
    private void loadServicesForLanguage(Language language) {
        addDisposable(ServicePreferences.getServicesByLanguage(language)
                .flatMap(io.reactivex.rxjava3.core.Observable::fromIterable)
                .filter(service -> service.hasAudioContent() || service.hasVideoContent())
                .toList()
                .toObservable()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onServicesLoaded, this::logError));
    }

    /**
     * The last selected item wins. Needs at least two items, or the get throws
     * IndexOutOfBoundsException; with [all, A, B, blank] and nothing selected it returns A.
     */
    private Service getSelectedService() {
        // Falls back to the first service after the leading item
        Service selected = items.get(1).getService();
        for (ServiceItemViewModel item : items) {
            if (item.selected.get()) {
                selected = item.getService();
            }
        }
        return selected;
    }

    private void loadServices() {
        addDisposable(LanguageRepository.getServiceWrappers(this)
                .flatMap(io.reactivex.rxjava3.core.Observable::fromIterable)
                .filter(wrapper -> wrapper.getService().hasAudioContent() || wrapper.getService().hasVideoContent())
                .toList()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.trampoline())
                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.trampoline())
                .toObservable()
                .subscribe(this::onItemsLoaded, this::onLoadError)
        );
    }

    private void logError(Throwable t) {
        timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(t));
    }

    /**
     * Three services fire serviceSelectedEvent with isUpdate; exactly one is applied and
     * continueEvent fires; none is only logged.
     */
    private void onServicesLoaded(List<Service> services) {
        if (services.size() > 1) {
            serviceSelectedEvent.setValue(isUpdate.get());
        } else if (services.size() == 1) {
            applyService(services.get(0));
            continueEvent.call();
        } else {
            timber.log.Timber.e("There is no service for selected language!");
        }
    }

    private void applyService(Service service) {
        RfeApplication.getInstance().applyService(service);
    }

    private void saveService(Service service) {
        RfeApplication.getInstance().switchService(service);
    }

    /**
     * Selects the first item whose service's language equals the current language, skipping items
     * without a service. The subtitle becomes selectedServiceCode for the comparison in
     * onServiceSelected.
     */
    private void selectPreselectedLanguage() {
        Language language = LanguageRepository.getCurrentLanguage();
        for (ServiceItemViewModel item : items) {
            if (item.getService() != null && item.getService().asLanguage().equals(language)) {
                item.selected.set(true);
                selectedServiceCode = item.subtitle.get();

                if (isPreselected.get()) {
                    loadServicesForLanguage(language);
                }
                break;
            }
        }
    }

    public void onLoadError(Throwable thr) {
        timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(thr));
        stateView.get().setState("empty");
    }

    @Override
    public void onServiceSelected(ServiceItemViewModel selected) {
        // Re-choosing the recorded code while updating clears hasSelection; the comparison ignores
        // case.
        if (isUpdate.get() && selected.subtitle.get().equalsIgnoreCase(selectedServiceCode)) {
            hasSelection.set(false);
        } else {
            hasSelection.set(true);
        }
        for (ServiceItemViewModel item : items) {
            item.selected.set(false);
        }
        // Posted so onConfirm runs after this call returns and reads the selection flags as they
        // are then.
        handler.post(this::onConfirm);
    }

    public void bindItem(GuidedAction viewHolder) {
        ServiceItemViewModel data = (ServiceItemViewModel) ((DataRow) viewHolder).getModel();
        data.onConfirm();
    }

    public void onItemsLoaded(List<ServiceItemViewModel> newItems) {
        // Its hidden flag copies showAllItem; it goes first and a blank item last, so real
        // services start at index 1.
        ServiceItemViewModel allItem = new ServiceItemViewModel();
        allItem.hidden.set(showAllItem.get());

        newItems.add(0, allItem);
        newItems.add(new ServiceItemViewModel());

        items.addAll(newItems);
        if (isUpdate.get()) {
            selectPreselectedLanguage();
        }
        if (isPreselected.get()) {
            selectPreselectedLanguage();
        }
        stateView.get().setState("content");
    }

    public void onConfirm() {
        // getSelectedService is called again for each analytics label and returns the same service
        // as long as the flags have not changed. closeEvent fires before the language's services
        // load, and their result reaches onServicesLoaded afterward.
        Service selected = getSelectedService();
        saveService(selected);
        if (!AppPreferences.isFirstLaunchFinished()) {
            AnalyticsHelper.trackLanguageFavorite(getSelectedService().getLanguage());
        } else {
            AnalyticsHelper.trackLanguageFavoriteSettings(getSelectedService().getLanguage());
        }
        closeEvent.call();
        loadServicesForLanguage(selected.asLanguage());
    }
}
