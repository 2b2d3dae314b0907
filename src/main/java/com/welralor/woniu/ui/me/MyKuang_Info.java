/*
 * Shows one saved basket (a Kuang passed in the launching Intent) as a header with icon, title and
 * time, above a paged list of its posts fetched from the server. onCreate reads the basket,
 * registers a broadcast receiver, builds the views and starts the first page request; swipe
 * refresh and load-more reuse getMyKuangTieZi, steered by the shared pageNum, currpage and
 * totalpage fields. Tapping a post opens it, long-pressing offers deletion through delKuangTieZi,
 * and tapping the header opens MyKuangInstruction. Broadcasts named "kuanginfochange" and
 * "kuangdel" either redraw the header from new values or close the screen.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.TieZiAdapter;
import com.welralor.woniu.model.Kuang;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.model.TieZiCreator;
import com.welralor.woniu.ui.caodui.TieZi_Info;
import com.welralor.woniu.ui.self_study.MyWebView;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.LoadingProgressDialog;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyKuang_Info extends Activity implements
		TopActionBarView.OnBackupClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener,
		SwipeRefreshAndLoadLayout.OnRefreshListener, SwipeRefreshAndLoadLayout.OnLoadListener {

	private TopActionBarView topActionBarView;
	/**
	 * Header source; read from the "grassbasket" extra and later mutated in place by the
	 * "kuanginfochange" broadcast.
	 */
	private Kuang grassBasket;
	private ImageView kuang_img;
	private TextView kuang_name, kuang_createtime;
	private ListView kuang_tiezi_lv;
	private RelativeLayout kuang_info_rl;
	private FrameLayout release;
	private SwipeRefreshAndLoadLayout refreshLayout;
	/**
	 * Read from the launching Intent and forwarded unchanged to MyKuangInstruction in onClick.
	 */
	private String from;

	private String getMyKuangTieZiURL = TCommUtil.ServiceURL
			+ "Favorite/kuanglist.json";
	private String delMyKuangTieZiURL = TCommUtil.ServiceURL
			+ "Favorite/delfavorite.json";
	private FinalBitmap finalBitmap;
	private ArrayList<TieZi> tieZiList;
	private TieZiAdapter tieZiAdapter;
	/**
	 * pageNum is the page sent as "p"; "1" means the result replaces the list instead of being
	 * appended.
	 */
	private String uid, kid, pageNum;
	private BroadcastReceiver receiver;
	private LoadingProgressDialog progressDialog;
	/**
	 * Copied from the server's page object on each successful load; both stay 0 until then, so
	 * onLoad refuses to page before the first success.
	 */
	private int currpage, totalpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caodui_info);

		progressDialog = LoadingProgressDialog.initDialog(this);

		// The activity must be started with a Kuang under "grassbasket", since kid and uid are
		// read from it on the next lines.
		grassBasket = (Kuang) this.getIntent().getSerializableExtra(
				"grassbasket");
		from = this.getIntent().getStringExtra("from");

		kid = grassBasket.getKid();
		uid = grassBasket.getWuid();
		pageNum = "1";
		finalBitmap = FinalBitmap.create(this);
		tieZiList = new ArrayList<TieZi>();

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("kuanginfochange")) { //修改成功
					grassBasket.setIcon(intent.getStringExtra("icon"));
					// Appending "000" scales the numeric string by 1000 before setKuangInfo parses
					// it as a long, e.g. "12" becomes "12000".
					grassBasket.setDateline(intent.getStringExtra("dateline")+"000");
					grassBasket.setTitle(intent.getStringExtra("title"));
					grassBasket.setDescription(intent.getStringExtra("description"));
					setKuangInfo();
				} else if (intent.getAction().equals("kuangdel")) { //删除成功
					MyKuang_Info.this.finish();
				}

			}
		};

		// The receiver must exist before registration, and initView must run before initData
		// because initData drives refreshLayout and the header views.
		registerBroadCasete();
		initView();
		initData();

	}

	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.caodui_info_bar);
		kuang_info_rl = (RelativeLayout) findViewById(R.id.caodui_info_area)
				.findViewById(R.id.info_area);
		kuang_img = (ImageView) findViewById(R.id.caodui_info_area)
				.findViewById(R.id.info_pic);
		kuang_name = (TextView) findViewById(R.id.caodui_info_area)
				.findViewById(R.id.info_name);
		kuang_createtime = (TextView) findViewById(R.id.caodui_info_area)
				.findViewById(R.id.info_introduction);

		refreshLayout = (SwipeRefreshAndLoadLayout) findViewById(R.id.caodui_refreshview);
		kuang_tiezi_lv = (ListView) findViewById(R.id.tiezi_list);
		release = (FrameLayout) findViewById(R.id.release);

		topActionBarView.setMiddleTitle("草筐详情");
		kuang_tiezi_lv.setOnItemClickListener(this);
		kuang_tiezi_lv.setOnItemLongClickListener(this);
		topActionBarView.setOnBarClickListener(this);
		
		// 下拉刷新上拉加载
		refreshLayout.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		release.setVisibility(View.GONE);
		kuang_info_rl.setOnClickListener(this);

		tieZiAdapter = new TieZiAdapter(MyKuang_Info.this, tieZiList);
		kuang_tiezi_lv.setAdapter(tieZiAdapter);

	}

	private void registerBroadCasete() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("kuanginfochange");
		filter.addAction("kuangdel");
		registerReceiver(receiver, filter);
	}

	private void initData() {
		// Shows the spinner for the first request; every callback path of getMyKuangTieZi turns it
		// off again.
		refreshLayout.setRefreshing(true);
		setKuangInfo();
		getMyKuangTieZi();
	}

	/**
	 * Also called from the receiver, so it redraws from whatever grassBasket holds; getDateline
	 * must be a decimal string parseable as a long.
	 */
	private void setKuangInfo() {
		BitmapDisplayConfig config = TCommUtil.initFinalBitmapConfig(this,
				kuang_img);
		finalBitmap.display(kuang_img, TCommUtil.kuangPicURL
				+ grassBasket.getIcon(), config);
		kuang_name.setText(grassBasket.getTitle());
		kuang_createtime.setText(MyTimeUtil.getTieZiTime(Long
				.parseLong(grassBasket.getDateline())));
	}

	/**
	 * Fetches the page in pageNum for this basket and user, converts each entry to a TieZi and
	 * merges it into tieZiList; all outcomes stop both the refresh and load spinners.
	 */
	private void getMyKuangTieZi() {
		if (!TCommUtil.isNetworkAvailable(this)) {
			
			// Without a network the spinners are stopped silently and no request is made.
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
			
		} else {
			AjaxParams params = new AjaxParams();

			params.put("wuid", uid);
			params.put("kid", kid);
			params.put("p", pageNum);
			// The stored hashtoken, or null when none is saved, goes with every request.
			params.put("hashtoken", TCommUtil.getConfigtValueByKey(this,
					"hashtoken", null));

			FinalHttp http = new FinalHttp();

			http.get(getMyKuangTieZiURL, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("status").equals("1")) {

									jsonObject = jsonObject
											.getJSONObject("data");
									JSONObject pageObj = jsonObject
											.getJSONObject("page");

									// currpage echoes the page the server returned; it is stored
									// back into pageNum after the list is merged.
									currpage = pageObj.getInt("currpage");
									totalpage = pageObj.getInt("totalpage");

									ArrayList<TieZi> newTieZiList = new ArrayList<TieZi>();
									JSONArray listArray = jsonObject
											.getJSONArray("list");
									NetUtil netUtil = NetUtil.getNetUntil();
									// Entries are collected in a separate list, so a JSONException
									// in any entry drops the whole page and tieZiList stays as it
									// was.
									for (int i = 0; i < listArray.length(); i++) {
										TieZi tieZi = new TieZi();
										JSONObject firstObj = listArray
												.getJSONObject(i);
										JSONObject authorObj = firstObj
												.getJSONObject("author");
										TieZiCreator tieZiCreator = netUtil
												.json2TieZiCreator(authorObj
														.toString());
										String type = firstObj
												.getString("type");
										// The outer id identifies the favorite record itself and
										// is what delKuangTieZi sends for removal.
										tieZi.setId(Integer.parseInt(firstObj
												.getString("id")));
										JSONObject secondObj = firstObj
												.getJSONObject("bbsinfo");
										// Notes and videos carry mid, subject and web URLs; every
										// other type carries cid, wuid, title, image list and a
										// deletion flag instead.
										if (type.equals("notes")
												|| type.equals("videos")) {
											tieZi.setCid(secondObj
													.getString("mid"));
											tieZi.setType(type);
											tieZi.setTitle(secondObj
													.getString("subject"));
											tieZi.setViewurl(secondObj
													.getString("viewurl"));
											tieZi.setShareurl(secondObj.getString("shareurl"));
											
											
										} else {
											tieZi.setCid(secondObj
													.getString("cid"));
											tieZi.setWuid(secondObj
													.getString("wuid"));
											tieZi.setType(type);
											tieZi.setTitle(secondObj.getString("title"));
											tieZi.setImglist(
													secondObj.getString("imglist"));
											tieZi.setIsdel(
													secondObj.getString("isdel"));
										}
										// tid is the inner bbsinfo id, used when opening the post,
										// distinct from the outer favorite id.
										tieZi.setTid(secondObj.getString("id"));
										tieZi.setDateline(secondObj
												.getString("dateline"));
										tieZi.setContent(secondObj
												.getString("content"));
										tieZi.setTieZiCreator(tieZiCreator);
										newTieZiList.add(tieZi);

									}

									// A request for page "1" comes from the first load or a
									// refresh, so old rows are discarded; later pages are
									// appended.
									if (pageNum.equals("1")) {
										tieZiList.clear();
									}

									tieZiList.addAll(newTieZiList);
									tieZiAdapter.notifyDataSetChanged();

									if (refreshLayout.isRefreshing())
										refreshLayout.setRefreshing(false);
									if (refreshLayout.isLoading())
										refreshLayout.setLoading(false);

									// The list height is recomputed after the adapter changes, so
									// the ListView shows all loaded rows inside the surrounding
									// layout.
									TCommUtil.setListViewHeightBasedOnChildren(kuang_tiezi_lv);

									// After loading page 2, pageNum becomes "2", which onLoad
									// compares against totalpage.
									pageNum = String.valueOf(currpage);

								} else {
									if (refreshLayout.isRefreshing())
										refreshLayout.setRefreshing(false);
									if (refreshLayout.isLoading())
										refreshLayout.setLoading(false);
									TCommUtil.showToast(MyKuang_Info.this,
											jsonObject.getString("msg"),
											0, false);
								}

							} catch (JSONException e) {
								// A malformed response only stops the spinners; no toast is shown,
								// unlike the status and network failure paths.
								e.printStackTrace();
								if (refreshLayout.isRefreshing())
									refreshLayout.setRefreshing(false);
								if (refreshLayout.isLoading())
									refreshLayout.setLoading(false);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Network or HTTP failures stop the spinners and show the library's
							// error message.
							if (refreshLayout.isRefreshing())
								refreshLayout.setRefreshing(false);
							if (refreshLayout.isLoading())
								refreshLayout.setLoading(false);
							TCommUtil.showToast(MyKuang_Info.this, strMsg, 0, false);
						}

					});

		}

	}

	/**
	 * Deletes the favorite at the given list position after the user confirms through the
	 * long-press menu; the row is removed locally only when the server answers status "1".
	 */
	private void delKuangTieZi(final int position) {
		if (!TCommUtil.isNetworkAvailable(this)) {
			TCommUtil.showToast(this, R.string.no_network, 0,
					false);
		} else {
			AjaxParams params = new AjaxParams();

			params.put("wuid", uid);
			// Reads the position now, before the request, so the id matches the row that was
			// long-pressed.
			params.put("id", String.valueOf(tieZiList.get(position).getId()));
			params.put("hashtoken", TCommUtil.getConfigtValueByKey(this,
					"hashtoken", null));

			FinalHttp http = new FinalHttp();

			http.post(delMyKuangTieZiURL, params,
					new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							progressDialog.setMessage("正在删除...");
							progressDialog.show();
						}

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("status").equals("1")) {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									// Removes by the captured position; if the list was refreshed
									// meanwhile, that index may point at a different row.
									tieZiList.remove(position);
									tieZiAdapter.notifyDataSetChanged();

								} else {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									TCommUtil.showToast(MyKuang_Info.this,
											jsonObject.getString("msg"),
											R.drawable.icon_failure, false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							TCommUtil.showToast(MyKuang_Info.this, strMsg,
									R.drawable.icon_failure, false);
						}

					});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent it;
		TieZi tieZi = tieZiList.get(position);
		// Notes and videos open in the web view with their view and share URLs; other types open
		// TieZi_Info with just the inner id and type.
		if (tieZi.getType().equals("notes") || tieZi.getType().equals("videos")) {
			it = new Intent(MyKuang_Info.this, MyWebView.class);
			it.putExtra("id", tieZi.getTid());
			it.putExtra("type", tieZi.getType());
			it.putExtra("loadurl", tieZi.getViewurl());
			it.putExtra("title", "抑郁知识");
			it.putExtra("subject", tieZi.getTitle());
			it.putExtra("content", tieZi.getContent());
			it.putExtra("shareurl", tieZi.getShareurl());
		} else {
			it = new Intent(MyKuang_Info.this, TieZi_Info.class);
			it.putExtra("id", tieZi.getTid());
			it.putExtra("type", tieZi.getType());
		}
		
		startActivity(it);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate so broadcasts stop reaching a destroyed
		// activity.
		if (receiver != null)
			this.unregisterReceiver(receiver);
	}

	@Override
	public void backupClicked() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(MyKuang_Info.this,
				MyKuangInstruction.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("grassbasket", grassBasket);
		intent.putExtras(bundle);
		intent.putExtra("from", from);
		// Started with request code 100 and given the same basket and "from" value this screen
		// received.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onRefresh() {
		// Reset immediately so a paging request queued earlier starts replacing rather than
		// appending once it completes; the request itself runs after two seconds.
		pageNum = "1";
		refreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				getMyKuangTieZi();
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		// With totalpage 3: pageNum "1" passes and requests "2"; after that succeeds "2" passes
		// and requests "3"; then 3 < 3 fails and the "no more" toast appears.
		if (Integer.parseInt(pageNum) < totalpage && totalpage != 1) {
			refreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Computed inside the delayed task from currpage, the last page the server
					// confirmed.
					pageNum = String.valueOf(currpage + 1);
					getMyKuangTieZi();
				}
			}, 2000);
		} else {
			refreshLayout.setLoading(false);
			TCommUtil.showToast(this, "没有更多了", 0, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below so Umeng analytics can track time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		
		final String[] items = {"删除"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					delKuangTieZi(position);
				} 
			}
		});
		builder.show();
		// Returning true consumes the long press, so the item click does not also open the post.
		return true;
	}
}
