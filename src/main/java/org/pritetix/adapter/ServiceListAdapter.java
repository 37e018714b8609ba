/*
 * Shows services grouped under section titles, each service row holding a nested horizontal list
 * of its categories, and acts as the source for a sticky section header. Rows are ServiceListItem
 * entries whose view type is a layout id. Header lookups walk back from a position to the nearest
 * section row after position 0, and bindHeader writes that row's title into the separate header
 * view. The category listener passes from this adapter to each service holder and on to every
 * nested CategoryListAdapter, so selections in any nested row reach one listener.
 */
package org.pritetix.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.databinding.RegionItemBinding;
import org.pritetix.databinding.SectionHeaderBinding;
import org.pritetix.databinding.StickyHeaderBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.GravitySnapHelper;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.model.entity.Service;
import org.pritetix.bookmark.StickyHeaderDecoration;
import org.pritetix.utils.AppUtils;

public class ServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter {

    /**
     * The initial empty list is replaced by the constructor's list, which is kept by reference.
     */
    private List<ServiceListItem> items = new ArrayList<>();

    private CategorySelectionListener listener;

    public ServiceListAdapter(List<ServiceListItem> services, CategorySelectionListener listener) {
        this.items = services;
        this.listener = listener;
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Position 0 is excluded, so the first row never acts as a sticky header even when it is a
        // section row.
        return itemPosition > 0 && R.layout.item_select_categories_section_header == getItemViewType(itemPosition);
    }

    @Override
    public boolean isSticky(int itemPosition) {
        return false;
    }

    /**
     * Walks backward until it finds a section row after position 0, and returns the position
     * itself when it already is one. With sections at 3 and 7, position 9 gives 7. Position 2
     * steps through 1 and 0 to -1, which is clamped to the fallback 0.
     */
    @Override
    public int getHeaderPositionFor(int itemPosition) {
        //ignore headers for the very first item, it is already so
        while (!isHeader(itemPosition)) {
            itemPosition--;
            if (itemPosition<0) {
                itemPosition = 0;
                break;
            }
        }
        return itemPosition;
    }

    /**
     * Position 0 is the fallback from getHeaderPositionFor when no section row precedes the item,
     * and it gets the empty layout instead of a header view.
     */
    @Override
    public int getHeaderLayout(int headerPosition) {
        //ignore headers for the very first item, it is already so
        if (headerPosition > 0)
            return R.layout.item_select_categories_section_header_view;
        else
            return R.layout.item_empty;
    }

    @Override
    public int getHeaderResId() {
        return R.id.sticky_header_layout;
    }

    @Override
    public void bindHeader(View header, int itemPosition) {

        // The title is read from the row at the header position. A null or empty title hides the
        // header, as happens for an item built from a bare view type sitting at the fallback
        // position 0.
        String headerTitle = this.items.get(itemPosition).getSectionTitle();

        if (headerTitle == null || headerTitle.isEmpty()) {
            header.setVisibility(View.GONE);
        } else {
            // The header view must have been inflated through data binding for getBinding to
            // return its binding.
            StickyHeaderBinding binding = DataBindingUtil.getBinding(header);
            binding.titleView.setText(headerTitle);

            // Layout direction is switched to right-to-left only under an RTL locale; otherwise it
            // is left as it is.
            if (AppUtils.isRtlLocale())
                binding.container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            header.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHeaderClick(int headerPosition) {
        // empty
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only service and section rows carry data; header and empty rows keep their inflated
        // layout.
        switch (getItemViewType(position)) {
            case R.layout.item_select_categories_region:
                ((ServiceViewHolder)holder).bind(items.get(position).getService(), items.get(position).getCategories(), items.get(position).isSelected());
                break;
            case R.layout.item_select_categories_section_header:
                ((SectionHeaderViewHolder)holder).bindTitle(items.get(position).getSectionTitle());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;

        switch (viewType) {
            case R.layout.item_select_categories_header:
                result = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_categories_header, parent, false));
                break;
            case R.layout.item_select_categories_section_header:
                result = SectionHeaderViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
                break;
            case R.layout.item_select_categories_region:
                result = ServiceViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
                break;
            case R.layout.item_empty:
                result = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }

        return result;
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<String> title = new ObservableField<>();

        private SectionHeaderBinding binding;

        private SectionHeaderViewHolder(SectionHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setItem(this);
        }

        static SectionHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            SectionHeaderBinding binding = SectionHeaderBinding.inflate(inflater, parent, false);
            return new SectionHeaderViewHolder(binding);
        }

        void bindTitle(String title){
            this.title.set(title);
        }
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<CategoryListAdapter> categoryAdapter = new ObservableField<>();
        public final ObservableField<Service> service = new ObservableField<>();

        public final ObservableField<String> regionName = new ObservableField<>();
        public final ObservableField<String> serviceName = new ObservableField<>();
        public final ObservableBoolean selected = new ObservableBoolean();

        private RegionItemBinding binding;

        private CategorySelectionListener listener;

        private ServiceViewHolder(RegionItemBinding binding, CategorySelectionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            binding.setItem(this);
        }

        static ServiceViewHolder create(LayoutInflater inflater, ViewGroup parent, CategorySelectionListener listener) {
            RegionItemBinding binding = RegionItemBinding.inflate(inflater, parent, false);
            return new ServiceViewHolder(binding, listener);
        }

        /**
         * Each bind attaches a start-gravity snap helper to the nested list and builds a new
         * CategoryListAdapter over the item's category wrappers, exposed through categoryAdapter
         * for the layout to read. Region and service names are copied from the service, which must
         * be non-null because its getters are called right away.
         */
        void bind(Service service, List<CategoryItemWrapper> categories, boolean isSelected) {
            binding.getRoot().setVisibility(View.VISIBLE);

            new GravitySnapHelper(Gravity.START).attachToRecyclerView(binding.recyclerView);

            this.selected.set(isSelected);
            this.service.set(service);
            this.regionName.set(this.service.get().getRegionName());
            this.serviceName.set(this.service.get().getServiceName());
            this.categoryAdapter.set(new CategoryListAdapter(categories, listener));
        }

    }

    /**
     * Row model in three shapes: a service row with its categories, a section title, or a bare
     * view type for header and empty rows. selected starts false and changes only through
     * setSelected; bind passes it to the service holder.
     */
    public static class ServiceListItem {
        private String sectionTitle;
        private List<CategoryItemWrapper> categories;
        private Service service;
        private int viewType;
        private boolean selected;

        public ServiceListItem(List<CategoryItemWrapper> categories, Service service) {
            viewType = R.layout.item_select_categories_region;
            this.categories = categories;
            this.service = service;
        }

        public ServiceListItem(String title) {
            this.sectionTitle = title;
            viewType = R.layout.item_select_categories_section_header;
        }

        public ServiceListItem(int viewType) {
            this.viewType = viewType;
        }

        public List<CategoryItemWrapper> getCategories() {
            return categories;
        }

        public Service getService() {
            return service;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


    /**
     * Also used by CategoryListAdapter, whose holders call onCategorySelected or
     * onCategoryDeselected after flipping a wrapper's selected flag.
     */
    public interface CategorySelectionListener {
        void onCategorySelected(Category category);
        void onCategoryDeselected(Category category);
    }
}
