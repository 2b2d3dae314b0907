/*
 * Shows the home list of "huati" (topic) posts from the Main/feedlist.json service, paged by the
 * server, in a Fragment with pull-to-refresh and pull-to-load. onCreate reads the user's uid and
 * token and creates the list, onCreateView inflates and finds the views, and onActivityCreated
 * wires the refresh layout and adapter and loads page 1. getTopicData parses each page into TieZi
 * objects, replaces the list on page 1 or appends otherwise, and redraws directly in its callback.
 * Tapping a row opens TieZi_Info for that post.
 */
package com.welralor.woniu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.HomeTopicAdapter;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.ui.caodui.TieZi_Info;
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

/**
 * 每日一题 
 */
public class TodayTopic extends Fragment implements SwipeRefreshAndLoadLayout.OnRefreshListener,SwipeRefreshAndLoadLayout.OnLoadListener,AdapterView.OnItemClickListener{

	//这两个控件在onCreateView中获取
	private SwipeRefreshAndLoadLayout refreshLayout;
	private ListView topicListView;

	//实体
	private ArrayList<TieZi> toppicList;
	/**
	 * Wraps toppicList itself, so it shows changes only after notifyDataSetChanged in
	 * getTopicData.
	 */
	private HomeTopicAdapter homeTopicAdapter;

	//初始数据
	private final String  getTopicURL = TCommUtil.ServiceURL + "Main/feedlist.json";
	/**
	 * Read from config in onCreate and sent as "wuid" and "hashtoken".
	 */
	private String uid,hashtoken;

	//获取分页的数据
	private int currpage;
	/**
	 * Set with currpage from each successful response's "page" object; onLoad compares totalpage
	 * with p.
	 */
	private int totalpage;
	/**
	 * Page sent as "p"; "1" clears the list on arrival, and success sets it to the returned
	 * currpage.
	 */
	private String p="1";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = TCommUtil.getConfigtValueByKey(getActivity(), "uid");
		hashtoken = TCommUtil.getConfigtValueByKey(getActivity(), "hashtoken");
		// Created here so it exists before onActivityCreated builds the adapter around it.
		toppicList = new ArrayList<TieZi>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the system adds the returned view to container
		// itself.
		View view = getActivity().getLayoutInflater().inflate(R.layout.home_refresh_lv, container, false);
		refreshLayout = (SwipeRefreshAndLoadLayout) view.findViewById(R.id.home_refreshview);
		topicListView = (ListView) view.findViewById(R.id.home_lv);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so refreshLayout and topicListView are already found.
		super.onActivityCreated(savedInstanceState);
		//设置listview一些属性
		refreshLayout.setColor(R.color.swipe_progress_color1, R.color.swipe_progress_color2, R.color.swipe_progress_color3, R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		homeTopicAdapter = new HomeTopicAdapter(getActivity(), toppicList);
		topicListView.setAdapter(homeTopicAdapter);
		topicListView.setOnItemClickListener(this);
		//获取首页数据
		getTopicData();
	}


	/**
	 * 获取首页数据
	 */
	private void getTopicData(){

		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("hashtoken", hashtoken);
		// "type" selects topic posts from the feed service.
		params.put("type", "huati");
		params.put("p", p);

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(getTopicURL, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Shows the refresh indicator for every request, page loads included.
				if(!refreshLayout.isRefreshing()){
					refreshLayout.setRefreshing(true);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject jsonObject = new JSONObject(t);
					if(jsonObject.getString("status").equals("1")){//返回成功了
						jsonObject = jsonObject.getJSONObject("data");
						JSONObject pageJsonObject = jsonObject.getJSONObject("page");

						currpage = pageJsonObject.getInt("currpage");
						totalpage = pageJsonObject.getInt("totalpage");
						NetUtil netUtil = NetUtil.getNetUntil();
						ArrayList<TieZi> tempTieZis = new ArrayList<TieZi>();		//获取list数据
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for (int i=0; i<jsonArray.length(); i++) {
							// jsonObject is reused for each item; the data object is no longer
							// needed once "page" and "list" are read.
							jsonObject = jsonArray.getJSONObject(i);
							TieZi temptopic = netUtil.json2TieZi(jsonObject.toString());
							// Appending "000" multiplies the timestamp by 1000 as text, e.g.
							// "1400000000" becomes "1400000000000".
							temptopic.setLasttime(jsonObject.getString("lasttime")+"000");
							temptopic.setDateline(jsonObject.getString("dateline")+"000");
							temptopic.setTid(jsonObject.getString("id"));
							tempTieZis.add(temptopic);
						} 
						if(p.equals("1")){                  //刷新为1  加载从第2个开始
							toppicList.clear();
						}
						// The page is built in tempTieZis first, so a JSONException in the loop
						// leaves toppicList unchanged.
						toppicList.addAll(tempTieZis);
						p=currpage+"";
						// Indicators are cleared and the list redrawn straight in the callback,
						// with no Handler.
						if(refreshLayout.isRefreshing()){
							refreshLayout.setRefreshing(false);
						}
						if(refreshLayout.isLoading()){
							refreshLayout.setLoading(false);
						}
						homeTopicAdapter.notifyDataSetChanged();
					}else{
						// For any status other than "1" the server's "msg" is toasted and the list
						// is kept.
						TCommUtil.showToast(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT, false);
						if(refreshLayout.isRefreshing()){
							refreshLayout.setRefreshing(false);
						}
						if(refreshLayout.isLoading()){
							refreshLayout.setLoading(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(refreshLayout.isRefreshing()){
						refreshLayout.setRefreshing(false);
					}
					if(refreshLayout.isLoading()){
						refreshLayout.setLoading(false);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(refreshLayout.isRefreshing()){
					refreshLayout.setRefreshing(false);
				}
				if(refreshLayout.isLoading()){
					refreshLayout.setLoading(false);
				}
			}
		});

	}

	@Override
	public void onLoad() {
		// After a load, p equals currpage. Example: p "2" with totalpage 3 requests page 3; then p
		// "3" fails 3 < 3 and the "no more" toast is shown.
		if( Integer.parseInt(p)<totalpage && totalpage != 1){
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Computed when the runnable runs, from the currpage then stored.
					p = (currpage+1)+"";
					getTopicData();
				}
			}, 2000);
		}else{
			refreshLayout.setLoading(false);
			TCommUtil.showToast(getActivity(), "没有更多了", Toast.LENGTH_SHORT, false);
		}
	}
	@Override
	public void onRefresh() {
		// Reset before the 2000 ms delay so the delayed request replaces the list.
		p="1";
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getTopicData();
			} 
		}, 2000);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
		// Positions index toppicList directly; no row is placed before the posts.
		TieZi tieZi = toppicList.get(position);
		Intent intent = new Intent(getActivity(),TieZi_Info.class);
		intent.putExtra("id", tieZi.getTid());
		intent.putExtra("type", tieZi.getType());
		intent.putExtra("dateline", tieZi.getDateline());
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd are paired with resume and pause so the "TodayTopic" page time
		// covers only when the fragment is visible.
		MobclickAgent.onPageStart("TodayTopic");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TodayTopic");
	}

}
