/*
 * Holds a banner as parsed by fastjson, with each field bound to the JSON key given in its
 * JSONField annotation. getImageModel turns the uri and URL list into an ImageModel, and
 * equalWithBanner compares two banners field by field.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.image.ImageModel;

import java.util.List;

public class Banner {
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_TASK_GIFT = 30;
    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "height")
    private int height;
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "schema_url")
    private String schemaUrl;
    /**
     * Setters and getters hand over this array and the URL list by reference, so changing the
     * returned object changes this banner.
     */
    @JSONField(name = "tab_types")
    private int[] tabTypes;
    @JSONField(name = "text")
    private String text;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "uri")
    private String uri;
    @JSONField(name = "url_list")
    private List<String> urlList;
    @JSONField(name = "width")
    private int width;

    /**
     * Returns null unless both uri and urlList are present; an empty list still produces a model.
     */
    public ImageModel getImageModel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8508, new Class[0], ImageModel.class)) {
            return (ImageModel) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8508, new Class[0], ImageModel.class);
        } else if (this.urlList == null || this.uri == null) {
            return null;
        } else {
            return new ImageModel(this.uri, this.urlList);
        }
    }

    public String getSchemaUrl() {
        return this.schemaUrl;
    }

    public void setSchemaUrl(String schemaUrl) {
        this.schemaUrl = schemaUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getUrlList() {
        return this.urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int[] getTabTypes() {
        return this.tabTypes;
    }

    public void setTabTypes(int[] tabTypes) {
        this.tabTypes = tabTypes;
    }

    /**
     * Order of checks: same reference, then id, tab types, the four strings via StringUtils.equal,
     * width and height, and finally the URL lists.
     */
    public boolean equalWithBanner(Banner banner) {
        if (PatchProxy.isSupport(new Object[]{banner}, this, changeQuickRedirect, false, 8509, new Class[]{Banner.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{banner}, this, changeQuickRedirect, false, 8509, new Class[]{Banner.class}, Boolean.TYPE)).booleanValue();
        }
        if (this == banner) {
            return true;
        }
        if (banner == null || this.id != banner.id) {
            return false;
        }
        // Tab types only differ when both are set and their length or first entry differs
        if (this.tabTypes != null && banner.tabTypes != null) {
            if (this.tabTypes.length != banner.tabTypes.length) {
                return false;
            }
            if (this.tabTypes.length > 0 && this.tabTypes[0] != banner.tabTypes[0]) {
                return false;
            }
        }
        if (!StringUtils.equal(this.title, banner.title) || !StringUtils.equal(this.uri, banner.uri)
                || !StringUtils.equal(this.schemaUrl, banner.schemaUrl) || !StringUtils.equal(this.text, banner.text)
                || this.width != banner.width || this.height != banner.height) {
            return false;
        }
        // Both lists null counts as equal, while exactly one null, including null against an empty
        // list, counts as different.
        if (this.urlList == null && banner.urlList == null) {
            return true;
        }
        if (this.urlList == null || banner.urlList == null) {
            return false;
        }
        if (this.urlList.size() != banner.urlList.size()) {
            return false;
        }
        // Lists are compared position by position, so ["a","b"] and ["b","a"] are different.
        for (int i = 0; i < this.urlList.size(); i++) {
            if (!StringUtils.equal(this.urlList.get(i), banner.urlList.get(i))) {
                return false;
            }
        }
        return true;
    }
}
