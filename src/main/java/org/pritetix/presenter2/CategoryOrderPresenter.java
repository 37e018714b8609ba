/*
 * Lets the user reorder categories by dragging, hide them by tapping, and save the result. Loaded
 * categories go into items, which the adapter shares. originalOrder keeps the loaded order for
 * comparison, and hiddenItems stacks tapped categories for undo. The ItemTouchHelper is attached
 * to the view's RecyclerView when the adapter is created and again in markActive, so drags still
 * work after the view is replaced. saveOrder blocks until the new order and the removals are
 * stored.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.CategoryOrder.CategoryOrderWrapper;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.adapter.CategoryOrderAdapter;
import org.pritetix.adapter.ItemTouchHelperCallback;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.utils.RxUtils;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

public class CategoryOrderPresenter extends BaseViewModel<CategoryOrderPresenter.CategoryOrderView>
		implements CategoryOrderAdapter.OrderListener {

	public final ObservableField<cz.kinst.jakub.view.StatefulLayout.StateController> layoutConfig =
			new ObservableField<>(cz.kinst.jakub.view.StatefulLayout.StateController.create().build());

	public final ObservableField<CategoryOrderAdapter> adapter =
			new ObservableField<>();

	/**
	 * setupTouchHelper rebuilds this helper and detaches the old one first, so two helpers are not
	 * attached at once.
	 */
	private ItemTouchHelper itemTouchHelper;

	private List<CategoryOrderWrapper> originalOrder = new ArrayList<>();
	/**
	 * The adapter is built on this same list instance, so every change to it must be followed by
	 * an adapter notification.
	 */
	private List<CategoryOrderWrapper> items = new ArrayList<>();

	/**
	 * Works as a stack: restoreItem takes back the last one, so undos restore categories in
	 * reverse order of hiding.
	 */
	private List<CategoryOrderWrapper> hiddenItems = new ArrayList<>();

	private void setupTouchHelper() {
		if (itemTouchHelper != null) {
			itemTouchHelper.attachToRecyclerView(null);
		}
		itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(adapter.get()));
		itemTouchHelper.attachToRecyclerView(getView().getRecyclerView());
	}

	private void restoreItem(int index) {
		items.add(index, hiddenItems.remove(hiddenItems.size() - 1));
		// Adapter positions are one above list indices here, as they are in onCategoryClick.
		adapter.get().notifyItemInserted(index + 1);
		adapter.get().notifyItemRangeChanged(index + 1, items.size() - index + 1);
	}

	private void loadCategories() {
		getStateHelper().showProgress();
		state = "progress";
		addDisposable(
				CategoryRepository.getCategoryOrderWrappers()
						.compose(RxUtils.applyMainSchedulers())
						.subscribe(
								this::onCategoriesLoaded,
								e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))
						)
		);
	}

	private void showCategories(List<CategoryOrderWrapper> categories) {
		// Cleared and refilled rather than replaced, because the adapter holds this list instance.
		items.clear();
		items.addAll(categories);

		if (adapter.get() == null) {
			adapter.set(new CategoryOrderAdapter(items, this));
			setupTouchHelper();
		} else {
			adapter.get().notifyDataSetChanged();
		}

		if (items.size() == 0) {
			getStateHelper().showEmpty();
			state = "empty";
		} else {
			getStateHelper().showContent();
			state = "content";
		}
	}

	private void onCategoriesLoaded(List<CategoryOrderWrapper> categories) {
		// The loaded order is kept as the reference that isOrderChanged compares against.
		originalOrder.clear();
		originalOrder.addAll(categories);
		showCategories(categories);
	}

	@Override
	public void onItemMoved(int from, int to, CategoryOrderWrapper orderWrapper) {
		getView().refreshOrder();
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		if (itemTouchHelper != null) {
			itemTouchHelper.startDrag(viewHolder);
		}
	}

	@Override
	public void markActive() {
		super.markActive();
		if (adapter.get() != null) {
			setupTouchHelper();
		}
		getStateHelper().restoreState(state);
	}

	private boolean isOrderChanged(List<CategoryOrderWrapper> newOrder) {
		// A different length counts as a change. Otherwise categories are compared position by
		// position with equals.
		if (newOrder.size() != originalOrder.size()) {
			return true;
		}
		for (int i = 0; i < newOrder.size(); i++) {
			if (!newOrder.get(i).getCategory().equals(originalOrder.get(i).getCategory())) {
				return true;
			}
		}
		return false;
	}

	public void onSave() {
		saveOrder();
		// Saving stays enabled only while hidden categories remain.
		getView().setSaveEnabled(!hiddenItems.isEmpty());
	}

	public void saveOrder() {
		if (adapter.get() != null) {
			// The adapter's wrappers are in the order the user dragged them into. Orders are
			// numbered from 1, so three wrappers get 1, 2 and 3.
			List<CategoryOrderWrapper> orderedCategories = adapter.get().getWrappers();
			if (isOrderChanged(adapter.get().getWrappers())) {
				for (int i = 0; i < orderedCategories.size(); i++) {
					CategoryOrderWrapper wrapper = orderedCategories.get(i);
					wrapper.setOrder(i + 1);
				}
				// blockingGet waits on the calling thread for the first emission of the save. The
				// hidden-category removals below are waited for the same way.
				CategoryRepository.saveCategoryOrder(orderedCategories).firstElement().blockingGet();
				if (hiddenItems != null && !originalOrder.isEmpty()) {
					Observable.fromIterable(hiddenItems)
							.flatMap(categoryOrderWrapper -> CategoryRepository.removeSelectedCategory(categoryOrderWrapper.getCategory()))
							.toList().toObservable().firstElement().blockingGet();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle arguments, Bundle savedInstanceState) {
		super.onCreate(arguments, savedInstanceState);
		loadCategories();
	}

	@Override
	public void onCategoryClick(CategoryOrderWrapper orderWrapper) {
		int index = items.indexOf(orderWrapper);
		// -1 means the wrapper is no longer in items, and the tap is ignored.
		if (index != -1) {
			hiddenItems.add(items.remove(index));
			adapter.get().notifyItemRemoved(index + 1);
			adapter.get().notifyItemRangeChanged(index + 1, items.size() - index + 1);
			// The undo restores whatever was hidden last at the index captured here.
			getView().scheduleUndo(() -> restoreItem(index));
		}
	}

	public interface CategoryOrderView extends StatefulView {

		void refreshOrder();

		void setSaveEnabled(boolean enabled);

		void scheduleUndo(rx.functions.Action0 undo);

		RecyclerView getRecyclerView();

	}

}
