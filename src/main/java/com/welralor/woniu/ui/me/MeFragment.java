/*
 * Shows the signed-in user's profile and four activity counters, and each row opens a related
 * screen. onCreate reads uid and hashtoken from config, then initView binds views and registers a
 * local "updateInfo" receiver. initData then loads the profile from the local database and fetches
 * the counters from the server. The receiver reloads the profile whenever that broadcast arrives,
 * onResume refetches the counters, and onDestroy unregisters the receiver.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.model.User;
import com.welralor.woniu.ui.home.Daka;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.CircleImageView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Activity implements View.OnClickListener{
	private String uid;
	private String hashtoken;
	private LocalBroadcastManager lbm;
	private BroadcastReceiver br;
	private FinalBitmap finalBitmap;
	/**
	 * Reused by every onClick branch; each branch replaces it before starting an activity.
	 */
	private Intent intent;
	private RelativeLayout my_info, fuyao_record, my_grassbasket, my_collection,
			setting,share_app;
	private LinearLayout daka_record, tiezi_record, comment_record, pic_record;
	private CircleImageView my_head_pic;
	private TextView my_name, my_introduction;
	private BitmapDisplayConfig config;
	
	private TextView daka_number, tiezi_number, comment_number, pic_number;
	/**
	 * Statistics endpoint, queried with wuid and hashtoken.
	 */
	private String getTongJiURL = TCommUtil.ServiceURL + "Tongji/totalcount.json";
	/**
	 * name, avatar and jieshao are filled by getMyInfo and keep their earlier values when no user
	 * row is found.
	 */
	private String name;
	private String avatar;
	private String jieshao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_fragment);
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(this, "hashtoken", null);
		finalBitmap=FinalBitmap.create(this);
		initView();
		initData();
	}

	private void initView() {
		my_info = (RelativeLayout) findViewById(R.id.my_info_area);
		fuyao_record = (RelativeLayout) findViewById(R.id.fuyao_record);
		my_grassbasket = (RelativeLayout) findViewById(R.id.my_grass_basket);
		my_collection = (RelativeLayout) findViewById(R.id.my_collection);
		setting = (RelativeLayout) findViewById(R.id.setting);
		share_app = (RelativeLayout)findViewById(R.id.share_app);
		daka_record = (LinearLayout) findViewById(R.id.daka_record);
		tiezi_record = (LinearLayout) findViewById(R.id.tiezi_record);
		comment_record = (LinearLayout) findViewById(R.id.comment_record);
		pic_record = (LinearLayout) findViewById(R.id.pic_record);
		my_head_pic = (CircleImageView) findViewById(R.id.my_info_pic);
		my_name = (TextView) findViewById(R.id.my_info_name);
		my_introduction = (TextView) findViewById(R.id.my_info_introduction);
		daka_number = (TextView) findViewById(R.id.daka_number);
		tiezi_number = (TextView) findViewById(R.id.tiezi_number);
		comment_number = (TextView) findViewById(R.id.comment_number);
		pic_number = (TextView) findViewById(R.id.pic_number);
		
		my_info.setOnClickListener(this);
		daka_record.setOnClickListener(this);
		tiezi_record.setOnClickListener(this);
		comment_record.setOnClickListener(this);
		pic_record.setOnClickListener(this);
		fuyao_record.setOnClickListener(this);
		my_grassbasket.setOnClickListener(this);
		my_collection.setOnClickListener(this);
		setting.setOnClickListener(this);
		share_app.setOnClickListener(this);
		// Display settings reused for every load of the head picture in setBaseInfo.
		config=TCommUtil.initFinalBitmapConfig(this, my_head_pic);
		lbm=LocalBroadcastManager.getInstance(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("updateInfo");
		// Lets another screen refresh this profile by broadcasting "updateInfo" locally; onDestroy
		// removes it.
		br=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if(action.equals("updateInfo")){
					setBaseInfo();
				}
			}
		};
		lbm.registerReceiver(br, filter);
	}

	private void initData() {
		setBaseInfo();
		getTongJiInfo();
	}

	/**
	 * Reads the database first so the fields below are current. The picture URL is headPicURL +
	 * avatar + thumPicSuff.
	 */
	private void setBaseInfo() {
		getMyInfo();
		finalBitmap.display(my_head_pic, TCommUtil.headPicURL+avatar+TCommUtil.thumPicSuff, config);
		my_name.setText(name);
		my_introduction.setText(jieshao);
	}

	private void getMyInfo() {
		try {
			// Takes the first User row whose wuid equals the stored uid. A DbException is printed
			// and the fields stay unchanged.
			User user = (User) TCommUtil.getDb(this).findFirst(
					Selector.from(User.class).where("wuid", "=", uid));
			if (user != null) {
				name = user.getName();
				avatar=user.getAvatar();
				jieshao=user.getJieShao();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counters are reset to "0" before the request. No failure callback is overridden, so a failed
	 * request leaves them at zero.
	 */
	private void getTongJiInfo() {
		daka_number.setText("0");
		tiezi_number.setText("0");
		comment_number.setText("0");
		pic_number.setText("0");

		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("hashtoken", hashtoken);
		FinalHttp http = new FinalHttp();
		http.get(getTongJiURL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Status "1" copies kacount, bbscount, commentcount and photocount into the
					// four counters in that order. Any other status shows the server's msg with no
					// icon (0).
					if (jsonObject.getString("status").equals("1")) {
						jsonObject = jsonObject.getJSONObject("data");
						String kacount = jsonObject.getString("kacount"); 
						String bbscount = jsonObject.getString("bbscount"); 
						String commentcount = jsonObject.getString("commentcount"); 
						String photocount = jsonObject.getString("photocount");
						
						daka_number.setText(kacount);
						tiezi_number.setText(bbscount);
						comment_number.setText(commentcount);
						pic_number.setText(photocount);
					} else {
						TCommUtil.showToast(MeFragment.this,
								jsonObject.getString("msg"), 0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// lbm is set in initView, which also registered br.
		if(lbm!=null){
			lbm.unregisterReceiver(br);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_info_area:
			intent = new Intent(MeFragment.this, My_Info.class);
			startActivity(intent);
			break;
		case R.id.daka_record:
			intent = new Intent(MeFragment.this, Daka.class);
			// Tells Daka it was opened from the statistics area.
			intent.putExtra("from", "tongji");
			startActivity(intent);
			break;
		case R.id.tiezi_record:
			intent = new Intent(MeFragment.this, MyAllTieZi.class);
			startActivity(intent);
			break;
		case R.id.comment_record:
			intent = new Intent(MeFragment.this, MyReply.class);
			startActivity(intent);
			break;
		case R.id.pic_record:
			intent = new Intent(MeFragment.this, My_Pic.class);
			startActivity(intent);
			break;
		case R.id.my_grass_basket:
			intent = new Intent(MeFragment.this, MyKuang.class);
			startActivity(intent);
			break;
		case R.id.setting:
			intent = new Intent(MeFragment.this, Setting.class);
			startActivity(intent);
			break;
		case R.id.share_app:
			TieZi tieZi=new TieZi();
			tieZi.setTitle("一起来蜗牛抱团取暖吧！");
			tieZi.setContent("蜗牛村委会给我一个任务，叫我牵这只蜗牛来散步，你也加入进来吧...");
			tieZi.setShareurl("http://woniu.example/");
			
			//分享App
			intent=new Intent(MeFragment.this, SelectPic.class);
			intent.putExtra("todo", "share");
	    	Bundle bundle=new Bundle();
	    	bundle.putSerializable("tiezi", tieZi);
	    	intent.putExtras(bundle);
	    	startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume. Because onCreate already called it through initData, the
		// first showing sends two requests.
		getTongJiInfo();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
