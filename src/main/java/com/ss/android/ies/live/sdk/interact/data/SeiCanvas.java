/*
 * Canvas part of the SEI layout: a background string and a width and height read from the short
 * keys w and h. The setters repeat the keys, so fastjson maps them either way.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class SeiCanvas {
    public static ChangeQuickRedirect changeQuickRedirect;

    @JSONField(name = "bgnd")
    private String background;

    /**
     * A missing h or w key leaves the value at 0.
     */
    @JSONField(name = "h")
    private int height;

    @JSONField(name = "w")
    private int width;

    public String getBackground() {
        return background;
    }

    @JSONField(name = "bgnd")
    public void setBackground(String background) {
        this.background = background;
    }

    public int getHeight() {
        return height;
    }

    @JSONField(name = "h")
    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    @JSONField(name = "w")
    public void setWidth(int width) {
        this.width = width;
    }
}
