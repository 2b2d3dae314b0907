/*
 * Fragment that lists every category with its groups in one pinned-section list, loaded from the
 * server with the stored user id and token and reloaded on pull. The reply is flattened so that
 * each category becomes a header row of type "lei" followed by its groups, while a creator list
 * grows in step so its indexes match the rows. Joining a group posts to the server, marks the
 * matching row joined and sends a local "caoduichange" broadcast. The same fragment listens for
 * that action and updates rows by cid, so joins made elsewhere also show here. Setup runs in
 * order: onCreate builds the lists, onCreateView finds the views, and onActivityCreated wires the
 * adapter and receiver before the first load.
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

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.CaoDuiListAdapter;
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.model.CaoDuiCreator;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.PinnedSectionListView;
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
 * 类名称：AllCaoDui
 * 内容摘要：全部草堆的页面
 */
public class AllCaoDui extends Fragment implements SwipeRefreshAndLoadLayout.OnRefreshListener, CaoDuiListAdapter.OnCaoDuiItemClickListener,CaoDuiListAdapter.OnWhereGoClick{
    private PinnedSectionListView allCaoDuiListView;//全部草堆的列表View
    private CaoDuiListAdapter alldui_listAdapter;//草堆的适配器
    private SwipeRefreshAndLoadLayout refreshLayout;//下拉刷新的View
    /**
     * Handed to the adapter once in onActivityCreated and afterwards only cleared and refilled in
     * place; it holds header rows and group rows in display order.
     */
    private ArrayList<CaoDui> allCaoDuiList;//草堆集合
    /**
     * Kept index-aligned with allCaoDuiList: an empty CaoDuiCreator stands at each header position
     * and a parsed creator at each group position.
     */
    private ArrayList<CaoDuiCreator> allCaoDuiCreatorList;//草堆创建者集合
    /**
     * Both values are read once in onCreate, are null when nothing is stored because null is the
     * default passed, and go out as wuid and hashtoken with each request.
     */
    private String uid;
    private String hashtoken;
    private final String getAllDcatListURL=TCommUtil.ServiceURL+"Dui/dcatlisit.json";//获取全部草堆的URL
    private final String joinCaoDui=TCommUtil.ServiceURL+"Dui/jiarudui.json";//加入草堆
    private LocalBroadcastManager lbm;//本地广播管理器
    /**
     * Created in onActivityCreated and unregistered in onDestroy; it listens for the same action
     * this fragment sends after a join.
     */
    private BroadcastReceiver br;//广播接收器
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.uid= TCommUtil.getConfigtValueByKey(getActivity(),"uid",null);//获取登陆后的用户ID
        this.hashtoken=TCommUtil.getConfigtValueByKey(getActivity(),"hashtoken",null);//获取令牌
        this.allCaoDuiList=new ArrayList<CaoDui>();
        this.allCaoDuiCreatorList=new ArrayList<CaoDuiCreator>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with the activity's inflater rather than the one passed in, and
        // attachToRoot is false so the returned view is not added to container here.
        View view=getActivity().getLayoutInflater().inflate(R.layout.za_cao_dui_fragment,container,false);
        refreshLayout = (SwipeRefreshAndLoadLayout) view.findViewById(R.id.caodui_list_refreshview);
        allCaoDuiListView=(PinnedSectionListView)view.findViewById(R.id.caodui_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setColor(R.color.swipe_progress_color1,R.color.swipe_progress_color2,R.color.swipe_progress_color3,R.color.swipe_progress_color4);//下拉刷新的颜色
        refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.PULL_FROM_START);//设置只能下拉
        refreshLayout.setLoadNoFull(true);//填充不满全屏
        refreshLayout.setOnRefreshListener(this);//设置下拉刷新事件
        alldui_listAdapter=new CaoDuiListAdapter(getActivity(),allCaoDuiList,true);//获取草堆列表适配器
        alldui_listAdapter.setOnCaoDuiItemClickListener(this);//设置草堆点击事件
        alldui_listAdapter.setOnWhereGoClick(this);//设置加入草堆事件
        allCaoDuiListView.setAdapter(alldui_listAdapter);//设置适配器
        allCaoDuiListView.setShadowVisible(false);//设置没有阴影
        //初始化草堆变化的接收器
        br=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This also receives the broadcast that onGoClick here sends after a join, which
                // sets isJoin again to the value it already has.
                if(intent!=null && intent.getAction().equals("caoduichange")){
                    // The row is found by the group's cid, since senders index their own lists.
                    String cid=intent.getStringExtra("cid");//返回的数据
                    // isJoin is copied as sent, for example "yes" after a join; every row whose
                    // cid matches is updated, and the null check skips rows that carry no cid.
                    String isjoin=intent.getStringExtra("isJoin");
                    for(CaoDui cdui:allCaoDuiList){
                        if(cdui.getCid()!=null && cdui.getCid().equals(cid)) cdui.setIsJoin(isjoin);
                    }
                    alldui_listAdapter.notifyDataSetChanged();
                }
            }
        };
        // lbm must be set before registerBroadCastReciver runs, because registration goes through
        // it.
        lbm=LocalBroadcastManager.getInstance(getActivity());
        registerBroadCastReciver();//注册广播
        // First load; the request's onStart turns the refresh spinner on.
        getAllDcatList();//获取草堆数据
    }

    /**
     * 注册广播
     */
    private void registerBroadCastReciver(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("caoduichange");
        lbm.registerReceiver(br, intentFilter);
    }
    /**
     * 获取所有草堆的数据
     */
    private void getAllDcatList(){
        AjaxParams params=new AjaxParams();
        params.put("wuid",uid);
        params.put("hashtoken",hashtoken);
        FinalHttp http=new FinalHttp();
        http.get(getAllDcatListURL,params,new AjaxCallBack<String>(){
            @Override
            public void onStart() {
                super.onStart();
                // The guard avoids restarting the spinner when a pull-to-refresh already shows it.
                if(!refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(true);
                }
            }
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject=new JSONObject(t);
                    // Only status "1" counts as success; any other status shows the server's msg.
                    if(jsonObject.getString("status").equals("1")){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // Rows are built in local lists and swapped in only after the whole reply
                        // parses, so a JSONException partway leaves the shown list unchanged.
                        ArrayList<CaoDui> caoDuis=new ArrayList<CaoDui>();
                        ArrayList<CaoDuiCreator> allCaoDuiCreators=new ArrayList<CaoDuiCreator>();
                        NetUtil netUntil= NetUtil.getNetUntil();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject djsonObject=jsonArray.getJSONObject(i);
                            CaoDui cDui=new CaoDui();
                            // Each category becomes a header row, which onCaoDuiItemClick ignores;
                            // for example, two categories with 3 and 2 groups give 7 rows: header,
                            // 3 groups, header, 2 groups.
                            cDui.setType("lei");
                            cDui.setId(Integer.parseInt(djsonObject.getString("id")));
                            cDui.setName(djsonObject.getString("title"));
                            caoDuis.add(cDui);
                            // A placeholder creator for the header keeps creator indexes equal to
                            // row indexes.
                            allCaoDuiCreators.add(new CaoDuiCreator());
                            JSONArray duiJsonArray=djsonObject.getJSONArray("dlist");
                            for(int j=0;j<duiJsonArray.length();j++){
                                JSONObject duiJsonObject=duiJsonArray.getJSONObject(j);
                                CaoDui caoDui=netUntil.json2CaoDui(duiJsonObject.toString());
                                // Each group object must contain a creator object; if it is
                                // missing, a JSONException abandons the whole reply.
                                CaoDuiCreator caoDuiCreator=netUntil.json2CaoDuiCreator(duiJsonObject.getJSONObject("creator").toString());
                                allCaoDuiCreators.add(caoDuiCreator);
                                caoDuis.add(caoDui);
                            }
                        }
                        // The lists are cleared and refilled rather than reassigned, keeping the
                        // same object that was given to the adapter.
                        allCaoDuiList.clear();
                        allCaoDuiList.addAll(caoDuis);
                        allCaoDuiCreatorList.clear();
                        allCaoDuiCreatorList.addAll(allCaoDuiCreators);
                        alldui_listAdapter.notifyDataSetChanged();
                        // The spinners are stopped on success, on a server error status, on a
                        // parse error and on a network failure alike.
                        if(refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        if(refreshLayout.isLoading()){
                            refreshLayout.setLoading(false);
                        }
                    }else{
                        TCommUtil.showToast(getActivity(),jsonObject.getString("msg"),0,false);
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
                // A network failure only stops the spinners; no message is shown and the current
                // list stays.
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
//加入草堆
    @Override
    public void onGoClick(CaoDui caoDui,final int position) {
        if(!TCommUtil.isNetworkAvailable(getActivity())){
            TCommUtil.showToast(getActivity(),R.string.no_network,0,false);
        }
        // The POST carries the token, the user id and the cid of the clicked group.
        AjaxParams params=new AjaxParams();
        params.put("hashtoken",hashtoken);
        params.put("wuid",uid);
        // The join request identifies the item by cid, which also finds its row again afterwards.
        params.put("cid",caoDui.getCid());
        FinalHttp http=new FinalHttp();
        http.post(joinCaoDui,params,new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject=new JSONObject(t);
                    if(jsonObject.getString("status").equals("1")){
                        // The list may have been refilled since the click, so the row is found
                        // again by the group's cid; a group no longer listed marks no row.
                        int row=-1;
                        for(int i=0;i<allCaoDuiList.size();i++){
                            if(caoDui.getCid().equals(allCaoDuiList.get(i).getCid())){
                                row=i;
                            }
                        }
                        // When the group is no longer listed, the clicked object itself supplies
                        // the cid for the broadcast and row stays -1.
                        CaoDui mcaoDui=caoDui;
                        if(row>=0){
                            mcaoDui=allCaoDuiList.get(row);
                            mcaoDui.setIsJoin("yes");
                            alldui_listAdapter.notifyDataSetChanged();
                        }
                        Intent intent=new Intent();
                        intent.setAction("caoduichange");
                        // position carries the row found here, or -1; the receiver in this
                        // fragment matches by cid instead.
                        intent.putExtra("position",row);
                        intent.putExtra("cid",mcaoDui.getCid());
                        intent.putExtra("isJoin","yes");
                        // Other listeners for this action, such as the other tab, are told that
                        // the group with this cid is now joined.
                        lbm.sendBroadcast(intent);
                    }else{
                        TCommUtil.showToast(getActivity(),jsonObject.getString("msg"),0,true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });
    }

    @Override
    public void onCaoDuiItemClick(int position) {
        // position indexes allCaoDuiList directly, so header rows count too.
        CaoDui caoDui=allCaoDuiList.get(position);
        // Header rows of type "lei" open nothing; group rows open CaoDuiInfo with their position
        // and cid.
        if(!caoDui.getType().equals("lei")){
            Intent intent=new Intent(getActivity(),CaoDuiInfo.class);
            intent.putExtra("position",position);
            intent.putExtra("cid",caoDui.getCid());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The reload waits 2000 ms, so the spinner shows for at least that long; the request's
        // onStart sees it already refreshing and leaves it.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllDcatList();
            }
        },2000);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to Umeng analytics; it is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("AllCaoDui");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AllCaoDui");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // br and lbm are both set in onActivityCreated, so a non-null br means lbm is ready too.
        if(br!=null){
            lbm.unregisterReceiver(br);
        }
    }
}
