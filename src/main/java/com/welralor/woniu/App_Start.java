/*
 * Shows a full-screen start image, switches the analytics agent to manual session tracking with
 * encryption, and, on a launch that finds no "isFirtDb5" config value, drops the User and
 * UserSetting tables and marks the user logged out. One second later it routes by the "isLogin"
 * value: "1" opens HomeActivity, while a missing or any other value opens App_Login. The splash
 * finishes in every case.
 */
package com.welralor.woniu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.welralor.woniu.model.User;
import com.welralor.woniu.model.UserSetting;
import com.welralor.woniu.ui.HomeActivity;
import com.welralor.woniu.ui.login.App_Login;
import com.welralor.woniu.util.BitmapFormate;
import com.welralor.woniu.util.MyApplication;
import com.welralor.woniu.util.TCommUtil;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 展示app_start页面之后跳转
 */
public class App_Start extends Activity {
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start);
		
		ImageView bgimg = (ImageView)findViewById(R.id.app_start_bg);		
		bgimg.setImageBitmap(BitmapFormate.getInstance()
				.readBitMap(App_Start.this, R.drawable.app_showtime));		
		
		MyApplication.getInstance();
		// Automatic per-activity duration tracking is off, so session timing comes from the
		// onResume and onPause calls below.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		//开启Session加密功能
		AnalyticsConfig.enableEncrypt(true);
		
		
		try {
			// The flag is written only after both drops succeed, so a DbException leaves it unset
			// and the reset runs again on the next launch. isLogin is set to "0" here because the
			// stored user rows are gone.
			if(TCommUtil.isNull(TCommUtil.getConfigtValueByKey(this, "isFirtDb5", null))){
				TCommUtil.getDb(this).dropTable(User.class);
				TCommUtil.getDb(this).dropTable(UserSetting.class);							
				TCommUtil.setConfigValues(this, "isFirtDb5", "1");
				TCommUtil.setConfigValues(this, "isLogin", "0");
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}		
		
		new Handler().postDelayed(new Runnable() {				
			@Override
			public void run() {
				// Calling finish() in each branch removes the splash from the back stack, so going
				// back from the next screen does not return here.
				if(TCommUtil.isNull(TCommUtil.getConfigtValueByKey(App_Start.this, "isLogin", null))){
					intent = new Intent(App_Start.this,App_Login.class);	
					startActivity(intent);		
					finish();
				}else{		
					if (TCommUtil.getConfigtValueByKey(App_Start.this, "isLogin", null).equals("1")) {
						//表示登录过，且为登陆状态
						intent = new Intent(App_Start.this,HomeActivity.class);	
						startActivity(intent);		
						finish();
					}else {
						//重新登录
						intent = new Intent(App_Start.this,App_Login.class);	
						startActivity(intent);		
						finish();
					}
				}					
			}
		}, 1000);					
	}	
	
	
    @Override
    protected void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
      super.onResume();
      MobclickAgent.onResume(this);
    }
    
	@Override
	public void onBackPressed() {
		MyApplication.getInstance().exit(App_Start.this);
		super.onBackPressed();			
	}
    
}
