/*
 * Lists the signed-in user's saved collections ("kuang") from the server and opens a detail screen
 * for any tapped entry. onCreate registers a broadcast receiver, builds the views and runs the
 * first fetch. getMyBasket always replaces the whole list shared with the adapter. The
 * "kuanginfochange" and "kuangdel" broadcasts clear the list and fetch it again, which keeps this
 * screen current after edits or deletions elsewhere. The receiver is unregistered in onDestroy,
 * pairing with its registration in onCreate.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.KuangListAdapter;
import com.welralor.woniu.model.Kuang;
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

public class MyKuang extends Activity implements TopActionBarView.OnBackupClickListener,
		AdapterView.OnItemClickListener, SwipeRefreshAndLoadLayout.OnRefreshListener, View.OnClickListener {

	private TopActionBarView topActionBarView;
	private SwipeRefreshAndLoadLayout refreshLayout;
	private ListView my_kuang_lv;
	private KuangListAdapter kuangListAdapter;
	private LinearLayout no_mykuang_ll;
	private TextView no_mykuang_text;
	private ImageView no_mykuang_img;

	/**
	 * Shared with KuangListAdapter, so it is changed only in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Kuang> grassBasketList;

	private final String getMyBasketURL = TCommUtil.ServiceURL
			+ "Favorite/mykuanglist.json";

	private TextView lianjie_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_kuang);
		grassBasketList = new ArrayList<Kuang>();
		// Both actions are handled the same way: the list is emptied at once so stale rows vanish,
		// then it is refetched.
		br=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("kuanginfochange")){
					grassBasketList.clear();
					kuangListAdapter.notifyDataSetChanged();
					getMyBasket();
				}else if(intent.getAction().equals("kuangdel")){
					grassBasketList.clear();
					kuangListAdapter.notifyDataSetChanged();
					getMyBasket();
				}
			}
		};
		// The receiver is registered before initView creates the adapter it uses. Broadcasts are
		// delivered on the main thread, so none can run before onCreate has finished.
		registerBroadCasete();
		initView();
		initData();
		
		
	}

	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.my_kuang_bar);
		refreshLayout = (SwipeRefreshAndLoadLayout) findViewById(R.id.kaung_refreshview);
		my_kuang_lv = (ListView) findViewById(R.id.my_kuang_lv);
		no_mykuang_ll = (LinearLayout) findViewById(R.id.no_myreply_ll);
		no_mykuang_img = (ImageView) findViewById(R.id.no_myreply_img);
		no_mykuang_text = (TextView) findViewById(R.id.no_myreply_text);
		lianjie_text = (TextView) findViewById(R.id.lianjie_text);

		no_mykuang_text.setText("你还没有编好的草筐");
		
		lianjie_text.setText("什么是草筐?");
		topActionBarView.setMiddleTitle("我的草筐");
		topActionBarView.setOnBarClickListener(this);
		my_kuang_lv.setOnItemClickListener(this);
		
		lianjie_text.setOnClickListener(this);

		no_mykuang_img.setImageResource(R.drawable.icon_no_basket);
		refreshLayout.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		// This later call overrides the BOTH mode set above, so the swipe gestures are off and
		// only the code starts the spinner.
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.DISABLED);
		
		kuangListAdapter = new KuangListAdapter(this, grassBasketList,true);
		my_kuang_lv.setAdapter(kuangListAdapter);
	}

	private BroadcastReceiver br;
	
	private void registerBroadCasete(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("kuanginfochange");
		intentFilter.addAction("kuangdel");
		registerReceiver(br, intentFilter);
	}
	
	private void initData() {
		refreshLayout.setRefreshing(true);
		getMyBasket();
	}

	/**
	 * Takes the user id and hashtoken from stored config and rebuilds the whole list from the
	 * reply, because the request has no paging.
	 */
	private void getMyBasket() {
		if (!TCommUtil.isNetworkAvailable(this)) {
			refreshLayout.setRefreshing(false);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("wuid",
					TCommUtil.getConfigtValueByKey(MyKuang.this, "uid", null));
			params.put("hashtoken", TCommUtil.getConfigtValueByKey(MyKuang.this,
					"hashtoken", null));

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.get(getMyBasketURL, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						if (jsonObject.getString("status").equals("1")) {
							JSONArray grassBasketArray = jsonObject
									.getJSONArray("data");

							List<Kuang> grassBaskets = new ArrayList<Kuang>();
							for (int i = 0; i < grassBasketArray.length(); i++) {
								// Each element is converted by NetUtil, and then the element's
								// "id" is set as the kid.
								Kuang grassBasket = NetUtil
										.getNetUntil()
										.json2GrassBasket(
												grassBasketArray.getJSONObject(i)
														.toString());
								String kid = grassBasketArray.getJSONObject(i)
										.getString("id");
								
								grassBasket.setKid(kid);
								// Seconds become milliseconds by appending three zeros, e.g.
								// "1400000000" becomes "1400000000000".
								grassBasket.setDateline(grassBasket
										.getDateline() + "000");

								grassBaskets.add(grassBasket);
							}
							// The list is cleared only once the whole array has parsed, so a
							// JSONException partway through leaves the old rows in place.
							grassBasketList.clear();
							grassBasketList.addAll(grassBaskets);
							kuangListAdapter.notifyDataSetChanged();

							// The empty-state panel shows only when the reply holds no entries.
							if (grassBasketList.size() < 1) {
								no_mykuang_ll.setVisibility(View.VISIBLE);
							} else {
								no_mykuang_ll.setVisibility(View.GONE);
							}

							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}

						} else {
							TCommUtil.showToast(MyKuang.this,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT, false);
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MyKuang_Info.class);
		Bundle bundle = new Bundle();
		// The Kuang object goes into the bundle as a Serializable, and "from" tells the detail
		// screen which screen opened it.
		bundle.putSerializable("grassbasket", grassBasketList.get(position));
		intent.putExtras(bundle);
		intent.putExtra("from", MyKuang.class.getName());
		startActivityForResult(intent, 100);
	}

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
	protected void onDestroy() {
		super.onDestroy();
		// The null check guards the unregister call, which would throw for a receiver that was
		// never registered.
		if(br!=null){
			unregisterReceiver(br);
		}
	}
	
	@Override
	public void backupClicked() {

		finish();
	}

	@Override
	public void onRefresh() {
		// Refetches and replaces the list. Nothing is paged, so no state is reset first.
		getMyBasket();
	}

	@Override
	public void onClick(View v) {

		// Only lianjie_text has this listener, so any click opens the scrollable dialog explaining
		// what a collection is.
		LinearLayout scrolLinearLayout = (LinearLayout) LayoutInflater.from(
				MyKuang.this).inflate(R.layout.srcoll_textview, null);
		TextView textView = (TextView) scrolLinearLayout
				.findViewById(R.id.caodui_jieshi);
		textView.setText("草筐可以用来收纳你觉得不错的帖子," +
						"在你想要收纳的帖子的下方点击“丢进草筐”按钮," +
						"就可以新编一个草筐开始收纳帖子啦。");
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());

		AlertDialog.Builder builder = new AlertDialog.Builder(MyKuang.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setView(scrolLinearLayout);
		builder.show();

	}
}
