package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for Umeng social's UMSocialService: no platform can be reached here, so a sign-in completes
 * without a "uid" (not authorised) and a share answers 40000 (not sent), each at once.
 */
public class UMSocialService {
	private static final int NOT_REACHED = 40000;

	UMSocialService() {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		listener.onComplete(new Bundle(), platform);
	}

	/** Never reached here, as no sign-in succeeds. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
	}

	/** Nothing is sent, so the content is not kept. */
	public void setShareContent(String content) {
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NOT_REACHED);
	}
}
