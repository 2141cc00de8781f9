package com.evtedor.jana;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SupportTest extends AppTestBase {

    @Test
    public void savesARequestAndUpdatesItsStatusAndNotes() throws Exception {
        int uid = new JSONObject(bridge.saveUser("{\"user\":{\"guid\":\"u-7\",\"username\":\"asha\",\"wallet_model\":\"prepaid\","
                + "\"address\":{},\"attributes\":[]}}", 0)).getInt("id");

        JSONObject saved = new JSONObject(bridge.saveSupportRequest("{\"guid\":\"s-1\",\"name\":\"Pump\",\"description\":\"broken\","
                + "\"problem_concept\":\"WATER\",\"status\":0,\"created_by\":" + uid + "}"));
        String id = saved.getString("id");
        assertEquals("Pump", saved.getString("name"));
        assertEquals("u-7", saved.getString("user_guid"));
        assertFalse(saved.getString("start_date").isEmpty());
        assertEquals(0, saved.getJSONArray("notes").length());

        JSONArray all = new JSONArray(bridge.getSupportRequests());
        assertEquals(1, all.length());
        assertEquals("s-1", all.getJSONObject(0).getString("guid"));

        assertEquals(Integer.parseInt(id), bridge.updateRequestStatusAndNotes("s-1", "2",
                "[{\"created_on\":\"2024-05-01 09:00:00\",\"note\":\"sent a plumber\",\"user\":\"desk\"},"
                + "{\"created_on\":\"2024-05-02 09:00:00\",\"note\":\"fixed\",\"user\":\"desk\"}]"));
        JSONObject request = new JSONObject(bridge.getSupportRequest(id));
        assertEquals(2, request.getInt("status"));
        JSONArray notes = request.getJSONArray("notes");
        assertEquals(2, notes.length());
        assertEquals("fixed", notes.getJSONObject(1).getString("note"));
        assertEquals("desk", notes.getJSONObject(1).getString("note_by"));
        assertEquals(uid, notes.getJSONObject(1).getInt("created_by"));

        assertEquals(0, bridge.updateRequestStatusAndNotes("s-404", "2", "[]"));
        assertEquals(1, new JSONArray(bridge.getSupportRequests()).length());
    }
}
