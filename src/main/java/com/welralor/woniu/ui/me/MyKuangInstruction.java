/*
 * Shows one basket's icon, name and description and, when opened from MyKuang, lets the user edit
 * or delete it. Edits are only gathered locally: Input and SelectPic return new values through
 * onActivityResult into the title, description and icon fields, and nothing is sent until the user
 * leaves through the bar's back button or the system back key. Leaving calls doBefore, which
 * compares the fields with the snapshots taken in initData and posts an update only if something
 * changed. Successful updates and deletes are announced by broadcasts carrying the basket's kid,
 * so other screens can refresh their lists.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.Kuang;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.LoadingProgressDialog;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的草筐
 */
public class MyKuangInstruction extends Activity implements TopActionBarView.OnBackupClickListener, View.OnClickListener {

	private TopActionBarView topActionBarView;
	/** 头像点击事件 */
	private RelativeLayout mykuang_pic;
	/** 草筐名称点击事件 */
	private RelativeLayout mykuang_name;
	/** 简介点击事件 */
	private RelativeLayout mykuang_introduce;
	
	private ImageView mykuang_img;
	private TextView mykuang_name_text;
	private TextView mykuang_introduce_content;
	private TextView del_kuang;
	
	/**
	 * The basket being shown; after a successful update it is replaced by the copy the server
	 * returns.
	 */
	private Kuang grassBasket;
	/**
	 * Class name of the caller, compared in initView to decide whether the screen is editable.
	 */
	private String from;

	/**
	 * Shared by the editor launches in onClick and by both broadcasts; each use builds a new
	 * Intent first.
	 */
	private Intent intent;
		
	
	/**
	 * Credentials read from stored config and sent with every update and delete request.
	 */
	private String uid;
	private String hashtoken;

	
	/**
	 * Current, possibly edited, values that setData shows and modifyKuang posts.
	 */
	private String title;
	private String description;
	
