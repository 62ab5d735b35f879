/*
 * Bridges a bound client to the process-wide FantasyChannelManager. connect stores the client's
 * IClientService and opens the connection with the config and the handler; the handler then sends
 * JSON state messages back to that client as strings, and binary frames decoded into
 * FantasyChannelMsg. Outgoing messages go the other way, through encode and sendBinary. The client
 * reference is the only state the binder and the handler share; it is volatile, and each handler
 * call reads it once into a local, so a disconnect that clears it between the check and the use
 * cannot lead to a call on null.
 */
package com.alvabex.fantasy.common.wschannel.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.common.utility.Logger;
import com.alvabex.fantasy.common.wschannel.IChannelService;
import com.alvabex.fantasy.common.wschannel.IClientService;
import com.alvabex.fantasy.common.wschannel.model.ChannelConfig;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import org.json.JSONObject;

import java.io.IOException;

/**
 * The channel service that ChannelClient binds: it opens the process-wide push connection of
 * FantasyChannelManager with the client's config, hands connection events and pushed messages back
 * to the client, and sends the client's messages as frames (service 1, method 2, payload encoding
 * 3, payload type 4, payload 5, each a protobuf field).
 */
public class FantasyChannelService extends Service {
    private volatile IClientService client;

    private final ChannelMessageHandler handler = new ChannelMessageHandler() {
        @Override
        public void onJsonMessage(JSONObject message) {
            IClientService c = client;
            if (c != null) {
                try {
                    c.onConnectionState(message.toString());
                } catch (RemoteException e) {
                    Logger.throwException(e);
                }
            }
        }

        @Override
        public void onBinaryMessage(byte[] data) {
            IClientService c = client;
            // Null frames are dropped; a decode failure and a failed remote call both land in the
            // catch and are only logged.
            if (c != null && data != null) {
                try {
                    c.onMessage(decode(data));
                } catch (Exception e) {
                    Logger.throwException(e);
                }
            }
        }
    };

    private final IChannelService.Stub binder = new IChannelService.Stub() {
        @Override
        public void connect(ChannelConfig channelConfig, IClientService iClientService) {
            client = iClientService;
            FantasyChannelManager.getInstance(FantasyChannelService.this).openConnection(channelConfig, handler);
        }

        @Override
        public void disconnect() {
            // Stops the connection before clearing the client, so anything the handler hears until
            // then still reaches it.
            FantasyChannelManager.getInstance(FantasyChannelService.this).stopConnection();
            client = null;
        }

        @Override
        public void sendHeartbeat(int i) {
            // Any value other than 1 is passed to the manager as 3.
            FantasyChannelManager.getInstance(FantasyChannelService.this).onAppStateChanged(i == 1 ? 1 : 3);
        }

        @Override
        public void sendMessage(FantasyChannelMsg fantasyChannelMsg) {
            try {
                FantasyChannelManager.getInstance(FantasyChannelService.this).sendBinary(encode(fantasyChannelMsg));
            } catch (IOException e) {
                Logger.throwException(e);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static byte[] encode(FantasyChannelMsg msg) throws IOException {
        // Nulls become empty values so the size pass and the write pass see the same data, and the
        // buffer is sized exactly: service 1, method 2 and all three values empty give 2+2+2+2+2 =
        // 10 bytes.
        String encoding = msg.getPayloadEncoding() == null ? "" : msg.getPayloadEncoding();
        String type = msg.getPayloadType() == null ? "" : msg.getPayloadType();
        byte[] payload = msg.getPayload() == null ? new byte[0] : msg.getPayload();
        int size = CodedOutputByteBufferNano.computeInt32Size(1, msg.getService())
                + CodedOutputByteBufferNano.computeInt32Size(2, msg.getMethod())
                + CodedOutputByteBufferNano.computeStringSize(3, encoding)
                + CodedOutputByteBufferNano.computeStringSize(4, type)
                + CodedOutputByteBufferNano.computeBytesSize(5, payload);
        byte[] out = new byte[size];
        CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(out);
        output.writeInt32(1, msg.getService());
        output.writeInt32(2, msg.getMethod());
        output.writeString(3, encoding);
        output.writeString(4, type);
        output.writeBytes(5, payload);
        return out;
    }

    static FantasyChannelMsg decode(byte[] data) throws IOException {
        FantasyChannelMsg msg = new FantasyChannelMsg();
        CodedInputByteBufferNano input = CodedInputByteBufferNano.newInstance(data);
        while (true) {
            // A tag is the field number shifted left three bits plus the wire type: 8 and 16 are
            // fields 1 and 2 as varints, and 26, 34 and 42 are fields 3 to 5 as length-delimited;
            // readTag gives 0 at the end of the data.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return msg;
                case 8:
                    msg.setService(input.readInt32());
                    break;
                case 16:
                    msg.setMethod(input.readInt32());
                    break;
                case 26:
                    msg.setPayloadEncoding(input.readString());
                    break;
                case 34:
                    msg.setPayloadType(input.readString());
                    break;
                case 42:
                    msg.setPayload(input.readBytes());
                    break;
                default:
                    // Unknown fields are skipped; parseUnknownField returns false on an end-group
                    // tag, which ends decoding with what has been read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return msg;
                    }
            }
        }
    }
}
