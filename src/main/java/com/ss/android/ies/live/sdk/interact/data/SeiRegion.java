/*
 * One region of the SEI layout: its kind, an account, a position and size stored as floats under
 * x, y, w and h, a stacking order, an alpha and a status. Each field and its setter share a JSON
 * key, so fastjson fills them the same way.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class SeiRegion {
    /**
     * Codes for the type field: placeholder 0, video 1 and audio 2. A region with no type key
     * reads as 0, which is the placeholder code.
     */
    public static final int TYPE_PLACEHOLDER = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    /**
     * Codes for the stat field; a missing stat key leaves status at 0, which equals STATE_NORMAL.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_CONNECTION_LOST = 1;

    public static ChangeQuickRedirect changeQuickRedirect;

    @JSONField(name = "type")
    private int type;

    @JSONField(name = "account")
    private long account;

    /**
     * Floats keep fractional JSON values; this class neither converts units nor clamps the
     * numbers.
     */
    @JSONField(name = "w")
    private float width;

    @JSONField(name = "h")
    private float height;

    @JSONField(name = "x")
    private float x;

    @JSONField(name = "y")
    private float y;

    /**
     * zorder and alpha are stored as received, with no range check.
     */
    @JSONField(name = "zorder")
    private int zOrder;

    @JSONField(name = "alpha")
    private int alpha;

    @JSONField(name = "stat")
    private int status;

    public int getType() {
        return type;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        this.type = type;
    }

    public long getAccount() {
        return account;
    }

    @JSONField(name = "account")
    public void setAccount(long account) {
        this.account = account;
    }

    public float getWidth() {
        return width;
    }

    @JSONField(name = "w")
    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    @JSONField(name = "h")
    public void setHeight(float height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    @JSONField(name = "x")
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    @JSONField(name = "y")
    public void setY(float y) {
        this.y = y;
    }

    public int getZOrder() {
        return zOrder;
    }

    @JSONField(name = "zorder")
    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public int getAlpha() {
        return alpha;
    }

    @JSONField(name = "alpha")
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getStatus() {
        return status;
    }

    @JSONField(name = "stat")
    public void setStatus(int status) {
        this.status = status;
    }
}
