/*
 * Downloads one patch file by trying each url of a url-encoded JSON array in turn and streaming
 * the first successful response to a local path; subclasses supply the OkHttpClient. The parsed
 * urls and the retry index live on the instance between calls, so each new download starts with
 * setRetryIndex(0).
 */
package com.bytedance.ies.patch;

import android.text.TextUtils;

import com.bytedance.common.utility.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public abstract class PatchDownloader {
    private JSONArray urls;
    private String localPath;

    private int retryIndex = 0;

    public void download(String jsonArrayUrls, String path) throws Exception {
        if (!TextUtils.isEmpty(jsonArrayUrls)) {
            localPath = path;

            // only the first attempt parses the url-encoded json array of urls
            if (retryIndex == 0) {
                String decodeUrl = URLDecoder.decode(jsonArrayUrls, "UTF-8");
                urls = new JSONArray(decodeUrl);
                if (urls == null || urls.length() == 0)
                    return;
            }


            // The index is in range: the first pass checked the array is non-empty, and each retry
            // checks the length before recursing.
            Request request = new Request.Builder().url(urls.getString(retryIndex)).build();
            Exception exception = null;

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                OkHttpClient client = createClient();
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful()) {
                    response.body().close();
                    retryIndex++;
                    if (urls.length() > retryIndex) {
                        // On retry the first argument is only tested for emptiness; the url is
                        // read again from the stored array at the new index.
                        download(urls.getString(retryIndex), path);
                    } else {
                        // This throw is inside the try, so the block below catches and rethrows
                        // it. With two failing urls the index goes 0, 1, then 2 in the nested
                        // call, which throws, and the outer call rethrows the same error.
                        throw new Exception("network error");
                    }

                } else {
                    // write to file
                    is = response.body().byteStream();
                    File file = new File(path);

                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    // Opening the stream truncates any existing file, so a partial write from an
                    // earlier failed url is replaced on retry.
                    fos = new FileOutputStream(file);

                    int read;
                    byte[] buffer = new byte[1024 * 4];

                    while ((read = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                }

            } catch (Exception e) {
                exception = e;
            } finally {
                IOUtils.close(fos);
                IOUtils.close(is);
            }

            if (exception != null) {
                retryIndex++;
                if (urls.length() > retryIndex) {
                    download(urls.getString(retryIndex), path);
                } else {
                    throw exception;
                }
            }
        }
    }


    protected abstract OkHttpClient createClient();

    public void setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
    }
}
