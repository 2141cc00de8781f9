package com.evtedor.jana;

import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppTestBase {

    @Test
    public void keepsTransactionsBalanceEarningsAndDueDate() throws Exception {
        // A device always has an ANDROID_ID; reference codes are made from it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String uid = String.valueOf(new JSONObject(bridge.saveUser("{\"user\":{\"username\":\"asha\",\"wallet_model\":\"prepaid\","
                + "\"address\":{},\"attributes\":[]}}", 0)).getLong("id"));

        String topRef = bridge.saveToWallet("{\"type\":\"TOP\",\"status\":1,\"amount\":100,\"wallet_fee\":2,\"service_tax\":3,"
                + "\"collected_on\":\"2020-01-01 10:00:00\",\"collected_by\":\"" + uid + "\"}", 0);
        assertTrue(topRef, topRef.startsWith("TOP"));
        assertTrue(bridge.saveToWallet("{\"type\":\"SCR\",\"status\":1,\"amount\":20,\"collected_by\":\"" + uid + "\"}", 0)
                .startsWith("SCR"));

        JSONArray all = new JSONArray(bridge.getAllFromWallet(uid));
        assertEquals(2, all.length());
        assertEquals("SCR", all.getJSONObject(0).getString("type"));
        assertEquals(75.0, all.getJSONObject(0).getDouble("balance"), 0.001);
        assertEquals(topRef, all.getJSONObject(1).getString("reference_id"));
        assertEquals(95.0, all.getJSONObject(1).getDouble("balance"), 0.001);

        JSONObject earnings = new JSONObject(bridge.getBalanceAndEarnings(uid));
        assertTrue(earnings.getBoolean("status"));
        assertEquals(75.0, earnings.getDouble("balance"), 0.001);
        assertEquals(20, earnings.getInt("earnings_day"));
        assertEquals(20, earnings.getInt("earnings_year"));
        assertEquals(75.0, new JSONObject(bridge.getWalletInfo()).getDouble("wallet_balance"), 0.001);

        assertTrue(bridge.createWalletTransactionFromApi("{\"wallet_due_on\":\"2025-06-30\",\"wallets\":[{\"guid\":\"w-1\","
                + "\"type\":\"SUB\",\"status\":1,\"amount\":50,\"balance\":25,\"collected_on\":\"2024-05-01 09:00:00\"}]}", uid, uid));
        all = new JSONArray(bridge.getAllFromWallet(uid));
        assertEquals(3, all.length());
        JSONObject sub = all.getJSONObject(1);
        assertEquals("w-1", sub.getString("guid"));
        assertEquals(1, sub.getInt("synch"));
        earnings = new JSONObject(bridge.getBalanceAndEarnings(uid));
        assertEquals(25.0, earnings.getDouble("balance"), 0.001);
        assertEquals(50.0, earnings.getDouble("last_bill_amount"), 0.001);
        assertEquals(25.0, new JSONObject(bridge.getWalletInfo()).getDouble("wallet_balance"), 0.001);
        assertEquals("2025-06-30", bridge.getWalletDueDate(uid));

        assertTrue(bridge.setWalletDueDate(uid, "2025-07-31"));
        assertEquals("2025-07-31", bridge.getWalletDueDate(uid));

        // a payment saved with no type is stored under a "U#" reference
        assertTrue(bridge.saveToWallet("{\"status\":1,\"amount\":5,\"collected_by\":\"" + uid + "\"}", 0).startsWith("U#"));
        assertEquals(4, new JSONArray(bridge.getAllFromWallet(uid)).length());
    }
}
