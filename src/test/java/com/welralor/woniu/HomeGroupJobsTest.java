/*
 * Robolectric tests that drive the home shell, group screens, post editor, check-in history and
 * medication reminder against the test server started once for the class. Each test logs in its
 * own named user through TestSupport and seeds server rows in store() where no app call exists. It
 * then opens real activities, clicks their views and uses waitFor for asynchronous replies before
 * checking row texts, toasts, started intents and stored rows. Helpers build list rows fresh from
 * the adapters, so a row's text is what the adapter draws for that position now.
 */
package com.welralor.woniu;

import static com.welralor.woniu.TestSupport.app;
import static com.welralor.woniu.TestSupport.store;
import static com.welralor.woniu.TestSupport.text;
import static com.welralor.woniu.TestSupport.toast;
import static com.welralor.woniu.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welralor.woniu.service.AlarmService;
import com.welralor.woniu.ui.HomeActivity;
import com.welralor.woniu.ui.caodui.AllCaoDui;
import com.welralor.woniu.ui.caodui.CaoDuiFragment;
import com.welralor.woniu.ui.caodui.CaoDuiInfo;
import com.welralor.woniu.ui.caodui.CaoDuiInstruction;
import com.welralor.woniu.ui.caodui.MessageBox;
import com.welralor.woniu.ui.caodui.OwnCaoDui;
import com.welralor.woniu.ui.caodui.Release_TieZi;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.ui.home.CaoDuiHot;
import com.welralor.woniu.ui.home.Daka;
import com.welralor.woniu.ui.home.HomePagerFragment;
import com.welralor.woniu.ui.home.TodayTopic;
import com.welralor.woniu.ui.me.MeFragment;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.ui.self_study.MyWebView;
import com.welralor.woniu.ui.self_study.SelfStudyFragment;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** J9–J20: the main shell, the home pages, groups (browse, join, leave, posts), publishing, editing, check-in and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class HomeGroupJobsTest {

	/**
	 * The settle rule from TestSupport wraps every test in this class.
	 */
	@Rule
	public final TestRule settle = TestSupport.settle();

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the class; tests share its data, which is why each uses its own user
		// name.
		TestSupport.server();
	}

	/** A logged-in user who has joined the given groups on the server. */
	private static JSONObject member(String name, String... cids) throws Exception {
		// Joins go straight to the server endpoint, not through the UI, so screens opened later
		// already see the membership.
		JSONObject me = TestSupport.login(name);
		for (String cid : cids) {
			TestSupport.call("Dui/jiarudui.json", "wuid", me.getString("wuid"), "hashtoken", me.getString("hashtoken"), "cid", cid);
		}
		return me;
	}

	/** Publishes a post as the user; returns its id. */
	private static String post(JSONObject me, String cid, String title, String imglist) throws Exception {
		// Posts are published as the common type; tests change type or pinning afterwards in the
		// store. The returned id is the server's data.id.
		return TestSupport.call("Forum/pubforum.json", "wuid", me.getString("wuid"), "hashtoken", me.getString("hashtoken"),
				"cid", cid, "type", "common", "title", title, "content", title + "的内容", "imglist", imglist)
				.getJSONObject("data").getString("id");
	}

	private static boolean joined(JSONObject me, String cid) throws Exception {
		// Membership is read from the server's members rows rather than from any screen.
		return store().first("members", "cid", cid, "wuid", me.getString("wuid")) != null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity host, Class<T> cls) {
		// Returns the first fragment of the class; if there is none, the AssertionError names the
		// class.
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The texts of a list's row, as its adapter draws it. */
	private static String row(ListView list, int position) {
		// Builds the row with no convertView, so it reflects the adapter's current data; as the
		// assertions show, each text is followed by "|".
		return TestSupport.texts(list.getAdapter().getView(position, null, list));
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(row(list, i));
		}
		return sb.toString();
	}

	private static void click(ListView list, int position, int id) {
		// Only reaches listeners the adapter sets in getView, since the clicked view belongs to a
		// fresh row that is not on screen.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	private static void accept(Activity activity, int barId) {
		// Clicks the accept button inside the given title bar; used to publish and to open the
		// post menu.
		activity.findViewById(barId).findViewById(R.id.accept).performClick();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its first requests are
		// already under way when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static CaoDuiInfo group(String cid, int position) throws Exception {
		// position is the group's row in the all-groups list; the screen counts as ready once its
		// name text is filled from the server.
		final CaoDuiInfo info = open(CaoDuiInfo.class, new Intent(app(), CaoDuiInfo.class).putExtra("position", position)
				.putExtra("cid", cid));
		TestSupport.waitFor(() -> text(info, R.id.info_name).length() > 0);
		return info;
	}

	// J9
	@Test
	public void homeShellSwitchesTabsShowsUnreadBadgeOpensMailboxAndExitsOnDoubleBack() throws Exception {
		JSONObject me = TestSupport.login("九九");
		// One unread notice and one message for this user, both expected in the badge.
		Map<String, String> notice = store().add("notices", "touid", me.getString("wuid"), "wuid", "1", "content", "抱抱你");
		store().add("messages", "wuid", "2", "towuid", me.getString("wuid"), "content", "你好");
		HomeActivity home = open(HomeActivity.class, new Intent(app(), HomeActivity.class));
		// The badge is the second child of the accept icon's parent, the container BadgeView wraps
		// around its target.
		final TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.accept_img).getParent()).getChildAt(1);
		// "2" is the seeded notice plus the seeded message.
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
		assertEquals(HomePagerFragment.class, home.getLocalActivityManager().getCurrentActivity().getClass());

		// Tab buttons are the third child of the container's parent, with child 0 the home tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.container).getParent()).getChildAt(2);
		Class<?>[] screens = { CaoDuiFragment.class, SelfStudyFragment.class, MeFragment.class, HomePagerFragment.class };
		String[] titles = { "草堆", "自习", "我", "首页" };
		for (int i = 0; i < 4; i++) {
			// Clicks tabs 1, 2, 3 and then 0, each switching the hosted screen and the middle
			// title.
			tabs.getChildAt((i + 1) % 4).performClick();
			assertEquals(screens[i], home.getLocalActivityManager().getCurrentActivity().getClass());
			assertEquals(titles[i], text(home, R.id.middle_title));
		}
		// The jump2caodui broadcast switches to the group tab without a click.
		home.sendBroadcast(new Intent("jump2caodui"));
		TestSupport.waitFor(() -> home.getLocalActivityManager().getCurrentActivity() instanceof CaoDuiFragment);

		home.findViewById(R.id.accept).performClick();
		IntentForResult mailbox = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MessageBox.class.getName(), mailbox.intent.getComponent().getClassName());
		// Marks the notice read as the mailbox would; the write is synchronized on the store like
		// the other direct writes here.
		synchronized (store()) {
			notice.put("isread", "1"); // read in the mailbox
		}
		// Coming back from the mailbox with result 99 makes the home screen count again, leaving
		// only the message.
		shadowOf(home).receiveResult(mailbox.intent, 99, null);
		TestSupport.waitFor(() -> badge.getText().toString().equals("1"));

		// The first back only shows the warning toast; the second one finishes the activity.
		home.onBackPressed();
		assertEquals("再点一次退出蜗牛", toast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	// J10, J11
	@Test
	public void homePagesListHotPostsAndDailyTopics() throws Exception {
		JSONObject me = member("十号", "4");
		// A new post in group 4, so the hot list has content from this test.
		String id = post(me, "4", "新鲜热帖", "[]");
		HomePagerFragment page = open(HomePagerFragment.class, new Intent(app(), HomePagerFragment.class));
		final ListView hot = (ListView) fragment(page, CaoDuiHot.class).getView().findViewById(R.id.home_lv);
		final ListView topics = (ListView) fragment(page, TodayTopic.class).getView().findViewById(R.id.home_lv);
		// Row 0 of the hot list holds fixed text containing 好！, so the first post appears at row
		// 1.
		TestSupport.waitFor(() -> hot.getAdapter().getCount() > 1 && topics.getAdapter().getCount() > 0);
		assertTrue(row(hot, 0), row(hot, 0).contains("好！"));
		assertTrue(row(hot, 1), row(hot, 1).startsWith("新鲜热帖|") && row(hot, 1).contains("运动小组"));
		// Daily topics appear only in their own list, not among hot posts.
		assertFalse(rows(hot).contains("今日话题"));
		assertTrue(rows(topics).contains("今日话题：最近让你开心的一件小事"));

		// Clicking the post area of row 1 opens that post by its id.
		click(hot, 1, R.id.home_tiezi_item_ll);
		assertEquals(id, shadowOf(page).getNextStartedActivity().getStringExtra("id"));
		// The first topic opens post 6, a topic seeded on the server.
		topics.performItemClick(null, 0, 0);
		Intent topic = shadowOf(page).getNextStartedActivity();
		assertEquals(TieZi_Info.class.getName(), topic.getComponent().getClassName());
		assertEquals("6", topic.getStringExtra("id"));
	}

	// J12, J13
	@Test
	public void groupTabListsMyGroupsAndAllGroupsByCategory() throws Exception {
		member("十二", "4");
		CaoDuiFragment tab = open(CaoDuiFragment.class, new Intent(app(), CaoDuiFragment.class));
		final ListView mine = (ListView) fragment(tab, OwnCaoDui.class).getView().findViewById(R.id.home_lv);
		final ListView all = (ListView) fragment(tab, AllCaoDui.class).getView().findViewById(R.id.caodui_list);
		// My groups holds one fixed first row plus the joined group 4; all groups lists at least
		// eight rows of categories and groups.
		TestSupport.waitFor(() -> mine.getAdapter().getCount() == 2 && all.getAdapter().getCount() >= 8);
		assertEquals("蜗牛老站|运动小组|", rows(mine));
		// Category rows have one text, group rows a name plus 加入 or 已加入; group 4 shows as joined.
		assertTrue(rows(all), rows(all).startsWith("心情驿站|今天也要好好的|加入|深夜树洞|加入|康复打卡|每日吃药打卡|加入|运动小组|已加入|蜗牛广播|蜗牛公告|加入|"));

		// The fixed first row opens the about page in a web view rather than a group.
		click(mine, 0, R.id.caodui_item_ll);
		Intent site = shadowOf(tab).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), site.getComponent().getClassName());
		assertTrue(site.getStringExtra("loadurl").endsWith("/Com/about"));
		click(mine, 1, R.id.caodui_item_ll);
		assertEquals("4", shadowOf(tab).getNextStartedActivity().getStringExtra("cid"));
		// Row 4 of all groups is group 3, passed along with its row position.
		click(all, 4, R.id.caodui_item_ll);
		Intent info = shadowOf(tab).getNextStartedActivity();
		assertEquals(CaoDuiInfo.class.getName(), info.getComponent().getClassName());
		assertEquals("3", info.getStringExtra("cid"));
		assertEquals(4, info.getIntExtra("position", -1));
	}

	// J14, from a row of 草堆场
	@Test
	public void joinFromAllGroupsRowMarksRowAndReloadsMyGroups() throws Exception {
		JSONObject me = TestSupport.login("十四");
		CaoDuiFragment tab = open(CaoDuiFragment.class, new Intent(app(), CaoDuiFragment.class));
		final ListView mine = (ListView) fragment(tab, OwnCaoDui.class).getView().findViewById(R.id.home_lv);
		final ListView all = (ListView) fragment(tab, AllCaoDui.class).getView().findViewById(R.id.caodui_list);
		// Without any joins, my groups holds only its fixed row.
		TestSupport.waitFor(() -> mine.getAdapter().getCount() == 1 && all.getAdapter().getCount() >= 8);
		assertEquals("运动小组|加入|", row(all, 5));
		// The where_go button on row 5 joins group 4 straight from the list.
		click(all, 5, R.id.where_go);
		TestSupport.waitFor(() -> mine.getAdapter().getCount() == 2);
		assertTrue(joined(me, "4"));
		// The same row now reads 已加入, and my groups gains the group.
		assertEquals("运动小组|已加入|", row(all, 5));
		assertEquals("运动小组|", row(mine, 1));
	}

	// J14, from the intro of a group opened by a post's group name (no position)
	@Test
	public void joinFromIntroOpenedWithoutPositionMarksTheGroupsRow() throws Exception {
		JSONObject me = TestSupport.login("十四乙");
		CaoDuiFragment tab = open(CaoDuiFragment.class, new Intent(app(), CaoDuiFragment.class));
		final ListView all = (ListView) fragment(tab, AllCaoDui.class).getView().findViewById(R.id.caodui_list);
		TestSupport.waitFor(() -> all.getAdapter().getCount() >= 8);

		// Post 3 is a seeded 深夜树洞 post whose first row names the group it came from.
		final TieZi_Info post = open(TieZi_Info.class, new Intent(app(), TieZi_Info.class).putExtra("id", "3").putExtra("type", "shudong"));
		final ListView postList = (ListView) post.findViewById(R.id.tiezi_pl_list);
		TestSupport.waitFor(() -> row(postList, 0).contains("深夜树洞"));
		// Tapping the group name opens that group's screen without a list position.
		postList.getAdapter().getView(0, null, postList).findViewById(R.id.tieziinfo_from).performClick();
		final CaoDuiInfo info = TestSupport.next(post);
		TestSupport.waitFor(() -> text(info, R.id.info_name).equals("深夜树洞"));
		info.findViewById(R.id.info_area).performClick();
		final CaoDuiInstruction intro = TestSupport.next(info);
		// getIntExtra defaults to 0 here, so -1 proves the screen passed -1 for "no position".
		assertEquals(-1, intro.getIntent().getIntExtra("position", 0));
		intro.findViewById(R.id.join).performClick();
		// The button flips to the leave label once the server confirms the join.
		TestSupport.waitFor(() -> text(intro, R.id.join).equals("爬出这个草堆"));
		assertTrue(joined(me, "2"));
		// Row 2, group 2, is marked even without a position, while its neighbour row 1 stays
		// unjoined.
		assertEquals("深夜树洞|已加入|", row(all, 2));
		assertEquals("今天也要好好的|加入|", row(all, 1));

		// After joining, the group screen's release button opens the editor for group 2.
		info.findViewById(R.id.release).performClick();
		Intent release = shadowOf(info).getNextStartedActivity();
		assertEquals(Release_TieZi.class.getName(), release.getComponent().getClassName());
		assertEquals("2", release.getStringExtra("cid"));
	}

	// J15
	@Test
	public void introShowsTheGroupAndLeavingADakaGroupWarnsFirst() throws Exception {
		final JSONObject me = member("十五", "3");
		CaoDuiInfo info = group("3", 4);
		// Group 3 is the check-in group, so its release button reads 打卡.
		assertEquals("打卡", text(info, R.id.release_txt));
		info.findViewById(R.id.info_area).performClick();
		final CaoDuiInstruction intro = TestSupport.next(info);
		assertEquals("每日吃药打卡", text(intro, R.id.cao_dui_name));
		assertEquals("小蜗", text(intro, R.id.creator_name));
		// The member count is the server's member rows for group 3, followed by 只.
		assertEquals(store().where("members", "cid", "3").size() + "只", text(intro, R.id.count));
		assertEquals("按时吃药，每天打卡。", text(intro, R.id.jianjie));

		intro.findViewById(R.id.join).performClick();
		// Leaving the check-in group first shows a warning about stopping medication, which is
		// confirmed here.
		TestSupport.confirm("抗抑郁药不可自行停用，谨遵医嘱哦!");
		TestSupport.waitFor(() -> !joined(me, "3"));
		TestSupport.waitFor(() -> text(intro, R.id.join).equals("钻入这个草堆"));
		info.findViewById(R.id.release).performClick();
		// After leaving, release only shows a toast and starts nothing.
		assertEquals("想要来一发吗?请先加入草堆。", toast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	// J16
	@Test
	public void groupShowsPinnedPostsApartFromTheOthers() throws Exception {
		JSONObject me = member("十六", "4", "1");
		// Member of group 4 to post there and of group 1 so a group can be left later.
		String pinned = post(me, "4", "置顶的帖子", "[]");
		post(me, "4", "普通的帖子", "[]");
		String daka = post(me, "4", "打卡的帖子", "[]");
		synchronized (store()) {
			// Posts are changed in the store: the third becomes a check-in and the first is
			// pinned.
			store().get("forums", daka).put("type", "daka");
			store().get("forums", pinned).put("zhiding", "1"); // pinned by the server side; no app call pins
		}
		final CaoDuiInfo info = group("4", 5);
		assertEquals("运动小组", text(info, R.id.info_name));
		final ListView top = (ListView) info.findViewById(R.id.top_tiezi_list);
		ListView posts = (ListView) info.findViewById(R.id.tiezi_list);
		TestSupport.waitFor(() -> top.getAdapter().getCount() > 0);
		// Only the pinned post is in the top list, and the normal list leaves it out.
		assertEquals(1, top.getAdapter().getCount());
		assertTrue(row(top, 0).contains("置顶的帖子"));
		assertTrue(row(posts, 1).contains("普通的帖子"));
		assertFalse(rows(posts).contains("置顶的帖子"));
		// the daka row's view, recycled for the common post, shows its title again
		View recycled = posts.getAdapter().getView(1, posts.getAdapter().getView(0, null, posts), posts);
		assertEquals("普通的帖子", text(recycled, R.id.tiezi_title));

		// Clicking the pinned row opens that post.
		top.performItemClick(null, 0, 0);
		assertEquals(pinned, shadowOf(info).getNextStartedActivity().getStringExtra("id"));

		// leaving another group leaves this one's release button as it was
		CaoDuiInfo other = group("1", 1);
		other.findViewById(R.id.info_area).performClick();
		final CaoDuiInstruction intro = TestSupport.next(other);
		intro.findViewById(R.id.join).performClick();
		// Leaving an ordinary group asks a plain confirmation, unlike group 3.
		TestSupport.confirm("确定要退出这个草堆吗？");
		TestSupport.waitFor(() -> text(intro, R.id.join).equals("钻入这个草堆"));
		// Group 4's release button still opens the editor.
		info.findViewById(R.id.release).performClick();
		Intent release = shadowOf(info).getNextStartedActivity();
		assertEquals(Release_TieZi.class.getName(), release.getComponent().getClassName());

		// a post pinned meanwhile joins the pinned ones when the editor comes back
		String newPinned = post(me, "4", "新的置顶", "[]");
		synchronized (store()) {
			store().get("forums", newPinned).put("zhiding", "1");
		}
		// Returning RELEASE_OK from the editor reloads the group, which now shows the new pinned
		// post first.
		shadowOf(info).receiveResult(release, TCommUtil.RELEASE_OK, null);
		TestSupport.waitFor(() -> top.getAdapter().getCount() == 2);
		assertTrue(row(top, 0).contains("新的置顶"));
	}

	// J12, J15: refused, the group list and a group stop their spinners; offline, a group does too
	@Test
	public void groupScreensStopTheirSpinnersWhenRefusedOrOffline() throws Exception {
		member("受阻", "4");
		// A bad hashtoken makes the server refuse the list requests.
		TCommUtil.setConfigValues(app(), "hashtoken", "过期");
		CaoDuiFragment tab = open(CaoDuiFragment.class, new Intent(app(), CaoDuiFragment.class));
		final SwipeRefreshAndLoadLayout all = (SwipeRefreshAndLoadLayout) fragment(tab, AllCaoDui.class).getView()
				.findViewById(R.id.caodui_list_refreshview);
		// Both the refusal toast and a stopped spinner must appear.
		TestSupport.waitFor(() -> "请先登录".equals(toast()) && !all.isRefreshing());
		// Cleared so the next wait sees the group screen's own toast, not this one.
		ShadowToast.reset();
		// destroyed at the end: without its group a screen must hear no later test's broadcasts
		ActivityController<CaoDuiInfo> refused = Robolectric.buildActivity(CaoDuiInfo.class,
				new Intent(app(), CaoDuiInfo.class).putExtra("cid", "4")).setup();
		final SwipeRefreshAndLoadLayout group = (SwipeRefreshAndLoadLayout) refused.get().findViewById(R.id.caodui_refreshview);
		TestSupport.waitFor(() -> "请先登录".equals(toast()) && !group.isRefreshing());

		// Offline, the group screen stops its spinner during setup, without waiting for any reply.
		TestSupport.offline();
		ActivityController<CaoDuiInfo> offline = Robolectric.buildActivity(CaoDuiInfo.class,
				new Intent(app(), CaoDuiInfo.class).putExtra("cid", "4")).setup();
		assertFalse(((SwipeRefreshAndLoadLayout) offline.get().findViewById(R.id.caodui_refreshview)).isRefreshing());
		refused.destroy();
		offline.destroy();
	}

	// J17
	@Test
	public void publishPostWithPicturesFromTheGroup() throws Exception {
		JSONObject me = member("十七", "4");
		final CaoDuiInfo info = group("4", 5);
		info.findViewById(R.id.release).performClick();
		final Release_TieZi editor = TestSupport.next(info);
		// The group screen opens the editor in publish mode.
		assertEquals("release_tiezi", editor.getIntent().getStringExtra("todo"));
		type(editor, R.id.tiezi_title_edt, "带图的帖子");
		type(editor, R.id.tiezi_content_edt, "今天跑了三公里");

		editor.findViewById(R.id.add_tiezi_img).performClick();
		byte[][] bytes = { "first picture".getBytes("UTF-8"), "second picture".getBytes("UTF-8") };
		// pickPictures returns the picker's reply, whose muilimg extra holds the picture keys
		// joined by ";".
		String[] keys = TestSupport.pickPictures(editor, bytes).getStringExtra("muilimg").split(";");
		assertEquals(2, keys.length);
		// Two pictures plus the add cell.
		assertEquals(3, ((GridView) editor.findViewById(R.id.release_pic_preview)).getAdapter().getCount());

		accept(editor, R.id.release_tiezi_bar);
		TestSupport.waitFor(() -> editor.isFinishing());
		assertEquals("发布成功", toast());
		// The editor returns RELEASE_OK, which the group screen uses to reload.
		assertEquals(TCommUtil.RELEASE_OK, shadowOf(editor).getResultCode());
		Map<String, String> row = store().first("forums", "wuid", me.getString("wuid"), "title", "带图的帖子");
		assertEquals("4", row.get("cid"));
		assertEquals("今天跑了三公里", row.get("content"));
		// imglist is a JSON array of the keys in picking order, and the second picture's bytes are
		// stored under its key.
		assertEquals("[\"" + keys[0] + "\",\"" + keys[1] + "\"]", row.get("imglist"));
		assertTrue(Arrays.equals(bytes[1], store().images.get(keys[1])));

		// Back on the group screen, the new post is listed first.
		TestSupport.back(info, editor);
		final ListView posts = (ListView) info.findViewById(R.id.tiezi_list);
		TestSupport.waitFor(() -> posts.getAdapter().getCount() > 0 && row(posts, 0).contains("带图的帖子"));
	}

	// J17: six pictures leave out the add cell, deleting one brings it back, and the pictures outlive a recreation
	@Test
	public void editorKeepsItsAddCellAndItsPicturesAcrossARecreation() throws Exception {
		member("十七乙", "4");
		CaoDuiInfo info = group("4", 5);
		info.findViewById(R.id.release).performClick();
		// Built through a controller so it can be recreated later.
		ActivityController<Release_TieZi> editor = Robolectric.buildActivity(Release_TieZi.class,
				shadowOf(info).getNextStartedActivity()).setup();
		editor.get().findViewById(R.id.add_tiezi_img).performClick();
		byte[][] six = new byte[6][];
		for (int i = 0; i < six.length; i++) {
			six[i] = ("picture " + i).getBytes("UTF-8");
		}
		TestSupport.pickPictures(editor.get(), six);
		GridView grid = (GridView) editor.get().findViewById(R.id.release_pic_preview);
		// Six pictures fill the grid with no add cell.
		assertEquals(6, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tiezi_img_del).performClick();
		// Deleting one leaves five pictures and brings back the add cell, still six cells.
		assertEquals(6, grid.getAdapter().getCount());
		editor.recreate();
		// The picture list survives the recreation.
		assertEquals(6, ((GridView) editor.get().findViewById(R.id.release_pic_preview)).getAdapter().getCount());
	}

	// J18
	@Test
	public void editOwnPostThroughThePostMenu() throws Exception {
		JSONObject me = member("十八", "4");
		// The post starts with one picture key, so the editor has an existing image.
		String id = post(me, "4", "旧标题", "[\"bg.png\"]");
		final TieZi_Info post = open(TieZi_Info.class, new Intent(app(), TieZi_Info.class).putExtra("id", id).putExtra("type", "common"));
		final ListView list = (ListView) post.findViewById(R.id.tiezi_pl_list);
		TestSupport.waitFor(() -> row(list, 0).contains("旧标题"));
		// The title bar's accept opens the post menu, whose first entry is 编辑 for the author.
		accept(post, R.id.tiezi_bar);
		SelectPic menu = TestSupport.next(post);
		assertEquals("编辑", text(menu, R.id.select_1));
		menu.findViewById(R.id.select_1).performClick();
		final Release_TieZi editor = TestSupport.next(menu);
		assertEquals("modify_tiezi", editor.getIntent().getStringExtra("todo"));
		assertEquals("旧标题", text(editor, R.id.tiezi_title_edt));
		// One existing picture plus the add cell.
		assertEquals(2, ((GridView) editor.findViewById(R.id.release_pic_preview)).getAdapter().getCount());
		type(editor, R.id.tiezi_title_edt, "新标题");
		type(editor, R.id.tiezi_content_edt, "新内容");

		accept(editor, R.id.release_tiezi_bar);
		TestSupport.waitFor(() -> editor.isFinishing());
		assertEquals("修改成功", toast());
		Map<String, String> row = store().get("forums", id);
		assertEquals("新标题", row.get("title"));
		assertEquals("新内容", row.get("content"));
		// Pictures stay as they were, since none were changed.
		assertEquals("[\"bg.png\"]", row.get("imglist"));
		// The post screen reloads with the new title.
		TestSupport.waitFor(() -> row(list, 0).contains("新标题"));
	}

	// J19
	@Test
	public void checkInFromTheDakaGroupAndSeeItInTheHistory() throws Exception {
		JSONObject me = member("十九", "3");
		final CaoDuiInfo info = group("3", 4);
		info.findViewById(R.id.release).performClick();
		final Daka daka = TestSupport.next(info);
		final ListView history = (ListView) daka.findViewById(R.id.my_kuang_lv);
		// A new history holds one row, the prompt to check in.
		TestSupport.waitFor(() -> history.getAdapter().getCount() == 1);
		assertTrue(row(history, 0).contains("今天按时吃药了吗？记录一下心情吧"));

		// Tapping the prompt opens the editor in daka mode, where only content is typed.
		history.performItemClick(null, 0, 0);
		final Release_TieZi editor = TestSupport.next(daka);
		assertEquals("daka", editor.getIntent().getStringExtra("todo"));
		type(editor, R.id.tiezi_content_edt, "按时吃了药，睡得不错");
		accept(editor, R.id.release_tiezi_bar);
		TestSupport.waitFor(() -> editor.isFinishing());
		assertEquals("打卡成功", toast());
		Map<String, String> row = store().first("forums", "wuid", me.getString("wuid"), "cid", "3");
		assertEquals("daka", row.get("type"));
		// The stored title is the date the editor shows.
		assertEquals(text(editor, R.id.date_time_show), row.get("title"));

		TestSupport.back(daka, editor);
		// The new check-in appears below the prompt.
		TestSupport.waitFor(() -> history.getAdapter().getCount() == 2);
		assertTrue(row(history, 1).contains("按时吃了药，睡得不错"));
		// back_up returns result 99 to the group screen, which then reloads and lists the check-in
		// first.
		daka.findViewById(R.id.back_up).performClick();
		assertEquals(99, shadowOf(daka).getResultCode());
		TestSupport.back(info, daka);
		final ListView posts = (ListView) info.findViewById(R.id.tiezi_list);
		TestSupport.waitFor(() -> posts.getAdapter().getCount() > 0 && row(posts, 0).contains("按时吃了药"));
	}

	// J19: the history's second page; a load that found no network is tried again; a new check-in after paging
	@Test
	public void checkInHistoryPagesOnAndTakesANewCheckIn() throws Exception {
		JSONObject me = member("翻页", "3");
		// Eleven old check-ins with ago running from 20 down to 10, so 打卡0 is the oldest.
		for (int i = 0; i < 11; i++) {
			store().add("forums", "cid", "3", "wuid", me.getString("wuid"), "type", "daka", "title", "第" + i + "天",
					"content", "打卡" + i, "ago", String.valueOf(20 - i));
		}
		CaoDuiInfo info = group("3", 4);
		info.findViewById(R.id.release).performClick();
		final Daka daka = TestSupport.next(info);
		final ListView history = (ListView) daka.findViewById(R.id.my_kuang_lv);
		// The prompt plus ten check-ins; the oldest one is left for the second page.
		TestSupport.waitFor(() -> history.getAdapter().getCount() == 11);
		SwipeRefreshAndLoadLayout layout = (SwipeRefreshAndLoadLayout) daka.findViewById(R.id.kaung_refreshview);
		// Refresh and load both run offline; after idling, the no-network toast shows and both
		// flags are clear.
		NetworkInfo network = TestSupport.offline();
		layout.setRefreshing(true);
		daka.onRefresh();
		layout.setLoading(true);
		daka.onLoad();
		TestSupport.idleFor(2000);
		assertEquals(daka.getString(R.string.no_network), toast());
		assertFalse(layout.isRefreshing() || layout.isLoading());

		TestSupport.online(network);
		// With the network back, the same load appends the remaining check-in.
		daka.onLoad();
		TestSupport.idleFor(2000);
		TestSupport.waitFor(() -> history.getAdapter().getCount() == 12);
		assertTrue(row(history, 11).contains("打卡0"));

		// Opens the editor from the prompt; the check-in is written to the store directly, and the
		// RESULT_OK return reloads the history.
		history.performItemClick(null, 0, 0);
		String id = store().add("forums", "cid", "3", "wuid", me.getString("wuid"), "type", "daka", "title", "新的一天",
				"content", "今天也打卡").get("id");
		shadowOf(daka).receiveResult(shadowOf(daka).getNextStartedActivity(), Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> history.getAdapter().getCount() == 13);
		// The new check-in sits right below the prompt and opens by its id.
		assertTrue(row(history, 1).contains("今天也打卡"));
		history.performItemClick(null, 1, 1);
		assertEquals(id, shadowOf(daka).getNextStartedActivity().getStringExtra("id"));
	}

	// J20
	@Test
	public void medicationReminderIsSetCancelledAndSetAgain() throws Exception {
		TestSupport.login("二十");
		// The editor opens in daka mode for group 3, where the reminder switch is.
		Release_TieZi editor = open(Release_TieZi.class, new Intent(app(), Release_TieZi.class).putExtra("todo", "daka")
				.putExtra("cid", "3").putExtra("type", "daka"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) editor.getSystemService(Context.ALARM_SERVICE));
		View toggle = editor.findViewById(R.id.medcine_alarm_switch);
		// The first click opens a time picker; 8:05 is set and confirmed.
		toggle.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 5);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		assertEquals("设置闹铃成功", toast());
		assertEquals("08:05", text(editor, R.id.medcine_alarm_time));
		// The time is stored unpadded as hour-minute, while the label pads it to 08:05.
		assertEquals("8-5", TCommUtil.getConfigtValueByKey(editor, "medcinetime"));
		assertEquals("yes", TCommUtil.getConfigtValueByKey(editor, "isalarm"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// A wake-up alarm repeating every day, 86,400,000 ms, aimed at AlarmService.
		assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
		assertEquals(AlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// A second click cancels the alarm and stores no.
		toggle.performClick();
		assertEquals("闹铃已取消", toast());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals("no", TCommUtil.getConfigtValueByKey(editor, "isalarm"));

		// A third click schedules again with no picker confirmed in this test.
		toggle.performClick();
		assertNotNull(alarms.peekNextScheduledAlarm());
		assertEquals("yes", TCommUtil.getConfigtValueByKey(editor, "isalarm"));
	}

	// J17, J19: the editor's own checks
	@Test
	public void editorRefusesEmptyTitleOrContent() throws Exception {
		JSONObject me = member("空白", "4");
		Release_TieZi editor = open(Release_TieZi.class, new Intent(app(), Release_TieZi.class).putExtra("todo", "release_tiezi")
				.putExtra("cid", "4").putExtra("type", "common"));
		// With nothing typed, the title is checked first.
		accept(editor, R.id.release_tiezi_bar);
		assertEquals("标题不能为空", toast());
		type(editor, R.id.tiezi_title_edt, "只有标题");
		accept(editor, R.id.release_tiezi_bar);
		assertEquals("内容不能为空", toast());
		assertFalse(editor.isFinishing());

		Release_TieZi daka = open(Release_TieZi.class, new Intent(app(), Release_TieZi.class).putExtra("todo", "daka")
				.putExtra("cid", "3").putExtra("type", "daka"));
		// A check-in needs content only, so no title toast appears.
		accept(daka, R.id.release_tiezi_bar);
		assertEquals("内容不能为空", toast());
		assertFalse(daka.isFinishing());
		// Idles so any stray request would reach the server before confirming that nothing was
		// stored.
		TestSupport.idleFor(500);
		assertNull(store().first("forums", "wuid", me.getString("wuid")));
	}

	// J10, J19: the home header's daka entry for a user outside the daka group: the server's refusal is shown
	@Test
	public void checkInFromHomeHeaderOutsideTheGroupShowsTheServersRefusal() throws Exception {
		TestSupport.login("没加入");
		HomePagerFragment page = open(HomePagerFragment.class, new Intent(app(), HomePagerFragment.class));
		final ListView hot = (ListView) fragment(page, CaoDuiHot.class).getView().findViewById(R.id.home_lv);
		TestSupport.waitFor(() -> hot.getAdapter().getCount() > 1);
		// The header's daka button opens check-in for group 3 even though the user has not joined.
		hot.findViewById(R.id.daka).performClick();
		Daka daka = TestSupport.next(page);
		assertEquals("3", daka.getIntent().getStringExtra("cid"));
		ListView history = (ListView) daka.findViewById(R.id.my_kuang_lv);
		history.performItemClick(null, 0, 0);
		final Release_TieZi editor = TestSupport.next(daka);
		type(editor, R.id.tiezi_content_edt, "想打卡");
		accept(editor, R.id.release_tiezi_bar);
		// The server's refusal text is shown, and the editor stays open.
		TestSupport.waitForToast("请先加入草堆");
		assertFalse(editor.isFinishing());
	}

	// J14: a join the server refuses (joined meanwhile elsewhere) is shown as its msg
	@Test
	public void joinRefusedByTheServerShowsItsMessage() throws Exception {
		JSONObject me = TestSupport.login("重复");
		CaoDuiInfo info = group("1", 1);
		info.findViewById(R.id.info_area).performClick();
		CaoDuiInstruction intro = TestSupport.next(info);
		assertEquals("钻入这个草堆", text(intro, R.id.join));
		// Joins behind the screen's back, so the intro still offers to join.
		TestSupport.call("Dui/jiarudui.json", "wuid", me.getString("wuid"), "hashtoken", me.getString("hashtoken"), "cid", "1");
		intro.findViewById(R.id.join).performClick();
		// The server's msg appears as a toast, and the button keeps its join label.
		TestSupport.waitForToast("你已经在这个草堆里了");
		assertEquals("钻入这个草堆", text(intro, R.id.join));
	}
}
