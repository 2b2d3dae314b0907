/*
 * Supplies square thumbnail cells for a post's image grid from a list of image names. Each name
 * becomes TCommUtil.getTieziPicURL(context) + name + thumPicSuff and is loaded with the Universal
 * Image Loader singleton. The cell side is set once, when a cell is inflated, from the screen
 * width: comment images leave 66 dip across the screen, post images 30 dip, and the rest is split
 * into three equal columns.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welralor.woniu.R;
import com.welralor.woniu.util.TCommUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 帖子所在的Item项的照片列表
 * 
 */
public class TieZiImgAdapter extends BaseAdapter {

	private ArrayList<String> imglist;
	private final Context context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private boolean ispl; // 表示上传大小还是评论的图片大小

	public TieZiImgAdapter(Context context, ArrayList<String> imglist,
			boolean ispl) {
		this.context = context;
		this.imglist = imglist;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		this.ispl = ispl;
	}

	@Override
	public int getCount() {
		return imglist.size();
	}

	@Override
	public Object getItem(int position) {
		return imglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contenView, ViewGroup parent) {
		Holder holder;
		if (contenView == null) {
			holder = new Holder();
			contenView = inflater.inflate(R.layout.tieziimg_item, parent, false);
			holder.image_preview = (ImageView) contenView
					.findViewById(R.id.tieziimg);
			
			// Sizing happens only on inflation; reused cells keep their size, which stays
			// consistent because ispl never changes after construction.
			if(ispl){// 表示评论
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				int side = (dm.widthPixels - TCommUtil.dip2px(context, 66)) / 3;
				LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
						side, side);
				holder.image_preview.setLayoutParams(imgvwDimens);
			}else{
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				// Integer division truncates: if dip2px turns 30 dip into 90 pixels on a
				// 1080-pixel-wide screen, side = (1080 - 90) / 3 = 330 pixels.
				int side = (dm.widthPixels - TCommUtil.dip2px(context, 30)) / 3;
				LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
						side, side);
				holder.image_preview.setLayoutParams(imgvwDimens);
			}
			contenView.setTag(holder);
		} else {
			holder = (Holder) contenView.getTag();
		}
		String imgUrl = imglist.get(position);
		// A null name leaves a reused cell showing its previous image.
		if (imgUrl != null) {
			imageLoader.displayImage(TCommUtil.getTieziPicURL(context)
					+ imgUrl + TCommUtil.thumPicSuff, holder.image_preview);
		}
		return contenView;
	}

	private class Holder {
		private ImageView image_preview;
	}
}
