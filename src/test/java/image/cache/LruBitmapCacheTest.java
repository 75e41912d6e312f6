/*
 * Tests that LruBitmapCache charges entries by bitmap bytes, evicts the oldest past its byte
 * limit, and keeps only evicted bitmaps in its private soft cache.
 */
package image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LruBitmapCacheTest {
    /**
     * A side of 10 gives 10 × 10 pixels × 4 bytes for ARGB_8888, 400 bytes.
     */
    private static CachedBitmap bitmap(int side) {
        CachedBitmap cached = new CachedBitmap();
        cached.bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        return cached;
    }

    private static SoftReferenceCache<?, ?> softCache(LruBitmapCache cache) throws Exception {
        // softCache is private, so it is read by reflection; renaming the field breaks this test.
        Field field = LruBitmapCache.class.getDeclaredField("softCache");
        field.setAccessible(true);
        return (SoftReferenceCache<?, ?>) field.get(cache);
    }

    @Test
    public void chargesBytesAndKeepsEvictedBitmapsSoftly() throws Exception {
        // The limit is 800 bytes, room for exactly two 400-byte bitmaps, so putting c must evict
        // a.
        LruBitmapCache cache = new LruBitmapCache(2 * 10 * 10 * 4);
        CachedBitmap first = bitmap(10);
        cache.put("a", first);
        cache.put("b", bitmap(10));
        assertEquals(800, cache.size());
        cache.put("c", bitmap(10));
        assertNull(cache.get("a"));
        cache.remove("b");
        SoftReferenceCache<?, ?> soft = softCache(cache);
        // only the eviction is kept, the explicit removal is not
        assertSame(first, soft.references.get("a").get());
        assertNull(soft.references.get("b"));
        // An entry with no bitmap counts as 0 bytes.
        assertEquals(0, new CachedBitmap().getByteCount());
    }
}
