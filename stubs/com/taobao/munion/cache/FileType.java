/* Stand-in for the Taobao ad SDK's web cache types (com.taobao.munion.cache, not served). */
package com.taobao.munion.cache;

/** The file kinds the web cache knows, by extension, with their MIME types. */
public enum FileType {
    HTML("html", "text/html"),
    HTM("htm", "text/html"),
    JS("js", "application/x-javascript"),
    CSS("css", "text/css"),
    JPG("jpg", "image/jpeg"),
    JPEG("jpeg", "image/jpeg"),
    PNG("png", "image/png"),
    GIF("gif", "image/gif"),
    WEBP("webp", "image/webp");

    private final String extension;
    private final String mimeType;

    FileType(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    public String getExtension() {
        return extension;
    }

    public String getMimeType() {
        return mimeType;
    }
}
