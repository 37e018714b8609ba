/*
 * Lets the user pick categories from a list, tracks whether the picks differ from those loaded,
 * and writes the final picks back to the repository. onCreate reads the first-start flag and
 * starts loadCategories. Its result reaches applyCategories, which fills items, records the
 * originally selected ones, and creates or refreshes the adapter. The adapter reports each toggle
 * through the listener methods, which recompute selectionChanged and anySelected for the bound UI.
 * saveAndExit and saveAndNavigate save every item before telling the view to close or move on.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import org.pritetix.adapter.FirstStartCategoryAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.utils.RxUtils;

public class CategoryFilterViewModel extends BaseViewModel<CategoryFilterViewModel.CategoryFilterView> implements FirstStartCategoryAdapter.FirstStartCategoryListener {

    public final ObservableBoolean selectionChanged = new ObservableBoolean();
    public final ObservableBoolean anySelected = new ObservableBoolean();
    public final ObservableBoolean firstStart = new ObservableBoolean();
    public final ObservableField<FirstStartCategoryAdapter> adapter = new ObservableField<>();

    private List<CategoryItemWrapper> items = new ArrayList<>();
    /**
     * Snapshot of the items that were selected when the list was last loaded. hasSelectionChanged
     * compares the live selection against it.
     */
    private List<CategoryItemWrapper> originallySelected = new ArrayList<>();

    /**
     * Counts the current picks and returns true as soon as one was not originally picked;
     * otherwise only the count can differ. Say A and B were originally picked. Picking A and C
     * returns true at C. Picking only A returns true, since 1 differs from 2. Picking A and B
     * again returns false.
     */
    private boolean hasSelectionChanged() {
        int selected = 0;
        for (CategoryItemWrapper category : items) {
            if (category.isSelected.get()) {
                selected++;
                if (!originallySelected.contains(category)) {
                    return true;
                }
            }
        }

        return selected != originallySelected.size();
    }

    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
    }

    public List<CategoryItemWrapper> getItems() {
        return items;
    }

    private void applyCategories(List<CategoryItemWrapper> categories) {
        items.clear();
        originallySelected.clear();

        items.addAll(categories);

        for (CategoryItemWrapper categoryItem : categories) {
            if (categoryItem.isSelected.get()) {
                originallySelected.add(categoryItem);
            }
        }

        // This only ever raises anySelected; it is lowered only in onCategoryDeselected.
        List<CategoryItemWrapper> selected = Observable.fromIterable(items).filter(item -> item.isSelected.get()).toList().blockingGet();
        if (selected.size() > 0) {
            anySelected.set(true);
        }

        // The adapter is built once and kept. Later loads hand it the same list and redraw it.
        if (adapter.get() == null) {
            adapter.set(new FirstStartCategoryAdapter(items, this));
        } else {
            adapter.get().setCategories(items);
            adapter.get().notifyDataSetChanged();
        }
        getStateHelper().showContent();
        state = "content";
    }

    public void loadCategories() {
        getStateHelper().showProgress();
        state = "progress";
        addDisposable(CategoryRepository.getCategoryItems()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::applyCategories, this::onLoadError));
    }

    private void onLoadError(Throwable error) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
        getStateHelper().showOffline();
        state = "offline";
    }

    /**
     * Saves each selected category and removes each unselected one. It blocks the calling thread
     * until every repository call has emitted, so the view is closed or moved on only after the
     * writes.
     */
    private void saveSelection() {
        Observable.fromIterable(items).flatMap(item -> {
            if (item.isSelected.get()) {
                return CategoryRepository.saveSelectedCategory(item.category.get());
            }
            return CategoryRepository.removeSelectedCategory(item.category.get());
        }).toList().toObservable().firstElement().blockingGet();
    }

    public void saveAndExit() {
        saveSelection();
        getView().close();
    }

    public void saveAndNavigate() {
        saveSelection();
        getView().navigateNext();
    }

    @Override
    public void onCategoryDeselected(Category category) {
        selectionChanged.set(hasSelectionChanged());
        // Checks whether any item is still selected after this deselection; if none is,
        // anySelected is turned off.
        if (Observable.fromIterable(items).filter(item -> item.isSelected.get()).toList().toObservable().firstElement().blockingGet().isEmpty()) {
            anySelected.set(false);
        }
    }

    @Override
    public void onCategorySelected(Category category) {
        anySelected.set(true);
        selectionChanged.set(hasSelectionChanged());
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        if (arguments != null) {
            if (arguments.containsKey("ARG_FIRST_START")) {
                firstStart.set(arguments.getBoolean("ARG_FIRST_START"));
            }
        }
        loadCategories();
    }

    public interface CategoryFilterView extends StatefulView {
        void navigateNext();
        void close();
    }
}
