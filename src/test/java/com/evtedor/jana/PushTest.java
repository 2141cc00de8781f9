package com.evtedor.jana;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evtedor.jana.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvira.main.YmPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    @Test
    public void postsATappableNotificationAndKeepsTheNewToken() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("navigate_to", "wallet"), "Camp", "Eye camp on Monday", null));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Camp", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Eye camp on Monday", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A second push, a moment later, before either is tapped: each opens its own target.
        Thread.sleep(5);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("navigate_to", "schemes"), "New scheme", "Loom loan", null));
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification second = shadowOf(manager).getAllNotifications().get(0) == posted
                ? shadowOf(manager).getAllNotifications().get(1) : shadowOf(manager).getAllNotifications().get(0);
        second.contentIntent.send();
        assertEquals("schemes", shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("navigate_to"));
        posted.contentIntent.send();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("wallet", opened.getStringExtra("navigate_to"));

        service.onNewToken("token-42");
        YmPreference preferences = YmPreference.getInstance(activity);
        assertEquals("token-42", preferences.getString("FCM_TOKEN", ""));
        assertTrue(preferences.getBoolean("FCM_TOKEN_UPDATE", false));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));
    }
}
