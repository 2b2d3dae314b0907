/*
 * Shows one group's details passed in through the intent and lets the user join or leave it.
 * onCreate reads the stored uid and hashtoken, and takes the group, its creator and the list
 * position from the extras. initView then wires the views, and initData fills them and picks the
 * button's look from the group's join flag. A tap either joins at once or, after a confirm dialog,
 * leaves. Each request posts wuid, hashtoken and cid, and only a status of "1" flips the button
 * and sends a local "caoduichange" broadcast so that list screens can reload.
 */
package com.welralor.woniu.ui.caodui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.model.CaoDuiCreator;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CaoDuiInstruction extends Activity implements
		TopActionBarView.OnBackupClickListener, View.OnClickListener {

	private TopActionBarView topActionBarView;
	private ImageView cao_dui_pic;
	private ImageView creator_pic;
	private TextView cao_dui_name;
	private TextView creator_name;
	private TextView count;
	private TextView jianjie;
	private TextView join;
	private FinalBitmap finalBitmap;
	private String uid;
	private String hashtoken;
	private CaoDui caoDui;
	private CaoDuiCreator caoDuiCreator;
	/**
	 * Row index of the group in the list that opened this screen, or -1 when the extra is absent;
	 * it is only echoed back in the change broadcast.
	 */
	private int position;
	/**
	 * Endpoint for the join request; it takes the same three parameters as the leave request
	 * below.
	 */
	private final String joinCaoDuiURL = TCommUtil.ServiceURL
			+ "Dui/jiarudui.json";

	/**
	 * Endpoint for the leave request, sent only after the user confirms in the dialog.
	 */
	private final String outCaoDuiURL = TCommUtil.ServiceURL
			+ "Dui/tuichudui.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caodui_jianjie);
		finalBitmap = FinalBitmap.create(this);
		uid = TCommUtil.getConfigtValueByKey(CaoDuiInstruction.this, "uid",
				null);
		hashtoken = TCommUtil.getConfigtValueByKey(CaoDuiInstruction.this,
				"hashtoken", null);
		position = getIntent().getIntExtra("position", -1);
		caoDui = (CaoDui) getIntent().getSerializableExtra("caodui");
		caoDuiCreator = (CaoDuiCreator) getIntent().getSerializableExtra(
				"caoduicreator");
		initView();
		initData();
	}

	public void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.caodui_jianjie_bar);
		cao_dui_pic = (ImageView) findViewById(R.id.cao_dui_pic);
		creator_pic = (ImageView) findViewById(R.id.creator_pic);
		cao_dui_name = (TextView) findViewById(R.id.cao_dui_name);
		creator_name = (TextView) findViewById(R.id.creator_name);
		count = (TextView) findViewById(R.id.count);
		jianjie = (TextView) findViewById(R.id.jianjie);
		join = (TextView) findViewById(R.id.join);
		join.setOnClickListener(CaoDuiInstruction.this);
		topActionBarView.setMiddleTitle(R.string.cao_dui_jianjie);
		topActionBarView.setOnBarClickListener(CaoDuiInstruction.this);
	}

	public void initData() {
		BitmapDisplayConfig bitmapDisplayConfig = TCommUtil
				.initFinalBitmapConfig(CaoDuiInstruction.this, cao_dui_pic);

		// The group icon URL is built as groupHeadPicURL + icon + thumPicSuff and loaded with a
		// config made for cao_dui_pic. The creator avatar below uses headPicURL + avatar with the
		// default config.
		finalBitmap.display(
				cao_dui_pic,
				TCommUtil.groupHeadPicURL + caoDui.getIcon()
						+ TCommUtil.thumPicSuff, bitmapDisplayConfig);
		cao_dui_name.setText(caoDui.getName());
		finalBitmap.display(creator_pic,
				TCommUtil.headPicURL + caoDuiCreator.getAvatar());
		creator_name.setText(caoDuiCreator.getName());
		// Member count with the suffix 只, so a count of 12 shows as "12只".
		count.setText(caoDui.getCount() + "只");
		jianjie.setText(caoDui.getContent());
		// Only the exact value "yes" marks the user as a member, giving a red button with the
		// leave text; any other value shows the green join button.
		if (caoDui.getIsJoin().equals("yes")) {
			join.setBackgroundResource(R.drawable.corner_red_view);
			join.setText(R.string.out_the);
		} else {
			join.setBackgroundResource(R.drawable.corner_green_view);
			join.setText(R.string.join_the);
		}
	}

	@Override
	public void backupClicked() {
		finish();
	}

	@Override
	public void onClick(View arg0) {
		// The branch is chosen by the button's current text, not by a stored flag. Only text equal
		// to this literal starts a join, and any other text opens the leave dialog. Each
		// successful request resets the text, so the next tap follows the new state.
		if (join.getText().equals("钻入这个草堆")) {
			joinTheCaoDui();
		} else {
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
					CaoDuiInstruction.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			alertbBuilder.setTitle("提示");
			// Groups of type "daka" get a reminder not to stop medication on one's own instead of
			// the plain leave confirmation; both dialogs lead to the same leave request.
			if (caoDui.getType().equals("daka")) {
				alertbBuilder.setMessage("抗抑郁药不可自行停用，谨遵医嘱哦!");
			} else {
				alertbBuilder.setMessage("确定要退出这个草堆吗？");
			}
			alertbBuilder.setPositiveButton("爬出来",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							// The leave request is sent only from the positive button; the
							// negative one just closes the dialog.
							outTheCaoDui();
						}
					});
			alertbBuilder.setNegativeButton("暂时不退了",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			AlertDialog alertDialog = alertbBuilder.create();
			alertDialog.show();
		}
	}

	/**
	 * 发送广播更新状态
	 */
	private void BroadCaoDuiChange(String isJoin) {
		// Listeners get the list position, the group id and the new join state ("yes" or "no").
		// The broadcast stays inside the app process, and OwnCaoDui reloads its list on this
		// action.
		Intent itent = new Intent();
		itent.setAction("caoduichange");
		itent.putExtra("position", position);
		itent.putExtra("cid", caoDui.getCid());
		itent.putExtra("isJoin", isJoin);
		LocalBroadcastManager.getInstance(CaoDuiInstruction.this)
				.sendBroadcast(itent);
	}

	/**
	 * 加入草堆
	 */
	private void joinTheCaoDui() {
		// Identifies the user by wuid and hashtoken, and the group by cid.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("hashtoken", hashtoken);
		ajaxParams.put("wuid", uid);
		ajaxParams.put("cid", caoDui.getCid());
		FinalHttp http = new FinalHttp();
		http.post(joinCaoDuiURL, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Only status "1" counts as success. Otherwise the server's msg is shown as a
					// toast and the button keeps its state.
					if (jsonObject.getString("status").equals("1")) {
						BroadCaoDuiChange("yes");
						// runOnUiThread makes the view change on the main thread, whatever thread
						// delivers the callback.
						runOnUiThread(new Runnable() {
							public void run() {
								join.setBackgroundResource(R.drawable.corner_red_view);
								join.setText(R.string.out_the);
							}
						});
					} else {
						TCommUtil.showToast(CaoDuiInstruction.this,
								jsonObject.getString("msg"), 0, true);
					}
				} catch (Exception e) {
					// A reply that is not JSON, or that lacks status or msg, is only logged, and
					// nothing on screen changes.
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure shows nothing and leaves the button as it was.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 退出草堆
	 */
	private void outTheCaoDui() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("hashtoken", hashtoken);
		ajaxParams.put("wuid", uid);
		ajaxParams.put("cid", caoDui.getCid());
		FinalHttp http = new FinalHttp();
		http.post(outCaoDuiURL, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Mirror of the join handler: success broadcasts "no" and turns the button
					// back to green with the join text.
					if (jsonObject.getString("status").equals("1")) {
						BroadCaoDuiChange("no");
						runOnUiThread(new Runnable() {
							public void run() {
								join.setBackgroundResource(R.drawable.corner_green_view);
								join.setText(R.string.join_the);
							}
						});

					} else {
						TCommUtil.showToast(CaoDuiInstruction.this,
								jsonObject.getString("msg"), 0, true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	protected void onPause() {
		super.onPause();
		// Umeng session tracking: each onResume call is paired with this onPause call.
		MobclickAgent.onPause(CaoDuiInstruction.this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(CaoDuiInstruction.this);
	}
}
