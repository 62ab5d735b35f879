/*
 * Draws first rotated about the bounds' centre and second unrotated on top, turning first once per
 * ANIMATION_TIME milliseconds. Each draw advances the angle by the time since the previous draw
 * and calls invalidateSelf to ask for the next frame. onBoundsChange sets the pivot and centres
 * both layers.
 */
package com.ss.android.sdk.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

public class RotatingDrawable extends Drawable {
	
	private Drawable first = null;
	private Drawable second = null;
	private float rotation = 0F;
	private long lastTime = 0L;
	
	private int pivotX = 0;
	private int pivotY = 0;
	
	// 参数，aninatiton动画转动一周的时间
	private final static int ANIMATION_TIME = 3000;
	
	public RotatingDrawable(Drawable first, Drawable second){
		this.first = first;
		this.second = second;
	}
	
	public void draw(Canvas canvas) {
		if(canvas == null) {
			return;
		}
		// A lastTime of 0 marks the first frame, so that frame adds no rotation.
		if(lastTime == 0L){
			lastTime = AnimationUtils.currentAnimationTimeMillis();
		}
		
		canvas.save();
		if(rotation >= 360F){
			rotation -= 360F;
		}
		canvas.rotate(rotation, pivotX, pivotY);
		first.draw(canvas);
		
		// restore the canvas for drawing 'second', cause we don't want it rotate the same as 'first'
		canvas.restore();
		second.draw(canvas);
		
		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		// Degrees for the elapsed time: a 16 ms gap gives 16 / 3000 * 360 = 1.92 degrees.
		float dx = (float) (currentTime - lastTime) * 1.0F / ANIMATION_TIME * 360F; 
		lastTime = currentTime;
		
		rotation += dx;
		
		invalidateSelf();
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		pivotX = (bounds.left + bounds.right) / 2;
		pivotY = (bounds.top + bounds.bottom) / 2;
		
		setDrawableBounds(bounds, first);
		setDrawableBounds(bounds, second);
	}
	
	private void setDrawableBounds(Rect bounds, Drawable drawable){
		if(drawable != null){
			//set drawable to center
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// A layer is centred at its intrinsic size only when that size is known (not -1) and
			// strictly smaller than the bounds both ways; otherwise it fills the bounds. For
			// example, 100x100 bounds at 0,0 with a 40x40 layer give 30,30,70,70.
			if(!((height == -1 || width == -1) || (bounds.width() <= width || bounds.height() <= height))){
				int l = bounds.left + ((bounds.width() - width) / 2);
				int t = bounds.top + ((bounds.height() - height) / 2);
				int r = l + width;
				int b = t + height;
				drawable.setBounds(l, t, r, b);
			}else{
				drawable.setBounds(bounds);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
