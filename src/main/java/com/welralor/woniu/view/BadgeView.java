/*
 * Draws a red rounded count label in the top-right corner of another view by re-parenting that
 * view. The constructor must run while the target is attached to a ViewGroup, and the badge stays
 * hidden until show() is called. Margin setters change the one layout params object the badge was
 * added with.
 */
package com.welralor.woniu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welralor.woniu.util.TCommUtil;

/**
 * 数字角标：把目标 View 换成一个 FrameLayout（同一位置、同样的布局参数），目标和角标都放进去
 */
public class BadgeView extends TextView {
	private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);

	public BadgeView(Context context, View target) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(TCommUtil.dip2px(context, 8));
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int pad = TCommUtil.dip2px(context, 4);
		setPadding(pad, 0, pad, 0);
		setVisibility(GONE);
		// Precondition: target already sits in a ViewGroup; otherwise the cast or the parent calls
		// fail.
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(context);
		int index = parent.indexOfChild(target);
		// The target has to leave its parent before the container can adopt it, because a view has
		// one parent; the container takes the old index and layout params, so the surrounding
		// layout is unchanged.
		parent.removeView(target);
		parent.addView(container, index, target.getLayoutParams());
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so the badge draws on top of it.
		container.addView(this, params);
	}

	/** 调用处只用 2（右上），角标本来就在右上 */
	public void setBadgePosition(int position) {
	}

	public void setBadgeMargin(int margin) {
		setBadgeMargin(margin, margin);
	}

	/** 水平、垂直方向离边的距离（px） */
	public void setBadgeMargin(int horizontal, int vertical) {
		params.setMargins(horizontal, vertical, horizontal, vertical);
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
