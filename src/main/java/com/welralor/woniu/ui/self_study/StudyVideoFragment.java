/*
 * Fragment, used as page 1 of SelfStudyFragment, that lists videos fetched one page at a time from
 * Room/videoslist.json. getVideo sends wuid, p and hashtoken. Its onStart turns on the refresh
 * spinner for every request. On status "1" it fills studyVideoList, which the adapter shares, and
 * stores the server's currpage into p. onRefresh resets p at once and requests after 2000 ms.
 * onLoad requests currpage + 1 after 2000 ms while pages remain. Tapping an item opens MyWebView
 * with type "videos" and the video picture as the share picture.
 */
package com.welralor.woniu.ui.self_study;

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
import com.welralor.woniu.adapter.ListSelfStudyAdapter;
import com.welralor.woniu.model.StudyVideo;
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

public class StudyVideoFragment extends Fragment implements SwipeRefreshAndLoadLayout.OnRefreshListener,
		SwipeRefreshAndLoadLayout.OnLoadListener, AdapterView.OnItemClickListener {
	/**
	 * uid and hashtoken are read once in onCreate and sent with every request.
	 */
	private String uid;
	private String hashtoken;
	private SwipeRefreshAndLoadLayout refreshLayout;
	/**
	 * Page to request. It is "1" for the first load and for refresh, and after each success it
	 * becomes the server's currpage.
	 */
	private String p = "1";// 页
	private int currpage;
	private int totalpage;
	private ArrayList<StudyVideo> studyVideoList;
	private ListSelfStudyAdapter listSelfStudyAdapter;
	private final String getVideoURL = TCommUtil.ServiceURL + "Room/videoslist.json";
	private ListView study_video;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = TCommUtil.getConfigtValueByKey(getActivity(), "uid");
		hashtoken = TCommUtil.getConfigtValueByKey(getActivity(), "hashtoken");
		// Built in onCreate so the list exists before onActivityCreated wraps it in the adapter.
		studyVideoList = new ArrayList<StudyVideo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		View view = getActivity().getLayoutInflater().inflate(R.layout.home_refresh_lv, container, false);
		refreshLayout = (SwipeRefreshAndLoadLayout) view.findViewById(R.id.home_refreshview);
		study_video = (ListView) view.findViewById(R.id.home_lv);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLayout.setColor(R.color.swipe_progress_color1, R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(true);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		listSelfStudyAdapter = new ListSelfStudyAdapter(getActivity(), studyVideoList);
		study_video.setAdapter(listSelfStudyAdapter);
		study_video.setOnItemClickListener(StudyVideoFragment.this);
		// The first request runs only after the adapter is attached, so its notifyDataSetChanged
		// reaches the ListView.
		getVideo();
	}

	/**
	 * @Title: getVideo
	 * @Description: 获取列表数据
	 */
	private void getVideo() {
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("p", p);
		params.put("hashtoken", hashtoken);
		FinalHttp fh = new FinalHttp();
		fh.get(getVideoURL, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// This also fires for load-more requests, so a load-more can show both spinners
				// until the response clears them.
				if (!refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(true);
				}
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jResult = new JSONObject(t);
					if (jResult.getString("status").equals("1")) {
						jResult = jResult.getJSONObject("data");
						// 分页信息
						JSONObject jPage = jResult.getJSONObject("page");
						currpage = jPage.getInt("currpage");
						totalpage = jPage.getInt("totalpage");
						// 视频列表
						JSONArray jray = jResult.getJSONArray("list");
						ArrayList<StudyVideo> addList = new ArrayList<StudyVideo>();
						NetUtil netUtil = NetUtil.getNetUntil();
						for (int i = 0; i < jray.length(); i++) {
							StudyVideo studyVideo = netUtil.json2StudyVideo(jray.getJSONObject(i).toString());
							addList.add(studyVideo);

						}
						// Whether to replace or append follows the page that was requested. A
						// refresh sets p to "1", so its response replaces the list, and later
						// pages append to it.
						if (p.equals("1")) {
							studyVideoList.clear();
						}
						studyVideoList.addAll(addList);
						listSelfStudyAdapter.notifyDataSetChanged();
						// Set only after the list update, so the next onLoad compares the page
						// just received with totalpage.
						p = currpage + "";
						// Both flags are cleared on success, error status, bad JSON and network failure.
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						if (refreshLayout.isLoading()) {
							refreshLayout.setLoading(false);
						}
					} else {
						// A status other than "1" leaves the list unchanged. If msg is missing,
						// getString throws into the catch, which clears the spinners.
						TCommUtil.showToast(getActivity(), jResult.getString("msg"), Toast.LENGTH_SHORT, false);
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						if (refreshLayout.isLoading()) {
							refreshLayout.setLoading(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					if (refreshLayout.isLoading()) {
						refreshLayout.setLoading(false);
					}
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
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
		// No header view is added, so position indexes studyVideoList directly.
		StudyVideo studyVideo = studyVideoList.get(position);
		Intent intent = new Intent(getActivity(), MyWebView.class);
		intent.putExtra("subject", studyVideo.getSubject());
		intent.putExtra("shareurl", studyVideo.getShareurl());
		intent.putExtra("sharepic", studyVideo.getVideopic());
		intent.putExtra("content", studyVideo.getContent());
		intent.putExtra("loadurl", studyVideo.getViewurl());
		intent.putExtra("id", studyVideo.getId() + "");
		intent.putExtra("type", "videos");
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// p is reset before the delay, so the request posted below asks for page 1 unless p
		// changes within the 2000 ms.
		p = "1";
		refreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				getVideo();
			}
		}, 2000);

	}

	@Override
	public void onLoad() {
		// Example: with p "1" and totalpage 2, page 2 is requested after 2000 ms. Once p equals
		// totalpage, loading stops and a toast is shown.
		if (Integer.parseInt(p) < totalpage && totalpage != 1) {
			refreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Uses currpage as it is when the delay ends, not when the task was posted.
					p = (currpage + 1) + "";
					getVideo();
				}
			}, 2000);

		} else {
			refreshLayout.setLoading(false);
			TCommUtil.showToast(getActivity(), "没有更多了", 0, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same name, so each visible span of this
		// fragment is counted.
		MobclickAgent.onPageStart("StudyVideoFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StudyVideoFragment");
	}
}
