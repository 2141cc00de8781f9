package com.evtedor.jana;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BusinessTest extends AppTestBase {

    @Test
    public void savesAndReadsBusinesses() throws Exception {
        JSONObject owner = new JSONObject(bridge.savePerson("{\"guid\":\"c-1\",\"created_on\":\"\",\"person\":{\"first_name\":\"Asha\"},"
                + "\"address\":{\"village\":\"Hosur\",\"created_on\":\"\"},\"attributes\":[{\"concept\":\"CT1\",\"value\":\"x\"}]}", 7, 0));
        long citizen = owner.getLong("id");

        long dairy = bridge.saveBusiness("{\"name\":\"Asha Dairy\",\"type\":\"DAIRY\",\"citizen_id\":" + citizen + ",\"created_by\":7,"
                + "\"location\":{\"village\":\"Hosur\"},\"attributes\":[{\"concept\":\"BA1\",\"value\":\"cows\"}]}", 7, 0);
        assertTrue(dairy > 0);
        String synced = "{\"guid\":\"b-2\",\"name\":\"Silk Unit\",\"ref_member_guid\":\"c-1\",\"location\":{\"village\":\"Kolar\"},"
                + "\"attributes\":[{\"concept\":\"BA1\",\"value\":\"looms\"}],\"schemes\":[{\"scheme_id\":\"SH1\",\"value\":1}]}";
        long silk = bridge.saveBusiness(synced, 7, 1);
        assertEquals(silk, bridge.saveBusiness(synced.replace("looms", "8 looms"), 7, 1));

        JSONArray all = new JSONArray(bridge.getBusiness());
        assertEquals(2, all.length());
        assertEquals("Hosur", all.getJSONObject(0).getJSONObject("location").getString("village"));
        assertEquals("Asha", all.getJSONObject(1).getJSONObject("person").getString("first_name"));

        JSONObject one = new JSONObject(bridge.getBusinessById((int) silk));
        assertEquals("Silk Unit", one.getString("name"));
        assertEquals(citizen, one.getLong("citizen_id"));
        assertEquals(1, one.getInt("synch"));
        assertTrue(one.getString("reference_id").startsWith("B#SILK UN"));
        assertEquals("Kolar", one.getJSONObject("location").getString("village"));
        assertEquals(owner.getString("reference_id"), one.getString("citizen_ref_id"));
        assertEquals("Hosur", one.getJSONObject("address").getString("village"));
        assertEquals("x", one.getJSONArray("personAttributes").getJSONObject(0).getString("value"));
        assertEquals(1, one.getJSONArray("attributes").length());
        assertEquals("8 looms", one.getJSONArray("attributes").getJSONObject(0).getString("value"));
        assertEquals("SH1", one.getJSONArray("schemes").getJSONObject(0).getString("scheme_id"));

        JSONArray profiles = new JSONArray(bridge.getBusinessProfile());
        assertEquals(2, profiles.length());
        assertEquals("Asha Dairy", profiles.getJSONObject(0).getString("name"));
        assertEquals(citizen, profiles.getJSONObject(0).getJSONObject("person").getLong("id"));

        JSONArray attributes = new JSONArray(new JSONObject(bridge.getAllAttributesByBusiness(String.valueOf(dairy))).getString("B"));
        assertEquals(1, attributes.length());
        assertEquals("cows", attributes.getJSONObject(0).getString("value"));

        // The owner's record goes with them; the business is still read, with no owner.
        assertEquals(1, bridge.deletePerson(citizen));
        one = new JSONObject(bridge.getBusinessById((int) silk));
        assertEquals("Silk Unit", one.getString("name"));
        assertTrue(one.isNull("person"));
    }

    @Test
    public void listsBusinessesByOwnerRelation() throws Exception {
        long lakshmi = person("Lakshmi", "REL-HEAD");
        long ramesh = person("Ramesh", "REL-SPOUSE");
        bridge.saveBusiness("{\"name\":\"Lakshmi Dairy Unit\",\"citizen_id\":" + lakshmi + ",\"location\":{},\"attributes\":[]}", 7, 0);
        bridge.saveBusiness("{\"name\":\"Ramesh Looms\",\"citizen_id\":" + ramesh + ",\"location\":{},\"attributes\":[]}", 7, 0);

        JSONArray head = new JSONArray(bridge.getEnterpriseByRelation("REL-HEAD"));
        assertEquals(1, head.length());
        assertEquals("Lakshmi Dairy Unit", head.getJSONObject(0).getString("name"));
        assertEquals("Lakshmi", head.getJSONObject(0).getJSONObject("person").getString("first_name"));
        assertEquals(0, new JSONArray(bridge.getEnterpriseByRelation("REL-SON")).length());

        bridge.saveBusiness("{\"name\":\"Family Farm\",\"owner_relation\":\"CT00006W\",\"citizen_id\":" + ramesh + ",\"location\":{},\"attributes\":[]}", 7, 0);
        head = new JSONArray(bridge.getEnterpriseByRelation("REL-HEAD"));
        assertEquals(1, head.length());
        assertEquals("Family Farm", head.getJSONObject(0).getString("name"));
    }

    private long person(String name, String relation) throws Exception {
        return new JSONObject(bridge.savePerson("{\"created_on\":\"\",\"person\":{\"first_name\":\"" + name + "\"},\"address\":{\"created_on\":\"\"},"
                + "\"attributes\":[{\"concept\":\"CT00002B\",\"value\":\"" + relation + "\"}]}", 7, 0)).getLong("id");
    }
}
