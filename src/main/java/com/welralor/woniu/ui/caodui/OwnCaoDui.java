/*
 * Lists the groups the current user belongs to in a pull-to-refresh ListView, with the user's
 * bound old site as an extra first row. Once the view exists, onActivityCreated binds the adapter
 * to myCaoDuiList, registers a local receiver for "caoduichange" and loads the list. The receiver,
 * a pull-down and that first call all go through getMyDuiList, which rebuilds the shared lists in
 * place and notifies the adapter. Every outcome of that request turns the refresh indicator off.
 * Tapping row 0 opens the old site's URL in a web view, and tapping any other row opens the
 * group's info screen.
 */
package com.welralor.woniu.ui.caodui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.CaoDuiListAdapter;
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.model.CaoDuiCreator;
import com.welralor.woniu.model.MeRelationCaoDui;
import com.welralor.woniu.ui.self_study.MyWebView;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnCaoDui extends Fragment implements SwipeRefreshAndLoadLayout.OnRefreshListener,
		CaoDuiListAdapter.OnCaoDuiItemClickListener {

	private SwipeRefreshAndLoadLayout refreshLayout;
	private ListView myCaoDuiListView;
	private CaoDuiListAdapter mydui_listAdapter;

	private String uid;
	private String hashtoken;
	/**
	 * Backs the adapter directly, so it is updated with clear and addAll rather than replaced. Row
	 * 0 is the bound old site and rows 1 to n are the groups.
	 */
	private ArrayList<CaoDui> myCaoDuiList;
	/**
	 * Holds one creator per group and no entry for row 0, so the creator at index i belongs to row
	 * i + 1 of myCaoDuiList.
	 */
	private ArrayList<CaoDuiCreator> myCaoDuiCreatorList;
	/**
	 * URL of the bound old site from the last successful load, opened when row 0 is tapped; it is
	 * null until then.
	 */
	private String oldsiteurl;
	private final String getMyDuiListURL = TCommUtil.ServiceURL
			+ "Dui/myduilist.json";

	private BroadcastReceiver br;
	private LocalBroadcastManager lbm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Credentials are read once here and sent with every list request.
		uid = TCommUtil.getConfigtValueByKey(getActivity(), "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(getActivity(), "hashtoken",
				null);
		myCaoDuiList = new ArrayList<CaoDui>();
		myCaoDuiCreatorList = new ArrayList<CaoDuiCreator>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.home_refresh_lv, container, false);
		refreshLayout = (SwipeRefreshAndLoadLayout) view
				.findViewById(R.id.home_refreshview);
		myCaoDuiListView = (ListView) view.findViewById(R.id.home_lv);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLayout.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.PULL_FROM_START);
		refreshLayout.setLoadNoFull(true);
		refreshLayout.setOnRefreshListener(this);
		// The adapter keeps this list instance, which getMyDuiList refills in place.
		mydui_listAdapter = new CaoDuiListAdapter(getActivity(), myCaoDuiList,
				false);
		mydui_listAdapter.setOnCaoDuiItemClickListener(this);
		myCaoDuiListView.setAdapter(mydui_listAdapter);
		myCaoDuiListView.setDividerHeight(TCommUtil.dip2px(getActivity(), 1.0F));
		// A view made again registers again: the receiver of the last view goes first.
		if (br != null) {
			lbm.unregisterReceiver(br);
		}
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any caoduichange broadcast, for a join or a leave, reloads the whole list from
				// the server rather than patching the one row.
				if (intent != null
						&& intent.getAction().equals("caoduichange")) {
					getMyDuiList();
				}
			}
		};
		// lbm is set here before registerBroadCastReciver uses it. The unregister call above
		// relies on the lbm kept from the previous view.
		lbm = LocalBroadcastManager.getInstance(getActivity());
		registerBroadCastReciver();
		getMyDuiList();
	}

	/**
	 * 注册广播
	 */
	private void registerBroadCastReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("caoduichange");
		lbm.registerReceiver(br, intentFilter);
	}

	/**
	 * 获得我相关的草堆
	 */
	private void getMyDuiList() {
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("hashtoken", hashtoken);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(getMyDuiListURL, params, new AjaxCallBack<String>() {
			public void onStart() {
				super.onStart();
				// Shows the spinner for loads not started by a pull-down, such as the first load
				// or one triggered by a broadcast.
				if (!refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(true);
				}
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {
						jsonObject = jsonObject.getJSONObject("data");
						NetUtil netUntil = NetUtil.getNetUntil();
						CaoDui caoDui0 = new CaoDui();
						// The bingsite object becomes a header entry with only its name and icon
						// set; its cid and join flag stay unset.
						caoDui0.setName(jsonObject.getJSONObject("bingsite")
								.getString("name"));
						caoDui0.setIcon(jsonObject.getJSONObject("bingsite")
								.getString("icon"));
						oldsiteurl = jsonObject.getJSONObject("bingsite")
								.getString("url");
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						// Rows are parsed into local lists first, so a JSONException part way
						// through leaves the shown list as it was.
						ArrayList<CaoDui> caoDuiList = new ArrayList<CaoDui>();
						ArrayList<CaoDuiCreator> caoDuiCreatorList = new ArrayList<CaoDuiCreator>();
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							CaoDui caoDui = netUntil
									.json2CaoDui(jsonObject.toString());
							// Every group in this reply is one the user has joined, so the flag is
							// forced to "yes".
							caoDui.setIsJoin("yes");
							CaoDuiCreator caoDuiCreator = netUntil
									.json2CaoDuiCreator(jsonObject.getJSONObject(
											"creator").toString());
							MeRelationCaoDui meRelationCaoDui = netUntil
									.json2MeRelationCaoDui(jsonObject.getJSONObject("me")
											.toString());
							// The relation id and kind are taken from me.id and me.class and set
							// after the generic parse.
							meRelationCaoDui.setRid(jsonObject.getJSONObject(
									"me").getString("id"));
							meRelationCaoDui.setRelation(jsonObject
									.getJSONObject("me").getString("class"));
							caoDui.setMeRelationCaoDui(meRelationCaoDui);
							caoDuiCreatorList.add(caoDuiCreator);
							caoDuiList.add(caoDui);
						}
						// The header goes in front after the loop. A reply with 3 groups gives 4
						// rows: the header at 0 and the groups at 1 to 3.
						caoDuiList.add(0, caoDui0);
						myCaoDuiList.clear();
						myCaoDuiList.addAll(caoDuiList);
						myCaoDuiCreatorList.clear();
						myCaoDuiCreatorList.addAll(caoDuiCreatorList);
						mydui_listAdapter.notifyDataSetChanged();
						if (refreshLayout.isRefreshing())
							refreshLayout.setRefreshing(false);
						if (refreshLayout.isLoading())
							refreshLayout.setLoading(false);
					} else {
						// On a server-side error, show its msg and stop both indicators without
						// touching the list.
						TCommUtil.showToast(getActivity(),
								jsonObject.getString("msg"), 0, false);
						if (refreshLayout.isRefreshing())
							refreshLayout.setRefreshing(false);
						if (refreshLayout.isLoading())
							refreshLayout.setLoading(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (refreshLayout.isRefreshing())
						refreshLayout.setRefreshing(false);
					if (refreshLayout.isLoading())
						refreshLayout.setLoading(false);
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (refreshLayout.isRefreshing())
					refreshLayout.setRefreshing(false);
				if (refreshLayout.isLoading())
					refreshLayout.setLoading(false);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The reload starts 2000 ms after the pull. The spinner stays on during the wait, and
		// onStart leaves it as it is because it only turns the spinner on when it is off.
		refreshLayout.postDelayed(new Runnable() {
			public void run() {
				getMyDuiList();
			}
		}, 2000);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OwnCaoDui");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OwnCaoDui");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the receiver so broadcasts no longer reload the list once the fragment is gone.
		if (br != null) {
			lbm.unregisterReceiver(br);
		}
	}

	@Override
	public void onCaoDuiItemClick(int position) {
		CaoDui caoDui = myCaoDuiList.get(position);
		// the first entry is the bound old site and opens in a web view
		if (position == 0) {
			Intent intent = new Intent(getActivity(), MyWebView.class);
			intent.putExtra("loadurl", oldsiteurl);
			startActivity(intent);
		} else {
			// Group rows pass their list position and cid; CaoDuiInfo gets no group object from
			// here.
			Intent intent = new Intent(getActivity(), CaoDuiInfo.class);
			intent.putExtra("position", position);
			intent.putExtra("cid", caoDui.getCid());
			startActivity(intent);
		}
	}
}
