/*
 * Lets the user write a post of up to 300 characters and attach either several images or one video
 * before sending it to a channel. Media arrives from the media chooser, the image editor, the
 * system recorder and new intents; each path rebuilds mediaList, the single list of attached
 * media, and calls refreshThumbs to redraw the grid. updateBarByContent then picks a default
 * channel from that content, and checkPublishable compares the channel's rule_id bits with
 * getPublishType. publish turns the text, media and channel into a draft item, validates it, and
 * queues an upload when the user is logged in. Backing out offers to save or drop the draft keyed
 * by the topic id.
 */
package com.ss.android.essay.module_publish.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.ies.sm.service.ServiceLocator;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.essay.media.chooser.IMediaChooserHook;
import com.ss.android.essay.media.chooser.MediaChooser;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.essay.mi_publish.ChannelProvider;
import com.ss.android.essay.mi_publish.ChannelRepository;
import com.ss.android.essay.mi_publish.ChannelSummary;
import com.ss.android.essay.mi_publish.LiveChecker;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishNavigator;
import com.ss.android.essay.mi_publish.PublishServices;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.mi_sysrecorder.SystemRecorderService;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.essay.module.plugin.MediaChooser2;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.queue.PublishManager;
import com.ss.android.essay.module_publish.queue.PublishManager2;
import com.ss.android.essay.module_publish.draft.ImageListPublishItem;
import com.ss.android.essay.module_publish.draft.PublishItem;
import com.ss.android.essay.module_publish.draft.VideoPublishItem;
import com.ss.android.essay.module_publish.channel.PublishTypeResolver;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.permission.PermissionHelper;
import com.ss.android.permission.PermissionUtils;
import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.sdk.ActivityAnimHelper;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touch listeners are attached to the scroll view and the grid only to open the keyboard, so the
 * click-accessibility lint check is silenced for the class.
 */
