/*
 * Pairs a service id with an active flag, filled in through the static of factory.
 */
package org.pritetix.utils.state;

public class ServiceState {

    private int serviceId;
    private boolean active;

    public static ServiceState of(int serviceId, boolean active) {
        ServiceState state = new ServiceState();
        state.serviceId = serviceId;
        state.active = active;
        return state;
    }

    public int getServiceId() {
        return serviceId;
    }

    public boolean isActive() {
        return active;
    }
}
