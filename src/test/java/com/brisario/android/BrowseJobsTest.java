/*
 * Checks the browsing screens against the stub server: the service list by city, the find
 * waterfall, a member's home, fans and follows, lives and their details, photo viewers, albums,
 * and the pages opened from the terms, the banner and notices. Data is put in place through the
 * app's own MemberService and UserService before a screen opens. member registers someone and
 * leaves them logged in, so token() and every later ok or users call act as whoever registered or
 * logged in last. The order of member and TestSupport.login calls therefore decides who owns the
 * content and who views it. ok and users fail the test on the first failed reply.
 */
package com.brisario.android;

import static com.brisario.android.TestSupport.await;
import static com.brisario.android.TestSupport.click;
import static com.brisario.android.TestSupport.openMain;
import static com.brisario.android.TestSupport.scrollToEnd;
import static com.brisario.android.TestSupport.started;
import static com.brisario.android.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisario.android.activity.AlbumDetailActivity;
import com.brisario.android.activity.CommentDetailsActivity;
import com.brisario.android.activity.FansActivity;
import com.brisario.android.activity.FollowActivity;
import com.brisario.android.activity.HomeActivity;
import com.brisario.android.activity.LetterActivity;
import com.brisario.android.activity.LifeListActivity;
import com.brisario.android.activity.MainActivity;
import com.brisario.android.activity.OneImageDetailActivity;
import com.brisario.android.activity.RegistActivity;
import com.brisario.android.activity.ViewPagerActivity;
import com.brisario.android.adapter.AlbumDetailGridViewAdapter;
import com.brisario.android.adapter.AlbumDetailPhotoGridViewAdapter;
import com.brisario.android.model.NAlbumImage;
import com.brisario.android.model.NFans;
import com.brisario.android.model.NLife;
import com.brisario.android.model.NMessageNotice;
import com.brisario.android.service.MemberService;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.views.BannerGallery;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/** The browsing jobs, each run from its screen against the stub API server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest {

	/**
	 * A plain activity made fresh in setUp. It serves only as the context for service calls and
	 * for register and login.
	 */
	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.server.stop();
	}

	@Test
	public void servicesByCityOpenTheMembersHome() {
		// Each member call logs the new member in, so the service added next belongs to that
		// member.
		String beijing = member("13800000071", "北京摄影师", "110105");
		ok(s -> s.sendAddServiceRequest(token(), "婚礼跟拍", "全天跟拍", "200", "2", ""));
		member("13800000072", "上海钢琴师", "310104");
		ok(s -> s.sendAddServiceRequest(token(), "钢琴课", "一对一", "100", "3", ""));

		MainActivity main = openMain();
		ListView list = (ListView) main.findViewById(R.id.service_listview);
		// The list counts one row more than there are services: two services give 3 here, one
		// Beijing service gives 2, and 21 give 22 later. Row 0 is not a service row, which is why
		// the final loop starts at 1.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.find_banner_layout).getVisibility());
		// A row's text is title, price and unit joined by newlines. Type "3" shows the per-hour
		// unit, and type "2", seen below, shows the per-time unit.
		assertTrue(texts(list).contains("钢琴课\n￥100\n/每小时"));

		// the city popup: 全国, the recommended cities, 更多; choosing 北京 lists only its services
		click(main, R.id.service_city);
		// Item 0 of the city grid is 全国 and item 1 is 北京, as the popup's adapter reports.
		GridView cities = (GridView) latestPopup().getContentView().findViewById(R.id.pop_select_city_gridview);
		assertEquals("北京", cities.getAdapter().getItem(1));
		cities.performItemClick(null, 1, 0);
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("北京", ((TextView) main.findViewById(R.id.service_city)).getText().toString());
		assertTrue(texts(list).contains("婚礼跟拍\n￥200\n/单次"));
		assertFalse(texts(list).contains("钢琴课"));

		// a new Beijing service shows after pulling the list down
		member("13800000073", "北京厨师", "110108");
		// A price of "0" is shown as 免费 instead of a number with a unit.
		ok(s -> s.sendAddServiceRequest(token(), "私房菜", "上门", "0", "2", ""));
		// The pull keeps the 北京 filter and picks up the third member's service.
		pull(main.findViewById(R.id.refresh));
		await(() -> list.getAdapter().getCount() == 3);
		assertTrue(texts(list).contains("私房菜\n免费"));

		// the second row is the photographer's: it opens his home
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertEquals(beijing, started(main, HomeActivity.class).getStringExtra("uid"));

		// 全国 lists every city's services again
		click(main, R.id.service_city);
		((GridView) latestPopup().getContentView().findViewById(R.id.pop_select_city_gridview)).performItemClick(null, 0, 0);
		// Back to all cities: three services plus the extra row give 4.
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals("全国", ((TextView) main.findViewById(R.id.service_city)).getText().toString());

		// 21 services in 北京, more than one page of 20: a stop at the end brings the last one, once
		for (int i = 10; i < 29; i++) {
			member("138000007" + i, "北京达人" + i, "110105");
			// Copied into a local on each pass, so the lambda captures this pass's title.
			String title = "服务" + i;
			ok(s -> s.sendAddServiceRequest(token(), title, "上门", "50", "2", ""));
		}
		click(main, R.id.service_city);
		((GridView) latestPopup().getContentView().findViewById(R.id.pop_select_city_gridview)).performItemClick(null, 1, 0);
		// A first page of 20 services plus the extra row.
		await(() -> list.getAdapter().getCount() == 21);
		// Stopping at the end loads page two, the 21st service, giving 22.
		scrollToEnd(list);
		await(() -> list.getAdapter().getCount() == 22);
		// A second stop must not load the last page again. After settling, 21 distinct row texts
		// and a count still at 22 show that no row was added twice.
		scrollToEnd(list);
		TestSupport.settle(500);
		Set<String> rows = new HashSet<>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		assertEquals(21, rows.size());
		assertEquals(22, list.getAdapter().getCount());
	}

	@Test
	public void findWaterfallPagesToTheEndAndOpensAHome() throws Exception {
		String first = null;
		// Eleven members, 13800000800 to 13800000810, each with one uploaded photo of its own
		// colour, so every upload gives a different md5.
		for (int i = 0; i < 11; i++) {
			String uid = member(String.format("138000008%02d", i), "达人" + i, "330106");
			// Keeps the uid of member 0, the one created first.
			first = first == null ? uid : first;
			String md5 = upload(0xff000000 + i * 0x1010);
			ok(s -> s.sendAddPhotoRequest(token(), new String[] {md5}));
		}
		// A member with no photo; the test expects it among no tiles after the last page.
		member("13800000899", "没有照片", "330106");

		MainActivity main = openMain();
		click(main, R.id.main_tab_find_layout);
		TestSupport.settle(100);
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.fragment_find_straggeredgridview);
		// The first page holds 10 tiles, and member 10 is among them.
		await(() -> grid.getCount() == 10);
		assertTrue(texts(grid).contains("达人10\n粉丝 0\n城市 杭州"));

		// a stop at the bottom brings the next page; past the last page the list stays as it is
		scrollToEnd(grid);
		// The second page brings the eleventh, member 0.
		await(() -> grid.getCount() == 11);
		// The next stop fetches an empty page, and the count stays 11.
		scrollToEnd(grid);
		TestSupport.settle(500);
		assertEquals(11, grid.getCount());
		assertTrue(texts(grid).contains("达人0\n粉丝 0\n城市 杭州"));
		assertFalse(texts(grid).contains("没有照片"));
		// the empty page ended the paging: a later stop at the bottom asks for nothing
		TestSupport.network(false);
		// With the network off, any further request would fail and show the network toast. No
		// toast means the empty page stopped the paging.
		scrollToEnd(grid);
		TestSupport.settle(500);
		TestSupport.network(true);
		assertFalse(ShadowToast.showedToast("网络可能出问题，请重试."));

		// Tile 10, the last, belongs to member 0, so its home opens with first's uid.
		grid.performItemClick(null, 10, 0);
		assertEquals(first, started(main, HomeActivity.class).getStringExtra("uid"));
	}

	@Test
	public void membersHomeForAnotherAndForOneself() throws Exception {
		// 王摄影 fills in industry, description, two portrait photos, a life with one photo and a
		// service, all before 小李 registers.
		String wang = member("13800000091", "王摄影", "110105");
		ok(s -> s.sendUserIndustryRequest(token(), "摄影"));
		ok(s -> s.sendUserDescRequest(token(), "十年婚礼摄影"));
		String[] photos = {upload(0xffff0000), upload(0xff00ff00)};
		ok(s -> s.sendAddPhotoRequest(token(), photos));
		String lifePhoto = upload(0xff0000ff);
		ok(s -> s.sendLifeRequest(token(), "今天拍了日落", new String[] {lifePhoto}));
		ok(s -> s.sendAddServiceRequest(token(), "婚礼跟拍", "全天跟拍", "200", "2", ""));
		// 小李 is logged in from here and follows 王摄影, so the home is seen by a follower.
		member("13800000092", "小李", "310104");
		users(s -> s.sendFollowRequest(token(), wang));

		HomeActivity home = TestSupport.open(HomeActivity.class, homeOf(wang));
		// Waits for both the name and the second photo tile. Its 40 pixel bitmap shows the picture
		// came from the server.
		await(() -> texts(root(home)).contains("王摄影") && shows(home, R.id.home_imageview2));
		// The whole text of the home in order: title, follow state, name and area, then the
		// profile, service, life and fan sections.
		assertTrue(texts(root(home)).contains("TA的主页\n已关注\n王摄影\n北京  朝阳区\n狮子座\n摄影\n十年婚礼摄影\n"
				+ "摄影\n婚礼跟拍\n举报\n全天跟拍\n￥200\n/单次\n私信\n动态\n全部1条\n今天拍了日落\n粉丝\n全部1人\n"));
		// Only two photos exist, so the third tile shows no server picture.
		assertFalse(shows(home, R.id.home_imageview3));
		// The life has one photo, so its image row holds one view.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.home_life_imagelayout)).getChildCount());

		click(home, R.id.home_service_letter);
		// The letter screen gets the owner's uid and nickname.
		Intent letter = started(home, LetterActivity.class);
		assertEquals(wang, letter.getStringExtra("uid"));
		assertEquals("王摄影", letter.getStringExtra("nickname"));

		click(home, R.id.home_service_report);
		View report = latestPopup().getContentView();
		((TextView) report.findViewById(R.id.report_dialog_message)).setText("价格不实");
		report.findViewById(R.id.report_dialog_confirm).performClick();
		// The report is taken from the popup's message field and confirmed by a toast.
		await(() -> "举报信息提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// the owner: the report reached him, and he deletes his service after confirming
		TestSupport.login(host, "13800000091", "secret1");
		// The owner, logged in just above, finds the report with its message first among his
		// notices.
		MemberService notices = ok(s -> s.sendMessageNoticeRequest(token(), 0, 20));
		assertEquals("你发布的内容被举报：价格不实", notices.getMessageNotices().get(0).getNotice());
		HomeActivity mine = TestSupport.open(HomeActivity.class, homeOf(wang));
		await(() -> texts(root(mine)).contains("婚礼跟拍"));
		// Seen by its owner, the title reads 我的主页 and neither report nor letter appears.
		assertTrue(texts(root(mine)).startsWith("我的主页\n"));
		assertFalse(texts(root(mine)).contains("举报") || texts(root(mine)).contains("私信"));
		click(mine, R.id.home_service_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
		// After the confirm dialog the service section is hidden, and the server lists no services
		// for him.
		await(() -> mine.findViewById(R.id.home_service_layout).getVisibility() == View.GONE);
		assertTrue(ok(s -> s.sendGetServiceRequest(wang)).getServices().isEmpty());

		// a home that cannot load, with nothing cached for it: a tap on a photo tile opens nothing
		HomeActivity unknown = TestSupport.open(HomeActivity.class, homeOf("99999"));
		// uid 99999 was never registered, so loading fails with the user-not-found toast.
		await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.settle(200);
		// With no data, tapping the first photo tile starts nothing.
		click(unknown, R.id.home_imageview1);
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void followAndUnfollowFromTheHomeTitleAndAFollowsRow() {
		String wang = member("13800000101", "王摄影", "110105");
		String li = member("13800000102", "小李", "310104");

		// 小李 registered last, so he is the viewer.
		HomeActivity home = TestSupport.open(HomeActivity.class, homeOf(wang));
		TextView follow = (TextView) home.findViewById(R.id.titlebar_tv_right);
		await(() -> texts(root(home)).contains("王摄影"));
		assertEquals("关注TA", follow.getText().toString());
		follow.performClick();
		// The text flips on the tap itself, before any reply. The await then waits for the server
		// to list 小李 as the only fan.
		assertEquals("已关注", follow.getText().toString());
		await(() -> fansOf(wang).equals("小李"));

		// 小李's follows: the row's button shows "cancel"; tapping it unfollows
		FollowActivity follows = TestSupport.open(FollowActivity.class, new Intent().putExtra("uid", li));
		// 小李's follows list shows 王摄影 with the cancel drawable, since 小李 follows him.
		ListView list = (ListView) follows.findViewById(R.id.myfans_listview);
		await(() -> list.getChildCount() == 1);
		ImageView button = (ImageView) list.getChildAt(0).findViewById(R.id.myfans_listview_item_fallow_iv);
		assertEquals(R.drawable.quxiao, shadowOf(button.getDrawable()).getCreatedFromResId());
		// tap runs the main looper, so the handler work posted by the row's listener is done.
		tap(button);
		await(() -> fansOf(wang).isEmpty());
		// The row is looked up again instead of reusing button, and now shows the follow drawable.
		ImageView flipped = (ImageView) list.getChildAt(0).findViewById(R.id.myfans_listview_item_fallow_iv);
		assertEquals(R.drawable.guanzhu, shadowOf(flipped.getDrawable()).getCreatedFromResId());

		// A new home screen reads the follow state from the server and offers to follow again.
		HomeActivity again = TestSupport.open(HomeActivity.class, homeOf(wang));
		await(() -> texts(root(again)).contains("王摄影"));
		assertEquals("关注TA", ((TextView) again.findViewById(R.id.titlebar_tv_right)).getText().toString());
	}

	@Test
	public void fansAndFollowsListTheRightMembers() {
		// 小李 follows 王摄影; 老赵 then follows both 王摄影 and 小李. 小李 is logged in afterwards to view the
		// lists.
		String wang = member("13800000111", "王摄影", "110105");
		String li = member("13800000112", "小李", "310104");
		users(s -> s.sendFollowRequest(token(), wang));
		String zhao = member("13800000113", "老赵", "440106");
		users(s -> s.sendFollowRequest(token(), wang));
		users(s -> s.sendFollowRequest(token(), li));
		TestSupport.login(host, "13800000112", "secret1");

		FansActivity fans = TestSupport.open(FansActivity.class, new Intent().putExtra("uid", wang));
		ListView fansList = (ListView) fans.findViewById(R.id.myfans_listview);
		await(() -> fansList.getChildCount() == 2);
		// 老赵 is listed before 小李, the later follower first.
		assertEquals("老赵\n小李\n", texts(fansList));
		// no follow button on one's own row; 小李 does not follow 老赵 yet
		assertEquals(View.GONE, fansList.getChildAt(1).findViewById(R.id.myfans_listview_item_fallow_iv).getVisibility());
		// Row 1 is 小李's own, viewed by himself, so its follow button is hidden. He does not follow
		// 老赵, so row 0 shows the follow drawable.
		ImageView zhaoButton = (ImageView) fansList.getChildAt(0).findViewById(R.id.myfans_listview_item_fallow_iv);
		assertEquals(R.drawable.guanzhu, shadowOf(zhaoButton.getDrawable()).getCreatedFromResId());
		// Tapping a row's avatar opens that member's home.
		tap(fansList.getChildAt(0).findViewById(R.id.myfans_listview_item_head));
		assertEquals(zhao, started(fans, HomeActivity.class).getStringExtra("uid"));

		FollowActivity follows = TestSupport.open(FollowActivity.class, new Intent().putExtra("uid", zhao));
		ListView followList = (ListView) follows.findViewById(R.id.myfans_listview);
		await(() -> followList.getChildCount() == 2);
		// In 老赵's follows, 小李, followed last, comes before 王摄影.
		assertEquals("小李\n王摄影\n", texts(followList));
		tap(followList.getChildAt(1).findViewById(R.id.myfans_listview_item_head));
		assertEquals(wang, started(follows, HomeActivity.class).getStringExtra("uid"));

		// 老赵 follows 21: a page of 20, and the next page, which failed once, comes on the next stop
		List<String> more = new ArrayList<>();
		// 19 more members, mobiles 13800010000 to 13800010018, all followed by 老赵, for 21 follows
		// in all.
		for (int i = 0; i < 19; i++) {
			more.add(member(String.format("1380001%04d", i), "会员" + i, "110105"));
		}
		TestSupport.login(host, "13800000113", "secret1");
		for (String uid : more) {
			users(s -> s.sendFollowRequest(token(), uid));
		}
		FollowActivity many = TestSupport.open(FollowActivity.class, new Intent().putExtra("uid", zhao));
		ListView manyList = (ListView) many.findViewById(R.id.myfans_listview);
		// This list's count is exactly the first page of 20, with no extra row.
		await(() -> manyList.getAdapter().getCount() == 20);
		// The request for page two fails with the network off. Once the network is back, the next
		// stop at the end asks again and brings the 21st.
		TestSupport.network(false);
		scrollToEnd(manyList);
		TestSupport.settle(300);
		TestSupport.network(true);
		scrollToEnd(manyList);
		await(() -> manyList.getAdapter().getCount() == 21);
	}

	@Test
	public void livesListLikesDeletesOwnAndReportsAnothers() throws Exception {
		String wang = member("13800000121", "王摄影", "110105");
		// Two lives by 王摄影, the first without photos and the second with one; 小李 then views them.
		ok(s -> s.sendLifeRequest(token(), "第一条动态", new String[0]));
		String photo = upload(0xff336699);
		ok(s -> s.sendLifeRequest(token(), "第二条动态", new String[] {photo}));
		member("13800000122", "小李", "310104");

		LifeListActivity lives = TestSupport.open(LifeListActivity.class, new Intent().putExtra("uid", wang));
		ListView list = (ListView) lives.findViewById(R.id.homepage_life_listview);
		await(() -> list.getChildCount() == 2);
		// Newest first, each with name, content and two counters at 0.
		assertTrue(texts(list).matches("(?s)王摄影\n.*第二条动态\n0\n0\n王摄影\n.*第一条动态\n0\n0\n"));
		// The newest life's id, used to check its praise count on the server.
		String newest = ((NLife) list.getAdapter().getItem(0)).getId();

		// like, then like again to take it back
		list.getChildAt(0).findViewById(R.id.praiseTvId).performClick();
		// One tap likes it: the row shows 1, the like toast appears and the server agrees. A
		// second tap takes it back to 0.
		await(() -> "1".equals(praises(list, 0)) && "赞了下".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", users(s -> s.sendLifeDetailRequest(token(), newest)).getLife().getPraise_count());
		list.getChildAt(0).findViewById(R.id.praiseTvId).performClick();
		await(() -> "0".equals(praises(list, 0)) && "取消赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", users(s -> s.sendLifeDetailRequest(token(), newest)).getLife().getPraise_count());

		// another's life is reported from its "more" menu
		list.getChildAt(1).findViewById(R.id.morelyout).performClick();
		// The more menu of row 1, another's life, offers report to this viewer.
		latestPopup().getContentView().findViewById(R.id.tv_report).performClick();
		View report = latestPopup().getContentView();
		((TextView) report.findViewById(R.id.report_dialog_message)).setText("广告");
		report.findViewById(R.id.report_dialog_confirm).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// the owner deletes his newest life from its menu
		TestSupport.login(host, "13800000121", "secret1");
		// Logged in as the owner, the same menu's tv_attention item reads 删除.
		LifeListActivity own = TestSupport.open(LifeListActivity.class, new Intent().putExtra("uid", wang));
		ListView ownList = (ListView) own.findViewById(R.id.homepage_life_listview);
		await(() -> ownList.getChildCount() == 2);
		ownList.getChildAt(0).findViewById(R.id.morelyout).performClick();
		TextView delete = (TextView) latestPopup().getContentView().findViewById(R.id.tv_attention);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// Deleting the newest life leaves the first one, and the server lists just one life.
		await(() -> ownList.getChildCount() == 1);
		assertTrue(texts(ownList).contains("第一条动态"));
		assertEquals(1, users(s -> s.sendCenterLifeRequest(wang, "0", "20", "0")).getLifes().size());
	}

	@Test
	public void lifeDetailLikesCommentsRepliesReportsAndDeletes() throws Exception {
		String wang = member("13800000131", "王摄影", "110105");
		String[] photos = {upload(0xff112233), upload(0xff445566)};
		ok(s -> s.sendLifeRequest(token(), "海边日落", photos));
		// The life's id is read back from the center-life list, page 0 with 20 rows.
		String lifeId = users(s -> s.sendCenterLifeRequest(wang, "0", "20", "0")).getLifes().get(0).getId();
		member("13800000132", "小李", "310104");

		CommentDetailsActivity detail = TestSupport.open(CommentDetailsActivity.class, lifeIntent(lifeId));
		await(() -> texts(root(detail)).contains("海边日落"));
		assertTrue(texts(root(detail)).contains("王摄影\n"));
		ViewGroup photoRow = (ViewGroup) detail.findViewById(R.id.lifeWorksLLId);
		assertEquals(2, photoRow.getChildCount());
		// Tapping the second photo opens the viewer at position 1. A life-photo viewer hides its
		// menu button.
		photoRow.getChildAt(1).performClick();
		Intent viewer = started(detail, ViewPagerActivity.class);
		assertEquals(1, viewer.getIntExtra("position", -1));
		ViewPagerActivity lifePhotos = TestSupport.open(ViewPagerActivity.class, viewer);
		assertEquals(View.GONE, lifePhotos.findViewById(R.id.viewpager_menu_button).getVisibility());

		click(detail, R.id.praiseTvId);
		// A like shows 1 on the detail's praise counter.
		await(() -> "1".equals(((TextView) detail.findViewById(R.id.praiseTvId)).getText().toString()));
		ListView comments = (ListView) detail.findViewById(R.id.commentList);
		TestSupport.type(detail, R.id.contentEt, "拍得真好");
		click(detail, R.id.sendBtn);
		// The comment appears under 小李's name, and the comment counter reads 1.
		await(() -> comments.getChildCount() == 1);
		assertEquals("小李\n拍得真好\n", texts(comments));
		assertEquals("1", ((TextView) detail.findViewById(R.id.newcommentTvId)).getText().toString());

		click(detail, R.id.morelyout);
		latestPopup().getContentView().findViewById(R.id.tv_report).performClick();
		View report = latestPopup().getContentView();
		((TextView) report.findViewById(R.id.report_dialog_message)).setText("盗图");
		report.findViewById(R.id.report_dialog_confirm).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// the owner replies to the comment, then deletes his life
		TestSupport.login(host, "13800000131", "secret1");
		// The owner logged in just above opens the same life.
		CommentDetailsActivity own = TestSupport.open(CommentDetailsActivity.class, lifeIntent(lifeId));
		ListView ownComments = (ListView) own.findViewById(R.id.commentList);
		await(() -> ownComments.getChildCount() == 1);
		// Tapping a comment row makes the input hint address its author. The sent reply then shows
		// with that prefix.
		ownComments.performItemClick(ownComments.getChildAt(0), 0, 0);
		assertEquals("回复小李", ((TextView) own.findViewById(R.id.contentEt)).getHint().toString());
		TestSupport.type(own, R.id.contentEt, "谢谢");
		click(own, R.id.sendBtn);
		await(() -> ownComments.getChildCount() == 2);
		assertEquals("小李\n拍得真好\n王摄影\n回复小李谢谢\n", texts(ownComments));
		// the comments page on: a later page adds to the first, and an empty one is no failure
		String type = users(s -> s.sendLifeDetailRequest(token(), lifeId)).getLife().getType();
		// The comment list request needs the life's type, read from its detail.
		TestSupport.Reply pageReply = new TestSupport.Reply();
		UserService pages = new UserService(host, pageReply);
		// Pages of one comment at start 0, 1 and 2. The two comments fill the first two pages and
		// the third is empty, yet each reply is a success with the comment-list tag.
		for (String start : new String[] {"0", "1", "2"}) {
			// reset clears the previous reply, so await waits for this page's reply.
			pageReply.reset();
			pages.sendCommentListRequest(lifeId, type, start, "1");
			await(pageReply::done);
			assertEquals(UserService.NCommentListRequestTag, pageReply.success);
		}
		// The same UserService accumulates: pages one and two add a comment each and the empty
		// page adds none, for 2.
		assertEquals(2, pages.getComments().size());
		click(own, R.id.morelyout);
		TextView delete = (TextView) latestPopup().getContentView().findViewById(R.id.tv_attention);
		assertEquals("删除", delete.getText().toString());
		// Deleting closes the detail. The server then answers the detail request with the
		// not-found message.
		delete.performClick();
		await(own::isFinishing);
		TestSupport.Reply gone = new TestSupport.Reply();
		new UserService(host, gone).sendLifeDetailRequest(token(), lifeId);
		await(gone::done);
		assertEquals("动态不存在", gone.failure);
	}

	@Test
	public void photoViewerReportsAnothersAndDeletesOwnPhotos() throws Exception {
		String wang = member("13800000211", "王摄影", "110105");
		String[] photos = {upload(0xffaa0000), upload(0xff00aa00)};
		ok(s -> s.sendAddPhotoRequest(token(), photos));
		member("13800000212", "小李", "310104");

		// 小李 opens 王摄影's second photo from his home, pages back to the first and reports it
		HomeActivity home = TestSupport.open(HomeActivity.class, homeOf(wang));
		// 小李 views 王摄影's home; the second photo must load before it is tapped.
		await(() -> shows(home, R.id.home_imageview2));
		click(home, R.id.home_imageview2);
		ViewPagerActivity viewer = TestSupport.open(ViewPagerActivity.class, started(home, ViewPagerActivity.class));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		// The viewer opens at position 1 with one indicator per photo, and offers report to a
		// non-owner.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.viewpager_indicator_layout)).getChildCount());
		assertEquals("举报", ((TextView) viewer.findViewById(R.id.viewpager_menu_button)).getText().toString());
		// Pages back to photo 0 without animation, so the report concerns the first photo.
		pager.setCurrentItem(0, false);
		click(viewer, R.id.viewpager_menu_button);
		View report = latestPopup().getContentView();
		((TextView) report.findViewById(R.id.report_dialog_message)).setText("冒用照片");
		report.findViewById(R.id.report_dialog_confirm).performClick();
		await(() -> "举报提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// 王摄影 sees which photo was reported, then deletes his second photo from his portrait album
		TestSupport.login(host, "13800000211", "secret1");
		// Logged in as the owner, the first notice is the report.
		NMessageNotice notice = ok(s -> s.sendMessageNoticeRequest(token(), 0, 20)).getMessageNotices().get(0);
		// The notice's report data names the first photo: its URL ends with that upload's md5.
		assertTrue(notice.getReport_data().getImageids()[0].getPic_url().endsWith(photos[0]));
		// Type 2 with isme true is the owner's portrait album, titled 形象照.
		Intent album = new Intent().putExtra("uid", wang).putExtra("type", 2).putExtra("isme", true);
		AlbumDetailActivity portraits = TestSupport.open(AlbumDetailActivity.class, album);
		GridView grid = (GridView) portraits.findViewById(R.id.albumdetail_gridview);
		// Three cells for two photos. Position 0 is the add cell, so photos sit one place later
		// than in the viewer, and tapping cell 2 opens position 1.
		await(() -> grid.getChildCount() == 3);
		assertEquals("形象照", ((TextView) portraits.findViewById(R.id.titlebar_tv_title)).getText().toString());
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		Intent second = started(portraits, ViewPagerActivity.class);
		assertEquals(1, second.getIntExtra("position", -1));
		ViewPagerActivity own = TestSupport.open(ViewPagerActivity.class, second);
		assertEquals("删除", ((TextView) own.findViewById(R.id.viewpager_menu_button)).getText().toString());
		click(own, R.id.viewpager_menu_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
		// Confirming deletes the photo and closes the viewer with a toast.
		await(() -> own.isFinishing() && "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The album now holds only the first photo.
		List<NAlbumImage> left = users(s -> s.sendAlbumDetailPhotoRequest(wang, 0, 15)).getAlbumImages();
		assertEquals(1, left.size());
		assertTrue(left.get(0).getSmall().endsWith(photos[0]));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void albumsByTypeAndOneImage() throws Exception {
		String wang = member("13800000213", "王摄影", "110105");
		String first = upload(0xff010101);
		// Two lives give three life photos, one from the first life and two from the later one. A
		// work with a title is added too.
		ok(s -> s.sendLifeRequest(token(), "一", new String[] {first}));
		String[] later = {upload(0xff020202), upload(0xff030303)};
		ok(s -> s.sendLifeRequest(token(), "二", later));
		String work = upload(0xff040404);
		ok(s -> s.sendWorksRequest(token(), new String[] {"作品一"}, new String[] {work}));
		member("13800000214", "小李", "310104");

		// Type 0, not own, is the 照片 album with no add cell. Three cells hold three photos, and
		// cell 2 opens position 2.
		Intent lifeAlbum = new Intent().putExtra("uid", wang).putExtra("type", 0).putExtra("isme", false);
		AlbumDetailActivity lifePhotos = TestSupport.open(AlbumDetailActivity.class, lifeAlbum);
		GridView grid = (GridView) lifePhotos.findViewById(R.id.albumdetail_gridview);
		await(() -> grid.getChildCount() == 3);
		assertEquals("照片", ((TextView) lifePhotos.findViewById(R.id.titlebar_tv_title)).getText().toString());
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		Intent viewer = started(lifePhotos, ViewPagerActivity.class);
		assertEquals(2, viewer.getIntExtra("position", -1));
		List<HashMap<String, String>> images = (List<HashMap<String, String>>) viewer.getSerializableExtra("image");
		// The viewer's image list starts with the later life's first photo and ends, at index 2,
		// with the earliest one.
		assertTrue(images.get(0).get("url").endsWith(later[0]) && images.get(2).get("url").endsWith(first));

		// Type 1 is the 作品 album; its viewer shows the work's title as text.
		Intent workAlbum = new Intent().putExtra("uid", wang).putExtra("type", 1).putExtra("isme", false);
		AlbumDetailActivity works = TestSupport.open(AlbumDetailActivity.class, workAlbum);
		GridView workGrid = (GridView) works.findViewById(R.id.albumdetail_gridview);
		await(() -> workGrid.getChildCount() == 1);
		assertEquals("作品", ((TextView) works.findViewById(R.id.titlebar_tv_title)).getText().toString());
		workGrid.performItemClick(workGrid.getChildAt(0), 0, 0);
		ViewPagerActivity workViewer = TestSupport.open(ViewPagerActivity.class, started(works, ViewPagerActivity.class));
		assertEquals("作品一", ((TextView) workViewer.findViewById(R.id.viewpager_content_text)).getText().toString());

		// Opened with a url extra taken from the viewer's list. Tapping the image closes it.
		Intent one = new Intent().putExtra("url", images.get(2).get("url"));
		OneImageDetailActivity image = TestSupport.open(OneImageDetailActivity.class, one);
		await(() -> shows(image, R.id.one_image_detail_image));
		click(image, R.id.one_image_detail_image);
		assertTrue(image.isFinishing());
		// delete, once confirmed, goes back to the caller
		OneImageDetailActivity toDelete = TestSupport.open(OneImageDetailActivity.class, one);
		click(toDelete, R.id.one_image_detail_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
		// Confirming delete sets RESULT_OK with a delete extra of true for the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(toDelete).getResultCode());
		assertTrue(shadowOf(toDelete).getResultIntent().getBooleanExtra("delete", false));

		// one's own album before its images have come shows just the add cell
		for (BaseAdapter cells : new BaseAdapter[] {new AlbumDetailGridViewAdapter(host, null, true, 2),
				new AlbumDetailPhotoGridViewAdapter(host, null, true, 2)}) {
			// Both adapters, given null data and isme true, still report one cell: the add cell
			// with the paizhao drawable.
			assertEquals(1, cells.getCount());
			ImageView add = (ImageView) cells.getView(0, null, grid).findViewById(R.id.homepage_album_gridview_item_iv);
			assertEquals(R.drawable.paizhao, shadowOf(add.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void termsBannerAndNoticeOpenTheirUrl() {
		RegistActivity regist = TestSupport.open(RegistActivity.class, null);
		click(regist, R.id.provision);
		// The terms link opens this protocol address through an ACTION_VIEW intent.
		assertEquals("http://srvapi.appsite.example/html/protocol", viewed(regist));

		member("13800000271", "小李", "310104");
		// A published notice becomes a row in the system message tab.
		TestSupport.server.publishNotice("达人招募", "点此了解", "http://srvapi.example/html/recruit");
		MainActivity main = openMain();
		BannerGallery banner = (BannerGallery) main.findViewById(R.id.find_bannergallery);
		// Banner item 1 opens the authview page.
		banner.performItemClick(null, 1, 1);
		assertEquals("http://srvapi.example/html/authview", viewed(main));

		click(main, R.id.main_tab_message_layout);
		TestSupport.settle(100);
		Fragment messages = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// The system messages layout shows the child fragment in message_tab_content, which lists
		// the notice.
		messages.getView().findViewById(R.id.message_system_layout).performClick();
		TestSupport.settle(100);
		Fragment system = messages.getChildFragmentManager().findFragmentById(R.id.message_tab_content);
		ListView notices = (ListView) system.getView().findViewById(R.id.fragment_msg_listview);
		await(() -> notices.getChildCount() == 1);
		assertTrue(texts(notices).contains("达人招募"));
		notices.performItemClick(notices.getChildAt(0), 0, 0);
		// Tapping the notice opens the URL it was published with.
		assertEquals("http://srvapi.example/html/recruit", viewed(main));
	}

	// ------------------------------------------------------------------ data through the app's services

	/** Registers a member in a region and leaves it logged in; returns its uid. */
	private String member(String mobile, String nickname, String areaid) {
		// Every member gets password secret1, the one the later TestSupport.login calls pass.
		TestSupport.register(host, mobile, "secret1", nickname);
		// Sets the area through a user edit, with the fixed values "1" and "5" for its other two
		// fields.
		ok(s -> s.sendUserEditRequest(token(), areaid, "1", "5"));
		// register left this member logged in, so the cache holds its uid.
		return MemberCache.getInstance().getUid();
	}

	/**
	 * The token of whoever MemberCache holds now, read when each lambda runs.
	 */
	private static String token() {
		return MemberCache.getInstance().getToken();
	}

	/** Runs one MemberService call and waits for its success. */
	private MemberService ok(Consumer<MemberService> call) {
		// A new service and Reply for each call, so no call sees another's results. The service is
		// returned so its getters can be read.
		TestSupport.Reply reply = new TestSupport.Reply();
		MemberService service = new MemberService(host, reply);
		call.accept(service);
		await(reply::done);
		// A failed reply fails the test with the server's message.
		if (reply.failure != null) {
			fail(reply.failure);
		}
		return service;
	}

	private static Intent homeOf(String uid) {
		return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("uid", uid);
	}

	/** The address of the web page the activity opened last (ACTION_VIEW). */
	private static String viewed(Activity activity) {
		Intent next;
		// Takes started intents in order and returns the first ACTION_VIEW one; the non-view
		// intents before it are used up.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(next.getAction())) {
				return next.getDataString();
			}
		}
		throw new AssertionError("opened no web page");
	}

	private static Intent lifeIntent(String lifeId) {
		return new Intent(RuntimeEnvironment.getApplication(), CommentDetailsActivity.class).putExtra("lifeid", lifeId);
	}

	private static String praises(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.praiseTvId)).getText().toString();
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Whether the image view shows a picture loaded from the server (the uploads are 40 px wide). */
	private static boolean shows(Activity activity, int id) {
		Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
		// The 40 pixel width matches upload's 40 by 30 bitmaps, so placeholders and resource
		// images give false.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 40;
	}

	/** A tap on a view whose listener hands the work to a handler. */
	private static void tap(View view) {
		view.performClick();
		// Idles the main looper, so messages posted by the listener run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The nicknames of a member's fans, as the server lists them now. */
	private String fansOf(String uid) {
		// Asks for fans from 0 with a limit of 20. Names are joined with commas, so one fan gives
		// just the name and none gives an empty string.
		UserService service = users(s -> s.sendFansListRequest(uid, token(), "0", "20"));
		StringBuilder names = new StringBuilder();
		for (NFans fan : service.getFans()) {
			names.append(names.length() > 0 ? "," : "").append(fan.getNickname());
		}
		return names.toString();
	}

	/** Runs one UserService call and waits for its success. */
	private UserService users(Consumer<UserService> call) {
		TestSupport.Reply reply = new TestSupport.Reply();
		UserService service = new UserService(host, reply);
		call.accept(service);
		await(reply::done);
		if (reply.failure != null) {
			fail(reply.failure);
		}
		return service;
	}

	/** Uploads a small PNG of one colour; returns its md5. */
	private String upload(int color) throws Exception {
		// Named by colour, so each colour gets its own file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The md5 of the upload is read from the result map under image1.
		return ok(s -> s.sendImageUpload(file.getPath(), token())).getImageMd5().get("image1");
	}

	/** A finger pulls the view down far enough to refresh. */
	private static void pull(View layout) {
		long now = SystemClock.uptimeMillis();
		// Down at y 50, then nine moves 100 pixels apart to y 950, then up there: a 900 pixel drag
		// over one second of event time.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 900; y += 100) {
			layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, 50 + y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 950, 0));
	}
}
