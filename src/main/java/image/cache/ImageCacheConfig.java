/*
 * Prepares image settings for an Ion instance: display metrics from the window manager, a
 * Resources object built over the app's assets with those metrics, and a bitmap LRU cache sized
 * from the device memory class.
 */
package image.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.koushikdutta.ion.Ion;

public class ImageCacheConfig {
    long expiryMillis = 30000;
    double cacheFraction = 1.0 / 7.0;
    LruBitmapCache bitmapCache;

    DisplayMetrics mDisplayMetrics;
    Resources mResources;
    Ion owner;

    public ImageCacheConfig(Ion owner) {
        Context context = owner.getContext().getApplicationContext();
        this.owner = owner;
        mDisplayMetrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        AssetManager assetManager = context.getAssets();
        mResources = new Resources(assetManager, mDisplayMetrics, context.getResources().getConfiguration());

        // The cache limit is one seventh of the memory class in bytes; for example, a 192 MB class
        // gives 201326592 / 7 = 28760941 bytes.
        bitmapCache = new LruBitmapCache(getMemoryClassBytes(context)/7);

    }

    private static int getMemoryClassBytes(Context context){
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        return am.getMemoryClass() * 1024 * 1024;
    }
}
