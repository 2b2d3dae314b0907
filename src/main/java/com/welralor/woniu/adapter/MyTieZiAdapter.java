/*
 * Lists the user's own posts, one row per MyTieZi, showing title, the DuiName text, the comment
 * count and the formatted release date. The my_all_tiezi_item layout is inflated only when no
 * recycled view is given, and its text views are cached in a Holder kept in the view tag.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.MyTieZi;
import com.welralor.woniu.util.MyTimeUtil;

import java.util.ArrayList;

public class MyTieZiAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference; changes to it only show after notifyDataSetChanged.
	 */
	private ArrayList<MyTieZi> list;

	public MyTieZiAdapter(Context context, ArrayList<MyTieZi> list) {
		super();
		this.context = context;
		this.list = list;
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
		// The position is used as the id, so ids are not tied to a particular post.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_all_tiezi_item, parent, false);
			holder.my_tiezi_title = (TextView) convertView
					.findViewById(R.id.my_tiezi_title);
			holder.my_tiezi_dui = (TextView) convertView
					.findViewById(R.id.my_tiezi_dui);
			holder.my_tiezi_comment_num = (TextView) convertView
					.findViewById(R.id.my_tiezi_comment_num);
			holder.my_tiezi_release_time = (TextView) convertView
					.findViewById(R.id.my_tiezi_release_time);
			convertView.setTag(holder);
		} else {
			// Recycled views come only from this adapter, so their tag is always the Holder set
			// above.
			holder = (Holder) convertView.getTag();
		}
		MyTieZi tiezi = list.get(position);
		// For a null entry the recycled row keeps the text it was last bound with.
		if (tiezi != null) {
			holder.my_tiezi_title.setText(tiezi.getTitle());
			holder.my_tiezi_dui.setText(tiezi.getDuiName());
			holder.my_tiezi_comment_num.setText(tiezi.getPlcount());
			// The dateline is turned into display text by MyTimeUtil.getStandardDate.
			holder.my_tiezi_release_time.setText(MyTimeUtil.getStandardDate(tiezi
					.getDateline()));
		}
		return convertView;
	}

	private class Holder {
		private TextView my_tiezi_title;
		private TextView my_tiezi_dui;
		private TextView my_tiezi_comment_num;
		private TextView my_tiezi_release_time;
	}
	
}
