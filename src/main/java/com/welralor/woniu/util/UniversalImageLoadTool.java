package com.welralor.woniu.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Universal Image Loader helpers.
 */
public class UniversalImageLoadTool {

	/**
	 * ImageLoader 是否已初始化
	 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}
}
