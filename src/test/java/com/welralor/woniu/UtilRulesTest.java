/*
 * Calls TCommUtil, MyTimeUtil and NetUtil directly, with no screens. It checks password and phone
 * rules, that timestamps keep 24-hour time, and that JSON binding fills the id and ignores unknown
 * keys. It also checks that the unread-count request reaches a main-looper Handler once real
 * server data exists.
 */
package com.welralor.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welralor.woniu.model.CaoDuiCreator;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

/** The rules the login, register and home jobs rest on: password and phone checks, JSON binding, the unread count. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	@Test
	public void passwordAndMobileRules() {
		// Expected codes by example: five characters give 0, a six-digit repeat or descending run
		// gives 1, and eight mixed letters and digits give 2.
		assertEquals(0, TCommUtil.CheckPassword("ab12c"));
		assertEquals(1, TCommUtil.CheckPassword("111111"));
		assertEquals(1, TCommUtil.CheckPassword("654321"));
		assertEquals(2, TCommUtil.CheckPassword("abc12345"));
		assertTrue(TCommUtil.isMobile("13800000001"));
		assertFalse(TCommUtil.isMobile("1380000000"));
		assertFalse(TCommUtil.isMobile("23800000001"));
	}

	@Test
	public void timeStampsKeepTheAfternoon() {
		// GregorianCalendar months count from 0, so 11 is December; hour 15 checks that both
		// formats print 15, not 03.
		Date afternoon = new GregorianCalendar(2026, 11, 16, 15, 4, 5).getTime();
		assertEquals("20261216_150405", MyTimeUtil.getTime(afternoon));
		assertEquals("2026-12-16 15:04:05", MyTimeUtil.getTime2Mill(afternoon));
	}

	@Test
	public void bindingFillsSuperclassFieldsAndId() throws Exception {
		// The extra "unknown" key must not make binding fail, and id arrives as the string "7" yet
		// getId returns the int 7.
		CaoDuiCreator creator = NetUtil.getNetUntil().json2CaoDuiCreator(
				"{\"id\":\"7\",\"wuid\":\"3\",\"name\":\"树洞君\",\"avatar\":\"a.png\",\"unknown\":\"x\"}");
		assertEquals(7, creator.getId());
		assertEquals("3", creator.getWUid());
		assertEquals("树洞君", creator.getName());
		assertEquals("a.png", creator.getAvatar());
	}

	@Test
	public void unreadCountReachesHandler() throws Exception {
		JSONObject me = TestSupport.login("收信人");
		String wuid = me.getString("wuid"), token = me.getString("hashtoken");
		// The user joins group 1 and posts there; a second user then comments on that post and
		// sends a direct message, the two items behind the totalcount of "2" checked below.
		TestSupport.call("Dui/jiarudui.json", "wuid", wuid, "hashtoken", token, "cid", "1");
		String fid = TestSupport.call("Forum/pubforum.json", "wuid", wuid, "hashtoken", token, "cid", "1", "title", "",
				"content", "今天不错").getJSONObject("data").getString("id");
		JSONObject other = TestSupport.register(TestSupport.newPhone(), "abc12345", "路人");
		String owuid = other.getString("wuid"), otoken = other.getString("hashtoken");
		TestSupport.call("Comment/pubcomment.json", "wuid", owuid, "hashtoken", otoken, "fid", fid, "content", "加油");
		TestSupport.call("Message/sendmsg.json", "wuid", owuid, "hashtoken", otoken, "towuid", wuid, "content", "你好");
		final Message[] got = new Message[1];
		// 100 is only a tag: the reply's message carries it back as what, checked below.
		NetUtil.getNetUntil().getNoreadCount(RuntimeEnvironment.getApplication(), 100, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles msg after handleMessage returns, so a copy is kept for the
				// assertions.
				got[0] = Message.obtain(msg);
			}
		});
		// The reply comes from another thread; waitFor idles the main looper until the handler has
		// stored it.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[0] != null;
			}
		});
		assertEquals(100, got[0].what);
		assertEquals("2", ((JSONObject) got[0].obj).getString("totalcount"));
	}
}
