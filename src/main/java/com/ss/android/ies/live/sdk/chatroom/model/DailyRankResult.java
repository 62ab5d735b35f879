/*
 * Plain data object for a daily ranking response, filled by fastjson from the JSON keys named in
 * the @JSONField annotations. It holds the ranked entries as RankItem objects, the ranking window,
 * the current user's own rank, score and display flag, and text for the title, subtitle, button
 * and icon. There is no logic: each getter returns its field and each setter stores the given
 * value, list references included. A key missing from the JSON leaves the field at the Java
 * default of null or 0.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class DailyRankResult {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Entries in the order the JSON lists them; this class does not sort them or fill in their
     * rank.
     */
    @JSONField(name = "items")
    private List<RankItem> items;

    /**
     * Holds a list of integers, not one timestamp; this class does not say what each element
     * means.
     */
    @JSONField(name = "end_time")
    private List<Integer> endTime;

    /**
     * 开始时间
     */
    @JSONField(name = "begin_time")
    private List<Integer> startTime;

    /**
     * 自己的排名
     */
    @JSONField(name = "self_rank")
    private String selfRank;

    /**
     * A top-level value, separate from the per-entry gapScore in RankItem.
     */
    @JSONField(name = "gap_score")
    private long gapScore;

    /**
     * 自己的分数
     */
    @JSONField(name = "self_score")
    private long selfScore;

    /**
     * 日榜图标的内容
     */
    @JSONField(name = "sun_daily_icon_content")
    private String iconContent;

    @JSONField(name = "title")
    private String title;

    @JSONField(name = "subtitle")
    private String subtitle;

    @JSONField(name = "button_text")
    private String buttonText;

    /**
     * 是否展示自己的在榜的数据
     */
    @JSONField(name = "self_show")
    private int selfShow;

    @JSONField(name = "self_description")
    private String selfDescription;

    /**
     * Also an int flag, even though its getter below is named isIconClickable.
     */
    @JSONField(name = "sun_daily_icon_clickable")
    private int iconClickable;

    /**
     * Public no-argument constructor, which lets fastjson create the object and then fill it
     * through the setters.
     */
    public DailyRankResult() {
    }

    public List<RankItem> getItems() {
        return items;
    }

    public void setItems(List<RankItem> items) {
        this.items = items;
    }

    public List<Integer> getEndTime() {
        return endTime;
    }

    public void setEndTime(List<Integer> endTime) {
        this.endTime = endTime;
    }

    public List<Integer> getStartTime() {
        return startTime;
    }

    public void setStartTime(List<Integer> startTime) {
        this.startTime = startTime;
    }

    public String getSelfRank() {
        return selfRank;
    }

    public void setSelfRank(String selfRank) {
        this.selfRank = selfRank;
    }

    public long getGapScore() {
        return gapScore;
    }

    public void setGapScore(long gapScore) {
        this.gapScore = gapScore;
    }

    public long getSelfScore() {
        return selfScore;
    }

    public void setSelfScore(long selfScore) {
        this.selfScore = selfScore;
    }

    public String getIconContent() {
        return iconContent;
    }

    public void setIconContent(String iconContent) {
        this.iconContent = iconContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getSelfShow() {
        return selfShow;
    }

    public void setSelfShow(int selfShow) {
        this.selfShow = selfShow;
    }

    public String getSelfDescription() {
        return selfDescription;
    }

    public void setSelfDescription(String selfDescription) {
        this.selfDescription = selfDescription;
    }

    public int isIconClickable() {
        return iconClickable;
    }

    public void setIconClickable(int iconClickable) {
        this.iconClickable = iconClickable;
    }
}
