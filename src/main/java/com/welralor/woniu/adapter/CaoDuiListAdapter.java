/*
 * Feeds a PinnedSectionListView with CaoDui entries of two kinds. Entries whose type is "lei"
 * become pinned section headers that show only a name. All other entries become item rows with an
 * icon, a name and either a join label or an enter arrow. Inflated rows are reused through a
 * Holder kept in the view's tag. Taps on the join label and on the row body go to two optional
 * listeners, which can be set at any time after construction.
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
import com.welralor.woniu.model.CaoDui;
import com.welralor.woniu.util.TCommUtil;
import com.welralor.woniu.view.PinnedSectionListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class CaoDuiListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private final Context context;
	private OnWhereGoClick onWhereGoClick;
	private OnCaoDuiItemClickListener onCaoDuiItemClickListener;
	private ArrayList<CaoDui> list;
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;
	/**
	 * Rebuilt for every bound item row from that row's ImageView, so one row's settings are not
	 * reused for another.
	 */
	private BitmapDisplayConfig config;
	private boolean isShowRight;

	public CaoDuiListAdapter(Context context,ArrayList<CaoDui> list, boolean isShowRight) {
		this.context = context;
		this.list = list;
		this.isShowRight = isShowRight;
		finalBitmap = FinalBitmap.create(context);
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			// getViewTypeCount returns 2, so the list only hands back a recycled view of the same
			// type. A header Holder, which fills only caodui_name, is therefore never bound as an
			// item.
			if (getItemViewType(position)==1) {
				convertView=inflater.inflate(R.layout.sectionview, parent,false);
				holder.caodui_name = (TextView) convertView.findViewById(R.id.sectiontxt);		
			}else {
				//item
				convertView = inflater.inflate(R.layout.caodui_item, parent,false);		
				holder.caodui_item_ll=(RelativeLayout)convertView.findViewById(R.id.caodui_item_ll);
				holder.caodui_img = (ImageView) convertView.findViewById(R.id.caodui_img);
				holder.caodui_name = (TextView) convertView.findViewById(R.id.caodui_name);
				holder.where_go = (TextView) convertView.findViewById(R.id.where_go);
				holder.caodui_info_enter=(ImageView)convertView.findViewById(R.id.caodui_info_enter);
			}		
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final CaoDui caoDui = list.get(position);		
		if (caoDui != null) {					
			if (getItemViewType(position)==1) {
				holder.caodui_name.setText(caoDui.getName());
			}else {
				//item
				config = TCommUtil.initFinalBitmapConfig(context,holder.caodui_img);
				// An icon containing "http" is used as is. Any other name is wrapped, e.g. "a.png"
				// becomes groupHeadPicURL + "a.png" + thumPicSuff. An empty icon skips loading.
				if (!TCommUtil.isNull(caoDui.getIcon())) {
					if (caoDui.getIcon().contains("http")) {
						finalBitmap.display(holder.caodui_img, caoDui.getIcon(),config);
					}else {
						finalBitmap.display(holder.caodui_img, TCommUtil.groupHeadPicURL+ caoDui.getIcon()
								+ TCommUtil.thumPicSuff, config);
					}
				}
				holder.caodui_name.setText(caoDui.getName());
				// An empty isJoin hides the join label. Otherwise isShowRight picks the join label
				// (true) or the enter arrow (false).
				if (!TCommUtil.isNull(caoDui.getIsJoin())) {
					//如果区别出参数来了，那么就根据情况展示右边图标和信息
					if (isShowRight) {
						holder.caodui_info_enter.setVisibility(View.GONE);	
						holder.where_go.setVisibility(View.VISIBLE);
					}else {
						holder.caodui_info_enter.setVisibility(View.VISIBLE);
						holder.where_go.setVisibility(View.GONE);
					}
					
					// "yes" shows a grey label with no background. Any other value shows the join
					// prompt on a green rounded background.
					if (caoDui.getIsJoin().equals("yes")) {
						holder.where_go.setText("已加入");
						holder.where_go.setTextColor(context.getResources().getColor(android.R.color.darker_gray));	
						holder.where_go.setBackgroundResource(0);
					}else {
						holder.where_go.setText(R.string.go_in);	
						holder.where_go.setTextColor(context.getResources().getColor(android.R.color.white));
						holder.where_go.setBackgroundResource(R.drawable.corner_green_view);
					}
				}else {
					holder.where_go.setVisibility(View.GONE);
				}
				

				// Listeners are set on every bind, so the captured caoDui and position belong to
				// the row now shown. A click before a listener is set does nothing.
				holder.where_go.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (onWhereGoClick != null) {
							onWhereGoClick.onGoClick(caoDui,position);
						}
					}
				});
				
				holder.caodui_item_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (onCaoDuiItemClickListener != null) {
							onCaoDuiItemClickListener.onCaoDuiItemClick(position);
						}
					}
				});		
			}
					
		}

		return convertView;
	}
	
	public void setOnWhereGoClick(OnWhereGoClick onWhereGoClick){
		this.onWhereGoClick = onWhereGoClick;
	}
	
	public void setOnCaoDuiItemClickListener(OnCaoDuiItemClickListener onCaoDuiItemClickListener){
		this.onCaoDuiItemClickListener = onCaoDuiItemClickListener;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		CaoDui caoDui = list.get(position);
		// Type "lei" marks a section header (view type 1). A null, empty or other type gives an
		// item (0).
		boolean isTag = !TCommUtil.isNull(caoDui.getType())&& caoDui.getType().equals("lei");				
		return (isTag) ? 1 : 0;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section headers stay pinned at the top while scrolling.
		return viewType == 1;
	}

	private class Holder {
		private RelativeLayout caodui_item_ll;
		private ImageView caodui_img;
		private TextView caodui_name;
		private ImageView caodui_info_enter;		
		private TextView where_go;
	}
	
	/**
	 * Receives the entry and row position of a tapped join label.
	 */
	public interface OnWhereGoClick{
		void onGoClick(CaoDui caoDui, int position);
	}
	public interface OnCaoDuiItemClickListener{
		void onCaoDuiItemClick(int position);
	}
		
	

}
