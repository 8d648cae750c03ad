/*
 * Lists the user's saved works in a vertical RecyclerView, with share, new-drawing,
 * save-to-gallery and delete actions on each. onBeforeSetContentLayout reads an optional launch
 * rectangle from the intent, initView finds the views, and initData loads the works from
 * SvgImageService and wires the adapter; initData dereferences the views initView finds, so
 * initView must run first. On the first window focus the content either plays a reveal from that
 * rectangle through AnimatorView or goes straight to a staggered slide-in of the visible rows. A
 * lazily registered SaveReceiver reloads the list whenever a save broadcast arrives. Saving a work
 * that needs storage permission is finished later in onRequestPermissionsResult through the shared
 * tempPath field.
 */
package com.ixtafen.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.ads.AdManager;
import com.ixtafen.learn_to_draw.dialog.CustomAdDialogView;
import com.ixtafen.learn_to_draw.entity.Image;
import com.ixtafen.learn_to_draw.frgment.SvgListFragment;
import com.ixtafen.learn_to_draw.service.SvgImageService;
import com.ixtafen.learn_to_draw.util.ImageLoader;
import com.ixtafen.learn_to_draw.view.AdvView;
import com.ixtafen.learn_to_draw.view.AnimatorView;
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyWorkActivity extends BaseActivity implements AnimatorView.AnimationListener {
    private static final String TAG = "MyWorkActivity";
    /**
     * Request code for opening a work in PaintingActivity in colour mode.
     */
    private static final int REQUEST_CODE = 130;
    /**
     * Replaced wholesale by SaveReceiver and shrunk in place by deleteItem; the adapter and view
     * holders index into it directly.
     */
    private List<Image> mList;
    private ImageLoader mImageLoader;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Stays null until a painting screen is first opened from this list, so onDestroy must check
     * before unregistering.
     */
    private BroadcastReceiver mReceiver;
    private Handler mHandler;
    /**
     * Set at the end of initData and cleared on the first focus gain, so the slide-in without a
     * reveal runs at most once.
     */
    private boolean firstIn = false;
    /**
     * Launch rectangle from the intent extras, which default to -1 when absent. left also acts as
     * a flag: a positive value requests the reveal, and it is reset to -1 once the reveal starts.
     */
    private int left, top, right, bottom, itemWidth, padding;
    private View noWorkView;

    /**
     * Needs mRecyclerView and noWorkView from initView, and the rectangle extras read in
     * onBeforeSetContentLayout.
     */
    @Override
    public void initData() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        itemWidth = point.x - getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        padding = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        mList = new SvgImageService().getAllWorks();
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new WorkAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mImageLoader = ImageLoader.getInstance();
        mHandler = new Handler();
        // Without a launch rectangle no reveal will capture and hide the content, so it is shown
        // at once.
        if (left <= 0) {
            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        }
        // The empty-state view is hidden as soon as any work exists; deleteItem shows it again
        // when the last one is removed.
        if (!mList.isEmpty()) {
            noWorkView.setVisibility(View.INVISIBLE);
        }
        firstIn = true;

        // Show an interstitial at most once per configured interval
        if (!AppState.noAdPurchased &&
                !AppState.vipPurchased &&
                !AppState.interstitialBlocked) {
            long time = System.currentTimeMillis();
            // The interval is in seconds and the timestamps are in milliseconds. With an interval
            // of 30, the ad shows only if more than 30000 ms have passed since the last one, and
            // the new time is recorded only when it shows.
            if (time - AppState.lastInterstitialTime > AppState.interstitialIntervalSeconds * 1000L) {
                AdManager.INSTANCE.showInterstitial();
                Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_interstitial)));
                AppState.lastInterstitialTime = time;
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void initView() {
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_forward_black));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        noWorkView = findViewById(R.id.no_work_view);
    }

    /**
     * Called by AnimatorView when the reveal finishes, or directly from onWindowFocusChanged when
     * there was no rectangle. It makes the real content visible and slides the rows up from below.
     */
    @Override
    public void onAnimationEnd(boolean isOpen) {
        findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        if (mList.isEmpty()) return;
        // This is an adapter position, but it is used below as a child index; with no visible row
        // it is -1 and both loops are skipped.
        final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Each row is pushed a full list height down before the list becomes visible, so
                // no row flashes at its final place before its delayed animation starts.
                for (int i = 0; i <= lastVisibleItem; i++) {
                    View view = mLayoutManager.getChildAt(i);
                    if (view != null) {
                        view.setTranslationY(mRecyclerView.getHeight());
                    }
                }
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Each row animates from one list height below to its resting place over 500 ms with a
        // decelerate factor of 2. Row i starts i*40 ms late, so row 3 starts at 120 ms and ends at
        // 620 ms.
        for (int i = 0; i <= lastVisibleItem; i++) {
            View view = mLayoutManager.getChildAt(i);
            if (view != null) {
                ObjectAnimator ani = ObjectAnimator.ofFloat(view, "translationY", mRecyclerView.getHeight(), 0);
                ani.setInterpolator(new DecelerateInterpolator(2));
                ani.setDuration(500);
                set.play(ani).after(i * 40);
            }
        }
        set.start();
    }

    @Override
    public void onAnimationStart(boolean isOpen) {

    }

    /**
     * An ad dialog that is in the view tree takes the back press and is dismissed; only without
     * one does the activity close.
     */
    @Override
    public void onBackPressed() {
        View adDialog = findViewById(R.id.custom_ad_dialog_view);
        if (null != adDialog) {
            CustomAdDialogView dialogView = (CustomAdDialogView) adDialog;
            dialogView.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBeforeSetContentLayout(@Nullable Bundle savedInstanceState) {
        // A missing extra gives -1, which sends initData and onWindowFocusChanged down the path
        // with no reveal.
        left = getIntent().getIntExtra("left", -1);
        right = getIntent().getIntExtra("right", -1);
        top = getIntent().getIntExtra("top", -1);
        bottom = getIntent().getIntExtra("bottom", -1);
    }

    /**
     * Unregisters only when a receiver was registered lazily by a click.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only outcome 1 saves, using the path stored in tempPath when the dialog asked for
        // permission. Outcome 2 reports failure, and any other outcome goes to the superclass.
        int state = PermissionHelper.instance.checkResult(requestCode, grantResults);
        switch (state) {
            case 1:
                // The save goes ahead only if the file at tempPath still exists.
                if (new File(tempPath).exists()) {
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The file name is the app name with spaces removed, an underscore, a
                    // yyyyMMddHHmmss timestamp and .png, so "Draw It" gives
                    // "DrawIt_<timestamp>.png".
                    String sName = this.getString(R.string.app_name).replace(" ", "") + "_"
                            + formatter.format(new Date()) + ".png";
                    MediaSaver.instance.saveFile(this, tempPath, this.getString(R.string.app_name), sName, "image/png");
                    Toast.makeText(this, this.getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                Toast.makeText(this, this.getString(R.string.fail_save), Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Runs on every focus change, including returns from popups and other screens, so the two
     * flags keep the entry animation to the first focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The content's drawing cache is captured as a bitmap and the real content is hidden.
            // AnimatorView plays the snapshot against the launch rectangle and calls
            // onAnimationEnd here when done.
            if (left > 0) {
                final View contentView = findViewById(R.id.main_content);
                contentView.setDrawingCacheEnabled(true);
                contentView.buildDrawingCache();
                Bitmap captureBitmap = contentView.getDrawingCache();
                contentView.setVisibility(View.INVISIBLE);
                AnimatorView animatorView = (AnimatorView) findViewById(R.id.animator_view);
                animatorView.setBitmap(captureBitmap);
                animatorView.setRect(left, top, right, bottom);
                animatorView.setListener(this);
                animatorView.show();
                // Resetting left stops later focus gains from replaying the reveal.
                left = -1;
            } else if (firstIn) {
                onAnimationEnd(true);
            }
            firstIn = false;
        }
    }

    @Override
    public void setToolbarInfo() {
        mToolbar.setTitle(getString(R.string.my_work));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mywork;
    }

    @Override
    protected boolean hasToolBar() {
        return true;
    }

    /**
     * View type 526 inflates a work row. Type 354 wraps an AdvView, and getItemViewType returns it
     * only for a position equal to the list size; any other type returns null.
     */
    private class WorkAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            switch (i) {
                case 526:
                    View view = getLayoutInflater().inflate(R.layout.work_item_view, viewGroup, false);
                    return new WorkViewHolder(view);

                case 354:
                    AdvView adView = new AdvView(MyWorkActivity.this);
                    return new RecyclerView.ViewHolder(adView) {
                    };
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Only work rows are bound, because the ad holder is not a WorkViewHolder and the cast
            // would fail.
            if (i != mList.size()) {
                WorkViewHolder holder = (WorkViewHolder) viewHolder;
                holder.bind(i);
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == mList.size()) {
                return 354;
            }
            return 526;
        }
    }

    /**
     * Path of the work whose save waits on a permission request; set in the save dialog and read
     * in onRequestPermissionsResult.
     */
    String tempPath = "";

    /**
     * Both the more button and the mask overlay route to the same onClick, which tells them apart
     * by view id.
     */
    private class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private View moreButton;
        /**
         * Set by bind and read when a menu entry or dialog button is clicked, so those actions use
         * the row's position at click time.
         */
        private int position;

        public WorkViewHolder(View itemView) {
            super(itemView);
            this.moreButton = itemView.findViewById(R.id.work_more);
            this.imageView = (ImageView) itemView.findViewById(R.id.img);
            moreButton.setOnClickListener(this);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            mImageLoader.displayImage(mList.get(position).getPngPath(), imageView, 0, 0);
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.work_more:
                    MobclickAgent.onEvent(MyWorkActivity.this, "more");
                    // The popup is focusable, and one listener serves all four entries; the popup
                    // is dismissed after any of them is clicked.
                    final View contentView = getLayoutInflater().inflate(R.layout.more_popup_layout, null);
                    final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.more_share:
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_share");
                                    Intent shareIntent = new Intent(MyWorkActivity.this, ShareActivity.class);
                                    shareIntent.putExtra("imgPath", mList.get(position).getPngPath());
                                    MyWorkActivity.this.startActivity(shareIntent);
                                    MyWorkActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    break;
                                case R.id.more_new:
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_new");
                                    // Starts a new drawing from the same SVG, with colorMode
                                    // false, unlike the mask tap that reopens this work.
                                    Intent it = new Intent(MyWorkActivity.this, PaintingActivity.class);
                                    it.putExtra("sId", mList.get(position).getSvgId());
                                    it.putExtra("colorMode", false);
                                    MyWorkActivity.this.startActivity(it);
                                    // Registered at most once, so the list reloads when the
                                    // painting screen broadcasts a save.
                                    if (mReceiver == null) {
                                        mReceiver = new SaveReceiver();
                                        IntentFilter filter = new IntentFilter();
                                        filter.addAction(SvgListFragment.SAVE_ACTION);
                                        registerReceiver(mReceiver, filter);
                                    }
                                    break;
                                // This case has no break, so save falls into the delete case. Both
                                // share one confirmation dialog and isSave tells them apart; save
                                // logs popup_save then more_save, and delete logs popup_delete
                                // then more_delete.
                                case R.id.more_save:
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_save");
                                case R.id.more_delete:
                                    if (v.getId() == R.id.more_delete) MobclickAgent.onEvent(MyWorkActivity.this, "popup_delete");
                                    final boolean isSave = v.getId() == R.id.more_save;
                                    MobclickAgent.onEvent(MyWorkActivity.this, isSave ? "more_save" : "more_delete");
                                    CustomAdDialogView adDialogView = new CustomAdDialogView(MyWorkActivity.this, (FrameLayout) MyWorkActivity.this.findViewById(R.id.root));
                                    adDialogView.setHasAD(true);
                                    adDialogView.setActivity(MyWorkActivity.this);
                                    adDialogView.setNegativeText(R.string.cancel);
                                    adDialogView.setPositiveText(isSave ? R.string.save : R.string.delete);
                                    adDialogView.setTitleText(isSave ? R.string.save : R.string.delete);
                                    adDialogView.setMsgText(isSave ? R.string.save_confirm : R.string.remove_confirm);
                                    adDialogView.show();
                                    adDialogView.setClickListener(new CustomAdDialogView.ClickListener() {
                                        @Override
                                        public void onClick(int buttonId) {
                                            if (buttonId == R.id.dialog_positive) {
                                                if (isSave) {
                                                    // Result 0 saves right away. Result 1 stores the
                                                    // path so onRequestPermissionsResult can finish the
                                                    // save, and result 2 reports failure.
                                                    int state = PermissionHelper.instance.requestWriteStorage(MyWorkActivity.this);
                                                    switch (state) {
                                                        case 0:
                                                            @SuppressLint("SimpleDateFormat")
                                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                                            String sName = MyWorkActivity.this.getString(R.string.app_name).replace(" ", "") + "_"
                                                                    + formatter.format(new Date()) + ".png";
                                                            MediaSaver.instance.saveFile(MyWorkActivity.this, mList.get(position).getPngPath(),
                                                                    MyWorkActivity.this.getString(R.string.app_name), sName, "image/png");
                                                            Toast.makeText(MyWorkActivity.this, R.string.success_save, Toast.LENGTH_SHORT).show();
                                                            break;
                                                        case 1:
                                                            // Permission is being requested; saved in onRequestPermissionsResult
                                                            tempPath = mList.get(position).getPngPath();
                                                            break;
                                                        case 2:
                                                            Toast.makeText(MyWorkActivity.this, MyWorkActivity.this.getString(R.string.fail_save), Toast.LENGTH_SHORT).show();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                } else {
                                                    // Deletion happens only after the positive button is
                                                    // confirmed; cancel does nothing.
                                                    deleteItem(position);
                                                }
                                            }
                                        }
                                    });
                                    break;
                            }
                            popupWindow.dismiss();
                        }
                    };
                    contentView.findViewById(R.id.more_share).setOnClickListener(listener);
                    contentView.findViewById(R.id.more_save).setOnClickListener(listener);
                    contentView.findViewById(R.id.more_delete).setOnClickListener(listener);
                    contentView.findViewById(R.id.more_new).setOnClickListener(listener);
                    // Outside touches dismiss the popup; the empty BitmapDrawable gives it the
                    // background that older Android versions need for that to work.
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // Bottom of the clicked view relative to the content view
                    int h = 0;
                    View curView = MyWorkActivity.this.findViewById(android.R.id.content);
                    View parent = view;
                    // Starts from the button's bottom inside its parent, then adds each ancestor's
                    // top up to and including the content view. The button must lie inside the
                    // content view or the climb runs past it.
                    h += view.getBottom();
                    while (parent != curView) {
                        parent = (View) parent.getParent();
                        h += parent.getTop();
                    }
                    Point point = new Point();
                    getWindowManager().getDefaultDisplay().getSize(point);
                    // Screen height minus the button's bottom gives the room below the button,
                    // compared with four 48dp menu rows. At density 3, four rows are 576 px; a
                    // button ending at 1500 px on a 1920 px screen leaves 420 px, so the popup
                    // opens upward.
                    int residueH = point.y - h;
                    int itemH = getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
                    int popupWidth = MyWorkActivity.this.getResources().getDimensionPixelSize(R.dimen.popup_width);
                    if (residueH > itemH * 4) {
                        if (point.x - itemView.getRight() > popupWidth) {
                            // The offset of minus the button's height puts the popup's top level
                            // with the button's top.
                            popupWindow.showAsDropDown(view, 0, -view.getHeight());
                        } else {
                            popupWindow.showAsDropDown(view, 0, -view.getHeight());
                        }
                    } else {
                        if (point.x - itemView.getRight() > popupWidth) {
                            // Shifting up by four row heights keeps the four-entry menu on screen
                            // near the bottom.
                            popupWindow.showAsDropDown(view, 0, -itemH * 4);
                        } else {
                            popupWindow.showAsDropDown(view, 0, -itemH * 4);
                        }
                    }
                    break;

                // Tapping the image reopens this work by its image id in colour mode, and
                // registers the save receiver the same way as the new-drawing entry.
                case R.id.mask:
                    Intent it = new Intent(MyWorkActivity.this, PaintingActivity.class);
                    it.putExtra("iId", mList.get(position).getId());
                    it.putExtra("colorMode", true);
                    MyWorkActivity.this.startActivityForResult(it, REQUEST_CODE);
                    if (mReceiver == null) {
                        mReceiver = new SaveReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(SvgListFragment.SAVE_ACTION);
                        registerReceiver(mReceiver, filter);
                    }
                    break;
            }
        }
    }

    /**
     * Deletes the work's files, then drops the database record and the list entry at this position.
     */
    private void deleteItem(int position) {
        // The PNG and paths A and B are always deleted; path C only when it is set.
        Image image = mList.get(position);
        new File(image.getPngPath()).delete();
        new File(image.getPathA()).delete();
        new File(image.getPathB()).delete();
        if (image.getPathC() != null) {
            new File(image.getPathC()).delete();
        }
        new SvgImageService().delete(image);
        mList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // Refreshes every row after the removal, so each holder's stored position again matches
        // the shortened list.
        mAdapter.notifyDataSetChanged();
        // Once the last work is gone, the empty-state view replaces the list.
        if (mList.size() == 0) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            noWorkView.setVisibility(View.VISIBLE);
        }
    }

    private class SaveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads every work and refreshes all rows, so edits saved in the painting screen
            // appear on return.
            mList = new SvgImageService().getAllWorks();
            mAdapter.notifyDataSetChanged();
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first row, or a view with no adapter position (-1), gets the 4dp top inset;
            // other rows get no offset.
            if (parent.getChildAdapterPosition(view) < 1) {
                outRect.top = padding;
            }
        }
    }
}
