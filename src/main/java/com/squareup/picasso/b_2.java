package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso.LoadedFrom;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class b_2 extends RequestHandler {
    private static final int d;
    private final Context a;
    private AssetManager c;
    private final Object b = new Object();

    static {
        d = "file:///android_asset/".length();
    }

    b_2(Context context) {
        this.a = context;
    }

    // Asset path: the request URI without its "file:///android_asset/" prefix
    static String j(Request request) {
        return request.uri.toString().substring(d);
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
        // Double-checked lazy fetch of the AssetManager, guarded by the lock object b.
        if (c == null) {
            synchronized (b) {
                if (c == null) {
                    c = a.getAssets();
                }
            }
        }
        Source source = Okio.source(c.open(j(request)));
        // Assets are reported as loaded from DISK.
        return new Result(source, LoadedFrom.DISK);
    }
}
