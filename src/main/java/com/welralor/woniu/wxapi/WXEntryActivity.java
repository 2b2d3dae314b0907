/*
 * Reuses the Umeng WeChat callback activity unchanged under this wxapi package.
 */
package com.welralor.woniu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
