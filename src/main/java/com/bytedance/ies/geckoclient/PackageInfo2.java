/*
 * Holds a channel's installed version, zip name and folder name, plus the update currently on
 * offer. Only the installed fields go through toJson and fromJson, so the offered update is never
 * stored.
 */
package com.bytedance.ies.geckoclient;

import org.json.JSONObject;

/** What the device has of one channel: version, zip name, folder; and an update on offer. */
public class PackageInfo2 {

    private final String channel;
    private int version;
    private String zipFileName;
    private String rootDirName;
    private UpdatePackage updatePackage;

    PackageInfo2(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersion() {
        return version;
    }

    void setVersion(int version) {
        this.version = version;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public String getRootDirName() {
        return rootDirName;
    }

    void setRootDirName(String rootDirName) {
        this.rootDirName = rootDirName;
    }

    UpdatePackage getUpdatePackage() {
        return updatePackage;
    }

    void setUpdatePackage(UpdatePackage updatePackage) {
        this.updatePackage = updatePackage;
    }

    /**
     * The zip and dir values may be null. org.json's put drops a key whose value is null, so that
     * key is simply left out of the JSON.
     */
    JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("channel", channel);
        json.put("version", version);
        json.put("zip", zipFileName);
        json.put("dir", rootDirName);
        return json;
    }

    /**
     * Missing fields read as defaults: version 0, zip and dir null, and channel as an empty
     * string. So an entry saved with null names comes back with null names.
     */
    static PackageInfo2 fromJson(JSONObject json) {
        PackageInfo2 info = new PackageInfo2(json.optString("channel"));
        info.version = json.optInt("version");
        info.zipFileName = json.optString("zip", null);
        info.rootDirName = json.optString("dir", null);
        return info;
    }
}
