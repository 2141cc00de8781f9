package com.evtedor.jana;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserProfileTest extends AppTestBase {

    @Test
    public void savesReadsAndUpdatesTheUser() throws Exception {
        JSONObject user = new JSONObject().put("guid", "U-1").put("username", "asha").put("wallet_model", "postpaid")
                .put("address", new JSONObject().put("guid", "A-1").put("first_name", "Asha").put("last_name", "Devi").put("village", "Kota"))
                .put("user_aadhar", new JSONObject().put("guid", "AA-1").put("reference_number", "XXXX1234"))
                .put("attributes", new JSONArray().put(new JSONObject().put("concept", "CT1").put("value", "v1")))
                .put("referral_details", new JSONObject().put("my_code", "ASHA7").put("number_of_referrals", 3));
        JSONObject saved = new JSONObject(bridge.saveUser(new JSONObject().put("user", user).toString(), 4));
        int id = saved.getInt("id");

        JSONObject read = new JSONObject(bridge.getUser(id));
        assertEquals("Asha Devi", read.getString("display_name"));
        assertEquals("Kota", read.getJSONObject("address").getString("village"));
        assertEquals(4, read.getJSONObject("rating").getInt("rating"));
        assertEquals("XXXX1234", read.getJSONObject("user_aadhar").getString("reference_number"));
        assertEquals("U-1", read.getJSONObject("user_aadhar").getString("user_guid"));
        assertEquals("v1", read.getJSONArray("attributes").getJSONObject(0).getString("value"));
        assertEquals(1, read.getInt("pswitch"));
        JSONObject details = new JSONObject(bridge.getAppDetails());
        assertEquals("ASHA7", details.getString("my_code"));
        assertEquals(3, details.getInt("number_of_referrals"));

        read.put("email", "asha@example.org");
        read.getJSONObject("address").put("village", "Mandya");
        read.getJSONArray("attributes").getJSONObject(0).put("value", "v2");
        assertTrue(bridge.updateUser(read.toString()));
        JSONObject updated = new JSONObject(bridge.getUser(id));
        assertEquals("asha@example.org", updated.getString("email"));
        assertEquals("Mandya", updated.getJSONObject("address").getString("village"));
        assertEquals("v2", updated.getJSONArray("attributes").getJSONObject(0).getString("value"));
        assertEquals(1, updated.getJSONArray("attributes").length());

        bridge.saveUser("{\"user\":{\"guid\":\"U-2\",\"username\":\"ravi\",\"wallet_model\":\"prepaid\",\"address\":{},\"attributes\":[]}}", 0);
        JSONArray users = new JSONArray(bridge.getUsers());
        assertEquals(2, users.length());
        assertEquals("v2", users.getJSONObject(0).getJSONArray("attributes").getJSONObject(0).getString("value"));
        assertEquals("U-1", bridge.getUserGuidById(id));
        assertEquals("U-2", bridge.getUserGuidByName("ravi"));
        assertEquals("", bridge.getUserGuidByName("nobody"));
        assertEquals("", bridge.getUser(999));

        // a user sent without an address still keeps its attributes
        int meena = new JSONObject(bridge.saveUser("{\"user\":{\"guid\":\"U-3\",\"username\":\"meena\",\"wallet_model\":\"prepaid\","
                + "\"attributes\":[{\"concept\":\"CT1\",\"value\":\"v3\"}]}}", 0)).getInt("id");
        assertEquals("v3", new JSONObject(bridge.getUser(meena)).getJSONArray("attributes").getJSONObject(0).getString("value"));
    }
}
