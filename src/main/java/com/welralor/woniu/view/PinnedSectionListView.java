/*
 * Keeps the current section header visible by drawing an extra copy of it over the top of the list
 * after the rows are drawn; that copy is not a child and receives no touches. The adapter's
 * isItemViewTypePinned decides which rows are headers, also when the adapter is wrapped for list
 * headers. The drawn header view is reused between frames while its view type stays the same.
 */
package com.welralor.woniu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的 ListView：当前分组的标题行画在列表顶端，下一个标题上来时把它推上去
 */
public class PinnedSectionListView extends ListView {
	/** 哪些 viewType 是要固定的分组标题 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0x50000000, 0 });
	private boolean shadowVisible = true;
	private View pinned;
	private int pinnedType;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		// 从第一个可见行往上找它所在分组的标题
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		// first excludes list header views, so it is negative while one is visible and the search
		// below is skipped; clamping to count - 1 keeps getItemViewType in range when only footers
		// remain.
		int section = Math.min(first, adapter.getCount() - 1);
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		// && binds before ||: nothing is drawn when no header precedes the rows, or when the first
		// visible row is itself a header whose top is at or below the top padding.
		if (section < 0 || section == first && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}
		int type = adapter.getItemViewType(section);
		// The previous pinned view is passed as convertView only when its type matches, so the
		// adapter is never handed a view of another layout.
		pinned = adapter.getView(section, type == pinnedType ? pinned : null, this);
		pinnedType = type;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinned.getMeasuredHeight();
		pinned.layout(0, 0, width, height);
		// 下一个标题行顶上来时，固定的标题跟着往上退
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= 0 && position < adapter.getCount() && isPinned(adapter, position)) {
				// A 40 px header with the next header 30 px below the top padding gives offset
				// -10, lifting the pinned copy 10 px; a next header 40 px or more below leaves it
				// at 0.
				offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - height);
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinned.draw(canvas);
		if (shadowVisible) {
			// The shadow is one sixth of the header height, e.g. 10 px under a 60 px header.
			shadow.setBounds(0, height, width, height + height / 6);
			shadow.draw(canvas);
		}
		canvas.restore();
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}
}
