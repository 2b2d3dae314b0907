/*
 * Inflates a two-button bar into itself and forwards clicks to one listener: the left area asks to
 * write a comment, the right one to like. Clicks before setOnBottomClickListener, or after it is
 * set to null, do nothing. The setters only change text, icon and visibility and keep no count
 * themselves.
 */
package com.welralor.woniu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welralor.woniu.R;

/**
 * 底部的操作条：左边写评论，右边抱抱（点赞）
 */
public class BottomActionBar extends FrameLayout {
	/** 底部两个按钮的点击事件 */
	public interface OnBottomBarClickListener {
		void onWritePLClicked();

		void onPraiseClicked();
	}

	private View bottom_right, bottom_bar_divider;
	private TextView write_pl, praise_like;
	private OnBottomBarClickListener onBottomBarClickListener;

	public BottomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bottom_actionbar_view, this, true);
		bottom_right = findViewById(R.id.bottom_right);
		bottom_bar_divider = findViewById(R.id.bottom_bar_divider);
		write_pl = (TextView) findViewById(R.id.write_pl);
		praise_like = (TextView) findViewById(R.id.praise_like);
		// The whole left area takes the click, not just its text.
		findViewById(R.id.bottom_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBottomBarClickListener != null) {
					onBottomBarClickListener.onWritePLClicked();
				}
			}
		});
		bottom_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBottomBarClickListener != null) {
					onBottomBarClickListener.onPraiseClicked();
				}
			}
		});
	}

	public void setOnBottomClickListener(OnBottomBarClickListener listener) {
		onBottomBarClickListener = listener;
	}

	/** 右边的抱抱按钮（连同分割线）是否显示 */
	public void setBottomRightVisiable(int visibility) {
		// Takes a View visibility constant; the divider follows it, so no stray line remains when
		// the right button is hidden.
		bottom_right.setVisibility(visibility);
		bottom_bar_divider.setVisibility(visibility);
	}

	public void setLeftButtonTxt(String text) {
		write_pl.setText(text);
	}

	/** 抱抱数或 "抱抱" */
	public void setPraise_buttontxt(String text) {
		praise_like.setText(text);
	}

	public void setPraise_buttonImg(int drawableRes) {
		// The drawable goes to the left of the text; 0 removes it.
		praise_like.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
	}
}