	private String modifyKuangURL = TCommUtil.ServiceURL + "Favorite/updatekuang.json";
	private String delKuangURL = TCommUtil.ServiceURL + "Favorite/delkuang.json";
	
	
	
	
	private FinalBitmap finalBitmap;//图片加载
	private LoadingProgressDialog dialog;//加载提示
	/**
	 * Set only when SelectPic returns a picture; isChangeInfo does not look at the icon.
	 */
	private boolean isIconEdit;//图标是否被更换
	private String iconPath;
	/**
	 * Server-side icon name posted as the "icon" parameter, replaced by the picked picture's
	 * online path.
	 */
	private String icon;
	/**
	 * Snapshots from initData used by isChangeInfo to detect edits.
	 */
	private String title_0;
	private String description_0;
	/**
	 * Result code Input is expected to return when the user confirms an edit.
	 */
	private int EDT_OK = 50;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mykuang_instruction);
	
	    // Both extras are required: initView calls equals on from and initData reads grassBasket
	    // directly.
	    grassBasket = (Kuang) getIntent().getSerializableExtra("grassbasket");
	    from = getIntent().getStringExtra("from");
	    uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
	    hashtoken = TCommUtil.getConfigtValueByKey(this, "hashtoken", null);
	    
	    finalBitmap = FinalBitmap.create(this);
	    dialog = LoadingProgressDialog.initDialog(this);
	    
	    initView();
	    initData();
	}

	private void initView() {
		
		topActionBarView = (TopActionBarView) findViewById(R.id.mykuang_instruction_bar);
		mykuang_pic = (RelativeLayout) findViewById(R.id.mykuang_pic);
		mykuang_name = (RelativeLayout) findViewById(R.id.mykuang_name);
		mykuang_introduce = (RelativeLayout) findViewById(R.id.mykuang_introduce);
		mykuang_img = (ImageView) findViewById(R.id.mykuang_img);
		mykuang_name_text = (TextView) findViewById(R.id.mykuang_name_text);
		mykuang_introduce_content = (TextView) findViewById(R.id.mykuang_introduce_content);
		del_kuang = (TextView) findViewById(R.id.del_kuang);
		
		topActionBarView.setMiddleTitle("缝补草筐");
		topActionBarView.setOnBarClickListener(this);
		
		// Only a caller passing MyKuang's class name gets clickable rows and the delete button;
		// any other caller gets a read-only view with delete hidden.
		if (from.equals(MyKuang.class.getName())) {
			mykuang_pic.setOnClickListener(this);
			mykuang_name.setOnClickListener(this);
			mykuang_introduce.setOnClickListener(this);
			del_kuang.setOnClickListener(this);
		}else {
			del_kuang.setVisibility(View.GONE);
		}
	}
	
	private void initData(){
		
		BitmapDisplayConfig displayConfig = TCommUtil.initFinalBitmapConfig(this, mykuang_img);
		// The thumbnail URL is the kuang picture base, then the basket's icon name, then the
		// thumbnail suffix.
		finalBitmap.display(mykuang_img, new StringBuilder(String.valueOf(TCommUtil.kuangPicURL)).append(grassBasket.getIcon()).append(TCommUtil.thumPicSuff).toString(), displayConfig);
		
		// When TCommUtil.isNull reports the stored icon, icon becomes "" so the update request
		// still has a value for "icon".
		if (TCommUtil.isNull(grassBasket.getIcon())) {
			icon = "";
		}else{
			icon = grassBasket.getIcon();
		}
		
		// The _0 copies keep the original values while title and description are later overwritten
		// by editor results.
		title_0 = title = grassBasket.getTitle();
		description_0 = description = grassBasket.getDescription();
		
		setData();
	}
	
	private void setData(){
		mykuang_name_text.setText(title);
        mykuang_introduce_content.setText(description);
	}
	
	
	
	
	/**
	 * 修改草筐
	 */
	private void modifyKuang(){
		// Without a network the edits are dropped: a toast is shown and the screen closes.
		if (!TCommUtil.isNetworkAvailable(this)) {
			TCommUtil.showToast(this, com.welralor.woniu.R.string.no_network, 0, false);
			finish();
		} else {
			dialog.setMessage("正在上传草筐信息");
			// When isNull reports the title, the upload is refused the same way and the screen
			// closes with the edits lost.
			if (TCommUtil.isNull(title)) {
				TCommUtil.showToast(this, "草筐名称不能为空", 0, false);
				finish();
			}else {
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("wuid", uid);
				ajaxParams.put("kid", grassBasket.getKid());
				ajaxParams.put("hashtoken", hashtoken);
				ajaxParams.put("title", title);
				ajaxParams.put("icon", icon);
				ajaxParams.put("description", description);
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(modifyKuangURL, ajaxParams, new AjaxCallBack<String>() {
					
					public void onStart() {
						super.onStart();
						// Leaving starts the upload as the screen closes: no dialog on a closing window.
						if (!isFinishing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(String jsonString) {
						try {
							JSONObject jb = new JSONObject(jsonString);
							String status = jb.getString("status");
							if (status.equals("1")) {
								
								// The broadcast below carries the server's copy of the basket, not
								// the locally edited values.
								grassBasket = NetUtil.getNetUntil().json2GrassBasket(jb.getJSONObject("data").toString());
								TCommUtil.showToast(MyKuangInstruction.this, "修改成功", R.drawable.icon_success, false);
								
								intent = new Intent();
								intent.setAction("kuanginfochange");
								intent.putExtra("icon", grassBasket.getIcon());
								intent.putExtra("dateline", grassBasket.getDateline());
								intent.putExtra("title", grassBasket.getTitle());
								intent.putExtra("description", grassBasket.getDescription());
								intent.putExtra("kid", grassBasket.getKid());
								intent.putExtra("count", grassBasket.getCount());
								sendBroadcast(intent);
							}else {
								TCommUtil.showToast(MyKuangInstruction.this, jb.getString("msg"), 0, false);
							}
							// The progress dialog is dismissed on both status branches and again
							// in the parse-error path.
							if (dialog != null) {
								dialog.dismiss();
							}
						} catch (JSONException e) {
							if (dialog != null) {
								dialog.dismiss();
							}
							e.printStackTrace();
						}
						
						super.onSuccess(jsonString);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null) {
							dialog.dismiss();
						}
						// Shows the message the HTTP library passes to the failure callback.
						TCommUtil.showToast(MyKuangInstruction.this, strMsg, 0, false);
					}
					
				});
			}
			
		}
		
	}
	
	
	/**
	 * Called only from the confirmation dialog's positive button; unlike modifyKuang it checks no
	 * network and shows no progress dialog, and only a status of "1" closes the screen.
	 */
	private void delKuang(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("wuid", uid);
		ajaxParams.put("hashtoken", hashtoken);
		ajaxParams.put("kid", grassBasket.getKid());
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(delKuangURL, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String jsonString) {
				
				try {
					JSONObject jb = new JSONObject(jsonString);
					if (jb.getString("status").equals("1")) {
						TCommUtil.showToast(MyKuangInstruction.this, "删除成功", R.drawable.icon_success, false);
						intent = new Intent();
						intent.setAction("kuangdel");
						intent.putExtra("kid",grassBasket.getKid());
						sendBroadcast(intent);
						finish();
					}else {
						TCommUtil.showToast(MyKuangInstruction.this, jb.getString("msg"), 0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	@Override
	public void onClick(View v) {

		// Input is the default target for the name and description rows; the picture row replaces
		// it with SelectPic.
		intent = new Intent(this, Input.class);

		switch (v.getId()) {
		// 草筐头像
		case R.id.mykuang_pic:
			intent = new Intent(this, SelectPic.class);
			intent.putExtra("want", "kuangicon");
			intent.putExtra("todo", "addpic");
			// Request codes 100, 99 and 98 identify which row started the editor when the result
			// returns.
			startActivityForResult(intent, 100);
			break;
		// 草筐名称
		case R.id.mykuang_name:
			intent.putExtra("title", "名称");
			intent.putExtra("content", title);
			startActivityForResult(intent, 99);
			break;
		// 简介
		case R.id.mykuang_introduce:
			intent.putExtra("title", "简介");
			intent.putExtra("content", description);
			startActivityForResult(intent, 98);
			break;
		
		case R.id.del_kuang:
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("提示");
			builder.setMessage("确定要删除这个草筐吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					delKuang();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Input results come back with EDT_OK and are routed by request code: 98 sets description,
		// 99 sets title, and setData refreshes the labels.
		if (resultCode == EDT_OK && intent != null) {
			
			String content = intent.getStringExtra("content");
			switch (requestCode) {
			case 98:
				description = content;
				setData();
				break;
			case 99:
				title = content;
				setData();
				break;
			default:
				break;
			}
		
		} else if (resultCode == RESULT_OK && intent != null) {
			isIconEdit = true;
			iconPath = intent.getStringExtra("pic_localpath");
			icon = intent.getStringExtra("pic_onlinepath");
			mykuang_img.setImageURI(Uri.parse(iconPath));
		}
	}
	
	private boolean isChangeInfo(){
		// Returns true when the name or description differs from its snapshot, e.g. title_0 "A"
		// and title "B" gives true, while identical strings give false.
		if (!title_0.equals(title) || !description_0.equals(description)) {
			return true;
		}
		return false;
	}
	
	private void doBefore(){
		// With no text edits and no new picture the screen just closes; otherwise modifyKuang
		// uploads, or closes the screen itself on a missing network or empty title.
		if (!isChangeInfo() && !isIconEdit) {
			finish();
		}else {
			modifyKuang();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics page tracking; each pause is paired with the resume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void backupClicked() {
		// finish runs right after modifyKuang starts the request, so its callbacks fire while the
		// activity is already closing.
		doBefore();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Same flow as the bar's back button, with the default back handling closing the screen
		// after the upload has been started.
		doBefore();
		super.onBackPressed();
	}

	
	
}
