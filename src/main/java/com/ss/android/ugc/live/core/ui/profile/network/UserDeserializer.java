/*
 * Response parser that turns the data JSON into a User and, when a second JSON object is supplied,
 * attaches that object's self_attrs section as SelfAttrs. Data that is not a JSONObject raises
 * ResponseWrongFormatException. When the second object is present but has no self_attrs key, the
 * attributes are set to null rather than left as parsed.
 */
package com.ss.android.ugc.live.core.ui.profile.network;

import com.bytedance.ies.api.ApiRequest;
import com.bytedance.ies.api.JsonParser;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.ss.android.ies.live.sdk.user.model.SelfAttrs;
import com.ss.android.ies.live.sdk.user.model.User;

import org.json.JSONObject;

public class UserDeserializer implements ApiRequest.ResponseParser<User> {

  @Override
  public User parse(Object data, Object jsonObject) throws Exception {
    return deserialize(data, jsonObject);
  }

  public User deserialize(Object data, Object jsonObject) throws Exception {
    if (!(data instanceof JSONObject)) {
      throw new ResponseWrongFormatException();
    }
    User result = JsonParser.parseObject(data.toString(), User.class);
    if(result != null) {
      if (jsonObject instanceof JSONObject) {
        SelfAttrs selfAttrs;
        JSONObject json = ((JSONObject) jsonObject).optJSONObject("self_attrs");
        if (json != null) {
          selfAttrs = JsonParser.parseObject(json.toString(), SelfAttrs.class);
        } else {
          selfAttrs = null;
        }
        result.setSelfAttrs(selfAttrs);
      }
    }
    return result;
  }
}
