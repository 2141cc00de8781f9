package com.evtedor.jana;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvira.utility.LicenseValidator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MaintenanceTest extends AppTestBase {

    @Test
    public void keepsTheLogAndPassesAnalyticsOn() throws Exception {
        bridge.appendLog("sync failed: timeout");
        assertTrue(bridge.readLog().contains("sync failed: timeout\n"));

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        int before = analytics.events.size();
        bridge.logAnalyticsEvent("screen", "Home", false);
        bridge.logAnalyticsEvent("login", "asha", false);
        bridge.logAnalyticsEvent("scheme_view", "{\"scheme\":\"PM-KISAN\",\"count\":2}", true);
        assertEquals("Home", analytics.currentScreen);
        assertEquals(before + 2, analytics.events.size());
        assertEquals("login", analytics.events.get(before).first);
        assertEquals("asha", analytics.events.get(before).second.getString(FirebaseAnalytics.Param.ITEM_NAME));
        Bundle params = analytics.events.get(before + 1).second;
        assertEquals("scheme_view", analytics.events.get(before + 1).first);
        assertEquals("PM-KISAN", params.getString("scheme"));
        assertEquals(2, params.getInt("count"));
    }

    @Test
    public void wipesRecordsAndAppData() throws Exception {
        bridge.savePerson("{\"person\":{\"first_name\":\"Asha\"},\"address\":{\"created_on\":\"\"},\"created_on\":\"\",\"attributes\":[]}", 5, 0);
        bridge.saveGroup("{\"name\":\"Kota SHG\",\"location\":{},\"attributes\":[]}", 5, 0);
        assertEquals(1, bridge.getPeopleCount(0));
        assertEquals(1, bridge.getGroupsCount(0));
        bridge.deleteAllRecords();
        assertEquals(0, bridge.getPeopleCount(0));
        assertEquals(0, bridge.getGroupsCount(0));
        assertEquals("All records deleted", ShadowToast.getTextOfLatestToast());

        bridge.setConfig("state", "KA");
        bridge.setUpdateSchemesFlag(true);
        assertTrue(new File(activity.getFilesDir(), "app.properties").exists());
        bridge.clearAppData();
        assertFalse(new File(activity.getFilesDir(), "app.properties").exists());
        assertFalse(new JSONObject(bridge.getAppDetails()).getBoolean("update_schemes"));
    }

    @Test
    public void licenceCheckFailsWithoutALicenceFile() throws Exception {
        assertFalse(Arrays.asList(activity.getAssets().list("")).contains("license.txt"));
        JSONObject result = LicenseValidator.check(activity);
        assertFalse(result.getBoolean("status"));
        assertEquals("License not found. Please update \"license.txt\" file in the assets folder.", result.getString("message"));
        assertFalse(LicenseValidator.status());
    }
}