@SuppressLint({"ClickableViewAccessibility"})
public class UgcPublishEssayActivity extends BaseActivity implements WeakHandler.HandlerCallback {
    // When PatchProxy reports a patch for a method, that method forwards its arguments to the
    // patch and skips its own body; every method below starts with this check.
    public static ChangeQuickRedirect changeQuickRedirect;
    // Matched as substrings, not as suffixes, so a mime type such as "video/mp4" passes because it
    // contains "mp4".
    private static final String[] videoExtensions = new String[]{"mp4", "mpeg", "3gp", "avi"};
    // Set once the user picks a channel or a draft restores a channel name; from then on
    // updateBarByContent stops choosing a channel from the content.
    private boolean channelChosen;
    private SystemRecorderService sysRecorder;
    // Defaults to the "should_show_live" extra, is forced off when a file path arrives, and
    // decides whether the live button is shown.
    private boolean showLiveEntrance;
    // Marks that a page-view event was just logged by initData or onActivityResult, so the next
    // onStart skips its own page-view event; onStart clears it each time.
    private boolean pvReported;
    private ObjectAnimator coverAnimator;
    // 1 when opened with the "bar" reference, otherwise 0; publish uses it as the task priority
    // and to pick enter-from 4 instead of 2.
    private int entryMode;
    private View divider;
    private String bundleReference;
    private SimpleDraweeView fansPlusIcon;
    // 1 only when the last handleIntent saw the "useVideoTool" extra; picking media through a
    // "media_path" intent resets it to 0. It is passed on to the upload task.
    private int useVideoTool;
    private boolean fromDuanYou;
    private String effectId;
    private String previewPath;
    // Guards previewVideo against starting a second preview while the background thread of
    // startEditPreview is still running.
    private boolean previewing;
    private String videoCoverPath;
    private String filePath;
    // Set when publishing must wait for a channel choice or a login; applyChannel and the 2099
    // result resume publish while it is set, and publish clears it first.
    private boolean pendingPublish;
    // Set in onPause and cleared in onResume, so the keyboard post delayed in onResume does
    // nothing if the screen has gone to the background meanwhile.
    private boolean paused;
    private PublishConfig publishConfig;
    private ChannelRepository publishService;
    private PublishNavigator loginHelper;
    private ChannelProvider pluginHelper;
    private LiveChecker livePlugin;
    private AlertDialog exitDialog;
    private ListeningScrollView scrollView;
    private View takeVideoView;
    private View startLiveView;
    private View takePictureView;
    private EditText inputEdit;
    private TextView limitText;
    private GridView thumbGrid;
    private TextView secretSwitch;
    private TextView tagText;
    private View tagLayout;
    private ThumbAdapter thumbAdapter;
    // The topic passed in the intent, or a fixed channel in the fromDuanYou flow; while it is
    // non-null the channel cannot be changed and drafts are stored under its id.
    private ChannelItem topicItem;
    // From initData on, barItem and selectedItem are the same object (the topic, or a placeholder
    // with id -1 and rule 15), so writing through either changes both.
    private ChannelItem barItem;
    private ChannelItem selectedItem;
    // The "is_video" extra, -1 when absent; only 1 starts the system recorder at once.
    private int isVideo;
    private PublishManager draftStore;
    private PublishItem draftModel;
    private String draftText = "";
    // The attached media in grid order; each entry keeps the original path, used for editing and
    // preview, and a thumbnail path, used for the grid. It is final and only cleared and refilled.
    private final List<ChannelSummary> mediaList = new ArrayList();
    // Frame position chosen for the video cover; it is cast to int when the draft item is created.
    private long coverPosition = 0L;
    // True when mediaList holds a video; the grid then allows one item, shows the video badge, and
    // previews instead of editing on tap.
    private boolean videoMode = false;
    // Read by superOverridePendingTransition to choose between the entering and exiting animation
    // for the "home" reference.
    private boolean finishing = false;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public boolean onTouch(View view, MotionEvent event) {
            // Always returns false, so the scroll view and grid still get the event and scroll
            // normally.
            boolean consumed = false;
            if (PatchProxy.isSupport(new Object[]{view, event}, this, changeQuickRedirect, false, 5539, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                consumed = ((Boolean) PatchProxy.accessDispatch(new Object[]{view, event}, this, changeQuickRedirect, false, 5539, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
            } else {
                int action = event.getAction();
                // When a touch on the scroll view or
                // the grid ends and the input takes focus, the keyboard opens.
                if ((MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) && UgcPublishEssayActivity.this.inputEdit.requestFocus()) {
                    UgcPublishEssayActivity.this.showKeyboard();
                }
            }
            return consumed;
        }
    };
    private IMediaChooserHook mediaChooserHook = new IMediaChooserHook() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String checkMediaValid(MediaModel mediaModel) {
            // Stays empty when the media is acceptable; the chooser treats a non-empty string as
            // the reason to reject the item.
            String errMsg = "";
            if (PatchProxy.isSupport(new Object[]{mediaModel}, this, changeQuickRedirect, false, 5532, new Class[]{MediaModel.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{mediaModel}, this, changeQuickRedirect, false, 5532, new Class[]{MediaModel.class}, String.class);
            } else if (mediaModel == null) {
                return UgcPublishEssayActivity.this.getString(R.string.unknow_choose_error);
            } else {
                // Only videos (type 1) are checked; images pass with an empty message.
                if (1 == mediaModel.getType()) {
                    String mimeType = mediaModel.getMimeType();
                    // The duration in milliseconds is reduced to whole seconds before the range
                    // checks, so a clip reported as 4000 passes at 4 s while one reported as 3000
                    // fails at 3 s.
                    int duration = Math.round(mediaModel.getDuration() / 1000);
                    if (!UgcPublishEssayActivity.isVideoFile(mimeType)) {
                        errMsg = UgcPublishEssayActivity.this.getString(R.string.unknow_video_content);
                        MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "Pick_video", "local_video_fail");
                    }
                    // The checks run in sequence and each overwrites errMsg, so a file that is
                    // both not a video and too long reports only the length message.
                    if (duration * 1000 < 4000) {
                        errMsg = UgcPublishEssayActivity.this.getString(R.string.update_duration_too_short);
                        MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "Pick_video", "click_Non_selectable");
                    }
                    if (duration * 1000 > 600000) {
                        errMsg = UgcPublishEssayActivity.this.getString(R.string.update_duration_too_long);
                        MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "Pick_video", "click_Non_selectable");
                    }
                    if (StringUtils.isEmpty(errMsg)) {
                        // The accepted length is logged in seconds.
                        MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "Pick_video", "choose_video_time", (long) duration, 0);
                    }
                }
                return errMsg;
            }
        }

        public boolean onMediaSelect(MediaModel mediaModel) {
            boolean consumed = false;
            if (PatchProxy.isSupport(new Object[]{mediaModel}, this, changeQuickRedirect, false, 5533, new Class[]{MediaModel.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{mediaModel}, this, changeQuickRedirect, false, 5533, new Class[]{MediaModel.class}, Boolean.TYPE)).booleanValue();
            }
            // An id of -1 marks the chooser's record-a-video entry rather than a stored file.
            if (mediaModel != null && -1 == mediaModel.getId()) {
                MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "Pick_video", "take_video");
            }
            // Always false, so the chooser goes on with its own selection handling after the event
            // is logged.
            return consumed;
        }
    };
    // Receives media-scan results as messages and handles them in handleMsg; refreshThumbs also
    // posts its delayed grid refresh here.
    private WeakHandler mediaHandler = new WeakHandler(this);

    // Caches the views of one grid cell in the cell's tag, so recycled cells skip the findViewById
    // calls.
    private static class ThumbViewHolder {
        View itemView;
        SimpleDraweeView thumb;
        ImageView videoIndicator;
        ImageView deleteButton;

        private ThumbViewHolder() {
        }
    }

    // Feeds the thumbnail grid: one cell per thumbnail path plus, while more items may be added, a
    // trailing add tile that opens the matching picker.
    private class ThumbAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Set by refreshThumbs from the channel's limit, or 1 in video mode; it decides whether
         * the add tile appears.
         */
        private int maxCount = 0;
        private List<String> paths = new ArrayList();
        private int thumbSize = 0;
        private int extraSize = 0;
        private Context context;

        public ThumbAdapter(Context context) {
            this.context = context;
            // Runs in the constructor and sets the grid's column width, so thumbGrid must already
            // be bound; bindViews runs before initData for this reason.
            initLayoutSizes(context);
        }

        private void initLayoutSizes(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 5465, new Class[]{Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 5465, new Class[]{Context.class}, Void.TYPE);
                return;
            }
            Resources res = context.getResources();
            this.thumbSize = res.getDimensionPixelOffset(R.dimen.publish_photo_thumb_size);
            int thumbSpace = res.getDimensionPixelOffset(R.dimen.publish_photo_thumb_space) + 1;
            int horizontalPadding = res.getDimensionPixelOffset(R.dimen.publish_photo_thumb_padding) + 1;
            // The fixed layout is three cells, two gaps and two side paddings, each spacing padded
            // by one pixel. If it is wider than the screen, the columns are shrunk to share the
            // screen width.
            if ((res.getDimensionPixelOffset(R.dimen.publish_photo_thumb_layout_size) * 3) + (thumbSpace * 2) + (horizontalPadding * 2) > UIUtils.getScreenWidth(context)) {
                // Example: a 720 px screen with 21 px padding and 11 px gaps gives (720 - 42 - 22)
                // / 3 = 218 px per column; the thumbnail is that minus half the delete button's
                // width, leaving room for the button.
                int layoutWidth = ((UIUtils.getScreenWidth(context) - (horizontalPadding * 2)) - (thumbSpace * 2)) / 3;
                UgcPublishEssayActivity.this.thumbGrid.setColumnWidth(layoutWidth);
                this.thumbSize = layoutWidth - (res.getDimensionPixelOffset(R.dimen.publish_photo_thumb_delete_width) / 2);
            }
        }

        public void setPaths(List<String> paths) {
            if (PatchProxy.isSupport(new Object[]{paths}, this, changeQuickRedirect, false, 5466, new Class[]{List.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{paths}, this, changeQuickRedirect, false, 5466, new Class[]{List.class}, Void.TYPE);
                return;
            }
            // The adapter keeps its own copy, so later changes to the caller's list do not reach
            // the grid until setPaths is called again.
            this.paths.clear();
            this.paths.addAll(paths);
            notifyDataSetChanged();
        }

        /**
         * Does not notify the grid; refreshThumbs posts a notify afterwards so the add tile
         * reflects the new limit.
         */
        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5467, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5467, new Class[0], Integer.TYPE)).intValue();
            }
            // Example: with maxCount 9 and three thumbnails the grid has four cells, the last
            // being the add tile.
            return hasAddTile() ? this.paths.size() + 1 : this.paths.size();
        }

        public int getItemType(int position) {
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5468, new Class[]{Integer.TYPE}, Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5468, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
            }
            // Type 2 is the add tile at the last position; every other cell is type 1, a media
            // thumbnail.
            return (!hasAddTile() || position != getCount() - 1) ? 1 : 2;
        }

        private boolean hasAddTile() {
            boolean z = false;
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5469, new Class[0], Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5469, new Class[0], Boolean.TYPE)).booleanValue();
            }
            int existCount = this.paths.size();
            // No add tile for an empty grid (the buttons above start the first pick), for a full
            // grid, or when only one item is allowed, as in video mode.
            if (existCount > 0 && existCount < this.maxCount && this.maxCount > 1) {
                z = true;
            }
            return z;
        }

        public String getPathAt(int position) {
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5470, new Class[]{Integer.TYPE}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5470, new Class[]{Integer.TYPE}, String.class);
            }
            // Only valid for media cells; the add tile's position is past the end of paths.
            return this.paths.get(position);
        }

        public Object getItem(int position) {
            return getPathAt(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        @SuppressLint({"InflateParams"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 5471, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 5471, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            ThumbViewHolder holder;
            final int itemType = getItemType(position);
            if (convertView == null) {
                // Inflated without a parent, as the lint suppression above notes, so the cell's
                // own layout parameters are not applied here.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_publish_material, null);
                holder = new ThumbViewHolder();
                holder.itemView = convertView;
                holder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.thumb);
                holder.videoIndicator = (ImageView) convertView.findViewById(R.id.video_indicator);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (ThumbViewHolder) convertView.getTag();
            }
            if (1 == itemType) {
                // Files are loaded through a file URI and decoded at the thumbnail size worked out
                // in initLayoutSizes, which keeps memory low for large photos.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + getPathAt(position))).setResizeOptions(new ResizeOptions(this.thumbSize, this.thumbSize)).build();
                // Passing the old controller lets the image library reuse it for recycled cells.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.thumb.getController()).setImageRequest(request).build();
                holder.thumb.setController(controller);
                holder.videoIndicator.setVisibility(UgcPublishEssayActivity.this.videoMode ? View.VISIBLE : View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.thumb.setImageResource(R.drawable.ugc_publish_upload_icon);
                holder.videoIndicator.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            }
            // Listeners are reset on every bind because recycled cells capture the position and
            // type of their previous use.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5459, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5459, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // The take-video button is shown again after a delete because the fromDuanYou
                    // flow hides it while a video is attached.
                    UgcPublishEssayActivity.this.removeMediaAt(position);
                    if (UgcPublishEssayActivity.this.takeVideoView != null && UgcPublishEssayActivity.this.takeVideoView.getVisibility() == View.GONE) {
                        UgcPublishEssayActivity.this.takeVideoView.setVisibility(View.VISIBLE);
                        UgcPublishEssayActivity.this.divider.setVisibility(View.VISIBLE);
                    }
                    if (UgcPublishEssayActivity.this.videoMode) {
                        MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "publish", "delete_video");
                    } else {
                        MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "publish", "delete_pic");
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5447, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5447, new Class[]{View.class}, Void.TYPE);
                    } else if (1 == itemType) {
                        ChannelSummary summary;
                        String path;
                        // The grid position indexes mediaList directly, so the two agree only
                        // while every entry has a thumbnail path, since refreshThumbs skips the
                        // rest; an out-of-range position falls back to an empty path.
                        if (position < UgcPublishEssayActivity.this.mediaList.size()) {
                            summary = UgcPublishEssayActivity.this.mediaList.get(position);
                            path = summary != null ? summary.originPath : "";
                        } else {
                            path = "";
                        }
                        if (UgcPublishEssayActivity.this.videoMode) {
                            MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "publish", "video_preview");
                            UgcPublishEssayActivity.this.previewVideo(path);
                            return;
                        }
                        MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "publish", "pic_preview");
                        UgcPublishEssayActivity.this.editImage(path);
                    } else if (UgcPublishEssayActivity.this.videoMode) {
                        UgcPublishEssayActivity.this.switchToVideo();
                    } else {
                        UgcPublishEssayActivity.this.switchToImage();
                    }
                }
            });
            return convertView;
        }
    }

    // Starts the screen with the given extras; the bundle must be non-null because its
    // "bundle_reference" is read before the intent is built.
    public static void launch(Context context, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, bundle}, null, changeQuickRedirect, true, 5475, new Class[]{Context.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle}, null, changeQuickRedirect, true, 5475, new Class[]{Context.class, Bundle.class}, Void.TYPE);
            return;
        }
        // A page reference, when present, is logged as an entry event before the activity starts.
        if (!StringUtils.isEmpty(bundle.getString("bundle_reference"))) {
            JSONObject object = new JSONObject();
            try {
                object.put("reference", bundle.getString("bundle_reference"));
            } catch (JSONException e) {
            }
            MobClickCombiner.onEvent(context, "ac_publish", null, 0, 0, object);
        }
        Intent intent = new Intent(context, UgcPublishEssayActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ugc_publish_essay_activity;
    }

    // Reads the intent, sets up the channel state and button visibility, restores a draft and
    // fills the grid; onCreate calls it after bindViews and after fromDuanYou is read, because it
    // needs both.
    private void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5476, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5476, new Class[0], Void.TYPE);
            return;
        }
        // May be null when no service locator exists; every later use checks for null.
        this.sysRecorder = getSysRecorder();
        // the media libraries of the recorder's screens: their version checked and, on Wi-Fi, fetched
        FFmpegManager.getInstance(this).tryCheckFFmepgVersion();
        this.publishConfig = PublishServices.getPublishConfig();
        this.publishService = PublishServices.getChannelRepository();
        this.loginHelper = PublishServices.getNavigator();
        this.pluginHelper = PublishServices.getChannelProvider();
        this.livePlugin = PublishServices.getLiveChecker();
        Intent intent = getIntent();
        if (intent != null) {
            JSONObject object;
            // The entry event carries the "from" extra as its source; the fromDuanYou flow uses a
            // fixed source instead, and other entries log it with no extras.
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                object = new JSONObject();
                try {
                    object.put("from_source", from);
                } catch (JSONException e) {
                }
                MobClickCombiner.onEvent(this, "publish", "enter", 1, 1, object);
            } else if (this.fromDuanYou) {
                object = new JSONObject();
                try {
                    object.put("from_source", "active_personal_show");
                } catch (JSONException e2) {
                }
                MobClickCombiner.onEvent(this, "publish", "enter", 1, 1, object);
            } else {
                MobClickCombiner.onEvent(this, "publish", "enter");
            }
            this.topicItem = (ChannelItem) intent.getSerializableExtra("topic_object");
            this.isVideo = intent.getIntExtra("is_video", -1);
            this.showLiveEntrance = intent.getBooleanExtra("should_show_live", true);
            this.filePath = intent.getStringExtra("file_path");
            // A file path in the intent means a video is already supplied, so the live entrance is
            // hidden and the screen starts in video mode.
            if (!StringUtils.isEmpty(this.filePath)) {
                this.showLiveEntrance = false;
                this.videoMode = true;
            }
            this.bundleReference = intent.getStringExtra("bundle_reference");
            if (TextUtils.equals(this.bundleReference, "home")) {
                this.mBackBtn.setBackgroundResource(R.drawable.ic_publish_close);
            }
            if (TextUtils.equals(this.bundleReference, "bar")) {
                this.entryMode = 1;
            }
            object = new JSONObject();
            try {
                object.put("reference", this.bundleReference);
            } catch (JSONException e3) {
            }
            // This page-view is always logged here, and pvReported makes the first onStart skip
            // its own one.
            MobClickCombiner.onEvent(this, "pv_publish", null, 0, 0, object);
            this.pvReported = true;
        }
        this.startLiveView.setVisibility(this.showLiveEntrance ? View.VISIBLE : View.GONE);
        // The live-entrance display is logged only when the entrance is shown and both required
        // plugins are loaded.
        if (this.showLiveEntrance && PluginUtils.isMediaLibSoLoaded() && PluginUtils.isLivePluginLoaded()) {
            MobClickCombiner.onEvent(this, "publish", "live_entrance_show", AccountManager.getInstance().getUserId(), 0);
        }
        if (this.fromDuanYou) {
            // The fromDuanYou flow publishes into a fixed channel with id 280 and rule 8, which
            // also makes the tag non-clickable below.
            this.topicItem = new ChannelItem(280);
            this.topicItem.name = "段友随手拍";
            this.topicItem.rule_id = 8;
        }
        if (this.topicItem != null) {
            setTopicName(this.topicItem.name);
            this.tagText.setEnabled(false);
            this.barItem = this.topicItem;
        } else {
            // Without a topic the placeholder channel has id -1, which makes checkPublishable ask
            // the user to choose a channel, and rule 15, which allows every content type.
            this.barItem = new ChannelItem(-1);
            this.barItem.rule_id = 15;
            setTopicName(getString(R.string.ugc_publish_bar_tag_text));
            this.tagText.setEnabled(true);
        }
        // The channel's rules only turn buttons on; a button the rules do not allow keeps the
        // visibility the layout gives it.
        boolean supportsImage = this.barItem.allowImagePic();
        boolean supportsGif = this.barItem.allowImageGif();
        boolean supportsVideo = this.barItem.allowVideo();
        if (supportsImage || supportsGif) {
            this.takePictureView.setVisibility(View.VISIBLE);
            this.thumbGrid.setVisibility(View.VISIBLE);
        }
        if (supportsVideo) {
            // The video button needs built-in video support or an available plugin; the grid is
            // shown either way.
            if (PublishServices.isVideoSupported() || this.publishConfig.isPluginAvailable()) {
                this.takeVideoView.setVisibility(View.VISIBLE);
            } else {
                this.takeVideoView.setVisibility(View.GONE);
            }
            this.thumbGrid.setVisibility(View.VISIBLE);
        }
        if (this.fromDuanYou) {
            this.takePictureView.setVisibility(View.GONE);
            this.takeVideoView.setVisibility(View.GONE);
            this.divider.setVisibility(View.INVISIBLE);
        }
        // API level 14 (Ice Cream Sandwich) is the lowest level at which video posting is offered
        // here.
        boolean canRecordSystem = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (!canRecordSystem) {
            ToastHelper.showToast(this, 3, R.string.not_support_post_video);
            this.takeVideoView.setVisibility(View.GONE);
        }
        this.selectedItem = this.barItem;
        this.draftStore = PublishManager.getInstance();
        // The secret switch starts selected when the current channel is the secret channel.
        this.secretSwitch.setSelected(PublishServices.getSecretChannelId() == this.selectedItem.id);
        if (!this.fromDuanYou) {
            // The fromDuanYou flow never restores or overwrites a saved draft on entry.
            loadDraft();
        }
        // The preset text is used only when no draft text was restored.
        if (StringUtils.isEmpty(this.draftText)) {
            String pendingText = this.publishConfig.getUgcPresetText();
            if (!StringUtils.isEmpty(pendingText)) {
                this.inputEdit.setText(pendingText);
                moveCursorToEnd();
            }
        }
        // The adapter is created after loadDraft so that refreshThumbs shows the restored media.
        this.thumbAdapter = new ThumbAdapter(this);
        this.thumbGrid.setAdapter(this.thumbAdapter);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.ssCommentInputLimitText, typedValue, true);
        refreshThumbs();
        if (!(this.topicItem == null || StringUtils.isEmpty(this.topicItem.place_holder))) {
            this.inputEdit.setHint(this.topicItem.place_holder);
        }
        // These limits match the 4 s to 600 s range checked in checkMediaValid.
        MediaChooser.getInstance().setVideoDurationLimit(4000, 600000);
        MediaChooser.getInstance().setMediaChooserHook(this.mediaChooserHook);
        // An "is_video" extra of 1 opens the recorder at once, without the permission request used
        // by the video button.
        if (this.isVideo == 1 && this.sysRecorder != null) {
            this.sysRecorder.startVideoRecordIntent(this, false);
        }
    }

    // Looks up the recorder service each time it is called, returning null when no service locator
    // is available.
    private SystemRecorderService getSysRecorder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5477, new Class[0], SystemRecorderService.class)) {
            return (SystemRecorderService) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5477, new Class[0], SystemRecorderService.class);
        }
        ServiceLocator sl = PublishServices.getServiceLocator();
        return sl == null ? null : sl.getService(SystemRecorderService.class);
    }

    private void moveCursorToEnd() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5478, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5478, new Class[0], Void.TYPE);
            return;
        }
        // Places the cursor at the end, but at most at 299: with the full 300 characters the
        // cursor sits before the last one.
        int availableLen = this.inputEdit.getText().length();
        if (availableLen > 0) {
            if (availableLen >= 300) {
                availableLen = 299;
            }
            this.inputEdit.setSelection(availableLen);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5479, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5479, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // A pause flag is added while this screen exists and removed in onDestroy; both use 32, so
        // they must stay in step.
        AdInstallManager.getInstance(getApplicationContext()).addPauseFlag(32);
        // Reset before anything else so that transitions chosen before finish() use the entering
        // animation.
        this.finishing = false;
        super.onCreate(savedInstanceState);
        this.fromDuanYou = getIntent().getBooleanExtra("from_duan_you_show", false);
        bindViews();
        initData();
        // A file path in the launch intent is processed like a new intent so the supplied video
        // appears in the grid.
        if (!StringUtils.isEmpty(this.filePath)) {
            handleIntent(getIntent());
        }
        // Hot channels are loaded off the main thread; nothing here waits for the result.
        new ThreadPlus() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5449, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5449, new Class[0], Void.TYPE);
                } else {
                    UgcPublishEssayActivity.this.publishConfig.initHotChannel(UgcPublishEssayActivity.this);
                }
            }
        }.start();
        // The root view's top margin is forced to 0 whatever the base layout sets.
        ViewGroup.LayoutParams params = this.mRootView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
        }
        this.mRootView.setLayoutParams(params);
    }

    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5480, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5480, new Class[0], Void.TYPE);
            return;
        }
        // Set before super.finish so the transition picked during finishing uses the exit
        // animation.
        this.finishing = true;
        super.finish();
    }

    public void superOverridePendingTransition(int enterAnim, int exitAnim) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(enterAnim), Integer.valueOf(exitAnim)}, this, changeQuickRedirect, false, 5481, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(enterAnim), Integer.valueOf(exitAnim)}, this, changeQuickRedirect, false, 5481, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Only the "home" reference overrides the requested animations: the screen slides in from
        // and out to the bottom. All other references keep the caller's values.
        if (getIntent() != null) {
            this.bundleReference = getIntent().getStringExtra("bundle_reference");
            if (TextUtils.equals("home", this.bundleReference)) {
                if (!this.finishing) {
                    super.superOverridePendingTransition(R.anim.slide_in_bottom, 0);
                    return;
                }
                super.superOverridePendingTransition(0, R.anim.slide_out_bottom);
                return;
            }
        }
        super.superOverridePendingTransition(enterAnim, exitAnim);
    }

    public void onNewIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, 5482, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, 5482, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        ActivityAnimHelper.applyActivityAnim(this, this.mActivityAnimType);
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // A "media_path" extra carries one picked video that becomes the only item; without it
            // the intent is handled like a recorder or editor result.
            this.coverPosition = intent.getLongExtra("cover_position", 0);
            String thumbPath = intent.getStringExtra("media_path");
            if (TextUtils.isEmpty(thumbPath)) {
                this.videoMode = true;
                if (this.fromDuanYou) {
                    this.takeVideoView.setVisibility(View.VISIBLE);
                    this.divider.setVisibility(View.VISIBLE);
                }
                handleIntent(intent);
                return;
            }
            // The same path serves as both the original and the thumbnail.
            this.videoMode = true;
            setSingleMedia(thumbPath, thumbPath);
            this.useVideoTool = 0;
            if (this.fromDuanYou) {
                this.takeVideoView.setVisibility(View.GONE);
            }
        }
    }

    // Applies a recorder or editor result: a system recording goes through a media scan and
    // reaches handleMsg, while an edited video is shown at once with its saved cover.
    private void handleIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, 5483, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, 5483, new Class[]{Intent.class}, Void.TYPE);
        } else if (intent != null) {
            this.coverPosition = intent.getLongExtra("cover_position", 0);
            this.filePath = intent.getStringExtra("file_path");
            // Kept for the upload task; 1 only when the extra is true.
            this.useVideoTool = intent.getBooleanExtra("useVideoTool", false) ? 1 : 0;
            this.effectId = intent.getStringExtra("effect_id");
            // A system recording must be scanned first; the scan posts the resulting media to
            // mediaHandler, and the rest of this method is skipped.
            if (intent.getBooleanExtra("record_system", false)) {
                MediaChooser.handleMediaScanResult(this, null, this.filePath, this.mediaHandler, 1, 1, false);
                return;
            }
            this.videoCoverPath = intent.getStringExtra("video_cover_path");
            Logger.d("VideoEdit_UgcPublishEssayActivity", "mVideoCoverSaveName:" + this.videoCoverPath);
            // Without a cover path nothing is added to the grid here.
            if (!TextUtils.isEmpty(this.videoCoverPath)) {
                runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5458, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5458, new Class[0], Void.TYPE);
                            return;
                        }
                        Logger.d("VideoEdit_UgcPublishEssayActivity", "1 mVideoCoverSaveName:" + UgcPublishEssayActivity.this.videoCoverPath);
                        // Posted to the UI thread because setSingleMedia redraws the grid.
                        UgcPublishEssayActivity.this.setSingleMedia(UgcPublishEssayActivity.this.filePath, UgcPublishEssayActivity.this.videoCoverPath == null ? UgcPublishEssayActivity.this.filePath : UgcPublishEssayActivity.this.videoCoverPath);
                    }
                });
            }
        }
    }

    // Looks up the views and attaches their listeners; it must run before initData, which reads
    // these fields.
    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5484, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5484, new Class[0], Void.TYPE);
            return;
        }
        // Set up first because its button comes from the base class and does not depend on the
        // lookups below.
        setupPublishButton();
        this.scrollView = (ListeningScrollView) findViewById(R.id.edit_scroll_view);
        this.inputEdit = (EditText) findViewById(R.id.ugc_publish_essay_input_text);
        this.tagText = (TextView) findViewById(R.id.pub_bar_tag);
        this.tagLayout = findViewById(R.id.pub_bar_tag_layout);
        this.limitText = (TextView) findViewById(R.id.ugc_publish_essay_limit_text);
        this.secretSwitch = (TextView) findViewById(R.id.secret_switch);
        this.fansPlusIcon = (SimpleDraweeView) findViewById(R.id.fans_plus_iv);
        this.takePictureView = findViewById(R.id.take_picture);
        this.takeVideoView = findViewById(R.id.take_video);
        this.startLiveView = findViewById(R.id.start_live);
        this.divider = findViewById(R.id.divider);
        this.thumbGrid = (GridView) findViewById(R.id.publish_thumb_grid);
        // The scroll view may be absent from the layout, so it and its listeners are guarded; the
        // grid is used without a check.
        if (this.scrollView != null) {
            this.scrollView.setOnTouchListener(this.touchListener);
        }
        this.thumbGrid.setOnTouchListener(this.touchListener);
        this.takePictureView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5445, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5445, new Class[]{View.class}, Void.TYPE);
                } else {
                    UgcPublishEssayActivity.this.switchToImage();
                }
            }
        });
        this.takeVideoView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5464, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5464, new Class[]{View.class}, Void.TYPE);
                } else {
                    UgcPublishEssayActivity.this.switchToVideo();
                }
            }
        });
        this.startLiveView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5450, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5450, new Class[]{View.class}, Void.TYPE);
                } else {
                    UgcPublishEssayActivity.this.switchToLive();
                }
            }
        });
        this.tagLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5463, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5463, new Class[]{View.class}, Void.TYPE);
                } else {
                    UgcPublishEssayActivity.this.onTopicBarClick();
                }
            }
        });
        // The filter caps the text at 300 characters, the same limit used for the counter and the
        // cursor clamp.
        this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        this.limitText = (TextView) findViewById(R.id.ugc_publish_essay_limit_text);
        updateLimitLabel(300);
        this.inputEdit.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.isSupport(new Object[]{s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)}, this, changeQuickRedirect, false, 5456, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)}, this, changeQuickRedirect, false, 5456, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Example: 295 characters leave 5 in the label; at 300 the label shows 0 and a
                // toast reports the limit on each further change.
                int remain = 300 - UgcPublishEssayActivity.this.inputEdit.getText().toString().length();
                UgcPublishEssayActivity.this.updateLimitLabel(remain);
                if (remain <= 0) {
                    ToastHelper.showToast(UgcPublishEssayActivity.this, 3, R.string.publish_text_limit_notice);
                }
                // With media attached the channel depends on the media, so text changes only
                // retarget the channel while the list is empty.
                if (CollectionUtils.isEmpty(UgcPublishEssayActivity.this.mediaList)) {
                    UgcPublishEssayActivity.this.updateBarByContent();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        boolean isShowFansPlus = BaseAppData.inst().isShowFansPlus();
        final String iconUrl = BaseAppData.inst().getFansIconUrl();
        final String fansSchemaUrl = BaseAppData.inst().getFansSchemaUrl();
        // The icon is shown only when the feature flag is on and both the icon and target URLs are
        // non-empty.
        if (!isShowFansPlus || TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(fansSchemaUrl)) {
            this.fansPlusIcon.setVisibility(View.GONE);
        } else {
            this.fansPlusIcon.setVisibility(View.VISIBLE);
            this.fansPlusIcon.setImageURI(iconUrl);
            this.fansPlusIcon.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5473, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5473, new Class[]{View.class}, Void.TYPE);
                    } else if (UgcPublishEssayActivity.this.loginHelper != null) {
                        UgcPublishEssayActivity.this.loginHelper.openPublishWithDraft(UgcPublishEssayActivity.this, fansSchemaUrl);
                    }
                }
            });
        }
        this.secretSwitch.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5536, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5536, new Class[]{View.class}, Void.TYPE);
                } else {
                    // Only toggles the selected state; publish reads it as the secret flag.
                    UgcPublishEssayActivity.this.secretSwitch.setSelected(!UgcPublishEssayActivity.this.secretSwitch.isSelected());
                }
            }
        });
        if (this.scrollView != null) {
            this.scrollView.setScrollChangedListener(new ListeningScrollView.OnScrollChangedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldx, int oldy) {
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(scrollX), Integer.valueOf(scrollY), Integer.valueOf(oldx), Integer.valueOf(oldy)}, this, changeQuickRedirect, false, 5531, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(scrollX), Integer.valueOf(scrollY), Integer.valueOf(oldx), Integer.valueOf(oldy)}, this, changeQuickRedirect, false, 5531, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    } else if (UgcPublishEssayActivity.this.scrollView != null) {
                        // The line under the title bar appears only while the content is scrolled
                        // away from the top.
                        UgcPublishEssayActivity.this.mTitleBarSplit.setVisibility(UgcPublishEssayActivity.this.scrollView.getScrollY() > 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }
    }

    // Lays a full-window overlay over the decor view with an arrow pointing at the channel tag;
    // tapping anywhere removes it, opens the keyboard and stops the arrow's animation.
    private void showTopicGuide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5485, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5485, new Class[0], Void.TYPE);
            return;
        }
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final View guideView = LayoutInflater.from(this).inflate(R.layout.publish_topic_guide, decorView, false);
        decorView.addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5538, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5538, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The keyboard is requested in a post so the overlay is already removed when the
                // input asks for focus.
                decorView.removeView(guideView);
                UgcPublishEssayActivity.this.inputEdit.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5455, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5455, new Class[0], Void.TYPE);
                        } else {
                            UgcPublishEssayActivity.this.showKeyboard();
                        }
                    }
                });
                UgcPublishEssayActivity.this.coverAnimator.cancel();
            }
        });
        ImageView guide = (ImageView) guideView.findViewById(R.id.iv_guide);
        int[] locations = new int[2];
        this.tagText.getLocationInWindow(locations);
        // The arrow starts at the tag's right edge and is centred on it vertically, assuming the
        // arrow is 30 dp tall; measured sizes are read, so this must run after layout, as the 500
        // ms delay in onResume allows.
        int x = locations[0] + this.tagText.getMeasuredWidth();
        // Example: a tag at y 200 with height 40 has its centre at 220; at 2 px per dp, 30 dp is
        // 60 px, so the arrow's top margin is 220 - 30 = 190.
        int y = (int) (locations[1] + this.tagText.getMeasuredHeight() / 2 - UIUtils.dip2Px(this, 30.0f) / 2.0f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guide.getLayoutParams();
        lp.topMargin = y;
        lp.leftMargin = x;
        this.coverAnimator = ObjectAnimator.ofFloat(guide, "translationX", new float[]{0.0f, UIUtils.dip2Px(this, 5.0f)});
        this.coverAnimator.setInterpolator(new DecelerateInterpolator());
        this.coverAnimator.setDuration(800);
        // The guide slides 5 dp back and forth every
        // 800 ms until it is cancelled on tap or in onDestroy.
        this.coverAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.coverAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.coverAnimator.start();
    }

    private void updateLimitLabel(int remain) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(remain)}, this, changeQuickRedirect, false, 5486, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(remain)}, this, changeQuickRedirect, false, 5486, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The remaining count is put into the formatted resource text.
        this.limitText.setText(String.format(getString(R.string.publish_limit_label), new Object[]{String.valueOf(remain)}));
    }

    // Takes a mime type or path and returns true if it contains any listed extension; empty or
    // null input gives false.
    public static boolean isVideoFile(String path) {
        boolean isVideo = true;
        if (PatchProxy.isSupport(new Object[]{path}, null, changeQuickRedirect, true, 5487, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{path}, null, changeQuickRedirect, true, 5487, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        for (String str : videoExtensions) {
            if (path.contains(str)) {
                return isVideo;
            }
        }
        return false;
    }

    // Starts at most one preview at a time; a tap while one is starting is ignored.
    private void previewVideo(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 5488, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 5488, new Class[]{String.class}, Void.TYPE);
        } else if (!this.previewing) {
            this.previewing = true;
            // startEditPreview's thread reads this field, not its own argument.
            this.previewPath = path;
            startEditPreview(path);
        }
    }

    public void startEditPreview(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 5489, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 5489, new Class[]{String.class}, Void.TYPE);
        } else {
            // The preview is started from a plain background thread, so any error toast must be
            // sent back to the UI thread, as showParseError does.
            new Thread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5530, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5530, new Class[0], Void.TYPE);
                    } else if (UgcPublishEssayActivity.this.sysRecorder != null) {
                        if (!UgcPublishEssayActivity.this.sysRecorder.startEditPreviewActivity(UgcPublishEssayActivity.this, UgcPublishEssayActivity.this.previewPath)) {
                            UgcPublishEssayActivity.this.showParseError();
                        }
                        // Cleared after the attempt, whether it worked or not, so the next tap can
                        // preview again.
                        UgcPublishEssayActivity.this.previewing = false;
                    }
                }
            }).start();
        }
    }

    // Copies the chosen channel's fields into the current channel and retries a publish that was
    // waiting for a channel.
    private void applyChannel(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 5490, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 5490, new Class[]{Intent.class}, Void.TYPE);
        } else if (data != null) {
            Serializable obj = data.getSerializableExtra("channel");
            // Anything other than a ChannelItem in the "channel" extra is ignored.
            if (obj instanceof ChannelItem) {
                ChannelItem item = (ChannelItem) obj;
                if (this.barItem != null) {
                    this.barItem.updateFields(item);
                }
                if (this.selectedItem != null) {
                    this.selectedItem.updateFields(item);
                }
                setTopicName(item.name);
                // From now on updateBarByContent no longer replaces the user's choice.
                this.channelChosen = true;
                if (this.pendingPublish) {
                    publish();
                }
            }
        }
    }

    private void setMediaFromIntent(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 5491, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 5491, new Class[]{Intent.class}, Void.TYPE);
        } else if (data != null) {
            // A media picked this way always starts with the cover at position 0.
            this.coverPosition = 0;
            String mediaPath = data.getStringExtra("media_path");
            setSingleMedia(mediaPath, mediaPath);
        }
    }

    // Opens the image editor on an existing file, writing the result next to it with an
    // "essay_edit_" name that handleMsg later recognises.
    private void editImage(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 5492, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 5492, new Class[]{String.class}, Void.TYPE);
        } else if (StringUtils.isEmpty(path)) {
            ToastHelper.showToast(this, 3, R.string.photo_error_no_photo);
        } else {
            File f = new File(path);
            if (!f.exists()) {
                ToastHelper.showToast(this, 3, R.string.photo_error_no_photo);
                return;
            }
            String dir = f.getParent();
            // Example: editing a.jpg in a folder gives essay_edit_<current millis>.jpg in that
            // same folder.
            String filename = "essay_edit_" + System.currentTimeMillis() + "." + FileUtils.getExtension(path);
            boolean isGif = FileUtils.isGif(f);
            if (this.sysRecorder != null) {
                // Request code 2103 routes the editor's result to handleMediaScan through
                // onActivityResult.
                this.sysRecorder.startEditImageActivity(this, path, dir, filename, isGif, 2103);
            }
        }
    }

    private void setupPublishButton() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5493, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5493, new Class[0], Void.TYPE);
        } else if (this.mRightBtn != null) {
            this.mRightBtn.setText(R.string.label_publish);
            this.mRightBtn.setVisibility(View.VISIBLE);
            // The publish button registers the current channel on a background thread and then
            // starts publish on the UI thread; the channel is registered even when the publish is
            // later refused.
            this.mRightBtn.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5534, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5534, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    new ThreadPlus() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5474, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5474, new Class[0], Void.TYPE);
                            } else {
                                UgcPublishEssayActivity.this.publishService.addChannelItem(UgcPublishEssayActivity.this.selectedItem);
                            }
                        }
                    }.start();
                    UgcPublishEssayActivity.this.publish();
                }
            });
        }
    }

    // Restores text, media and, without a topic, the channel from the draft saved under the topic
    // id, or under -1 without a topic.
    private void loadDraft() {
        int id;
        int rule;
        int i = -1;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5494, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5494, new Class[0], Void.TYPE);
            return;
        }
        PublishManager publishManager = this.draftStore;
        if (this.topicItem != null) {
            i = this.topicItem.id;
        }
        this.draftModel = publishManager.getTask(i);
        if (this.draftModel != null) {
            this.draftText = this.draftModel.getText();
            this.inputEdit.setText(this.draftText);
            // The counter is updated directly because the text watcher may not have drawn it yet.
            updateLimitLabel(300 - this.draftText.length());
            int availableLen = this.inputEdit.getText().length();
            if (availableLen >= 300) {
                availableLen = 299;
            }
            this.inputEdit.setSelection(availableLen);
            // A video draft keeps at most one valid media; an image draft keeps every file that
            // still exists.
            if (this.draftModel instanceof VideoPublishItem) {
                this.mediaList.clear();
                ChannelSummary summary = ((VideoPublishItem) this.draftModel).getValidMedia();
                if (summary != null) {
                    this.mediaList.add(summary);
                }
                this.videoMode = true;
            }
            if (this.draftModel instanceof ImageListPublishItem) {
                this.mediaList.clear();
                this.mediaList.addAll(((ImageListPublishItem) this.draftModel).getExistingMedia());
                this.videoMode = false;
            }
            // Channel fields are restored only when no topic fixes the channel.
            if (this.topicItem == null) {
                id = this.draftModel.getChannelId();
                String name = this.draftModel.getChannelName();
                rule = this.draftModel.getRuleId();
                // barItem and selectedItem are one object here, so an id of 0 is still written
                // through selectedItem, while negative ids and rules of 0 or less are ignored.
                if (!(this.barItem == null || id <= 0)) {
                    this.barItem.id = id;
                }
                if (this.selectedItem != null) {
                    if (id >= 0) {
                        this.selectedItem.id = id;
                    }
                    if (rule > 0) {
                        this.selectedItem.rule_id = rule;
                    }
                }
                // A saved channel name counts as a user choice, so the automatic channel from
                // updateBarByContent does not replace it.
                if (!TextUtils.isEmpty(name)) {
                    this.selectedItem.name = name;
                    this.channelChosen = true;
                    setTopicName(name);
                }
            }
        }
    }

    // Handles the media-scan results from handleIntent and handleMediaScan; only message 1 is
    // used.
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 5495, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 5495, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 1:
                MediaManager.instance().registerContentObserver();
                if (msg.obj instanceof MediaModel) {
                    MediaModel media = (MediaModel) msg.obj;
                    int type = media.getType();
                    int index;
                    // Type 0 is an image, and only an edited copy, recognised by the "essay_edit_"
                    // prefix, changes the list; other images are registered but leave the grid
                    // unchanged.
                    if (type == 0) {
                        MediaManager.instance().addMedia(0, 1, media);
                        String topicPath = media.getFilePath();
                        String editedPath = media.getEditFilePath();
                        if (!StringUtils.isEmpty(topicPath) && topicPath.contains("essay_edit_")) {
                            // The shared selection is first set to the current originals so the
                            // edited file can take the original's place.
                            String[] currentPaths = new String[this.mediaList.size()];
                            for (index = 0; index < currentPaths.length; index++) {
                                currentPaths[index] = this.mediaList.get(index).originPath;
                            }
                            MediaManager.instance().setSelected(Arrays.asList(currentPaths));
                            List<MediaModel> mediaModelList = MediaManager.instance().getSelectedMedia();
                            if (!TextUtils.isEmpty(editedPath)) {
                                int length = mediaModelList.size();
                                for (index = 0; index < length; index++) {
                                    // Example: with [a.jpg, b.jpg] selected and b.jpg edited into
                                    // essay_edit_x.jpg, index 1 is replaced and the list becomes
                                    // [a.jpg, essay_edit_x.jpg].
                                    if (editedPath.equals(mediaModelList.get(index).getFilePath())) {
                                        MediaManager.instance().setSelected(index, media);
                                    }
                                }
                            }
                            // mediaList is rebuilt from the shared selection so the grid order
                            // matches the picker's.
                            this.mediaList.clear();
                            for (MediaModel model : MediaManager.instance().getSelectedMedia()) {
                                this.mediaList.add(new ChannelSummary(model.getFilePath(), model.getThumbnail()));
                            }
                            refreshThumbs();
                            return;
                        }
                        return;
                    } else if (1 == type) {
                        MediaManager.instance().addMedia(0, 4, media);
                        this.videoCoverPath = media.getThumbnail();
                        setSingleMedia(media.getFilePath(), this.videoCoverPath);
                        return;
                    } else {
                        return;
                    }
                }
                // A message without a media object means the scan failed.
                ToastHelper.showToast(this, 3, R.string.publish_edit_media_error);
                return;
            default:
                return;
        }
    }

    // Shows the parse error on the UI thread so it can be called from background threads such as
    // the preview thread.
    public void showParseError() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5496, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5496, new Class[0], Void.TYPE);
        } else {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5472, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5472, new Class[0], Void.TYPE);
                    } else {
                        ToastHelper.showToast(UgcPublishEssayActivity.this, 3, R.string.parse_error);
                    }
                }
            });
        }
    }

    private void updateBarByContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5498, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5498, new Class[0], Void.TYPE);
        } else if (this.publishConfig.getCategoryEnable() != 1 && this.topicItem == null && !this.channelChosen) {
            if (CollectionUtils.isEmpty(this.mediaList)) {
                String text = this.inputEdit.getText().toString();
                // Empty content falls back to the placeholder channel (id -1, rule 15), which
                // makes publish ask for a channel.
                if (TextUtils.isEmpty(text)) {
                    setTopicName(getString(R.string.ugc_publish_bar_tag_text));
                    this.selectedItem.id = -1;
                    this.selectedItem.rule_id = 15;
                    return;
                }
                setTopicName(getString(R.string.ugc_bar_neihan_essay));
                this.selectedItem.id = PublishServices.getEssayChannelId();
                // The rule values match getPublishType: text 1, images 6, GIF 4, video 8, so the
                // automatically chosen channel always passes checkPublishable.
                this.selectedItem.rule_id = 1;
                this.selectedItem.name = getString(R.string.ugc_bar_neihan_essay);
            } else if (!this.videoMode) {
                // The media type of the list decides the channel: GIF gets the GIF channel,
                // anything else the picture channel.
                int type = this.pluginHelper.getChannelCount(this.mediaList);
                if (type == PublishServices.getGifType()) {
                    setTopicName(getString(R.string.ugc_bar_baoxiao_gif));
                    this.selectedItem.id = PublishServices.getGifChannelId();
                    this.selectedItem.rule_id = 4;
                    this.selectedItem.name = getString(R.string.ugc_bar_baoxiao_gif);
                    return;
                }
                setTopicName(getString(R.string.ugc_bar_gaoxiao_pic));
                this.selectedItem.id = PublishServices.getPicChannelId();
                this.selectedItem.rule_id = 6;
                this.selectedItem.name = getString(R.string.ugc_bar_gaoxiao_pic);
            } else {
                setTopicName(getString(R.string.ugc_bar_gaoxiao_video));
                this.selectedItem.id = PublishServices.getVideoChannelId();
                this.selectedItem.rule_id = 8;
                this.selectedItem.name = getString(R.string.ugc_bar_gaoxiao_video);
            }
        }
    }

    private void setTopicName(String name) {
        if (PatchProxy.isSupport(new Object[]{name}, this, changeQuickRedirect, false, 5499, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name}, this, changeQuickRedirect, false, 5499, new Class[]{String.class}, Void.TYPE);
        } else {
            // Example: a channel named Pics is shown as "# Pics #".
            this.tagText.setText("# " + name + " #");
        }
    }

    // Redraws the grid from mediaList, sets the per-channel item limit, updates the automatic
    // channel and the button states; every change to mediaList goes through here.
    private void refreshThumbs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5500, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5500, new Class[0], Void.TYPE);
            return;
        }
        // The grid refresh is delayed on Redmi Note 3.
        long delay = 0;
        if ("Redmi Note 3".equals(Build.MODEL)) {
            delay = 500;
        }
        // Entries without a thumbnail path are skipped, so the grid can have fewer cells than
        // mediaList has entries.
        List<String> picPaths = new ArrayList();
        if (!CollectionUtils.isEmpty(this.mediaList)) {
            for (ChannelSummary summary : this.mediaList) {
                if (!StringUtils.isEmpty(summary.thumbnailPath)) {
                    picPaths.add(summary.thumbnailPath);
                }
            }
        }
        this.thumbAdapter.setPaths(picPaths);
        // Image mode takes its limit from the channel; video mode allows one item, which also
        // hides the add tile.
        int maxCount = PublishTypeResolver.getFallbackType(this.selectedItem);
        if (this.videoMode) {
            maxCount = 1;
        }
        this.thumbAdapter.setMaxCount(maxCount);
        // setPaths already notified with the old limit, so this second notify, delayed only on the
        // named device, makes the add tile follow the new limit.
        this.mediaHandler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5535, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5535, new Class[0], Void.TYPE);
                } else if (UgcPublishEssayActivity.this.thumbAdapter != null) {
                    UgcPublishEssayActivity.this.thumbAdapter.notifyDataSetChanged();
                }
            }
        }, delay);
        updateBarByContent();
        // The two mode buttons are selected as opposites, following videoMode.
        this.takeVideoView.setSelected(this.videoMode);
        this.takePictureView.setSelected(!this.videoMode);
    }

    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5501, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5501, new Class[0], Void.TYPE);
        } else {
            super.onStop();
        }
    }

    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5502, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5502, new Class[0], Void.TYPE);
            return;
        }
        // The media selection and chooser hook are shared singletons, so both are reset to stop
        // this screen's state and listener from outliving it.
        MediaManager.instance().clearSelected();
        MediaChooser.getInstance().setMediaChooserHook(null);
        AdInstallManager.getInstance(getApplicationContext()).removePauseFlag(32);
        // The guide animation repeats forever, so it must be cancelled here if it was ever
        // started.
        if (this.coverAnimator != null) {
            this.coverAnimator.cancel();
        }
        super.onDestroy();
    }

    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5503, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5503, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // A page-view with reference "other" is logged on each start, except right after initData
        // or onActivityResult logged one.
        if (!this.pvReported) {
            JSONObject object = new JSONObject();
            try {
                object.put("reference", "other");
            } catch (JSONException e) {
            }
            MobClickCombiner.onEvent(this, "pv_publish", null, 0, 0, object);
        }
        this.pvReported = false;
    }

    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5504, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5504, new Class[0], Void.TYPE);
            return;
        }
        MobClickCombiner.onEvent(this, "publish", "back");
        // An empty post (no text and no media) drops its draft and closes at once; otherwise a
        // second back press closes the open dialog, and the first one opens it.
        String text = this.inputEdit == null ? "" : this.inputEdit.getText().toString();
        if (StringUtils.isEmpty(text) && this.mediaList.isEmpty()) {
            this.draftStore.removeTask(this.topicItem == null ? -1 : this.topicItem.id);
            finish();
        } else if (this.exitDialog != null && this.exitDialog.isShowing()) {
            this.exitDialog.dismiss();
        } else {
            showExitDialog();
        }
    }

    // Runs the checks in order (network, content, channel), builds the draft item and validates
    // it; a logged-in user's post is queued for upload and the screen closes, otherwise login is
    // opened and the publish waits.
    private void publish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5505, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5505, new Class[0], Void.TYPE);
            return;
        }
        // Cleared first so a resumed publish does not loop; checkPublishable or the login branch
        // set it again when they defer.
        this.pendingPublish = false;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, 2, R.string.network_unavailable);
        } else if (this.mediaList.isEmpty() && StringUtils.isEmpty(this.inputEdit.getText().toString())) {
            ToastHelper.showToast(this, 3, R.string.toast_publish_less_word);
        } else if (checkPublishable()) {
            int isSecret;
            if (this.secretSwitch.isSelected()) {
                isSecret = 1;
            } else {
                isSecret = 0;
            }
            String text = this.inputEdit.getText().toString();
            // The item is built from the current text, media, mode, cover position and channel,
            // and stays in draftModel even when validation fails.
            this.draftModel = this.draftStore.createTask(text, this.mediaList, this.videoMode, (int) this.coverPosition, this.selectedItem.id, this.selectedItem.name, this.topicItem == null ? -1 : this.topicItem.id, this.selectedItem.rule_id, this.selectedItem.topic_type);
            Pair<Boolean, String> validatorResult = this.draftModel.validate(this);
            // A null validation result stops the publish without any message.
            if (validatorResult != null) {
                if (validatorResult.first.booleanValue()) {
                    UploadTask task;
                    if (AccountManager.getInstance().isLogin()) {
                        task = PublishManager.toPublishInfo(this.draftModel, this.useVideoTool, isSecret, this.effectId);
                        // Upload state 2 marks the fromDuanYou flow, 1 every other post;
                        // enter-from is 4 for the bar entry and 2 otherwise.
                        task.setUploadState(this.fromDuanYou ? 2 : 1);
                        task.setPriority(this.entryMode);
                        task.helper.setEnterFrom(this.entryMode == 1 ? 4 : 2);
                        PublishManager2.getInstance().enqueue(task);
                        this.publishConfig.setHasPublish(true);
                        // The draft is dropped only after the task is queued; the publish screen
                        // is opened next unless the user came from the bar.
                        this.draftStore.removeTask(this.topicItem != null ? this.topicItem.id : -1);
                        finish();
                        if (!StringUtils.equal(this.bundleReference, "bar")) {
                            this.loginHelper.openPublish(this);
                            return;
                        }
                        return;
                    }
                    ToastHelper.showMessage(this, R.string.ugc_toast_setting_need_login);
                    // After login, a RESULT_OK with request 2099 calls publish again because
                    // pendingPublish is set here.
                    this.loginHelper.openPublishWithText(this, "publish");
                    this.pendingPublish = true;
                    return;
                }
                ToastHelper.showToast(this, 3, validatorResult.second);
            }
        }
    }

    // Returns true only when a real channel is set and its rule_id has every bit of the current
    // content type; a placeholder channel instead opens the chooser and marks the publish as
    // pending.
    private boolean checkPublishable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5506, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5506, new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean result = false;
        if (this.selectedItem != null) {
            if (this.selectedItem.id == -1) {
                this.pendingPublish = true;
                this.loginHelper.openPublishForResult(this, getPublishType());
            } else {
                int currentType = getPublishType();
                // Example: a picture channel with rule 6 accepts GIFs (6 & 4 = 4) and pictures (6
                // & 2 = 2) but not video (6 & 8 = 0), which shows the channel's allowed formats.
                if (!((this.selectedItem.rule_id & currentType) == currentType)) {
                    String availableFormatStr = this.pluginHelper.getChannelName(this, this.selectedItem);
                    String message = TextUtils.isEmpty(availableFormatStr) ? getString(R.string.ugc_bar_content_error) : getString(R.string.ugc_this_bar) + availableFormatStr;
                    ToastHelper.showToast(this, 3, message);
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    // Removes one entry and also unselects it in the shared media selection, so the picker does
    // not preselect it again; out-of-range positions are ignored.
    private void removeMediaAt(int position) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5507, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5507, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (position < this.mediaList.size()) {
            List<ChannelSummary> newSet = new ArrayList();
            for (int i = 0; i < this.mediaList.size(); i++) {
                ChannelSummary summary = this.mediaList.get(i);
                String path = summary.originPath;
                if (i != position) {
                    newSet.add(summary);
                } else {
                    MediaManager.instance().removeSelected(path);
                }
            }
            this.mediaList.clear();
            this.mediaList.addAll(newSet);
            refreshThumbs();
        }
    }

    private void showExitDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5508, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5508, new Class[0], Void.TYPE);
            return;
        }
        // The dialog is built once and reused, so onBackPressed can find it and dismiss it.
        if (this.exitDialog == null) {
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
            builder.setTitle(R.string.tip).setMessage(R.string.ugc_toast_exit_save).setNegativeButton(R.string.ugc_button_not_save, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5454, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5454, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // "Don't save" deletes the draft under the topic id and closes the screen.
                    UgcPublishEssayActivity.this.draftStore.removeTask(UgcPublishEssayActivity.this.topicItem == null ? -1 : UgcPublishEssayActivity.this.topicItem.id);
                    UgcPublishEssayActivity.this.finish();
                    MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "draft", "clear");
                }
            }).setPositiveButton(R.string.ugc_button_save, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5461, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5461, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // "Save" hands the current state to the draft store with the same arguments
                    // publish uses, then closes the screen.
                    UgcPublishEssayActivity.this.draftStore.createTask(UgcPublishEssayActivity.this.inputEdit.getText().toString(), UgcPublishEssayActivity.this.mediaList, UgcPublishEssayActivity.this.videoMode, (int) UgcPublishEssayActivity.this.coverPosition, UgcPublishEssayActivity.this.selectedItem.id, UgcPublishEssayActivity.this.selectedItem.name, UgcPublishEssayActivity.this.topicItem == null ? -1 : UgcPublishEssayActivity.this.topicItem.id, UgcPublishEssayActivity.this.selectedItem.rule_id, UgcPublishEssayActivity.this.selectedItem.topic_type);
                    UgcPublishEssayActivity.this.finish();
                    MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "draft", "retain");
                }
            });
            this.exitDialog = builder.create();
        }
        this.exitDialog.show();
        MobClickCombiner.onEvent(this, "draft", "show_popup");
    }

    // Switches to image picking; when a video is attached the user must first confirm that it will
    // be dropped.
    private void switchToImage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5509, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5509, new Class[0], Void.TYPE);
            return;
        }
        MobClickCombiner.onEvent(this, "ac_publish_pic");
        if (this.videoMode && !CollectionUtils.isEmpty(this.mediaList)) {
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
            builder.setMessage(R.string.publish_switch_to_image);
            builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5446, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5446, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    UgcPublishEssayActivity.this.videoMode = false;
                    UgcPublishEssayActivity.this.mediaList.clear();
                    MediaManager.instance().clearSelected();
                    UgcPublishEssayActivity.this.refreshThumbs();
                    UgcPublishEssayActivity.this.openImagePicker();
                }
            });
            builder.setNegativeButton(getString(R.string.label_cancel), null);
            builder.show();
            return;
        }
        // With no video attached the mode switches straight away, and any earlier picker selection
        // is cleared before the picker opens.
        this.videoMode = false;
        MediaManager.instance().clearSelected();
        openImagePicker();
    }

    // Requests microphone, camera and storage access and then opens live mode; attached media must
    // be dropped with the user's consent first.
    private void switchToLive() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5510, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5510, new Class[0], Void.TYPE);
            return;
        }
        // The keyboard is hidden only when a permission prompt is about to appear over it.
        if (!PermissionUtils.hasPermissions(this, "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            hideKeyboard();
        }
        PermissionHelper.with(this).request(new PermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGranted(String... permissions) {
                if (PatchProxy.isSupport(new Object[]{permissions}, this, changeQuickRedirect, false, 5460, new Class[]{String[].class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{permissions}, this, changeQuickRedirect, false, 5460, new Class[]{String[].class}, Void.TYPE);
                    return;
                }
                MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "publish", "live_entrance_click", AccountManager.getInstance().getUserId(), 0);
                // Live mode is entered only when the live checker agrees; otherwise the granted
                // tap does nothing beyond the log.
                if (UgcPublishEssayActivity.this.livePlugin.isLiveActivity(UgcPublishEssayActivity.this)) {
                    // Together the two flags mean "mediaList is not empty", whatever the mode.
                    boolean hasVideo = UgcPublishEssayActivity.this.videoMode && !CollectionUtils.isEmpty(UgcPublishEssayActivity.this.mediaList);
                    boolean hasImage = !UgcPublishEssayActivity.this.videoMode && !CollectionUtils.isEmpty(UgcPublishEssayActivity.this.mediaList);
                    if (hasVideo || hasImage) {
                        AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(UgcPublishEssayActivity.this);
                        builder.setMessage(R.string.publish_switch_to_live);
                        builder.setPositiveButton(UgcPublishEssayActivity.this.getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onClick(DialogInterface dialog, int which) {
                                if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5537, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5537, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                                    return;
                                }
                                UgcPublishEssayActivity.this.videoMode = false;
                                UgcPublishEssayActivity.this.mediaList.clear();
                                MediaManager.instance().clearSelected();
                                UgcPublishEssayActivity.this.refreshThumbs();
                                UgcPublishEssayActivity.this.livePlugin.enterLive(UgcPublishEssayActivity.this);
                                MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "publish_live", "enter");
                            }
                        });
                        builder.setNegativeButton(UgcPublishEssayActivity.this.getString(R.string.label_cancel), null);
                        builder.show();
                        return;
                    }
                    UgcPublishEssayActivity.this.livePlugin.enterLive(UgcPublishEssayActivity.this);
                    MobClickCombiner.onEvent(UgcPublishEssayActivity.this, "publish_live", "enter");
                }
            }

            @Override
            public void onDenied(String... permissions) {
            }
        }, "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    // Switches to recording a video; attached images must be dropped with the user's consent
    // first, while an existing video is simply replaced.
    private void switchToVideo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5511, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5511, new Class[0], Void.TYPE);
            return;
        }
        MobClickCombiner.onEvent(this, "ac_publish_video");
        // Already in video mode or with no media, recording starts at once after clearing the
        // shared selection.
        if (this.videoMode || CollectionUtils.isEmpty(this.mediaList)) {
            this.videoMode = true;
            MediaManager.instance().clearSelected();
            requestVideoPermission();
            return;
        }
        AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
        builder.setMessage(R.string.publish_switch_to_video);
        builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5448, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 5448, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                UgcPublishEssayActivity.this.videoMode = true;
                MediaManager.instance().clearSelected();
                UgcPublishEssayActivity.this.mediaList.clear();
                UgcPublishEssayActivity.this.refreshThumbs();
                UgcPublishEssayActivity.this.requestVideoPermission();
            }
        });
        builder.setNegativeButton(getString(R.string.label_cancel), null);
        builder.show();
    }

    // Asks for microphone, camera and storage access and opens the recorder only when all are
    // granted.
    private void requestVideoPermission() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5512, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5512, new Class[0], Void.TYPE);
            return;
        }
        if (!PermissionUtils.hasPermissions(this, "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            hideKeyboard();
        }
        PermissionHelper.with(this).request(new PermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGranted(String... permissions) {
                if (PatchProxy.isSupport(new Object[]{permissions}, this, changeQuickRedirect, false, 5457, new Class[]{String[].class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{permissions}, this, changeQuickRedirect, false, 5457, new Class[]{String[].class}, Void.TYPE);
                } else {
                    UgcPublishEssayActivity.this.openVideoRecorder();
                }
            }

            @Override
            public void onDenied(String... permissions) {
            }
        }, "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    // Fetches the recorder again in case it was not available when the screen was created; without
    // it the call does nothing after the log.
    private void openVideoRecorder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5513, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5513, new Class[0], Void.TYPE);
            return;
        }
        MobClickCombiner.onEvent(this, "Pick_video", "enter");
        this.sysRecorder = getSysRecorder();
        if (this.sysRecorder != null) {
            this.sysRecorder.startVideoRecordIntent(this, this.fromDuanYou);
        }
    }

    // The channel can only be changed when no topic fixes it; the chooser is filtered by the
    // current content type.
    private void onTopicBarClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5515, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5515, new Class[0], Void.TYPE);
        } else if (this.topicItem == null) {
            this.loginHelper.openPublishForResult(this, getPublishType());
        }
    }

    // Maps the current content to a bit value: 1 for text only, 2 pictures, 4 GIFs, 6 mixed
    // images, 8 video, and 0 for an empty post or an unknown image mix.
    private int getPublishType() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5516, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5516, new Class[0], Integer.TYPE)).intValue();
        }
        int defaultType = 0;
        String text = this.inputEdit.getText().toString();
        if (CollectionUtils.isEmpty(this.mediaList)) {
            if (!TextUtils.isEmpty(text)) {
                defaultType = 1;
            }
        } else if (!this.videoMode) {
            // The type of the image list comes from the channel provider and is compared with the
            // service's type constants.
            int type = this.pluginHelper.getChannelCount(this.mediaList);
            if (type == PublishServices.getGifType()) {
                defaultType = 4;
            } else if (type == PublishServices.getPicType()) {
                defaultType = 2;
            } else if (type == PublishServices.getMixedImageType()) {
                defaultType = 6;
            }
        } else {
            defaultType = 8;
        }
        return defaultType;
    }

    // Logs a page-view on every result, then routes successful results by request code; a
    // cancelled chooser or 2104 only clears up.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 5517, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 5517, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("reference", "other");
        } catch (JSONException e) {
        }
        MobClickCombiner.onEvent(this, "pv_publish", null, 0, 0, object);
        // Stops the next onStart from logging this page-view again.
        this.pvReported = true;
        if (resultCode != Activity.RESULT_OK) {
            // Backing out of the chooser while in video mode is logged as a cancelled video pick.
            if (2101 == requestCode && this.videoMode) {
                MobClickCombiner.onEvent(this, "Pick_video", "back_out");
            }
            if (2104 == requestCode) {
                MediaManager.instance().clearSelected();
                return;
            }
            return;
        }
        // 2101: media chooser, 2103: image editor, 2105: channel chooser
        switch (requestCode) {
            case 2099:
                if (this.pendingPublish) {
                    publish();
                    return;
                }
                return;
            case 2101:
                // Mode 1 delivers one path in the intent; any other mode means the picker left its
                // choice in the shared media selection.
                int mode = data == null ? 0 : data.getIntExtra("media_upload_type", 0);
                if (1 == mode) {
                    setMediaFromIntent(data);
                    return;
                }
                syncFromMedia(data);
                return;
            case 2103:
                handleMediaScan(data);
                return;
            case 2104:
                return;
            case 2105:
                applyChannel(data);
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    // Passes the editor's edited and final paths to the media scan, whose result reaches handleMsg
    // through mediaHandler.
    private void handleMediaScan(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 5518, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 5518, new Class[]{Intent.class}, Void.TYPE);
        } else if (data != null) {
            MediaChooser.handleMediaScanResult(this, data.getStringExtra("intent_result_edit_path"), data.getStringExtra("intent_result_final_path"), this.mediaHandler, 1, 0, false);
        }
    }

    // Returns 1 only in image mode when the channel's limit, the same value refreshThumbs uses, is
    // above 1.
    private int getRecordFlag() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5519, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5519, new Class[0], Integer.TYPE)).intValue();
        }
        boolean canRecord = !this.videoMode && PublishTypeResolver.getFallbackType(this.selectedItem) > 1;
        return canRecord ? 1 : 0;
    }

    private int getMediaLimit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5520, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5520, new Class[0], Integer.TYPE)).intValue();
        }
        // Video mode passes a fixed 8 to the chooser; image mode asks the resolver for the
        // channel's value.
        return this.videoMode ? 8 : PublishTypeResolver.getPublishType(this.selectedItem, true);
    }

    private void openImagePicker() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5521, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5521, new Class[0], Void.TYPE);
            return;
        }
        // In image mode the current originals are preselected so the picker returns the full list;
        // video mode passes none.
        int maxCount = getMediaLimit();
        int type = PublishTypeResolver.getFallbackType(this.selectedItem);
        String[] preSelected = null;
        if (!this.videoMode) {
            preSelected = new String[this.mediaList.size()];
            for (int i = 0; i < preSelected.length; i++) {
                preSelected[i] = this.mediaList.get(i).originPath;
            }
        }
        if (!PermissionUtils.hasPermissions(this, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            hideKeyboard();
        }
        // Request code 2101 sends the result to syncFromMedia or setMediaFromIntent in
        // onActivityResult.
        MediaChooser2.launch(this, null, 2101, maxCount, getRecordFlag(), type, preSelected, 0);
    }

    // The intent is not read; the picker's choice is taken from the shared media selection.
    private void syncFromMedia(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 5522, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 5522, new Class[]{Intent.class}, Void.TYPE);
        } else {
            syncSelectedMedia();
        }
    }

    // Replaces all media with one entry and redraws, so any earlier images or video are dropped.
    private void setSingleMedia(String originalPath, String thumbPath) {
        if (PatchProxy.isSupport(new Object[]{originalPath, thumbPath}, this, changeQuickRedirect, false, 5523, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{originalPath, thumbPath}, this, changeQuickRedirect, false, 5523, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        ChannelSummary summary = new ChannelSummary(originalPath, thumbPath);
        this.mediaList.clear();
        this.mediaList.add(summary);
        refreshThumbs();
    }

    // Copies the shared selection into mediaList; an empty selection empties the list and the
    // grid.
    private void syncSelectedMedia() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5524, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5524, new Class[0], Void.TYPE);
            return;
        }
        List<MediaModel> medias = MediaManager.instance().getSelectedMedia();
        List<ChannelSummary> newList = new ArrayList();
        for (MediaModel item : medias) {
            newList.add(new ChannelSummary(item.getFilePath(), item.getThumbnail()));
        }
        this.mediaList.clear();
        if (!CollectionUtils.isEmpty(newList)) {
            this.mediaList.addAll(newList);
        }
        refreshThumbs();
    }

    public void onBackBtnClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5525, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5525, new Class[0], Void.TYPE);
            return;
        }
        // The back action waits 300 ms so the keyboard can close before a dialog or the finish
        // animation starts.
        hideKeyboard();
        new Handler().postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5453, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5453, new Class[0], Void.TYPE);
                } else {
                    UgcPublishEssayActivity.this.onBackPressed();
                }
            }
        }, 300);
    }

    // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
    private void showKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5526, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5526, new Class[0], Void.TYPE);
        } else {
            ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5527, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5527, new Class[0], Void.TYPE);
        } else {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
        }
    }

    // Shows the channel guide once, the first time the screen opens without a topic, and otherwise
    // opens the keyboard after 500 ms unless the screen was paused or a permission prompt is
    // showing.
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5528, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5528, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        this.paused = false;
        boolean foreground = this.publishConfig.isUgcPublishEssayNew();
        // The first-use flag is cleared even when a topic means the guide is not shown.
        if (foreground) {
            this.publishConfig.saveUgcPublishEssayNew(false);
        }
        if (foreground && this.topicItem == null) {
            this.inputEdit.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5462, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5462, new Class[0], Void.TYPE);
                    } else if (!UgcPublishEssayActivity.this.isFinishing()) {
                        UgcPublishEssayActivity.this.showTopicGuide();
                    }
                }
            }, 500);
        } else {
            this.inputEdit.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5452, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5452, new Class[0], Void.TYPE);
                    } else if (!UgcPublishEssayActivity.this.paused && !PermissionUtils.isRequestingPermission()) {
                        UgcPublishEssayActivity.this.showKeyboard();
                    }
                }
            }, 500);
        }
    }

    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5529, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5529, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // The paused flag stops the keyboard post delayed in onResume from firing after the screen
        // leaves the foreground.
        hideKeyboard();
        this.paused = true;
    }
}
