/*
 * Feeds a list view with one row per StudyVideo, showing the video's picture, subject and content
 * for the entry at the row's position. Rows are inflated once and then reused, with their three
 * child views cached in a Holder kept as the row's tag, and the picture loads asynchronously
 * through the ImageLoader singleton.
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
import com.welralor.woniu.model.StudyVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ListSelfStudyAdapter extends BaseAdapter {

	private ArrayList<StudyVideo> list;
	private final Context context;

	public ListSelfStudyAdapter(Context context, ArrayList<StudyVideo> podcastlist) {
		this.list = podcastlist;
		this.context = context;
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
			contentView = inflater.inflate(R.layout.study_video_listitem, vp, false);
			holder.video_img = (ImageView) contentView.findViewById(R.id.video_img);
			holder.video_title = (TextView) contentView.findViewById(R.id.video_title);
			holder.video_content = (TextView) contentView.findViewById(R.id.video_content);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}

		// A null entry leaves a reused row showing the previous video's picture and text.
		StudyVideo studyVideo = this.list.get(position);

		if (studyVideo != null) {
			
			// getVideopic is passed straight to the loader as the image URI, with no base URL
			// added in front.
			ImageLoader.getInstance().displayImage(studyVideo.getVideopic(), holder.video_img);
			holder.video_title.setText(studyVideo.getSubject());
			holder.video_content.setText(studyVideo.getContent());
		}
		return contentView;
	}

	private class Holder {
		private ImageView video_img;
		private TextView video_title,video_content;
	}

}
