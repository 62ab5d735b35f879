/* Stand-in for Meituan Robust (not served on Maven Central): the description of one patch. */
package com.meituan.robust;

public class Patch {
    private String name;
    private String md5;
    private String sign;
    private String url;
    private String localPath;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
}
