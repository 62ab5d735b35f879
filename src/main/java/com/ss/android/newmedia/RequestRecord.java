/*
 * Holds one request entry as public fields that callers set directly: key, url, JSON payloads,
 * type, retry count, time and request method. Equality and hashing use only type, time and key, so
 * records that differ only in url or payload count as the same entry in hash-based collections.
 */
package com.ss.android.newmedia;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RequestRecord {
    public String key;
    public String url;
    public String entityJson;
    public String extraJson;
    public int type;
    public int retryCount;
    public long time;
    public int requestMethod;
    /**
     * Each method below first asks PatchProxy whether this field supplies a replacement body; if
     * it does, that result is returned and the code after it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RequestRecord() {
    }

    @Override
    public String toString() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12150, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12150, new Class[0], String.class) : "{ mType:" + this.type + "; mKey:" + this.key + "; mUrl:" + this.url + "; mRequestMethod:" + this.requestMethod + "; mEentityJson:" + this.entityJson + "; mExtraJson:" + this.extraJson + "; mTime:" + this.time + "; retry_count:" + this.retryCount + " }";
    }

    @Override
    public boolean equals(Object o) {
        // Both this and hashCode dereference key, so records compared or hashed need a non-null
        // key.
        return PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, 12151, new Class[]{Object.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{o}, this, changeQuickRedirect, false, 12151, new Class[]{Object.class}, Boolean.TYPE)).booleanValue() : this == o || o != null && this.getClass() == o.getClass() && this.type == ((RequestRecord) o).type && this.time == ((RequestRecord) o).time && this.key.equals(((RequestRecord) o).key);
    }

    @Override
    public int hashCode() {
        // The time XOR time>>>32 step folds the 64-bit time into an int. For example, type 2 and
        // time 5 give (62 + key.hashCode()) * 31 + 5.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12152, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12152, new Class[0], Integer.TYPE)).intValue() : (31 * this.type + this.key.hashCode()) * 31 + (int) (this.time ^ this.time >>> 32);
    }
}
