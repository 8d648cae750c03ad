/*
 * Text view that shrinks to 90 percent while pressed and springs back when the finger leaves it,
 * lifts or the gesture is cancelled. Every event still goes on to the normal text view handling,
 * so clicks work as usual.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixtafen.learn_to_draw.util.TouchUtils;

public class ClickTextView extends AppCompatTextView {

    /**
     * True while a press that began inside the view has not yet moved outside it.
     */
    private boolean clickDown;

    public ClickTextView(Context context) {
        this(context, null);
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (TouchUtils.isTouchInside(this, event)) {
                    setScaleX(0.9f);
                    setScaleY(0.9f);
                    clickDown = true;
                    // The super call lets the base class register the press so a later click can
                    // fire, and returning true keeps the rest of the gesture coming here.
                    super.onTouchEvent(event);
                    return true;
                }
                clickDown = false;
                super.onTouchEvent(event);
                // A down outside the bounds is refused, so the view receives no further events of
                // that gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds restores the scale once; moving back inside does not shrink
                // it again.
                if (clickDown && !TouchUtils.isTouchInside(this, event)) {
                    clickDown = false;
                    setScaleX(1);
                    setScaleY(1);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (clickDown &&
                        TouchUtils.isTouchInside(this, event)
                        ) {
                }
                // The scale is reset on every release or cancel, whether or not the press stayed
                // inside.
                setScaleX(1);
                setScaleY(1);
                break;
        }
        return super.onTouchEvent(event);
    }
}
