/*
 * Collects the app's shared constants and stateless helpers: server and image URLs, the private
 * key-value config that network code reads uid and hashtoken from, custom toasts, list-height
 * fixes for lists inside scroll views, and input checks. All methods are static and keep no state
 * of their own. The config lives in one SharedPreferences file, so every getter and setter here
 * sees the same values.
 */
package com.welralor.woniu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.welralor.woniu.R;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * App-wide constants and helpers: server URLs, config values, toasts, DB, views and input checks.
 */
public class TCommUtil {

	/** 接口地址，以 / 结尾；系统属性 woniu.server 可改 */
	public static final String ServiceURL = System.getProperty("woniu.server", "http://127.0.0.1:8080/");
	/** 图片地址，后接图片 key */
	public static final String headPicURL = ServiceURL + "img/";
	public static final String groupHeadPicURL = headPicURL;
	public static final String kuangPicURL = headPicURL;
	public static final String qiniuTieZiImgURL = headPicURL;
	/** 缩略图后缀，接在图片 key 之后 */
	public static final String thumPicSuff = "?thumb=1";
	/** 登录前的接口都带上这个 token */
	public static final String token = "woniu-app";
	/** Release_TieZi 发布成功的 resultCode */
	public static final int RELEASE_OK = 20;

	/**
	 * The SharedPreferences file behind every config call; a different name would start from an
	 * empty config without the stored login values.
	 */
	private static final String CONFIG_NAME = "woniu_config";
	/** subShareContent 保留的字数 */
	private static final int SHARE_CONTENT_LENGTH = 100;

	private static SharedPreferences getConfig(Context context) {
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取配置，没有时返回 null
	 */
	public static String getConfigtValueByKey(Context context, String key) {
		return getConfigtValueByKey(context, key, null);
	}

	public static String getConfigtValueByKey(Context context, String key, String defValue) {
		return getConfig(context).getString(key, defValue);
	}

	public static void setConfigValues(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored before this returns and the next
		// read sees it.
		getConfig(context).edit().putString(key, value).commit();
	}

	/**
	 * null、"" 以及 JSON 里的 "null" 都算空
	 */
	public static boolean isNull(String str) {
		// The comparison is exact and case-sensitive, so "NULL" or " " count as non-empty.
		return str == null || str.length() == 0 || str.equals("null");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, both count as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 自定义 Toast
	 * @param iconRes 图标，0 则不显示
	 * @param flag true 显示较长时间
	 */
	public static void showToast(Context context, String msg, int iconRes, boolean flag) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		text.setText(msg);
		// The icon sits above the text; an iconRes of 0 sets no drawable.
		text.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(flag ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int msgRes, int iconRes, boolean flag) {
		showToast(context, context.getString(msgRes), iconRes, flag);
	}

	public static DbUtils getDb(Context context) {
		return DbUtils.create(context);
	}

	/**
	 * FinalBitmap 显示配置：加载中和加载失败时显示的图，默认 R.drawable.head_bg
	 */
	public static BitmapDisplayConfig initFinalBitmapConfig(Context context, ImageView view) {
		return initFinalBitmapConfig(context, view, R.drawable.head_bg);
	}

	public static BitmapDisplayConfig initFinalBitmapConfig(Context context, ImageView view, int defaultRes) {
		// The same bitmap serves as both the loading placeholder and the failure placeholder.
		Bitmap bitmap = BitmapFormate.getInstance().readBitMap(context, defaultRes);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingBitmap(bitmap);
		config.setLoadfailBitmap(bitmap);
		return config;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * ScrollView 中的 ListView：按每行测得的高度设定总高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height rather than its height at the list's actual width.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		setListViewHeight(listView, totalHeight);
	}

	/**
	 * 每行高度固定为 itemDp 时设定 ListView 总高度
	 */
	public static void setListViewHeightSimple(Context context, ListView listView, int itemDp) {
		// Assumes every row is exactly itemDp tall: 3 rows of 50 dp at density 2 give 300 px, plus
		// dividers.
		setListViewHeight(listView, listView.getAdapter().getCount() * dip2px(context, itemDp));
	}

	private static void setListViewHeight(ListView listView, int rowsHeight) {
		int count = listView.getAdapter().getCount();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// count rows have count - 1 dividers between them: 3 rows of 100 px with a 2 px divider
		// give 304; an empty adapter gives just rowsHeight.
		params.height = rowsHeight + (count > 0 ? listView.getDividerHeight() * (count - 1) : 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 密码检查
	 * @return 0 少于6位；1 过于简单（同一字符重复或连续递增、递减，如 111111、123456）；2 可用
	 */
	public static int CheckPassword(String password) {
		if (password.length() < 6) {
			return 0;
		}
		// The first two characters fix the step, and only a step of -1, 0 or 1 can make a password
		// simple.
		int step = password.charAt(1) - password.charAt(0);
		boolean simple = Math.abs(step) <= 1;
		for (int i = 2; simple && i < password.length(); i++) {
			// Every later pair must repeat that step: "111111" (step 0) and "654321" (step -1)
			// return 1, while "112233" breaks at its third character and "135791" fails the step
			// check, so both return 2.
			simple = password.charAt(i) - password.charAt(i - 1) == step;
		}
		return simple ? 1 : 2;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobile(String str) {
		// matches() requires the whole string to fit: "1" followed by exactly ten digits, 11
		// characters in all, with no spaces or country code.
		return str.matches("1\\d{10}");
	}

	public static boolean isNumber(String str) {
		// At least one digit is required, so "" gives false, and signs or decimal points are
		// rejected; \d here matches only ASCII 0-9.
		return str.matches("\\d+");
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window for the keyboard
		// to close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 应用版本名，取不到时返回 ""
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Callers get an empty string, not null, when the package is not found.
			return "";
		}
	}

	/**
	 * 帖子图片地址，后接图片 key（省流量设置不影响地址）
	 */
	public static String getTieziPicURL(Context context) {
		return qiniuTieZiImgURL;
	}

	/**
	 * 截取内容摘要，最多 SHARE_CONTENT_LENGTH 个字
	 */
	public static String subShareContent(String content) {
		// Counts UTF-16 char units: a 150-char text yields its first 100, and text of 100 or fewer
		// is returned unchanged.
		return content.length() > SHARE_CONTENT_LENGTH ? content.substring(0, SHARE_CONTENT_LENGTH) : content;
	}
}
