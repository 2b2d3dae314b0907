package com.welralor.woniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.model.User;
import com.welralor.woniu.util.TCommUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Shared by the job tests: the stand-in server on a free port, a logged-in user, and waiting for replies.
 */
public final class TestSupport {
	private static StubServer server;
	private static final AtomicInteger phones = new AtomicInteger();

	private TestSupport() {
	}

	/**
	 * Starts the server once and points TCommUtil.ServiceURL at it. Call it from each test class's @BeforeClass, which
	 * runs before the application (and so TCommUtil) is created.
	 */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("woniu.server", "http://127.0.0.1:" + server.port() + "/");
		}
		return server;
	}

	/** A new, unused mobile number. */
	public static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + phones.incrementAndGet()) % 100000000);
	}

	/** Calls the server as the app does (form POST) and returns the reply's JSON. */
	public static JSONObject call(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(TCommUtil.ServiceURL + path).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = con.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/** Registers a user on the server; returns the register reply's data (wuid, hashtoken, phone...). */
	public static JSONObject register(String phone, String password, String name) throws Exception {
		server();
		call("Mobile/sendsms.json", "act", "reg", "phone", phone, "token", TCommUtil.token);
		return call("acount/register.json", "phone", phone, "password", password, "name", name,
				"gender", "男", "avatar", "", "token", TCommUtil.token).getJSONObject("data");
	}

	/** Registers a new user and logs in as App_Login does: config values and the local User row. */
	public static JSONObject login(String name) throws Exception {
		JSONObject data = register(newPhone(), "abc12345", name);
		Context ctx = RuntimeEnvironment.getApplication();
		TCommUtil.setConfigValues(ctx, "hashtoken", data.getString("hashtoken"));
		TCommUtil.setConfigValues(ctx, "uid", data.getString("wuid"));
		TCommUtil.setConfigValues(ctx, "isLogin", "1");
		User user = new User();
		user.setWUid(data.getString("wuid"));
		user.setPhone(data.getString("phone"));
		user.setName(data.getString("name"));
		user.setGender(data.getString("gender"));
		TCommUtil.getDb(ctx).save(user);
		return data;
	}

	/** Runs the main looper until the condition holds: server replies arrive from other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run, for delayed tasks. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts and shows the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		}
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text of the latest toast, whether plain or the app's own layout. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : texts(view);
	}

	/** All visible texts under a view, joined by '|'. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
