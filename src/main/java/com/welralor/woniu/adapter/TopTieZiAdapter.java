/*
 * Lists pinned posts, each row inflated from top_tiezi_item with only its title text filled from
 * the TieZi at that position.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.TieZi;

import java.util.List;

/**
 * 草堆里的置顶帖子：“置顶”标记 + 标题，每行 40dp
 */
public class TopTieZiAdapter extends BaseAdapter {
	private Context context;
	private List<TieZi> list;

	public TopTieZiAdapter(Context context, List<TieZi> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in. A reused row keeps its
		// layout, and only its title is replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.top_tiezi_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.zhiding_tiezi_title)).setText(list.get(position).getTitle());
		return convertView;
	}
}
