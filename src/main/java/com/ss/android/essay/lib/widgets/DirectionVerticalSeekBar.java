/*
 * Paints an upward and a downward marker drawable beside the thumb of the parent seek bar. Their
 * bounds come from the thumb's current bounds, recomputed on every size change and whenever a
 * marker is set. onDraw paints them after the parent's own drawing. The downward marker is skipped
 * while progress is at zero, and the upward one while progress equals max.
 */
package com.ss.android.essay.lib.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DirectionVerticalSeekBar extends android.a.a_2{

	public enum AlignState{
		MIDDLE,
		TOP,
		BOTTOM
	}
	
	private AlignState alignState;
	private Drawable upwardDrawable;
	private Drawable downwardDrawable;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutDownwardDrawable();
		layoutUpwardDrawable();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDrawables(canvas);
	}
	
	private void drawDrawables(Canvas canvas){
		// The position is progress divided by max; for example 50 / 100 gives 0.5. The 0.000001
		// tolerance treats float results at 0 or 1 as exact ends.
		float max = getMax();
		float progress = getProgress();
		float position = progress / max;
	    if(Math.abs(position) > 0.000001 && getDownwardDrawable() != null) {
	    	canvas.save();
	        // Marker bounds are computed relative to the thumb, so the canvas is shifted by the
	        // left padding less the thumb offset. save and restore keep that shift from affecting
	        // later drawing.
	        canvas.translate(getPaddingLeft() -  getThumbOffset(), getPaddingTop());
	        downwardDrawable.draw(canvas);
	        canvas.restore();
	    }
	    
	    if(Math.abs(position - 1.0f) > 0.000001 && getUpwardDrawable() != null) {
	    	canvas.save();
	        canvas.translate(getPaddingLeft() -  getThumbOffset(), getPaddingTop());
	        upwardDrawable.draw(canvas);
	        canvas.restore();
	    }
	}

	public AlignState getAlignState() {
		return alignState;
	}

	public void setAlignState(AlignState alignState) {
		this.alignState = alignState;
		invalidate();
	}

	public Drawable getDownwardDrawable() {
		return downwardDrawable;
	}

	/**
	 * Bounds are computed at once only if a thumb already exists. Otherwise the marker has no
	 * bounds until the next onSizeChanged.
	 */
	public void setDownwardDrawable(Drawable downwardDrawable) {
		this.downwardDrawable = downwardDrawable;
		layoutDownwardDrawable();
	}

	public Drawable getUpwardDrawable() {
		return upwardDrawable;
	}

	public void setUpwardDrawable(Drawable upwardDrawable) {
		this.upwardDrawable = upwardDrawable;
		layoutUpwardDrawable();
	}
	
	private void layoutUpwardDrawable(){
		Drawable thumb = getThumb();
		if(upwardDrawable != null && thumb!=null){
			Rect rect = thumb.getBounds();
			// Before API 14 the marker is centered over the thumb with a 2 px shift, using
			// intrinsic height as its width and intrinsic width as its height, and sits above the
			// thumb's top by 10 px plus half the thumb width. For a thumb spanning 0 to 40 and a
			// 20x30 marker, left and right come out as 7 and 37. From API 14 on, the marker sits
			// 10 px right of the thumb, centered vertically.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				this.upwardDrawable.setBounds((rect.left + rect.right - upwardDrawable.getIntrinsicHeight())/2 + 2, 
						rect.top - upwardDrawable.getIntrinsicWidth() - 10 - thumb.getIntrinsicWidth()/2, 
						(rect.left + rect.right + upwardDrawable.getIntrinsicHeight())/2 + 2, 
						rect.top - 10 - thumb.getIntrinsicWidth()/2);
			}else{
				this.upwardDrawable.setBounds(rect.right + 10, 
						(rect.top + rect.bottom - upwardDrawable.getIntrinsicHeight()) /2, 
						rect.right + 10 + upwardDrawable.getIntrinsicWidth(),
						(rect.top + rect.bottom + upwardDrawable.getIntrinsicHeight()) /2);
			}
		}
	}
	
	private void layoutDownwardDrawable(){
		Drawable thumb = getThumb();
		if(downwardDrawable != null && thumb!=null){
			Rect rect = thumb.getBounds();
			// Mirrors the upward layout. Before API 14 the marker goes below the thumb's bottom;
			// from API 14 on it goes 10 px left of the thumb's left edge, centered vertically.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				this.downwardDrawable.setBounds((rect.left + rect.right - downwardDrawable.getIntrinsicHeight())/2 + 2, 
						rect.bottom + 10 - thumb.getIntrinsicWidth()/2, 
						(rect.left + rect.right + downwardDrawable.getIntrinsicHeight())/2 + 2, 
						rect.bottom + downwardDrawable.getIntrinsicWidth() + 10 - thumb.getIntrinsicWidth()/2);
			}else{
				this.downwardDrawable.setBounds(rect.left - 10 - downwardDrawable.getIntrinsicWidth(), 
						(rect.top + rect.bottom - downwardDrawable.getIntrinsicHeight()) /2, 
						 rect.left - 10,
						(rect.top + rect.bottom + downwardDrawable.getIntrinsicHeight()) /2);
			}
		}
	}
}
