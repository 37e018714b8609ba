/*
 * Abstract bindable state for a show entry (active, name, icon, checked), leaving loading, opening
 * and subscription toggling to AudioCategoryViewModel and VideoCategoryViewModel.
 */
package org.pritetix.bookmark;

import androidx.databinding.ObservableField;

public abstract class ContentViewModel {
    public final ObservableField<Boolean> active = new ObservableField<>();
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> iconUrl = new ObservableField<>();
    public final ObservableField<Boolean> checked = new ObservableField<>();

    public abstract void loadItems();
    public abstract void openCategory();
    public abstract void toggleShow();
}
