/*
 * Drives a screen for writing a post made of text plus either several images or one video, filed
 * under a topic bar. onCreate wires the views in initViews. initData then reads the launch extras,
 * fixes or defaults the topic, restores any saved draft and builds the thumbnail grid. Picked
 * media comes back through onActivityResult, onNewIntent, the chooser hook or handleMsg, and each
 * route ends by rewriting selectedMedia and calling refreshThumbs. hasVideo, selectedMedia and
 * currentBarItem are the shared state that updateBarByContent, getPublishType and publish read.
 * When publish is interrupted for login or topic choice, waitingForTopic makes the matching result
 * call it again.
 */
package com.ss.android.essay.base.publish.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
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

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.frameworks.plugin.log.PluginLogger;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.app.TopicUtils;
import com.ss.android.essay.base.channel.data.ChannelItem;
import com.ss.android.essay.base.util.ToastUtils;
import com.ss.android.essay.base.live.LiveUtils;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.publish.util.PublishTypeUtils;
import com.ss.android.essay.base.publish.task.DraftManager;
import com.ss.android.essay.base.publish.task.PublishManager;
import com.ss.android.essay.base.publish.task.PublishTask;
import com.ss.android.essay.base.publish.task.draft.Draft;
import com.ss.android.essay.base.publish.task.draft.MultiMediaDraft;
import com.ss.android.essay.base.publish.task.draft.PublishMedia;
import com.ss.android.essay.base.publish.task.draft.SingleMediaDraft;
import com.ss.android.essay.base.topic.view.ChooseTopicActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.widget.ListeningScrollView;
import com.ss.android.essay.media.chooser.IMediaChooserHook;
import com.ss.android.essay.media.chooser.MediaChooser;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.ad.AdManager;
import com.ss.android.newmedia.plugin.MediaLib;
import com.ss.android.newmedia.plugin.PluginLauncher;
import com.ss.android.newmedia.plugin.PluginUtils;
import com.ss.android.sdk.ActivityAnimUtils;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The scroll view and grid get a touch listener that hides the keyboard but never calls
 * performClick, which is what this suppression covers.
 */
@SuppressLint("ClickableViewAccessibility")
public class UgcPublishEssayActivity extends BaseActivity implements WeakHandler.MessageHandler {
    /**
     * Matched by isVideoFile as plain substrings anywhere in a path, not only as the final
     * extension.
     */
    private static final String[] VIDEO_SUFFIXES = {"mp4", "mpeg", "3gp", "avi"};
    
    private String reference;
    /**
     * Starts empty and is only replaced by restoreDraft; initData checks it afterwards to decide
     * whether the preset text may fill the input.
     */
    private String text = "";
    /**
     * The media to publish, in grid order. When hasVideo is true it holds at most one item, the
     * video with its cover as thumbPath; otherwise it holds images up to the bar's limit.
     */
    final List<PublishMedia> selectedMedia = new ArrayList<PublishMedia>();
    /**
     * Frame position for the video cover, taken from the picker intents and passed to buildDraft
     * as an int; handleSystemMedia resets it to 0.
     */
    long coverPosition = 0;
    /**
     * Mode flag read by the grid, the chooser, getPublishType and the draft: true means
     * selectedMedia is a single video. The video and picture buttons switch it before the chooser
     * opens, and restoreDraft sets it from the draft type.
     */
    boolean hasVideo = false;
    private boolean fromDuanYou; // 是否来自点击段友秀按钮
    /**
     * The is_video launch extra, -1 when absent; a value of 1 makes initData open the video picker
     * at once.
     */
    private int videoType;
    /**
     * Defaults to true when the intent lacks show_live, and is forced false when a file_path extra
     * is present.
     */
    private boolean showLive;

    ListeningScrollView scrollView;
    EditText inputText;
    private TextView limitText;
    TextView secretSwitch;
    private TextView tagText;
    private View tagLayout;
    private GridView thumbGrid;
    private View takePictureView;
    View takeVideoView;
    private View startLiveView;
    View divider;

    /**
     * Created in initData only after thumbGrid is assigned, because its constructor may resize the
     * grid columns; refreshThumbs needs it to exist.
     */
    ThumbAdapter thumbAdapter;
    AppConfig appConfig;
    /**
     * Sent to createPublishTask as 1 or 0; handlePickIntent takes it from the useVideoTool extra,
     * and a media_path arrival in onNewIntent resets it to 0.
     */
    private int useVideoTool;
    DraftManager draftManager;
    /**
     * The draft restored at start, later replaced by the one publish builds and validates.
     */
    private Draft draft;
    /**
     * Set to 1 when launched with reference "bar"; it goes onto the task and selects enter-from 4
     * instead of 2.
     */
    private int fromBar;

    /**
     * Per-row view cache stored as the row's tag so recycled rows skip findViewById.
     */
    private static class ThumbHolder {
        View itemView;
        SimpleDraweeView thumb;
        ImageView videoIndicator, deleteButton;
    }

    /**
     * Feeds the thumbnail grid from a list of image paths and may append one extra tile, the add
     * button, after them. refreshThumbs pushes the paths and the max count, getView binds either a
     * thumbnail row (type 1) or the add tile (type 2), and both click paths call back into the
     * activity: delete via removeMediaAt, add via openMediaChooser.
     */
    class ThumbAdapter extends BaseAdapter {
        /**
         * A private copy: setPaths clears and refills it, so later changes to the caller's list
         * don't reach the grid until the next setPaths.
         */
        private List<String> paths = new ArrayList<String>();

        /**
         * Zero until refreshThumbs sets it; at zero or one hasAddButton stays false, so no add
         * tile shows.
         */
        private int maxCount = 0;
        /**
         * Decode size passed to ResizeOptions for every thumbnail, square on both sides.
         */
        private int thumbSize = 0;
        private int gap = 0;

        private Context thumbAdapterContext;

        public ThumbAdapter(Context context) {
            thumbAdapterContext = context;
            initThumbSize(context);
        }

        /**
         * Keeps the layout's thumbnail size unless three fixed-size columns with their gaps and
         * border padding overflow the screen, in which case the columns are shrunk to fit.
         */
        private void initThumbSize(Context context) {
            final Resources res = context.getResources();

            thumbSize = res.getDimensionPixelOffset(R.dimen.publish_photo_thumb_size);

            // Both offsets get one extra pixel, which makes the overflow test and the shrunk width
            // slightly conservative.
            final int space = res
                    .getDimensionPixelOffset(R.dimen.publish_photo_thumb_space) + 1;
            final int padding = res
                    .getDimensionPixelOffset(R.dimen.publish_photo_thumb_padding) + 1;

            int layoutSize = res.getDimensionPixelOffset(R.dimen.publish_photo_thumb_layout_size);
            int total = space * 2 + padding * 2 + layoutSize * 3;// 总宽度：3个缩略图、2个间隙、边界
            int screenWidth = UIUtils.getScreenWidth(context);
            // Example: screen 720, space 11, padding 21 (both after the +1) gives a column of (720
            // - 42 - 22) / 3 = 218 by integer division. thumbSize is then 218 minus half the
            // delete-button width.
            if (total > screenWidth) {
                int w = (screenWidth - padding * 2 - space * 2) / 3;// 每个缩略图的宽度。屏幕宽度 - 边界 - 2*间隙
                // Touches the activity's thumbGrid, so this constructor must run after initViews
                // has found the grid.
                thumbGrid.setColumnWidth(w);
                thumbSize = w - res.getDimensionPixelOffset(R.dimen.publish_photo_thumb_delete_width) / 2;// 去掉右上角移除按钮的无效阴影
            }
        }
        
