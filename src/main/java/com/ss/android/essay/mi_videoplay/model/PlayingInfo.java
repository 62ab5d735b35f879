/*
 * Describes the video to play as a value built through the nested Builder: identity, stored and
 * fallback URLs, expiry, sizes and a preload resolution are fixed at build, while the two CDN
 * paths start null and are filled later through their setters. sameSource decides whether two
 * instances name the same video, and isExpired tests an expiry in epoch seconds against the clock.
 */
package com.ss.android.essay.mi_videoplay.model;

import android.text.TextUtils;

/**
 * What to play: the video's id and sizes, its stored URL and fallback URL (with their expiry),
 * and the CDN URLs resolved for this play. Built with {@link Builder}.
 */
public class PlayingInfo {
    private final String videoId;
    private final String path;
    private final String fallbackPath;
    private final boolean localVideo;
    private final int expires;
    private final int duration;
    private final int width;
    private final int height;
    private final int maxWidth;
    private final int maxHeight;
    private final int preloadResolution;
    private String cdnPath;
    /**
     * Not set by the builder; both CDN paths stay null until their setters run.
     */
    private String fallbackCdnPath;

    /**
     * Copies every builder field except the CDN paths, which have no builder setter.
     */
    private PlayingInfo(Builder builder) {
        this.videoId = builder.videoId;
        this.path = builder.path;
        this.fallbackPath = builder.fallBackPath;
        this.localVideo = builder.localVideo;
        this.expires = builder.expires;
        this.duration = builder.duration;
        this.width = builder.width;
        this.height = builder.height;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.preloadResolution = builder.preloadResolution;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPath() {
        return path;
    }

    public String getFallbackPath() {
        return fallbackPath;
    }

    public boolean isLocalVideo() {
        return localVideo;
    }

    /** The expiry of the stored URL, epoch seconds (0: none given). */
    public int getExpires() {
        return expires;
    }

    /** True when the given expiry (epoch seconds) has passed; 0 or less: the URL does not expire. */
    public boolean isExpired(int expires) {
        // Tests the argument, not the expires field. Multiplying by 1000L makes the arithmetic
        // long, so 2000000000 seconds becomes 2000000000000 ms instead of overflowing an int.
        // Example: 1000 gives 1000000 ms, long past, so true; 0 or -5 give false.
        return expires > 0 && expires * 1000L <= System.currentTimeMillis();
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getPreloadResolution() {
        return preloadResolution;
    }

    /** The URL the player opens: the resolved CDN URL, else the local file or stored URL. */
    public String getCdnPath() {
        return cdnPath;
    }

    /**
     * Until this runs, getCdnPath returns null; later calls replace the value.
     */
    public void setCdnPath(String cdnPath) {
        this.cdnPath = cdnPath;
    }

    public String getFallbackCdnPath() {
        return fallbackCdnPath;
    }

    public void setFallbackCdnPath(String fallbackCdnPath) {
        this.fallbackCdnPath = fallbackCdnPath;
    }

    /** Both name the same video: the same id or, without ids, the same stored path. */
    public boolean sameSource(PlayingInfo other) {
        // Null never matches.
        if (other == null) {
            return false;
        }
        // If either side has a non-empty id, ids alone decide: id "a" against no id gives false
        // even when the paths are equal.
        if (!TextUtils.isEmpty(videoId) || !TextUtils.isEmpty(other.videoId)) {
            return TextUtils.equals(videoId, other.videoId);
        }
        // With both ids empty the stored paths decide, and two null paths count as equal, since
        // TextUtils.equals(null, null) is true.
        return TextUtils.equals(path, other.path);
    }

    public static class Builder {
        private String videoId;
        private String path;
        private String fallBackPath;
        private boolean localVideo;
        private int expires;
        private int duration;
        private int width;
        private int height;
        private int maxWidth;
        private int maxHeight;
        /**
         * The only non-zero default; every other builder field starts at 0, false or null.
         */
        private int preloadResolution = 1;

        public Builder videoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder fallBackPath(String fallBackPath) {
            this.fallBackPath = fallBackPath;
            return this;
        }

        public Builder localVideo(boolean localVideo) {
            this.localVideo = localVideo;
            return this;
        }

        public Builder expires(int expires) {
            this.expires = expires;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder preloadResolution(int preloadResolution) {
            this.preloadResolution = preloadResolution;
            return this;
        }

        /**
         * Each call gives a new instance whose CDN paths are null, even when the builder was used
         * before.
         */
        public PlayingInfo build() {
            return new PlayingInfo(this);
        }
    }
}
