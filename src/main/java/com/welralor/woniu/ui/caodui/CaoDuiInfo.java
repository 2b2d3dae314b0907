/*
 * Shows one 草堆 group: it loads the group's details by cid, then pages of its posts split into a
 * pinned list and a normal list, with pull-to-refresh and load-more. onCreate reads cid and
 * position from the intent and uid and hashtoken from config, registers a local broadcast
 * receiver, builds views and adapters, then runs initData, which calls getDuiInfo, then
 * getAllTieZi, then setTieZi. State shared across these steps is the two post lists that back the
 * adapters, the page string p, and currpage and totalpage from the server. Child screens report
 * new, edited or deleted posts through onActivityResult and local broadcasts, which change the
 * lists in place.
 */
package com.welralor.woniu.ui.caodui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.TieZiAdapter;
import com.welralor.woniu.adapter.TopTieZiAdapter;
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.model.CaoDuiCreator;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.model.TieZiCreator;
import com.welralor.woniu.ui.home.Daka;
import com.welralor.woniu.ui.me.PersonalPage;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草堆详情信息
 *
 */
public class CaoDuiInfo extends Activity implements TopActionBarView.OnBackupClickListener, View.OnClickListener, AdapterView.OnItemClickListener, TieZiAdapter.OnHeadPicClick, SwipeRefreshAndLoadLayout.OnRefreshListener, SwipeRefreshAndLoadLayout.OnLoadListener{

	private TopActionBarView topActionBarView;
	private RelativeLayout caoDuiInfo_rl;
	private SwipeRefreshAndLoadLayout refreshLayout;
	private TextView caodui_name;
	private ImageView caodui_pic;
	private TextView caodui_introduction;
	private ListView tiezi_lv;
	private ListView toptiezi_lv;
	private FrameLayout release;
	private TextView release_txt;
	private CaoDui caoDui;
	private CaoDuiCreator caoDuiCreator;
	private Intent intent;
	private Bundle bundle;
	private ArrayList<TieZi> topTieZiList;
	private ArrayList<TieZi> tieZiList;
	private String cid;
	private String uid;
	private int position;
	private FinalBitmap finalBitmap;
	private TieZiAdapter tieZiAdapter;
	private TopTieZiAdapter topTieZiAdapter;
	/**
	 * tieZiFromCaoDuiURL serves both getAllTieZi and getNewTieZi; getDuiInfoURL serves only
	 * getDuiInfo.
	 */
	private String tieZiFromCaoDuiURL=TCommUtil.ServiceURL+"Forum/duiforumlist.json";
	private String getDuiInfoURL=TCommUtil.ServiceURL+"Dui/duinfo.json";

	private String hashtoken;
	/**
	 * Page number sent as the "p" parameter, kept as a string; while it is "1" a successful
	 * getAllTieZi response replaces both lists instead of appending, and afterwards it is set to
	 * the server's currpage.
	 */
	private String p="1";
	/**
	 * Set from data.page of every successful getAllTieZi response; onLoad uses it to pick the next
	 * page.
	 */
	private int currpage;//现在第几页
	/**
	 * Compared against p in onLoad to decide whether another page exists.
	 */
	private int totalpage;//总共多少页

