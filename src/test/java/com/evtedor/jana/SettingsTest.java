package com.evtedor.jana;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    @Test
    public void keepsAppDetailsAndSettings() throws Exception {
        JSONObject details = new JSONObject(bridge.getAppDetails());
        assertEquals("Evtedor", details.getString("app_name"));
        assertEquals("com.evtedor.jana", details.getString("package_name"));
        assertEquals(1, details.getInt("version_code"));
        assertEquals("1.0", details.getString("version_name"));
        assertEquals("https://prod.api.example/api/jana/", details.getString("api_url"));
        assertTrue(details.getBoolean("first_launch"));
        assertEquals("false", details.getJSONObject("options").getString("doc_upload"));

        bridge.setAppConfigs("{\"organization_id\":20,\"api_key\":\"K1\"}");
        bridge.setConfig("state", "KA");
        assertTrue(bridge.setAppOptions("DOC_UPLOAD", "true"));
        assertTrue(bridge.changeAppLanguage("hi"));
        assertEquals(3, bridge.incrementEligibleCheckCount(3));
        assertEquals(5, bridge.updateSchemeCount(5));
        bridge.updateNumberOfReferrals(7);
        bridge.updateAppStatus(2);
        assertEquals("RalviRaCallback.setAppStatus('2')", lastScript());

        details = new JSONObject(bridge.getAppDetails());
        assertEquals("20", details.getString("organization_id"));
        assertEquals("K1", details.getString("api_key"));
        assertEquals("KA", details.getString("state"));
        assertEquals("true", details.getJSONObject("options").getString("doc_upload"));
        assertEquals("hi", bridge.getActiveLanguage());
        assertEquals("hi", details.getString("language"));
        assertEquals(2, details.getInt("app_status"));
        assertEquals(3, details.getInt("eligibility_check_count"));
        assertEquals(5, details.getInt("update_scheme_count"));
        assertEquals(7, details.getInt("number_of_referrals"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("20"));
        String stored = new String(Files.readAllBytes(new File(activity.getFilesDir(), "app.properties").toPath()));
        assertTrue(stored, stored.contains("organization_id=20") && stored.contains("state=KA"));
    }
}
