/*
 * Runs a drawing screen that loads either a saved image (intent extra "iId") or an svg template
 * ("sId") into a PaintingView, and switches between guided step-by-step drawing and a coloring
 * mode. The pen views, the color selector and the painting view report back through listener
 * callbacks. The activity keeps undo, redo and save flags and rebuilds the options menu from them.
 * Saving runs on a worker thread that writes a database row and several bitmaps, then posts
 * messages to a main-looper Handler, which dismisses the progress dialog, opens the share screen
 * or leaves, and broadcasts the save. Interstitial and banner ads are shown depending on AppState
 * flags.
 */
package com.ixtafen.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.ads.AdManager;
import com.ixtafen.learn_to_draw.ads.BannerAd;
import com.ixtafen.learn_to_draw.brush.Eraser;
import com.ixtafen.learn_to_draw.dialog.CustomAdDialogView;
import com.ixtafen.learn_to_draw.dialog.EvaluateDialog;
import com.ixtafen.learn_to_draw.frgment.SvgListFragment;
import com.ixtafen.learn_to_draw.service.SvgImageService;
import com.ixtafen.learn_to_draw.service.SvgItemService;
import com.ixtafen.learn_to_draw.entity.Image;
import com.ixtafen.learn_to_draw.entity.Svg2;
import com.ixtafen.learn_to_draw.util.BitmapSaver;
import com.ixtafen.learn_to_draw.util.DialogHelper;
import com.ixtafen.learn_to_draw.util.ImageLoader;
import com.ixtafen.learn_to_draw.util.PrefsHelper;
import com.ixtafen.learn_to_draw.view.ColorSelectorView;
import com.ixtafen.learn_to_draw.view.PaintingView;
import com.ixtafen.learn_to_draw.view.PenView;
import com.ixtafen.learn_to_draw.widget.AnimatorCallback;
import com.ixtafen.learn_to_draw.widget.PenEnum;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PaintingActivity extends BaseActivity implements PenView.RequestListener, PaintingView.PaintingListener, ColorSelectorView.ColorChangeListener, View.OnClickListener, Handler.Callback{
	private static final String TAG = "PaintingActivity";
	/**
	 * Message `what` codes dispatched in handleMessage; they are posted by the save thread, the
	 * back dialog, changeColorMode and the bounce animation.
	 */
	public static final int START_COLOR = 3;
	public static final int AFTER_SAVED = 4;
	public static final int JUMP_ANIMATOR = 5;
	public static final int FINISH = 6;
	public static final int EXIT = 7;
	public static final int SAVE_BROADCAST = 8;
	public static final int SHOW_SCREENSHOT = 9;

	private PaintingView mPaintingView;
	private Image mImage;
	private Svg2 mSvg;
	private ColorSelectorView mColorSelectorView;
	private Set<PenView> penSet;

	/**
	 * Read from the "colorMode" intent extra, default true; true skips the guided steps and opens
	 * straight into coloring.
	 */
	private boolean colorMode;

	private boolean redo_enable = false;
	private boolean undo_enable = false;
	private boolean ok_enable = false;
	/**
	 * Cleared by every finished stroke and set after a save, so back asks to save only when there
	 * is unsaved work.
	 */
	private boolean saved = false;
	/**
	 * True until the first nextstep press in guided mode, and set false at once in color mode;
	 * while true, back leaves without asking.
	 */
	private boolean beforeStart = true;
	/**
	 * Whether coloring is active; it picks which bitmap goes to pathA or pathB when saving and
	 * stops hideJumpAnimator.
	 */
	private boolean startColor = false;

	/**
	 * The handler runs on the main looper with this activity as callback, so messages sent from
	 * the save thread do their UI work on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), this);

	private ProgressDialog mProgressDialog;

	private boolean showJumpAnimator = true;
	/**
	 * The bounce runs while showJumpAnimator is set, and each bounce adds one to this count; it
	 * stops the bounce when it reaches 3. It starts far below zero so the bounce shown at load
	 * never gets there (after 5 bounces it is -99995). It stays negative until onComeToColor
	 * resets it to 0, and onClick sets 1000 so that onComeToColor skips the bounce.
	 */
	private int jumpCounter = -100000;

	private PenView curPen;

	private BannerAd mBanner;
	private boolean showInterstitial;

	@Override
	public  int getLayoutId(){return R.layout.activity_painting;}

	@Override
	public void setToolbarInfo() {
		mToolbar.setTitle("");
	}

	@Override
	public void initData() {
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_forward_black));
		mPaintingView = (PaintingView) findViewById(R.id.painting_view);
		colorMode = getIntent().getBooleanExtra("colorMode", true);
		// An image id takes precedence; the template is looked up only when no "iId" extra was
		// passed.
		long iId = getIntent().getLongExtra("iId", -1);
		if (iId != -1) {
			mImage = new SvgImageService().getImageById(iId);
		} else {
			long sId = getIntent().getLongExtra("sId", -1);
			mSvg = new SvgItemService().getSvgById(sId);
		}
		initToolsCtrl();
		if (mImage == null && mSvg == null) {
			finish();
		}

		// In color mode the guided start is skipped, so back does not ask before a stroke is
		// drawn, and the step button stays hidden.
		if(colorMode){
			beforeStart = false;
			if(mImage != null) {
				mPaintingView.setImage(mImage);
			}
			findViewById(R.id.nextstep).setVisibility(View.GONE);
		}

		if(mSvg != null){
			mPaintingView.setSvgResId(mSvg.getRes());
		}

		resetTools(colorMode);

		mPaintingView.setColorMode(colorMode);
		mPaintingView.setPaintingListener(this);

		// changeColorMode calls resetTools again and posts START_COLOR, so coloring starts after
		// the current message on the main thread.
		if(colorMode){
			changeColorMode(true);
		}

		if(mSvg == null){
			findViewById(R.id.nextstep).setVisibility(View.GONE);
		}else{
			// Starts the step button's bounce one second after a template loads.
			mHandler.sendEmptyMessageDelayed(JUMP_ANIMATOR, 1000);
		}
		if(!AppState.noAdPurchased && !AppState.vipPurchased && !AppState.interstitialBlocked) {
			long now = System.currentTimeMillis();
			// Throttles interstitials by elapsed milliseconds against a limit in seconds: with an
			// interval of 60 the ad shows only if more than 60000 ms have passed since the last
			// one.
			if ((now - AppState.lastInterstitialTime) > AppState.interstitialIntervalSeconds * 1000L) {
				AdManager.INSTANCE.showInterstitial();
				Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_interstitial)));
				AppState.lastInterstitialTime = now;
			}
		}

		// The banner is kept so onDestroy can destroy it.
		if(!AppState.noAdPurchased && !AppState.bannerAdOff) {
			mBanner = new BannerAd(this, (ViewGroup) findViewById(R.id.root));
			mBanner.show();
		}
	}
	/**
	 * Selects the first pen and the color selector of the requested tool set, flips the
	 * ViewSwitcher to that set, turns the bucket off and applies the pen's color. After one second
	 * it calls the pen's onClick with a null view, running its own selection handling once the
	 * toolbar has switched.
	 */
	private void resetTools(final boolean colorMode){
		final ViewSwitcher toolbar = (ViewSwitcher) findViewById(R.id.tools);

		curPen = (PenView) findViewById(colorMode ? R.id.color_pen_1 : R.id.draw_pen_1);
		mColorSelectorView = (ColorSelectorView) findViewById(colorMode ? R.id.color_selector : R.id.color_selector_draw);
		mColorSelectorView.setOnColorChangeListener(this);

		if(colorMode){
			toolbar.showNext();
			mPaintingView.setBrushName(curPen.getPenName());
		}else{
			mPaintingView.setBrushName(curPen.getPenName());
			toolbar.showPrevious();
		}
		mPaintingView.setBucketMode(false);
		mPaintingView.setColor(curPen.getColor());
		toolbar.postDelayed(new Runnable() {
			@Override
			public void run() {
				curPen.onClick(null);
			}
		}, 1000);
	}

	private void initToolsCtrl(){
		// Collects every child of pen_linear plus the two drawing pens; each child is cast to
		// PenView, and the set keeps one entry for a view added twice.
		penSet = new HashSet<>();
		LinearLayout pen_linear = (LinearLayout) findViewById(R.id.pen_linear);
		for(int i = 0; i < pen_linear.getChildCount(); i++){
			PenView pen = (PenView) pen_linear.getChildAt(i);
			penSet.add(pen);
		}
		penSet.add((PenView)findViewById(R.id.draw_pen_1));
		penSet.add((PenView)findViewById(R.id.draw_pen_2));
		for(PenView pen : penSet){
			pen.setRequestListener(this);
		}

		ViewSwitcher toolbar = (ViewSwitcher) findViewById(R.id.tools);
		toolbar.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_in));
		toolbar.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_out));
	}

	/**
	 * Adds one to a persisted save counter and returns true when it equals 3 << i for i from 0 to
	 * 5, so the 3rd, 6th, 12th, 24th, 48th and 96th saves return true. For example the 12th save
	 * matches 3 << 2; the 13th matches nothing.
	 */
	private boolean isEvaluate(){
		int count = PrefsHelper.getInt(this, "counter", 0) + 1;
		PrefsHelper.putInt(this, "counter", count);
		for(int i = 0; i < 6; i++){
			if(count == (3 << i)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void showNextStep() {
		findViewById(R.id.nextstep).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSkipToEnd() {
		findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		View customAdDialogView = findViewById(R.id.custom_ad_dialog_view);
		if (customAdDialogView != null){
			((CustomAdDialogView)customAdDialogView).dismiss();
			return;
		}
		// Leaves without asking when already saved or before the guided drawing has started.
		// Otherwise choosing save posts SHOW_SCREENSHOT, which saves with exit set. Its EXIT
		// message sets saved and calls this again, which then finishes.
		if(saved || beforeStart) {
			setResult(Activity.RESULT_OK);
			finish();
		}else{
			CustomAdDialogView mAlertDialog = new CustomAdDialogView(PaintingActivity.this, (FrameLayout) findViewById(R.id.root));
			mAlertDialog.setTitleText(R.string.save);
			mAlertDialog.setMsgText(R.string.is_save_draw);
			mAlertDialog.setPositiveText(R.string.save);
			mAlertDialog.setNegativeText(R.string.not_save);
			mAlertDialog.setHasAD(true);
			mAlertDialog.setActivity(this);
			mAlertDialog.setClickListener(new CustomAdDialogView.ClickListener(){
				@Override
				public void onClick(int id) {
					if (id == R.id.dialog_positive){
						mHandler.sendEmptyMessage(PaintingActivity.SHOW_SCREENSHOT);
					}else if (id == R.id.dialog_negative){
						MobclickAgent.onEvent(PaintingActivity.this, "exit_without_save");
						PaintingActivity.super.onBackPressed();
					}
				}
			});
			mAlertDialog.show();
		}
	}

	/**
	 * Counts this save toward the rating prompt and shows a progress dialog that cannot be
	 * dismissed by touching outside it, then saves in the background. Exit picks EXIT over
	 * AFTER_SAVED as the message sent when saving ends.
	 */
	public void showScreenshot(boolean exit) {
		AppState.rated = isEvaluate();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.saving));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		saveDrawingBitmap(exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bounce posts itself again: it stops with the screen, and its next message goes.
		showJumpAnimator = false;
		mHandler.removeMessages(JUMP_ANIMATOR);
		mPaintingView.release();
		if (mBanner != null) mBanner.destroy();
	}

	@Override
	/**
	 * 改变画笔、颜色，消除的画笔直接发送
	 */
	public boolean onRequestAnimationStart(PenEnum pe, PenView pen) {
		boolean isErase = false;
		if (pe == PenEnum.Eraser) {
			mPaintingView.setEraserMode(true);
			mPaintingView.setBrushName(Eraser.class.getName());
			isErase = true;
		} else if(pe == PenEnum.Bucket){
			mPaintingView.setBucketMode(true);
		}
		else {
			mPaintingView.setBrushName(pe.getClsName());
			mPaintingView.setBucketMode(false);
		}
		if(curPen == pen){
			if(pe == PenEnum.Magic_Pen){
				return false;
			}
		}
		boolean retract = false;
		for(PenView penit : penSet){
			retract = penit.retract() || retract;
		}
		curPen = pen;
		if (!isErase) {
			mPaintingView.setColor(curPen.getColor());
			mColorSelectorView.changeColor(curPen.getColor());
		}
		curPen.extend();
		return false;
	}

	@Override
	public void onDrawOver() {
		saved = false;
		undo_enable = true;
		redo_enable = false;
		ok_enable = true;
		invalidateOptionsMenu();
	}

	/**
	 * Entering either mode clears undo and redo, shows the mode-switch icon with a mode-dependent
	 * image and re-selects the tool set through resetTools. Coloring itself starts from the
	 * START_COLOR message.
	 */
	public void changeColorMode(boolean colorMode) {
		undo_enable = false;
		redo_enable = false;
		invalidateOptionsMenu();
		startColor = colorMode;
		ImageView tocolor = (ImageView) findViewById(R.id.tocolor);
		tocolor.setVisibility(View.VISIBLE);
		tocolor.setOnClickListener(this);
		if (colorMode) {
			tocolor.setImageResource(R.drawable.ic_learntodraw_icon);
		} else {
			tocolor.setImageResource(R.drawable.ic_coloring_icon_2);
		}
		resetTools(colorMode);

		if (colorMode) {
			mHandler.sendEmptyMessage(START_COLOR);
		}
	}

	/**
	 * The first nextstep press ends the pre-start phase, so back will then ask to save, relabels
	 * the button and stops its bounce. Each press hides the button until the painting view calls
	 * showNextStep, and shows skip_to_end. Skip hides both buttons and jumps the drawing to its
	 * end.
	 */
	public void onHeadIconClick(View view) {
		String event = null;
		switch (view.getId()){
			case R.id.nextstep: {
				if (beforeStart) {
					beforeStart = false;
					((TextView) findViewById(R.id.nextstep)).setText(R.string.next_step);
					showJumpAnimator = false;
					event = "start_draw";
				} else {
					event = "next_step";
				}
				findViewById(R.id.skip_to_end).setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
				mPaintingView.nextStep();
				break;
			}
			case R.id.skip_to_end:{
				view.setVisibility(View.INVISIBLE);
				findViewById(R.id.nextstep).setVisibility(View.INVISIBLE);
				mPaintingView.skipToEnd();
				break;
			}
		}
		if (event != null) MobclickAgent.onEvent(this, event);
	}

	/**
	 * Re-extends the current pen and always returns false.
	 */
	public boolean onHideAnimationEnd(int color) {
		curPen.extend();
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_painting, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_redo).setEnabled(redo_enable);
		menu.findItem(R.id.menu_undo).setEnabled(undo_enable);
		menu.findItem(R.id.menu_save).setEnabled(ok_enable);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home: {
				onBackPressed();
				break;
			}
			case R.id.menu_undo: {
				// Undo codes change the flags: 1 turns undo off, 2 turns undo off and redo on, 3
				// turns redo on, and 0 or any other code leaves them unchanged.
				int result = mPaintingView.undo();
				switch (result) {
					case 0:
						break;
					case 1:
						undo_enable = false;
						break;
					case 2:
						undo_enable = false;
						redo_enable = true;
						break;
					case 3:
						redo_enable = true;
						break;
				}
				invalidateOptionsMenu();
				break;
			}
			case R.id.menu_redo: {
				// Redo codes mirror undo's: 1 turns redo off, 2 turns redo off and undo on, 3
				// turns undo on.
				int result = mPaintingView.redo();
				switch (result) {
					case 0:
						break;
					case 1:
						redo_enable = false;
						break;
					case 2:
						undo_enable = true;
						redo_enable = false;
						break;
					case 3:
						undo_enable = true;
						break;
				}
				invalidateOptionsMenu();
				break;
			}
			case R.id.menu_save: {
				// Saving from the menu keeps the screen open: the save ends with AFTER_SAVED, not
				// EXIT.
				showScreenshot(false);
				break;
			}
		}
		return true;
	}

	@Override
	public void onColorChange(int color) {
		for(PenView penit : penSet){
			penit.setColor(color);
		}
		mPaintingView.setColor(color);
	}

	@Override
	public void onColorChange(int alpha, int color) {
		for(PenView penit : penSet){
			penit.setColor(alpha, color);
		}
		mPaintingView.setColor(color);
	}

	@Override
	public void onComeToColor() {
		if(jumpCounter < 0 && mSvg != null){
			TextView nextStep = (TextView) findViewById(R.id.nextstep);
			findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
			nextStep.setText(R.string.go_coloring);
			nextStep.setOnClickListener(this);
			nextStep.setVisibility(View.VISIBLE);
			showJumpAnimator = true;
			jumpCounter = 0;
			jumpUpAnimator();
		}else{
			ImageView tocolor = (ImageView) findViewById(R.id.tocolor);
			tocolor.setVisibility(View.VISIBLE);
			tocolor.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if(curPen != null){
			// One second after resuming, the current pen extends again.
			curPen.postDelayed(new Runnable() {
				@Override
				public void run() {
					curPen.extendAlways();
				}
			}, 1000);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Runs on a new thread. A new image gets files named after the current millisecond time in
	 * files/images: time 1234 gives 1234.png, 1234a, 1234b and 1234c. The row is inserted and then
	 * reloaded by its id; an existing image only has its modified time updated.
	 */
	public void saveDrawingBitmap(final boolean exit){
		new Thread(new Runnable() {
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				File f = new File(getFilesDir(), "images");
				if (!f.exists()) f.mkdir();
				SvgImageService s = new SvgImageService();
				if (mImage == null) {
					mImage = new Image();
					mImage.setPngPath(f.getAbsolutePath() + File.separator + time + ".png");
					mImage.setPathA(f.getAbsolutePath() + File.separator + time + "a");
					mImage.setPathB(f.getAbsolutePath() + File.separator + time + "b");
					mImage.setPathC(f.getAbsolutePath() + File.separator + time + "c");
					mImage.setSvgId(mSvg.getId());
					mImage.setModifiedTime(time);
					long id = s.insertImage(mImage);
					mImage = s.getImageById(id);
				} else {
					mImage.setModifiedTime(time);
					s.updateImage(mImage);
				}
				// A row without pathC gets one derived from the png path, so "x/1234.png" becomes
				// "x/1234c".
				if (mImage.getPathC() == null) mImage.setPathC(mImage.getPngPath().replace(".png", "c"));
				BitmapSaver.saveBitmap(mPaintingView.getDrawingBitmap(startColor), mImage.getPngPath());
				BitmapSaver.saveBitmap(mPaintingView.getChartletBitmap(), mImage.getPathC());
				String pathA = mImage.getPathA();
				String pathB = mImage.getPathB();
				// In coloring the color layer goes to pathB and the track to pathA; in drawing the
				// two paths are swapped.
				BitmapSaver.saveBitmap(mPaintingView.getColorBitmap(), startColor ? pathB : pathA);
				if(!startColor && mPaintingView.getTrackBitmap() == null){
					// In drawing mode with no track bitmap, pathB gets a blank ARGB_8888 bitmap
					// the size of the color layer.
					Bitmap nt = Bitmap.createBitmap(mPaintingView.getColorBitmap().getWidth(), mPaintingView.getColorBitmap().getHeight(), Bitmap.Config.ARGB_8888);
					BitmapSaver.saveBitmap(nt, pathB);
				}else {
					BitmapSaver.saveBitmap(mPaintingView.getTrackBitmap(), !startColor ? pathB : pathA);
				}
				// Drops the cached png so later loads show the new picture. Both messages go to
				// the same handler, so the exit or AFTER_SAVED message is handled before the
				// broadcast.
				ImageLoader.getInstance().clearCache(PaintingActivity.this, mImage.getPngPath());
				mHandler.sendEmptyMessage(exit ? EXIT : AFTER_SAVED);
				mHandler.sendEmptyMessage(SAVE_BROADCAST);
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case START_COLOR:
				mPaintingView.startColoring();
				break;
			case AFTER_SAVED:
				if (mProgressDialog != null && !isFinishOrDestroyed()) {
					mProgressDialog.dismiss();
				}
				// When this save hit a rating count, the share screen opens only after
				// DialogHelper's dialog is dismissed, and only if EvaluateDialog.rate is false;
				// both flags are reset.
				if(AppState.rated){
					DialogHelper.getDialog(this).setOnDismissListener(dialog -> {
						if(!EvaluateDialog.rate){
							showSaveDialog();
						}
						EvaluateDialog.rate = false;
					});
					AppState.rated = false;
				}else {
					showSaveDialog();
				}
				saved = true;
				break;
			case JUMP_ANIMATOR:
				jumpUpAnimator();
				break;
			case FINISH:
				mProgressDialog.dismiss();
				finish();
				break;
			case EXIT:
				mProgressDialog.dismiss();
				// Marking saved first makes onBackPressed finish with RESULT_OK instead of asking
				// again.
				saved = true;
				onBackPressed();
				break;
			case SAVE_BROADCAST:
				Intent intent = new Intent();
				intent.setAction(SvgListFragment.SAVE_ACTION);
				// The category id comes from the template or, for an image opened by id, from the
				// template its svg id points to.
				if(mSvg == null){
					SvgItemService s = new SvgItemService();
					Svg2 svg = s.getSvgById(mImage.getSvgId());
					intent.putExtra("cId", svg.getCategoryId());
				} else {
					intent.putExtra("cId", mSvg.getCategoryId());
				}

				if (mImage != null) {
					intent.putExtra("sId", mImage.getSvgId());
				}
				sendBroadcast(intent);
				break;
			case SHOW_SCREENSHOT:
				showScreenshot(true);
				break;
		}
		return true;
	}

	/**
	 * Moves the step button through 0, 0, -40, 10 and 0 px on the y axis over 1000 ms: a pause, a
	 * rise of 40 px, a 10 px overshoot below, then rest. Each end posts the next bounce one second
	 * later, so one cycle takes about two seconds. When the count reaches 3, the pending bounce is
	 * removed and the button is folded into the mode-switch icon.
	 */
	private void jumpUpAnimator(){
		if(!showJumpAnimator){
			return;
		}
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.nextstep), "translationY", 0.0F, 0.0F, -40.0F, 10.0F, 0.0F);
		objectAnimator.setInterpolator(new AccelerateInterpolator());
		objectAnimator.setDuration(1000);
		objectAnimator.addListener(new AnimatorCallback() {
			@Override
			public void onAnimationEnd(Animator animator) {
				mHandler.sendEmptyMessageDelayed(PaintingActivity.JUMP_ANIMATOR, 1000);
				jumpCounter++;
				if(jumpCounter == 3){
					mHandler.removeMessages(PaintingActivity.JUMP_ANIMATOR);
					hideJumpAnimator();
				}
			}
		});
		objectAnimator.start();
	}

	/**
	 * Grows the step button from 1 to 1.2 over 100 ms, then over 200 ms moves its center onto the
	 * mode-switch icon's center while shrinking it to that icon's size and fading it to half
	 * alpha.
	 */
	private void hideJumpAnimator(){
		if(startColor){
			return;
		}
		final View toColor = findViewById(R.id.tocolor);
		final View nextStep = findViewById(R.id.nextstep);
		AnimatorSet set = new AnimatorSet();
		final float scaleJump = 1.2F;

		ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, scaleJump);
		scaleAnimator.setDuration(100);
		scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (float) valueAnimator.getAnimatedValue();
				nextStep.setScaleX(value);
				nextStep.setScaleY(value);
			}
		});

		// The translation is the difference between the two view centers. Example: an icon at left
		// 600 and 80 wide has its center at 640; a button at left 300 and 200 wide has its center
		// at 400; translationX is 240.
		final float translationX = toColor.getLeft() + toColor.getWidth() / 2 - nextStep.getLeft() - nextStep.getWidth() / 2;
		final float translationY = toColor.getTop() + toColor.getHeight() / 2 - nextStep.getTop() - nextStep.getHeight() / 2;
		// The amount taken off the 1.2 scale: for widths 80 and 200 it is 1.2 - 0.4 = 0.8, so the
		// scale ends at 0.4, the icon's width over the button's.
		final float scaleX = scaleJump - (float) toColor.getWidth() / nextStep.getWidth();
		final float scaleY = scaleJump - (float) toColor.getHeight() / nextStep.getHeight();

		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		valueAnimator.setDuration(200);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (float) animation.getAnimatedValue();
				nextStep.setTranslationX(translationX * v);
				nextStep.setTranslationY(translationY * v);
				nextStep.setScaleX(scaleJump - scaleX * v);
				nextStep.setScaleY(scaleJump - scaleY * v);
				nextStep.setAlpha(1 - v * 0.5F);
			}
		});

		set.addListener(new AnimatorCallback() {
			@Override
			public void onAnimationEnd(Animator animator) {
				showJumpAnimator = false;
				nextStep.setVisibility(View.GONE);
				if(startColor){
					findViewById(R.id.tocolor).setVisibility(View.INVISIBLE);
				}else{
					// jumpCounter is 3 here, so this takes the branch that shows tocolor.
					onComeToColor();
				}
			}
		});
		set.play(scaleAnimator).before(valueAnimator);
		set.start();
	}

	/**
	 * Opens ShareActivity for the saved png with the "save" extra and a fade transition.
	 */
	private void showSaveDialog() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("imgPath", mImage.getPngPath());
		intent.putExtra("save", true);
		startActivityLogged(this, intent);
		showInterstitial = true;
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Logs the call and then starts the activity; a null intent is logged but not started.
	 */
	public static void startActivityLogged(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) return;
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		String event = null;
		if(!startColor){
			showJumpAnimator = false;
			changeColorMode(true);
			event = "to_color";
			findViewById(R.id.nextstep).setOnClickListener(null);
			findViewById(R.id.nextstep).setVisibility(View.GONE);
		}else{
			event = "back_to_draw";
			jumpCounter = 1000;
			changeColorMode(false);
			mPaintingView.resetPaintState();
			onComeToColor();
		}
		if (event != null) MobclickAgent.onEvent(this, event);
	}

	/**
	 * True once the activity is finishing or destroyed; AFTER_SAVED checks it before dismissing
	 * the progress dialog.
	 */
	public boolean isFinishOrDestroyed() {
		if (isFinishing()) return true;
		return isDestroyed();
	}
}
