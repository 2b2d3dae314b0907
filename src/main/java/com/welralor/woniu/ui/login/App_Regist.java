/*
 * Runs the first registration step: phone number, SMS check code and password. Requesting a code
 * posts the phone number with act "reg". The code the server returns is kept in `checkCode`, and
 * `nexStep` compares the user's entry against it without regard to case. After a code arrives, a
 * `Timer` counts `waitTime` down once a second and posts to `handler`, which updates the button
 * label on the UI thread. Once the password passes `TCommUtil.CheckPassword`, the phone and
 * password are passed to `App_Regist_BaseInfo`.
 */
package com.welralor.woniu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.util.MyApplication;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class App_Regist extends Activity implements TopActionBarView.OnBackupClickListener, View.OnClickListener {
	private TopActionBarView topActionBarView;
	private EditText regist_number, check_code, regist_password;
	private TextView regist_alert, next_step, get_check_code_button;
	private ImageView show_password;

	/**
	 * `checkCode` is filled in only by a successful SMS response.
	 */
	private String getCheckCodeURL = TCommUtil.ServiceURL + "Mobile/sendsms.json", checkCode = "", phone = "", password = "";
    private boolean isShowPassword = false;
	/**
	 * Seconds left before another code can be requested. It is reset to 60 on each request.
	 */
	private int waitTime = 60;
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.regist);
		MyApplication.getInstance().addActivity(this);
		initView();
		getCheckCode();
		showPassword();
	}

	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.regist_bar);
		regist_number = (EditText) findViewById(R.id.regist_number);
		check_code = (EditText) findViewById(R.id.check_code);
		regist_password = (EditText) findViewById(R.id.regist_password);
		regist_alert = (TextView) findViewById(R.id.regist_alert);
		get_check_code_button = (TextView) findViewById(R.id.get_check_code_button);
		show_password = (ImageView) findViewById(R.id.show_password);
		next_step = (TextView) findViewById(R.id.next_step);

		topActionBarView.setMiddleTitle(R.string.regist_title);
		topActionBarView.setOnBarClickListener(this);
		next_step.setOnClickListener(this);

		regist_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// This colour is recomputed only when the password text changes. It is grey while
				// any of the three fields is empty.
				if (TCommUtil.isNull(regist_number.getText().toString())
						|| TCommUtil.isNull(regist_password.getText()
								.toString())
						|| TCommUtil.isNull(check_code.getText().toString())) {
					next_step.setTextColor(getResources().getColor(android.R.color.darker_gray));
				} else {
					next_step.setTextColor(getResources().getColor(R.color.regist_button));
					next_step.setText("下一步");
				}
			}

		});
	}

	private void getCheckCode() {
		get_check_code_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The full-width "（" appears only in the countdown label, so it works as a busy
				// flag. While the label reads "重新发送（42）", clicks are ignored.
				if (!get_check_code_button.getText().toString()
						.contains("（")) {
					waitTime = 60;
					// A fresh `Timer` is created on each accepted click, but it is scheduled only
					// after the server returns success.
					timer = new Timer();

					phone = regist_number.getText().toString();
					// An empty phone number is ignored without any message.
					if (!TCommUtil.isNull(phone)) {
						if (TCommUtil.isMobile(phone)) {
							waitForCheckCode();
						} else {
							TCommUtil.showToast(App_Regist.this, "手机号码不正确",
									0, false);
						}
					}
				}
			}
		});
	}

	private void showPassword() {
		show_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switches the field between hidden and visible password input types, and the icon
				// follows the state.
				if (isShowPassword == true) {
					show_password.setImageResource(R.drawable.icon_show_password_off);
					regist_password
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShowPassword = false;
				} else {
					show_password.setImageResource(R.drawable.icon_show_password_on);
					regist_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShowPassword = true;
				}
			}
		});
	}

	/**
	 * If either field is empty, nothing happens. A `CheckPassword` result of 0 or 1 shows an
	 * alert, and any other value moves on to the next screen.
	 */
	private void nexStep() {
		String check_Code = check_code.getText().toString();
		password = regist_password.getText().toString();
		if ((!TCommUtil.isNull(check_Code)) && (!TCommUtil.isNull(password))) {
			if (check_Code.equalsIgnoreCase(checkCode)) {
				if (TCommUtil.CheckPassword(password) == 0) {
					showAlert("密码不得少于6位");
				} else {
					if (TCommUtil.CheckPassword(password) == 1) {
						showAlert("密码过于简单");
					} else {
						Intent intent = new Intent(this,
								App_Regist_BaseInfo.class);
						intent.putExtra("phone", phone);
						intent.putExtra("password", password);
						startActivity(intent);
					}
				}
			} else {
				showAlert("验证码不正确");
			}
		}
	}

	private void waitForCheckCode() {
		if (!TCommUtil.isNetworkAvailable(App_Regist.this)) {
			TCommUtil.showToast(App_Regist.this, R.string.no_network,
					0, false);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("act", "reg");
			params.put("phone", phone);
			params.put("token", TCommUtil.token);
			FinalHttp http = new FinalHttp();
			http.post(getCheckCodeURL, params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						if (jsonObject.getString("status").equals("1")) {
							jsonObject = jsonObject.getJSONObject("data");
							// The code is read as an int and kept as text for the comparison in
							// `nexStep`.
							checkCode = jsonObject.getInt("code") + "";
							get_check_code_button.setBackgroundResource(R.drawable.wait_button);
							timerTask = new TimerTask() {

								@Override
								public void run() {
									// Runs on the timer's thread, so the label is changed through
									// `handler` instead. The delay is 0, so the first tick at once
									// shows 59. At 0 the timer is cancelled and the handler
									// restores the button.
									waitTime--;
									if (waitTime <= 0) {
										timer.cancel();
									}
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								}
							};
							timer.schedule(timerTask, 0, 1000);
						} else {
							TCommUtil.showToast(App_Regist.this,
									jsonObject.getString("msg"), 0, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int i, String strMsg) {
					TCommUtil.showToast(App_Regist.this, strMsg,
							0, false);
					super.onFailure(t, i, strMsg);
				}
			});
		}
	}

	private void showAlert(String s) {
		regist_alert.setText(s);
		regist_alert.setVisibility(View.VISIBLE);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Restoring the default label removes the "（", so the button accepts a new request
			// again.
			if (waitTime == 0) {
				get_check_code_button.setBackgroundResource(R.drawable.login_button);
				get_check_code_button.setText(R.string.get_check_code);
			} else {
				get_check_code_button.setText("重新发送（" + waitTime + "）");
			}
			super.handleMessage(msg);
		}
	};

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
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Only `next_step` has this activity as its click listener, so every click that arrives
		// here goes on to the next step.
		nexStep();
	}
}
