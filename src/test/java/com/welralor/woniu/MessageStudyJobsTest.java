/*
 * Robolectric tests for the mailbox screen (reply notices and private messages), the private
 * dialogue screen, the self-study screens and the web page screen, run against a shared server and
 * record store. notice and messageFromAniu seed the store as the server would, and openBox builds
 * MessageBox and waits until its first list and badge have loaded. tabs, badge and row build views
 * from the adapters so that texts and listeners can be checked without drawing the list. dialogue
 * and webPage build SiXinDialogue and MyWebView with the extras their callers pass.
 */
package com.welralor.woniu;

import static com.welralor.woniu.TestSupport.store;
import static com.welralor.woniu.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welralor.woniu.model.NoticeReply;
import com.welralor.woniu.model.SiXin;
import com.welralor.woniu.ui.caodui.MessageBox;
import com.welralor.woniu.ui.caodui.SiXinDialogue;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.ui.me.PersonalPage;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.ui.self_study.MyWebView;
import com.welralor.woniu.ui.self_study.SelfStudyFragment;
import com.welralor.woniu.ui.self_study.StudyArticle;
import com.welralor.woniu.ui.self_study.YiYuZhiShi;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.util.TCommUtil;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** J34–J45: the mailbox (notices, private messages) and the self-study pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessageStudyJobsTest {

	/**
	 * JUnit applies this rule from TestSupport around every test.
	 */
	@Rule
	public final TestRule settle = TestSupport.settle();

	/**
	 * Runs once for the class, so tests share the store and filter their checks by the logged-in
	 * user's wuid.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	/** A reply notice from 阿牛 (user 2) on post 2, as the server makes when he answers me. */
	private static Map<String, String> notice(String me, String content) throws Exception {
		// touid sends the notice to the logged-in user, wuid 2 is the sender, and goid and fid
		// point to post 2, which TieZi_Info then opens. The inserted row is returned so a test can
		// compare it later.
		return store().add("notices", "touid", me, "wuid", "2", "type", "common", "msgtype", "reply", "goid", "2",
				"fromid", "1", "fid", "2", "title", "今天出门晒了太阳", "content", content);
	}

	/** A private message from 阿牛 to me. */
	private static void messageFromAniu(String me) throws Exception {
		// dateline is the current time in milliseconds; the dialogue sorts on this field.
		store().add("messages", "wuid", "2", "uname", "阿牛", "towuid", me, "content", "最近好吗",
				"dateline", String.valueOf(System.currentTimeMillis()));
	}

	private static ListView mailList(MessageBox box) {
		return TestSupport.list(box, R.id.caodui_list);
	}

	/** The mailbox's tab header (the list's header view). */
	private static View tabs(MessageBox box) {
		// Each call asks the adapter for a fresh view at position 0, so badge reads the counts as
		// they are at that moment, not from an old view.
		return mailList(box).getAdapter().getView(0, null, mailList(box));
	}

	private static String badge(MessageBox box, int id) {
		return ((TextView) tabs(box).findViewById(id)).getText().toString();
	}

	/** Row view of the list's current adapter, listeners bound. */
	private static View row(AbsListView list, int position) {
		// A null convertView makes the adapter build a new row with its click listeners bound.
		return TestSupport.adapter(list).getView(position, null, list);
	}

	/** Opens the mailbox as HomeActivity does and waits until both lists are in. */
	private static MessageBox openBox(final int notices) throws Exception {
		final MessageBox box = Robolectric.buildActivity(MessageBox.class).setup().get();
		// The notice count and the left badge can arrive at different times, so this waits for
		// both before returning.
		TestSupport.waitFor(() -> TestSupport.adapter(mailList(box)).getCount() == notices && badge(box, R.id.left_show_text).length() > 0);
		return box;
	}

	/** The "more" menu: SelectPic(messagebox_opreate), one option tapped, its result back to the box. */
	private static void menu(MessageBox box, int option) throws Exception {
		// The accept button in the box's bar opens SelectPic as a menu. select_0 marks all notices
		// read and select_1 clears them, and the chosen option comes back to the box as a result.
		box.findViewById(R.id.za_cao_dui_fragment_bar).findViewById(R.id.accept).performClick();
		SelectPic select = TestSupport.next(box);
		select.findViewById(option).performClick();
		TestSupport.back(box, select);
	}

	@Test
	public void readNoticeMarksItReadAndDropsTheBadge() throws Exception {
		String me = TestSupport.login("读信人").getString("wuid");
		notice(me, "旧的回应");
		notice(me, "谢谢你的鼓励");
		final MessageBox box = openBox(2);
		// While the box is open the config value isInMessageBox is yes, and back sets it to no.
		assertEquals("yes", TCommUtil.getConfigtValueByKey(box, "isInMessageBox"));
		assertEquals("2", badge(box, R.id.left_show_text));
		// Item 0 is the notice added last, so the newest comes first.
		NoticeReply first = (NoticeReply) TestSupport.adapter(mailList(box)).getItem(0);
		assertEquals("谢谢你的鼓励", first.getContent());
		row(mailList(box), 0).findViewById(R.id.new_reply_ll).performClick();
		Intent post = shadowOf(box).getNextStartedActivity();
		assertEquals(TieZi_Info.class.getName(), post.getComponent().getClassName());
		assertEquals("2", post.getStringExtra("id"));
		// Opening a notice marks it read on the server (isread 1) and lowers the left badge from 2
		// to 1.
		TestSupport.waitFor(() -> badge(box, R.id.left_show_text).equals("1"));
		assertEquals("1", store().get("notices", first.getNrid()).get("isread"));
		// the read row's view, recycled for the unread notice, is not greyed
		View unread = TestSupport.adapter(mailList(box)).getView(1, row(mailList(box), 0), mailList(box));
		assertNotEquals(0xFF888888, ((TextView) unread.findViewById(R.id.new_reply_content)).getCurrentTextColor());
		// Reading a notice also sends the noreadcount_change broadcast.
		assertTrue(TestSupport.broadcast("noreadcount_change"));
		box.onBackPressed();
		// Back is expected to return result code 99.
		assertEquals(99, shadowOf(box).getResultCode());
		assertEquals("no", TCommUtil.getConfigtValueByKey(box, "isInMessageBox"));
	}

	@Test
	public void aNewNoticeAfterPagingReloadsTheFirstPage() throws Exception {
		String me = TestSupport.login("翻信人").getString("wuid");
		// Twelve notices fill a first page of ten and leave two for the next load.
		for (int i = 0; i < 12; i++) {
			notice(me, "第" + i + "条");
		}
		final MessageBox box = openBox(10);
		// onLoad fetches the next page. The test idles 2000 ms first, then waits for all twelve.
		box.onLoad();
		TestSupport.idleFor(2000);
		TestSupport.waitFor(() -> TestSupport.adapter(mailList(box)).getCount() == 12);
		notice(me, "新的回应");
		// A newNotice broadcast after paging makes the box reload the first page, so the list
		// drops back to ten with the new notice on top.
		box.sendBroadcast(new Intent("newNotice"));
		TestSupport.waitFor(() -> TestSupport.adapter(mailList(box)).getCount() == 10
				&& "新的回应".equals(((NoticeReply) TestSupport.adapter(mailList(box)).getItem(0)).getContent()));
	}

	@Test
	public void longPressDeletesOneNotice() throws Exception {
		String me = TestSupport.login("删信人").getString("wuid");
		Map<String, String> kept = notice(me, "留着");
		notice(me, "删掉");
		final MessageBox box = openBox(2);
		// Row 0 is the newer notice. The long press is consumed and asks for confirmation before
		// deleting.
		assertTrue(row(mailList(box), 0).findViewById(R.id.new_reply_ll).performLongClick());
		TestSupport.confirm("确定要删除这个回应吗？");
		TestSupport.waitFor(() -> TestSupport.adapter(mailList(box)).getCount() == 1);
		assertEquals("留着", ((NoticeReply) TestSupport.adapter(mailList(box)).getItem(0)).getContent());
		assertEquals("1", badge(box, R.id.left_show_text));
		synchronized (store()) {
			assertEquals(1, store().where("notices", "touid", me).size());
			// The single notice left in the store must be equal to the map returned when the kept
			// notice was added.
			assertEquals(kept, store().where("notices", "touid", me).get(0));
		}
	}

	@Test
	public void menuMarksAllNoticesRead() throws Exception {
		final String me = TestSupport.login("全读人").getString("wuid");
		notice(me, "一");
		notice(me, "二");
		final MessageBox box = openBox(2);
		menu(box, R.id.select_0);
		TestSupport.waitFor(() -> badge(box, R.id.left_show_text).equals("0"));
		// Marking all read updates the loaded items as well as the badge and the stored rows.
		assertEquals("1", ((NoticeReply) TestSupport.adapter(mailList(box)).getItem(1)).getIsread());
		assertEquals(0, store().where("notices", "touid", me, "isread", "0").size());
	}

	@Test
	public void menuClearsAllNoticesAfterConfirm() throws Exception {
		String me = TestSupport.login("清空人").getString("wuid");
		notice(me, "一");
		final MessageBox box = openBox(1);
		menu(box, R.id.select_1);
		// Clearing asks for confirmation, then empties the list, sets the badge to 0 and removes
		// every stored notice for the user.
		TestSupport.confirm("确定要清空所有回应吗？");
		TestSupport.waitForToast("清除成功");
		assertEquals(0, TestSupport.adapter(mailList(box)).getCount());
		assertEquals("0", badge(box, R.id.left_show_text));
		assertEquals(0, store().where("notices", "touid", me).size());
	}

	@Test
	public void conversationListOpensTheDialogue() throws Exception {
		messageFromAniu(TestSupport.login("收信人").getString("wuid"));
		final MessageBox box = openBox(0);
		((View) tabs(box).findViewById(R.id.switch_right).getParent()).performClick();
		assertEquals(1, TestSupport.adapter(mailList(box)).getCount());
		assertEquals("1", badge(box, R.id.right_show_text));
		// Opening a conversation sets the right badge to 0 before the dialogue starts with the
		// sender's id, name and avatar extras.
		row(mailList(box), 0).findViewById(R.id.caodui_item_ll).performClick();
		assertEquals("0", badge(box, R.id.right_show_text));
		Intent talk = shadowOf(box).getNextStartedActivity();
		assertEquals(SiXinDialogue.class.getName(), talk.getComponent().getClassName());
		assertEquals("2", talk.getStringExtra("fromwuid"));
		assertEquals("阿牛", talk.getStringExtra("fromname"));
		assertTrue(talk.hasExtra("fromavatar"));
	}

	@Test
	public void personalPageOpensTheConversationAndReadsIt() throws Exception {
		final String me = TestSupport.login("看主页").getString("wuid");
		messageFromAniu(me);
		final PersonalPage page = Robolectric.buildActivity(PersonalPage.class, new Intent().putExtra("id", "2"))
				.setup().get();
		// On another user's page the bar's accept button sends a private message, and it is
		// visible for user 2.
		final View dm = page.findViewById(R.id.personal_page_bar).findViewById(R.id.accept);
		TestSupport.waitFor(() -> "阿牛".equals(text(page, R.id.info_name)));
		assertEquals(View.VISIBLE, dm.getVisibility());
		dm.performClick();
		final SiXinDialogue talk = TestSupport.next(page);
		assertEquals("阿牛", talk.getIntent().getStringExtra("fromname"));
		assertTrue(talk.getIntent().hasExtra("fromavatar"));
		final ListView list = (ListView) talk.findViewById(R.id.dialogue_lv);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("最近好吗", ((SiXin) list.getAdapter().getItem(0)).getContent());
	}

	/** Opens the dialogue with a user as the conversation list does. */
	private static SiXinDialogue dialogue(String wuid, String name) {
		// The avatar extra is an empty string, so the dialogue gets the same set of extras the
		// conversation list passes.
		return Robolectric.buildActivity(SiXinDialogue.class, new Intent().putExtra("fromwuid", wuid)
				.putExtra("fromname", name).putExtra("fromavatar", "")).setup().get();
	}

	private static void send(SiXinDialogue talk, String text) {
		TestSupport.type(talk, R.id.reply_txt, text);
		talk.findViewById(R.id.reply_sender).performClick();
	}

	@Test
	public void sendPrivateMessage() throws Exception {
		final String me = TestSupport.login("回信人").getString("wuid");
		messageFromAniu(me);
		SiXinDialogue talk = dialogue("2", "阿牛");
		final ListView list = (ListView) talk.findViewById(R.id.dialogue_lv);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// Sending an empty reply adds nothing to the list.
		send(talk, "");
		assertEquals(1, list.getAdapter().getCount());
		send(talk, "挺好的，你呢");
		// The new message is added at the end and counts as delivered once its issending becomes
		// no. The input box is then cleared.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2
				&& "no".equals(((SiXin) list.getAdapter().getItem(1)).getIssending()));
		assertEquals("挺好的，你呢", ((SiXin) list.getAdapter().getItem(1)).getContent());
		assertEquals("", text(talk, R.id.reply_txt));
		assertEquals("挺好的，你呢", store().first("messages", "wuid", me, "towuid", "2").get("content"));
	}

	@Test
	public void messageToAUserWithNosxIsRefused() throws Exception {
		String me = TestSupport.login("打扰人").getString("wuid");
		// User 3 is expected not to accept private messages, so the send is refused with a toast.
		// Nothing is added, and the typed text stays in the box.
		store().add("messages", "wuid", "3", "towuid", me, "content", "有事吗");
		SiXinDialogue talk = dialogue("3", "树洞君");
		final ListView list = (ListView) talk.findViewById(R.id.dialogue_lv);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		send(talk, "在吗");
		TestSupport.waitForToast("对方不接收私信");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("在吗", text(talk, R.id.reply_txt));
	}

	@Test
	public void pullingDownLoadsOlderMessagesAboveTheNewest() throws Exception {
		String me = TestSupport.login("翻旧信").getString("wuid");
		for (int i = 0; i < 12; i++) {
			// Datelines rise by one millisecond per message within the last minute, so 第0封 is the
			// oldest and 第11封 the newest.
			store().add("messages", "wuid", "2", "towuid", me, "content", "第" + i + "封",
					"dateline", String.valueOf(System.currentTimeMillis() - 60000 + i));
		}
		SiXinDialogue talk = dialogue("2", "阿牛");
		final ListView list = (ListView) talk.findViewById(R.id.dialogue_lv);
		// The first load shows the ten newest messages.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);
		SwipeRefreshAndLoadLayout pull = (SwipeRefreshAndLoadLayout) talk.findViewById(R.id.dialogue_refreshlayout);
		// The spinner is set on by hand because onRefresh is called directly, with no pull
		// gesture. The older messages must then come in above the ten already shown, and the
		// spinner must stop.
		pull.setRefreshing(true);
		talk.onRefresh();
		TestSupport.idleFor(2000);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 12 && !pull.isRefreshing());
		assertEquals("第0封", ((SiXin) list.getAdapter().getItem(0)).getContent());
		assertEquals("第11封", ((SiXin) list.getAdapter().getItem(11)).getContent());
	}

	@Test
	public void mailboxOfflineSaysNoNetwork() throws Exception {
		TestSupport.login("离线人");
		Context app = TestSupport.app();
		// With no active network, the box is expected to show the no_network toast and leave the
		// list empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MessageBox box = Robolectric.buildActivity(MessageBox.class).setup().get();
		TestSupport.idleFor(100);
		assertEquals(app.getString(R.string.no_network), TestSupport.toast());
		assertEquals(0, TestSupport.adapter(mailList(box)).getCount());
	}

	private static SelfStudyFragment selfStudy() {
		return Robolectric.buildActivity(SelfStudyFragment.class).setup().get();
	}

	@Test
	public void knowledgeCategoriesOpenTheirArticles() throws Exception {
		TestSupport.login("自学人");
		SelfStudyFragment study = selfStudy();
		final AbsListView grid = (AbsListView) study.findViewById(R.id.refresh_gv);
		// The knowledge grid is expected to show three categories, and loading them stores a
		// viewtime config value.
		TestSupport.waitFor(() -> TestSupport.adapter(grid).getCount() == 3);
		assertFalse(TCommUtil.isNull(TCommUtil.getConfigtValueByKey(study, "viewtime")));
		View cell = row(grid, 0);
		// Clicking a cell hides its tiezi_img_tixing view and opens StudyArticle with the
		// category's title and mid.
		grid.performItemClick(cell, 0, 0);
		assertEquals(View.GONE, cell.findViewById(R.id.tiezi_img_tixing).getVisibility());
		Intent articles = shadowOf(study).getNextStartedActivity();
		assertEquals(StudyArticle.class.getName(), articles.getComponent().getClassName());
		assertEquals("认识抑郁", articles.getStringExtra("title"));
		assertEquals("1", articles.getStringExtra("mid"));
	}

	@Test
	public void categoryArticlesOpenTheirPage() throws Exception {
		TestSupport.login("读文章");
		StudyArticle articles = Robolectric.buildActivity(StudyArticle.class,
				new Intent().putExtra("title", "认识抑郁").putExtra("mid", "1")).setup().get();
		final ListView list = (ListView) articles.findViewById(R.id.my_kuang_lv);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(articles).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("常见的信号", page.getStringExtra("subject"));
		assertEquals("notes", page.getStringExtra("type"));
		assertEquals("2", page.getStringExtra("id"));
		// Notes pages load from ServiceURL followed by page/notes/ and the article id.
		assertEquals(TCommUtil.ServiceURL + "page/notes/2", page.getStringExtra("loadurl"));
	}

	@Test
	public void studyVideosOpenTheirPage() throws Exception {
		TestSupport.login("看视频");
		SelfStudyFragment study = selfStudy();
		final ListView list = (ListView) study.findViewById(R.id.home_lv);
		TestSupport.waitFor(() -> TestSupport.adapter(list).getCount() == 2);
		// Position 1 is clicked with id 0, and the test expects video 1 from it.
		list.performItemClick(null, 1, 0);
		Intent page = shadowOf(study).getNextStartedActivity();
		assertEquals("videos", page.getStringExtra("type"));
		assertEquals("1", page.getStringExtra("id"));
		assertEquals(TCommUtil.ServiceURL + "page/videos/1", page.getStringExtra("loadurl"));
	}

	@Test
	public void selfStudyRefusedOrOfflineStopsItsSpinners() throws Exception {
		TestSupport.login("自学受阻");
		// With a token the server refuses, the video list must toast 请先登录 and stop its spinner.
		TCommUtil.setConfigValues(TestSupport.app(), "hashtoken", "过期");
		SelfStudyFragment study = selfStudy();
		final SwipeRefreshAndLoadLayout videos = (SwipeRefreshAndLoadLayout) study.findViewById(R.id.home_refreshview);
		TestSupport.waitFor(() -> "请先登录".equals(TestSupport.toast()) && !videos.isRefreshing());

		SwipeRefreshAndLoadLayout knowledge = (SwipeRefreshAndLoadLayout) study.findViewById(R.id.zhishi_refreshview);
		TestSupport.offline();
		// The knowledge spinner is set on by hand and the YiYuZhiShi fragment's onRefresh is
		// called while offline. The refresh must show no_network and turn the spinner off.
		knowledge.setRefreshing(true);
		for (Fragment page : study.getSupportFragmentManager().getFragments()) {
			if (page instanceof YiYuZhiShi) {
				((YiYuZhiShi) page).onRefresh();
			}
		}
		TestSupport.idleFor(2000);
		assertEquals(study.getString(R.string.no_network), TestSupport.toast());
		assertFalse(knowledge.isRefreshing());
	}

	/** MyWebView opened as StudyArticle / StudyVideoFragment open it. */
	private static ActivityController<MyWebView> webPage(String type, String id) {
		// Returns the controller, not the activity, so a test can call destroy. The loadurl
		// follows the page/type/id form.
		return Robolectric.buildActivity(MyWebView.class, new Intent().putExtra("type", type).putExtra("id", id)
				.putExtra("subject", "标题").putExtra("loadurl", TCommUtil.ServiceURL + "page/" + type + "/" + id))
				.setup();
	}

	@Test
	public void articlePageShowsItsComments() throws Exception {
		TestSupport.login("看评论");
		store().add("roomcomments", "type", "notes", "did", "3", "wuid", "2", "content", "写得真好");
		ActivityController<MyWebView> page = webPage("notes", "3");
		MyWebView web = page.get();
		WebView view = (WebView) web.findViewById(R.id.webview_show);
		assertEquals(TCommUtil.ServiceURL + "page/notes/3", shadowOf(view).getLastLoadedUrl());
		assertEquals("说说读后感", text(web, R.id.write_pl));
		// onPageFinished is called by hand with the last loaded url. The comments are expected to
		// load after this call.
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		final ListView comments = (ListView) web.findViewById(R.id.tiezi_pl_list);
		// The expected count comes from the store, so comments on notes 3 that the server already
		// holds do not break the check. The one added here is the last row.
		final int count = store().where("roomcomments", "type", "notes", "did", "3").size();
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == count);
		assertTrue(TestSupport.texts(row(comments, count - 1)).contains("写得真好"));
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_share_ll).getVisibility());
		// Destroying the page must take the WebView out of its parent.
		page.destroy();
		assertNull(view.getParent());
	}

	@Test
	public void linkInAPostOpensTheWebPage() throws Exception {
		TestSupport.login("点链接");
		String id = store().add("forums", "cid", "1", "wuid", "2", "type", "common", "title", "好网站",
				"content", "推荐 http://www.example.com/sun 看看").get("id");
		TieZi_Info info = Robolectric.buildActivity(TieZi_Info.class, new Intent().putExtra("id", id)).setup().get();
		final ListView list = (ListView) info.findViewById(R.id.tiezi_pl_list);
		final TextView body = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tieziinfo_zhengwen);
		TestSupport.waitFor(() -> body.getText().toString().contains("example"));
		// The URL in the post body becomes a URLSpan, and clicking it starts an intent whose data
		// is the content URI followed by ? and the link.
		URLSpan link = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class)[0];
		link.onClick(body);
		Intent view = shadowOf(info).getNextStartedActivity();
		assertEquals("content://com.welralor.woniu/?http://www.example.com/sun", view.getDataString());
		// The package manager must resolve that intent to MyWebView, which then loads the bare
		// link and hides its bottom bar.
		assertEquals(MyWebView.class.getName(),
				info.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		MyWebView web = Robolectric.buildActivity(MyWebView.class, view).setup().get();
		assertEquals("http://www.example.com/sun",
				shadowOf((WebView) web.findViewById(R.id.webview_show)).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.web_bottom_bar).getVisibility());
	}

	@Test
	public void postReflectionOnAVideo() throws Exception {
		final String me = TestSupport.login("写观后感").getString("wuid");
		MyWebView web = webPage("videos", "2").get();
		assertEquals("说说观后感", text(web, R.id.write_pl));
		web.findViewById(R.id.bottom_left).performClick();
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_writepl_rl).getVisibility());
		EditText input = (EditText) web.findViewById(R.id.write_pl_edt);
		// A reply of only spaces is not sent, and the input panel stays open.
		input.setText("  ");
		web.findViewById(R.id.pl_sender).performClick();
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_writepl_rl).getVisibility());
		input.setText("跟着做完，放松多了");
		web.findViewById(R.id.pl_sender).performClick();
		// A real reply closes the panel and is stored with the video's type and id.
		assertEquals(View.GONE, web.findViewById(R.id.web_writepl_rl).getVisibility());
		final ListView comments = (ListView) web.findViewById(R.id.tiezi_pl_list);
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 1);
		Map<String, String> saved = store().first("roomcomments", "wuid", me);
		assertEquals("跟着做完，放松多了", saved.get("content"));
		assertEquals("videos", saved.get("type"));
		assertEquals("2", saved.get("did"));
	}
}
