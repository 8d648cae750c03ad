/*
 * Shows a purchase offer with two actions: buying everything, or unlocking one image. The unlock
 * action is enabled only if a rewarded ad is ready when the dialog is built. Clicks go to the
 * purchase listener by view id, and every click then dismisses the dialog. Callers set the price
 * and image after construction, because both write into views made in init, and may call
 * onlyPurchaseAll to hide the single-image preview.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.ads.AdManager;
import com.ixtafen.learn_to_draw.util.ImageLoader;

public class ShopDialog extends AlertDialog.Builder implements View.OnClickListener {

    private ImageView img;
    private AlertDialog mDialog;
    private String price, path;
    private TextView priceText;
    private View preView, content;
    private PurchaseListener mPurchaseListener;

    public ShopDialog(@NonNull Context context) {
        super(context, R.style.DarkDialog);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_dialog, null);
        img = view.findViewById(R.id.purchase_img);
        preView = view.findViewById(R.id.purchase_view);
        content = view.findViewById(R.id.purchase_img_text);
        // The price is shown as the text of the buy-all button itself.
        priceText = view.findViewById(R.id.purchase_all_button);
        view.findViewById(R.id.purchase_all_button).setOnClickListener(this);
        AdManager ad = AdManager.INSTANCE;
        // isRewardedReady returns a Boolean; Boolean.TRUE.equals treats null as not ready without
        // unboxing.
        Boolean rewardedReady = ad.isRewardedReady();
        // Checked once here, so a video that becomes ready later does not enable the button.
        if(Boolean.TRUE.equals(rewardedReady)) {
            view.findViewById(R.id.purchase_img_button).setEnabled(true);
            view.findViewById(R.id.purchase_img_button).setOnClickListener(this);
        } else {
            view.findViewById(R.id.purchase_img_button).setEnabled(false);
        }
        setView(view);
    }

    @Override
    public void onClick(View v) {
        if(mPurchaseListener != null) {
            // Only the two buttons registered in init reach this switch, and the image button is
            // registered only when the ad was ready.
            switch (v.getId()) {
                case R.id.purchase_all_button:
                    mPurchaseListener.onPurchaseAll();
                    break;
                case R.id.purchase_img_button:
                    mPurchaseListener.onPurchaseImg();
                    break;
            }
        }
        mDialog.dismiss();
    }

    /**
     * Hides the preview and its text views, for cases where only the buy-all offer applies.
     */
    public void onlyPurchaseAll() {
        preView.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
    }

    public void setImagePath(String path) {
        this.path = path;
        // Scaled to a 100dp square in pixels for the current screen density.
        ImageLoader.getInstance().displayImageScaled(path, img,
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp), 0, Color.WHITE);
    }

    public void setPrice(String price) {
        this.price = price;
        priceText.setText(price);
    }

    /**
     * With no listener set, a click still dismisses the dialog.
     */
    public void setPurchaseListener(PurchaseListener listener) {
        this.mPurchaseListener = listener;
    }

    @Override
    public AlertDialog show() {
        mDialog = create();
        mDialog.show();
        return mDialog;
    }

    public interface PurchaseListener {
        void onPurchaseImg();
        void onPurchaseAll();
    }
}
