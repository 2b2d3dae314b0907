/*
 * Renders one private-message conversation, choosing for each message one of three parts of the
 * sixin_item layout. A message with a blank wuid becomes a centered time notice. A message whose
 * wuid equals the stored "uid" setting shows on the left with the user's own stored avatar, and
 * its progress icon spins while issending is "yes". Any other message shows on the right with the
 * sender's avatar. Only "text" messages get avatar and content; other types clear both, so a
 * recycled bubble keeps nothing from earlier.
 */
package com.welralor.woniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.model.SiXin;
import com.welralor.woniu.util.AnimationSimple;
import com.welralor.woniu.util.MyTimeUtil;
import com.welralor.woniu.util.TCommUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class SiXinAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<SiXin> list;
	private FinalBitmap finalBitmap;


	public SiXinAdapter(Context context, ArrayList<SiXin> list) {
		super();
		this.context = context;
		this.list = list;
		// One FinalBitmap instance loads every avatar in this list.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.sixin_item, parent, false);
			holder.left_message = (RelativeLayout) convertView.findViewById(R.id.left_message);
			holder.right_message = (RelativeLayout) convertView.findViewById(R.id.right_message);
			holder.notice_message = (TextView) convertView.findViewById(R.id.notice_message);
			holder.left_message_txt = (TextView) convertView.findViewById(R.id.left_message_txt);
			holder.right_message_txt = (TextView) convertView.findViewById(R.id.right_message_txt);
			holder.left_message_headpic = (ImageView) convertView.findViewById(R.id.left_message_headpic);
			holder.right_message_headpic = (ImageView) convertView.findViewById(R.id.right_message_headpic);
			holder.left_progressbar = (ImageView) convertView.findViewById(R.id.left_progressbar);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SiXin si = list.get(position);
		if (si == null ) {
			// A null entry returns the row as it was last bound.
			return convertView ;
		}
		// Read on every bind. With no stored uid the value is null, and a non-blank wuid never
		// equals null, so every message goes to the right side.
		String uid = TCommUtil.getConfigtValueByKey(context, "uid", null);
		String ck_wuid = si.getWuid();
		if (TCommUtil.isNull(ck_wuid)) {
			holder.left_message.setVisibility(View.GONE);
			holder.right_message.setVisibility(View.GONE);
			holder.notice_message.setVisibility(View.VISIBLE);
			// The dateline must be a string of decimal digits, because it is parsed as a long
			// before formatting.
			holder.notice_message.setText(MyTimeUtil.getTieZiTime(Long.parseLong(si.getDateline())));
		}else {
			// Messages from the current user use the left bubble.
			if (ck_wuid.equals(uid)) {
				holder.right_message.setVisibility(View.GONE);
				holder.left_message.setVisibility(View.VISIBLE);
				holder.notice_message.setVisibility(View.GONE);
				if (si.getMsgtype().equals("text")) {
					// The avatar comes from the stored "avatar" setting, not from the message,
					// since the message is the user's own.
					finalBitmap.display(holder.left_message_headpic,TCommUtil.headPicURL+TCommUtil.getConfigtValueByKey(context, "avatar", null)+
							TCommUtil.thumPicSuff);
					holder.left_message_txt.setText(si.getContent());
				}else {
					holder.left_message_headpic.setImageDrawable(null);
					holder.left_message_txt.setText(null);
				}
				if (!TCommUtil.isNull(si.getIssending())) {
					// "yes" starts the spinning icon and any other non-blank value hides it; a
					// blank issending leaves the icon as it was last bound.
					if (si.getIssending().equals("yes")) {
						AnimationSimple.rotate(holder.left_progressbar, 1000, 360, Animation.INFINITE, new LinearInterpolator());
						holder.left_progressbar.setVisibility(View.VISIBLE);
					}else{
						holder.left_progressbar.setVisibility(View.GONE);
					}
				}
			} else {
				// Messages from others use the right bubble, which has no progress icon.
				holder.right_message.setVisibility(View.VISIBLE);
				holder.left_message.setVisibility(View.GONE);
				holder.notice_message.setVisibility(View.GONE);
				if (si.getMsgtype().equals("text")) {
					finalBitmap.display(holder.right_message_headpic,TCommUtil.headPicURL+si.getFromuser().getAvatar()+
							TCommUtil.thumPicSuff);
					holder.right_message_txt.setText(si.getContent());
				}else {
					holder.right_message_headpic.setImageDrawable(null);
					holder.right_message_txt.setText(null);
				}
			}
		}
		return convertView;
	}

	class Holder{
		private RelativeLayout left_message;
		private TextView left_message_txt;
		private ImageView left_message_headpic;
		private RelativeLayout right_message;
		private TextView right_message_txt;
		private TextView notice_message;
		private ImageView right_message_headpic;
		private ImageView left_progressbar;
	}

}
