/*
 * Lets a GridView sit inside a scrolling parent by measuring it tall enough for every row, and can
 * route touches on empty grid space to a listener.
 */
package com.welralor.woniu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在 ListView / ScrollView 里的 GridView：量出全部行的高度，自己不滚动
 */
public class GridViewForScrollView extends GridView {
	/** 点到没有格子的空白处时回调；返回 false 则交给外层（如列表行的点击） */
	public interface OnTouchInvalidPositionListener {
		boolean onTouchInvalidPosition(int motionEvent);
	}

	private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		onTouchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits; AT_MOST
		// with it makes GridView size itself to all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The listener receives the masked action, not the event; touches on cells always go to
		// the grid.
		if (onTouchInvalidPositionListener != null && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			return onTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
		}
		return super.onTouchEvent(ev);
	}
}
