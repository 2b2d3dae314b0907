/*
 * Shows the about screen: it inflates the layout, sets the bar title and the intro text, reads the
 * installed version name through the package manager and fills the version line, then closes the
 * activity when the top bar reports a back click through backupClicked.
 */
package com.welralor.woniu.ui.home;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.view.TopActionBarView;

/**
 * 关于App
 * 
 */
public class AboutApp extends Activity implements TopActionBarView.OnBackupClickListener {
	/** 应用简介 **/
	private TextView app_info;
	/** 应用版本 **/
	private TextView app_version;
	/** 顶部工具条 **/
	private TopActionBarView aboutBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_app);

		Resources res = getResources();

		app_info = (TextView) findViewById(R.id.app_info);
		app_version = (TextView) findViewById(R.id.app_version);
		aboutBar = (TopActionBarView) findViewById(R.id.about_app_bar);

		aboutBar.setMiddleTitle(res.getString(R.string.about_app));
		aboutBar.setOnBarClickListener(this);

		app_info.setText(res.getString(R.string.app_jianjie));

		try {
			PackageManager pm = this.getPackageManager();
			// Flag 0 asks for no extra package details, since only versionName is read; if the
			// package lookup fails, the version line keeps whatever text the layout gives it.
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			app_version.setText("版本：" + version + "\r\n©appmaker.example");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void backupClicked() {
		finish();
	}
}
