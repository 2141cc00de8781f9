/*
 * Turns incoming push messages into system notifications and keeps the device's messaging token on
 * record. onMessageReceived pulls a title, body, optional image URL and optional navigate_to value
 * out of either the notification payload or the data payload. showNotification then downloads the
 * image through downloadBitmap, builds a notification that opens MainActivity with navigate_to as
 * an extra, and posts it. onNewToken stores a new token in preferences, flags it as updated and
 * subscribes to the "all" topic.
 */
package com.evtedor.jana.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evtedor.jana.MainActivity;
import com.evtedor.jana.R;
import com.ralvira.main.YmPreference;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static String logTag = "HTAG";
    /**
     * Set only in onNewToken; onMessageReceived never reads it.
     */
    YmPreference preference;

    private void showNotification(String title, String text, String imageUrl, String navigateTo) {

        // An empty or null URL skips the download, and a failed download also leaves this null;
        // either way the notification is posted without a picture.
        Bitmap bitmapImage = null;
        if (imageUrl != null && !imageUrl.equals(""))
            bitmapImage = this.downloadBitmap(imageUrl);
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("navigate_to", navigateTo);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is reused and the
        // activities above it are closed, instead of a new copy being stacked.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The id is the current time truncated to int, so each message gets its own notification
        // rather than replacing the last one. It is also the request code, so each notification
        // has its own PendingIntent, with its own extras, that can be fired once.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationId, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        // The same id names the channel created below and the channel the builder posts to; on
        // Android O and later they must match for the notification to appear.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent);

        if (bitmapImage != null) {
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
            s.bigPicture(bitmapImage);
            builder.setStyle(s);
        }


        // Creating a channel whose id already exists does not reset importance or sound the user
        // has changed, so calling it for each message only ensures the channel exists.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));

        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "onMessageReceived");

        // Defaults are empty strings; if there is neither a notification body nor any data, a
        // notification with empty title and text is still posted.
        String title = "", text = "", imageUrl = "", navigateTo = "";
        // A notification payload with a body takes precedence over the data payload
        if(remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null){
            // getTitle may return null here; only the body is checked before this branch is taken.
            title = remoteMessage.getNotification().getTitle();
            text = remoteMessage.getNotification().getBody();
            if(remoteMessage.getNotification().getImageUrl() != null) {
                imageUrl = remoteMessage.getNotification().getImageUrl().toString();
            }
            // navigate_to is still read from the data map when a notification payload is present,
            // but without the quote escaping applied below.
            if(remoteMessage.getData().size() > 0) {
                if (remoteMessage.getData().containsKey("navigate_to")) {
                    navigateTo = remoteMessage.getData().get("navigate_to");
                }
            }
        } else if(remoteMessage.getData().size() > 0) {
            // A missing title or text key gives null, which is passed on unchanged to
            // showNotification.
            title = remoteMessage.getData().get("title");
            text = remoteMessage.getData().get("text");
            if(remoteMessage.getData().containsKey("image")) {
                imageUrl = remoteMessage.getData().get("image");
            }

            if (remoteMessage.getData().containsKey("navigate_to")) {
                // Example: a data-only value {"page":"home"} becomes {\"page\":\"home\"}. If a
                // notification exists but has no body, this branch still runs and the value is
                // left unescaped.
                navigateTo = remoteMessage.getData().get("navigate_to");
                // Escape double quotes for data-only messages
                if (remoteMessage.getNotification() == null)
                    navigateTo = navigateTo.replaceAll("\"","\\\\\"");
            }
        }

        // The image download inside showNotification runs before posting, so a slow image delays
        // the notification itself.
        showNotification(title, text, imageUrl, navigateTo);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(logTag, "Refreshed token");
        preference = YmPreference.getInstance(MyFirebaseMessagingService.this);
        // The flag marks the token as changed and nothing in this class clears it; the topic
        // subscription is repeated on each token refresh.
        preference.putString("FCM_TOKEN", token);
        preference.putBoolean("FCM_TOKEN_UPDATE", true);

        // Subscribe to the topic for all users
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }

    /**
     * Returns null on any IOException; a non-image response yields null from decodeStream. The
     * stream is closed and the connection released either way.
     */
    public Bitmap downloadBitmap(String url) {
        // Starts null so the finally block can tell whether a connection was opened before a
        // failure.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before finally disconnects, whether decoding
            // returns or throws.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
