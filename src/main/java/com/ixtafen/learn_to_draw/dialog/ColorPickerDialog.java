/*
 * Shows a color picker in an alert dialog and hands the chosen color to a listener when the
 * confirm button is pressed. The picker pushes each change into selectedColor through
 * onColorChanged. The confirm click reads that field, notifies the listener, then dismisses the
 * dialog that show created and stored.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.widget.ColorChangeListener;
import com.ixtafen.learn_to_draw.widget.ColorPicker;

public class ColorPickerDialog extends AlertDialog.Builder implements ColorChangeListener{

    private ColorPicker mPicker;
    /**
     * Last color reported by the picker; it stays 0 until the first onColorChanged call.
     */
    private int selectedColor;
    private AlertDialog mDialog;
    private ColorListener mListener;

    public ColorPickerDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
        mPicker = view.findViewById(R.id.color_picker);
        mPicker.setIndicatorCircleOnly(true);
        mPicker.setListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onColorSelected(selectedColor);
                }
                if(mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        setView(view);
    }

    @Override
    public void onColorChanged(int color) {
        selectedColor = color;
    }

    public void setListener(ColorListener listener) {
        this.mListener = listener;
    }

    /**
     * Works on the picker built in the constructor, so it can be called before show.
     */
    public void setPreColor(int color) {
        mPicker.setPrevColor(color);
    }

    @Override
    public AlertDialog show() {
        mDialog = create();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Assigning flags replaces any existing window flags with only the dim flag, and 0.9 dims
        // the screen behind almost fully.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.9f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.show();
        return mDialog;
    }

    public interface ColorListener {
        void onColorSelected(@ColorInt int color);
    }
}
