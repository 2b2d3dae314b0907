/*
 * Shows YiYuKnowledge entries as square cover tiles from the piview_img layout, each with a title
 * and a marker that appears only when the entry's new count is positive. Rows are inflated once,
 * sized from the screen width and cached in a Holder on the view tag. Later binds only load the
 * cover through the shared ImageLoader instance and set the text.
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
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.YiYuKnowledge;
import com.welralor.woniu.util.TCommUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class YiYuKnowledgeAdapter extends BaseAdapter {

	private ArrayList<YiYuKnowledge> list;
	private final Context context;
	private LayoutInflater inflater;

	public YiYuKnowledgeAdapter(Context context, ArrayList<YiYuKnowledge> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.piview_img, parent, false);
			holder.yiyuknowledge_cover = (ImageView) convertView
					.findViewById(R.id.preview_img);
			holder.yiyuknowledge_title = (TextView) convertView
					.findViewById(R.id.tiezi_img_title);
			holder.tiezi_img_tixing = (TextView) convertView
					.findViewById(R.id.tiezi_img_tixing);
			// Both text views are made visible at inflation, and the marker is then shown or
			// hidden per item from newcount.
			holder.yiyuknowledge_title.setVisibility(View.VISIBLE);
			holder.tiezi_img_tixing.setVisibility(View.VISIBLE);

			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			// square cover: half of the screen width less 30dp of margins
			int side = (dm.widthPixels - TCommUtil.dip2px(context, 30)) / 2;
			// On a 1080 px wide screen at density 3, 30dp is 90 px, which gives (1080 - 90) / 2 =
			// 495 px per side; this is computed once per inflated row.
			FrameLayout.LayoutParams imgvwDimens = new FrameLayout.LayoutParams(
					side, side);
			holder.yiyuknowledge_cover.setLayoutParams(imgvwDimens);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A null entry makes getView return null instead of a row.
		YiYuKnowledge yiYuKnowledge = list.get(position);
		if (yiYuKnowledge == null) {
			return null;
		}

		// newcount is a numeric string: "0" or a negative value hides the marker and "3" shows it;
		// a null or non-numeric value throws NumberFormatException out of getView.
		int newcount = Integer.parseInt(yiYuKnowledge.getNewcount());
		if (newcount > 0) {
			holder.tiezi_img_tixing.setVisibility(View.VISIBLE);
		} else {
			holder.tiezi_img_tixing.setVisibility(View.GONE);
		}
		// The ImageLoader singleton must be initialised with a configuration before this call, or
		// displayImage throws.
		ImageLoader.getInstance().displayImage(yiYuKnowledge.getPic(),
				holder.yiyuknowledge_cover);

		holder.yiyuknowledge_title.setText(yiYuKnowledge.getTitle());

		return convertView;
	}

	private class Holder {
		private ImageView yiyuknowledge_cover;
		private TextView tiezi_img_tixing;
		private TextView yiyuknowledge_title;
	}

}
