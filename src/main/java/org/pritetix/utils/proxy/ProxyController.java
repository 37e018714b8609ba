/*
 * Runs the app's proxy choice: a Psiphon tunnel, a NewNode proxy or a direct connection, driven by
 * the preference in AppPreferences. applyProxyPreference and setProxyConnection start the work. In
 * AUTO mode, startTunneling leads to onConnected, which either runs the ProxyUtils reachability
 * check and settles the outcome in onProxySourceChanged, or, once psiphonRequested is set, marks
 * Psiphon active. The fields psiphonActive, newNodeActive, proxyConnecting and localPort are the
 * shared state that getProxy and ProxyUtils read. Transitions call resetSync on the application
 * and often rebuild network clients through configureCaches or broadcast the status through
 * ContentBroadcasts.
 */
package org.pritetix.utils.proxy;

import android.content.Context;
import android.os.Build;

import ca.psiphon.PsiphonTunnel;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.clostra.newnode.NewNode;

import timber.log.Timber;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.pritetix.RfeApplication;
import org.pritetix.api.RfeApiFactory;
import org.pritetix.frd.R;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.player4.media.source.MediaSourceFactory;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.contentmanager.ContentBroadcasts;

public class ProxyController implements PsiphonTunnel.HostService {

    private final Context context;

    /**
     * Port of Psiphon's local HTTP proxy; 0 means none is known. It is set by
     * onListeningHttpProxyPort and reset by startNewNode and stopProxy.
     */
    private int localPort = 0;
    private boolean psiphonActive = false;
    private boolean newNodeActive = false;
    /**
     * Selects what onConnected does: run the source check when false, mark Psiphon active when
     * true.
     */
    private boolean psiphonRequested = false;
    /**
     * Set after a startTunneling call that does not throw, and cleared when a source is chosen,
     * the check fails or a requested Psiphon connects. While it is true, ProxyUtils.shouldUseProxy
     * ignores a running local proxy.
     */
    private boolean proxyConnecting = false;

    /**
     * Null on devices whose preferred ABI does not start with "arm".
     */
    private final PsiphonTunnel tunnel;
    private Disposable feedDisposable;

    public ProxyController(Context context) {
        this.context = context;
        if(Build.SUPPORTED_ABIS[0].startsWith("arm")) {
            this.tunnel = PsiphonTunnel.newPsiphonTunnel(this);
        } else {
            this.tunnel = null;
        }
    }

    private void startNewNode() {
        // NewNode integration
        NewNode.setRequestDiscoveryPermission(false);
        NewNode.init();

        // Reset new node local proxy port
        localPort = 0;
        newNodeActive = true;

        // Runs after newNodeActive is set, so rebuilt clients are created in the NewNode state.
        configureCaches();

        ContentBroadcasts.sendProxyStatus(context, true);
    }

    public boolean hasTunnel() {
        return (tunnel != null);
    }

    // Network
    // --------------------------------------------------------------------------------------------------------------

