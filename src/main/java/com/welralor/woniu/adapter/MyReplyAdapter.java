/*
 * Feeds a list of TieZiPL replies. Each row shows the sender's avatar and name, a formatted time,
 * the reply text, and a snippet of the older item it answers, with a label for that item's type in
 * front. It also has two nested picture grids, one for the reply and one for the older item.
 * Avatars load through an afinal FinalBitmap; each grid gets a fresh TieZiImgAdapter and opens
 * ImagePagerActivity on tap. Taps on the row body go by position to the NewReplyClick listener set
 * through setNewReplyClik, and setList swaps the backing list.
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
import com.welralor.woniu.model.TieZiPL;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.GridViewForScrollView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.json.JSONArray;
import org.json.JSONException;

public class MyReplyAdapter extends BaseAdapter {

	private ArrayList<TieZiPL> list;
	private final Context context;
	private FinalBitmap finalBitmap;
	/**
	 * One display config shared by all rows; it is built from the headpic view of a newly inflated
	 * row and replaced on each later inflation.
	 */
	private BitmapDisplayConfig config;
	/**
	 * Stays null until setNewReplyClik is called; row taps before then do nothing.
	 */
	private NewReplyClick newReplyClick;

	public MyReplyAdapter(Context context, ArrayList<TieZiPL> podcastlist) {
		this.list = podcastlist;
		this.context = context;
		this.finalBitmap = FinalBitmap.create(context);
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
			contentView = inflater.inflate(R.layout.new_reply, vp, false);
			holder.new_reply_ll = (RelativeLayout) contentView
					.findViewById(R.id.new_reply_ll);
			holder.new_reply_headpic = (ImageView) contentView
					.findViewById(R.id.new_reply_headpic);
			holder.new_reply_name = (TextView) contentView
					.findViewById(R.id.new_reply_name);
			holder.new_reply_time = (TextView) contentView
					.findViewById(R.id.new_reply_time);
			holder.new_reply_content = (TextView) contentView
					.findViewById(R.id.new_reply_content);
			holder.new_reply_from_name = (TextView) contentView
					.findViewById(R.id.new_reply_from_name);
			holder.new_reply_img = (GridViewForScrollView) contentView
					.findViewById(R.id.new_reply_img);
			holder.new_reply_from_img = (GridViewForScrollView) contentView
					.findViewById(R.id.new_reply_from_img);

			config = TCommUtil.initFinalBitmapConfig(context,
					holder.new_reply_headpic);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}

		final TieZiPL item = list.get(position);

		if (item != null) {

			// The avatar URL is TCommUtil.headPicURL plus the sender's avatar name;
			// getTieZiPLSender is used without a null check, so every item needs a sender.
			finalBitmap.display(
					holder.new_reply_headpic,
					TCommUtil.headPicURL
							+ item.getTieZiPLSender().getAvatar(), config);
			holder.new_reply_name.setText(item.getTieZiPLSender().getName());
			holder.new_reply_time.setText(MyTimeUtil.getStandardDate(item
					.getDateline()));

			// Setting visibility in both branches keeps a reused row from carrying over the
			// previous reply's state.
			if (TCommUtil.isNull(item.getContent())) {
				holder.new_reply_content.setVisibility(View.GONE);
			} else {
				holder.new_reply_content.setVisibility(View.VISIBLE);
				holder.new_reply_content.setText(item.getContent());
			}

			// Builds the snippet of the older item: when TCommUtil.isNull reports it empty the
			// line is hidden; over 50 characters it is cut to the first 50 plus an ellipsis, so 60
			// characters become 53.
			StringBuilder fromName = new StringBuilder();
			fromName.append(item.getOldTieZiPL().getContent());
			if (TCommUtil.isNull(fromName.toString())) {
				holder.new_reply_from_name.setVisibility(View.GONE); // 隐藏掉
			} else {
				if (fromName.length() > 50) {
					String shorCon = fromName.substring(0, 50);
					fromName.setLength(0);
					fromName.append(shorCon + "...");
				}

				StringBuilder namefrom = new StringBuilder();
				// Each known type maps to a fixed label; an unknown type leaves namefrom empty, so
				// the line starts with ": ". type must not be null, since equals is called on it.
				String type = item.getOldTieZiPL().getType();
				if (type.equals("common")) {
					namefrom.append("帖子");
				} else if (type.equals("daka")) {
					namefrom.append("打卡");
				} else if (type.equals("shudong")) {
					namefrom.append("树洞");
				} else if (type.equals("comment")) {
					namefrom.append("评论");
				} else if (type.equals("notice")) {
					namefrom.append("系统通知");
				} else if (type.equals("gonggao")) {
					namefrom.append("公告");
				} else if (type.equals("huati")) {
					namefrom.append("话题");
				} 

				holder.new_reply_from_name.setText(namefrom + ": " + fromName);
				holder.new_reply_from_name.setVisibility(View.VISIBLE);
			}

			// A new listener is set on every bind, so a reused row reports the position it
			// currently shows, not the one it was inflated for.
			holder.new_reply_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (newReplyClick != null) {
						newReplyClick.onReplyClik(position);
					}
				}
			});

			// imgList is rebuilt on each bind; the grid is made visible before parsing, so
			// malformed JSON still leaves the grid shown, holding only the elements read before
			// the failure.
			final ArrayList<String> imgList = new ArrayList<String>();
			if (!TCommUtil.isNull(item.getImglist())) {
				try {
					holder.new_reply_img.setVisibility(View.VISIBLE);
					JSONArray jsonArray = new JSONArray(item.getImglist());
					for (int k = 0; k < jsonArray.length(); k++) {
						imgList.add(jsonArray.getString(k));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				holder.new_reply_img.setVisibility(View.GONE);
			}

			// Same parsing for the older item's pictures, which feed the second grid.
			final ArrayList<String> oldImgList = new ArrayList<String>();
			if (!TCommUtil.isNull(item.getOldTieZiPL().getImglist())) {
				try {
					holder.new_reply_from_img.setVisibility(View.VISIBLE);
					JSONArray jsonArray = new JSONArray(item.getOldTieZiPL()
							.getImglist());
					for (int k = 0; k < jsonArray.length(); k++) {
						oldImgList.add(jsonArray.getString(k));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				holder.new_reply_from_img.setVisibility(View.GONE);
			}

			holder.new_reply_img
					.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {
						public boolean onTouchInvalidPosition(int motionEvent) {
							return false;
						}
					});

			// Both grids get an adapter even when hidden; an empty list simply gives an empty
			// adapter.
			TieZiImgAdapter gridImgAdapter = new TieZiImgAdapter(context,
					imgList, false);
			holder.new_reply_img.setAdapter(gridImgAdapter);

			// Inside the listener, position is the grid cell index and shadows the row position;
			// the captured imgList makes the pager open on this reply's own pictures.
			holder.new_reply_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					imageBrower(position, imgList);
				}
			});

			holder.new_reply_from_img
					.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {
						public boolean onTouchInvalidPosition(int motionEvent) {
							return false;
						}
					});

			TieZiImgAdapter gridImgAdapter2 = new TieZiImgAdapter(context,
					oldImgList, false);
			holder.new_reply_from_img.setAdapter(gridImgAdapter2);

			// Taps in this grid open the older item's pictures, not the reply's.
			holder.new_reply_from_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					imageBrower(position, oldImgList);
				}
			});

		}

		return contentView;
	}

	private class Holder {
		private ImageView new_reply_headpic;
		private TextView new_reply_name, new_reply_time, new_reply_content,
				new_reply_from_name;
		private GridViewForScrollView new_reply_img, new_reply_from_img;
		private RelativeLayout new_reply_ll;
	}

	/**
	 * Launches ImagePagerActivity with the chosen grid's list under extra_image_urls and the
	 * tapped cell under extra_image_index.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls", urls);
		intent.putExtra("extra_image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Replaces the backing list reference; from the next call on, getCount, getItem and getView
	 * read the new list.
	 */
	public void setList(ArrayList<TieZiPL> podcastlist) {
		this.list = podcastlist;
	}

	public void setNewReplyClik(NewReplyClick rClik) {
		this.newReplyClick = rClik;
	}

	/**
	 * Callback for row taps; it receives the row's list position, which getItem accepts directly.
	 */
	public interface NewReplyClick {
		public void onReplyClik(int position);
	}

}
