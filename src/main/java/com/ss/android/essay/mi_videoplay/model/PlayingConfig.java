/*
 * Holds the settings for one play request, built step by step through the nested Builder, whose
 * build copies every field into a new instance. All fields but requestAudioFocus are final, so
 * after build only the audio-focus choice can change, through its setter. Builder defaults are
 * false, zero or null, except showDownload and requestAudioFocus, which start true, and
 * fullScreenBtnVisibility, which starts as View.VISIBLE. Nothing is validated on the way: nulls,
 * negative positions and any visibility int pass through as given.
 */
package com.ss.android.essay.mi_videoplay.model;

import android.view.View;

import com.ss.android.essay.mi_videoplay.callback.IDownloadActionListener;
import com.ss.android.essay.mi_videoplay.callback.IPlayListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerClickCallback;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerDiversionCallback;
import com.ss.android.image.ImageInfo;

/**
 * How to play: the view the surface takes the place of, the item (tag) it belongs to, the
 * screen that asks (contextName), the controls to show and the callbacks. Built with
 * {@link Builder}.
 */
public class PlayingConfig {
    /**
     * These hold references, not copies: the view, tag, cover and callbacks are the same objects
     * the builder was given.
     */
    private final View pinnedView;
    private final Object tag;
    private final String contextName;
    private final IPlayListener playListener;
    private final ImageInfo coverImageInfo;
    private final int startPosition;
    private final boolean showShare;
    private final boolean showDownload;
    private final String eventId;
    private final String userName;
    private final long groupId;
    private final boolean gifMode;
    private final boolean looping;
    private final boolean enterFullScreen;
    private final boolean inDetail;
    private final boolean isAd;
    private final boolean isAdSinglePage;
    private final boolean onlyShowFirstFrame;
    private final int source;
    private final int fullScreenBtnVisibility;
    private final int videoStatisticsFlag;
    /**
     * Not final, unlike the others, so setRequestAudioFocus can change it on a built config.
     */
    private boolean requestAudioFocus;
    private final IDownloadActionListener downloadActionListener;
    private final IVideoControllerClickCallback videoControllerClickCallback;
    private final IVideoControllerDiversionCallback videoControllerDiversionCallback;

    /**
     * Copies each builder field one to one; a new setting needs a field here, one in Builder and
     * an assignment in this constructor, or it stays at its default.
     */
    private PlayingConfig(Builder b) {
        pinnedView = b.pinnedView;
        tag = b.tag;
        contextName = b.contextName;
        playListener = b.playListener;
        coverImageInfo = b.coverImageInfo;
        startPosition = b.startPosition;
        showShare = b.showShare;
        showDownload = b.showDownload;
        eventId = b.eventId;
        userName = b.userName;
        groupId = b.groupId;
        gifMode = b.gifMode;
        looping = b.looping;
        enterFullScreen = b.enterFullScreen;
        inDetail = b.inDetail;
        isAd = b.isAd;
        isAdSinglePage = b.isAdSinglePage;
        onlyShowFirstFrame = b.onlyShowFirstFrame;
        source = b.source;
        fullScreenBtnVisibility = b.fullScreenBtnVisibility;
        videoStatisticsFlag = b.videoStatisticsFlag;
        requestAudioFocus = b.requestAudioFocus;
        downloadActionListener = b.downloadActionListener;
        videoControllerClickCallback = b.videoControllerClickCallback;
        videoControllerDiversionCallback = b.videoControllerDiversionCallback;
    }

    /**
     * Returns the view given to the builder, or null when pinnedView was never called.
     */
    public View getPinnedView() {
        return pinnedView;
    }

    /**
     * Whatever object the builder got, returned as is; this class never compares or inspects it.
     */
    public Object getTag() {
        return tag;
    }

    public String getContextName() {
        return contextName;
    }

    public IPlayListener getPlayListener() {
        return playListener;
    }

    public ImageInfo getCoverImageInfo() {
        return coverImageInfo;
    }

