package com.evtedor.jana;

import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SessionTest extends AppTestBase {

    /** Stores a user as the page does after the server's login: auth is sha1(salt + password) + a 7-character salt. */
    private long storeUser(String name, String password, String designation) throws Exception {
        String salt = "s4LT" + name.substring(0, 3);
        JSONObject user = new JSONObject().put("guid", "G-" + name).put("username", name)
                .put("auth", AppHelper.computeSha1OfString(salt + password) + salt)
                .put("designation", designation).put("wallet_model", "prepaid")
                .put("address", new JSONObject().put("first_name", name)).put("attributes", new JSONArray());
        return new JSONObject(bridge.saveUser(new JSONObject().put("user", user).toString(), 0)).getLong("id");
    }

    private static String credentials(String name, String password) throws Exception {
        return new JSONObject().put("username", name).put("password", password).toString();
    }

    @Test
    public void fieldlineUserLogsInAndOut() throws Exception {
        long id = storeUser("asha", "secret", "Fieldline");
        storeUser("ravi", "secret", "Supervisor");

        assertEquals(-1, bridge.login(credentials("asha", "wrong")));
        assertEquals(-1, bridge.login(credentials("ravi", "secret")));
        assertFalse(bridge.getLogStatus());

        assertEquals(id, bridge.login(credentials("asha", "secret")));
        assertTrue(bridge.getLogStatus());
        assertFalse(YmPreference.getInstance(activity).getString("active_user_password", "").contains("secret"));
        assertEquals(id, new JSONObject(bridge.getAppDetails()).getLong("active_user_id"));

        bridge.logout();
        assertFalse(bridge.getLogStatus());
        assertEquals(0, new JSONObject(bridge.getAppDetails()).getLong("active_user_id"));

        bridge.rememberAccount("asha", "secret", "fieldline");
        JSONObject details = new JSONObject(bridge.getAppDetails());
        assertEquals("asha", details.getString("user_name"));
        assertEquals("", details.getString("password"));
        assertEquals("fieldline", details.getString("active_user_type"));
    }
}
