/*
 * Decodes two optional texts from a msgpack map under the keys "en" and "em". Each value arrives
 * as raw bytes and becomes a String in the platform default charset.
 */
package com.ss.android.message.push.connection.channel.packet;

import com.ss.android.message.MessageCodec;

import java.io.IOException;
import java.util.Map;

public class TextPacket extends BasePacket  {
    public String firstText;
    public String secondText;
    @Override
    public void parse(byte[] data) {
        // An empty array returns early and leaves both texts unchanged. This check sits outside
        // the try, so a null array throws NullPointerException to the caller.
        if (data.length == 0) {
            return;
        }

        if (packer != null) {
            try {
                MessageCodec.Payload result = packer.read(data, config);
                if (result != null) {
                    Map<String, Object> obj = result.values;
                    if (obj != null) {
                        if (obj.containsKey("en")) {
                            firstText = new String((byte[]) obj.get("en"));
                        }
                        if (obj.containsKey("em")) {
                            secondText = new String((byte[]) obj.get("em"));
                        }
                    }
                }
            } catch (IOException e) {
                MessageCodec.handleException(e);
            } catch (Exception e) {
                MessageCodec.handleException(e);
            }
        }
    }

}
