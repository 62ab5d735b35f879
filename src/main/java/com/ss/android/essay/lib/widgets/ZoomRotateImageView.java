/*
 * An ImageView that draws its bitmap through its own matrix, built from a rotation, a uniform
 * scale and a translation. It can also export the shown image as a bitmap or a rectangle. A new
 * bitmap, or a size change without a prior restore, resets the transform to fit the view width at
 * 0 degrees. Other layout changes reapply the stored values. Scale, minimum scale, rotation and
 * translation survive recreation through SaveState, which sets the restored flag that onLayout
 * consumes.
 */
package com.ss.android.essay.lib.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ZoomRotateImageView extends ImageView {
	private Matrix matrix = new Matrix();
	private Bitmap bitmap;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * scale, rotateDegree, translateX and translateY are the inputs applyMatrix rebuilds the
	 * matrix from. Keep them in step with the matrix.
	 */
	private float scale;
	private float minScale;
	private float translateX;
	private float translateY;
	private float scaledHeight;
	private int viewWidth;
	private int viewHeight;
	private int viewLeft;
	private int viewTop;
	private int viewBottom;
	private int viewRight;
	private int rotateDegree;

	/**
	 * Set by setImageBitmap and cleared on the next layout, which then refits the transform to the
	 * new bitmap.
	 */
	private boolean bitmapChanged;
	private RectF restrictedRect = new RectF();
	private RectF layoutRect = new RectF();
	/**
	 * Set by onRestoreInstanceState. It is cleared by a new bitmap or by the next layout pass that
	 * sees a change.
	 */
	private boolean restored;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int w = right - left;
		final int h = bottom - top;

		// A new bitmap always resets the transform, discarding any restored values.
		if (this.bitmapChanged) {
			viewLeft = left;
			viewRight = right;
			viewBottom = bottom;
			viewTop = top;

			layoutRect.set(viewLeft, viewTop, viewRight, viewBottom);

			viewWidth = w;
			viewHeight = h;
			bitmapChanged = false;
			resetTransform();
			restored = false;
		} else if (changed) {
			viewLeft = left;
			viewRight = right;
			viewBottom = bottom;
			viewTop = top;

			layoutRect.set(viewLeft, viewTop, viewRight, viewBottom);
			// Same size means only the edges moved, so the current transform still fits.
			if (w == viewWidth && h == viewHeight) {
				applyMatrix();
			} else {

				// After a restore, the saved transform is reapplied at the new size. Otherwise it
				// is refit to the new width.
				if (this.restored) {
					viewWidth = w;
					viewHeight = h;
					applyMatrix();
				} else {
					viewWidth = w;
					viewHeight = h;
					resetTransform();
				}

			}

			restored = false;
		}

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superSave = super.onSaveInstanceState();
		return new SaveState(superSave, scale, minScale, rotateDegree, translateX, translateY);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast requires the state to be the SaveState produced by onSaveInstanceState above.
		SaveState ss = (SaveState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		scale = ss.saveStateScale;
		minScale = ss.saveStateMinScale;
		rotateDegree = ss.saveStateRotateDegree;
		translateX = ss.saveStateTranslateX;
		translateY = ss.saveStateTranslateY;
		restored = true;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != this.bitmap) {
			this.restored = false;
			this.bitmapChanged = true;
			// A null bitmap gives zero sizes, which makes resetTransform do nothing until a real
			// bitmap arrives.
			bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
			bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
			this.bitmap = bitmap;
			super.setImageBitmap(bitmap);
		}
	}

	public void setRestrictedRect(RectF rectF) {
		restrictedRect.set(rectF);
	}

	public Bitmap getCurrentRotateBitmap() {// get the current rotated bitmap by current matrix.
		// This renders the whole bitmap through the matrix and then crops it. layoutRect always
		// holds the same edges as viewLeft and viewTop, so x and y are 0 and the crop is the
		// top-left part clipped to the view size. A 1200x900 result in a 1080x1920 view gives
		// 1080x900. Requires a non-null bitmap.
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		int resizeWidth = resizeBmp.getWidth();
		int resizeHeight = resizeBmp.getHeight();

		int x = viewLeft - (int) layoutRect.left;
		int y = viewTop - (int) layoutRect.top;
		int wrappedWidth = (int) (resizeWidth + layoutRect.left - viewLeft > viewWidth ? viewWidth : (resizeWidth + layoutRect.left - viewLeft));
		int wrappedHeight = (int) (resizeHeight + layoutRect.top - viewTop > viewHeight ? viewHeight : (resizeHeight + layoutRect.top - viewTop));

		Bitmap realBmp = Bitmap.createBitmap(resizeBmp, x, y, wrappedWidth, wrappedHeight);
		// createBitmap may return its source when the crop covers it entirely, so the intermediate
		// is recycled only when it is a separate bitmap.
		if (realBmp != resizeBmp && !resizeBmp.isRecycled())
			resizeBmp.recycle();
		return realBmp;
	}

	public RectF getRotateImageRect() {// get current rotated image rectF.
		// Same size and clipping computation as getCurrentRotateBitmap, returned as a rectangle.
		// Its width and height are the clipped size, offset by x and y.
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		int resizeWidth = resizeBmp.getWidth();
		int resizeHeight = resizeBmp.getHeight();

		int x = viewLeft - (int) layoutRect.left;
		int y = viewTop - (int) layoutRect.top;
		int right = (int) (resizeWidth + layoutRect.left - viewLeft > viewWidth ? viewWidth : (resizeWidth + layoutRect.left - viewLeft));
		int bottom = (int) (resizeHeight + layoutRect.top - viewTop > viewHeight ? viewHeight : (resizeHeight + layoutRect.top - viewTop));

		return new RectF(x, y, right + x, bottom + y);
	}

	/**
	 * Order matters: the image is rotated about the origin, then scaled, then translated. The
	 * translation from getMatrixInitTranslate then moves the rotated image back to positive
	 * coordinates.
	 */
	private void applyMatrix() {
		matrix.reset();
		matrix.postRotate(rotateDegree);
		matrix.postScale(scale, scale);
		matrix.postTranslate(translateX, translateY);
		setImageMatrix(matrix);
	}

	/**
	 * A rotation about the origin moves the image into negative x or y, and these offsets move it
	 * back. At 90 degrees the scaled image spans x from minus viewWidth to 0 when it is fitted by
	 * height, so shifting by viewWidth lines it up with the left edge.
	 */
	private void getMatrixInitTranslate() {
		if (rotateDegree == 90) {
			translateX = viewWidth;
			translateY = 0;
		} else if (rotateDegree == 180) {
			translateX = viewWidth;
			translateY = scale * bitmapHeight;
		} else if (rotateDegree == 270) {
			translateX = 0;
			translateY = scale * bitmapWidth;
		} else {
			translateX = 0;
			translateY = 0;
		}
	}

	private void resetTransform() {
		// The product is zero if any of the four sizes is zero, so nothing changes until both the
		// view and the bitmap have sizes.
		if (viewWidth * viewHeight * bitmapHeight * bitmapWidth != 0) {
			matrix.reset();
			// Rotation resets to 0 first, so getScale fits the bitmap width.
			rotateDegree = 0;
			matrix.postRotate(rotateDegree);
			scale = getScale();
			matrix.postScale(scale, scale);
			getMatrixInitTranslate();
			matrix.postTranslate(translateX, translateY);
			setImageMatrix(matrix);
			scaledHeight = scale * bitmapHeight;
		}
	}

	/**
	 * Fits the rotated image's width to the view width and also stores the result as minScale. A
	 * 1080 px view and a 2160 px wide bitmap give 0.5. At 90 or 270 degrees the bitmap height is
	 * used instead.
	 */
	public float getScale() {
		int length = bitmapWidth;
		if (rotateDegree == 90 || rotateDegree == 270) {
			length = bitmapHeight;
		}
		minScale = 1f * viewWidth / (length);
		return minScale;
	}

	public ZoomRotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The fields must be written in writeToParcel in the same order the Parcel constructor reads
	 * them: scale, min scale, rotation, x, then y.
	 */
	static class SaveState extends View.BaseSavedState {

		private SaveState(Parcelable superState, float saveStateScale, float saveStateMinScale, int saveStateRotateDegree, float saveStateTranslateX,
				float saveStateTranslateY) {
			super(superState);
			this.saveStateScale = saveStateScale;
			this.saveStateMinScale = saveStateMinScale;
			this.saveStateRotateDegree = saveStateRotateDegree;
			this.saveStateTranslateX = saveStateTranslateX;
			this.saveStateTranslateY = saveStateTranslateY;
		}

		float saveStateScale;
		float saveStateMinScale;
		int saveStateRotateDegree;
		float saveStateTranslateX;
		float saveStateTranslateY;

		SaveState(Parcel source) {
			super(source);
			saveStateScale = source.readFloat();
			saveStateMinScale = source.readFloat();
			saveStateRotateDegree = source.readInt();
			saveStateTranslateX = source.readFloat();
			saveStateTranslateY = source.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeFloat(saveStateScale);
			out.writeFloat(saveStateMinScale);
			out.writeInt(saveStateRotateDegree);
			out.writeFloat(saveStateTranslateX);
			out.writeFloat(saveStateTranslateY);
		}

		public static final Parcelable.Creator<SaveState> CREATOR = new SaveStateCreator();

	}
}
