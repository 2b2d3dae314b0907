/*
 * Hot-post home tab: a header with greeting, date, check-in button and background image sits above
 * a list of posts fetched page by page from the feed endpoint. getHotData either replaces or
 * extends homeTieZiList depending on p, which pull-to-refresh resets to "1" and load-more
 * advances, and each successful response also stores currpage, totalpage, bgpic and the check-in
 * record caoDui. A local broadcast receiver patches that same list in place when comments, posts
 * or deletions happen on other screens, and getFirstHomeTieZi inserts a newer first post at the
 * top. The receiver and a one-shot greeting timer start in onActivityCreated and are stopped in
 * onDestroy.
 */
package com.welralor.woniu.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.HomeTieZiAdapter;
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Home草堆热帖
 * 
 */
public class CaoDuiHot extends Fragment implements SwipeRefreshAndLoadLayout.OnRefreshListener,
		SwipeRefreshAndLoadLayout.OnLoadListener, View.OnClickListener, HomeTieZiAdapter.HomeTieZiOperate {
	/** 下拉刷新容器 **/
	private SwipeRefreshAndLoadLayout refreshLayout;
	/** 主页的listview **/
	private ListView tiezi_lv;
	/** 主页，列表为空时的显示布局 **/
	private RelativeLayout homepage_no;
	/** 主页无数据时的背景图片 **/
	private ImageView homePageNoImg;
	/** 主页无数据时显示的文字 **/
	private TextView go_grass;
	/** 打卡 **/
	private ImageView daka;
	/** 主页bg **/
	private ImageView homePageHead;
	/** 主页时间问候语 **/
	private TextView greet;
	/** 主页日期信息 **/
	private TextView day_time;
	/** 热帖主页数据源 **/
	private ArrayList<TieZi> homeTieZiList;
	/** 热帖主页的数据适配器 **/
	private HomeTieZiAdapter homeTieZiAdapter;
	/** 本地广播管理器 **/
	private LocalBroadcastManager lbm;
	/** 帖子更新后的广播接收 **/
	private BroadcastReceiver br;
	/** 当前用户的唯一标识码 **/
	private String uid;
	/** 当前用户的登陆hash **/
	private String hashtoken;
	/** 每次获取数据后的当前页 **/
	private int currpage;
	/** 每次获取数据后的总页数 **/
	private int totalpage;
	/** 定义一个p为参数，用来获取某页的帖子数据 **/
	private String p;
	/** 草堆打卡 **/
	private CaoDui caoDui;
	/**
	 * Feed endpoint shared by getHotData and getFirstHomeTieZi; both send wuid, hashtoken, type
	 * caodui and a page number.
	 */
	private final String getHomeDataURL = TCommUtil.ServiceURL
			+ "Main/feedlist.json";
	/** 赞贴子 **/
	private final String praiseTieZiURL = TCommUtil.ServiceURL
			+ "Forum/zanforum.json";
	/** 定义一个bgpic来存储当前页的首页背景图片链接 **/
	private String bgpic;
	/**
	 * Created once in onCreate and used to load bgpic into the header image.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * Reused for each screen this fragment opens: check-in, post detail, and post detail
	 * positioned at the comments.
	 */
	private Intent intent;
	/** 是否已经手动刷新数据 **/
	private boolean isHasRefresh;
	/**
	 * Captured once in onCreate, so the header date shows the day the fragment was created rather
	 * than the day it is shown again.
	 */
	private Calendar c;
	/**
	 * Runs a single task ten seconds after onActivityCreated, which asks handler to recompute the
	 * greeting.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// uid and hashtoken are read from saved config with a null default and sent with every
		// feed and praise request.
		uid = TCommUtil.getConfigtValueByKey(getActivity(), "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(getActivity(), "hashtoken",
				null);
		// Requests start at page 1, and the value "1" also tells getHotData to clear the list
		// before adding the response.
		p = "1";
		homeTieZiList = new ArrayList<TieZi>();
		finalBitmap = FinalBitmap.create(getActivity());
		c = Calendar.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater lin = getActivity().getLayoutInflater();
		View view = lin.inflate(R.layout.home_refresh_lv, container, false);
		refreshLayout = (SwipeRefreshAndLoadLayout) view
				.findViewById(R.id.home_refreshview);
		tiezi_lv = (ListView) view.findViewById(R.id.home_lv);
		// 主页头部信息
		FrameLayout header = (FrameLayout) lin.inflate(R.layout.homepage_head,
				tiezi_lv, false);
		// 无数据时展示
		homepage_no = (RelativeLayout) lin.inflate(
				R.layout.messagebox_nomessage, tiezi_lv, false);
		// The empty-state layout stays detached and is added as a list footer only when a load
		// ends with no posts; its text is turned into a button that broadcasts a jump to the
		// browse tab.
		homePageNoImg = (ImageView) homepage_no.findViewById(R.id.nomessage_img);
		go_grass = (TextView) homepage_no.findViewById(R.id.nomessage_txt);
		
		homePageNoImg.setImageResource(R.drawable.homepage_no);
		go_grass.setTextColor(this.getResources().getColor(android.R.color.white));
		go_grass.setTextSize(18);
		go_grass.setText("去逛逛");
		go_grass.setBackgroundResource(R.drawable.btn_bg_gotograss);
		go_grass.setOnClickListener(this);
		
		// The header is added here, before setAdapter runs in onActivityCreated, which older
		// ListView versions require.
		tiezi_lv.addHeaderView(header);
		tiezi_lv.setHeaderDividersEnabled(false);
		tiezi_lv.setFooterDividersEnabled(false);

		homePageHead = (ImageView) header.findViewById(R.id.home_page_head);
		greet = (TextView) header.findViewById(R.id.greet);
		day_time = (TextView) header.findViewById(R.id.day_time);
		daka = (ImageView) header.findViewById(R.id.daka);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		daka.setOnClickListener(this);
		refreshLayout.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		// BOTH enables pull-down refresh, which calls onRefresh, and pull-up loading, which calls
		// onLoad.
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		// 内容不满一页时，加载更多不可见
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);

		greet.setText(MyTimeUtil.getCommonDayTime() + "好！");
		// Calendar.MONTH is zero-based, so adding 1 gives the calendar month, e.g. 0 becomes 1月.
		day_time.setText("今天是" + (c.get(Calendar.MONTH) + 1) + "月"
				+ c.get(Calendar.DAY_OF_MONTH) + "日，" + MyTimeUtil.getWeek());

		// The adapter holds this same homeTieZiList instance, so every later change to the list
		// only needs notifyDataSetChanged to redraw.
		homeTieZiAdapter = new HomeTieZiAdapter(getActivity(), homeTieZiList,
				this);
		tiezi_lv.setAdapter(homeTieZiAdapter);
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("plchange")) {
					// 有评论变化，则更新对应帖子的评论数
					String id = intent.getStringExtra("tid");
					String changeType = intent.getStringExtra("add_or_del");
					if (changeType.equals("add")) {
						for (int i = 0; i < homeTieZiList.size(); i++) {
							if (id.equals(homeTieZiList.get(i).getTid())) {
								homeTieZiList.get(i).setPlcount(
										(Integer.parseInt(homeTieZiList.get(i)
												.getPlcount()) + 1)
												+ "");
								homeTieZiAdapter.notifyDataSetChanged();
							}
						}
					} else {
						for (int i = 0; i < homeTieZiList.size(); i++) {
							if (id.equals(homeTieZiList.get(i).getTid())) {
								homeTieZiList.get(i).setPlcount(
										(Integer.parseInt(homeTieZiList.get(i)
												.getPlcount()) - 1)
												+ "");
								homeTieZiAdapter.notifyDataSetChanged();
							}
						}
					}
				} else if (intent.getAction().equals("tiezichange")) {
					// 有帖子变化，则必须刷新首页的帖子数据
					getFirstHomeTieZi();
				} else if (intent.getAction().equals("tiezidel")) {
					// 有帖子删除，则必须更改首页帖子的数据
					String id = intent.getStringExtra("id");
					// Removes the post whose tid matches the broadcast id and redraws the list.
					for (int i = 0; i < homeTieZiList.size(); i++) {
						if (id.equals(homeTieZiList.get(i).getTid())) {
							homeTieZiList.remove(i);
							homeTieZiAdapter.notifyDataSetChanged();
						}
					}
				} else if (intent.getAction().equals("tieziupdate")) {
					// 有贴子更新了
					String id = intent.getStringExtra("id");
					// An edited post is patched only when both title and content are non-empty;
					// content passes through subShareContent before it is stored, and imglist is
					// replaced with whatever the broadcast carries.
					int len = homeTieZiList.size();
					for (int i = 0; i < len; i++) {
						TieZi tiezi = homeTieZiList.get(i);
						if (id.equals(tiezi.getTid())
								&& !TCommUtil.isNull(intent
										.getStringExtra("content"))
								&& !TCommUtil.isNull(intent
										.getStringExtra("title"))) {
							tiezi.setTitle(intent.getStringExtra("title"));
							tiezi.setContent(TCommUtil.subShareContent(intent.getStringExtra("content")));
							tiezi.setImglist(intent.getStringExtra("imglist"));
						}
					}
					homeTieZiAdapter.notifyDataSetChanged();
				}
			}
		};
		// Registering through LocalBroadcastManager means br only receives broadcasts sent
		// in-process through the same manager.
		lbm = LocalBroadcastManager.getInstance(getActivity());
		broadcastReciverRegist();
		
		timer = new Timer();
		// The task runs on the Timer's own thread, so it only posts message 1 and leaves the view
		// change to handler on the main thread.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}
		};
		
		// 10秒后刷新问候语
		timer.schedule(timerTask, 10000);

		day_time.setText("今天是" + (c.get(Calendar.MONTH) + 1) + "月"
				+ c.get(Calendar.DAY_OF_MONTH) + "日，" + MyTimeUtil.getWeek());
		// First load of page 1, since onCreate set p to "1".
		getHotData();
	}

	/**
	 * Created during fragment construction on the main thread, so handleMessage runs there and may
	 * update greet; only message 1 is acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				greet.setText(MyTimeUtil.getCommonDayTime() + "好！");
				break;
			}
		}
	};

	/**
	 * 注册一个广播
	 */
	private void broadcastReciverRegist() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("plchange");
		filter.addAction("tiezichange");
		filter.addAction("tiezidel");
		filter.addAction("tieziupdate");
		// Only these four actions reach br, and it stays registered until onDestroy.
		lbm.registerReceiver(br, filter);
	}
	
	/**
	 * 发出去逛逛的广播
	 * */
	private void BroadJump2CaoDui(){
		// Sent through the activity's sendBroadcast rather than lbm, so a receiver registered on a
		// Context sees jump2caodui, while br does not.
		Intent intent = new Intent();
		intent.setAction("jump2caodui");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 获取首页热帖数据
	 * 
	 */
	private void getHotData() {
		// Without a network only the refresh indicator is stopped and no request is sent.
		if (!TCommUtil.isNetworkAvailable(getActivity())) {
			refreshLayout.setRefreshing(false);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("hashtoken", hashtoken);
			params.put("type", "caodui");
			params.put("p", p);
			FinalHttp fh = new FinalHttp();
			// Every success, non-success status, JSON error and failure path clears both the
			// refreshing and loading states, so the layout can accept the next gesture.
			fh.get(getHomeDataURL, params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// Turns the spinner on for loads that did not start from a pull, such as the
					// first load from onActivityCreated.
					if (!refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(true);
					}
				}

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						// Status "1" means success; any other status shows the server's msg as a
						// toast.
						if (jsonObject.getString("status").equals("1")) {
							jsonObject = jsonObject.getJSONObject("data");
							JSONObject page = jsonObject.getJSONObject("page");
							currpage = page.getInt("currpage");
							totalpage = page.getInt("totalpage");
							bgpic = jsonObject.getString("bgpic");
							NetUtil nt = NetUtil.getNetUntil();
							// 此时需要先处理是否是打卡的数据，再然后处理帖子列表数据
							ArrayList<TieZi> tempTieZis = new ArrayList<TieZi>();
							JSONArray array;
							try {
								// The daka object is optional: getJSONObject throws when it is
								// absent, and the empty catch leaves caoDui at its earlier value,
								// so onClick either reuses the last record or does nothing while
								// it is null.
								if(jsonObject.getJSONObject("daka") != null){
									caoDui = nt.json2CaoDui(jsonObject.getJSONObject("daka").toString());
								}
							} catch (Exception e) {
							}
							array = jsonObject.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								TieZi tiezi = nt.json2TieZi(obj.toString());
								// Appending "000" multiplies the numeric string by 1000, e.g.
								// 1400000000 becomes 1400000000000.
								tiezi.setLasttime(obj.getString("lasttime")
										+ "000");
								tiezi.setDateline(obj.getString("dateline")
										+ "000");
								tiezi.setCname(obj.getJSONObject("dinfo")
										.getString("name"));
								tiezi.setTid(obj.getString("id"));
								tempTieZis.add(tiezi);
							}
							// Page 1 replaces the list, for the first load or a refresh; any later
							// page is appended.
							if (p.equals("1")) {
								homeTieZiList.clear();
							}
							homeTieZiList.addAll(tempTieZis);
							// Any existing footer is removed before the empty-state view is added
							// again, so it is not added twice when consecutive loads come back
							// empty.
							if(homeTieZiList.size() < 1){
								if(tiezi_lv.getFooterViewsCount() > 0){
									tiezi_lv.removeFooterView(homepage_no);
								}
								tiezi_lv.addFooterView(homepage_no);
							}else {
								if(tiezi_lv.getFooterViewsCount() > 0){
									tiezi_lv.removeFooterView(homepage_no);
								}
							}
							// p follows the page the server says it returned, and onLoad uses it
							// as the base for the next page.
							p = currpage + "";
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							homeTieZiAdapter.notifyDataSetChanged();
							// The background image is loaded only until the user first refreshes
							// or loads more; after that bgpic is still stored but not displayed
							// again.
							if (!isHasRefresh) {
								// 加载首页背景图片信息
								BitmapDisplayConfig bdconfig = TCommUtil
										.initFinalBitmapConfig(getActivity(),
												homePageHead, R.drawable.head_bg);
								finalBitmap.display(homePageHead, bgpic, bdconfig);
							}
						} else {
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							TCommUtil.showToast(getActivity(),
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT, false);
						}
					} catch (JSONException e) {
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						if (refreshLayout.isLoading()) {
							refreshLayout.setLoading(false);
						}
						e.printStackTrace();
					}
					super.onSuccess(t);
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
	}

	/**
	 * 首页有贴子变化时，自动下载首页第一页的首条热帖信息，方便更换贴子信息
	 * 
	 */
	private void getFirstHomeTieZi() {
		// Fetches page 1 without touching p or the refresh indicators and looks only at the first
		// post; like getHotData, it overwrites currpage, totalpage, bgpic and caoDui.
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("hashtoken", hashtoken);
		params.put("type", "caodui");
		params.put("p", "1");
		FinalHttp fh = new FinalHttp();
		fh.get(getHomeDataURL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {
						jsonObject = jsonObject.getJSONObject("data");
						JSONObject page = jsonObject.getJSONObject("page");
						currpage = page.getInt("currpage");
						totalpage = page.getInt("totalpage");
						bgpic = jsonObject.getString("bgpic");
						NetUtil nt = NetUtil.getNetUntil();
						try {
							if(jsonObject.getJSONObject("daka") != null){
								caoDui = nt.json2CaoDui(jsonObject.getJSONObject("daka").toString());
							}
						} catch (Exception e) {
						}
						JSONArray array = jsonObject.getJSONArray("list");
						// An empty list array makes getJSONObject(0) throw JSONException, which
						// the outer catch only logs.
						TieZi tiezi = nt.json2TieZi(array.getJSONObject(0).toString());
						tiezi.setDateline(array.getJSONObject(0).getString(
								"dateline")
								+ "000");
						tiezi.setLasttime(array.getJSONObject(0).getString(
								"lasttime")
								+ "000");
						tiezi.setCname(array.getJSONObject(0)
								.getJSONObject("dinfo").getString("name"));
						tiezi.setTid(array.getJSONObject(0).getString("id"));
						// Comparing with the current head avoids inserting the same newest post
						// twice at the top; an empty list simply receives it.
						if (homeTieZiList.size() > 0) {
							if (!tiezi.getTid().equals(
									homeTieZiList.get(0).getTid())) {
								homeTieZiList.add(0, tiezi);
							}
						} else {
							homeTieZiList.add(tiezi);
						}
						homeTieZiAdapter.notifyDataSetChanged();
					} else {
						TCommUtil.showToast(getActivity(), jsonObject.getString("msg"),
								Toast.LENGTH_SHORT, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daka:
			// caoDui stays null until a feed response carries a daka object, so the tap does
			// nothing before then.
			if(caoDui != null){
				intent = new Intent(getActivity(), Daka.class);
				intent.putExtra("from", "daka");
				intent.putExtra("cid", caoDui.getCid());
				intent.putExtra("type", caoDui.getType());
				startActivity(intent);
			}
			break;
		case R.id.nomessage_txt:
			BroadJump2CaoDui();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		isHasRefresh = true;
		// Loads more only while p is below totalpage: with totalpage 3 and p "2" the next request
		// is page 3, while p "3" or a single-page feed shows the no-more toast and stops the
		// loading indicator.
		if (Integer.parseInt(p) < totalpage && totalpage != 1) {
			// The request starts 2000 ms after the gesture, posted back onto the UI thread through
			// the layout.
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The next page follows p, the last page of the list received; currpage may
					// since have been set by getFirstHomeTieZi's page 1.
					p = (Integer.parseInt(p) + 1) + "";
					getHotData();
				}
			}, 2000);
		} else {
			refreshLayout.setLoading(false);
			TCommUtil.showToast(getActivity(), "没有更多了", Toast.LENGTH_SHORT, false);
		}
	}

	@Override
	public void onRefresh() {
		// isHasRefresh stops the header image from being reloaded, and p "1" makes the response
		// replace the list.
		isHasRefresh = true;
		p = "1";
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getHotData();
			}
		}, 2000);
	}

	@Override
	public void homeTieZiItemClick(int position) {
		intent = new Intent(getActivity(), TieZi_Info.class);
		// position is used directly as an index into homeTieZiList.
		intent.putExtra("id", homeTieZiList.get(position).getTid());
		intent.putExtra("type", homeTieZiList.get(position).getType());
		startActivity(intent);
	}

	@Override
	public void homeTieZiPL(TieZi tiezi) {
		intent = new Intent(getActivity(), TieZi_Info.class);
		intent.putExtra("id", tiezi.getTid());
		intent.putExtra("type", tiezi.getType());
		// isdingwei true is the only extra passed compared with an item click.
		intent.putExtra("isdingwei", true);
		startActivity(intent);
	}

	@Override
	public void homeTieZiZan(final TieZi tiezi, final int position) {
		AjaxParams params = new AjaxParams();
		// Praises the post by tid; on status 1 the item at position is marked isZan yes and given
		// the server's zcount.
		params.put("id", tiezi.getTid());
		params.put("wuid", uid);
		params.put("hashtoken", hashtoken);
		FinalHttp fh = new FinalHttp();
		fh.post(praiseTieZiURL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {
						JSONObject dataObject = jsonObject
								.getJSONObject("data");
						String zcount = dataObject.getString("zcount");
						TieZi tiezi_Modify = homeTieZiList.get(position);
						tiezi_Modify.setIsZan("yes");
						tiezi_Modify.setZcount(zcount);
						// set writes back the same object, so notifyDataSetChanged alone redraws
						// the row.
						homeTieZiList.set(position, tiezi_Modify);
						homeTieZiAdapter.notifyDataSetChanged();
					} else {
						TCommUtil.showToast(getActivity(), jsonObject.getString("msg"),
								Toast.LENGTH_SHORT, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts on resume and ends on pause, so each visible span of this tab is
		// recorded under CaoDuiHot.
		MobclickAgent.onPageStart("CaoDuiHot");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CaoDuiHot");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// br and timer are only set in onActivityCreated, so this skips them when that never ran.
		if (br != null) {
			lbm.unregisterReceiver(br);
			// Cancelling drops the greeting task if its ten seconds have not yet passed.
			timer.cancel();
		}
	}

}
