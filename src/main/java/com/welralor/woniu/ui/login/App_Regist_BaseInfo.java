/*
 * Collects the nickname, gender and optional avatar for a new account whose phone and password
 * arrive as intent extras, then registers it with the server and signs the user in. onCreate reads
 * the extras, sets male and an empty avatar as defaults, and wires three click handlers. The
 * picture handler fills avatar through onActivityResult, and the enter button sends every field
 * with upLoadBaseInfo. On a status of "1" the reply's user record is saved to the local database,
 * session keys are written to config, and HomeActivity is started.
 */
package com.welralor.woniu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.User;
import com.welralor.woniu.ui.HomeActivity;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.MyApplication;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class App_Regist_BaseInfo extends Activity implements TopActionBarView.OnBackupClickListener{
	private TopActionBarView topActionBarView;
    private ImageView regist_head_pic;
    private TextView baseInfo_alert;
    private ImageView sex_male,sex_feamale;
    private TextView go_into;
    private EditText nickNameED;
    /**
     * Server path of the chosen picture; it stays empty when none is picked, so registration still
     * sends an avatar parameter, with an empty value.
     */
    private String avatar;//头像
    private String name;//昵称
    private String gender;//性别
    private String phone;//手机号码
    private String password;//密码
	/**
	 * 0 while male is selected and 1 while female is; the two gender listeners check it so a tap
	 * acts only when it changes the choice.
	 */
	private int sexFlag = 0;
	/**
	 * Local file path, used only to show the picked picture in the preview.
	 */
	private String headpicpath;
	private final String registURL = TCommUtil.ServiceURL + "acount/register.json";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_info);
		MyApplication.getInstance().addActivity(this);		
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		password = intent.getStringExtra("password");
		// Male is preselected to match the highlighted male icon set in initView.
		gender = getResources().getString(R.string.sex_male);
		avatar = "";
		initView();
		selectHeadPic();
		selectSex();
		goInto();
	}
	
	private void initView(){
		topActionBarView = (TopActionBarView) findViewById(R.id.base_info_top_actionbarview);
		regist_head_pic = (ImageView) findViewById(R.id.regist_head_pic);
		baseInfo_alert = (TextView) findViewById(R.id.base_info_alert);
		sex_male = (ImageView) findViewById(R.id.sex_male);
		sex_feamale = (ImageView) findViewById(R.id.sex_feamale);
		go_into = (TextView) findViewById(R.id.go_into);
		nickNameED = (EditText) findViewById(R.id.nick_name);
		topActionBarView.setMiddleTitle(R.string.base_info);
		topActionBarView.setOnBarClickListener(this);
		sex_male.setImageResource(R.drawable.icon_man_on);
	}
	
	private void selectHeadPic(){
    	regist_head_pic.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(App_Regist_BaseInfo.this,SelectPic.class);
				intent.putExtra("todo", "addpic");
				intent.putExtra("want", "headpic");
				// The reply arrives in onActivityResult, which reads the local and server paths
				// from the result extras.
				startActivityForResult(intent, 100);
			}
		}); 
    }
	
	private void selectSex(){
		sex_feamale.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View arg0) {
				if (sexFlag == 0) {
					sex_male.setImageResource(R.drawable.icon_man_off);
					sex_feamale.setImageResource(R.drawable.icon_woman_on);
					// The female value is this literal, while the male value comes from a string
					// resource.
					gender = "女";
					sexFlag =1;
				}
			}
		});
		
		sex_male.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (sexFlag == 1) {
					sex_male.setImageResource(R.drawable.icon_man_on);
					sex_feamale.setImageResource(R.drawable.icon_woman_off);
					gender = getResources().getString(R.string.sex_male);
					sexFlag = 0;
				}
			}
		});
	}
	
	private void goInto(){
		go_into.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				name = nickNameED.getText().toString();
				// A nickname that TCommUtil.isNull rejects stops registration and shows the alert
				// text instead.
				if (!TCommUtil.isNull(name)) {
					upLoadBaseInfo(avatar);
				}else{
					baseInfo_alert.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or one with no data, leaves the earlier avatar and preview unchanged.
		if(resultCode==RESULT_OK && data!=null){
			headpicpath = data.getStringExtra("pic_localpath");
			avatar = data.getStringExtra("pic_onlinepath");
			regist_head_pic.setImageURI(Uri.parse(headpicpath));
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 上传账号信息的接口
	 * @param avatar 头像
	 */
	private void upLoadBaseInfo(String avatar){
		// Without a network the request is never sent and only a toast is shown.
		if (!TCommUtil.isNetworkAvailable(this)) {
			TCommUtil.showToast(this, R.string.no_network, 0, false);
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("password", password);
		params.put("name", name);
		params.put("gender", gender);
		// The parameter shadows the field but receives the same value from goInto.
		params.put("avatar", avatar);
		params.put("token", TCommUtil.token);
		FinalHttp http = new FinalHttp();
		http.post(registURL,params,new AjaxCallBack<String>() {

			@Override
			public void onStart() {				
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				try {
					// The locals declared below hold the server's copy of the account and shadow
					// the fields of the same names.
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {//注册成功						
						JSONObject json = jsonObject.getJSONObject("data");
						String uid = json.getString("wuid");
						String hashtoken = json.getString("hashtoken");
						String phone = json.getString("phone");
						String email = json.getString("email");
						String status = json.getString("status");
						String name = json.getString("name");
						String gender = json.getString("gender");
						String avatar = json.getString("avatar");
						String jieshao = json.getString("jieshao");
						String province = json.getString("province");
						String city = json.getString("city");
						String dateline = json.getString("dateline");
						User user = new User();
						user.setWUid(uid);
						user.setPhone(phone);
						user.setEmail(email);
						user.setStatus(status);
						user.setName(name);
						user.setGender(gender);
						user.setAvatar(avatar);
						user.setJieShao(jieshao);
						user.setProvince(province);
						user.setCity(city);
						user.setDateline(dateline);						
						// These config values mark the user as signed in; bindPhone in
						// Forget_Password later reads uid and hashtoken by these keys.
						TCommUtil.setConfigValues(App_Regist_BaseInfo.this, "hashtoken",hashtoken);
						TCommUtil.setConfigValues(App_Regist_BaseInfo.this, "uid", uid);
						TCommUtil.setConfigValues(App_Regist_BaseInfo.this, "isLogin", "1");
						TCommUtil.setConfigValues(App_Regist_BaseInfo.this, "isFirtDb0", "1");
						
						// Saving the User lets later screens look it up by wuid, as
						// Forget_Password does when binding a phone.
						TCommUtil.getDb(App_Regist_BaseInfo.this).save(user);
						Intent intent = new Intent(App_Regist_BaseInfo.this, HomeActivity.class);
						startActivity(intent);
					}else {
						TCommUtil.showToast(App_Regist_BaseInfo.this, jsonObject.getString("msg"), 0, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TCommUtil.showToast(App_Regist_BaseInfo.this, strMsg, 0, false);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@Override
	protected void onPause() {	
		super.onPause();
		// Umeng analytics pairs onPause with onResume to measure time spent on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void backupClicked() {
		finish();
	}

}
