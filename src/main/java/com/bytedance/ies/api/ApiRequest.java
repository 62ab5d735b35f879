/*
 * Sends GET, POST, file-upload and gzip-byte requests through NetworkUtils and turns each JSON
 * response envelope into a typed result or an exception. Every request first passes its URL
 * through the optional static hook, then hands the raw text to handleResponse. That method reports
 * the text to the hook, then checks for an empty body, a missing data key and a non-zero
 * status_code, and only then passes data and extra to a ResponseParser. The nested parsers
 * re-serialize the org.json value for JsonParser, and the get, post and upload helpers just pair a
 * request method with one of them.
 */
package com.bytedance.ies.api;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.api.exceptions.local.EmptyResponseException;
import com.bytedance.ies.api.exceptions.local.ResponseNoDataException;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.params.RequestParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRequest {

    /**
     * Shared by every request in the process; while null, URLs pass through unchanged and
     * responses are not reported.
     */
    private static ApiHook hook;

    /**
     * Set a global hook for all requests
     */
    public static void setHook(ApiHook apiHook) {
        hook = apiHook;
    }

    /**
     * True only when status_code is present and equals 0; a missing key counts as failure even
     * though optInt would yield 0.
     */
    public static boolean isSuccess(JSONObject responseJson) {
        return responseJson != null && responseJson.has("status_code")
            && responseJson.optInt("status_code") == 0;
    }

    public static <T> T get(String url, ResponseParser<T> parser) throws Exception {
        String resultJson =
            NetworkUtils.executeGet(0, hook != null ? hook.filterRequestUrl(url) : url);
        return handleResponse(resultJson, parser);
    }

    public static <T> T post(String url, List<RequestParam> params, ResponseParser<T> parser)
        throws Exception {
        String resultJson =
            NetworkUtils.executePost(0, hook != null ? hook.filterRequestUrl(url) : url, params);
        return handleResponse(resultJson, parser);
    }

    public static <T> T uploadFile(String url, int type, String path, ResponseParser<T> parser)
        throws Exception {
        String resultJson =
            NetworkUtils.postFile(type, hook != null ? hook.filterRequestUrl(url) : url, "file",
                path);
        return handleResponse(resultJson, parser);
    }

    public static <T> T postBytes(String url, int type, byte[] bytes, ResponseParser<T> parser)
        throws Exception {
        // The body is sent gzip-compressed with a JSON content type, and type is forwarded to
        // NetworkUtils unchanged.
        String resultJson = NetworkUtils.executePost(type, hook != null ? hook.filterRequestUrl(url) : url, bytes, NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
        return handleResponse(resultJson, parser);
    }

    private static <T> T handleResponse(String responseText, ResponseParser<T> parser)
        throws Exception {

        // Runs before any validation, so the hook also sees empty or malformed bodies.
        if (hook != null) {
            hook.onResponse(responseText);
        }

        if (StringUtils.isEmpty(responseText)) {
            throw new EmptyResponseException();

        } else {

            JSONObject envelopeJson = new JSONObject(responseText);
            // Checked before the status, so an error envelope without data raises
            // ResponseNoDataException (-2) rather than ApiServerException.
            if (!envelopeJson.has("data")) {
                throw new ResponseNoDataException();

            } else if (!ApiRequest.isSuccess(envelopeJson)) {

                // Example: status_code 8 with data {message: m} throws code 8 with message m and
                // empty prompt and alert; a data value that is not an object is treated as empty.
                JSONObject dataJson = envelopeJson.optJSONObject("data");
                if (dataJson == null) {
                    dataJson = new JSONObject();
                }
                throw new ApiServerException(envelopeJson.optInt("status_code"))
                    .setErrorMsg(dataJson.optString("message", "")).setPrompt(dataJson.optString("prompts", "")).setAlert(dataJson.optString("alert", ""));

            } else {
                // A null parser discards the payload and returns null; a missing extra reaches the
                // parser as null.
                return parser == null ? null : parser.parse(envelopeJson.opt("data"), envelopeJson.opt("extra"));
            }
        }
    }

    public interface ResponseParser<T> {

        T parse(Object data, Object extra) throws Exception;

    }

    /**
     * Requires data to be a JSON array and ignores extra.
     */
    public static class ListParser<T> implements ResponseParser<List<T>> {

        private Class<T> type;

        public ListParser(Class<T> type) {
            this.type = type;
        }

        @Override
        public List<T> parse(Object data, Object extra) throws Exception {
            return parseList(data, extra);
        }

        public List<T> parseList(Object data, Object extra) throws Exception {
            // Anything that is not an array, including null, fails with
            // ResponseWrongFormatException (-3) before fastjson is reached.
            if (!(data instanceof JSONArray)) {
                throw new ResponseWrongFormatException();

            } else {
                // The org.json array is turned back into text so fastjson can bind each element to
                // type.
                return JsonParser.parseArray(data.toString(), type);
            }
        }
    }

    public static class ObjectParser<T> implements ResponseParser<T> {

        private Class<T> type;

        public ObjectParser(Class<T> type) {
            this.type = type;
        }

        @Override
        public T parse(Object data, Object extra) throws Exception {
            // Same shape rule as ListParser, but data must be a JSON object.
            if (!(data instanceof JSONObject)) {
                throw new ResponseWrongFormatException();

            } else {
                return JsonParser.parseObject(data.toString(), type);
            }
        }
    }

    /**
     * Binds the whole envelope to type, so that class is expected to model data and extra fields.
     */
    public static class EnvelopeParser<T> implements ResponseParser<T> {

        private Class<T> type;

        public EnvelopeParser(Class<T> type) {
            this.type = type;
        }

        @Override
        public T parse(Object data, Object extra) throws Exception {
            // org.json's put drops a key whose value is null, so a response without extra yields
            // JSON with no extra member.
            JSONObject envelopeJson = new JSONObject();
            envelopeJson.put("data", data);
            envelopeJson.put("extra", extra);
            return JsonParser.parseObject(envelopeJson.toString(), type);
        }
    }

    /**
     * getWrapped, getObject and getList differ only in the parser they pair with get.
     */
    public static <T> T getWrapped(String url, Class<T> type) throws Exception {
        return get(url, new EnvelopeParser<T>(type));
    }

    public static <T> T getObject(String url, Class<T> type) throws Exception {
        return get(url, new ObjectParser<T>(type));
    }

    public static <T> List<T> getList(String url, Class<T> type) throws Exception {
        return get(url, new ListParser<T>(type));
    }

    public static <T> T postWrapped(String url, List<RequestParam> params, Class<T> type)
        throws Exception {
        return post(url, params, new EnvelopeParser<T>(type));
    }

    public static <T> T postObject(String url, List<RequestParam> params, Class<T> type)
        throws Exception {
        return post(url, params, new ObjectParser<T>(type));
    }

    /**
     * Here type is the upload type passed to NetworkUtils, and clazz is the result class.
     */
    public static <T> T uploadObject(String url, int type, String path, Class<T> clazz) throws Exception {
        return uploadFile(url, type, path, new ObjectParser<T>(clazz));
    }
}
