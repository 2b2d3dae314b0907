/*
 * Shows one forum post with a paged list of its comments and handles the actions a reader can take
 * on them. onCreate reads the post id and display type from the launching Intent, registers a
 * local "tieziupdate" receiver and builds the header and adapter. It then sends two independent
 * GET requests: one for the post, which setTieZiInfo draws into the list header, and one for a
 * page of comments, kept in tieZiPLList. Comment paging is driven by the string field p, which
 * refresh and mode changes reset to "1" and load-more advances, checked against the currpage and
 * totalpage the server returns. Writing, reply, option, collect and share actions open other
 * screens; onActivityResult then inserts new comments, switches the author-only filter, or
 * confirms deletes that update the list and send local broadcasts.
 */
package com.welralor.woniu.ui.caodui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.TieZiImgAdapter;
import com.welralor.woniu.adapter.TieZiPLAdapter;
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.model.OldTieZiPL;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.model.TieZiCreator;
import com.welralor.woniu.model.TieZiPL;
import com.welralor.woniu.model.TieZiPLSender;
import com.welralor.woniu.ui.me.PersonalPage;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.BottomActionBar;
import com.welralor.woniu.view.CircleImageView;
import com.welralor.woniu.view.GridViewForScrollView;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for the top bar, bottom bar, swipe layout, comment adapter
 * and header views; initView wires each of these callbacks to this instance.
 */
