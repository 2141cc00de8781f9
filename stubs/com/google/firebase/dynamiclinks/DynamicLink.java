// Stands in for the Firebase SDK (firebase-dynamic-links), which the Maven registry does not serve.
// The short link is made here: the domain prefix followed by a short hash of the long link, which
// FirebaseDynamicLinks resolves back to the long link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    public static final class Builder {

        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;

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

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String code = Long.toString(link.toString().hashCode() & 0xffffffffL, 36);
            final Uri shortLink = Uri.parse(domainUriPrefix).buildUpon().appendPath(code).build();
            FirebaseDynamicLinks.longLinks.put(shortLink, link);
            return Tasks.forResult((ShortDynamicLink) () -> shortLink);
        }
    }

    public static final class AndroidParameters {

        final String packageName;
        final int minimumVersion;
        final Uri fallbackUrl;

        AndroidParameters(String packageName, int minimumVersion, Uri fallbackUrl) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {

            private final String packageName;
            private int minimumVersion;
            private Uri fallbackUrl;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion, fallbackUrl);
            }
        }
    }
}
