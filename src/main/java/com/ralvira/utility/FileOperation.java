/*
 * Static helpers for copying or moving a file and for saving a bitmap to the device image store.
 * The file helpers log their outcome and return the target File in every case, so callers must
 * check the file itself to know whether the operation worked.
 */
package com.ralvira.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileOperation {
	
	public static File copyFile(File sourceLocation, File targetLocation) {
		try {
			// A missing source only logs, and no target is created.
			if (sourceLocation.exists()) {
				try (InputStream in = new FileInputStream(sourceLocation);
						OutputStream out = new FileOutputStream(targetLocation)) {
					// Copy the bits from input stream to output stream
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}

				Log.i("copyFile", "Copy file successful.");
			} else {
				Log.i("copyFile",
						"Copy file failed. Source file missing.");
			}
			return targetLocation;
		} catch (NullPointerException e) {
			Log.i("copyFile", String.valueOf(e));
			return targetLocation;
		} catch (Exception e) {
			Log.i("copyFile", String.valueOf(e));
			return targetLocation;
		}
	}
	
	public static Uri getImageUri(Context inContext, Bitmap inImage) {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    // insertImage saves the bitmap under the title "Title" with no description and returns the
	    // new entry's URI as a string.
	    String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
	    return Uri.parse(path);
	}
	
	public static File moveFile(File sourceLocation, File targetLocation) {
		try {
			// renameTo may not move a file across file systems, and its result is only logged.
			boolean result = sourceLocation.renameTo(targetLocation);
			Log.i("Purchase-File",(result ? "Move file successful." : "Move file failed."));
			return targetLocation;
		} catch (NullPointerException e) {
			Log.i("copyFile", String.valueOf(e));
			return targetLocation;
		} catch (Exception e) {
			Log.i("copyFile", String.valueOf(e));
			return targetLocation;
		}
	}

}
