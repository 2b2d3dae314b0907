/*
 * Shows replies and notices in a PinnedSectionListView. Each row has the sender's avatar and name,
 * the time, the content cut to 100 characters, a line naming the type and title of what the reply
 * belongs to, and an optional grid of attached images. An isread value of "1" selects the dimmed
 * color, and any other value selects the unread color. Row clicks, long clicks and taps on the
 * reply_new icon go to the ReplyClick listener by position. A tap on an image goes through
 * imageBrower to ImagePagerActivity. Each bind parses the image JSON afresh and builds a new
 * TieZiImgAdapter for that row's grid.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.NoticeReply;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.GridViewForScrollView;
import com.welralor.woniu.view.PinnedSectionListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticeReplyAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Passes the row's full URL list and the tapped index, so tapping the third thumbnail opens
	 * the pager at index 2 of that list.
	 */
	private void imageBrower(int postion, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls", urls);
		intent.putExtra("extra_image_index", postion);
		context.startActivity(intent);
	}

	private final Context context;
	private ArrayList<NoticeReply> list;
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig config;

	/**
	 * Only the adapter built most recently is kept here; each row's grid holds its own through
	 * setAdapter.
	 */
	private TieZiImgAdapter gridImgAdapter;

	public NoticeReplyAdapter(Context context, ArrayList<NoticeReply> list) {
		super();
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = new Holder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_reply, parent, false);
			holder.new_reply_ll = (RelativeLayout) convertView
					.findViewById(R.id.new_reply_ll);
			holder.new_reply_headpic = (ImageView) convertView
					.findViewById(R.id.new_reply_headpic);
			holder.new_reply_name = (TextView) convertView
					.findViewById(R.id.new_reply_name);
			holder.new_reply_time = (TextView) convertView
					.findViewById(R.id.new_reply_time);
			holder.new_reply_content = (TextView) convertView
					.findViewById(R.id.new_reply_content);
			holder.new_reply_from = (TextView) convertView
					.findViewById(R.id.new_reply_from_name);
			holder.reply_new = (ImageView) convertView
					.findViewById(R.id.reply_new);
			holder.new_reply_img = (GridViewForScrollView) convertView
					.findViewById(R.id.new_reply_img);
			// Made visible once at inflation and not hidden anywhere in this adapter.
			holder.reply_new.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NoticeReply reply = list.get(position);
		// A null entry returns the row unchanged, with no listeners or content rebound.
		if (reply == null) {
			return convertView;
		}
		
		// A click dims the content text at once, so the row looks read before the listener reacts.
		// arg0 is the clicked new_reply_ll, so the lookup searches that row's children.
		holder.new_reply_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (replyClick != null) {
					TextView contentTextView = (TextView) arg0
							.findViewById(R.id.new_reply_content);
					contentTextView.setTextColor(context.getResources().getColor(R.color.tiezi_time_color));
					replyClick.onReplyItemClick(position);
				}
			}
		});

		holder.new_reply_ll
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (replyClick != null) {
							replyClick.onReplyItemLongClick(position);
						}
                        // Returning true marks the long press as handled, so Android does not also
                        // send a click; this holds even when no listener is set.
                        return true;
					}
				});

		// 把消息赋值的列表上上
		config = TCommUtil.initFinalBitmapConfig(context,
				holder.new_reply_headpic);
		finalBitmap.display(holder.new_reply_headpic, TCommUtil.headPicURL
				+ reply.getFromuser().getAvatar() + TCommUtil.thumPicSuff,
				config);
		holder.new_reply_name.setText(reply.getFromuser().getName());
		holder.new_reply_time.setText(MyTimeUtil.getStandardDate(reply
				.getDateline()));
		StringBuilder builder = new StringBuilder();
		// Content over 100 characters keeps the first 100 and adds "...": a 150-character reply
		// shows 103 characters.
		if (reply.getContent().length() > 100) {
			builder.append(reply.getContent().substring(0, 100) + "...");
		} else {
			builder.append(reply.getContent());
		}
		holder.new_reply_content.setText(builder);
		// The read branch dims four views, while the unread branch recolors three and leaves the
		// time color as it was.
		if (reply.getIsread().equals("1")) {
			int readColor = context.getResources().getColor(R.color.tiezi_time_color);
			holder.new_reply_name.setTextColor(readColor);
			holder.new_reply_time.setTextColor(readColor);
			holder.new_reply_content.setTextColor(readColor);
			holder.new_reply_from.setTextColor(readColor);
		} else {
			int unreadColor = context.getResources().getColor(R.color.titlebar_text_color);
			holder.new_reply_name.setTextColor(unreadColor);
			holder.new_reply_content.setTextColor(unreadColor);
			holder.new_reply_from.setTextColor(unreadColor);
		}

		// Maps each known type code to a display label; any other code keeps an empty label, so
		// the line reads ": " followed by the title.
		String type = "";
		if (reply.getType().equals("common")) {
			type = "帖子";
		} else if (reply.getType().equals("daka")) {
			type = "打卡";
		} else if (reply.getType().equals("shudong")) {
			type = "树洞";
		} else if (reply.getType().equals("comment")) {
			type = "评论";
		} else if (reply.getType().equals("notice")) {
			type = "系统通知";
		} else if (reply.getType().equals("gonggao")) {
			type = "公告";
		}
		String title = "";
		// A title that TCommUtil.isNull reports as empty shows as nothing after the label.
		if (TCommUtil.isNull(reply.getFrominfo().getTitle())) {
			title = "";
		} else {
			title = reply.getFrominfo().getTitle();
		}
		holder.new_reply_from.setText(type + ": " + title);

		// getImglist holds a JSON array string of image entries. If parsing fails, the error is
		// printed and the grid gets whatever entries were added before the failure, possibly none.
		if (!TCommUtil.isNull(reply.getImglist())) {
			JSONArray imgarray;
			final ArrayList<String> imgList = new ArrayList<String>();
			try {
				imgarray = new JSONArray(reply.getImglist());
				for (int i = 0; i < imgarray.length(); i++) {
					imgList.add(imgarray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			holder.new_reply_img
					.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {

						@Override
						public boolean onTouchInvalidPosition(int motionEvent) {
							return false;
						}
					});
			holder.new_reply_img.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, so a recycled row never shows another
			// row's images.
			gridImgAdapter = new TieZiImgAdapter(context, imgList, false);
			holder.new_reply_img.setAdapter(gridImgAdapter);

			// imgList is final and captured per bind, so each row's grid opens its own images.
			holder.new_reply_img
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int imgposition, long arg3) {
							imageBrower(imgposition, imgList);
						}
					});

		} else {
			// With no image list the grid is hidden, so a recycled row does not show earlier
			// images.
			holder.new_reply_img.setVisibility(View.GONE);
		}

		// Rebound on every bind so the icon reports this row's current position.
		holder.reply_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (replyClick != null) {
					replyClick.onReplyNewClick(position);
				}
			}
		});

		return convertView;

	}

	private class Holder {
		private RelativeLayout new_reply_ll;
		private ImageView new_reply_headpic;
		private TextView new_reply_name;
		private TextView new_reply_time;
		private TextView new_reply_content;
		private TextView new_reply_from;
		private ImageView reply_new;
		private GridViewForScrollView new_reply_img;
	}

	/**
	 * Null until setReplyClick is called; all three callbacks are skipped while it is null.
	 */
	private ReplyClick replyClick;

	public void setReplyClick(ReplyClick replyClick) {
		this.replyClick = replyClick;
	}

	public interface ReplyClick {
		public void onReplyItemClick(int postion);

		void onReplyItemLongClick(int postion);

		public void onReplyNewClick(int postion);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types are declared, and nothing is pinned because isItemViewTypePinned always
		// returns false.
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

}
