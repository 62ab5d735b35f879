/*
 * Encodes a list of items, each as a map of id, index and expiry flag, under the key "as". parse
 * does nothing, so this packet is only sent, never read. Item identity rests on msgId alone.
 */
package com.ss.android.message.push.connection.channel.packet;

import com.ss.android.message.MessageCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncPacket extends BasePacket {

    public List<Item> items = new ArrayList<Item>();

    public byte[] encode() {
        byte[] result = null;
        MessageCodec.Payload obj = new MessageCodec.Payload();
        try {
            List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
            // A null or empty list still encodes "as" as an empty list rather than leaving the key
            // out.
            if (items != null && !items.isEmpty()) {
                for (Item item : items) {
                    Map<String, Object> bjItem = new HashMap<String, Object>();
                    // Per item, "a" holds msgId, "i" holds index and "e" holds expired.
                    bjItem.put("a", item.msgId);
                    bjItem.put("i", item.index);
                    bjItem.put("e", item.expired);
                    itemList.add(bjItem);
                }
            }

            obj.values.put("as", itemList);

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

    }

    /**
     * Not static, so creating one needs an enclosing packet (packet.new Item()). equals and
     * hashCode use only msgId, so items that share an id but differ in index count as duplicates
     * in sets and maps; a null msgId makes both throw NullPointerException.
     */
    public class Item {
        public Long msgId;
        public long index;
        public boolean expired;

        @Override
        public boolean equals(Object o) {
            if (o instanceof Item) {
                if (o == null) {
                    return false;
                }
                return msgId.equals(((Item) o).msgId);
            } else {
                // For anything that is not an Item, this falls back to identity comparison, which
                // yields false.
                return super.equals(o);
            }
        }

        @Override
        public int hashCode() {
            return msgId.hashCode();
        }

    }

}
