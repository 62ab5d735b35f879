package com.ss.android.message.push.connection.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * Does I/O on a channel of the push connection: on a non-blocking channel an operation that can't
 * proceed waits (up to the timeout) until the channel is ready.
 */
public abstract class ChannelIO {
    static final long TIMEOUT_MS = 30000;

    private final SelectableChannel channel;
    private volatile boolean closed;

    protected ChannelIO(SelectableChannel channel) throws IOException {
        checkChannel(channel);
        this.channel = channel;
    }

    /** The channel must be a selectable one (e.g. a socket's channel). */
    public static void checkChannel(Object channel) throws IOException {
        if (!(channel instanceof SelectableChannel)) {
            throw new IOException("Channel " + channel + " is not selectable");
        }
    }

    /** One write attempt; returns the bytes written (0: not ready), or -1 at the end. */
    abstract int writeBuffer(ByteBuffer buffer) throws IOException;

    /** Writes the buffer, waiting while a non-blocking channel is not ready. */
    int doIO(ByteBuffer buffer) throws IOException {
        if (closed) {
            return -1;
        }
        while (buffer.hasRemaining()) {
            int n = writeBuffer(buffer);
            if (n != 0) {
                return n;
            }
            if (channel.isBlocking()) {
                continue;
            }
            try (Selector selector = Selector.open()) {
                channel.register(selector, SelectionKey.OP_WRITE);
                if (selector.select(TIMEOUT_MS) == 0) {
                    throw new java.net.SocketTimeoutException("push channel not writable in " + TIMEOUT_MS + " ms");
                }
            }
            if (closed) {
                return -1;
            }
        }
        return 0;
    }

    boolean isOpen() {
        return !closed && channel.isOpen();
    }

    void close() {
        closed = true;
    }
}
