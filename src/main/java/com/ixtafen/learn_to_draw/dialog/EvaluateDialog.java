/*
 * Shows a dark rating prompt whose two buttons, like and feedback, both report to the one listener
 * passed in, which tells them apart by button index. Constructing a dialog resets the shared
 * static rate flag to false.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.colorjoy.learn.to.draw.glow.comics.R;

public class EvaluateDialog extends AlertDialog.Builder {

    private AlertDialog mDialog;
    /**
     * Static, so its value is shared by every instance and outlives them.
     */
    public static boolean rate = false;

    public EvaluateDialog(@NonNull Context context, DialogInterface.OnClickListener listener) {
        super(context, R.style.DarkDialog);
        init(context, listener);
    }

    private void init(Context context, DialogInterface.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.evaluate_dialog, null);
        setView(view);
        setPositiveButton(R.string.like, listener);
        setNegativeButton(R.string.feedback, listener);
        rate = false;
    }

    @Override
    public AlertDialog show() {
        mDialog = create();
        mDialog.show();
        // The buttons exist only after show, so their text colors are set once the dialog is
        // displayed, and both get the primary color.
        Button btn = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setTextColor(getContext().getResources().getColor(R.color.color_primary));
        }
        btn = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setTextColor(getContext().getResources().getColor(R.color.color_primary));
        }
        return mDialog;
    }
}
