/*
 * Wraps blocking OkHttp calls for the fantasy feature, taking its clients from the delegate stored
 * in FantasyManager, so every method gives null or false until a delegate with clients has been
 * set. requestGet and requestPost add the common parameters to the URL and any caller headers, and
 * return the body bytes only for status 200. downloadFile streams a response into a temporary
 * sibling file and renames it on completion. Each call blocks the calling thread until the
 * response is handled.
 */
package com.ss.android.essay.module_f;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_f.FantasyDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    public static ChangeQuickRedirect changeRedirect;

    /**
     * Returns null when there is no delegate or client, when the status is anything but 200 (204
     * included), or when the call throws an Exception, which is printed and swallowed here.
     */
    public static byte[] requestGet(String url, Map<String, String> headers) throws Throwable {

        byte[] respBytes = null;
        if (PatchProxy.isSupport(new Object[]{url, headers}, null, changeRedirect, true, 6522, new Class[]{String.class, Map.class}, byte[].class)) {
            respBytes = (byte[]) PatchProxy.accessDispatch(new Object[]{url, headers}, null, changeRedirect, true, 6522, new Class[]{String.class, Map.class}, byte[].class);
        } else {
            FantasyDelegate config = FantasyManager.getInstance().getConfig();
            if (config != null) {
                OkHttpClient httpClient = config.getHttpClient();
                if (httpClient != null) {
                    ResponseBody response = null;
                    // Common parameters are added first, then the URL passes through
                    // NetworkUtils.filterUrl; this runs outside the try, so an exception here
                    // reaches the caller.
                    String requestUrl = NetworkUtils.filterUrl(AppLogUrls.addCommonParams(url, true));
                    try {
                        Request.Builder builder = new Request.Builder().url(requestUrl);
                        if (headers != null) {
                            // addHeader appends, so duplicate names in the map are not possible
                            // but a name already set elsewhere on the request is added, not
                            // replaced.
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                builder.addHeader(entry.getKey(), entry.getValue());
                            }
                        }
                        Response resp = httpClient.newCall(builder.build()).execute();
                        response = resp.body();
                        if (resp.code() == 200) {
                            if (response != null) {
                                respBytes = response.bytes();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The body is closed whether or not it was read; on success bytes() has
                        // already consumed it.
                        if (response != null) {
                            try {
                                NetworkUtils.safeClose(response);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }
        }
        return respBytes;
    }

    /**
     * Unlike requestGet, a null url returns null, and exceptions from the call are not caught, so
     * network errors reach the caller; the finally block still closes the body.
     */
    public static byte[] requestPost(String url, byte[] postParam, Map<String, String> headers) throws Throwable {

        byte[] respBytes = null;
        if (PatchProxy.isSupport(new Object[]{url, postParam, headers}, null, changeRedirect, true, 6523, new Class[]{String.class, byte[].class, Map.class}, byte[].class)) {
            respBytes = (byte[]) PatchProxy.accessDispatch(new Object[]{url, postParam, headers}, null, changeRedirect, true, 6523, new Class[]{String.class, byte[].class, Map.class}, byte[].class);
        } else {
            FantasyDelegate config = FantasyManager.getInstance().getConfig();
            if (config != null) {
                OkHttpClient httpClient = config.getHttpClient();
                if (httpClient != null && url != null) {
                    // A null payload is replaced by an empty array so RequestBody.create always
                    // receives bytes.
                    if (postParam == null) {
                        postParam = new byte[0];
                    }
                    ResponseBody response = null;
                    String requestUrl = NetworkUtils.filterUrl(AppLogUrls.addCommonParams(url, true));
                    Request.Builder builder = new Request.Builder().url(requestUrl);
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    // No media type is given, so the body adds no Content-Type; callers that need
                    // one must pass it in headers.
                    RequestBody requestBody = RequestBody.create(null, postParam);
                    try {
                        builder.post(requestBody);
                        Response resp = httpClient.newCall(builder.build()).execute();
                        response = resp.body();
                        if (resp.code() == 200) {
                            if (response != null) {
                                respBytes = response.bytes();
                            }
                        }
                    } finally {
                        if (response != null) {
                            try {
                                NetworkUtils.safeClose(response);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }
        }
        return respBytes;
    }

    /**
     * Returns true only if the whole body was written and renamed to fileDir/fileName. A null url
     * or fileName, a non-positive maxFileSize, a missing delegate or download client, or any
     * Throwable during the transfer gives false.
     */
    public static boolean downloadFile(String url, int maxFileSize, String fileDir, String fileName) {

        boolean isSuccess = true;
        if (PatchProxy.isSupport(new Object[]{url, new Integer(maxFileSize), fileDir, fileName}, null, changeRedirect, true, 6524, new Class[]{String.class, Integer.TYPE, String.class, String.class}, Boolean.TYPE)) {
            isSuccess = ((Boolean) PatchProxy.accessDispatch(new Object[]{url, new Integer(maxFileSize), fileDir, fileName}, null, changeRedirect, true, 6524, new Class[]{String.class, Integer.TYPE, String.class, String.class}, Boolean.TYPE)).booleanValue();
        } else if (url == null || maxFileSize <= 0 || fileName == null) {
            isSuccess = false;
        } else {
            FantasyDelegate config = FantasyManager.getInstance().getConfig();
            if (config == null) {
                isSuccess = false;
            } else {
                OkHttpClient httpClient = config.getDownloadClient();
                if (httpClient == null) {
                    isSuccess = false;
                } else {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        File saveFile = new File(fileDir, fileName);
                        // Writing to a "-tmp" sibling and renaming at the end keeps a partial
                        // download from appearing under the real name. A temp file left by an
                        // earlier run is removed first, and the download stops if it cannot be.
                        File tempFile = new File(fileDir, fileName + "-tmp");
                        if (tempFile.exists()) {
                            boolean success = tempFile.delete();
                            if (!success) {
                                throw new IOException("download file exists, delete failed");
                            }
                        }
                        // Unlike the request helpers, only filterUrl is applied here; no common
                        // parameters are added.
                        Request requestBuilder = new Request.Builder().url(NetworkUtils.filterUrl(url)).build();
                        Response response = httpClient.newCall(requestBuilder).execute();
                        if (!response.isSuccessful()) {
                            // Closed before throwing because the body is never read on this path;
                            // code() stays readable after closing.
                            response.close();
                            throw new IOException("error, response code: " + response.code());
                        }
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            throw new IOException("error, response body null");
                        }
                        in = responseBody.byteStream();
                        if (in == null) {
                            throw new IOException("error, byte stream null");
                        }
                        out = new FileOutputStream(tempFile);
                        // maxFileSize only sizes this read buffer: each read fills up to that many
                        // bytes, and the loop runs until read returns -1. For example, 8192 gives
                        // an 8 KB buffer, and a 1 MB body takes at least 128 reads.
                        byte[] buffer = new byte[maxFileSize];
                        int len = 0;
                        while ((len = in.read(buffer)) >= 0) {
                            if (len > 0) {
                                out.write(buffer, 0, len);
                            }
                        }
                        // Closed and nulled before the rename so the data is flushed and the
                        // finally block does not close it again.
                        out.close();
                        out = null;
                        // A failed rename throws, so the method returns false, and the finished
                        // temp file stays on disk until the next call for the same name deletes
                        // it.
                        boolean renameOk = tempFile.renameTo(saveFile);
                        if (!renameOk) {
                            throw new IOException("rename file from: " + tempFile.getAbsolutePath() + " to: " + saveFile.getAbsolutePath() + " failed");
                        }
                    } catch (Throwable e2) {
                        isSuccess = false;
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return isSuccess;
    }
}
