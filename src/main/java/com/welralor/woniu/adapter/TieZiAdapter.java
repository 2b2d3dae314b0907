/*
 * Builds the rows of a post list, where each TieZi is drawn either as a reply or as a full post,
 * chosen by whether its comment count is empty. getView inflates or recycles a tiezi_item row,
 * rewrites visibility and margins for the chosen form, loads the author avatar through
 * FinalBitmap, strips newlines from the body and parses a JSON image list into a nested
 * TieZiImgAdapter grid. Tapping a grid image opens ImagePagerActivity at that image. Tapping the
 * avatar reports the row position to the listener set through setOnHeadPicClick, except on shudong
 * posts.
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
import com.welralor.woniu.model.TieZi;
import com.welralor.woniu.ui.public_ui.ImagePagerActivity;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.CircleImageView;
import com.welralor.woniu.view.GridViewForScrollView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 帖子列表Adapter
 * 
 */
public class TieZiAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<TieZi> list;
	/**
	 * Scratch value reused inside getView: each use first reads one view's current params, then
	 * changes its margins and sets them back.
	 */
	private RelativeLayout.LayoutParams params;

	private FinalBitmap finalBitmap;
	/**
	 * Replaced on every bind; each row gets its own TieZiImgAdapter and this field only points at
	 * the latest one.
	 */
	private TieZiImgAdapter gridImgAdapter;
	/**
	 * Rebuilt from the avatar view on every non-null row, just before the avatar is displayed with
	 * it.
	 */
	private BitmapDisplayConfig config;

	public TieZiAdapter(Context context, ArrayList<TieZi> list) {
		this.context = context;
		this.list = list;
		finalBitmap = FinalBitmap.create(context);
	}

	/**
	 * 获得帖子的总数量
	 */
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

	/**
	 * 填充帖子所在的Item项
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		Holder holder = new Holder();
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.tiezi_item, parent, false);
			holder.tiezi_head_pic = (CircleImageView) contentView
					.findViewById(R.id.tiezi_head_pic);

			holder.tiezi_imgGridView = (GridViewForScrollView) contentView
					.findViewById(R.id.tiezi_img_gv);
			holder.tiezi_sender = (TextView) contentView
					.findViewById(R.id.tiezi_sender);
			holder.tiezi_time = (TextView) contentView
					.findViewById(R.id.tiezi_time);
			holder.jing_icon = (ImageView) contentView
					.findViewById(R.id.jing_icon);
			holder.carecount_icon = (ImageView) contentView
					.findViewById(R.id.care_count_icon);
			holder.care_count = (TextView) contentView
					.findViewById(R.id.care_count);
			holder.tiezi_title = (TextView) contentView
					.findViewById(R.id.tiezi_title);
			holder.tiezi_zhengwen = (TextView) contentView
					.findViewById(R.id.tiezi_zhengwen);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}

		final ArrayList<String> imgList = new ArrayList<String>();

		TieZi tieZi = list.get(position);// 获得帖子
		if (tieZi != null) {

			config = TCommUtil.initFinalBitmapConfig(context,
					holder.tiezi_head_pic);

			// 表示回复
			if (TCommUtil.isNull(tieZi.getPlcount())) {
				holder.care_count.setVisibility(View.GONE);
				holder.tiezi_time.setVisibility(View.GONE);
				holder.tiezi_title.setVisibility(View.GONE);
				holder.carecount_icon.setVisibility(View.GONE);
				holder.jing_icon.setVisibility(View.GONE);
				params = (RelativeLayout.LayoutParams) holder.tiezi_sender
						.getLayoutParams();
				params.setMargins(TCommUtil.dip2px(context, 10), TCommUtil
						.dip2px(context, 10), 0, 0);
				holder.tiezi_sender.setLayoutParams(params);
				holder.tiezi_sender.setText(tieZi.getTitle());
			} else {
				holder.carecount_icon
						.setImageResource(R.drawable.icon_comment);
				// A recycled row may have been a reply or another post: the layout's visibility
				// and margins come back before this post's own changes.
				holder.care_count.setVisibility(View.VISIBLE);
				holder.tiezi_time.setVisibility(View.VISIBLE);
				holder.tiezi_title.setVisibility(View.VISIBLE);
				holder.carecount_icon.setVisibility(View.VISIBLE);
				params = (RelativeLayout.LayoutParams) holder.tiezi_sender.getLayoutParams();
				params.setMargins(TCommUtil.dip2px(context, 10), 0, 0, 0);
				holder.tiezi_sender.setLayoutParams(params);
				params = (RelativeLayout.LayoutParams) holder.tiezi_title.getLayoutParams();
				params.setMargins(0, TCommUtil.dip2px(context, 8), 0, 0);
				holder.tiezi_title.setLayoutParams(params);
				params = (RelativeLayout.LayoutParams) holder.tiezi_zhengwen.getLayoutParams();
				params.setMargins(0, TCommUtil.dip2px(context, 6), 0, 0);
				holder.tiezi_zhengwen.setLayoutParams(params);
				holder.tiezi_sender.setText(tieZi.getTieZiCreator().getName());
				holder.tiezi_time.setText(MyTimeUtil.getStandardDate(tieZi
						.getDateline()));
				holder.care_count.setText(tieZi.getPlcount());
				holder.tiezi_title.setText(tieZi.getTitle());

				// 如果是精品帖
				if (tieZi.getIsjing().equals("1")) {
					// 如果是打卡
					if (tieZi.getType().equals("daka")) {
						params = (RelativeLayout.LayoutParams) holder.tiezi_zhengwen
								.getLayoutParams();
						params.setMargins(TCommUtil.dip2px(context, 30), TCommUtil
								.dip2px(context, 13), 0, 0);
						holder.tiezi_zhengwen.setLayoutParams(params);
					} else {
						params = (RelativeLayout.LayoutParams) holder.tiezi_title
								.getLayoutParams();
						params.setMargins(TCommUtil.dip2px(context, 30), TCommUtil
								.dip2px(context, 13), 0, 0);
						holder.tiezi_title.setLayoutParams(params);
					}
					holder.jing_icon.setVisibility(View.VISIBLE);
				} else {
					holder.jing_icon.setVisibility(View.GONE);
				}
			}

			// The URL is headPicURL + creator avatar + thumPicSuff; this runs for replies too, so
			// every TieZi must carry a creator.
			finalBitmap.display(holder.tiezi_head_pic, TCommUtil.headPicURL
					+ tieZi.getTieZiCreator().getAvatar()
					+ TCommUtil.thumPicSuff, config);

			// Runs after both branches, so a daka post hides its title even though the post branch
			// just made it visible.
			if (tieZi.getType().equals("daka")) {
				holder.tiezi_title.setVisibility(View.GONE);
			}

			// The avatar listener is reset on every bind so a reused row never keeps the previous
			// post's click; shudong posts get none.
			if (!tieZi.getType().equals("shudong")) {
				holder.tiezi_head_pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onHeadPicClick != null) {
							onHeadPicClick.headPicClicked(position);
						}
					}
				});
			} else {
				holder.tiezi_head_pic.setOnClickListener(null);
			}

			// Newlines are removed, not replaced by spaces, so "a\nb" shows as "ab"; content that
			// TCommUtil.isNull accepts leaves the body blank.
			String content = "";
			if (!TCommUtil.isNull(tieZi.getContent())) {
				if (tieZi.getContent().contains("\n")) {
					content = tieZi.getContent().replaceAll("\n", "");
				} else {
					content = tieZi.getContent();
				}
			}
			holder.tiezi_zhengwen.setText(content);

			// imglist holds a JSON array of image names, e.g. ["a.jpg","b.jpg"] gives two grid
			// cells; a string that is not a JSON array is only logged and the grid stays empty.
			if (!TCommUtil.isNull(tieZi.getImglist())) {
				try {
					JSONArray jsonArray = new JSONArray(tieZi.getImglist());
					for (int i = 0; i < jsonArray.length(); i++) {
						imgList.add(jsonArray.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			holder.tiezi_imgGridView
					.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {
						@Override
						public boolean onTouchInvalidPosition(int motionEvent) {
							// 点击GridView的空白处
							return false;
						}
					});

			// imgList is a fresh local list on each bind, captured by the click listener below, so
			// a tap opens this row's images; false selects the post-sized cells in
			// TieZiImgAdapter.
			gridImgAdapter = new TieZiImgAdapter(context, imgList, false);
			holder.tiezi_imgGridView.setAdapter(gridImgAdapter);
			holder.tiezi_imgGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Here position is the tapped image's index within the grid, shadowing
							// the row position.
							imageBrower(position, imgList);
						}
					});
		}

		return contentView;
	}

	/***
	 * 预览
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		// The list passed holds the raw names from imglist, without the base URL and thumbnail
		// suffix that TieZiImgAdapter adds; startActivity without FLAG_ACTIVITY_NEW_TASK needs the
		// adapter to have been built with an Activity context.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls",
				urls);
		intent.putExtra("extra_image_index", position);
		context.startActivity(intent);
	}

	private class Holder {
		private CircleImageView tiezi_head_pic;
		private GridViewForScrollView tiezi_imgGridView;
		private TextView tiezi_sender;
		private TextView tiezi_time;
		private ImageView jing_icon;
		private ImageView carecount_icon;
		private TextView care_count;
		private TextView tiezi_title;
		private TextView tiezi_zhengwen;
	}

	/**
	 * Set by the screen that owns the list; while it is null, avatar taps do nothing.
	 */
	private OnHeadPicClick onHeadPicClick;

	public void setOnHeadPicClick(OnHeadPicClick onHeadPicClick) {
		this.onHeadPicClick = onHeadPicClick;
	}

	public interface OnHeadPicClick {
		public void headPicClicked(int position);
	}
}
