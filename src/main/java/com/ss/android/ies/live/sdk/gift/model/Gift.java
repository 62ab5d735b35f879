/*
 * Holds one gift of the gift list, filled by fastjson through the JSONField key names. fromJson
 * turns a fetched or cached array into gifts, and toJson writes them back under the same keys, so
 * the cached text reads back the same way. Keys the JSON lacks leave the field at 0, false or
 * null.
 */
package com.ss.android.ies.live.sdk.gift.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.image.ImageModel;

/** A gift of the gift list. Types: 1 normal animated, 2 special (resource package), 3 red packet, 4 sticker. */
public class Gift {
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "describe")
    private String describe;
    @JSONField(name = "image")
    private ImageModel image;
    @JSONField(name = "icon")
    private ImageModel icon;
    @JSONField(name = "gift_label_icon")
    private ImageModel labelIcon;
    @JSONField(name = "resource_url")
    private String resourceUrl;
    @JSONField(name = "resource_md5")
    private String resourceMd5;
    /**
     * The price of one gift in diamonds: the fast-gift confirmation shows it, and each doodle icon
     * placed with this gift adds it to the doodle's total.
     */
    @JSONField(name = "diamond_count")
    private int diamondCount;
    @JSONField(name = "duration")
    private int duration;
    /**
     * The JSON key is "combo", while the accessors say repeat; both name this one value.
     */
    @JSONField(name = "combo")
    private boolean repeat;
    @JSONField(name = "doodle")
    private boolean doodle;
    @JSONField(name = "show_local_animation")
    private boolean showLocalAnimation;
    @JSONField(name = "for_linkmic")
    private boolean forLinkMic;
    @JSONField(name = "red_packet")
    private RedPacket redPacket;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public ImageModel getImage() {
        return image;
    }

    public void setImage(ImageModel image) {
        this.image = image;
    }

    public ImageModel getIcon() {
        return icon;
    }

    public void setIcon(ImageModel icon) {
        this.icon = icon;
    }

    public ImageModel getLabelIcon() {
        return labelIcon;
    }

    public void setLabelIcon(ImageModel labelIcon) {
        this.labelIcon = labelIcon;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isDoodle() {
        return doodle;
    }

    public void setDoodle(boolean doodle) {
        this.doodle = doodle;
    }

    public boolean isShowLocalAnimation() {
        return showLocalAnimation;
    }

    public void setShowLocalAnimation(boolean showLocalAnimation) {
        this.showLocalAnimation = showLocalAnimation;
    }

    public boolean isForLinkMic() {
        return forLinkMic;
    }

    public void setForLinkMic(boolean forLinkMic) {
        this.forLinkMic = forLinkMic;
    }

    public RedPacket getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    /** The gifts of a gift-list array (as fetched or as cached); null for a null array. */
    public static java.util.List<Gift> fromJson(org.json.JSONArray array) {
        // A null array yields null rather than an empty list, so callers must check for it.
        if (array == null) {
            return null;
        }
        // The array goes through its text and fastjson maps each element by key. For example,
        // {"id": 5, "combo": true} gives getId() 5 and isRepeat() true, and keys with no field are
        // ignored.
        return JSON.parseArray(array.toString(), Gift.class);
    }

    /** The gifts as the JSON text the cache keeps and fromJson reads back. */
    public static String toJson(java.util.List<Gift> gifts) {
        // fastjson writes the JSONField names, so repeat is written as "combo" and fromJson reads
        // it back into the same field.
        return JSON.toJSONString(gifts);
    }
}
