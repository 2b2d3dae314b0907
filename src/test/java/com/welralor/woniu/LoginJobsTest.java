package com.welralor.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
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
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.TCommUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Store;

/** J2–J8: log in, third-party login, register in two steps, forgotten password and reset, binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	private static Store store() throws Exception {
		return TestSupport.server().store;
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		TextView view = (TextView) a.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static Callable<Boolean> started(final Activity a) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		};
	}

	private static Callable<Boolean> toastShown() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.toast() != null;
			}
		};
	}

	private static String nextClass(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Types into App_Login and taps login_button. */
	private static App_Login logIn(App_Login login, String number, String password) {
		type(login, R.id.login_number, number);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** Taps the get-code button of App_Regist / Forget_Password and returns the code the server issued. */
	private static String getCode(final Activity a, int button, String phone, String act) throws Exception {
		final TextView b = (TextView) a.findViewById(button);
		b.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return b.getText().toString().startsWith("重新发送");
			}
		});
		Store store = store();
		synchronized (store) {
			return store.first("codes", "phone", phone, "act", act).get("code");
		}
	}

	private static User userRow(String wuid) throws Exception {
		return TCommUtil.getDb(ctx()).findFirst(Selector.from(User.class).where("wuid", "=", wuid));
	}

	@Test
	public void j2LogInWithPhoneOrEmail() throws Exception {
		String phone = TestSupport.newPhone();
		String wuid = TestSupport.register(phone, "abc12345", "登录甲").getString("wuid");
		for (String[] account : new String[][] { { phone, "abc12345", wuid, "登录甲" },
				{ "aniu@woniu.test", "woniu123", "2", "阿牛" } }) {
			App_Login login = logIn(Robolectric.buildActivity(App_Login.class).setup().get(), account[0], account[1]);
			TestSupport.waitFor(started(login));
			assertEquals(HomeActivity.class.getName(), nextClass(login));
			assertEquals(account[2], TCommUtil.getConfigtValueByKey(ctx(), "uid"));
			assertEquals("1", TCommUtil.getConfigtValueByKey(ctx(), "isLogin"));
			assertEquals(account[0], TCommUtil.getConfigtValueByKey(ctx(), "loginNumber"));
			assertEquals(account[3], userRow(account[2]).getName());
			Store store = store();
			synchronized (store) {
				assertEquals(account[2], store.sessions.get(TCommUtil.getConfigtValueByKey(ctx(), "hashtoken")));
			}
		}
		// the number is prefilled next time
		assertEquals("aniu@woniu.test", text(Robolectric.buildActivity(App_Login.class).setup().get(), R.id.login_number));
	}

	@Test
	public void j2LoginChecksAndRefusal() throws Exception {
		App_Login login = logIn(Robolectric.buildActivity(App_Login.class).setup().get(), "", "woniu123");
		assertEquals("账号或者密码不能为空", text(login, R.id.login_failure_alert));
		logIn(login, "12345678", "woniu123");
		assertEquals("手机号码不正确", text(login, R.id.login_failure_alert));
		logIn(login, "13800000001", "wrong-pass");
		TestSupport.waitFor(toastShown());
		assertEquals("账号或密码错误|", TestSupport.toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("0", TCommUtil.getConfigtValueByKey(ctx(), "isLogin", "0"));
	}

	@Test
	public void j3ThirdPartyLoginIsNotAuthorised() {
		App_Login login = Robolectric.buildActivity(App_Login.class).setup().get();
		for (int id : new int[] { R.id.weixin_login, R.id.qq_login, R.id.sina_login, R.id.douban_login }) {
			login.findViewById(id).performClick();
			assertEquals("授权失败", TestSupport.toast());
		}
		assertEquals(4, ShadowToast.shownToastCount());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void j4RegisterStep1() throws Exception {
		App_Login login = Robolectric.buildActivity(App_Login.class).setup().get();
		login.findViewById(R.id.regist_button).performClick();
		App_Regist regist = TestSupport.next(login);
		String phone = TestSupport.newPhone();
		type(regist, R.id.regist_number, phone);
		String code = getCode(regist, R.id.get_check_code_button, phone, "reg");
		type(regist, R.id.check_code, code);
		type(regist, R.id.regist_password, "abc12345");
		regist.findViewById(R.id.next_step).performClick();
		Intent next = shadowOf(regist).getNextStartedActivity();
		assertEquals(App_Regist_BaseInfo.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("phone"));
		assertEquals("abc12345", next.getStringExtra("password"));
	}

	@Test
	public void j4RegisterChecks() throws Exception {
		App_Regist regist = Robolectric.buildActivity(App_Regist.class).setup().get();
		type(regist, R.id.regist_number, "23800000001");
		regist.findViewById(R.id.get_check_code_button).performClick();
		assertEquals("手机号码不正确|", TestSupport.toast());
		type(regist, R.id.regist_number, "13800000001");
		regist.findViewById(R.id.get_check_code_button).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "该手机号已注册|".equals(TestSupport.toast());
			}
		});
		String phone = TestSupport.newPhone();
		type(regist, R.id.regist_number, phone);
		String code = getCode(regist, R.id.get_check_code_button, phone, "reg");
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
		TestSupport.call("Mobile/sendsms.json", "act", "reg", "phone", phone, "token", TCommUtil.token);
		Intent intent = new Intent(ctx(), App_Regist_BaseInfo.class).putExtra("phone", phone).putExtra("password", "abc12345");
		App_Regist_BaseInfo info = Robolectric.buildActivity(App_Regist_BaseInfo.class, intent).setup().get();
		// avatar: SelectPic picks a picture file and uploads it
		info.findViewById(R.id.regist_head_pic).performClick();
		ShadowActivity.IntentForResult toSelect = shadowOf(info).getNextStartedActivityForResult();
		final SelectPic select = Robolectric.buildActivity(SelectPic.class, toSelect.intent).setup().get();
		File pic = new File(ctx().getFilesDir(), "head.png");
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		FileOutputStream out = new FileOutputStream(pic);
		out.write(png);
		out.close();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return select.isFinishing();
			}
		});
		Intent picked = shadowOf(select).getResultIntent();
		shadowOf(info).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), picked);
		shadowOf(info).clearNextStartedActivities();
		type(info, R.id.nick_name, "新蜗牛");
		info.findViewById(R.id.sex_feamale).performClick();
		info.findViewById(R.id.go_into).performClick();
		TestSupport.waitFor(started(info));
		assertEquals(HomeActivity.class.getName(), nextClass(info));
		String key = picked.getStringExtra("pic_onlinepath");
		Store store = store();
		String wuid;
		synchronized (store) {
			Map<String, String> u = store.first("users", "phone", phone);
			wuid = u.get("id");
			assertEquals("新蜗牛", u.get("name"));
			assertEquals("女", u.get("gender"));
			assertEquals(key, u.get("avatar"));
			assertTrue(Arrays.equals(png, store.images.get(key)));
		}
		assertEquals(wuid, TCommUtil.getConfigtValueByKey(ctx(), "uid"));
		assertEquals("1", TCommUtil.getConfigtValueByKey(ctx(), "isLogin"));
		assertEquals(phone, userRow(wuid).getPhone());
	}

	@Test
	public void j5RegisterStep2Checks() throws Exception {
		Intent intent = new Intent(ctx(), App_Regist_BaseInfo.class).putExtra("phone", "13800000001")
				.putExtra("password", "abc12345");
		App_Regist_BaseInfo info = Robolectric.buildActivity(App_Regist_BaseInfo.class, intent).setup().get();
		info.findViewById(R.id.go_into).performClick();
		assertEquals("请填写昵称", text(info, R.id.base_info_alert));
		type(info, R.id.nick_name, "重名");
		info.findViewById(R.id.go_into).performClick();
		TestSupport.waitFor(toastShown());
		assertEquals("该手机号已注册|", TestSupport.toast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void j6j7ForgotAndResetPassword() throws Exception {
		String phone = TestSupport.newPhone();
		String wuid = TestSupport.register(phone, "abc12345", "忘记了").getString("wuid");
		App_Login login = Robolectric.buildActivity(App_Login.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		Forget_Password forget = TestSupport.next(login);
		type(forget, R.id.forget_password_phonenumber, phone);
		type(forget, R.id.fp_check_code, getCode(forget, R.id.fp_get_check_code_button, phone, "findback"));
		forget.findViewById(R.id.fp_next_step).performClick();
		Reset_Password reset = TestSupport.next(forget);
		assertEquals(wuid, reset.getIntent().getStringExtra("uid"));
		type(reset, R.id.new_password, "xyz98765");
		type(reset, R.id.again_password, "xyz98765");
		reset.findViewById(R.id.ok_reset).performClick();
		TestSupport.waitFor(started(reset));
		assertEquals("重置密码成功|", TestSupport.toast());
		login = logIn((App_Login) TestSupport.next(reset), phone, "xyz98765");
		TestSupport.waitFor(started(login));
		assertEquals(HomeActivity.class.getName(), nextClass(login));
		assertEquals(wuid, TCommUtil.getConfigtValueByKey(ctx(), "uid"));
	}

	@Test
	public void j6j7Checks() throws Exception {
		Forget_Password forget = Robolectric.buildActivity(Forget_Password.class).setup().get();
		type(forget, R.id.forget_password_phonenumber, "139");
		forget.findViewById(R.id.fp_get_check_code_button).performClick();
		assertEquals("手机号码不正确|", TestSupport.toast());
		type(forget, R.id.forget_password_phonenumber, TestSupport.newPhone());
		forget.findViewById(R.id.fp_get_check_code_button).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "该手机号还没有注册|".equals(TestSupport.toast());
			}
		});
		type(forget, R.id.fp_check_code, "0000");
		forget.findViewById(R.id.fp_next_step).performClick();
		assertNull(shadowOf(forget).getNextStartedActivity());

		Reset_Password reset = Robolectric.buildActivity(Reset_Password.class).setup().get();
		String[][] cases = { { "abc12345", "abc12346", "两次输入的密码不一致" }, { "abc", "abc", "密码不得少于6位" },
				{ "111111", "111111", "密码太简单" } };
		for (String[] c : cases) {
			type(reset, R.id.new_password, c[0]);
			type(reset, R.id.again_password, c[1]);
			reset.findViewById(R.id.ok_reset).performClick();
			assertEquals(c[2], text(reset, R.id.false_alert));
		}
		assertNull(shadowOf(reset).getNextStartedActivity());
	}

	@Test
	public void j8BindPhoneFromSetting() throws Exception {
		String email = "bind" + System.nanoTime() + "@woniu.test";
		Store store = store();
		String wuid;
		synchronized (store) {
			wuid = store.add("users", "email", email, "password", "woniu123", "name", "没手机").get("id");
		}
		App_Login login = logIn(Robolectric.buildActivity(App_Login.class).setup().get(), email, "woniu123");
		TestSupport.waitFor(started(login));
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("未绑定", text(setting, R.id.bind_phone_text));
		setting.findViewById(R.id.phone_bind).performClick();
		ShadowActivity.IntentForResult toBind = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals("bind", toBind.intent.getStringExtra("act"));
		final Forget_Password bind = Robolectric.buildActivity(Forget_Password.class, toBind.intent).setup().get();
		assertEquals("完成", text(bind, R.id.fp_next_step));
		String phone = TestSupport.newPhone();
		type(bind, R.id.forget_password_phonenumber, phone);
		type(bind, R.id.fp_check_code, getCode(bind, R.id.fp_get_check_code_button, phone, "bind"));
		bind.findViewById(R.id.fp_next_step).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(bind).getResultCode() == 9;
			}
		});
		synchronized (store) {
			assertEquals(phone, store.get("users", wuid).get("phone"));
		}
		assertEquals(phone, userRow(wuid).getPhone());
		shadowOf(setting).receiveResult(toBind.intent, 9, null);
		assertEquals("已绑定", text(setting, R.id.bind_phone_text));
		assertFalse(setting.isFinishing());
	}
}
