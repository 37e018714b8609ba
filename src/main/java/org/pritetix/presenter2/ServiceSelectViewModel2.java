/*
 * Builds a sectioned list of categories for the user to pick, grouped first by service and then by
 * each service's language, and saves the picks when the user continues or exits. onCreate starts
 * loadServices, and its result goes to buildItems. buildItems fills the items list, creates the
 * adapter on first use and hands it to the view. Selection state lives on the category wrappers
 * themselves, so the listener callbacks here do nothing and saveSelection reads the wrappers
 * directly.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;
import org.pritetix.adapter.ServiceListAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.RxUtils;

public class ServiceSelectViewModel2 extends BaseViewModel<ServiceSelectViewModel2.ServiceSelectView> implements ServiceListAdapter.CategorySelectionListener {
    public final ObservableField<ServiceListAdapter> services = new ObservableField<>();

    /**
     * Flat row list for the adapter. It holds a header, then for each language a title row
     * followed by one row per service, then a trailing empty row.
     */
    private List<ServiceListAdapter.ServiceListItem> items = new ArrayList<>();

    /**
     * Grouping uses LinkedHashMap, so sections keep the order in which services and languages
     * first appear in the input. Take c1 of service S1 in English, c2 of S2 in French and c3 of
     * S1. The rows become header, English, S1 with c1 and c3, French, S2 with c2, and the empty
     * row: six in all.
     */
    private void buildItems(List<CategoryItemWrapper> categories) {
        // Rebuilt from scratch on each load, so rows never pile up across reloads.
        items.clear();
        items.add(new ServiceListAdapter.ServiceListItem(R.layout.item_select_categories_header));
        LinkedHashMap<Service, List<CategoryItemWrapper>> serviceMap = new LinkedHashMap<>();

        for (CategoryItemWrapper item : categories) {
            if (!serviceMap.containsKey(item.category.get().getService())) {
                serviceMap.put(item.category.get().getService(), new ArrayList<>());
            }
            serviceMap.get(item.category.get().getService()).add(item);
        }

        LinkedHashMap<Language, List<Service>> languageMap = new LinkedHashMap<>();
        for (Service service : serviceMap.keySet()) {
            if (!languageMap.containsKey(service.asLanguage())) {
                languageMap.put(service.asLanguage(), new ArrayList<>());
            }
            languageMap.get(service.asLanguage()).add(service);
        }

        for (Language language : languageMap.keySet()) {
            items.add(new ServiceListAdapter.ServiceListItem(language.getLanguageNameLocalized()));
            for (Service service : languageMap.get(language)) {
                items.add(new ServiceListAdapter.ServiceListItem(serviceMap.get(service), service));
            }
            // Marks the last service row of each language section as selected.
            items.get(items.size() - 1).setSelected(true);
        }

        items.add(new ServiceListAdapter.ServiceListItem(R.layout.item_empty));

        // The adapter is created on the first build. onBindView passes it to any later view.
        if (services.get() == null) {
            services.set(new ServiceListAdapter(items, this));
            getView().setAdapter(services.get());
        } else {
            services.get().notifyDataSetChanged();
        }
        getStateHelper().showContent();
        state = "content";
    }

    private void onLoadError(Throwable error) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
        getStateHelper().showOffline();
        state = "offline";
    }


    @Override
    public void onCategorySelected(Category category) {
    }

    @Override
    public void onCategoryDeselected(Category category) {
    }

    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
    }


    public void loadServices() {
        getStateHelper().showProgress();
        state = "progress";
        addDisposable(CategoryRepository.getCategoryItemsForService()
                .toObservable()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::buildItems, this::onLoadError));
    }

    @Override
    public void onBindView(ServiceSelectView view) {
        super.onBindView(view);
        if (services.get() != null) {
            getView().setAdapter(services.get());
        }
    }

    /**
     * Tracks the category update, then saves before moving to the next screen.
     */
    public void onContinueClicked() {
        AnalyticsHelper.trackUpdateCategories();
        saveSelection();
        getView().showNextScreen();
    }

    public void onSaveAndExit() {
        saveSelection();
        getView().navigateNext();
    }

    /**
     * Only service rows carry categories, so header, language and empty rows are filtered out
     * first. Every category is then saved if selected or removed if not, and the call blocks until
     * all writes have emitted.
     */
    public void saveSelection() {
        Observable.fromIterable(items).filter(item -> item.getCategories() != null)
                .map(ServiceListAdapter.ServiceListItem::getCategories)
                .flatMap(Observable::fromIterable)
                .flatMap(item -> {
                    if (item.isSelected.get()) {
                        return CategoryRepository.saveSelectedCategory(item.category.get());
                    }
                    return CategoryRepository.removeSelectedCategory(item.category.get());
                }).toList().blockingGet();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        loadServices();
    }

    public interface ServiceSelectView extends StatefulView {
        void navigateNext();
        void showNextScreen();
        void setAdapter(ServiceListAdapter adapter);
    }
}
