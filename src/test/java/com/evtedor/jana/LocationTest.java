package com.evtedor.jana;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {

    @Test
    public void givesThePageTheDevicesLocation() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        locations.simulateLocation(fix);

        String location = bridge.getLocation();
        assertEquals("12.9716", new JSONObject(location).getString("latitude"));
        assertEquals("77.5946", new JSONObject(location).getString("longitude"));
    }
}
