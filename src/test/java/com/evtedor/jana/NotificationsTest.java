package com.evtedor.jana;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NotificationsTest extends AppTestBase {

    @Test
    public void storesReadsAndDeletesTheInbox() throws Exception {
        String message = "{\"messageid\":\"m%d\",\"display_name\":\"Office\",\"data\":\"Camp on %d May\",\"created_on\":\"2024-05-0%d 09:00:00\"}";
        JSONArray inbox = new JSONArray(bridge.updateNotifications("{\"last_update\":\"2024-05-02\",\"messages\":["
                + String.format(message, 1, 1, 1) + "," + String.format(message, 2, 2, 2) + "]}"));
        assertEquals(2, inbox.length());
        assertEquals("m1", inbox.getJSONObject(0).getString("object_guid"));
        assertEquals("Camp on 2 May", inbox.getJSONObject(1).getString("data"));
        // The page has now been given both, so none is left unread.
        assertEquals(0, bridge.getUrreadNotificationsCount());

        // The same message again updates its row rather than adding one.
        bridge.updateNotifications("{\"last_update\":\"2024-05-03\",\"messages\":[" + String.format(message, 2, 3, 3) + "]}");
        inbox = new JSONArray(bridge.getNotifications());
        assertEquals(2, inbox.length());
        assertEquals("Camp on 3 May", inbox.getJSONObject(1).getString("data"));

        inbox = new JSONArray(bridge.deleteNotifications(inbox.getJSONObject(0).getString("id")));
        assertEquals(1, inbox.length());
        assertEquals("m2", inbox.getJSONObject(0).getString("object_guid"));
    }
}
