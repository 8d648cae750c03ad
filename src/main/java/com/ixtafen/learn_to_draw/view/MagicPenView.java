/*
 * Shows every MagicPenEnum value as an image in a horizontal list and lets the user pick the
 * current pen. The choice lives in the PenEnum given to setPenEnum. A row is marked when that
 * object's class name ends with the pen's class name. A tap writes the pen's class name into the
 * object, logs an analytics event, rebinds the rows and slides the panel away. show and hide move
 * the panel vertically by its measured height, and hide reports that it has finished through
 * MagicPenListener.onHidden.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.widget.AnimatorCallback;
import com.ixtafen.learn_to_draw.widget.MagicPenEnum;
import com.ixtafen.learn_to_draw.widget.PenEnum;
import com.umeng.analytics.MobclickAgent;

/**
 * 魔力笔的ui
 */

public class MagicPenView extends RecyclerView {

    private MagicPenAdapter mAdapter;
    private MagicPenEnum[] magicPens;
    /**
     * Shared with the caller and changed in place by a tap, so the caller sees the new pen without
     * a callback. setPenEnum has to run before any row binds, because bind reads this object.
     */
    private PenEnum mPenEnum;
    private MagicPenListener mListener;
    /**
     * Pixel size of 10dp. The item decoration uses it once between items and doubles it at the
     * outer edges, above and below.
     */
    private int padding;

    public MagicPenView(Context context) {
        this(context, null);
    }

    public MagicPenView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicPenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        padding = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        magicPens = MagicPenEnum.values();
        mAdapter = new MagicPenAdapter();
        setAdapter(mAdapter);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new SpaceItemDecoration());
    }

    private class MagicPenAdapter extends RecyclerView.Adapter<MagicPenViewHolder> {

        @Override
        public MagicPenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.magic_pen_item, null);
            return new MagicPenViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MagicPenViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return magicPens.length;
        }
    }

    private class MagicPenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private View selectedIcon;
        /**
         * Adapter position from the latest bind, so a click acts on whichever pen this recycled
         * holder shows now.
         */
        private int position;

        public MagicPenViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img);
            selectedIcon = view.findViewById(R.id.selected_icon);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            image.setImageResource(magicPens[position].getResId());
            // Suffix match rather than equality: the row is marked when the stored name ends with
            // this pen's name.
            if (mPenEnum.getClsName().endsWith(magicPens[position].getClsName())) {
                selectedIcon.setVisibility(VISIBLE);
            } else {
                selectedIcon.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            mPenEnum.setClsName(magicPens[position].getClsName());
            MobclickAgent.onEvent(getContext(), magicPens[position].getUmengId());
            // Rebinds every row so the mark leaves the old pen and appears on the new one.
            mAdapter.notifyDataSetChanged();
            hide();
        }
    }

    public void setPenEnum(PenEnum penEnum) {
        mPenEnum = penEnum;
        // Scrolls to the first pen whose name the stored name ends with. If none matches, the list
        // stays where it is.
        for (int i = 0; i < magicPens.length; i++) {
            if (mPenEnum.getClsName().endsWith(magicPens[i].getClsName())) {
                scrollToPosition(i);
                return;
            }
        }

    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // With padding p, the first item gets 2p on the left and p on the right, and middle
            // items get p on each side. The last item gets 2p on the right, so neighbours sit 2p
            // apart, the same as the outer margins. A list of one item gets 2p on both sides.
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.left = padding * 2;
            } else {
                outRect.left = padding;
            }

            if (pos == mAdapter.getItemCount() - 1) {
                outRect.right = padding * 2;
            } else {
                outRect.right = padding;
            }

            outRect.top = padding * 2;
            outRect.bottom = padding * 2;
        }
    }

    public void setListener(MagicPenListener listener) {
        mListener = listener;
    }

    public void show() {
        // Starts one full measured height below its resting place and eases up to it in 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", this.getMeasuredHeight(), 0f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorCallback() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                setTranslationY(getMeasuredHeight());
            }
        });
        animator.start();
    }

    public void hide() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0f, (float) this.getMeasuredHeight());
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorCallback() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the view's layout space. The listener runs only after the slide
                // has finished, so setListener must have been called before hide.
                setVisibility(INVISIBLE);
                mListener.onHidden();
            }
        });
        animator.start();
    }

    public interface MagicPenListener {

        void onHidden();
    }
}
