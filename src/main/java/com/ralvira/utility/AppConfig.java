/*
 * Keeps app settings in a private app.properties file and caches them in one static Properties
 * shared by all callers. The first getter call loads the file, and setConfig rewrites the whole
 * file after each change. It also exposes two mutable static settings, with documentPath serving
 * as the download folder for DownloadFile, and writes a certificate string to signature.crt.
 */
package com.ralvira.utility;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class AppConfig {
	public static int app_mode = 1;
	public static String documentPath = "";
	private static Properties config;

	private static void loadConfig(Context context) {
			config = new Properties();
			try (FileInputStream mFileInputStream = context.openFileInput("app.properties")) {
				config.load(mFileInputStream);
			} catch (IOException e) { 
			} 

	}

	/**
	 * A missing or unreadable file leaves an empty Properties in the cache, and the file is not
	 * read again afterwards.
	 */
	public static Properties getConfig(Context context) {
		if (config == null) {
			config = new Properties();
			try (FileInputStream mFileInputStream = context.openFileInput("app.properties")) {
				config.load(mFileInputStream);
			} catch (IOException e) {
			}
		}
		return config;
	}
	
	/**
	 * If loading fails, this call returns an empty string, yet the empty cache stays set, so later
	 * calls return null for the same key.
	 */
	public static String getConfigValueByKey(Context context, String key) {
		if (config == null) {
			config = new Properties();
			try (FileInputStream mFileInputStream = context.openFileInput("app.properties")) {
				config.load(mFileInputStream);
			} catch (Exception e) {
				return "";
			}
		}
		return config.getProperty(key);
	}

	public static void init(Context context) {
		File configFile = new File(context.getFilesDir(), "app.properties");
		if(!configFile.exists()) {
			try {
				configFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setConfig(Context context, String key, String value) {
		config = getConfig(context);
		try {
			config.setProperty(key, value);
			// MODE_PRIVATE replaces the file, so every cached key is written back each time.
			try (FileOutputStream out = context.openFileOutput("app.properties", Context.MODE_PRIVATE)) {
				config.store(out, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void storeCertificate(Context context, String certString) {
		FileOutputStream fos;
		try {
			fos = context.openFileOutput("signature.crt", Context.MODE_PRIVATE);
			// getBytes uses the platform default charset.
			fos.write(certString.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
		
}
