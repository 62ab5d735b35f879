/*
 * Each public static method forwards to ApiRequest's get, getObject, getList, post, postObject or
 * postBytes. The target is chosen by what the call carries: a parser, a class for one object, a
 * class for a list, form params or a raw body. Form params arrive as NameValuePair lists and pass
 * through toRequestParams first; Api uses the same conversion. Overloads share names and differ
 * only by the type of the second or third argument, so a literal null there needs a cast to pick
 * one.
 */
package com.bytedance.ies.api;

import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.http.legacy.params.RequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * ApiRequest under the names the live, wallet and admin code use: the same envelope handling
 * ({status_code, data, extra}), GET or POST, parsed by a ResponseParser, into an object of a class
 * or into a list of it.
 */
public class ApiClient extends ApiRequest {

    /** A parser written with either name for its method. */
    public interface ResponseParser<T> extends ApiRequest.ResponseParser<T> {
        @Override
        default T parse(Object data, Object extra) throws Exception {
            // Each default forwards to the other, so a parser that overrides either method answers
            // to both names.
            return parseResponse(data, extra);
        }

        default T parseResponse(Object data, Object extra) throws Exception {
            // The counterpart of parse above.
            return parse(data, extra);
        }
    }

    /** A parser under the name some callers pass as null (no parsing). */
    public interface ResponseHandler<T> extends ResponseParser<T> {
    }

    public interface ResultHandler<T> extends ResponseParser<T> {
    }

    /**
     * Converts the pairs and keeps their order. A null list gives an empty list, null entries are
     * dropped, RequestParam entries are kept as they are, and any other pair is copied by name and
     * value. Example: [RequestParam("a","1"), null, pair("b","2")] becomes two params, a=1 and
     * b=2.
     */
    static List<RequestParam> toRequestParams(List<? extends NameValuePair> params) {
        List<RequestParam> result = new ArrayList<RequestParam>();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null) {
                    result.add(pair instanceof RequestParam ? (RequestParam) pair
                            : new RequestParam(pair.getName(), pair.getValue()));
                }
            }
        }
        return result;
    }

    // GET, parsed by a parser
    public static <T> T execute(String url, ApiRequest.ResponseParser<T> parser) throws Exception {
        // All six names in this group (execute, executeGet, executeWithParser, fetch, request,
        // requestParsed) issue the same GET with the same parser.
        return get(url, parser);
    }

    public static <T> T executeGet(String url, ApiRequest.ResponseParser<T> parser) throws Exception {
        return get(url, parser);
    }

    public static <T> T executeWithParser(String url, ApiRequest.ResponseParser<T> parser) throws Exception {
        return get(url, parser);
    }

    public static <T> T fetch(String url, ApiRequest.ResponseParser<T> parser) throws Exception {
        return get(url, parser);
    }

    public static <T> T request(String url, ApiRequest.ResponseParser<T> parser) throws Exception {
        return get(url, parser);
    }

    public static <T> T requestParsed(String url, ApiRequest.ResponseParser<T> parser) throws Exception {
        return get(url, parser);
    }

    // GET, data as an object of the class
    public static <T> T executeGet(String url, Class<T> type) throws Exception {
        // Chosen over executeGet(url, parser) by the second argument's type; these six names all
        // decode the data into one object of the class.
        return getObject(url, type);
    }

    public static <T> T executeForClass(String url, Class<T> type) throws Exception {
        return getObject(url, type);
    }

    public static <T> T executeForObject(String url, Class<T> type) throws Exception {
        return getObject(url, type);
    }

    public static <T> T fetchObject(String url, Class<T> type) throws Exception {
        return getObject(url, type);
    }

    public static <T> T getForObject(String url, Class<T> type) throws Exception {
        return getObject(url, type);
    }

    public static <T> T requestObject(String url, Class<T> type) throws Exception {
        return getObject(url, type);
    }

    // GET, data as a list of the class
    public static <T> List<T> executeGetList(String url, Class<T> type) throws Exception {
        // The data is decoded into a list of the class; all three names behave the same.
        return getList(url, type);
    }

    public static <T> List<T> fetchList(String url, Class<T> type) throws Exception {
        return getList(url, type);
    }

    public static <T> List<T> getAndParse(String url, Class<T> type) throws Exception {
        return getList(url, type);
    }

    // POST of form params
    public static <T> T executePost(String url, List<? extends NameValuePair> params,
            ApiRequest.ResponseParser<T> parser) throws Exception {
        // The params are converted before posting, so a null list posts an empty form.
        return post(url, toRequestParams(params), parser);
    }

    public static <T> T post(String url, List<? extends NameValuePair> params, ResultHandler<T> parser)
            throws Exception {
        // Qualified with ApiRequest so the call names the base class's post, not this overload of
        // the same name.
        return ApiRequest.post(url, toRequestParams(params), parser);
    }

    public static <T> T executePost(String url, List<? extends NameValuePair> params, Class<T> type)
            throws Exception {
        // A POST whose data is decoded into an object of the class; the three other names below do
        // the same.
        return postObject(url, toRequestParams(params), type);
    }

    public static <T> T executeForClass(String url, List<? extends NameValuePair> params, Class<T> type)
            throws Exception {
        return postObject(url, toRequestParams(params), type);
    }

    public static <T> T postForObject(String url, List<? extends NameValuePair> params, Class<T> type)
            throws Exception {
        return postObject(url, toRequestParams(params), type);
    }

    public static <T> T requestObjectWithParams(String url, List<? extends NameValuePair> params, Class<T> type)
            throws Exception {
        return postObject(url, toRequestParams(params), type);
    }

    // POST of a body (gzip, JSON)
    public static <T> T executePost(String url, int type, byte[] body, ApiRequest.ResponseParser<T> parser)
            throws Exception {
        // type and body pass to postBytes unchanged.
        return postBytes(url, type, body, parser);
    }
}