public class TieZi_Info extends Activity implements TopActionBarView.OnBackupClickListener,
		BottomActionBar.OnBottomBarClickListener, TieZiPLAdapter.OnIsUselessClickListener,
		TieZiPLAdapter.OnPLClickListener, View.OnClickListener, AdapterView.OnItemClickListener,
		TopActionBarView.OnAcceptClickListener, TieZiPLAdapter.OnHeadPicClick,
		SwipeRefreshAndLoadLayout.OnRefreshListener,
		SwipeRefreshAndLoadLayout.OnLoadListener {

	/**
	 * uid and hashtoken are read once from config in onCreate and sent with the requests; type
	 * comes from the Intent and selects the "huati" or "shudong" presentation.
	 */
	private String uid, hashtoken, type;
	private TopActionBarView topActionBarView;
	private BottomActionBar bottomActionBar;
	private SwipeRefreshAndLoadLayout refreshLayout;
	private ListView tiezi_pl_lv;
	private CircleImageView tiezi_head_pic;
	private TextView tiezi_sender;
	private TextView tiezi_time;
	private TextView tiezi_from;
	private TextView tiezi_title;
	private TextView tiezi_zhengwen;
	private GridViewForScrollView tiezi_img;
	private TextView no_tiezipl_txt;
	private TextView tiezi_pl_tag_text;

	private TextView collect_tiezi;
	private TextView share_tiezi;
	private LinearLayout jubao;
	private ImageView no_tiezipl_img;

	private TieZiImgAdapter listImgAdapter;
	private TieZiPLAdapter tieZiPLAdapter;
	private ArrayList<TieZiPL> tieZiPLList;
	private FinalBitmap finalBitmap;
	private Intent intent;

	/**
	 * Both are overwritten from the "page" object of every successful comment response; onLoad
	 * compares p against totalpage to decide whether another page exists.
	 */
	private int currpage, totalpage;

	/**
	 * isdingwei comes from the Intent and is also set after a new comment; while it is true and no
	 * load-more has happened (isHasRefresh false), a loaded page scrolls to row 1. isonlylz makes
	 * getTieZiPL filter comments to the post author.
	 */
	private boolean isdingwei, isHasRefresh,isonlylz;

	private CaoDui caoDui;
	private TieZi tieZi;
	/**
	 * p is the comment page to request, kept as a string; oldid is the comment chosen for deletion
	 * and tid the post chosen for deletion, both filled in by onActivityResult before the delete
	 * request runs.
	 */
	private String id, oldid, tid, p;
	private ArrayList<String> imgList;

	private BroadcastReceiver br;
	private LocalBroadcastManager lbm;

	/**
	 * Each endpoint is TCommUtil.ServiceURL with a path appended.
	 */
	private final String getTieZiInfoURL = TCommUtil.ServiceURL
			+ "Forum/foruminfo.json";// 帖子内容
	private final String getTieZiPLURL = TCommUtil.ServiceURL
			+ "Comment/fcommentlist.json";// 帖子评论列表
	private final String praiseTieZiURL = TCommUtil.ServiceURL
			+ "Forum/zanforum.json";// 赞帖子
	private final String praisePLURL = TCommUtil.ServiceURL
			+ "Comment/yongcomment.json";// 有用评论
	private final String delPLURL = TCommUtil.ServiceURL
			+ "Comment/delcomment.json";// 删除评论
	private final String delTieZiURL = TCommUtil.ServiceURL
			+ "Forum/delforum.json";// 删除帖子
	/**
	 * Request codes for started activities; WRITE_PL_2PL and UPDATE_TIEZI are also compared
	 * against result codes in onActivityResult.
	 */
	private final int COLLECT_TIEZI = 100, WRITE_PL_2TIEZI = 99,
			WRITE_PL_2PL = 98, UPDATE_TIEZI = 97;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiezi_info);
		// Page one is set before initData so the first comment request asks for it.
		p = "1";
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		uid = TCommUtil.getConfigtValueByKey(TieZi_Info.this, "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(TieZi_Info.this, "hashtoken",
				null);
		isdingwei = getIntent().getBooleanExtra("isdingwei", false);
		tieZiPLList = new ArrayList<TieZiPL>();

		finalBitmap = FinalBitmap.create(this);

		// Copies the edited title, content and image list into the post already loaded by
		// getTieZiInfo and redraws the header from it.
		br = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("tieziupdate")) {
					tieZi.setTitle(intent.getStringExtra("title"));
					tieZi.setContent(intent.getStringExtra("content"));
					tieZi.setImglist(intent.getStringExtra("imglist"));
					setTieZiInfo();
				}
			}
		};

		lbm = LocalBroadcastManager.getInstance(this);

		// The receiver is registered before the views, and initData runs last because the request
		// callbacks use refreshLayout, the adapter and the header views built by initView.
		registBroadcastReciver();
		initView();
		initData();
	}

	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.tiezi_bar);
		bottomActionBar = (BottomActionBar) findViewById(R.id.tiezi_bottom_bar);
		refreshLayout = (SwipeRefreshAndLoadLayout) findViewById(R.id.tiezi_refreshview);
		tiezi_pl_lv = (ListView) findViewById(R.id.tiezi_pl_list);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated against the list for its layout params but not attached;
		// addHeaderView then makes it row 0, so the first comment is row 1.
		View view = layoutInflater.inflate(R.layout.tiezi_info_header,
				tiezi_pl_lv, false);
		jubao = (LinearLayout) view.findViewById(R.id.jubao);
		collect_tiezi = (TextView) view.findViewById(R.id.collect_tiezi_txt);
		share_tiezi = (TextView) view.findViewById(R.id.share_tiezi_txt);
		tiezi_head_pic = (CircleImageView) view
				.findViewById(R.id.tieziinfo_head_pic);
		tiezi_sender = (TextView) view.findViewById(R.id.tieziinfo_sender);
		tiezi_time = (TextView) view.findViewById(R.id.tieziinfo_time);
		tiezi_from = (TextView) view.findViewById(R.id.tieziinfo_from);
		tiezi_title = (TextView) view.findViewById(R.id.tieziinfo_title);
		tiezi_zhengwen = (TextView) view.findViewById(R.id.tieziinfo_zhengwen);
		tiezi_img = (GridViewForScrollView) view
				.findViewById(R.id.tieziinfo_img_gv);

		no_tiezipl_img = (ImageView) view.findViewById(R.id.no_tiezipl_img);
		no_tiezipl_txt = (TextView) view.findViewById(R.id.no_tiezipl_txt);

		tiezi_pl_tag_text = (TextView) view
				.findViewById(R.id.tiezi_pl_tag_text);

		tiezi_pl_lv.addHeaderView(view);

		refreshLayout.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		refreshLayout.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);// 设置如果没有达到一页时是否进行上拉加载

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);

		topActionBarView.setOnBarClickListener(this);
		topActionBarView.setOnAcceptClickListener(this);

		topActionBarView.setAcceptButtonShow(View.VISIBLE);
		topActionBarView.setAcceptTextBackground(R.drawable.icon_more);

		bottomActionBar.setOnBottomClickListener(this);

		// 图片点击事件
		tiezi_img.setVisibility(View.VISIBLE);
		tiezi_img.setOnItemClickListener(this);

		collect_tiezi.setOnClickListener(this);
		share_tiezi.setOnClickListener(this);
		tiezi_head_pic.setOnClickListener(this);
		tiezi_from.setOnClickListener(this);
		jubao.setOnClickListener(this);

		tiezi_from.setVisibility(View.VISIBLE);

		// "shudong" turns off personal-page access in the adapter; "huati" hides the bottom right
		// button, changes labels and passes false as the last adapter argument, while other types
		// and a missing type pass true.
		boolean isCanSeePersonalPage = true;

		if (!TCommUtil.isNull(type)) {
			if (type.equals("shudong")) {
				isCanSeePersonalPage = false;
			} else {
				isCanSeePersonalPage = true;
			}
			if (type.equals("huati")) {
				bottomActionBar.setBottomRightVisiable(View.GONE);
				bottomActionBar.setLeftButtonTxt("说说我的见解");
				topActionBarView.setMiddleTitle("话题日记");
				tiezi_pl_tag_text.setText("讨论");
				tieZiPLAdapter = new TieZiPLAdapter(TieZi_Info.this, tieZiPLList,
						isCanSeePersonalPage,false);
			} else {
				topActionBarView.setMiddleTitle(R.string.tiezi_instruction);
				tiezi_pl_tag_text.setText("评论");
				tieZiPLAdapter = new TieZiPLAdapter(TieZi_Info.this, tieZiPLList,
						isCanSeePersonalPage,true);
			}
		} else {
			topActionBarView.setMiddleTitle(R.string.tiezi_instruction);
			tieZiPLAdapter = new TieZiPLAdapter(TieZi_Info.this, tieZiPLList,
					isCanSeePersonalPage,true);
		}

		tieZiPLAdapter.setOnIsUselessClickListener(this);
		tieZiPLAdapter.setOnPLClickListener(this);
		tieZiPLAdapter.setOnHeadPicClick(this);

		tiezi_pl_lv.setAdapter(tieZiPLAdapter);

	}

	private void registBroadcastReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("tieziupdate");
		// Uses the local broadcast manager, so only broadcasts from inside the app arrive;
		// onDestroy unregisters the same receiver.
		lbm.registerReceiver(br, filter);
	}

	private void initData() {

		// The two requests are independent and may finish in either order.
		getTieZiInfo();
		getTieZiPL();
	}

	/**
	 * Opens ImagePagerActivity on the full URL list, starting at the tapped index.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		intent = new Intent(this, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls", urls);
		intent.putExtra("extra_image_index", position);
		startActivity(intent);
	}

	/**
	 * Redraws the header from tieZi and caoDui; it runs after the post response arrives and again
	 * after each "tieziupdate" broadcast.
	 */
	private void setTieZiInfo() {

		BitmapDisplayConfig config = TCommUtil.initFinalBitmapConfig(
				TieZi_Info.this, tiezi_head_pic);

		// Avatar URL is headPicURL + avatar name + thumPicSuff.
		finalBitmap.display(tiezi_head_pic, TCommUtil.headPicURL
				+ tieZi.getTieZiCreator().getAvatar() + TCommUtil.thumPicSuff,
				config);

		tiezi_sender.setText(tieZi.getTieZiCreator().getName());

		// dateline already holds milliseconds because getTieZiInfo appended "000" to the seconds
		// value, so "1234" becomes 1234000 ms.
		Date date = new Date(Long.parseLong(tieZi.getDateline()));
		tiezi_time.setText(MyTimeUtil.getTime2Minute(date));
		tiezi_from.setText(caoDui.getName());

		tiezi_title.setText(tieZi.getTitle());

		if (!TCommUtil.isNull(type)) {
			// Topic posts show their date as the bar title in place of the fixed title.
			if (type.equals("huati")) {
				topActionBarView
						.setMiddleTitle(MyTimeUtil
								.getYMD(Long
										.parseLong(tieZi.getDateline())));
			}
		}

		// A count of "0" shows the "抱抱" label; any other string, such as "5", is shown as the
		// count.
		if (!tieZi.getZcount().equals("0")) {
			bottomActionBar.setPraise_buttontxt(tieZi.getZcount());
		} else {
			bottomActionBar.setPraise_buttontxt("抱抱");
		}

		if (!TCommUtil.isNull(tieZi.getContent())) {
			tiezi_zhengwen.setText(tieZi.getContent());

			// 匹配超链接
			Pattern pattern = Pattern
					.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");

			// With an empty second argument the format gives the content URI followed by "/?";
			// Linkify prepends this scheme to each matched text that does not already begin with
			// it.
			String scheme = String.format("%s/?%s",
					"content://com.welralor.woniu", "");
			Linkify.addLinks(tiezi_zhengwen, pattern, scheme, null,
					new Linkify.TransformFilter() {
						// Returns the whole match unchanged, so the link text keeps the URL
						// exactly as written.
						public final String transformUrl(final Matcher match,
								String url) {
							return match.group();
						}
					});
		}

		// Only the liked state changes the icon; otherwise the icon is left as the layout set it.
		if (tieZi.getIsZan().equals("yes")) {// 已点赞
			bottomActionBar.setPraise_buttonImg(R.drawable.icon_baobao_index_on);
		}

		// The imgList field is rebuilt and the grid gets a new adapter each time the header is
		// redrawn.
		imgList = getImageList(tieZi.getImglist());

		setTieZiImg(imgList);

	}

	/**
	 * Returns an empty list for an empty argument; otherwise parses the post's current image list
	 * string as a JSON array of strings, and a parse error leaves whatever entries were added
	 * before it.
	 */
	private ArrayList<String> getImageList(String imglist) {
		ArrayList<String> imgList = new ArrayList<String>();
		if (!TCommUtil.isNull(imglist)) {

			try {
				JSONArray jsonArray = new JSONArray(tieZi.getImglist());
				for (int i = 0; i < jsonArray.length(); i++) {
					imgList.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return imgList;
		}
		return imgList;
	}

	private void setTieZiImg(ArrayList<String> imgList) {
		// A fresh adapter is made per call instead of updating the old one; the final false is
		// passed to the adapter as is.
		listImgAdapter = new TieZiImgAdapter(TieZi_Info.this, imgList, false);
		tiezi_img.setAdapter(listImgAdapter);
	}

	/**
	 * Without a network the spinner is just stopped; otherwise a GET sends the post id, user id
	 * and a hashtoken read again from config.
	 */
	private void getTieZiInfo() {

		if (!TCommUtil.isNetworkAvailable(this)) {
			refreshLayout.setRefreshing(false);
		} else {

			AjaxParams params = new AjaxParams();
			params.put("id", id);// 要查看的帖子id
			params.put("wuid", uid);// 用户id
			params.put("hashtoken",
					TCommUtil.getConfigtValueByKey(TieZi_Info.this, "hashtoken",
							null));

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.get(getTieZiInfoURL, params, new AjaxCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					// Starts the spinner only if a pull-to-refresh has not already started it.
					if (!refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(true);
					}
				}

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						// Status "1" means success; any other status shows the server's "msg" as a
						// toast.
						if (jsonObject.getString("status").equals("1")) {
							jsonObject = jsonObject.getJSONObject("data");

							NetUtil netUtil = NetUtil.getNetUntil();

							TieZiCreator tieZiCreator = new TieZiCreator();
							tieZi = new TieZi();
							caoDui = new CaoDui();
							// The user field may be empty or the literal "null"; in both cases the
							// empty TieZiCreator made above is kept.
							if (!TCommUtil.isNull(jsonObject.getString("user"))
									&& !jsonObject.getString("user").equals(
											"null")) {
								JSONObject user = jsonObject.getJSONObject("user");
								String tieZiCreatorStr = user.toString();
								tieZiCreator = netUtil
										.json2TieZiCreator(tieZiCreatorStr);
							}

							// Topic posts carry no "duinfo", so the group name is set empty and
							// the "from" text shows nothing.
							if (jsonObject.getString("type").equals("huati")) {
								caoDui.setName("");
							} else {
								JSONObject dujson = jsonObject
										.getJSONObject("duinfo");
								String caoduiStr = dujson.toString();
								caoDui = netUtil.json2CaoDui(caoduiStr);
							}
							String tieziStr = jsonObject.toString();
							tieZi = netUtil.json2TieZi(tieziStr);
							// id, creator and dateline are set after json2TieZi, overriding what
							// it parsed; the dateline gets "000" to turn seconds into
							// milliseconds.
							tieZi.setTid(jsonObject.getString("id"));

							tieZi.setTieZiCreator(tieZiCreator);

							tieZi.setDateline(jsonObject.getString("dateline")
									+ "000");

							setTieZiInfo();

						} else {

							TCommUtil.showToast(TieZi_Info.this,
									jsonObject.getString("msg"), 0, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});

		}

	}

	/**
	 * Requests page p of comments for post id; in author-only mode it also sends the post author's
	 * wuid as "lwuid", taken from the loaded post.
	 */
	private void getTieZiPL() {

		if (!TCommUtil.isNetworkAvailable(this)) {
			refreshLayout.setRefreshing(false);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("fid", id);
			params.put("wuid", uid);
			params.put("p", p);
			if(isonlylz){
				String lwuid = tieZi.getWuid();
				
				params.put("lwuid", lwuid);
			}
			params.put("hashtoken",
					TCommUtil.getConfigtValueByKey(TieZi_Info.this, "hashtoken",
							null));

			FinalHttp finalHttp = new FinalHttp();

			finalHttp.get(getTieZiPLURL, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {

						JSONObject jsonObject = new JSONObject(t);
						if (jsonObject.getString("status").equals("1")) {
							jsonObject = jsonObject.getJSONObject("data");
							JSONObject page = jsonObject.getJSONObject("page");

							currpage = page.getInt("currpage");
							totalpage = page.getInt("totalpage");

							JSONArray list = jsonObject.getJSONArray("list");

							List<TieZiPL> tiezipls = new ArrayList<TieZiPL>();

							JSONObject user;// 跟帖的json
							JSONObject oldcomment;// 被回复的帖子的json
							NetUtil netUtil = NetUtil.getNetUntil();
							// Each item gets its sender from "user"; "oldcomment", the comment
							// being replied to, is parsed only when non-empty, otherwise an empty
							// OldTieZiPL is attached.
							for (int i = 0; i < list.length(); i++) {
								OldTieZiPL oldTieZiPL = new OldTieZiPL();
								JSONObject jo = list.getJSONObject(i);
								user = jo.getJSONObject("user");
								String tieZiPLSenderStr = user.toString();
								TieZiPLSender tieZiPLSender = netUtil
										.json2TieZiPLSender(tieZiPLSenderStr);

								if (!TCommUtil.isNull(jo
										.getString("oldcomment"))) {
									oldcomment = jo
											.getJSONObject("oldcomment");
									String oldTieZiPLStr = oldcomment.toString();
									oldTieZiPL = netUtil
											.json2OldTieZiPL(oldTieZiPLStr);
								}
								String tiezipl = jo.toString();
								TieZiPL tieZiPL = netUtil.json2TieZiPL(tiezipl);
								tieZiPL.setTieZiPLSender(tieZiPLSender);
								tieZiPL.setOldTieZiPL(oldTieZiPL);
								tieZiPL.setPlid(jo.getString("id"));
								tieZiPL.setDateline(jo.getString("dateline")
										+ "000");
								tiezipls.add(tieZiPL);
							}

							// Page 1, from the first load, a pull-to-refresh or a change of mode,
							// replaces the list; later pages are appended in either mode.
							if (p.equals("1")) {
								tieZiPLList.clear();
							}
							tieZiPLList.addAll(tiezipls);

							// Both spinners are cleared here, on server error, on parse error and
							// on network failure, so a refresh or load never stays stuck.
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}

							tieZiPLAdapter.notifyDataSetChanged();

							// The empty-list placeholder follows the list size after merging.
							if (tieZiPLList.size() > 0) {
								no_tiezipl_img.setVisibility(View.GONE);
								no_tiezipl_txt.setVisibility(View.GONE);
							} else {
								no_tiezipl_img.setVisibility(View.VISIBLE);
								no_tiezipl_txt.setVisibility(View.VISIBLE);
							}

							// p takes the server's currpage, so onLoad asks for the page after it;
							// currpage 2 gives p "2", and the next load requests "3".
							p = currpage + "";

							// Scrolls past the header to the first comment only before any
							// load-more has happened.
							if (!isHasRefresh && isdingwei) {
								if (tieZiPLList.size() > 0) {
									tiezi_pl_lv.setSelection(1);
								}
							}

						} else {
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							TCommUtil.showToast(TieZi_Info.this,
									jsonObject.getString("msg"), 0, false);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (br != null) {
			lbm.unregisterReceiver(br);
		}
	}

	@Override
	public void backupClicked() {
		finish();
	}

	@Override
	public void onWritePLClicked() {
		// Writing is possible only after the post has loaded; the new comment comes back through
		// WRITE_PL_2TIEZI.
		if (tieZi != null) {
			intent = new Intent(TieZi_Info.this, Release_TieZi.class);
			intent.putExtra("fid", tieZi.getTid());
			intent.putExtra("todo", "write_pl_2tiezi");
			intent.putExtra("type", tieZi.getType());
			startActivityForResult(intent, WRITE_PL_2TIEZI);
		}
	}

	@Override
	public void onPraiseClicked() {
		// Without a network a toast is shown and nothing is sent.
		if (!TCommUtil.isNetworkAvailable(this)) {
			TCommUtil.showToast(TieZi_Info.this, "无法连接网络", 0, false);
		} else {
			if (tieZi != null) {
				AjaxParams params = new AjaxParams();
				params.put("id", tieZi.getTid());
				params.put("wuid", TCommUtil.getConfigtValueByKey(
						TieZi_Info.this, "uid", null));
				params.put("hashtoken", hashtoken);
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(praiseTieZiURL, params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								try {
									JSONObject jsonObject = new JSONObject(t);
									if (jsonObject.getString("status")
											.equals("1")) {

										final String zcount = jsonObject
												.getJSONObject("data")
												.getString("zcount");

										// The bottom bar is updated through runOnUiThread.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												bottomActionBar
														.setPraise_buttonImg(R.drawable.icon_baobao_index_on);
												// zcount is parsed as an int; a count of 0 or less
												// shows the "抱抱" label, otherwise the number.
												if (Integer.parseInt(zcount) > 0) {
													bottomActionBar
															.setPraise_buttontxt(zcount);
												} else {
													bottomActionBar
															.setPraise_buttontxt("抱抱");
												}
											}
										});

									} else {
										TCommUtil.showToast(TieZi_Info.this,
												jsonObject.getString("msg"), 0,
												false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						});

			}

		}
	}

	@Override
	public void onPLClicked(final TieZiPL tieZiPL, int position) {

		// The user counts as owner when they wrote either this comment or the post, which the
		// option screen receives as "isme".
		boolean isme = false;
		if (TCommUtil.getConfigtValueByKey(TieZi_Info.this, "uid", null)
				.equals(tieZiPL.getWuid())
				|| TCommUtil
						.getConfigtValueByKey(TieZi_Info.this, "uid", null)
						.equals(tieZi.getWuid())) {
			isme = true;
		} else {
			isme = false;
		}

		// The option screen may return RELEASE_OK with a new reply, UPDATE_TIEZI with a comment id
		// to delete, or WRITE_PL_2PL as a result code, which closes this screen.
		intent = new Intent(TieZi_Info.this, SelectPic.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tiezipl", tieZiPL);

		intent.putExtra("fid", tieZiPL.getFid());
		intent.putExtra("todo", "pl_opreate");
		intent.putExtra("oldid", tieZiPL.getPlid());
		intent.putExtra("retouid", tieZiPL.getWuid());
		intent.putExtra("retouname", tieZiPL.getTieZiPLSender().getName());
		intent.putExtra("isme", isme);
		intent.putExtras(bundle);
		startActivityForResult(intent, WRITE_PL_2PL);

	}

	@Override
	public void onIsUselessClicked(TieZiPL tieZiPL, final int position) {
		// Marks a comment as useful; position is the adapter's index into tieZiPLList, used on
		// success to store the new ycount and isYong "yes" on that item.
		AjaxParams params = new AjaxParams();
		params.put("id", tieZiPL.getPlid());
		params.put("wuid", TCommUtil.getConfigtValueByKey(TieZi_Info.this,
				"uid", null));
		params.put("hashtoken", hashtoken);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(praisePLURL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {

						String ycount = jsonObject.getJSONObject("data")
								.getString("ycount");

						TieZiPL tiezPl = tieZiPLList.get(position);
						tiezPl.setYcount(ycount);
						tiezPl.setIsYong("yes");
						tieZiPLList.set(position, tiezPl);

						tieZiPLAdapter.notifyDataSetChanged();

					} else {
						TCommUtil.showToast(TieZi_Info.this,
								jsonObject.getString("msg"), 0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatch is on the result code first: RELEASE_OK then checks the request code, 50
		// switches the comment filter, WRITE_PL_2PL closes, UPDATE_TIEZI confirms a comment delete
		// and 96 confirms a post delete.
		if (resultCode == TCommUtil.RELEASE_OK) {

			switch (requestCode) {
			case WRITE_PL_2TIEZI:
				if (data != null) {
					no_tiezipl_img.setVisibility(View.GONE);
					no_tiezipl_txt.setVisibility(View.GONE);
					TieZiPL tieZiPL = (TieZiPL) data
							.getSerializableExtra("tiezipl");
					// The new comment goes on top, the list scrolls to row 1 just below the
					// header, and the plcount string is incremented, "4" becoming "5".
					tieZiPLList.add(0, tieZiPL);
					tieZiPLAdapter.notifyDataSetChanged();
					tiezi_pl_lv.setSelection(1);
					tieZi.setPlcount(Integer.parseInt(tieZi.getPlcount()) + 1
							+ "");
					isdingwei = true;
				}
				break;

			case WRITE_PL_2PL:
				if (data != null) {
					TieZiPL tieZiPL = (TieZiPL) data
							.getSerializableExtra("tiezipl");
					// Same handling as a direct comment: insert at the top, scroll to row 1,
					// increment plcount.
					tieZiPLList.add(0, tieZiPL);
					tieZiPLAdapter.notifyDataSetChanged();
					tiezi_pl_lv.setSelection(1);
					tieZi.setPlcount(Integer.parseInt(tieZi.getPlcount()) + 1
							+ "");
					isdingwei = true;
				}
				break;
			}

		} else if (resultCode == 50 && data != null) {
			// The author-only flag comes from the option screen, and the list reloads from page
			// one in the chosen mode.
			isonlylz = data.getBooleanExtra("isonly_seelz", false);
			// the other mode's comments start again from page 1
			p = "1";
			getTieZiPL();
		} else if (resultCode == WRITE_PL_2PL) {
			finish();
		} else if (resultCode == UPDATE_TIEZI && data != null) {
			// The comment id is kept in a field because delPl reads it only after the user
			// confirms.
			oldid = data.getStringExtra("oldid");
			AlertDialog.Builder builder = new AlertDialog.Builder(TieZi_Info.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("提示");
			builder.setMessage("确定要删除这条回复吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							dialog.dismiss();
							delPl();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							dialog.dismiss();
						}
					});

			builder.create().show();

		} else if (resultCode == 96 && data != null) {
			// The post id is kept for delTieZi; check-in posts (type "daka") get their own confirm
			// message.
			tid = data.getStringExtra("tid");
			String message;
			if (tieZi.getType().equals("daka")) {
				message = "确定要删除这次打卡吗？";
			} else {
				message = "确定要删除这篇帖子吗？";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(TieZi_Info.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							dialog.dismiss();
							delTieZi();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							dialog.dismiss();
						}
					});

			builder.create().show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tieziinfo_head_pic:

			// Sender pages are not opened for "shudong" posts or before the post has loaded.
			if (tieZi != null && !tieZi.getType().equals("shudong")) {
				intent = new Intent(TieZi_Info.this, PersonalPage.class);
				intent.putExtra("id", tieZi.getTieZiCreator().getWuid());
				startActivity(intent);
			}
			break;
		case R.id.tieziinfo_from:
			if (tieZi != null) {
				// Opens the post's group by its cid.
				intent = new Intent(TieZi_Info.this, CaoDuiInfo.class);
				intent.putExtra("cid", tieZi.getCid());
				startActivity(intent);
			}
			break;
		case R.id.collect_tiezi_txt:
			if (tieZi != null) {
				intent = new Intent(TieZi_Info.this, SelectPic.class);
				intent.putExtra("todo", "basket_opreate");
				intent.putExtra("type", tieZi.getType());
				intent.putExtra("did", tieZi.getTid());
				intent.putExtra("title", tieZi.getTitle());
				startActivity(intent);
			}
			break;
		case R.id.share_tiezi_txt:
			if (tieZi != null) {
				intent = new Intent(TieZi_Info.this, SelectPic.class);
				intent.putExtra("todo", "share");
				Bundle bundle = new Bundle();
				bundle.putSerializable("tiezi", tieZi);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		case R.id.jubao:
			// Report opens with the label "帖子" and the current post serialized in the bundle.
			intent = new Intent(TieZi_Info.this, Report.class);
			intent.putExtra("report", "帖子");
			Bundle bundle = new Bundle();
			bundle.putSerializable("tiezi", tieZi);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// The image list is rebuilt from the post, and the tapped grid position becomes the
		// pager's start index.
		ArrayList<String> imgList = getImageList(tieZi.getImglist());
		imageBrower(position, imgList);

	}

	@Override
	public void onAcceptClicked() {
		if (tieZi != null) {
			boolean isme;
			// Only the post author counts as owner here; the option screen's answers come back
			// through the result codes handled in onActivityResult.
			if (uid.equals(tieZi.getWuid())) {
				isme = true;
			} else {
				isme = false;
			}
			intent = new Intent(TieZi_Info.this, SelectPic.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("tiezi", tieZi);
			intent.putExtras(bundle);
			intent.putExtra("todo", "tiezi_opreate");
			intent.putExtra("isonlylz", isonlylz);
			intent.putExtra("isme", isme);
			intent.putExtra("fid", tieZi.getTid());
			startActivityForResult(intent, 101);

		}
	}

	@Override
	public void headPicClicked(int position) {
		intent = new Intent(TieZi_Info.this, PersonalPage.class);
		// position indexes tieZiPLList directly.
		intent.putExtra("id", tieZiPLList.get(position).getTieZiPLSender()
				.getWuid());
		startActivity(intent);

	}

	/**
	 * Tells other screens listening for "tiezidel" which post id was removed.
	 */
	private void broadcastTieZiDel() {
		intent = new Intent();
		intent.setAction("tiezidel");
		intent.putExtra("id", tieZi.getTid());
		LocalBroadcastManager.getInstance(TieZi_Info.this).sendBroadcast(intent);
	}
	
	/**
	 * Sends "plchange" with this post's id and "add" or "del"; this activity sends only "del".
	 */
	private void broadcastPLChange(String add_or_del){
		Intent intent = new Intent();
		intent.setAction("plchange");
		intent.putExtra("tid", id);
		intent.putExtra("add_or_del", add_or_del);
		LocalBroadcastManager.getInstance(TieZi_Info.this).sendBroadcast(intent);
	}

	/**
	 * Deletes the comment held in oldid; on success it broadcasts, removes each list entry whose
	 * id matches while decrementing plcount, and resets the empty placeholder.
	 */
	private void delPl() {
		AjaxParams params = new AjaxParams();
		params.put("id", oldid);
		params.put("wuid", uid);
		params.put("hashtoken", hashtoken);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(delPLURL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {
						TCommUtil.showToast(TieZi_Info.this, "删除回复成功",
								R.drawable.icon_success, false);
						broadcastPLChange("del");
						for (int i = 0; i < tieZiPLList.size(); i++) {
							if (oldid.equals(tieZiPLList.get(i).getPlid())) {
								tieZiPLList.remove(i);
								tieZiPLAdapter.notifyDataSetChanged();
								tieZi.setPlcount(Integer.parseInt(tieZi
										.getPlcount()) - 1 + "");
							}
						}
						if (tieZiPLList.size() > 0) {
							no_tiezipl_img.setVisibility(View.GONE);
							no_tiezipl_txt.setVisibility(View.GONE);
						}else{
							no_tiezipl_img.setVisibility(View.VISIBLE);
							no_tiezipl_txt.setVisibility(View.VISIBLE);
						}
					} else {
						TCommUtil.showToast(TieZi_Info.this,
								jsonObject.getString("msg"),
								R.drawable.icon_failure, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Deletes the post held in tid; on success it broadcasts, returns result 98 and closes,
	 * otherwise a failure toast is shown.
	 */
	private void delTieZi(){
		AjaxParams params = new AjaxParams();
		params.put("id", tid);
		params.put("wuid", uid);
		params.put("hashtoken", hashtoken);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(delTieZiURL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.getString("status").equals("1")) {
						TCommUtil.showToast(TieZi_Info.this, "删除成功",
								R.drawable.icon_success, false);
						broadcastTieZiDel();
						setResult(98);
						finish();
					} else {
						TCommUtil.showToast(TieZi_Info.this, "删除失败",
								R.drawable.icon_failure, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// p is reset right away, but the request runs after a 2 second delay, so page one replaces
		// the list when it arrives.
		p = "1";

		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getTieZiPL();
			}
		}, 2000L);

	}

	@Override
	public void onLoad() {

		// Once a load-more is attempted, later pages no longer scroll to the first comment.
		isHasRefresh = true;

		// With p "1" and totalpage 3 the next page, currpage + 1 = 2, is requested after 2
		// seconds; with p "3" and totalpage 3 loading stops and "没有更多了" is shown.
		if (Integer.parseInt(p) < totalpage && totalpage != 1) {

			refreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					p = currpage + 1 + "";
					getTieZiPL();

				}
			}, 2000L);
		} else {
			refreshLayout.setLoading(false);
			TCommUtil.showToast(TieZi_Info.this, "没有更多了", 0, false);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent session tracking needs onPause and onResume called as a pair.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
