/*
 * Adds pull-up loading to SwipeRefreshLayout's pull-down refresh by watching raw touch moves in
 * dispatchTouchEvent. An upward drag longer than the touch slop fires onLoad once and sets
 * loading. No further load fires until the caller calls setLoading(false), and none fires while a
 * refresh is running.
 */
package com.welralor.woniu.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新 + 上拉加载更多。包一个 ListView、GridView 或 ScrollView：
 * 子 View 已滚到底部时向上拉，就回调 OnLoadListener。
 */
public class SwipeRefreshAndLoadLayout extends SwipeRefreshLayout {
	/** PULL_FROM_START 只能下拉刷新，BOTH 还可上拉加载，DISABLED 都不行 */
	public enum Mode {
		PULL_FROM_START, BOTH, DISABLED
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private Mode mode = Mode.BOTH;
	private boolean loadNoFull = true, loading;
	private OnLoadListener onLoadListener;
	private final int touchSlop;
	private float downY;

	public SwipeRefreshAndLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 四个颜色资源 id */
	public void setColor(int color1, int color2, int color3, int color4) {
		setColorScheme(color1, color2, color3, color4);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		// DISABLED also turns off the parent's pull-to-refresh; canLoad checks the mode
		// separately.
		setEnabled(mode != Mode.DISABLED);
	}

	/** 设置内容不满一页时是否进行上拉加载 */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// downY - y is the upward distance: down at 500 and a move at 480 with a slop of 16 give
		// 20 > 16, so a load can fire on that move.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop && canLoad()) {
			// Set before the callback, so later moves in the same drag do not fire again.
			loading = true;
			onLoadListener.onLoad();
		}
		// The event still reaches the parent and children, so scrolling and refresh go on as
		// usual.
		return super.dispatchTouchEvent(ev);
	}

	/** 子 View 在底部（不满一页时看 loadNoFull），且没有正在刷新或加载 */
	private boolean canLoad() {
		View child = getChildAt(0);
		// canScrollVertically(1) false means the child shows its bottom; with loadNoFull false the
		// child must also be scrolled away from its top, which content shorter than the view never
		// is.
		return mode == Mode.BOTH && onLoadListener != null && !loading && !isRefreshing() && child != null
				&& !child.canScrollVertically(1) && (loadNoFull || child.canScrollVertically(-1));
	}
}
