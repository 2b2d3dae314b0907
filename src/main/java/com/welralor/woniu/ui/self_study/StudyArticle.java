/*
 * Activity that lists notes for the mid passed in its intent, fetched one page at a time from
 * Room/noteslist.json. getArticleList sends wuid, mid, p and hashtoken. On status "1" it reads the
 * page info and the list, fills studyArticleList, which the adapter shares, and stores the
 * server's currpage back into p. onRefresh and onLoad each wait 2000 ms, set p, and call
 * getArticleList again. Every outcome of a request clears both the refreshing and the loading
 * spinner. Tapping an item opens MyWebView with the item's fields and type "notes".
 */
package com.welralor.woniu.ui.self_study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.StudyAriticleAdapter;
import com.welralor.woniu.model.StudyVideo;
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

public class StudyArticle extends Activity implements AdapterView.OnItemClickListener, TopActionBarView.OnBackupClickListener,
		SwipeRefreshAndLoadLayout.OnRefreshListener, SwipeRefreshAndLoadLayout.OnLoadListener {
	private TopActionBarView topActionBarView;
	private SwipeRefreshAndLoadLayout refreshLayout;
	private ListView article_lv;
	private String mid;
	private String uid;
	private String hashtoken;
	private List<StudyVideo> studyArticleList;
	private StudyAriticleAdapter studyAriticleAdapter;
	private String getArticleURL = TCommUtil.ServiceURL + "Room/noteslist.json";
	private String title;// 页面标题
	/**
	 * The page to request, kept as a string because it is sent as a query parameter. After each
	 * successful response it equals currpage.
	 */
	private String p = "1";
	/**
	 * currpage and totalpage come from the last successful response. Both stay 0 until one
	 * arrives, so a load-more before that falls into the "no more" branch.
	 */
	private int currpage;
	private int totalpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_kuang);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		mid = intent.getStringExtra("mid");
		// uid is sent as wuid, and hashtoken is sent with every list request.
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(this, "hashtoken", null);
		// Created before initView because the adapter is built on this same list object. Later
		// responses change it in place and never replace it.
		studyArticleList = new ArrayList<StudyVideo>();
		initView();
		initData();
	}

	/**
	 * @Description: 初始化布局控件
	 */
	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.my_kuang_bar);
		refreshLayout = (SwipeRefreshAndLoadLayout) findViewById(R.id.kaung_refreshview);
		article_lv = (ListView) findViewById(R.id.my_kuang_lv);
		topActionBarView.setMiddleTitle(title);
		topActionBarView.setOnBarClickListener(this);
		refreshLayout.setColor(R.color.swipe_progress_color1, R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		studyAriticleAdapter = new StudyAriticleAdapter(this, studyArticleList);
		article_lv.setAdapter(studyAriticleAdapter);
		article_lv.setOnItemClickListener(StudyArticle.this);
	}


	/**
	 * @Description: 显示刷新状态并加载列表数据
	 */
	private void initData() {
		// getArticleList never starts the spinner itself, so the first load turns it on here.
		refreshLayout.setRefreshing(true);
		getArticleList();
	}

	private void getArticleList() {
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("mid", mid);
		params.put("p", p);
		params.put("hashtoken", hashtoken);
		FinalHttp fHttp = new FinalHttp();
		fHttp.get(getArticleURL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// A missing status, data, page or list key throws JSONException. The catch
					// then clears both spinners and leaves the list as it was.
					String status = jsonObject.getString("status");
					if (status.equals("1")) {
						jsonObject = jsonObject.getJSONObject("data");
						JSONObject jsonObject2 = jsonObject.getJSONObject("page");
						currpage = jsonObject2.getInt("currpage");
						totalpage = jsonObject2.getInt("totalpage");
						JSONArray jray = jsonObject.getJSONArray("list");
						List<StudyVideo> addList = new ArrayList<StudyVideo>();
						NetUtil netUtil = NetUtil.getNetUntil();
						for (int i = 0; i < jray.length(); i++) {
							// Each element is turned back into a JSON string and parsed by
							// json2StudyVideo.
							StudyVideo studyVideo = netUtil.json2StudyVideo(jray.getJSONObject(i).toString());
							addList.add(studyVideo);
						}
						// Only a page-1 response replaces the list and later pages append. The page
						// the server reports decides, since a load-more may have changed p.
						if (currpage == 1) {
							studyArticleList.clear();
						}
						studyArticleList.addAll(addList);
						// Stores the page the server actually returned, so the next onLoad
						// compares that page with totalpage.
						p = currpage + "";
						studyAriticleAdapter.notifyDataSetChanged();
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						if (refreshLayout.isLoading()) {
							refreshLayout.setLoading(false);
						}
					} else {
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						if (refreshLayout.isLoading()) {
							refreshLayout.setLoading(false);
						}
						// A status other than "1" keeps the current list. If msg is missing,
						// getString throws and the catch clears the spinners.
						TCommUtil.showToast(StudyArticle.this, jsonObject.getString("msg"), 0, false);
					}
				} catch (JSONException e) {
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					if (refreshLayout.isLoading()) {
						refreshLayout.setLoading(false);
					}
					e.printStackTrace();
				}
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
			}
		});
	}

	@Override
	public void backupClicked() {
		// The back button in the top bar only closes this activity.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header view is added, so position indexes studyArticleList directly.
		StudyVideo studyVideo = studyArticleList.get(position);
		Intent intent = new Intent(this, MyWebView.class);
		intent.putExtra("subject", studyVideo.getSubject());
		intent.putExtra("shareurl", studyVideo.getShareurl());
		intent.putExtra("sharepic", studyVideo.getPic());
		intent.putExtra("content", studyVideo.getContent());
		intent.putExtra("loadurl", studyVideo.getViewurl());
		intent.putExtra("id", studyVideo.getId() + "");
		intent.putExtra("type", "notes");
		startActivity(intent);
	}

	/**
	 * @Description: 统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onLoad() {
		// More pages load only while p is below totalpage. Example: with p "2" and totalpage 3,
		// page 3 is requested after 2000 ms. With p "3" and totalpage 3, loading stops and a toast
		// is shown.
		if (Integer.parseInt(p) < totalpage && totalpage != 1) {
			refreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Uses currpage as it is when the delay ends, not when the task was posted.
					p = (currpage + 1) + "";
					getArticleList();
				}
			}, 2000);

		} else {
			refreshLayout.setLoading(false);
			TCommUtil.showToast(this, "没有更多了", 0, false);
		}
	}

	@Override
	public void onRefresh() {
		// Reset when the delay ends, so a load-more that ran in between doesn't set the page. The
		// 2000 ms delay keeps the spinner visible.
		refreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				p = "1";
				getArticleList();
			}
		}, 2000);

	}
}
