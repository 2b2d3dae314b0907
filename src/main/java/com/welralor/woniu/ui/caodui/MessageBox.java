/*
 * Runs the mailbox screen, which shows two tabs on one ListView: replies addressed to the user and
 * private-message conversations. A header toggle swaps the list's adapter between the two tabs.
 * Data comes from JSON endpoints fetched with FinalHttp; on start the conversation list loads
 * first, and its success callback then loads page one of replies, so both unread badges fill in.
 * Reply-list changes from paging, marking read, deleting or clearing are applied to the shared
 * list and then routed through the Handler, which stops the swipe spinner, updates the left badge,
 * refreshes the adapter, toggles the empty-state footer and broadcasts that unread counts changed.
 * Broadcasts announcing new replies or messages trigger a refetch for as long as the activity
 * lives.
 */
package com.welralor.woniu.ui.caodui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.MySiXinUserAdapter;
import com.welralor.woniu.adapter.NoticeReplyAdapter;
import com.welralor.woniu.model.FromInfo;
import com.welralor.woniu.model.FromUser;
import com.welralor.woniu.model.MsgUser;
import com.welralor.woniu.model.NoticeReply;
import com.welralor.woniu.model.SiXin;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.view.SwitchView;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子页
 */
public class MessageBox extends Activity implements TopActionBarView.OnBackupClickListener,TopActionBarView.OnAcceptClickListener,
		SwitchView.onSwitchClick,NoticeReplyAdapter.ReplyClick,MySiXinUserAdapter.SiXinUserItemClik,SwipeRefreshAndLoadLayout.OnRefreshListener,SwipeRefreshAndLoadLayout.OnLoadListener{
	private TopActionBarView topActionBarView;
	private ListView message_listview;
	private SwitchView switchView;
	private SwipeRefreshAndLoadLayout refreshLayout;
	/**
	 * Empty-state view, inflated once and added as the list footer whenever the visible tab has no
	 * items; its image and text are switched to match the tab.
	 */
	private RelativeLayout nomessage_rl;
	private ImageView nomessage_img;
	private TextView nomessage_txt;
	
	/**
	 * Backing lists handed to the adapters, so they are changed in place with clear, addAll and
	 * remove rather than replaced, and the adapter is notified afterwards.
	 */
	private ArrayList<NoticeReply> noticeReplieList;
	private ArrayList<MsgUser> msgUserList;
	private NoticeReplyAdapter noticeReplyAdapter;
	private MySiXinUserAdapter mySiXinUserAdapter;
	
	/**
	 * Read from config in onCreate and sent with every request as the wuid and hashtoken
	 * parameters.
	 */
	private String uid;
	private String hashtoken;
	
	private BroadcastReceiver br;
	/**
	 * Server-reported unread total for private messages, shown on the right badge of the switch.
	 */
	private String sixin_noreadcount;
	
	private final String getMyReplyNoticeURL=TCommUtil.ServiceURL+"Notice/mynoticelist.json";
	private final String markNotice2ReadURL=TCommUtil.ServiceURL+"Notice/readnotice.json";
	private final String markAllNotice2ReadURL=TCommUtil.ServiceURL+"Notice/markallnotice.json";
	private final String delNoticeURL=TCommUtil.ServiceURL+"Notice/delnotice.json";
	private final String delAllNoticeURL=TCommUtil.ServiceURL+"Notice/delallnotice.json";
	private final String getMySinXinUserURL=TCommUtil.ServiceURL+"Message/mymsguserlist.json";
	/**
	 * Unread reply total kept as a decimal string; local mark-read and delete parse it, subtract
	 * one and write it back, e.g. "4" becomes "3".
	 */
	private String reply_noreadcount;
	/**
	 * Page of replies to request next, kept as a string because it is passed straight as the p
	 * parameter; the value "1" makes a fetch replace the list instead of appending to it.
	 */
	private String p="1";
	/**
	 * Filled from the page object of each reply response and used by onLoad to decide whether
	 * another page exists.
	 */
	private int currpage;
	private int totalpage;
	private int noticecount;
	
	private boolean isNoticeShow=true;//标记，表示当前显示的是否是新回应
	/**
	 * Set to true only in onLoad; until then every successful conversation fetch also chains a
	 * reply fetch.
	 */
	private boolean isHasRefresh=false;//标记是否刷新过
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.za_cao_dui_fragment);
		
		uid=TCommUtil.getConfigtValueByKey(MessageBox.this, "uid", null);
		hashtoken=TCommUtil.getConfigtValueByKey(MessageBox.this, "hashtoken", null);
		// Set to yes here and back to no only by the two back handlers.
		TCommUtil.setConfigValues(MessageBox.this, "isInMessageBox", "yes");
		
		noticeReplieList=new ArrayList<NoticeReply>();
		msgUserList=new ArrayList<MsgUser>();
		// Created before the views exist, but broadcasts are delivered on the main thread, so
		// onReceive cannot run before onCreate returns.
		br=new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				if (intent.getAction().equals("newNotice")) {
					// the new notice comes on page 1, which replaces the pages loaded so far
					p="1";
					getMyNoticeReply();
				}else if(intent.getAction().equals("newSiXin")){
					getMySiXinUser();
				}
			}
		};
		//注册广播
		onRegisterReceiver();
		initView();
		initData();
	}
	
	/**=========================初始化控件======================== **/
	private void initView()
	{
		topActionBarView=(TopActionBarView)findViewById(R.id.za_cao_dui_fragment_bar);
		message_listview=(ListView)findViewById(R.id.caodui_list);
		refreshLayout=(SwipeRefreshAndLoadLayout)findViewById(R.id.caodui_list_refreshview);
		
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflating with the list as parent but attachToRoot false gives these views list layout
		// params without attaching them; they are added later as header or footer.
		switchView=(SwitchView)inflater.inflate(R.layout.switch_button, message_listview,false);
		nomessage_rl=(RelativeLayout)inflater.inflate(R.layout.messagebox_nomessage, message_listview,false);
		nomessage_img=(ImageView)nomessage_rl.findViewById(R.id.nomessage_img);
		nomessage_txt=(TextView)nomessage_rl.findViewById(R.id.nomessage_txt);
		
		switchView.setLeftWord("新回应");
		switchView.setRightWord("私信");
		switchView.setDefultSelect(true);
		switchView.setSwitchClick(this);
		// The header is added before the first setAdapter call, which older Android versions
		// require, and it stays in place when the adapter is swapped between tabs.
		message_listview.addHeaderView(switchView);
		message_listview.setHeaderDividersEnabled(false);
		
		topActionBarView.setVisibility(View.VISIBLE);
		topActionBarView.setMiddleTitle("邮筒");
		topActionBarView.setAcceptButtonShow(View.VISIBLE);
		topActionBarView.setAcceptTextBackground(R.drawable.icon_more);
		topActionBarView.setOnBarClickListener(this);
		topActionBarView.setOnAcceptClickListener(this);
		
		refreshLayout.setColor(R.color.swipe_progress_color1,R.color.swipe_progress_color2,R.color.swipe_progress_color3,R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(MessageBox.this);
		
		noticeReplyAdapter=new NoticeReplyAdapter(MessageBox.this, noticeReplieList);
		noticeReplyAdapter.setReplyClick(this);
		mySiXinUserAdapter=new MySiXinUserAdapter(MessageBox.this, msgUserList);
		mySiXinUserAdapter.setSiXinUserClick(this);
		// The replies tab starts selected, matching the initial true of isNoticeShow and the
		// default selection set on the switch.
		message_listview.setAdapter(noticeReplyAdapter);
	}
	
	/**=========================初始化数据======================== **/
	private void initData()
	{
		// Only conversations are fetched here; their success callback fetches replies next because
		// isHasRefresh is still false.
		getMySiXinUser();
	}
	
	/**
	 * 获取自己的回应消息
	 */
	private void getMyNoticeReply() {
		// Without a network only a toast is shown; the spinner is never started, so nothing needs
		// stopping.
		if(!TCommUtil.isNetworkAvailable(MessageBox.this))
		{
			TCommUtil.showToast(MessageBox.this, R.string.no_network, 0, false);
		}else{
			AjaxParams params=new AjaxParams();
			params.put("wuid", uid);
			params.put("p", p);
			params.put("hashtoken", hashtoken);
			
			FinalHttp http=new FinalHttp();
			http.get(getMyReplyNoticeURL, params, new AjaxCallBack<String>() {
				
				@Override
				public void onStart() {
					super.onStart();
					// Turns the spinner on only when a pull gesture has not already started it.
					if(!refreshLayout.isRefreshing())
					{
						refreshLayout.setRefreshing(true);
					}
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject jsonObject=new JSONObject(t);
						if (jsonObject.getString("status").equals("1")) {
							//解析获取的数据
							jsonObject=jsonObject.getJSONObject("data");
							JSONObject pageObject=jsonObject.getJSONObject("page");
							currpage=pageObject.getInt("currpage");
							totalpage=pageObject.getInt("totalpage");
							
							reply_noreadcount=jsonObject.getString("noreadcount");
							ArrayList<NoticeReply> myNoticeList=new ArrayList<NoticeReply>();
							JSONArray jsonArray=jsonObject.getJSONArray("list");
							NetUtil netUtil=NetUtil.getNetUntil();
							noticecount=jsonArray.length();
							for(int i=0;i<jsonArray.length();i++)
							{
								FromInfo fromInfo=new FromInfo();
								
								jsonObject=jsonArray.getJSONObject(i);
								NoticeReply noticeReply=netUtil.json2NoticeReply(jsonObject.toString());
								noticeReply.setNrid(jsonObject.getString("id"));
								
								// Appending three zeros multiplies the timestamp by 1000, e.g.
								// "1400000000" becomes "1400000000000".
								noticeReply.setDateline(jsonObject.getString("dateline")+"000");
								FromUser fromUser=netUtil.json2FromUser(jsonObject.getJSONObject("fromuser").toString());
								// An empty frominfo leaves the fresh FromInfo in place, so the
								// adapter and click handlers get a non-null object.
								if(TCommUtil.isNull(jsonObject.getJSONObject("frominfo").toString()))
								{
									
								}else{
									fromInfo=netUtil.json2FromInfo(jsonObject.getJSONObject("frominfo").toString());
								}
								noticeReply.setFromuser(fromUser);
								noticeReply.setFrominfo(fromInfo);
								
								myNoticeList.add(noticeReply);
							}
							// Page one replaces the list, as after a refresh, a broadcast or
							// mark-all-read; later pages append, e.g. p "2" adds its items after
							// those from page one.
							if(p.equals("1"))
							{
								noticeReplieList.clear();
							}
							noticeReplieList.addAll(myNoticeList);
							
							// Case 1 of the Handler finishes the update: it stops the spinner,
							// sets the badge, notifies the adapter and shows or hides the
							// placeholder.
							Message message=new Message();
							message.what=1;
							handler.sendMessage(message);
						}
						else
						{
							// A non-success status leaves the list as it was, stops whichever
							// spinner is running and shows the server's msg.
							if(refreshLayout.isRefreshing())
							{
								refreshLayout.setRefreshing(false);
							}
							if(refreshLayout.isLoading())
							{
								refreshLayout.setLoading(false);
							}
							TCommUtil.showToast(MessageBox.this, jsonObject.getString("msg"), 0, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(refreshLayout.isRefreshing())
						{
							refreshLayout.setRefreshing(false);
						}
						if(refreshLayout.isLoading())
						{
							refreshLayout.setLoading(false);
						}
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if(refreshLayout.isRefreshing())
					{
						refreshLayout.setRefreshing(false);
					}
					if(refreshLayout.isLoading())
					{
						refreshLayout.setLoading(false);
					}
				}
			});
		}
	}
	
	/**
	 * 获取私信列表
	 */
	@SuppressLint("NewApi")
	private void getMySiXinUser()
	{
		if(!TCommUtil.isNetworkAvailable(MessageBox.this))
		{
			TCommUtil.showToast(MessageBox.this, R.string.no_network, 0, false);
		}else{
			AjaxParams params=new AjaxParams();
			params.put("wuid", uid);
			params.put("hashtoken", hashtoken);
			FinalHttp http=new FinalHttp();
			http.get(getMySinXinUserURL, params, new AjaxCallBack<String>() {
				
				@Override
				public void onStart() {
					super.onStart();
					if(!refreshLayout.isRefreshing())
					{
						refreshLayout.setRefreshing(true);
					}
				}
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject=new JSONObject(t);
						if (jsonObject.getString("status").equals("1")) {
							//解析数据
							jsonObject=jsonObject.getJSONObject("data");
							sixin_noreadcount=jsonObject.getString("noreadcount");
							
							// A missing or non-array list is swallowed and leaves this empty
							// array, so the conversation list ends up cleared.
							JSONArray jsonArray=new JSONArray();
							try {
								jsonArray=jsonObject.getJSONArray("list");
							} catch (Exception e) {
							}
							
							ArrayList<MsgUser> mySixinList=new ArrayList<MsgUser>();
							NetUtil netUtil =NetUtil.getNetUntil();
							for(int i=0;i<jsonArray.length();i++)
							{
								MsgUser msgUser=new MsgUser();
								
								jsonObject=jsonArray.getJSONObject(i);
								msgUser.setLasttime(jsonObject.getString("lasttime")+"000");
								msgUser.setNoreadcount(jsonObject.getString("noreadcount"));
								FromUser user=netUtil.json2FromUser(jsonObject.getJSONObject("user").toString());
								SiXin siXin=netUtil.json2SiXin(jsonObject.getJSONObject("lastmsg").toString());
								siXin.setFromuser(user);
								msgUser.setSixin(siXin);
								
								mySixinList.add(msgUser);
							}
							
							switchView.setRightShowNum(sixin_noreadcount);
							msgUserList.clear();
							msgUserList.addAll(mySixinList);
							mySiXinUserAdapter.notifyDataSetChanged();
							
							// The empty-conversation placeholder is attached only while the
							// private-message tab is showing.
							if(!isNoticeShow && msgUserList.size()<1)
							{
								if(message_listview.getFooterViewsCount()>0)
								{
									message_listview.removeFooterView(nomessage_rl);
								}
								message_listview.addFooterView(nomessage_rl);
								nomessage_img.setImageResource(R.drawable.nosixin);
								nomessage_txt.setText("还没有私信，多和朋友们联络下感情吧");
							}else{
								if(message_listview.getFooterViewsCount()>0)
								{
									message_listview.removeFooterView(nomessage_rl);
								}
							}
							
							// Once a load gesture has happened the spinner is stopped here; before
							// that, the chained reply fetch stops it through the Handler.
							if(isHasRefresh)
							{
								if(refreshLayout.isRefreshing())
								{
									refreshLayout.setRefreshing(false);
								}
								if(refreshLayout.isLoading())
								{
									refreshLayout.setLoading(false);
								}
							}else
							{
								getMyNoticeReply();
							}
						}else
						{
							TCommUtil.showToast(MessageBox.this, jsonObject.getString("msg"), 0, false);
							if(refreshLayout.isRefreshing())
							{
								refreshLayout.setRefreshing(false);
							}
							if(refreshLayout.isLoading())
							{
								refreshLayout.setLoading(false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(refreshLayout.isRefreshing())
						{
							refreshLayout.setRefreshing(false);
						}
						if(refreshLayout.isLoading())
						{
							refreshLayout.setLoading(false);
						}
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if(refreshLayout.isRefreshing())
					{
						refreshLayout.setRefreshing(false);
					}
					if(refreshLayout.isLoading())
					{
						refreshLayout.setLoading(false);
					}
				}
			});
		}
	}
	
	/**
	 * 点击了新回应
	 */
	@Override
	public void switchLeftClick() {
		isNoticeShow=true;
		// Replies support both pull-to-refresh and load-more, and the more button offers the
		// reply-wide actions.
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		topActionBarView.setAcceptButtonShow(View.VISIBLE);
		message_listview.setAdapter(noticeReplyAdapter);
		if (noticeReplieList.size()<1) {
			nomessage_img.setImageResource(R.drawable.noreply);
			nomessage_txt.setText("还没有新回应，要积极主动发言哦！");
			// Removing before adding keeps the placeholder from being attached twice; it is the
			// only footer this code adds, so a count above zero means it is present.
			if(message_listview.getFooterViewsCount()>0)
			{
				message_listview.removeFooterView(nomessage_rl);
			}
			message_listview.addFooterView(nomessage_rl);
		}else{
			if(message_listview.getFooterViewsCount()>0)
			{
				message_listview.removeFooterView(nomessage_rl);
			}
		}
	}
	
	/**
	 * 点击了私信
	 */
	@SuppressLint("NewApi")
	@Override
	public void switchRightClick() {
		isNoticeShow=false;
		// Conversations arrive as one unpaged list, so only pulling from the start is enabled, and
		// the more button is hidden.
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.PULL_FROM_START);
		topActionBarView.setAcceptButtonShow(View.GONE);
		message_listview.setAdapter(mySiXinUserAdapter);
		if (msgUserList.size()<1) {
			nomessage_img.setImageResource(R.drawable.nosixin);
			nomessage_txt.setText("还没有私信，多和朋友们联络下感情吧");
			if(message_listview.getFooterViewsCount()>0)
			{
				message_listview.removeFooterView(nomessage_rl);
			}
			message_listview.addFooterView(nomessage_rl);
		}else{
			if(message_listview.getFooterViewsCount()>0)
			{
				message_listview.removeFooterView(nomessage_rl);
			}
		}
	}
	
	/**
	 * 清除所有通知
	 */
	private void clearAllNotice()
	{
		if(!TCommUtil.isNetworkAvailable(MessageBox.this))
		{
			TCommUtil.showToast(MessageBox.this, R.string.no_network, 0, false);
		}else{
			AjaxParams params=new AjaxParams();
			params.put("wuid", uid);
			params.put("hashtoken", hashtoken);
			FinalHttp http=new FinalHttp();
			http.post(delAllNoticeURL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject=new JSONObject(t);
						if(jsonObject.getString("status").equals("1"))
						{
							// The local list is cleared only on status 1; case 2 of the Handler
							// then zeroes the left badge and shows the placeholder.
							noticeReplieList.clear();
							Message message=new Message();
							message.what=2;
							handler.sendMessage(message);
						}else{
							TCommUtil.showToast(MessageBox.this, jsonObject.getString("msg"), 0, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
			});
		}
	}
	
	/**
	 * 顶部Action点击事件
	 */
	@Override
	public void onAcceptClicked() {
		// The picker's result returns to onActivityResult, where result code 80 carries the chosen
		// action.
		Intent intent=new Intent(MessageBox.this,SelectPic.class);
		intent.putExtra("todo", "messagebox_opreate");
		startActivityForResult(intent, 80);
	}
	
	/**
	 * 返回按钮点击事件
	 */
	@Override
	public void backupClicked() {
		TCommUtil.setConfigValues(MessageBox.this, "isInMessageBox", "no");
		// Result code 99 tells the calling screen that the mailbox closed.
		setResult(99);
		finish();
	}
	
	/**
	 * 系统返回按钮点击事件
	 */
	@Override
	public void onBackPressed() {
		TCommUtil.setConfigValues(MessageBox.this, "isInMessageBox", "no");
		setResult(99);
		finish();
		super.onBackPressed();
	}
	
	/**========================= 回复用户的操作 ==============================**/
	
	private void markNotice2Read(final int position)
	{
		// Called from onReplyItemClick for unread items; on success the local item is marked read
		// and the badge count drops by one, e.g. "2" becomes "1".
		AjaxParams params=new AjaxParams();
		params.put("wuid", uid);
		params.put("id", noticeReplieList.get(position).getNrid());
		params.put("hashtoken", hashtoken);
		FinalHttp http=new FinalHttp();
		http.post(markNotice2ReadURL,params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject=new JSONObject(t);
					if(jsonObject.getString("status").equals("1"))
					{
						noticeReplieList.get(position).setIsread("1");
						noticeReplieList.set(position, noticeReplieList.get(position));
						reply_noreadcount=(Integer.parseInt(reply_noreadcount)-1)+"";
						
						Message message=new Message();
						message.what=1;
						handler.sendMessage(message);
					}else{
						TCommUtil.showToast(MessageBox.this, jsonObject.getString("msg"), 0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}
	
	private void delNotice(final int position)
	{
		if(!TCommUtil.isNetworkAvailable(MessageBox.this))
		{
			TCommUtil.showToast(MessageBox.this, R.string.no_network, 0, false);
		}else{
			// The reply itself is kept: the list may be reloaded before the answer comes.
			final NoticeReply reply=noticeReplieList.get(position);
			AjaxParams params =new AjaxParams();
			params.put("wuid", uid);
			params.put("id", reply.getNrid());
			params.put("hashtoken", hashtoken);
			FinalHttp http =new FinalHttp();
			http.post(delNoticeURL, params,new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject =new JSONObject(t);
						if(jsonObject.getString("status").equals("1"))
						{
							// The unread total drops only if the deleted reply was unread, e.g.
							// deleting an unread item with count "3" leaves "2", while a read item
							// leaves it unchanged.
							if(reply.getIsread().equals("0"))
							{
								reply_noreadcount=(Integer.parseInt(reply_noreadcount)-1)+"";
							}
							// Removing by object rather than by index removes the right entry even
							// if positions shifted while the request was pending.
							noticeReplieList.remove(reply);
							
							Message nessage=new Message();
							nessage.what=1;
							handler.sendMessage(nessage);
						}else{
							TCommUtil.showToast(MessageBox.this, jsonObject.getString("msg"), 0, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private void markAllNotice2Read()
	{
		if(!TCommUtil.isNetworkAvailable(MessageBox.this))
		{
			TCommUtil.showToast(MessageBox.this, R.string.no_network, 0, false);
		}else{
			AjaxParams params=new AjaxParams();
			params.put("wuid", uid);
			params.put("hashtoken", hashtoken);
			FinalHttp http=new FinalHttp();
			http.post(markAllNotice2ReadURL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject=new JSONObject(t);
						if(jsonObject.getString("status").equals("1"))
						{
							// Success reloads replies from the server with the current p instead
							// of editing local items, so read flags and the badge come from the
							// server.
							getMyNoticeReply();
						}else{
							TCommUtil.showToast(MessageBox.this, jsonObject.getString("msg"), 0, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
			});
		}
	}
	
	/**
	 * 初始化广播
	 */
	protected void onRegisterReceiver() {
		// The two actions are plain strings matched in br; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter=new IntentFilter();
		filter.addAction("newNotice");
		filter.addAction("newSiXin");
		registerReceiver(br, filter);
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// The conversation tab refetches at once, while the reply tab resets to page one and
		// fetches after a 2000 ms delay.
		if(!isNoticeShow)
		{
			getMySiXinUser();
		}else{
			p="1";
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					getMyNoticeReply();
				}
			}, 2000);
		}
	}
	
	/**
	 * 加载
	 */
	@Override
	public void onLoad() {
		// Any load gesture sets isHasRefresh, after which conversation fetches stop chaining a
		// reply fetch.
		isHasRefresh=true;
		if(!isNoticeShow)
		{
			// Conversations have no more pages, so the load indicator is simply dismissed.
			refreshLayout.setLoading(false);
		}else{
			// Example: p "1" with totalpage 3 requests another page; p "3" with totalpage 3, or
			// any p when totalpage is 1, shows the no-more toast.
			if(Integer.parseInt(p)<totalpage && totalpage!=1)
			{
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The next page is worked out from the server's currpage when the delay
						// ends, e.g. currpage 2 gives p "3".
						p=(currpage+1)+"";
						getMyNoticeReply();
					}
				}, 2000);
			}else{
				refreshLayout.setLoading(false);
				TCommUtil.showToast(MessageBox.this, "没有更多了", 0, false);
			}
		}
	}
	
	/**
	 * 点击了私信
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(int position) {
		MsgUser msgUser=msgUserList.get(position);
		int item_sixin_noreadcount=Integer.parseInt(msgUser.getNoreadcount());
		// Subtracts this conversation's unread count from the right badge and clamps at zero, e.g.
		// badge 5 and item 2 give "3", while badge 2 and item 2 give "0".
		if((Integer.parseInt(switchView.getRightShowNum())-item_sixin_noreadcount)>0)
		{
			switchView.setRightShowNum(Integer.parseInt(switchView.getRightShowNum())-item_sixin_noreadcount+"");
		}else{
			switchView.setRightShowNum("0");
		}
		// Zeroed locally before the dialogue screen opens; no request is sent from here.
		msgUser.setNoreadcount("0");
		mySiXinUserAdapter.notifyDataSetChanged();
		
		Intent intent=new Intent(MessageBox.this,SiXinDialogue.class);
		intent.putExtra("fromwuid", msgUser.getSixin().getFromuser().getWuid());
		intent.putExtra("fromname", msgUser.getSixin().getFromuser().getName());
		intent.putExtra("fromavatar", msgUser.getSixin().getFromuser().getAvatar());
		startActivity(intent);
	}
	
	/**
	 * 更新未读数量
	 */
	private void broadcastNoreadChage()
	{
		// The broadcast carries no extras and only signals that an unread count changed.
		Intent intent =new Intent();
		intent.setAction("noreadcount_change");
		sendBroadcast(intent);
	}

	/**
	 * 点解了某条回应
	 */
	@Override
	public void onReplyItemClick(int position) {
		NoticeReply noticeReply=noticeReplieList.get(position);
		// The read mark is sent in the background while navigation below happens at once.
		if(noticeReply.getIsread().equals("0"))
		{
			//标记已读
			markNotice2Read(position);
		}
		// Only msgtype "reply" navigates: type "comment" opens TieZi_Info with the frominfo fid
		// and isdingwei true, and other types open it with goid.
		if(noticeReply.getMsgtype().equals("reply"))
		{
			if(noticeReply.getType().equals("comment"))
			{
				Intent intent=new Intent(MessageBox.this,TieZi_Info.class);
				intent.putExtra("id", noticeReply.getFrominfo().getFid());
				intent.putExtra("isdingwei", true);
				startActivity(intent);
			}else{
				Intent intent=new Intent(MessageBox.this,TieZi_Info.class);
				intent.putExtra("id", noticeReply.getGoid());
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onCreate.
		unregisterReceiver(br);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent's pause and resume calls bracket each visible session of this
		// screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onReplyItemLongClick(final int position) {
		// The delete prompt appears only while the replies tab is showing.
		if(isNoticeShow)
		{
			AlertDialog.Builder builder=new AlertDialog.Builder(MessageBox.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("提示");
			builder.setMessage("确定要删除这个回应吗？");
			builder.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					delNotice(position);
				}
			});
			builder.setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the main looper; what
	 * 1 means the reply list changed and what 2 means all replies were cleared.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				broadcastNoreadChage();
				if(refreshLayout.isRefreshing())
				{
					refreshLayout.setRefreshing(false);
				}
				if(refreshLayout.isLoading())
				{
					refreshLayout.setLoading(false);
				}
				switchView.setLeftShowNum(reply_noreadcount);
				noticeReplyAdapter.notifyDataSetChanged();
				if(isNoticeShow && noticeReplieList.size()<1)
				{
					nomessage_img.setImageResource(R.drawable.noreply);
					nomessage_txt.setText("还没有新回应，要积极主动发言哦！");
					if(message_listview.getFooterViewsCount()>0)
					{
						message_listview.removeFooterView(nomessage_rl);
					}
					message_listview.addFooterView(nomessage_rl);
				}else{
					if(message_listview.getFooterViewsCount()>0)
					{
						message_listview.removeFooterView(nomessage_rl);
					}
				}
				break;
			case 2:
				// After clear-all the list is empty, so the badge is set to "0" and the
				// placeholder is shown without checking the list size.
				switchView.setLeftShowNum("0");
				broadcastNoreadChage();
				noticeReplyAdapter.notifyDataSetChanged();
				nomessage_img.setImageResource(R.drawable.noreply);
				nomessage_txt.setText("还没有新回应，要积极主动发言哦！");
				if(message_listview.getFooterViewsCount()>0)
				{
					message_listview.removeFooterView(nomessage_rl);
				}
				message_listview.addFooterView(nomessage_rl);
				TCommUtil.showToast(MessageBox.this, "清除成功", R.drawable.icon_success, false);
				break;
			default:
				break;
			}
		}
	};
	
	/**========================= 回复话题、回复回应 ==============================**/

	@Override
	public void onReplyNewClick(int position) {
		// Opens the compose screen to answer this reply, passing the frominfo fid, the reply's
		// fromid as oldid, and its author as the target user.
		NoticeReply noticeReply=noticeReplieList.get(position);
		Intent intent=new Intent(MessageBox.this,Release_TieZi.class);
		intent.putExtra("todo", "write_pl_2pl");
		intent.putExtra("fid", noticeReply.getFrominfo().getFid());
		intent.putExtra("oldid", noticeReply.getFromid());
		intent.putExtra("retouid", noticeReply.getFromuser().getWuid());
		intent.putExtra("retouname", noticeReply.getFromuser().getName());
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks result code 80 set by the picker; message "clear" asks for confirmation before
		// deleting every reply, and any other message marks all as read without asking.
		if(resultCode==80 && data!=null)
		{
			if(data.getStringExtra("message").equals("clear"))
			{
				//清除所有通知
				AlertDialog.Builder dialog=new AlertDialog.Builder(MessageBox.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				dialog.setTitle("提示");
				dialog.setMessage("确定要清空所有回应吗？");
				dialog.setPositiveButton("清空", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						clearAllNotice();
					}
				});
				dialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			else
			{
				//全部标记已读
				markAllNotice2Read();
			}
		}
	}
}
