/*
 * Reports whether the device has network access, first from the active network that
 * ConnectivityManager reports and, when that says no, from the Wi-Fi state directly.
 */
package com.evtedor.jana.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    /**
     * Returns true when the active network is connected or connecting, or when Wi-Fi is enabled
     * and its state is CONNECTED; an exception in the first check counts as offline.
     */
    public static boolean isNetworkAvailable(Context applicationContext) {
        ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean networkAvailabe = false;
        try {
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    networkAvailabe = ni.isConnectedOrConnecting();
                }
            } else {
                // Without a ConnectivityManager the Wi-Fi check below is skipped as well, so the
                // result is false.
                networkAvailabe = false;
                System.out.println("HH== No Cellular  Connection Available");
            }
        } catch (Exception ex) {
            networkAvailabe = false;
            System.out.println("HH== Network  Error " + ex.getMessage());
        }
        // Fall back to checking the Wi-Fi connection directly
        if (!networkAvailabe && cm != null) {
            // A device without Wi-Fi has no WifiManager or Wi-Fi network info, and counts as offline.
            WifiManager wifi = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = mWifi != null ? mWifi.getState() : NetworkInfo.State.DISCONNECTED;
            // The state is compared by its name, so a Wi-Fi network still CONNECTING counts as
            // offline here even though the first check accepts connecting.
            if (wifi != null && wifi.isWifiEnabled() && wifiState.toString().equalsIgnoreCase("CONNECTED")) {
                networkAvailabe = true;
            } else {
                networkAvailabe = false;
                System.out.println("HH== No WIfi Connection Available");
            }
        }
        return networkAvailabe;
    }
}
