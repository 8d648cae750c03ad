/*
 * Runs every screen's setup in onCreate by calling the subclass hooks in a fixed order, so each
 * step can rely on the ones before it. onBeforeSetContentLayout runs before any view exists.
 * setToolbarInfo runs after the toolbar is already the action bar. initView and initData run once
 * the whole layout is in place. Subclasses supply the layout and may turn the toolbar off.
 */
package com.ixtafen.learn_to_draw.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.colorjoy.learn.to.draw.glow.comics.R;

/**
 * Template of every screen: onBeforeSetContentLayout, the content layout, the toolbar as action
 * bar with home-as-up, then initView and initData. Home goes back.
 */
public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Stays null when hasToolBar returns false.
	 */
	protected Toolbar mToolbar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onBeforeSetContentLayout(savedInstanceState);
		setContentView(getLayoutId());
		if (hasToolBar()) {
			// When hasToolBar is true, the layout must contain a view with id toolbar, because the
			// action bar set from it is used right away.
			mToolbar = findViewById(R.id.toolbar);
			setSupportActionBar(mToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setToolbarInfo();
			// The screen's title is what setToolbarInfo gave the toolbar.
			setTitle(mToolbar.getTitle());
		}
		initView();
		initData();
	}

	public abstract int getLayoutId();

	protected boolean hasToolBar() {
		return true;
	}

	public void onBeforeSetContentLayout(@Nullable Bundle savedInstanceState) {
	}

	public void setToolbarInfo() {
	}

	public void initView() {
	}

	public void initData() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
