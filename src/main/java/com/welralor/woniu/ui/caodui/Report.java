/*
 * Shows the post or comment a user wants to report and sends the chosen reason to the server.
 * onCreate reads the "report" extra, the serialized TieZi or TieZiPL and the stored uid and
 * hashtoken. The "report" value chooses the post branch when it equals "帖子" and the comment branch
 * otherwise. initView then shows only the matching preview block and initData fills it. Tapping
 * the submit view runs onClick, which posts the checked reason with the target id and credentials,
 * and closes the screen when the answer's status is "1".
 */
package com.welralor.woniu.ui.caodui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.TieZiImgAdapter;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.model.TieZiPL;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.CircleImageView;
import com.welralor.woniu.view.GridViewForScrollView;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报帖子或评论 类
 * @ClassName: Report
 */
public class Report extends Activity implements TopActionBarView.OnBackupClickListener,View.OnClickListener{
	
	private TopActionBarView topActionBarView;
	
	private RelativeLayout show_tiezi;
	
	private RelativeLayout show_tiezipl;
	
	private LinearLayout jubao;
	
	/**
	 * Label from the "report" extra. Equal to "帖子" it selects the post branch in initView,
	 * initData and onClick, and any other value selects the comment branch; it is also appended to
	 * the bar title.
	 */
	private String REPORT_WHAT ;
	
	private TieZi tieZi;
	
	private TextView to_report;
	
	private RadioGroup chooseReport_rg1;
	
	private RadioGroup chooseReport_rg2;
	
	private String hashtoken;
	
	private String uid;
	
	private TieZiPL tieZiPL;
	
	private final String toReportURL = TCommUtil.ServiceURL + "Com/jubao.json";
	
	private CircleImageView tiezi_head_pic;
	
	private TextView tiezi_sender;
	
	private TextView tiezi_title;
	
	private TextView tiezi_zhengwen;
	
	private TextView tiezi_time;
	
	private ImageView pl_head_pic;
	
	private TextView pl_name;
	
	private TextView pl_time;
	
	private TextView pl_content;
	
	private TextView praise;
	
	private TextView praise_number;
	
	private ImageView pl_reply;
	
	private GridViewForScrollView tiezi_img;
	
	private TieZiImgAdapter gridImgAdapter;
	
	/**
	 * Image URLs parsed from the post's imglist JSON. The list is shared with gridImgAdapter, so
	 * items added here appear only after notifyDataSetChanged.
	 */
	private ArrayList<String> tiezi_imgList;
	
