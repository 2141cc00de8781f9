/*
 * Downloads one URL in the background to a file named fileName plus extension inside
 * AppConfig.documentPath, and reports through three abstract callbacks. doInBackground streams the
 * body while counting bytes. onPostExecute then picks afterDownload or onError from the returned
 * error text and from whether the counted bytes reached the expected length.
 */
package com.ralvira.utility;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class DownloadFile extends AsyncTask<String, String, String> {

	String url = "";
	String extension = "";
	String fileName = "";
	/**
	 * Zero means unknown, in which case the server-reported length is used.
	 */
	int contentLength = 0;
	long bytesDownloaded = 0;

	File downloadedFile;
	
	public DownloadFile(String url, String extension, String fileName) {
		this.url = url;
		this.extension = extension;
		this.fileName = fileName;
	}

	public DownloadFile(String url, int contentLength, String extension, String fileName) {
		this.url = url;
		this.contentLength = contentLength;
		this.extension = extension;
		this.fileName = fileName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... aurl) {
		InputStream input = null;
		OutputStream output = null;
		try {
			// The execute arguments are ignored, and the URL comes from the constructor.
			URL url = new URL(this.url);
			URLConnection conexion = null;
			conexion = url.openConnection();
			
			conexion.connect();

			// fall back to the server-reported length when none was given
			if (this.contentLength == 0) {
				this.contentLength = conexion.getContentLength();
			}
			int lenghtOfFile = this.contentLength;

			// A length of zero or less, as when the server reports none, skips the download and
			// returns null, which onPostExecute turns into onError with an empty message.
			if (lenghtOfFile > 0) {
				// download the file
				input = new BufferedInputStream(url.openStream(), lenghtOfFile);

				File documentFolder = new File(AppConfig.documentPath);
				// mkdir creates only the last folder, so the parent of documentPath must already
				// exist, or opening the output stream fails into the error path.
				if (!documentFolder.exists())
					documentFolder.mkdir();

				downloadedFile = new File(documentFolder, fileName + "." + extension);
				output = new FileOutputStream(downloadedFile);

				byte data[] = new byte[1024];
				int count = 0;

				while ((count = input.read(data)) != -1) {
					bytesDownloaded += count;
					// Progress is the percent of the expected length, for example 512 of 2048
					// bytes gives 25. onProgress runs on the worker thread, not through
					// publishProgress.
					this.onProgress((int) (bytesDownloaded * 100 / lenghtOfFile));
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
			}
		} catch (Exception e) {
			Log.e("Error: ", String.valueOf(e.getMessage()));
			// onPostExecute reports the message through onError, on the main thread.
			return e.getMessage() == null ? "" : e.getMessage();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
			}
		}

		return null;

	}

	protected void onProgressUpdate(String... progress) {

	}

	@Override
	protected void onPostExecute(String error) {

		if (error != null) {
			this.onError(error);
		} else if (this.contentLength > 0) {
			// A transfer shorter than the expected length counts as a failure even though no
			// exception occurred.
			if (bytesDownloaded >= this.contentLength) {
				this.afterDownload(downloadedFile);
			} else {
				this.onError("");
			}
		} else {
			this.onError("");
		}
	}

	public abstract void onProgress(int progress);

	public abstract void afterDownload(File downloadedFile);

	public abstract void onError(String message);
}
