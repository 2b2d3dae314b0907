/*
 * Lets a user set a new password after phone verification, using the uid and phone passed as
 * intent extras. The confirm button checks that both fields are filled, that they match, and what
 * TCommUtil.CheckPassword returns, before resetPassword posts the new password. A status "1" reply
 * shows a success toast and opens App_Login.
 */
package com.welralor.woniu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.util.MyApplication;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Reset_Password extends Activity implements TopActionBarView.OnBackupClickListener{
	private TopActionBarView topActionBarView;
	private EditText new_password;
	private EditText again_password;
	private TextView false_alert;
	private TextView ok_reset;
	private String resetPasswordURL = TCommUtil.ServiceURL + "Acount/updatebackpwd.json";
	private String newPassword;
	private String againPassword;
	private String uid;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		MyApplication.getInstance().addActivity(this);
		uid = getIntent().getStringExtra("uid");
		phone = getIntent().getStringExtra("phone");
		initView();
		okReset();
	}
	
	private void initView(){
		topActionBarView = (TopActionBarView) findViewById(R.id.reset_password_bar);
		new_password = (EditText) findViewById(R.id.new_password);
		again_password = (EditText) findViewById(R.id.again_password);
		false_alert = (TextView) findViewById(R.id.false_alert);
		ok_reset = (TextView) findViewById(R.id.ok_reset);
		topActionBarView.setMiddleTitle(R.string.reset_password);
		topActionBarView.setOnBarClickListener(this);
	}
	
	private void okReset(){
		ok_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				newPassword = new_password.getText().toString();
				againPassword = again_password.getText().toString();				
				//新密码和重复密码都不能为空
				if (TCommUtil.isNull(newPassword) || TCommUtil.isNull(againPassword)) {					
					return;
				}
				//检查两次密码是否一致及密码复杂性
				if (newPassword.equals(againPassword)) {
					// A result of 0 shows the six-character message and 1 the too-simple message;
					// any other value counts as acceptable. Example: matching entries that return
					// 2 hide the alert and submit.
					if (TCommUtil.CheckPassword(newPassword) == 0) {
						false_alert.setText("密码不得少于6位");
						false_alert.setVisibility(View.VISIBLE);
					}else if((TCommUtil.CheckPassword(newPassword) == 1)){
						false_alert.setText("密码太简单");
						false_alert.setVisibility(View.VISIBLE);
					}else{
						// Hiding the alert clears a message left by an earlier failed attempt.
						false_alert.setVisibility(View.INVISIBLE);
						resetPassword();
					}
				}else{
					// Example: "abc123" and "abc124" are rejected here, before any strength check.
					false_alert.setText("两次输入的密码不一致");
					false_alert.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 向服务器提交重置密码的信息
	 */
	private void resetPassword(){
		// Offline, nothing is sent and only a toast appears.
		if (!TCommUtil.isNetworkAvailable(this)) {
			TCommUtil.showToast(this, R.string.no_network, 0, false);
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("phone", phone);
		// The password goes in the form body as typed, while uid and phone come from the extras
		// that Forget_Password supplies.
		params.put("password", newPassword);
		params.put("token", TCommUtil.token);
		FinalHttp http = new FinalHttp();
		http.post(resetPasswordURL,params,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {				
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {
						TCommUtil.showToast(Reset_Password.this, "重置密码成功", R.drawable.icon_success, false);
						// App_Login is started on top; this activity is not finished here.
						Intent intent = new Intent(Reset_Password.this,App_Login.class);
						startActivity(intent);
					}else{
						TCommUtil.showToast(Reset_Password.this, jsonObject.getString("msg"), 0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// strMsg from the HTTP layer is shown directly as the toast text.
				TCommUtil.showToast(Reset_Password.this, strMsg, 0, false);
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
