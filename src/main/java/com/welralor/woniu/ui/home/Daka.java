/*
 * Shows the user's paged list of daka (clock-in) posts, fetched by a GET to the
 * Tongji/mykalist.json service with the user's token, and lets the user add a new one or open one.
 * onCreate reads the intent extras and picks whether the adapter shows the click-to-daka card,
 * initView wires the list to DakaAdapter, and getDaKaList loads page 1. Each successful page is
 * parsed into TieZi objects in dakaList, which the adapter shares; the handler then stops the
 * indicators and redraws. Pull-to-refresh asks for page 1 again, and loading more asks for
 * currpage + 1. Returning from the new-daka screen runs getFirstDaka, which prepends newer
 * entries.
 */
package com.welralor.woniu.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.DakaAdapter;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.ui.caodui.Release_TieZi;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.util.NetUtil;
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

/**
 * 打卡界面
 */
public class Daka extends Activity implements TopActionBarView.OnBackupClickListener, AdapterView.OnItemClickListener ,SwipeRefreshAndLoadLayout.OnRefreshListener,SwipeRefreshAndLoadLayout.OnLoadListener{

	private SwipeRefreshAndLoadLayout refreshLayout;
	private ListView daka_lv;
	/**
	 * Wraps the same dakaList instance, so list changes show only after notifyDataSetChanged,
	 * which the handler calls.
	 */
	private DakaAdapter dakaAdapter;

