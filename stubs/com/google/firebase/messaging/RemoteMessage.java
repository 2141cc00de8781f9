// Stands in for the Firebase SDK (firebase-messaging), which the Maven registry does not serve.
// Built by whoever delivers a push from its data map and notification fields.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A data-only message when title, body and imageUrl are all null. */
    public RemoteMessage(Map<String, String> data, String title, String body, String imageUrl) {
        this.data = data != null ? data : new HashMap<String, String>();
        this.notification = title == null && body == null && imageUrl == null ? null : new Notification(title, body, imageUrl);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl != null ? Uri.parse(imageUrl) : null;
        }
    }
}
