/*
 * Implements an in-window dialog as a dimmed full-size overlay added to a parent FrameLayout, not
 * a system dialog. Callers build it with the parent constructor, set the title, message and button
 * texts as string resource ids, then call show. show inflates the dialog layout, fills only the
 * texts that were set, adds the overlay and fades it in. A button tap reports the button's view id
 * to the click listener and fades the overlay out, and a touch outside the content fades it out
 * without a click report. When the fade-out ends, the overlay removes itself from the parent and
 * the dismiss listener runs.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.util.TouchUtils;

public class CustomAdDialogView extends FrameLayout implements View.OnClickListener {

    private FrameLayout parentView;
    private View contentView;
    private Context context;
    private Activity activity;
    private boolean hasAD;
    private boolean dismissing;

    /**
     * Only this constructor sets parentView and context, which show and the end of the fade-out
     * both use; the XML-style constructors leave them null.
     */
    public CustomAdDialogView(Context context, FrameLayout parent) {
        this(context, (AttributeSet)null);
        parentView = parent;
        this.context = context;
    }

    public CustomAdDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAdDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        // Mostly opaque black, so the overlay dims whatever lies under it.
        setBackgroundColor(0xEE000000);
        setId(R.id.custom_ad_dialog_view);
    }

    /**
     * Each call adds another child, and contentView keeps only the latest, which is the view the
     * outside-touch test measures.
     */
    public void setContentView(View contentView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.gravity = Gravity.CENTER;
        contentView.setLayoutParams(params);
        this.contentView = contentView;
        addView(contentView);
    }

    public void dismissWithAnimation() {
        // One fade-out: later taps while it runs dismiss nothing more.
        if (dismissing) return;
        dismissing = true;
        // Animates the overlay's own alpha from fully visible to fully transparent over the
        // animator's default duration.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0F, 0.0F);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // Removal sits in a try so that a failed removal still lets the dismiss listener run.
            public void onAnimationEnd(Animator animation) {
                try {
                    parentView.removeView(CustomAdDialogView.this);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    public void dismiss() {
        dismissWithAnimation();
    }

    public CustomAdDialogView setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public void show() {
        View contentView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog, null);

        // If the layout cannot be sized, show returns before anything is added, so nothing
        // appears.
        try {
            this.setContentView(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = this.getResources().getDimensionPixelSize(R.dimen.dialog_width);
            contentView.setLayoutParams(params);
        } catch (Exception exception) {
            return;
        }

        // A text of 0 means unset. Without a positive text neither button gets a listener, and the
        // negative button is shown only when both texts are set.
        if (this.positiveText != 0) {
            TextView negative = this.findViewById(R.id.dialog_negative);
            TextView positive = this.findViewById(R.id.dialog_positive);
            positive.setOnClickListener(this);
            positive.setText(this.positiveText);
            if (this.negativeText != 0) {
                negative.setVisibility(VISIBLE);
                negative.setOnClickListener(this);
                negative.setText(this.negativeText);
            }
        }

        if (this.titleText != 0) {
            TextView title = this.findViewById(R.id.title);
            title.setText(this.titleText);
            title.setVisibility(VISIBLE);
        }

        if (this.msgText != 0) {
            TextView msg = this.findViewById(R.id.msg);
            msg.setText(this.msgText);
            msg.setVisibility(VISIBLE);
        }

        this.parentView.addView(this);
        ObjectAnimator.ofFloat(this, "alpha",  0.0F, 1.0F).start();
    }

    /**
     * Receives taps only from the positive and negative buttons, the views show registers; the id
     * lets one listener tell them apart.
     */
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v.getId());
        }
        this.dismissWithAnimation();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every down that reaches this view is consumed, so views under the overlay never
        // receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch outside the content dismisses the dialog
            if (!TouchUtils.isTouchInside(this.contentView, event)) {
                this.dismissWithAnimation();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    public void setHasAD(boolean hasAD) {
        this.hasAD = hasAD;
    }

    public void setMsgText(int msgText) {
        this.msgText = msgText;
    }

    public void setNegativeText(int negativeText) {
        this.negativeText = negativeText;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPositiveText(int positiveText) {
        this.positiveText = positiveText;
    }

    public void setTitleText(int titleText) {
        this.titleText = titleText;
    }

    /**
     * String resource ids for the dialog texts, read by show; 0 leaves the matching view
     * untouched.
     */
    private int msgText;
    private int negativeText;
    protected DismissListener dismissListener;
    private int positiveText;
    protected ClickListener clickListener;
    private int titleText;

    /**
     * Receives the id of the tapped button view, such as the positive or the negative button.
     */
    public interface ClickListener {
        void onClick(int id);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
