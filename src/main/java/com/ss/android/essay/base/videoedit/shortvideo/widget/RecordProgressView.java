package com.ss.android.essay.base.videoedit.shortvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ss.android.essay.base.videoedit.shortvideo.config.ShortVideoPaths;
import com.ss.android.medialib.model.RecordSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's length bar: the recorded pieces side by side along the width (the full width is
 * the longest recording), a gap between pieces, and a mark at the shortest length allowed.
 */
public class RecordProgressView extends View {
    private static final int GAP_PX = 2;

    private final int barWidth;
    private final long barHeight;
    private final Paint segmentPaint = new Paint();
    private final Paint gapPaint = new Paint();
    private final Paint minPaint = new Paint();
    private List<RecordSegment> segments = new ArrayList<RecordSegment>();
    private long totalMs;

    public RecordProgressView(Context context, int width, long height) {
        super(context);
        barWidth = width;
        barHeight = height;
        segmentPaint.setColor(Color.rgb(0xFF, 0xC8, 0x00));
        gapPaint.setColor(Color.WHITE);
        minPaint.setColor(Color.rgb(0xFF, 0x40, 0x40));
    }

    /** The pieces to show and their total length in the video (ms). */
    public void setSegments(List<RecordSegment> segments, long totalMs) {
        this.segments = segments;
        this.totalMs = totalMs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() > 0 ? getWidth() : barWidth;
        int height = getHeight() > 0 ? getHeight() : (int) barHeight;
        float perMs = (float) width / ShortVideoPaths.maxRecordMs;
        float x = 0;
        for (RecordSegment segment : segments) {
            float end = Math.min(width, x + segment.getDuration() * perMs);
            canvas.drawRect(x, 0, end, height, segmentPaint);
            canvas.drawRect(Math.max(x, end - GAP_PX), 0, end, height, gapPaint);
            x = end;
        }
        if (totalMs * perMs > x) {
            canvas.drawRect(x, 0, Math.min(width, totalMs * perMs), height, segmentPaint);
        }
        float min = ShortVideoPaths.minRecordMs * perMs;
        canvas.drawRect(min, 0, min + GAP_PX, height, minPaint);
    }
}
