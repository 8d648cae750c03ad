/*
 * Shows a dark confirmation with the unlocked image and a play button. The caller sets the image
 * path and the play listener, then shows it. Pressing the button dismisses the dialog first and
 * then calls onPlay.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.util.ImageLoader;

public class UnlockSuccessDialog extends AlertDialog.Builder implements View.OnClickListener {

    private ImageView img;
    private AlertDialog mDialog;
    private String path;
    private PlayListener mListener;

    public UnlockSuccessDialog(@NonNull Context context) {
        super(context, R.style.DarkDialog);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.unlock_success_dialog, null);
        img = view.findViewById(R.id.purchase_img);
        // The play button is the only view with a click handler, so onClick needs no id check.
        view.findViewById(R.id.purchase_img_button).setOnClickListener(this);
        setView(view);
    }

    @Override
    public void onClick(View v) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    public void setImagePath(String path) {
        this.path = path;
        // Loads the image scaled to a 100dp square in pixels, passing black where the shop dialog
        // passes white.
        ImageLoader.getInstance().displayImageScaled(path, img,
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp), 0, Color.BLACK);
    }

    public void setListener(PlayListener listener) {
        mListener = listener;
    }

    @Override
    public AlertDialog show() {
        // create builds a new dialog on each call, and mDialog keeps only the latest, which is the
        // one a button press dismisses.
        mDialog = create();
        mDialog.show();
        return mDialog;
    }

    public interface PlayListener {
        void onPlay();
    }
}
