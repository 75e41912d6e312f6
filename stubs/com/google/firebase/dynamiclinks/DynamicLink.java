// Stand-in for Firebase Dynamic Links' DynamicLink: a long link built on this device; the
// shortening service is gone, so buildShortDynamicLink's task fails.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class AndroidParameters {
        final int minimumVersion;

        AndroidParameters(int minimumVersion) {
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion);
            }
        }
    }

    public static class Builder {
        private Uri link;
        private String domainUriPrefix = "";
        private AndroidParameters androidParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            String prefix = domainUriPrefix.contains("://") ? domainUriPrefix : "https://" + domainUriPrefix;
            Uri.Builder builder = Uri.parse(prefix).buildUpon().appendQueryParameter("link", String.valueOf(link));
            // Only amv is appended; the library's long link also carries the Android package name
            // as apn.
            if (androidParameters != null && androidParameters.minimumVersion > 0) {
                builder.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
            }
            return new DynamicLink(builder.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.forException(new IllegalStateException("Dynamic Links service is not available"));
        }
    }
}
