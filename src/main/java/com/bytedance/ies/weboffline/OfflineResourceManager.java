/*
 * Maps WebView request URLs onto files under a local root directory and serves them as
 * WebResourceResponse objects. A caller first passes a URL to resolvePath, which keeps the part
 * after the first matching pattern and drops any query and trailing slash. The caller then passes
 * the URL and that sub-path to loadResponse. A response is built only when the manager is enabled,
 * the filter accepts the root plus the first path segment, and the existing canonical file lies
 * inside the root. The setters return the manager so calls can be chained.
 */
package com.bytedance.ies.weboffline;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfflineResourceManager {
  private String rootDir;
  private List<Pattern> patterns;
  private boolean enabled = true;
  /**
   * The default filter accepts every path; setting it to null also skips filtering in isAllowed.
   */
  private ResourceFilter filter = new ResourceFilter() {
    @Override
    public boolean accept(String url) {
      return true;
    }
  };

  private OfflineResourceManager() {}

  public static OfflineResourceManager create(String rootDir) {
    OfflineResourceManager manager = new OfflineResourceManager();
    manager.setRootDir(rootDir);
    return manager;
  }

  public OfflineResourceManager setPatterns(List<Pattern> patterns) {
    this.patterns = patterns;
    return this;
  }

  public OfflineResourceManager setFilter(ResourceFilter filter) {
    this.filter = filter;
    return this;
  }

  public OfflineResourceManager setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  /**
   * 返回url中第一个匹配的pattern之后的子路径，去掉查询参数和末尾的 "/"
   */
  public synchronized String resolvePath(String url) {
    String subPathUrl = null;
    // Returns null when disabled, when no patterns are set, or when the URL is empty.
    if (patterns != null && enabled && !patterns.isEmpty()) {
      if (TextUtils.isEmpty(url)) {
        return subPathUrl;
      }
      for (int i = 0; i < patterns.size(); i++) {
        Pattern pattern = patterns.get(i);
        if (pattern == null) {
          continue;
        }
        Matcher matcher = pattern.matcher(url);
        // Only the part before the query is matched.
        int end = url.indexOf("?");
        // Example: pattern "cdn/app/" on "/cdn/app/js/a.js?v=1" searches only before "?", the
        // match ends after "app/", and the result is "js/a.js".
        if (matcher.region(0, end != -1 ? end : url.length()).find()) {
          if (end != -1) {
            subPathUrl = url.substring(matcher.end(), end);
          } else {
            subPathUrl = url.substring(matcher.end());
          }
          //rootDir和subpath架结构应该以 "/"来进行连接
          if (subPathUrl.endsWith("/")) {
            subPathUrl = subPathUrl.substring(0, subPathUrl.length() - 1);
          }
          // The first matching pattern in list order wins.
          break;
        }
      }
    }
    return subPathUrl;
  }

  public synchronized WebResourceResponse loadResponse(String url, String subPath) {
    //获取后缀
    if (TextUtils.isEmpty(url)
      || TextUtils.isEmpty(subPath)
      || !enabled) {
      return null;
    }
    // The MIME type comes from the sub-path's extension, and the encoding is passed as an empty
    // string.
    return buildResponse(mimeTypeOf(subPath), "", subPath);
  }

  private String mimeTypeOf(String url) {
    if (url.endsWith(".js")) {
      return "application/x-javascript";
    } else if (url.endsWith(".css")) {
      return "text/css";
    } else if (url.endsWith(".html")) {
      return "text/html";
    } else if (url.endsWith(".ico")) {
      return "image/x-icon";
    } else if (url.endsWith(".jpeg") || url.endsWith(".jpg")) {
      return "image/jpeg";
    } else if (url.endsWith(".png")) {
      return "image/png";
    } else if (url.endsWith(".gif")) {
      return "image/gif";
    } else {
      // Unknown extensions give an empty MIME type rather than null.
      return "";
    }
  }

  private void setRootDir(String rootDir) {
    this.rootDir = rootDir;
    // The trailing slash lets buildResponse join rootDir and the sub-path by plain concatenation.
    if (!this.rootDir.endsWith("/")) {
      this.rootDir += "/";
    }
  }

  private WebResourceResponse buildResponse(String mimeType, String encode, String path) {
    WebResourceResponse response = null;
    String filePath = rootDir + path;
    if (isAllowed(rootDir, path)) {
      File file = new File(filePath);
      // The canonical check rejects sub-paths such as "../x" that leave the root after
      // concatenation.
      if (isInsideRoot(file) && file.exists()) {
        try {
          // The open stream is handed to the response and is not closed here.
          FileInputStream stream = new FileInputStream(file);
          response = new WebResourceResponse(mimeType, encode, stream);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return response;
  }

  private boolean isInsideRoot(File file) {
    try {
      String root = new File(rootDir).getCanonicalPath();
      if (!root.endsWith(File.separator)) {
        // Appending the separator stops a sibling such as "/data/root2" from matching the prefix
        // "/data/root".
        root += File.separator;
      }
      return file.getCanonicalPath().startsWith(root);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  private boolean isAllowed(String rootDir, String path) {
    boolean allow = false;

    if (filter == null) {
      allow = true;
    } else {
      try {
        // Only the first segment reaches the filter, e.g. "js/a.js" under "/data/root/" gives
        // "/data/root/js"; an exception leaves allow false.
        String fullPath = rootDir + path.split("/")[0];
        allow = filter.accept(fullPath);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return allow;
  }
}
