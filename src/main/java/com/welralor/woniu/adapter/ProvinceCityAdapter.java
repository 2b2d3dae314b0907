/*
 * Binds ProvinceCity items to a list, one TextView per row showing the title. A selected item's
 * text uses switch_on_txtcolor and every other item uses titlebar_text_color.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.ProvinceCity;

import java.util.List;

/**
 * 省份 / 城市列表，选中的一行高亮
 */
public class ProvinceCityAdapter extends BaseAdapter {
	private Context context;
	private List<ProvinceCity> list;

	public ProvinceCityAdapter(Context context, List<ProvinceCity> list) {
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
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行布局的根就是一个 TextView
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.province_city, parent, false);
		}
		TextView title = (TextView) convertView;
		ProvinceCity item = list.get(position);
		title.setText(item.getTitle());
		// The color is set on every bind, not only when a row is inflated. A recycled row would
		// otherwise keep the previous item's highlight.
		title.setTextColor(context.getResources().getColor(
				item.isSelected() ? R.color.switch_on_txtcolor : R.color.titlebar_text_color));
		return convertView;
	}
}
