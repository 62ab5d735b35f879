/* Stand-in for the Taobao ad SDK's web cache types (com.taobao.munion.cache, not served). */
package com.taobao.munion.cache;

/** MIME type checks of the web cache. */
public class MimeUtil {
    public static boolean isHtml(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("text/html");
    }
}
