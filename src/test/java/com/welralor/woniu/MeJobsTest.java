/*
 * Robolectric tests that drive the personal screens against a server started once per class, whose
 * record store each test seeds and then reads back. Each test logs a user in, adds rows through
 * add or store(), builds an activity, clicks views and waits for the asynchronous loads before
 * checking texts, started intents, toasts and stored rows. The helpers chain screens together:
 * edit runs an Input round trip and returns its text to the caller, and pickPicture returns the
 * key of an uploaded picture. personalPage, myKuang, tap and header open a screen and either wait
 * for its data or follow the activity the click started. Tests also use records they never add,
 * such as post 2 and users 2 and 3, and expect the server to already hold them.
 */
package com.welralor.woniu;

import static com.welralor.woniu.TestSupport.back;
import static com.welralor.woniu.TestSupport.list;
import static com.welralor.woniu.TestSupport.store;
import static com.welralor.woniu.TestSupport.text;
import static com.welralor.woniu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.welralor.woniu.model.Kuang;
import com.welralor.woniu.model.ProvinceCity;
import com.welralor.woniu.model.User;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.ui.home.Daka;
import com.welralor.woniu.ui.me.Input;
import com.welralor.woniu.ui.me.MeFragment;
import com.welralor.woniu.ui.me.MyAllTieZi;
import com.welralor.woniu.ui.me.MyKuang;
import com.welralor.woniu.ui.me.MyKuangInstruction;
import com.welralor.woniu.ui.me.MyKuang_Info;
import com.welralor.woniu.ui.me.MyReply;
import com.welralor.woniu.ui.me.My_Info;
import com.welralor.woniu.ui.me.My_Pic;
import com.welralor.woniu.ui.me.PersonalPage;
import com.welralor.woniu.ui.me.Setting;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.ui.self_study.MyWebView;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import stubserver.Store;

