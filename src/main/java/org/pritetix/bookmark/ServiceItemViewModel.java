/*
 * Shows one service as its localized language over its language, and on confirm hands itself to a
 * ServiceItemListener and marks itself selected.
 */
package org.pritetix.bookmark;

import org.pritetix.model.entity.Service;

public class ServiceItemViewModel extends ServiceBaseViewModel {

    private ServiceItemListener listener;
    private Service service;

    public ServiceItemViewModel(Service service, ServiceItemListener listener) {
        this.selected.set(false);
        this.loading.set(false);
        this.service = service;
        this.title.set(service.getLanguageLocalized());
        this.subtitle.set(service.getLanguage());
        this.listener = listener;
    }

    /**
     * Builds a row in the loading state with no service or listener; confirming it only sets
     * selected.
     */
    public ServiceItemViewModel() {
        this.selected.set(false);
        this.loading.set(true);
    }

    @Override
    public void onConfirm() {
        if (listener!=null) {
            // The listener receives this view model, so it can read getService and the row's
            // flags.
            listener.onServiceSelected(this);
        }
        this.selected.set(true);
    }

    public Service getService() {
        return service;
    }

    public interface ServiceItemListener {
        void onServiceSelected(ServiceItemViewModel ServiceViewModel);
    }
}
