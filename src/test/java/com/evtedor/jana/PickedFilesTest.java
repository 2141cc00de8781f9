package com.evtedor.jana;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralvira.utility.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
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
        return sent(event);
    }

    /** The file whose URI the page was last sent with event. */
    private File sent(String event) {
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

        // a crop that the media store keeps under a name of no known type reaches the page as no file
        File unknown = new File(activity.getCacheDir(), "Title.xyz");
        Uri second = stored(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), unknown);
        shadowOf(activity.getContentResolver()).registerOutputStream(second, new FileOutputStream(unknown));
        activity.onActivityResult(1004, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals("RalviRaCallback.afterCropImage('')", lastScript());
    }

    @Test
    public void eachStarterAsksForTheResultThatItsHandlerAnswers() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        bridge.selectImage();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(1002, started.requestCode);

        bridge.cropImage("file:///sdcard/photo.jpg");
        started = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", started.intent.getAction());
        assertEquals(1004, started.requestCode);

        Robolectric.setupContentProvider(MediaScanner.class, "media");
        bridge.captureImage();
        started = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(1001, started.requestCode);
        assertTrue(new File(AppConfig.documentPath, "Picture").isDirectory());
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("RalviRaCallback.afterCaptureImage('')", lastScript());

        bridge.selectDoc();
        started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals(1003, started.requestCode);
        File form = new File(activity.getCacheDir(), "form.txt");
        Files.write(form.toPath(), new byte[]{5, 6});
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(form)));
        File doc = sent("RalviRaCallback.afterSelectDoc");
        assertTrue(doc.getName(), doc.getName().matches("doc_\\d+\\.txt"));
        assertArrayEquals(new byte[]{5, 6}, Files.readAllBytes(doc.toPath()));
    }

    /** The media store's scan, which Android runs on a capture's file URI: it answers with a content URI. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
