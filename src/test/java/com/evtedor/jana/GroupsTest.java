package com.evtedor.jana;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GroupsTest extends AppTestBase {

    private static String group(String name, String guid, String village, String attribute) {
        return "{\"name\":\"" + name + "\",\"type\":\"SHG\",\"guid\":\"" + guid + "\",\"created_by\":5,"
                + "\"location\":{\"village\":\"" + village + "\"},\"attributes\":[{\"concept\":\"GA1\",\"value\":\"" + attribute + "\"}]}";
    }

    private long person(String first) throws Exception {
        return new JSONObject(bridge.savePerson("{\"created_on\":\"\",\"person\":{\"first_name\":\"" + first
                + "\"},\"address\":{\"created_on\":\"\"},\"attributes\":[]}", 5, 0)).getLong("id");
    }

    @Test
    public void savesReadsSearchesAndDeletesGroups() throws Exception {
        long local = bridge.saveGroup(group("Mahila Sangha", "", "Hosur", "dairy"), 5, 0);
        long synced = bridge.saveGroup(group("Raitha", "g-2", "Kolar", "silk"), 6, 1);
        assertEquals(synced, bridge.saveGroup(group("Raitha Sangha", "g-2", "Kolar", "silk"), 6, 1));

        JSONObject info = new JSONObject(bridge.getGroupInfo(String.valueOf(local)));
        assertEquals("Mahila Sangha", info.getString("name"));
        assertTrue(info.getString("reference_id").startsWith("G#MAHILA "));
        assertEquals(0, info.getInt("synch"));
        assertEquals("Hosur", info.getJSONObject("location").getString("village"));
        assertEquals("dairy", info.getJSONArray("attributes").getJSONObject(0).getString("value"));

        JSONArray mine = new JSONArray(bridge.getGroups(6));
        assertEquals(1, mine.length());
        assertEquals("Raitha Sangha", mine.getJSONObject(0).getString("name"));
        assertEquals(1, mine.getJSONObject(0).getJSONArray("attributes").length());
        assertEquals(2, new JSONArray(bridge.getGroups(0)).length());
        assertEquals(1, bridge.getGroupsCount(5));
        assertEquals(2, bridge.getGroupsCount(0));

        assertEquals(synced, new JSONObject(bridge.searchGroupByParams("person_groups", "guid", "g-2")).getLong("id"));
        assertEquals(local, new JSONObject(bridge.searchGroupByParams("location", "village", "Hosur")).getLong("id"));
        assertEquals(synced, new JSONObject(bridge.searchGroupByParams("person_group_attributes", "GA1", "silk")).getLong("id"));
        assertEquals("", bridge.searchGroupByParams("person_groups", "guid", "none"));

        long member = person("Asha");
        bridge.addToGroup(local, member);
        JSONArray left = new JSONArray(bridge.deleteGroups("[{\"group_id\":\"" + local + "\"}]", 0));
        assertEquals(1, left.length());
        assertEquals(synced, left.getJSONObject(0).getLong("id"));
        assertEquals(0, new JSONArray(bridge.getPeople(0)).length());
        assertEquals("", bridge.searchGroupByParams("location", "village", "Hosur"));
    }

    @Test
    public void addsListsAndRemovesGroupMembers() throws Exception {
        long group = bridge.saveGroup(group("Sangha", "", "Hosur", "dairy"), 5, 0);
        long asha = person("Asha");
        long banu = person("Banu");
        long chitra = person("Chitra");

        assertTrue(bridge.addToGroup(group, asha));
        String ids = bridge.addMembersToGroup("[{\"pid\":\"" + banu + "\",\"gid\":\"" + group + "\",\"created_by\":\"5\"}]");
        assertEquals("[2]", ids);

        JSONArray members = new JSONArray(bridge.getGroupMembers(String.valueOf(group)));
        assertEquals(2, members.length());
        assertEquals("Asha", members.getJSONObject(0).getString("first_name"));
        assertEquals("Banu", members.getJSONObject(1).getString("first_name"));

        JSONArray unassigned = new JSONArray(bridge.getUnAssignedGroupMembers(String.valueOf(group)));
        assertEquals(1, unassigned.length());
        assertEquals(chitra, unassigned.getJSONObject(0).getLong("id"));
        assertEquals(3, new JSONArray(bridge.getUnAssignedGroupMembers("99")).length());

        members = new JSONArray(bridge.removeMembersFromGroup("[{\"member_id\":\"" + asha + "\",\"group_id\":\"" + group + "\"}]"));
        assertEquals(1, members.length());
        assertEquals(banu, members.getJSONObject(0).getLong("id"));
        assertEquals(2, new JSONArray(bridge.getUnAssignedGroupMembers(String.valueOf(group))).length());
        assertEquals(group, new JSONObject(bridge.getPerson(String.valueOf(banu))).getLong("group_id"));
        assertFalse(bridge.removeFromGroup(group, asha));

        assertEquals(1, bridge.deletePerson(banu));
        assertEquals(0, new JSONArray(bridge.getGroupMembers(String.valueOf(group))).length());
    }
}
