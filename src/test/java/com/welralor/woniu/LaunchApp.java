package com.welralor.woniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does: the manifest's launcher activity, against the stand-in server, and prints the
 * screen it reaches. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<?> cls = Class.forName(launcher.activityInfo.name);
		Activity start = Robolectric.buildActivity(cls.asSubclass(Activity.class), main).setup().get();
		print(start);
		TestSupport.idleFor(1000);
		if (shadowOf(start).peekNextStartedActivity() != null) {
			print(TestSupport.next(start));
		}
	}

	private static void print(Activity activity) {
		System.out.println("screen: " + activity.getClass().getName());
		System.out.println("texts: " + TestSupport.texts(activity.getWindow().getDecorView()));
	}
}
