/*
 * Builds the splash screen twice in Robolectric and checks where it routes. With isLogin at "0" it
 * must show its background image, set the config flag isFirtDb5 to "1", and after one second of
 * main-looper time have started App_Login and be finishing. After isLogin is set to "1", a second
 * splash must start HomeActivity instead.
 */
package com.welralor.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.welralor.woniu.ui.HomeActivity;
import com.welralor.woniu.ui.login.App_Login;
import com.welralor.woniu.util.TCommUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the splash screen resets the local tables once, then routes by isLogin. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	@Test
	public void splashOpensLoginOrHome() {
		App_Start start = Robolectric.buildActivity(App_Start.class).setup().get();
		assertNotNull(((ImageView) start.findViewById(R.id.app_start_bg)).getDrawable());
		assertEquals("1", TCommUtil.getConfigtValueByKey(start, "isFirtDb5"));
		assertEquals("0", TCommUtil.getConfigtValueByKey(start, "isLogin"));
		// Advances the main looper's clock by one second so the splash's delayed routing runs
		// before the started activity is read.
		TestSupport.idleFor(1000);
		assertEquals(App_Login.class.getName(), TestSupport.nextClass(start));
		assertTrue(start.isFinishing());

		// The second splash reads this flag from the same config store, so no real login is
		// needed.
		TCommUtil.setConfigValues(start, "isLogin", "1");
		App_Start again = Robolectric.buildActivity(App_Start.class).setup().get();
		TestSupport.idleFor(1000);
		assertEquals(HomeActivity.class.getName(), TestSupport.nextClass(again));
	}
}
