/*
 * Collects the settings for pushing the mixed link-mic stream through a chained builder, then
 * fixes them in public final fields that callers read directly. Each builder setter stores one
 * value and returns the same builder. build() copies the builder's current values into a new
 * config, so changing the builder afterwards leaves configs already built untouched. Any value
 * never set stays at the Java default: false, 0 or null.
 */
package com.bytedance.livestudio.rtc.engine;

/** How the engine pushes the mixed link-mic stream to the live stream's address. */
public class PublisherConfig {
    public final boolean owner;
    public final int width;
    public final int height;
    public final int framerate;
    public final int bitrate;
    public final int lifecycle;
    public final String publishUrl;

    /**
     * Private, so a config can only come from Builder.build(); each field is copied once here and
     * cannot change afterwards.
     */
    private PublisherConfig(Builder b) {
        owner = b.owner;
        width = b.width;
        height = b.height;
        framerate = b.framerate;
        bitrate = b.bitrate;
        lifecycle = b.lifecycle;
        publishUrl = b.publishUrl;
    }

    public static class Builder {
        private boolean owner;
        private int width;
        private int height;
        private int framerate;
        private int bitrate;
        private int lifecycle;
        private String publishUrl;

        public Builder owner(boolean owner) {
            this.owner = owner;
            return this;
        }

        /**
         * Width and height are always set together in one call.
         */
        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder frameRate(int framerate) {
            this.framerate = framerate;
            return this;
        }

        /** The bit rate in kbps. */
        public Builder biteRate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder streamLifeCycle(int lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder publishUrl(String publishUrl) {
            this.publishUrl = publishUrl;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a separate config holding the builder's
         * values at that moment.
         */
        public PublisherConfig build() {
            return new PublisherConfig(this);
        }
    }
}
