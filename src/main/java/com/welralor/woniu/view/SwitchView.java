/*
 * Two tab labels, each with a count, where a tap on a label's parent recolors both labels and then
 * notifies one listener. setDefultSelect, setLeftSelect and setRightSelect only recolor, so code
 * can set the initial tab without triggering a switch. Counts are shown as the given text and
 * hidden only when that text is exactly "0".
 */
package com.welralor.woniu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralor.woniu.R;

/**
 * 左右两个切换标签，各带一个未读数
 */
public class SwitchView extends LinearLayout implements View.OnClickListener {
	/** 点了左边 / 右边的标签 */
	public interface onSwitchClick {
		void switchLeftClick();

		void switchRightClick();
	}

	private TextView switch_left, switch_right, left_show_text, right_show_text;
	private onSwitchClick switchClick;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.switch_view, this, true);
		switch_left = (TextView) findViewById(R.id.switch_left);
		switch_right = (TextView) findViewById(R.id.switch_right);
		left_show_text = (TextView) findViewById(R.id.left_show_text);
		right_show_text = (TextView) findViewById(R.id.right_show_text);
		((View) switch_left.getParent()).setOnClickListener(this);
		((View) switch_right.getParent()).setOnClickListener(this);
	}

	public void setLeftWord(String word) {
		switch_left.setText(word);
	}

	public void setRightWord(String word) {
		switch_right.setText(word);
	}

	public void setSwitchClick(onSwitchClick switchClick) {
		this.switchClick = switchClick;
	}

	/** true 默认选择左边 */
	public void setDefultSelect(boolean left) {
		if (left) {
			setLeftSelect();
		} else {
			setRightSelect();
		}
	}

	/** 只改显示，不回调 */
	public void setLeftSelect() {
		// The selected label gets switch_on_txtcolor and the other titlebar_text_color;
		// setRightSelect mirrors this.
		switch_left.setTextColor(getResources().getColor(R.color.switch_on_txtcolor));
		switch_right.setTextColor(getResources().getColor(R.color.titlebar_text_color));
	}

	/** 只改显示，不回调 */
	public void setRightSelect() {
		switch_left.setTextColor(getResources().getColor(R.color.titlebar_text_color));
		switch_right.setTextColor(getResources().getColor(R.color.switch_on_txtcolor));
	}

	public void setLeftShowNum(String num) {
		showNum(left_show_text, num);
	}

	public void setRightShowNum(String num) {
		showNum(right_show_text, num);
	}

	/** 右边的未读数（最后一次 setRightShowNum 的值） */
	public String getRightShowNum() {
		// Returns the text even while the count is hidden, so after "0" it returns "0".
		return right_show_text.getText().toString();
	}

	/** "0" 时不显示 */
	private void showNum(TextView view, String num) {
		view.setText(num);
		// Only the exact string "0" hides the count; "" or "00" stay visible with that text.
		view.setVisibility(num.equals("0") ? GONE : VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Clicks come from the two label parents; any view that is not the left parent counts as
		// the right tab.
		boolean left = v == switch_left.getParent();
		// Recolors before the callback, so the listener already sees the new selection.
		setDefultSelect(left);
		if (switchClick != null) {
			if (left) {
				switchClick.switchLeftClick();
			} else {
				switchClick.switchRightClick();
			}
		}
	}
}
