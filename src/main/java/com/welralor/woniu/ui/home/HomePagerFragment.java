/*
 * Shows two fragment pages in a ViewPager and keeps a two-sided SwitchView in step with them in
 * both directions. Tapping a side of the switch moves the pager, and a swipe that selects a page
 * moves the switch highlight. Resume and pause are also reported to Umeng analytics.
 */
package com.welralor.woniu.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.MyFragmentrAdapter;
import com.welralor.woniu.view.SwitchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页：左边草堆热帖，右边每日一题，两页由 SwitchView 和 ViewPager 一起切换
 */
public class HomePagerFragment extends FragmentActivity implements ViewPager.OnPageChangeListener, SwitchView.onSwitchClick {
	private ViewPager homePager;
	private SwitchView home_selector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_pager);
		homePager = (ViewPager) findViewById(R.id.home_pager);
		home_selector = (SwitchView) findViewById(R.id.home_selector);
		// 页序：0 热帖，1 每日一题
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new CaoDuiHot());
		list.add(new TodayTopic());
		// The list order fixes the page indices that switchLeftClick, switchRightClick and
		// onPageSelected rely on, 0 and 1.
		homePager.setAdapter(new MyFragmentrAdapter(getSupportFragmentManager(), list));
		// This listener is what lets swipes update the switch. A setCurrentItem call from the
		// switch also fires onPageSelected, which simply selects the side that is already shown.
		homePager.setOnPageChangeListener(this);
		home_selector.setLeftWord("热帖");
		home_selector.setRightWord("每日一题");
		home_selector.setSwitchClick(this);
		home_selector.setDefultSelect(true);
	}

	@Override
	public void switchLeftClick() {
		homePager.setCurrentItem(0);
	}

	@Override
	public void switchRightClick() {
		homePager.setCurrentItem(1);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any page other than 0 counts as the right side; with two pages that can only be page 1.
		if (position == 0) {
			home_selector.setLeftSelect();
		} else {
			home_selector.setRightSelect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session timing needs onResume and onPause paired in each activity, so both
		// overrides report here.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
