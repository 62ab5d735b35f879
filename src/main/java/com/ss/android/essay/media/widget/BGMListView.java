/*
 * Shows a horizontal strip for picking a video's background audio: position 0 holds three action
 * buttons, and every later position holds a music item. The item list starts with three built-in
 * entries and is rebuilt when the MusicManager callback reports loaded data. selectPos,
 * originalOpen, startTime and bgmPath form the selection state. Holders read that state when
 * bound, local broadcasts change it, and both the saved-instance path and getState/setState copy
 * it. Receivers for download progress and local-music results are registered on attach and removed
 * on detach, so updates arrive only while the view is in a window.
 */
package com.ss.android.essay.media.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.Logger;
import com.ss.android.essay.media.R;
import com.ss.android.essay.media.music.BgmDownloader;
import com.ss.android.essay.media.music.BgmItem;
import com.ss.android.image.ImageLoader;
import com.ss.android.sdk.app.DataLoader;

import java.util.ArrayList;
import java.util.List;

public class BGMListView extends RecyclerView implements DataLoader.Callback {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; only position
     * 0 gets actionViewType.
     */
    private final int bgmViewType = 0;
    private final int actionViewType = 1;

    /**
     * Path and start offset of the chosen local music file, filled in by MediaResultReceiver and
     * carried through both SaveState and BgmState.
     */
    public String bgmPath;
    int startTime;
    int selectPos = -1; // 0 means local music ,-1 means original music ,greater than 0 means **index for selected bgm
    int videoDuration;
    private MediaResultReceiver resultReceiver;
    private com.ss.android.essay.media.music.MusicManager musicManager;
    private BgmAdapter adapter;
    /**
     * Backing list for the adapter. Index 0 is a placeholder BgmItem that is never bound, because
     * position 0 is drawn by ActionViewHolder; this keeps adapter positions and list indices
     * equal.
     */
    List<BgmItem> items;
    private List<BgmItem> defaultItems;
    private BgmProgressReceiver progressReceiver;
    private ImageLoader avatarLoader;
    BGMListView.IActionClickListener actionCLickListner;
    BgmDownloader downloader;
    /**
     * Defaults to true; bindState shows the on or off text from it and marks the switch selected
     * when it is false.
     */
    boolean originalOpen = true;

    /*
     * SaveState
     */
    static class SaveState extends View.BaseSavedState {
        /**
         * Used by the platform to rebuild this state from a parcel.
         */
        public static final Parcelable.Creator<SaveState> CREATOR = new SaveStateCreator();
        int mSelectPos = -1;
        boolean mOriginalOpen = true;
        int mLocalStartTime;
        String bgmFilePath;
        int mVideoDuration;

        /**
         * Reads fields in exactly the order writeToParcel writes them, so changing one side
         * without the other shifts every later value; the boolean travels as an int, 1 for true.
         */
        public SaveState(Parcel in) {
            super(in);
            this.mSelectPos = in.readInt();
            this.mOriginalOpen = in.readInt() > 0;
            this.mLocalStartTime = in.readInt();
            this.bgmFilePath = in.readString();
            this.mVideoDuration = in.readInt();
        }

