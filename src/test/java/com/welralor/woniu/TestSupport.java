package com.welralor.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.model.User;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.TCommUtil;

import org.json.JSONObject;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Shared by the job tests: the stand-in server on a free port, a logged-in user, waiting for replies, and reading and
 * driving the screens.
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

	/** The server's tables (a test that reads records the server may still change locks it). */
	public static Store store() throws Exception {
		return server().store;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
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
		Application ctx = app();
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

	/**
	 * Each job test class's rule: a test ends only once what it started is over. A FinalHttp reply or a Timer's tick
	 * comes from its own thread; one that came later would land in a later test, even in its setup, and lay out a
	 * screen of the test that is over. So after the test it stops the Timers of the screens and fragments that the test
	 * created (a code's countdown, the home greeting), then runs the main looper until no FinalHttp request is open and
	 * nothing is left to deliver.
	 */
	public static TestRule settle() {
		return (test, description) -> new Statement() {
			@Override
			public void evaluate() throws Throwable {
				final List<Activity> screens = new ArrayList<>();
				app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle state) {
						screens.add(activity);
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivityResumed(Activity activity) {
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle state) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}
				});
				test.evaluate();
				for (Activity screen : screens) {
					stopTimers(screen);
				}
				// threads first: a request's thread posts its reply before it ends
				waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FinalHttp"))
						&& shadowOf(Looper.getMainLooper()).isIdle());
			}
		};
	}

	/** Cancels the Timers that a screen holds, and those of its fragments (null: the slot of a removed one). */
	private static void stopTimers(Object screen) throws IllegalAccessException {
		if (screen == null) {
			return;
		}
		for (Field field : screen.getClass().getDeclaredFields()) {
			if (field.getType() == Timer.class) {
				field.setAccessible(true);
				Timer timer = (Timer) field.get(screen);
				if (timer != null) {
					timer.cancel();
				}
			}
		}
		List<Fragment> fragments = screen instanceof FragmentActivity
				? ((FragmentActivity) screen).getSupportFragmentManager().getFragments() : null;
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				stopTimers(fragment);
			}
		}
	}

	/** Takes the network away; returns what there was, for online. */
	public static NetworkInfo offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		return was;
	}

	public static void online(NetworkInfo was) {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(was);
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

	/** The class name of the activity that the given one started last (taken from its list), or null. */
	public static String nextClass(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Hands the result of a finished activity back to the one that started it for a result. */
	public static void back(Activity caller, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * In the SelectPic that the caller started last, picks these pictures in the gallery it opens, waits until they are
	 * uploaded and hands SelectPic's result back to the caller; returns that result.
	 */
	public static Intent pickPictures(Activity caller, byte[]... pictures) throws Exception {
		final SelectPic select = next(caller);
		Intent gallery = shadowOf(select).getNextStartedActivity();
		ClipData clip = null;
		for (int i = 0; i < pictures.length; i++) {
			File file = new File(select.getCacheDir(), "picked" + i);
			FileOutputStream out = new FileOutputStream(file);
			out.write(pictures[i]);
			out.close();
			if (clip == null) {
				clip = ClipData.newRawUri("", Uri.fromFile(file));
			} else {
				clip.addItem(new ClipData.Item(Uri.fromFile(file)));
			}
		}
		// a gallery hands one picture as the data, several as clip data
		Intent picked = new Intent();
		if (pictures.length == 1) {
			picked.setData(clip.getItemAt(0).getUri());
		} else {
			picked.setClipData(clip);
		}
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, picked);
		waitFor(() -> select.isFinishing());
		back(caller, select);
		return shadowOf(select).getResultIntent();
	}

	/** Types into a text field of the activity. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text of a view of the activity, or null while the view is not visible. */
	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of a view under parent (e.g. a list row), or null while the view is not visible. */
	public static String text(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/** The adapter a list shows, without its header and footer views. */
	public static Adapter adapter(AbsListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The text of the latest toast, whether plain or the app's own (TCommUtil.showToast), or null. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast reads text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(toast()));
	}

	/** Checks the message of the latest alert dialog and answers its positive button. */
	public static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Whether the app has sent a global broadcast with this action. */
	public static boolean broadcast(String action) {
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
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
