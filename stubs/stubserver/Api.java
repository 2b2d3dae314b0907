package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the app's backend logic: one small handler per path the app calls, working on the {@link Store}.
 * Replies are {"status":"1"|"0","msg":..,"data":..} with every scalar as text (page numbers and data.code as numbers).
 */
class Api {

	private static final String TOKEN = "woniu-app";
	private static final int PAGE = 10;
	/** Calls that carry the app's token instead of wuid + hashtoken (before login, and the picture upload). */
	private static final List<String> WITH_TOKEN = Arrays.asList("acount/login.json", "Mobile/sendsms.json",
			"acount/register.json", "Acount/updatebackpwd.json", "Upload/uploadpic.json");
	/** Calls whose wuid is not the caller's (a basket owner's): the hashtoken alone decides. */
	private static final List<String> OTHER_WUID = Arrays.asList("Favorite/kuanglist.json", "Favorite/delfavorite.json");

	/** A refused request: its message becomes the reply's msg. */
	private static class Refuse extends RuntimeException {
		Refuse(String msg) {
			super(msg);
		}
	}

	private final Store store;
	private final SecureRandom random = new SecureRandom();
	private Map<String, String> q;
	private Map<String, byte[]> files;
	private String path;
	private String base;

	Api(Store store) {
		this.store = store;
	}

	/** The reply for a path: a JSON envelope (Map), an HTML page (String), or null for an unknown path. */
	Object handle(String path, Map<String, String> params, Map<String, byte[]> files, String base) {
		this.path = path;
		this.q = params;
		this.files = files;
		this.base = base;
		try {
			if (path.equals("Com/about")) {
				Map<String, String> c = conf();
				return html(c.get("abouttitle"), c.get("about"));
			}
			if (path.startsWith("page/")) {
				return page(path.split("/"));
			}
			if (WITH_TOKEN.contains(path)) {
				need(TOKEN.equals(p("token")), "非法请求");
			}
			Object data = dispatch(path);
			return data == null ? null : envelope("1", "", data);
		} catch (Refuse r) {
			return envelope("0", r.getMessage(), "");
		}
	}

	private Object dispatch(String path) {
		switch (path) {
		// accounts and settings
		case "acount/login.json": return login();
		case "Mobile/sendsms.json": return sendSms();
		case "acount/register.json": return register();
		case "Acount/updatebackpwd.json": return resetPassword();
		case "acount/bindphone.json": return bindPhone();
		case "acount/deviceinfo.json": return deviceInfo();
		case "acount/mysetting.json": return setting(me());
		case "acount/updatemyset.json": return updateSetting();
		case "Acount/loginout.json": return logout();
		case "Acount/myprofile.json": return profile(me());
		case "Acount/updateprofile.json": return updateProfile();
		case "com/feedback.json": return feedback();
		case "Com/jubao.json": return report();
		case "Upload/uploadpic.json": return upload();
		case "Notice/noreadcount.json": return noReadCount();
		// counters and my lists
		case "Tongji/totalcount.json": return totalCount();
		case "Tongji/myforumlist.json": return myForums();
		case "Tongji/mycommentlist.json": return myComments();
		case "Tongji/myphotolist.json": return myPhotos();
		case "Tongji/mykalist.json": return myDaka();
		// baskets and favourites
		case "Favorite/mykuanglist.json": return myKuangs();
		case "Favorite/kuanglist.json": return kuangItems();
		case "Favorite/delfavorite.json": return delFavorite();
		case "Favorite/updatekuang.json": return updateKuang();
		case "Favorite/delkuang.json": return delKuang();
		case "Favorite/createkuang.json": return createKuang();
		case "Favorite/addfavorite.json": return addFavorite();
		// people
		case "Friend/usermain.json": return userMain();
		case "Friend/addfollow.json": return follow();
		// posts and comments
		case "Main/feedlist.json": return feed();
		case "Forum/zanforum.json": return praise();
		case "Forum/pubforum.json": return publish();
		case "Forum/updateforum.json": return updateForum();
		case "Forum/foruminfo.json": return forumInfo();
		case "Forum/delforum.json": return delForum();
		case "Forum/duiforumlist.json": return groupForums();
		case "Comment/pubcomment.json": return pubComment();
		case "Comment/fcommentlist.json": return comments();
		case "Comment/yongcomment.json": return useful();
		case "Comment/delcomment.json": return delComment();
		// private messages and notices
		case "Message/readmessagelist.json": return readMessages();
		case "Message/sendmsg.json": return sendMessage();
		case "Message/mymsguserlist.json": return conversations();
		case "Notice/mynoticelist.json": return notices();
		case "Notice/readnotice.json": return readNotice();
		case "Notice/markallnotice.json": return readAllNotices();
		case "Notice/delnotice.json": return delNotice();
		case "Notice/delallnotice.json": return delAllNotices();
		// groups
		case "Dui/dcatlisit.json": return groupCategories();
		case "Dui/jiarudui.json": return join();
		case "Dui/tuichudui.json": return leave();
		case "Dui/myduilist.json": return myGroups();
		case "Dui/duinfo.json": return group(store.get("duis", p("cid")), me());
		// self-study
		case "Room/noteslist.json": return studyList("notes");
		case "Room/videoslist.json": return studyList("videos");
		case "Room/zhishilist.json": return categories();
		case "Room/commentlist.json": return roomComments();
		case "Room/postcomment.json": return roomComment();
		default: return null;
		}
	}

