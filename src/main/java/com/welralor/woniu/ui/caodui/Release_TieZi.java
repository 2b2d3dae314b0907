package com.welralor.woniu.ui.caodui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.ReleaseImgAdapter;
import com.welralor.woniu.model.OldTieZiPL;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.model.TieZiPL;
import com.welralor.woniu.model.TieZiPLSender;
import com.welralor.woniu.service.AlarmService;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.LoadingProgressDialog;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Release_TieZi extends Activity implements TopActionBarView.OnBackupClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener, TopActionBarView.OnAcceptClickListener, ReleaseImgAdapter.PreviewState {

	private TopActionBarView topActionBarView;
	private EditText tiezi_title_edt, tiezi_content_edt;
	private TextView add_tiezi_img, tixing, datetime_show;
	private View release_tiezi_divider1, release_tiezi_divider2;// 分割线
	private RelativeLayout medcine_alarm;// 服药闹钟
	private ImageView medcine_alarm_switch;// 服药闹钟开关
	private TextView medcine_alarm_time;// 服药闹钟时间

	/**
	 * Endpoints picked by mode in onAcceptClicked. add2BasketURL is posted only by add2Basket,
	 * after a CREATE_KUANG request succeeds.
	 */
	private final String releaseTieZiURL = TCommUtil.ServiceURL + "Forum/pubforum.json";
	private final String updateTieZiURL = TCommUtil.ServiceURL + "Forum/updateforum.json";
	private final String releasePLURL = TCommUtil.ServiceURL + "Comment/pubcomment.json";
	private final String createBasketURL = TCommUtil.ServiceURL + "Favorite/createkuang.json";
	private final String add2BasketURL = TCommUtil.ServiceURL + "Favorite/addfavorite.json";

	private String RELEASE_TIEZI = "release_tiezi", MODIFY_TIEZI = "modify_tiezi", DAKA = "daka",
			WRITE_PL_2TIEZI = "write_pl_2tiezi", WRITE_PL_2PL = "write_pl_2pl", CREATE_KUANG = "create_kuang";

	private ReleaseImgAdapter gridImgAdapter;
	private GridView release_pic_preview;
	/**
	 * Picture paths shown in the grid plus the "addicon" entry that draws the add cell. Every
	 * method that changes the list puts that entry last, and leaves it out once six pictures are
	 * present.
	 */
	private ArrayList<String> img_List;
	private InputMethodManager imm;
	private LoadingProgressDialog dialog;
	/**
	 * "yes" or "no", kept in step with the stored "isalarm" config value and with the switch icon.
	 */
	private String isalarm;

	private String todo;// onCreate时判断，发表帖子、还是评论帖子、还是修改帖子
	/**
	 * Intent extras read in onCreate. The field title keeps the intent's value even though
	 * onAcceptClicked reads a local title from the edit box. imglist is filled only by
	 * onAcceptClicked.
	 */
	private String fid, cid, oldid, retouid, retouname, type, uid, imglist, title, did, dakahint, medcinetime;// uid是wuid，dakahint是打卡提示语
	private TieZi tieZi;
	private LinearLayout tiezi_bianji_area;
	/**
	 * Scratch holder reused for the layout params changed in the DAKA branch.
	 */
	private RelativeLayout.LayoutParams params;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.release_tiezi);
		todo = getIntent().getStringExtra("todo");
		tieZi = (TieZi) getIntent().getSerializableExtra("tiezi");
		fid = getIntent().getStringExtra("fid");
		cid = getIntent().getStringExtra("cid");
		oldid = getIntent().getStringExtra("oldid");
		retouid = getIntent().getStringExtra("retouid");
		retouname = getIntent().getStringExtra("retouname");
		type = getIntent().getStringExtra("type");
		// Stored user id, sent as "wuid" with every request.
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		title = getIntent().getStringExtra("title");
		did = getIntent().getStringExtra("did");
		dakahint = getIntent().getStringExtra("dakahint");
		img_List = new ArrayList<String>();
		// Starts the grid with the add cell only, so an empty post shows one tappable cell.
		// imglist2ArrayList and doBeforeBack both rely on this starting state.
		img_List.add("addicon");
		dialog = LoadingProgressDialog.initDialog(this);
		initView();
	}

	private void initView(){
		topActionBarView = (TopActionBarView) findViewById(R.id.release_tiezi_bar);
		release_tiezi_divider1 = findViewById(R.id.release_tiezi_divider1);
		release_tiezi_divider2 = findViewById(R.id.release_tiezi_divider2);
		medcine_alarm = (RelativeLayout)findViewById(R.id.medcine_alarm);
		medcine_alarm_switch = (ImageView)findViewById(R.id.medcine_alarm_switch);
		medcine_alarm_time = (TextView)findViewById(R.id.medcine_alarm_time);
		tiezi_title_edt = (EditText) findViewById(R.id.tiezi_title_edt);
		tiezi_content_edt = (EditText) findViewById(R.id.tiezi_content_edt);
		add_tiezi_img = (TextView) findViewById(R.id.add_tiezi_img);
		datetime_show = (TextView) findViewById(R.id.date_time_show);
		tixing = (TextView) findViewById(R.id.tixing);
		release_pic_preview = (GridView) findViewById(R.id.release_pic_preview);
		tiezi_bianji_area  = (LinearLayout)findViewById(R.id.tiezi_bianji_area);
		topActionBarView.setAcceptTextWord("发布");
		topActionBarView.setAcceptButtonShow(View.VISIBLE);
		topActionBarView.setOnBarClickListener(this);
		topActionBarView.setOnAcceptClickListener(this);

		// The adapter shares img_List by reference, so the code changes the list and then calls
		// notifyDataSetChanged instead of passing a new list.
		gridImgAdapter = new ReleaseImgAdapter(this, img_List);
		gridImgAdapter.setPreviewState(this);
		release_pic_preview.setAdapter(gridImgAdapter);
		release_pic_preview.setOnItemClickListener(this);

		add_tiezi_img.setOnClickListener(this);
		imm = (InputMethodManager) tiezi_content_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 

		if(todo.equals(RELEASE_TIEZI)){
			topActionBarView.setMiddleTitle(R.string.release_tiezi);
			tiezi_content_edt.setHint(R.string.tiezi_content_hint);
			release_tiezi_divider2.setVisibility(View.VISIBLE);
			tiezi_title_edt.setVisibility(View.VISIBLE);
			tixing.setText("最多只可上传6张图片");
			tixing.setVisibility(View.VISIBLE);
		}else if(todo.equals(MODIFY_TIEZI)){
			topActionBarView.setMiddleTitle("修改帖子");
			tixing.setText("最多只可上传6张图片");
			tixing.setVisibility(View.VISIBLE);
			// Posts of type "daka" keep their title, so the title box is locked when such a post
			// is edited.
			if(tieZi.getType().equals("daka")){
				tiezi_title_edt.setEnabled(false);
			}
			tiezi_title_edt.setText(tieZi.getTitle());
			tiezi_content_edt.setText(tieZi.getContent());
			// toggleSoftInput flips the keyboard state rather than forcing one state.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 

			// Must run after the adapter was set above, because it calls notifyDataSetChanged on
			// it.
			imglist2ArrayList(tieZi.getImglist());
		}else if(todo.equals(DAKA)){
			topActionBarView.setMiddleTitle("打卡");
			tiezi_title_edt.setText("打卡时间");
			tiezi_title_edt.setEnabled(false);
			// The cast assumes a RelativeLayout parent. The margin of 20 is in raw pixels here,
			// while CREATE_KUANG converts its margin with dip2px.
			params = (RelativeLayout.LayoutParams) tiezi_title_edt.getLayoutParams();
			params.setMargins(0, 20, 0, 0);
			tiezi_title_edt.setLayoutParams(params);
			params = (RelativeLayout.LayoutParams) tiezi_bianji_area.getLayoutParams();
			params.setMargins(0, 20, 0, 0);
			tiezi_bianji_area.setLayoutParams(params);
			if(dakahint != null){
				tiezi_content_edt.setHint(dakahint);
			}else{
				tiezi_content_edt.setHint(R.string.daka_hint);
			}
			release_tiezi_divider2.setVisibility(View.GONE);
			datetime_show.setVisibility(View.VISIBLE);
			release_tiezi_divider1.setVisibility(View.VISIBLE);
			medcine_alarm.setVisibility(View.VISIBLE);
			// This formatted time becomes the post title when DAKA is submitted, because
			// onAcceptClicked reads datetime_show instead of the title box.
			datetime_show.setText(MyTimeUtil.getXiangCeTime(new Date()));
			tixing.setVisibility(View.VISIBLE);
			release_pic_preview.setVisibility(View.VISIBLE);
			
			// With no stored value the switch counts as off.
			isalarm = TCommUtil.getConfigtValueByKey(this, "isalarm", "no");
			medcinetime = TCommUtil.getConfigtValueByKey(this, "medcinetime");
			// registAlarm stores the time unpadded as "H-M", so each part is padded to two digits
			// for display, e.g. "8-5" becomes "08:05".
			if(medcinetime != null){
				String[] timestr = medcinetime.split("-");
				StringBuilder hsb = new StringBuilder();
				StringBuilder msb = new StringBuilder();
				if(timestr[0].length() < 2){
					hsb.append("0"+timestr[0]);
				}else{
					hsb.append(timestr[0]);
				}
				if(timestr[1].length() < 2){
					msb.append("0"+timestr[1]);
				}else{
					msb.append(timestr[1]);
				}
				medcine_alarm_time.setText(hsb+":"+msb);
				// The switch shows on only when a time exists and isalarm is "yes"; with no stored
				// time it always shows off.
				if(isalarm.equals("yes")){
					medcine_alarm_switch.setImageResource(R.drawable.icon_switch_on);
				}else{
					medcine_alarm_switch.setImageResource(R.drawable.icon_switch_off);
				}
			}else {
				medcine_alarm_switch.setImageResource(R.drawable.icon_switch_off);
			}
			medcine_alarm_switch.setOnClickListener(this);
			medcine_alarm.setOnClickListener(this);
			
		}else if(todo.equals(WRITE_PL_2TIEZI) || todo.equals(WRITE_PL_2PL)){
			// A "huati" type changes only the hint text; a missing or other type falls back to the
			// reply hint.
			if(!TCommUtil.isNull(type)){
				if(type.equals("huati")){
					tiezi_content_edt.setHint(R.string.reply_huati);
				}else {
					tiezi_content_edt.setHint(R.string.reply_hint);
				}
			}else {
				tiezi_content_edt.setHint(R.string.reply_hint);
			}
			topActionBarView.setMiddleTitle(R.string.reply);
			release_tiezi_divider2.setVisibility(View.GONE);
			tiezi_title_edt.setVisibility(View.GONE);
			tixing.setText("最多只可上传6张图片");
			tixing.setVisibility(View.VISIBLE);
		}else if(todo.equals(CREATE_KUANG)){
			topActionBarView.setMiddleTitle("新编草筐");
			topActionBarView.setAcceptTextWord("完成");
			tiezi_title_edt.setHint("给草筐取个名");
			// This local params hides the field of the same name and is used only for the title
			// box margin.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tiezi_title_edt.getLayoutParams();
			int marginTop = TCommUtil.dip2px(this, 10);
			params.setMargins(0, marginTop, 0, 0);
			tiezi_title_edt.setLayoutParams(params);
			release_pic_preview.setVisibility(View.GONE);
			tiezi_bianji_area.setVisibility(View.GONE);
			release_tiezi_divider2.setVisibility(View.GONE);
			tiezi_content_edt.setVisibility(View.GONE);
		}

	}

	/**
	 * Expects img_List to hold just the add entry at index 0. Each parsed path is appended after
	 * it, then index 0 is removed and the add entry goes back at the end. For example ["addicon"]
	 * with input ["a","b"] becomes ["addicon","a","b"], then ["a","b"], then ["a","b","addicon"].
	 * Null or empty input changes nothing, and a parse error only prints a stack trace.
	 */
	private void imglist2ArrayList(String imglist){
		if(!TCommUtil.isNull(imglist)){
			try {
				JSONArray imgJSONArray = new JSONArray(imglist);
				for(int i = 0; i < imgJSONArray.length();i++){
					img_List.add(imgJSONArray.getString(i));
				}
				img_List.remove(0);
				if(img_List.size() > 0){
					img_List.add(img_List.size(), "addicon");
				}else {
					img_List.add("addicon");
				}
				gridImgAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the row always opens the time picker, whatever the switch state.
		case R.id.medcine_alarm:
			chooseAlarmTime();
			break;
		case R.id.medcine_alarm_switch:
			// With no stored time there is nothing to turn back on, so the picker opens and the
			// switch is shown on before a time is chosen. onTimeSet then finds isalarm already
			// "yes".
			if(TCommUtil.getConfigtValueByKey(this, "medcinetime") == null){//第一次，表示首次设置闹钟
				chooseAlarmTime();
				isalarm = "yes";
				medcine_alarm_switch.setImageResource(R.drawable.icon_switch_on);
			}else{	
				if(isalarm.equals("yes")){
					// Builds the same intent and request code 0 that registAlarm uses, so the
					// PendingIntent matches the registered one and cancel removes that alarm.
					Intent intent = new Intent(this, AlarmService.class);
					PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
					AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
					am.cancel(sender);
					TCommUtil.showToast(this, "闹铃已取消", 0, false);
					isalarm = "no";
					medcine_alarm_switch.setImageResource(R.drawable.icon_switch_off);
				}else {
					// Turning the switch back on re-registers the stored "H-M" time, e.g. "21-30"
					// gives hour 21 and minute 30.
					StringBuilder sb = new StringBuilder();
					sb.append(TCommUtil.getConfigtValueByKey(this, "medcinetime"));
					int hour = Integer.parseInt(sb.toString().split("-")[0]);
					int minute = Integer.parseInt(sb.toString().split("-")[1]);
					registAlarm(hour, minute);
					isalarm = "yes";
					medcine_alarm_switch.setImageResource(R.drawable.icon_switch_on);
				}
			}
			// The new state is saved on every switch tap, so initView shows it the next time the
			// screen opens.
			TCommUtil.setConfigValues(this, "isalarm", isalarm);
			break;
		case R.id.add_tiezi_img:
			selectPic();
			break;
		default:
			break;
		}
	}

	/**
	 * The picker opens at the current hour and minute in GMT+8, in 24-hour mode. Choosing a time
	 * turns the switch on and registers that time at once.
	 */
	private void chooseAlarmTime(){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());   
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay,
					int minute) {
				if(isalarm.equals("no")){
					isalarm = "yes";//重新设置时间表示新注册，就自动打开开关
					medcine_alarm_switch.setImageResource(R.drawable.icon_switch_on);
				}
				registAlarm(hourOfDay, minute);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.show();
	}

	/**
	 * Request code 0 and the same intent give a matching PendingIntent, so each registration
	 * replaces the earlier alarm instead of adding one.
	 */
	private void registAlarm(int hour, int minute) {
		Intent intent = new Intent(this, AlarmService.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

		// 首次执行该broadcast
		long firstime = SystemClock.elapsedRealtime();
		long systemtime = System.currentTimeMillis();

		Calendar calendar = Calendar.getInstance();
		// 时区设为东八区
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// The wall-clock target is today's hour:minute in GMT+8, with seconds and milliseconds set
		// to zero.
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// 选择的定时时间
		long selectTime = calendar.getTimeInMillis();
		//如果当前时间大于设置的时间，则把时间设为第二天
		if (systemtime > selectTime) {
			// Example: at 21:30 a choice of 08:00 gives a time earlier today, so it moves to
			// tomorrow's 08:00. The gap is then 10.5 hours, or 37,800,000 ms.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			selectTime = calendar.getTimeInMillis();
		}
		//计算当前时间和设置的时间差
		long time = selectTime - systemtime;
		firstime += time;

		// 进行闹铃注册
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Repeats every 86,400,000 ms, one day counted in elapsed time.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 24 * 60 * 60 * 1000, sender);
		
		StringBuilder hsb = new StringBuilder();
		StringBuilder msb = new StringBuilder();
		if(hour < 10){
			hsb.append("0"+hour);
		}else {
			hsb.append(hour+"");
		}
		if(minute < 10){
			msb.append("0"+minute);
		}else {
			msb.append(minute+"");
		}
		medcine_alarm_time.setText(hsb+":"+msb);
		// Stored without padding, e.g. 8 and 5 as "8-5". initView and onClick split on "-" to read
		// it back.
		TCommUtil.setConfigValues(this, "medcinetime",hour+"-"+minute);
		TCommUtil.showToast(this, "设置闹铃成功", 0, false);
	}

	private void selectPic(){
		Intent intent = new Intent(Release_TieZi.this, SelectPic.class);
		intent.putExtra("todo", "addpic");
		intent.putExtra("want", "release");
		// The result comes back through onActivityResult, which does not check the request code
		// 100.
		startActivityForResult(intent, 100);
	}

	/**
	 * 如果输入了值，则返回时提醒
	 */
	private void doBeforeBack(){
		// Size 1 or less means only the add entry is left. In DAKA and MODIFY_TIEZI the title box
		// is filled by initView, so those modes always reach the confirm dialog.
		if(TCommUtil.isNull(tiezi_title_edt.getText().toString()) && TCommUtil.isNull(tiezi_content_edt.getText().toString()) && img_List.size() <= 1){
			tiezi_content_edt.clearFocus();
			if(imm.isActive()){
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘
			}
			Release_TieZi.this.finish();
		}else {
			final String alertTitle,alertMessage,leftbtn,rightbtn;
			if(todo.equals(DAKA)){
				alertTitle = "提示";
				alertMessage = "喂！你不想打卡了呀？";
				leftbtn = "不想打卡了";
				rightbtn = "继续打卡";
				// The DAKA branch saves the alarm state before asking, so a choice made with the
				// switch is kept even if the user leaves.
				TCommUtil.setConfigValues(this, "isalarm", isalarm);
			}else {
				alertTitle = "提示";
				alertMessage = "确定要退出编辑吗？";
				leftbtn = "确定";
				rightbtn = "取消";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(alertTitle);
			builder.setMessage(alertMessage);  
			// The positive button carries the leave label and finishes the screen; the negative
			// one only closes the dialog.
			builder.setPositiveButton(leftbtn, new DialogInterface.OnClickListener() {  
				@Override  
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Release_TieZi.this.finish();
				}  
			});  
			builder.setNegativeButton(rightbtn, new DialogInterface.OnClickListener() {  

				@Override  
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}  
			});  
			builder.create().show(); 
		}
	}

	@Override
	public void backupClicked() {
		doBeforeBack();
	}

	@Override
	public void onBackPressed() {
		doBeforeBack();
	}

	/** 在新发布了评论的时候，发出广播，更新评论信息。 */
	private void broadcastPLChange(String add_or_del){
		// The receiver gets the post id as "tid" (taken from fid) and "add" or "del" as
		// add_or_del. onSuccess sends only "add".
		Intent intent = new Intent();
		intent.setAction("plchange");
		intent.putExtra("tid", fid);
		intent.putExtra("add_or_del", add_or_del);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/** 在新发布了帖子的时候，发出广播，更新帖子显示 */
	private void broadcastTieZiChange() {
		Intent intent = new Intent();
		intent.setAction("tiezichange");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/** 在修改了帖子的时候，发出广播，更新帖子显示 */
	private void broadcastTieZiUpdate() {
		Intent intent = new Intent();
		intent.setAction("tieziupdate");
		// Reads imglist and the text boxes at send time, so it must run after onAcceptClicked has
		// rebuilt imglist for the same submission.
		intent.putExtra("id", tieZi.getTid());
		intent.putExtra("title", tiezi_title_edt.getText().toString());
		intent.putExtra("content", tiezi_content_edt.getText().toString());
		intent.putExtra("imglist", imglist);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onAcceptClicked() {
		// Each mode adds its own failure text here. The anonymous callbacks read it after this
		// method returns, which is why it is a final local.
		final StringBuffer noticesb = new StringBuffer();
		TCommUtil.hideInputMethod(this, tiezi_title_edt);// 提交后，关闭软键盘
		String sendURL = "";
		AjaxParams ap = new AjaxParams();
		// This local title hides the title field, so the name typed for CREATE_KUANG is sent here,
		// while add2Basket later sends the field's value.
		String title = tiezi_title_edt.getText().toString();
		String content = tiezi_content_edt.getText().toString();
		// Builds imglist as a JSON array of quoted paths without the sentinel, e.g.
		// ["a.jpg","b.jpg"]. With no images it becomes "[]". broadcastTieZiUpdate reuses this
		// field.
		StringBuilder sb = new StringBuilder();
		// If img_List is empty the imglist field keeps its old value. The size check in the loop
		// condition then matters only on later submissions.
		if(img_List.size() > 0){
			for(int i = 0 ; i < img_List.size();i++){
				if(!TCommUtil.isNull(img_List.get(i)) && !img_List.get(i).equals("addicon")){
					sb.append("\""+img_List.get(i)+"\",");
				}
			}
			if(sb.length() > 1){
				sb.deleteCharAt(sb.length() - 1);
			}
			imglist = "["+sb+"]";
		}
		if(todo.equals(RELEASE_TIEZI)){
			// A failed check returns before the accept button is disabled, so the user can edit
			// and press again.
			if(TCommUtil.isNull(title.trim())){
				TCommUtil.showToast(this, "标题不能为空", R.drawable.icon_failure, false);
				return;
			}else if(TCommUtil.isNull(content.trim())){
				TCommUtil.showToast(this, "内容不能为空", R.drawable.icon_failure, false);
				return;
			}
			sendURL = releaseTieZiURL;
			ap.put("cid", cid);
			ap.put("type", type);
			ap.put("title", title);
			ap.put("content", content);
			ap.put("imglist", imglist);
			dialog.setMessage("正在发布帖子");
			noticesb.append("发布失败");
		}else if(todo.equals(MODIFY_TIEZI)){
			if(TCommUtil.isNull(title.trim())){
				TCommUtil.showToast(this, "标题不能为空", R.drawable.icon_failure, false);
				return;
			}else if(TCommUtil.isNull(content.trim())){
				TCommUtil.showToast(this, "内容不能为空", R.drawable.icon_failure, false);
				return;
			}
			sendURL = updateTieZiURL;
			ap.put("id", tieZi.getTid());
			ap.put("title", title);
			ap.put("content", content);
			ap.put("imglist", imglist);
			dialog.setMessage("正在发布新帖子");
			noticesb.append("修改失败");
		}else if(todo.equals(DAKA)){
			// DAKA replaces the title with the shown timestamp and checks only the content.
			title = datetime_show.getText().toString();
			if(TCommUtil.isNull(content.trim())){
				TCommUtil.showToast(this, "内容不能为空", R.drawable.icon_failure, false);
				return;
			}
			sendURL = releaseTieZiURL;
			ap.put("cid", cid);
			ap.put("type", type);
			ap.put("title", title);
			ap.put("content", content);
			ap.put("imglist", imglist);
			dialog.setMessage("正在打卡");
			noticesb.append("打卡失败");
		}else if(todo.equals(WRITE_PL_2TIEZI)){
			if(TCommUtil.isNull(content.trim())){
				TCommUtil.showToast(this, "内容不能为空", R.drawable.icon_failure, false);
				return;
			}
			ap.put("fid", fid);
			ap.put("content", content);
			ap.put("imglist", imglist);
			sendURL = releasePLURL;
			if(!TCommUtil.isNull(type)){
				if(type.equals("huati")){
					dialog.setMessage("正在发表见解");
				}else {
					dialog.setMessage("正在发布评论");
				}
			}else {
				dialog.setMessage("正在发布评论");
			}
			noticesb.append("评论失败");
		}else if(todo.equals(WRITE_PL_2PL)){
			if(TCommUtil.isNull(content.trim())){
				TCommUtil.showToast(this, "内容不能为空", R.drawable.icon_failure, false);
				return;
			}
			ap.put("fid", fid);
			ap.put("oldid", oldid);
			ap.put("retouid", retouid);
			ap.put("retouname", retouname);
			ap.put("content", content);
			ap.put("imglist", imglist);
			sendURL = releasePLURL;
			dialog.setMessage("正在发布评论");
			noticesb.append("评论失败");
		}else if(todo.equals(CREATE_KUANG)){
			if(TCommUtil.isNull(title.trim())){
				TCommUtil.showToast(this, "标题不能为空", R.drawable.icon_failure, false);
				return;
			}
			ap.put("title", title);
			sendURL = createBasketURL;
			dialog.setMessage("正在创建草筐");
			noticesb.append("创建草筐失败");
		}
		// Disabled until the request finishes, so a second tap can't post twice. Each callback
		// path turns it back on except the one that finishes the screen.
		topActionBarView.setAcceptButtonClickable(false);
		// All modes send wuid and hashtoken, added after the mode's own fields.
		ap.put("wuid",uid);
		ap.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		FinalHttp fh = new FinalHttp();
		fh.post(sendURL, ap, new AjaxCallBack<String>() {
			public void onStart() {
				super.onStart();
				dialog.show();
			}
			public void onSuccess(String t) {
				try {
					topActionBarView.setAcceptButtonClickable(true);
					JSONObject jo = new JSONObject(t);
					Intent returnintent = null;
					// Only status "1" counts as success; anything else shows the server's "msg"
					// and leaves the screen open for another try.
					if(jo.getString("status").equals("1")){
						if(todo.equals(WRITE_PL_2PL) || todo.equals(WRITE_PL_2TIEZI)){
							broadcastPLChange("add");
							jo = jo.getJSONObject("data");
							OldTieZiPL oldtapl = new OldTieZiPL();
							NetUtil nu = NetUtil.getNetUntil();
							TieZiPLSender sender = nu.json2TieZiPLSender(jo.getJSONObject("user").toString());
							// getString throws when the key "oldcomment" is missing, which ends in
							// the catch with the failure toast. A present but empty value keeps
							// the empty OldTieZiPL.
							if(!TCommUtil.isNull(jo.getString("oldcomment"))){
								oldtapl = nu.json2OldTieZiPL(jo.getJSONObject("oldcomment").toString());
							}
							TieZiPL tiezipl = nu.json2TieZiPL(jo.toString());
							tiezipl.setTieZiPLSender(sender);
							tiezipl.setOldTieZiPL(oldtapl);
							tiezipl.setPlid(jo.getString("id"));
							// Appending "000" scales the numeric string by 1000, e.g. "12" becomes
							// "12000".
							tiezipl.setDateline(jo.getString("dateline")+"000");
							returnintent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("tiezipl", tiezipl);
							returnintent.putExtras(bundle);
							String successText;
							if(!TCommUtil.isNull(type)){
								if(type.equals("huati")){
									successText = "发表成功";
								}else {
									successText = "评论成功";
								}
							}else {
								successText = "评论成功";
							}
							TCommUtil.showToast(Release_TieZi.this, successText, R.drawable.icon_success, false);
						}else if(todo.equals(RELEASE_TIEZI)){
							broadcastTieZiChange();
							TCommUtil.showToast(Release_TieZi.this, "发布成功", R.drawable.icon_success, false);
						}else if(todo.equals(MODIFY_TIEZI)){
							broadcastTieZiUpdate();
							TCommUtil.showToast(Release_TieZi.this, "修改成功", R.drawable.icon_success, false);
						}else if(todo.equals(DAKA)){
							TCommUtil.showToast(Release_TieZi.this, "打卡成功", R.drawable.icon_success, false);
						}else if(todo.equals(CREATE_KUANG)){
							TCommUtil.showToast(Release_TieZi.this, "创建草筐成功", R.drawable.icon_success, false);
							jo = jo.getJSONObject("data");
							String kid = jo.getString("id");
							// CREATE_KUANG does not finish here. add2Basket sets the result and
							// finishes only after its own request succeeds.
							add2Basket(kid);
						}

						// Comment modes return the new TieZiPL to the caller; the other modes
						// return RELEASE_OK with no data.
						if(!todo.equals(CREATE_KUANG)){
							if(todo.equals(WRITE_PL_2PL)|| todo.equals(WRITE_PL_2TIEZI)){
								Release_TieZi.this.setResult(TCommUtil.RELEASE_OK, returnintent);
							}else {
								Release_TieZi.this.setResult(TCommUtil.RELEASE_OK);
							}
							Release_TieZi.this.finish();
						}
					}else { 
						TCommUtil.showToast(Release_TieZi.this, jo.getString("msg"), R.drawable.icon_failure, false);
					}
					if(dialog!=null){
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					TCommUtil.showToast(Release_TieZi.this, noticesb.toString(), R.drawable.icon_failure, false);
					topActionBarView.setAcceptButtonClickable(true);
					if(dialog!=null){
						dialog.dismiss();
					}
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TCommUtil.showToast(Release_TieZi.this, noticesb.toString(), R.drawable.icon_failure, false);
				topActionBarView.setAcceptButtonClickable(true);
				if(dialog!=null){
					dialog.dismiss();
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any picker result counts, since the request code is not checked. Cancelled results and
		// results without data are ignored.
		if(resultCode == RESULT_OK && data != null){
			if(todo.equals(DAKA)){
				tixing.setVisibility(View.GONE);
			}
			//移除最后一项的 addicon
			if(!img_List.isEmpty() && img_List.get(img_List.size() - 1).equals("addicon")){
				img_List.remove(img_List.size() - 1);
			}
			// "muilimg" carries several paths joined by ";", e.g. "a.jpg;b.jpg" adds two entries.
			// "pic_onlinepath" adds a single one, and both may be present.
			if(data.getStringExtra("muilimg")!=null){
				String[] urls = data.getStringExtra("muilimg").split(";");
				for(int i = 0; i < urls.length; i++){
					img_List.add(urls[i]);
				}
			}
			if(data.getStringExtra("pic_onlinepath") != null){
				img_List.add(data.getStringExtra("pic_onlinepath"));
			}
			// The add cell comes back only below six pictures. For example four pictures plus two
			// new ones make six, and the grid then shows no add cell.
			if(img_List.size() < 6){
				img_List.add(img_List.size(), "addicon");
			}
			gridImgAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Second request after a basket is created: sends the new basket id kid with did, type and the
	 * intent's title. On a status other than "1", a parse error or a failed request only a message
	 * is shown and the activity stays open.
	 */
	private void add2Basket(String kid){
		AjaxParams ap = new AjaxParams();
		ap.put("wuid", uid);
		ap.put("kid", kid);
		ap.put("type", type);
		ap.put("did", did);
		ap.put("title", title);
		ap.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		FinalHttp fh = new FinalHttp();
		fh.post(add2BasketURL, ap, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t);
					if(jo.getString("status").equals("1")){
						TCommUtil.showToast(Release_TieZi.this, "成功添加到草筐", R.drawable.icon_success, false);
						Release_TieZi.this.setResult(TCommUtil.RELEASE_OK);
						Release_TieZi.this.finish();
					}else{
						TCommUtil.showToast(Release_TieZi.this, jo.getString("msg"), 0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					TCommUtil.showToast(Release_TieZi.this, "添加失败", 0, false);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TCommUtil.showToast(Release_TieZi.this, strMsg, 0, false);
			}
		});
	}

	@Override
	public void delpic(int position) {
		// Removes by grid position. Fewer than six pictures are left, so the add cell comes back
		// if six had left it out.
		img_List.remove(position);
		if(!img_List.contains("addicon")){
			img_List.add("addicon");
		}
		gridImgAdapter.notifyDataSetChanged();
	}

	// 保存画面数据
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// DAKA saves the timestamp instead of the locked title box, so the restored post keeps the
		// time it was started.
		if(todo.equals(DAKA)){
			outState.putString("title", datetime_show.getText().toString());
		}else {
			outState.putString("title", tiezi_title_edt.getText().toString());
		}
		outState.putString("content", tiezi_content_edt.getText().toString());
		// The pictures shown now, without the add cell, as a JSON array.
		ArrayList<String> pics = new ArrayList<String>(img_List);
		pics.remove("addicon");
		outState.putString("imglist", new JSONArray(pics).toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			// DAKA restores the timestamp to datetime_show, since onAcceptClicked takes the DAKA
			// title from there.
			if(todo.equals(DAKA)){
				datetime_show.setText(savedInstanceState.getString("title"));
			}else {
				tiezi_title_edt.setText(savedInstanceState.getString("title"));
			}
			tiezi_content_edt.setText(savedInstanceState.getString("content"));
			// The saved paths take the place of the list that onCreate has just rebuilt.
			img_List.clear();
			img_List.add("addicon");
			imglist2ArrayList(savedInstanceState.getString("imglist"));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent records each time the screen is shown.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	long firstTime = SystemClock.elapsedRealtime();
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The add cell opens the picker; any other cell opens the full-screen viewer at that
		// picture.
		if(img_List.get(position).equals("addicon")){
			selectPic();
		}else {
			// 预览时去掉末尾的 addicon，预览后再加回
			boolean hasAddIcon = img_List.get(img_List.size() -1).equals("addicon");
			if(hasAddIcon){
				img_List.remove(img_List.size() -1);
			}
			imageBrower(position, img_List);
			if(hasAddIcon){
				img_List.add("addicon");
			}
		}
	}

	/**
	 * The viewer gets the list under "extra_image_urls" and the start index under
	 * "extra_image_index".
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(Release_TieZi.this, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls", urls);
		intent.putExtra("extra_image_index", position);
		startActivity(intent);
	}
}
