/*
 * Lists the services for the current language as selectable rows and tracks the user's choice.
 * onCreate reads whether this is an update, clears hasSelection, and then either shows the empty
 * state or subscribes to the service items for that language. Loaded view models, followed by a
 * placeholder, are appended to services, and any row that is already selected sets the selection
 * flags. Each row choice arrives through onServiceChosen, which clears every row's selected flag
 * and decides whether to show the region prompt. onContinueClicked applies each selected service
 * and asks the view to open the next screen.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import java.util.Iterator;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.ServiceSelectionViewModel;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * This class provides a presenter for base layout item_selectable_two_rows.
 * In this screen we list services for the chosen language.
 */
public class LanguageServicesPresenter
        extends BaseViewModel<LanguageServicesPresenter.LanguageServicesView>
        implements ServiceSelectionViewModel.ServiceSelectionListener {

    // Binds the service items:
    public final ItemBinding itemBinding = ItemBinding.of(6, R.layout.item_selectable_two_rows);
    // Contains the list of services:
    public final ObservableList<ServiceSelectionViewModel> services = new ObservableArrayList<>();
    // Observable field that will update the ui having a service selected:
    public final ObservableBoolean hasSelection = new ObservableBoolean();
    // Observable field for comparing if this is an update or 1st service selection
    public final ObservableBoolean isUpdate = new ObservableBoolean();
    // Observable field that controls the region prompt
    public final ObservableBoolean showRegionPrompt = new ObservableBoolean();
    // Inverse of the notification screen flag
    public final ObservableBoolean showWelcome = new ObservableBoolean(!AppPreferences.isShowNotificationScreen());
    /**
     * Holds the code of the service that was selected at load time, recorded only in update mode,
     * so a later choice can be compared against it.
     */
    private String selectedServiceCode;

    private void loadServices(Language language) {
        addDisposable(ServicePreferences.observeServiceItems(language, this)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onServicesLoaded, this::onServicesError)
        );
    }

    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
    }

    public void onServicesError(Throwable throwable) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
        // A failed load still moves the screen to content rather than offline, so the list shows
        // whatever rows it already holds.
        getStateHelper().showContent();
        state = "content";
    }

    public void onServicesLoaded(List<ServiceSelectionViewModel> serviceViewModels) {
        // The placeholder is added to the list passed in, so the caller's list is modified before
        // it is copied.
        serviceViewModels.add(new ServiceSelectionViewModel());
        // addAll appends to the existing contents; services is not cleared first.
        services.addAll(serviceViewModels);
        for (ServiceSelectionViewModel viewModel : services) {
            // On a first selection, a preselected row turns the region prompt on. In update mode
            // the prompt is left as is, and the row's service code is kept for onServiceChosen.
            if (viewModel.selected.get()) {
                hasSelection.set(true);
                if (!isUpdate.get()) {
                    showRegionPrompt.set(true);
                } else {
                    selectedServiceCode = viewModel.service.get().getServiceCode();
                }
            }
        }
        getStateHelper().showContent();
        state = "content";
    }

    /**
     * Applies the selected service and opens the next screen.
     */
    public void onContinueClicked() {
        if (!AppPreferences.isFirstLaunchFinished()){
            AnalyticsHelper.trackNextRegionButton();
        } else {
            AnalyticsHelper.trackUpdateRegion();
        }

        // Each row whose selected flag is set is applied and triggers openNext. With one selected
        // row the view is opened once.
        for (ServiceSelectionViewModel viewModel : services) {
            if (viewModel.selected.get()) {
                RfeApplication.getInstance().applyService(viewModel.service.get());
                getView().openNext(isUpdate.get());
            }
        }
    }


    @Override
    public void onServiceChosen(Service service) {
        hasSelection.set(true);
        // In update mode, picking the service recorded at load hides the prompt; the codes are
        // compared ignoring case. Any other pick, or any pick on a first selection, shows it.
        if (isUpdate.get() && service.getServiceCode().equalsIgnoreCase(selectedServiceCode)) {
            showRegionPrompt.set(false);
        } else {
            showRegionPrompt.set(true);
        }
        // The selected flag is cleared on every row, the one just chosen included; this method
        // sets none of them back.
        Iterator<ServiceSelectionViewModel> iterator = services.iterator();
        while (iterator.hasNext()) {
            iterator.next().selected.set(false);
        }

        // Analytics tells first-launch picks apart from later changes made from settings, using
        // the first-launch-finished preference.
        if (!AppPreferences.isFirstLaunchFinished()){
            AnalyticsHelper.trackRegionFavorite(service.getRegionName());
        } else {
            AnalyticsHelper.trackRegionFavoriteSettings(service.getRegionName());
        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstance) {
        super.onCreate(arguments, savedInstance);
        if (arguments != null) {
            isUpdate.set(arguments.getBoolean("key_is_update", false));
        } else {
            isUpdate.set(false);
        }

        hasSelection.set(false);
        Language language = LanguageRepository.getCurrentLanguage();
        // With no current language, or one whose name is blank after trimming, the screen shows
        // empty and no services are requested.
        if (language == null || language.getLanguageName().trim().isEmpty()) {
            getStateHelper().showEmpty();
            state = "empty";
        } else {
            loadServices(language);
        }

        if (!AppPreferences.isFirstLaunchFinished()){
            AnalyticsHelper.trackPrimaryRegionSelect();
        } else {
            AnalyticsHelper.trackChangeRegionView();
        }
        // Page sending is enabled at the end of every onCreate, whichever branch ran.
        AppPreferences.setCanSendPage(true);
    }

    public interface LanguageServicesView
            extends StatefulView {

        void openNext(boolean isUpdate);
    }
}
