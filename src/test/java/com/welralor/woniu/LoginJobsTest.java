/*
 * Drives the login-related screens through Robolectric against the stub server, then checks what
 * the UI shows, what lands in the server's Store, the app's config values and its local User
 * table. Each test builds a screen, types into its fields, clicks buttons and, where a server
 * reply is involved, polls with waitFor or waitForToast before asserting. Screens reached by
 * clicking are read from the shadow's started-activity queue through TestSupport.next. Most
 * accounts use fresh numbers from newPhone so tests in the class do not collide on shared server
 * data.
 */
package com.welralor.woniu;

import static com.welralor.woniu.TestSupport.app;
import static com.welralor.woniu.TestSupport.store;
import static com.welralor.woniu.TestSupport.text;
import static com.welralor.woniu.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.welralor.woniu.model.User;
import com.welralor.woniu.ui.HomeActivity;
import com.welralor.woniu.ui.login.App_Login;
import com.welralor.woniu.ui.login.App_Regist;
import com.welralor.woniu.ui.login.App_Regist_BaseInfo;
import com.welralor.woniu.ui.login.Forget_Password;
import com.welralor.woniu.ui.login.Reset_Password;
import com.welralor.woniu.ui.me.Setting;
import com.welralor.woniu.util.TCommUtil;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Store;