	//打卡集合
	private ArrayList<TieZi> dakaList;
	//打卡地址
	private String getDaKaListURL = TCommUtil.ServiceURL + "Tongji/mykalist.json";
	//当前页数
	private int  currpage;
	/**
	 * Set with currpage from the "page" object of each successful getDaKaList response; onLoad
	 * compares the two.
	 */
	private int totalpage;
	/**
	 * Page number sent as "p". "1" makes getDaKaList clear the list first, and after a successful
	 * load it holds the page the server returned.
	 */
	private String p="1";
	/**
	 * Read from the app config in onCreate and sent as "wuid" and "hashtoken"; fuid goes as
	 * "fwuid".
	 */
	private String uid,hashtoken; 
	//是否显示点击打卡的控件
	private boolean isShowClick2Daka; 
	private TextView no_daka_text;
	private ImageView no_daka_img;
	/**
	 * Made visible when dakaList holds nothing but the trailing empty TieZi, and hidden otherwise.
	 */
	private LinearLayout no_daka_ll;
	//打卡地址
	private String placetxt;
	//打卡入口标记
	private String  from ;
	//细包ID
	private String  cid ;
	/**
	 * Forwarded unchanged to Release_TieZi together with cid.
	 */
	private String type ;
	//个人统计fuid
	private String fuid ;
	//打卡专用的handler
	private Handler handler= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 follows a page load and clears both indicators; what 2 follows getFirstDaka,
			// which never starts an indicator, so it only redraws.
			switch(msg.what){
			case 1:
				//加载
				if(refreshLayout.isRefreshing()){
					refreshLayout.setRefreshing(false);
				}
				if(refreshLayout.isLoading()){
					refreshLayout.setLoading(false);
				}
				dakaAdapter.notifyDataSetChanged();
				break;
				
			case 2:   //新打卡push
			   dakaAdapter.notifyDataSetChanged();
			   break;
			}

		}
	};
	private TopActionBarView topActionBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_kuang);
		// Created before initView because the adapter built there wraps this instance; assigning a
		// new list later would leave the adapter showing the old one.
		dakaList = new ArrayList<TieZi>();

		//获取cid、打卡提示id
		cid = getIntent().getStringExtra("cid");
		type = getIntent().getStringExtra("type");
		fuid = getIntent().getStringExtra("fuid");
		Intent intent = getIntent();
		placetxt = intent.getStringExtra("placetxt");
		//获取uid
		uid = TCommUtil.getConfigtValueByKey(this,"uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(this,"hashtoken",null);
		//打卡入口标记
		from = intent.getStringExtra("from");
		// Values other than these four leave isShowClick2Daka at its default false.
		if(from.equals("daka")){    //打卡首页新建点击打卡的界面
		 isShowClick2Daka = true;
	    }else if(from.equals("caodui_daka")){ //草堆打卡
		 isShowClick2Daka = true;
		}else if(from.equals("tongji")){      //从打卡统计入口进入
		 isShowClick2Daka = false;
	    }else if(from.equals("personal_tongji")){  //个人打卡 
		 isShowClick2Daka = false;
		}	
		// initView must come first: the request callbacks use refreshLayout, and the handler uses
		// dakaAdapter.
		initView();
		initData();
	}

	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.my_kuang_bar);
		refreshLayout = (SwipeRefreshAndLoadLayout) findViewById(R.id.kaung_refreshview);
		daka_lv = (ListView) findViewById(R.id.my_kuang_lv);
		no_daka_ll =(LinearLayout) findViewById(R.id.no_myreply_ll);
		no_daka_text = (TextView) findViewById(R.id.no_myreply_text);
		no_daka_img = (ImageView)findViewById(R.id.no_myreply_img);


		no_daka_img.setImageResource(R.drawable.icon_no_clockin);
		no_daka_text.setText("喂，你还没有开始打卡呀？");
		topActionBarView.setMiddleTitle("打卡");
		topActionBarView.setOnBarClickListener(this);
		refreshLayout.setColor(R.color.swipe_progress_color1, R.color.swipe_progress_color2, R.color.swipe_progress_color3, R.color.swipe_progress_color4);
		// BOTH enables the pull-down refresh and the pull-up load, which call onRefresh and
		// onLoad.
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);

		daka_lv.setDividerHeight(0);
		daka_lv.setOnItemClickListener(this);
		// The adapter gets placetxt as its hint text when set, or null.
		if(!TCommUtil.isNull(placetxt)){
			dakaAdapter = new DakaAdapter(Daka.this, dakaList,isShowClick2Daka,placetxt);
		}else{
			dakaAdapter = new DakaAdapter(Daka.this, dakaList,isShowClick2Daka,null);
		}
		daka_lv.setAdapter(dakaAdapter);

	}

	private void initData(){
		getDaKaList();
	}

	/**
	 * 打卡列表访问
	 */
	private void getDaKaList() {
		// Without a network only a toast is shown and the spinners stop, and no request is made.
		if(!TCommUtil.isNetworkAvailable(this)){
			TCommUtil.showToast(this, R.string.no_network, Toast.LENGTH_SHORT, false);
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}else{
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("fwuid", fuid);
			params.put("p", p);
			params.put("hashtoken", hashtoken);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.get(getDaKaListURL, params,new AjaxCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					// Runs for every request, so a page load also shows the refresh indicator.
					if(!refreshLayout.isRefreshing()){
						refreshLayout.setRefreshing(true);
					}
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject backJsonObject = new JSONObject(t);
						if(backJsonObject.getString("status").equals("1")){
							backJsonObject = backJsonObject.getJSONObject("data");
							JSONObject pageObject = backJsonObject.getJSONObject("page");
							currpage = pageObject.getInt("currpage");
							totalpage = pageObject.getInt("totalpage");
							JSONArray array = backJsonObject.getJSONArray("list");
							NetUtil netUtil = NetUtil.getNetUntil();
							ArrayList<TieZi> tempList = new ArrayList<TieZi>();
							for (int i=0;i<array.length();i++) {
								// Each item's id, dinfo.name and dateline come from the raw JSON;
								// a missing key throws JSONException before dakaList is touched,
								// so a bad page leaves the list as it was.
								TieZi tieZi = netUtil.json2TieZi(array.getJSONObject(i).toString());
								tieZi.setTid(array.getJSONObject(i).getString("id"));
								tieZi.setCname(array.getJSONObject(i).getJSONObject("dinfo").getString("name"));
								// Appending "000" multiplies the value by 1000 as text, e.g.
								// "1400000000" becomes "1400000000000".
								tieZi.setDateline(array.getJSONObject(i).getString("dateline")+"000");
								tempList.add(tieZi);
							}
							// An empty TieZi always ends the list: the size-1 test below uses it
							// to detect no real entries, and the next page removes it before
							// appending.
							TieZi baTieZi = new TieZi();
							tempList.add(baTieZi);
							// Page "1" marks a refresh, so the old entries are dropped before
							// adding. Any other page appends after the earlier items.
							if(p.equals("1")){
								dakaList.clear();
							}else{
								// a later page takes the place of the last page's empty entry
								dakaList.remove(dakaList.size() - 1);
							}
							dakaList.addAll(tempList);

							// Example: a response with an empty "list" leaves only the empty
							// TieZi, size 1, so the empty-state view appears.
							if(dakaList.size() == 1){
								no_daka_ll.setVisibility(View.VISIBLE);
							}else{
								no_daka_ll.setVisibility(View.GONE);
							}
							// After page 2 arrives, p becomes "2"; onRefresh puts it back to "1".
							p=currpage+"";
							// The redraw goes through message 1, handled on the looper of the
							// thread that created the Activity.
							Message message = new Message();
							message.what=1;
							handler.sendMessage(message);
						}else{
							// For any status other than "1" the server's "msg" is toasted and
							// dakaList is left unchanged.
							TCommUtil.showToast(Daka.this, backJsonObject.getString("msg"), Toast.LENGTH_SHORT, false);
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

	}

	/**
	 * Fetches page 1 without a network check or indicator and leaves p, currpage and totalpage
	 * untouched, so paging state stays as the last getDaKaList left it.
	 */
	private void getFirstDaka() {

		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("fwuid", fuid);
		params.put("p", "1");
		params.put("hashtoken", hashtoken);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(getDaKaListURL, params,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject backJsonObject = new JSONObject(t);
					if(backJsonObject.getString("status").equals("1")){
						backJsonObject = backJsonObject.getJSONObject("data");

						JSONArray array = backJsonObject.getJSONArray("list");

						NetUtil netUtil = NetUtil.getNetUntil();

						for (int i=0;i<array.length();i++) {

							TieZi tieZi = netUtil.json2TieZi(array.getJSONObject(i).toString());

							tieZi.setTid(array.getJSONObject(i).getString("id"));
							tieZi.setCname(array.getJSONObject(i).getJSONObject("dinfo").getString("name"));
							tieZi.setDateline(array.getJSONObject(i).getString("dateline")+"000");

							//只插入比当前第一条更新的打卡
							if(dakaList.size()>1){
								// Ids must parse as int; a NumberFormatException is not caught
								// here. Each item is compared with the current head, which an
								// insertion replaces: with head id 10, an item with id 11 is
								// inserted and becomes the head, and one with id 9 is skipped.
								if(Integer.parseInt(tieZi.getTid())>Integer.parseInt(dakaList.get(0).getTid())){
									dakaList.add(0,tieZi);
								}
							}else{
								// With at most the empty entry present, every item goes to the
								// front, so they end up in the reverse of server order.
								dakaList.add(0,tieZi);
							}
							if(dakaList.size() == 1){
								no_daka_ll.setVisibility(View.VISIBLE);
							}else{
								no_daka_ll.setVisibility(View.GONE);
							}
						}
						Message message = new Message();
						// what 2 only redraws, since this request started no indicator.
						message.what=2; 
						handler.sendMessage(message);
					}else{
						TCommUtil.showToast(Daka.this, backJsonObject.getString("msg"), Toast.LENGTH_SHORT, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// Row 0 has no dakaList entry; row n > 0 maps to index n - 1, as the detail branch below
		// uses.
		if(position == 0){       //点击第一个卡片进入打卡的界面
			intent = new Intent(this,Release_TieZi.class);

			intent.putExtra("todo","daka");
			intent.putExtra("cid",cid);
			intent.putExtra("type",type);
			if(placetxt!=null){
				intent.putExtra("dakahint", placetxt); 
			}

			// Code 100 is matched in onActivityResult, which ignores resultCode, so the reload
			// runs whatever the new-daka screen returns.
			startActivityForResult(intent, 100);
		}else{               //进入卡片详情Tieziinfo
			intent = new Intent(this,TieZi_Info.class);
			//如果是从个人统计界面进入，则把uid传过去
			if(from.equals("personal_tongji")){   
				intent.putExtra("uid", uid);
			}

			intent.putExtra("id", dakaList.get(position-1).getTid()); //表示帖子id
			startActivity(intent);
		}
	}

	@Override
	public void backupClicked() {

		// The caodui_daka entry returns result code 99 to its caller before closing.
		if(from.equals("caodui_daka")){
			setResult(99);
			finish();
		}else{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Returning from the new-daka screen reloads page 1 and prepends only newer items instead
		// of rebuilding the whole list.
		case 100:
			getFirstDaka();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Reset before the delay so the request the runnable makes clears the list.
		p="1";
		// The request starts 2000 ms after the gesture.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDaKaList();
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		// No request is made when the last returned page is already the last one, or when there is
		// only one page. currpage is that page: a failed load leaves p at the page it asked for.
		if( currpage>=totalpage || totalpage == 1){
			refreshLayout.setLoading(false);
			TCommUtil.showToast(this, "没有更多了", Toast.LENGTH_SHORT, false);
			return ;
		}
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {

				// p is computed when the runnable runs, from the currpage then stored: currpage 2
				// gives "3".
				p = (currpage+1)+"";
				getDaKaList();
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause and onResume are called as a pair so the analytics session matches
		// this Activity's visible time.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
