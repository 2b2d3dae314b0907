/*
 * Shows a grid of knowledge entries fetched from the server, with pull-to-refresh and tap-through
 * to an article screen. The user id and hash token are read from stored config in onCreate, and
 * the views are bound in onCreateView. onActivityCreated wires the refresh layout and adapter
 * before making the first request. Each fetch, initial or from a pull, goes through getZhiShi,
 * which refills the one list the adapter renders. It clears the refreshing and loading indicators
 * after success, an error status, a parse error or a failure alike. The viewtime of the first
 * returned entry is saved and sent back on the next request.
 */
package com.welralor.woniu.ui.self_study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.YiYuKnowledgeAdapter;
import com.welralor.woniu.model.YiYuKnowledge;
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

public class YiYuZhiShi extends Fragment implements SwipeRefreshAndLoadLayout.OnRefreshListener, AdapterView.OnItemClickListener{
	private SwipeRefreshAndLoadLayout refreshLayout;
	private GridView yiYuGridView;
	
	/**
	 * Endpoint built once from the shared service base URL; requests to it are GETs with query
	 * parameters.
	 */
	private final String getZhiShiURL = TCommUtil.ServiceURL + "Room/zhishilist.json";
	private String uid;
	private String hashtoken;
	
	private ArrayList<YiYuKnowledge> yiYuKnowledgeList;
	private YiYuKnowledgeAdapter yiYuKnowledgeAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Credentials are read once per fragment instance; a later change in stored config is not
		// picked up until the fragment is created again.
		uid = TCommUtil.getConfigtValueByKey(getActivity(), "uid");
		hashtoken = TCommUtil.getConfigtValueByKey(getActivity(), "hashtoken");
		
		// Created here, before onActivityCreated hands this same instance to the adapter; later
		// loads clear and refill it rather than reassigning it, which is what lets
		// notifyDataSetChanged show the new data.
		yiYuKnowledgeList = new ArrayList<YiYuKnowledge>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.refresh_gridview, container, false);
		refreshLayout = (SwipeRefreshAndLoadLayout) view.findViewById(R.id.zhishi_refreshview);
        yiYuGridView = (GridView) view.findViewById(R.id.refresh_gv);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only pull-from-start is enabled; a pull calls onRefresh below, which schedules
		// getZhiShi.
		refreshLayout.setColor(R.color.swipe_progress_color1, R.color.swipe_progress_color2, R.color.swipe_progress_color3, R.color.swipe_progress_color4);
        refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.PULL_FROM_START);
        refreshLayout.setLoadNoFull(true);
        refreshLayout.setOnRefreshListener(this);
		
		yiYuKnowledgeAdapter = new YiYuKnowledgeAdapter(getActivity(), yiYuKnowledgeList);
		yiYuGridView.setAdapter(yiYuKnowledgeAdapter);
		yiYuGridView.setOnItemClickListener(this);
		
		// The first load starts only after the adapter is set, so the success callback always has
		// a bound adapter to notify.
		getZhiShi();
	}
	
	/**
	 * 获取知识列表
	 */
	private void getZhiShi(){
		// When offline, no request is made: a toast is shown and the spinner stops.
		if(!TCommUtil.isNetworkAvailable(getActivity())){
			TCommUtil.showToast(getActivity(), R.string.no_network, Toast.LENGTH_SHORT, false);
			refreshLayout.setRefreshing(false);
		}else{
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("hashtoken", hashtoken);
			
			// viewtime is sent only when an earlier successful load stored one; when nothing is
			// stored yet the parameter is omitted.
			String viewtime = TCommUtil.getConfigtValueByKey(getActivity(), "viewtime");
			if(!TCommUtil.isNull(viewtime)){
				params.put("viewtime", viewtime);
			}
			
			FinalHttp http = new FinalHttp();
			http.get(getZhiShiURL, params, new AjaxCallBack<String>(){

				@Override
				public void onStart() {
					super.onStart();
					// On the initial load nobody pulled the layout, so the spinner is started
					// here; on a pull it is already showing and is left alone.
					if(!refreshLayout.isRefreshing())
						refreshLayout.setRefreshing(true);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if(refreshLayout.isRefreshing())
						refreshLayout.setRefreshing(false);
					if(refreshLayout.isLoading())
						refreshLayout.setLoading(false);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						// A status other than "1" shows the server's msg as a toast; a missing
						// status or msg key throws JSONException and lands in the catch below.
						if(jsonObject.getString("status").equals("1")){
							
							JSONArray array = jsonObject.getJSONArray("data");
							NetUtil netUtil = NetUtil.getNetUntil();
							// Entries are parsed into a temporary list first, so a JSONException
							// partway through leaves the displayed list unchanged.
							ArrayList<YiYuKnowledge> list = new ArrayList<YiYuKnowledge>();
							
							for (int i=0;i<array.length();i++) {
								YiYuKnowledge item = netUtil.json2YiYuKnowledge(array.getJSONObject(i).toString());
								list.add(item);
							}
							yiYuKnowledgeList.clear();
							yiYuKnowledgeList.addAll(list);
							
							// The first entry's viewtime is stored for the next request; an empty
							// data array keeps the previously stored value. For example, a
							// response of three entries saves the viewtime of entry 0.
							if(yiYuKnowledgeList.size() > 0)
								TCommUtil.setConfigValues(getActivity(), "viewtime", yiYuKnowledgeList.get(0).getViewtime());
							yiYuKnowledgeAdapter.notifyDataSetChanged();
							if(refreshLayout.isRefreshing())
								refreshLayout.setRefreshing(false);
							if(refreshLayout.isLoading())
								refreshLayout.setLoading(false);
						}else{
							TCommUtil.showToast(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT, false);
							if(refreshLayout.isRefreshing())
								refreshLayout.setRefreshing(false);
							if(refreshLayout.isLoading())
								refreshLayout.setLoading(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(refreshLayout.isRefreshing())
							refreshLayout.setRefreshing(false);
						if(refreshLayout.isLoading())
							refreshLayout.setLoading(false);
					}
				}
			});

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Hides the tapped cell's badge at once and zeroes newcount on the backing entry; the
		// position indexes the shared list directly to get the title and mid passed to
		// StudyArticle.
		view.findViewById(R.id.tiezi_img_tixing).setVisibility(View.GONE);
		yiYuKnowledgeList.get(position).setNewcount("0");
		Intent intent = new Intent(getActivity(),StudyArticle.class);
		intent.putExtra("title", yiYuKnowledgeList.get(position).getTitle());
		intent.putExtra("mid", yiYuKnowledgeList.get(position).getMid());
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
		// The fetch starts 2000 ms after the pull, with the spinner kept visible in the meantime;
		// the runnable is posted to the layout's own message queue.
		refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getZhiShi();
            }
        }, 2000);
	}
	
	/**
     * Fragment监听需要调用
     */
    @Override
	public void onResume() {
		super.onResume();
		// Page statistics are paired: onPageStart here and onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("YiYuZhiShi"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("YiYuZhiShi");
	}
}
