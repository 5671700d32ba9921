/*
 * Robolectric tests that walk the publishing flows end to end against a test server started before
 * each test and stopped after it. Each test registers its own member through MainActivity, then
 * moves between screens by clicking views, turning each started intent into an opened activity,
 * and polling with await until background requests show up in the UI. The static Bimp.upload photo
 * list and the MemberCache singleton are shared by the screens, the background service and the
 * assertions. Helpers reach popups through the application's latest popup window and click adapter
 * items by building the item view first.
 */
package com.brisario.android;

import static com.brisario.android.TestSupport.await;
import static com.brisario.android.TestSupport.click;
import static com.brisario.android.TestSupport.open;
import static com.brisario.android.TestSupport.started;
import static com.brisario.android.TestSupport.texts;
import static com.brisario.android.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brisario.android.activity.HomeActivity;
import com.brisario.android.activity.LifeListActivity;
import com.brisario.android.activity.MainActivity;
import com.brisario.android.activity.PhotoActivity;
import com.brisario.android.activity.PickBucketActivity;
import com.brisario.android.activity.PickImageGridActivity;
import com.brisario.android.activity.SendLifeActivity;
import com.brisario.android.activity.SendServiceActivity;
import com.brisario.android.async.AsyncRequestService;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.pickimage.Bimp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Posting a life (screen and background service) and one's own service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobsTest {

	@Before
	public void setUp() {
		// Paired with tearDown, so every test talks to a server started just for it.
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.server.stop();
	}

	@Test
	public void postLifeWithAlbumAndCameraPhotos() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		// Each test registers under its own phone number, and the member logged in here is the one
		// MemberCache reports later.
		TestSupport.register(main, "13800000014", "secret14", "Poster");
		File photos = main.getExternalFilesDir(null);
		TestSupport.album(main, new File(photos, "a0.jpg"), new File(photos, "a1.jpg"));
		ActivityController<SendLifeActivity> screen = Robolectric.buildActivity(SendLifeActivity.class,
				publish(main, R.id.pop_select_publish_life, SendLifeActivity.class)).setup();
		SendLifeActivity send = screen.get();
		click(send, R.id.sendworks_listview_footer_publish_btn);
		// With no photo chosen, publishing is refused with a toast and the screen stays open.
		assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());

		AdapterView<?> grid = send.findViewById(R.id.sendlife_lifeimage_gv);
		// The grid always has one more cell than Bimp.upload has photos, and that last cell opens
		// the picker popup; with no photos it is position 0.
		item(grid, 0);
		popupClick(R.id.pop_select_pic_album);
		Activity buckets = open(PickBucketActivity.class, started(send, PickBucketActivity.class));
		item(buckets.findViewById(R.id.gridviewGvId), 0);
		Activity images = open(PickImageGridActivity.class, started(buckets, PickImageGridActivity.class));
		item(images.findViewById(R.id.gridviewGvId), 0);
		item(images.findViewById(R.id.gridviewGvId), 1);
		click(images, R.id.completeBtnId);
		// The test relies on the screen refreshing its grid from Bimp.upload when it resumes, so
		// the pause and resume stand in for returning from the picker.
		screen.pause().resume();
		// Two picked photos plus the picker cell give 2 + 1 = 3 cells.
		await(() -> Bimp.upload.size() == 2 && grid.getAdapter().getCount() == 3);

		// Position 1 is the second photo here, so it opens the preview instead of the popup;
		// deleting and confirming leaves one photo and 2 cells.
		item(grid, 1);
		Activity preview = open(PhotoActivity.class, started(send, PhotoActivity.class));
		click(preview, R.id.photoDelBtnId);
		click(preview, R.id.photoEnterBtnId);
		screen.pause().resume();
		await(() -> grid.getAdapter().getCount() == 2);

		// With one photo left, position 1 is now the picker cell.
		item(grid, 1);
		popupClick(R.id.pop_select_pic_camera);
		Intent camera = shadowOf(send).getNextStartedActivity();
		// The camera intent names its output file in EXTRA_OUTPUT, so the test writes a photo at
		// that path before returning RESULT_OK.
		TestSupport.photo(new File(((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		screen.pause().resume();
		await(() -> Bimp.upload.size() == 2 && grid.getAdapter().getCount() == 3);

		type(send, R.id.sendlife_lifetext_et, "Two photos from today");
		click(send, R.id.sendworks_listview_footer_publish_btn);
		// The screen finishes only after a successful publish, so this wait also waits for the
		// upload.
		await(send::isFinishing);
		assertEquals("动态发布成功", ShadowToast.getTextOfLatestToast());

		IntentUtils.enterLifeListActivity(main, MemberCache.getInstance().getUid());
		Activity lives = open(LifeListActivity.class, started(main, LifeListActivity.class));
		await(() -> texts(lives.getWindow().getDecorView()).contains("Two photos from today"));
		// Counts image views under the works layout whose bitmaps are 40 pixels wide and expects
		// two, one for each photo posted.
		await(() -> imageViews(lives.findViewById(R.id.lifeWorksLLId), new ArrayList<>()).stream()
				.filter(v -> v.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 40).count() == 2);
	}

	@Test
	public void backgroundServicePostsLife() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		TestSupport.register(main, "13800000015", "secret15", "Background");
		// Clears photos left in the static list by earlier tests; the service gets its photo only
		// through Bimp.upload.
		Bimp.reset();
		Bimp.upload.add(TestSupport.photo(new File(main.getExternalFilesDir(null), "b.jpg")));
		Intent start = new Intent(main, AsyncRequestService.class).putExtra("type", 0).putExtra("lifeDesc", "Sent later");
		ServiceController<AsyncRequestService> service = Robolectric.buildService(AsyncRequestService.class, start);
		// Creates the service and delivers the start intent with start id 1.
		service.create().startCommand(0, 1);
		// The service stops itself once the post has finished, so this waits for the whole
		// request.
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		// This toast differs from the one the publishing screen shows.
		assertEquals("动态发布成功！", ShadowToast.getTextOfLatestToast());
		// restarted by the system with no intent it waits for work
		Robolectric.buildService(AsyncRequestService.class).create().get().onStartCommand(null, 0, 2);

		Activity home = open(HomeActivity.class, new Intent(main, HomeActivity.class)
				.putExtra("uid", MemberCache.getInstance().getUid()));
		await(() -> texts(home.getWindow().getDecorView()).contains("Sent later"));
		// The home page counts exactly one post for the new member.
		assertTrue(texts(home.getWindow().getDecorView()).contains("全部1条"));
	}

	@Test
	public void publishModifyClearDeleteService() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		String token = TestSupport.register(main, "13800000016", "secret16", "Tutor");
		TestSupport.Reply reply = new TestSupport.Reply();
		MemberService members = new MemberService(main, reply);
		// Edits the member's profile first and waits for the reply, so the profile change is done
		// before the service form opens.
		members.sendUserEditRequest(token, "110105", "1", "1");
		await(reply::done);

		Activity form = open(SendServiceActivity.class, publish(main, R.id.pop_select_publish_service, SendServiceActivity.class));
		// The form checks the title before the content, so each missing field gives its own toast
		// in turn.
		click(form, R.id.sendservice_sure_btn);
		assertEquals("请输入服务标题", ShadowToast.getTextOfLatestToast());
		type(form, R.id.sendservice_title_et, "Piano lessons");
		click(form, R.id.sendservice_sure_btn);
		assertEquals("请输入服务内容", ShadowToast.getTextOfLatestToast());
		type(form, R.id.sendservice_content_et, "Beginners welcome");
		click(form, R.id.price_type_perhour);
		type(form, R.id.sendservice_price_et, "80");
		click(form, R.id.sendservice_sure_btn);
		await(form::isFinishing);
		assertEquals("服务发布成功", ShadowToast.getTextOfLatestToast());

		// Opening the form again loads the member's existing service, and saving then modifies it
		// instead of publishing a new one.
		Activity edit = loadedForm(main, "Piano lessons");
		assertEquals("80", text(edit, R.id.sendservice_price_et));
		type(edit, R.id.sendservice_price_et, "90");
		click(edit, R.id.sendservice_sure_btn);
		await(edit::isFinishing);
		assertEquals("服务修改成功", ShadowToast.getTextOfLatestToast());

		Activity fresh = loadedForm(main, "Piano lessons");
		assertEquals("90", text(fresh, R.id.sendservice_price_et));
		// The title bar's right button empties the form; saving after that publishes again, shown
		// by the publish toast.
		click(fresh, R.id.titlebar_tv_right);
		assertEquals("", text(fresh, R.id.sendservice_title_et));
		type(fresh, R.id.sendservice_title_et, "Guitar lessons");
		type(fresh, R.id.sendservice_content_et, "Any level");
		type(fresh, R.id.sendservice_price_et, "60");
		click(fresh, R.id.sendservice_sure_btn);
		await(fresh::isFinishing);
		assertEquals("服务发布成功", ShadowToast.getTextOfLatestToast());

		click(main, R.id.service_city);
		// Picks the second city in the popup; the service list must then show the newly published
		// service.
		item(popupView(R.id.pop_select_city_gridview), 1);
		await(() -> texts(main.findViewById(R.id.service_listview)).contains("Guitar lessons"));

		Activity home = open(HomeActivity.class, new Intent(main, HomeActivity.class)
				.putExtra("uid", MemberCache.getInstance().getUid()));
		await(() -> texts(home.getWindow().getDecorView()).contains("Guitar lessons"));
		assertTrue(texts(home.getWindow().getDecorView()).contains("￥60"));
		// Deleting asks for confirmation in a dialog, and the service block is hidden once the
		// delete succeeds.
		click(home, R.id.home_service_delete);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirm_dialog_confirm).performClick();
		await(() -> home.findViewById(R.id.home_service_layout).getVisibility() == View.GONE);
		members.sendGetServiceRequest(MemberCache.getInstance().getUid());
		// reply.reset() lets the same reply object wait for a second request.
		await(reply.reset()::done);
		assertTrue(members.getServices().isEmpty());
	}

	/** MainActivity's publish button, then one choice of its popup; returns the screen it starts. */
	private static Intent publish(MainActivity main, int choice, Class<?> target) {
		click(main, R.id.main_tab_publish_layout);
		popupClick(choice);
		// The popup choice starts the target screen, and its intent is handed back to be opened.
		return started(main, target);
	}

	/** Opens SendServiceActivity again and waits until it shows the member's service. */
	private static Activity loadedForm(Activity from, String title) {
		Activity form = open(SendServiceActivity.class, new Intent(from, SendServiceActivity.class));
		// The title field is filled in only once the member's service has loaded.
		await(() -> title.equals(text(form, R.id.sendservice_title_et)));
		return form;
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	private static View popupView(int id) {
		// Only the most recently shown popup can be reached, so the popup must be opened just
		// before this call.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void popupClick(int id) {
		popupView(id).performClick();
	}

	private static void item(View list, int position) {
		AdapterView<?> view = (AdapterView<?>) list;
		// Builds the item view from the adapter with no view to reuse and passes the position as
		// the id.
		view.performItemClick(view.getAdapter().getView(position, null, (ViewGroup) view), position, position);
	}

	/**
	 * Walks the tree depth first, appends every ImageView to out and returns that same list.
	 */
	private static List<ImageView> imageViews(View view, List<ImageView> out) {
		if (view instanceof ImageView) {
			out.add((ImageView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imageViews(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
