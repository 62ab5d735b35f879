/*
 * Base for msgpack packets: each instance owns a MessagePack and a PayloadTemplate that subclasses
 * use to read and write key-value payloads.
 */
package com.ss.android.message.push.connection.channel.packet;

import com.ss.android.message.MessageCodec;

import org.msgpack.MessagePack;

public abstract class BasePacket {

    protected MessagePack packer;
    protected MessageCodec.PayloadTemplate config;

    protected BasePacket() {
        this.packer = new MessagePack();
        this.config = new MessageCodec.PayloadTemplate();
    }

    public abstract void parse(byte[] data);
}
