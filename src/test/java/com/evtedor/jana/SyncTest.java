package com.evtedor.jana;

import com.evtedor.jana.stub.SyncApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncTest extends AppTestBase {

    @Test
    public void syncsRecordsAndCmsWithTheServer() throws Exception {
        SyncApiServer server = new SyncApiServer();
        server.start();
        bridge.setConfig("api_url", server.url());
        bridge.rememberAccount("ravi", "secret", "fieldline");
        bridge.savePerson("{\"created_by\":1,\"created_on\":\"\",\"attributes\":[],\"person\":{\"first_name\":\"Asha\","
                + "\"last_name\":\"Rao\"},\"address\":{\"created_on\":\"\",\"village\":\"Kodur\"}}", 1, 0);
        long groupId = bridge.saveGroup("{\"name\":\"Weavers\",\"created_by\":1,\"attributes\":[],\"location\":{\"village\":\"Kodur\"}}", 1, 0);
        assertTrue(bridge.getUnSyncedRecords(1).contains("\"people\":[1]"));

        bridge.syncPendingRecordsToCloud(true);
        await(() -> bridge.getUnSyncedRecords(1).contains("\"people\":[],\"groups\":[]"));
        JSONObject person = new JSONObject(bridge.getPerson("1"));
        JSONObject group = new JSONObject(bridge.getGroupInfo(String.valueOf(groupId)));
        assertEquals(1, person.getInt("synch"));
        assertEquals(1, group.getInt("synch"));
        String personGuid = person.getString("guid");
        String groupGuid = group.getString("guid");

        // Another user's phone has synced a person of theirs.
        assertEquals(200, post(server.url() + "persons", "[{\"id\":1,\"guid\":\"\",\"created_by\":2,"
                + "\"person\":{\"id\":1,\"first_name\":\"Other\"},\"address\":{\"id\":1}}]"));

        // A fresh install: no records; the page logs in and syncs down.
        stopApp();
        RuntimeEnvironment.getApplication().deleteDatabase("evtedor");
        startApp();
        bridge.setConfig("api_url", server.url());
        bridge.rememberAccount("ravi", "secret", "fieldline");
        bridge.updateAppServerVersionCode(90);
        assertEquals("[]", bridge.getPeople(0));
        bridge.syncFromCloud();
        await(() -> bridge.getLastSuperSyncTime() > 0);
        JSONArray people = new JSONArray(bridge.getPeople(0));
        JSONArray groups = new JSONArray(bridge.getGroups(0));
        assertEquals(1, people.length());
        assertEquals(personGuid, people.getJSONObject(0).getString("guid"));
        assertEquals("Asha", people.getJSONObject(0).getJSONObject("person").getString("first_name"));
        assertEquals(groupGuid, groups.getJSONObject(0).getString("guid"));
        assertEquals("Weavers", groups.getJSONObject(0).getString("name"));

        String cms = "{\"schemes\":[{\"id\":7,\"title\":\"Loom loan\"}]}";
        assertEquals(200, post(server.url() + "cms", cms));
        bridge.refreshCMS();
        await(() -> "RalviRaCallback.onRefreshCMS('true')".equals(lastScript()));
        JSONObject details = new JSONObject(bridge.getAppDetails());
        assertEquals(cms, details.getString("cms_category_section_data"));
        assertFalse(details.getString("last_sync_cms").isEmpty());

        server.stop();
        bridge.refreshCMS();
        await(() -> "RalviRaCallback.onRefreshCMS('false')".equals(lastScript()));
    }

    private static int post(String url, String body) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return post.getResponseCode();
    }

    /** Volley answers on the main looper: runs it until done, a few seconds at most. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }
}
