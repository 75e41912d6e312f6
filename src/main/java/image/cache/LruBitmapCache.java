/*
 * Bounds bitmaps by byte size through sizeOf, so maxSize is in bytes. Entries pushed out by the
 * size limit are kept in a soft-reference cache, while explicit removals and replacements are not.
 */
package image.cache;

import com.koushikdutta.async.util.LruCache;

class LruBitmapCache extends LruCache<String, CachedBitmap> {
    private SoftReferenceCache<String, CachedBitmap> softCache = new SoftReferenceCache<String, CachedBitmap>();

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, CachedBitmap oldValue, CachedBitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if(evicted) {
            softCache.put(key, oldValue);
        }
    }

    @Override
    protected long sizeOf(String key, CachedBitmap value) {
        return value.getByteCount();
    }
}
