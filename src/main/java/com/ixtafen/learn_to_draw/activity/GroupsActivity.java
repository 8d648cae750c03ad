/*
 * Lists drawing categories as tabs over a ViewPager, one SvgListFragment per category, in color or
 * learn mode as the launching intent says. When the intent carries a rectangle with left above 0,
 * the screen opens and closes with an AnimatorView transition drawn from a snapshot of
 * main_content, and closing leads to MainActivity. initData also shows an interstitial at most
 * once per configured interval. Purchase callbacks update the shared AppState flags and refresh
 * the lists, and permission results save an image.
 */
package com.ixtafen.learn_to_draw.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.adapter.FragmentAdapter;
import com.ixtafen.learn_to_draw.ads.AdManager;
import com.ixtafen.learn_to_draw.drawing.BillingManager;
import com.ixtafen.learn_to_draw.frgment.SvgListFragment;
import com.ixtafen.learn_to_draw.entity.Category;
import com.ixtafen.learn_to_draw.service.CategoryService;
import com.ixtafen.learn_to_draw.util.PrefsHelper;
import com.ixtafen.learn_to_draw.view.AnimatorView;
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionHelper;
import com.google.android.material.tabs.TabLayout;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupsActivity extends BaseActivity implements AnimatorView.AnimationListener, BillingManager.OnPurchaseListener {
    private static final String TAG = "GroupsActivity";
    protected ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Source rectangle of the opening transition, read from the intent; each value is -1 when
     * absent.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * True until the opening animation has been started once.
     */
    private boolean showAnimator;
    private boolean colorMode;

    private List<Fragment> fragments;
    private List<String> titles;
    private FragmentAdapter adapter;
    /**
     * The first category's fragment, set only when at least one category exists; it receives the
     * startAnimator calls.
     */
    private SvgListFragment selectedFragment;
    public BillingManager billingHelper;

    @Override
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_painting_list;
    }

    @Override
    public void setToolbarInfo() {
        // colorMode picks the color or the learn title.
        mToolbar.setTitle(getString(colorMode ?R.string.color : R.string.learn));
    }

    @Override
    public void initView() {
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_forward_black));
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    //provide activity exit animation
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Same test as on opening: a launch with a rectangle closes with the reverse animation,
        // and any other launch just finishes.
        if (left > 0) {
            findViewById(R.id.main_content).setDrawingCacheEnabled(true);
            findViewById(R.id.main_content).buildDrawingCache();
            // Snapshot of the current content, which the AnimatorView draws while main_content is
            // hidden.
            Bitmap bmp = findViewById(R.id.main_content).getDrawingCache();
            AnimatorView animatorView = (AnimatorView) findViewById(R.id.animator_view);
            animatorView.setBitmap(bmp);
            animatorView.setRect(left, top, right, bottom);
            animatorView.setListener(this);
            animatorView.hide();
        } else {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstIn is cleared on every focus gain, so the start-up work here runs only on the first
        // gain after initData.
        if (hasFocus) {
            if (showAnimator) {
                findViewById(R.id.main_content).setDrawingCacheEnabled(true);
                findViewById(R.id.main_content).buildDrawingCache();
                Bitmap bmp = findViewById(R.id.main_content).getDrawingCache();
                AnimatorView animatorView = (AnimatorView) findViewById(R.id.animator_view);
                animatorView.setBitmap(bmp);
                animatorView.setRect(left, top, right, bottom);
                animatorView.setListener(this);
                animatorView.show();
                showAnimator = false;
            } else if (firstIn) {
                selectedFragment.startAnimator();
            }
            firstIn = false;
        }
    }

    @Override
    public void onAnimationEnd(boolean isShow) {
        // isShow true ends the opening: the content becomes visible and its drawing cache is
        // released. False ends the closing and moves to MainActivity.
        if (isShow) {
            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
            selectedFragment.startAnimator();
            findViewById(R.id.main_content).setDrawingCacheEnabled(false);
        } else {
            findViewById(R.id.animator_view).setVisibility(View.INVISIBLE);
            safedkStartActivity(this, new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onAnimationStart(boolean isShow) {
        if (!isShow) {
            findViewById(R.id.main_content).setVisibility(View.INVISIBLE);
            findViewById(R.id.animator_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBeforeSetContentLayout(@Nullable Bundle savedInstanceState) {
        colorMode = getIntent().getBooleanExtra("colorMode", false);
        left = getIntent().getIntExtra("left", -1);
        top = getIntent().getIntExtra("top", -1);
        right = getIntent().getIntExtra("right", -1);
        bottom = getIntent().getIntExtra("bottom", -1);
        // A left edge of 0 counts as no rectangle, the same as the -1 default.
        if (left > 0) {
            showAnimator = true;
        }
    }

    @Override
    public void initData() {
        billingHelper = BillingManager.getInstance();
        // Keeps two pages on each side of the current one alive, so nearby tabs keep their lists
        // when swiped.
        mViewPager.setOffscreenPageLimit(2);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        CategoryService cateService = new CategoryService();
        List<Category> categoryList = cateService.getCategories();
        // Each category gets a tab titled with its name and a fragment given its id and the
        // current mode.
        for (int i = 0; i < categoryList.size(); i++) {
            Category category = categoryList.get(i);
            titles.add(category.getName());
            TabLayout.Tab tab = mTabLayout.newTab().setText(category.getName());
            mTabLayout.addTab(tab);
            SvgListFragment fragment = new SvgListFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id", category.getId());
            bundle.putBoolean("colorMode", colorMode);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            if (i == 0) {
                selectedFragment = fragment;
                selectedFragment.setSelected(true);
            }
        }

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        //根据配置选择tab模式
        int tablayoutMode = TabLayout.MODE_SCROLLABLE;
        // The tab_fixed_scrollable resource chooses fixed tabs; otherwise the tabs scroll.
        if (getResources().getBoolean(R.bool.tab_fixed_scrollable)) {
            tablayoutMode = TabLayout.MODE_FIXED;
        }
                mTabLayout.setTabMode(tablayoutMode);
        // FragmentAdapter is given the same titles list, so the tab text stays the category names.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);

        // With an opening animation pending, main_content is not made visible here;
        // onAnimationEnd(true) reveals it.
        if (!showAnimator) {
            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        }

        // Lets the first focus gain start the list animation when no opening animation runs.
        firstIn = true;

        // Show an interstitial if ads are allowed and the minimum interval has passed
        if (!AppState.noAdPurchased && !AppState.vipPurchased && !AppState.interstitialBlocked) {
            long now = System.currentTimeMillis();
            // The interval is in seconds and the times in milliseconds. With 30, a show 20000 ms
            // after the last one is skipped, since 20000 is not above 30000. The start value 0
            // lets the first check pass.
            if (now - AppState.lastInterstitialTime > AppState.interstitialIntervalSeconds * 1000) {
                // Boolean.TRUE.equals treats a null answer as not ready. The time is stamped only
                // when an ad is shown, so an ad that is not ready does not restart the interval.
                if (Boolean.TRUE.equals(AdManager.INSTANCE.isInterstitialReady())) {
                    AdManager.INSTANCE.showInterstitial();
                    Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_interstitial)));
                    AppState.lastInterstitialTime = now;
                }
            }
        }
    }
    /**
     * Cleared by the first window focus gain.
     */
    boolean firstIn = false;
    protected void onResume() {
        // Umeng session tracking is paired here and in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPurchase() {
        if (billingHelper != null) {
            // Buys the vip item with this activity as the purchase listener, so the outcome comes
            // back through onPurchaseFinish and onPurchaseMessage.
            billingHelper.purchase(this, "vip", this);
        }
    }

    @Override
    public void onPurchaseFinish(String sku, boolean hasPurchase) {
        // Only changes a false flag to true: with noAdPurchased false and hasPurchase true, it is
        // set and saved as noAD. Once the flag is true, it is never reset here.
        if(!AppState.noAdPurchased && AppState.noAdPurchased != hasPurchase){
            AppState.noAdPurchased = hasPurchase;
            PrefsHelper.putBoolean(this, "noAD", hasPurchase);
        }
        // Directly notify child fragments via fragment instances
        if (AppState.noAdPurchased || AppState.vipPurchased) {
            // Every attached SvgListFragment is refreshed, so the lists redraw with the new
            // purchase state.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof SvgListFragment) {
                    ((SvgListFragment) f).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPurchaseMessage(int stringRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(stringRes);
        builder.setPositiveButton(R.string.sure, null);
        builder.show();
    }
    /**
     * Path of the image to save once the permission request returns; it stays empty until
     * assigned.
     */
    public String tempPath="";
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Result 1 saves the file, 2 shows the failure toast, and any other value goes to the
        // default handling.
        switch (PermissionHelper.instance.checkResult(requestCode, grantResults)) {
            case 1:
                File file = new File(tempPath);
                // A missing file saves nothing and shows no toast.
                if (file.exists()) {

                    DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The name is the app name with spaces removed, an underscore and a 14-digit
                    // timestamp: an app named Draw Kit gives DrawKit_ followed by the digits and
                    // .png.
                    String name = getString(R.string.app_name).replace(" ", "")
                            + "_"+format.format(new Date()) + ".png";
                    MediaSaver.instance.saveFile(this, tempPath, getString(R.string.app_name), name, "image/png");
                    Toast.makeText(this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                Toast.makeText(this, getString(R.string.fail_save), Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    // Logged start of an activity; ignores a null intent
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
