/*
 * Feeds a timeline of photo groups: each MyAllPic row shows its timeline text and, when its
 * piclist is not empty, a nested grid of its pictures backed by a new TieZiImgAdapter. Tapping a
 * grid cell calls imageBrower, which opens ImagePagerActivity with the group's whole picture list
 * and the tapped index. The timeline decoration is flattened once, at inflation: the word label is
 * hidden and the dot and zoom backgrounds are made transparent.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.MyAllPic;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.GridViewForScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyPicAdapter extends BaseAdapter {

	private ArrayList<MyAllPic> list;
	private final Context context;
	// 图片
	private TieZiImgAdapter gridImgAdapter;

	public MyPicAdapter(Context context, ArrayList<MyAllPic> podcastlist) {
		this.list = podcastlist;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View contentView, ViewGroup vp) {
		Holder holder = new Holder();
		if (contentView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.timeline_xiangce, vp, false);
			holder.time_dot = (LinearLayout) contentView.findViewById(R.id.time_dot);
			holder.time_word = (TextView) contentView.findViewById(R.id.time_word);
			holder.time_pic_zoom = (LinearLayout) contentView.findViewById(R.id.time_pic_zoom);
			holder.time_dot_time = (TextView) contentView.findViewById(R.id.time_dot_time);
			holder.time_pic = (GridViewForScrollView) contentView.findViewById(R.id.time_pic);
			
			// These changes run only when the row is first inflated; reused rows keep them because
			// no bind undoes them.
			holder.time_word.setVisibility(View.GONE);
			holder.time_dot.setBackgroundColor(Color.TRANSPARENT);
			holder.time_pic_zoom.setBackgroundColor(Color.TRANSPARENT);
			contentView.setTag(holder);
		}else{
			holder = (Holder) contentView.getTag();
		}
		
		MyAllPic picInfo = list.get(position);
		if(picInfo != null){
			
			//日期
			holder.time_dot_time.setText(picInfo.getTimeline());
			
			//图片
			if (!TCommUtil.isNull(picInfo.getPiclist())) {
				// piclist is a JSON array string whose elements are copied into imgList in order.
				// A JSONException is caught and logged, leaving only the elements read before the
				// failure, possibly none, and the grid is still shown.
				final ArrayList<String> imgList = new ArrayList<String>();
				try {
					JSONArray jsonArray = new JSONArray(picInfo.getPiclist());
					for (int k = 0; k < jsonArray.length(); k++) {
						imgList.add(jsonArray.getString(k));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The installed callback returns false whatever value it receives.
				holder.time_pic
						.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {
							public boolean onTouchInvalidPosition(
									int motionEvent) {
								return false;
							}
						});
				gridImgAdapter = new TieZiImgAdapter(context, imgList, false);
				holder.time_pic.setVisibility(View.VISIBLE);
				holder.time_pic.setAdapter(gridImgAdapter);

				// imgList is final and captured here, so a tap opens the pictures of the group
				// bound at that time; the listener's position parameter is the grid cell and
				// shadows the row position.
				holder.time_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						imageBrower(position, imgList);
					}
				});
			}else {
				// Hiding the grid for an empty piclist keeps a recycled row from showing the
				// previous group's pictures.
				holder.time_pic.setVisibility(View.GONE);
			}
		}
		
		
		return contentView;
	}

	private class Holder {
		private LinearLayout time_dot,time_pic_zoom;
		private GridViewForScrollView time_pic;
		private TextView time_dot_time,time_word;
	}

	/**
	 * Starts ImagePagerActivity from the adapter's context, with the full list under
	 * extra_image_urls and the tapped cell index under extra_image_index.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls", urls);
		intent.putExtra("extra_image_index", position);
		context.startActivity(intent);
	}
}
