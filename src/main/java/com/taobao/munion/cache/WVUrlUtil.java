/*
 * Classifies URLs by the extension at the end of their path, looks up MIME types, reads and adds
 * query parameters, and holds header-name constants. getSuffix is the base step: getMimeType maps
 * its result through a table built once from FileType, and isImg builds on getMimeType in turn.
 */
package com.taobao.munion.cache;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WVUrlUtil {
	/**
	 * Keys are extensions without the dot, because isHtml adds "." itself. Each key's value is its
	 * MIME type.
	 */
	private static Map<String, String> mimeTypes = new HashMap<String, String>();

	public static final String REDIRECT_LOCATION = "location";
	public static final String ETAG = "etag";
	public static final String LAST_MODIFIED = "last-modified";

	static {
		FileType[] values = FileType.values();
		for (FileType fileType : values) {
			mimeTypes.put(fileType.getExtension(), fileType.getMimeType());
		}
	}

	public static boolean isRes(String url) {
		String suffix = getSuffix(url);
		// Only the path's final extension counts, so a query string such as "?v=1" does not stop a
		// match.
		return FileType.JS.getExtension().equals(suffix) || FileType.CSS.getExtension().equals(suffix);
	}

	public static boolean isImg(String url) {
		// An unknown or missing extension gives "", so the result is false.
		return getMimeType(url).startsWith("image");
	}

	public static boolean isHtml(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		boolean isLocalHtml = false;
		if (path != null) {
			// An empty path or a bare "/" counts as HTML, so a page at the site root matches.
			isLocalHtml = path.endsWith("." + FileType.HTM.getExtension()) || path.endsWith("." + FileType.HTML.getExtension()) || TextUtils.isEmpty(path)
					|| "/".equals(path);
		}
		return isLocalHtml;
	}

	public static String addParam(String oriUrl, String key, String value) {
		if (oriUrl == null || TextUtils.isEmpty(key)) {
			return oriUrl;
		}
		Uri uri = Uri.parse(oriUrl);
		String _value = uri.getQueryParameter(key);
		// A key that is already present, even with another value, leaves the URL unchanged.
		if (_value == null) {
			Uri.Builder builder = uri.buildUpon();
			builder.appendQueryParameter(key, value);
			return builder.toString();
		} else {
			return oriUrl;
		}
	}

	public static Map<String, String> getParamMap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			Map<String, String> result = new HashMap<String, String>();
			int startIndex = url.indexOf("?");
			if (startIndex != -1) {
				// The raw text is split without decoding. "?a=1&b&c=x=y#f" yields a=1, b="" and
				// c="x=y"; with duplicate keys the later value wins.
				String paramStr = url.substring(startIndex + 1);
				// 去掉锚点
				if (paramStr.contains("#")) {
					paramStr = paramStr.substring(0, paramStr.indexOf("#"));
				}
				for (String param : paramStr.split("&")) {
					String[] map = param.split("=", 2);
					if (map.length < 2) {
						result.put(map[0], "");
					} else {
						result.put(map[0], map[1]);
					}
				}
			}
			return result;
		}
	}

	public static String getParamVal(String oriUrl, String key) {
		if ((oriUrl == null) || (key == null)) {
			return null;
		} else {
			// Unlike getParamMap, this decodes the value and returns only its first occurrence.
			return Uri.parse(oriUrl).getQueryParameter(key);
		}
	}

	public static String getSuffix(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		if (path != null) {
			int startIndex = path.lastIndexOf(".");
			if (startIndex != -1) {
				return path.substring(startIndex + 1);
			}
		}
		return "";
	}

	public static String getMimeType(String url) {
		String type = mimeTypes.get(getSuffix(url));
		if (type == null) {
			return "";
		} else {
			return type;
		}
	}

	/**
	 * 判断是不是http或https协议的url
	 */
	public static boolean isCommonUrl(String url) {
		// The scheme test ignores case.
		return (!TextUtils.isEmpty(url)) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
	}
	
	/**
	 * 判断是不是taobaocdn或者alicdn的图片url
	 */
	public static boolean isCdn(String url) {
		// The markers may appear anywhere in the URL, not only in the host.
		return (!TextUtils.isEmpty(url)) && (url.contains("alicdn") || (url.contains("taobaocdn"))) && (isImg(url));
	}
	
	/**
	 * 判断是不是taobaocdn或者alicdn的url，域名，不判断后缀名
	 */
	public static boolean isCdnHost(String url) {
		return (!TextUtils.isEmpty(url)) && (url.contains("alicdn") || (url.contains("taobaocdn")));
	}
	
	/**
	 * 判断是不是taobaocdn或者alicdn的url，且后缀名为jpg的url
	 */
	public static boolean isCdnJpg(String url) {
		// The whole URL must end with ".jpg", so a query string or ".JPG" gives false.
		return (!TextUtils.isEmpty(url)) && (url.contains("alicdn") || (url.contains("taobaocdn"))) && (url.endsWith(".jpg"));
	}
	
	public static final String CONTENT_LENGTH = "content-length";
	public static final String EXPIRES = "expires";
	public static final String CACHE_CONTROL = "cache-control";
	public static final String DATE = "date";
	public static final String SET_COOKIE = "set-cookie";
	public static final String CONTENT_TYPE = "content-type";
	public static final String IF_NONE_MATCH = "If-None-Match";
	public static final String IF_MODIFY_SINCE = "If-Modified-Since";
	public static final String RESPONSE_CODE = "response-code";
	public static final String URL = "url";
	
	


}
