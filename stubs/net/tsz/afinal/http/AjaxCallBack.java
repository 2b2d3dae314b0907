package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack: the answer to a FinalHttp request, called on the main thread,
 * onStart() first, then onSuccess or onFailure.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP code, or 0 when the request failed before an answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
