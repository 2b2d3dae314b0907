/*
 * Shows a web page in a WebView and, when a "type" extra is present, a paged list of comments from
 * the server below it, with a form for posting new ones. onCreate reads the intent extras, builds
 * the views in initView and starts loading in initData. Each finished page load either fetches
 * comments through getWebPL or, in plain page mode, scrolls to the top and turns off the swipe
 * gestures. The page string p, currpage and totalpage are shared by getWebPL, onLoad and
 * onRefresh. tieZiPLList backs the adapter and is changed by both getWebPL and postWebPL.
 */
package com.welralor.woniu.ui.self_study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.TieZiPLAdapter;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.model.TieZiPL;
import com.welralor.woniu.model.TieZiPLSender;
import com.welralor.woniu.ui.me.PersonalPage;
import com.welralor.woniu.ui.public_ui.SelectPic;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.BottomActionBar;
import com.welralor.woniu.view.LoadingProgressDialog;
import com.welralor.woniu.view.SwipeRefreshAndLoadLayout;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用webview加载网页和显示详情
 */
@SuppressLint("HandlerLeak")
public class MyWebView extends Activity implements TopActionBarView.OnBackupClickListener,
		SwipeRefreshAndLoadLayout.OnRefreshListener, SwipeRefreshAndLoadLayout.OnLoadListener, View.OnClickListener,
		TieZiPLAdapter.OnHeadPicClick, BottomActionBar.OnBottomBarClickListener {
	private WebView myWebView;
	private String loadurl;
	
	/**
	 * The value is stored as the URL with the three-character prefix "has" in front. onPageStarted
	 * removes those three characters before comparing it with the URL that is starting.
	 */
	private String hasloadurl;// 已经加载过的url，防止多次点击跳转
	private Intent intent;
	private SwipeRefreshAndLoadLayout webview_refreshview;
	private TopActionBarView topActionBarView;
	private LoadingProgressDialog dialog;
	private BottomActionBar webBottomBar;
	private RelativeLayout web_writepl_rl;
	private RelativeLayout webview_rootview;
	private EditText write_pl_edt;
	private TextView pl_sender;
	private InputMethodManager imm;
	private String uid;
	/**
	 * Together with type, sent to both comment endpoints. Also passed as "did" when collecting.
	 */
	private String id;
	/**
	 * A null or empty type means plain page mode, with no bottom bar, no comment section and no
	 * pull gestures after the page loads.
	 */
	private String type;
	private ListView web_pl_list;
	private LinearLayout tiezi_pl_tag;
	private LinearLayout web_share_ll;
	private LinearLayout sofa;
	private ScrollView web_sv;
	private String subject;
	private String content;
	private String sharepic;
	/**
	 * Backs tieiziPlAdapter. getWebPL clears it on page 1 and appends after that, and postWebPL
	 * appends the newly posted comment.
	 */
	private ArrayList<TieZiPL> tieZiPLList;
	private TieZiPLAdapter tieiziPlAdapter;
	/**
	 * Set to true by the first onLoad and never reset. From then on, comment responses no longer
	 * scroll the view to the top.
	 */
	private boolean isHasRefresh;
	private Handler handler;
	/**
	 * currpage and totalpage come from the "page" object of the last successful comment response.
	 * totalpage stays 0 until that first response arrives.
	 */
	private int currpage;
	private int totalpage;
	private String shareurl;
	
	/** 获取评论url */
	private final String getWebPLURL = TCommUtil.ServiceURL + "Room/commentlist.json";
	/** 提交评论url */
	private final String postWebPLURL = TCommUtil.ServiceURL + "Room/postcomment.json";
	
	/** 默认为1 */
	private String p = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		uid = TCommUtil.getConfigtValueByKey(this, "uid");
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// An explicit "loadurl" extra takes priority. Otherwise only a data Uri whose scheme
		// equals that of the temp string ("content") is used, and its whole query part becomes the
		// URL. With no Uri or any other scheme, loadurl stays null.
		if (getIntent().getStringExtra("loadurl") == null) {
			// 从Uri中获取加载地址
			Uri uri = getIntent().getData();
			if (uri != null) {
				String temp = "content://com.welralor.woniu";
				if (Uri.parse(temp).getScheme().equals(uri.getScheme())) {
					loadurl = uri.getQuery();
				}
			}
		} else {
			loadurl = getIntent().getStringExtra("loadurl");
		}
		subject = getIntent().getStringExtra("subject");
		content = getIntent().getStringExtra("content");
		sharepic = getIntent().getStringExtra("sharepic");
		shareurl = getIntent().getStringExtra("shareurl");
		
		// The adapter must exist before initView, which attaches it to the comment list.
		tieZiPLList = new ArrayList<TieZiPL>();
		tieiziPlAdapter = new TieZiPLAdapter(this, tieZiPLList, true, false);
		handler = new Handler();
		
		dialog = LoadingProgressDialog.initDialog(this);
		// initView must run before initData, because the WebView clients set there use the views
		// found here.
		initView();
		initData();
	}

	/** 初始化视图 */
	private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.webview_bar);
		webBottomBar = (BottomActionBar) findViewById(R.id.web_bottom_bar);
		webview_refreshview = (SwipeRefreshAndLoadLayout) findViewById(R.id.webview_refreshview);

		web_share_ll = (LinearLayout) findViewById(R.id.web_share_ll);
		tiezi_pl_tag = (LinearLayout) findViewById(R.id.tiezi_pl_tag);
		web_writepl_rl = (RelativeLayout) findViewById(R.id.web_writepl_rl);
		pl_sender = (TextView) findViewById(R.id.pl_sender);
		write_pl_edt = (EditText) findViewById(R.id.write_pl_edt);
		web_pl_list = (ListView) findViewById(R.id.tiezi_pl_list);
		sofa = (LinearLayout) findViewById(R.id.sofa);

		webview_rootview = (RelativeLayout) findViewById(R.id.webview_rootview);
		myWebView = (WebView) findViewById(R.id.webview_show);

		web_sv = (ScrollView) findViewById(R.id.web_sv);
		webview_refreshview.setColor(R.color.swipe_progress_color1,
				R.color.swipe_progress_color2, R.color.swipe_progress_color3,
				R.color.swipe_progress_color4);
		// BOTH turns on pull-to-refresh and load-more. onPageFinished switches this to DISABLED in
		// plain page mode.
		webview_refreshview.setMode(SwipeRefreshAndLoadLayout.Mode.BOTH);
		webview_refreshview.setLoadNoFull(false);
		webview_refreshview.setOnRefreshListener(this);
		webview_refreshview.setOnLoadListener(this);
		topActionBarView.setMiddleTitle("");
		topActionBarView.setOnBarClickListener(this);

		webBottomBar.setBottomRightVisiable(View.GONE);
		// A type of "notes" gets the reading label, and any other non-empty type gets the viewing
		// label.
		if (!TCommUtil.isNull(type)) {
			if (type.equals("notes")) {
				webBottomBar.setLeftButtonTxt("说说读后感");
			} else {
				webBottomBar.setLeftButtonTxt("说说观后感");
			}
		} else {
			webBottomBar.setVisibility(View.GONE);
			tiezi_pl_tag.setVisibility(View.GONE);
		}
		// 底部操作条的点击事件监听器
		webBottomBar.setOnBottomClickListener(this);
		findViewById(R.id.collect_web_txt).setOnClickListener(this);
		findViewById(R.id.share_web_txt).setOnClickListener(this);
		pl_sender.setOnClickListener(this);
		web_pl_list.setAdapter(tieiziPlAdapter);
		// The share and collect row stays hidden until the first successful comment response.
		web_share_ll.setVisibility(View.GONE);
		tieiziPlAdapter.setOnHeadPicClick(this);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		write_pl_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// Losing focus swaps the input row back for the bottom bar, the same swap the back
				// key and the send button perform.
				if (!hasFocus) {
					webBottomBar.setVisibility(View.VISIBLE);
					web_writepl_rl.setVisibility(View.GONE);
				}
			}
		});
		write_pl_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {
				// Only changes the look of the send button. onClick checks the trimmed text itself
				// before posting.
				if (text.length() > 0) {
					pl_sender.setBackgroundResource(R.drawable.corner_green_view);
				} else {
					pl_sender.setBackgroundResource(R.drawable.wait_button);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	/** 加载Webview数据 */
	private void initData() {
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				StringBuilder sBuilder = new StringBuilder();
				// Titles longer than 10 characters are cut. For example, a 14-character title
				// shows its first 10 characters plus "...", while a 10-character title is shown
				// whole.
				if (title.length() > 10) {
					sBuilder.append(title.substring(0, 10) + "...");
				} else {
					sBuilder.append(title);
				}
				topActionBarView.setMiddleTitle(sBuilder.toString());
			}
		});
		myWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 当前url已经被跳转
				if (!TCommUtil.isNull(hasloadurl)
						&& hasloadurl.substring(3,
								hasloadurl.length()).equals(url)) {
					myWebView.removeAllViews();
					finish();
					return;
				}
				hasloadurl = "has" + url;
				webview_refreshview.setRefreshing(true);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webview_refreshview.setRefreshing(false);
				// Runs on every finished page, including links followed inside the WebView. Each
				// run requests whatever page p currently holds.
				if (!TCommUtil.isNull(type)) {
					// 获取评论数据
					getWebPL();
				} else {
					// Plain mode: scroll to the top after 100 ms and lock the swipe layout, since
					// there are no comments to refresh or page through.
					handler.postDelayed(runnable, 100);
					webview_refreshview.setMode(SwipeRefreshAndLoadLayout.Mode.DISABLED);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		WebSettings settings = myWebView.getSettings();
		setSettings(settings);
		myWebView.loadUrl(loadurl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setSettings(WebSettings settings) {
		// JavaScript and multiple windows are on, and LOAD_NO_CACHE makes each load skip the
		// cache. Zoom controls with a wide viewport and overview mode let the page fit the screen
		// width and still be zoomed.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(true);
		settings.setSupportMultipleWindows(true);
		settings.setSupportZoom(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	/** 获取评论数据 */
	private void getWebPL() {
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("id", id);
		params.put("type", type);
		// p is the page number as a decimal string. onRefresh, onLoad and each successful response
		// all update it.
		params.put("p", p);
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken"));
		FinalHttp http = new FinalHttp();
		http.get(getWebPLURL, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The spinner may already be showing from onPageStarted or a pull gesture. Only
				// start it if it is not.
				if (!webview_refreshview.isRefreshing()) {
					webview_refreshview.setRefreshing(true);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// A status of "1" means success. data.page then carries the paging numbers and
					// data.plist the comments.
					if (jsonObject.getString("status").equals("1")) {
						jsonObject = jsonObject.getJSONObject("data");
						currpage = jsonObject.getJSONObject("page").getInt("currpage");
						totalpage = jsonObject.getJSONObject("page").getInt("totalpage");
						JSONArray list = jsonObject.getJSONArray("plist");
						ArrayList<TieZiPL> tieZiPLs = new ArrayList<TieZiPL>();
						TieZiPL webTieZiPL = null;
						TieZiPLSender webPlSender = null;
						NetUtil netUtil = NetUtil.getNetUntil();
						for (int i = 0; i < list.length(); i++) {
							jsonObject = list.getJSONObject(i);
							webTieZiPL = netUtil.json2TieZiPL(jsonObject.toString());
							webTieZiPL.setPlid(jsonObject.getString("id"));

							webPlSender = netUtil.json2TieZiPLSender(jsonObject
									.getJSONObject("user").toString());
							webTieZiPL.setTieZiPLSender(webPlSender);
							// Appending "000" multiplies the timestamp by 1000. For example,
							// "1500000000" becomes "1500000000000".
							webTieZiPL.setDateline(jsonObject.getString("dateline") + "000");
							tieZiPLs.add(webTieZiPL);
						}

						// On page 1 the list is replaced, and on later pages it is appended to. p
						// then takes the server's currpage, so the next onLoad asks for currpage +
						// 1.
						if (p.equals("1")) {
							tieZiPLList.clear();
						}
						tieZiPLList.addAll(tieZiPLs);
						p = "" + currpage;
						if (webview_refreshview.isRefreshing()) {
							webview_refreshview.setRefreshing(false);
						}
						if (webview_refreshview.isLoading()) {
							webview_refreshview.setLoading(false);
						}
						tieiziPlAdapter.notifyDataSetChanged();
						// The list sits inside a ScrollView, so its height must be recomputed
						// after the data changes.
						TCommUtil.setListViewHeightBasedOnChildren(web_pl_list);
						web_share_ll.setVisibility(View.VISIBLE);
						// Scrolls to the top 200 ms later, but only until the user has loaded more
						// at least once.
						if (!isHasRefresh) {
							handler.postDelayed(runnable, 200);
						}
						return;
					}
					// A non-success status stops both spinners and shows the server's "msg". A
					// JSONException is only printed, and the spinners are left as they were.
					if (webview_refreshview.isRefreshing()) {
						webview_refreshview.setRefreshing(false);
					}
					if (webview_refreshview.isLoading()) {
						webview_refreshview.setLoading(false);
					}
					TCommUtil.showToast(MyWebView.this, jsonObject.getString("msg"), 0, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 发布评论 */
	private void postWebPL() {
		AjaxParams params = new AjaxParams();
		params.put("wuid", uid);
		params.put("id", id);
		params.put("type", type);
		// The text is captured before the editor is cleared, so onFailure can put it back. This
		// local variable shadows the content field used for sharing.
		final String content = write_pl_edt.getText().toString();
		params.put("content", content);
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken"));
		write_pl_edt.setText("");
		FinalHttp http = new FinalHttp();
		http.post(postWebPLURL, params, new AjaxCallBack<String>() {

			@Override
			@SuppressWarnings("deprecation")
			public void onStart() {
				super.onStart();
				if (type.equals("notes")) {
					dialog.setMessage("正在发表读后感...");
				} else {
					dialog.setMessage("正在发表观后感...");
				}
				dialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(t);
					// On success, the returned comment is added to the end of the local list
					// without reloading it, and the view scrolls to the bottom to show it.
					if (jsonObject.getString("status").equals("1")) {
						jsonObject = jsonObject.getJSONObject("data");
						NetUtil netUtil = NetUtil.getNetUntil();
						TieZiPL webTieZiPL = netUtil.json2TieZiPL(jsonObject.toString());
						webTieZiPL.setPlid(jsonObject.getString("id"));
						TieZiPLSender tieZiPLSender = netUtil.json2TieZiPLSender(jsonObject.getJSONObject("user")
								.toString());
						webTieZiPL.setTieZiPLSender(tieZiPLSender);
						webTieZiPL.setDateline(jsonObject.getString("dateline") + "000");
						tieZiPLList.add(webTieZiPL);
						tieiziPlAdapter.notifyDataSetChanged();
						TCommUtil.setListViewHeightBasedOnChildren(web_pl_list);
						web_sv.fullScroll(ScrollView.FOCUS_DOWN);
					} else {
						TCommUtil.showToast(MyWebView.this, jsonObject.getString("msg"), R.drawable.icon_failure, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dialog != null) {
					dialog.dismiss();
				}
				// Restores the text typed before sending, so a failed post loses no input.
				write_pl_edt.setText(content);
				TCommUtil.showToast(MyWebView.this, strMsg, R.drawable.icon_failure, false);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
			// WebView.onResume is looked up and called by reflection. Any lookup or call failure
			// is only printed, so resuming goes on without it. onPause and onDestroy use the same
			// pattern.
			Method onResume = myWebView.getClass().getMethod("onResume");
			onResume.invoke(myWebView, new Object[] {});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
			Method onPause = myWebView.getClass().getMethod("onPause");
			onPause.invoke(myWebView, new Object[] {});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent and emptied before its own onDestroy is called.
		if (myWebView != null) {
			((ViewGroup) myWebView.getParent()).removeView(myWebView);
			myWebView.removeAllViews();
			try {
				Method onDestroy = myWebView.getClass().getMethod("onDestroy");
				onDestroy.invoke(myWebView, new Object[] {});
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void backupClicked() {
		// Goes back in the WebView history when it can. Otherwise it closes the activity.
		if (myWebView.canGoBack()) {
			myWebView.goBack();
		} else {
			if (myWebView != null) {
				myWebView.removeAllViews();
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is handled in order: first close an open comment input row, then go back in web
		// history, then close through backupClicked. Other keys toggle the soft keyboard and fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (web_writepl_rl.getVisibility() == View.VISIBLE) {
				web_writepl_rl.setVisibility(View.GONE);
				webBottomBar.setVisibility(View.VISIBLE);
				return flag;
			}
			if (myWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
				myWebView.goBack();
			} else {
				backupClicked();
			}
		} else {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onLoad() {
		isHasRefresh = true;
		// 当前页小于总页数时才继续加载更多
		if (Integer.parseInt(p) >= totalpage || totalpage == 1) {
			webview_refreshview.setLoading(false);
			TCommUtil.showToast(this, "没有更多了", 0, false);
			return;
		}
		// 开始加载
		webview_refreshview.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After a 2-second delay, p is set to currpage + 1 as it stands when the runnable
				// runs, so getWebPL appends the next page.
				p = "" + (currpage + 1);
				getWebPL();
			}
		}, 2000);
	}

	@Override
	public void onRefresh() {
		// Resetting p to "1" makes the delayed getWebPL replace the list instead of appending to
		// it.
		p = "1";
		webview_refreshview.postDelayed(new Runnable() {

			@Override
			public void run() {
				getWebPL();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_web_txt:// 收藏
			intent = new Intent(this, SelectPic.class);
			intent.putExtra("todo", "basket_opreate");
			intent.putExtra("type", type);
			intent.putExtra("did", id);
			intent.putExtra("title", subject);
			startActivity(intent);
			break;
		case R.id.share_web_txt:// 分享
			TieZi tiezi = new TieZi();
			tiezi.setTitle(subject);
			tiezi.setContent(content);
			tiezi.setShareurl(shareurl);
			// The image list is sent as a JSON array string holding one entry. For example,
			// sharepic "a.jpg" becomes ["a.jpg"], and a null sharepic gives ["null"].
			String jsonstr = "[\""+sharepic+"\"]";
			tiezi.setImglist(""+jsonstr);
			intent = new Intent(this, SelectPic.class);
			intent.putExtra("todo", "share");
			Bundle bundle = new Bundle();
			bundle.putSerializable("tiezi", tiezi);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.pl_sender:// 发送评论
			// Sends only when the trimmed text is non-empty. The input row and keyboard are closed
			// before postWebPL reads and clears the editor.
			if (!TCommUtil.isNull(write_pl_edt.getText().toString().trim())) {
				webBottomBar.setVisibility(View.VISIBLE);
				web_writepl_rl.setVisibility(View.GONE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				postWebPL();
			}
			break;
		default:
			break;
		}
	}
	
	/**  评论头像被点击 */
	@Override
	public void headPicClicked(int position) {
		intent = new Intent(this, PersonalPage.class);
		// The position indexes tieZiPLList, the same list the adapter shows, so the row and the
		// sender match.
		intent.putExtra("id", tieZiPLList.get(position).getTieZiPLSender().getWuid());
		startActivity(intent);
	}

	/**	赞 */
	@Override
	public void onPraiseClicked() {
		
	}

	/**	写评论 */
	@Override
	public void onWritePLClicked() {
		// Replaces the bottom bar with the comment input row and focuses the editor. The toggle
		// then brings up the keyboard.
		webBottomBar.setVisibility(View.GONE);
		web_writepl_rl.setVisibility(View.VISIBLE);
		write_pl_edt.requestFocus();
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/** 滚动到顶部 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Shared by onPageFinished (plain mode) and getWebPL (before any load-more). Both post
			// it with a short delay.
			web_sv.smoothScrollTo(0, 0);
		}
	};

}