	// ---------------------------------------------------------------- accounts

	private Object login() {
		String name = p("passportname");
		Map<String, String> u = name.isEmpty() ? null : store.first("users", name.contains("@") ? "email" : "phone", name);
		need(u != null && u.get("password").equals(p("password")), "账号或密码错误");
		return account(u);
	}

	/** Issues a code for act reg / findback / bind; the app checks it itself, later calls need it issued. */
	private Object sendSms() {
		String phone = p("phone"), act = p("act");
		Map<String, String> u = store.first("users", "phone", phone);
		if (act.equals("findback")) {
			need(u != null, "该手机号还没有注册");
		} else {
			need(u == null, act.equals("reg") ? "该手机号已注册" : "该手机号已被绑定");
		}
		int code = 1000 + random.nextInt(9000);
		store.remove("codes", "phone", phone, "act", act);
		store.add("codes", "phone", phone, "act", act, "code", String.valueOf(code));
		return map("code", code, "phone", phone, "wuid", u == null ? "" : u.get("id"));
	}

	/** Takes the code issued for phone and act, refusing when none was. */
	private void useCode(String phone, String act) {
		need(store.first("codes", "phone", phone, "act", act) != null, "请先获取验证码");
		store.remove("codes", "phone", phone, "act", act);
	}

	private Object register() {
		String phone = p("phone");
		need(store.first("users", "phone", phone) == null, "该手机号已注册");
		useCode(phone, "reg");
		return account(store.add("users", "phone", phone, "password", p("password"), "name", p("name"), "gender",
				p("gender"), "avatar", p("avatar")));
	}

	private Object resetPassword() {
		Map<String, String> u = store.get("users", p("wuid"));
		need(u != null && u.get("phone").equals(p("phone")), "账号不存在");
		useCode(p("phone"), "findback");
		u.put("password", p("password"));
		return "";
	}

	private Object bindPhone() {
		Map<String, String> me = me();
		useCode(p("phone"), "bind");
		me.put("phone", p("phone"));
		return "";
	}

	private Object deviceInfo() {
		Map<String, String> me = me();
		store.remove("devices", "wuid", me.get("id"));
		store.add("devices", "wuid", me.get("id"), "device_type", p("device_type"), "device_token", p("device_token"));
		return "";
	}

	private Object setting(Map<String, String> u) {
		return map("id", u.get("id"), "wuid", u.get("id"), "nosx", u.get("nosx"), "viewme", u.get("viewme"),
				"liuliang", u.get("liuliang"), "dateline", u.get("dateline"));
	}

	private Object updateSetting() {
		Map<String, String> me = me();
		for (String key : new String[] { "nosx", "viewme", "liuliang" }) {
			if (q.containsKey(key)) {
				me.put(key, p(key));
			}
		}
		return "";
	}

	private Object logout() {
		me();
		store.sessions.remove(p("hashtoken"));
		return "";
	}

	private Object updateProfile() {
		Map<String, String> me = me();
		for (String key : new String[] { "name", "gender", "avatar", "province", "city", "jieshao" }) {
			if (q.containsKey(key)) {
				me.put(key, p(key));
			}
		}
		return "";
	}

	private Object feedback() {
		Map<String, String> me = me();
		need(!p("content").trim().isEmpty(), "反馈内容不能为空");
		store.add("feedbacks", "wuid", me.get("id"), "content", p("content"), "deviceinfo", p("deviceinfo"));
		return "";
	}

	private Object report() {
		Map<String, String> me = me();
		store.add("reports", "wuid", me.get("id"), "content", p("content"), "type", p("type"), "did", p("did"));
		return "";
	}

	/** Multipart field "pic" → data.key, served at img/&lt;key&gt;. */
	private Object upload() {
		String key = "pic" + (store.images.size() + 1);
		store.images.put(key, files.get("pic"));
		return map("key", key);
	}

