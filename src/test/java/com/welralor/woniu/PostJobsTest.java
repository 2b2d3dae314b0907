/*
 * Robolectric tests for the post-detail screen, run against a local test server whose data is
 * seeded and checked through store(). Each test logs in, seeds a post and comments with post and
 * comment, and opens TieZi_Info through open. It then clicks through SelectPic menus, the
 * Release_TieZi editor, Report or the picture pager, and checks both the screen and the stored
 * rows. The list helpers treat adapter position 0 as the post header, so comment i sits at
 * position i + 1. startServer runs once before the class, and the settle rule wraps every test.
 */
package com.welralor.woniu;

import static com.welralor.woniu.TestSupport.back;
import static com.welralor.woniu.TestSupport.confirm;
import static com.welralor.woniu.TestSupport.next;
import static com.welralor.woniu.TestSupport.store;
import static com.welralor.woniu.TestSupport.text;
import static com.welralor.woniu.TestSupport.toast;
import static com.welralor.woniu.TestSupport.waitFor;
import static com.welralor.woniu.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welralor.woniu.ui.caodui.MessageBox;
import com.welralor.woniu.ui.caodui.Release_TieZi;
import com.welralor.woniu.ui.caodui.Report;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.TCommUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * J21–J32: a post and its comments in TieZi_Info, with SelectPic's menus, Release_TieZi, Report and the picture pager.
 * J33 (picking and uploading pictures) runs in the J5 and J17 tests through TestSupport.pickPictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

	/**
	 * Applied around each test method in this class.
	 */
	@Rule
	public final TestRule settle = TestSupport.settle();

	@BeforeClass
	public static void startServer() throws Exception {
		// Called once for the whole class, ahead of every test, so each seeding call and HTTP
		// request has the server in place.
		TestSupport.server();
	}

	/** A new post by wuid in group 1 (今天也要好好的); returns its id. */
	private static String post(String wuid, String... more) throws Exception {
		// The group is fixed at cid 1 and the title is "帖子" plus wuid, so post("1") gives the
		// title 帖子1 that later tests assert.
		Map<String, String> f = store().add("forums", "cid", "1", "wuid", wuid, "type", "common", "title", "帖子" + wuid,
				"content", "正文");
		// The extras are read as key, value pairs, and writing them holds the same store() lock.
		// For example, post("1", "imglist", "[...]") puts one field. An odd count fails at more[i
		// + 1] with an index error.
		synchronized (store()) {
			for (int i = 0; i < more.length; i += 2) {
				f.put(more[i], more[i + 1]);
			}
		}
		// The id comes from the map returned by add, so the store assigns it.
		return f.get("id");
	}

	/** A comment by wuid on post fid; returns its id. */
	private static String comment(String fid, String wuid, String content) throws Exception {
		// Returns the id of the stored row, which later assertions use as oldid or plid.
		return store().add("comments", "fid", fid, "wuid", wuid, "content", content).get("id");
	}

	/** TieZi_Info as CaoDuiInfo and CaoDuiHot open it (extras id, type), once the post and its comments are shown. */
	private static TieZi_Info open(String id) throws Exception {
		// Uses the same two extras the real callers pass: the post id and type "common".
		Intent intent = new Intent(TestSupport.app(), TieZi_Info.class).putExtra("id", id)
				.putExtra("type", "common");
		final TieZi_Info info = Robolectric.buildActivity(TieZi_Info.class, intent).setup().get();
		final TextView title = (TextView) header(info).findViewById(R.id.tieziinfo_title);
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) info.findViewById(R.id.tiezi_refreshview);
		// Waits on both conditions, so the title has text and the refresh spinner has stopped
		// before any assertion reads the list.
		waitFor(() -> title.length() > 0 && !refresh.isRefreshing());
		return info;
	}

	private static ListView list(Activity info) {
		return TestSupport.list(info, R.id.tiezi_pl_list);
	}

	/** The post header (list position 0). */
	private static View header(Activity info) {
		// getView with a null convertView builds a freshly bound view on each call, so clicks act
		// on that new view and not on a visible child.
		return list(info).getAdapter().getView(0, null, list(info));
	}

	/** The comment count shown. */
	private static int comments(Activity info) {
		// Subtracts the header row: an adapter count of 3 means 2 comments.
		return list(info).getAdapter().getCount() - 1;
	}

	/** The row of comment i as the list binds it. */
	private static View row(Activity info, int i) {
		// Shifts by one past the header, so row(info, 0) binds adapter position 1.
		return list(info).getAdapter().getView(i + 1, null, list(info));
	}

	/** Types into the editor and presses its accept button. */
	private static void write(Activity editor, int field, String text) {
		TestSupport.type(editor, field, text);
		// Presses accept right after typing, so a validation toast or the submit follows at once.
		editor.findViewById(R.id.accept).performClick();
	}

	@Test
	public void readPostAndItsComments() throws Exception {
		TestSupport.login("读者");
		String fid = post("1");
		// The comment holds a web address, so the row should carry a URLSpan.
		comment(fid, "2", "看这里 http://www.example.com/a");
		TieZi_Info info = open(fid);
		View header = header(info);
		assertEquals("帖子1", text(header, R.id.tieziinfo_title));
		// The expected sender and group names are those the server returns for wuid 1 and cid 1.
		assertEquals("小蜗", text(header, R.id.tieziinfo_sender));
		assertEquals("今天也要好好的", text(header, R.id.tieziinfo_from));
		assertEquals(1, comments(info));
		View row = row(info, 0);
		assertEquals("阿牛", text(row, R.id.pl_name));
		TextView content = (TextView) row.findViewById(R.id.pl_content);
		URLSpan link = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0];
		assertEquals("content://com.welralor.woniu/?http://www.example.com/a", link.getURL());
	}

	@Test
	public void praiseOnceThenRefused() throws Exception {
		JSONObject me = TestSupport.login("抱抱");
		String fid = post("1");
		TieZi_Info info = open(fid);
		final TextView praise = (TextView) info.findViewById(R.id.praise_like);
		// Before any praise, the label shows the text 抱抱 instead of a count. After the first tap
		// it becomes "1".
		assertEquals("抱抱", praise.getText().toString());
		info.findViewById(R.id.bottom_right).performClick();
		waitFor(() -> praise.getText().toString().equals("1"));
		// The first praise must leave one zans row for this post and user. The second tap is then
		// refused with a toast.
		assertNotNull(store().first("zans", "fid", fid, "wuid", me.getString("wuid")));
		info.findViewById(R.id.bottom_right).performClick();
		waitForToast("你已经抱过了");
	}

	@Test
	public void commentOnAPost() throws Exception {
		JSONObject me = TestSupport.login("评论者");
		String fid = post("1");
		TieZi_Info info = open(fid);
		info.findViewById(R.id.bottom_left).performClick();
		final Release_TieZi editor = next(info);
		// A single space counts as empty, so the editor stays open and shows the empty-content
		// toast.
		write(editor, R.id.tiezi_content_edt, " ");
		assertEquals("内容不能为空", toast());
		write(editor, R.id.tiezi_content_edt, "抱抱你");
		waitFor(() -> editor.isFinishing());
		assertEquals("评论成功", toast());
		Map<String, String> c = store().first("comments", "fid", fid, "wuid", me.getString("wuid"));
		assertEquals("抱抱你", c.get("content"));
		// Returning from the editor to info is what refreshes the list with the new comment.
		back(info, editor);
		assertEquals(1, comments(info));
		assertEquals("抱抱你", text(row(info, 0), R.id.pl_content));
	}

	@Test
	public void replyToACommentThroughItsMenu() throws Exception {
		TestSupport.login("回复者");
		String fid = post("1");
		// oldid is kept to prove the reply is linked to this comment.
		String oldid = comment(fid, "2", "谢谢");
		TieZi_Info info = open(fid);
		row(info, 0).findViewById(R.id.pl_reply).performClick();
		SelectPic menu = next(info);
		TextView reply = (TextView) menu.findViewById(R.id.select_0);
		assertEquals("回复", reply.getText().toString());
		assertEquals("举报", text(menu, R.id.select_1));
		reply.performClick();
		final Release_TieZi editor = next(menu);
		write(editor, R.id.tiezi_content_edt, "不客气");
		waitFor(() -> editor.isFinishing());
		// The two back calls unwind editor then menu, so the menu's result code reaches info.
		back(menu, editor);
		back(info, menu);
		assertEquals(TCommUtil.RELEASE_OK, shadowOf(menu).getResultCode());
		// The new reply is listed first, and its row also shows the quoted comment under
		// old_pl_content.
		assertEquals(2, comments(info));
		View row = row(info, 0);
		assertEquals("不客气", text(row, R.id.pl_content));
		assertEquals("谢谢", text(row, R.id.old_pl_content));
		Map<String, String> c = store().first("comments", "fid", fid, "content", "不客气");
		assertEquals(oldid, c.get("oldid"));
		// retouid holds the author of the comment being replied to, here wuid 2.
		assertEquals("2", c.get("retouid"));
	}

	@Test
	public void replyToANoticeFromTheMailbox() throws Exception {
		JSONObject me = TestSupport.login("楼主");
		JSONObject other = TestSupport.register(TestSupport.newPhone(), "abc12345", "来访者");
		String fid = post(me.getString("wuid"));
		// The comment is posted through the API as the other user, so a notice for the author
		// reaches the mailbox.
		String oldid = TestSupport.call("Comment/pubcomment.json", "fid", fid, "content", "路过抱抱", "wuid",
				other.getString("wuid"), "hashtoken", other.getString("hashtoken")).getJSONObject("data").getString("id");
		MessageBox box = Robolectric.buildActivity(MessageBox.class).setup().get();
		final ListView lv = (ListView) box.findViewById(R.id.caodui_list);
		final Adapter notices = TestSupport.adapter(lv);
		// Only this one notice is expected, so index 0 is the reply target.
		waitFor(() -> notices.getCount() == 1);
		notices.getView(0, null, lv).findViewById(R.id.reply_new).performClick();
		final Release_TieZi editor = next(box);
		write(editor, R.id.tiezi_content_edt, "谢谢你");
		waitFor(() -> editor.isFinishing());
		assertEquals("评论成功", toast());
		Map<String, String> c = store().first("comments", "fid", fid, "content", "谢谢你");
		assertEquals(oldid, c.get("oldid"));
		assertEquals(other.getString("wuid"), c.get("retouid"));
	}

	@Test
	public void markACommentUsefulOnce() throws Exception {
		JSONObject me = TestSupport.login("有用");
		String fid = post("1");
		String plid = comment(fid, "2", "多晒太阳");
		TieZi_Info info = open(fid);
		row(info, 0).findViewById(R.id.praise).performClick();
		// Each check rebinds the row, because a view built earlier would not show the new count.
		waitFor(() -> text(row(info, 0), R.id.praise_number).equals("1"));
		assertNotNull(store().first("yongs", "plid", plid, "wuid", me.getString("wuid")));
		row(info, 0).findViewById(R.id.praise).performClick();
		waitForToast("你已经标记过了");
	}

	@Test
	public void showOnlyTheAuthorsComments() throws Exception {
		TestSupport.login("只看楼主");
		String fid = post("1");
		comment(fid, "1", "楼主说");
		comment(fid, "2", "路人说");
		final TieZi_Info info = open(fid);
		assertEquals(2, comments(info));
		// For a post by someone else, the header's accept button opens a menu whose select_0
		// filters to the author's comments and whose select_1 reports.
		info.findViewById(R.id.accept).performClick();
		SelectPic menu = next(info);
		assertEquals("举报", text(menu, R.id.select_1));
		menu.findViewById(R.id.select_0).performClick();
		back(info, menu);
		// Only the comment by wuid 1, the post's author, remains.
		waitFor(() -> comments(info) == 1);
		assertEquals("楼主说", text(row(info, 0), R.id.pl_content));
	}

	@Test
	public void deleteOwnComment() throws Exception {
		JSONObject me = TestSupport.login("删评论");
		String fid = post("1");
		// The comment is written by the logged-in user, so its menu offers 删除 at select_1 instead
		// of 举报.
		String plid = comment(fid, me.getString("wuid"), "说错了");
		final TieZi_Info info = open(fid);
		row(info, 0).findViewById(R.id.pl_reply).performClick();
		SelectPic menu = next(info);
		TextView delete = (TextView) menu.findViewById(R.id.select_1);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		back(info, menu);
		// Deletion only proceeds once this dialog is confirmed.
		confirm("确定要删除这条回复吗？");
		waitForToast("删除回复成功");
		assertEquals(0, comments(info));
		// The row stays in the store with its isdel flag set to "1".
		assertEquals("1", store().get("comments", plid).get("isdel"));
	}

	@Test
	public void deleteOwnPost() throws Exception {
		JSONObject me = TestSupport.login("删帖");
		String fid = post(me.getString("wuid"));
		final List<String> deleted = new ArrayList<String>();
		// Registered before the screen opens, so the tiezidel broadcast sent on deletion is
		// caught.
		LocalBroadcastManager.getInstance(TestSupport.app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				deleted.add(intent.getStringExtra("id"));
			}
		}, new IntentFilter("tiezidel"));
		final TieZi_Info info = open(fid);
		info.findViewById(R.id.accept).performClick();
		SelectPic menu = next(info);
		// On the user's own post the menu shows 编辑 at select_1, and select_2 is delete.
		assertEquals("编辑", text(menu, R.id.select_1));
		menu.findViewById(R.id.select_2).performClick();
		back(info, menu);
		confirm("确定要删除这篇帖子吗？");
		waitFor(() -> info.isFinishing());
		// After deletion the screen finishes with result code 98.
		assertEquals(98, shadowOf(info).getResultCode());
		assertEquals("删除成功", toast());
		assertEquals("1", store().get("forums", fid).get("isdel"));
		assertEquals(fid, deleted.get(0));
	}

	@Test
	public void reportAPostAndAComment() throws Exception {
		JSONObject me = TestSupport.login("举报者");
		String fid = post("1");
		String plid = comment(fid, "2", "广告");
		TieZi_Info info = open(fid);
		header(info).findViewById(R.id.jubao).performClick();
		final Report report = next(info);
		// Pressing report with nothing chosen only toasts and leaves the screen open.
		report.findViewById(R.id.to_report).performClick();
		assertEquals("请选择举报内容", toast());
		((RadioGroup) report.findViewById(R.id.choose_report_rg1)).getChildAt(0).performClick();
		report.findViewById(R.id.to_report).performClick();
		waitFor(() -> report.isFinishing());
		assertEquals("举报成功", toast());
		// The first choice of the first group is stored as 广告 with type forum and the post id as
		// did.
		assertEquals("广告", store().first("reports", "wuid", me.getString("wuid"), "type", "forum", "did", fid)
				.get("content"));

		row(info, 0).findViewById(R.id.pl_reply).performClick();
		SelectPic menu = next(info);
		menu.findViewById(R.id.select_1).performClick();
		final Report plReport = next(menu);
		// The comment report screen shows the reported comment's text.
		assertEquals("广告", text(plReport, R.id.pl_content));
		((RadioGroup) plReport.findViewById(R.id.choose_report_rg2)).getChildAt(1).performClick();
		plReport.findViewById(R.id.to_report).performClick();
		waitFor(() -> plReport.isFinishing());
		// The second choice of the second group is stored as 其他 with type pinglun and the comment
		// id.
		assertEquals("其他", store().first("reports", "type", "pinglun", "did", plid).get("content"));
	}

	@Test
	public void saveAPostIntoABasket() throws Exception {
		JSONObject me = TestSupport.login("收藏者");
		String wuid = me.getString("wuid");
		// One existing basket is seeded, so the list holds 2 entries: the create entry at position
		// 0 and this basket at position 1.
		String kid = store().add("kuangs", "wuid", wuid, "title", "旧草筐").get("id");
		String fid = post("1");
		TieZi_Info info = open(fid);
		header(info).findViewById(R.id.collect_tiezi_txt).performClick();
		final SelectPic baskets = next(info);
		final ListView lv = (ListView) baskets.findViewById(R.id.add_2kuang_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Position 1 picks the existing basket.
		lv.performItemClick(null, 1, 1);
		waitFor(() -> baskets.isFinishing());
		assertEquals("成功添加到草筐", toast());
		assertNotNull(store().first("favorites", "kid", kid, "type", "common", "did", fid));

		header(info).findViewById(R.id.collect_tiezi_txt).performClick();
		final SelectPic again = next(info);
		final ListView lv2 = (ListView) again.findViewById(R.id.add_2kuang_lv);
		waitFor(() -> lv2.getAdapter().getCount() == 2);
		lv2.performItemClick(null, 0, 0);
		final Release_TieZi create = next(again);
		// An empty title is refused with a toast, and the editor stays open.
		write(create, R.id.tiezi_title_edt, "");
		assertEquals("标题不能为空", toast());
		write(create, R.id.tiezi_title_edt, "新草筐");
		waitFor(() -> create.isFinishing());
		assertEquals("成功添加到草筐", toast());
		Map<String, String> k = store().first("kuangs", "wuid", wuid, "title", "新草筐");
		// The favorite in the new basket stores the post's title.
		assertEquals("帖子1", store().first("favorites", "kid", k.get("id"), "did", fid).get("title"));
	}

	@Test
	public void shareFailsWithoutAPlatform() throws Exception {
		TestSupport.login("分享者");
		TieZi_Info info = open(post("1"));
		header(info).findViewById(R.id.share_tiezi_txt).performClick();
		SelectPic share = next(info);
		// Tapping WeChat is expected to toast 分享失败 and finish the menu at once.
		share.findViewById(R.id.share_wechat).performClick();
		assertEquals("分享失败", toast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void showPicturesFullScreen() throws Exception {
		TestSupport.login("看图");
		// imglist is a JSON array of two file names, so the header grid shows two pictures.
		TieZi_Info info = open(post("1", "imglist", "[\"topic.png\",\"bg.png\"]"));
		View grid = header(info).findViewById(R.id.tieziinfo_img_gv);
		((AdapterView<?>) grid).performItemClick(null, 1, 1);
		ImagePagerActivity pager = next(info);
		// Tapping grid position 1 opens the pager on item 1, whose indicator reads 2/2 for the
		// second of two.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.image_pager)).getCurrentItem());
		assertEquals("2/2", text(pager, R.id.indicator));
	}
}
