package com.welralor.woniu;

import static com.welralor.woniu.TestSupport.app;
import static com.welralor.woniu.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welralor.woniu.model.UserSetting;
import com.welralor.woniu.service.AlarmService;
import com.welralor.woniu.ui.HomeActivity;
import com.welralor.woniu.ui.caodui.MessageBox;
import com.welralor.woniu.ui.home.AboutApp;
import com.welralor.woniu.ui.login.App_Login;
import com.welralor.woniu.ui.me.Privacy;
import com.welralor.woniu.ui.me.Setting;
import com.welralor.woniu.util.CheckImageLoaderConfiguration;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.Store;

/** J60–J66 (Setting and what it opens) and J67–J71 (push, alarm, WeChat entry, image loader). */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackgroundJobsTest {

	@Rule
	public final TestRule settle = TestSupport.settle();

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	/** The user's row on the server. */
	private static Map<String, String> user(String wuid) throws Exception {
		return TestSupport.store().get("users", wuid);
	}

	/** Setting as MeFragment opens it (no extras). */
	private static Setting setting() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	private static void leave(Activity activity) {
		activity.findViewById(R.id.back_up).performClick();
	}

	private static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks an item of the exit dialog. */
	private static void exitDialog(Setting setting, int item) {
		setting.findViewById(R.id.exit_app).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String target(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	/** J60: the switch flips, leaving uploads it, and the server copy lands in UserSetting and saveliuliang. */
	@Test
	public void saveTrafficSwitchIsUploadedOnLeaving() throws Exception {
		String wuid = TestSupport.login("省流量").getString("wuid");
		final Setting setting = setting();
		assertEquals(R.drawable.icon_switch_off, image(setting, R.id.save_model_switch));
		setting.findViewById(R.id.save_traffic_model).performClick();
		assertEquals(R.drawable.icon_switch_on, image(setting, R.id.save_model_switch));
		leave(setting);
		TestSupport.waitFor(() -> setting.isFinishing());
		assertEquals("yes", user(wuid).get("liuliang"));
		UserSetting row = TCommUtil.getDb(setting).findFirst(Selector.from(UserSetting.class).where("wuid", "=", wuid));
		assertEquals("yes", row.getLiuliang());
		assertEquals("all", row.getViewme());
		assertEquals("yes", TCommUtil.getConfigtValueByKey(setting, "saveliuliang"));

		// a refused upload keeps the screen and the edit
		TCommUtil.setConfigValues(app(), "hashtoken", "过期");
		Setting refused = setting();
		refused.findViewById(R.id.save_traffic_model).performClick();
		refused.onBackPressed();
		TestSupport.waitForToast("请先登录");
		assertFalse(refused.isFinishing());
	}

	/** J61: Privacy gets the values, returns 11 with the edits, and Setting saves them on the server. */
	@Test
	public void privacyEditsAreSavedBySetting() throws Exception {
		String wuid = TestSupport.login("隐私").getString("wuid");
		final Setting setting = setting();
		setting.findViewById(R.id.privacy).performClick();
		Privacy privacy = TestSupport.next(setting);
		assertEquals("no", privacy.getIntent().getStringExtra("nosx"));
		assertEquals("all", privacy.getIntent().getStringExtra("viewme"));
		privacy.findViewById(R.id.unaccept_direct_message).performClick();
		privacy.findViewById(R.id.set_personal_page).performClick();
		privacy.onBackPressed();
		assertFalse(privacy.isFinishing());
		assertEquals(View.VISIBLE, privacy.findViewById(R.id.set_personal_page).getVisibility());
		privacy.findViewById(R.id.set_personal_page).performClick();
		privacy.findViewById(R.id.me_can).performClick();
		leave(privacy);
		assertFalse(privacy.isFinishing());
		assertEquals(privacy.getString(R.string.me_can), text(privacy, R.id.set_personal_text));
		leave(privacy);
		assertEquals(11, shadowOf(privacy).getResultCode());
		TestSupport.back(setting, privacy);
		assertEquals(setting.getString(R.string.me_can), text(setting, R.id.privacy_text));
		leave(setting);
		TestSupport.waitFor(() -> setting.isFinishing());
		assertEquals("yes", user(wuid).get("nosx"));
		assertEquals("me", user(wuid).get("viewme"));
	}

	/** J62: clearing empties the cache directory and the shown size drops. */
	@Test
	public void clearCacheShowsTheNewSize() throws Exception {
		TestSupport.login("清缓存");
		File cached = new File(app().getCacheDir(), "img.cache");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[3072]);
		out.close();
		Setting setting = setting();
		TextView size = (TextView) setting.findViewById(R.id.cache_size);
		assertEquals("3.0K", size.getText().toString());
		setting.findViewById(R.id.clear_cache).performClick();
		assertEquals("0.0K", size.getText().toString());
		assertFalse(cached.exists());
	}

	/** J63: the update check (Umeng stand-in: none) shows 已是最新版本; offline it only toasts. */
	@Test
	public void checkForUpdate() throws Exception {
		TestSupport.login("检查更新");
		Setting setting = setting();
		final TextView version = (TextView) setting.findViewById(R.id.check_version_txt);
		setting.findViewById(R.id.check_app_version).performClick();
		TestSupport.waitFor(() -> "已是最新版本".equals(version.getText().toString()));

		Setting offline = setting();
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		offline.findViewById(R.id.check_app_version).performClick();
		assertEquals(offline.getString(R.string.no_network), TestSupport.toast());
	}

	/** J64: about opens AboutApp with the title and the about URL; it shows the version. */
	@Test
	public void aboutOpensAboutApp() throws Exception {
		TestSupport.login("关于");
		Setting setting = setting();
		setting.findViewById(R.id.about_app).performClick();
		Intent sent = shadowOf(setting).peekNextStartedActivity();
		assertEquals(TCommUtil.ServiceURL + "Com/about", sent.getStringExtra("loadurl"));
		assertEquals("关于蜗牛", sent.getStringExtra("title"));
		AboutApp about = TestSupport.next(setting);
		assertTrue(text(about, R.id.app_version).startsWith("版本：1.0"));
	}

	/** J65: logging out ends the server session, clears isLogin and opens App_Login. */
	@Test
	public void logOutEndsSessionAndOpensLogin() throws Exception {
		String hashtoken = TestSupport.login("退出").getString("hashtoken");
		final Setting setting = setting();
		exitDialog(setting, 0);
		TestSupport.waitFor(() -> setting.isFinishing());
		assertEquals(App_Login.class.getName(), TestSupport.nextClass(setting));
		assertEquals("0", TCommUtil.getConfigtValueByKey(setting, "isLogin"));
		Store store = TestSupport.store();
		synchronized (store) {
			assertFalse(store.sessions.containsKey(hashtoken));
		}
	}

	/** J65: a refused log-out toasts the server's msg and keeps the user logged in. */
	@Test
	public void refusedLogOutToastsMsg() throws Exception {
		TestSupport.login("拒绝退出");
		TCommUtil.setConfigValues(app(), "hashtoken", "stale");
		Setting setting = setting();
		exitDialog(setting, 0);
		TestSupport.waitForToast("请先登录");
		assertFalse(setting.isFinishing());
		assertEquals("1", TCommUtil.getConfigtValueByKey(setting, "isLogin"));
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	/** J66: 关闭蜗牛 finishes the tracked activities and keeps the login (double Back: see J9). */
	@Test
	public void closeTheApp() throws Exception {
		TestSupport.login("关闭");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Setting setting = setting();
		exitDialog(setting, 1);
		assertTrue(setting.isFinishing());
		assertTrue(home.isFinishing());
		assertEquals("1", TCommUtil.getConfigtValueByKey(setting, "isLogin"));
	}

	/** J67: HomeActivity starts push; the bind reaches BaiDuMsgRecevier, which registers the channel on the server. */
	@Test
	public void homeRegistersTheDeviceForPush() throws Exception {
		final String wuid = TestSupport.login("推送").getString("wuid");
		Robolectric.buildActivity(HomeActivity.class).setup();
		final Store store = TestSupport.store();
		TestSupport.waitFor(() -> {
			synchronized (store) {
				return store.first("devices", "wuid", wuid) != null;
			}
		});
		String channel = app().getSharedPreferences("baidu_push", Context.MODE_PRIVATE).getString("channel_id", null);
		synchronized (store) {
			assertEquals("android", store.first("devices", "wuid", wuid).get("device_type"));
			assertEquals(channel, store.first("devices", "wuid", wuid).get("device_token"));
		}
		assertEquals(channel, TCommUtil.getConfigtValueByKey(app(), "device_token"));
	}

	private static void push(String json) {
		app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app().getPackageName())
				.putExtra("message_string", json));
	}

	/**
	 * J68: a DM push sends newSiXin and a notification that opens MessageBox (isInMessageBox not yet stored, or "no"
	 * as HomeActivity sets); while MessageBox is open a notice push only sends newNotice.
	 */
	@Test
	public void pushMessagesBroadcastAndNotifyOutsideTheMailbox() throws Exception {
		push(new JSONObject().put("tstype", "sixin").put("title", "阿牛").put("description", "在吗").toString());
		TestSupport.waitFor(() -> notification(100) != null);
		assertTrue(TestSupport.broadcast("newSiXin"));
		Notification n = notification(100);
		assertEquals("阿牛", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MessageBox.class.getName(), target(n));

		TCommUtil.setConfigValues(app(), "isInMessageBox", "yes");
		push(new JSONObject().put("tstype", "notice").put("title", "通知").put("description", "有人回复").toString());
		TestSupport.waitFor(() -> TestSupport.broadcast("newNotice"));
		assertNull(notification(99));
	}

	/** J69: the alarm broadcast shows the medication reminder, which opens HomeActivity. */
	@Test
	public void alarmShowsMedicationNotification() throws Exception {
		PendingIntent.getBroadcast(app(), 0, new Intent(app(), AlarmService.class), 0).send();
		TestSupport.waitFor(() -> notification(1) != null);
		Notification n = notification(1);
		assertEquals("每日打卡提醒", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("吃药时间到了", n.tickerText.toString());
		assertEquals(HomeActivity.class.getName(), target(n));
	}

	/** J70: the WeChat callback screen is open to other apps and opens. */
	@Test
	public void weChatEntryOpens() {
		Intent call = new Intent().setClassName(app().getPackageName(), WXEntryActivity.class.getName());
		assertTrue(app().getPackageManager().resolveActivity(call, 0).activityInfo.exported);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, call).setup().get();
		assertFalse(entry.isFinishing());
	}

	/** J71: the application sets up the image loader with the 15-day disc cache; a second check keeps it. */
	@Test
	public void imageLoaderIsSetUpOnce() {
		assertTrue(ImageLoader.getInstance().isInited());
		DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
		assertTrue(cache instanceof LimitedAgeDiscCache);
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(app());
		assertTrue(cache == ImageLoader.getInstance().getDiscCache());
	}
}
