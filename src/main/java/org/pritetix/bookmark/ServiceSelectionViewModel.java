/*
 * Shows one service by region and service name, and on confirm passes the Service to a
 * ServiceSelectionListener before marking the row selected.
 */
package org.pritetix.bookmark;

import androidx.databinding.ObservableField;

import org.pritetix.model.entity.Service;

public class ServiceSelectionViewModel extends ServiceBaseViewModel {
    public final ObservableField<Service> service = new ObservableField<>();
    private ServiceSelectionListener listener;

    public ServiceSelectionViewModel(Service service, ServiceSelectionListener listener) {
        this.service.set(service);
        this.title.set(service.getRegionName());
        this.subtitle.set(service.getServiceName());
        this.selected.set(false);
        this.loading.set(false);
        this.listener = listener;
    }

    /**
     * Creates a loading row with no service or listener; confirming it only sets selected.
     */
    public ServiceSelectionViewModel() {
        this.selected.set(false);
        this.loading.set(true);
    }

    @Override
    public void onConfirm() {
        if (listener!=null) {
            // Sends the Service itself rather than this view model, so the listener gets no handle
            // on this row.
            listener.onServiceChosen(this.service.get());
        }
        this.selected.set(true);
    }

    public interface ServiceSelectionListener {
        void onServiceChosen(Service ServiceViewModel);
    }
}
