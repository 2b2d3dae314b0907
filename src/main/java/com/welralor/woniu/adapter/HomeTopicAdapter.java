/*
 * Feeds a list view with one row per TieZi post from the caller's list. getView inflates a row or
 * reuses one, caches its four child views in a Holder stored as the row's tag, and fills in the
 * cover image, discussion count, date and title for the post at that position. Covers load
 * asynchronously through the shared ImageLoader singleton, so a reused row first cancels its
 * pending load.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeTopicAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TieZi> list;
	private ImageLoader imageLoader;
	
	/**
	 * Stores the caller's list reference, so getCount and getView always read whatever that list
	 * holds at call time.
	 */
	public HomeTopicAdapter(Context context, ArrayList<TieZi> list) {
		this.context = context;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		
		// A recycled convertView already carries its Holder in its tag, so findViewById runs only
		// once per inflated row.
		Holder viewHoler = null;
		if (convertView == null) {
			viewHoler = new Holder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.home_subject_diary, viewgroup, false);
			viewHoler.subject_cover = (ImageView) convertView.findViewById(R.id.subject_cover);
			viewHoler.subject_plcount = (TextView) convertView.findViewById(R.id.subject_pl_count);
			viewHoler.subject_time = (TextView) convertView.findViewById(R.id.subject_time);
			viewHoler.subject_title = (TextView) convertView.findViewById(R.id.subject_title);
			convertView.setTag(viewHoler);
		}else {
			viewHoler = (Holder) convertView.getTag();
		}
		
		TieZi tiezi = this.list.get(position);
		
		// A null entry returns the row untouched, so a recycled row keeps the cover, count, date
		// and title of the post it showed before.
		if (tiezi == null) {
			return convertView;
		}else {
			// A recycled row drops the cover of the post it showed before.
			this.imageLoader.cancelDisplayTask(viewHoler.subject_cover);
			viewHoler.subject_cover.setImageDrawable(null);
			if (tiezi.getImglist() != null) {
				try {
					// imglist is a JSON array string of picture names; only the first one becomes
					// the cover, appended to qiniuTieZiImgURL. An empty array makes getString(0)
					// throw, which is caught here and leaves the cover empty.
					JSONArray json = new JSONArray(tiezi.getImglist());
					String picName = json.getString(0);
					final String imgUrl = TCommUtil.qiniuTieZiImgURL + picName;
					this.imageLoader.displayImage(imgUrl, viewHoler.subject_cover);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			viewHoler.subject_plcount.setText(tiezi.getPlcount() + "条讨论");
			// dateline must be a decimal number string; Long.parseLong turns it into a long before
			// MyTimeUtil.getMonthDay formats it.
			viewHoler.subject_time.setText(MyTimeUtil.getMonthDay(Long.parseLong(tiezi.getDateline())));
			viewHoler.subject_title.setText(tiezi.getTitle());
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so that each bind skips the findViewById lookups.
	 */
	private class Holder{
		private ImageView subject_cover;
		private TextView subject_plcount,subject_time,subject_title;
	}
}
