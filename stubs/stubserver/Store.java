package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory tables of the stand-in backend: each table is a list of records (field → text), each record has an
 * int "id" and a "dateline" (seconds). Filled from seed.tsv. Callers outside the server lock the Store.
 */
public class Store {

	/** Fields a new record gets when it does not carry them (table, then name/value pairs). */
	private static final String[][] DEFAULTS = {
			{ "users", "phone", "", "email", "", "gender", "", "avatar", "", "jieshao", "", "province", "", "city", "",
					"status", "1", "nosx", "no", "viewme", "all", "liuliang", "no" },
			{ "duis", "icon", "" },
			{ "forums", "imglist", "[]", "zhiding", "0", "isjing", "0", "isdel", "0" },
			{ "comments", "oldid", "0", "retouname", "", "imglist", "[]", "isdel", "0" },
			{ "notices", "isread", "0", "imglist", "[]" },
			{ "messages", "isread", "0", "msgtype", "text" },
			{ "kuangs", "icon", "", "description", "" } };

	/** Table name → records in id order: users, codes, duis, dcats, members, forums, zans, comments, yongs, notices,
	 * messages, kuangs, favorites, follows, reports, feedbacks, devices, zhishi, notes, videos, roomcomments, conf. */
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	/** hashtoken → wuid of the logged-in sessions. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** Image key → bytes (seeded and uploaded). */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final long start = System.currentTimeMillis() / 1000;

	/** The records of a table (created empty when unknown). */
	synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, String>>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds a record from name/value pairs, giving it the next id and the defaults of its table. */
	public synchronized Map<String, String> add(String name, String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return insert(name, r);
	}

	private Map<String, String> insert(String name, Map<String, String> r) {
		Integer last = lastIds.get(name);
		int id = r.containsKey("id") ? Integer.parseInt(r.get("id")) : (last == null ? 0 : last) + 1;
		lastIds.put(name, Math.max(id, last == null ? 0 : last));
		r.put("id", String.valueOf(id));
		String ago = r.remove("ago");
		if (!r.containsKey("dateline")) {
			r.put("dateline", String.valueOf(ago == null ? now() : start - Long.parseLong(ago) * 60));
		}
		for (String[] d : DEFAULTS) {
			if (d[0].equals(name)) {
				for (int i = 1; i < d.length; i += 2) {
					if (!r.containsKey(d[i])) {
						r.put(d[i], d[i + 1]);
					}
				}
			}
		}
		table(name).add(r);
		return r;
	}

	/** The record of a table with this id, or null. */
	public synchronized Map<String, String> get(String name, String id) {
		for (Map<String, String> r : table(name)) {
			if (r.get("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** The records (oldest first) whose fields equal the given name/value pairs. */
	public synchronized List<Map<String, String>> where(String name, String... kv) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table(name)) {
			boolean ok = true;
			for (int i = 0; i < kv.length && ok; i += 2) {
				ok = kv[i + 1].equals(r.get(kv[i]));
			}
			if (ok) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first record matching the pairs, or null. */
	public synchronized Map<String, String> first(String name, String... kv) {
		List<Map<String, String>> l = where(name, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Removes the records matching the pairs. */
	synchronized void remove(String name, String... kv) {
		table(name).removeAll(where(name, kv));
	}

	/** Now, in seconds. */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Reads seed lines: "table\tfield=value\t..."; '#' lines are comments; "images" lines go to {@link #images}. */
	synchronized void load(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t");
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				r.put(cells[i].substring(0, eq), cells[i].substring(eq + 1).replace("\\n", "\n"));
			}
			if (cells[0].equals("images")) {
				images.put(r.get("key"), Base64.getDecoder().decode(r.get("base64")));
			} else {
				insert(cells[0], r);
			}
		}
		reader.close();
	}
}
