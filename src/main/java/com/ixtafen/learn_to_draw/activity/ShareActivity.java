/*
 * Shows the image whose path arrives in the "imgPath" extra and lets the user share it or save it
 * to the device's media storage. Share buttons pass their view id to ShareHelper. The save button
 * asks PermissionHelper for storage access, and onRequestPermissionsResult finishes a save once
 * the permission dialog returns. When opened with the "save" extra, initData may show an
 * interstitial ad, limited by the purchase and block flags in AppState and a global time interval.
 * onResume and onPause report the screen to Umeng analytics.
 */
package com.ixtafen.learn_to_draw.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.ads.AdManager;
import com.ixtafen.learn_to_draw.util.ImageLoader;
import com.ixtafen.learn_to_draw.util.ShareHelper;
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionHelper;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the intent in initData and used by both the share and save paths; it is null if
	 * the extra is absent.
	 */
	private String imgPath;
	/**
	 * Set in onBeforeSetContentLayout so that it is already known when initData decides whether to
	 * show an ad.
	 */
	private boolean save = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_share;
	}

	@Override
	public void onBeforeSetContentLayout(@Nullable Bundle savedInstanceState) {
		save = getIntent().getBooleanExtra("save", false);
	}

	@Override
	public void setToolbarInfo() {
		mToolbar.setTitle(getString(R.string.share));
	}

	@Override
	public void initData() {
		imgPath = getIntent().getStringExtra("imgPath");

		ImageView img = (ImageView) findViewById(R.id.img);
		ImageLoader.getInstance().displayImage(imgPath, img, 0, 0);

		// After saving, show an interstitial at most once per interval
		if (save && !AppState.noAdPurchased && !AppState.vipPurchased && !AppState.interstitialBlocked) {
			long now = System.currentTimeMillis();
			// Example: with an interval of 60 seconds, a last show at 1,000,000 ms and now at
			// 1,050,000 ms, the gap is 50,000 ms, which does not exceed 60,000, so no ad is shown.
			if (now - AppState.lastInterstitialTime > AppState.interstitialIntervalSeconds * 1000L) {
				AdManager.INSTANCE.showInterstitial();
				Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_interstitial)));
				// The timestamp is stored in shared AppState and changes only when an ad is shown,
				// so the limit applies across every ShareActivity instance.
				AppState.lastInterstitialTime = now;
			}
		}
	}

	@Override
	public void initView() {
		ActionBar ab = getSupportActionBar();
		// Replaces the default up arrow with a clear icon; a null action bar here would throw.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_clear_black);
		ab.setHomeAsUpIndicator(drawable);

		// Every button routes to onClick, where any id other than save is handed to ShareHelper.
		findViewById(R.id.share_fb).setOnClickListener(this);
		findViewById(R.id.share_google).setOnClickListener(this);
		findViewById(R.id.share_ins).setOnClickListener(this);
		findViewById(R.id.share_more).setOnClickListener(this);
		findViewById(R.id.share_twi).setOnClickListener(this);
		findViewById(R.id.save).setVisibility(View.VISIBLE);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.save) {
			// A result of 0 saves at once and 2 shows the failure toast; any other value does
			// nothing here, and the save then runs from onRequestPermissionsResult when
			// checkResult returns 1.
			int result = PermissionHelper.instance.requestReadStorage(this);
			if (result == 0) {
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				// Spaces are stripped from the app name, so "My App" gives "MyApp_" plus a
				// 14-digit timestamp plus ".png". Two saves within the same second get the same
				// name.
				String name = getString(R.string.app_name).replace(" ", "") + "_" + df.format(new Date()) + ".png";
				MediaSaver.instance.saveFile(this, imgPath, getString(R.string.app_name), name, "image/png");
				Toast.makeText(this, R.string.success_save, Toast.LENGTH_SHORT).show();
			} else if (result == 2) {
				Toast.makeText(this, getString(R.string.fail_save), Toast.LENGTH_SHORT).show();
			}
		} else {
			ShareHelper.shareTo(view.getId(), this, imgPath);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Opens MainActivity without finishing this screen.
		if (id == R.id.menu_home) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivitySafely(this, intent);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (PermissionHelper.instance.checkResult(requestCode, grantResults)) {
			case 1:
				// The save is skipped silently if the file is missing; no toast is shown in that
				// case.
				if (new File(imgPath).exists()) {
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					String name = getString(R.string.app_name).replace(" ", "") + "_" + df.format(new Date()) + ".png";
					MediaSaver.instance.saveFile(this, imgPath, getString(R.string.app_name), name, "image/png");
					Toast.makeText(this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(this, getString(R.string.fail_save), Toast.LENGTH_SHORT).show();
				break;
			// Results PermissionHelper does not recognise go to the base class.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		// Paired with MobclickAgent.onPause so that the analytics session matches the time the
		// screen is visible.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// Logs the call and starts the activity unless the intent is null
	public static void startActivitySafely(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
