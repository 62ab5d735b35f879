package com.ss.android.socialbase.network.http;

import com.ss.android.common.http.HttpClientBase;
import com.ss.android.http.legacy.header.HttpParam;

import java.io.IOException;
import java.util.List;

/**
 * Opens one request and returns a live response. The caller owns it and must close it after
 * reading.
 */
public interface HttpCaller extends HttpClientBase {

    /**
     * execute request with a url and params, then the response can be read
     * if connection is not closed in http client.
     *
     * @param method GET/POST 等
     * @param urlStr 请求的url
     * @param params 请求所携带的参数
     * @return 可以读取服务器返回值的数据，用完后调用close()
     * @throws IOException 网络请求异常。
     */
    HttpResponse execute(int method, String urlStr, List<HttpParam> params) throws IOException;
}
