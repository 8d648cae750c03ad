/*
 * Checks and requests the storage read and write permissions. The outcome comes back through
 * checkResult with the code that request used. Each permission has its own code, so checkResult
 * can ignore unrelated requests.
 */
package com.ixtafen.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permissions. A request answers 0 when the permission is held, 1 when it has been asked
 * for (the answer comes to onRequestPermissionsResult) and 2 when it can't be asked.
 */
public class PermissionHelper {
	public static final PermissionHelper instance = new PermissionHelper();
	public static final int REQUEST_READ_STORAGE = 0x51;
	public static final int REQUEST_WRITE_STORAGE = 0x52;

	public int requestReadStorage(Activity activity) {
		return request(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_STORAGE);
	}

	public int requestWriteStorage(Activity activity) {
		return request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_STORAGE);
	}

	private int request(Activity activity, String permission, int requestCode) {
		// Without an activity, nothing can be checked or asked, hence 2.
		if (activity == null) {
			return 2;
		}
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return 0;
		}
		ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		return 1;
	}

	/**
	 * 1 granted, 2 refused, 0 when the request is not one of these.
	 */
	public int checkResult(int requestCode, int[] grantResults) {
		if (requestCode != REQUEST_READ_STORAGE && requestCode != REQUEST_WRITE_STORAGE) {
			return 0;
		}
		// An empty result, which Android gives when the request was interrupted, counts as
		// refused.
		if (grantResults.length == 0) {
			return 2;
		}
		// Every entry must be granted; a single refusal makes the whole answer 2.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return 2;
			}
		}
		return 1;
	}
}