        /**
         * Wraps only the parent state; the caller fills the fields afterwards, as
         * onSaveInstanceState does.
         */
        public SaveState(Parcelable state) {
            super(state);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mSelectPos);
            dest.writeInt(mOriginalOpen ? 1 : 0);
            dest.writeInt(mLocalStartTime);
            dest.writeString(bgmFilePath);
            dest.writeInt(mVideoDuration);
        }
    }

    /**
     * Callbacks to the host screen; MediaResultReceiver calls onBgmSelected with bgmId 0 for local
     * music.
     */
    public interface IActionClickListener {
        void onOriginalChanged(boolean originalOpened);

        void onBgmSelected(String bgmPath, int startTime, int bgmId);

        void onActionClick();
    }

    public BGMListView(Context context) {
        super(context);
        initView();
    }

    public BGMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BGMListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared setup for every constructor. It builds the horizontal adapter and seeds items with
     * the built-in entries, so the strip can show them before MusicManager replies. It then starts
     * the load whose result arrives in onDataLoaded. setSaveEnabled(true) keeps
     * onSaveInstanceState in the save cycle.
     */
    private void initView() {
        setSaveEnabled(true);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BgmAdapter();
        setAdapter(adapter);
        items = new ArrayList<BgmItem>();
        initDefaultItems();
        items.addAll(defaultItems);
        progressReceiver = new BgmProgressReceiver();
        resultReceiver = new MediaResultReceiver();
        musicManager = new com.ss.android.essay.media.music.MusicManager(getContext());
        musicManager.setCallback(this);
        musicManager.loadData();
        downloader = BgmDownloader.getInstance(getContext());
    }

    /**
     * Holder for position 0. It tags its root view with itself, so clearSelection and
     * MediaResultReceiver can recover it from a child view.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {

        TextView localMusicView;
        TextView originalSwitchView;
        TextView bgmSwitchView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            localMusicView = (TextView) itemView.findViewById(R.id.local_music);
            localMusicView.setOnClickListener(clickListener);
            originalSwitchView = (TextView) itemView.findViewById(R.id.original_swither);
            originalSwitchView.setOnClickListener(clickListener);
            bgmSwitchView = (TextView) itemView.findViewById(R.id.bgm_swither);
            bgmSwitchView.setOnClickListener(clickListener);
        }

        /**
         * Maps selectPos onto the two buttons: a negative value selects bgmSwitchView, 0 selects
         * localMusicView, and a positive index (a music item) clears both.
         */
        private void bindState() {
            originalSwitchView.setText(originalOpen ? R.string.original_sound_on : R.string.original_sound_off);
            originalSwitchView.setSelected(!originalOpen);
            if (selectPos < 0) {
                bgmSwitchView.setSelected(true);
                localMusicView.setSelected(false);
            } else if (selectPos == 0) {
                localMusicView.setSelected(true);
                bgmSwitchView.setSelected(false);
            } else {
                localMusicView.setSelected(false);
                bgmSwitchView.setSelected(false);
            }

        }
        /**
         * One listener instance, built with this holder, serves all three buttons.
         */
        private View.OnClickListener clickListener = new ActionClickListener(this);
    }

    /**
     * Unmarks the currently selected entry among the visible children without a full rebind. It
     * reads selectPos to find that entry, so it must run before selectPos changes.
     */
    final void clearSelection() {
        int firsPosition = 0;

        // The first attached child gives the adapter position at the left edge; if that child has
        // no holder tag, firsPosition stays 0.
        View v = getChildAt(firsPosition);
        if (v!= null && v.getTag() != null && v.getTag() instanceof RecyclerView.ViewHolder) {
            firsPosition = ((RecyclerView.ViewHolder) v.getTag()).getPosition();
            // A selection of 0 or below lives on the action holder, which is reachable only when
            // position 0 is the first child; if it has scrolled away, the range check below
            // returns.
            if (selectPos <= 0 && firsPosition == 0 && v.getTag() instanceof ActionViewHolder) {
                ActionViewHolder actionViewHolder = (ActionViewHolder) v.getTag();
                if (selectPos == 0) {
                    actionViewHolder.localMusicView.setSelected(false);
                } else if (selectPos == -1) {
                    actionViewHolder.bgmSwitchView.setSelected(false);
                }
                return;
            }
        }

        // Returns when the selected position is off screen. Example: first visible position 3 with
        // 4 children covers 3..6, so selectPos 5 maps to child index 2, while selectPos 8 would
        // need 6 children and returns.
        if (firsPosition > selectPos || selectPos - firsPosition + 1 > getChildCount()) {
            return;
        }
        View relatedView = getChildAt(selectPos - firsPosition);
        if (relatedView != null && relatedView.getTag() != null && relatedView.getTag() instanceof BgmItemViewHolder) {
            BgmItemViewHolder titleView = (BgmItemViewHolder) relatedView.getTag();
            int position = titleView.getPosition();
            // The position check confirms that the child found by offset really holds the selected
            // item before it is unmarked.
            if (position == selectPos) {
                titleView.titleView.setSelected(false);
            }
        }
    }

    /**
     * Holder for a music item. Like ActionViewHolder, it tags its root with itself, which
     * findHolderByBgmId relies on.
     */
    class BgmItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        TextView titleView;
        private View downloadButton;
        private TextView progressText;
        private View coverView;

        public BgmItemViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            avatarView = (ImageView) itemView.findViewById(R.id.bgm_avatar);
            titleView = (TextView) itemView.findViewById(R.id.bgm_title);
            downloadButton = itemView.findViewById(R.id.download_btn);
            progressText = (TextView) itemView.findViewById(R.id.download_progress);
            coverView = itemView.findViewById(R.id.translucent_cover);
            itemView.setOnClickListener(clickListener);
        }

        /**
         * Entries with a negative id are the built-in sounds: they show a drawable icon and no
         * download UI. Other entries load their avatar when a loader has been set and take their
         * cover state from the downloader: 100 when downloaded, 0 while downloading until a
         * progress broadcast arrives, and -1 otherwise.
         */
        private void bindItem(BgmItem item) {
            if (item != null) {
                titleView.setText(item.title);
                final int position = getPosition();
                titleView.setSelected(position == selectPos);

                if (item.id < 0) {
                    avatarView.setImageResource(item.iconResId);
                    downloadButton.setVisibility(GONE);
                    progressText.setVisibility(GONE);
                } else {
                    if (avatarLoader != null) {
                        avatarLoader.loadAvatar(avatarView, item.avatarUrl);
                    }
                    if (downloader.isDownloaded(item)) {
                        setDownloadProgress(100);
                    } else if (downloader.isDownloading(item)) {
                        setDownloadProgress(0);
                    } else {
                        setDownloadProgress(-1);
                    }
                }
            }
        }

        /**
         * The cover background must be a ClipDrawable, or the cast throws. The level is (100 -
         * progress) * 100, so progress 30 gives 7000 on the 10000 scale and 100 gives 0. Below 0
         * the download button shows, 0 to 99 shows the percentage text, and 100 or more hides
         * both.
         */
        public void setDownloadProgress(int progress) {
            Drawable drawable = coverView.getBackground();
            ClipDrawable clipDrawable = (ClipDrawable) drawable;
            clipDrawable.setLevel((100 - progress) * 100);
            if (progress < 0) {
                downloadButton.setVisibility(VISIBLE);
                progressText.setVisibility(GONE);
            } else if (progress >= 0 && progress < 100) {
                downloadButton.setVisibility(GONE);
                progressText.setVisibility(VISIBLE);
                progressText.setText(progress + "%");
            } else if (progress >= 100) {
                downloadButton.setVisibility(GONE);
                progressText.setVisibility(GONE);
            }
        }

        private View.OnClickListener clickListener = new BgmItemClickListener(this);
    }

    public void setAvatarLoader(ImageLoader avatarLoader) {
        this.avatarLoader = avatarLoader;
    }

    public void setIActionCLickListner(IActionClickListener actionCLickListner) {
        this.actionCLickListner = actionCLickListner;
    }

    public void setVideoDuration(int duration) {
        videoDuration = duration;
    }

    /**
     * Builds the three built-in entries: an empty placeholder for position 0, then two entries
     * with id -1 whose fileName names an mp3. onDataLoaded puts all three back in front of the
     * loaded music.
     */
    private void initDefaultItems() {
        defaultItems = new ArrayList<BgmItem>();
        final BgmItem noMusicItem = new BgmItem();
        defaultItems.add(noMusicItem);
        final BgmItem funnyItem = new BgmItem();
        funnyItem.id = -1;
        funnyItem.title = getContext().getString(R.string.bgm_comical);
        funnyItem.iconResId = R.drawable.ic_bgm_funny;
        funnyItem.fileName = "funny.mp3";
        defaultItems.add(funnyItem);
        final BgmItem rain = new BgmItem();
        rain.id = -1;
        rain.title = getContext().getString(R.string.bgm_rain);
        rain.iconResId = R.drawable.ic_bgm_rain;
        rain.fileName = "rain.mp3";
        defaultItems.add(rain);
    }

    @Override
    public void onDataLoaded(boolean result, boolean dataLoaded, int requestType) {
        if (!result && dataLoaded) {
            items.clear();
            items.addAll(defaultItems);
            items.addAll(musicManager.getMusicList());
            adapter.notifyDataSetChanged();
        }
    }

    private class BgmAdapter extends RecyclerView.Adapter {


        /**
         * 创建对应Item的ViewHolder
         *
         * @param viewType 由{@link #getItemViewType(int)}返回的int值
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // viewType comes from getItemViewType, so this branch and that switch must agree.
            if (viewType == bgmViewType) {
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.bgm_item_layout, parent, false);
                holder = new BgmItemViewHolder(layout);
            } else {
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.bgm_action_item, parent, false);
                holder = new ActionViewHolder(layout);
            }
            return holder;
        }

        /**
         * 将数据绑定到ViewHolder
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Assumes position 0 is an ActionViewHolder and every other position a
            // BgmItemViewHolder, matching getItemViewType; otherwise the casts fail.
            if (position == 0) {
                ((ActionViewHolder) holder).bindState();
            } else {
                final BgmItem item = items.get(position);
                ((BgmItemViewHolder) holder).bindItem(item);
            }
        }

        /**
         * 获取ItemCount
         */
        @Override
        public int getItemCount() {
            // The count includes the placeholder at index 0, which appears as the action item.
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            int caseToUse;
            switch (position) {
                case 0:
                    caseToUse = actionViewType;
                    break;
                default:
                    caseToUse = bgmViewType;
                    break;
            }
            return caseToUse;
        }
    }

    /**
     * A full rebind lets the action holder's text and selection reflect the new value.
     */
    public void setOriginalOpen(boolean originalOpen) {
        this.originalOpen = originalOpen;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter("com.ss.android.lib.bgm");
        bm.registerReceiver(progressReceiver, intentFilter);
        intentFilter = new IntentFilter("com.ss.android.media.result");
        bm.registerReceiver(resultReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getContext());
        bm.unregisterReceiver(progressReceiver);
        bm.unregisterReceiver(resultReceiver);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SaveState ss = new SaveState(superState);
        ss.mSelectPos = selectPos;
        ss.mOriginalOpen = originalOpen;
        ss.mLocalStartTime = startTime;
        ss.bgmFilePath = bgmPath;
        ss.mVideoDuration = videoDuration;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SaveState ss = (SaveState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.selectPos = ss.mSelectPos;
        this.originalOpen = ss.mOriginalOpen;
        this.startTime = ss.mLocalStartTime;
        this.bgmPath = ss.bgmFilePath;
        this.videoDuration = ss.mVideoDuration;
    }

    public class MediaResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int startTime = intent.getIntExtra("start_point", 0);
            String bgmPath = intent.getStringExtra("path");
            // A broadcast without a path is ignored, and the previous path and start time stay.
            if (bgmPath != null) {
                BGMListView.this.startTime = startTime;
                BGMListView.this.bgmPath = bgmPath;
                if (selectPos == 0) {//选择的是本地音乐,需要回调startTime
                    if (actionCLickListner != null) {
                        actionCLickListner.onBgmSelected(BGMListView.this.bgmPath, BGMListView.this.startTime, 0);
                    }
                } else {//取消掉原来的item,设置选中本地音乐
                    // clearSelection reads the old selectPos, so it must run before selectPos
                    // becomes 0.
                    clearSelection();
                    selectPos = 0;
                    if (actionCLickListner != null) {
                        actionCLickListner.onBgmSelected(BGMListView.this.bgmPath, BGMListView.this.startTime, 0);
                    }
                    // Marks the local-music button directly instead of rebinding; this is skipped
                    // when position 0 is not the first attached child.
                    View v = BGMListView.this.getChildAt(0);
                    if (v != null && v.getTag() != null && v.getTag() instanceof ActionViewHolder) {
                        ActionViewHolder holder = (ActionViewHolder) v.getTag();
                        int position = holder.getPosition();
                        if (position == 0) {
                            holder.localMusicView.setSelected(true);
                        }
                    }

                }
            }
        }
    }

    public class BgmProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // bgm_id falls back to 0 when the extra is missing.
            int id = intent.getIntExtra("bgm_id", 0);
            BgmItemViewHolder holder = findHolderByBgmId(id);
            if (holder != null) {//该BGM下载中，并且该holder可见,否则holder==null
                int progress = intent.getIntExtra("bgm_download_progress", 0);
                Logger.d("BGMDownloader", "progress : " + progress);
                // Items that are off screen miss these updates; bindItem asks the downloader for
                // their state when they scroll back into view.
                holder.setDownloadProgress(progress);
            }
        }
    }

    /**
     * Scans only attached children and maps each holder's adapter position back into items. It
     * returns the first holder whose item id matches, or null when none does.
     */
    private BGMListView.BgmItemViewHolder findHolderByBgmId(int bgmId) {
        BGMListView.BgmItemViewHolder holder = null;
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View convertView = getChildAt(i);
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag != null && tag instanceof BGMListView.BgmItemViewHolder) {
                    BGMListView.BgmItemViewHolder h = (BGMListView.BgmItemViewHolder) tag;
                    int position = h.getPosition();
                    BgmItem item = items.get(position);
                    if (item.id == bgmId) {
                        holder = h;
                        break;
                    }
                }
            }
        }
        return holder;
    }

    /**
     * Opaque snapshot handed out by getState as an Object; restoreState casts it back, so only
     * values from getState may be passed in.
     */
    class BgmState {

        private int videoDuration;
        private boolean originalOpen;
        private int selectPos;
        private int startTime;
        private String bgmPath;
    }

    public void restoreState(Object state) {
        BgmState bgmState = (BgmState) state;
        setState(bgmState.videoDuration, bgmState.originalOpen, bgmState.selectPos, bgmState.startTime, bgmState.bgmPath);
    }

    /**
     * Overwrites all five fields, then rebinds every holder so the strip shows the new selection.
     */
    public void setState(int videoDuration, boolean originalOpen, int selectPos, int startTime, String bgmPath) {
        this.videoDuration = videoDuration;
        this.originalOpen = originalOpen;
        this.selectPos = selectPos;
        this.startTime = startTime;
        this.bgmPath = bgmPath;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public Object getState() {
        BGMListView.BgmState bgmState = new BGMListView.BgmState();
        bgmState.videoDuration = videoDuration;
        bgmState.originalOpen = originalOpen;
        bgmState.selectPos = selectPos;
        bgmState.startTime = startTime;
        bgmState.bgmPath = bgmPath;
        return bgmState;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * True only when local music is selected (selectPos 0), not when a built-in or downloaded item
     * is selected.
     */
    public boolean isBgmSelected() {
        return selectPos == 0;
    }
}
