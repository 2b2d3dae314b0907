/*
 * Shows a paged list of forum posts fetched from the server, opened either for the signed-in user
 * or for another user passed in as "fuid". onCreate reads the extras, builds the views and starts
 * the first fetch. getMyAllTieZi is the single request path: pull-to-refresh and load-more only
 * change the page field `p` before calling it. Its callback merges the results into the list
 * shared with the adapter and stops whichever indicator is running. The pager state (`p`,
 * `currpage`, `totalpage`) persists between calls and decides whether a result replaces the list
 * or is appended to it.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.MyTieZiAdapter;
import com.welralor.woniu.model.MyTieZi;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAllTieZi extends Activity implements TopActionBarView.OnBackupClickListener,
		AdapterView.OnItemClickListener, SwipeRefreshAndLoadLayout.OnRefreshListener,
		SwipeRefreshAndLoadLayout.OnLoadListener {

	private TopActionBarView topActionBarView;
	private SwipeRefreshAndLoadLayout refreshLayout;
	private ListView my_all_tiezi_lv;

	private LinearLayout no_myalltiezi_ll;
	private TextView no_myalltiezi_text;
	private ImageView no_myalltiezi_img;

	private MyTieZiAdapter myTieZiAdapter;
	/**
	 * The adapter holds this same list instance, so it is only cleared and added to in place,
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<MyTieZi> myAllTieZiList;

	private String uid;
	/**
	 * When non-empty, "shudong" posts are dropped from results; it is also sent as "fwuid" and
	 * passed on to the detail screen.
	 */
	private String fuid;
	
	private String name;

	private final String getMyAllTieZiURL = TCommUtil.ServiceURL
			+ "Tongji/myforumlist.json";
	/**
	 * Page number to request, kept as a string. The value "1" also tells the success handler to
	 * replace the list instead of appending.
	 */
	private String p = "1";
	private int currpage;
	/**
	 * Stays 0 until the first successful response, which is why onLoad also checks it.
	 */
	private int totalpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_kuang);
		uid = TCommUtil.getConfigtValueByKey(MyAllTieZi.this, "uid", null);

		fuid = getIntent().getStringExtra("fuid");
		name=getIntent().getStringExtra("name");
		
		myAllTieZiList = new ArrayList<MyTieZi>();
		initView();
		initData();

	}

	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.my_kuang_bar);
		refreshLayout = (SwipeRefreshAndLoadLayout) findViewById(R.id.kaung_refreshview);
		my_all_tiezi_lv = (ListView) findViewById(R.id.my_kuang_lv);
		no_myalltiezi_ll = (LinearLayout) findViewById(R.id.no_myreply_ll);
		no_myalltiezi_text = (TextView) findViewById(R.id.no_myreply_text);
		no_myalltiezi_img = (ImageView) findViewById(R.id.no_myreply_img);

		no_myalltiezi_img.setImageResource(R.drawable.icon_no_post);
		no_myalltiezi_text.setText("啊，你还没有发过帖子呢？");
		
		// With no "name" extra the bar shows the own-posts title; otherwise the given name is put
		// in front of the suffix.
		if(TCommUtil.isNull(name)){
			topActionBarView.setMiddleTitle("我的帖子");
		}else{
			topActionBarView.setMiddleTitle(name+"的帖子");
		}
	
		topActionBarView.setOnBarClickListener(this);

		refreshLayout.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);

		refreshLayout.setOnLoadListener(this);

		myTieZiAdapter = new MyTieZiAdapter(this, myAllTieZiList);
		my_all_tiezi_lv.setAdapter(myTieZiAdapter);
		my_all_tiezi_lv.setOnItemClickListener(this);

	}

	private void initData() {
		// The spinner is started before the request so the isRefreshing checks in the callbacks
		// can stop it again.
		refreshLayout.setRefreshing(true);
		getMyAllTieZi();

	}

	/**
	 * Sends the current page `p` along with the user ids and stored hashtoken. Every callback
	 * branch stops both the refresh and the load indicators, so neither keeps spinning after a
	 * reply or an error.
	 */
	private void getMyAllTieZi() {
		// Without a network nothing is requested, and only the indicators are stopped.
		if (!TCommUtil.isNetworkAvailable(this)) {
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("p", p);
			params.put("fwuid", fuid);
			params.put("hashtoken", TCommUtil.getConfigtValueByKey(this,
					"hashtoken", null));

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.get(getMyAllTieZiURL, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						// Any status other than "1" counts as a failure and shows the server's
						// "msg" as a toast.
						if (jsonObject.getString("status").equals("1")) {
							jsonObject = jsonObject.getJSONObject("data");
							JSONObject pageJsonObject = jsonObject
									.getJSONObject("page");
							
							currpage=pageJsonObject.getInt("currpage");
							totalpage=pageJsonObject.getInt("totalpage");
							
							ArrayList<MyTieZi> myTieZis = new ArrayList<MyTieZi>();
							JSONArray myPostArray = jsonObject.getJSONArray("list");
							for (int i = 0; i < myPostArray.length(); i++) {
								MyTieZi myTieZi = new MyTieZi();

								JSONObject myTieZiObject = myPostArray
										.getJSONObject(i);
								myTieZi.setTid(myTieZiObject.getString("id"));
								myTieZi.setCid(myTieZiObject.getString("cid"));
								myTieZi.setWuid(myTieZiObject.getString("wuid"));
								myTieZi.setTitle(myTieZiObject
										.getString("title"));
								myTieZi.setPlcount(myTieZiObject
										.getString("plcount"));
								myTieZi.setType(myTieZiObject.getString("type"));
								myTieZi.setIsdel(myTieZiObject
										.getString("isdel"));
								// The server sends seconds; appending three zeros turns them into
								// milliseconds as text, e.g. "1400000000" becomes "1400000000000".
								myTieZi.setDateline(myTieZiObject
										.getString("dateline") + "000");

								// Another user's posts: leave out anonymous ("shudong") ones
								if (!TCommUtil.isNull(fuid)) {
									if (!myTieZi.getType().equals("shudong")) {
										myTieZis.add(myTieZi);
									}
								} else {
									myTieZis.add(myTieZi);
								}

								// This runs after the post is added, but it still reaches the list
								// entry because it is the same object. If "dinfo" is missing, a
								// JSONException ends the loop, and nothing from this page gets
								// merged.
								myTieZi.setDuiName(myTieZiObject.getJSONObject(
										"dinfo").getString("name"));
							}
							
							// A request for page 1 (first load or refresh) replaces the list; any
							// later page is appended.
							if(p.equals("1")){
								myAllTieZiList.clear();
							}
							
							
							myAllTieZiList.addAll(myTieZis);
							myTieZiAdapter.notifyDataSetChanged();

							// The empty-state panel depends on the merged list, not on this page,
							// so an empty later page keeps earlier rows visible.
							if (myAllTieZiList.size() == 0) {
								no_myalltiezi_ll.setVisibility(View.VISIBLE);
							} else {
								no_myalltiezi_ll.setVisibility(View.GONE);
							}

							if (refreshLayout.isRefreshing())
								refreshLayout.setRefreshing(false);

							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							// Records the page the server actually returned, and onLoad builds the
							// next request from this value.
							p=currpage+"";
						} else {
							if (refreshLayout.isRefreshing())
								refreshLayout.setRefreshing(false);

							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							TCommUtil.showToast(MyAllTieZi.this,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (refreshLayout.isRefreshing())
							refreshLayout.setRefreshing(false);

						if (refreshLayout.isLoading()) {
							refreshLayout.setLoading(false);
						}
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (refreshLayout.isRefreshing())
						refreshLayout.setRefreshing(false);

					if (refreshLayout.isLoading()) {
						refreshLayout.setLoading(false);
					}
					TCommUtil.showToast(MyAllTieZi.this, strMsg, Toast.LENGTH_SHORT, false);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TieZi_Info.class);
		// The position indexes the list directly, which holds only what the adapter shows.
		intent.putExtra("id", myAllTieZiList.get(position).getTid());
		intent.putExtra("type", myAllTieZiList.get(position).getType());
		intent.putExtra("uid", uid);
		intent.putExtra("fuid", fuid);
		startActivity(intent);
	}

	@Override
	public void backupClicked() {
		finish();
	}

	@Override
	public void onRefresh() {
		// `p` is reset right away, so the delayed fetch requests page 1 and the reply clears the
		// old rows.
		p = "1";
		refreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				getMyAllTieZi();
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		// Example: with totalpage 3 and p "1", the next load requests page 2, then page 3; when p
		// is "3", 3 >= 3 stops it with a "no more" toast. With totalpage 0 (no reply yet), 1 >= 0
		// also stops it.
		if (Integer.parseInt(p) >= totalpage || totalpage == 1) {
			refreshLayout.setLoading(false);
			TCommUtil
					.showToast(this, "没有更多了", Toast.LENGTH_SHORT, false);
		} else {
			refreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The next page is computed inside the delayed task from `currpage`, so it
					// uses whatever the latest reply set.
					p = (currpage + 1) + "";
					getMyAllTieZi();
				}
			}, 2000);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics library can track how long this
		// screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
