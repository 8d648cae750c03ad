/*
 * Shows the drawings of one category in a two-column grid and opens the painting, shop, share and
 * save flows from its cells. onViewCreated first loads the category's drawings and their saved
 * images into two arrays indexed by position, then builds the grid, wraps it in a native ad
 * adapter unless ads are off, and registers a receiver that reloads one saved image on
 * SAVE_ACTION. Clicking a locked cell opens a shop dialog. Its single-image choice plays a
 * rewarded video, and the video's close callback unlocks the cell stored in selectedPos.
 * setSelected hides the grid, and startAnimator later slides its visible cells up one after
 * another.
 */
package com.ixtafen.learn_to_draw.frgment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.analytics_umeng.remoteconfig.RemoteConfigHelper;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.ads.AdCloseListener;
import com.ixtafen.learn_to_draw.ads.AdManager;
import com.ixtafen.learn_to_draw.activity.GroupsActivity;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.activity.ShareActivity;
import com.ixtafen.learn_to_draw.dialog.NewOrContinueDialog;
import com.ixtafen.learn_to_draw.dialog.ShopDialog;
import com.ixtafen.learn_to_draw.dialog.UnlockSuccessDialog;
import com.ixtafen.learn_to_draw.drawing.BillingManager;
import com.ixtafen.learn_to_draw.entity.Image;
import com.ixtafen.learn_to_draw.entity.Svg2;
import com.ixtafen.learn_to_draw.service.SvgImageService;
import com.ixtafen.learn_to_draw.service.SvgItemService;
import com.ixtafen.learn_to_draw.util.ImageLoader;
import com.ixtafen.learn_to_draw.utils.billing.Inventory;
import com.ixtafen.learn_to_draw.utils.billing.ProductInfo;
import com.ixtafen.learn_to_draw.view.AdvView;
import com.ixtafen.nativead.NativeAdWrapAdapter;
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SvgListFragment extends Fragment implements  ShopDialog.PurchaseListener, AdCloseListener {

    private static final String TAG = "SvgListFragment";
    /**
     * Action handled by SaveBroadcastReceiver, whose extras "cId" and "sId" name the category and
     * the drawing whose saved image changed.
     */
    public static final String SAVE_ACTION = "com.learn_to_draw.save_action";
    /**
     * Passed with each startActivityForResult call that opens the painting screen.
     */
    private static final int REQUEST_CODE = 292;


    private RecyclerView mRecyclerView;
    private ImageLoader mImageLoader;

    private SvgAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Target side of a cell image in pixels, computed in initRes.
     */
    private int itemWidth;
    private int padding;
    private int preViewWidth;
    /**
     * Parallel to mImages: mImages[i] is the saved image of mSvgs.get(i), or null when that
     * drawing has none yet.
     */
    private List<Svg2> mSvgs;
    private Image[] mImages;

    /**
     * Read from the "colorMode" argument; passed on to the painting screen and used in event
     * names.
     */
    private boolean colorMode;

    /**
     * Position of the locked cell whose shop dialog opened last; unlockImage unlocks this position
     * after a rewarded video.
     */
    private int selectedPos;
    private BroadcastReceiver mReceiver;
    /**
     * Can be set before the view exists, so init also reads it; the slide-in animation clears it
     * when it ends.
     */
    private boolean selected;
    /**
     * True from showing a rewarded video until its close is reported; while set, cell clicks are
     * ignored.
     */
    private boolean loading;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, since it is cast and returned as the
        // fragment's whole view.
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_recyclerview_layout, null);
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initRes must run first: it fills mSvgs, mImages and the sizes that the adapter built in
        // init reads.
        initRes();
        init();
    }

    private void init() {

        // Top offset that SpaceItemDecoration gives the first row.
        padding = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        // getArguments() is used without a null check, so the fragment needs arguments carrying
        // "colorMode" and "id".
        colorMode = getArguments().getBoolean("colorMode", false);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        // MySpanSize lets the last position span both columns.
        mLayoutManager.setSpanSizeLookup(new MySpanSize());

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new SvgAdapter();

        // With any of these flags set, the plain adapter is used; otherwise the ad wrapper around
        // it is set. MySpanSize counts through whichever adapter is set here.
        if (AppState.noAdPurchased || AppState.vipPurchased || AppState.interstitialBlocked) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            NativeAdWrapAdapter adAdapter = new NativeAdWrapAdapter.Builder(getActivity(), mAdapter, R.layout.ad_item_view).build();
            adAdapter.setShowAds(true);
            mRecyclerView.setAdapter(adAdapter);
        }
        mRecyclerView.setHasFixedSize(true);
        mImageLoader = ImageLoader.getInstance();

        // setSelected may have run before the view existed, so the grid is hidden here until
        // startAnimator shows it.
        if (selected) {
            mRecyclerView.setVisibility(View.INVISIBLE);
        }


        //上下文注册广播接受者
        // A view created again gets a new receiver, so the one of the old view goes first.
        if (mReceiver != null) getContext().unregisterReceiver(mReceiver);
        // Registered on the fragment's context and unregistered in onDestroy.
        mReceiver = new SaveBroadcastReceiver();

        //注册广播接受者可以接受的消息类型
        IntentFilter filter = new IntentFilter();
        filter.addAction(SAVE_ACTION);
        getContext().registerReceiver(mReceiver, filter);

    }

    private void initRes() {
        // Category id; SaveBroadcastReceiver compares it with a broadcast's "cId".
        long id = getArguments().getLong("id");

        SvgItemService svgService = new SvgItemService();
        mSvgs = svgService.getSvgsByCategory(id);

        SvgImageService svgImageService = new SvgImageService();
        // One lookup per drawing. A null entry marks a drawing with no saved image, which bind and
        // onClick treat as not yet drawn.
        mImages = new Image[mSvgs.size()];
        for (int i = 0; i < mSvgs.size(); i++) {
            mImages[i] = svgImageService.getImageBySvgId(mSvgs.get(i).getId());
        }

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Half the screen width less 12dp. For example, a 1080 px wide screen at 3x density gives
        // 540 - 36 = 504 px.
        itemWidth = point.x / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        // Side of the small preview of the drawing shown on cells that have a saved image.
        preViewWidth = getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
    }

    /**
     * Marks the drawing at selectedPos unlocked, stores it through the service, redraws that cell
     * and offers to start painting it.
     */
    private void unlockImage() {
        final Svg2 svg = mSvgs.get(selectedPos);
        svg.setUnlocked(1);
        SvgItemService svgItemService = new SvgItemService();
        svgItemService.update(svg);
        mAdapter.notifyItemChanged(selectedPos);
        UnlockSuccessDialog dialog = new UnlockSuccessDialog(getContext());
        dialog.setImagePath(svg.getRes());
        // Play opens the painting screen for this drawing with startActivity, so no result comes
        // back here for this launch.
        dialog.setListener(new UnlockSuccessDialog.PlayListener() {
            @Override
            public void onPlay() {
                Intent intent = new Intent(getContext(), PaintingActivity.class);
                intent.putExtra("sId", svg.getId());
                intent.putExtra("colorMode", colorMode);
                startActivity(intent);
            }
        });
        dialog.show();
    }


    /**
     * Rebinds every cell, and bind reads the AppState flags again, so lock badges follow any
     * change in them.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the ad close listener in case a rewarded video is still open when the fragment
        // goes.
        AdManager.INSTANCE.getAdCloseNotifier().removeCallback(this);
        if (mReceiver != null) {
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // caught and only printed.
            try {
                //解注册广播接收者
                getContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchaseAll() {
        // The cast means this fragment must be hosted by GroupsActivity.
        MobclickAgent.onEvent(getContext(), "buy_all");
        ((GroupsActivity) getActivity()).onPurchase();
    }

    @Override
    public void onPurchaseImg() {
        MobclickAgent.onEvent(getContext(), "unlock_by_ad");
        // isRewardedReady is compared with Boolean.TRUE, so a null result counts as not ready and
        // nothing happens.
        if (Boolean.TRUE.equals(AdManager.INSTANCE.isRewardedReady())) {
            AdManager.INSTANCE.showRewarded();
            // loading blocks item clicks until onAdClose reports the video closed.
            loading = true;
            AdManager.INSTANCE.getAdCloseNotifier().addCallback(this);
        }
    }

    @Override
    public void onAdClose(boolean rewarded, boolean isVideo, boolean isInterstitial, String adType) {
        // An interstitial close leaves loading and the listener in place. A video close clears
        // both, and unlocks only when a reward was given.
        if (isVideo) {
            loading = false;
            if (rewarded) {
                unlockImage();
            }
            AdManager.INSTANCE.getAdCloseNotifier().removeCallback(this);
        }
    }

    /**
     * One drawing cell. Clicks come from the mask view laid over the cell, and position is updated
     * on each bind.
     */
    private class SvgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private ImageView previewView;
        private View lockView;
        private int position;

        public SvgViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            previewView = (ImageView) itemView.findViewById(R.id.preview);
            lockView = itemView.findViewById(R.id.lock);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // A cell with a saved image shows that image large with the drawing as a preview, and
            // never a lock.
            if (mImages[position] != null) {
                previewView.setVisibility(View.VISIBLE);
                mImageLoader.displayImageScaled(mSvgs.get(position).getRes(), previewView,
                        preViewWidth, preViewWidth, 0, 0);
                mImageLoader.displayImage(mImages[position].getPngPath(), imageView, itemWidth, itemWidth);
                lockView.setVisibility(View.INVISIBLE);
            } else {
                mImageLoader.displayImageScaled(mSvgs.get(position).getRes(), imageView, itemWidth, itemWidth, 1, 0);
                previewView.setVisibility(View.INVISIBLE);
                // The lock shows only when the drawing is locked, neither purchase flag is set and
                // this is not the first launch; onClick tests the same condition.
                if (mSvgs.get(position).getUnlocked() != 0 || AppState.noAdPurchased
                        || AppState.vipPurchased || AppState.launchCount == 1) {
                    lockView.setVisibility(View.INVISIBLE);
                } else {
                    lockView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Ignored while a rewarded video is open, so a second shop dialog cannot start another
            // one.
            if (loading) return;
            if (mSvgs.get(position).getUnlocked() == 0 && !AppState.noAdPurchased
                    && !AppState.vipPurchased && AppState.launchCount != 1) {
                selectedPos = position;
                Inventory inventory = BillingManager.getInventory();
                ShopDialog dialog = new ShopDialog(getContext());
                // The price is set only when the billing inventory and its "vip" product are both
                // available; otherwise the dialog keeps its own text.
                if (inventory != null) {
                    ProductInfo productInfo = inventory.getProduct("vip");
                    if (productInfo != null) {
                        dialog.setPrice(productInfo.getPrice());
                    }
                }
                dialog.setPurchaseListener(SvgListFragment.this);
                // The single-image unlock is offered only with the video switch on or remote config
                // "switch_video_ad" equal to "1". Otherwise the dialog shows only the buy-all
                // option.
                if (AppState.videoAdOn || "1".equals(RemoteConfigHelper.INSTANCE.getConfigValue("switch_video_ad"))) {
                    dialog.setImagePath(mSvgs.get(position).getRes());
                } else {
                    dialog.onlyPurchaseAll();
                }
                dialog.show();
                return;
            }

            // A drawn cell opens a dialog to share, redraw, edit or save the existing picture; an
            // undrawn one goes straight to painting.
            if (mImages[position] != null) {
                NewOrContinueDialog dialog = new NewOrContinueDialog(getContext(), mImages[position].getPngPath());
                dialog.setListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {


                                           switch (view.getId()) {
                                               case R.id.dialog_share:
                                                   MobclickAgent.onEvent(getContext(), "dialog_share");
                                                   Intent intent = new Intent(getContext(), ShareActivity.class);
                                                   intent.putExtra("imgPath", mImages[position].getPngPath());
                                                   startActivity(intent);
                                                   getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                                   break;
                                               case R.id.dialog_new:
                                                   MobclickAgent.onEvent(getContext(), "dialog_new");
                                                   // Starts over from the drawing itself, using the
                                                   // fragment's colorMode.
                                                   intent = new Intent(getContext(), PaintingActivity.class);
                                                   intent.putExtra("sId", mSvgs.get(position).getId());
                                                   intent.putExtra("colorMode", colorMode);
                                                   startActivityForResult(intent, REQUEST_CODE);
                                                   break;
                                               case R.id.dialog_edit:
                                               // Editing opens the saved image by its id and always
                                               // in color mode, whatever the fragment's colorMode
                                               // is.
                                               case R.id.mask:
                                                   MobclickAgent.onEvent(getContext(), "dialog_edit");

                                                   intent = new Intent(getContext(), PaintingActivity.class);
                                                   intent.putExtra("iId", mImages[position].getId());
                                                   intent.putExtra("colorMode", true);
                                                   startActivityForResult(intent, REQUEST_CODE);
                                                   break;

                                               case R.id.dialog_save:

                                                   MobclickAgent.onEvent(getContext(), "dialog_save");

                                                   // 0: permission granted, 1: permission being requested, 2: failed
                                                   switch (PermissionHelper.instance.requestReadStorage(getActivity())) {
                                                       case 0:
                                                           // The name is the app name without spaces, an
                                                           // underscore, a 14-digit local timestamp and ".png",
                                                           // such as "MyApp_" followed by the digits.
                                                           DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                                                           String appName = getString(R.string.app_name).replace(" ", "");
                                                           String file = appName + "_" + df.format(new Date()) + ".png";
                                                           MediaSaver.instance.saveFile(getActivity(), mImages[position].getPngPath(),
                                                                   getString(R.string.app_name), file, "image/png");
                                                           Toast.makeText(getContext(), R.string.success_save, Toast.LENGTH_SHORT).show();
                                                           break;
                                                       case 2:
                                                           Toast.makeText(getActivity(), getString(R.string.fail_save), Toast.LENGTH_SHORT).show();
                                                           break;
                                                       case 1:
                                                           ((GroupsActivity) getActivity()).tempPath = mImages[position].getPngPath();
                                                           break;
                                                   }
                                                   break;
                                           }

                                       }
                                   }
                );
                dialog.show();

            } else {
                // Event name from mode and one-based position: for example colorMode false and
                // position 0 give "learn_1".
                MobclickAgent.onEvent(getContext(), (colorMode ? "color_" : "learn_") + (position + 1));
                Intent intent = new Intent(getContext(), PaintingActivity.class);
                intent.putExtra("sId", mSvgs.get(position).getId());
                intent.putExtra("colorMode", colorMode);
                startActivityForResult(intent, REQUEST_CODE);

            }
        }
    }


    /**
     * Produces two view types: 526 for drawing cells at positions below mSvgs.size(), and 354 for
     * the footer after them.
     */
    private class SvgAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // One more than the drawings: the footer, an ad spacer, comes last.
            return mSvgs.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // With 10 drawings, positions 0 to 9 give 526 and position 10 gives 354.
            return position == mSvgs.size() ? 354 : 526;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            // The footer holds an AdvView and needs no binding.
            if (viewType == 526) {
                ((SvgViewHolder) holder).bind(position);
            }
        }

        @SuppressLint("RestrictedApi")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 354: //Adv
                    return new RecyclerView.ViewHolder(new AdvView(getContext())) {
                    };
                case 526: //Item
                    // getLayoutInflater(Bundle) is the call the RestrictedApi suppression covers.
                    final View view = getLayoutInflater(null).inflate(R.layout.svg_item_view, parent, false);
                    return new SvgViewHolder(view);
            }

            // getItemViewType only returns 354 or 526, so this adapter's own types never reach
            // here.
            return null;
        }
    }

    /**
     * Makes the adapter's last position span both columns. Without the ad wrapper and with 10
     * drawings, the count is 11 and position 10 gets span 2.
     */
    public class MySpanSize extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            //判断是否是最后一行，如果是就占两个
            return position == mRecyclerView.getAdapter().getItemCount() - 1 ? 2 : 1;
        }
    }


    public class SaveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both default to -1. A broadcast without "cId" has pId -1 and is accepted by every
            // fragment; the -2 default for a missing "id" keeps that case from matching by
            // equality alone.
            long pId = intent.getLongExtra("cId", -1);
            long sId = intent.getLongExtra("sId", -1);
            long categoryId = getArguments().getLong("id", -2);
            if (pId == categoryId || pId == -1) {
                // Each drawing whose id equals sId has its saved image reloaded from the service.
                for (int i = 0; i < mSvgs.size(); i++) {
                    if (sId == mSvgs.get(i).getId()) {
                        int index = i;
                        // index starts at i and falls by one each pass, so it reaches 0 only when
                        // j equals i. For i = 3, passes j = 0, 1, 2, 3 see 3, 2, 1, 0, and only j
                        // = 3 reloads mImages[3] and notifies cell 3.
                        for (int j = 0; j < mSvgs.size(); j++) {
                            if (index == 0) {
                                mImages[i] = new SvgImageService().getImageBySvgId(sId);
                                mAdapter.notifyItemChanged(j);
                            }
                            index--;
                        }
                    }
                }
            }

        }
    }


    /**
     * Gives adapter positions 0 and 1, the first row, a top offset of padding; other cells get no
     * offset.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) < 2) {
                outRect.top = padding;
            }
        }
    }

    /**
     * The flag is kept even when the view does not exist yet, so init can hide the grid later.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected && mRecyclerView != null) {
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Three cases: animate the visible cells in while selected, show the grid directly once it
     * exists, or retry showing it once after a post.
     */
    public void startAnimator() {
        if (selected && mLayoutManager != null) {
            // The last child index: a list scrolled down has fewer children than its last visible
            // adapter position.
            final int lastVisible = mLayoutManager.getChildCount() - 1;
            AnimatorSet set = new AnimatorSet();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Child animators start late by their delays, so every child is moved below
                    // first, and no cell shows in place before its turn.
                    for (int i = 0; i <= lastVisible; i++) {
                        mLayoutManager.getChildAt(i).setTranslationY(mRecyclerView.getHeight());
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared so later calls take the plain show branch instead of animating
                    // again.
                    selected = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            for (int i = 0; i <= lastVisible; i++) {
                // Each child slides from the list's height to 0 in 500 ms with deceleration factor
                // 2. Child i starts i * 40 ms after the set, so child 5 starts at 200 ms and ends
                // at 700 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mLayoutManager.getChildAt(i), "translationY",
                        mRecyclerView.getHeight(), 0);
                animator.setInterpolator(new DecelerateInterpolator(2));
                animator.setDuration(500);
                set.play(animator).after(i * 40);
            }
            set.start();

        } else if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // The view is not created yet. One post to the current thread's looper tries again
            // later, and nothing happens if the view still does not exist.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