        /**
         * Calls notifyDataSetChanged itself, so refreshThumbs calling setMaxCount afterwards
         * changes getCount without a second notify.
         */
        public void setPaths(List<String> newPaths) {
            this.paths.clear();
            this.paths.addAll(newPaths);
            notifyDataSetChanged();
        }

        public void setMaxCount(int count) {
            maxCount = count;
        }

        /**
         * Paths plus one when the add tile applies; e.g. three images with a limit of nine give
         * four rows.
         */
        @Override
        public int getCount() {
            int count = paths.size();
            if (hasAddButton()) {
                count = count + 1;
            }
            return count;
        }

        /**
         * Only the last row can be type 2, and only while hasAddButton holds; e.g. with three
         * paths and a limit of nine, position 3 is the add tile.
         */
        public int getItemType(int position) {
            int type = 1;
            if (hasAddButton() && position == getCount() - 1) {
                type = 2;
            }
            return type;
        }

        /**
         * The add tile needs at least one item already (an empty grid shows none), room below the
         * limit, and a limit above one. Video mode sets the limit to 1, so it never gets the tile.
         */
        private boolean hasAddButton() {
            boolean hasAddButton = false;
            int count = paths.size();
            if (count > 0 && count < maxCount && maxCount > 1) {
                hasAddButton = true;
            }
            return hasAddButton;
        }

        @Override
        public Object getItem(int position) {
            return getItemPath(position);
        }

        /**
         * Valid only for thumbnail rows; asking for the add tile's position would run past the end
         * of the list.
         */
        public String getItemPath(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates with a null parent, which is what the InflateParams suppression covers; the row
         * keeps its own layout parameters.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ThumbHolder holder;
            View itemView = convertView;
            int type = getItemType(position);
            // Rows are recycled across both types, so every branch below resets the thumb,
            // indicator and delete button instead of trusting the old state.
            if (convertView == null) {
                itemView = LayoutInflater.from(thumbAdapterContext).inflate(R.layout.item_publish_material, null);
                holder = new ThumbHolder();
                holder.itemView = itemView;
                holder.thumb = (SimpleDraweeView) itemView.findViewById(R.id.thumb);
                holder.videoIndicator = (ImageView) itemView.findViewById(R.id.video_indicator);
                holder.deleteButton = (ImageView)itemView.findViewById(R.id.delete);
                itemView.setTag(holder);
            } else {
                holder = (ThumbHolder) convertView.getTag();
            }
            
            if (1 == type) {
                // Loads the local file through a file URI and decodes it at thumbSize square, so
                // large photos aren't decoded at full resolution.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(
                                Uri.parse("file://" + getItemPath(position)))
                        .setResizeOptions(
                                new ResizeOptions(thumbSize, thumbSize))
                        .build();
                com.facebook.drawee.controller.AbstractDraweeController controller = ((com.facebook.drawee.a.a.c) ((com.facebook.drawee.a.a.c) com.facebook.drawee.a.a.a.a()
                                .a(holder.thumb.getController()))
                                .b(imageRequest))
                                .m();
                holder.thumb.setController(controller);
                // The indicator follows the activity-wide mode rather than the file, so in video
                // mode every thumbnail shows it.
                holder.videoIndicator.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                // The add tile reuses the thumb view with a fixed icon and hides the video and
                // delete overlays a recycled row may still carry.
                holder.thumb.setImageResource(R.drawable.ugc_publish_upload_icon);
                holder.videoIndicator.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            }
            
