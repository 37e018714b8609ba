package org.pritetix.misc;

import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Service;

/**
 * Observer of configured requests: data that arrived while the device was online goes to
 * onSuccess, data delivered offline (from the stored copy) to onCached. Errors go to onFailure
 * unless onError is overridden. Completion is ignored.
 */
public abstract class RequestWrapper<T> extends DisposableObserver<RequestWrapper.ConfiguredRequest<T>> {

    public abstract void onSuccess(T response);

    public abstract void onCached(T response);

    public abstract void onFailure(Throwable cause);

    @Override
    public void onNext(ConfiguredRequest<T> request) {
        if (request.isFresh()) {
            onSuccess(request.getData());
        } else {
            onCached(request.getData());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        onFailure(throwable);
    }

    @Override
    public void onComplete() {

    }

    /**
     * A loaded value, built by CacheKeys.withRequestConfig with the app's services. Whether it is
     * fresh is decided when it is built: with a network connection the repositories deliver what
     * the server sent, without one the stored copy.
     */
    public static class ConfiguredRequest<T> {
        private final T data;
        private final boolean online;

        public ConfiguredRequest(List<Service> services, T data) {
            this.data = data;
            this.online = RfeApplication.getInstance().getAppState().isConnected();
        }

        public T getData() {
            return data;
        }

        public T getResponse() {
            return data;
        }

        public boolean isFresh() {
            return online;
        }

        public boolean isSuccess() {
            return online;
        }

        public boolean isOnline() {
            return online;
        }

        public boolean isCached() {
            return !online;
        }
    }
}
