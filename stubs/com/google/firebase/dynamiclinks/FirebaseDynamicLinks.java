// Stands in for the Firebase SDK (firebase-dynamic-links), which the Maven registry does not serve.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /** Each short link that DynamicLink.Builder made, with the long link it stands for. */
    static final Map<Uri, Uri> longLinks = new ConcurrentHashMap<>();

    /**
     * The link is the intent's data Uri, null when it has none; a short link made here gives its
     * long link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        Uri link = data == null ? null : longLinks.getOrDefault(data, data);
        return Tasks.forResult(new PendingDynamicLinkData(link));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
