package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso.LoadedFrom;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetRequestHandler extends RequestHandler {
    private static final int ASSET_PREFIX_LENGTH;
    private final Context context;
    private AssetManager assetManager;
    private final Object lock = new Object();

    static {
        // Length of the prefix that getFilePath cuts off.
        ASSET_PREFIX_LENGTH = "file:///android_asset/".length();
    }

    AssetRequestHandler(Context context) {
        this.context = context;
    }

    // Asset path: the request URI without its "file:///android_asset/" prefix
    static String getFilePath(Request request) {
        return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        // The first path segment must be android_asset. An empty path is rejected before get(0) is
        // called, so get(0) cannot fail.
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // Double-checked lazy fetch of the AssetManager, guarded by the lock object.
        if (assetManager == null) {
            synchronized (lock) {
                if (assetManager == null) {
                    // getAssets() is called on the first load, not in the constructor.
                    assetManager = context.getAssets();
                }
            }
        }
        // The stream is handed back unread. AssetManager.open throws IOException for a missing
        // asset, and load passes it on.
        Source source = Okio.source(assetManager.open(getFilePath(request)));
        // Assets are reported as loaded from DISK.
        return new Result(source, LoadedFrom.DISK);
    }
}
