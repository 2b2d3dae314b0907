/*
 * Runs one editing screen whose layout depends on the "title" extra: the address title shows
 * province and city lists, the sex title shows two tappable labels, and any other title shows a
 * text box. The feedback title also gets a commit button that posts the text to the server.
 * onCreate reads the "title" and "content" extras, initView binds views and list adapters, and
 * initData fills the controls from content. Leaving through the bar's back button or the system
 * back key runs doBeforeBack, which returns the edited value as "content".
 */
package com.welralor.woniu.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.adapter.ProvinceCityAdapter;
import com.welralor.woniu.model.ProvinceCity;
import com.welralor.woniu.util.CityXml2Array;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.TopActionBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Input extends Activity implements TopActionBarView.OnBackupClickListener,
		View.OnClickListener, TopActionBarView.OnAcceptClickListener {
	/**
	 * Endpoint that feadBack posts the feedback form to.
	 */
	private final String feedBackURL = TCommUtil.ServiceURL + "com/feedback.json";
	private TextView sex_male, sex_female;
	/**
	 * True while the male label is chosen; initData and onClick set it, and doBeforeBack reads it
	 * to pick which sex string to return.
	 */
	private boolean isMaleSelected;
	private TopActionBarView topActionBarView;
	private LinearLayout chooseCity,sex_choose;
	private EditText inputInfoEditText;
	private EditText province_edt, city_edt;
	private ListView provinceListView;
	private ListView cityListView;
	private CityXml2Array cityXml2Array;
	private ArrayList<ProvinceCity> cityList;
	private ProvinceCityAdapter cityAdapter;
	private ArrayList<ProvinceCity> provinceList;
	private ProvinceCityAdapter provinceAdapter;
	private String title;
	private String content;
	/**
	 * Parsed from content in address mode; setProvinCity compares city against each city name to
	 * decide which one starts selected.
	 */
	private String province, city;
	private Resources resources;
	/**
	 * Result code that doBeforeBack passes to setResult on every back exit.
	 */
	private final int EDT_OK = 50;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.input);
    Intent intent = getIntent();
    // initView, initData and doBeforeBack all call title.equals, so callers must supply this
    // extra.
    title = intent.getStringExtra("title");
	content = intent.getStringExtra("content");
	resources = getResources();
    initView();
    initData();
  }

  private void initView() {
		topActionBarView = (TopActionBarView) findViewById(R.id.input_bar);
		chooseCity = (LinearLayout) findViewById(R.id.choose_city);
		sex_choose = (LinearLayout) findViewById(R.id.sex_choose);
		sex_female = (TextView) findViewById(R.id.sex_women);
		sex_male = (TextView) findViewById(R.id.sex_man);
		inputInfoEditText = (EditText) findViewById(R.id.input_info);
		province_edt = (EditText) findViewById(R.id.province_edt);
		city_edt = (EditText) findViewById(R.id.city_edt);
		provinceListView = (ListView) findViewById(R.id.province_list);
		cityListView = (ListView) findViewById(R.id.city_list);
		cityXml2Array = new CityXml2Array();
		// Loads the provinces and citys data that initData and setProvinCity index into, so it
		// must run before initData.
		cityXml2Array.initData(this);

		cityList = new ArrayList<ProvinceCity>();
		cityAdapter = new ProvinceCityAdapter(this, cityList);
		cityListView.setAdapter(cityAdapter);

		provinceList = new ArrayList<ProvinceCity>();
		provinceAdapter = new ProvinceCityAdapter(this, provinceList);
		provinceListView.setAdapter(provinceAdapter);
		
		topActionBarView.setOnBarClickListener(this);
		// Only feedback mode gets the accept button, whose click reaches onAcceptClicked and then
		// feadBack.
		if (title.equals(resources.getString(R.string.feedback))) {
			topActionBarView.setOnAcceptClickListener(this);
			topActionBarView.setAcceptButtonShow(View.VISIBLE);
			topActionBarView.setAcceptTextWord(resources.getString(R.string.commit));
		}
		sex_female.setOnClickListener(this);
		sex_male.setOnClickListener(this);
	}
  	
  	@SuppressWarnings("deprecation")
	private void initData() {
		topActionBarView
		.setMiddleTitle(title);
		if(title.equals(resources.getString(R.string.address))){
			inputInfoEditText.setVisibility(View.GONE);
			chooseCity.setVisibility(View.VISIBLE);
			// Content is expected as "province city". split with limit -1 keeps trailing empty
			// parts, so "X " gives province "X" and city "". Content without a space becomes the
			// province alone.
			if (!TCommUtil.isNull(content) && content.length() > 1) {
				if (content.contains(" ")) {
					province = content.split(" ", -1)[0]; // 获取省
					city = content.split(" ", -1)[1]; // 获取市
					province_edt.setText(province);
					province_edt.setSelection(province.length());
					city_edt.setText(city);
					city_edt.setSelection(city.length());
				} else {
					province = content;
					city = "";
					province_edt.setText(province);
					province_edt.setSelection(province.length());
					city_edt.setText(city);
					city_edt.setSelection(city.length());
				}
			} else {
				// Empty or one-character content falls back to the peking string as the province,
				// with no city.
				province = resources.getString(R.string.peking);
				city = "";
			}
			// Stays -1 when no province name equals province; the first province is then selected
			// instead.
			int provinceSelect = -1;
			ArrayList<String> provinces = cityXml2Array.provinces;
			provinceList.clear();
			for (int i = 0; i < provinces.size(); i++) {
				ProvinceCity provinceCity = new ProvinceCity();
				provinceCity.setTitle(provinces.get(i));
				provinceCity.setSelected(false);
				if (province.equals(provinces.get(i))) {
					provinceSelect = i;
					provinceListView.setSelection(provinceSelect);
				}
				provinceList.add(provinceCity);
			}
			if (provinceSelect == -1) {
				setProvinCity(0);
			} else {
				setProvinCity(provinceSelect);
			}
		}else {
			inputInfoEditText.setVisibility(View.VISIBLE);
			inputInfoEditText.setSingleLine(false);
			inputInfoEditText.setGravity(Gravity.CENTER_VERTICAL);
			chooseCity.setVisibility(View.GONE);
			if (!TCommUtil.isNull(content)) {
				inputInfoEditText.setText(content);
				inputInfoEditText.setSelection(content.length());
			}
			// The jianjie and feedback titles get a taller box, at least 400, with text starting
			// at the top left.
			if(title.equals(resources.getString(R.string.jianjie))||title.equals(resources.getString(R.string.feedback))){
				int minHeight = 400;
				inputInfoEditText.setMinHeight(minHeight);
				inputInfoEditText.setGravity(Gravity.LEFT| Gravity.TOP);
				if(title.equals(resources.getString(R.string.feedback))){
					inputInfoEditText.setHint(R.string.feedback_hint);
				}
			}else if(title.equals(resources.getString(R.string.sex))){
				inputInfoEditText.setVisibility(View.GONE);
				sex_choose.setVisibility(View.VISIBLE);
				// Any content other than the sex_male string selects the female label.
				if(content.equals(resources.getString(R.string.sex_male))){
					isMaleSelected=true;
					sex_male.setBackgroundResource(R.drawable.zhi_green_border);
					sex_male.setTextColor(getResources().getColor(R.color.login_text_color));
					sex_female.setBackgroundResource(0);
					sex_female.setTextColor(getResources().getColor(R.color.titlebar_text_color));
				}else {
					isMaleSelected=false;
					sex_male.setBackgroundResource(0);
					sex_male.setTextColor(getResources().getColor(R.color.titlebar_text_color));
					sex_female.setBackgroundResource(R.drawable.zhi_green_border);
					sex_female.setTextColor(getResources().getColor(R.color.login_text_color));
				}
			}
		}
		// These listeners are attached after the lists are filled, so the initial selection above
		// is not triggered by a tap.
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				setProvinCity(position);
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				setCityChange(position);
			}
		});
	}
	/**
	 * Marks the province at position, then rebuilds cityList from citys at the same index, so
	 * citys must be ordered like provinces. The city field is not changed by taps, so after
	 * picking another province a city is preselected only if that province has one with the stored
	 * name; otherwise index 0 is chosen. An empty city list makes setCityChange(0) fail on get(0).
	 */
	private void setProvinCity(int position) {
		setProvinceChange(position);
		int citySelect = -1;
		List<String> citys = cityXml2Array.citys.get(position);
		cityList.clear();
		for (int i = 0; i < citys.size(); i++) {
			ProvinceCity provinceCity = new ProvinceCity();
			provinceCity.setTitle(citys.get(i));
			provinceCity.setSelected(false);
			if (city.equals(citys.get(i))) {
				citySelect = i;
				cityListView.setSelection(citySelect);
			}
			cityList.add(provinceCity);
		}
		if (citySelect == -1) {
			setCityChange(0);
		} else {
			setCityChange(citySelect);
		}
	}

	/**
	 * Keeps exactly one province flagged as selected and copies its name into province_edt.
	 * notifyDataSetChanged redraws the list with the new flag.
	 */
	private void setProvinceChange(int position) {
		provinceList.get(position).setSelected(true);
		province_edt.setText(provinceList.get(position).getTitle());
		for (int i = 0; i < provinceList.size(); i++) {
			if (i != position) {
				provinceList.get(i).setSelected(false);
			}
		}
		provinceAdapter.notifyDataSetChanged();
	}

	/**
	 * Same single-selection rule for cities, and it also scrolls the city list to the chosen row.
	 */
	private void setCityChange(int position) {
		cityList.get(position).setSelected(true);
		city_edt.setText(cityList.get(position).getTitle());
		for (int i = 0; i < cityList.size(); i++) {
			if (i != position) {
				cityList.get(i).setSelected(false);
			}
		}
		cityAdapter.notifyDataSetChanged();
		cityListView.setSelection(position);
	}
	@Override
	public void backupClicked() {
		// The result must be set before finish, or the caller receives none.
		doBeforeBack();
		finish();
	}
	@Override
	public void onBackPressed() {
		doBeforeBack();
		// Runs before super.onBackPressed, which finishes the activity, so the result is in place.
		super.onBackPressed();
	}
	
	/**
	 * Address mode joins province and city with a space. If the joined string is shorter than 4
	 * characters, only the province is returned. For example, a two-character province with an
	 * empty city gives "AB " (length 3), so the result is "AB"; adding a two-character city gives
	 * "AB CD".
	 */
	private void doBeforeBack() {
		Intent intent = new Intent();
		if (!(title.equals(resources.getString(R.string.address)))) {
			if(title.equals(resources.getString(R.string.sex))){
				if(isMaleSelected){
					intent.putExtra("content", resources.getString(R.string.sex_male));
				}else {
					intent.putExtra("content", resources.getString(R.string.sex_feamale));
				}
			}else {
				intent.putExtra("content", inputInfoEditText.getText().toString());
			}	
		} else {
			String address = province_edt.getText().toString() + " "
					+ city_edt.getText().toString();
			if (address.length() < 4) {
				intent.putExtra("content", province_edt.getText().toString());
			} else {
				intent.putExtra("content", address);
			}
		}
		setResult(EDT_OK, intent);
	}
	
	/**
	 * Empty text closes the screen without a request. Otherwise it posts uid, the text, a
	 * "model|system|version" device string and hashtoken from config. Both the success and failure
	 * callbacks finish the activity, and this path never calls doBeforeBack, so no result is set.
	 */
	private void feadBack() {
		String content = inputInfoEditText.getText().toString();
		if (TCommUtil.isNull(content)) {
				finish();
		} else {
			String model = Build.MODEL;// 手机型号
			String deviceinfo = "型号:" + model + "|系统名:Android|V:"
					+ TCommUtil.getVersion(Input.this);
			AjaxParams params = new AjaxParams();
			params.put("wuid",
					TCommUtil.getConfigtValueByKey(Input.this, "uid", null));
			params.put("content", content);
			params.put("deviceinfo", deviceinfo);
			params.put("hashtoken",
					TCommUtil.getConfigtValueByKey(Input.this, "hashtoken", null));
			FinalHttp http = new FinalHttp();
			http.post(feedBackURL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						// Status "1" shows the thanks toast; any other status shows the server's
						// msg. The finally block closes the screen even when parsing fails.
						if (jsonObject.getString("status").equals("1")) {
							TCommUtil.showToast(Input.this,
									R.string.feedback_toast,
									R.drawable.icon_success, false);
						} else {
							TCommUtil.showToast(Input.this,
									jsonObject.getString("msg"),
									R.drawable.icon_failure, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						finish();
					}
					super.onSuccess(t);
				}
				@Override
	    		public void onFailure(Throwable t, int errorNo, String strMsg) {
	    			finish();
	    			super.onFailure(t, errorNo, strMsg);
	    		}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Applies the same highlight swap that initData uses, so the look always matches
		// isMaleSelected.
		switch (v.getId()) {
		case R.id.sex_man:
			isMaleSelected=true;
			sex_male.setBackgroundResource(R.drawable.zhi_green_border);
			sex_male.setTextColor(getResources().getColor(R.color.login_text_color));
			sex_female.setBackgroundResource(0);
			sex_female.setTextColor(getResources().getColor(R.color.titlebar_text_color));
			break;
		case R.id.sex_women:
			isMaleSelected=false;
			sex_male.setBackgroundResource(0);
			sex_male.setTextColor(getResources().getColor(R.color.titlebar_text_color));
			sex_female.setBackgroundResource(R.drawable.zhi_green_border);
			sex_female.setTextColor(getResources().getColor(R.color.login_text_color));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics session covers exactly
		// the visible period.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onAcceptClicked() {
		feadBack();
	}
}
