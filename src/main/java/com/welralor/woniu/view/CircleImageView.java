/*
 * Shows the image as a circle: ImageView renders normally into an off-screen bitmap, and that
 * bitmap is painted through a shader inside the largest centered circle.
 */
package com.welralor.woniu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：ImageView 照常画到一张缓存图上，再按内切圆画出
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Bitmap.createBitmap rejects zero sizes, so nothing is drawn before layout gives the view
		// a size.
		if (w == 0 || h == 0) {
			return;
		}
		// The buffer and its shader are rebuilt only when the view size changes.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Cleared each frame so transparent parts of a new image do not keep the previous one.
		buffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(buffer));
		// A 100 × 80 px view draws a circle centered at (50, 40) with radius 40, cropping the
		// wider side.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
