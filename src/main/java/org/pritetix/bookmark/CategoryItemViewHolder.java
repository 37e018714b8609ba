/*
 * One holder type for category or text rows across four layouts. Each factory inflates its
 * binding, creates the holder with a selectable flag and a listener, and sets the holder as the
 * binding's view model. bindText, bindTextChecked and bindCategory fill the observables on reuse.
 * The two click handlers forward to the CategoryItemListener only while checked is true.
 */
package org.pritetix.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.databinding.CategoryPickableBinding;
import org.pritetix.databinding.CategoryPlainBinding;
import org.pritetix.databinding.CategorySelectableBinding;
import org.pritetix.databinding.SectionHeaderDarkBinding;
import org.pritetix.model.entity.Category;

public class CategoryItemViewHolder extends RecyclerView.ViewHolder {
    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableField<String> text = new ObservableField<>();

    /**
     * Gates both click handlers; it stays false until bindTextChecked or bindCategory sets it.
     */
    public final ObservableBoolean checked = new ObservableBoolean();
    /**
     * Only exposed to the layout; neither click handler reads it.
     */
    public final ObservableBoolean selectable = new ObservableBoolean();

    protected CategoryItemListener listener;

    /**
     * Inflates SectionHeaderDarkBinding for this row type.
     */
    public static CategoryItemViewHolder createCheckable(LayoutInflater inflater, ViewGroup parent, boolean selectable, CategoryItemListener listener) {
        SectionHeaderDarkBinding itemBinding = SectionHeaderDarkBinding.inflate(inflater, parent, false);
        CategoryItemViewHolder holder = new CategoryItemViewHolder(itemBinding.getRoot(), selectable, listener);
        itemBinding.setViewModel(holder);
        return holder;
    }

    public static CategoryItemViewHolder createSelectable(LayoutInflater inflater, ViewGroup parent, boolean selectable, CategoryItemListener listener) {
        CategorySelectableBinding itemBinding = CategorySelectableBinding.inflate(inflater, parent, false);
        CategoryItemViewHolder holder = new CategoryItemViewHolder(itemBinding.getRoot(), selectable, listener);
        itemBinding.setViewModel(holder);
        return holder;
    }

    /**
     * Creates a holder with selectable false and a null listener.
     */
    public static CategoryItemViewHolder createPlain(LayoutInflater inflater, ViewGroup parent) {
        CategoryPlainBinding itemBinding = CategoryPlainBinding.inflate(inflater, parent, false);
        CategoryItemViewHolder holder = new CategoryItemViewHolder(itemBinding.getRoot(), false, null);
        itemBinding.setViewModel(holder);
        return holder;
    }

    public static CategoryItemViewHolder createPickable(LayoutInflater inflater, ViewGroup parent, boolean selectable, CategoryItemListener listener) {
        CategoryPickableBinding itemBinding = CategoryPickableBinding.inflate(inflater, parent, false);
        CategoryItemViewHolder holder = new CategoryItemViewHolder(itemBinding.getRoot(), selectable, listener);
        itemBinding.setViewModel(holder);
        return holder;
    }

    /**
     * Private, so holders come only from the four factories.
     */
    private CategoryItemViewHolder(View view, boolean selectable, CategoryItemListener listener) {
        super(view);
        this.listener = listener;
        this.selectable.set(selectable);
    }
    
    /**
     * Changes only the text; checked keeps whatever value the holder last had.
     */
    public void bindText(String itemText) {
        text.set(itemText);
    }

    public void bindTextChecked(String itemText, boolean isChecked) {
        text.set(itemText);
        checked.set(isChecked);
    }

    /**
     * Sets category and checked but leaves text unchanged.
     */
    public void bindCategory(Category item, boolean isChecked) {
        category.set(item);
        checked.set(isChecked);
    }

    /**
     * An unchecked row ignores the tap; a checked one passes its current category, which is null
     * if only text was ever bound.
     */
    public void onCategoryClick() {
        if (checked.get()) {
            listener.onCategorySelected(category.get());
        }
    }

    /**
     * Passes the text only when checked, so a row filled by bindText alone depends on its earlier
     * checked value.
     */
    public void onTextClick() {
        if (checked.get()) {
            listener.onTextSelected(text.get());
        }
    }

    public interface CategoryItemListener {
        void onTextSelected(String text);
        void onCategorySelected(Category category);
    }

}
