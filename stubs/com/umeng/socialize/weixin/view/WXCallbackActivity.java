package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng social's WeChat callback screen: a plain Activity (no WeChat answers here).
 */
public class WXCallbackActivity extends Activity {
}
