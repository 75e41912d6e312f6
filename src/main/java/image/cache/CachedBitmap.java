/*
 * Wraps one bitmap and reports its size as row bytes times height, or 0 when none is set.
 */
package image.cache;

import android.graphics.Bitmap;

public class CachedBitmap {
    public Bitmap bitmap;

    public int getByteCount() {
        if(bitmap != null) {
            return bitmap.getRowBytes()*bitmap.getHeight();
        }

        return 0;
    }

}
