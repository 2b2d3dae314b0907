/*
 * Shows a user profile: the person passed in the "person" extra read-only, or, when there is none,
 * the current user's own editable profile. The own profile comes from the server when the network
 * is up (and is then written to the local database), or else from the local User row. Row clicks
 * open Input or SelectPic, and their results update the fields and labels. On leaving, values
 * differing from the snapshot in the *_0 fields, or a new avatar, are posted to the server.
 * Success stores them locally and sends a local "updateInfo" broadcast.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.Person;
import com.welralor.woniu.model.User;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.LoadingProgressDialog;
import com.welralor.woniu.view.TopActionBarView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Info extends Activity implements TopActionBarView.OnBackupClickListener,
		View.OnClickListener {
	
	private TopActionBarView topActionBarView;
	private RelativeLayout  my_headpic;
	private RelativeLayout name;
	private RelativeLayout sex;
	private RelativeLayout address;
	private RelativeLayout  introduce;
	private ImageView head_img;
	private TextView name_text;
	private TextView sex_text;
	private TextView  address_text;
	private TextView introduce_content;
	private Person person;
	private String uid;
	/**
	 * Both endpoints are built from TCommUtil.ServiceURL; the first is fetched with GET in
	 * getMyInfoNet, the second with POST in updateMyInfo.
	 */
	private final String getMyInfoURL = TCommUtil.ServiceURL+"Acount/myprofile.json";
	private final String updateMyInfoURL = TCommUtil.ServiceURL+"Acount/updateprofile.json";
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig config;
	private String my_name;
	private String province;
	private String city;
	private String my_sex ;
	private String avatar;
	private String my_address;
	private String jieshao;
	private Intent intent;
	private String status;
	private String dateline;
	/**
	 * Set only in onActivityResult when a RESULT_OK result carries data; it makes doBeforeBack
	 * upload even if no text field changed.
	 */
	private boolean isAvatarEdit;
	private String headpicpath;
	/**
	 * The *_0 fields hold the values as last loaded; isChangeInfo compares the current fields
	 * against them to decide whether leaving needs an upload.
	 */
	private String my_name_0;
	private String my_sex_0;
	private String my_address_0;
	private String jieshao_0;
	private LoadingProgressDialog dialog;
	/**
	 * Request codes for the Input activity; onActivityResult switches on the literal values 99 to
	 * 96, so these numbers must stay in step with it.
	 */
	private final int EDT_NAME = 99;
	private final int EDT_SEX = 98;
	private final int EDT_ADDRESS = 97;
	private final int EDT_JIESHAO = 96;
	/**
	 * Result code the Input activity is expected to return with its edited "content"; it is
	 * distinct from RESULT_OK, which is treated as an avatar result.
	 */
	private final int EDT_OK = 50;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_info);
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		// A null person selects own-profile mode, which decides click listeners, data source and
		// back behaviour.
		person =(Person) getIntent().getSerializableExtra("person");
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.getmImageCache();
		dialog = LoadingProgressDialog.initDialog(this);
		initView();
		initData();
	}
	
	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.me_info_bar);
		my_headpic = (RelativeLayout) findViewById(R.id.my_headpic);
		name = (RelativeLayout) findViewById(R.id.name);
		sex = (RelativeLayout) findViewById(R.id.sex);
		address = (RelativeLayout) findViewById(R.id.address);
		introduce = (RelativeLayout) findViewById(R.id.introduce);
		head_img = (ImageView) findViewById(R.id.head_img);
		name_text = (TextView) findViewById(R.id.name_text);
		sex_text = (TextView) findViewById(R.id.sex_text);
		address_text = (TextView) findViewById(R.id.address_text);
		introduce_content = (TextView) findViewById(R.id.introduce_content);
		//设置标题
		topActionBarView.setMiddleTitle(R.string.personal_info);
		topActionBarView.setOnBarClickListener(this);
		// Rows only become clickable for the user's own profile; another person's profile stays
		// read-only.
		if(person == null){
			my_headpic.setOnClickListener(this);
			name.setOnClickListener(this);
			sex.setOnClickListener(this);
			address.setOnClickListener(this);
			introduce.setOnClickListener(this);
		}
		config = TCommUtil.initFinalBitmapConfig(this, head_img);
	}
	
	private void initData() {
		if(person!=null){
			// Avatar URL is headPicURL + avatar name + thumPicSuff; the same pattern is used on
			// every load path.
			finalBitmap.display(head_img, TCommUtil.headPicURL+person.getAvatar()+TCommUtil.thumPicSuff,config);
			my_name = person.getName();
			my_sex = person.getGender();
			province = person.getProvince();
			city = person.getCity();
			// An empty city leaves the address as the province alone, e.g. "A" with city "" gives
			// "A", while city "B" gives "A B"; address2PC relies on that single space to split it
			// back.
			if(TCommUtil.isNull(city)){
				my_address = province;
			}else{
				my_address = province+" "+city;
			}
			jieshao = person.getJieShao();
			setUserInfo();
		}else{
			if(TCommUtil.isNetworkAvailable(this)){
				getMyInfoNet();
			}else{
				// Offline fallback: labels and avatar are filled from whatever getMyInfoLocal
				// loaded, which stays null if no row was found.
				getMyInfoLocal();
				setUserInfo();
				finalBitmap.display(head_img, TCommUtil.headPicURL+avatar+TCommUtil.thumPicSuff,config);
			}
		}
	}
	
	private void getMyInfoLocal() {
		try {
			// Looks up the first User row whose wuid equals the stored uid; a database error is
			// only printed, leaving the fields unset.
			User user = TCommUtil.getDb(this).findFirst(Selector.from(User.class).where("wuid", "=", uid));
			if(user != null){
				my_name = user.getName();
				my_sex = user.getGender();
				province = user.getProvince();
				city = user.getCity();
				if(TCommUtil.isNull(city)){
					my_address = province;
				}else{
					my_address = province +" "+city;
				}
				avatar = user.getAvatar();
				jieshao = user.getJieShao();
				// Snapshot is taken only when a row exists, so without one both snapshot and
				// fields are null and isChangeInfo sees no change.
				saveInitUserInfo();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void saveInitUserInfo() {
		my_name_0 = my_name;
		my_sex_0 = my_sex;
		my_address_0 = my_address;
		jieshao_0 = jieshao;			
	}
	
	private void setUserInfo(){
		name_text.setText(my_name);
		sex_text.setText(my_sex);
		address_text.setText(my_address);
		introduce_content.setText(jieshao);
	}
	
	private void getMyInfoNet() {
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		FinalHttp http =  new FinalHttp();
		http.get(getMyInfoURL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					// The server signals success with status "1"; any other value shows its "msg"
					// as a toast and leaves the screen blank.
					if(jsonObject.getString("status").equals("1")){
						//将获取的个人信息进行处理
						jsonObject = jsonObject.getJSONObject("data");
						my_name = jsonObject.getString("name");
						province = jsonObject.getString("province");
						city = jsonObject.getString("city");
						my_address = province+" "+city;
						my_sex = jsonObject.getString("gender");
						avatar = jsonObject.getString("avatar");
						jieshao = jsonObject.getString("jieshao");
						status = jsonObject.getString("status");
						dateline = jsonObject.getString("dateline");
						//将信息保存到本地数据库
						User user = new User();
						user.setWUid(TCommUtil.getConfigtValueByKey(My_Info.this, "uid", null));
						user.setStatus(status);
						user.setName(my_name);
						user.setGender(my_sex);
						user.setAvatar(avatar);
						user.setJieShao(jieshao);
						user.setProvince(province);
						user.setCity(city);
						user.setDateline(dateline);
						finalBitmap.display(head_img, TCommUtil.headPicURL+avatar+TCommUtil.thumPicSuff,config);
						// Recomputes the address with the empty-city rule, replacing the plain
						// province+" "+city set above.
						if(TCommUtil.isNull(city)){
							my_address = province;
						}else{
							my_address = province+" "+city;
						}
						// Snapshot is taken before the labels are filled, so the loaded data
						// counts as unchanged.
						saveInitUserInfo();
						setUserInfo();
						
						try {
							// Only the listed columns of the row matching the uid are rewritten;
							// this is an update, so no row is created when none exists.
							TCommUtil.getDb(My_Info.this).update(user, 
									WhereBuilder.b("wuid", "=", TCommUtil.getConfigtValueByKey(My_Info.this, "uid", null)),
									"status","name","gender","avatar","jieshao","province","city","dateline");
						} catch (DbException e) {
							e.printStackTrace();
						}
						
					}else{
						TCommUtil.showToast(My_Info.this, jsonObject.getString("msg"), 0, false);
					}
				} catch (JSONException e) {
					// A response that is not valid JSON, or lacks an expected key, closes the
					// screen.
					My_Info.this.finish();
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}
	
	/**
	 * 从控件中获取各类信息
	 */
	private void getData() {
		// Pulls the visible label text back into the fields; onClick calls this first so the
		// editor receives what is on screen.
		my_name = name_text.getText().toString();
		my_sex = sex_text.getText().toString();
		my_address = address_text.getText().toString();
		address2PC();
		jieshao = introduce_content.getText().toString();
	}
	
	/**
	 * 将地址拆分为省份和城市
	 */
	private void address2PC() {
		// Null or one-character addresses leave province and city as they were.
		if(TCommUtil.isNull(my_address) || my_address.length()<=1){
			
		}else{
			// Splits on the first space: "Guangdong Shenzhen" gives province "Guangdong" and city
			// "Shenzhen"; "A B C" keeps only "A" and "B"; "Beijing" gives city "". The -1 limit
			// keeps a trailing empty part, so "A " yields city "".
			if(my_address.contains(" ")){
				province = my_address.split(" ", -1)[0];
				city = my_address.split(" ", -1)[1];
			}else{
				province = my_address;
				city = "";
			}
		}
	}
	/**
	 * 更新我的个人资料
	 */
	private void updateMyInfo() {
		// Without network the edits are dropped and the screen closes.
		if(!TCommUtil.isNetworkAvailable(My_Info.this)){
			TCommUtil.showToast(My_Info.this, R.string.no_network, 0, false);
			this.finish();
		}else{
			// An empty name or gender also closes the screen without sending anything.
			if(TCommUtil.isNull(my_name)){
				this.finish();
			}else if(TCommUtil.isNull(my_sex)){
				this.finish();
			}else{
				address2PC();
				AjaxParams params = new AjaxParams();
				params.put("wuid", uid);
				params.put("name", my_name);
				params.put("gender", my_sex);
				// The avatar is sent only when one is known, either loaded or returned by
				// SelectPic.
				if(!TCommUtil.isNull(avatar)){
					params.put("avatar", avatar);
				}
				params.put("province", province);
				params.put("city", city);
				params.put("jieshao", jieshao);
				params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
				FinalHttp http = new FinalHttp();
				http.post(updateMyInfoURL, params, new AjaxCallBack<String>(){

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opened here is dismissed in onSuccess, on both the
						// status and JSON-error branches.
						dialog.setMessage("正在上传个人信息");
						dialog.show();
					}

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonObject = new JSONObject(t);
							// On success the same values sent to the server are copied into the
							// local User row; status and dateline are not touched.
							if(jsonObject.getString("status").equals("1")){
								//信息更改成功，保存至本地
								User user = new User();
								user.setWUid(TCommUtil.getConfigtValueByKey(My_Info.this, "uid", null));
								user.setName(my_name);
								user.setGender(my_sex);
								user.setAvatar(avatar);
								user.setJieShao(jieshao);
								user.setProvince(province);
								user.setCity(city);
								try {
									TCommUtil.getDb(My_Info.this).update(user, 
											WhereBuilder.b("wuid", "=", TCommUtil.getConfigtValueByKey(My_Info.this, "uid", null)),
											"name","gender","avatar","jieshao","province","city");
								} catch (DbException e) {
									e.printStackTrace();
								}
								// Local broadcast within the app, letting registered receivers
								// refresh their copy of the profile.
								intent = new Intent();//发送广播
								intent.setAction("updateInfo");
								LocalBroadcastManager.getInstance(My_Info.this).sendBroadcast(intent);
								TCommUtil.showToast(My_Info.this,"修改成功",R.drawable.icon_success,false);
								My_Info.this.finish();
							}else{
								TCommUtil.showToast(My_Info.this, jsonObject.getString("msg"), R.drawable.icon_failure, false);
								My_Info.this.finish();
							}
							if(dialog != null){
								dialog.dismiss();
							}
						} catch (JSONException e) {
							if(dialog != null){
								dialog.dismiss();
							}
							My_Info.this.finish();
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
					
				});
			}
		}
	}
	
	/**
	 * 选择要更改的头像的方式
	 */
	private void chooseMethod() {
		// Request code 100 is not checked on return; any RESULT_OK with data is read as the chosen
		// picture.
		intent = new Intent(this,SelectPic.class);
		intent.putExtra("todo", "addpic");
		intent.putExtra("want", "headpic");
		startActivityForResult(intent, 100);
	}

	@Override
	public void backupClicked() {
		// Another person's profile has nothing to save, so it simply closes.
		if(person==null){
			doBeforeBack();
		}
		else
			this.finish();
	}

	@Override
	public void onBackPressed() {
		if(person==null){
			doBeforeBack();
		}
		else
			this.finish();
	}

	private void doBeforeBack(){
		// Upload happens only when a text field or the avatar changed; otherwise the activity
		// closes right away.
		if(!isChangeInfo() && !isAvatarEdit){
			this.finish();
		}else{
			updateMyInfo();
		}
	}
	
	private boolean isChangeInfo() {
		// TextUtils.equals treats two nulls as equal, so fields that never loaded compare as
		// unchanged.
		if(TextUtils.equals(my_name_0, my_name)&&TextUtils.equals(my_sex_0, my_sex)&&TextUtils.equals(jieshao_0, jieshao)&&TextUtils.equals(my_address_0, my_address)){
			return false;
		}else {
			return true;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The Input intent is built before the switch but is not used for the avatar row, which
		// creates its own intent.
		getData();//获取控件内容
		intent = new Intent(this,Input.class);
		switch (v.getId()) {
		case R.id.my_headpic://选择头像
			chooseMethod();
			break;
		case R.id.name:
			intent.putExtra("title", "姓名");
			intent.putExtra("content", my_name);
			startActivityForResult(intent, EDT_NAME);
			break;
		case R.id.sex:
			intent.putExtra("title", "性别");
			intent.putExtra("content", my_sex);
			startActivityForResult(intent, EDT_SEX);
			break;
		case R.id.address:
			intent.putExtra("title", "所在城市");
			intent.putExtra("content", my_address);
			startActivityForResult(intent, EDT_ADDRESS);
			break;
		case R.id.introduce:
			intent.putExtra("title", "个性签名");
			intent.putExtra("content", jieshao);
			startActivityForResult(intent, EDT_JIESHAO);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the picture's server path for upload and its local path, which is shown
		// immediately in head_img.
		if(resultCode == RESULT_OK){
			if(data != null){
				isAvatarEdit = true;
				avatar = data.getStringExtra("pic_onlinepath");
				headpicpath = data.getStringExtra("pic_localpath");
				head_img.setImageURI(Uri.parse(headpicpath));
			}
		}
		// requestCode tells which field the returned content belongs to; both the field and its
		// label are updated, so the next isChangeInfo sees the edit.
		if(resultCode == EDT_OK){//需要处理输入框返回的内容
			if(data != null){
				String content = data.getStringExtra("content");
				switch (requestCode) {
				case 99:
					my_name = content;
					name_text.setText(my_name);
					break;
				case 98:
					my_sex = content;
					sex_text.setText(my_sex);
					break;
				case 97:
					my_address = content;
					address_text.setText(my_address);
					break;
				case 96:
					jieshao = content;
					introduce_content.setText(jieshao);
					break;
				default:
					break;
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking; onPause and onResume pair these calls for every visible period.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
