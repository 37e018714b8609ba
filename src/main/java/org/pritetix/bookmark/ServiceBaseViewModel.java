/*
 * Bindable base for rows in a service picker, holding a title, a subtitle and selected, loading
 * and hidden flags, with subclasses deciding what onConfirm does.
 */
package org.pritetix.bookmark;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public abstract class ServiceBaseViewModel extends BaseObservable {
    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();
    public ObservableBoolean selected = new ObservableBoolean();
    public ObservableBoolean loading = new ObservableBoolean();
    public ObservableBoolean hidden = new ObservableBoolean();

    public abstract void onConfirm();
}