	private Object noReadCount() {
		String me = me().get("id");
		int n = store.where("notices", "touid", me, "isread", "0").size()
				+ store.where("messages", "towuid", me, "isread", "0").size();
		return map("totalcount", String.valueOf(n));
	}

	// ---------------------------------------------------------------- counters and my lists

	private Object totalCount() {
		String me = me().get("id");
		return map("kacount", String.valueOf(posts(me, "daka").size()), "bbscount", String.valueOf(posts(me, null).size()),
				"commentcount", String.valueOf(store.where("comments", "wuid", me, "isdel", "0").size()),
				"photocount", String.valueOf(photos(me).size()));
	}

	private Object myForums() {
		Map<String, String> me = me();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> f : posts(target(me), null)) {
			list.add(post(f, me));
		}
		return paged("list", list);
	}

	private Object myComments() {
		Map<String, String> me = me();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> c : newest(store.where("comments", "wuid", me.get("id"), "isdel", "0"))) {
			Map<String, Object> o = comment(c, me);
			Map<String, String> f = store.get("forums", c.get("fid"));
			o.put("bbsinfo", map("content", f.get("content"), "imglist", f.get("imglist"), "type", f.get("type")));
			o.put("fromuser", brief(f.get("wuid")));
			list.add(o);
		}
		return paged("list", list);
	}

	/** My (or fwuid's) post pictures, one entry a day: {timeline "yyyy-MM-dd", sublist [{pic}]}. */
	private Object myPhotos() {
		Map<String, String> me = me();
		Map<String, List<Object>> days = new LinkedHashMap<String, List<Object>>();
		for (String[] pic : photos(target(me))) {
			if (!days.containsKey(pic[1])) {
				days.put(pic[1], new ArrayList<Object>());
			}
			days.get(pic[1]).add(map("pic", pic[0]));
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> day : days.entrySet()) {
			list.add(map("timeline", day.getKey(), "sublist", day.getValue()));
		}
		return paged("list", list);
	}

	private Object myDaka() {
		Map<String, String> me = me();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> f : posts(target(me), "daka")) {
			list.add(post(f, me));
		}
		return paged("list", list);
	}

	// ---------------------------------------------------------------- baskets and favourites

	private Object myKuangs() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> k : newest(store.where("kuangs", "wuid", me().get("id")))) {
			list.add(kuang(k));
		}
		return list;
	}

	/** A basket's items (anyone's basket; the wuid sent is the owner's). */
	private Object kuangItems() {
		me();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> fav : newest(store.where("favorites", "kid", p("kid")))) {
			Map<String, String> item = store.get(table(fav.get("type")), fav.get("did"));
			Map<String, Object> info;
			Object author;
			if (table(fav.get("type")).equals("forums")) {
				info = map("id", item.get("id"), "cid", item.get("cid"), "wuid", item.get("wuid"), "title",
						item.get("title"), "imglist", item.get("imglist"), "isdel", item.get("isdel"));
				author = brief(item.get("wuid"));
			} else {
				info = map("id", item.get("id"), "mid", item.containsKey("mid") ? item.get("mid") : "", "subject",
						item.get("subject"), "viewurl", url("page/" + fav.get("type") + "/" + item.get("id")),
						"shareurl", url("page/" + fav.get("type") + "/" + item.get("id")));
				author = map("wuid", "", "name", "蜗牛自习室", "avatar", "");
			}
			info.put("dateline", item.get("dateline"));
			info.put("content", item.get("content"));
			list.add(map("id", fav.get("id"), "type", fav.get("type"), "author", author,
					"bbsinfo", info));
		}
		return paged("list", list);
	}

	private Object delFavorite() {
		Map<String, String> me = me();
		Map<String, String> fav = store.get("favorites", p("id"));
		need(store.get("kuangs", fav.get("kid")).get("wuid").equals(me.get("id")), "只能删除自己草筐里的内容");
		store.table("favorites").remove(fav);
		return "";
	}

	/** The caller's basket kid, refusing others'. */
	private Map<String, String> myKuang(Map<String, String> me) {
		Map<String, String> k = store.get("kuangs", p("kid"));
		need(k != null && k.get("wuid").equals(me.get("id")), "草筐不存在");
		return k;
	}

	private Object updateKuang() {
		Map<String, String> k = myKuang(me());
		need(!p("title").trim().isEmpty(), "草筐名称不能为空");
		for (String key : new String[] { "title", "icon", "description" }) {
			if (q.containsKey(key)) {
				k.put(key, p(key));
			}
		}
		return kuang(k);
	}

	private Object delKuang() {
		Map<String, String> k = myKuang(me());
		store.remove("favorites", "kid", k.get("id"));
		store.table("kuangs").remove(k);
		return "";
	}

	private Object createKuang() {
		return kuang(store.add("kuangs", "wuid", me().get("id"), "title", p("title")));
	}

	private Object addFavorite() {
		Map<String, String> me = me();
		Map<String, String> k = myKuang(me);
		need(store.first("favorites", "kid", k.get("id"), "type", p("type"), "did", p("did")) == null, "已经在这个草筐里了");
		store.add("favorites", "kid", k.get("id"), "wuid", me.get("id"), "type", p("type"), "did", p("did"), "title",
				p("title"));
		return "";
	}

	// ---------------------------------------------------------------- people

	/** fwuid's page; with viewme "me" others get the settings and the name only (the app shows its privacy text). */
	private Object userMain() {
		Map<String, String> me = me();
		Map<String, String> u = store.get("users", p("fwuid"));
		need(u != null, "用户不存在");
		String id = u.get("id");
		Map<String, Object> data = map("setting", map("nosx", u.get("nosx"), "viewme", u.get("viewme")), "user",
				map("wuid", id, "name", u.get("name"), "avatar", u.get("avatar"), "jieshao", u.get("jieshao"),
						"gender", u.get("gender"), "province", u.get("province"), "city", u.get("city")),
				"follow", store.first("follows", "wuid", me.get("id"), "fwuid", id) == null ? "no" : "yes",
				"kacount", "0", "bbscount", "0", "photocount", "0");
		List<Object> groups = new ArrayList<Object>();
		List<Object> kuangs = new ArrayList<Object>();
		if (u == me || !u.get("viewme").equals("me")) {
			data.put("kacount", String.valueOf(posts(id, "daka").size()));
			data.put("bbscount", String.valueOf(posts(id, null).size()));
			data.put("photocount", String.valueOf(photos(id).size()));
			for (Map<String, String> m : store.where("members", "wuid", id)) {
				groups.add(group(store.get("duis", m.get("cid")), me));
			}
			for (Map<String, String> k : newest(store.where("kuangs", "wuid", id))) {
				kuangs.add(kuang(k));
			}
		}
		data.put("duilist", groups);
		data.put("kuanglist", kuangs);
		return data;
	}

	/** Follows fwuid (again: no change). The app sends no hashtoken here, so wuid alone names the caller. */
	private Object follow() {
		need(store.get("users", p("wuid")) != null, "请先登录");
		if (store.first("follows", "wuid", p("wuid"), "fwuid", p("fwuid")) == null) {
			store.add("follows", "wuid", p("wuid"), "fwuid", p("fwuid"));
		}
		return "";
	}

	// ---------------------------------------------------------------- posts and comments

	/** type caodui: group posts, last active first, with bgpic and the daka group; type huati: daily topics, newest first. */
	private Object feed() {
		Map<String, String> me = me();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : newest(store.where("forums", "isdel", "0"))) {
			if (f.get("type").equals("huati") == p("type").equals("huati")) {
				found.add(f);
			}
		}
		if (!p("type").equals("huati")) {
			Collections.sort(found, new Comparator<Map<String, String>>() {
				@Override
				public int compare(Map<String, String> a, Map<String, String> b) {
					return Long.compare(Long.parseLong(lastTime(b)), Long.parseLong(lastTime(a)));
				}
			});
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> f : found) {
			list.add(post(f, me));
		}
		Map<String, Object> data = paged("list", list);
		data.put("bgpic", url("img/" + conf().get("bgpic")));
		data.put("daka", group(store.first("duis", "type", "daka"), me));
		return data;
	}

	/** Praise once → data.zcount. */
	private Object praise() {
		Map<String, String> me = me();
		Map<String, String> f = forum(p("id"));
		need(store.first("zans", "fid", f.get("id"), "wuid", me.get("id")) == null, "你已经抱过了");
		store.add("zans", "fid", f.get("id"), "wuid", me.get("id"));
		return map("zcount", String.valueOf(store.where("zans", "fid", f.get("id")).size()));
	}

	private Object publish() {
		Map<String, String> me = me();
		Map<String, String> g = store.get("duis", p("cid"));
		need(store.first("members", "cid", g.get("id"), "wuid", me.get("id")) != null, "请先加入草堆");
		return post(store.add("forums", "cid", g.get("id"), "wuid", me.get("id"), "type", g.get("type"), "title",
				p("title"), "content", p("content"), "imglist", images()), me);
	}

	private Object updateForum() {
		Map<String, String> me = me();
		Map<String, String> f = myForum(me);
		f.put("title", p("title"));
		f.put("content", p("content"));
		f.put("imglist", images());
		return post(f, me);
	}

	private Object forumInfo() {
		Map<String, String> me = me();
		return post(forum(p("id")), me);
	}

	private Object delForum() {
		myForum(me()).put("isdel", "1");
		return "";
	}

	private Object groupForums() {
		Map<String, String> me = me();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> f : newest(store.where("forums", "cid", p("cid"), "isdel", "0"))) {
			list.add(post(f, me));
		}
		return paged("list", list);
	}

	/** Comment on post fid, or reply to comment oldid; notices go to the post's and the old comment's authors. */
	private Object pubComment() {
		Map<String, String> me = me();
		Map<String, String> f = forum(p("fid"));
		Map<String, String> old = store.get("comments", p("oldid"));
		Map<String, String> c = store.add("comments", "fid", f.get("id"), "wuid", me.get("id"), "content", p("content"),
				"imglist", images());
		if (old != null) {
			c.put("oldid", old.get("id"));
			c.put("retouid", old.get("wuid"));
			c.put("retouname", store.get("users", old.get("wuid")).get("name"));
		}
		if (!f.get("wuid").equals(me.get("id")) && (old == null || !old.get("wuid").equals(f.get("wuid")))) {
			notice(f.get("wuid"), c, f.get("type"), f.get("title"));
		}
		if (old != null && !old.get("wuid").equals(me.get("id"))) {
			notice(old.get("wuid"), c, "comment", old.get("content"));
		}
		return comment(c, me);
	}

	private void notice(String to, Map<String, String> c, String type, String title) {
		store.add("notices", "touid", to, "wuid", c.get("wuid"), "type", type, "msgtype", "reply", "goid", c.get("fid"),
				"fromid", c.get("id"), "title", title, "content", c.get("content"), "imglist",
				c.get("imglist"), "dateline", c.get("dateline"));
	}

	/** Comments of post fid, newest first; lwuid keeps one author's only. */
	private Object comments() {
		Map<String, String> me = me();
		Map<String, String> f = forum(p("fid"));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> c : newest(store.where("comments", "fid", f.get("id"), "isdel", "0"))) {
			if (p("lwuid").isEmpty() || c.get("wuid").equals(p("lwuid"))) {
				list.add(comment(c, me));
			}
		}
		return paged("list", list);
	}

	/** Marks a comment useful once → data.ycount. */
	private Object useful() {
		String me = me().get("id");
		need(store.first("yongs", "plid", p("id"), "wuid", me) == null, "你已经标记过了");
		store.add("yongs", "plid", p("id"), "wuid", me);
		return map("ycount", String.valueOf(store.where("yongs", "plid", p("id")).size()));
	}

	private Object delComment() {
		Map<String, String> me = me();
		Map<String, String> c = store.get("comments", p("id"));
		need(me.get("id").equals(c.get("wuid")) || me.get("id").equals(store.get("forums", c.get("fid")).get("wuid")),
				"只能删除自己的评论或自己帖子下的评论");
		c.put("isdel", "1");
		return "";
	}

	// ---------------------------------------------------------------- private messages and notices

	/** The conversation with towuid, marked read: page 1 holds the newest messages, each page oldest first. */
	private Object readMessages() {
		Map<String, String> me = me();
		List<Map<String, String>> talk = newest(conversation(me.get("id"), p("towuid")));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> m : talk) {
			if (m.get("towuid").equals(me.get("id"))) {
				m.put("isread", "1");
			}
			list.add(row(m));
		}
		Map<String, Object> data = paged("list", list);
		Collections.reverse((List<?>) data.get("list"));
		data.put("fromuser", brief(p("towuid")));
		return data;
	}

	/** Sends a text message (dateline in milliseconds, as the app reads it); refused when towuid set nosx "yes". */
	private Object sendMessage() {
		Map<String, String> me = me();
		Map<String, String> to = store.get("users", p("towuid"));
		need(!to.get("nosx").equals("yes"), "对方不接收私信");
		need(!p("content").trim().isEmpty(), "内容不能为空");
		return row(store.add("messages", "wuid", me.get("id"), "towuid", to.get("id"),
				"content", p("content"), "msgtype", p("msgtype").isEmpty() ? "text" : p("msgtype"), "dateline",
				String.valueOf(System.currentTimeMillis())));
	}

	private List<Map<String, String>> conversation(String a, String b) {
		List<Map<String, String>> l = store.where("messages", "wuid", a, "towuid", b);
		l.addAll(store.where("messages", "wuid", b, "towuid", a));
		Collections.sort(l, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> x, Map<String, String> y) {
				return Integer.parseInt(x.get("id")) - Integer.parseInt(y.get("id"));
			}
		});
		return l;
	}

	/** One row per person I exchanged messages with, latest first. */
	private Object conversations() {
		String me = me().get("id");
		List<String> people = new ArrayList<String>();
		for (Map<String, String> m : newest(store.table("messages"))) {
			String other = m.get("wuid").equals(me) ? m.get("towuid") : m.get("towuid").equals(me) ? m.get("wuid") : null;
			if (other != null && !people.contains(other)) {
				people.add(other);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (String other : people) {
			List<Map<String, String>> talk = conversation(me, other);
			Map<String, String> last = talk.get(talk.size() - 1);
			list.add(map("user", brief(other), "lastmsg", row(last), "lasttime",
					String.valueOf(Long.parseLong(last.get("dateline")) / 1000), "noreadcount",
					String.valueOf(store.where("messages", "wuid", other, "towuid", me, "isread", "0").size())));
		}
		return map("noreadcount", String.valueOf(store.where("messages", "towuid", me, "isread", "0").size()), "list", list);
	}

	private Object notices() {
		String me = me().get("id");
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> n : newest(store.where("notices", "touid", me))) {
			list.add(map("id", n.get("id"), "content", n.get("content"), "isread", n.get("isread"), "type", n.get("type"),
					"msgtype", n.get("msgtype"), "goid", n.get("goid"), "fromid", n.get("fromid"), "imglist",
					n.get("imglist"), "dateline", n.get("dateline"), "fromuser", brief(n.get("wuid")), "frominfo",
					map("fid", n.get("goid"), "title", n.get("title"))));
		}
		Map<String, Object> data = paged("list", list);
		data.put("noreadcount", String.valueOf(store.where("notices", "touid", me, "isread", "0").size()));
		return data;
	}

	/** My notice id, refusing others'. */
	private Map<String, String> myNotice() {
		Map<String, String> n = store.get("notices", p("id"));
		need(n != null && n.get("touid").equals(me().get("id")), "消息不存在");
		return n;
	}

	private Object readNotice() {
		myNotice().put("isread", "1");
		return "";
	}

	private Object readAllNotices() {
		for (Map<String, String> n : store.where("notices", "touid", me().get("id"))) {
			n.put("isread", "1");
		}
		return "";
	}

	private Object delNotice() {
		store.table("notices").remove(myNotice());
		return "";
	}

	private Object delAllNotices() {
		store.remove("notices", "touid", me().get("id"));
		return "";
	}

	// ---------------------------------------------------------------- groups

	private Object groupCategories() {
		Map<String, String> me = me();
		List<Object> cats = new ArrayList<Object>();
		for (Map<String, String> cat : store.table("dcats")) {
			List<Object> groups = new ArrayList<Object>();
			for (Map<String, String> g : store.where("duis", "dcat", cat.get("id"))) {
				groups.add(group(g, me));
			}
			cats.add(map("id", cat.get("id"), "title", cat.get("title"), "dlist", groups));
		}
		return cats;
	}

	private Object join() {
		String me = me().get("id");
		need(store.first("members", "cid", p("cid"), "wuid", me) == null, "你已经在这个草堆里了");
		store.add("members", "cid", p("cid"), "wuid", me, "class", "member");
		return "";
	}

	private Object leave() {
		store.remove("members", "cid", p("cid"), "wuid", me().get("id"));
		return "";
	}

	/** bingsite (the old site, row 0 of the app's list) and the groups I joined, each with my membership as "me". */
	private Object myGroups() {
		Map<String, String> me = me();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> m : store.where("members", "wuid", me.get("id"))) {
			Map<String, Object> g = group(store.get("duis", m.get("cid")), me);
			g.put("me", map("id", m.get("id"), "class", m.get("class")));
			list.add(g);
		}
		Map<String, String> c = conf();
		return map("bingsite", map("name", c.get("bingname"), "icon", url("img/" + c.get("bingicon")), "url",
				url(c.get("bingurl"))), "list", list);
	}

	// ---------------------------------------------------------------- self-study

	private Object categories() {
		me();
		long seen = p("viewtime").matches("\\d+") ? Long.parseLong(p("viewtime")) : 0;
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> z : store.table("zhishi")) {
			int n = 0;
			for (Map<String, String> note : store.where("notes", "mid", z.get("id"))) {
				n += Long.parseLong(note.get("dateline")) > seen ? 1 : 0;
			}
			list.add(map("mid", z.get("id"), "title", z.get("title"), "pic", url("img/" + z.get("pic")), "newcount",
					String.valueOf(n), "viewtime", String.valueOf(Store.now())));
		}
		return list;
	}

	/** Notes of category mid, or videos; viewurl/shareurl point to page/&lt;type&gt;/&lt;id&gt;. */
	private Object studyList(String type) {
		me();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> s : newest(type.equals("notes") ? store.where("notes", "mid", p("mid")) : store.table("videos"))) {
			Map<String, Object> o = row(s);
			o.remove("body");
			String pic = type.equals("notes") ? "pic" : "videopic";
			o.put(pic, url("img/" + s.get(pic)));
			o.put("viewurl", url("page/" + type + "/" + s.get("id")));
			o.put("shareurl", url("page/" + type + "/" + s.get("id")));
			list.add(o);
		}
		return paged("list", list);
	}

	/** Comments on a note or video (type, id), oldest first, in data.plist. */
	private Object roomComments() {
		me();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> c : store.where("roomcomments", "type", p("type"), "did", p("id"))) {
			list.add(roomComment(c));
		}
		return paged("plist", list);
	}

	private Object roomComment() {
		return roomComment(store.add("roomcomments", "type", p("type"), "did", p("id"), "wuid", me().get("id"), "content",
				p("content")));
	}

	private Map<String, Object> roomComment(Map<String, String> c) {
		return map("id", c.get("id"), "content", c.get("content"), "imglist", "[]", "isyong", "", "ycount", "0", "user",
				brief(c.get("wuid")), "dateline", c.get("dateline"));
	}

	/** page/notes|videos|forum/&lt;id&gt;: a small HTML page of the item. */
	private Object page(String[] parts) {
		Map<String, String> item = parts.length == 3 ? store.get(table(parts[1]), parts[2]) : null;
		if (item == null) {
			return null;
		}
		return item.containsKey("subject") ? html(item.get("subject"), item.get("body")) : html(item.get("title"), item.get("content"));
	}

	// ---------------------------------------------------------------- JSON views of records

	/** The 12 keys login and register answer with; opens a session. */
	private Map<String, Object> account(Map<String, String> u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) {
			token.append(String.format("%02x", x));
		}
		store.sessions.put(token.toString(), u.get("id"));
		Map<String, Object> o = profile(u);
		o.put("hashtoken", token.toString());
		return o;
	}

	private Map<String, Object> profile(Map<String, String> u) {
		return map("wuid", u.get("id"), "phone", u.get("phone"), "email", u.get("email"), "status", u.get("status"),
				"name", u.get("name"), "gender", u.get("gender"), "avatar", u.get("avatar"), "jieshao", u.get("jieshao"),
				"province", u.get("province"), "city", u.get("city"), "dateline", u.get("dateline"));
	}

	/** {wuid, name, avatar} of a user. */
	private Map<String, Object> brief(String wuid) {
		Map<String, String> u = store.get("users", wuid);
		return map("wuid", wuid, "name", u.get("name"), "avatar", u.get("avatar"));
	}

	private Map<String, Object> group(Map<String, String> g, Map<String, String> me) {
		Map<String, Object> o = row(g);
		o.put("cid", g.get("id"));
		o.put("count", String.valueOf(store.where("members", "cid", g.get("id")).size()));
		o.put("isjoin", store.first("members", "cid", g.get("id"), "wuid", me.get("id")) == null ? "no" : "yes");
		o.put("creator", brief(g.get("cwuid")));
		return o;
	}

	private Map<String, Object> post(Map<String, String> f, Map<String, String> me) {
		Map<String, Object> o = row(f);
		Map<String, String> g = store.get("duis", f.get("cid"));
		Map<String, Object> dinfo = map("name", g == null ? "每日一题" : g.get("name"));
		o.put("lasttime", lastTime(f));
		o.put("plcount", String.valueOf(store.where("comments", "fid", f.get("id"), "isdel", "0").size()));
		o.put("zcount", String.valueOf(store.where("zans", "fid", f.get("id")).size()));
		o.put("iszan", store.first("zans", "fid", f.get("id"), "wuid", me.get("id")) == null ? "no" : "yes");
		o.put("shareurl", url("page/forum/" + f.get("id")));
		o.put("user", brief(f.get("wuid")));
		o.put("dinfo", dinfo);
		o.put("duinfo", dinfo);
		return o;
	}

	private Map<String, Object> comment(Map<String, String> c, Map<String, String> me) {
		Map<String, Object> o = row(c);
		Map<String, String> old = store.get("comments", c.get("oldid"));
		o.put("user", brief(c.get("wuid")));
		o.put("oldcomment", old == null ? "" : map("content", old.get("content"), "imglist", old.get("imglist")));
		o.put("ycount", String.valueOf(store.where("yongs", "plid", c.get("id")).size()));
		o.put("isyong", c.get("wuid").equals(me.get("id")) ? ""
				: store.first("yongs", "plid", c.get("id"), "wuid", me.get("id")) == null ? "no" : "yes");
		return o;
	}

	private Map<String, Object> kuang(Map<String, String> k) {
		Map<String, Object> o = row(k);
		o.put("kid", k.get("id"));
		o.put("count", String.valueOf(store.where("favorites", "kid", k.get("id")).size()));
		return o;
	}

	// ---------------------------------------------------------------- helpers

	/** The caller from wuid + hashtoken; refuses with "请先登录" when they do not match a session. */
	private Map<String, String> me() {
		String wuid = store.sessions.get(p("hashtoken"));
		need(wuid != null && (wuid.equals(p("wuid")) || OTHER_WUID.contains(path)), "请先登录");
		return store.get("users", wuid);
	}

	/** fwuid when given (another user's list), else the caller. */
	private String target(Map<String, String> me) {
		return p("fwuid").isEmpty() ? me.get("id") : p("fwuid");
	}

	/** A user's live posts, newest first, of one type or (null) all. */
	private List<Map<String, String>> posts(String wuid, String type) {
		return newest(type == null ? store.where("forums", "wuid", wuid, "isdel", "0")
				: store.where("forums", "wuid", wuid, "isdel", "0", "type", type));
	}

	/** The dateline of a post's last live comment, else of the post. */
	private String lastTime(Map<String, String> f) {
		List<Map<String, String>> cs = store.where("comments", "fid", f.get("id"), "isdel", "0");
		return cs.isEmpty() ? f.get("dateline") : cs.get(cs.size() - 1).get("dateline");
	}

	/** {image key, day} of a user's post pictures, newest first. */
	private List<String[]> photos(String wuid) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		List<String[]> out = new ArrayList<String[]>();
		for (Map<String, String> f : posts(wuid, null)) {
			String d = day.format(new Date(Long.parseLong(f.get("dateline")) * 1000));
			for (String key : f.get("imglist").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
				if (!key.isEmpty()) {
					out.add(new String[] { key, d });
				}
			}
		}
		return out;
	}

	/** Param imglist, a JSON array of image keys ("[]" when absent). */
	private String images() {
		return p("imglist").isEmpty() ? "[]" : p("imglist");
	}

	private Map<String, String> forum(String id) {
		Map<String, String> f = store.get("forums", id);
		need(f != null && f.get("isdel").equals("0"), "帖子不存在或已删除");
		return f;
	}

	private Map<String, String> myForum(Map<String, String> me) {
		Map<String, String> f = forum(p("id"));
		need(f.get("wuid").equals(me.get("id")), "只能修改自己的帖子");
		return f;
	}

	/** The table an item type lives in: notes, videos, else forums. */
	private static String table(String type) {
		return type.equals("notes") || type.equals("videos") ? type : "forums";
	}

	private Map<String, String> conf() {
		return store.table("conf").get(0);
	}

	/** One page (param p, 1-based, PAGE items) of list under key, with page.currpage/totalpage. */
	private Map<String, Object> paged(String key, List<Object> all) {
		int p = p("p").matches("\\d+") ? Math.max(1, Integer.parseInt(p("p"))) : 1;
		int total = Math.max(1, (all.size() + PAGE - 1) / PAGE);
		List<Object> page = new ArrayList<Object>(all.subList(Math.min(all.size(), (p - 1) * PAGE),
				Math.min(all.size(), p * PAGE)));
		return map("page", map("currpage", p, "totalpage", total), key, page);
	}

	private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(rows);
		Collections.reverse(l);
		return l;
	}

	/** A copy of a record, to be sent as a JSON object. */
	private static Map<String, Object> row(Map<String, String> r) {
		return new LinkedHashMap<String, Object>(r);
	}

	private String url(String relative) {
		return base + relative;
	}

	private String p(String key) {
		String v = q.get(key);
		return v == null ? "" : v;
	}

	private static void need(boolean ok, String msg) {
		if (!ok) {
			throw new Refuse(msg);
		}
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> envelope(String status, String msg, Object data) {
		return map("status", status, "msg", msg, "data", data);
	}

	private static String html(String title, String text) {
		String t = esc(title);
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t
				+ "</h3><p>" + esc(text).replace("\n", "<br>") + "</p></body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
