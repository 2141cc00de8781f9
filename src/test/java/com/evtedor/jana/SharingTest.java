package com.evtedor.jana;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.ralvira.main.YmPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharingTest extends AppTestBase {

    @Test
    public void keepsTheReferrerAndSharesAShortInviteLink() throws Exception {
        assertTrue(bridge.setReferredBy("RAVI21"));
        assertEquals("RAVI21", bridge.getReferredBy());

        bridge.shareApp("Join me on Jana:", "9800000001");
        assertEquals("RalviRaCallback.onShare('success')", lastScript());
        String expected = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://invite.example/?invitedby=9800000001")).setDomainUriPrefix("https://links.example")
                .buildShortDynamicLink().getResult().getShortLink().toString();
        assertEquals(expected, YmPreference.getInstance(activity).getString("REFERRAL_LINK", ""));

        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Join me on Jana: " + expected, email.getStringExtra(Intent.EXTRA_TEXT));

        // The friend opens the app with the short link: the referral it stands for is kept.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(expected))).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("9800000001", bridge.getReferredBy());
        opened.pause().stop().destroy();
    }
}
