package com.ss.android.socialbase.network.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps one open response. Its stream stays readable until close(); after that, a new execute() is
 * needed.
 */
public interface HttpResponse {
    /**
     * get input stream of the response content
     * 在调用close()前可以多次调用这个方法，close()后必须从execute()开始重新调用。
     *
     * @return 服务器返回的inputStream
     * @throws IOException 调用这个方法有可能抛异常，
     */
    InputStream getStream() throws IOException;

    /**
     * 获取header
     * 可调用多次。
     */
    String getHeader(String key);

    /**
     * 获取服务器http返回状态码。
     */
    int getStatusCode() throws IOException;

    /**
     * close connection and release the response stream
     * 必须调用。
     */
    void close();
}
