/*
 * Splash screen that runs two jobs in parallel: the splash animation and a background thread. On
 * first launch the thread fills the database with categories and drawings from a raw resource and
 * stores two colour palettes. It then sets the ad feature flags from the device locale. Each job
 * posts a message to mHandler, and the second message to arrive opens MainActivity. The static
 * activity field tracks which splash instance is current.
 */
package com.ixtafen.learn_to_draw.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.FeatureFlags;
import com.ixtafen.learn_to_draw.bean.Group;
import com.ixtafen.learn_to_draw.bean.Svg;
import com.ixtafen.learn_to_draw.service.CategoryService;
import com.ixtafen.learn_to_draw.service.PaletteStore;
import com.ixtafen.learn_to_draw.service.SvgItemService;
import com.ixtafen.learn_to_draw.entity.Svg2;
import com.ixtafen.learn_to_draw.util.PrefsHelper;
import com.ixtafen.learn_to_draw.util.ResourceParser;
import com.ixtafen.learn_to_draw.view.SplashImageView;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Locale;

public class StartActivity extends AppCompatActivity implements SplashImageView.SplashAnimationListener {

	private static final String TAG = "SplashActivity";
	/**
	 * Arbitrary distinct message codes; the handler treats both the same way.
	 */
	private static final int INITDATA = 0x2d4;
	private static final int ANIMATION_END = 0x3cc;

	/**
	 * Read and written only inside handleMessage, which runs on the main thread, so the two
	 * signals cannot race on it.
	 */
	private boolean oneTaskDone = false;
	/**
	 * When the handler runs, a different instance stored here is finished; otherwise this instance
	 * is recorded. It is cleared when the recorded instance is destroyed.
	 */
	public static Activity activity;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only if this instance is the one recorded, so a newer instance's entry
		// is kept.
		if (activity == this) activity = null;
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish of this screen, including one triggered by a newer splash instance, fades
		// out.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		((SplashImageView) findViewById(R.id.img)).setListener(this);
		((SplashImageView) findViewById(R.id.img)).startAnimator();

		// The database and resource work runs off the main thread; the result is reported back
		// only through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// First launch: fill the database with categories, drawings and palettes
				if (PrefsHelper.getBoolean(StartActivity.this, "initDB", true)) {
					CategoryService cs = new CategoryService();
					SvgItemService ss = new SvgItemService();
					List<Group> groups = ResourceParser.parseList(StartActivity.this, R.raw.resourse, Group.class);
					for (int i = 0; i < groups.size(); i++) {
						Group group = groups.get(i);
						// The id returned for each category is set on each of its drawings before
						// they are added.
						long id = cs.insert(group.getCategory());
						for (int j = 0; j < group.getSvgs().size(); j++) {
							Svg svg = group.getSvgs().get(j);
							Svg2 svg2 = svg.getSvg();
							svg2.setCategoryId(id);
							ss.add(svg2);
						}
					}

					PaletteStore ps = new PaletteStore();
					TypedArray ta = getResources().obtainTypedArray(R.array.colors1);
					int[] colors = new int[ta.length()];
					for (int j = 0; j < ta.length(); j++) {
						// Entries that are not colours fall back to 0.
						colors[j] = ta.getColor(j, 0);
					}
					// Recycled before ta is reassigned to the second array.
					ta.recycle();
					// The two palettes are stored at indexes 0 and 1.
					ps.setPalette(colors, 0);

					ta = getResources().obtainTypedArray(R.array.colors2);
					colors = new int[ta.length()];
					for (int j = 0; j < ta.length(); j++) {
						colors[j] = ta.getColor(j, 0);
					}
					ta.recycle();
					ps.setPalette(colors, 1);

					PrefsHelper.putBoolean(StartActivity.this, "initDB", false);
				}
				// For Chinese, banners are turned on and video is enabled only for Hong Kong or
				// Taiwan. For other languages only the banner flag is cleared, and videoEnabled
				// keeps its earlier value.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
					FeatureFlags.bannerEnabled = true;
					String country = Locale.getDefault().getCountry();
					FeatureFlags.videoEnabled = country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW");
				} else {
					FeatureFlags.bannerEnabled = false;
				}
				// Sent whether or not seeding ran, so later launches still count this job as done.
				mHandler.sendEmptyMessage(INITDATA);
			}
		}).start();
	}


	@Override
	public void onAnimationEnd() {
		// The 500 ms delay keeps the final frame of the animation on screen before this job counts
		// as finished.
		mHandler.sendEmptyMessageDelayed(ANIMATION_END, 500);
	}

	// Opens the main screen once both the data init and the splash animation have finished
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INITDATA:
				case ANIMATION_END:
					// The first signal only sets oneTaskDone. The second one, whichever it is, opens
					// the main screen, so the two tasks may finish in either order.
					if (oneTaskDone) {
						// If a different splash instance is recorded, it is finished and the field
						// is left pointing to it; otherwise this instance records itself.
						if (activity != null && activity != StartActivity.this) {
							activity.finish();
						} else {
							activity = StartActivity.this;
						}

						Intent intent = new Intent(StartActivity.this, MainActivity.class);
						startActivitySafely(StartActivity.this, intent);
						overridePendingTransition(R.anim.start_to_main_enter, R.anim.start_to_main_exit);
					} else {
						oneTaskDone = true;
					}
					break;
			}
		}

		// Logs the call and starts the activity unless the intent is null
		private void startActivitySafely(Activity activity, Intent intent) {
			Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
			if (intent == null) {
				return;
			}
			activity.startActivity(intent);
		}
	};
}
