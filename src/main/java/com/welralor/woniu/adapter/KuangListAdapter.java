/*
 * Feeds a list of Kuang baskets in one of two modes fixed at construction. With isShowMiaoShu set,
 * each row shows one basket with its icon, title and post count, and the info arrow and
 * description are made visible. Otherwise row 0 is a fixed add entry with a local icon, and each
 * later row shows the basket one index lower. Icons load through an afinal FinalBitmap, with a
 * display config that TCommUtil builds for each image view.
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
import com.welralor.woniu.model.Kuang;
import com.welralor.woniu.util.TCommUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class KuangListAdapter extends BaseAdapter {

	private ArrayList<Kuang> list;
	private final Context context;
	/**
	 * Never changes after construction; getCount and getView both branch on it, so the two always
	 * agree on the row layout.
	 */
	private boolean isShowMiaoShu;
	private FinalBitmap finalBitmap;

	public KuangListAdapter(Context context, ArrayList<Kuang> kuanglist,
			boolean isShowMiaoShu) {
		this.list = kuanglist;
		this.context = context;
		this.isShowMiaoShu = isShowMiaoShu;
		this.finalBitmap = FinalBitmap.create(context);
	}

	public int getCount() {
		// Without description mode row 0 is the add entry, so the baskets take one row more.
		return isShowMiaoShu ? list.size() : list.size() + 1;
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
			contentView = inflater.inflate(R.layout.caodui_item, vp, false);
			holder.kuang_img = (ImageView) contentView
					.findViewById(R.id.caodui_img);
			holder.kuang_name = (TextView) contentView
					.findViewById(R.id.caodui_name);
			holder.kuang_info_enter = (ImageView) contentView
					.findViewById(R.id.caodui_info_enter);
			holder.where_go = (TextView) contentView.findViewById(R.id.where_go);
			holder.miaoshu = (TextView) contentView.findViewById(R.id.miaoshu);

			// where_go is hidden only at inflation and no bind shows it again, so it stays hidden
			// on every reused row.
			holder.where_go.setVisibility(View.GONE);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}

		if (isShowMiaoShu) {

			Kuang kuang = list.get(position);

			if (kuang != null) {

				// Only this mode sets the arrow and description visible; the add-entry branch
				// never touches them, so there they keep whatever visibility the inflated layout
				// gave them.
				holder.kuang_info_enter.setVisibility(View.VISIBLE);
				holder.miaoshu.setVisibility(View.VISIBLE);

				BitmapDisplayConfig config = TCommUtil
						.initFinalBitmapConfig(context, holder.kuang_img);

				// This mode appends TCommUtil.thumPicSuff to the icon URL; the other branch below
				// loads the icon URL without it.
				String url = TCommUtil.kuangPicURL + kuang.getIcon()
						+ TCommUtil.thumPicSuff;
				finalBitmap.display(holder.kuang_img, url, config);

				holder.miaoshu.setText(kuang.getCount() + "篇帖子");

				holder.kuang_name.setText(kuang.getTitle());
			}
		} else {
			// Example: with three baskets getCount returns 4; position 0 is the add entry and
			// positions 1 to 3 read list indexes 0 to 2.
			if (position == 0) {
				holder.kuang_img.setImageResource(R.drawable.icon_add);
				holder.kuang_name.setText("新编一个草筐");
			} else {
				Kuang kuang = list.get(position - 1);

				if (kuang != null) {
					BitmapDisplayConfig config = TCommUtil
							.initFinalBitmapConfig(context, holder.kuang_img);

					String url = TCommUtil.kuangPicURL + kuang.getIcon();
					finalBitmap.display(holder.kuang_img, url, config);
					holder.kuang_name.setText(kuang.getTitle());
				}
			}
		}

		return contentView;
	}

	class Holder {

		private ImageView kuang_img;
		private TextView kuang_name, miaoshu, where_go;
		private ImageView kuang_info_enter;
	}

}
