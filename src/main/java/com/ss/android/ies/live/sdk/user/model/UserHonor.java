/*
 * Data bean for a pay grade that fastjson fills from JSON, binding each field to the key in its
 * JSONField annotation; several Java names differ from their keys. User.getGradeLevel and
 * User.getGradeIcon read its level and liveIcon. Every field is null or 0 when its key is absent.
 */
package com.ss.android.ies.live.sdk.user.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.image.ImageModel;

/** A user's pay grade (honor): its level, icons and the diamonds it spans. */
public class UserHonor {
    @JSONField(name = "level")
    private int level;
    /**
     * The four images of the grade come from live_icon, im_icon, im_icon_with_level and
     * diamond_icon, and each may be null on its own.
     */
    @JSONField(name = "live_icon")
    private ImageModel liveIcon;
    @JSONField(name = "im_icon")
    private ImageModel imIcon;
    @JSONField(name = "im_icon_with_level")
    private ImageModel imIconWithLevel;
    /**
     * this_grade_min_diamond fills currentDiamond and this_grade_max_diamond fills nextDiamond;
     * the class does not check one against the other.
     */
    @JSONField(name = "this_grade_min_diamond")
    private long currentDiamond;
    @JSONField(name = "this_grade_max_diamond")
    private long nextDiamond;
    /**
     * totalDiamond is read from pay_diamond_bak.
     */
    @JSONField(name = "pay_diamond_bak")
    private long totalDiamond;
    /**
     * icon and name fill currentHonorIcon and currentHonorName, and next_icon fills nextHonorIcon.
     */
    @JSONField(name = "icon")
    private ImageModel currentHonorIcon;
    @JSONField(name = "name")
    private String currentHonorName;
    @JSONField(name = "next_icon")
    private ImageModel nextHonorIcon;
    @JSONField(name = "diamond_icon")
    private ImageModel diamondIcon;

    /**
     * Returned as stored. A grade without a level key gives 0, the same value User.getGradeLevel
     * gives when there is no grade at all.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ImageModel getLiveIcon() {
        return liveIcon;
    }

    public void setLiveIcon(ImageModel liveIcon) {
        this.liveIcon = liveIcon;
    }

    public ImageModel getImIcon() {
        return imIcon;
    }

    public void setImIcon(ImageModel imIcon) {
        this.imIcon = imIcon;
    }

    public ImageModel getImIconWithLevel() {
        return imIconWithLevel;
    }

    public void setImIconWithLevel(ImageModel imIconWithLevel) {
        this.imIconWithLevel = imIconWithLevel;
    }

    public long getCurrentDiamond() {
        return currentDiamond;
    }

    public void setCurrentDiamond(long currentDiamond) {
        this.currentDiamond = currentDiamond;
    }

    public long getNextDiamond() {
        return nextDiamond;
    }

    public void setNextDiamond(long nextDiamond) {
        this.nextDiamond = nextDiamond;
    }

    public long getTotalDiamond() {
        return totalDiamond;
    }

    public void setTotalDiamond(long totalDiamond) {
        this.totalDiamond = totalDiamond;
    }

    public ImageModel getCurrentHonorIcon() {
        return currentHonorIcon;
    }

    public void setCurrentHonorIcon(ImageModel currentHonorIcon) {
        this.currentHonorIcon = currentHonorIcon;
    }

    public String getCurrentHonorName() {
        return currentHonorName;
    }

    public void setCurrentHonorName(String currentHonorName) {
        this.currentHonorName = currentHonorName;
    }

    public ImageModel getNextHonorIcon() {
        return nextHonorIcon;
    }

    public void setNextHonorIcon(ImageModel nextHonorIcon) {
        this.nextHonorIcon = nextHonorIcon;
    }

    public ImageModel getDiamondIcon() {
        return diamondIcon;
    }

    public void setDiamondIcon(ImageModel diamondIcon) {
        this.diamondIcon = diamondIcon;
    }
}
