/*
 * Lets the user switch direct messages on or off and choose who may view their page, using two
 * views of one screen: a main list, and a two-row choice list shown in its place. The two settings
 * arrive as the "nosx" and "viewme" intent extras, are edited in fields, and go back with result
 * code 11 when the screen closes from the main list. Back and the bar's back button first return
 * from the choice list to the main list and refresh its summary text. Only a second press closes
 * the screen.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

public class Privacy extends Activity implements View.OnClickListener,
		TopActionBarView.OnBackupClickListener {

	private TopActionBarView topActionBarView;
	private RelativeLayout unaccept_direct_message,all_can,me_can,set_personal_page;
	private TextView set_personal_text;
	private ImageView direct_message_switch,all_can_switch,me_can_switch;
	/**
	 * Current values. The code treats nosx as "yes" or not, and viewme as "all" or not. Both are
	 * read with equals, so the caller must supply both extras.
	 */
	private String nosx, viewme;

	/**
	 * Result code that the settings screen matches in onActivityResult to take the edited values
	 * back.
	 */
	private int SET_PRIVACY_OK = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);

		nosx = getIntent().getStringExtra("nosx");
		viewme = getIntent().getStringExtra("viewme");

		initView();
	}

	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.privacy_bar);

		set_personal_page = (RelativeLayout) findViewById(R.id.set_personal_page);
		unaccept_direct_message = (RelativeLayout) findViewById(R.id.unaccept_direct_message);
		all_can = (RelativeLayout) findViewById(R.id.all_can);
		me_can = (RelativeLayout) findViewById(R.id.me_can);

		set_personal_text = (TextView) findViewById(R.id.set_personal_text);

		direct_message_switch = (ImageView) findViewById(R.id.direct_message_switch);
		all_can_switch = (ImageView) findViewById(R.id.all_can_switch);
		me_can_switch = (ImageView) findViewById(R.id.me_can_switch);

		topActionBarView.setMiddleTitle(R.string.privacy);
		topActionBarView.setOnBarClickListener(this);

		set_personal_page.setOnClickListener(this);
		unaccept_direct_message.setOnClickListener(this);
		all_can.setOnClickListener(this);
		me_can.setOnClickListener(this);

		// Any value other than "yes", such as "no", draws the switch as off.
		if (nosx.equals("yes")) {
			direct_message_switch.setImageResource(R.drawable.icon_switch_on);
		} else {
			direct_message_switch.setImageResource(R.drawable.icon_switch_off);
		}
		setData();
	}

	/**
	 * Sets the summary text on the main list and the check mark in the choice list from viewme. It
	 * runs at start and on each return from the choice list, so the summary shows a choice made
	 * there.
	 */
	private void setData() {
		if (viewme.equals("all")) {
			set_personal_text.setText(R.string.all_can);
			all_can_switch.setImageResource(R.drawable.icon_selected);
			me_can_switch.setImageDrawable(null);
		} else {
			set_personal_text.setText(R.string.me_can);
			all_can_switch.setImageDrawable(null);
			me_can_switch.setImageResource(R.drawable.icon_selected);
		}
	}

	@Override
	public void backupClicked() {
		// Both main rows hidden means the choice list is showing. Only a click on
		// set_personal_page puts the screen in that state.
		if(set_personal_page.getVisibility() == View.GONE && unaccept_direct_message.getVisibility() == View.GONE){
			all_can.setVisibility(View.GONE);
			me_can.setVisibility(View.GONE);
			setData();
			set_personal_page.setVisibility(View.VISIBLE);
			unaccept_direct_message.setVisibility(View.VISIBLE);
		}else{
			Intent intent = new Intent();
			intent.putExtra("nosx", nosx);
			intent.putExtra("viewme", viewme);
			// Values are returned even if unchanged; the settings screen compares them with its
			// own originals before saving.
			setResult(SET_PRIVACY_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// From the choice list, back returns to the main list as the bar button does. From the
		// main list a result is set before the default back handling closes the screen.
		if(set_personal_page.getVisibility() == View.GONE && unaccept_direct_message.getVisibility() == View.GONE){
			// The early return keeps super.onBackPressed from closing the screen while the user is
			// only leaving the choice list.
			all_can.setVisibility(View.GONE);
			me_can.setVisibility(View.GONE);
			setData();
			set_personal_page.setVisibility(View.VISIBLE);
			unaccept_direct_message.setVisibility(View.VISIBLE);
			return;
		}else{
			Intent intent = new Intent();
			intent.putExtra("nosx", nosx);
			intent.putExtra("viewme", viewme);
			setResult(SET_PRIVACY_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_personal_page:
			// Replaces the main list with the choice list. backupClicked and onBackPressed detect
			// this state by both main rows being GONE.
			set_personal_page.setVisibility(View.GONE);
			unaccept_direct_message.setVisibility(View.GONE);
			all_can.setVisibility(View.VISIBLE);
			me_can.setVisibility(View.VISIBLE);
			break;
			
		case R.id.unaccept_direct_message:
			// Toggles between "yes" and "no". An incoming value other than these two becomes "yes"
			// on the first tap.
			if (nosx.equals("yes")) {
				direct_message_switch
						.setImageResource(R.drawable.icon_switch_off);
				nosx = "no";
			} else {
				direct_message_switch
						.setImageResource(R.drawable.icon_switch_on);
				nosx = "yes";
			}
			break;
		case R.id.all_can:
			all_can_switch.setImageResource(R.drawable.icon_selected);
			me_can_switch.setImageDrawable(null);
			// Picking a row keeps the choice list open. The summary text on the main list is
			// updated by setData on back.
			viewme = "all";
			break;
		case R.id.me_can:
			all_can_switch.setImageDrawable(null);
			me_can_switch.setImageResource(R.drawable.icon_selected);
			viewme = "me";
			break;

		default:
			break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟添加的
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟添加的
		MobclickAgent.onResume(this);
	}
}