    private static byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies the stream in 16 KiB chunks until read returns -1, then closes it and returns the
        // whole content in memory.
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf, 0, buf.length)) != -1) {
            bytes.write(buf, 0, n);
        }
        bytes.flush();
        in.close();
        return bytes.toByteArray();
    }

    private static String readStreamText(InputStream in) throws IOException {
        return new String(readStreamBytes(in), "UTF-8");
    }

    public boolean isLocalProxyListening() {
        return localPort > 0;
    }

    private void configureCaches() {
        ArticleOkHttpWebView.reset(context);

        MediaSourceFactory.reset();

        // Swaps Glide's GlideUrl loader for an OkHttp loader on RfeApiFactory's client, so image
        // requests go over the same client as the API.
        Glide.get(context)
                .getRegistry()
                .replace(
                        GlideUrl.class,
                        InputStream.class,
                        new OkHttpUrlLoader.Factory(RfeApiFactory.getClient())
                );
    }

    // VPN Connection
    // --------------------------------------------------------------------------------------------------------------
    private void startTunneling() {
        // Without a tunnel or a pending request, onConnected() runs directly, so the proxy-source check
        // still happens.
        if (!hasTunnel() && !psiphonRequested) {
            Timber.d("VPN no Psiphon");
            this.onConnected();
            return;
        }

        // proxyConnecting is set only when startTunneling returns normally. On
        // PsiphonTunnel.Exception the error is only logged and the flag is left as it was.
        try {
            Timber.d("VPN start tunelling");
            tunnel.startTunneling("");
            proxyConnecting = true;
        } catch (PsiphonTunnel.Exception e) {
            Timber.e(e, "VPN error while start Tunneling");
        }

    }

    public void applyProxyPreference() {
        ProxyConnection usePreference = AppPreferences.getProxyConnection();

        // OFF matches no branch, so nothing is started.
        if (usePreference.equals(ProxyConnection.AUTO)) {
            this.startTunneling();
        } else if (usePreference.equals(ProxyConnection.PSIPHON)) {
            if (hasTunnel()) {
                psiphonRequested = true;
                this.startTunneling();
            }
        } else if (usePreference.equals(ProxyConnection.NEWNODE)) {
            startNewNode();
        }
    }

    public boolean isProxyConnecting() {
        return proxyConnecting;
    }

    public boolean isProxyEnabled() {
        ProxyConnection usePreference = AppPreferences.getProxyConnection();
        // PSIPHON or NEWNODE preference alone gives true, whatever the connection state. In AUTO
        // the matching active flag must be set, and Psiphon also needs a tunnel. Example: AUTO
        // with newNodeActive gives true; OFF gives false.
        return (hasTunnel()
                && ProxyConnection.AUTO.equals(usePreference)
                && psiphonActive) || (ProxyConnection.AUTO.equals(usePreference)
                && newNodeActive) || (ProxyConnection.PSIPHON.equals(usePreference) ||
                ProxyConnection.NEWNODE.equals(usePreference));
    }

    public void onProxyCheckError(Throwable throwable) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));

        // A failed check turns both proxies off, stops them and broadcasts that no proxy is in
        // use.
        proxyConnecting = false;
        Timber.d("VPN unable to determine if proxy should be used, so it will not be used.");
        psiphonActive = false;
        newNodeActive = false;
        stopProxy();
        RfeApplication.getInstance().resetSync();
        ContentBroadcasts.sendProxyStatus(context, false);
    }

    /**
     * proxyConnecting is cleared and both flags are taken from the single winning source, so at
     * most one of them is true.
     */
    public void onProxySourceChanged(ProxyUtils.CheckSource checkSource) {
        proxyConnecting = false;
        psiphonActive = ProxyUtils.CheckSource.WITH_PSIPHON.equals(checkSource);
        newNodeActive = ProxyUtils.CheckSource.WITH_NEWNODE.equals(checkSource);
        // Psiphon chosen: clients are rebuilt through the tunnel. Otherwise the tunnel, if any, is
        // stopped. For WITHOUT_PROXY, NewNode is also shut down and false is broadcast.
        if (psiphonActive) {
            configureCaches();
        } else if (hasTunnel()) {
            tunnel.stop();
        }
        if (newNodeActive) {
            startNewNode();
        } else {
            NewNode.shutdown();
        }

        RfeApplication.getInstance().resetSync();
        ContentBroadcasts.sendProxyStatus(context, (psiphonActive || newNodeActive));
        Timber.d("VPN useProxy: %s", checkSource);
    }

    public void onAppResume() {
        // Skipped once a check has started or Psiphon was requested, so resuming does not restart
        // a running setup.
        if (!psiphonRequested) {
            applyProxyPreference();
        }
    }

    /**
     * Clearing psiphonRequested makes the next onConnected() run the proxy-source check again rather than
     * marking Psiphon active.
     */
    public void restartAutoProxy() {
        if (ProxyConnection.AUTO.equals(AppPreferences.getProxyConnection())) {
            psiphonRequested = false;
            stopProxy();
            startTunneling();
        }
    }

    public void setProxyConnection(ProxyConnection newValue) {
        ProxyConnection currentValue = AppPreferences.getProxyConnection();

        // The same value is a no-op, and PSIPHON without a tunnel is ignored, leaving the stored
        // preference unchanged.
        if (newValue.equals(currentValue)) {
            return;
        }

        if (!hasTunnel() && ProxyConnection.PSIPHON.equals(newValue)) {
            return;
        }

        // NewNode is shut down before the new preference is saved.
        if (ProxyConnection.NEWNODE.equals(currentValue)) {
            NewNode.shutdown();
        }
        AppPreferences.setProxyConnection(newValue);

        switch (newValue) {
            case PSIPHON:
                AnalyticsHelper.trackProxyPsiphon();
                // Coming from AUTO with Psiphon already active keeps the running tunnel. Otherwise
                // psiphonRequested is set first, so the coming onConnected marks Psiphon active
                // without a check.
                if (currentValue != ProxyConnection.AUTO || !psiphonActive) {
                    psiphonRequested = true;
                    this.startTunneling();
                }
                break;
            case OFF:
                AnalyticsHelper.trackProxyOff();
                stopProxy();
                break;
            case AUTO:
                AnalyticsHelper.trackProxySettings();
                // Cleared so the next onConnected runs the source check again.
                psiphonRequested = false;
                stopProxy();
                this.startTunneling();
                break;
            case NEWNODE:
                AnalyticsHelper.trackProxyNewnode();
                startNewNode();
                break;
            default:
                break;
        }
    }

    public boolean isNewNodeActive() {
        return newNodeActive;
    }

    public boolean isPsiphonActive() {
        return psiphonActive;
    }

    public void stopProxy() {
        Timber.d("VPN stop port: %s", localPort);

        if (hasTunnel()) {
            tunnel.stop();
        }
        NewNode.shutdown();

        // Both flags and the port are reset, so getProxy returns Proxy.NO_PROXY afterwards.
        localPort = 0;
        psiphonActive = false;
        newNodeActive = false;

        configureCaches();
        // Cached API instances are dropped after the caches are rebuilt, so the APIs can be
        // recreated without the stopped proxy.
        RfeApiFactory.clearCachedApis();
        RfeApplication.getInstance().resetSync();
    }

    @Override
    protected void finalize() throws Throwable {
        // Disposes the source-check subscription if it is still running when the controller is
        // finalized.
        if(feedDisposable != null && !feedDisposable.isDisposed())
            feedDisposable.dispose();
        super.finalize();
    }

    //PsiphonTunnel interface
    // --------------------------------------------------------------------------------------------------------------

    @Override
    public void onSocksProxyPortInUse(int port) {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onBytesTransferred(long sent, long received) {
    }

    @Override
    public void onAvailableEgressRegions(List<String> regions) {
    }

    @Override
    public void onSplitTunnelRegions(List<String> regions) {
    }

    @Override
    public void onClientIsLatestVersion() {
    }

    @Override
    public void onStartedWaitingForNetworkConnectivity() {
    }

    @Override
    public void onHomepage(String url) {
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onExiting() {
    }

    @Override
    public void onClientRegion(String region) {
    }

    @Override
    public String getPsiphonConfig() {
        // The raw resource is parsed as JSON and written back out, so unreadable or malformed
        // config yields "" and a logged error.
        String config;
        try {
            InputStream configStream = context.getResources().openRawResource(R.raw.psiphon_config);
            config = readStreamText(configStream);
            config = new JSONObject(config).toString();
        } catch (IOException | JSONException e) {
            config = "";
            Timber.e(e, "error loading Psiphon config");
        }
        return config;
    }

    @Override
    public void onHttpProxyPortInUse(int port) {
    }

    @Override
    public void onClientAddress(String address) {
    }

    @Override
    public void onClientUpgradeDownloaded(String filename) {
    }

    @Override
    public void onListeningHttpProxyPort(int port) {
        Timber.d("VPN local HTTP proxy listening on port: %s", Integer.toString(port));
        // A positive port makes getProxy return an HTTP proxy on localhost and lets
        // isLocalProxyListening report true.
        localPort = port;
    }

    @Override
    public void onDiagnosticMessage(String message) {
        Timber.d(message);
    }

    @Override
    public void onUpstreamProxyError(String message) {
        Timber.d(message);
    }

    @Override
    public Object getVpnService() {
        // No VPN service object is handed to the tunnel.
        return null;
    }

    @Override
    public void onUntunneledAddress(String address) {
    }

    @Override
    public void onServerAlert(String reason, String subject) {
        PsiphonTunnel.HostService.super.onServerAlert(reason, subject);
    }

    @Override
    public void onStoppedWaitingForNetworkConnectivity() {
        PsiphonTunnel.HostService.super.onStoppedWaitingForNetworkConnectivity();
    }

    @Override
    public void onApplicationParameter(String key, Object value) {
        PsiphonTunnel.HostService.super.onApplicationParameter(key, value);
    }

    @Override
    public void onTrafficRateLimits(long upstreamBytesPerSecond, long downstreamBytesPerSecond) {
        PsiphonTunnel.HostService.super.onTrafficRateLimits(upstreamBytesPerSecond, downstreamBytesPerSecond);
    }

    @Override
    public void onListeningSocksProxyPort(int port) {
    }

    @Override
    public void onConnected() {
        Timber.d("VPN Connected");
        if (!psiphonRequested) {
            // First connection: the check result goes to onProxySourceChanged or
            // onProxyCheckError.
            feedDisposable = ProxyUtils.getProxyCheckSources(hasTunnel())
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            this::onProxySourceChanged,
                            this::onProxyCheckError
                    );
            // Set right after subscribing, so a later onConnected marks Psiphon active instead of
            // checking again.
            psiphonRequested = true;
        } else {
            proxyConnecting = false;
            psiphonActive = true;
            configureCaches();
            RfeApplication.getInstance().resetSync();
            ContentBroadcasts.sendProxyStatus(context, true);
        }
    }

    public Proxy getProxy() {
        // Three results are possible: an HTTP proxy when a port is known, null when NewNode is
        // active without a port, or NO_PROXY otherwise. Example: localPort 8118 gives an
        // unresolved localhost:8118 HTTP proxy, built without a DNS lookup here.
        Proxy useProxy = Proxy.NO_PROXY;
        if (localPort > 0) {
            useProxy = new Proxy(Proxy.Type.HTTP,
                    InetSocketAddress.createUnresolved("localhost", localPort));
        } else if (isNewNodeActive()) {
            useProxy = null;
        }
        return useProxy;
    }
}
