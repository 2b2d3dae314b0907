/*
 * Backs the picture grid used while composing a post. Each entry is either the literal marker
 * "addicon", shown as an add button, or an image name loaded as a thumbnail from the post image
 * URL and shown with a delete icon. Every cell is a square one third of the screen width minus
 * 20dp, so three fit in a row. A delete tap reports only the position to PreviewState, so the
 * caller owns the list and must change it and refresh the adapter.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welralor.woniu.R;
import com.welralor.woniu.util.TCommUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReleaseImgAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<String> list;
	/**
	 * Delete callback; while it is null, delete taps do nothing.
	 */
	private PreviewState   previewState;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	public ReleaseImgAdapter(Context context, ArrayList<String> list) {
		super();
		this.context = context;
		this.list = list;

		// Uses the shared Universal Image Loader singleton instead of a per-adapter loader.
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.piview_img, parent,false);
			holder.img_container = (FrameLayout) convertView
					.findViewById(R.id.img_container);
			holder.preview_add = (ImageView) convertView
					.findViewById(R.id.preview_add);
			holder.preview_img = (ImageView) convertView
					.findViewById(R.id.preview_img);
			holder.tiezi_img_del = (ImageView) convertView
					.findViewById(R.id.tiezi_img_del);
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			// The cell side is computed once per inflated cell. For example, on a screen 1080px
			// wide at density 3, 20dp is 60px, so the side is (1080 - 60) / 3 = 340px.
			int side = (dm.widthPixels - TCommUtil.dip2px(context, 20)) / 3;
			LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
					side, side);
			holder.img_container.setLayoutParams(imgvwDimens);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rebound on every bind so the captured position matches the row this view now shows.
		holder.tiezi_img_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (previewState!=null) {
					previewState.delpic(position);
				}
			}
		});
		String filePath = list.get(position);
		// A null or blank entry leaves the cell's visibility as it was last bound.
		if (!TCommUtil.isNull(filePath)) {
			// The marker is compared without regard to case, so "AddIcon" also makes an add cell.
			if (filePath.equalsIgnoreCase("addicon")) {
				holder.tiezi_img_del.setVisibility(View.GONE);
				holder.preview_add.setVisibility(View.VISIBLE);
				holder.preview_img.setVisibility(View.GONE);
				holder.preview_add.setImageResource(R.drawable.icon_add);
			} else {
				holder.preview_add.setVisibility(View.GONE);
				holder.preview_img.setVisibility(View.VISIBLE);
				holder.tiezi_img_del.setVisibility(View.VISIBLE);

				// The URL is the post image base from getTieziPicURL, then the stored name, then
				// the thumbnail suffix.
				imageLoader.displayImage(TCommUtil.getTieziPicURL(context)
						+ filePath + TCommUtil.thumPicSuff, holder.preview_img);
			}
		}
		return convertView;
	}

	private class Holder {
		private FrameLayout img_container;
		private ImageView preview_add;
		private ImageView preview_img;
		private ImageView tiezi_img_del;
	}


    public void setPreviewState(PreviewState previewState) {
        this.previewState = previewState;
    }

    public interface PreviewState{
        public void delpic(int position);
    }
}
