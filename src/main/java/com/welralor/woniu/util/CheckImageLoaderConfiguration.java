/*
 * Builds a Universal Image Loader configuration and initialises the global ImageLoader singleton
 * with it, but only when UniversalImageLoadTool.checkImageLoader() returns false. The disk cache
 * uses the app's cache directory from StorageUtils, MD5 file names and an age limit.
 */
package com.welralor.woniu.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {

	
	/**
	 * Passed to LimitedAgeDiscCache as its maximum age for cached files.
	 */
	private static final long discCacheLimitTime = 1296000L;
	public static void checkImageLoaderConfiguration(Context context){
		if(!UniversalImageLoadTool.checkImageLoader()){
			
			// LIFO loads the most recently requested images first; only one size of each image is
			// kept in the memory cache.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY)// 线程优先级
							.denyCacheImageMultipleSizesInMemory()
							.discCacheFileNameGenerator(new Md5FileNameGenerator())// 设置SDCard缓存文件Cache为MD5名称加密
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.discCache(new LimitedAgeDiscCache(StorageUtils.getCacheDirectory(context),new Md5FileNameGenerator(),discCacheLimitTime))// 设置缓存有效期
							.build();
			ImageLoader.getInstance().init(config);
		}
	}
}
