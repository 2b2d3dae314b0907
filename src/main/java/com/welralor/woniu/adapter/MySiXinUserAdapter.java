/*
 * Feeds a PinnedSectionListView with one row per conversation partner. Each row shows the sender's
 * avatar, name, last message text, last message time and an unread-count badge. Rows keep a Holder
 * in the view tag, so the view lookups run only when a row is first inflated. Each getView call
 * then resets visibility and badge layout and rebinds content from the MsgUser at that position. A
 * row tap is passed back as a position to the listener given to setSiXinUserClick, which is read
 * only when the tap happens.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.FromUser;
import com.welralor.woniu.model.MsgUser;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.BadgeView;
import com.welralor.woniu.view.PinnedSectionListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class MySiXinUserAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private final Context context;
	/**
	 * The list is held by reference, so a caller that changes it must call notifyDataSetChanged
	 * for the rows to follow.
	 */
	private ArrayList<MsgUser> list;
	private FinalBitmap finalBitmap;
	/**
	 * Rebuilt for the avatar view on every bind, so it only ever matches the row bound last.
	 */
	private BitmapDisplayConfig config;

	public MySiXinUserAdapter(Context context, ArrayList<MsgUser> list) {
		super();
		this.list = list;
		this.context = context;
		finalBitmap = FinalBitmap.create(context);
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
		// The position doubles as the id, so ids move whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.caodui_item, parent, false);
			holder.caodui_item_ll = (RelativeLayout) convertView
					.findViewById(R.id.caodui_item_ll);
			holder.sixinuser_img = (ImageView) convertView
					.findViewById(R.id.caodui_img);
			holder.sixinuser_name = (TextView) convertView
					.findViewById(R.id.caodui_name);
			holder.sixininfo_enter = (ImageView) convertView
					.findViewById(R.id.caodui_info_enter);
			holder.where_go = (TextView) convertView.findViewById(R.id.where_go);
			holder.miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
			holder.time_show = (TextView) convertView
					.findViewById(R.id.time_show_text);
			holder.noread_count = (TextView) convertView.findViewById(R.id.noread_count);
			// The badge is attached to the time text and created once per inflated row, so a
			// recycled row reuses the same badge.
			holder.badgeView = new BadgeView(context, holder.time_show);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// These resets run on every bind because a recycled row can still carry the state of an
		// earlier position; the separate unread text stays hidden and the badge shows the count
		// instead.
		holder.where_go.setVisibility(View.INVISIBLE);
		holder.time_show.setVisibility(View.VISIBLE);
		holder.noread_count.setVisibility(View.GONE);
		holder.badgeView.setTextSize(10);
		// The vertical offset is -30dp converted to pixels for this screen's density.
		holder.badgeView.setBadgeMargin(0, TCommUtil.dip2px(context, -30));
		holder.badgeView.setBadgePosition(2);
		MsgUser user = list.get(position);
		// A null entry skips all content binding, leaving only the resets above.
		if (user != null) {
			// 把信息赋值到列表上
			config=TCommUtil.initFinalBitmapConfig(context, holder.sixinuser_img);
			// The name and avatar come from the sender of the latest message, not from MsgUser
			// itself.
			FromUser sixinUser = user.getSixin().getFromuser();
			holder.sixininfo_enter.setVisibility(View.GONE);
			holder.miaoshu.setVisibility(View.VISIBLE);

			finalBitmap.display(holder.sixinuser_img, TCommUtil.headPicURL
					+ sixinUser.getAvatar() + TCommUtil.thumPicSuff,config);
			holder.miaoshu.setText(user.getSixin().getContent());
			holder.sixinuser_name.setText(sixinUser.getName());
			holder.time_show.setText(MyTimeUtil.getStandardDate(user.getLasttime()));
			holder.badgeView.setText(user.getNoreadcount());
			// The count string is parsed as an int: "3" shows the badge and "0" hides it.
			if (Integer.parseInt(user.getNoreadcount())>0) {
				holder.badgeView.show();
			}else {
				holder.badgeView.hide();
			}

			// The listener is replaced on every bind so it captures this call's final position and
			// not the one the recycled row had before.
			holder.caodui_item_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (siXinUserItemClik != null) {
						siXinUserItemClik.onItemClick(position);
					}
				}
			});
		}
		return convertView;
	}

	class Holder {
		private RelativeLayout caodui_item_ll;
		private ImageView sixinuser_img;
		private TextView sixinuser_name;
		private ImageView sixininfo_enter;
		private TextView where_go;
		private TextView miaoshu;
		private TextView time_show;
		private BadgeView badgeView;
		private TextView noread_count;
	}

	/**
	 * Null until setSiXinUserClick is called; taps are ignored while it is null.
	 */
	private SiXinUserItemClik siXinUserItemClik;

	public void setSiXinUserClick(SiXinUserItemClik siXinUserItemClik) {
		this.siXinUserItemClik = siXinUserItemClik;
	}

	public interface SiXinUserItemClik {
		public void onItemClick(int itempos);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types are declared, and isItemViewTypePinned returns false, so no row is ever
		// pinned as a section header.
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

}
