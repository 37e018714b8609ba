package org.pritetix.gear;

import com.samsung.android.sdk.accessory.SASocket;

import java.nio.charset.StandardCharsets;

/**
 * One accessory connection to the watch app. The accessory framework creates it from the class
 * GearProviderService registers; the service then attaches itself and gets every message and the
 * loss of the connection until it detaches (null).
 */
public class GearProviderServiceConnection extends SASocket {

    private GearProviderService service;

    public GearProviderServiceConnection() {
        super(GearProviderServiceConnection.class.getName());
    }

    void setService(GearProviderService service) {
        this.service = service;
    }

    /**
     * Messages end with a zero byte, as the ones the service sends; it is not part of the text.
     */
    @Override
    public void onReceive(int channelId, byte[] data) {
        if (service == null) {
            return;
        }
        int length = data.length;
        while (length > 0 && data[length - 1] == 0) {
            length--;
        }
        service.onMessageReceived(new String(data, 0, length, StandardCharsets.UTF_8), this, channelId);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        if (service != null) {
            service.onConnectionLost(this);
        }
    }
}
