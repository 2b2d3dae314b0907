/*
 * Decodes a raw image resource as RGB_565 through a lazily created shared instance.
 */
package com.welralor.woniu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Memory-light bitmap decoding.
 */
public class BitmapFormate {

	private static BitmapFormate bitmapFormate;

	public static BitmapFormate getInstance() {
		if (bitmapFormate == null) {
			bitmapFormate = new BitmapFormate();
		}
		return bitmapFormate;
	}

	/**
	 * 以 RGB_565 读取图片资源，省内存
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. A 100x100
		// image then takes 20,000 bytes.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
