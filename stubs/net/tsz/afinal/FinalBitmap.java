package net.tsz.afinal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Stand-in for afinal's FinalBitmap: hands image loading to Universal Image Loader (initialised by
 * MyApplication). The app only passes ImageViews.
 */
public class FinalBitmap {
	private static final FinalBitmap INSTANCE = new FinalBitmap();

	public static FinalBitmap create(Context context) {
		return INSTANCE;
	}

	public void display(View view, String uri) {
		display(view, uri, null);
	}

	/** Shows config's loading bitmap while loading and its load-fail bitmap on failure or an empty uri. */
	public void display(View view, String uri, BitmapDisplayConfig config) {
		Resources res = view.getResources();
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true);
		if (config != null) {
			Drawable fail = new BitmapDrawable(res, config.getLoadfailBitmap());
			options.showImageOnLoading(new BitmapDrawable(res, config.getLoadingBitmap())).showImageOnFail(fail)
					.showImageForEmptyUri(fail);
		}
		ImageLoader.getInstance().displayImage(uri, (ImageView) view, options.build());
	}

	/** UIL's memory cache of decoded images. */
	public MemoryCacheAware<String, Bitmap> getmImageCache() {
		return ImageLoader.getInstance().getMemoryCache();
	}
}