	private FinalBitmap finalBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		// Only one of tiezi and tiezipl is read later, chosen by REPORT_WHAT, so the other extra
		// may be absent.
		REPORT_WHAT = getIntent().getStringExtra("report");
		tieZi = (TieZi) getIntent().getSerializableExtra("tiezi");
		tieZiPL = (TieZiPL) getIntent().getSerializableExtra("tiezipl");
		// Credentials read once and sent with the report request; null is passed as the fallback
		// when the config has no value.
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(this, "hashtoken", null);
		finalBitmap = FinalBitmap.create(this);
		tiezi_imgList = new ArrayList<String>();
		// initView must run before initData, which writes into the views and the adapter that
		// initView creates.
		initView();
		initData();
	}

	private void initView(){
		topActionBarView = (TopActionBarView) findViewById(R.id.report_bar);
		show_tiezi = (RelativeLayout) findViewById(R.id.report_tiezi);
		jubao = (LinearLayout) show_tiezi.findViewById(R.id.jubao);
		show_tiezipl = (RelativeLayout) findViewById(R.id.report_tiezipl);
		to_report = (TextView) findViewById(R.id.to_report);
		chooseReport_rg1 = (RadioGroup) findViewById(R.id.choose_report_rg1);
		chooseReport_rg2 = (RadioGroup) findViewById(R.id.choose_report_rg2);
		tiezi_head_pic = (CircleImageView) show_tiezi.findViewById(R.id.tieziinfo_head_pic);
		tiezi_sender = (TextView) show_tiezi.findViewById(R.id.tieziinfo_sender);
		tiezi_time = (TextView) show_tiezi.findViewById(R.id.tieziinfo_time);
		tiezi_title = (TextView) show_tiezi.findViewById(R.id.tieziinfo_title);
		tiezi_zhengwen = (TextView) show_tiezi.findViewById(R.id.tieziinfo_zhengwen);
		tiezi_img = (GridViewForScrollView) show_tiezi.findViewById(R.id.tieziinfo_img_gv);
		
		pl_head_pic = (ImageView) show_tiezipl.findViewById(R.id.pl_head_pic);
		pl_name = (TextView) show_tiezipl.findViewById(R.id.pl_name);
		pl_content = (TextView) show_tiezipl.findViewById(R.id.pl_content);
		pl_time = (TextView) show_tiezipl.findViewById(R.id.pl_time);
		praise  = (TextView) show_tiezipl.findViewById(R.id.praise);
		praise_number = (TextView) show_tiezipl.findViewById(R.id.praise_number);
		pl_reply = (ImageView) show_tiezipl.findViewById(R.id.pl_reply);
		// The post block reuses a detail layout, so its comment tag and jubao row are hidden to
		// leave only the preview.
		show_tiezi.findViewById(R.id.tiezi_pl_tag).setVisibility(View.GONE);
		jubao.setVisibility(View.GONE);
		
		topActionBarView.setMiddleTitle("举报"+REPORT_WHAT);
		topActionBarView.setOnBarClickListener(this);
		to_report.setOnClickListener(this);
		// The adapter starts over the empty list; initData fills the list afterwards.
		gridImgAdapter = new TieZiImgAdapter(this, tiezi_imgList, false);
		tiezi_img.setAdapter(gridImgAdapter);
		
		if(REPORT_WHAT.equals("帖子")){
			show_tiezi.setVisibility(View.VISIBLE);
			show_tiezipl.setVisibility(View.GONE);
		}else{
			show_tiezi.setVisibility(View.GONE);
			show_tiezipl.setVisibility(View.VISIBLE);
			// In the comment preview, the praise, praise count and reply views are hidden so only
			// sender, text and time show.
			praise.setVisibility(View.GONE);
			praise_number.setVisibility(View.GONE);
			pl_reply.setVisibility(View.GONE);
		}
	}
	
	private void initData(){
		if(REPORT_WHAT.equals("帖子")){
			BitmapDisplayConfig config = TCommUtil.initFinalBitmapConfig(this, tiezi_head_pic);
			// The avatar URL is headPicURL + avatar + thumPicSuff with a display config from
			// TCommUtil. The comment branch below uses no suffix and the default display.
			finalBitmap.display(tiezi_head_pic, TCommUtil.headPicURL + tieZi.getTieZiCreator().getAvatar() + TCommUtil.thumPicSuff, config);
			tiezi_sender.setText(tieZi.getTieZiCreator().getName());
			// dateline holds a number as a string; it is parsed to long and formatted by
			// MyTimeUtil.
			tiezi_time.setText(MyTimeUtil.getTieZiTime(Long.parseLong(tieZi.getDateline())));
			tiezi_title.setText(tieZi.getTitle());
			tiezi_zhengwen.setText(tieZi.getContent());
			// imglist is a JSON array string; each element is added as one URL. A parse error is
			// only logged, and the grid keeps the images added before it.
			if(!TCommUtil.isNull(tieZi.getImglist())){
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(tieZi.getImglist());
					for (int i = 0; i < jsonArray.length(); i++) {
						tiezi_imgList.add(jsonArray.getString(i));
						gridImgAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}else{
			finalBitmap.display(pl_head_pic, TCommUtil.headPicURL +tieZiPL.getTieZiPLSender().getAvatar());
			pl_name.setText(tieZiPL.getTieZiPLSender().getName());
			pl_content.setText(tieZiPL.getContent());
			pl_time.setText(MyTimeUtil.getTieZiTime(Long.parseLong(tieZiPL.getDateline())));
		}
		
	}

	@Override
	public void backupClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {
		StringBuilder content = new StringBuilder();
		// getCheckedRadioButtonId gives -1 when nothing in the group is checked, and
		// findViewById(-1) then returns null, so null means no choice in that group.
		RadioButton checkRB1 = (RadioButton) findViewById(chooseReport_rg1.getCheckedRadioButtonId());
		RadioButton checkRB2 = (RadioButton) findViewById(chooseReport_rg2.getCheckedRadioButtonId());
		if(checkRB1 == null && checkRB2 == null){
			TCommUtil.showToast(this, "请选择举报内容", Toast.LENGTH_SHORT,false);
			return;
		}else{
			// If both groups have a checked button, only the text from the first group is sent.
			if(checkRB1 != null){
				content.append(checkRB1.getText().toString());
			}else if(checkRB2 != null){
				content.append(checkRB2.getText().toString());
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("content", content.toString());
		// type and did name the target: "forum" with the post's tid, or "pinglun" with the
		// comment's plid.
		if(REPORT_WHAT.equals("帖子")){
			params.put("type", "forum");
			params.put("did", tieZi.getTid());
		}else{
			params.put("type", "pinglun");
			params.put("did", tieZiPL.getPlid());
		}
		params.put("hashtoken", hashtoken);
		FinalHttp http = new FinalHttp();
		http.post(toReportURL, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// On status "1" a success toast is shown and the screen closes. Otherwise the
					// server's msg is shown, and an answer that is not JSON or lacks these fields
					// is only logged.
					if(jsonObject.getString("status").equals("1")){
						TCommUtil.showToast(Report.this, "举报成功", Toast.LENGTH_SHORT,false);
						finish();
					}else{
						TCommUtil.showToast(Report.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT,false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}
		});
	}
	
	/**友盟统计**/
	@Override
	protected void onPause() {
		// Pairs with the analytics onResume call below so each visible period of this screen is
		// counted.
		super.onPause();
		MobclickAgent.onPause(Report.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(Report.this);
	}
}
