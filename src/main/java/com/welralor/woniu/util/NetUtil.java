/*
 * Turns server JSON text into model objects and fetches two account-scoped JSON payloads for a
 * Handler. Every json2X method delegates to json2Model, which fills String and int fields whose
 * names match JSON keys, so a new field is mapped just by giving it the server's key name.
 * getNoreadCount and getLiuLiangSetting both go through getData. getData reads the stored uid and
 * hashtoken at call time and answers each request with one Message, carrying either the "data"
 * object or null. The class holds no per-request state, and the static instance is reused.
 */
package com.welralor.woniu.util;

import android.content.Context;
import android.os.Handler;

import com.welralor.woniu.model.BaiDuPushMessage;
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.model.CaoDuiCreator;
import com.welralor.woniu.model.FromInfo;
import com.welralor.woniu.model.FromUser;
import com.welralor.woniu.model.Kuang;
import com.welralor.woniu.model.MeRelationCaoDui;
import com.welralor.woniu.model.NoticeReply;
import com.welralor.woniu.model.OldTieZiPL;
import com.welralor.woniu.model.Person;
import com.welralor.woniu.model.SiXin;
import com.welralor.woniu.model.StudyVideo;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.model.TieZiCreator;
import com.welralor.woniu.model.TieZiPL;
import com.welralor.woniu.model.TieZiPLSender;
import com.welralor.woniu.model.YiYuKnowledge;

import java.lang.reflect.Field;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds server JSON onto the models and runs the two requests HomeActivity needs.
 */
public class NetUtil {

	private static NetUtil netUtil;

	/**
	 * Creates the shared instance on first use; later calls return that same object.
	 */
	public static NetUtil getNetUntil() {
		if (netUtil == null) {
			netUtil = new NetUtil();
		}
		return netUtil;
	}

	/**
	 * 把 JSON 对象的键填到同名的 String / int 字段（含父类字段，"id" 即 BaseModel.id）；
	 * 没有同名字段的键和嵌套对象由调用者处理
	 */
	private <T> T json2Model(String json, Class<T> clazz) throws JSONException {
		// Parsing happens before any reflection, so malformed text reaches the caller as
		// JSONException rather than as the RuntimeException below.
		JSONObject jsonObject = new JSONObject(json);
		try {
			// clazz needs an accessible no-argument constructor; without one the
			// ReflectiveOperationException is rethrown wrapped in a RuntimeException.
			T model = clazz.newInstance();
			// Walks from the class up to, but excluding, Object, so subclass fields are filled
			// first and inherited ones such as the base id after; a name declared at two levels
			// gets the same value at both.
			for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					String key = field.getName();
					// A key absent from the JSON leaves its field at the constructor default; JSON
					// keys with no matching field are ignored.
					if (!jsonObject.has(key)) {
						continue;
					}
					field.setAccessible(true);
					// Only String and int fields are written; fields of other types, including
					// nested objects and lists, stay untouched for the caller to fill.
					if (field.getType() == String.class) {
						field.set(model, jsonObject.getString(key));
					} else if (field.getType() == int.class) {
						// optInt yields 0 when the value cannot be read as a number: {"count":"3"}
						// sets 3, while {"count":"abc"} sets 0.
						field.setInt(model, jsonObject.optInt(key));
					}
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public TieZi json2TieZi(String json) throws JSONException {
		return json2Model(json, TieZi.class);
	}

	public TieZiPL json2TieZiPL(String json) throws JSONException {
		return json2Model(json, TieZiPL.class);
	}

	public TieZiPLSender json2TieZiPLSender(String json) throws JSONException {
		return json2Model(json, TieZiPLSender.class);
	}

	public TieZiCreator json2TieZiCreator(String json) throws JSONException {
		return json2Model(json, TieZiCreator.class);
	}

	public OldTieZiPL json2OldTieZiPL(String json) throws JSONException {
		return json2Model(json, OldTieZiPL.class);
	}

	public CaoDui json2CaoDui(String json) throws JSONException {
		return json2Model(json, CaoDui.class);
	}

	public CaoDuiCreator json2CaoDuiCreator(String json) throws JSONException {
		return json2Model(json, CaoDuiCreator.class);
	}

	public MeRelationCaoDui json2MeRelationCaoDui(String json) throws JSONException {
		return json2Model(json, MeRelationCaoDui.class);
	}

	public Kuang json2GrassBasket(String json) throws JSONException {
		return json2Model(json, Kuang.class);
	}

	public Person json2Person(String json) throws JSONException {
		return json2Model(json, Person.class);
	}

	public FromUser json2FromUser(String json) throws JSONException {
		return json2Model(json, FromUser.class);
	}

	public FromInfo json2FromInfo(String json) throws JSONException {
		return json2Model(json, FromInfo.class);
	}

	public NoticeReply json2NoticeReply(String json) throws JSONException {
		return json2Model(json, NoticeReply.class);
	}

	public SiXin json2SiXin(String json) throws JSONException {
		return json2Model(json, SiXin.class);
	}

	public StudyVideo json2StudyVideo(String json) throws JSONException {
		return json2Model(json, StudyVideo.class);
	}

	public YiYuKnowledge json2YiYuKnowledge(String json) throws JSONException {
		return json2Model(json, YiYuKnowledge.class);
	}

	public BaiDuPushMessage json2BaiDuPushMessage(String json) throws JSONException {
		return json2Model(json, BaiDuPushMessage.class);
	}

	/**
	 * 未读消息总数：handler 收到 what，obj 为 data（含 totalcount），失败时为 null
	 */
	public void getNoreadCount(Context context, int what, Handler handler) {
		getData(context, TCommUtil.ServiceURL + "Notice/noreadcount.json", what, handler);
	}

	/**
	 * 隐私与流量设置：handler 收到 what，obj 为 data（含 liuliang），失败时为 null
	 */
	public void getLiuLiangSetting(Context context, int what, Handler handler) {
		getData(context, TCommUtil.ServiceURL + "acount/mysetting.json", what, handler);
	}

	/**
	 * 带 wuid、hashtoken GET url，把返回的 data 对象（失败时 null）发给 handler
	 */
	private void getData(Context context, String url, final int what, final Handler handler) {
		// Both query values come from the private config and are read on every call, so a changed
		// hashtoken takes effect on the next request.
		AjaxParams params = new AjaxParams();
		params.put("wuid", TCommUtil.getConfigtValueByKey(context, "uid"));
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(context, "hashtoken"));
		new FinalHttp().get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				JSONObject data = null;
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Only status "1" yields data; any other status, a missing key or an
					// unparsable body leaves data null, so handlers must treat null as failure.
					if (jsonObject.getString("status").equals("1")) {
						data = jsonObject.getJSONObject("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On the success path the message is sent even when parsing failed, so a waiting
				// screen is still told to stop.
				handler.obtainMessage(what, data).sendToTarget();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network or HTTP failures use the same what with a null obj, so a handler cannot
				// tell a failed request from a rejected one.
				handler.obtainMessage(what, null).sendToTarget();
			}
		});
	}
}
