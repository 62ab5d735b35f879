/*
 * Describes how the engine composes the pushed stream. A Builder gathers the canvas size and
 * background colour, the app data and an ordered list of Region windows, and create() turns them
 * into a layout whose fields are final. Each Region is filled by chained setters before it is
 * added.
 */
package com.bytedance.livestudio.rtc.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How the engine composes the pushed stream: a canvas and one window per user (positions and
 * sizes as fractions of the canvas), plus app data carried along with the frames.
 */
public class CustomizedVideoCompositingLayout {
    public final int canvasWidth;
    public final int canvasHeight;
    public final String backgroundColor;
    public final List<Region> regions;
    public final String appData;

    private CustomizedVideoCompositingLayout(Builder b) {
        canvasWidth = b.canvasWidth;
        canvasHeight = b.canvasHeight;
        backgroundColor = b.backgroundColor;
        // Copying the builder's list means windows added after create() stay out of this layout.
        // The wrapper makes the list read-only, but each Region is the same object the builder
        // held and its fields stay writable.
        regions = Collections.unmodifiableList(new ArrayList<>(b.regions));
        appData = b.appData;
    }

    public static class Region {
        public int uid;
        public double x;
        public double y;
        public double width;
        public double height;
        public int zOrder;
        /**
         * A window starts fully opaque. Every other Region field is zero until it is set.
         */
        public double alpha = 1.0;
        public int renderMode;

        public Region uid(int uid) {
            this.uid = uid;
            return this;
        }

        public Region position(double x, double y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Region size(double width, double height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Region zOrder(int zOrder) {
            this.zOrder = zOrder;
            return this;
        }

        public Region alpha(double alpha) {
            this.alpha = alpha;
            return this;
        }

        public Region renderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }
    }

    public static class Builder {
        private int canvasWidth;
        private int canvasHeight;
        private String backgroundColor;
        /**
         * Windows keep the order they were added in. Adding two regions with the same uid keeps
         * both.
         */
        private final List<Region> regions = new ArrayList<>();
        /** Carried with the composed frames (the SEI data viewers read the layout from). */
        public String appData;

        public Builder setCanvas(int width, int height, String backgroundColor) {
            this.canvasWidth = width;
            this.canvasHeight = height;
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder addWindow(Region region) {
            regions.add(region);
            return this;
        }

        /**
         * Each call takes a snapshot of the regions gathered so far. Without setCanvas, the canvas
         * is 0 by 0 and the background colour is null.
         */
        public CustomizedVideoCompositingLayout create() {
            return new CustomizedVideoCompositingLayout(this);
        }
    }
}
