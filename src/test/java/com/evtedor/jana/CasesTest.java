package com.evtedor.jana;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CasesTest extends AppTestBase {

    private long newCase(int patient) {
        return bridge.saveEpisode("{\"chief_concept\":\"CC0042\",\"patient_id\":" + patient
                + ",\"status\":1,\"timeline\":[],\"notes\":[]}", 9, 0);
    }

    @Test
    public void casesAreSavedListedCountedClosedAndDeleted() throws Exception {
        long first = newCase(5), second = newCase(6);
        assertTrue(first > 0 && second > first);

        JSONObject episode = new JSONObject(bridge.getEpisode(String.valueOf(first)));
        assertEquals(first, episode.getLong("id"));
        assertEquals("CC0042", episode.getString("chief_concept"));
        assertEquals(9, episode.getInt("created_by"));
        assertTrue(episode.getString("reference_id").startsWith("E#0000042"));
        JSONArray mine = new JSONArray(bridge.getEpisodesByPerson("5"));
        assertEquals(1, mine.length());
        assertEquals(first, mine.getJSONObject(0).getLong("id"));

        assertEquals("{\"open\":2,\"closed\":0,\"form_pending\":2}", bridge.getEpisodesCount(9));
        assertTrue(bridge.updateEpisodeStatus(String.valueOf(first), 5));
        assertEquals(5, new JSONObject(bridge.getEpisode(String.valueOf(first))).getInt("status"));
        assertEquals("{\"open\":1,\"closed\":1,\"form_pending\":2}", bridge.getEpisodesCount(9));
        assertEquals("{\"open\":0,\"closed\":0,\"form_pending\":0}", bridge.getEpisodesCount(3));

        assertEquals(2, bridge.deleteEpisodes("[{\"episode_id\":\"" + first + "\"},{\"episode_id\":\"" + second + "\"}]"));
        assertEquals("[]", bridge.getEpisodesByPerson("5"));
        assertEquals("{\"open\":0,\"closed\":0,\"form_pending\":0}", bridge.getEpisodesCount(0));
    }

    @Test
    public void timelineNotesFormAndChecklistsAreReadBackWithTheCase() throws Exception {
        long id = newCase(5);
        String sid = String.valueOf(id);

        assertTrue(bridge.updateEpisodeTimeline(sid, "{\"object_id\":" + id + ",\"data\":\"visited\",\"created_by\":\"asha\",\"created_on\":\"\"}", 3));
        assertTrue(bridge.updateEpisodeNote(sid, "{\"note\":\"called back\",\"user\":\"asha\",\"created_on\":\"\"}", "called back"));
        assertTrue(bridge.saveEpisodeForm("{\"episode_id\":" + id + ",\"status\":1}"));
        assertTrue(bridge.updateEpisodeFormStatus(sid, 2));
        assertTrue(bridge.updateEpisodeCheckLists("[{\"episode_id\":" + id + ",\"checklist_id\":4,\"status\":1},"
                + "{\"episode_id\":" + id + ",\"checklist_id\":7,\"status\":0}]"));

        JSONObject episode = new JSONObject(bridge.getEpisode(sid));
        assertEquals(3, episode.getInt("status"));
        assertEquals(0, episode.getInt("synch"));
        assertEquals("called back", episode.getString("note"));
        JSONObject step = episode.getJSONArray("timeline").getJSONObject(0);
        assertEquals("visited", step.getString("data"));
        assertEquals("episode", step.getString("object"));
        assertTrue(step.getString("created_on").length() > 0);
        JSONArray notes = episode.getJSONArray("notes");
        assertEquals(1, notes.length());
        assertEquals("called back", notes.getJSONObject(0).getString("note"));
        assertEquals(2, episode.getInt("form_status"));
        JSONArray checklists = episode.getJSONArray("checklists");
        assertEquals(2, checklists.length());
        assertEquals(4, checklists.getJSONObject(0).getInt("checklist_id"));
        assertEquals(0, checklists.getJSONObject(1).getInt("status"));
    }
}
