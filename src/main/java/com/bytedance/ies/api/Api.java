/*
 * Each request or requestEntity overload forwards to ApiRequest. Without params it issues a GET.
 * With a NameValuePair list it converts the pairs through ApiClient.toRequestParams and issues a
 * POST. The result is decoded either by the given parser or into an object of the given class.
 */
package com.bytedance.ies.api;

import com.ss.android.http.legacy.message.NameValuePair;

import java.util.List;

/** ApiRequest under the names the chat-room code uses (see ApiClient). */
public class Api extends ApiRequest {

    /**
     * Inherits ApiClient.ResponseParser's forwarding defaults, so a parser here may implement
     * either parse or parseResponse.
     */
    public interface ResponseParser<T> extends ApiClient.ResponseParser<T> {
    }

    public static <T> T request(String url, ApiRequest.ResponseParser<T> parser) throws Exception {
        return get(url, parser);
    }

    public static <T> T request(String url, List<? extends NameValuePair> params,
            ApiRequest.ResponseParser<T> parser) throws Exception {
        // A null params list becomes an empty form, and null pairs are dropped.
        return post(url, ApiClient.toRequestParams(params), parser);
    }

    public static <T> T request(String url, List<? extends NameValuePair> params, Class<T> type)
            throws Exception {
        return postObject(url, ApiClient.toRequestParams(params), type);
    }

    public static <T> T request(String url, Class<T> type) throws Exception {
        return getObject(url, type);
    }

    /**
     * Same as request(url, type): a GET whose data becomes an object of the class.
     */
    public static <T> T requestEntity(String url, Class<T> type) throws Exception {
        return getObject(url, type);
    }

    public static <T> T requestEntity(String url, List<? extends NameValuePair> params, Class<T> type)
            throws Exception {
        return postObject(url, ApiClient.toRequestParams(params), type);
    }
}
