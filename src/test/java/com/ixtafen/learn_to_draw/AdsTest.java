/*
 * Robolectric tests of ad behaviour. They cover how AppInitializer.initAdConfig turns remote
 * values into AppState flags, how often interstitials may show, and where banners and list ad rows
 * appear. They also check how the shop and rewarded ads unlock a locked drawing. resetState runs
 * first in every test and sets each flag to a value the tests expect to see overwritten. The last
 * two tests check NativeAdWrapAdapter and Notifier on their own.
 */
package com.ixtafen.learn_to_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxAdView;
import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.activity.GroupsActivity;
import com.ixtafen.learn_to_draw.activity.MainActivity;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.activity.ShareActivity;
import com.ixtafen.learn_to_draw.ads.AdCloseListener;
import com.ixtafen.learn_to_draw.ads.AdManager;
import com.ixtafen.learn_to_draw.ads.InterstitialAd;
import com.ixtafen.learn_to_draw.frgment.SvgListFragment;
import com.ixtafen.learn_to_draw.service.SvgItemService;
import com.ixtafen.learn_to_draw.util.AppInitializer;
import com.ixtafen.learn_to_draw.util.PrefsHelper;
import com.ixtafen.nativead.NativeAdWrapAdapter;
import com.ixtafen.notifier.Notifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Every remote key these tests touch; each is cleared before every test, so values never leak
	 * from one test into the next.
	 */
	private static final String[] KEYS = {"show_all_ad_bellow_version_code", "unlock_all", "switch_video_ad",
			"switch_master_ad", "switch_banner_ad", "switch_list_ad", "interstitial_ad"};

	/**
	 * The flags are set opposite to the fallbacks that missingRemoteValuesFallBack expects, for
	 * example bannerAdOff true against false and an interval of 99 against 30. A passing test
	 * therefore proves initAdConfig wrote each flag.
	 */
	@Before
	public void resetState() throws Exception {
		for (String key : KEYS) TestSupport.setRemoteValue(key, null);
		AppState.bannerAdOff = true;
		AppState.listAdOff = true;
		AppState.interstitialBlocked = false;
		AppState.videoAdOn = false;
		AppState.noAdPurchased = false;
		AppState.vipPurchased = false;
		AppState.launchCount = -1;
		AppState.interstitialIntervalSeconds = 99;
	}

	/**
	 * Points the intent at the class, runs the activity through setup and then gives it 1500 ms of
	 * idle time through TestSupport before any assertion.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
		TestSupport.idle(1500);
		return activity;
	}

	/**
	 * With no remote values set, each setting takes its fallback: a launch count of 0, a stored
	 * unlock_all of 0, video ads on, banner and list ads on, and interstitials allowed every 30
	 * seconds.
	 */
	@Test
	public void missingRemoteValuesFallBack() {
		AppInitializer.initAdConfig(RuntimeEnvironment.getApplication());
		assertEquals(0, AppState.launchCount);
		assertEquals(0, PrefsHelper.getInt(RuntimeEnvironment.getApplication(), "unlock_all", -1));
		assertTrue(AppState.videoAdOn);
		assertFalse(AppState.bannerAdOff);
		assertFalse(AppState.listAdOff);
		assertFalse(AppState.interstitialBlocked);
		assertEquals(30, AppState.interstitialIntervalSeconds);
	}

	/**
	 * A version threshold of 5 keeps banner, list and interstitial ads on despite a master switch
	 * of 0, so the threshold decides first.
	 */
	@Test
	public void versionThresholdWinsOverTheMasterSwitch() throws Exception {
		TestSupport.setRemoteValue("show_all_ad_bellow_version_code", "5");
		TestSupport.setRemoteValue("switch_master_ad", "0");
		AppInitializer.initAdConfig(RuntimeEnvironment.getApplication());
		assertFalse(AppState.bannerAdOff);
		assertFalse(AppState.listAdOff);
		assertFalse(AppState.interstitialBlocked);
	}

	/**
	 * A master switch of 0 turns off banner and list ads and blocks interstitials, even though the
	 * banner switch alone is 1.
	 */
	@Test
	public void masterSwitchOffBlocksInterstitials() throws Exception {
		TestSupport.setRemoteValue("switch_master_ad", "0");
		TestSupport.setRemoteValue("switch_banner_ad", "1");
		AppInitializer.initAdConfig(RuntimeEnvironment.getApplication());
		assertTrue(AppState.interstitialBlocked);
		assertTrue(AppState.bannerAdOff);
		assertTrue(AppState.listAdOff);
	}

	/**
	 * With the master switch on, each slot follows its own switch, and the interstitial value
	 * becomes the interval in seconds; unlock_all 1 sets launchCount to 1.
	 */
	@Test
	public void slotSwitchesIntervalAndUnlockAll() throws Exception {
		TestSupport.setRemoteValue("switch_master_ad", "1");
		TestSupport.setRemoteValue("switch_banner_ad", "0");
		TestSupport.setRemoteValue("switch_list_ad", "1");
		TestSupport.setRemoteValue("switch_video_ad", "0");
		TestSupport.setRemoteValue("interstitial_ad", "45");
		TestSupport.setRemoteValue("unlock_all", "1");
		AppInitializer.initAdConfig(RuntimeEnvironment.getApplication());
		assertTrue(AppState.bannerAdOff);
		assertFalse(AppState.listAdOff);
		assertFalse(AppState.videoAdOn);
		assertEquals(45, AppState.interstitialIntervalSeconds);
		assertEquals(1, AppState.launchCount);

		// A second init with unlock_all still 1 leaves the reset count at 0, so the unlock is
		// applied once rather than on every init.
		AppState.launchCount = 0;
		AppInitializer.initAdConfig(RuntimeEnvironment.getApplication());
		assertEquals(0, AppState.launchCount);
	}

	/**
	 * A lastInterstitialTime of 0 lets the first saved-share screen show an interstitial; a second
	 * open inside the 30 s interval leaves the stamp unchanged.
	 */
	@Test
	public void interstitialAtMostOncePerInterval() throws Exception {
		TestSupport.startApp();
		AppState.interstitialIntervalSeconds = 30;
		AppState.lastInterstitialTime = 0;
		Intent saved = new Intent().putExtra("save", true);
		open(ShareActivity.class, saved);
		long shown = AppState.lastInterstitialTime;
		assertTrue(shown > 0);
		open(ShareActivity.class, saved);
		assertEquals(shown, AppState.lastInterstitialTime);
		// Moving the stamp 31 000 ms back, past the 30 s interval, allows another show. The stamp
		// then being at least shown, above shown - 31 000, proves it was rewritten.
		AppState.lastInterstitialTime = shown - 31_000;
		open(ShareActivity.class, saved);
		assertTrue(AppState.lastInterstitialTime >= shown);
	}

	/**
	 * Reads AdManager's static interstitialAd field, then the interstitialAd field inside that
	 * wrapper, giving the ad object the wrapper holds.
	 */
	private static Object interstitial() throws Exception {
		Field ad = AdManager.class.getDeclaredField("interstitialAd");
		ad.setAccessible(true);
		Field max = InterstitialAd.class.getDeclaredField("interstitialAd");
		max.setAccessible(true);
		return max.get(ad.get(null));
	}

	/**
	 * A second main screen must replace the held ad object. The old object's toString must then
	 * show adListener=null, meaning its listener was dropped; on failure, the message prints that
	 * string.
	 */
	@Test
	public void aNewMainScreenLetsTheOldInterstitialGo() throws Exception {
		open(MainActivity.class, TestSupport.startApp());
		Object old = interstitial();
		open(MainActivity.class, new Intent());
		assertTrue(old != interstitial());
		assertTrue(old.toString(), old.toString().contains("adListener=null"));
	}

	/**
	 * The banner is expected to be the root's last child, a visible MaxAdView, once bannerAdOff is
	 * false.
	 */
	@Test
	public void paintingShowsTheBannerWhenTheFlagsAllow() throws Exception {
		AppState.bannerAdOff = false;
		PaintingActivity painting = PaintingFlowTest.open("svg/sun.svg", true);
		ViewGroup root = painting.findViewById(R.id.root);
		View banner = root.getChildAt(root.getChildCount() - 1);
		assertTrue(banner instanceof MaxAdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	/**
	 * Opens the main screen and the list, then sets launchCount to 0 after both have opened; the
	 * pager's first child is the first page's list. The free cat must start PaintingActivity when
	 * tapped. The locked fish is tapped last, and the callers then read the dialog that tap opens.
	 */
	private GroupsActivity lockedFishTapped() throws Exception {
		open(MainActivity.class, TestSupport.startApp());
		GroupsActivity list = open(GroupsActivity.class, new Intent());
		AppState.launchCount = 0;
		RecyclerView cells = (RecyclerView) ((ViewPager) list.findViewById(R.id.pager)).getChildAt(0);
		// The cat is free in resourse: no lock, and a tap opens it.
		View cat = cells.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(View.INVISIBLE, cat.findViewById(R.id.lock).getVisibility());
		cat.findViewById(R.id.mask).performClick();
		assertEquals(PaintingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		View fish = cells.findViewHolderForAdapterPosition(1).itemView;
		assertEquals(View.VISIBLE, fish.findViewById(R.id.lock).getVisibility());
		fish.findViewById(R.id.mask).performClick();
		return list;
	}

	/**
	 * Under Robolectric, buying everything ends in a dialog whose message is
	 * play_store_not_installed, and the no-ads purchase stays unset; the single-picture button
	 * starts disabled.
	 */
	@Test
	public void buyAllAnswersUnpaid() throws Exception {
		GroupsActivity list = lockedFishTapped();
		Dialog shop = ShadowDialog.getLatestDialog();
		assertFalse(shop.findViewById(R.id.purchase_img_button).isEnabled());
		shop.findViewById(R.id.purchase_all_button).performClick();
		TestSupport.idle(100);
		Dialog answer = ShadowDialog.getLatestDialog();
		assertTrue(answer.isShowing());
		assertEquals(list.getString(R.string.play_store_not_installed), ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
		assertFalse(AppState.noAdPurchased);
	}

	/**
	 * The fragment listens for ad closes. The lambda arguments are rewarded, isVideo,
	 * isInterstitial and adType, in the same order as in
	 * dispatchSkipsACallbackRemovedDuringDispatch.
	 */
	@Test
	public void rewardedCloseUnlocksTheTappedDrawing() throws Exception {
		GroupsActivity list = lockedFishTapped();
		ShadowDialog.getLatestDialog().dismiss();
		SvgListFragment fragment = (SvgListFragment) list.getSupportFragmentManager().getFragments().get(0);
		Notifier<AdCloseListener> closes = AdManager.INSTANCE.getAdCloseNotifier();
		closes.addCallback(fragment);
		long fish = PaintingFlowTest.findSvg("svg/fish.svg").getId();

		// An unrewarded interstitial close must leave the fish locked, with unlocked staying 0.
		closes.dispatch(true, listener -> {
			listener.onAdClose(false, false, true, "interstitial");
			return Unit.INSTANCE;
		});
		assertEquals(0, new SvgItemService().getSvgById(fish).getUnlocked());

		// A rewarded video close unlocks the fish. The fragment must then have removed itself from
		// the callbacks, and the shop's picture button must start painting the fish by its sId.
		closes.dispatch(true, listener -> {
			listener.onAdClose(true, true, false, "video");
			return Unit.INSTANCE;
		});
		assertEquals(1, new SvgItemService().getSvgById(fish).getUnlocked());
		assertFalse(closes.getCallbacks().contains(fragment));
		ShadowDialog.getLatestDialog().findViewById(R.id.purchase_img_button).performClick();
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(PaintingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(fish, play.getLongExtra("sId", -1));
	}

	/**
	 * The first page holds 3 drawings. With ads it is wrapped and counts 4, the ad row coming
	 * after them; with noAdPurchased it is the plain adapter with 3.
	 */
	@Test
	public void listsShowAnAdRowUnlessAdsAreBoughtOff() throws Exception {
		TestSupport.startApp();
		GroupsActivity withAds = open(GroupsActivity.class, new Intent());
		RecyclerView.Adapter<?> adapter = ((RecyclerView) ((ViewPager) withAds.findViewById(R.id.pager)).getChildAt(0)).getAdapter();
		assertTrue(adapter instanceof NativeAdWrapAdapter);
		assertEquals(4, adapter.getItemCount());

		AppState.noAdPurchased = true;
		GroupsActivity bought = open(GroupsActivity.class, new Intent());
		adapter = ((RecyclerView) ((ViewPager) bought.findViewById(R.id.pager)).getChildAt(0)).getAdapter();
		assertFalse(adapter instanceof NativeAdWrapAdapter);
		assertEquals(3, adapter.getItemCount());
	}

	/**
	 * The inner adapter always has 4 rows; the wrapper counts 4 with ads off and 5 after
	 * setShowAds(true).
	 */
	@Test
	public void wrapAdapterPassesOnInnerChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(new View(parent.getContext())) {
				};
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			}

			@Override
			public int getItemCount() {
				return 4;
			}
		};
		NativeAdWrapAdapter wrap = new NativeAdWrapAdapter.Builder(activity, inner, R.layout.ad_item_view).build();
		assertEquals(4, wrap.getItemCount());
		wrap.setShowAds(true);
		assertEquals(5, wrap.getItemCount());
		final List<String> heard = new ArrayList<>();
		// Registered after setShowAds, so it hears only the inner notifications. These must arrive
		// with unshifted positions: notifyItemChanged(2) as changed 2 1 and notifyItemRemoved(0)
		// as removed 0 1.
		wrap.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				heard.add("changed " + positionStart + " " + itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				heard.add("removed " + positionStart + " " + itemCount);
			}
		});
		inner.notifyItemChanged(2);
		inner.notifyItemRemoved(0);
		assertEquals("[changed 2 1, removed 0 1]", heard.toString());
	}

	/**
	 * Each of the two callbacks removes the other when called. Whichever runs first removes the
	 * second, so dispatch must call exactly one and skip the one removed mid-dispatch.
	 */
	@Test
	public void dispatchSkipsACallbackRemovedDuringDispatch() {
		final Notifier<AdCloseListener> notifier = new Notifier<>();
		final List<AdCloseListener> called = new ArrayList<>();
		final AdCloseListener[] pair = new AdCloseListener[2];
		for (int i = 0; i < 2; i++) {
			final int other = 1 - i;
			pair[i] = (rewarded, isVideo, isInterstitial, adType) -> notifier.removeCallback(pair[other]);
			notifier.addCallback(pair[i]);
		}
		notifier.dispatch(true, listener -> {
			called.add(listener);
			listener.onAdClose(false, false, true, "interstitial");
			return Unit.INSTANCE;
		});
		assertEquals(1, called.size());
		assertNotNull(called.get(0));
	}
}
