package com.evtedor.jana;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralvira.utility.AppConfig;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickedFilesTest extends AppTestBase {

    /** Delivers the activity result and gives the file whose URI the page was sent with event. */
    private File result(int requestCode, Intent data, String event) {
        activity.onActivityResult(requestCode, Activity.RESULT_OK, data);
        String script = lastScript();
        assertTrue(script, script.startsWith(event + "('file://") && script.endsWith("')"));
        return new File(Uri.parse(script.substring(event.length() + 2, script.length() - 2)).getPath());
    }

    /** Gives the content URI a DATA column that names the file. */
    private Uri stored(Uri uri, File file) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{file.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        return uri;
    }

    /** A picker's result: a content URI for a file with the given bytes. */
    private Intent picked(String uri, String name, byte[] bytes) throws Exception {
        File source = new File(activity.getCacheDir(), name);
        Files.write(source.toPath(), bytes);
        return new Intent().setData(stored(Uri.parse(uri), source));
    }

    @Test
    public void pickedCapturedAndCroppedFilesReachThePageAsCopies() throws Exception {
        File temp = new File(AppConfig.documentPath, "Temp");

        File image = result(1002, picked("content://picker/images/1", "photo.jpg", new byte[]{7, 8}), "RalviRaCallback.afterSelectImage");
        assertEquals(temp, image.getParentFile());
        assertTrue(image.getName(), image.getName().matches("img_\\d+\\.jpg"));
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(image.toPath()));

        File doc = result(1003, picked("content://picker/files/2", "form.pdf", new byte[]{9}), "RalviRaCallback.afterSelectDoc");
        assertTrue(doc.getName(), doc.getName().matches("doc_\\d+\\.pdf"));
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(doc.toPath()));

        File picture = result(1001, null, "RalviRaCallback.afterCaptureImage");
        assertEquals(new File(AppConfig.documentPath, "Picture/picture.jpg"), picture);

        // the media store, played by the resolver's shadow: the first image inserted is written to saved
        ShadowContentResolver.registerProviderInternal("media", null);
        File saved = new File(activity.getCacheDir(), "Title.jpg");
        Uri inserted = stored(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        shadowOf(activity.getContentResolver()).registerOutputStream(inserted, new FileOutputStream(saved));
        Bitmap cropped = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File crop = result(1004, new Intent().putExtra("data", cropped), "RalviRaCallback.afterCropImage");
        assertEquals(temp, crop.getParentFile());
        assertTrue(crop.getName(), crop.getName().matches("img_\\d+\\.jpg") && crop.length() > 0);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(crop.toPath()));
    }
}
