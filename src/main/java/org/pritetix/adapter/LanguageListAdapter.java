/*
 * Shows a language picker built from a flat list of LanguageItem rows, each carrying its own view
 * type (a layout id): a static header, section titles, language rows and empty rows. Language rows
 * bind through a holder that copies the item's names and flags into observable fields for the
 * layout. Tapping a language row toggles its expanded state, stores it back on the item and hands
 * the item to the listener. Section rows bind only a title.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.databinding.LanguageItemBinding;
import org.pritetix.databinding.LanguageSectionBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Language;

public class LanguageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LanguageItem> items;

    private LanguageSelectListener listener;

    public LanguageListAdapter(List<LanguageItem> languages, LanguageSelectListener listener) {
        this.items = languages;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's layout comes from the item itself, so the order of the list alone decides what
        // is drawn where.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Static header and empty rows carry no data and are left as inflated.
        switch (getItemViewType(position)) {
            case R.layout.item_select_languages:
                ((LanguageViewHolder)holder).bind(items.get(position));
                break;
            case R.layout.item_select_languages_section_header:
                ((LanguageSectionViewHolder)holder).bindTitle(items.get(position).getSectionTitle());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;

        // The view types handled here must match those set on the items. The LanguageItem
        // constructors set the language and section types, and the int constructor supplies the
        // rest.
        switch (viewType) {
            case R.layout.item_select_languages_header:
                result = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_languages_header, parent, false));
                break;
            case R.layout.item_select_languages_section_header:
                result = LanguageSectionViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
                break;
            case R.layout.item_select_languages:
                result = LanguageViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
                break;
            case R.layout.item_empty:
                result = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }

        return result;
    }

    public interface LanguageSelectListener {
        /**
         * Called after the item's expanded flag has been updated.
         */
        void onLanguageSelected(LanguageItem item);
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<LanguageItem> item = new ObservableField<>();

        public final ObservableField<String> name = new ObservableField<>();
        public final ObservableField<String> nativeName = new ObservableField<>();
        public final ObservableBoolean expanded = new ObservableBoolean();
        public final ObservableBoolean selected = new ObservableBoolean();
        public final ObservableBoolean visible = new ObservableBoolean();

        private LanguageItemBinding binding;

        private LanguageSelectListener listener;

        private LanguageViewHolder(LanguageItemBinding binding, LanguageSelectListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            binding.setItem(this);
        }

        static LanguageViewHolder create(LayoutInflater inflater, ViewGroup parent, LanguageSelectListener listener) {
            LanguageItemBinding binding = LanguageItemBinding.inflate(inflater, parent, false);
            return new LanguageViewHolder(binding, listener);
        }

        /**
         * Values are copied once per bind, so later changes to the item appear only after a
         * rebind. The root is made visible on every bind, while the item's own visible flag goes
         * only to the visible field for the layout to use.
         */
        void bind(LanguageItem item){
            this.item.set(item);
            this.name.set(item.getLanguage().getLanguageNameLocalized());
            this.nativeName.set(item.getLanguage().getLanguageName());
            this.expanded.set(item.expanded);
            this.selected.set(item.isSelected());
            this.visible.set(item.isVisible());
            binding.getRoot().setVisibility(View.VISIBLE);
        }

        /**
         * The new state is stored on the item because bind reads it back when the row is recycled.
         * It is stored before the listener call, so a row going from collapsed to expanded reports
         * an item whose isExpanded() is already true. The selected flag is not touched.
         */
        public void toggleExpanded() {
            this.expanded.set(!this.expanded.get());
            this.item.get().setExpanded(expanded.get());
            listener.onLanguageSelected(this.item.get());
        }

    }

    public static class LanguageSectionViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<String> title = new ObservableField<>();

        private LanguageSectionBinding binding;

        private LanguageSectionViewHolder(LanguageSectionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setItem(this);
        }

        static LanguageSectionViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            LanguageSectionBinding binding = LanguageSectionBinding.inflate(inflater, parent, false);
            return new LanguageSectionViewHolder(binding);
        }

        void bindTitle(String title){
            this.title.set(title);
        }
    }

    /**
     * Row model with three shapes: a language row, a section title, or a bare view type for header
     * and empty rows. selected starts false and changes only through setSelected.
     */
    public static class LanguageItem {
        private String sectionTitle;
        private Language language;
        private int viewType;
        private boolean selected;
        private boolean expanded;
        private boolean visible;

        public LanguageItem(boolean visible, Language language, boolean expanded) {
            viewType = R.layout.item_select_languages;
            this.language = language;
            this.expanded = expanded;
            this.visible = visible;
        }

        public LanguageItem(String title) {
            this.sectionTitle = title;
            viewType = R.layout.item_select_languages_section_header;
        }

        /**
         * Neither language nor title is set, so equals tells such rows apart only by view type.
         */
        public LanguageItem(int viewType) {
            this.viewType = viewType;
        }

        public Language getLanguage() {
            return language;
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

        public boolean isVisible() {
            return visible;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * Titles are compared when both items have one, otherwise languages when both have one,
         * otherwise view types. So two empty rows built with the same layout are equal, while a
         * section row compared with a language row falls to the view types, which differ. A
         * non-LanguageItem, including null, goes to identity comparison and so never matches.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LanguageItem) {
                LanguageItem lang = (LanguageItem) obj;
                if (this.sectionTitle != null && lang.sectionTitle != null)
                    return this.sectionTitle.equals(lang.sectionTitle);
                else if (this.language != null && lang.language != null)
                    return this.language.equals(lang.language);
                else
                    return (this.getViewType() == lang.getViewType());
            } else {
                return super.equals(obj);
            }
        }
    }
}