            // Listeners are rebound on every bind so the captured position matches the row now
            // shown. The add tile's delete button is hidden, and removeMediaAt ignores positions
            // past the media list anyway.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeMediaAt(position);
                }
            });
            
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the add tile reacts to a row tap; thumbnail rows do nothing on tap, and
                    // removal goes through their delete button.
                    if (type == 2) {
                        openMediaChooser();
                    }
                }
            });
            
            return itemView;
        }
    }

    /**
     * Returns false so the touch still reaches the scroll view or grid after the keyboard is
     * hidden.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            return false;
        }
    };

    /**
     * Installed on the MediaChooser singleton in initData and removed in onDestroy; being an inner
     * object it holds this activity, so clearing it drops that reference.
     */
    private IMediaChooserHook mediaChooserHook = new IMediaChooserHook() {
        @Override
        public void onPicked(String path) {
            UgcPublishEssayActivity.this.onPicked(path);
        }
    };

    /**
     * Cover image for the video: either the video_cover_path extra, a model thumbnail in
     * handleMsg, or the PNG that onBitmapCaptured writes; null when that save fails.
     */
    String coverPath;
    /**
     * Set by the first onPicked and not cleared anywhere here, so later picks are ignored.
     */
    boolean loadStarted;
    /**
     * Built over this activity as its message handler, so messages sent through it reach
     * handleMsg; it is also used to post RefreshThumbsRunnable.
     */
    private WeakHandler delayHandler = new WeakHandler(this);
    /**
     * The picked video path; saveBitmapToFile derives the cover file name from it, so it must be
     * set before a cover is captured.
     */
    String filePath;

    /**
     * Set whenever a pv_publish event has just been sent. The next onStart then skips its own
     * event and clears the flag, so opening the screen counts once.
     */
    private boolean skipStartPv;

    /**
     * Logs ac_publish with the caller's reference, then opens the screen with no fixed topic and
     * with the live button shown or hidden as requested.
     */
    public static void start2(Context context, String reference, boolean showLive) {
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("reference", reference);
        MobClickCombiner.onEvent(context, "ac_publish", ext, 0);
        Intent intent = new Intent(context, UgcPublishEssayActivity.class);
        intent.putExtra("bundle_reference", reference);
        intent.putExtra("show_live", showLive);
        context.startActivity(intent);
    }

    /**
     * Like start2 but with a fixed topic, which initData treats as final: the topic tag is
     * disabled and the live button is hidden.
     */
    public static void startWithTopic(Context context, ChannelItem topicItem, String reference) {
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("reference", reference);
        MobClickCombiner.onEvent(context, "ac_publish", ext, 0);

        Intent intent = new Intent(context, UgcPublishEssayActivity.class);
        intent.putExtra("topic_object", topicItem);
        intent.putExtra("bundle_reference", reference);
        intent.putExtra("show_live", false);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ugc_publish_essay_activity;
    }

    /**
     * Must run after initViews because it sets visibility on the found views, and before
     * refreshThumbs can run because it creates the adapter. It also sets barItem and
     * currentBarItem to the same object, so later edits through either name change both.
     */
    private void initData() {
        // A missing media library is only logged; checkPermissionAndPickVideo then skips its
        // camera check.
        mediaLib = PluginUtils.getMediaLib();
        if (mediaLib != null) {
            mediaLib.init(this.getApplicationContext());
        } else {
            PluginLogger.getInstance().log("UgcPublishEssayActivity mMediaLib is null");
            PluginLogger.getInstance().flush();
        }

        final Intent intent = getIntent();
        if (intent != null) {
            topicItem = (ChannelItem) intent.getSerializableExtra("topic_object");
            // Read here, but it only acts at the end of this method, after the grid and chooser
            // hook are ready.
            videoType = intent.getIntExtra("is_video", -1);
            showLive = intent.getBooleanExtra("show_live", true);
            filePath = intent.getStringExtra("file_path");
            // A launch with a ready file means a single video is coming, so the screen starts in
            // video mode with live hidden; onCreate then feeds the same intent to
            // handlePickIntent.
            if (!StringUtils.isEmpty(filePath)) {
                this.showLive = false;
                this.hasVideo = true;
            }
            this.reference = intent.getStringExtra("bundle_reference");
            // The home entry uses a close icon and, in superOverridePendingTransition, a bottom
            // slide.
            if (TextUtils.equals(this.reference, "home")) {
                mBackBtn.setBackgroundResource(R.drawable.ic_publish_close);
            }
            if (TextUtils.equals(this.reference, "bar")) {
                this.fromBar = 1;
            }
            // The entry page view is logged here with the real reference; skipStartPv stops the
            // onStart that follows onCreate from logging a second one as "other".
            HashMap<String, String> ext = new HashMap<String, String>();
            ext.put("reference", this.reference);
            MobClickCombiner.onEvent(this, "pv_publish", ext, 0);
            this.skipStartPv = true;
        }
        startLiveView.setVisibility(showLive ? View.VISIBLE : View.GONE);
        if (showLive) {
            // The entrance-shown event is sent only when both live plugins are loaded, although
            // the button's visibility depends on showLive alone.
            if(PluginUtils.isLivePluginLoaded() && PluginUtils.isLiveBroadcastPluginLoaded()) {
                MobClickCombiner.onEvent(this, "publish", "live_entrance_show", AccountManager.getInstance().getUserId(), 0);
            }
        }

        // This entry forces a fixed topic with id 280 and rule mask 8, the same bit getPublishType
        // uses for video, so only video passes checkPublishable.
        if (this.fromDuanYou) {
            topicItem = new ChannelItem(280);
            topicItem.name = "段友随手拍";
            topicItem.rule_id = 8;
        }

        // A fixed topic locks the tag. Without one, a placeholder bar with id -1 and rule mask 15
        // (bits 1, 2, 4 and 8, every publish type) is used; id -1 later makes checkPublishable ask
        // for a topic.
        if (topicItem != null) {
            setTopicText(topicItem.name);
            tagText.setEnabled(false);
            barItem = topicItem;
        } else {
            barItem = new ChannelItem(-1);
            barItem.rule_id = 15;
            setTopicText(getString(R.string.ugc_publish_bar_tag_text));
            tagText.setEnabled(true);
        }

        // The grid and the picture button appear only if the bar allows pictures or GIFs. The
        // video button also needs the plugin to be available, and the duanyou entry hides both
        // media buttons afterwards.
        boolean op1 = barItem.allowImagePic();
        boolean op2 = barItem.allowImageGif();
        boolean op3 = barItem.allowVideo();

        if (op1 || op2) {
            takePictureView.setVisibility(View.VISIBLE);
            thumbGrid.setVisibility(View.VISIBLE);
        }
        if (op3) {
            if (BaseAppData.inst().isPluginAvailable()) {
                takeVideoView.setVisibility(View.VISIBLE);
            } else {
                takeVideoView.setVisibility(View.GONE);
            }
            thumbGrid.setVisibility(View.VISIBLE);
        }
        if (this.fromDuanYou) {
            takePictureView.setVisibility(View.GONE);
            takeVideoView.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
        }

        // Below API 14 video is turned off after the checks above, so this overrides any
        // visibility set there and shows a toast.
        boolean isVideoSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (!isVideoSupport) {
            ToastUtils.showToast(this, 3, R.string.not_support_post_video);
            takeVideoView.setVisibility(View.GONE);
        }
        currentBarItem = barItem;
        draftManager = DraftManager.getInstance();
        
        // Bar id 6 starts with the secret switch on; its selected state becomes the secret flag of
        // the publish task.
        if (6 == currentBarItem.id) {
            secretSwitch.setSelected(true);
        } else {
            secretSwitch.setSelected(false);
        }
        
        // The duanyou entry always starts fresh, keeping its fixed topic and empty media.
        if (!this.fromDuanYou) {
            // 尝试从 draft 中恢复
            restoreDraft();
        }

        // The preset text is applied only when no draft text was restored, so a draft is never
        // overwritten by it.
        if (StringUtils.isEmpty(text)) {
            String systemPresetSetting = appConfig.getUgcPresetText();
            if (!StringUtils.isEmpty(systemPresetSetting)) {
                inputText.setText(systemPresetSetting);
                moveCursorToEnd();
            }
        }

        // refreshThumbs below needs this adapter, and the adapter needs thumbGrid from initViews.
        thumbAdapter = new ThumbAdapter(this);
        thumbGrid.setAdapter(thumbAdapter);

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.ssCommentInputLimitText, tv, true);

        refreshThumbs();

        // A topic's own placeholder replaces the input hint only when the topic is fixed.
        if (topicItem != null && !StringUtils.isEmpty(topicItem.place_holder)) {
            inputText.setHint(topicItem.place_holder);
        }

        // Duration limits are passed as 4*1000 and 600*1000. The hook is set so single picks reach
        // onPicked.
        MediaChooser.getInstance().setVideoDurationLimit(4 * 1000, 600 * 1000);
        MediaChooser.getInstance().setMediaChooserHook(mediaChooserHook);
        MobClickCombiner.onEvent(this, "publish", "enter");
        // Opened last, once the screen state is ready to receive the picker's result.
        if (this.videoType == 1) {
            PluginLauncher.startVideoPicker(this);
        }
    }

    /**
     * Places the cursor at the end of the text, but lengths of 300 or more put it at 299, one
     * before the end. The length filter caps the text at 300.
     */
    private void moveCursorToEnd() {
        int length = inputText.getText().length();
        if (length > 0) {
            if (length >= 300) {
                length = 300 - 1;
            }

            inputText.setSelection(length);
        }
    }

    /**
     * Order matters: fromDuanYou and appConfig are read before initViews and initData, which use
     * them. handlePickIntent runs after initData because initData sets filePath and hasVideo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with onPageExit(32) in onDestroy.
        AdManager.getInstance().onPageEnter(32);
        // Reset before super.onCreate, which can apply the entry transition through
        // superOverridePendingTransition while this is still false.
        finishing = false;
        super.onCreate(savedInstanceState);

        fromDuanYou = getIntent().getBooleanExtra("from_duan_you_show", false);

        appConfig = AppConfig.getInstance();
        initViews();
        initData();
        if (!StringUtils.isEmpty(filePath)) {
            handlePickIntent(this.getIntent());
        }
        // Started once per creation, after the screen state is built.
        new PrepareThread(this).start();

        // Clears any top margin the base layout gives the root view; the params are set back so
        // the change takes effect.
        ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)lp).topMargin = 0;
        }
        mRootView.setLayoutParams(lp);
    }

    /**
     * Lets superOverridePendingTransition tell entry from exit, since it is called for both.
     */
    private boolean finishing = false;

    /**
     * Sets the flag before super.finish so the exit transition picked during finishing sees true.
     */
    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    /**
     * Only for the home reference: entering slides in from the bottom with no exit animation, and
     * finishing slides out to the bottom. Any other reference uses the caller's animations.
     */
    @Override
    public void superOverridePendingTransition(int enterAnim, int exitAnim) {
        if (getIntent() != null) {
            reference = getIntent().getStringExtra("bundle_reference");
            if (TextUtils.equals("home", reference)) {
                if (!finishing) {
                    super.superOverridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    super.superOverridePendingTransition(0, R.anim.slide_out_bottom);
                }
                return;
            }
        }
        super.superOverridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Handles results delivered by relaunching this activity. A media_path extra is treated as a
     * ready video whose file doubles as its own thumbnail; otherwise the intent goes through
     * handlePickIntent.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        ActivityAnimUtils.applyAnim(this, mActivityAnimType);
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // Taken from every new intent with extras, defaulting to 0, before either branch
            // below.
            coverPosition = intent.getLongExtra("cover_position", 0);
            String mediaPath = intent.getStringExtra("media_path");
            if (!TextUtils.isEmpty(mediaPath)) {
                hasVideo = true;
                setSingleMedia(mediaPath, mediaPath);
                this.useVideoTool = 0;
                if (this.fromDuanYou) {
                    this.takeVideoView.setVisibility(View.GONE);
                }
                return;
            }
            // Any other extras are also treated as a video pick, and the duanyou entry gets its
            // video button and divider back.
            hasVideo = true;
            if (this.fromDuanYou) {
                this.takeVideoView.setVisibility(View.VISIBLE);
                this.divider.setVisibility(View.VISIBLE);
            }

            handlePickIntent(intent);
        }
    }

    /**
     * Takes a picked video from the intent in one of three ways: a system recording goes through a
     * media scan whose result comes back via delayHandler, a given cover path is used directly,
     * and otherwise a cover is extracted from the video in the background.
     */
    private void handlePickIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        coverPosition = intent.getLongExtra("cover_position", 0);
        filePath = intent.getStringExtra("file_path");
        // Overwrites the useVideoTool value set by any earlier pick.
        this.useVideoTool = intent.getBooleanExtra("useVideoTool", false) ? 1: 0;
        boolean isScanFile = intent.getBooleanExtra("record_system", false);
        // The scan result is posted through delayHandler, so the media arrives later in handleMsg
        // instead of here.
        if (isScanFile) {
            MediaChooser.handleMediaScanResult(this, null, filePath, delayHandler, 1, 1, false);
        } else {
            coverPath = intent.getStringExtra("video_cover_path");
            Logger.d("VideoEdit_UgcPublishEssayActivity", "mVideoCoverSaveName:" + coverPath);
            if (!TextUtils.isEmpty(coverPath)) {
                // Posted to the UI thread because setSingleMedia touches the grid and views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSingleMedia(filePath, coverPath);
                    }
                });
            } else {
                // 从视频中提取封面
                extractVideoCover(filePath, (int)coverPosition);
            }
        }
    }

    /**
     * Runs the extraction on a new thread; the captured frame reaches onBitmapCaptured, which
     * writes it to disk on that thread.
     */
    private void extractVideoCover(final String filePath, final int position) {
        new Thread(new ExtractCoverRunnable(this, filePath, position)).start();
    }

    /**
     * Finds every view the rest of the class uses and attaches listeners. It must run before
     * initData and before the adapter is built, since both use these fields.
     */
    private void initViews() {
        initRightButton();
        scrollView = (ListeningScrollView)findViewById(R.id.edit_scroll_view);
        inputText = (EditText) findViewById(R.id.ugc_publish_essay_input_text);
        tagText = (TextView) findViewById(R.id.pub_bar_tag);
        tagLayout = findViewById(R.id.pub_bar_tag_layout);
        limitText = (TextView) findViewById(R.id.ugc_publish_essay_limit_text);
        secretSwitch = (TextView) findViewById(R.id.secret_switch);
        takePictureView = findViewById(R.id.take_picture);
        takeVideoView = findViewById(R.id.take_video);
        startLiveView = findViewById(R.id.start_live);
        divider = findViewById(R.id.divider);
        thumbGrid = (GridView)findViewById(R.id.publish_thumb_grid);

        // Both scrolling areas hide the keyboard on touch without consuming the event.
        scrollView.setOnTouchListener(touchListener);
        thumbGrid.setOnTouchListener(touchListener);

        takePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPictureClick();
            }
        });

        takeVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick();
            }
        });
        startLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLiveClick();
            }
        });
        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopicClick();
            }
        });

        // The 300-character limit here matches the counter and the cursor clamps; changing one
        // means changing all of them.
        inputText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(300) });

        limitText = (TextView) findViewById(R.id.ugc_publish_essay_limit_text);
        updateLimitText(300);
        // Every text change updates the counter and may retitle the default bar, since text alone
        // can pick the essay bar.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left, e.g. 120 typed gives 180.
                updateLimitText(300 - s.length());
                updateBarByContent();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The secret switch and scroll reactions live in separate listener classes that hold this
        // activity.
        secretSwitch.setOnClickListener(new SecretSwitchClickListener(this));
        scrollView.setScrollChangedListener(new EditScrollListener(this));
    }

    /**
     * Adds an overlay to the window's decor view pointing at the topic tag and bounces its arrow
     * until the overlay's click listener or onDestroy stops it.
     */
    void showTopicGuide() {
        // Attached above the whole window so it covers the title bar too; the guide's click
        // listener gets root and guide so it can remove the overlay.
        ViewGroup root = (ViewGroup)getWindow().getDecorView();
        View guide = LayoutInflater.from(this).inflate(R.layout.publish_topic_guide,
                root, false);
        root.addView(guide);
        guide.setOnClickListener(new GuideClickListener(this, root, guide));
        ImageView iv_guide = (ImageView) guide.findViewById(R.id.iv_guide);
        int[] location = new int[2];
        tagText.getLocationInWindow(location);
        // Places the arrow just past the tag's right edge, with its 30dp height centred on the
        // tag. Example: tag at y=400, height 60, 30dp = 60px gives top = 400 + 30 - 30 = 400.
        int left = location[0] + tagText.getMeasuredWidth();
        int top = (int) (location[1] + tagText.getMeasuredHeight() / 2 - UIUtils.dip2Px(this, 30) / 2.0f);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) iv_guide.getLayoutParams();
        mParams.topMargin = top;
        mParams.leftMargin = left;
        // Moves 5dp right over 800 ms, reverses and repeats without end, so it must be cancelled,
        // which onDestroy does.
        guideAnimator = ObjectAnimator.ofFloat(iv_guide, "translationX", 0, UIUtils.dip2Px(this, 5));
        guideAnimator.setInterpolator(new DecelerateInterpolator());
        guideAnimator.setDuration(800);
        guideAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        guideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        guideAnimator.start();
    }
    /**
     * Kept so onDestroy can cancel the endless animation.
     */
    ObjectAnimator guideAnimator;
    /**
     * Dismissed in onDestroy when set; nothing here assigns it.
     */
    private AlertDialog alertDialog;

    /**
     * The label is a format string filled with the count as text.
     */
    private void updateLimitText(int count) {
        String limitTip = String.format(getString(R.string.publish_limit_label), String.valueOf(count));
        limitText.setText(limitTip);
    }

    /**
     * Empty or null paths return false; otherwise any path containing one of the suffixes matches,
     * e.g. "/a/b.mp4" through "mp4".
     */
    public static boolean isVideoFile(String path) {
        if (!StringUtils.isEmpty(path)) {
            int N = VIDEO_SUFFIXES.length;
            for (int i = 0; i < N; ++i) {
                final String sfx = VIDEO_SUFFIXES[i];
                if (path.contains(sfx)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The last path passed to onPicked; it is stored and then handed to the background runnable.
     */
    String pendingText;
    /**
     * Guards against starting a second background load while one is running.
     */
    private void onPicked(String path) {
        if (!loadStarted) {
            loadStarted = true;
            pendingText = path;
            processInBackground(path);
        }
    }

    /**
     * Runs off the UI thread through a new thread per call; the runnable holds this activity and
     * the path.
     */
    public void processInBackground(final String path) {
        new Thread(new PickedMediaRunnable(this, path)).start();
    }

    /**
     * The chosen channel updates barItem and currentBarItem, which are the same object, so its
     * fields are copied in twice to the same place. It also marks the bar as chosen, so
     * updateBarByContent stops replacing it.
     */
    private void handleChannelResult(Intent data) {
        if (data == null) {
            return;
        }
        Serializable obj = data.getSerializableExtra("channel");
        if (obj instanceof ChannelItem) {
            ChannelItem item = (ChannelItem) obj;
            if (barItem != null) {
                barItem.updateFields(item);
            }

            if (currentBarItem != null) {
                currentBarItem.updateFields(item);
            }
            setTopicText(item.name);
            barChosen = true;
            // Set when checkPublishable had to ask for a topic, so choosing one resumes the
            // publish the user started.
            if (waitingForTopic) {
                publish();
            }
        }
    }

    /**
     * A system pick is a single video whose path doubles as its thumbnail; the cover position
     * resets to the start.
     */
    private void handleSystemMedia(Intent data) {
        if (data == null) {
            return;
        }
        coverPosition = 0;
        String mediaSrc = data.getStringExtra("media_path");
        setSingleMedia(mediaSrc, mediaSrc);
    }

    /**
     * Checks the file exists, then asks the editor to write a copy named "essay_edit_<time>.<ext>"
     * in the same folder. handleMsg later looks for that prefix, and the result comes back under
     * request 2103.
     */
    private void editPhoto(String path) {
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showToast(this, 3, R.string.photo_error_no_photo);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToast(this, 3, R.string.photo_error_no_photo);
            return;
        }
        final String newPath = "essay_edit_" + System.currentTimeMillis() + "." + FileUtils.getExtension(path);
        // The GIF flag is passed so the editor knows the source is animated.
        PluginLauncher.startPhotoEdit(this, path, file.getParent(), newPath, FileUtils.isGif(file), 2103);
    }

    /**
     * Turns the base title bar's right button into the publish button.
     */
    private void initRightButton() {
        mRightBtn.setText(R.string.label_publish);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new PublishClickListener(this));
    }

    ChannelItem topicItem;
    /**
     * The bar the screen starts with, either the fixed topic or a placeholder; initData points
     * currentBarItem at this same object.
     */
    private ChannelItem barItem;
    /**
     * The bar that publish and the checks use; updateBarByContent, restoreDraft and
     * handleChannelResult edit its fields in place.
     */
    ChannelItem currentBarItem;
    /**
     * True once the user or a restored draft names a bar, so updateBarByContent leaves it alone.
     */
    private boolean barChosen;
    MediaLib mediaLib;
    /**
     * Only non-null during probeAudioPermission.
     */
    private AudioRecord audioRecord;
    /**
     * Marks a publish left pending on login (2099) or topic choice (2105); publish clears it on
     * entry.
     */
    private boolean waitingForTopic;
    
    /**
     * Loads the draft kept under the topic id, or -1 without a topic, and refills text, cursor,
     * media and mode. Without a fixed topic it also brings back the draft's bar.
     */
    private void restoreDraft() {
        draft = draftManager.getDraft(topicItem == null ? -1 : topicItem.id); // 无 topic 时，自动恢复暂存草稿(topic_id=-1)
        if (null != draft) {
            text = draft.getText();
            inputText.setText(text);
            // Updates the counter directly, since setText above only fires onTextChanged once the
            // watcher from initViews is attached.
            updateLimitText(300 - text.length());
            int position = inputText.getText().length();
            if (position >= 300) {
                position = 300 - 1;
            }
            inputText.setSelection(position);
            // The draft's class decides the mode: a single-media draft means video mode, a
            // multi-media draft means image mode.
            if (draft instanceof SingleMediaDraft) {
                selectedMedia.clear();
                PublishMedia sm = ((SingleMediaDraft) draft).getMedia();
                if (sm != null) {
                    selectedMedia.add(sm);
                }
                hasVideo = true;
            }
            if (draft instanceof MultiMediaDraft) {
                selectedMedia.clear();
                selectedMedia.addAll(((MultiMediaDraft) draft).getMediaList());
                hasVideo = false;
            }

            // A fixed topic wins over the draft's bar. Without one, the bar id is copied when 0 or
            // more (only above 0 on barItem), the rule when above 0, and a name marks the bar as
            // chosen.
            if (null == topicItem) {
                int ruleId = draft.getRuleId();
                int barId = draft.getBarId();
                String barName = draft.getBarName();
                // barItem and currentBarItem are one object here, so the stricter test on barItem
                // doesn't stop a 0 id being set through currentBarItem.
                if (barItem != null && barId > 0) {
                    barItem.id = barId;
                }
                if (currentBarItem != null) {
                    if (barId >= 0) {
                        currentBarItem.id = barId;
                    }

                    if (ruleId > 0) {
                        currentBarItem.rule_id = ruleId;
                    }
                }

                if (!TextUtils.isEmpty(barName)) {
                    currentBarItem.name = barName;
                    barChosen = true;
                    setTopicText(barName);
                }
            }
        }
    }

    /**
     * Receives media that arrived through a scan, from handlePickIntent or handleEditResult. Type
     * 0 models are added and, if they are edited copies, swapped into the current selection; type
     * 1 models become the single video.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                // Re-registers the media observer before the model is added to MediaManager.
                MediaManager.instance().registerContentObserver();
                if (msg.obj instanceof MediaModel) {
                    MediaModel md = (MediaModel) msg.obj;
                    int mt = md.getType();
                    if (0 == mt) {
                        MediaManager.instance().addMedia(0, 1, md);
                        String fp = md.getFilePath();
                        String ef = md.getEditFilePath();
                        // The "essay_edit_" prefix marks a copy written by editPhoto. The
                        // selection is rebuilt so the edited file takes the place of the one it
                        // came from.
                        if (!StringUtils.isEmpty(fp) && fp.contains("essay_edit_")) {
                            final List<String> pathList = new ArrayList<String>();
                            for (PublishMedia item : selectedMedia) {
                                pathList.add(item.path);
                            }
                            // Seeds the shared selection from the current grid so its indices line
                            // up with selectedMedia before the replacement.
                            MediaManager.instance().setSelected(pathList);
                            final List<MediaModel> models = MediaManager.instance().getSelectedMedia();
                            // Each selected entry whose path equals the edit source is replaced
                            // with the new model at the same index.
                            if (!TextUtils.isEmpty(ef)) {
                                for (int i = 0; i < models.size(); i++) {
                                    if (ef.equals(models.get(i).getFilePath())) {
                                        MediaManager.instance().setSelected(i, md);
                                    }
                                }
                            }
                            // The grid is rebuilt from the shared selection so both lists agree
                            // after the swap.
                            selectedMedia.clear();
                            final List<MediaModel> selected = MediaManager.instance().getSelectedMedia();
                            for (MediaModel item : selected) {
                                PublishMedia data = new PublishMedia(item.getFilePath(), item.getThumbnail());
                                selectedMedia.add(data);
                            }
                            refreshThumbs();
                        }
                    } else if (1 == mt) {
                        // A cover already known, for example from video_cover_path, takes priority
                        // over the model's thumbnail.
                        MediaManager.instance().addMedia(0, 4, md);
                        if (TextUtils.isEmpty(coverPath)) {
                            coverPath = md.getThumbnail();
                        }
                        setSingleMedia(md.getFilePath(), coverPath);
                    }
                } else {
                    ToastUtils.showToast(this, 3,  R.string.publish_edit_media_error);
                }
                break;
        }
    }

    /**
     * Posts to the UI thread, so it may be called from a loader thread.
     */
    public void onMediaLoaded() {
        runOnUiThread(new MediaLoadedRunnable(this));
    }

    /**
     * Only state and count go on to the UI runnable; token, date and time are dropped.
     */
    public void onScanProgress(final int token, final int state, final int count, final int lastDate,
            final int time) {
        runOnUiThread(new ScanProgressRunnable(this, state, count));
    }

    /**
     * Runs on the caller's thread and writes the file there, then posts the UI update. A failed
     * save leaves coverPath null for CoverSavedRunnable to see.
     */
    public void onBitmapCaptured(final int token, final int scanedCount, final int totalCount,
            final int curPosition, final int duration, final Bitmap bitmap) {
        // 同步保存bitmap到文件
        File saveFile = saveBitmapToFile(bitmap);
        if (saveFile != null) {
            coverPath = saveFile.getPath();
        } else {
            coverPath = null;
        }
        runOnUiThread(new CoverSavedRunnable(this));
    }

    /**
     * Writes next to the video as "<filePath>.png", e.g. "/d/v.mp4" gives "/d/v.mp4.png". An
     * existing file is overwritten, and any IOException returns null.
     */
    private File saveBitmapToFile(Bitmap curBitmap) {
        File f = new File(filePath + ".png");
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            // The stream is closed in finally even if compress or flush throws.
            try {
                curBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            f = null;
        }
        return f;
    }

    /**
     * Picks a default bar from the content when the config flag is not 1, no topic is fixed and
     * none was chosen. No media and no text gives the -1 placeholder, text only gives the essay
     * bar, a video gives the video bar, and images give the GIF or picture bar.
     */
    void updateBarByContent() {
        if (appConfig.getCategoryEnable() == 1 || topicItem != null || barChosen) {
            return;
        }
        // The ids and rule masks set here are what publish uses. Example: text with no media gives
        // id 1, rule 1; getPublishType then returns 1, and 1 & 1 == 1 passes checkPublishable.
        if (CollectionUtils.isEmpty(selectedMedia)) {
            if (TextUtils.isEmpty(inputText.getText().toString())) {
                setTopicText(getString(R.string.ugc_publish_bar_tag_text));
                currentBarItem.id = -1;
                currentBarItem.rule_id = 15;
            } else {
                setTopicText(getString(R.string.ugc_bar_neihan_essay));
                currentBarItem.id = 1;
                currentBarItem.rule_id = 1;
                currentBarItem.name = getString(R.string.ugc_bar_neihan_essay);
            }
        } else {
            if (hasVideo) {
                setTopicText(getString(R.string.ugc_bar_gaoxiao_video));
                currentBarItem.id = 65;
                currentBarItem.rule_id = 8;
                currentBarItem.name = getString(R.string.ugc_bar_gaoxiao_video);
            } else {
                // Content type 3 maps to rule 4, the same bit getPublishType gives that type. Any
                // other image mix falls back to the picture bar with rule 6, which covers bits 2
                // and 4.
                int ruleId = TopicUtils.getContentType(selectedMedia);
                if (ruleId == 3) {
                    setTopicText(getString(R.string.ugc_bar_baoxiao_gif));
                    currentBarItem.id = 10;
                    currentBarItem.rule_id = 4;
                    currentBarItem.name = getString(R.string.ugc_bar_baoxiao_gif);
                } else {
                    setTopicText(getString(R.string.ugc_bar_gaoxiao_pic));
                    currentBarItem.id = 2;
                    currentBarItem.rule_id = 6;
                    currentBarItem.name = getString(R.string.ugc_bar_gaoxiao_pic);
                }
            }
        }
    }

    /**
     * The tag always shows the name between "# " and " #".
     */
    private void setTopicText(String barText) {
        tagText.setText("# " + barText + " #");
    }

    /**
     * Pushes thumbnail paths and the limit into the grid, schedules RefreshThumbsRunnable,
     * retitles the default bar and updates the two media buttons. Every change to selectedMedia or
     * hasVideo goes through here.
     */
    void refreshThumbs() {
        // One specific device model gets a 500 ms delay before the runnable; others post it at
        // once.
        final long delay = "Redmi Note 3".equals(Build.MODEL) ? 500L : 0;
        final List<String> thumbList = new ArrayList<String>();
        if (!CollectionUtils.isEmpty(selectedMedia)) {
            for (PublishMedia md : selectedMedia) {
                // Entries without a thumbnail path get no grid tile.
                if (!StringUtils.isEmpty(md.thumbPath)) {
                    thumbList.add(md.thumbPath);
                }
            }
        }
        thumbAdapter.setPaths(thumbList);
        int config = PublishTypeUtils.getMaxMediaCount(currentBarItem);
        // Video mode caps the grid at one, which also hides the add tile.
        int maxCount = hasVideo ? 1 : config;
        thumbAdapter.setMaxCount(maxCount);

        delayHandler.postDelayed(new RefreshThumbsRunnable(this), delay);

        updateBarByContent();
        // The buttons' selected state shows the current mode.
        takeVideoView.setSelected(hasVideo);
        takePictureView.setSelected(!hasVideo);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the shared media selection and the chooser hook so neither holds this activity after
     * it is gone, and stops the guide animation and dialog.
     */
    @Override
    public void onDestroy() {
        MediaManager.instance().clearSelected();
        MediaChooser.getInstance().setMediaChooserHook(null);
        AdManager.getInstance().onPageExit(32);
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Logs a page view as "other" on each start unless one was just sent; the flag is always
     * cleared, so only one start is skipped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!this.skipStartPv) {
            HashMap<String, String> ext = new HashMap<String, String>();
            ext.put("reference", "other");
            MobClickCombiner.onEvent(this, "pv_publish", ext, 0);
        }
        this.skipStartPv = false;
    }

    /**
     * With no text and no media the draft for this topic is deleted and the screen closes without
     * asking. Otherwise the back key toggles the save dialog.
     */
    @Override
    public void onBackPressed() {
        MobClickCombiner.onEvent(this, "publish", "back");
        String txt = inputText == null ? "" : inputText.getText().toString();
        if (StringUtils.isEmpty(txt) && selectedMedia.isEmpty()) {
            draftManager.deleteDraft(topicItem == null ? -1 : topicItem.id);
            finish();
        } else {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Checks network, content and topic, builds a draft and validates it. If the user is logged
     * out it defers to login, then queues the task, deletes the draft and leaves. Each early
     * return shows a toast, except the topic prompt, which resumes through waitingForTopic.
     */
    void publish() {
        waitingForTopic = false;
        final Context context = this;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, 2, R.string.network_unavailable);
            return;
        }

        // Empty text with no media stops here; any text or media goes on to the topic and rule
        // check.
        if (selectedMedia.isEmpty() && StringUtils.isEmpty(inputText.getText().toString())) {
            ToastUtils.showToast(context, 3, R.string.toast_publish_less_word);
            return;
        } else {
            if (!checkPublishable()) {
                return;
            }
        }

        boolean secret = (secretSwitch.isSelected());
        String title = inputText.getText().toString();
        // Bar values come from currentBarItem, and the draft is keyed by the fixed topic id or -1,
        // the same key restoreDraft and deleteDraft use.
        draft = draftManager.buildDraft(title, selectedMedia, hasVideo, (int) coverPosition, currentBarItem.id,
                currentBarItem.name, topicItem == null ? -1 : topicItem.id, currentBarItem.rule_id, currentBarItem.topic_type);
        // A null pair does nothing. Otherwise first says whether the draft passes and second holds
        // the message shown when it doesn't.
        final Pair pair = draft.validate(this);
        if (pair != null) {
            boolean legal = (Boolean) pair.first;
            if (legal) {
                // Logging in relaunches publish from onActivityResult (2099) because
                // waitingForTopic is set here.
                if (!AccountManager.getInstance().isLogin()) {
                    ToastUtils.showTip(this, R.string.ugc_toast_setting_need_login);
                    waitingForTopic = true;
                    startActivityForResult(new Intent(this, EssayLoginActivity.class), 2099);
                } else {
                    // The secret switch becomes 1 or 0. The duanyou entry is marked as source 2,
                    // others as 1.
                    PublishTask task = DraftManager.createPublishTask(draft, this.useVideoTool, secret ? 1 : 0);
                    task.setPublishSource(this.fromDuanYou ? 2 : 1);
                    task.setFromBar(this.fromBar);
                    task.statParams.setEnterFrom(this.fromBar == 1 ? 4 : 2);
                    final PublishManager publishManager = PublishManager.getInstance();
                    publishManager.addTask(task);

                    appConfig.setHasPublish(true);

                    // The draft is deleted only once the task is queued, so a failed check keeps
                    // the user's work.
                    draftManager.deleteDraft(topicItem != null ? topicItem.id : -1);
                    finish();
                    // Unless the screen came from a bar, the home tab is opened after publishing.
                    if (!StringUtils.equal(reference, "bar")) {
                        Intent intent = new Intent(this, EssayTabActivity.class);
                        intent.putExtra("tab_name", "home");
                        intent.putExtra("mine_tab_name", -101);
                        startActivity(intent);
                    }
                }
            } else {
                String text = (String) pair.second;
                ToastUtils.showToast(this, 3, text);
            }
        }
    }

    /**
     * Returns true only when a real bar is set and its rule mask contains every bit of the content
     * type. With no bar chosen (id -1) it opens topic choice and returns false;
     * handleChannelResult resumes the publish.
     */
    private boolean checkPublishable() {
        if (currentBarItem != null) {
            if (currentBarItem.id == -1) {
                waitingForTopic = true;
                ChooseTopicActivity.startForResult(this, getPublishType(), 2105);
            } else {
                int operation = getPublishType();
                // All required bits must be present. Example: rule 4 with content type 6 gives 4 &
                // 6 = 4, not 6, so it is refused. Rule 15 accepts every type, and type 0 passes
                // any rule.
                if ((currentBarItem.rule_id & operation) != operation) {
                    String re = TopicUtils.getContentTypeDesc(this, currentBarItem);
                    ToastUtils.showToast(this, 3, TextUtils.isEmpty(re) ? getString(R.string.ugc_bar_content_error) : getString(R.string.ugc_this_bar) + re);
                    return false;
                }
                return true;
            }
        }
        // A null currentBarItem also refuses publishing, without a toast.
        return false;
    }

    /**
     * Drops the item at the grid position and deselects its path in MediaManager so the chooser
     * forgets it. A position at or past the end, like the add tile, is ignored.
     */
    private void removeMediaAt(int pos) {
        if (pos >= selectedMedia.size()) {
            return;
        }

        // Builds a new list and copies it back, so selectedMedia stays the same list object the
        // rest of the class holds.
        List<PublishMedia> newlist = new ArrayList<PublishMedia>();
        for (int i = 0; i < selectedMedia.size(); i++) {
            PublishMedia item = selectedMedia.get(i);
            String path = item.path;
            if (i != pos) {
                newlist.add(item);
            } else {
                MediaManager.instance().removeSelected(path);
            }
        }
        selectedMedia.clear();
        selectedMedia.addAll(newlist);
        refreshThumbs();
    }

    /**
     * Built once and reused, so repeated back presses show the same dialog.
     */
    private AlertDialog exitDialog;

    /**
     * The save and don't-save buttons are handled by listener classes that hold this activity.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            final AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
            builder.setTitle(R.string.tip)
                    .setMessage(R.string.ugc_toast_exit_save)
                    .setNegativeButton(R.string.ugc_button_not_save, new NotSaveClickListener(this))
                    .setPositiveButton(R.string.ugc_button_save, new SaveDraftClickListener(this));
            exitDialog = builder.create();
        }
        exitDialog.show();
        MobClickCombiner.onEvent(this, "draft", "show_popup");
    }

    /**
     * Opens the image chooser straight away unless a video is already selected, in which case the
     * user must confirm dropping it. Existing images pass through, and openMediaChooser preselects
     * them.
     */
    void onPictureClick() {
        MobClickCombiner.onEvent(this, "ac_publish_pic", null, 0);

        // True only for a selected video; images already in the grid don't trigger the prompt.
        boolean hasAnythingSet = hasVideo && !CollectionUtils.isEmpty(selectedMedia);
        if (!hasAnythingSet) {
            hasVideo = false;
            MediaManager.instance().clearSelected();
            openMediaChooser();
        } else {
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
            builder.setMessage(R.string.publish_switch_to_image);
            builder.setPositiveButton(getString(R.string.label_ok), new SwitchToImageClickListener(this));
            builder.setNegativeButton(getString(R.string.label_cancel), null);
            builder.show();
        }
    }

    /**
     * Runs only when live is enabled, and confirms first if any media is selected, video or
     * images. The two flags below together just mean the list is not empty.
     */
    void onLiveClick() {
        MobClickCombiner.onEvent(this, "publish", "live_entrance_click", AccountManager.getInstance().getUserId(), 0);
        if (LiveUtils.checkLiveEnabled(this)) {
            boolean hasLiveSet = hasVideo && !CollectionUtils.isEmpty(selectedMedia);
            boolean hasPhotoSet = !hasVideo && !CollectionUtils.isEmpty(selectedMedia);
            if (!hasLiveSet && !hasPhotoSet) {
                LiveUtils.startLive(this);
                MobClickCombiner.onEvent(this, "publish_live", "enter");
            } else {
                AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
                builder.setMessage(R.string.publish_switch_to_live);
                builder.setPositiveButton(getString(R.string.label_ok), new SwitchToLiveClickListener(this));
                builder.setNegativeButton(getString(R.string.label_cancel), null);
                builder.show();
            }
        }
    }

    /**
     * Asks before replacing selected images. With a video or nothing selected, it switches to
     * video mode, clears the shared selection and goes through the permission check.
     */
    void onVideoClick() {
        MobClickCombiner.onEvent(this, "ac_publish_video", null, 0);
        boolean hasLiveSet = !hasVideo && !CollectionUtils.isEmpty(selectedMedia);
        if (!hasLiveSet) {
            hasVideo = true;
            MediaManager.instance().clearSelected();
            checkPermissionAndPickVideo();
        } else {
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
            builder.setMessage(R.string.publish_switch_to_video);
            builder.setPositiveButton(getString(R.string.label_ok), new SwitchToVideoClickListener(this));
            builder.setNegativeButton(getString(R.string.label_cancel), null);
            builder.show();
        }
    }

    /**
     * The first call stores a marker, probes the microphone and checks the camera before picking.
     * Later calls see the marker and go straight to the picker. When mediaLib is null the first
     * call only stores the marker and probes.
     */
    void checkPermissionAndPickVideo() {
        final SharedPreferences prefs = getSharedPreferences(
                UgcPublishEssayActivity.class.getName(), Context.MODE_PRIVATE);
        // Only a value above 0 counts, so the -1 default means not checked yet.
        if (prefs.getLong("checkPermission", -1) > 0) {
            pickVideo();
        } else {
            prefs.edit().putLong("checkPermission", 1).apply();
            probeAudioPermission();
            if (mediaLib != null) {
                boolean pass = mediaLib.checkCameraPermission();
                if (pass) {
                    pickVideo();
                } else {
                    ToastUtils.showToast(this, 3, R.string.ugc_camera_permission);
                }
            }
        }
    }

    /**
     * The duanyou entry records a new video, while other entries use the picker.
     */
    private void pickVideo() {
        MobClickCombiner.onEvent(this, "Pick_video", "enter");
        if (this.fromDuanYou) {
            PluginLauncher.startVideoRecorder(this, true);
        } else {
            PluginLauncher.startVideoPicker(this);
        }
    }

    /**
     * Opens the microphone at 44100 Hz, stereo, 16-bit, records for an instant and releases it.
     * Any exception is printed and the recorder released, and the outcome doesn't affect whether
     * pickVideo runs.
     */
    private void probeAudioPermission() {
        try {
            int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord( MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord != null) {
                audioRecord.startRecording();
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * Only without a fixed topic. The chooser gets the current content type so it can offer
     * fitting bars, and its result arrives as 2105.
     */
    void onTopicClick() {
        if (topicItem == null) {
            ChooseTopicActivity.startForResult(this, getPublishType(), 2105);
        }
    }

    /**
     * Maps the content to the bit mask checked against a bar's rule. Text only gives 1, a video
     * gives 8, and images give 4, 2 or 6 for content types 3, 2 and 4. Text next to media adds no
     * bit, and no content, or an unlisted image type, gives 0.
     */
    private int getPublishType() {
        int operation = 0;
        String text = inputText.getText().toString();
        if (CollectionUtils.isEmpty(selectedMedia)) {
            if (!TextUtils.isEmpty(text)) {
                operation = 1;
            }
        } else {
            if (!hasVideo) {
                int type = TopicUtils.getContentType(selectedMedia);
                if (type == 3) {
                    operation = 4;
                } else if (type == 2) {
                    operation = 2;
                } else if (type == 4) {
                    operation = 6;
                }
            } else {
                operation = 8;
            }
        }
        return operation;
    }

    /**
     * Routes results by request code: 2101 chooser, 2103 photo edit, 2105 topic choice, 2099
     * login. Every result first logs a page view as "other" and sets skipPv, so the next onStart
     * doesn't log another.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("reference", "other");
        MobClickCombiner.onEvent(this, "pv_publish", ext, 0);
        this.skipStartPv = true;
        // Cancelled or failed results only log or clean up: leaving the video picker is logged as
        // back_out, and a cancelled 2104 clears the shared selection.
        if (resultCode != Activity.RESULT_OK) {
            if (2101 == requestCode) {
                if (hasVideo) {
                    MobClickCombiner.onEvent(this, "Pick_video", "back_out");
                }
            } else if (2104 == requestCode) {
                MediaManager.instance().clearSelected();
            }
            return;
        }

        switch (requestCode) {
            case 2101: {
                // Upload type 1 means a single system video carried in the intent. Anything else,
                // or null data, means the chosen media is read from MediaManager's selection.
                int uploadType = data != null ? data.getIntExtra("media_upload_type", 0) : 0;
                if (uploadType == 1) {
                    handleSystemMedia(data);
                } else {
                    handlePickedMedia(data);
                }
                break;
            }
            case 2105:
                handleChannelResult(data);
                break;
            case 2099:
                if (waitingForTopic) {
                    publish();
                }
                break;
            case 2103:
                handleEditResult(data);
                break;
            // A successful 2104 needs nothing here; only its cancel path does work.
            case 2104:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the edited file into a media scan with delayHandler, so the result reaches handleMsg,
     * where its "essay_edit_" name makes it replace the source in the selection.
     */
    private void handleEditResult(Intent data) {
        if (data == null) {
            return;
        }
        final String dataStr = data.getStringExtra("intent_result_edit_path");
        final String pathStr = data.getStringExtra("intent_result_final_path");
        MediaChooser.handleMediaScanResult(this, dataStr, pathStr, delayHandler, 1, 0, false);
    }

    /**
     * Multi-select (1) only in image mode with a bar that allows more than one item; video mode
     * and single-item bars get 0.
     */
    private int getMediaType() {
        if (!hasVideo) {
            return PublishTypeUtils.getMaxMediaCount(currentBarItem) > 1 ? 1 : 0;
        }
        return 0;
    }

    /**
     * Video mode always passes 8, the same value getPublishType uses for video; image mode asks
     * PublishTypeUtils for the bar's mode.
     */
    private int getEditMode() {
        return hasVideo ? 8 : PublishTypeUtils.getMediaMode(currentBarItem, true);
    }

    /**
     * Opens the chooser under 2101 with the bar's mode and limit. In image mode it passes the
     * current image paths so they come back selected; in video mode it passes null.
     */
    void openMediaChooser() {
        final int operation = getEditMode();
        final int config = PublishTypeUtils.getMaxMediaCount(currentBarItem);
        String[] sectionPaths = null;
        if (!hasVideo) {
            sectionPaths = new String[selectedMedia.size()];
            for (int i = 0; i < sectionPaths.length; i++) {
                final String path = selectedMedia.get(i).path;
                sectionPaths[i] = path;
            }
        }
        // The config limit is passed in both modes; the chooser also gets the multi-select flag
        // from getMediaType.
        PluginLauncher.startMediaChooser(this, null,
                2101, operation, getMediaType(), config, sectionPaths, 0);
    }

    /**
     * Ignores the intent; the chooser's result is read from MediaManager's shared selection.
     */
    private void handlePickedMedia(Intent data) {
        loadSelectedMedia();
    }

    /**
     * Replaces any selection with one item, used for videos, and refreshes the grid, which also
     * retitles the default bar.
     */
    private void setSingleMedia(String path, String thumb) {
        PublishMedia item = new PublishMedia(path, thumb);
        selectedMedia.clear();
        selectedMedia.add(item);
        refreshThumbs();
    }

    /**
     * Mirrors the shared selection into selectedMedia in the same order. An empty selection clears
     * the grid.
     */
    private void loadSelectedMedia() {
        final List<MediaModel> selected = MediaManager.instance().getSelectedMedia();
        final List<PublishMedia> publishMedia = new ArrayList<PublishMedia>();
        for (MediaModel item : selected) {
            String path = item.getFilePath();
            String thumb = item.getThumbnail();
            PublishMedia data = new PublishMedia(path, thumb);
            publishMedia.add(data);
        }
        selectedMedia.clear();
        if (!CollectionUtils.isEmpty(publishMedia)) {
            selectedMedia.addAll(publishMedia);
        }
        refreshThumbs();
    }

    /**
     * Hides the keyboard first and finishes 300 ms later, giving the keyboard time to close before
     * the exit transition.
     */
    @Override
    public void onBackBtnClick() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The new-user flag is cleared the first time it is read, whether or not a topic is fixed, so
     * the guide gets one chance. It shows after 500 ms only without a fixed topic; otherwise the
     * keyboard opens after 300 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean ugcPublishEssayNewGuide = appConfig.getUgcPublishEssayNew();
        if (ugcPublishEssayNewGuide) {
            appConfig.saveUgcPublishEssayNew(false);
        }
        if (ugcPublishEssayNewGuide && topicItem == null) {
            inputText.postDelayed(new ShowGuideRunnable(this), 500);
        } else {
            inputText.postDelayed(new ShowKeyboardRunnable(this), 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
