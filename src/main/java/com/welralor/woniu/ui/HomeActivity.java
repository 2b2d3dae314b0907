/*
 * Hosts four tab screens as embedded activities inside one container, switched by the bottom tab
 * labels, with a top bar button that opens MessageBox. The unread total comes from
 * NetUtil.getNoreadCount with what 100 and is shown on a badge over that button. A runtime
 * receiver repeats that fetch whenever the push broadcasts newNotice or newSiXin arrive, or
 * noreadcount_change. On jump2caodui, the receiver switches to the cao_dui tab the same way a tap
 * does. Startup also starts push registration, triggers an update check, stores the traffic
 * setting fetched with what 99, and resets the isInMessageBox flag that the push receiver reads.
 */
package com.welralor.woniu.ui;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.welralor.woniu.R;
import com.welralor.woniu.ui.caodui.CaoDuiFragment;
import com.welralor.woniu.ui.caodui.MessageBox;
import com.welralor.woniu.ui.home.HomePagerFragment;
import com.welralor.woniu.ui.me.MeFragment;
import com.welralor.woniu.ui.self_study.SelfStudyFragment;
import com.welralor.woniu.util.MyApplication;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.PushUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.BadgeView;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ActivityGroup
		implements
			View.OnClickListener,
			TopActionBarView.OnAcceptClickListener {
	/**
	 * The only parent of the visible tab screen; launchActivity empties it and adds the new
	 * screen's view.
	 */
	private LinearLayout container;
	private Resources resources;

	/**
	 * Starts at 0, so the first back press always lands in the toast branch.
	 */
	private long t; // 上次按返回键的时间
	private TopActionBarView topActionBarView;
	private TextView home_pager, cao_dui, self_study, me;
	private BadgeView badgeView;
	private BroadcastReceiver br;
	/**
	 * Runs on the main looper. Case 99 handles the traffic setting and case 100 the unread count,
	 * both expecting msg.obj to be a JSONObject.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			switch (msg.what) {
				case 99 :
					if (jsonObject != null) {
						try {
							// Only the exact value "yes" stores "yes"; any other value stores
							// "no". A missing key throws and leaves the previous stored value
							// unchanged.
							if (jsonObject.getString("liuliang").equals("yes")) {
								TCommUtil.setConfigValues(HomeActivity.this,
										"saveliuliang", "yes");
							} else {
								TCommUtil.setConfigValues(HomeActivity.this,
										"saveliuliang", "no");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 100 :
					if (jsonObject != null) {
						try {
							String totalcount = jsonObject
									.getString("totalcount");
							// For example, "3" shows a badge reading 3, while "0" sets the text
							// but hides the badge.
							if (Integer.parseInt(totalcount) > 0) {
								badgeView.setText(totalcount);
								badgeView.show();
							} else {
								badgeView.setText(totalcount);
								badgeView.hide();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_container);
		// Registered with MyApplication so that its exit(this), called from onBackPressed, can
		// close this screen along with the rest.
		MyApplication.getInstance().addActivity(this);
		// 友盟自动更新，非wifi状态下也检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);
		// 百度推送注册
		PushManager.startWork(getApplicationContext(),
				0,
				PushUtil.getMetaValue(HomeActivity.this, "api_key"));
		resources = getResources();
		br = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					// All three actions lead to one result: a fresh unread-count fetch delivered
					// to case 100 of the handler.
					if (intent.getAction().equals("newNotice")
							|| intent.getAction().equals("newSiXin")||intent.getAction().equals("noreadcount_change")) {
						NetUtil netUtil = NetUtil.getNetUntil();
						netUtil.getNoreadCount(context, 100, handler);
					}
					// Repeats the cao_dui branch of onClick so that other screens can switch tabs
					// through a broadcast.
					if (intent.getAction().equals("jump2caodui")) {
						resetAllTab();
						topActionBarView.setMiddleTitle(resources
								.getString(R.string.cao_dui));
						cao_dui.setCompoundDrawablesWithIntrinsicBounds(
								null,
								resources
										.getDrawable(R.drawable.icon_tab_grass_on),
								null, null);
						cao_dui.setTextColor(resources
								.getColor(R.color.switch_on_txtcolor));
						launchActivity(CaoDuiFragment.class.getName(),
								CaoDuiFragment.class);
					}
				}
			}
		};
		// The receiver is built first, because onRegisterReceiver registers the br field, which
		// must not be null there.
		onRegisterReceiver();
		// Starting outside the message box means push messages will raise notifications until
		// MessageBox changes this flag.
		TCommUtil.setConfigValues(this, "isInMessageBox", "no");
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		container = (LinearLayout) findViewById(R.id.container);
		topActionBarView = (TopActionBarView) findViewById(R.id.page_container_bar);
		home_pager = (TextView) findViewById(R.id.home_pager);
		cao_dui = (TextView) findViewById(R.id.cao_dui);
		self_study = (TextView) findViewById(R.id.self_study);
		me = (TextView) findViewById(R.id.me);
		topActionBarView.setOnAcceptClickListener(this);

		topActionBarView
				.setAcceptTextBackground(R.drawable.icon_message_pressstate_change);
		topActionBarView.setAcceptTextWord(null);
		topActionBarView.setAcceptButtonShow(View.VISIBLE);
		topActionBarView.setBackupButtonShow(View.GONE);

		// Attached to the top bar's accept button, which opens MessageBox.
		badgeView = new BadgeView(this, topActionBarView.getAcceptButton());
		badgeView.setTextSize(10);
		badgeView.setBadgeMargin(0);
		badgeView.setBadgePosition(2);

		home_pager.setOnClickListener(this);
		cao_dui.setOnClickListener(this);
		self_study.setOnClickListener(this);
		me.setOnClickListener(this);
		topActionBarView.setMiddleTitle(resources.getString(R.string.home_pager));
		// 默认在首页
		resetAllTab();
		home_pager.setCompoundDrawablesWithIntrinsicBounds(null, resources
				.getDrawable(R.drawable.icon_tab_home_on), null, null);
		home_pager.setTextColor(resources.getColor(R.color.login_text_color));

		launchActivity(HomePagerFragment.class.getName(),
				HomePagerFragment.class);
		// 获取用户未读消息总数，设置角标
		NetUtil netUtil = NetUtil.getNetUntil();
		// The what values 100 and 99 select the matching cases in the handler above.
		netUtil.getNoreadCount(this, 100, handler);
		// 获取是否在wifi下同步数据的选项
		netUtil.getLiuLiangSetting(this, 99, handler);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * These actions must match the ones br checks. BaiDuMsgRecevier sends newNotice and newSiXin.
	 */
	protected void onRegisterReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("newNotice");
		intentFilter.addAction("newSiXin");
		intentFilter.addAction("noreadcount_change");
		intentFilter.addAction("jump2caodui");
		registerReceiver(br, intentFilter);
	}

	@Override
	public void onClick(View v) {
		// Each case clears every tab, then highlights the chosen one, sets the title and swaps in
		// its embedded activity.
		switch (v.getId()) {
			case R.id.home_pager :
				resetAllTab();
				topActionBarView.setMiddleTitle(resources
						.getString(R.string.home_pager));
				home_pager
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								resources
										.getDrawable(R.drawable.icon_tab_home_on),
								null, null);
				home_pager.setTextColor(resources
						.getColor(R.color.switch_on_txtcolor));

				launchActivity(HomePagerFragment.class.getName(),
						HomePagerFragment.class);
				break;
			case R.id.cao_dui :
				resetAllTab();
				topActionBarView.setMiddleTitle(resources
						.getString(R.string.cao_dui));
				cao_dui.setCompoundDrawablesWithIntrinsicBounds(
						null,
						resources
								.getDrawable(R.drawable.icon_tab_grass_on),
						null, null);
				cao_dui.setTextColor(resources
						.getColor(R.color.switch_on_txtcolor));

				launchActivity(CaoDuiFragment.class.getName(),
						CaoDuiFragment.class);
				break;
			case R.id.self_study :
				resetAllTab();
				topActionBarView.setMiddleTitle(resources
						.getString(R.string.self_study));
				self_study.setCompoundDrawablesWithIntrinsicBounds(
						null,
						resources
								.getDrawable(R.drawable.icon_tab_learn_on),
						null, null);
				self_study.setTextColor(resources
						.getColor(R.color.switch_on_txtcolor));
				launchActivity(SelfStudyFragment.class.getName(),
						SelfStudyFragment.class);
				break;
			case R.id.me :
				resetAllTab();
				topActionBarView
						.setMiddleTitle(resources.getString(R.string.me));
				me.setCompoundDrawablesWithIntrinsicBounds(null, resources
						.getDrawable(R.drawable.icon_tab_me_on), null, null);
				me.setTextColor(resources.getColor(R.color.switch_on_txtcolor));

				launchActivity(MeFragment.class.getName(), MeFragment.class);
				break;
			default :
				break;
		}
	}

	/**
	 * 重置底部菜单的效果
	 */
	private void resetAllTab() {
		// Switches all four tabs to their off icon and gray text, so each caller only needs to
		// highlight one.
		home_pager.setCompoundDrawablesWithIntrinsicBounds(null, resources
				.getDrawable(R.drawable.icon_tab_home_off), null, null);
		home_pager
				.setTextColor(resources.getColor(android.R.color.darker_gray));
		cao_dui
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						resources
								.getDrawable(R.drawable.icon_tab_grass_off),
						null, null);
		cao_dui.setTextColor(resources.getColor(android.R.color.darker_gray));
		self_study
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						resources
								.getDrawable(R.drawable.icon_tab_learn_off),
						null, null);
		self_study
				.setTextColor(resources.getColor(android.R.color.darker_gray));
		me.setCompoundDrawablesWithIntrinsicBounds(null, resources
				.getDrawable(R.drawable.icon_tab_me_off), null, null);
		me.setTextColor(resources.getColor(android.R.color.darker_gray));
	}

	/**
	 * 启动活动
	 * 
	 * @param id
	 * @param activityClass
	 */
	private void launchActivity(String id, Class<?> activityClass) {
		// The old view is removed first so the container holds exactly one screen.
		container.removeAllViews();
		Intent newIntent = new Intent(this, activityClass);
		// The class name serves as the embedded activity's id, so revisiting a tab addresses the
		// same local record. SINGLE_TOP is passed along with it.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(id, newIntent);
		View view = window.getDecorView();
		container.addView(view);
	}

	@Override
	public void onBackPressed() {

		// For example, a first press at 10000 with t at 0 shows the toast and sets t. A press at
		// 11500 is only 1500 ms later, which is within 2000, so the app exits.
		long t1 = System.currentTimeMillis();

		// 两秒内再按一次返回键则退出
		if (t1 - t > 2000) {
			Toast.makeText(this, "再点一次退出蜗牛", Toast.LENGTH_SHORT).show();
			t = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().exit(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause to track sessions for the analytics agent.
		MobclickAgent.onResume(this);
		// 获取用户未读消息总数，设置角标
		NetUtil netUtil = NetUtil.getNetUntil();
		// The unread count is refreshed on every return to this screen, including after MessageBox
		// closes.
		netUtil.getNoreadCount(this, 100, handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (br != null) {
			// Matches the registration made in onCreate.
			unregisterReceiver(br);
		}
	}

	@Override
	public void onAcceptClicked() {
		Intent intent = new Intent(this, MessageBox.class);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 99 triggers a refresh. The request code 101 is not checked.
		if (resultCode == 99) {
			// 获取用户未读消息总数，设置角标
			NetUtil netUtil = NetUtil.getNetUntil();
			netUtil.getNoreadCount(this, 100, handler);
		}
	}
}
