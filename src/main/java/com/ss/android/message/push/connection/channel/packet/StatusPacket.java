/*
 * Encodes a client status report as a msgpack map under one- or two-letter keys, and parses a
 * reply whose "h" value sets status. Failures are handed to MessageCodec.handleException instead
 * of being thrown.
 */
package com.ss.android.message.push.connection.channel.packet;

import com.ss.android.message.MessageCodec;

import java.io.IOException;
import java.util.Map;

public class StatusPacket extends BasePacket {

    public byte version;
    public byte networkType;
    public long timestamp;
    public long sequence;
    public double longitude;
    public double latitude;
    public String content;

    /**
     * Stays -1 when no reply was parsed or the reply had no "h" key.
     */
    public int status = -1;

    /**
     * 编码
     */
    public byte[] encode() {

        // Remains null and is returned as such when packing throws.
        byte[] result = null;
        MessageCodec.Payload obj = new MessageCodec.Payload();
        try {
            obj.values.put("v", version);
            obj.values.put("n", networkType);
            obj.values.put("d", timestamp);
            obj.values.put("i", sequence);
            obj.values.put("lo", longitude);
            obj.values.put("la", latitude);
            // A null content is put into the map as is.
            obj.values.put("c", content);
            result = packer.write(obj, config);
        } catch (IOException e) {
            MessageCodec.handleException(e);
        } catch (Exception e) {
            MessageCodec.handleException(e);
        }

        return result;
    }

    @Override
    public void parse(byte[] data) {
        try {
            Map<String, Object> map = packer.read(data, config).values;

            if (map.containsKey("h")) {
                // A value that is not an Integer throws ClassCastException, which is caught,
                // leaving status unchanged.
                status = (Integer) map.get("h");
            }
        } catch (IOException e) {
            MessageCodec.handleException(e);
        } catch (Exception e) {
            MessageCodec.handleException(e);
        }
    }
}
