/*
 * Copies a file into a named album under the shared Pictures folder, then asks the media scanner
 * to index the copy under the given MIME type. One shared instance serves all callers.
 */
package com.ixtafen.util;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies pictures into an album of the shared Pictures folder and tells the media scanner.
 */
public class MediaSaver {
	public static final MediaSaver instance = new MediaSaver();

	/**
	 * Returns the copy, or null when the source can't be read or the album can't be written.
	 */
	public File saveFile(Activity activity, String srcPath, String album, String name, String mimeType) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
		// A missing album is created together with its parents; if that fails, nothing is written.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// A file of the same name in the album is overwritten.
		File dst = new File(dir, name);
		try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Reached only after both streams have closed, so the scanner sees the complete copy; its
		// result is not awaited.
		MediaScannerConnection.scanFile(activity, new String[]{dst.getAbsolutePath()}, new String[]{mimeType}, null);
		return dst;
	}
}
