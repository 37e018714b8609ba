/*
 * Lists services as selectable rows, lets the user pick one and then switches the application to
 * it. onCreate reads the update and preselected flags and loads the rows. onLanguagesLoaded adds a
 * header row and an empty row around them and may preselect the row that matches the current
 * language. onConfirm saves the chosen service, opens home and loads the services for its
 * language. onServicesLoaded then shows a picker when several fit, or applies the service and
 * navigates when exactly one fits. The state string set after loading is replayed by markActive.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import timber.log.Timber;

import java.util.List;

import me.tatarka.bindingcollectionadapter2.OnItemBind;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.ServiceBaseViewModel;
import org.pritetix.bookmark.ServiceItemViewModel;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ServiceSelectViewModel extends BaseViewModel<ServiceSelectViewModel.ServiceSelectView>
    implements ServiceItemViewModel.ServiceItemListener {

  /**
   * Subtitle of the preselected row. In update mode, tapping that same row leaves Continue
   * disabled.
   */
  private String selectedLanguageName;

  /**
   * Position 0 is the header row and uses the header layout. Every other position, including the
   * trailing empty row, uses the two-row item layout.
   */
  public final OnItemBind<ServiceItemViewModel> itemBinding = (binding, position, item) -> {
    if (position == 0) {
      binding.set(6, R.layout.item_select_language_header);
    } else {
      binding.set(6, R.layout.item_selectable_two_rows);
    }
  };

  public final ObservableList<ServiceItemViewModel> items =
      new ObservableArrayList<>();

  public final ObservableBoolean isContinueEnabled = new ObservableBoolean();

  public final ObservableBoolean isUpdate = new ObservableBoolean();

  public final ObservableBoolean isPreselected = new ObservableBoolean();

  /**
   * Read once when the model is created. onLanguagesLoaded copies it into the header row's hidden
   * flag.
   */
  public final ObservableBoolean showHeader = new ObservableBoolean(!AppPreferences.isShowNotificationScreen());

  private void loadServices(Language language) {
    addDisposable(ServicePreferences.observeServicesForLanguage(language)
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(
                    this::onServicesLoaded,
                    throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
  }

  /**
   * Falls back to the row at index 1, the first row below the header. A later selected row
   * overrides it, so when several rows are selected the last one wins. The list must hold at least
   * two rows, or get(1) throws IndexOutOfBoundsException.
   */
  private Service getSelectedService() {
    Service service = items.get(1).getService();
    for (ServiceItemViewModel s : items) {
      if (s.selected.get()) {
        service = s.getService();
      }
    }
    return service;
  }

  private void loadLanguages() {
    addDisposable(LanguageRepository.getServiceWrappers(this)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            this::onLanguagesLoaded,
                            this::onLoadError));
  }

  /**
   * A load error still shows the content panel, with whatever rows are already there.
   */
  public void onLoadError(Throwable throwable) {
    Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
    getStateHelper().showContent();
    this.state = "content";
  }

  /**
   * The header at index 0 and the empty row at the end are added to the received list before it is
   * copied in, so the real rows start at index 1. preselectLanguage runs once in update mode, once
   * in preselected mode, and twice when both flags are set.
   */
  public void onLanguagesLoaded(List<ServiceItemViewModel> items) {
    // Header row at the top, empty row at the bottom.
    ServiceBaseViewModel header = new ServiceItemViewModel();
    header.hidden.set(showHeader.get());
    ((List) items).add(0, header);
    items.add(new ServiceItemViewModel());
    this.items.addAll(items);
    if (isUpdate.get()) {
      preselectLanguage();
    }
    if (isPreselected.get()) {
      preselectLanguage();
    }
    getStateHelper().showContent();
    this.state = "content";
  }

  /**
   * Uses the selected row, or the first row as a fallback. The service is switched and home is
   * opened before its language's services load, so onServicesLoaded runs after openHome.
   */
  public void onConfirm() {
    AnalyticsHelper.trackNextLanguageButton();

    Service selectedService = getSelectedService();
    saveService(selectedService);
    getView().openHome();
    loadServices(selectedService.asLanguage());
  }

  /**
   * With zero services the case is only logged and nothing is shown.
   */
  public void onServicesLoaded(List<Service> services) {
    if (services.size() > 1) {
      getView().showServicePicker(isUpdate.get());
    } else if (services.size() == 1) {
      setCurrentService(services.get(0));
      getView().navigateToService(isUpdate.get());
    } else {
      Timber.e("There is no service for selected language!");
    }
  }

  /**
   * Continue is disabled only in update mode when the tapped row's subtitle matches the
   * preselected one, ignoring case. The loop clears the selected flag of every row. The analytics
   * event depends on whether the first launch has finished.
   */
  @Override public void onServiceSelected(ServiceItemViewModel item) {
    if (isUpdate.get()
        && item.subtitle.get().equalsIgnoreCase(selectedLanguageName)) {
      isContinueEnabled.set(false);
    } else {
      isContinueEnabled.set(true);
    }
    for (ServiceItemViewModel s : items) {
      s.selected.set(false);
    }
    if (!AppPreferences.isFirstLaunchFinished()) {
      AnalyticsHelper.trackLanguageFavorite(item.subtitle.get());
    } else {
      AnalyticsHelper.trackLanguageFavoriteSettings(item.subtitle.get());
    }
  }

  /**
   * Used when exactly one service fits the language. onConfirm goes through saveService and
   * switchService instead.
   */
  private void setCurrentService(Service service) {
    RfeApplication.getInstance().applyService(service);
  }

  private void saveService(Service service) {
    RfeApplication.getInstance().switchService(service);
  }

  /**
   * Selects the first row whose service converts to the current language and remembers its
   * subtitle. In preselected mode it also loads that language's services right away. Rows with a
   * null service are skipped.
   */
  private void preselectLanguage() {
    Language lang = LanguageRepository.getCurrentLanguage();
    for (ServiceItemViewModel s : items) {
      if (s.getService() != null && s.getService().asLanguage().equals(lang)) {
        s.selected.set(true);
        selectedLanguageName = s.subtitle.get();
        if (isPreselected.get()) {
          loadServices(lang);
        }
        break;
      }
    }
  }

  @Override public void markActive() {
    super.markActive();
    getStateHelper().restoreState(state);
  }

  /**
   * Without arguments both flags are false. Continue starts enabled only when the preselected
   * flag is set.
   */
  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    if (arguments != null) {
      isUpdate.set(arguments.getBoolean("key_is_update", false));
      isPreselected.set(arguments.getBoolean("KEY_IS_PRESELECTED", false));
      isContinueEnabled.set(arguments.getBoolean("KEY_IS_PRESELECTED", false));
    } else {
      isUpdate.set(false);
      isPreselected.set(false);
    }
    loadLanguages();
  }

  public interface ServiceSelectView extends StatefulView {
    void openHome();

    void showServicePicker(boolean isUpdate);

    void navigateToService(boolean isUpdate);
  }
}