	private BroadcastReceiver br;
	private LocalBroadcastManager lbm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caodui_info);
		finalBitmap=FinalBitmap.create(this);
		// Defaults to -1 when the extra is absent; it is only forwarded to CaoDuiInstruction.
		this.position=getIntent().getIntExtra("position", -1);
		this.cid=getIntent().getStringExtra("cid");
		this.uid=TCommUtil.getConfigtValueByKey(this,"uid", null);
		this.hashtoken=TCommUtil.getConfigtValueByKey(this, "hashtoken", null);
		tieZiList=new ArrayList<TieZi>();
		topTieZiList=new ArrayList<TieZi>();
		// Handles three local actions from other screens; caoduichange writes to caoDui, which
		// getDuiInfo fills, and the post actions edit tieZiList only, not the pinned list.
		br=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("caoduichange")){//操作完草堆之后，改变是否加入草堆
					if(cid.equals(intent.getStringExtra("cid"))) caoDui.setIsJoin(intent.getStringExtra("isJoin"));
				}else if(intent.getAction().equals("tiezidel")){//删除帖子
					String id=intent.getStringExtra("id");
					// Scans for posts whose tid matches the broadcast id, removes each match and
					// redraws the list.
					for(int i=0;i<tieZiList.size();i++){
						if(id.equals(tieZiList.get(i).getTid())){
							tieZiList.remove(i);
							tieZiAdapter.notifyDataSetChanged();
						}
					}
				}else if(intent.getAction().equals("tieziupdate")){//修改帖子
					String id=intent.getStringExtra("id");
					// Copies title, content and imglist from the broadcast onto each post with the
					// matching tid.
					for(int i=0;i<tieZiList.size();i++){
						if(id.equals(tieZiList.get(i).getTid())){
							tieZiList.get(i).setTitle(intent.getStringExtra("title"));
							tieZiList.get(i).setContent(intent.getStringExtra("content"));
							tieZiList.get(i).setImglist(intent.getStringExtra("imglist"));
							tieZiAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
		//注册BroadCast
		lbm=LocalBroadcastManager.getInstance(this);
		// lbm has to be assigned before this call because registration goes through it.
		registerBroadCastReciver();
		initVew();
		// initData needs refreshLayout, so it runs after initVew.
		initData();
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

	/**
	 * 初始化View
	 */
	private void initVew() {
		this.topActionBarView=(TopActionBarView)findViewById(R.id.caodui_info_bar);
		// The name, picture and introduction views are looked up inside caodui_info_area, so their
		// ids are resolved within that sub-layout.
		this.caoDuiInfo_rl=(RelativeLayout)findViewById(R.id.caodui_info_area).findViewById(R.id.info_area);
		this.refreshLayout=(SwipeRefreshAndLoadLayout)findViewById(R.id.caodui_refreshview);
		this.caodui_name=(TextView)findViewById(R.id.caodui_info_area).findViewById(R.id.info_name);
		this.caodui_pic=(ImageView)findViewById(R.id.caodui_info_area).findViewById(R.id.info_pic);
		this.caodui_introduction=(TextView)findViewById(R.id.caodui_info_area).findViewById(R.id.info_introduction);
		this.tiezi_lv=(ListView)findViewById(R.id.tiezi_list);
		this.toptiezi_lv=(ListView)findViewById(R.id.top_tiezi_list);
		this.release=(FrameLayout)findViewById(R.id.release);
		this.release_txt=(TextView)findViewById(R.id.release_txt);
		this.topActionBarView.setMiddleTitle("草堆");
		this.topActionBarView.setBackupButtonShow(View.VISIBLE);
		this.topActionBarView.setOnBarClickListener(this);
		// SwipeRefreshLayout颜色改变
		refreshLayout.setColor(R.color.swipe_progress_color1,R.color.swipe_progress_color2, R.color.swipe_progress_color3,R.color.swipe_progress_color4);
		// BOTH enables pull-to-refresh (onRefresh) and load-more (onLoad).
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		//点击事件
		this.caoDuiInfo_rl.setOnClickListener(this);
		this.release.setOnClickListener(this);

		// The adapters wrap the same list objects the network callbacks mutate, so changing the
		// lists and calling notifyDataSetChanged is how the screen updates; assigning new lists to
		// the fields would leave the adapters on the old ones.
		tieZiAdapter=new TieZiAdapter(this,tieZiList);
		topTieZiAdapter=new TopTieZiAdapter(this, topTieZiList);
		tieZiAdapter.setOnHeadPicClick(this);
		this.toptiezi_lv.setAdapter(topTieZiAdapter);
		this.tiezi_lv.setAdapter(tieZiAdapter);

		this.tiezi_lv.setOnItemClickListener(this);
		// Both lists share one item listener; onItemClick tells them apart by the parent's id.
		this.toptiezi_lv.setOnItemClickListener(this);
	}

	/**
	 * 注册BroadCastReciver
	 */
	private void registerBroadCastReciver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("caoduichange");
		intentFilter.addAction("tiezidel");
		intentFilter.addAction("tieziupdate");
		lbm.registerReceiver(br,intentFilter);
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		//刷新动画
		refreshLayout.setRefreshing(true);
		// The spinner started here is stopped by whichever path ends the chain: setTieZi on
		// success, or the error and no-network branches.
		getDuiInfo();//同时获取帖子
	}

	/**
	 * 刷新帖子完毕
	 */
	private void setTieZi(){
		// Runs after every successful merge; both ListView heights are recomputed after the
		// adapters change, the pinned list through the simpler helper with the value 40.
		topTieZiAdapter.notifyDataSetChanged();
		tieZiAdapter.notifyDataSetChanged();
		TCommUtil.setListViewHeightSimple(this, toptiezi_lv,40);//级联界面listview显示
		TCommUtil.setListViewHeightBasedOnChildren(tiezi_lv);
		// Stops whichever indicator started the request, refresh or load-more.
		if(refreshLayout.isRefreshing()){
			refreshLayout.setRefreshing(false);
		}
		if(refreshLayout.isLoading()){
			refreshLayout.setLoading(false);
		}
	}

	/***
	 * 获取草堆的信息
	 */
	private void getDuiInfo(){
		// Without a network only the spinner is stopped and nothing is fetched.
		if(TCommUtil.isNetworkAvailable(this)){
			AjaxParams params=new AjaxParams();
			params.put("wuid",uid);
			params.put("cid", cid);
			params.put("hashtoken",hashtoken);
			FinalHttp http=new FinalHttp();
			http.get(getDuiInfoURL, params,new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject jsonObject=new JSONObject(t);
						// Status "1" means success; data holds the group fields plus a nested
						// creator object.
						if(jsonObject.getString("status").equals("1")){
							jsonObject=jsonObject.getJSONObject("data");
							caoDui=NetUtil.getNetUntil().json2CaoDui(jsonObject.toString());//草堆
							caoDuiCreator=NetUtil.getNetUntil().json2CaoDuiCreator(jsonObject.getJSONObject("creator").toString());//创建者
							caodui_name.setText(caoDui.getName());
							BitmapDisplayConfig config=TCommUtil.initFinalBitmapConfig(CaoDuiInfo.this, caodui_pic);
							// Image URL is groupHeadPicURL, then the icon name, then thumPicSuff.
							finalBitmap.display(caodui_pic, TCommUtil.groupHeadPicURL+caoDui.getIcon()+TCommUtil.thumPicSuff,config);
							caodui_introduction.setText(caoDui.getContent());
							// The group type sets the release button: "daka" relabels it 打卡,
							// "gonggao" hides it, and any other type keeps the layout's default.
							if(caoDui.getType().equals("daka")){//如果是打卡，那就是打卡
								release_txt.setText("打卡");
							}else if(caoDui.getType().equals("gonggao")){//公告不需要发表
								release.setVisibility(View.GONE);
							}
							// Posts are requested only after the group info succeeds, so a failed
							// info request leaves both lists empty.
							getAllTieZi();//获取草堆的帖子
						}else{
							// On a non-success status the spinner stops and the server's msg is
							// shown.
							refreshLayout.setRefreshing(false);
							TCommUtil.showToast(CaoDuiInfo.this, jsonObject.getString("msg"), R.drawable.icon_success, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						refreshLayout.setRefreshing(false);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					refreshLayout.setRefreshing(false);
					TCommUtil.showToast(CaoDuiInfo.this, strMsg, 0, false);
				}
			});
		}else{
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 获取草堆的全部帖子
	 */
	private void getAllTieZi(){
		// Without a network, only the indicators are cleared and the lists stay as they are.
		if(!TCommUtil.isNetworkAvailable(this)){
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}else{
		// The request sends the current p, so this one method serves both refresh (p "1") and
		// load-more.
		AjaxParams params=new AjaxParams();
		params.put("wuid", uid);
		params.put("cid",cid);
		params.put("p", p);
		params.put("hashtoken",hashtoken);
		FinalHttp http=new FinalHttp();
		http.get(tieZiFromCaoDuiURL,params,new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject=new JSONObject(t);
					if(jsonObject.getString("status").equals("1")){
						jsonObject=jsonObject.getJSONObject("data");
						JSONObject page=jsonObject.getJSONObject("page");//分页数据
						currpage=page.getInt("currpage");
						totalpage=page.getInt("totalpage");
						JSONArray list=jsonObject.getJSONArray("list");//帖子列表
						ArrayList<TieZi> tieZilistTemp=new ArrayList<TieZi>();
						ArrayList<TieZi> topTieZilistTemp=new ArrayList<TieZi>();
						TieZiCreator tieZiCreator;
						TieZi tieZi;
						JSONObject jsonObject2;
						String temp;
						NetUtil netUtil=NetUtil.getNetUntil();
						// Each item becomes a TieZi; its creator stays an empty TieZiCreator when
						// TCommUtil.isNull reports the user field as empty.
						for(int i=0;i<list.length();i++){
							tieZiCreator=new TieZiCreator();
							jsonObject2=list.getJSONObject(i);
							//tiezi_user可能是空，所以需要验证
							if(TCommUtil.isNull(jsonObject2.getString("user"))){//为null
							}else{//不为null
								temp=jsonObject2.getJSONObject("user").toString();
								tieZiCreator=netUtil.json2TieZiCreator(temp);
							}
							temp=jsonObject2.toString();
							tieZi=netUtil.json2TieZi(temp);
							tieZi.setTid(jsonObject2.getString("id"));
							tieZi.setTieZiCreator(tieZiCreator);
							// Appending "000" turns seconds into milliseconds, e.g. "1400000000"
							// becomes "1400000000000".
							tieZi.setDateline(jsonObject2.getString("dateline")+"000");//时间改为毫秒，方便计算时差
							// zhiding "1" routes a post into the pinned list, anything else into
							// the normal list.
							if(tieZi.getZhiding().equals("1")){//置顶帖
								topTieZilistTemp.add(tieZi);
							}else{
								tieZilistTemp.add(tieZi);
							}
						}
						// Clearing happens only after the whole page has parsed, so a
						// JSONException during parsing leaves the old lists untouched.
						if(p.equals("1")){//如果刷新
							tieZiList.clear();
							topTieZiList.clear();
						}
						tieZiList.addAll(tieZilistTemp);
						topTieZiList.addAll(topTieZilistTemp);
						setTieZi();
						// Example: with totalpage 3, after page 1 p is "1"; onLoad sees 1 < 3 and
						// requests currpage+1, which is 2.
						p=currpage+"";
					}else{
						// A non-success status stops both indicators and shows the server's msg;
						// the lists are kept.
						if(refreshLayout.isRefreshing()){
							refreshLayout.setRefreshing(false);
						}
						if(refreshLayout.isLoading()){
							refreshLayout.setLoading(false);
						}
						TCommUtil.showToast(CaoDuiInfo.this, jsonObject.getString("msg"), 0, false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
			}
		});
		}
	}

	/**获取当前草堆最新的帖子*/
	private void getNewTieZi(){
		// Fetches page 1 again and merges only posts newer than those shown, without touching p,
		// currpage or totalpage; hashtoken is reread from config here.
		AjaxParams params=new AjaxParams();
		params.put("cid", cid);
		params.put("wuid",uid);
		params.put("p", "1");//获取第一页的（这里默认从第一页获取）
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		FinalHttp http=new FinalHttp();
		http.get(tieZiFromCaoDuiURL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject=new JSONObject(t);
					if(jsonObject.getString("status").equals("1")){
						jsonObject=jsonObject.getJSONObject("data");
						JSONArray list=jsonObject.getJSONArray("list");//帖子列表
						List<TieZi> tieZilistTemp=new ArrayList<TieZi>();//用来临时存放获取到的最新帖子
						List<TieZi> topTieZilistTemp=new ArrayList<TieZi>();//置顶列表
						TieZiCreator tieZiCreator;
						TieZi tieZi;
						JSONObject jsonObject2;
						String temp;
						NetUtil netUtil=NetUtil.getNetUntil();
						for(int i=0;i<list.length();i++){
							tieZiCreator=new TieZiCreator();
							jsonObject2=list.getJSONObject(i);
							// as in getAllTieZi, a post may come without its user
							if(!TCommUtil.isNull(jsonObject2.getString("user"))){
								temp=jsonObject2.getJSONObject("user").toString();
								tieZiCreator=netUtil.json2TieZiCreator(temp);
							}
							temp=jsonObject2.toString();
							tieZi=netUtil.json2TieZi(temp);
							tieZi.setTid(jsonObject2.getString("id"));
							tieZi.setTieZiCreator(tieZiCreator);
							tieZi.setDateline(jsonObject2.getString("dateline")+"000");//时间改为毫秒，方便计算时差
							// Newness is decided by numeric tid against the first item of
							// tieZiList, e.g. with first tid 120, fetched 121 is kept and 119
							// dropped; pinned posts are checked against the same first item, and
							// with an empty list every fetched post is kept.
							if(tieZiList.size()>0){//如果当前帖子长度大于0
								if(Integer.parseInt(tieZi.getTid())>Integer.parseInt(tieZiList.get(0).getTid())){//获取的新帖子，该帖子的ID要大于最大的ID
									if(tieZi.getZhiding().equals("1")){
										topTieZilistTemp.add(tieZi);
									}else{
										tieZilistTemp.add(tieZi);
									}
								}
							}else{
								if(tieZi.getZhiding().equals("1")){
									topTieZilistTemp.add(tieZi);
								}else{
									tieZilistTemp.add(tieZi);
								}
							}

						}
						if(tieZiList.size()>0){
							// Kept posts go in front of the old ones, in the order they were
							// fetched.
							tieZiList.addAll(0, tieZilistTemp);//将新的最新的帖子加到旧的前面
						}else{
							tieZiList.addAll(tieZilistTemp);
						}
						topTieZiList.addAll(0, topTieZilistTemp);
						setTieZi();
					}else{
						TCommUtil.showToast(CaoDuiInfo.this, jsonObject.getString("msg"), 0, false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release:
			// caoDui stays null until getDuiInfo succeeds, so taps before that do nothing.
			if(caoDui!=null){
				// Posting needs isJoin "yes"; daka groups open Daka with request code 100, others
				// open Release_TieZi with 101, but onActivityResult looks only at resultCode.
				if(caoDui.getIsJoin().equals("yes")){//如果已加入这个草堆，才可以发帖
					if(caoDui.getType().equals("daka")){
						intent=new Intent(CaoDuiInfo.this,Daka.class);
						intent.putExtra("from","caodui_daka");
						intent.putExtra("cid", caoDui.getCid());
						intent.putExtra("type", caoDui.getType());
						if(caoDui.getPlacetxt()!=null){
							intent.putExtra("placetxt",caoDui.getPlacetxt());
						}
						startActivityForResult(intent, 100);
					}else{
						intent=new Intent(CaoDuiInfo.this,Release_TieZi.class);
						intent.putExtra("todo", "release_tiezi");
						intent.putExtra("cid", caoDui.getCid());
						intent.putExtra("type", caoDui.getType());
						startActivityForResult(intent, 101);
					}
				}else{
					TCommUtil.showToast(CaoDuiInfo.this,"想要来一发吗?请先加入草堆。" , 0, false);
				}
			}
			break;
		case R.id.info_area:
			// Opens the group description, passing the group and its creator as Serializable
			// extras plus position.
			if(caoDui!=null){
				intent=new Intent(CaoDuiInfo.this,CaoDuiInstruction.class);
				intent.putExtra("position",position);
				bundle=new Bundle();
				bundle.putSerializable("caodui", caoDui);
				bundle.putSerializable("caoduicreator",caoDuiCreator);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void backupClicked() {
		finish();
	}

	/**
	 * ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the list whose ListView was tapped, pinned or normal.
		switch (parent.getId()) {
		case R.id.top_tiezi_list:
			intent=new Intent(CaoDuiInfo.this,TieZi_Info.class);
			intent.putExtra("type",topTieZiList.get(position).getType());
			intent.putExtra("id",topTieZiList.get(position).getTid());
			startActivity(intent);
			break;
		case R.id.tiezi_list:
			intent=new Intent(CaoDuiInfo.this,TieZi_Info.class);
			intent.putExtra("type",tieZiList.get(position).getType());
			intent.putExtra("id",tieZiList.get(position).getTid());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RELEASE_OK and 99 both pull the newest posts through getNewTieZi; 0 with data carrying
		// an "id" removes that post from tieZiList.
		if(resultCode==TCommUtil.RELEASE_OK){
			getNewTieZi();
		}else if(resultCode==99){
			getNewTieZi();
		}else if(resultCode==0){
			// resultCode 0 equals Activity.RESULT_CANCELED, so a plain back with no data leaves
			// the lists alone.
			if(data!=null){//删除帖子返回
				String id=data.getStringExtra("id");
				for(int i=0;i<tieZiList.size();i++){
					if(id.equals(tieZiList.get(i).getTid())){
						tieZiList.remove(i);
						tieZiAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate through the same lbm.
		if(br!=null){
			lbm.unregisterReceiver(br);
		}
	}

	@Override
	public void headPicClicked(int position) {
		intent=new Intent(CaoDuiInfo.this,PersonalPage.class);
		// Only tieZiAdapter has this listener, so position indexes the normal list.
		intent.putExtra("id",tieZiList.get(position).getTieZiCreator().getWuid());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// p is reset before the delayed request so the response replaces both lists; the request
		// starts 2000 ms later.
		p="1";//进行刷新
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getAllTieZi();
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		// A further page exists only while p is below totalpage, e.g. p "2" with totalpage 2 shows
		// "没有更多了"; the next page number is computed from currpage when the runnable fires.
		if(Integer.parseInt(p)<totalpage && totalpage!=1){
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				p=(currpage+1)+"";
				getAllTieZi();
			}
		}, 2000);
		}else{
			refreshLayout.setLoading(false);
			TCommUtil.showToast(this, "没有更多了", 0, false);
		}
	}
}
