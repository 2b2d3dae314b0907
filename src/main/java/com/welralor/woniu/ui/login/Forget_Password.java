/*
 * Verifies a phone number by SMS code, either to reset a forgotten password or, when an "act"
 * extra is present, to bind the phone to the signed-in account. Tapping the code button validates
 * the number and posts to the send endpoint. A status "1" reply supplies the expected code, phone
 * and wuid, and starts a 60-second countdown driven by a Timer and shown through handler. The
 * next-step button compares the typed code with the received one, then either opens Reset_Password
 * with uid and phone or calls bindPhone.
 */
package com.welralor.woniu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.User;
import com.welralor.woniu.util.MyApplication;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.TopActionBarView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Forget_Password extends Activity implements TopActionBarView.OnBackupClickListener,View.OnClickListener{
	private TopActionBarView topActionBarView;
	private EditText forget_password_phonenumber;
	private EditText fp_check_code;
	private TextView fp_get_check_code_button;
	private TextView fp_next_step;
	/**
	 * Expected code from the server; it is null until a send succeeds, so any typed code fails the
	 * comparison before that.
	 */
	private String checkCode;
	private String phone;
	private String uid;
	/**
	 * 获取验证码的接口
	 */
	private String findPasswordURL = TCommUtil.ServiceURL + "Mobile/sendsms.json";
	/**
	 * 用来绑定手机号码的接口
	 */
	private String bindPhoneURL = TCommUtil.ServiceURL + "acount/bindphone.json";
	/**
	 * A new Timer is created before each send because a cancelled Timer can no longer schedule
	 * tasks.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left before another code may be requested; it is decremented on the timer thread and
	 * read by handler on the main thread.
	 */
	private int waitTime = 60;
	private int OK_BIND = 9;
	/**
	 * When TCommUtil.isNull accepts this value the screen recovers a password; otherwise the value
	 * is sent as the SMS action and the screen works in binding mode.
	 */
	private String act;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		MyApplication.getInstance().addActivity(this);
		act = getIntent().getStringExtra("act");
		initView();
		goToNext();
	}
	
	private void initView(){
		topActionBarView = (TopActionBarView) findViewById(R.id.forget_password_bar);
		forget_password_phonenumber = (EditText) findViewById(R.id.forget_password_phonenumber);
		fp_check_code = (EditText) findViewById(R.id.fp_check_code);
		fp_get_check_code_button = (TextView) findViewById(R.id.fp_get_check_code_button);
		fp_next_step = (TextView) findViewById(R.id.fp_next_step);
		fp_get_check_code_button.setOnClickListener(this);
		if (!TCommUtil.isNull(act)) {
			topActionBarView.setMiddleTitle("账号绑定");
			fp_next_step.setText("完成");
			findViewById(R.id.fp_notice).setVisibility(View.VISIBLE);
		}else{
			topActionBarView.setMiddleTitle(R.string.zhao_password);
		}
		
		topActionBarView.setOnBarClickListener(this);
	}
	

	
	/**
	 * 获得验证码，并等待回复
	 */
	private void getCheckCode(){
		// During a countdown the button text contains the full-width parenthesis written by
		// handler, so repeat taps are ignored until the plain label returns.
		if (!fp_get_check_code_button.getText().toString().contains("（")) {
			waitTime = 60;
			timer = new Timer();
			phone = forget_password_phonenumber.getText().toString();
			// An empty number does nothing, and a number that fails isMobile only gets a toast.
			if (!TCommUtil.isNull(phone)) {
				if (TCommUtil.isMobile(phone)) {
					waitForCheckCode();
				}else{
					TCommUtil.showToast(this, "手机号码不正确", 0 ,false);
				}
			}
		}
	}
	
	/**
	 * 去下一步输入新的密码
	 */
	private void goToNext(){
		fp_next_step.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String check_Code = fp_check_code.getText().toString();				
				// The comparison ignores case; a wrong or empty code leaves the screen silently.
				if( (!TCommUtil.isNull(check_Code) ) && check_Code.equalsIgnoreCase(checkCode)){		
					if (TCommUtil.isNull(act)) {
						Intent intent = new Intent(Forget_Password.this,Reset_Password.class);
						intent.putExtra("uid",uid);
						intent.putExtra("phone",phone);
						startActivity(intent);
					}else{
						bindPhone();
					}					
				}
				
			}
		});	
	}

	
	/**
	 * 刷新验证码按钮上的倒计时
	 */
	private Handler handler = new Handler(){		
		// Views are touched here on the main thread because the TimerTask's own thread must not
		// touch them. Example: starting from 60, the texts count 59 down to 1 over the next
		// seconds, then at 0 the original label and background return.
		public void handleMessage(Message msg) {			
			if (waitTime==0) {
				fp_get_check_code_button.setBackgroundResource(R.drawable.login_button);
				fp_get_check_code_button.setText(R.string.get_check_code);
				
			}else{
				fp_get_check_code_button.setText("重新发送（" + waitTime +"）");
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 等待验证码
	 */
	private void waitForCheckCode(){
		if (!TCommUtil.isNetworkAvailable(this)) {
			TCommUtil.showToast(this, R.string.no_network, 0, false);
			return;
		}
		AjaxParams params  = new AjaxParams();
		// Password recovery sends the fixed action "findback"; binding sends whatever act holds.
		if (TCommUtil.isNull(act)) {
			params.put("act", "findback");
		}else{
			params.put("act", act);
		}
		params.put("phone", phone);
		params.put("token", TCommUtil.token);
		FinalHttp http = new FinalHttp();
		http.post(findPasswordURL,params,new AjaxCallBack<String>() {

			@Override
			public void onStart() {

				super.onStart();
			}
			@Override
			public void onSuccess(String t) {				
				try {
					JSONObject jsonObject = new JSONObject(t);					
					if (jsonObject.getString("status").equals("1")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						checkCode = jsonObject2.getInt("code") + "";
						// The server's phone and wuid replace the typed number, and these are what
						// the next step passes on.
						phone =jsonObject2.getString("phone");
						uid = jsonObject2.getString("wuid");
						fp_get_check_code_button.setBackgroundResource(R.drawable.wait_button);
						timerTask = new TimerTask() {							
							@Override
							public void run() {
								// The task stops the timer once waitTime reaches zero but still
								// posts that last tick, so the label is restored.
								waitTime--;if (waitTime<=0) {
									timer.cancel();
								}
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						};
						// Zero delay and a 1000 ms period mean the first tick runs at once, so the
						// count shows 59 immediately.
						timer.schedule(timerTask, 0, 1000);
					}else {
						TCommUtil.showToast(Forget_Password.this,jsonObject.getString("msg"), 0, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TCommUtil.showToast(Forget_Password.this, strMsg, 0, false);
				super.onFailure(t, errorNo, strMsg);
			}
		});

	
	}
	
	/**
	 * 绑定手机
	 */
	private void bindPhone(){
		// Binding uses the signed-in uid from config, not the wuid from the code reply.
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		AjaxParams params = new AjaxParams();
		params.put("wuid",uid);
		params.put("phone", phone);
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		FinalHttp http = new FinalHttp();
		http.post(bindPhoneURL,params,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {				
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {
						// Result code 9 tells the launching activity that the phone was bound.
						setResult(OK_BIND);
						try {
							User user = TCommUtil.getDb(Forget_Password.this).findFirst(Selector.from(User.class).where("wuid", "=", uid));
							user.setPhone(phone);
							// Only the phone column of the stored User row for this wuid is
							// updated.
							TCommUtil.getDb(Forget_Password.this).update(user,WhereBuilder.b("wuid","=",uid),"phone");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}else{
						TCommUtil.showToast(Forget_Password.this, jsonObject.getString("msg"),0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TCommUtil.showToast(Forget_Password.this, strMsg, 0, false);
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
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
	public void backupClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {
		getCheckCode();
	}
}
