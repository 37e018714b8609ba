package ca.psiphon;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the unserved Psiphon tunnel library: a tunnel that never connects (there is no
 * tunnel core and no network here), so it reports nothing to its host, as a real tunnel that can't
 * reach any server would. The host's callbacks are declared so the host can implement them.
 */
public class PsiphonTunnel {

    private PsiphonTunnel() {
    }

    public static PsiphonTunnel newPsiphonTunnel(HostService hostService) {
        return new PsiphonTunnel();
    }

    public void startTunneling(String embeddedServerEntries) throws Exception {
    }

    public void stop() {
    }

    public static class Exception extends java.lang.Exception {

        public Exception(String message) {
            super(message);
        }

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The app side of the tunnel: the settings it asks for and the events it reports.
     */
    public interface HostService {

        Context getContext();

        String getPsiphonConfig();

        Object getVpnService();

        void onDiagnosticMessage(String message);

        void onAvailableEgressRegions(List<String> regions);

        void onSocksProxyPortInUse(int port);

        void onHttpProxyPortInUse(int port);

        void onListeningSocksProxyPort(int port);

        void onListeningHttpProxyPort(int port);

        void onUpstreamProxyError(String message);

        void onConnecting();

        void onConnected();

        void onHomepage(String url);

        void onClientRegion(String region);

        void onClientAddress(String address);

        void onClientUpgradeDownloaded(String filename);

        void onClientIsLatestVersion();

        void onSplitTunnelRegions(List<String> regions);

        void onUntunneledAddress(String address);

        void onBytesTransferred(long sent, long received);

        void onStartedWaitingForNetworkConnectivity();

        void onExiting();

        default void onStoppedWaitingForNetworkConnectivity() {
        }

        default void onTrafficRateLimits(long upstreamBytesPerSecond, long downstreamBytesPerSecond) {
        }

        default void onApplicationParameter(String key, Object value) {
        }

        default void onServerAlert(String reason, String subject) {
        }
    }
}
