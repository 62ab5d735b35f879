package com.ss.android.essay.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.essay.media.io.YuvReader;
import com.ss.android.essay.media.utils.VideoMuxer;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame strip of the cut and cover steps: a half-width leading item, then one item a slot,
 * each showing the slot's first frame as the yuv reader reads it (a muxed frame first, when the
 * video has a muxer). A slot is shown once its frame is made: all at once for the cover step, one
 * by one (addFrame, as the decoder makes them) for the cut step.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /** Hears a tap on a slot. */
    public interface AdapterCallback {
        void onFrameClick(View v, int pos);
    }

    private final Context context;
    private final FrameInfo[] frames;
    private final YuvReader yuvReader;
    private final VideoMuxer muxer;
    private final FrameList.FrameItem leading = new FrameList.FrameItem();
    private final List<FrameModel.FrameItem> items = new ArrayList<FrameModel.FrameItem>();
    private AdapterCallback callback;

    /** The cover step's strip: every slot at once, muxed frames first. */
    public FrameAdapter(Context context, FrameInfo[] frames, YuvReader yuvReader, LooperThread taskManager,
                        SyncReceiver syncReceiver, VideoMuxer muxer) {
        this.context = context;
        this.frames = frames;
        this.yuvReader = yuvReader;
        this.muxer = muxer;
        for (int i = 0; frames != null && i < frames.length; i++) {
            items.add(new FrameModel.FrameItem(frames[i].getStartFrame()));
        }
    }

    /** The cut step's strip: slots shown as the decoder makes their frames (addFrame). */
    public FrameAdapter(Context context, FrameInfo[] frames, YuvReader yuvReader, LooperThread taskManager,
                        SyncReceiver syncReceiver) {
        this.context = context;
        this.frames = frames;
        this.yuvReader = yuvReader;
        this.muxer = null;
    }

    public void setAdapterCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    /** The decoder made frame: the slots whose first frame it is are shown. */
    public void addFrame(int frame) {
        for (int i = items.size(); frames != null && i < frames.length && frames[i].getStartFrame() <= frame; i++) {
            items.add(new FrameModel.FrameItem(frames[i].getStartFrame()));
            notifyItemInserted(i + 1);
        }
    }

    /** The leading item is there from the start: the cut step reads the first shown item's view (getSelectedRange). */
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    /** The item at the strip's position (0: the leading item). */
    public Object getItem(int position) {
        return position == 0 ? leading : items.get(position - 1);
    }

    public Object getFrameItem(int position) {
        return position > 0 && position <= items.size() ? items.get(position - 1) : null;
    }

    /** The item of the slot, or null. */
    public FrameModel.FrameItem getCoverItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new RecyclerView.LayoutParams(Config.frameWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(this);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.getLayoutParams().width = position == 0 ? Config.frameWidth / 2 : Config.frameWidth;
        FrameModel.FrameTag tag = new FrameModel.FrameTag();
        tag.view = view;
        if (position == 0) {
            leading.tag = tag;
            view.setImageBitmap(null);
        } else {
            FrameModel.FrameItem item = items.get(position - 1);
            tag.item = item;
            item.tag = tag;
            if (item.bitmap == null) {
                item.bitmap = readFrame(item.frameIndex);
            }
            view.setImageBitmap(item.bitmap);
        }
        view.setTag(tag);
    }

    private Bitmap readFrame(int frame) {
        int size = Math.max(1, Config.frameWidth);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        if (muxer != null && muxer.getMuxeFrame(frame, bitmap) == 0) {
            return bitmap;
        }
        return yuvReader != null && yuvReader.isOpen() && yuvReader.readFrame(frame, bitmap) >= 0 ? bitmap : null;
    }

    @Override
    public void onClick(View v) {
        if (callback != null && v.getTag() instanceof FrameModel.FrameTag) {
            FrameModel.FrameItem item = ((FrameModel.FrameTag) v.getTag()).item;
            callback.onFrameClick(v, item == null ? 0 : items.indexOf(item) + 1);
        }
    }
}
