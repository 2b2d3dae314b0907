/*
 * Signs a user in with an account name and password, or starts authorization through a social
 * platform. Input is checked in `CheckBeforeLogin`, then `Logining` posts it to the login
 * endpoint. On a status of "1" it saves session values to config, inserts or updates the user's
 * row in the local database, and opens `HomeActivity`. A social login goes through `mController`:
 * `onClick` starts authorization, and `umAuthListener` then requests profile data for
 * `umDataListener`, whose callbacks do nothing.
 */
package com.welralor.woniu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.model.User;
import com.welralor.woniu.ui.HomeActivity;
import com.welralor.woniu.util.MyApplication;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.LoadingProgressDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class App_Login extends Activity implements  View.OnClickListener {
	private EditText login_number, login_password;
	private TextView login_button, forget_password, regist_button, login_failure_alert;
	/**
	 * The login endpoint is built from the shared service base URL.
	 */
	private final String LoginURL = TCommUtil.ServiceURL+"acount/login.json";
	private LoadingProgressDialog dialog;
	private String passportname, password;

	/**
	 * `onClick` and `umAuthListener` share this social service, so the authorization and the later
	 * profile request use the same controller.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	SocializeListeners.UMAuthListener umAuthListener = new SocializeListeners.UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
		@Override
		public void onError(SocializeException arg0, SHARE_MEDIA platform) {
		}
		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Authorization counts as successful only if the bundle has a non-empty "uid". Only
			// then is the platform's profile requested.
			if(value !=null && !TextUtils.isEmpty(value.getString("uid"))) {
				Toast.makeText(App_Login.this, "授权成功.", Toast.LENGTH_SHORT).show();
				mController.getPlatformInfo(App_Login.this, platform, umDataListener);
			}
			else {
				Toast.makeText(App_Login.this, "授权失败",	Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	SocializeListeners.UMDataListener umDataListener = new SocializeListeners.UMDataListener() {
		@Override
		public void onStart() {
		}
		@Override
		public void onComplete(int status, Map<String, Object> info) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_login);
		MyApplication.getInstance().addActivity(this);
		dialog = LoadingProgressDialog.initDialog(this);

		// `initView` has to run first, because the three methods after it attach listeners to the
		// views it looks up.
		initView();
		Login();
		forgetPassword();
		registNewUser();
	}

	private void initView() {
		login_number = (EditText) this.findViewById(R.id.login_number);
		login_password = (EditText) this.findViewById(R.id.login_password);
		login_failure_alert = (TextView) this.findViewById(R.id.login_failure_alert);
		login_button = (TextView) this.findViewById(R.id.login_button);
		forget_password = (TextView) this.findViewById(R.id.forget_password);
		regist_button = (TextView) this.findViewById(R.id.regist_button);
		findViewById(R.id.weixin_login).setOnClickListener(this);
		findViewById(R.id.qq_login).setOnClickListener(this);
		findViewById(R.id.sina_login).setOnClickListener(this);
		findViewById(R.id.douban_login).setOnClickListener(this);

		// Fills in the account field from the "loginNumber" value, which a successful login saves.
		if (!TCommUtil.isNull(TCommUtil.getConfigtValueByKey(this, "loginNumber", null))) {
			login_number.setText(TCommUtil.getConfigtValueByKey(this, "loginNumber", null));
		}
	}

	/**
	 * Both fields must be non-empty. Any input containing "@" is sent as-is. Otherwise it must be
	 * numeric and pass `isMobile`, so "abc" and a numeric string that fails the phone check get
	 * the same alert.
	 */
	private void CheckBeforeLogin() {
		passportname = login_number.getText().toString();
		password = login_password.getText().toString();

		if (TCommUtil.isNull(passportname) || TCommUtil.isNull(password)) {
			this.showAlert("账号或者密码不能为空");
		} else {
			if (passportname.contains("@")) {
				Logining();
			} else if (TCommUtil.isNumber(passportname)) {
				if (TCommUtil.isMobile(passportname)) {
					Logining();
				} else {
					showAlert("手机号码不正确");
				}
			} else {
				showAlert("手机号码不正确");
			}
		}
	}

	/**
	 * Shows the message inline. Nothing in this class hides the alert again.
	 */
	private void showAlert(String s) {
		login_failure_alert.setText(s);
		login_failure_alert.setVisibility(View.VISIBLE);
	}

	// 登录过程
	private void Logining() {
		// With no network only a toast appears, and the progress dialog is never shown.
		if (!TCommUtil.isNetworkAvailable(this)) {
			TCommUtil.showToast(this, R.string.no_network, Toast.LENGTH_SHORT,
					false);
		} else {
			dialog.setMessage("正在登录...");
			dialog.show();

			AjaxParams params = new AjaxParams();
			params.put("passportname", passportname);
			params.put("password", password);
			params.put("token", TCommUtil.token);
			FinalHttp http = new FinalHttp();
			// Each branch of this callback dismisses the progress dialog.
			http.post(LoginURL, params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						// Status "1" means success. The "data" object must contain every key read
						// below, because a missing key throws a `JSONException`, which is caught
						// further down and shows the generic failure toast.
						if (jsonObject.getString("status").equals("1")) {
							jsonObject = jsonObject.getJSONObject("data");
							String wuid = jsonObject.getString("wuid");
							String hashtoken = jsonObject.getString("hashtoken");
							String phone = jsonObject.getString("phone");
							String email = jsonObject.getString("email");
							String status = jsonObject.getString("status");
							String name = jsonObject.getString("name");
							String gender = jsonObject.getString("gender");
							String avatar = jsonObject.getString("avatar");
							String jieshao = jsonObject.getString("jieshao");
							String province = jsonObject.getString("province");
							String city = jsonObject.getString("city");
							String dateline = jsonObject.getString("dateline");

							User user = new User();
							user.setWUid(wuid);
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

							// These config values persist the session. "loginNumber" is what
							// `initView` reads back the next time this screen opens.
							TCommUtil.setConfigValues(App_Login.this, "hashtoken", hashtoken);
							TCommUtil.setConfigValues(App_Login.this, "uid", wuid);
							TCommUtil.setConfigValues(App_Login.this, "avatar", avatar);
							TCommUtil.setConfigValues(App_Login.this, "isLogin", "1");
							TCommUtil.setConfigValues(App_Login.this, "loginNumber", login_number.getText().toString());

							try {
								// Looks up the user by "wuid". If there is no row the user is
								// saved; otherwise only the listed columns are updated.
								User u = TCommUtil.getDb(App_Login.this).findFirst(Selector.from(User.class).where("wuid", "=", wuid));
								if (u == null) {
									TCommUtil.getDb(App_Login.this).save(user);
								}
								else {
									TCommUtil.getDb(App_Login.this).update(user, WhereBuilder.b("wuid", "=", wuid), "phone", "email", "status", "name", "gender", "avatar", "jieshao", "province", "city", "dateline");
								}
								// The home screen opens only when the database step succeeds. On a
								// `DbException` the dialog closes and the user stays on this
								// screen.
								Intent intent = new Intent(App_Login.this, HomeActivity.class);
								startActivity(intent);
							} catch (DbException e) {
								e.printStackTrace();
								if (dialog != null) {
									dialog.dismiss();
								}
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
						else {
							if (dialog != null) {
								dialog.dismiss();
							}
							// For any status other than "1", the server's "msg" text is shown.
							TCommUtil.showToast(App_Login.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (dialog != null) {
							dialog.dismiss();
						}
						TCommUtil.showToast(App_Login.this, "登录失败", Toast.LENGTH_SHORT, false);
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A transport failure shows the library's error message.
					TCommUtil.showToast(App_Login.this, strMsg,
							Toast.LENGTH_SHORT, false);
					if (dialog != null) {
						dialog.dismiss();
					}
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	private void Login() {
		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CheckBeforeLogin();
			}
		});
	}

	private void forgetPassword() {
		forget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(App_Login.this, Forget_Password.class);
				startActivity(intent);
			}
		});
	}

	private void registNewUser() {
		regist_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(App_Login.this, App_Regist.class);
				startActivity(intent);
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
	public void onBackPressed() {
		// Calls `exit` on the application before the default back behaviour runs.
		MyApplication.getInstance().exit(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The WeChat and QQ cases first register a handler with app credentials and then start
		// authorization. Sina and Douban start authorization directly.
		switch (v.getId()){
			case R.id.weixin_login:
				String appID = "YOUR_WEIXIN_APP_ID";
				String appSecret = "YOUR_WEIXIN_APP_SECRET";
				UMWXHandler wxHandler = new UMWXHandler(App_Login.this, appID, appSecret);wxHandler.addToSocialSDK();
				mController.doOauthVerify(App_Login.this, SHARE_MEDIA.WEIXIN, umAuthListener);
				break;
			case R.id.qq_login:
				String qqAppId = "YOUR_QQ_APP_ID";
				String qqAppKey = "YOUR_QQ_APP_KEY";
				UMQQSsoHandler qqHandler = new UMQQSsoHandler(App_Login.this, qqAppId, qqAppKey);
				qqHandler.addToSocialSDK();
				mController.doOauthVerify(App_Login.this, SHARE_MEDIA.QQ, umAuthListener);
				break;
			case R.id.sina_login:
				mController.doOauthVerify(App_Login.this, SHARE_MEDIA.SINA, umAuthListener);
				break;
			case R.id.douban_login:
				mController.doOauthVerify(App_Login.this, SHARE_MEDIA.DOUBAN, umAuthListener);
				break;
		}
	}
}
