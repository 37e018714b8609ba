package org.pritetix.app;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of decoded images by URL. It holds up to an eighth of the heap and drops the
 * least recently used bitmaps first.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> mCache;

    public BitmapCache() {
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Null for a URL that is not cached.
     */
    public Bitmap get(String url) {
        return url == null ? null : mCache.get(url);
    }

    public void add(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mCache.put(url, bitmap);
        }
    }

    public void clearCache() {
        mCache.evictAll();
    }
}
