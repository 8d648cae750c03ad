/*
 * Shows a preview of the image at the given path with buttons to edit, start new, save or share,
 * plus a mask area. Each of the five views sends its click to the caller's listener, which tells
 * them apart by view id, and the dialog then dismisses.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.util.ImageLoader;

public class NewOrContinueDialog extends AlertDialog.Builder implements View.OnClickListener {

    private AlertDialog mDialog;
    private View.OnClickListener mListener;

    public NewOrContinueDialog(@NonNull Context context, String path) {
        super(context);
        init(context, path);
    }

    private void init(Context context, String path) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_or_continue, null);
        ImageView img = view.findViewById(R.id.img);
        ImageLoader.getInstance().displayImage(path, img, 0, 0);

        view.findViewById(R.id.mask).setOnClickListener(this);
        view.findViewById(R.id.dialog_edit).setOnClickListener(this);
        view.findViewById(R.id.dialog_new).setOnClickListener(this);
        view.findViewById(R.id.dialog_save).setOnClickListener(this);
        view.findViewById(R.id.dialog_share).setOnClickListener(this);
        setView(view);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
        // Dismissal follows the listener call, so a tap on the mask also closes the dialog after
        // it is reported.
        if (mDialog != null) mDialog.dismiss();
    }

    public void setListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public AlertDialog show() {
        mDialog = create();
        // Dims the screen behind to 0.9 before the dialog appears.
        mDialog.getWindow().setDimAmount(0.9f);
        mDialog.show();
        return mDialog;
    }
}
