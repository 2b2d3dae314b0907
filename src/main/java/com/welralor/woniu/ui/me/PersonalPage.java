/*
 * Shows another user's profile: avatar, name, introduction, follow state, counts of check-ins,
 * posts and photos, and two lists built from the "duilist" and "kuanglist" arrays. onCreate reads
 * the "id" extra and the stored uid and hashtoken, wires views and listeners in initView, then
 * getPersonalPageInfo fetches the page once and fills person, both adapter lists and the counters.
 * Most click handlers read person, so the screens they open (SiXinDialogue, My_Info, Daka,
 * MyAllTieZi, My_Pic, CaoDuiInfo) get the loaded user's ids; before that response person is only
 * the instance from the field initializer. careFriend posts a follow request and switches the icon
 * on success.
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.CaoDuiListAdapter;
import com.welralor.woniu.adapter.KuangListAdapter;
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.model.Kuang;
import com.welralor.woniu.model.Person;
import com.welralor.woniu.ui.caodui.CaoDuiInfo;
import com.welralor.woniu.ui.caodui.SiXinDialogue;
import com.welralor.woniu.ui.home.Daka;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPage extends Activity
		implements View.OnClickListener, CaoDuiListAdapter.OnCaoDuiItemClickListener,
		AdapterView.OnItemClickListener, TopActionBarView.OnAcceptClickListener,
		TopActionBarView.OnBackupClickListener {

	/**
	 * A single Intent field that each navigation handler overwrites before starting its activity.
	 */
	private Intent intent;

	private TopActionBarView topActionBarView;

	private ImageView personal_pic;

	private TextView personal_name;

	private TextView personal_introduction;

	private ImageView care_img;

	private LinearLayout personal_daka_record;

	private TextView personal_daka_number;

	private LinearLayout personal_tiezi_record;

	private TextView personal_tiezi_number;

	private LinearLayout personal_pic_record;

	private TextView personal_pic_number;

	private ListView personal_joined_caodui;

	private ListView personal_create_kuang;

	private ArrayList<CaoDui> join_caoDuiList;

	private ArrayList<Kuang> create_kuangList;

	private final String getPersonalPageURL = TCommUtil.ServiceURL
			+ "Friend/usermain.json";

	private final String CareFriendURL = TCommUtil.ServiceURL
			+ "Friend/addfollow.json";

	/**
	 * The viewed user's id from the launching intent, used only as "fwuid" in the page request;
	 * later requests and clicks use person.getWUid() from the response instead.
	 */
	private String id;
	private String uid;
	private String hashtoken;
	private CaoDuiListAdapter caoDuiListAdapter;
	private KuangListAdapter kuangListAdapter;
	private FinalBitmap finalBitmap;

	/**
	 * Initialized up front so handlers never see a null field, though its values only describe the
	 * viewed user after the page response has been parsed.
	 */
	private Person person = new Person();

	private LinearLayout privacy_info;

	private TextView privacy_text;

	/**
	 * Privacy setting from the response; "me" hides the detail section.
	 */
	private String viewme;

	/**
	 * Setting from the response; "yes" hides the direct-message button.
	 */
	private String nosx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_page);
		id = getIntent().getStringExtra("id");
		uid = TCommUtil.getConfigtValueByKey(this, "uid", null);
		hashtoken = TCommUtil.getConfigtValueByKey(this, "hashtoken", null);
		finalBitmap = FinalBitmap.create(this);
		join_caoDuiList = new ArrayList<CaoDui>();
		create_kuangList = new ArrayList<Kuang>();
		initView();
		initData();
	}

	private void initView() {

		topActionBarView = (TopActionBarView) this
				.findViewById(R.id.personal_page_bar);

		View info_area = this.findViewById(R.id.personal_info);
		personal_pic = (ImageView) info_area.findViewById(R.id.info_pic);

		personal_name = (TextView) info_area.findViewById(R.id.info_name);

		personal_introduction = (TextView) info_area
				.findViewById(R.id.info_introduction);

		care_img = (ImageView) info_area.findViewById(R.id.info_enter);

		personal_daka_record = (LinearLayout) this
				.findViewById(R.id.personal_daka_record);
		personal_daka_number = (TextView) this
				.findViewById(R.id.personal_daka_number);

		personal_tiezi_record = (LinearLayout) this
				.findViewById(R.id.personal_tiezi_record);
		personal_tiezi_number = (TextView) this
				.findViewById(R.id.personal_tiezi_number);

		personal_pic_record = (LinearLayout) this
				.findViewById(R.id.personal_pic_record);
		personal_pic_number = (TextView) this
				.findViewById(R.id.personal_pic_number);

		personal_joined_caodui = (ListView) this
				.findViewById(R.id.personal_joined_caodui);
		personal_create_kuang = (ListView) this
				.findViewById(R.id.personal_create_kuang);

		privacy_info = (LinearLayout) this.findViewById(R.id.privacy_info);
		privacy_text = (TextView) this.findViewById(R.id.privacy_text);

		topActionBarView.setOnBarClickListener(this);
		// The message button starts visible and is hidden later by the response when messages are
		// turned off or the page is the viewer's own.
		topActionBarView.setAcceptButtonShow(View.VISIBLE);
		topActionBarView
				.setAcceptTextBackground(R.drawable.icon_direct_messages);
		topActionBarView.setOnAcceptClickListener(this);

		care_img.setVisibility(View.VISIBLE);

		care_img.setOnClickListener(this);

		personal_daka_record.setOnClickListener(this);

		personal_tiezi_record.setOnClickListener(this);

		personal_pic_record.setOnClickListener(this);

		// The whole info area opens the detail screen, while care_img inside it has its own
		// listener; onClick tells them apart by view id (personal_info versus info_enter).
		info_area.setOnClickListener(this);

		caoDuiListAdapter = new CaoDuiListAdapter(this, join_caoDuiList, false);

		caoDuiListAdapter.setOnCaoDuiItemClickListener(this);

		personal_joined_caodui.setAdapter(caoDuiListAdapter);

		kuangListAdapter = new KuangListAdapter(this, create_kuangList, true);

		personal_create_kuang.setAdapter(kuangListAdapter);

		personal_create_kuang.setOnItemClickListener(this);

	}

	private void initData() {
		getPersonalPageInfo();
	}

	private void getPersonalPageInfo() {
		// Offline, only a toast is shown; nothing is loaded and nothing retries, since initData
		// runs only from onCreate.
		if (TCommUtil.isNetworkAvailable(this) != true) {
			TCommUtil.showToast(this, R.string.no_network,
					Toast.LENGTH_SHORT, false);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("fwuid", id);
			params.put("hashtoken", hashtoken);

			FinalHttp http = new FinalHttp();

			http.get(getPersonalPageURL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject Object_root = new JSONObject(t);
						String status = Object_root.getString("status");
						if (status.equals("1")) {
							Object_root = Object_root.getJSONObject("data");

							nosx = Object_root.getJSONObject("setting").getString("nosx");

							viewme = Object_root.getJSONObject("setting")
									.getString("viewme");

							// A viewme value of "me" swaps the detail section for the privacy
							// notice; any other value shows the details and hides the notice.
							if (viewme.equals("me")) {
								privacy_info.setVisibility(View.GONE);
								privacy_text.setVisibility(View.VISIBLE);
							} else {
								privacy_info.setVisibility(View.VISIBLE);
								privacy_text.setVisibility(View.GONE);
							}

							if (nosx.equals("yes")) {
								topActionBarView.setAcceptButtonShow(View.GONE);
							} else {
								topActionBarView
										.setAcceptButtonShow(View.VISIBLE);
							}

							NetUtil netUtil = NetUtil.getNetUntil();

							person = netUtil.json2Person(Object_root
									.getJSONObject("user").toString());

							// Runs after the nosx branch, so on the viewer's own page the follow
							// icon and message button stay hidden whatever the settings say.
							if (person.getWUid().equals(uid)) {
								care_img.setVisibility(View.GONE);
								topActionBarView
										.setAcceptButtonShow(View.GONE);
							}

							topActionBarView.setMiddleTitle(person.getName());

							// The avatar field is a path that is appended to TCommUtil.headPicURL
							// to form the image address.
							finalBitmap.display(personal_pic, TCommUtil.headPicURL
									+ person.getAvatar());
							personal_name.setText(person.getName());
							personal_introduction
									.setText(person.getJieShao());
							// A "follow" value of "yes" shows the followed icon; anything else
							// shows the plain follow icon.
							if (Object_root.getString("follow").equals("yes")) {
								care_img.setImageResource(R.drawable.icon_follow_on);
							} else {
								care_img.setImageResource(R.drawable.icon_follow);
							}
							personal_daka_number.setText(Object_root
									.getString("kacount"));
							personal_tiezi_number.setText(Object_root
									.getString("bbscount"));
							personal_pic_number.setText(Object_root
									.getString("photocount"));


							// Rows are appended without clearing, which holds because this request
							// runs once per activity instance.
							JSONArray jsonArray = Object_root.getJSONArray("duilist");
							for (int i = 0; i < jsonArray.length(); ++i) {
								CaoDui caoDui = netUtil.json2CaoDui(jsonArray
										.getJSONObject(i).toString());
								join_caoDuiList.add(caoDui);
							}

							jsonArray = Object_root.getJSONArray("kuanglist");
							for (int i = 0; i < jsonArray.length(); ++i) {
								Kuang kuang = netUtil.json2GrassBasket(jsonArray
										.getJSONObject(i).toString());
								// kid is the numeric id turned into a string; dateline gets three
								// zeros appended, scaling it by 1000, for example "12" becomes
								// "12000".
								kuang.setKid(kuang.getId() + "");
								kuang.setDateline(jsonArray.getJSONObject(i)
										.getString("dateline") + "000");
								create_kuangList.add(kuang);
							}

							// Each adapter is notified before
							// TCommUtil.setListViewHeightBasedOnChildren runs on its ListView, so
							// the helper sees the new rows.
							caoDuiListAdapter.notifyDataSetChanged();
							TCommUtil
									.setListViewHeightBasedOnChildren(personal_joined_caodui);

							kuangListAdapter.notifyDataSetChanged();
							TCommUtil
									.setListViewHeightBasedOnChildren(personal_create_kuang);

						} else {
							String msg = Object_root.getString("msg");
							TCommUtil.showToast(PersonalPage.this, msg,
									Toast.LENGTH_SHORT, false);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Posts a follow request for person's id, so it relies on the page response having filled
	 * person. Only a "1" status changes the icon; nothing here switches it back, and a second tap
	 * posts again.
	 */
	private void careFriend() {
		if (TCommUtil.isNetworkAvailable(this) != true) {
			TCommUtil.showToast(this, R.string.no_network,
					Toast.LENGTH_SHORT, false);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("wuid", uid);
			params.put("fwuid", person.getWUid());

			FinalHttp http = new FinalHttp();

			http.post(CareFriendURL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject Object_root = new JSONObject(t);
						String status = Object_root.getString("status");
						if (status.equals("1")) {
							care_img.setImageResource(R.drawable.icon_follow_on);
						} else {
							// Any other status shows a fixed follow-failed toast and leaves the
							// icon unchanged.
							TCommUtil.showToast(PersonalPage.this, "关注失败",
									R.drawable.icon_failure, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void backupClicked() {
		finish();
	}

	@Override
	public void onAcceptClicked() {
		// Opens the direct-message screen with the viewed user's id, name and avatar taken from
		// person.
		intent = new Intent(this, SiXinDialogue.class);
		intent.putExtra("fromwuid", person.getWUid());
		intent.putExtra("fromname", person.getName());
		intent.putExtra("fromavatar", person.getAvatar());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_enter:
			careFriend();
			break;
		case R.id.personal_info:
			intent = new Intent(this, My_Info.class);
			Bundle bundle = new Bundle();
			// The Person is passed whole as a Serializable extra rather than as separate fields.
			bundle.putSerializable("person", person);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.personal_daka_record:
			intent = new Intent(this, Daka.class);
			// Daka gets fixed "from", "cid" and "type" values plus the viewed user's id.
			intent.putExtra("from", "personal_tongji");
			intent.putExtra("fuid", person.getWUid());
			intent.putExtra("cid", "1");
			intent.putExtra("type", "daka");
			startActivity(intent);
			break;
		case R.id.personal_tiezi_record:
			intent = new Intent(this, MyAllTieZi.class);
			intent.putExtra("fuid", person.getWUid());
			intent.putExtra("name", person.getName());
			startActivity(intent);
			break;
		case R.id.personal_pic_record:
			// These extras are the "fuid" and "name" that My_Pic reads in onCreate to load and
			// title this user's photos.
			intent = new Intent(this, My_Pic.class);
			intent.putExtra("fuid", person.getWUid());
			intent.putExtra("name", person.getName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the Umeng analytics agent can track time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onCaoDuiItemClick(int position) {
		intent = new Intent(this, CaoDuiInfo.class);
		intent.putExtra("uid", person.getWUid());
		// position indexes join_caoDuiList, the list the CaoDui adapter was built on, so rows and
		// data stay aligned.
		intent.putExtra("cid", join_caoDuiList.get(position).getCid());
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View contentView,
			int position, long id) {
		// position indexes create_kuangList; the whole Kuang is passed under "grassbasket", and
		// "from" carries this class's name for the target screen.
		intent = new Intent(this, MyKuang_Info.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("grassbasket", create_kuangList.get(position));
		intent.putExtras(bundle);
		intent.putExtra("from", PersonalPage.class.getName());
		startActivity(intent);
	}

}
