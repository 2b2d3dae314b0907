/*
 * Runs a private conversation with one other user: it loads history page by page, sends text
 * messages and appends new incoming ones. getSiXin fetches the page held in p. Page 1 replaces the
 * list, and higher pages, requested from pull-to-refresh through onRefresh, go in at the top.
 * sendSiXin shows a placeholder in onStart and then swaps it for the server copy, or removes it
 * and restores the text. A "newSiXin" broadcast, registered in onCreate and unregistered in
 * onDestroy, triggers getNewOneSiXin, which appends the latest message.
 */
package com.welralor.woniu.ui.caodui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.SiXinAdapter;
import com.welralor.woniu.model.FromUser;
import com.welralor.woniu.model.SiXin;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信对话界面 类
 * @ClassName: SiXinDialogue
 */
public class SiXinDialogue extends Activity implements TopActionBarView.OnBackupClickListener,View.OnClickListener,TextWatcher,SwipeRefreshAndLoadLayout.OnRefreshListener{
	
	private TopActionBarView topActionBarView;
	
	/**
	 * The other party's id from the "fromwuid" extra; it is sent as towuid with every request.
	 * toname becomes the bar title, and toavatar is put on the FromUser of messages sent from
	 * here.
	 */
	private String towuid;
	
	private String toname;
	
	private String toavatar;
	
	private String uid;
	
	/**
	 * Page number sent by getSiXin, kept as a string. It starts at "1", is set to the server's
	 * currpage after each load, and is set to currpage+1 before each older-page request.
	 */
	private String p = "1";
	
	private String hashtoken;
	
	private TextView reply_sender;
	
	private ListView dialogue_ListView;
	
	private SiXinAdapter siXinAdapter;
	
	private ArrayList<SiXin> siXinList;
	
	private EditText reply_et;
	
	private SwipeRefreshAndLoadLayout refreshLayout;
	
	private final String getSiXinURL = TCommUtil.ServiceURL + "Message/readmessagelist.json";
	
	private final String sendSiXinURL = TCommUtil.ServiceURL + "Message/sendmsg.json";
	
	/**
	 * currpage and totalpage come from the last successful getSiXin answer. Both are 0 until then,
	 * so a refresh before the first answer checks 1 < 0, which is false, and reports no more.
	 */
	private int currpage ;
	
	private int totalpage ;
	
