/*
 * Walks the app's screens under Robolectric: open builds an activity with setup() and runs the
 * main looper 1.5 s so delayed work and entry animations settle, then tests click views and read
 * the intents the activity started through next. Data comes in before the screen that shows it:
 * most tests call TestSupport.startApp first, then add drawings or works (saveWork writes one
 * bitmap to three files and inserts an Image row), and only then open the list whose contents they
 * count. Waits on background work go through TestSupport.await, which pumps the looper until a
 * condition holds.
 */
package com.ixtafen.learn_to_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.google.android.material.tabs.TabLayout;
import com.ixtafen.common.PrivacyPolicyDialog;
import com.ixtafen.learn_to_draw.activity.GroupsActivity;
import com.ixtafen.learn_to_draw.activity.MainActivity;
import com.ixtafen.learn_to_draw.activity.MyWorkActivity;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.activity.ShareActivity;
import com.ixtafen.learn_to_draw.entity.Image;
import com.ixtafen.learn_to_draw.entity.Svg2;
import com.ixtafen.learn_to_draw.service.SvgImageService;
import com.ixtafen.learn_to_draw.service.SvgItemService;
import com.ixtafen.learn_to_draw.util.BitmapSaver;
import com.ixtafen.learn_to_draw.util.ImageLoader;
import com.ixtafen.learn_to_draw.util.PrefsHelper;
import com.ixtafen.learn_to_draw.view.AnimatorView;
import com.ixtafen.util.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The screens as a user reaches them, from the splash on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setClass puts the component on the caller's intent itself, so callers pass only extras;
		// setup() drives the activity through create, start, resume and visible.
		T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
		TestSupport.idle(1500);
		return activity;
	}

	private static Intent next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so successive calls give started
		// intents in start order and null once none is left; tests that tap several entries read
		// them in that order.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent nextApp() {
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A saved work of the drawing: a PNG and its layer files, as PaintingActivity writes them.
	 */
	private static Image saveWork(Svg2 svg, long time) {
		// Files go in filesDir/images and are named from time, so time 1000 gives 1000.png, 1000a
		// and 1000b; distinct times keep the works of one test apart.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		Image image = new Image();
		image.setSvgId(svg.getId());
		image.setPngPath(new File(dir, time + ".png").getPath());
		image.setPathA(new File(dir, time + "a").getPath());
		image.setPathB(new File(dir, time + "b").getPath());
		image.setModifiedTime(time);
		// The same filled 20x20 bitmap is written to every path, so all three files exist with
		// content.
		for (String path : new String[]{image.getPngPath(), image.getPathA(), image.getPathB()}) {
			BitmapSaver.saveBitmap(bitmap, path);
		}
		// Tests read the returned image's id afterwards, so they rely on insertImage setting it on
		// this object.
		new SvgImageService().insertImage(image);
		return image;
	}

	private static RecyclerView firstList(GroupsActivity activity) {
		ViewPager pager = activity.findViewById(R.id.pager);
		// The first page is read as the pager's child 0, which holds once the pager has laid out
		// its first page.
		return (RecyclerView) pager.getChildAt(0);
	}

	@Test
	public void mainEntriesOpenListsAndWorksWithTheirRect() throws Exception {
		MainActivity main = open(MainActivity.class, TestSupport.startApp());
		main.findViewById(R.id.main_learn).performClick();
		// Each next call takes the intent of the tap just made.
		Intent learn = next(main);
		assertEquals(GroupsActivity.class.getName(), learn.getComponent().getClassName());
		// With a default of true, this passes only if the learn entry sends colorMode as false.
		assertFalse(learn.getBooleanExtra("colorMode", true));
		// right and left carry the tapped entry's horizontal bounds, so right above left means the
		// rect has width.
		assertTrue(learn.getIntExtra("right", 0) > learn.getIntExtra("left", 0));
		main.findViewById(R.id.main_color).performClick();
		// A default of false makes this pass only when the color entry sends colorMode as true.
		assertTrue(next(main).getBooleanExtra("colorMode", false));
		main.findViewById(R.id.main_my_work).performClick();
		assertEquals(MyWorkActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void listRevealsAndBackReturnsToMain() throws Exception {
		TestSupport.startApp();
		Svg2 cat = PaintingFlowTest.findSvg("svg/cat.svg");
		for (int i = 0; i < 12; i++) {
			// Clearing the id before each add relies on add inserting a new row for a null id,
			// giving cat twelve more cells.
			cat.setId(null);
			new SvgItemService().add(cat);
		}
		// The extras are the rect the reveal grows from: x 24 to 296, y 20 to 171.
		GroupsActivity list = open(GroupsActivity.class, new Intent().putExtra("left", 24).putExtra("top", 20).putExtra("right", 296).putExtra("bottom", 171));
		// Scrolled down when the cells slide in: fewer cells than the last one's position.
		firstList(list).scrollToPosition(12);
		TestSupport.idle(100);
		// Focus is given after the scroll, so the cells slide in on a scrolled list.
		list.onWindowFocusChanged(true);
		AnimatorView overlay = list.findViewById(R.id.animator_view);
		Bitmap screen = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
		// The white fill makes any pixel the overlay leaves clear read as white.
		screen.eraseColor(Color.WHITE);
		overlay.draw(new Canvas(screen));
		// The reveal starts as the tapped entry's rect: the screen under the overlay shows around it.
		assertEquals(Color.WHITE, screen.getPixel(5, 5));
		assertEquals(list.findViewById(R.id.main_content).getDrawingCache().getPixel(100, 40), screen.getPixel(100, 40));
		TestSupport.idle(1500);
		assertEquals(View.VISIBLE, list.findViewById(R.id.main_content).getVisibility());
		assertEquals(View.VISIBLE, firstList(list).getVisibility());
		// Back doesn't just finish: after its closing run the list starts MainActivity.
		list.onBackPressed();
		TestSupport.idle(1500);
		assertEquals(MainActivity.class.getName(), next(list).getComponent().getClassName());
	}

	@Test
	public void categoryListShowsATabPerCategoryAndOpensADrawing() throws Exception {
		TestSupport.startApp();
		GroupsActivity list = open(GroupsActivity.class, new Intent().putExtra("colorMode", true));
		// Three tabs, and four cells in the first, come from the drawings present after startApp;
		// changing that data changes these counts.
		assertEquals(3, ((TabLayout) list.findViewById(R.id.tabs)).getTabCount());
		RecyclerView cells = firstList(list);
		assertEquals(4, cells.getAdapter().getItemCount());
		View cell = cells.findViewHolderForAdapterPosition(0).itemView;
		// Thumbnails load off the main thread; await pumps the looper until the cell's image is
		// set.
		TestSupport.await(() -> ((ImageView) cell.findViewById(R.id.img)).getDrawable() != null);
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.img)).getDrawable()).getBitmap();
		assertTrue(PaintingFlowTest.painted(thumbnail) > 0);

		// A load that ends after the view's newer request (here a memory hit) doesn't replace it.
		ImageLoader loader = ImageLoader.getInstance();
		ImageView view = new ImageView(list);
		ImageView probe = new ImageView(list);
		// Fish is asked first and cat second on one view; the view must end with the cell's cat
		// bitmap, the very same object, which only a memory hit returns.
		loader.displayImageScaled("svg/fish.svg", view, 40, 40, 7, 0);
		loader.displayImageScaled("svg/cat.svg", view, 40, 40, 1, 0);
		TestSupport.await(() -> {
			// Asking for fish on probe until it shows means the fish load has finished, so the
			// older request on view has had its chance to overwrite.
			loader.displayImageScaled("svg/fish.svg", probe, 40, 40, 7, 0);
			return probe.getDrawable() != null;
		});
		// The sleep and idle let any result posted for view run before the check.
		Thread.sleep(100);
		TestSupport.idle(100);
		assertSame(thumbnail, ((BitmapDrawable) view.getDrawable()).getBitmap());
		// mask is the cell's clickable layer; cell 0 is cat, so the painting gets cat's id.
		cell.findViewById(R.id.mask).performClick();
		Intent painting = next(list);
		assertEquals(PaintingActivity.class.getName(), painting.getComponent().getClassName());
		assertEquals((long) PaintingFlowTest.findSvg("svg/cat.svg").getId(), painting.getLongExtra("sId", -1));
		// colorMode follows the list, opened here with true.
		assertTrue(painting.getBooleanExtra("colorMode", false));
	}

	@Test
	public void drawingWithAWorkOffersContinueOrNew() throws Exception {
		TestSupport.startApp();
		Image work = saveWork(PaintingFlowTest.findSvg("svg/cat.svg"), 1000);
		GroupsActivity list = open(GroupsActivity.class, new Intent());
		View cell = firstList(list).findViewHolderForAdapterPosition(0).itemView;
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.lock).getVisibility());
		// With a saved work for cat, the tap shows a choice dialog instead of starting the
		// painting.
		cell.findViewById(R.id.mask).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_edit).performClick();
		Intent edit = next(list);
		// iId carries the saved work's id, and colorMode comes out true though this list was
		// opened without it.
		assertEquals((long) work.getId(), edit.getLongExtra("iId", -1));
		assertTrue(edit.getBooleanExtra("colorMode", false));
		// A choice closes the dialog, so each later choice taps the cell again for a new one.
		assertFalse(dialog.isShowing());

		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		cell.findViewById(R.id.mask).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
		// The export lands in Pictures under the app's name; one save expects exactly one file
		// there.
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), list.getString(R.string.app_name));
		assertEquals(1, album.list().length);

		cell.findViewById(R.id.mask).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share).performClick();
		Intent share = next(list);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Sharing hands over the work's PNG path, not its layer files.
		assertEquals(work.getPngPath(), share.getStringExtra("imgPath"));
	}

	@Test
	public void savingWritesTheWorkOpensSharingAndRefreshesTheList() throws Exception {
		TestSupport.startApp();
		// Works of other drawings first, so that no id of the new work matches its drawing's.
		saveWork(PaintingFlowTest.findSvg("svg/sun.svg"), 1000);
		// Time 2000 keeps the tree work's files apart from the sun work's.
		saveWork(PaintingFlowTest.findSvg("svg/tree.svg"), 2000);
		// The list is opened before the painting so it is alive when the save announces a change.
		GroupsActivity list = open(GroupsActivity.class, new Intent().putExtra("colorMode", true));
		PaintingActivity painting = PaintingFlowTest.open("svg/fish.svg", true);
		painting.findViewById(R.id.color_pen_bucket).performClick();
		// Start and end are one point, a single tap at (100,160) after choosing the bucket; that
		// point is read back after reopening.
		PaintingFlowTest.stroke(painting, 100, 160, 100, 160);
		painting.onOptionsItemSelected(PaintingFlowTest.menu(painting, R.id.menu_save));
		// Save finishes off the main thread; peek leaves the intent queued, so next still returns
		// it.
		TestSupport.await(() -> shadowOf(painting).peekNextStartedActivity() != null);

		Image image = new SvgImageService().getImageBySvgId(PaintingFlowTest.findSvg("svg/fish.svg").getId());
		assertNotNull(image);
		// A work saved by the painting also has path C, which saveWork never writes.
		for (String path : new String[]{image.getPngPath(), image.getPathA(), image.getPathB(), image.getPathC()}) {
			assertTrue(path, new File(path).exists());
		}
		Intent share = next(painting);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(image.getPngPath(), share.getStringExtra("imgPath"));
		// The list, never reopened, now shows a preview on the cell at position 1.
		assertEquals(View.VISIBLE, firstList(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preview).getVisibility());

		// A chartlet file cut short doesn't keep the work from opening.
		new FileOutputStream(image.getPathC()).close();
		PaintingActivity reopened = open(PaintingActivity.class, new Intent().putExtra("iId", image.getId()).putExtra("colorMode", true));
		// The colour put at (100,160) before saving is still there, so the empty path C file
		// didn't stop the layers loading.
		assertEquals(0xFF43A047, PaintingFlowTest.painting(reopened).getColorBitmap().getPixel(100, 160));

		// Saved again, the reopened work refreshes its drawing's cell.
		reopened.onOptionsItemSelected(PaintingFlowTest.menu(reopened, R.id.menu_save));
		TestSupport.await(() -> shadowOf(reopened).peekNextStartedActivity() != null);
		TestSupport.idle(100);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The refresh is taken as the last broadcast, so nothing may be broadcast after it; it
		// names fish's category and drawing.
		Intent refresh = sent.get(sent.size() - 1);
		Svg2 fish = PaintingFlowTest.findSvg("svg/fish.svg");
		assertEquals(fish.getCategoryId(), refresh.getLongExtra("cId", -1));
		assertEquals((long) fish.getId(), refresh.getLongExtra("sId", -1));
	}

	@Test
	public void thirdSaveAsksForARatingBeforeSharing() throws Exception {
		PaintingActivity painting = PaintingFlowTest.open("svg/sun.svg", true);
		// A stored counter of 2 makes this save the third.
		PrefsHelper.putInt(painting, "counter", 2);
		PaintingFlowTest.stroke(painting, 20, 20, 80, 20);
		painting.onOptionsItemSelected(PaintingFlowTest.menu(painting, R.id.menu_save));
		// Waits until the work row exists and the latest dialog is an AlertDialog.
		TestSupport.await(() -> !new SvgImageService().getAllWorks().isEmpty() && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
		TestSupport.idle(100);
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		// While the rating dialog is up no screen starts; dismissing it lets the share screen
		// start.
		assertNull(next(painting));
		rating.dismiss();
		TestSupport.idle(100);
		assertEquals(ShareActivity.class.getName(), next(painting).getComponent().getClassName());
	}

	@Test
	public void backWithUnsavedChangesAsksToSave() throws Exception {
		PaintingActivity painting = PaintingFlowTest.open("svg/sun.svg", true);
		PaintingFlowTest.stroke(painting, 20, 20, 80, 20);
		painting.onBackPressed();
		// The save question is a view in the activity's layout, not a Dialog, so it is found by
		// id.
		View ask = painting.findViewById(R.id.custom_ad_dialog_view);
		assertNotNull(ask);
		assertFalse(painting.isFinishing());
		// The negative choice finishes the painting without saving.
		ask.findViewById(R.id.dialog_negative).performClick();
		assertTrue(painting.isFinishing());
	}

	@Test
	public void shareScreenTargetsSaveAndHome() throws Exception {
		TestSupport.startApp();
		Image work = saveWork(PaintingFlowTest.findSvg("svg/sun.svg"), 2000);
		ShareActivity share = open(ShareActivity.class, new Intent().putExtra("imgPath", work.getPngPath()));
		share.findViewById(R.id.share_fb).performClick();
		// The app share_fb targets isn't installed under Robolectric, so a toast shows instead of
		// a share.
		assertEquals(share.getString(R.string.facebook_not_install), ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.share_more).performClick();
		// share_more goes through the system chooser.
		assertEquals(Intent.ACTION_CHOOSER, next(share).getAction());

		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		share.findViewById(R.id.save).performClick();
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), share.getString(R.string.app_name));
		assertEquals(1, album.list().length);

		// The home item is passed straight to onOptionsItemSelected, not clicked.
		share.onOptionsItemSelected(((Toolbar) share.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_home));
		assertEquals(MainActivity.class.getName(), next(share).getComponent().getClassName());
	}

	@Test
	public void permissionCodesHeldAskedRefused() throws Exception {
		ShareActivity share = open(ShareActivity.class, new Intent());
		// requestWriteStorage gives 1 when it had to ask and 0 once the permission is held.
		assertEquals(1, PermissionHelper.instance.requestWriteStorage(share));
		// checkResult maps a refusal (-1, PERMISSION_DENIED) to 2, a grant (0, PERMISSION_GRANTED)
		// to 1, and any other request code, here 7, to 0.
		assertEquals(2, PermissionHelper.instance.checkResult(PermissionHelper.REQUEST_WRITE_STORAGE, new int[]{-1}));
		assertEquals(1, PermissionHelper.instance.checkResult(PermissionHelper.REQUEST_WRITE_STORAGE, new int[]{0}));
		assertEquals(0, PermissionHelper.instance.checkResult(7, new int[]{0}));
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(0, PermissionHelper.instance.requestWriteStorage(share));
	}

	@Test
	public void myWorksListNewestFirstContinuesAndDeletes() throws Exception {
		TestSupport.startApp();
		MyWorkActivity empty = open(MyWorkActivity.class, new Intent());
		// With no works, the empty view shows.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_work_view).getVisibility());

		saveWork(PaintingFlowTest.findSvg("svg/sun.svg"), 3000);
		// Time 4000 is newer than 3000, so the cat work comes first.
		Image newest = saveWork(PaintingFlowTest.findSvg("svg/cat.svg"), 4000);
		MyWorkActivity works = open(MyWorkActivity.class, new Intent());
		works.onWindowFocusChanged(true);
		TestSupport.idle(500);
		RecyclerView list = works.findViewById(R.id.recycle_view);
		assertEquals(2, list.getAdapter().getItemCount());
		View first = list.findViewHolderForAdapterPosition(0).itemView;
		first.findViewById(R.id.mask).performClick();
		// Tapping the newest work opens it by iId.
		assertEquals((long) newest.getId(), next(works).getLongExtra("iId", -1));

		first.findViewById(R.id.work_more).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Delete first asks in a dialog view inside the activity; the positive choice confirms it.
		popup.findViewById(R.id.more_delete).performClick();
		works.findViewById(R.id.custom_ad_dialog_view).findViewById(R.id.dialog_positive).performClick();
		TestSupport.idle(500);
		List<Image> left = new SvgImageService().getAllWorks();
		// One row is left, the newest work's three files are gone, and the adapter shrinks without
		// reopening.
		assertEquals(1, left.size());
		for (String path : new String[]{newest.getPngPath(), newest.getPathA(), newest.getPathB()}) {
			assertFalse(path, new File(path).exists());
		}
		assertEquals(1, list.getAdapter().getItemCount());
	}

	@Test
	public void myWorksMoreMenuSharesStartsNewAndSaves() throws Exception {
		TestSupport.startApp();
		Image work = saveWork(PaintingFlowTest.findSvg("svg/tree.svg"), 5000);
		MyWorkActivity works = open(MyWorkActivity.class, new Intent());
		View more = ((RecyclerView) works.findViewById(R.id.recycle_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.work_more);
		int[] items = {R.id.more_share, R.id.more_new, R.id.more_save};
		// Each choice closes the popup, so it is opened again for every item.
		for (int item : items) {
			more.performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		}
		// Though share was tapped first, the new-drawing intent is read first and the share intent
		// second.
		Intent redraw = next(works);
		assertEquals(work.getSvgId(), redraw.getLongExtra("sId", -1));
		// A default of true makes this pass only when colorMode is sent as false.
		assertFalse(redraw.getBooleanExtra("colorMode", true));
		assertEquals(work.getPngPath(), next(works).getStringExtra("imgPath"));

		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Save asks first in a dialog view; the grant comes before the positive choice.
		works.findViewById(R.id.custom_ad_dialog_view).findViewById(R.id.dialog_positive).performClick();
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), works.getString(R.string.app_name));
		assertEquals(1, album.list().length);
		// Exporting keeps the work's row.
		assertEquals(1, new SvgImageService().getAllWorks().size());
	}

	@Test
	public void privacyPolicyAcceptDismissesBackDeclines() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		// Index 0 counts accepts, index 1 declines.
		final int[] calls = new int[2];
		PrivacyPolicyDialog.show(main, new PrivacyPolicyDialog.PolicyCallback() {
			@Override
			public void onAccept() {
				calls[0]++;
			}

			@Override
			public void onDecline() {
				calls[1]++;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A full back press, down then up.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back declines once but leaves the dialog showing; only accept closes it.
		assertTrue(dialog.isShowing());
		assertEquals(1, calls[1]);
		dialog.findViewById(R.id.ewc_pp_accept).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, calls[0]);
	}
}
