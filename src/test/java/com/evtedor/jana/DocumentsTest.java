package com.evtedor.jana;

import android.Manifest;
import android.os.Environment;

import com.ralvira.utility.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsTest extends AppTestBase {

    @Test
    public void documentsAreSavedListedAndDeletedWithTheirFile() throws Exception {
        File file = new File(AppConfig.documentPath, "person/5/card.png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        long id = bridge.saveEnitityDocuments("{\"object\":\"person\",\"object_id\":5,\"document_guid\":\"d1\","
                + "\"document\":{\"title\":\"card.png\",\"file_ext\":\"\"}}");
        assertTrue(id > 0);
        JSONArray docs = new JSONArray(bridge.getEntityDocuments("5", ""));
        assertEquals(1, docs.length());
        assertEquals(id, docs.getJSONObject(0).getLong("id"));
        JSONObject document = docs.getJSONObject(0).getJSONObject("document");
        assertEquals("card.png", document.getString("title"));
        assertEquals("image", document.getString("file_type"));
        assertEquals("png", document.getString("file_ext"));
        assertEquals(3, document.getLong("size"));
        assertEquals(1, new JSONArray(bridge.getEntityDocuments("5", "d1")).length());

        assertTrue(bridge.saveEnitityDocuments("{\"object\":\"person\",\"object_id\":6,\"document_guid\":\"d2\","
                + "\"document\":{\"title\":\"scan.xyz\",\"file_type\":\"other\",\"file_ext\":\"xyz\"}}") > 0);
        assertEquals("other", new JSONArray(bridge.getEntityDocuments("6", "")).getJSONObject(0).getJSONObject("document").getString("file_type"));

        assertTrue(bridge.deleteEntityDocument("5", "d1"));
        assertFalse(file.exists());
        assertEquals("[]", bridge.getEntityDocuments("5", ""));
    }

    @Test
    public void filesAreListedFromExternalStorageAndAssets() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "EvtedorC/forms");
        new File(folder, "old").mkdirs();
        Files.write(new File(folder, "a.pdf").toPath(), new byte[]{1});

        assertEquals("[\"a.pdf\"]", bridge.getFilesFromExternalPath("forms"));
        assertEquals("[]", bridge.getFilesFromExternalPath("missing"));
        assertEquals("[]", bridge.getFilesFromExternalPath("forms/a.pdf"));
        assertEquals("[\"index.html\"]", bridge.getFilesInsideAssetPath("www"));
    }
}
