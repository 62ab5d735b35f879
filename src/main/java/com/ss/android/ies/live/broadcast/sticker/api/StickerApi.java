/*
 * Fetches the sticker catalogue over HTTP: ApiClient.request performs the call and hands the
 * response data to an inline parser, which turns the "live" JSON array into a list of Sticker
 * objects.
 */
package com.ss.android.ies.live.broadcast.sticker.api;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.JsonConverter;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.sticker.model.Sticker;

import java.util.List;

import org.json.JSONObject;

public class StickerApi {
  public static ChangeQuickRedirect quickRedirect;
  /**
   * Returns the parser's list; any exception from the request or from the parser propagates to the
   * caller.
   */
  public static List<Sticker> fetchStickers() throws Exception {
    // When PatchProxy reports a replacement implementation, the call is routed there and its
    // result returned instead of running the body below.
    if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 7101, new Class[0], List.class))
      return (List)PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 7101, new Class[0], List.class); 
    return ApiClient.request("https://hotsoon.snssdk.com/hotsoon/stickers/", new ApiClient.ResponseParser<List<Sticker>>() {
          public static ChangeQuickRedirect quickRedirect;
          
          @Override
          public List<Sticker> parse(Object data, Object extra) throws Exception {
            if (PatchProxy.isSupport(new Object[] { data, extra }, this, quickRedirect, false, 7102, new Class[] { Object.class, Object.class }, List.class))
              return (List<Sticker>)PatchProxy.accessDispatch(new Object[] { data, extra }, this, quickRedirect, false, 7102, new Class[] { Object.class, Object.class }, List.class); 
            // Only a JSONObject is accepted; org.json's getJSONArray throws if "live" is absent or
            // not an array, and the array is turned back into text so JsonConverter can map each
            // element to a Sticker.
            if (data instanceof JSONObject)
              return JsonConverter.parseArray(((JSONObject)data).getJSONArray("live").toString(), Sticker.class); 
            throw new ResponseWrongFormatException();
          }
        });
  }
}
