/*
 * Binds the "compose" block of DoodleGiftMessage: the list of points, each naming a gift and its x
 * and y, and the width and height recorded with them under "origin_width" and "origin_height".
 * Missing keys leave the list null and the sizes 0, so a size of 0 means none was sent.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** The drawing of a doodle gift: its points and the size it was drawn at. */
public class DoodleGiftMessageCompose {
    @JSONField(name = "points")
    private java.util.List<DoodleMessagePoint> points;
    @JSONField(name = "origin_width")
    private int originWidth;
    @JSONField(name = "origin_height")
    private int originHeight;


    public java.util.List<DoodleMessagePoint> getPoints() {
        return points;
    }

    public void setPoints(java.util.List<DoodleMessagePoint> points) {
        this.points = points;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }
}
