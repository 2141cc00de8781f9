package com.evtedor.jana;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends AppTestBase {

    @Test
    public void callsMailsMapsCopiesPicksADateAndReadsTheNetwork() throws Exception {
        Application app = activity.getApplication();
        bridge.makeACall("9800000001");
        Intent asking = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), asking.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, asking).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9800000001", call.getDataString());
        shadowOf(app).clearNextStartedActivities();

        bridge.openEmail("help@jana.example", "Wallet");
        assertNull("no mail app, nothing started", shadowOf(app).getNextStartedActivity());
        handle(Intent.ACTION_SENDTO, "mailto");
        bridge.openEmail("help@jana.example", "Wallet");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("help@jana.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Wallet", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        handle(Intent.ACTION_VIEW, "geo");
        bridge.openMap("12.5", "77.25");
        assertEquals("geo:12.500000,77.250000", shadowOf(app).getNextStartedActivity().getDataString());

        bridge.copyToClipBoard("REF-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("REF-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Data copied", ShadowToast.getTextOfLatestToast());

        bridge.showDatePicker("{\"noPast\":true}");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.getDatePicker().getMinDate() >= System.currentTimeMillis() - 60000);
        picker.updateDate(2090, 2, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("RalviRaCallback.onDateSelect('2090-03-09')", lastScript());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals("true", bridge.getNetworkInfo());
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
        assertEquals("false", bridge.getNetworkInfo());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.CONNECTED));
        assertEquals("true", bridge.getNetworkInfo());
        // a device without Wi-Fi is offline when no network is active
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals("false", bridge.getNetworkInfo());
    }

    private static NetworkInfo wifi(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /** Installs another app whose activity handles the action for the scheme. */
    private void handle(String action, String scheme) throws Exception {
        ComponentName handler = new ComponentName("com.other." + scheme, "com.other." + scheme + ".Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(handler, filter);
    }
}
