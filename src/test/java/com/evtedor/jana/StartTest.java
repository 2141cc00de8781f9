package com.evtedor.jana;

import android.content.Intent;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void startsThePageAndRelaysWhatAndroidSends() throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("MainActivity loaded " + url + " with \"RalviRa\" registered: " + bridge);
        assertEquals("file:///android_asset/www/index.html", url);
        assertNotNull(bridge);

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        String loaded = lastScript();
        assertTrue(loaded, loaded.startsWith("webviewLoaded('"));
        JSONObject params = new JSONObject(loaded.substring("webviewLoaded('".length(), loaded.length() - 2));
        assertEquals("release", params.getString("build_type"));
        assertEquals("playstore", params.getString("flavor"));
        assertEquals(bridge.getActiveLanguage(), params.getString("language"));
        assertEquals("", params.getString("navigate_to"));

        activity.onBackPressed();
        assertEquals("RalviRaCallback.backPage('')", lastScript());

        controller.newIntent(new Intent().putExtra("navigate_to", "wallet"));
        assertEquals("RalviRaCallback.navigateTo('wallet')", lastScript());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("UPDATE")
                .putExtra("callback", "RalviRaCallback.onRefreshCMS").putExtra("params", "true"));
        assertEquals("RalviRaCallback.onRefreshCMS('true')", lastScript());

        // {"note":"Ravi's \"done\" in C:\\docs"} must reach the page as a literal that parses back to it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("UPDATE").putExtra("callback", "show")
                .putExtra("params", "{\"note\":\"Ravi's \\\"done\\\" in C:\\\\docs\"}"));
        assertEquals("show('{\"note\":\"Ravi\\'s \\\\\"done\\\\\" in C:\\\\\\\\docs\"}')", lastScript());

        // an activity that was destroyed, as on rotation, no longer answers the app's broadcasts
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        WebView oldView = (WebView) field(rotated.get(), "webView");
        String oldScript = shadowOf(oldView).getLastEvaluatedJavascript();
        rotated.pause().stop().destroy();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("UPDATE").putExtra("callback", "after").putExtra("params", "1"));
        assertEquals("after('1')", lastScript());
        assertEquals(oldScript, shadowOf(oldView).getLastEvaluatedJavascript());
    }
}
