/*
 * Shows a full-screen tip over the color selector: a hand marker slides over the slot of a given
 * color, and a picker shows that color as its previous one. Callers set the color and the selector
 * offset first, because show runs setViewData, which reads both, before creating the dialog.
 * Tapping the hand dismisses the dialog and then notifies the listener.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.view.ColorSelectorView;
import com.ixtafen.learn_to_draw.widget.ColorPicker;

import java.util.Random;

public class ColorPickerTipDialog extends AlertDialog.Builder {

    private ColorSelectorView mSelectorView;
    private ColorPicker mColorPicker;
    private View hand;
    private TipListener mListener;
    private AlertDialog mDialog;

    private int color;
    /**
     * Pixel amount subtracted from the hand position; the default 0 leaves the hand at the slot
     * position plus the 10dp margin.
     */
    private int colorSelectorOffset;

    public ColorPickerTipDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.color_picker_tip_dialog, null);
        mSelectorView = view.findViewById(R.id.color_selector);
        mColorPicker = view.findViewById(R.id.color_picker);
        hand = view.findViewById(R.id.hand);
        hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the listener, so the listener sees the tip already closed.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        setView(view);
    }

    private void setViewData() {
        // changeColor returns the slot index of the given color, which together with the offset
        // places the hand below.
        int position = mSelectorView.changeColor(color, colorSelectorOffset);
        // Example at 3x density: 40dp = 120px, 10dp = 30px. With position 2 and offset 50, handX =
        // 120 * 2 - 50 + 30 = 220px.
        int offset = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
        // Place the hand over the selected color slot
        int handX = offset * position - colorSelectorOffset
                + getContext().getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        hand.setTranslationX(handX);

        mColorPicker.setIndicatorCircleOnly(true);
        mColorPicker.setPrevColor(color);
        // The current side gets a random color with alpha fixed at 255 and each channel drawn
        // separately.
        mColorPicker.setCurrentColor(Color.argb(255, new Random().nextInt(255),
                new Random().nextInt(255), new Random().nextInt(255)));
    }

    /**
     * Read only when show runs, so setting it afterwards does not change a tip already shown.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setColorSelectorOffset(int colorSelectorOffset) {
        this.colorSelectorOffset = colorSelectorOffset;
    }

    public void setListener(TipListener listener) {
        this.mListener = listener;
    }

    @Override
    public AlertDialog show() {
        setViewData();
        mDialog = create();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags =  WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.9f;
        Window window = mDialog.getWindow();
        // Zero decor padding lets the fullscreen content reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        mDialog.show();
        return mDialog;
    }

    public interface TipListener {
        void onClick();
    }
}
