/*
 * Builds a titleless dialog with a transparent window background from my_loadingdialog, whose only
 * changeable part is the message text; instances come from initDialog.
 */
package com.welralor.woniu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.welralor.woniu.R;

/**
 * 加载中的对话框：转圈 + 一行提示文字
 */
public class LoadingProgressDialog extends Dialog {
	private final TextView message;

	private LoadingProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_loadingdialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Outside touches do not dismiss it; back still can, since cancelable stays at its
		// default.
		setCanceledOnTouchOutside(false);
		message = (TextView) findViewById(R.id.message);
	}

	public static LoadingProgressDialog initDialog(Context context) {
		return new LoadingProgressDialog(context);
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}
}
