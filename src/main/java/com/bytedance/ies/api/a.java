package com.bytedance.ies.api;

import com.ss.android.http.legacy.message.NameValuePair;

import java.util.List;

/** ApiRequest under its short name: a(url, parser) GETs, a(url, params, parser) POSTs. */
public class a {

    /** The response parser under its short name: b = parse(data, extra). */
    public interface d<T> extends ApiRequest.ResponseParser<T> {
        T b(Object data, Object extra) throws Exception;

        @Override
        default T parse(Object data, Object extra) throws Exception {
            return b(data, extra);
        }
    }

    /** GET, data as an object of the class. */
    public static <T> T b(String url, Class<T> type) throws Exception {
        return ApiRequest.getObject(url, type);
    }

    /** POST of form params, data as an object of the class. */
    public static <T> T b(String url, List<? extends NameValuePair> params, Class<T> type) throws Exception {
        return ApiRequest.postObject(url, ApiClient.toRequestParams(params), type);
    }

    public static <T> T a(String url, ApiRequest.ResponseParser<T> parser) throws Exception {
        return ApiRequest.get(url, parser);
    }

    public static <T> T a(String url, List<? extends NameValuePair> params, ApiRequest.ResponseParser<T> parser)
            throws Exception {
        return ApiRequest.post(url, ApiClient.toRequestParams(params), parser);
    }
}
