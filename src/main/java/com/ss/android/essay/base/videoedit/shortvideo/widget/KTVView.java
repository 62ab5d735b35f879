/*
 * Draws a progress band over the ic_track image, in the manner of karaoke lyric highlighting. Each
 * frame, onDraw fills a rectangle from x = start to start + length in the chosen color on an
 * off-screen bitmap. It then draws the track image scaled to the whole view in DST_ATOP mode, so
 * the result keeps the image's shape: colored by the band inside that range, and the image's own
 * pixels outside it.
 */
package com.ss.android.essay.base.videoedit.shortvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ss.android.essay.base.R;

public class KTVView extends View {


    /**
     * Width in pixels of the colored band; with 0 the image shows unchanged.
     */
    private int length = 0;
    private int start = 0;//当前的位置
    private int color = 0xffff0000;
    private Paint  paint;
    private PorterDuffXfermode xfermode;
    Bitmap bitmap;

    /**
     * None of these setters calls invalidate, so the caller must trigger a redraw to see the
     * change.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public  KTVView(Context context){
        this(context,null);
    }
    public KTVView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KTVView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);
        // Replaces the field's initial red with the resource color.
        color = getResources().getColor(R.color.s4_base);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        resetXfermode();
        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_track);
    }
    /**
     * 清除画笔的混合模式
     */
    public void resetXfermode() {
        paint.setXfermode(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        Log.e("KTVView", "onSizeChanged: "+xNew + ", " + yNew+ ", "+xOld + ", " + yOld );
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A fresh off-screen bitmap each frame, so DST_ATOP blends only with the band and not with
        // whatever lies beneath the view.
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(resultBitmap);

        Log.d("KTVView", "" + bitmap.getHeight());
        // For example, start = 30 and length = 50 give a band from x = 30 to 80.
        RectF rectF = new RectF(start, 0, start+length, getHeight());
        paint.setColor(color);
        canvas1.drawRect(rectF, paint);

        paint.setXfermode(xfermode);
        RectF rectF2 = new RectF(0, 0, getWidth(), getHeight());
        canvas1.drawBitmap(bitmap, null, rectF2, paint);

        canvas.drawBitmap(resultBitmap,0,0,null);
        // The next frame's rectangle must draw in normal mode, not DST_ATOP.
        resetXfermode();

    }
}
