package com.ralvira.utility;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class AppHelper {

	/**
	 * <p>
	 * Digest a byte array as sha1, and return it as a hex string.
	 * </p>
	 * 
	 * @param input
	 *            input byte array
	 * @return the sha1 hex string
	 */
	private static String digestSha1(byte[] input) {
		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
			mDigest.update(input);
			byte[] result = mDigest.digest();
			return toHexString(result);
		} catch (NoSuchAlgorithmException e) {
			throw new UnsupportedOperationException(e);
		}
	}

	/**
	 * <p>
	 * Digest the UTF-8 bytes of a string as sha1, returning it as a String
	 * containing hex digits.
	 * </p>
	 * 
	 * @param ascii
	 *            input string to digest
	 * @return the result bytes as a hex string.
	 */
	public static String computeSha1OfString(String ascii) {
		try {
			return digestSha1(ascii.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this should not happen
			throw new UnsupportedOperationException(e);
		}
	}
	
	public static File copyFile(File sourceLocation, File targetLocation,
			int action) {
		try {
			Log.v("Purchase-File", "sourceLocation: " + sourceLocation);
			Log.v("Purchase-File", "targetLocation: " + targetLocation);
			// Action 1 moves by renaming; any other value copies. The target is returned even when
			// the move or copy fails.
			if (action == 1) {
				boolean result = sourceLocation.renameTo(targetLocation);
				Log.i("Purchase-File",
						(result ? "Move file successful." : "Move file failed."));
			} else {
				if (sourceLocation.exists()) {
					try (InputStream in = new FileInputStream(sourceLocation);
							OutputStream out = new FileOutputStream(targetLocation)) {
						// Copy the bits from input stream to output stream
						byte[] buf = new byte[1024];
						int len;
						// Stops on a zero-length read as well as at end of stream.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					}

					Log.i("copyFile", "Copy file successful.");
				} else {
					Log.i("copyFile",
							"Copy file failed. Source file missing.");
				}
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
	
	/**
	 * Current time in GMT, e.g. "2000-01-01 12:00:00".
	 */
	public static String getGMT() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date());
	}
	
	/**
	 * Same instant with no separators, for use as a sortable identifier.
	 */
	public static String getGMTUID() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		return sdf.format(new Date());
	}
	
	/**
	 * Builds a fresh Gson on every call; whole-number doubles serialise without a fraction, e.g.
	 * 5.0 becomes 5 while 5.5 stays 5.5.
	 */
	public static Gson getGson(){
		return new GsonBuilder().registerTypeAdapter(Double.class, new JsonSerializer<Double>() {

			@Override
			public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
				// Unboxes before comparing, so this is a numeric check, not an identity check.
				if (src == src.longValue()) // checking for integer value
				{
					return new JsonPrimitive(src.longValue());
				}
				return new JsonPrimitive(src);
			}

		}).serializeNulls().create();
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" as UTC and reformats it in the device zone; unparsable input
	 * gives null.
	 */
	public static String gmtToLocal(String gmtDtStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Date gmtDt = null;
		try {
			gmtDt = sdf.parse(gmtDtStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(gmtDt);
	}
	
	/**
	 * Two lowercase hex digits per byte, e.g. {0x0f, 0xa0} becomes "0fa0".
	 */
	public static String toHexString(byte[] bytes) {
        char[] hexChars = "0123456789abcdef".toCharArray();
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking removes sign extension so the high nibble index stays within 0 to 15.
            int byt = bytes[i] & 0xff;
            hex[i * 2] = hexChars[byt >>> 4];
            hex[i * 2 + 1] = hexChars[byt & 0xf];
        }
        return new String(hex);
    }
}
