/*
 * Static helpers that read the application's ProxyController to decide whether requests should go
 * through a proxy, and that build the check choosing which proxy source to use.
 */
package org.pritetix.utils.proxy;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.RfeApplication;
import org.pritetix.api.RfeApiFactory;

public class ProxyUtils {

    /**
     * True when NewNode is active, or when the local proxy is running but proxyConnecting is false.
     */
    public static boolean shouldUseProxy() {
        ProxyController manager = RfeApplication.getInstance().getProxyManager();
        // Without a controller, no proxy is used.
        if (manager == null)
            return false;
        return manager.isNewNodeActive() || (isProxyRunning() && !manager.isProxyConnecting());
    }

    /**
     * Tries the plain API first. On error it tries the proxy API when usePsiphon is true, then
     * falls back to WITH_NEWNODE with no request. Example: direct call fails and proxy call
     * succeeds gives WITH_PSIPHON; both fail gives WITH_NEWNODE.
     */
    public static Observable<CheckSource> getProxyCheckSources(boolean usePsiphon) {
        Observable<CheckSource> withoutProxy = RfeApiFactory.getRestApi()
                .getNeedProxy("no-cache")
                .map(voidResponse -> CheckSource.WITHOUT_PROXY);

        Observable<CheckSource> withProxy = RfeApiFactory.getProxyRestApi()
                .getNeedProxy("no-cache")
                .map(voidResponse -> CheckSource.WITH_PSIPHON);

        Observable<CheckSource> withNewnode = Observable.just(CheckSource.WITH_NEWNODE);

        return usePsiphon
                ? withoutProxy.onErrorResumeWith(withProxy.onErrorResumeWith(withNewnode))
                : withoutProxy.onErrorResumeWith(withNewnode);
    }

    public static boolean isProxyRunning() {
        ProxyController manager = RfeApplication.getInstance().getProxyManager();
        if(manager == null)
            return false;
        else
            return manager.isProxyEnabled() && manager.isLocalProxyListening();
    }


    public enum CheckSource {
        WITH_NEWNODE,
        WITH_PSIPHON,
        WITHOUT_PROXY
    }
}
