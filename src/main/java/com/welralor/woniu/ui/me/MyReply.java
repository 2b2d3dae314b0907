/*
 * Shows a paged list of the signed-in user's own replies, fetched from the server's mycommentlist
 * endpoint and drawn by MyReplyAdapter. onCreate reads uid and hashtoken from config and looks up
 * the matching User in the local database. It builds one sender object from that User, sets up the
 * views and requests page 1. Pull-down refresh resets the page to 1 and pull-up load asks for the
 * next page; both reach getMyReply after a two-second delay. getNewReply refetches page 1 and
 * appends only replies whose id is above the first shown one, and tapping a row opens TieZi_Info
 * for the post that was replied to.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.MyReplyAdapter;
import com.welralor.woniu.model.OldTieZiPL;
import com.welralor.woniu.model.TieZiPL;
import com.welralor.woniu.model.TieZiPLSender;
import com.welralor.woniu.model.User;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.view.TopActionBarView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReply extends Activity implements TopActionBarView.OnBackupClickListener,
		SwipeRefreshAndLoadLayout.OnRefreshListener,
		SwipeRefreshAndLoadLayout.OnLoadListener, MyReplyAdapter.NewReplyClick {
	private String uid;
	private String hashtoken;
	private User user;

	private TopActionBarView topActionBarView;
	private SwipeRefreshAndLoadLayout refreshLayout;
	private ListView my_kuang_lv;
	private LinearLayout no_myreply_ll;
	private TextView no_myreply_text;
	private ImageView no_myreply_img;

	private MyReplyAdapter myReplyAdapter;
	private ArrayList<TieZiPL> tieZiPLList;
	/**
	 * One sender built from the stored User is attached to every parsed reply, because all listed
	 * replies belong to this user.
	 */
	private TieZiPLSender tieZiPLSender;

	private final String getMyReplyURL = TCommUtil.ServiceURL
			+ "Tongji/mycommentlist.json";

	/**
	 * Page to request next, kept as a string because it is sent as a query parameter; the value
	 * "1" also tells onSuccess to replace the list instead of appending.
	 */
	private String p = "1";
	/**
	 * Both paging values come from the server's page object and are read by onLoad to decide
	 * whether another page exists.
	 */
	private int totalpage;
	private int currpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_kuang);

		// Both values default to null when absent; uid selects the User row, and both are sent
		// with every request.
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(this, "hashtoken", null);

		try {
			user = new User();
			user = TCommUtil.getDb(this).findFirst(
					Selector.from(User.class).where("wuid", "=", uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		tieZiPLSender = new TieZiPLSender();
		tieZiPLSender.setAvatar(user.getAvatar());
		tieZiPLSender.setName(user.getName());
		tieZiPLSender.setWuid(user.getWUid());
		tieZiPLList = new ArrayList<TieZiPL>();
		initView();
		getMyReply();
	}

	private void initView() {

		topActionBarView = (TopActionBarView) findViewById(R.id.my_kuang_bar);
		refreshLayout = (SwipeRefreshAndLoadLayout) findViewById(R.id.kaung_refreshview);
		my_kuang_lv = (ListView) findViewById(R.id.my_kuang_lv);
		no_myreply_ll = (LinearLayout) findViewById(R.id.no_myreply_ll);
		no_myreply_text = (TextView) findViewById(R.id.no_myreply_text);
		no_myreply_img = (ImageView) findViewById(R.id.no_myreply_img);
		no_myreply_img.setImageResource(R.drawable.icon_no_reply);
		no_myreply_text.setText("呜，你还没有发表过回复哦！");
		topActionBarView.setMiddleTitle("我的回复");
		topActionBarView.setOnBarClickListener(this);
		refreshLayout.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		// BOTH enables the pull-down gesture, which calls onRefresh, and the pull-up gesture,
		// which calls onLoad.
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		registerForContextMenu(my_kuang_lv);
		// The adapter is given this same list instance, so changing tieZiPLList and then calling
		// notifyDataSetChanged is how the rows get updated.
		myReplyAdapter = new MyReplyAdapter(this, tieZiPLList);
		myReplyAdapter.setNewReplyClik(this);
		my_kuang_lv.setAdapter(myReplyAdapter);

	}

	private void getMyReply() {

		// The spinner is also shown for the first load, and every branch below turns it off again.
		refreshLayout.setRefreshing(true);
		// Without a network the spinners are stopped right away and no request is made.
		if (!TCommUtil.isNetworkAvailable(this)) {
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		} else {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("wuid", uid);
			ajaxParams.put("p", p);
			ajaxParams.put("hashtoken", hashtoken);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.get(getMyReplyURL, ajaxParams,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							try {

								JSONObject jsonObject = new JSONObject(t);
								// Only status "1" is parsed; any other status shows the server's
								// msg text as a toast.
								if (jsonObject.getString("status").equals("1")) {
									jsonObject = jsonObject
											.getJSONObject("data");
									JSONObject strObject = jsonObject
											.getJSONObject("page");
									// currpage is kept so that onLoad can request currpage + 1.
									currpage = strObject.getInt("currpage");
									totalpage = strObject.getInt("totalpage");

									JSONArray jsonArray = jsonObject.getJSONArray("list");
									ArrayList<TieZiPL> tieZiPLs = new ArrayList<TieZiPL>();
									NetUtil netUtil = NetUtil.getNetUntil();
									for (int i = 0; i < jsonArray.length(); i++) {
										jsonObject = jsonArray.getJSONObject(i);
										TieZiPL tieZiPL = netUtil
												.json2TieZiPL(jsonObject
														.toString());
										// The plid taken from "id" is what getNewReply compares
										// numerically to find newer replies.
										tieZiPL.setPlid(jsonObject
												.getString("id"));
										tieZiPL.setOldFid(jsonObject
												.getString("oldid"));
										// server sends seconds, the list expects milliseconds
										tieZiPL.setDateline(tieZiPL
												.getDateline()
												+ "000");

										// bbsinfo describes the post being replied to and fromuser
										// describes its author; both are merged into one
										// OldTieZiPL.
										OldTieZiPL oldTieZiPL = netUtil
												.json2OldTieZiPL(jsonObject
														.getJSONObject("bbsinfo")
														.toString());
										oldTieZiPL.setName(jsonObject
												.getJSONObject("fromuser")
												.getString("name"));
										oldTieZiPL.setAvatar(jsonObject
												.getJSONObject("fromuser")
												.getString("avatar"));
										tieZiPL.setOldTieZiPL(oldTieZiPL);
										tieZiPL.setTieZiPLSender(tieZiPLSender);

										tieZiPLs.add(tieZiPL);
									}
									// Page 1 replaces the list and later pages append. For
									// example, a refresh sets p to "1", so the list is cleared and
									// refilled, while a load with p "2" adds to the end.
									if (p.equals("1"))
										tieZiPLList.clear();
									tieZiPLList.addAll(tieZiPLs);
									myReplyAdapter.notifyDataSetChanged();
									// The empty-state panel depends on the combined list, so an
									// empty later page does not hide rows that are already shown.
									if (tieZiPLList.size() == 0) {
										no_myreply_ll.setVisibility(View.VISIBLE);
									} else {
										no_myreply_ll.setVisibility(View.GONE);
									}

									// Whichever gesture started the request, refresh or load, is
									// ended here.
									if (refreshLayout.isRefreshing()) {
										refreshLayout.setRefreshing(false);
									}
									if (refreshLayout.isLoading()) {
										refreshLayout.setLoading(false);
									}

								} else {
									TCommUtil.showToast(MyReply.this,
											jsonObject.getString("msg"), 0,
											false);
									if (refreshLayout.isRefreshing()) {
										refreshLayout.setRefreshing(false);
									}
									if (refreshLayout.isLoading()) {
										refreshLayout.setLoading(false);
									}
								}
							} catch (JSONException e) {
								// A missing field on any item drops the whole page, because items
								// are only added to tieZiPLList after the loop has finished.
								e.printStackTrace();
								if (refreshLayout.isRefreshing()) {
									refreshLayout.setRefreshing(false);
								}
								if (refreshLayout.isLoading()) {
									refreshLayout.setLoading(false);
								}
							}

							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							TCommUtil.showToast(MyReply.this, strMsg, 0, false);
						}
					});

		}
	}

	
	/**
	 * Fetches page 1 again without showing a spinner and builds a lighter OldTieZiPL that holds
	 * only content and imglist.
	 */
	private void getNewReply(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("wuid", uid);
		ajaxParams.put("p", "1");
		ajaxParams.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		FinalHttp  finalHttp = new FinalHttp();
		finalHttp.get(getMyReplyURL, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
				JSONObject jsonObject = new JSONObject(t);
				if (jsonObject.getString("status").equals("1")) {
					jsonObject = jsonObject.getJSONObject("data");
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					NetUtil netUtil = NetUtil.getNetUntil();
					List<TieZiPL> tieZiPLs = new ArrayList<TieZiPL>();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						OldTieZiPL oldTieZiPL = new OldTieZiPL();
						TieZiPL tieZiPL = netUtil.json2TieZiPL(jsonObject
								.toString());
						oldTieZiPL
								.setContent(jsonObject.getJSONObject(
										"bbsinfo").getString("content"));
						oldTieZiPL
								.setImglist(jsonObject.getJSONObject(
										"bbsinfo").getString("imglist"));
						tieZiPL.setOldTieZiPL(oldTieZiPL);
						tieZiPL.setTieZiPLSender(tieZiPLSender);
						// only keep replies newer than the first one already shown
						if(tieZiPLList.size()>0){
							// Ids are compared as integers against the first row. For example, if
							// that row's plid is 120, reply 125 is kept and 118 is dropped.
							if(Integer.parseInt(tieZiPL.getPlid())>Integer.parseInt(tieZiPLList.get(0).getPlid()))
								tieZiPLs.add(tieZiPL);
						}else{
							tieZiPLs.add(tieZiPL);
						}
						
					}
					// The kept replies go onto the end of the list, not the front.
					tieZiPLList.addAll(tieZiPLs);
					myReplyAdapter.notifyDataSetChanged();

				} else {
					TCommUtil.showToast(MyReply.this, jsonObject
							.getString("msg"), 0, false);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}});
	}
	
	
	@Override
	public void onReplyClik(int position) {
		Intent intent = new Intent(this,TieZi_Info.class);
		// The post is identified by the reply's fid and the original post's type; isdingwei is
		// passed as true to the detail screen.
		intent.putExtra("id", tieZiPLList.get(position).getFid());
		intent.putExtra("type", tieZiPLList.get(position).getOldTieZiPL().getType());
		intent.putExtra("isdingwei", true);
		startActivity(intent);
	}
	
	
	@Override
	public void backupClicked() {
		finish();
	}

	@Override
	public void onRefresh() {
		// p is reset right away, but the fetch runs two seconds later on the refresh layout's
		// handler.
		p = "1";
		refreshLayout.postDelayed(new Runnable() {
			public void run() {
				getMyReply();
			}
		}, 2 * 1000);
	}

	@Override
	public void onLoad() {
		// For example, with totalpage 3 and p "2", the page requested is currpage 2 + 1 = 3. Once
		// p reaches 3, or when only one page exists, loading stops and the "no more" toast is
		// shown.
		if (Integer.parseInt(p) < totalpage && totalpage != 1) {
			refreshLayout.postDelayed(new Runnable() {
				public void run() {
					// The next page is computed from the server's currpage rather than from p, so
					// it follows the page the server last reported.
					p = currpage + 1 + "";
					getMyReply();
				}
			}, 2 * 1000);
		} else {
			refreshLayout.setLoading(false);
			TCommUtil.showToast(MyReply.this, "没有更多了", 0, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This Umeng analytics pause call is paired with the resume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	

}
