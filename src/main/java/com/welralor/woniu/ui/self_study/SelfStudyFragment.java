/*
 * Activity that hosts two pages in a ViewPager and keeps them in step with a two-sided SwitchView.
 * YiYuZhiShi is page 0 and StudyVideoFragment is page 1. A click on a side of the switch moves the
 * pager to the matching page. Selecting a page, by swipe or by switch, marks the matching side of
 * the switch. Resume and pause are reported to MobclickAgent.
 */
package com.welralor.woniu.ui.self_study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.MyFragmentrAdapter;
import com.welralor.woniu.view.SwitchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelfStudyFragment extends FragmentActivity implements ViewPager.OnPageChangeListener, SwitchView.onSwitchClick {
	private SwitchView study_selector;
	private ViewPager studyPager;
	private YiYuZhiShi yiYuZhiShi;
	private StudyVideoFragment studyVideo;
	private MyFragmentrAdapter fragmentrAdapter;
	private FragmentManager fragmentManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_pager);
		studyPager = (ViewPager) findViewById(R.id.home_pager);
		study_selector = (SwitchView) findViewById(R.id.home_selector);
		yiYuZhiShi = new YiYuZhiShi();
		studyVideo = new StudyVideoFragment();
		// The order in which pages are added fixes their indices. switchLeftClick,
		// switchRightClick and onPageSelected all assume 0 is YiYuZhiShi and 1 is studyVideo.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(yiYuZhiShi);
		list.add(studyVideo);
		fragmentManager = getSupportFragmentManager();
		fragmentrAdapter = new MyFragmentrAdapter(fragmentManager, list);
		studyPager.setAdapter(fragmentrAdapter);
		studyPager.setOnPageChangeListener(this);
		// With only two pages, a limit of 1 keeps the page that is not showing alive, so switching
		// does not rebuild it.
		studyPager.setOffscreenPageLimit(1);
		studyPager.setCurrentItem(0);
		// These left and right labels must follow the page order used in list.
		study_selector.setLeftWord("抑郁知识");
		study_selector.setRightWord("学习视频");
		study_selector.setSwitchClick(this);
		study_selector.setDefultSelect(true);
	}

	@Override
	public void switchLeftClick() {
		studyPager.setCurrentItem(0);
	}

	@Override
	public void switchRightClick() {
		studyPager.setCurrentItem(1);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 marks the right side. With two pages, that position can only
		// be 1.
		if (position == 0) {
			study_selector.setLeftSelect();
		} else {
			study_selector.setRightSelect();
		}
	}

	/**
	 * @Description: 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so each visible span of this activity is
		// counted once.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
