/*
 * Builds and shows the rating prompt for an activity, and each of its buttons starts another app
 * through an intent.
 */
package com.ixtafen.learn_to_draw.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.dialog.EvaluateDialog;

public class DialogHelper {

	/**
	 * Shows the rating prompt and returns it. "Like" sets EvaluateDialog.rate and opens the app's
	 * store page; "feedback" opens a mail.
	 */
	public static AlertDialog getDialog(final Activity activity) {
		EvaluateDialog dialog = new EvaluateDialog(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				Intent intent;
				// Every button other than positive, negative and neutral alike, takes the feedback
				// mail branch.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Set before the store intent is started, so it becomes true even when no app
					// can open the store page.
					EvaluateDialog.rate = true;
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
				} else {
					// An empty mailto URI leaves the recipient to the mail app; the subject is the
					// app name, a space and the feedback string.
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.feedback));
				}
				try {
					// With no app to handle the intent the exception is swallowed, and the button
					// does nothing more.
					activity.startActivity(intent);
				} catch (ActivityNotFoundException ignored) {
				}
			}
		});
		return dialog.show();
	}
}
