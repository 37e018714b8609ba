package org.pritetix.database;

import timber.log.Timber;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.List;

import org.pritetix.misc.OptionalValue;

/**
 * Every method returns a cold Observable, so the Paper access runs on subscription, not when the
 * method is called. The synchronized methods hold the lock only while building the Observable.
 */
public class RxPaper {

    /**
     * Caches the given value, or loads the cached one when the value is empty.
     *
     * @param bookName name, where data is stored.
     * @param key key to stored data
     * @param optional optional value interface that may contains object or not
     * @return Observable with the cached or loaded data.
     */
    public static <T> Observable<T> cacheOrLoad(String bookName, String key, OptionalValue<T> optional) {
        return Observable.create((ObservableEmitter<T> emitter) -> {
            if (!emitter.isDisposed()) {
                // A value that is present overwrites the stored entry. Only an empty value falls
                // back to what is already stored.
                if (!optional.isEmpty()) {
                    // The write comes before the emit, so subscribers only see data that has
                    // already been persisted. A write failure reaches the subscriber as an error.
                    Paper.book(bookName).write(key, optional.getValue());
                    emitter.onNext(optional.getValue());
                } else {
                    Object body = Paper.book(bookName).read(key);

                    if (body != null) {
                        emitter.onNext((T) body);
                    } else {
                        // Fails only when there is no fresh value and no stored one. The following
                        // onComplete is ignored after an error.
                        emitter.onError(new CacheException("Data to cache are null and cached data is empty."));
                    }
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Deletes given entry.
     * Passes back a boolean flag that indicates if delete was successful or not.
     *
     * @param bookName Name of entry book.
     * @param key Key of stored value.
     * @return success or fail of delete operation.
     */
    public static synchronized Observable<Boolean> deleteEntry(String bookName, String key) {
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            if (!emitter.isDisposed()) {
                try {
                    // Any failure becomes UnableToPerformOperationException, and the original
                    // exception is only logged.
                    Paper     .book(bookName).delete(key);
                    emitter.onNext(Boolean.TRUE);
                } catch (Exception e) {
                    Timber.e(e, "Error deleting book");
                    emitter.onError(new UnableToPerformOperationException("Can't delete"));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Obtain an Observable that has all keys inside the store indicated by bookName.
     *
     * @param bookName the collection we want keys for
     * @return Observable that emits the keys inside the store.
     */
    public static synchronized Observable<List<String>> getAllKeys(String bookName) {
        return Observable.create((ObservableEmitter<List<String>> emitter) -> {
            if (!emitter.isDisposed()) {
                try {
                    List<String> keys =  Paper.book(bookName).getAllKeys();
                    // A book with no entries emits an empty list, not an error.
                    emitter.onNext(keys);
                } catch (Exception e) {
                    Timber.e(e, "Error getting all keys");
                    emitter.onError(new UnableToPerformOperationException("Can't collect all keys"));
                }
                emitter.onComplete();
            }

        });
    }

    /**
     * Reads the entry stored under the given key.
     *
     * @param bookName name of entry book.
     * @param key book key.
     * @param <T> type of targeted type.
     * @return Observable with the stored data.
     */
    public static synchronized <T> Observable<T> readEntry(String bookName, String key) {
        return Observable.create((ObservableEmitter<T> emitter) -> {
            if (!emitter.isDisposed()) {
                Object payload = Paper.book(bookName).read(key);
                if (payload == null) {
                    // A missing key is reported as an error, never as a null item.
                    emitter.onError(new UnableToPerformOperationException(key + " is empty"));
                } else {
                    emitter.onNext((T) payload);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Reads the entry stored under the given key, falling back to a default value.
     *
     * @param bookName name of entry book.
     * @param key book key.
     * @param defaultValue it is a value that will be returned if no entry is present for the given key.
     * @param <T> type of targeted type.
     * @return Observable with the stored data.
     */
    public static synchronized <T> Observable<T> readEntryOrDefault(String bookName, String key, T defaultValue) {
        return Observable.create((ObservableEmitter<T> emitter) -> {
            if (!emitter.isDisposed()) {
                // The payload is null here only when nothing is stored and defaultValue is itself
                // null.
                Object payload = Paper.book(bookName).read(key, defaultValue);
                if (payload == null) {
                    emitter.onError(new UnableToPerformOperationException(key + " is empty"));
                } else {
                    emitter.onNext((T) payload);
                }
                emitter.onComplete();
            }
        });

    }

    /**
     * Keys keep the order getAllKeys returns.
     */
    public static synchronized <T> Observable<List<T>> readAll(String bookName) {
        return readAllOrdered(bookName, false);
    }

    public static synchronized <T> Observable<List<T>> readAllOrdered(String bookName, boolean isLatestFirst){
        Observable<String> keys = getAllKeys(bookName)
                .flatMap(Observable::fromIterable);

        // Sorts by lastModified, newest first. For example, timestamps 100, 300 and 200 read as
        // 300, 200, 100. Each comparison reads the timestamps again.
        return (isLatestFirst ? keys.sorted((key1, key2) -> Long.compare(Paper.book(bookName).lastModified(key2),
                Paper.book(bookName).lastModified(key1))) : keys)
                .flatMap(key -> RxPaper.<T>readEntry(bookName, key)
                        .onErrorResumeWith(Observable.empty()))
                .toList()
                .toObservable();
    }

    public static synchronized  <T> Observable<Boolean> writeEntry(String bookName, String key, T payload) {
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            if (!emitter.isDisposed()) {
                try {
                    Paper.book(bookName).write(key, payload);
                    emitter.onNext(Boolean.TRUE);
                } catch (Exception e) {
                    Timber.e(e, "Error writing book");
                    emitter.onError(new UnableToPerformOperationException("Can't write"));
                }
                emitter.onComplete();
            }
        });

    }

    /**
     * Raised only by cacheOrLoad when neither fresh nor stored data exists.
     */
    public static class CacheException extends Exception {
        public CacheException(String message) {
            super(message);
        }
    }

    public static class UnableToPerformOperationException extends Exception {
        public UnableToPerformOperationException(String message) {
            super(message);
        }
    }

}
