/*
 * Shows a modal privacy-policy dialog that the user can close only by accepting, and reports an
 * accept or a back-key decline to a PolicyCallback. show builds the dialog from a layout and wires
 * the accept button and back key to the callback. It also renders an HTML footer whose links are
 * pointed at the running app's own package.
 */
package com.ixtafen.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class PrivacyPolicyDialog {
    /**
     * Uses the flag-taking overload from API 24 on and the single-argument one below it; legacy
     * mode gives the same rendering on both.
     */
    private static CharSequence fromHtml(@NonNull String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            return Html.fromHtml(html);
        }
    }

    public static void show(@NonNull final Activity activity, @Nullable final PolicyCallback callback) {
        final PolicyCallback dialogCallback;
        // A null callback becomes a no-op one, so the listeners below never need a null check.
        if (callback == null) {
            dialogCallback = new PolicyCallback();
        } else {
            dialogCallback = callback;
        }

        @SuppressLint("InflateParams")
        View view = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EwcPrivateDialog)
                .setView(view)
                .create();
        // Back is consumed on both key down and key up, so it never closes the dialog; onDecline
        // fires only on the down event, once per press, and the dialog stays shown.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean back = keyCode == KeyEvent.KEYCODE_BACK;
                if (back && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialogCallback.onDecline();
                }
                return back;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        //noinspection ConstantConditions
        window.getAttributes().windowAnimations = R.style.EwcDialogAnimation;

        view.findViewById(R.id.ewc_pp_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before onAccept, so the callback runs with the dialog already closing.
                dialog.dismiss();
                dialogCallback.onAccept();
            }
        });

        TextView tv = view.findViewById(R.id.ewc_pp_footer);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        String footer = activity.getResources().getString(R.string.ewc_pp_footer)
                .replaceAll("ew://ixtafen.com", "ew://" + activity.getPackageName());
        tv.setText(fromHtml(footer));

        dialog.show();
    }

    /**
     * Default no-op handlers; subclass and override only the events of interest.
     */
    public static class PolicyCallback {
        public void onAccept() { }
        public void onDecline() { }
    }
}
