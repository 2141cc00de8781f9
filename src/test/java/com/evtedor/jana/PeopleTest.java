package com.evtedor.jana;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PeopleTest extends AppTestBase {

    /** The citizen the page sends: person, address and attributes; "relation" is concept CT00002B. */
    private static String citizen(String first, String last, int createdBy, String relation) {
        return "{\"created_by\":" + createdBy + ",\"created_on\":\"\",\"person\":{\"first_name\":\"" + first
                + "\",\"last_name\":\"" + last + "\",\"gender\":\"F\"},\"address\":{\"village\":\"Hosur\",\"created_on\":\"\"},"
                + "\"attributes\":[{\"concept\":\"CT00002B\",\"value\":\"" + relation + "\"},{\"concept\":\"CT1\",\"value\":\"" + first + "\"}]}";
    }

    @Test
    public void savesReadsCountsAndDeletesPeople() throws Exception {
        JSONObject asha = new JSONObject(bridge.savePerson(citizen("Asha", "Rao", 3, "R1"), 3, 0));
        long ashaId = asha.getLong("id");
        assertEquals("Asha", asha.getJSONObject("person").getString("first_name"));
        assertTrue(asha.getString("reference_id"), asha.getString("reference_id").startsWith("C#ASHARAO"));
        long banuId = new JSONObject(bridge.savePerson(citizen("Banu", "", 2, "R2"), 2, 0)).getLong("id");

        JSONObject read = new JSONObject(bridge.getPerson(String.valueOf(ashaId)));
        assertEquals("Rao", read.getJSONObject("person").getString("last_name"));
        assertEquals("Hosur", read.getJSONObject("address").getString("village"));
        assertEquals(ashaId, read.getJSONObject("address").getLong("person_id"));
        assertEquals(2, read.getJSONArray("attributes").length());
        assertEquals(0, read.getInt("synch"));

        JSONArray people = new JSONArray(bridge.getPeople(0));
        assertEquals(2, people.length());
        assertEquals("Banu", people.getJSONObject(1).getJSONObject("person").getString("first_name"));
        assertEquals(1, bridge.getPeopleCount(3));
        assertEquals(2, bridge.getPeopleCount(0));

        JSONArray related = new JSONArray(bridge.getPeopleByRelation("R2"));
        assertEquals(1, related.length());
        assertEquals(banuId, related.getJSONObject(0).getLong("id"));

        assertEquals(1, bridge.deletePerson(ashaId));
        assertEquals(0, new JSONObject(bridge.getPerson(String.valueOf(ashaId))).getLong("id"));
        assertEquals(1, bridge.getPeopleCount(0));
        assertEquals(banuId, new JSONArray(bridge.getPeople(0)).getJSONObject(0).getLong("id"));
        assertEquals(1, bridge.deleteMember(String.valueOf(banuId)));
        assertEquals(0, bridge.deleteMember(String.valueOf(banuId)));
    }

    @Test
    public void updatesReadsAndDeletesPersonAndGroupAttributes() throws Exception {
        long id = new JSONObject(bridge.savePerson(citizen("Asha", "Rao", 3, "R1"), 3, 1)).getLong("id");
        long other = new JSONObject(bridge.savePerson(citizen("Banu", "", 3, "R2"), 3, 1)).getLong("id");
        long group = bridge.saveGroup("{\"name\":\"Sangha\",\"created_by\":3,\"location\":{\"village\":\"Hosur\"},"
                + "\"attributes\":[{\"concept\":\"GA1\",\"value\":\"dairy\"}]}", 3, 0);
        assertTrue(bridge.addToGroup(group, id));

        assertTrue(bridge.updatePersonAttributes("[{\"person_id\":" + id + ",\"concept\":\"CT1\",\"value\":\"changed\"},"
                + "{\"person_id\":" + id + ",\"concept\":\"CT2\",\"value\":\"new\"}]"));
        JSONObject person = new JSONObject(bridge.getPerson(String.valueOf(id)));
        assertEquals(3, person.getJSONArray("attributes").length());
        assertEquals(0, person.getInt("synch"));

        JSONArray byKey = new JSONArray(bridge.getPersonAttributesByKey("CT1,CT2"));
        assertEquals(3, byKey.length());
        assertEquals("changed", byKey.getJSONObject(0).getString("value"));
        assertEquals(other, byKey.getJSONObject(1).getLong("person_id"));
        assertEquals("new", byKey.getJSONObject(2).getString("value"));

        JSONObject all = new JSONObject(bridge.getAllAttributesByPerson(String.valueOf(id)));
        assertEquals("dairy", new JSONArray(all.getString("G")).getJSONObject(0).getString("value"));
        assertEquals(3, new JSONArray(all.getString("C")).length());

        assertTrue(bridge.deletePersonAttributesByConcept("[{\"person_id\":\"" + id + "\",\"concept_id\":\"CT1\"}]"));
        JSONArray left = new JSONArray(new JSONObject(bridge.getAllAttributesByPerson(String.valueOf(id))).getString("C"));
        assertEquals(2, left.length());
        assertFalse(left.toString().contains("CT1"));
        assertEquals(2, new JSONArray(bridge.getPersonAttributesByKey("CT1,CT2")).length());
    }
}
