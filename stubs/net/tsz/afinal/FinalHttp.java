package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Stand-in for afinal's FinalHttp: one HTTP request per call on a background thread named FinalHttp, its answer
 * handed to the AjaxCallBack on the main looper (onStart, then onSuccess(body) for HTTP 200, else onFailure).
 */
public class FinalHttp {
	private static final int TIMEOUT_MS = 20000;

	/** GET with the params in the query string. */
	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params.getParamString();
		send(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
	}

	/** POST with the params form-urlencoded, or multipart when they hold a file. */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params, callBack);
	}

	/** Sends a GET when body is null, else a POST of body. */
	@SuppressWarnings("unchecked")
	private void send(final String url, final AjaxParams body, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				cb.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String text = null;
				Throwable error;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT_MS);
					conn.setReadTimeout(TIMEOUT_MS);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", body.getContentType());
						OutputStream out = conn.getOutputStream();
						body.writeBody(out);
						out.close();
					}
					code = conn.getResponseCode();
					if (code == 200) {
						text = read(conn.getInputStream());
						error = null;
					} else {
						text = "HTTP " + code + " " + conn.getResponseMessage();
						error = new IOException(text);
					}
					conn.disconnect();
				} catch (IOException e) {
					code = 0;
					text = e.toString();
					error = e;
				}
				final int errorNo = code;
				final String result = text;
				final Throwable failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							cb.onSuccess(result);
						} else {
							cb.onFailure(failure, errorNo, result);
						}
					}
				});
			}
		}, "FinalHttp").start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
