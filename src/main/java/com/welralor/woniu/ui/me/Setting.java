/*
 * Shows the account settings screen: phone binding, privacy summary, traffic-saving switch, cache
 * size, feedback, update check, about page and sign-out. On create it reads the user id and token
 * from config, reads the phone and saved settings from the local database, and copies the three
 * setting strings so that back can tell whether anything changed. Values change through the
 * traffic switch here and through the privacy screen's result. On back, unchanged values just
 * close the screen. Changed values are posted to the server, fetched again, stored in the database
 * and the config, and then the screen closes.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.User;
import com.welralor.woniu.model.UserSetting;
import com.welralor.woniu.ui.home.AboutApp;
import com.welralor.woniu.ui.login.App_Login;
import com.welralor.woniu.ui.login.Forget_Password;
import com.welralor.woniu.util.FileUtil;
import com.welralor.woniu.util.MyApplication;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.LoadingProgressDialog;
import com.welralor.woniu.view.TopActionBarView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends Activity implements View.OnClickListener,
		TopActionBarView.OnBackupClickListener {

	private TopActionBarView topActionBarView;
	private RelativeLayout phone_bind, privacy, save_traffic_model,
			clear_cache, feedback, score_app, check_app_version, about_app;
	private ImageView save_model_switch, bindPhoneImg;
	private TextView cacheSize, exit_app, pricacyTxt, bindPoneText,
			check_version_txt;
	private Intent intent;

	/**
	 * Working values. nosx and liuliang are "yes" or not, and viewme is "all" or not, matching the
	 * checks in the set methods and onClick.
	 */
	private String uid, nosx, viewme, liuliang, dateline, hashtoken;// 网络上获取的数据
	/**
	 * Snapshot taken once in getSettingListLocal. backupClicked and onBackPressed compare the
	 * working values against it to decide whether to post an update.
	 */
	private String nosxOriginal, viewmeOriginal, liuliangOriginal;// 原始获取的数据
	private LoadingProgressDialog dialog;
	/** 接口 */
	private String getSettingListURL = TCommUtil.ServiceURL + "acount/mysetting.json", updateSettingListURL = TCommUtil.ServiceURL
			+ "acount/updatemyset.json", exitLoginURL = TCommUtil.ServiceURL
			+ "Acount/loginout.json", aboutWoNiuURL = TCommUtil.ServiceURL
			+ "Com/about";
	private boolean bindPhone = false;

	/**
	 * BIND_PHONE and PRIVACY_SET are request codes for startActivityForResult. OK_BIND and
	 * SET_PRIVACY_OK are result codes matched in onActivityResult without checking the request
	 * code. SET_PRIVACY_OK must equal the value Privacy returns.
	 */
	private int BIND_PHONE = 10;
	private int OK_BIND = 9;
	private int PRIVACY_SET = 8;
	private int SET_PRIVACY_OK = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		uid = TCommUtil.getConfigtValueByKey(Setting.this, "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(Setting.this, "hashtoken");
		dialog = LoadingProgressDialog.initDialog(this);		
		initView();
		// initView must run first, because initData writes into the views it looks up.
		initData();
	}

	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.setting_bar);
		phone_bind = (RelativeLayout) findViewById(R.id.phone_bind);

		privacy = (RelativeLayout) findViewById(R.id.privacy);
		pricacyTxt = (TextView) findViewById(R.id.privacy_text);
		save_traffic_model = (RelativeLayout) findViewById(R.id.save_traffic_model);
		clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		score_app = (RelativeLayout) findViewById(R.id.score_app);
		check_app_version = (RelativeLayout) findViewById(R.id.check_app_version);
		check_version_txt = (TextView) findViewById(R.id.check_version_txt);
		about_app = (RelativeLayout) findViewById(R.id.about_app);
		exit_app = (TextView) findViewById(R.id.exit_app);

		cacheSize = (TextView) findViewById(R.id.cache_size);
		bindPhoneImg = (ImageView) findViewById(R.id.bind_phone_img);
		bindPoneText = (TextView) findViewById(R.id.bind_phone_text);
		save_model_switch = (ImageView) findViewById(R.id.save_model_switch);

		topActionBarView.setMiddleTitle(R.string.setting);
		topActionBarView.setOnBarClickListener(this);
		privacy.setOnClickListener(this);
		phone_bind.setOnClickListener(this);
		save_traffic_model.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		feedback.setOnClickListener(this);
		score_app.setOnClickListener(this);
		check_app_version.setOnClickListener(this);
		about_app.setOnClickListener(this);
		exit_app.setOnClickListener(this);
	}

	private void initData() {
		// Order matters: isBindPhone and getSettingListLocal fill bindPhone and the setting
		// strings, which the three set methods then draw.
		isBindPhone();
		getSettingListLocal();
		setBindPhone();
		setPrivacy();
		setSaveTrafficModel();
		// If measuring the cache throws, cache stays null and the size label is cleared.
		String cache = null;
		try {
			cache = FileUtil.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cacheSize.setText(cache);
	}

	private void setBindPhone() {
		if (bindPhone) {
			bindPhoneImg.setImageResource(R.drawable.icon_phonenum_on);
			bindPoneText.setText("已绑定");
		} else {
			bindPhoneImg.setImageResource(R.drawable.icon_phonenum_off);
			bindPoneText.setText("未绑定");
		}
	}

	/**
	 * Any viewme other than "all" is shown as the me-only summary.
	 */
	private void setPrivacy() {
		if (viewme.equals("all")) {
			pricacyTxt.setText(R.string.all_can);
		} else {
			pricacyTxt.setText(R.string.me_can);
		}
	}

	private void setSaveTrafficModel() {
		if (liuliang.equals("yes")) {
			save_model_switch.setImageResource(R.drawable.icon_switch_on);
		} else {
			save_model_switch.setImageResource(R.drawable.icon_switch_off);
		}
	}

	/**
	 * Finds the user row whose wuid equals the stored uid. A phone that TCommUtil.isNull rejects
	 * counts as not bound. On a database error, bindPhone keeps its earlier value, which is false
	 * at start.
	 */
	private boolean isBindPhone() {
		try {
			User user = TCommUtil
					.getDb(Setting.this)
					.findFirst(
							Selector.from(User.class).where(
									"wuid",
									"=",
									TCommUtil.getConfigtValueByKey(
											Setting.this, "uid", null)));
			String phone = user.getPhone();
			if (TCommUtil.isNull(phone)) {
				bindPhone = false;
			} else {
				bindPhone = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bindPhone;
	}

	/**
	 * @Title: getSettingListLocal
	 * @Description: 从数据库获取设置
	 */
	private void getSettingListLocal() {
		try {
			UserSetting us = TCommUtil
					.getDb(Setting.this)
					.findFirst(
							Selector.from(UserSetting.class).where("wuid", "=",
									uid));
			// With no saved row for this user, the defaults are: direct-message switch off,
			// everyone may view, traffic saving off.
			if (us == null) {
				nosx = "no";
				viewme = "all";
				liuliang = "no";
			} else {
				nosx = us.getNosx();
				viewme = us.getViewme();
				liuliang = us.getLiuliang();
			}
			// The originals are copied after either branch, so a fresh user whose values still
			// match the defaults reports no change.
			nosxOriginal = nosx;
			viewmeOriginal = viewme;
			liuliangOriginal = liuliang;
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: getSettingListNet
	 * @Description: 联网获取
	 */
	private void getSettingListNet() {
		// Runs only after a successful update. Every outcome below, including parse, database and
		// network failures, closes the screen, which makes this the last step of leaving with
		// changes.
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("hashtoken", hashtoken);
		FinalHttp http = new FinalHttp();
		http.get(getSettingListURL, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Status "1" marks success. The data object then carries the stored values,
					// which replace the local fields and the uid.
					if (jsonObject.getString("status").equals("1")) {
						jsonObject = jsonObject.getJSONObject("data");
						jsonObject.getString("id");
						uid = jsonObject.getString("wuid");
						nosx = jsonObject.getString("nosx");
						viewme = jsonObject.getString("viewme");
						liuliang = jsonObject.getString("liuliang");
						dateline = jsonObject.getString("dateline");
						UserSetting userSetting = new UserSetting();
						userSetting.setWUid(uid);
						userSetting.setNosx(nosx);
						userSetting.setViewme(viewme);
						userSetting.setLiuliang(liuliang);
						userSetting.setDateline(dateline);
						// The traffic choice is also copied into the "saveliuliang" config key, as
						// "no" for any value other than "yes".
						if (liuliang.equals("yes")) {
							TCommUtil.setConfigValues(Setting.this,
									"saveliuliang", "yes");
						} else {
							TCommUtil.setConfigValues(Setting.this,
									"saveliuliang", "no");
						}
						UserSetting us = TCommUtil
								.getDb(Setting.this)
								.findFirst(
										Selector.from(UserSetting.class).where(
												"wuid", "=", uid));
						// Inserts a row for a first-time user. Otherwise it updates only the four
						// value columns of the row with this wuid.
						if (us == null) {
							TCommUtil.getDb(Setting.this).save(userSetting);
						} else {
							TCommUtil.getDb(Setting.this).update(
									userSetting,
									WhereBuilder.b("wuid", "=",
											userSetting.getWUid()), "nosx",
									"viewme", "liuliang", "dateline");
						}
						finish();
					} else {
						TCommUtil.showToast(Setting.this,
								jsonObject.getString("msg"), 0, false);
						finish();
					}

				} catch (JSONException e) {
					finish();
					e.printStackTrace();
				} catch (DbException e) {
					finish();
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TCommUtil.showToast(Setting.this, strMsg, 0, false);
				finish();
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * @Title: updateSettingList
	 * @Description: 把设置信息通过联网更新到服务器
	 */
	private void updateSettingList() {
		// Sends all three current values, not only the ones that changed.
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("nosx", nosx);
		params.put("viewme", viewme);
		params.put("liuliang", liuliang);
		params.put("hashtoken", hashtoken);
		FinalHttp http = new FinalHttp();
		http.post(updateSettingListURL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					// On success the saved values are read back from the server. On a rejected
					// status or a network failure, a toast shows and the screen stays open.
					// Originals are unchanged, so the next back press posts again.
					if (jsonObject.getString("status").equals("1")) {
						getSettingListNet();
					} else {
						TCommUtil.showToast(Setting.this,
								jsonObject.getString("msg"), 0, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TCommUtil.showToast(Setting.this, strMsg, 0, false);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * @Title: exitLogin
	 * @Description: 退出登录
	 */
	private void exitLogin() {
		// Offline, sign-out is only local: the isLogin flag is cleared and the activity is handed
		// to MyApplication's addActivity and exit. No server call is made and no login screen is
		// started.
		if (!TCommUtil.isNetworkAvailable(Setting.this)) {
			TCommUtil.setConfigValues(Setting.this, "isLogin", "0");
			MyApplication.getInstance().addActivity(Setting.this);
			MyApplication.getInstance().exit(Setting.this);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("hashtoken", hashtoken);
			FinalHttp http = new FinalHttp();
			http.post(exitLoginURL, params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					dialog.setMessage("正在退出...");
					dialog.show();
				}

				@Override
				public void onSuccess(String t) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						// Only a confirmed server sign-out clears isLogin here. The login screen
						// is started after the exit call.
						if (jsonObject.getString("status").equals("1")) {
							TCommUtil.setConfigValues(Setting.this, "isLogin",
									"0");
							if (dialog != null) {
								dialog.dismiss();
							}
							MyApplication.getInstance().addActivity(
									Setting.this);
							MyApplication.getInstance().exit(Setting.this);
							Intent intent = new Intent(Setting.this,
									App_Login.class);
							startActivity(intent);
						} else {
							TCommUtil.showToast(Setting.this,
									jsonObject.getString("msg"), 0, false);
							if (dialog != null) {
								dialog.dismiss();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void backupClicked() {
		// Strings are compared by value. Turning the traffic switch on and then off again matches
		// the original, so the screen closes without a request.
		if (nosxOriginal.equals(nosx) && viewmeOriginal.equals(viewme)
				&& liuliangOriginal.equals(liuliang))
			finish();
		else
			updateSettingList();
	}

	@Override
	public void onBackPressed() {
		// Same logic as the bar button. The default back handling is never called, so with changes
		// the screen closes only when the update and refetch finish.
		if (nosxOriginal.equals(nosx) && viewmeOriginal.equals(viewme)
				&& liuliangOriginal.equals(liuliang))
			finish();
		else
			updateSettingList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_bind:
			// If the phone is already bound, only a toast shows. Otherwise the bind flow opens,
			// and onActivityResult treats result OK_BIND as a completed bind.
			if (bindPhone) {
				TCommUtil.showToast(this, "您已绑定手机号", 0, false);
			} else {
				intent = new Intent(this, Forget_Password.class);
				intent.putExtra("act", "bind");
				startActivityForResult(intent, BIND_PHONE);
			}
			break;

		case R.id.privacy:
			// Passes the current, possibly unsaved, values, so edits made here and on the privacy
			// screen add up and are saved together on back.
			intent = new Intent(this, Privacy.class);
			intent.putExtra("nosx", nosx);
			intent.putExtra("viewme", viewme);
			startActivityForResult(intent, PRIVACY_SET);
			break;

		case R.id.save_traffic_model:
			// Only the local field and icon change here; the server is updated on back.
			if (liuliang.equals("yes")) {
				save_model_switch.setImageResource(R.drawable.icon_switch_off);
				liuliang = "no";
			} else {
				save_model_switch.setImageResource(R.drawable.icon_switch_on);
				liuliang = "yes";
			}
			break;

		case R.id.clear_cache:
			// The size is measured again after clearing, so the label shows what is left.
			FileUtil.clearAllCache(this);
			try {
				String cach = FileUtil.getTotalCacheSize(this);
				cacheSize.setText(cach);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.feedback:
			intent = new Intent(this, Input.class);
			intent.putExtra("title", "意见反馈");
			startActivity(intent);
			break;

		case R.id.check_app_version:
			// Limits checks to Wi-Fi and turns off the agent's automatic popup. The listener below
			// decides whether to show the update dialog.
			UmengUpdateAgent.setUpdateOnlyWifi(true);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			if (!TCommUtil.isNetworkAvailable(this)) {
				TCommUtil.showToast(this, R.string.no_network, 0, false);
			} else {
				dialog.setMessage("正在检查更新...");
				dialog.show();
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {

							@Override
							public void onUpdateReturned(int updateStatus,
									UpdateResponse updateInfo) {
								// Every path dismisses the progress dialog, including a null
								// response or an unknown status.
								if (updateInfo != null) {
									switch (updateStatus) {
									case 0: // has update
										UmengUpdateAgent.showUpdateDialog(
												Setting.this, updateInfo);
										if (dialog != null) {
											dialog.dismiss();
										}
										break;
									case 1: // has no update
										check_version_txt.setText("已是最新版本");
										if (dialog != null) {
											dialog.dismiss();
										}
										break;
									default:
										if (dialog != null) {
											dialog.dismiss();
										}
										break;
									}
								} else if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
				UmengUpdateAgent.update(this);
			}
			break;

		case R.id.about_app:
			intent = new Intent(this, AboutApp.class);
			intent.putExtra("title", "关于蜗牛");
			intent.putExtra("loadurl", aboutWoNiuURL);
			startActivity(intent);
			break;

		case R.id.exit_app:
			String[] exit = { "退出当前账号", "关闭蜗牛" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setItems(exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 signs out, calling the server when online. Item 1 only exits and
					// leaves the login flag as it is.
					switch (which) {
					case 0:
						exitLogin();
						break;

					case 1:
						MyApplication.getInstance().addActivity(Setting.this);
						MyApplication.getInstance().exit(Setting.this);
						break;

					default:
						break;
					}

				}
			});
			builder.create().show();
			break;

		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// OK_BIND sets the flag, and setBindPhone then redraws the icon and text from it.
		if (resultCode == OK_BIND) {
			bindPhone = true;
			bindPhoneImg.setImageResource(R.drawable.icon_phonenum_on);
			bindPoneText.setText("已绑定");
			setBindPhone();
		}
		if (resultCode == SET_PRIVACY_OK) {
			// Only nosx and viewme come back. If they differ from the originals, the next back
			// press triggers a save.
			if (data != null) {
				nosx = data.getStringExtra("nosx");
				viewme = data.getStringExtra("viewme");
				setPrivacy();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the agent call in onResume so the statistics cover the time this screen is
		// in front.
		MobclickAgent.onPause(this); // 友盟添加的
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟添加的
	}
}
