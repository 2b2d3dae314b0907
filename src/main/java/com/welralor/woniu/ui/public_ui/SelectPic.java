package com.welralor.woniu.ui.public_ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.welralor.woniu.R;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.ui.caodui.Release_TieZi;
import com.welralor.woniu.ui.caodui.Report;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.LoadingProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出的选择框，按 todo 做不同的事：
 * addpic 选图并上传（want = headpic / kuangicon / release），share 分享，basket_opreate 收藏到草筐，
 * tiezi_opreate 帖子菜单，pl_opreate 评论菜单，messagebox_opreate 邮筒菜单
 */
public class SelectPic extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * onActivityResult handles REPLY separately and treats any other request code as an image
	 * pick.
	 */
	private static final int PICK = 1, REPLY = 2;
	/** 发帖最多 6 张图 */
	private static final int MAX_PICS = 6;

	/**
	 * Required extra: onCreate calls equals on it directly, and onClick reads it again.
	 */
	private String todo;
	private LoadingProgressDialog dialog;
	/**
	 * files and keys line up by index: keys[i] is the server key for files[i], because uploads run
	 * strictly one after another.
	 */
	private ArrayList<File> files = new ArrayList<File>();
	private ArrayList<String> keys = new ArrayList<String>();
	/**
	 * kuangNames[0] is the fixed "new basket" row, so list position p > 0 maps to kuangIds[p - 1].
	 */
	private ArrayList<String> kuangNames = new ArrayList<String>();
	private ArrayList<String> kuangIds = new ArrayList<String>();
	private ArrayAdapter<String> kuangAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic);
		todo = getIntent().getStringExtra("todo");
		boolean isme = getIntent().getBooleanExtra("isme", false);
		findViewById(R.id.select_cancle).setOnClickListener(this);
		if (todo.equals("addpic")) {
			findViewById(R.id.select_cancle).setVisibility(View.GONE);
			// The picker is launched only on a fresh start. A re-created activity must not open a
			// second picker while the first one's result is still to be delivered.
			if (savedInstanceState == null) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Multiple selection is allowed only for posts; avatars and basket icons take one
				// image.
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isRelease());
				startActivityForResult(intent, PICK);
			}
		} else if (todo.equals("share")) {
			setTitleText("分享到");
			// 每个平台按钮的 tag 是 SHARE_MEDIA 的名字
			ViewGroup share_ll = (ViewGroup) findViewById(R.id.share_ll);
			share_ll.setVisibility(View.VISIBLE);
			// Every child of share_ll becomes a share button. onClick recognizes them because they
			// carry a non-null tag.
			for (int i = 0; i < share_ll.getChildCount(); i++) {
				share_ll.getChildAt(i).setOnClickListener(this);
			}
		} else if (todo.equals("basket_opreate")) {
			setTitleText("收藏到草筐");
			// This row is added before the server list arrives, so it stays at position 0.
			kuangNames.add("新建一个草筐");
			kuangAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kuangNames) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					view.setTextColor(Color.BLACK);
					// Only the first row gets the add icon. Passing 0 for the other rows clears
					// any icon a recycled row carried.
					view.setCompoundDrawablesWithIntrinsicBounds(position == 0 ? R.drawable.icon_add : 0, 0, 0, 0);
					return view;
				}
			};
			ListView add_2kuang_lv = (ListView) findViewById(R.id.add_2kuang_lv);
			add_2kuang_lv.setAdapter(kuangAdapter);
			add_2kuang_lv.setOnItemClickListener(this);
			add_2kuang_lv.setVisibility(View.VISIBLE);
			getMyKuang();
		} else if (todo.equals("tiezi_opreate")) {
			// Post menu: the first label reflects the current only-poster state. The owner gets
			// edit and delete; anyone else gets report, and select_2 stays hidden.
			showOptions(getIntent().getBooleanExtra("isonlylz", false) ? "查看全部" : "只看楼主",
					isme ? "编辑" : "举报", isme ? "删除" : null);
		} else if (todo.equals("pl_opreate")) {
			showOptions("回复", isme ? "删除" : "举报", null);
		} else if (todo.equals("messagebox_opreate")) {
			showOptions("全部标为已读", "清空", null);
		}
	}

	private boolean isRelease() {
		return "release".equals(getIntent().getStringExtra("want"));
	}

	private void setTitleText(String title) {
		TextView select_title = (TextView) findViewById(R.id.select_title);
		select_title.setText(title);
		select_title.setVisibility(View.VISIBLE);
	}

	/** 依次显示 select_0/1/2，null 的不显示 */
	private void showOptions(String... labels) {
		// labels needs at least three entries, with null for a hidden option; every caller here
		// passes exactly three.
		int[] ids = { R.id.select_0, R.id.select_1, R.id.select_2 };
		for (int i = 0; i < ids.length; i++) {
			if (labels[i] != null) {
				TextView option = (TextView) findViewById(ids[i]);
				option.setText(labels[i]);
				option.setVisibility(View.VISIBLE);
				option.setOnClickListener(this);
			}
		}
	}

	/** 带上本页收到的全部 extra 打开另一页 */
	private Intent forward(Class<?> cls) {
		return new Intent(this, cls).putExtras(getIntent());
	}

	@Override
	public void onClick(View v) {
		// Share buttons carry a tag naming a SHARE_MEDIA constant and the option TextViews carry
		// none, so the tag alone tells the two apart.
		if (v.getTag() != null) {
			share(SHARE_MEDIA.valueOf((String) v.getTag()));
			return;
		}
		boolean pl = todo.equals("pl_opreate");
		// Dispatch is by displayed text, so the labels given to showOptions and these case strings
		// must match exactly.
		switch (((TextView) v).getText().toString()) {
		case "只看楼主":
		case "查看全部":
			// Result 50 carries the flipped only-poster flag: a false isonlylz extra returns true.
			setResult(50, new Intent().putExtra("isonly_seelz", !getIntent().getBooleanExtra("isonlylz", false)));
			break;
		case "编辑":
			startActivity(forward(Release_TieZi.class).putExtra("todo", "modify_tiezi"));
			break;
		case "删除":
			// The same delete label means different things here. A comment returns 97 with oldid;
			// a post returns 96 with the fid extra passed on as tid.
			if (pl) {
				setResult(97, new Intent().putExtra("oldid", getIntent().getStringExtra("oldid")));
			} else {
				setResult(96, new Intent().putExtra("tid", getIntent().getStringExtra("fid")));
			}
			break;
		case "举报":
			startActivity(forward(Report.class).putExtra("report", pl ? "评论" : "帖子"));
			break;
		case "回复":
			// 回复写完后把新评论转交给 TieZi_Info
			startActivityForResult(forward(Release_TieZi.class).putExtra("todo", "write_pl_2pl"), REPLY);
			// Returns without finishing so this activity stays alive to receive the REPLY result
			// and pass it on.
			return;
		case "全部标为已读":
			setResult(80, new Intent().putExtra("message", "read"));
			break;
		case "清空":
			setResult(80, new Intent().putExtra("message", "clear"));
			break;
		}
		// Every other branch, including an unmatched label, closes the dialog. Edit and report set
		// no result, so the caller sees RESULT_CANCELED for those.
		finish();
	}

	private void share(SHARE_MEDIA media) {
		// A serializable tiezi extra is required here. A null content becomes an empty middle line
		// in the shared text.
		TieZi tiezi = (TieZi) getIntent().getSerializableExtra("tiezi");
		String content = tiezi.getContent() == null ? "" : TCommUtil.subShareContent(tiezi.getContent());
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		service.setShareContent(tiezi.getTitle() + "\n" + content + "\n" + tiezi.getShareurl());
		service.postShare(this, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				// Only code 200 counts as success, and the dialog finishes after either toast.
				if (eCode == 200) {
					TCommUtil.showToast(SelectPic.this, "分享成功", R.drawable.icon_success, false);
				} else {
					TCommUtil.showToast(SelectPic.this, "分享失败", R.drawable.icon_failure, false);
				}
				finish();
			}
		});
	}

	/** 我的草筐列表，接在“新建一个草筐”后面 */
	private void getMyKuang() {
		AjaxParams params = new AjaxParams();
		params.put("wuid", TCommUtil.getConfigtValueByKey(this, "uid", null));
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		new FinalHttp().get(TCommUtil.ServiceURL + "Favorite/mykuanglist.json", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jo = new JSONObject(t);
					// On status "1", each basket's title and id are appended in the same loop,
					// keeping kuangNames and kuangIds aligned behind the fixed first row.
					if (jo.getString("status").equals("1")) {
						JSONArray kuangs = jo.getJSONArray("data");
						for (int i = 0; i < kuangs.length(); i++) {
							kuangNames.add(kuangs.getJSONObject(i).getString("title"));
							kuangIds.add(kuangs.getJSONObject(i).getString("id"));
						}
						kuangAdapter.notifyDataSetChanged();
					} else {
						TCommUtil.showToast(SelectPic.this, jo.getString("msg"), R.drawable.icon_failure, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 opens the basket editor with all current extras and closes this dialog without
		// saving anything.
		if (position == 0) {
			startActivity(forward(Release_TieZi.class).putExtra("todo", "create_kuang"));
			finish();
			return;
		}
		// 与 Release_TieZi.add2Basket 发的参数相同
		AjaxParams params = new AjaxParams();
		params.put("wuid", TCommUtil.getConfigtValueByKey(this, "uid", null));
		// The index is offset by one for the fixed first row: position 1 is kuangIds[0].
		params.put("kid", kuangIds.get(position - 1));
		params.put("type", getIntent().getStringExtra("type"));
		params.put("did", getIntent().getStringExtra("did"));
		params.put("title", getIntent().getStringExtra("title"));
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		new FinalHttp().post(TCommUtil.ServiceURL + "Favorite/addfavorite.json", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jo = new JSONObject(t);
					if (jo.getString("status").equals("1")) {
						TCommUtil.showToast(SelectPic.this, "成功添加到草筐", R.drawable.icon_success, false);
					} else {
						TCommUtil.showToast(SelectPic.this, jo.getString("msg"), R.drawable.icon_failure, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Finishes after either server status and after a JSON parse error.
				finish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TCommUtil.showToast(SelectPic.this, "添加失败", R.drawable.icon_failure, false);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reply result is passed through unchanged only when the editor reports RELEASE_OK;
		// otherwise this dialog just closes.
		if (requestCode == REPLY) {
			if (resultCode == TCommUtil.RELEASE_OK) {
				setResult(TCommUtil.RELEASE_OK, data);
			}
			finish();
			return;
		}
		// If the picker was cancelled or returned no data, the dialog closes with no result.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// A multi-select pick returns ClipData, while a single pick returns only getData. At most
		// MAX_PICS are kept, so choosing 9 images gives 6 uploads.
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount() && i < MAX_PICS; i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else {
			uris.add(data.getData());
		}
		try {
			// 选中的图先复制到缓存目录，再逐张上传
			for (int i = 0; i < uris.size(); i++) {
				// The index suffix keeps file names within one batch apart even if the time part
				// repeats, for example _0.jpg and _1.jpg.
				File file = new File(getCacheDir(), MyTimeUtil.getQiNiuKeyTime() + "_" + i + ".jpg");
				InputStream in = getContentResolver().openInputStream(uris.get(i));
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				// Copies in 8 KB chunks until read reports the end of the stream.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				files.add(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			TCommUtil.showToast(this, "读取图片失败", R.drawable.icon_failure, false);
			finish();
			return;
		}
		// The progress dialog stays up for the whole upload chain, and each exit from upload or
		// uploaded dismisses it.
		dialog = LoadingProgressDialog.initDialog(this);
		dialog.setMessage("正在上传图片");
		dialog.show();
		// Starts the chain at the first file; each successful upload starts the next one.
		upload(0);
	}

	/** 上传第 index 张；全部传完后返回 key */
	private void upload(final int index) {
		AjaxParams params = new AjaxParams();
		params.put("wuid", TCommUtil.getConfigtValueByKey(this, "uid", null));
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(this, "hashtoken", null));
		params.put("token", TCommUtil.token);
		params.put("pic", files.get(index));
		new FinalHttp().post(TCommUtil.ServiceURL + "Upload/uploadpic.json", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jo = new JSONObject(t);
					if (jo.getString("status").equals("1")) {
						// Keys are appended in upload order. With 3 files, a success at index 2
						// fails the index + 1 < 3 test and calls uploaded.
						keys.add(jo.getJSONObject("data").getString("key"));
						if (index + 1 < files.size()) {
							upload(index + 1);
						} else {
							uploaded();
						}
						return;
					}
					// Reached when the status is not "1". The chain stops here, and the keys
					// collected so far are discarded when the activity finishes.
					TCommUtil.showToast(SelectPic.this, jo.getString("msg"), R.drawable.icon_failure, false);
				} catch (JSONException e) {
					e.printStackTrace();
					TCommUtil.showToast(SelectPic.this, "上传失败", R.drawable.icon_failure, false);
				}
				dialog.dismiss();
				finish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TCommUtil.showToast(SelectPic.this, "上传失败", R.drawable.icon_failure, false);
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * 发帖只给 muilimg（Release_TieZi 会把 muilimg 和 pic_onlinepath 都加进去）；
	 * 头像、草筐图标给单张的本地路径（预览）和 key
	 */
	private void uploaded() {
		Intent result = new Intent();
		if (isRelease()) {
			// Keys are joined with semicolons, for example "a;b;c" for three images.
			result.putExtra("muilimg", TextUtils.join(";", keys));
		} else {
			// Single-image callers get only the first file and key; with a single pick there is
			// exactly one of each.
			result.putExtra("pic_localpath", files.get(0).getPath()).putExtra("pic_onlinepath", keys.get(0));
		}
		setResult(RESULT_OK, result);
		dialog.dismiss();
		finish();
	}
}