/** J46–J59: my summary, profile, feedback, other users' pages, my lists and my baskets. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/**
	 * JUnit applies this rule from TestSupport around every test method in the class.
	 */
	@Rule
	public final TestRule settle = TestSupport.settle();

	/**
	 * Runs once before any test, so all tests in the class share one server and one store. That is
	 * why each test logs in a fresh user and asserts on rows filtered by that user's wuid.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	/**
	 * Inserts a row given as alternating key and value strings and returns the id the store
	 * assigned. Tests pass that id into later rows, for example a basket's kid into its favorites.
	 */
	private static String add(String table, String... kv) throws Exception {
		return store().add(table, kv).get("id");
	}

	/** Edits the text that caller's row opens in Input, and goes back with it. */
	private static void edit(Activity caller, int row, String text) throws Exception {
		// The click has to start Input, because next reads the activity the caller just started
		// and casts it to the expected type.
		caller.findViewById(row).performClick();
		Input input = TestSupport.next(caller);
		TestSupport.type(input, R.id.input_info, text);
		// Input hands its text back only on a back press, and back then delivers that result to
		// the caller so the caller can refresh its field.
		input.onBackPressed();
		back(caller, input);
	}

	/** Picks a PNG in the SelectPic that caller's row opens; returns the uploaded picture's key handed back. */
	private static String pickPicture(Activity caller, int row) throws Exception {
		caller.findViewById(row).performClick();
		// The store's bg.png bytes are offered as the chosen picture. The pic_onlinepath extra of
		// the returned intent is the key that tests later compare with the stored avatar or icon.
		return TestSupport.pickPictures(caller, store().images.get("bg.png")).getStringExtra("pic_onlinepath");
	}

	private static PersonalPage personalPage(String id) throws Exception {
		PersonalPage page = Robolectric.buildActivity(PersonalPage.class,
				new Intent().putExtra("id", id)).setup().get();
		// Also stops waiting on any toast, so an unknown id such as 999999 still returns a page
		// and the caller can check the error toast.
		TestSupport.waitFor(() -> text(page, R.id.info_name).length() > 0 || toast() != null);
		return page;
	}

	/** MyKuang (from MeFragment) once it lists n baskets. */
	private static MyKuang myKuang(int n) throws Exception {
		MyKuang kuang = Robolectric.buildActivity(MyKuang.class).setup().get();
		// Loads are asynchronous, so this waits for the exact count; callers pass the number of
		// baskets they added for the logged-in user.
		TestSupport.waitFor(() -> list(kuang, R.id.my_kuang_lv).getAdapter().getCount() == n);
		return kuang;
	}

	/** Opens the screen the row at position of a list starts. */
	private static <T extends Activity> T tap(Activity a, int listId, int position) throws Exception {
		// The position doubles as the row id, and no row view is passed. Tests get back the screen
		// the click started, typed by the caller.
		list(a, listId).performItemClick(null, position, position);
		return TestSupport.next(a);
	}

	/** Opens MyKuangInstruction from a basket's header. */
	private static MyKuangInstruction header(MyKuang_Info info) throws Exception {
		// The clickable info_area sits inside the caodui_info_area include, so it is looked up
		// through that parent.
		info.findViewById(R.id.caodui_info_area).findViewById(R.id.info_area).performClick();
		return TestSupport.next(info);
	}

	@Test
	public void meShowsMyInfoAndCountersAndOpensMyScreens() throws Exception {
		// login returns the server's JSON answer, and its wuid is the user id written into every
		// seeded row.
		String uid = TestSupport.login("计数君").getString("wuid");
		// Its imglist holds two pictures, which is where the expected pic_number of 2 comes from.
		add("forums", "cid", "1", "wuid", uid, "type", "common", "title", "晒太阳", "imglist", "[\"bg.png\",\"topic.png\"]");
		// A daka post counts toward both tiezi_number (2 with the post above) and daka_number (1).
		add("forums", "cid", "3", "wuid", uid, "type", "daka", "title", "打卡");
		add("comments", "fid", "2", "wuid", uid, "content", "抱抱");
		// created only: onCreate's request alone, so that the one on resume below is the last answer
		ActivityController<MeFragment> controller = Robolectric.buildActivity(MeFragment.class).create();
		MeFragment me = controller.get();
		TestSupport.waitFor(() -> text(me, R.id.tiezi_number).equals("2"));
		assertEquals("1", text(me, R.id.daka_number));
		assertEquals("1", text(me, R.id.comment_number));
		assertEquals("2", text(me, R.id.pic_number));
		assertEquals("计数君", text(me, R.id.my_info_name));

		// A third post is added after the first load, so the counter can only reach 3 if resuming
		// fetches the counts again.
		add("forums", "cid", "1", "wuid", uid, "type", "common", "title", "又一帖");
		controller.start().resume().visible();
		TestSupport.waitFor(() -> text(me, R.id.tiezi_number).equals("3"));

		// rows and screens are paired by index, and each click must start the class at the same
		// index; share_app, for instance, opens SelectPic.
		int[] rows = { R.id.my_info_area, R.id.daka_record, R.id.tiezi_record, R.id.comment_record, R.id.pic_record,
				R.id.my_grass_basket, R.id.setting, R.id.share_app };
		Class<?>[] screens = { My_Info.class, Daka.class, MyAllTieZi.class, MyReply.class, My_Pic.class, MyKuang.class,
				Setting.class, SelectPic.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), TestSupport.nextClass(me));
		}
	}

	@Test
	public void editProfileUploadsNameAndAvatarAndUpdatesMe() throws Exception {
		String uid = TestSupport.login("旧名字").getString("wuid");
		MeFragment me = Robolectric.buildActivity(MeFragment.class).setup().get();
		me.findViewById(R.id.my_info_area).performClick();
		My_Info info = TestSupport.next(me);
		TestSupport.waitFor(() -> text(info, R.id.name_text).equals("旧名字"));
		// A newly logged-in user is expected to show 男 as the default sex.
		assertEquals("男", text(info, R.id.sex_text));

		edit(info, R.id.name, "新名字");
		assertEquals("新名字", text(info, R.id.name_text));
		String key = pickPicture(info, R.id.my_headpic);
		// The first back press does not finish the screen: it starts the upload, and the screen
		// finishes only once the success toast has appeared.
		info.onBackPressed();
		assertFalse(info.isFinishing());
		TestSupport.waitForToast("修改成功");
		assertTrue(info.isFinishing());
		assertEquals("新名字", store().first("users", "id", uid).get("name"));
		assertEquals(key, store().first("users", "id", uid).get("avatar"));
		// Besides the server row, the local User table row for this wuid must carry the new name
		// and avatar key.
		User row = TCommUtil.getDb(me).findFirst(Selector.from(User.class).where("wuid", "=", uid));
		assertEquals("新名字", row.getName());
		assertEquals(key, row.getAvatar());
		// MeFragment shows the new name without being reopened.
		assertEquals("新名字", text(me, R.id.my_info_name));
	}

	@Test
	public void profileWithEmptyNameClosesWithoutUpload() throws Exception {
		String uid = TestSupport.login("留名").getString("wuid");
		My_Info info = Robolectric.buildActivity(My_Info.class).setup().get();
		TestSupport.waitFor(() -> text(info, R.id.name_text).equals("留名"));
		// Clearing the name makes the following back press finish at once with no toast and no
		// upload, so the server keeps the old name.
		edit(info, R.id.name, "");
		info.onBackPressed();
		assertTrue(info.isFinishing());
		assertNull(toast());
		assertEquals("留名", store().first("users", "id", uid).get("name"));
	}

	@Test
	public void addressEditorListsProvincesAndCities() throws Exception {
		String uid = TestSupport.login("地址君").getString("wuid");
		Store store = store();
		// The row maps are changed directly while server threads may be reading them, so the
		// writes are made while holding the store's lock.
		synchronized (store) {
			store.get("users", uid).put("province", "广东");
			store.get("users", uid).put("city", "深圳");
		}
		My_Info info = Robolectric.buildActivity(My_Info.class).setup().get();
		// The address is shown as province, a space, then city.
		TestSupport.waitFor(() -> text(info, R.id.address_text).equals("广东 深圳"));
		info.findViewById(R.id.address).performClick();
		Input input = TestSupport.next(info);
		assertEquals("所在城市", input.getIntent().getStringExtra("title"));
		assertEquals("广东", text(input, R.id.province_edt));
		assertEquals("深圳", text(input, R.id.city_edt));
		ListView provinces = list(input, R.id.province_list);
		ListView cities = list(input, R.id.city_list);
		// The city list starts with the current province's cities; for 广东 the test expects three.
		assertEquals(3, cities.getAdapter().getCount());
		int zhejiang = 0;
		// Scans the province adapter for 浙江 instead of relying on a fixed index.
		while (!((ProvinceCity) provinces.getAdapter().getItem(zhejiang)).getTitle().equals("浙江")) {
			zhejiang++;
		}
		// Choosing a province fills the city field with that province's first city, 杭州. The second
		// city item then selects 宁波.
		provinces.performItemClick(null, zhejiang, zhejiang);
		assertEquals("杭州", text(input, R.id.city_edt));
		cities.performItemClick(null, 1, 1);
		input.onBackPressed();
		// Input is expected to return result code 50 for the address, with province and city
		// joined by one space.
		assertEquals(50, shadowOf(input).getResultCode());
		assertEquals("浙江 宁波", shadowOf(input).getResultIntent().getStringExtra("content"));
		back(info, input);
		assertEquals("浙江 宁波", text(info, R.id.address_text));

		// a three-character province without a city comes back with its space, and opens again
		info.findViewById(R.id.address).performClick();
		Input noCity = TestSupport.next(info);
		TestSupport.type(noCity, R.id.province_edt, "黑龙江");
		TestSupport.type(noCity, R.id.city_edt, "");
		noCity.onBackPressed();
		back(info, noCity);
		assertEquals("黑龙江 ", text(info, R.id.address_text));
		info.findViewById(R.id.address).performClick();
		assertEquals("黑龙江 ", TestSupport.next(info).getIntent().getStringExtra("content"));
	}

	/**
	 * Setting's feedback row opens Input, which must show the accept button in its bar and send
	 * the text when it is tapped.
	 */
	@Test
	public void feedbackIsSentFromSetting() throws Exception {
		String uid = TestSupport.login("反馈君").getString("wuid");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.feedback).performClick();
		Input input = TestSupport.next(setting);
		View commit = input.findViewById(R.id.input_bar).findViewById(R.id.accept);
		assertEquals(View.VISIBLE, commit.getVisibility());
		TestSupport.type(input, R.id.input_info, "希望有夜间模式");
		commit.performClick();
		TestSupport.waitFor(input::isFinishing);
		assertEquals("感谢你的反馈", toast());
		Map<String, String> feedback = store().first("feedbacks", "wuid", uid);
		assertEquals("希望有夜间模式", feedback.get("content"));
		// Besides the content, the request carries device information, and the stored deviceinfo
		// is expected to begin with 型号:.
		assertTrue(feedback.get("deviceinfo").startsWith("型号:"));
	}

	@Test
	public void feedbackEmptyClosesAndBlankShowsServerMsg() throws Exception {
		String uid = TestSupport.login("空反馈").getString("wuid");
		// Input is built directly with only the title extra, and the same intent serves both the
		// empty case and the blank case.
		Intent intent = new Intent().putExtra("title", "意见反馈");
		Input empty = Robolectric.buildActivity(Input.class, intent).setup().get();
		// With nothing typed, accept finishes the screen at once, with no toast and no request.
		empty.findViewById(R.id.accept).performClick();
		assertTrue(empty.isFinishing());
		assertNull(toast());

		Input blank = Robolectric.buildActivity(Input.class, intent).setup().get();
		// Spaces count as text, so the request is sent; the server refuses it, its message shows
		// as a toast and no feedback row is stored.
		TestSupport.type(blank, R.id.input_info, "   ");
		blank.findViewById(R.id.accept).performClick();
		TestSupport.waitFor(blank::isFinishing);
		assertEquals("反馈内容不能为空", toast());
		assertNull(store().first("feedbacks", "wuid", uid));
	}

	@Test
	public void personalPageHonoursViewmeAndNosx() throws Exception {
		TestSupport.login("访客");
		String other = TestSupport.register(TestSupport.newPhone(), "abc12345", "公开君").getString("wuid");
		// One post, one group membership and one basket give the page's counter and both lists one
		// entry each.
		add("forums", "cid", "1", "wuid", other, "type", "common", "title", "公开的帖子");
		add("members", "cid", "1", "wuid", other, "class", "member");
		add("kuangs", "wuid", other, "title", "公开的草筐");
		PersonalPage open = personalPage(other);
		assertEquals("公开君", text(open, R.id.info_name));
		assertEquals(View.VISIBLE, open.findViewById(R.id.privacy_info).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.privacy_text).getVisibility());
		assertEquals(View.VISIBLE, open.findViewById(R.id.accept).getVisibility());
		assertEquals("1", text(open, R.id.personal_tiezi_number));
		assertEquals(1, list(open, R.id.personal_joined_caodui).getAdapter().getCount());
		assertEquals(1, list(open, R.id.personal_create_kuang).getAdapter().getCount());
		open.findViewById(R.id.personal_info).performClick();
		My_Info info = TestSupport.next(open);
		assertEquals("公开君", text(info, R.id.name_text));
		// On another user's info screen, tapping the name row starts no Input.
		info.findViewById(R.id.name).performClick();
		assertNull(shadowOf(info).getNextStartedActivity());

		// User 3 is not added here. The test relies on the server already holding that user with
		// the profile hidden, so privacy_info and accept are gone and privacy_text is shown.
		PersonalPage hidden = personalPage("3");
		assertEquals("树洞君", text(hidden, R.id.info_name));
		assertEquals(View.GONE, hidden.findViewById(R.id.privacy_info).getVisibility());
		assertEquals(View.VISIBLE, hidden.findViewById(R.id.privacy_text).getVisibility());
		assertEquals(View.GONE, hidden.findViewById(R.id.accept).getVisibility());

		personalPage("999999");
		assertEquals("用户不存在", toast());
	}

	@Test
	public void followAnotherUserButNotMyself() throws Exception {
		String me = TestSupport.login("粉丝").getString("wuid");
		String star = TestSupport.register(TestSupport.newPhone(), "abc12345", "明星").getString("wuid");
		PersonalPage page = personalPage(star);
		ImageView care = (ImageView) page.findViewById(R.id.info_enter);
		assertEquals(View.VISIBLE, care.getVisibility());
		// The follow icon's drawable is identified by the resource id it was created from, and it
		// becomes icon_follow_on once the follow request succeeds.
		assertEquals(R.drawable.icon_follow, shadowOf(care.getDrawable()).getCreatedFromResId());
		care.performClick();
		TestSupport.waitFor(() -> shadowOf(care.getDrawable()).getCreatedFromResId() == R.drawable.icon_follow_on);
		assertNotNull(store().first("follows", "wuid", me, "fwuid", star));

		// On your own page both the follow icon and accept are hidden.
		PersonalPage mine = personalPage(me);
		assertEquals(View.GONE, mine.findViewById(R.id.info_enter).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.accept).getVisibility());
	}

	@Test
	public void myPostsAndAnotherUsersPostsWithoutShudong() throws Exception {
		String uid = TestSupport.login("发帖人").getString("wuid");
		add("forums", "cid", "1", "wuid", uid, "type", "common", "title", "晒太阳");
		String shudong = add("forums", "cid", "2", "wuid", uid, "type", "shudong", "title", "树洞话");
		MyAllTieZi mine = Robolectric.buildActivity(MyAllTieZi.class).setup().get();
		TestSupport.waitFor(() -> list(mine, R.id.my_kuang_lv).getAdapter().getCount() == 2);
		// Row 0 is the shudong post, the one added last, which shows the newest post comes first
		// in the user's own list.
		list(mine, R.id.my_kuang_lv).performItemClick(null, 0, 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(TieZi_Info.class.getName(), open.getComponent().getClassName());
		// The shudong post opens TieZi_Info with its own id and type.
		assertEquals(shudong, open.getStringExtra("id"));
		assertEquals("shudong", open.getStringExtra("type"));

		// Logging in as another user makes the same posts a stranger's. Their list then has only
		// the common post, and its title is the author's name followed by 的帖子.
		TestSupport.login("读者");
		PersonalPage page = personalPage(uid);
		page.findViewById(R.id.personal_tiezi_record).performClick();
		MyAllTieZi theirs = TestSupport.next(page);
		assertEquals("发帖人的帖子", text(theirs, R.id.middle_title));
		TestSupport.waitFor(() -> list(theirs, R.id.my_kuang_lv).getAdapter().getCount() == 1);
		assertEquals(View.GONE, theirs.findViewById(R.id.no_myreply_ll).getVisibility());
	}

	@Test
	public void myRepliesOpenTheirPost() throws Exception {
		String uid = TestSupport.login("回复人").getString("wuid");
		add("comments", "fid", "2", "wuid", uid, "content", "明天也去");
		MyReply replies = Robolectric.buildActivity(MyReply.class).setup().get();
		ListView lv = list(replies, R.id.my_kuang_lv);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		// A row built with a null convertView gets its listeners bound; its new_reply_ll opens the
		// reply's post 2 with isdingwei set.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.new_reply_ll).performClick();
		Intent open = shadowOf(replies).getNextStartedActivity();
		assertEquals(TieZi_Info.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("id"));
		assertEquals("common", open.getStringExtra("type"));
		assertTrue(open.getBooleanExtra("isdingwei", false));
	}

	@Test
	public void myPhotosOpenTheImagePager() throws Exception {
		String uid = TestSupport.login("拍照人").getString("wuid");
		add("forums", "cid", "1", "wuid", uid, "type", "common", "title", "两张图", "imglist", "[\"bg.png\",\"topic.png\"]");
		My_Pic pics = Robolectric.buildActivity(My_Pic.class).setup().get();
		ListView lv = list(pics, R.id.my_kuang_lv);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		GridView grid = (GridView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.time_pic);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the second picture passes every url of the post along with index 1, so the pager
		// opens on that picture.
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(pics).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Arrays.asList("bg.png", "topic.png"), open.getStringArrayListExtra("extra_image_urls"));
		assertEquals(1, open.getIntExtra("extra_image_index", 0));
	}

	@Test
	public void emptyListsShowTheirHints() throws Exception {
		TestSupport.login("新来的");
		// screens and hints are paired by index, and each empty list must show its own hint in
		// no_myreply_text.
		Class<?>[] screens = { MyAllTieZi.class, MyReply.class, My_Pic.class, MyKuang.class };
		String[] hints = { "啊，你还没有发过帖子呢？", "呜，你还没有发表过回复哦！", "嘿，你还没有上传过照片哟！", "你还没有编好的草筐" };
		for (int i = 0; i < screens.length; i++) {
			Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			TestSupport.waitFor(() -> a.findViewById(R.id.no_myreply_ll).getVisibility() == View.VISIBLE);
			assertEquals(hints[i], text(a, R.id.no_myreply_text));
		}
	}

	@Test
	public void myListsSurviveAFailedReloadAndStopTheirSpinnersWhenRefused() throws Exception {
		String uid = TestSupport.login("受阻").getString("wuid");
		add("kuangs", "wuid", uid, "title", "好文");
		MyKuang kuang = myKuang(1);
		// The network is taken down so that the reload started by the kuanginfochange broadcast
		// fails. The saved NetworkInfo is passed back to online afterwards.
		NetworkInfo network = TestSupport.offline();
		kuang.sendBroadcast(new Intent("kuanginfochange"));
		TestSupport.idleFor(100);
		ListView baskets = list(kuang, R.id.my_kuang_lv);
		// After the failed reload, the ListView's count must still match its adapter, so the list
		// and the adapter have not gone out of step.
		assertEquals(baskets.getAdapter().getCount(), baskets.getCount());
		TestSupport.online(network);

		// A hashtoken the server does not accept makes every load fail with 请先登录. Each screen must
		// then show that toast and stop its refresh spinner.
		TCommUtil.setConfigValues(TestSupport.app(), "hashtoken", "过期");
		Class<?>[] screens = { MyKuang.class, MyReply.class, MyAllTieZi.class, My_Pic.class };
		for (Class<?> screen : screens) {
			Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			SwipeRefreshAndLoadLayout layout = (SwipeRefreshAndLoadLayout) a.findViewById(R.id.kaung_refreshview);
			TestSupport.waitFor(() -> "请先登录".equals(toast()) && !layout.isRefreshing());
			// The toast is reset so that the next screen's wait cannot be met by the previous
			// screen's toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void myBasketsOpenABasketAndExplainBaskets() throws Exception {
		String uid = TestSupport.login("编筐人").getString("wuid");
		add("kuangs", "wuid", uid, "title", "好文");
		String kid = add("kuangs", "wuid", uid, "title", "药物");
		MyKuang kuang = myKuang(2);
		// Position 0 is the basket added last, 药物, so the list is newest first. The basket goes to
		// MyKuang_Info as a serialized Kuang.
		MyKuang_Info info = tap(kuang, R.id.my_kuang_lv, 0);
		assertEquals(kid, ((Kuang) info.getIntent().getSerializableExtra("grassbasket")).getKid());
		assertEquals(MyKuang.class.getName(), info.getIntent().getStringExtra("from"));
		assertEquals("药物", text(info, R.id.info_name));

		// lianjie_text is expected to show an alert dialog.
		kuang.findViewById(R.id.lianjie_text).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void basketItemsOpenAndOneIsRemoved() throws Exception {
		String uid = TestSupport.login("收藏人").getString("wuid");
		String kid = add("kuangs", "wuid", uid, "title", "收着");
		String post = add("favorites", "kid", kid, "wuid", uid, "type", "common", "did", "2");
		// This favorite is added after the post, so it is row 0, the notes item, and the post is
		// row 1.
		add("favorites", "kid", kid, "wuid", uid, "type", "notes", "did", "1");
		MyKuang_Info info = tap(myKuang(1), R.id.my_kuang_lv, 0);
		ListView lv = list(info, R.id.tiezi_list);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		Intent note = shadowOf(info).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), note.getComponent().getClassName());
		// A notes favorite opens MyWebView on a page/notes url ending in its did, while a forum
		// favorite opens TieZi_Info.
		assertTrue(note.getStringExtra("loadurl").endsWith("page/notes/1"));
		lv.performItemClick(null, 1, 1);
		Intent forum = shadowOf(info).getNextStartedActivity();
		assertEquals(TieZi_Info.class.getName(), forum.getComponent().getClassName());
		assertEquals("2", forum.getStringExtra("id"));
		assertEquals(MyKuangInstruction.class.getName(), header(info).getClass().getName());

		// A long press on row 1, the post, must be consumed. Dialog item 0 deletes that favorite,
		// and the notes one stays.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertNull(store().first("favorites", "id", post));
		assertNotNull(store().first("favorites", "kid", kid, "type", "notes"));
	}

	@Test
	public void anotherUsersBasketIsReadOnly() throws Exception {
		String owner = TestSupport.login("筐主").getString("wuid");
		String kid = add("kuangs", "wuid", owner, "title", "别人的筐");
		add("favorites", "kid", kid, "wuid", owner, "type", "common", "did", "2");
		TestSupport.login("路人");
		PersonalPage page = personalPage(owner);
		MyKuang_Info info = tap(page, R.id.personal_create_kuang, 0);
		ListView lv = list(info, R.id.tiezi_list);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		// The long-press delete is offered on a stranger's basket too, but the server refuses it
		// with a toast and the list keeps its one row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitForToast("只能删除自己草筐里的内容");
		assertEquals(1, lv.getAdapter().getCount());

		MyKuangInstruction about = header(info);
		// Opened from someone else's basket, the instruction screen hides delete and its name row
		// starts no Input.
		assertEquals(View.GONE, about.findViewById(R.id.del_kuang).getVisibility());
		about.findViewById(R.id.mykuang_name).performClick();
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void editBasketNameIntroAndIcon() throws Exception {
		String uid = TestSupport.login("补筐人").getString("wuid");
		String kid = add("kuangs", "wuid", uid, "title", "旧筐", "description", "旧简介");
		MyKuang kuang = myKuang(1);
		MyKuang_Info info = tap(kuang, R.id.my_kuang_lv, 0);
		MyKuangInstruction edit = header(info);
		assertEquals("旧简介", text(edit, R.id.mykuang_introduce_content));
		edit(edit, R.id.mykuang_name, "新筐");
		edit(edit, R.id.mykuang_introduce, "新简介");
		String icon = pickPicture(edit, R.id.mykuang_pic);
		// back_up finishes the screen at once. The save runs afterwards and is judged by its toast
		// and the stored row.
		edit.findViewById(R.id.back_up).performClick();
		assertTrue(edit.isFinishing());
		TestSupport.waitForToast("修改成功");
		Map<String, String> saved = store().first("kuangs", "id", kid);
		assertEquals("新筐", saved.get("title"));
		assertEquals("新简介", saved.get("description"));
		assertEquals(icon, saved.get("icon"));
		// The open basket screen and the MyKuang list both pick up the new title without a manual
		// reload.
		TestSupport.waitFor(() -> text(info, R.id.info_name).equals("新筐"));
		ListView kuangs = list(kuang, R.id.my_kuang_lv);
		TestSupport.waitFor(() -> kuangs.getAdapter().getCount() > 0 && ((Kuang) kuangs.getAdapter().getItem(0)).getTitle().equals("新筐"));

		// a second edit from the same screen keeps the intro
		edit = header(info);
		assertEquals("新简介", text(edit, R.id.mykuang_introduce_content));
		String icon2 = pickPicture(edit, R.id.mykuang_pic);
		edit.findViewById(R.id.back_up).performClick();
		TestSupport.waitFor(() -> icon2.equals(store().first("kuangs", "id", kid).get("icon")));
		assertEquals("新简介", store().first("kuangs", "id", kid).get("description"));
	}

	@Test
	public void basketWithEmptyNameIsNotSaved() throws Exception {
		String uid = TestSupport.login("空名筐").getString("wuid");
		String kid = add("kuangs", "wuid", uid, "title", "有名字");
		MyKuangInstruction edit = header(tap(myKuang(1), R.id.my_kuang_lv, 0));
		// An empty name makes back finish with a toast naming the rule, and the title is never
		// sent.
		edit(edit, R.id.mykuang_name, "");
		edit.onBackPressed();
		assertTrue(edit.isFinishing());
		assertEquals("草筐名称不能为空", toast());
		assertEquals("有名字", store().first("kuangs", "id", kid).get("title"));
	}

	@Test
	public void deleteBasketClosesItAndReloadsMyBaskets() throws Exception {
		String uid = TestSupport.login("拆筐人").getString("wuid");
		add("kuangs", "wuid", uid, "title", "留着");
		String kid = add("kuangs", "wuid", uid, "title", "不要了");
		add("favorites", "kid", kid, "wuid", uid, "type", "common", "did", "2");
		MyKuang kuang = myKuang(2);
		MyKuang_Info info = tap(kuang, R.id.my_kuang_lv, 0);
		MyKuangInstruction edit = header(info);
		// Delete asks for confirmation first. Once the server removes the basket, this screen and
		// MyKuang_Info both finish and MyKuang reloads its list.
		edit.findViewById(R.id.del_kuang).performClick();
		TestSupport.confirm("确定要删除这个草筐吗？");
		TestSupport.waitFor(edit::isFinishing);
		assertEquals("删除成功", toast());
		assertNull(store().first("kuangs", "id", kid));
		TestSupport.waitFor(info::isFinishing);
		TestSupport.waitFor(() -> list(kuang, R.id.my_kuang_lv).getAdapter().getCount() == 1);
		// The basket left is not the deleted one, whatever order the reload returns.
		assertFalse(((Kuang) list(kuang, R.id.my_kuang_lv).getAdapter().getItem(0)).getKid().equals(kid));
	}
}
