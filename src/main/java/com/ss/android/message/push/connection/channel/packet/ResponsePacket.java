/*
 * Holds a message decoded from a msgpack map with short keys, and encodes a reply carrying only a
 * response time. Encode and parse errors go to MessageCodec.handleException rather than being
 * thrown, so callers see null or partly filled fields.
 */
package com.ss.android.message.push.connection.channel.packet;

import com.ss.android.message.MessageCodec;

import java.io.IOException;
import java.util.Map;

public class ResponsePacket extends BasePacket {
    public int type;
    public long messageId;

    public long createTime;

    public byte[] content;
    public long responseTime;

    /**
     * Only "rt" is sent; type, messageId, createTime and content are never encoded. Returns null
     * if packing fails.
     */
    public byte[] encode() {
        byte[] result = null;

        MessageCodec.Payload obj = new MessageCodec.Payload();

        try {
            obj.values.put("rt", responseTime);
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

            if (map.containsKey("a")) {
                // Casts assume the decoder gives Integer for "a" and Long for "m" and "ct". A
                // mismatch throws ClassCastException, which is caught, so fields after it keep
                // their previous values.
                type = (Integer) map.get("a");
            }

            if (map.containsKey("m")) {
                messageId = (Long) map.get("m");
            }

            if (map.containsKey("ct")) {
                createTime = (Long) map.get("ct");
            }

            if (map.containsKey("c")) {
                content = (byte[]) map.get("c");
            }

        } catch (IOException e) {
            MessageCodec.handleException(e);
        } catch (Exception e) {
            MessageCodec.handleException(e);
        }
    }
}
