/*
 * Binds a list of TieZi posts to home feed rows, one post per row, reusing inflated rows through a
 * Holder kept in the view's tag. Each row shows the title, the content flattened to one line, an
 * optional image grid that opens ImagePagerActivity at the tapped image, the source name, the
 * latest reply time, a comment count, and a hug count with its on or off icon. Taps on the comment
 * area, the hug area and the whole row are passed to the HomeTieZiOperate given at construction,
 * together with the post or its position.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.GridViewForScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeTieZiAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<TieZi> list;

	/**
	 * Must be non-null, because the click handlers call it without a check.
	 */
	private HomeTieZiOperate homeTieZiOperate;

	public HomeTieZiAdapter(Context context, ArrayList<TieZi> list, HomeTieZiOperate homeTieZiOperate) {
		this.context = context;
		this.list = list;
		this.homeTieZiOperate = homeTieZiOperate;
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
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_tiezi_item, parent, false);			
			holder.home_tiezi_item_ll = (LinearLayout)convertView.findViewById(R.id.home_tiezi_item_ll);
			holder.home_tiezi_pl_ll = (LinearLayout)convertView.findViewById(R.id.home_tiezi_pl_ll);
			holder.home_tiezi_praise_ll = (LinearLayout)convertView.findViewById(R.id.home_tiezi_praise_ll);
			holder.home_tiezi_title=(TextView)convertView.findViewById(R.id.home_tiezi_title);
			holder.home_tiezi_content=(TextView)convertView.findViewById(R.id.home_tiezi_content);
			holder.home_tiezi_gridpic=(GridViewForScrollView)convertView.findViewById(R.id.home_tiezi_gridpic);
			holder.home_tiezi_from=(TextView)convertView.findViewById(R.id.home_tiezi_from);
			holder.home_tiezi_time=(TextView)convertView.findViewById(R.id.home_tiezi_time);
			holder.home_tiezi_pl=(TextView)convertView.findViewById(R.id.home_tiezi_pl);
			holder.home_tiezi_praise=(TextView)convertView.findViewById(R.id.home_tiezi_praise);		
			holder.home_tiezi_praise_icon=(ImageView)convertView.findViewById(R.id.home_tiezi_praise_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final TieZi tieZi = list.get(position);
		if (tieZi != null) {
			holder.home_tiezi_title.setText(tieZi.getTitle());
			// Newlines are removed rather than replaced, so "hi\nthere" shows as "hithere". An
			// empty or null content shows as an empty string.
			String content="";
			if (!TCommUtil.isNull(tieZi.getContent())) {
				if (tieZi.getContent().contains("\n")) {
					content=tieZi.getContent().replaceAll("\n", "");
				}else {
					content=tieZi.getContent();
				}
			}		
			holder.home_tiezi_content.setText(content);
			// zcount must parse as an int or getView throws. A positive count is shown as is,
			// while zero or less shows the word 抱抱 instead.
			if (Integer.parseInt(tieZi.getZcount())>0) {		
				holder.home_tiezi_praise.setText(tieZi.getZcount());
			}else {
				holder.home_tiezi_praise.setText("抱抱");
			}	
				
			// imglist is a JSON array of URL strings. Malformed JSON prints a stack trace, and the
			// grid keeps the entries parsed before the error.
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
				holder.home_tiezi_gridpic.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {				
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;
					}
				});
				holder.home_tiezi_gridpic.setVisibility(View.VISIBLE);		
				TieZiImgAdapter gridImgAdapter = new TieZiImgAdapter(context, imgList,false);
				holder.home_tiezi_gridpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						// index is the tapped image's place in the grid. It becomes the viewer's
						// start page over all images of this post.
						imageBrower(index, imgList);
					}
				});
				holder.home_tiezi_gridpic.setAdapter(gridImgAdapter);
			}else {
				// Hiding the grid also clears one left visible by a recycled row.
				holder.home_tiezi_gridpic.setVisibility(View.GONE);
			}
			holder.home_tiezi_from.setText("来自  "+tieZi.getCname());
	        holder.home_tiezi_time.setText("最新回复 "+MyTimeUtil.getStandardDate(tieZi.getLasttime())); 
	        // An empty count or a count of "0" shows the label 评论 instead of a number.
	        if (!TCommUtil.isNull(tieZi.getPlcount()) && !tieZi.getPlcount().equals("0")) {		
	        	holder.home_tiezi_pl.setText(tieZi.getPlcount());
			}else {
				holder.home_tiezi_pl.setText("评论");
			}	        	        	       
	        
	        // Each handler captures this bind's tieZi and position, so taps report the row
	        // currently shown. Rebinding replaces them.
	        holder.home_tiezi_pl_ll.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					homeTieZiOperate.homeTieZiPL(tieZi);
				}
			});
	     
	        // "yes" picks the on icon, and any other non-empty value picks the off icon. An empty
	        // isZan leaves the icon as it was.
	        if (!TCommUtil.isNull(tieZi.getIsZan())) {
				if (tieZi.getIsZan().equals("yes")) {
					holder.home_tiezi_praise_icon.setImageResource(R.drawable.icon_baobao_on);
				}else {
					holder.home_tiezi_praise_icon.setImageResource(R.drawable.icon_baobao_off);
				}
			}
			
			holder.home_tiezi_praise_ll.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// Passes the row position along with the post, so the caller can locate the
					// entry in the list it shares with this adapter.
					homeTieZiOperate.homeTieZiZan(tieZi, position);
				}
			});
						
			holder.home_tiezi_item_ll.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					homeTieZiOperate.homeTieZiItemClick(position);
				}
			});		     
		}
		return convertView;
	}

	/**
	 * 打开图片查看器
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls",urls);
		intent.putExtra("extra_image_index", position);
		context.startActivity(intent);
	}

	private class Holder {
		private LinearLayout home_tiezi_item_ll,home_tiezi_pl_ll,home_tiezi_praise_ll;
		private TextView home_tiezi_title,home_tiezi_content,home_tiezi_from,home_tiezi_time,home_tiezi_pl,home_tiezi_praise;
		private GridViewForScrollView home_tiezi_gridpic;
		private ImageView home_tiezi_praise_icon;
	}
	
	public interface HomeTieZiOperate{
		void homeTieZiZan(TieZi tieZi, int position);
		void homeTieZiPL(TieZi tieZi);
		void homeTieZiItemClick(int position);		
	}

}
