/*
 * Backs a timeline list whose first row is a header and whose later rows each show one TieZi post.
 * The header shows the daka bar only if isShowClick2Daka is true, using dakaHint when one is
 * given, and hides the timeline parts. Post rows show a time taken from dateline, the content text
 * and an image grid built from a JSON array in imglist. Tapping an image opens ImagePagerActivity
 * at that image, with every image of the post available for paging.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class DakaAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<TieZi> list;
	private String dakaHint;
	private boolean isShowClick2Daka;
	/**
	 * Reused for each row's timestamp and overwritten on every bind.
	 */
	private Date date;

	public DakaAdapter(Context context, ArrayList<TieZi> list,boolean isShowClick2Daka,String dakaHint) {
		this.context = context;
		this.list = list;
		this.isShowClick2Daka = isShowClick2Daka;
		this.dakaHint =dakaHint;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.timeline_xiangce, parent,false);
			holder.click_todaka_divider = (LinearLayout) convertView.findViewById(R.id.click_todaka_divider);
			holder.click_todaka = (LinearLayout) convertView.findViewById(R.id.click_todaka);
			holder.daka_hint = (TextView) convertView.findViewById(R.id.daka_hint);
			holder.time_divider = (LinearLayout)convertView.findViewById(R.id.time_divider);
			holder.time_dot = (LinearLayout)convertView.findViewById(R.id.time_dot); 
			holder.time_word_zoom = (LinearLayout)convertView.findViewById(R.id.time_word_zoom);
			holder.time_pic_zoom = (LinearLayout)convertView.findViewById(R.id.time_pic_zoom);
			holder.time_dot_time = (TextView)convertView.findViewById(R.id.time_dot_time); 
			holder.time_word = (TextView)convertView.findViewById(R.id.time_word);	
			holder.time_pic = (GridViewForScrollView)convertView.findViewById(R.id.time_pic); 
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Row 0 is a fixed header. Only the daka bar can show there, and the four timeline parts
		// are hidden so a recycled timeline row does not leak into it.
		if (position==0) {
			//点击打卡，判断是否显示
			if (isShowClick2Daka) {
				// An empty hint leaves whatever text the view already holds.
				if (!TCommUtil.isNull(dakaHint)) {
					holder.daka_hint.setText(dakaHint);
				}				
				holder.click_todaka_divider.setVisibility(View.VISIBLE);	
				holder.click_todaka.setVisibility(View.VISIBLE);	
			}else {
				holder.click_todaka_divider.setVisibility(View.GONE);	
				holder.click_todaka.setVisibility(View.GONE);	
			}
			
			holder.time_divider.setVisibility(View.GONE);
			holder.time_dot.setVisibility(View.GONE);
			holder.time_word_zoom.setVisibility(View.GONE);
			holder.time_pic_zoom.setVisibility(View.GONE);
		}else {
			// Rows after the header show list element position - 1, e.g. row 3 binds list element
			// 2.
			TieZi tieZi =list.get(position-1);
			if (tieZi != null) {
				holder.click_todaka_divider.setVisibility(View.GONE);	
				holder.click_todaka.setVisibility(View.GONE);	
				holder.time_divider.setVisibility(View.VISIBLE);
				holder.time_dot.setVisibility(View.VISIBLE);
				holder.time_word_zoom.setVisibility(View.VISIBLE);
				holder.time_pic_zoom.setVisibility(View.VISIBLE);
				//设置时间
				date=new Date(Long.parseLong(tieZi.getDateline())); 
				holder.time_dot_time.setText(MyTimeUtil.getTime2Minute(date));
				//设置文字
				holder.time_word.setText(tieZi.getContent());
				//设置图片		
				if (!TCommUtil.isNull(tieZi.getImglist())) {				
					final ArrayList<String> imgList=new ArrayList<String>();
					try {
						JSONArray array=new JSONArray(tieZi.getImglist());
						for (int i = 0; i < array.length(); i++) {
							imgList.add(array.getString(i));
						}
					} catch (JSONException e) {				
						e.printStackTrace();
					}
					
					holder.time_pic.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {				
						@Override
						public boolean onTouchInvalidPosition(int motionEvent) {
							return false;
						}
					});
					
					TieZiImgAdapter gridImgAdapter = new TieZiImgAdapter(context, imgList,false);	
					holder.time_pic.setVisibility(View.VISIBLE);
					holder.time_pic.setAdapter(gridImgAdapter);
					//图片点击监听
					holder.time_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							imageBrower(position, imgList);
						}
					});
				}else {
					// With no images the grid is hidden, which also clears a grid left visible by
					// a recycled row.
					holder.time_pic.setVisibility(View.GONE);
				}											
			}
		}
		
		return convertView;
	}

	/**
	 * 打开图片查看器
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		// The viewer receives every image of the post, so it can page through them starting at the
		// tapped one.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls",urls);
		intent.putExtra("extra_image_index", position);
		context.startActivity(intent);
	}

	private class Holder {
		private LinearLayout click_todaka_divider;
		private LinearLayout click_todaka;
		private TextView daka_hint;		
		private LinearLayout time_divider; 
		private LinearLayout time_dot;
		private LinearLayout time_word_zoom;
		private LinearLayout time_pic_zoom;
		private TextView time_dot_time; 
		private TextView time_word;
		private GridViewForScrollView time_pic;
	}
}
