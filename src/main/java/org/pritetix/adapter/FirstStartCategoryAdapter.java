/*
 * Lists categories for a first-start screen between a header row and a footer row, using layout
 * resource ids as view types. The header sits at 0, the categories at 1 up to the list size, and
 * the footer after them. Only category rows get a data-bound holder. That holder flips the
 * wrapper's selected flag on toggleSelection and reports the wrapped category to the listener.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.databinding.FirstStartCategoryBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;

public class FirstStartCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CategoryItemWrapper> categories;
    private FirstStartCategoryListener listener;

    public FirstStartCategoryAdapter(List<CategoryItemWrapper> categories, FirstStartCategoryListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields two rows, the header and the footer.
        return categories.size()+1+1; //header + footer
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 categories, position 0 is the header, 1 to 3 are categories and 4 is the footer.
        if (position == 0) {
            return R.layout.item_select_categories_first_start_header;
        } else if (position <= categories.size()) {
            return R.layout.item_first_start_category;
        }
        return R.layout.item_empty_categories_select;
    }

    /**
     * Only the reference is replaced and nothing is notified here, so the caller has to notify the
     * adapter before the rows reflect the new list.
     */
    public void setCategories(List<CategoryItemWrapper> categories) {
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer hold nothing to bind; category rows are offset by the header, so
        // position 1 binds index 0.
        if (position>0 && position <= categories.size()) {
            ((FirstStartCategoryViewHolder)holder).bind(categories.get(position-1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each case inflates the same layout id that getItemViewType returned as the view type.
        switch (viewType) {
            case R.layout.item_select_categories_first_start_header:
                return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_categories_first_start_header, parent, false));

            case R.layout.item_first_start_category:
                return FirstStartCategoryViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);

            case R.layout.item_empty_categories_select:
                return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_categories_select, parent, false));
        }

        return null;
    }

    public static class FirstStartCategoryViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<CategoryItemWrapper> category = new ObservableField<>();

        private FirstStartCategoryListener listener;

        FirstStartCategoryViewHolder(FirstStartCategoryBinding binding, FirstStartCategoryListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            binding.setItem(this);
        }

        static FirstStartCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent, FirstStartCategoryListener listener) {
            FirstStartCategoryBinding binding = FirstStartCategoryBinding.inflate(inflater, parent, false);
            return new FirstStartCategoryViewHolder(binding, listener);
        }

        public void bind(CategoryItemWrapper category) {
            this.category.set(category);
        }

        public void toggleSelection() {
            CategoryItemWrapper catItem = this.category.get();
            // The flip is made on the wrapper held in the list, so the state survives recycling.
            // The listener is told only after the flag has its new value.
            catItem.isSelected.set(!catItem.isSelected.get());
            if (catItem.isSelected.get()) {
               listener.onCategorySelected(category.get().category.get());
            } else {
               listener.onCategoryDeselected(category.get().category.get());
            }
        }

    }

    /**
     * Receives the category inside a wrapper whose selected flag has just been set or cleared.
     */
    public interface FirstStartCategoryListener {
        void onCategorySelected(Category category);
        void onCategoryDeselected(Category category);
    }
}
