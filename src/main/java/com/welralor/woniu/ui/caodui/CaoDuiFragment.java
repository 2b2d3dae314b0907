/*
 * Activity that hosts two swipeable pages, the user's own groups on the left and all groups on the
 * right, under a two-sided switch. The pager and the switch keep each other in step: swiping calls
 * onPageSelected, which moves the switch highlight, and tapping a side calls switchLeftClick or
 * switchRightClick, which moves the pager. Page indexes 0 and 1 follow the order in which the
 * fragments are added to the list.
 */
package com.welralor.woniu.ui.caodui;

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

/**
 *  类名称：CaoDuiFragment
 *  内容摘要：草堆的总页面
 */
public class CaoDuiFragment extends FragmentActivity implements ViewPager.OnPageChangeListener,SwitchView.onSwitchClick {
    private ViewPager caoduiPager;//草堆的翻页器
    private SwitchView caodui_selector;//草堆的切换选择
    private OwnCaoDui ownCaoDui;//我的草堆
    private AllCaoDui allCaoDui;//全部草堆
    private FragmentManager fragmentManager;//Fragment管理器
    private MyFragmentrAdapter fragmentrAdapter;//翻页适配器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_pager);
        caoduiPager=(ViewPager)findViewById(R.id.home_pager);
        caodui_selector=(SwitchView)findViewById(R.id.home_selector);
        ownCaoDui=new OwnCaoDui();
        allCaoDui=new AllCaoDui();
        // This order makes page 0 OwnCaoDui and page 1 AllCaoDui, which the switch handlers and
        // onPageSelected rely on.
        ArrayList<Fragment> list=new ArrayList<Fragment>();
        list.add(ownCaoDui);
        list.add(allCaoDui);
        fragmentManager=getSupportFragmentManager();
        fragmentrAdapter=new MyFragmentrAdapter(fragmentManager,list);//初始化适配器
        caoduiPager.setAdapter(fragmentrAdapter);
        caoduiPager.setOnPageChangeListener(this);
        // With only two pages, a limit of 1 keeps the other page alive while either one shows.
        caoduiPager.setOffscreenPageLimit(1);//预加载一个页面
        caoduiPager.setCurrentItem(0);//默认到第一个页面
        caodui_selector.setLeftWord("我的草堆");//设置左边的切换文字
        caodui_selector.setRightWord("草堆场");//设置右边的切换文字
        caodui_selector.setSwitchClick(this);
        // true selects the left side, matching page 0 set above.
        caodui_selector.setDefultSelect(true);//默认选择左边
    }

    /**
     * The listener interface requires this callback and onPageScrolled, but neither does anything
     * here.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any page other than 0 highlights the right side.
        if(position==0){
            caodui_selector.setLeftSelect();//设置为左边选择
        }else{
            caodui_selector.setRightSelect();//设置为右边选择
        }
    }

    @Override
    public void switchLeftClick() {
        caoduiPager.setCurrentItem(0);//到达左边的页面
    }

    @Override
    public void switchRightClick() {
        caoduiPager.setCurrentItem(1);//到达右边的页面
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this activity; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
