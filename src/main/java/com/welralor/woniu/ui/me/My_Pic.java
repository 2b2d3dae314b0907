/*
 * Shows a paged list of one user's uploaded photos, one row per timeline entry, with
 * pull-to-refresh and load-more. onCreate reads the "fuid" and "name" extras and the stored uid,
 * builds the views in initView, then calls initData, which requests page p and appends or replaces
 * rows in myAllPicList, the same list the adapter holds. The refresh and load callbacks only set p
 * and schedule initData two seconds later. Each successful response writes currpage and totalpage,
 * which onLoad reads to decide whether another page exists.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.MyPicAdapter;
import com.welralor.woniu.model.MyAllPic;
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

public class My_Pic extends Activity implements TopActionBarView.OnBackupClickListener,
		SwipeRefreshAndLoadLayout.OnRefreshListener,
		SwipeRefreshAndLoadLayout.OnLoadListener {
	private TopActionBarView topActionBarView;

	private SwipeRefreshAndLoadLayout refreshLayout;

	private ListView my_pic_lv;
	private LinearLayout no_mypic_ll;
	private TextView no_mypic_text;
	private ImageView no_mypic_img;

	private final String getMyPicURL = TCommUtil.ServiceURL
			+ "Tongji/myphotolist.json";
	private String uid;

	private MyPicAdapter myPicAdapter;
	private ArrayList<MyAllPic> myAllPicList;

	/**
	 * Page to request, kept as a string because it is sent as the "p" parameter as is; the value
	 * "1" also tells the response handler to clear the list before appending.
	 */
	private String p = "1";
	private String name;
	/**
	 * Id of the user whose photos are listed, sent as "fwuid"; PersonalPage passes it together
	 * with the name.
	 */
	private String fuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_kuang);
		fuid = getIntent().getStringExtra("fuid");
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		name = getIntent().getStringExtra("name");
		myAllPicList = new ArrayList<MyAllPic>();
		initView();
		refreshLayout.setRefreshing(true);
		initData();
	}

	private void initView() {
		topActionBarView = (TopActionBarView) this
				.findViewById(R.id.my_kuang_bar);
		refreshLayout = (SwipeRefreshAndLoadLayout) this
				.findViewById(R.id.kaung_refreshview);
		my_pic_lv = (ListView) this.findViewById(R.id.my_kuang_lv);

		no_mypic_ll = (LinearLayout) this.findViewById(R.id.no_myreply_ll);
		no_mypic_text = (TextView) this.findViewById(R.id.no_myreply_text);
		no_mypic_img = (ImageView) this.findViewById(R.id.no_myreply_img);
		no_mypic_img.setImageResource(R.drawable.icon_no_img);
		no_mypic_text.setText("嘿，你还没有上传过照片哟！");
		// Without a name the title is the fixed own-photos text; otherwise it is the given name
		// followed by a possessive suffix.
		if (TCommUtil.isNull(name)) {
			topActionBarView.setMiddleTitle("我的照片");
		} else {
			topActionBarView.setMiddleTitle(name + "的照片");
		}

		topActionBarView.setOnBarClickListener(this);

		refreshLayout.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		refreshLayout
				.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);

		// The adapter gets the same list object that initData mutates, so notifyDataSetChanged is
		// enough to redraw; replacing myAllPicList with a new instance would detach it from the
		// adapter.
		myPicAdapter = new MyPicAdapter(this, myAllPicList);
		my_pic_lv.setDividerHeight(0);
		my_pic_lv.setAdapter(myPicAdapter);

	}

	private void initData() {
		refreshLayout.setRefreshing(true);
		// Offline, the spinners are simply stopped and no message is shown.
		if (TCommUtil.isNetworkAvailable(this) == false) {
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("fwuid", fuid);
			params.put("p", p);
			params.put("hashtoken",
					TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
			FinalHttp http = new FinalHttp();
			http.get(getMyPicURL, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject Object_root = new JSONObject(t);
						String status = Object_root.getString("status");
						if (status.equals("1")) {
							Object_root = Object_root.getJSONObject("data");
							JSONObject page = Object_root.getJSONObject("page");

							currpage = page.getInt("currpage");
							totalpage = page.getInt("totalpage");

							JSONArray jsonArray = Object_root.getJSONArray("list");
							ArrayList<MyAllPic> tempList = new ArrayList<MyAllPic>();
							for (int i = 0; i < jsonArray.length(); ++i) {
								JSONObject mObject = jsonArray.getJSONObject(i);
								MyAllPic pic = new MyAllPic();
								pic.setTimeline(mObject.getString("timeline"));
								JSONArray piclist = mObject.getJSONArray("sublist");
								// Build a JSON array string of the picture URLs
								StringBuilder sb = new StringBuilder();
								for (int j = 0; j < piclist.length(); j++) {
									JSONObject obj = piclist.getJSONObject(j);
									String pic2 = obj.getString("pic");
									sb.append("\"" + pic2 + "\"" + ",");
								}
								// Each URL is quoted and followed by a comma, and the trailing
								// comma is then dropped, so URLs a and b give ["a","b"] and an
								// empty sublist gives [].
								if (sb.length() > 0) {
									sb.deleteCharAt(sb.length() - 1);
								}
								String strPicList = "[" + sb + "]";
								pic.setPiclist(strPicList);
								tempList.add(pic);
							}
							// Page 1 means a first load or a pull refresh, so earlier rows are
							// dropped; later pages append. Clearing waits until the response has
							// parsed, so a failed refresh keeps the old rows on screen.
							if (p.equals("1")) {
								myAllPicList.clear();
							}
							myAllPicList.addAll(tempList);
							myPicAdapter.notifyDataSetChanged();

							// The empty-state layout depends on the merged list, so it appears
							// only when no page has produced any rows.
							if (myAllPicList.size() == 0) {
								no_mypic_ll.setVisibility(View.VISIBLE);
							} else {
								no_mypic_ll.setVisibility(View.GONE);
							}
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							// p now holds the page the server reports as current, for example "2"
							// after loading page 2, which onLoad compares with totalpage.
							p = currpage + "";
						} else {
							// A non-"1" status still stops both spinners, then shows the server's
							// "msg" text.
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							String msg = Object_root.getString("msg");
							TCommUtil.showToast(My_Pic.this, msg,
									Toast.LENGTH_SHORT, false);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A transport failure stops whichever spinner is running and shows the
					// library's error message.
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					if (refreshLayout.isLoading()) {
						refreshLayout.setLoading(false);
					}
					TCommUtil.showToast(My_Pic.this, strMsg, Toast.LENGTH_SHORT, false);
				}
			});
		}
	}

	@Override
	public void backupClicked() {
		finish();
	}

	@Override
	public void onRefresh() {
		// Resetting p before the delay makes the eventual response count as page 1 and clear the
		// list.
		p = "1";
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 2000);
	}

	/**
	 * Set only by successful responses; both stay 0 until the first one arrives, so a load-more
	 * before that falls into the no-more branch because 1 < 0 is false.
	 */
	int currpage;
	int totalpage;

	@Override
	public void onLoad() {
		// Example: currpage 2 and totalpage 3 give "2" < 3, so page 3 is requested; once p becomes
		// "3" the test fails and the no-more toast is shown. A single-page result never loads
		// more.
		if (Integer.parseInt(p) < totalpage && totalpage != 1) {
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The next page is computed inside the delayed task from currpage, so it uses
					// the value current when the task runs.
					p = (currpage + 1) + "";
					initData();
				}
			}, 2000);
		} else {
			refreshLayout.setLoading(false);
			TCommUtil.showToast(this, "没有更多了", Toast.LENGTH_SHORT, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the Umeng analytics agent can track time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
