/*
 * Shows one group's drawings, loaded from the item and image services, as a two-column grid with a
 * full-width ad row after the last item. Tapping a cell does one of three things. A locked item
 * opens a shop dialog. An item with a saved picture opens a new-or-continue dialog. Any other item
 * starts PaintingActivity directly. The rewarded-video unlock goes through onPurchaseImg, which
 * registers for ad-close events, then onAdClose, which unlocks the item saved in selectedPos. A
 * SAVE_ACTION broadcast reloads one item's saved picture, and setSelected with startAnimator hides
 * the grid and then slides its cells in.
 */
package com.ixtafen.learn_to_draw.frgment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.analytics_umeng.remoteconfig.RemoteConfigHelper;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.activity.GroupsActivity;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.activity.ShareActivity;
import com.ixtafen.learn_to_draw.ads.AdCloseListener;
import com.ixtafen.learn_to_draw.ads.AdManager;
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
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SvgListFragment2 extends Fragment implements ShopDialog.PurchaseListener, AdCloseListener {
    private static final String TAG = "SvgListFragment";
    /**
     * Request code passed with every startActivityForResult launch of PaintingActivity from this
     * grid.
     */
    private static final int REQUEST_CODE = 292;
    /**
     * Broadcasts with this action may carry a group id in "cId" and an item id in "sId";
     * SaveBroadcastReceiver uses both to refresh one cell.
     */
    public static final String SAVE_ACTION = "com.learn_to_draw.save_action";

    private RecyclerView mRecyclerView;
    /**
     * Parallel to mImages: mImages[i] is the saved picture of mSvgs.get(i), or null when none
     * exists, so both always have the same length.
     */
    private List<Svg2> mSvgs;
    private Image[] mImages;
    private ImageLoader mImageLoader;
    private SvgAdapter mAdapter;
    /**
     * Side in pixels of the small thumbnail shown in a cell that already has a saved picture;
     * itemWidth is the side of the main image.
     */
    private int preViewWidth;
    private int itemWidth;
    private GridLayoutManager mLayoutManager;
    /**
     * Adapter position of the locked cell whose shop dialog was opened last; unlockImage reads it
     * after the video closes.
     */
    private int selectedPos;
    private BroadcastReceiver mReceiver;
    private int padding;
    /**
     * Read from the "colorMode" argument (default false) and passed on when a new drawing is
     * started.
     */
    private boolean colorMode;
    /**
     * While true the grid stays invisible until startAnimator plays the entry animation; the
     * animation's end sets it back to false.
     */
    private boolean selected;
    /**
     * True from the moment a rewarded video is shown until its close event arrives; cell taps are
     * ignored meanwhile.
     */
    private boolean loading;

    /**
     * Clamps an adapter position to the last index of mSvgs, so the ad row maps to the last item.
     * With 5 items, position 5 gives 4 and positions 0 to 4 come back unchanged.
     */
    private int getPosOfRes(int pos) {
        if (pos >= mSvgs.size()) {
            pos = mSvgs.size() - 1;
        }
        return pos;
    }

    private void init() {
        // Top spacing applied by SpaceItemDecoration to the first grid row.
        padding = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; the fragment expects "colorMode" and "id" to be
        // set by its creator.
        colorMode = bundle.getBoolean("colorMode", false);
        mLayoutManager = new GridLayoutManager(getContext(), 2);

        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Lets the ad row fill both columns while every drawing takes one.
        mLayoutManager.setSpanSizeLookup(new MySpanSize());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new SvgAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Must come after initRes, because getItemCount reads mImages.
        mRecyclerView.setHasFixedSize(true);

        mImageLoader = ImageLoader.getInstance();
        // Covers setSelected(true) having been called before the view existed, so the grid starts
        // hidden until startAnimator runs.
        if (selected) {
            mRecyclerView.setVisibility(View.INVISIBLE);
        }

        // A view created again gets a new receiver, so the one of the old view goes first.
        if (mReceiver != null) getContext().unregisterReceiver(mReceiver);
        mReceiver = new SaveBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SAVE_ACTION);
        getContext().registerReceiver(mReceiver, filter);
    }

    /**
     * Loads the items of the group in the "id" argument and looks up a saved picture for each one,
     * leaving null where there is none. It then sizes the cells from the screen width. For
     * example, a 1080 px wide window at density 3 gives 540 - 36 = 504 px per cell.
     */
    private void initRes() {
        SvgItemService svgItemService = new SvgItemService();
        long groupId = getArguments().getLong("id");
        mSvgs = svgItemService.getSvgsByCategory(groupId);
        mImages = new Image[mSvgs.size()];
        SvgImageService svgImageService = new SvgImageService();
        Image image;
        for (int i = 0; i < mSvgs.size(); i++) {
            image = svgImageService.getImageBySvgId(mSvgs.get(i).getId());
            mImages[i] = image;
        }

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        itemWidth = point.x / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_12dp);

        preViewWidth = getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // as the fragment's whole view.
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_recyclerview_layout, null);
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initRes fills mSvgs and mImages before init attaches the adapter that counts and binds
        // from them.
        initRes();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the ad notifier from calling a destroyed fragment if a video
        // closes later.
        AdManager.INSTANCE.getAdCloseNotifier().removeCallback(this);
        if (mReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught and printed here instead of crashing onDestroy.
            try {
                getContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchaseAll() {
        MobclickAgent.onEvent(getContext(), "buy_all");
        GroupsActivity activity = (GroupsActivity) getActivity();
        activity.onPurchase();
    }

    @Override
    public void onPurchaseImg() {
        // The event is logged on every tap, even when no video is ready and nothing else happens.
        MobclickAgent.onEvent(getContext(), "unlock_by_ad");
        // Nothing happens unless a rewarded video is ready; otherwise the tap is silently ignored.
        if (Boolean.TRUE.equals(AdManager.INSTANCE.isRewardedReady())) {
            // The listener is added before the video starts so that the close event reaches
            // onAdClose.
            AdManager.INSTANCE.getAdCloseNotifier().addCallback(this);
            AdManager.INSTANCE.showRewarded();
            loading = true;
        }
    }

    @Override
    public void onAdClose(boolean rewarded, boolean isVideo, boolean isInterstitial, String adType) {
        // Only the video close ends the unlock flow; other close events keep the listener and
        // the loading block in place.
        if (isVideo) {
            loading = false;
            if (rewarded) {
                unlockImage();
            }
            AdManager.INSTANCE.getAdCloseNotifier().removeCallback(this);
        }
    }

    /**
     * Marks the item at selectedPos as unlocked (value 1), saves it through SvgItemService, and
     * redraws that cell so its lock icon goes away. It then shows a dialog whose play action opens
     * the item in PaintingActivity with the fragment's colorMode.
     */
    private void unlockImage() {
        int pos = getPosOfRes(selectedPos);
        Svg2 svg = mSvgs.get(pos);
        svg.setUnlocked(1);
        SvgItemService svgItemService = new SvgItemService();
        svgItemService.update(svg);
        mAdapter.notifyItemChanged(selectedPos);
        final UnlockSuccessDialog dialog = new UnlockSuccessDialog(getContext());
        dialog.setImagePath(svg.getRes());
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
     * Rebinding every cell makes the lock icons check the AppState purchase flags again.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public class MySpanSize extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // With 6 drawings, positions 0 to 5 get one span each and position 6, the ad row, gets
            // both spans.
            return (mAdapter.getItemViewType(position) == SvgViewHolder.SVG_ITEM) ? 1 : 2;
        }
    }

    private class SvgAdapter extends RecyclerView.Adapter {
        /**
         * Used only to tell the ad row apart from SvgViewHolder.SVG_ITEM.
         */
        static final int ADV_ITEM = 354;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case ADV_ITEM:
                    AdvView advView = new AdvView(getContext());
                    // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps
                    // the ad view, which needs no binding.
                    return new RecyclerView.ViewHolder(advView) {
                    };
                case SvgViewHolder.SVG_ITEM:
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.svg_item_view, parent, false);
                    return new SvgViewHolder(view);
            }
            // Not reached with the two types getItemViewType returns.
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // the last row holds the ad view
            return position == mImages.length ? ADV_ITEM : SvgViewHolder.SVG_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only drawing cells are bound; the ad row needs no data.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case SvgViewHolder.SVG_ITEM:
                    SvgViewHolder svgViewHolder = (SvgViewHolder) holder;
                    svgViewHolder.bind(position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One extra position for the ad row after the last drawing.
            return mImages.length + 1;
        }
    }

    private class SvgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        static final int SVG_ITEM = 526;
        private ImageView image;
        /**
         * Adapter position from the last bind; the click handler uses it to find the item.
         */
        private int position;
        private ImageView preview;
        private View lockIcon;

        public SvgViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            preview = itemView.findViewById(R.id.preview);
            lockIcon = itemView.findViewById(R.id.lock);
            // Taps are taken from the mask view, not from the whole cell.
            itemView.findViewById(R.id.mask).setOnClickListener(this);
        }

        public void bind(int pos) {
            position = pos;
            // The raw position is kept for clicks, while the clamped one indexes mSvgs and
            // mImages.
            pos = getPosOfRes(pos);

            // With a saved picture, the cell shows the painting at full size and the source art as
            // a small thumbnail, and never a lock.
            if (mImages[pos] != null) {
                preview.setVisibility(View.VISIBLE);
                mImageLoader.displayImageScaled(mSvgs.get(pos).getRes(), preview, preViewWidth, preViewWidth, 0, 0);
                mImageLoader.displayImage(mImages[pos].getPngPath(), image, itemWidth, itemWidth);
                lockIcon.setVisibility(View.INVISIBLE);
            } else {
                // With no saved picture, only the source art is shown. The lock appears only if
                // the item is not unlocked, neither no-ad nor VIP is bought, and launchCount is
                // not 1.
                mImageLoader.displayImageScaled(mSvgs.get(pos).getRes(), image, itemWidth, itemWidth, 1, 0);
                preview.setVisibility(View.INVISIBLE);
                if (mSvgs.get(pos).getUnlocked() == 0 && !AppState.noAdPurchased && !AppState.vipPurchased && AppState.launchCount != 1) {
                    lockIcon.setVisibility(View.VISIBLE);
                } else {
                    lockIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Blocks a second dialog or launch while a rewarded video is playing.
            if (loading) {
                return;
            }
            int pos = getPosOfRes(position);
            // Same lock test as bind, so a cell that shows a lock is the one that opens the shop.
            if (mSvgs.get(pos).getUnlocked() == 0 && !AppState.noAdPurchased && !AppState.vipPurchased && AppState.launchCount != 1) {
                selectedPos = position;
                Inventory inventory = BillingManager.getInventory();
                ShopDialog dialog = new ShopDialog(getContext());
                // A price is set only when the billing inventory is loaded and contains the "vip"
                // product.
                if (inventory != null) {
                    ProductInfo productInfo = inventory.getProduct("vip");
                    if (productInfo != null) {
                        dialog.setPrice(productInfo.getPrice());
                    }
                }
                dialog.setPurchaseListener(SvgListFragment2.this);
                // The single-item video unlock is offered only with the video switch on or the
                // remote switch set to "1"; otherwise only purchase-all is shown.
                if (AppState.videoAdOn || "1".equals(RemoteConfigHelper.INSTANCE.getConfigValue("switch_video_ad"))) {
                    dialog.setImagePath(mSvgs.get(pos).getRes());
                } else {
                    dialog.onlyPurchaseAll();
                }
                dialog.show();
            } else {
                // Items with a saved picture ask whether to continue, start over, save or share.
                if (mImages[pos] != null) {
                    final NewOrContinueDialog dialog = new NewOrContinueDialog(getContext(), mImages[pos].getPngPath());
                    dialog.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // Continuing opens the saved picture by its "iId" and always in
                                // color mode, whatever colorMode holds.
                                case R.id.dialog_edit:
                                case R.id.mask:
                                    MobclickAgent.onEvent(getContext(), "dialog_edit");
                                    Intent intent = new Intent(getContext(), PaintingActivity.class);
                                    intent.putExtra("iId", mImages[pos].getId());
                                    intent.putExtra("colorMode", true);
                                    startActivityForResult(intent, REQUEST_CODE);
                                    break;
                                case R.id.dialog_new:
                                    MobclickAgent.onEvent(getContext(), "dialog_new");
                                    Intent newIntent = new Intent(getContext(), PaintingActivity.class);
                                    // Starting over opens the source item by "sId" with the
                                    // fragment's own colorMode.
                                    newIntent.putExtra("sId", mSvgs.get(pos).getId());
                                    newIntent.putExtra("colorMode", colorMode);
                                    startActivityForResult(newIntent, REQUEST_CODE);
                                    break;
                                case R.id.dialog_save:
                                    // With result 0 the file is saved at once, named from the app
                                    // name without spaces, an underscore, a yyyyMMddHHmmss
                                    // timestamp and ".png". Result 1 stores the path in
                                    // GroupsActivity.tempPath, and result 2 shows the failure
                                    // toast.
                                    int save = PermissionHelper.instance.requestReadStorage(getActivity());
                                    switch (save) {
                                        case 0:
                                            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                            String fileName = (getString(R.string.app_name)).replace(" ", "") + "_" + dateFormat.format(new Date()) + ".png";
                                            MediaSaver.instance.saveFile(getActivity(), mImages[position].getPngPath(), getString(R.string.app_name), fileName, "image/png");
                                            Toast.makeText(getContext(), R.string.success_save, Toast.LENGTH_SHORT).show();
                                            // Returning here skips the "dialog_save" event below,
                                            // so that event is logged only for results 1 and 2.
                                            return;
                                        case 1:
                                            ((GroupsActivity) getActivity()).tempPath = mImages[position].getPngPath();
                                            break;
                                        case 2:
                                            Toast.makeText(getActivity(), getString(R.string.fail_save), Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                    MobclickAgent.onEvent(getContext(), "dialog_save");
                                    break;
                                case R.id.dialog_share:
                                    MobclickAgent.onEvent(getContext(), "dialog_share");
                                    Intent shareIntent = new Intent(getContext(), ShareActivity.class);
                                    shareIntent.putExtra("imgPath", mImages[pos].getPngPath());
                                    startActivity(shareIntent);
                                    // Replaces the default transition into ShareActivity with a
                                    // fade.
                                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    break;
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // The event name joins the mode with the 1-based cell number. For example,
                    // position 2 in color mode logs "color_3".
                    MobclickAgent.onEvent(getContext(), (colorMode ? "color_" : "learn_") + (position + 1));
                    Intent intent = new Intent(getContext(), PaintingActivity.class);
                    intent.putExtra("sId", mSvgs.get(pos).getId());
                    intent.putExtra("colorMode", colorMode);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Adds top padding only to adapter positions 0 and 1, which make up the first row of the
     * two-column grid.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) < 2) {
                outRect.top = padding;
            }
        }
    }

    /**
     * When selected, the grid slides its visible cells up into place and ends with selected set
     * back to false. Otherwise the grid is simply shown, either now or, if the view does not exist
     * yet, on a later message.
     */
    public void startAnimator() {
        if (selected && mLayoutManager != null) {
            // The last child index: a list scrolled down has fewer children than its last visible
            // adapter position.
            final int lastVisible = mLayoutManager.getChildCount() - 1;
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimator;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Moves every visible child below the list before it becomes visible, so cells
                    // never show at their final place before the slide begins.
                    for (int i = 0; i <= lastVisible; i++) {
                        mLayoutManager.getChildAt(i).setTranslationY(mRecyclerView.getHeight());
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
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
                objectAnimator = ObjectAnimator.ofFloat(mLayoutManager.getChildAt(i), "translationY", mRecyclerView.getHeight(), 0);
                // A factor of 2 makes the deceleration steeper than the default one.
                objectAnimator.setInterpolator(new DecelerateInterpolator(2));
                objectAnimator.setDuration(500);
                // Delays each child by 40 ms times its index. For example, child 5 starts at 200
                // ms and stops at 700 ms.
                animatorSet.play(objectAnimator).after(i * 40);

            }
            animatorSet.start();
        } else if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // The Handler is bound to the calling thread's Looper. The posted check shows the grid
            // if the view exists by the time it runs, and does nothing otherwise.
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

    /**
     * Hides an existing grid right away. If the view is not created yet, init reads the flag and
     * hides it then.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected && mRecyclerView != null) {
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads the saved picture for the item named in the broadcast and redraws its cell.
     */
    public class SaveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long groupId = intent.getLongExtra("cId", -1);
            long itemId = intent.getLongExtra("sId", -1);
            // Accepts broadcasts for this fragment's group or with no "cId" extra (-1). The -2
            // default keeps a missing "id" argument from matching a group id of -1.
            if (groupId == getArguments().getLong("id", -2) || groupId == -1) {
                for (int i = 0; i < mSvgs.size(); i++) {
                    if (itemId == mSvgs.get(i).getId()) {
                        SvgImageService svgImageService = new SvgImageService();
                        mImages[i] = svgImageService.getImageBySvgId(itemId);
                        // Item index i is also the adapter position, because drawings come before
                        // the ad row.
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
