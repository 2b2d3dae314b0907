/*
 * Binds a list of TieZiPL comments to rows of the tiezi_pl_item layout, reusing inflated rows
 * through a Holder kept in the view tag. Each bind fills in the sender's avatar, name, time, text
 * and count, shows an optional quoted earlier comment, sets the praise toggle's state, and parses
 * JSON image lists into two grids whose taps open ImagePagerActivity. Taps on the praise toggle,
 * reply icon and avatar go to listeners registered through the three setters; a tap does nothing
 * while its listener is unset. URLs in both text fields are turned into links on every bind.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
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
import com.welralor.woniu.view.CircleImageView;
import com.welralor.woniu.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.json.JSONArray;
import org.json.JSONException;

public class TieZiPLAdapter extends BaseAdapter {

	private ArrayList<TieZiPL> list;
	private final Context context;
	/**
	 * Created once in the constructor and used to load every row's avatar.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * Built from the avatar view of a newly inflated row and reused for every later row's avatar;
	 * it stays null until getView first inflates a row.
	 */
	private BitmapDisplayConfig config;
	/**
	 * Both flags are set only in the constructor, so a recycled row never needs them re-applied.
	 */
	private boolean isCanSeePersonalPage;
	private boolean isCanReply;
	/**
	 * Replaced on every bind, so these fields hold only the adapters of the most recently bound
	 * row.
	 */
	private TieZiImgAdapter plImgAdapter;
	private TieZiImgAdapter oldplImgAdapter;
	/**
	 * Matches http, https or ftp URLs and bare www hosts with a 2 to 4 letter top-level domain, an
	 * optional port and an optional path; it is used to linkify both comment text fields.
	 */
	private Pattern pattern = Pattern
			.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");
	private String scheme = String.format("%s/?%s", "content://com.welralor.woniu",
			"");
	private OnIsUselessClickListener onIsUselessClickListener;
	private OnPLClickListener onPLClickListener;
	private OnHeadPicClick onHeadPicClick;

	public TieZiPLAdapter(Context context, ArrayList<TieZiPL> list,
			boolean isCanSeePersonalPage, boolean isCanReply) {
		this.context = context;
		this.list = list;
		this.isCanSeePersonalPage = isCanSeePersonalPage;
		this.isCanReply = isCanReply;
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
		// This Holder is thrown away when a row is recycled, because the one stored in the tag
		// replaces it.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tiezi_pl_item, parent, false);
			holder.pl_img_gv = (GridViewForScrollView) convertView
					.findViewById(R.id.pl_img_gv);
			holder.old_pl_img_gv = (GridViewForScrollView) convertView
					.findViewById(R.id.old_pl_img_gv);
			holder.pl_head_pic = (CircleImageView) convertView
					.findViewById(R.id.pl_head_pic);
			holder.pl_reply = (ImageView) convertView
					.findViewById(R.id.pl_reply);
			holder.pl_content = (TextView) convertView
					.findViewById(R.id.pl_content);
			holder.pl_name = (TextView) convertView.findViewById(R.id.pl_name);
			holder.pl_time = (TextView) convertView.findViewById(R.id.pl_time);
			holder.praise = (TextView) convertView.findViewById(R.id.praise);
			holder.praise_number = (TextView) convertView
					.findViewById(R.id.praise_number);
			holder.old_pl = (RelativeLayout) convertView
					.findViewById(R.id.old_pl);
			holder.old_pl_name = (TextView) convertView
					.findViewById(R.id.old_pl_name);
			holder.old_pl_content = (TextView) convertView
					.findViewById(R.id.old_pl_content);

			// Visibility is set only at inflation, which stays correct because isCanReply cannot
			// change after construction.
			if (isCanReply) {
				holder.pl_reply.setVisibility(View.VISIBLE);
			} else {
				holder.pl_reply.setVisibility(View.GONE);
			}

			config = TCommUtil.initFinalBitmapConfig(context, holder.pl_head_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A null entry makes getView return null instead of a row.
		final TieZiPL tieZiPL = list.get(position);
		if (tieZiPL == null) {
			return null;
		}
		// The avatar URL is headPicURL, then the sender's avatar, then thumPicSuff;
		// getTieZiPLSender() must not be null here or on the name line.
		finalBitmap
				.display(holder.pl_head_pic, TCommUtil.headPicURL
						+ tieZiPL.getTieZiPLSender().getAvatar()
						+ TCommUtil.thumPicSuff, config);

		holder.pl_name.setText(tieZiPL.getTieZiPLSender().getName());
		holder.pl_content.setText(tieZiPL.getContent());
		holder.pl_time.setText(MyTimeUtil.getStandardDate(tieZiPL.getDateline()));
		holder.praise_number.setText(tieZiPL.getYcount());

		// Built fresh on each bind so that the grid and its click handler share the same list; it
		// stays empty when there is no quoted comment.
		final ArrayList<String> oldplimgList = new ArrayList<String>();
		// The quoted block is shown only when the earlier comment exists and has non-empty
		// content, but its images are parsed even when its text is empty.
		if (tieZiPL.getOldTieZiPL() != null) {
			if (!TCommUtil.isNull(tieZiPL.getOldTieZiPL().getContent())) {
				holder.old_pl.setVisibility(View.VISIBLE);
				holder.old_pl_name.setText(tieZiPL.getRetouname());
				holder.old_pl_content.setText(tieZiPL.getOldTieZiPL()
						.getContent());
			} else {
				holder.old_pl.setVisibility(View.GONE);
			}
			if (!TCommUtil.isNull(tieZiPL.getOldTieZiPL().getImglist())) {
				// The image list is a JSON array string, so ["a.jpg","b.jpg"] yields two entries;
				// a malformed string throws in the constructor, which leaves the list empty and
				// only logs the stack trace.
				try {
					JSONArray jsonArray = new JSONArray(tieZiPL.getOldTieZiPL()
							.getImglist());
					for (int i = 0; i < jsonArray.length(); i++) {
						oldplimgList.add(jsonArray.getString(i));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			holder.old_pl.setVisibility(View.GONE);
		}

		// An empty isYong hides the toggle; "yes" draws the useless background with regist_button
		// text, and any other value draws unuseless with wait_button text.
		if (!TCommUtil.isNull(tieZiPL.getIsYong())) {
			holder.praise.setVisibility(View.VISIBLE);
			if (tieZiPL.getIsYong().equals("yes")) {
				holder.praise.setBackgroundResource(R.drawable.useless);
				holder.praise.setTextColor(context.getResources().getColor(
						R.color.regist_button));
			} else {
				holder.praise.setBackgroundResource(R.drawable.unuseless);
				holder.praise.setTextColor(context.getResources().getColor(
						R.color.wait_button));
			}
		} else {
			holder.praise.setVisibility(View.GONE);
		}

		final ArrayList<String> plimgList = new ArrayList<String>();
		if (!TCommUtil.isNull(tieZiPL.getImglist())) {
			try {
				JSONArray jsonArray = new JSONArray(tieZiPL.getImglist());
				for (int i = 0; i < jsonArray.length(); i++) {
					plimgList.add(jsonArray.getString(i));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Both grids get a touch listener that returns false on every call.
		holder.pl_img_gv
				.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;
					}
				});
		// A new image adapter is created on each bind; its click handler passes the tapped index
		// and this row's list to imageBrower.
		plImgAdapter = new TieZiImgAdapter(context, plimgList, true);
		holder.pl_img_gv.setAdapter(plImgAdapter);
		holder.pl_img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, plimgList);
			}
		});

		holder.old_pl_img_gv
				.setOnTouchInvalidPositionListener(new GridViewForScrollView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;
					}
				});
		oldplImgAdapter = new TieZiImgAdapter(context, oldplimgList, true);
		holder.old_pl_img_gv.setAdapter(oldplImgAdapter);
		holder.old_pl_img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				imageBrower(position, oldplimgList);
			}
		});

		// When the flag is off, no listener is set, so the avatar has no tap handler.
		if (isCanSeePersonalPage) {
			holder.pl_head_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onHeadPicClick != null) {
						onHeadPicClick.headPicClicked(position);
					}
				}
			});
		}

		// Listeners are set again on every bind, so a recycled row reports the item and position
		// it now shows, not the ones it was inflated for.
		holder.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onIsUselessClickListener != null) {
					onIsUselessClickListener.onIsUselessClicked(tieZiPL,
							position);
				}
			}
		});

		holder.pl_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onPLClickListener != null) {
					onPLClickListener.onPLClicked(tieZiPL, position);
				}
			}
		});

		// The transform filter returns the whole match, so the link target is the scheme prefix
		// followed by the text exactly as written.
		Linkify.addLinks(holder.pl_content, pattern, scheme, null,
				new Linkify.TransformFilter() {
					@Override
					public String transformUrl(Matcher match, String url) {
						return match.group();
					}
				});

		Linkify.addLinks(holder.old_pl_content, pattern, scheme, null,
				new Linkify.TransformFilter() {
					@Override
					public String transformUrl(Matcher match, String url) {
						return match.group();
					}
				});
		return convertView;
	}

	/**
	 * Sends the full URL list as extra_image_urls and the tapped index as extra_image_index, so
	 * tapping the second thumbnail sends index 1.
	 */
	private void imageBrower(int position,
			ArrayList<String> urls4preview) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("extra_image_urls",
				urls4preview);
		intent.putExtra("extra_image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Receives the comment and its row position when the praise toggle is tapped.
	 */
	public interface OnIsUselessClickListener {
		void onIsUselessClicked(TieZiPL tieZiPL, int position);
	}

	public void setOnIsUselessClickListener(
			OnIsUselessClickListener onIsUselessClickListener) {
		this.onIsUselessClickListener = onIsUselessClickListener;
	}

	/**
	 * Receives the comment and its row position when the reply icon is tapped.
	 */
	public interface OnPLClickListener {
		void onPLClicked(TieZiPL tieZiPL, int position);
	}

	public void setOnPLClickListener(OnPLClickListener onPLClickListener) {
		this.onPLClickListener = onPLClickListener;
	}

	/**
	 * Receives the row position of a tapped avatar; it is wired only when isCanSeePersonalPage is
	 * true.
	 */
	public interface OnHeadPicClick {
		void headPicClicked(int position);
	}

	public void setOnHeadPicClick(OnHeadPicClick onHeadPicClick) {
		this.onHeadPicClick = onHeadPicClick;
	}

	/**
	 * Caches a row's child views so that a recycled row skips findViewById; it is stored as the
	 * row's tag.
	 */
	private class Holder {
		private CircleImageView pl_head_pic;
		private TextView pl_name;
		private TextView pl_time;
		private TextView pl_content;
		private TextView praise_number;
		private TextView praise;
		private ImageView pl_reply;
		private GridViewForScrollView pl_img_gv;
		private RelativeLayout old_pl;
		private TextView old_pl_name;
		private TextView old_pl_content;
		private GridViewForScrollView old_pl_img_gv;
	}

}
