/* Stand-in for the Taobao ad SDK's web cache types (com.taobao.munion.cache, not served). */
package com.taobao.munion.cache;

/** What the web cache keeps about a cached file. */
public class CacheInfo {
    private String eTag;
    private long expireTime;
    private String lastModified;
    private String fileName;
    private String mimeType;
    private String encoding;

    public boolean isExpired() {
        return expireTime < System.currentTimeMillis();
    }

    public String getETag() { return eTag; }
    public void setETag(String eTag) { this.eTag = eTag; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
    public String getLastModified() { return lastModified; }
    public void setLastModified(String lastModified) { this.lastModified = lastModified; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getEncoding() { return encoding; }
    public void setEncoding(String encoding) { this.encoding = encoding; }
}
