/*
 * Custom top bar that inflates a fixed layout into itself, with a back area, an accept area and a
 * middle slot that shows either a title text or an image. The constructor looks up each child view
 * once and routes clicks on the two areas to optional listeners that callers may set at any time.
 * The middle setters switch visibility so the title and the image take turns.
 */
package com.welralor.woniu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralor.woniu.R;
import com.welralor.woniu.util.TCommUtil;

/**
 * 自定义一些顶部的导航条 在这里
 *
 */
public class TopActionBarView extends FrameLayout {
	/**
	 * BAR的点击事件 接口
	 */
	public interface OnBackupClickListener{
		/**
		 * 返回键点击响应方法
		 */
		public void backupClicked();
	}
	public interface OnAcceptClickListener{
		/**
		 * 接收键点击响应方法
		 */
		public void onAcceptClicked();
	}
	private FrameLayout back_up,accept;
	private ImageView middle_img,accept_img,back_img;
	private TextView middle_title,accept_txt,back_txt;
	private OnBackupClickListener onBarClickListener;
	private OnAcceptClickListener onAcceptClickListener;
	/**
	 *	监听返回键
	 */
	public void setOnBarClickListener(OnBackupClickListener onBarClickListener){
		this.onBarClickListener=onBarClickListener;
	}
	/**
	 * 监听接收键
	 * @param onAcceptClickListener
	 */
	public void setOnAcceptClickListener(OnAcceptClickListener onAcceptClickListener){
		this.onAcceptClickListener=onAcceptClickListener;
	}
	public TopActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext ().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach set to true puts the layout's children directly under
		// this view, so the lookups below only work after this call.
		inflater.inflate(R.layout.top_actionbarview, this, true);
		middle_title= (TextView) findViewById(R.id.middle_title);
		back_txt= (TextView) findViewById(R.id.back_up_txt);
		middle_img= (ImageView) findViewById(R.id.middle_img);
		back_up= (FrameLayout) findViewById(R.id.back_up);
		accept= (FrameLayout) findViewById(R.id.accept);
		back_img=(ImageView)findViewById(R.id.back_up_img);
		accept_txt= (TextView) findViewById(R.id.accept_txt);
		accept_img= (ImageView) findViewById(R.id.accept_img);
		back_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the click happens, so a click before any listener is
				// set is silently ignored.
				if(onBarClickListener!=null){
					onBarClickListener.backupClicked();
				}
			}
		});
		accept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onAcceptClickListener!=null){
					onAcceptClickListener.onAcceptClicked();
				}
			}
		});
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setMiddleTitle(int title){
		// A resource id of 0 makes this a no-op, so the current title or image stays on screen.
		if (title!=0) {
			middle_title.setText(title);
			middle_title.setVisibility(VISIBLE);
			middle_img.setVisibility(GONE);
		}
	}
	/**
	 * 设置标题
	 * @param title
	 */
	public void setMiddleTitle(String title){
		// Returns early when TCommUtil.isNull flags the title, leaving the middle slot unchanged.
		if (TCommUtil.isNull(title)) {return;}
			middle_title.setText(title);
			middle_title.setVisibility(VISIBLE);
			middle_img.setVisibility(GONE);

	}

	/**
	 * 设置中间部分的背景图片
	 * @param drawable
	 */
	public void setMiddleBackground(int drawable){
			middle_img.setVisibility(VISIBLE);
			middle_img.setBackgroundResource(drawable);
			// For 0 the image stays visible and the title is not hidden, so both can show at once.
			if (drawable!=0) {
				middle_title.setVisibility(GONE);
			}

	}
	/**
	 * 设置是否显示返回按钮
	 * @param visibility
	 */
	public void setBackupButtonShow(int visibility){
		back_up.setVisibility(visibility);
	}
	/**
	 * 获取接收按钮
	 */
	public ImageView getAcceptButton(){
		return accept_img;
	}
	/**
	 * 设置是否显示接收按钮
	 * @param visibility
	 */
	public void setAcceptButtonShow(int visibility){
		accept.setVisibility(visibility);
	}
	/**
	 * 设置接收按钮的文字
	 * @param accepttext
	 */
	public void setAcceptTextWord(String accepttext){
		accept_txt.setText(accepttext);
	}
	/**
	 * 设置返回按钮的文字
	 * @param backtext
	 */
	public void setBackTextWord(String backtext){
		// Switches the back area from icon to text; no method here shows the icon again.
		back_img.setVisibility(View.GONE);
		back_txt.setText(backtext);
		back_txt.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置接收按钮的背景
	 * @param drawableres
	 */
	public void setAcceptTextBackground(int drawableres){
		accept_img.setImageResource(drawableres);
	}

	public void setAcceptButtonClickable(boolean clickable) {
		// The click listener sits on this frame, so passing false stops accept clicks from
		// reaching onAcceptClickListener.
		accept.setClickable(clickable);
	}
}
