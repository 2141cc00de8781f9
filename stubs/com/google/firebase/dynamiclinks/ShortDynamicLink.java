// Stands in for the Firebase SDK (firebase-dynamic-links), which the Maven registry does not serve.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();
}
