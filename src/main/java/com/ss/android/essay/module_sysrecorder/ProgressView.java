/*
 * Custom View that draws recording progress as horizontal bars: a background from the current
 * position to the end, a thin minimum-length marker, the filled progress, and 4-pixel dividers
 * between recorded segments. setData supplies the segment list and the total time; positions come
 * from timeToX, scaled against RecordConfig.maxDurationMs.
 */
package com.ss.android.essay.module_sysrecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/*
* 进度条view，自定义了onDraw方法
* */
public class ProgressView extends View {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Drawing width and height in pixels, fixed at construction and used in place of the measured
     * view size.
     */
    private long width;
    private Paint paint;
    private long height;

    private List<RatioValue> segments;

    private long duration;

    public ProgressView(Context context , long width , long height) {
        super(context);
        this.width = width;
        this.height = height;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    public void setData(List<RatioValue> xList ,long duration) {
        this.segments = xList;
        this.duration = duration;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, patchRedirect, false, 6560, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, patchRedirect, false, 6560, new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        // The background is drawn first and the progress last, so once the progress passes the
        // minimum-length marker it paints over it.
        long x = timeToX(duration);
        paint.setColor(getResources().getColor(R.color.s1_10)); //底色
        canvas.drawRect(x , 0 , width , height , paint);

        paint.setColor(getResources().getColor(R.color.s8)); //最短时长标记
        // With the default 3 s minimum and 15 s maximum in RecordConfig, width / 5 lines up with
        // minDurationMs.
        canvas.drawRect(width / 5 , 0  , width / 5 + UIUtils.dip2Px(getContext(), 2) , height , paint);

        paint.setColor(getResources().getColor(R.color.s4_base)); //进度
        canvas.drawRect(0 , 0  , x , height , paint);

        // Dividers are drawn after every segment except the last, so one segment draws none.
        if (this.segments != null && this.segments.size() > 1) {
            long lastX = 0;
            paint.setColor(getResources().getColor(R.color.s8)); //分段
            for (int i = 0 ; i < this.segments.size() - 1; i++) {
                // Each segment's duration is divided by its speed before it is converted to
                // pixels; for example, 3000 ms at speed 2.0 is 1500 ms.
                lastX += timeToX(RatioValue.scaleInt(this.segments.get(i).getDuration() , this.segments.get(i).getSpeed()));
                // The clamp keeps each 4-pixel divider inside the view; without it, dividers past
                // the end would be drawn outside the width.
                if (lastX > width - 4) { // lastx最多扫到width - 4(令延长到width后禁止扫描)
                    lastX = width - 4;
                }
                canvas.drawRect(lastX , 0 , lastX + 4 , height , paint);
            }
        }
    }

    /*
    * 将时间变为距离数据
    * */
    private long timeToX(long time) {
        // Maps ms linearly onto pixels: with width 1080 and a 15000 ms maximum, 7500 ms gives 540.
        long duration = RecordConfig.maxDurationMs;
        return (long) (1.0 * time * width / duration);
    }
}
