/*
 * Shows images full screen in a ViewPager, one ImageView per key, built on demand by an anonymous
 * PagerAdapter. Each image loads through Universal Image Loader from the post-picture base URL
 * plus its key. A page listener keeps the "n/total" indicator current, and the starting page comes
 * from the intent. Tapping any image closes the activity.
 */
package com.welralor.woniu.ui.public_ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welralor.woniu.R;
import com.welralor.woniu.util.TCommUtil;

import java.util.ArrayList;

/**
 * 全屏看图：extra_image_urls 是图片 key 的列表，extra_image_index 是先显示的一张；点图片退出
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final ArrayList<String> keys = getIntent().getStringArrayListExtra("extra_image_urls");
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return keys.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own ImageView, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// 原图，不加缩略图后缀
				ImageLoader.getInstance().displayImage(TCommUtil.getTieziPicURL(ImagePagerActivity.this) + keys.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page that scrolls out of range is removed; if it comes back, it is rebuilt and
				// its image is requested again.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + keys.size());
			}
		});
		int index = getIntent().getIntExtra("extra_image_index", 0);
		pager.setCurrentItem(index);
		// The indicator is set by hand because, for index 0, the current item does not change and
		// onPageSelected never fires. With 5 keys and index 2 it reads "3/5".
		indicator.setText((index + 1) + "/" + keys.size());
	}
}