    /**
     * Passed through as given; a negative value from the builder is kept.
     */
    public int getStartPosition() {
        return startPosition;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public String getEventId() {
        return eventId;
    }

    public String getUserName() {
        return userName;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isGifMode() {
        return gifMode;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isEnterFullScreen() {
        return enterFullScreen;
    }

    public boolean isInDetail() {
        return inDetail;
    }

    public boolean isAd() {
        return isAd;
    }

    public boolean isAdSinglePage() {
        return isAdSinglePage;
    }

    public boolean isOnlyShowFirstFrame() {
        return onlyShowFirstFrame;
    }

    public int getSource() {
        return source;
    }

    /**
     * Defaults to View.VISIBLE; any other int given to the builder is returned unchanged.
     */
    public int getFullScreenBtnVisibility() {
        return fullScreenBtnVisibility;
    }

    public int getVideoStatisticsFlag() {
        return videoStatisticsFlag;
    }

    public boolean isRequestAudioFocus() {
        return requestAudioFocus;
    }

    /**
     * The one mutation on a built config; every holder of the same config instance sees the
     * change.
     */
    public void setRequestAudioFocus(boolean requestAudioFocus) {
        this.requestAudioFocus = requestAudioFocus;
    }

    /**
     * Callbacks are optional: each of these getters returns null when its builder setter was never
     * called.
     */
    public IDownloadActionListener getDownloadActionListener() {
        return downloadActionListener;
    }

    public IVideoControllerClickCallback getVideoControllerClickCallback() {
        return videoControllerClickCallback;
    }

    public IVideoControllerDiversionCallback getVideoControllerDiversionCallback() {
        return videoControllerDiversionCallback;
    }

    /**
     * Each setter stores its value and returns the same builder, so calls chain; setting a field
     * twice keeps the last value.
     */
    public static class Builder {
        private View pinnedView;
        private Object tag;
        private String contextName;
        private IPlayListener playListener;
        private ImageInfo coverImageInfo;
        private int startPosition;
        private boolean showShare;
        /**
         * Starts true, unlike the other flags, so a caller must call showDownload(false) to turn
         * it off.
         */
        private boolean showDownload = true;
        private String eventId;
        private String userName;
        private long groupId;
        private boolean gifMode;
        private boolean looping;
        private boolean enterFullScreen;
        private boolean inDetail;
        private boolean isAd;
        private boolean isAdSinglePage;
        private boolean onlyShowFirstFrame;
        private int source;
        /**
         * View.VISIBLE is 0, so this matches the int default; GONE or INVISIBLE must be set
         * explicitly.
         */
        private int fullScreenBtnVisibility = View.VISIBLE;
        private int videoStatisticsFlag;
        /**
         * Starts true, so isRequestAudioFocus returns true unless requestAudioFocus(false) is
         * called or the setter changes it after build.
         */
        private boolean requestAudioFocus = true;
        private IDownloadActionListener downloadActionListener;
        private IVideoControllerClickCallback videoControllerClickCallback;
        private IVideoControllerDiversionCallback videoControllerDiversionCallback;

        public Builder pinnedView(View pinnedView) {
            this.pinnedView = pinnedView;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Stored as given; null and empty strings are both allowed.
         */
        public Builder contextName(String contextName) {
            this.contextName = contextName;
            return this;
        }

        public Builder playListener(IPlayListener playListener) {
            this.playListener = playListener;
            return this;
        }

        public Builder coverImageInfo(ImageInfo coverImageInfo) {
            this.coverImageInfo = coverImageInfo;
            return this;
        }

        /**
         * No range check; the value reaches getStartPosition unchanged, default 0.
         */
        public Builder startPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder showShare(boolean showShare) {
            this.showShare = showShare;
            return this;
        }

        public Builder showDownload(boolean showDownload) {
            this.showDownload = showDownload;
            return this;
        }

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder groupId(long groupId) {
            this.groupId = groupId;
            return this;
        }

        /**
         * Stored alongside looping and onlyShowFirstFrame as independent flags; the builder checks
         * no combination of them.
         */
        public Builder gifMode(boolean gifMode) {
            this.gifMode = gifMode;
            return this;
        }

        public Builder looping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder enterFullScreen(boolean enterFullScreen) {
            this.enterFullScreen = enterFullScreen;
            return this;
        }

        public Builder inDetail(boolean inDetail) {
            this.inDetail = inDetail;
            return this;
        }

        /**
         * isAd and isAdSinglePage are set separately; isAdSinglePage true with isAd false is
         * accepted.
         */
        public Builder isAd(boolean isAd) {
            this.isAd = isAd;
            return this;
        }

        public Builder isAdSinglePage(boolean isAdSinglePage) {
            this.isAdSinglePage = isAdSinglePage;
            return this;
        }

        public Builder onlyShowFirstFrame(boolean onlyShowFirstFrame) {
            this.onlyShowFirstFrame = onlyShowFirstFrame;
            return this;
        }

        public Builder source(int source) {
            this.source = source;
            return this;
        }

        /**
         * Any int is accepted, not only View visibility constants.
         */
        public Builder fullScreenBtnVisibility(int visibility) {
            this.fullScreenBtnVisibility = visibility;
            return this;
        }

        /**
         * Default 0; stored without interpretation.
         */
        public Builder videoStatisticsFlag(int flag) {
            this.videoStatisticsFlag = flag;
            return this;
        }

        /**
         * Sets only the starting value; a built config can still change it through
         * setRequestAudioFocus.
         */
        public Builder requestAudioFocus(boolean requestAudioFocus) {
            this.requestAudioFocus = requestAudioFocus;
            return this;
        }

        public Builder downloadActionListener(IDownloadActionListener listener) {
            this.downloadActionListener = listener;
            return this;
        }

        public Builder videoControllerClickCallback(IVideoControllerClickCallback callback) {
            this.videoControllerClickCallback = callback;
            return this;
        }

        public Builder videoControllerDiversionCallback(IVideoControllerDiversionCallback callback) {
            this.videoControllerDiversionCallback = callback;
            return this;
        }

        /**
         * Creates a new config from the builder's current values; the builder can keep changing
         * and build again without touching earlier configs, since their fields were copied, though
         * referenced objects stay shared.
         */
        public PlayingConfig build() {
            return new PlayingConfig(this);
        }
    }
}
