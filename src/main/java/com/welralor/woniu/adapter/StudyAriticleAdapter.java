/*
 * Supplies list rows for course items, one per StudyVideo in the list given to the constructor.
 * getCount and getItem read straight from that list, held by reference and not copied. getView
 * inflates or recycles a study_video_listitem row, then fills its cover through FinalBitmap and
 * its title and text from the entry at that position.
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

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 课件详情Adapter
 * 
 */
public class StudyAriticleAdapter extends BaseAdapter {

	Context context;
	private List<StudyVideo> list;
	FinalBitmap finalBitmap;

	public StudyAriticleAdapter(Context context,List<StudyVideo> list) {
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
	public View getView(int position, View contentView, ViewGroup parent) {
		Holder holder = new Holder();
		// A null contentView means no row is available for reuse; the looked-up views go into the
		// tag so a reused row skips findViewById.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.study_video_listitem, parent,false);
			holder.article_cover = (ImageView) contentView.findViewById(R.id.video_img);
			holder.article_title = (TextView) contentView.findViewById(R.id.video_title);
			holder.article_content = (TextView) contentView.findViewById(R.id.video_content);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		StudyVideo studyVideo = list.get(position);// 获得课件
		// For a null entry the views are left untouched, so a reused row keeps what it showed
		// before.
		if (studyVideo != null) {
			finalBitmap.display(holder.article_cover, studyVideo.getPic());
			holder.article_title.setText(studyVideo.getSubject());
			holder.article_content.setText(studyVideo.getContent());
		}
		return contentView;
	}

	class Holder {
		ImageView article_cover;
		TextView article_title;
		TextView article_content;
	}
}
