/*
 * The main screen has three entries. The learn and colour entries open GroupsActivity, and the
 * works entry opens MyWorkActivity; each intent carries the tapped view's bounds. Ads, billing and
 * ad config are set up in initData, and MobclickAgent is told of each resume and pause.
 */
package com.ixtafen.learn_to_draw.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.ads.AdManager;
import com.ixtafen.learn_to_draw.drawing.BillingManager;
import com.ixtafen.learn_to_draw.util.AppInitializer;
import com.umeng.analytics.MobclickAgent;

/**
 * The main screen: learn, colour and my works. Each entry opens its screen with the tapped view's
 * screen rectangle, from which that screen reveals itself.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected boolean hasToolBar() {
		// This layout has no toolbar, so mToolbar stays null on this screen.
		return false;
	}

	@Override
	public void initView() {
		findViewById(R.id.main_learn).setOnClickListener(this);
		findViewById(R.id.main_color).setOnClickListener(this);
		findViewById(R.id.main_my_work).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// These calls run on every creation of this screen, so a recreated activity makes them
		// again. Billing is initialised before its inventory is queried.
		AdManager.INSTANCE.init(this);
		BillingManager.init(this, null);
		BillingManager.queryInventory(this, null);
		AppInitializer.initAdConfig(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.main_my_work) {
			intent = new Intent(this, MyWorkActivity.class);
		} else {
			intent = new Intent(this, GroupsActivity.class);
			// Both the learn and colour entries reach this branch; colorMode is true only for
			// main_color.
			intent.putExtra("colorMode", v.getId() == R.id.main_color);
		}
		Rect rect = new Rect();
		// Fills rect with the visible part of v in root-view coordinates, which is then sent as
		// four int extras.
		v.getGlobalVisibleRect(rect);
		intent.putExtra("left", rect.left);
		intent.putExtra("top", rect.top);
		intent.putExtra("right", rect.right);
		intent.putExtra("bottom", rect.bottom);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