	/**
	 * Appends the newest message when a broadcast with action "newSiXin" arrives while this
	 * activity is registered.
	 */
	private BroadcastReceiver br = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("newSiXin")){
				getNewOneSiXin();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sixing_dialogue);
		towuid = getIntent().getStringExtra("fromwuid");
		toname = getIntent().getStringExtra("fromname");
		toavatar = getIntent().getStringExtra("fromavatar");
		
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(this, "hashtoken", null);
		
		siXinList = new ArrayList<SiXin>();
		// The list and adapter exist before initView attaches the adapter, and the receiver is
		// registered before the first load.
		siXinAdapter = new SiXinAdapter(this, siXinList);
		
		onRegistBroadCastReciver();
		initView();
		initData();
	}

	private void initView(){
		topActionBarView = (TopActionBarView) findViewById(R.id.dialogue_topbar);
		refreshLayout = (SwipeRefreshAndLoadLayout) findViewById(R.id.dialogue_refreshlayout);
		dialogue_ListView = (ListView) findViewById(R.id.dialogue_lv);
		reply_et = (EditText) findViewById(R.id.reply_txt);
		reply_sender = (TextView) findViewById(R.id.reply_sender);
		topActionBarView.setMiddleTitle(toname);
		topActionBarView.setOnBarClickListener(this);
		refreshLayout.setColor(R.color.swipe_progress_color1, 
										R.color.swipe_progress_color2,
										R.color.swipe_progress_color3, 
										R.color.swipe_progress_color4);
		refreshLayout.setLoadNoFull(false);
		// Only pulling from the top is enabled; it loads older pages through onRefresh.
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.PULL_FROM_START);
		refreshLayout.setOnRefreshListener(this);
		dialogue_ListView.setSelector(android.R.color.transparent);
		dialogue_ListView.setAdapter(siXinAdapter);
		reply_sender.setOnClickListener(this);
		reply_et.addTextChangedListener(this);
	}
	
	private void initData(){
		getSiXin();
	}

	/**
	 * 获取私信
	 */
	private void getSiXin(){
		// Without a network the spinner is stopped here, because no callback will stop it.
		if(!TCommUtil.isNetworkAvailable(this)){
			TCommUtil.showToast(this, R.string.no_network, Toast.LENGTH_SHORT,false);
			refreshLayout.setRefreshing(false);
		}else{
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("towuid", towuid);
			params.put("p", p);
			params.put("hashtoken", hashtoken);
			FinalHttp http = new FinalHttp();
			http.get(getSiXinURL, params, new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						if(jsonObject.getString("status").equals("1")){
							jsonObject = jsonObject.getJSONObject("data");
							JSONObject pageObject = jsonObject.getJSONObject("page");
							currpage = pageObject.getInt("currpage");
							totalpage = pageObject.getInt("totalpage");
							NetUtil netUtil = NetUtil.getNetUntil();
							// The single fromuser of the answer is set on every message of the
							// page.
							FromUser fromuser = netUtil.json2FromUser(jsonObject.getJSONObject("fromuser").toString());
							List<SiXin> siXins = new ArrayList<SiXin>();
							JSONArray jsonArray = jsonObject.getJSONArray("list");
							for(int i = 0 ; i < jsonArray.length();i++){
								SiXin siXin = netUtil.json2SiXin(jsonArray.getJSONObject(i).toString());
								siXin.setFromuser(fromuser);
								siXins.add(siXin);
							}
							if(p.equals("1")){
								// Page 1 replaces the whole list. Later pages hold older messages,
								// which go before the current items.
								siXinList.clear();
							}
							siXinList.addAll(0, siXins);
							siXinAdapter.notifyDataSetChanged();
							p = String.valueOf(currpage);
							// Scrolls to the newest item, or on an older page to the last of its
							// messages.
							dialogue_ListView.setSelection(currpage == 1 ? siXinList.size()-1 : siXins.size()-1);
						}else{
							TCommUtil.showToast(SiXinDialogue.this, 
														jsonObject.getString("msg"), 
														Toast.LENGTH_SHORT,false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The spinner stops after an OK status, an error status or a parse error.
					refreshLayout.setRefreshing(false);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					refreshLayout.setRefreshing(false);
					TCommUtil.showToast(SiXinDialogue.this, strMsg, Toast.LENGTH_SHORT, false);
				}
			});
		}
	}
	
	/**
	 * 发送私信
	 */
	private void sendSiXin(){
		if(!TCommUtil.isNetworkAvailable(this)){
			TCommUtil.showToast(this, "没有网络，我也无能为力了", Toast.LENGTH_SHORT, false);
		}else{
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("towuid", towuid);
		params.put("msgtype", "text");
		// The text is kept in a final local because onStart clears the input, and the failure
		// paths put it back.
		final String content = reply_et.getText().toString();
		params.put("content", content);
		params.put("hashtoken", hashtoken);
		FinalHttp http = new FinalHttp();
		http.post(sendSiXinURL, params, new AjaxCallBack<String>(){
			// the placeholder, which the answer replaces wherever messages received meanwhile put it
			private SiXin sending;

			@Override
			public void onStart() {
				super.onStart();
				SiXin siXin = new SiXin();
				// Reads the input before clearing it, so it holds the same text as content.
				siXin.setContent(reply_et.getText().toString());
				siXin.setDateline(String.valueOf(System.currentTimeMillis()));
				siXin.setWuid(uid);
				siXin.setMsgtype("text");
				FromUser fromUser = new FromUser();
				fromUser.setAvatar(toavatar);
				siXin.setFromuser(fromUser);
				siXin.setIssending("yes");
				sending = siXin;
				// The placeholder goes at the end. Clearing the input fires onTextChanged with an
				// empty text, which also sets the send button to wait_button.
				siXinList.add(siXinList.size(), siXin);
				reply_et.setText("");
				reply_sender.setBackgroundResource(R.drawable.wait_button);
				siXinAdapter.notifyDataSetChanged();
			}
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getString("status").equals("1")){
						jsonObject = jsonObject.getJSONObject("data");
						SiXin siXin = NetUtil.getNetUntil().json2SiXin(jsonObject.toString());
						FromUser fromUser = new FromUser();
						fromUser.setAvatar(toavatar);
						siXin.setFromuser(fromUser);
						siXin.setIssending("no");
						// Replaces the placeholder from onStart. The server copy is marked issending
						// "no".
						siXinList.set(siXinList.indexOf(sending), siXin);
						siXinAdapter.notifyDataSetChanged();
						dialogue_ListView.setSelection(siXinList.size()-1);
					}else{
						// On a failed status the placeholder goes and the text is back in the
						// input.
						siXinList.remove(sending);
						siXinAdapter.notifyDataSetChanged();
						reply_et.setText(content);
						TCommUtil.showToast(SiXinDialogue.this, 
								jsonObject.getString("msg"), 
								Toast.LENGTH_SHORT,false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure is handled like a failed status: the placeholder is removed,
				// the text is restored and the error message is shown.
				siXinList.remove(sending);
				siXinAdapter.notifyDataSetChanged();
				reply_et.setText(content);
				TCommUtil.showToast(SiXinDialogue.this, strMsg, Toast.LENGTH_SHORT, false);
			}
		});
		}
	}
	
	/**
	 * Asks for page 1 again without changing p, and appends only the last entry of its list. Page
	 * 1 ends with the newest message, as the selection of the last item in getSiXin shows; for
	 * example, with 10 entries index 9 is added. With an empty list, getJSONObject(-1) throws a
	 * JSONException, which is caught and logged.
	 */
	private void getNewOneSiXin(){
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("towuid", towuid);
		params.put("p", "1");
		params.put("hashtoken", hashtoken);
		FinalHttp http = new FinalHttp();
		http.get(getSiXinURL, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getString("status").equals("1")){
						jsonObject = jsonObject.getJSONObject("data");
						NetUtil netUtil = NetUtil.getNetUntil();
						FromUser fromuser = netUtil.json2FromUser(jsonObject.getJSONObject("fromuser").toString());
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						SiXin siXin = netUtil.json2SiXin(jsonArray.getJSONObject(jsonArray.length()-1).toString());
						siXin.setFromuser(fromuser);
						siXinList.add(siXin);
						siXinAdapter.notifyDataSetChanged();
					}else{
						TCommUtil.showToast(SiXinDialogue.this, 
								jsonObject.getString("msg"), 
								Toast.LENGTH_SHORT,false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void onRegistBroadCastReciver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("newSiXin");
		registerReceiver(br, intentFilter);
	}

	@Override
	public void onClick(View v) {
		// Blank input, as judged by TCommUtil.isNull, sends nothing. Otherwise the keyboard is
		// hidden before sending.
		if(!TCommUtil.isNull(reply_et.getText().toString())){
			TCommUtil.hideInputMethod(this, reply_et);
			sendSiXin();
		}
	}

	@Override
	public void backupClicked() {
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The send button turns green while the input has text and shows wait_button when it is
		// empty.
		if(s.length() > 0){
			reply_sender.setBackgroundResource(R.drawable.corner_green_view);
		}else{
			reply_sender.setBackgroundResource(R.drawable.wait_button);
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		if(br != null){
			unregisterReceiver(br);
		}
	}

	@Override
	public void onRefresh() {
		// Example: with totalpage 3 and p "1", a pull requests page 2, and its answer sets p to
		// "2". The next pull requests page 3, and after that 3 < 3 fails and the toast reports no
		// more.
		if(Integer.parseInt(p) < totalpage && totalpage != 1){
			// The request runs after a 2000 ms delay, with p set from currpage just before
			// getSiXin reads it.
			refreshLayout.postDelayed(new Runnable(){
				@Override
				public void run() {
					p = String.valueOf(currpage+1);
					getSiXin();
				}
			}, 2000);
		}else{
			refreshLayout.setRefreshing(false);
			TCommUtil.showToast(this, "没有更多了", Toast.LENGTH_SHORT, false);
		}
	}
	/**友盟统计**/
	@Override
	protected void onPause() {
		// Pairs with the analytics onResume call below so each visible period of the conversation
		// is counted.
		super.onPause();
		MobclickAgent.onPause(SiXinDialogue.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(SiXinDialogue.this);
	}
}