/** J2–J8: log in, third-party login, register in two steps, forgotten password and reset, binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Rule
	public final TestRule settle = TestSupport.settle();

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class, so every test talks to the same server and its Store;
		// that is why tests mostly register fresh numbers or unique addresses.
		TestSupport.server();
	}

	private static App_Login loginScreen() {
		// setup() runs the full create, start and resume lifecycle, so each call gets a new
		// App_Login that reads the prefilled number anew; j2LogIn relies on this at its end.
		return Robolectric.buildActivity(App_Login.class).setup().get();
	}

	/** Types into App_Login and taps login_button. */
	private static App_Login logIn(App_Login login, String number, String password) {
		type(login, R.id.login_number, number);
		type(login, R.id.login_password, password);
		// The click comes last because the login handler reads the two fields typed above;
		// returning the same activity lets callers chain into opened or reuse it for another
		// attempt.
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** Waits until the activity has started the next screen; returns its class name. */
	private static String opened(final Activity a) throws Exception {
		// Login and registration move on only after a server reply, so the started intent appears
		// later; peek leaves it in the queue for nextClass to read.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return TestSupport.nextClass(a);
	}

	/** Taps the get-code button of App_Regist / Forget_Password and returns the code the server issued. */
	private static String getCode(Activity a, int button, String phone, String act) throws Exception {
		final TextView b = (TextView) a.findViewById(button);
		b.performClick();
		// The button switching to its resend label is taken as the sign that the server has
		// answered; reading the store before that could find no code row.
		TestSupport.waitFor(() -> b.getText().toString().startsWith("重新发送"));
		// The act value, such as reg, findback or bind, must match the kind the screen requested,
		// or the lookup finds the wrong row or none.
		return store().first("codes", "phone", phone, "act", act).get("code");
	}

	private static User userRow(String wuid) throws Exception {
		// Reads the app's local database by wuid, to check that login or registration stored the
		// user row there.
		return TCommUtil.getDb(app()).findFirst(Selector.from(User.class).where("wuid", "=", wuid));
	}

	/** J2 with a phone number (an e-mail address logs in in j8). */
	@Test
	public void j2LogIn() throws Exception {
		String phone = TestSupport.newPhone();
		// Registers straight on the server so the login screen is the only UI under test.
		String wuid = TestSupport.register(phone, "abc12345", "登录甲").getString("wuid");
		assertEquals(HomeActivity.class.getName(), opened(logIn(loginScreen(), phone, "abc12345")));
		assertEquals(wuid, TCommUtil.getConfigtValueByKey(app(), "uid"));
		assertEquals("1", TCommUtil.getConfigtValueByKey(app(), "isLogin"));
		assertEquals("登录甲", userRow(wuid).getName());
		synchronized (store()) {
			// Read under the store's lock: the hashtoken the app saved must map back to this
			// user's wuid in the server's sessions.
			assertEquals(wuid, store().sessions.get(TCommUtil.getConfigtValueByKey(app(), "hashtoken")));
		}
		// the number is prefilled next time
		assertEquals(phone, text(loginScreen(), R.id.login_number));
	}

	@Test
	public void j2LoginChecksAndRefusal() throws Exception {
		// The first three attempts are refused on screen right after the click: an empty number, a
		// non-numeric one and one too short; only the fourth is well formed and is refused by the
		// server with a toast.
		App_Login login = logIn(loginScreen(), "", "woniu123");
		assertEquals("账号或者密码不能为空", text(login, R.id.login_failure_alert));
		logIn(login, "woniu", "woniu123");
		assertEquals("手机号码不正确", text(login, R.id.login_failure_alert));
		logIn(login, "12345678", "woniu123");
		assertEquals("手机号码不正确", text(login, R.id.login_failure_alert));
		logIn(login, "13800000001", "wrong-pass");
		TestSupport.waitForToast("账号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		// After the refusal nothing is started and isLogin must still read "0".
		assertEquals("0", TCommUtil.getConfigtValueByKey(app(), "isLogin", "0"));
	}

	@Test
	public void j3ThirdPartyLoginIsNotAuthorised() {
		App_Login login = loginScreen();
		login.findViewById(R.id.weixin_login).performClick();
		// The third-party button must show the authorisation-failed toast at once and start no
		// screen.
		assertEquals("授权失败", TestSupport.toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void j4RegisterStep1() throws Exception {
		App_Login login = loginScreen();
		login.findViewById(R.id.regist_button).performClick();
		App_Regist regist = TestSupport.next(login);
		String phone = TestSupport.newPhone();
		type(regist, R.id.regist_number, phone);
		type(regist, R.id.check_code, getCode(regist, R.id.get_check_code_button, phone, "reg"));
		type(regist, R.id.regist_password, "abc12345");
		regist.findViewById(R.id.next_step).performClick();
		// Step 1 only passes phone and password on as extras, so this test checks the extras
		// rather than any server row.
		Intent next = shadowOf(regist).getNextStartedActivity();
		assertEquals(App_Regist_BaseInfo.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("phone"));
		assertEquals("abc12345", next.getStringExtra("password"));
	}

	@Test
	public void j4RegisterChecks() throws Exception {
		App_Regist regist = Robolectric.buildActivity(App_Regist.class).setup().get();
		regist.findViewById(R.id.show_password).performClick();
		// show_password switches the field to visible-password input, compared as the exact
		// combined flag value.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((TextView) regist.findViewById(R.id.regist_password)).getInputType());
		type(regist, R.id.regist_number, "23800000001");
		regist.findViewById(R.id.get_check_code_button).performClick();
		// This number is refused locally with an immediate toast, whereas 13800000001 below passes
		// that check and is refused by the server as already registered, hence waitForToast.
		assertEquals("手机号码不正确", TestSupport.toast());
		type(regist, R.id.regist_number, "13800000001");
		regist.findViewById(R.id.get_check_code_button).performClick();
		TestSupport.waitForToast("该手机号已注册");
		String phone = TestSupport.newPhone();
		type(regist, R.id.regist_number, phone);
		String code = getCode(regist, R.id.get_check_code_button, phone, "reg");
		// Each row is code, password, expected alert: a wrong code, a five-character password,
		// then an all-digit one; the valid code in the last two leaves only the password rule to
		// fail.
		String[][] cases = { { "0000", "abc12345", "验证码不正确" }, { code, "abc12", "密码不得少于6位" },
				{ code, "123456", "密码过于简单" } };
		for (String[] c : cases) {
			type(regist, R.id.check_code, c[0]);
			type(regist, R.id.regist_password, c[1]);
			regist.findViewById(R.id.next_step).performClick();
			assertEquals(c[2], text(regist, R.id.regist_alert));
		}
		assertNull(shadowOf(regist).getNextStartedActivity());
	}

	@Test
	public void j5RegisterStep2WithAvatar() throws Exception {
		String phone = TestSupport.newPhone();
		// Issues a reg code for the phone directly, then builds step 2 with the extras step 1
		// would pass.
		TestSupport.call("Mobile/sendsms.json", "act", "reg", "phone", phone, "token", TCommUtil.token);
		Intent intent = new Intent(app(), App_Regist_BaseInfo.class).putExtra("phone", phone).putExtra("password", "abc12345");
		App_Regist_BaseInfo info = Robolectric.buildActivity(App_Regist_BaseInfo.class, intent).setup().get();
		// avatar: SelectPic picks a picture and uploads it
		info.findViewById(R.id.regist_head_pic).performClick();
		// Arbitrary bytes; the test only needs them back unchanged from the server's images map
		// under the returned pic_onlinepath key.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		String key = TestSupport.pickPictures(info, png).getStringExtra("pic_onlinepath");
		type(info, R.id.nick_name, "新蜗牛");
		info.findViewById(R.id.sex_feamale).performClick();
		info.findViewById(R.id.go_into).performClick();
		assertEquals(HomeActivity.class.getName(), opened(info));
		// The server row, the local config and the local User row must all agree on the new
		// account's id and fields.
		Map<String, String> u = store().first("users", "phone", phone);
		assertEquals("新蜗牛", u.get("name"));
		assertEquals("女", u.get("gender"));
		assertEquals(key, u.get("avatar"));
		assertArrayEquals(png, store().images.get(key));
		assertEquals(u.get("id"), TCommUtil.getConfigtValueByKey(app(), "uid"));
		assertEquals("1", TCommUtil.getConfigtValueByKey(app(), "isLogin"));
		assertEquals(phone, userRow(u.get("id")).getPhone());
	}

	@Test
	public void j5RegisterStep2Checks() throws Exception {
		// This number is expected to be registered already, so the server refuses step 2 once the
		// nickname is filled.
		Intent intent = new Intent(app(), App_Regist_BaseInfo.class).putExtra("phone", "13800000001")
				.putExtra("password", "abc12345");
		App_Regist_BaseInfo info = Robolectric.buildActivity(App_Regist_BaseInfo.class, intent).setup().get();
		info.findViewById(R.id.go_into).performClick();
		// An empty nickname is caught on screen before any request.
		assertEquals("请填写昵称", text(info, R.id.base_info_alert));
		type(info, R.id.nick_name, "重名");
		info.findViewById(R.id.go_into).performClick();
		TestSupport.waitForToast("该手机号已注册");
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void j6j7ForgotAndResetPassword() throws Exception {
		String phone = TestSupport.newPhone();
		String wuid = TestSupport.register(phone, "abc12345", "忘记了").getString("wuid");
		App_Login login = loginScreen();
		login.findViewById(R.id.forget_password).performClick();
		Forget_Password forget = TestSupport.next(login);
		type(forget, R.id.forget_password_phonenumber, phone);
		type(forget, R.id.fp_check_code, getCode(forget, R.id.fp_get_check_code_button, phone, "findback"));
		forget.findViewById(R.id.fp_next_step).performClick();
		Reset_Password reset = TestSupport.next(forget);
		// Forget_Password resolves the phone to its account and hands Reset_Password the matching
		// uid.
		assertEquals(wuid, reset.getIntent().getStringExtra("uid"));
		type(reset, R.id.new_password, "xyz98765");
		type(reset, R.id.again_password, "xyz98765");
		reset.findViewById(R.id.ok_reset).performClick();
		// The next screen is awaited first so the toast is read only after the reset reply has
		// been handled.
		TestSupport.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals("重置密码成功", TestSupport.toast());
		// The started screen is cast to App_Login and reused to log in with the new password,
		// proving the reset took effect.
		login = logIn((App_Login) TestSupport.next(reset), phone, "xyz98765");
		assertEquals(HomeActivity.class.getName(), opened(login));
		assertEquals(wuid, TCommUtil.getConfigtValueByKey(app(), "uid"));
	}

	@Test
	public void j6j7Checks() throws Exception {
		Forget_Password forget = Robolectric.buildActivity(Forget_Password.class).setup().get();
		// A too-short number is refused locally, a fresh unregistered one by the server; a made-up
		// code with no valid number must then not move on.
		type(forget, R.id.forget_password_phonenumber, "139");
		forget.findViewById(R.id.fp_get_check_code_button).performClick();
		assertEquals("手机号码不正确", TestSupport.toast());
		type(forget, R.id.forget_password_phonenumber, TestSupport.newPhone());
		forget.findViewById(R.id.fp_get_check_code_button).performClick();
		TestSupport.waitForToast("该手机号还没有注册");
		type(forget, R.id.fp_check_code, "0000");
		forget.findViewById(R.id.fp_next_step).performClick();
		assertNull(shadowOf(forget).getNextStartedActivity());

		Reset_Password reset = Robolectric.buildActivity(Reset_Password.class).setup().get();
		// Rows are new password, repeat, expected alert: too short, too simple, then a mismatch of
		// one character.
		String[][] cases = { { "abc", "abc", "密码不得少于6位" }, { "111111", "111111", "密码太简单" },
				{ "tide5391", "tide539", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			type(reset, R.id.new_password, c[0]);
			type(reset, R.id.again_password, c[1]);
			reset.findViewById(R.id.ok_reset).performClick();
			assertEquals(c[2], text(reset, R.id.false_alert));
		}
		assertNull(shadowOf(reset).getNextStartedActivity());
	}

	/** J8, for a user who logs in with an e-mail address (J2). */
	@Test
	public void j8BindPhoneFromSetting() throws Exception {
		// nanoTime keeps the address unique, since the server's users persist across tests in the
		// class.
		String email = "bind" + System.nanoTime() + "@woniu.test";
		Store store = store();
		// Added with no phone so that Setting shows the account as unbound.
		String wuid = store.add("users", "email", email, "password", "woniu123", "name", "没手机").get("id");
		opened(logIn(loginScreen(), email, "woniu123"));
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("未绑定", text(setting, R.id.bind_phone_text));
		setting.findViewById(R.id.phone_bind).performClick();
		final Forget_Password bind = TestSupport.next(setting);
		// Setting reuses Forget_Password in bind mode, marked by act "bind" and the finish label
		// on the next-step button.
		assertEquals("bind", bind.getIntent().getStringExtra("act"));
		assertEquals("完成", text(bind, R.id.fp_next_step));
		String phone = TestSupport.newPhone();
		type(bind, R.id.forget_password_phonenumber, phone);
		type(bind, R.id.fp_check_code, getCode(bind, R.id.fp_get_check_code_button, phone, "bind"));
		bind.findViewById(R.id.fp_next_step).performClick();
		// Binding ends by setting result code 9 rather than starting a screen, so the wait watches
		// the result code.
		TestSupport.waitFor(() -> shadowOf(bind).getResultCode() == 9);
		synchronized (store) {
			assertEquals(phone, store.get("users", wuid).get("phone"));
		}
		assertEquals(phone, userRow(wuid).getPhone());
		// The result is handed to Setting through its shadow; Setting must then relabel the bind
		// text and stay open.
		shadowOf(setting).receiveResult(bind.getIntent(), 9, null);
		assertEquals("已绑定", text(setting, R.id.bind_phone_text));
		assertFalse(setting.isFinishing());
	}
}
