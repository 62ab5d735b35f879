/*
 * Holds one channel message as plain fields with getters and setters, and moves it across
 * processes through Parcel. Service, method, the two payload strings and the payload bytes are
 * written in that order and read back in the same order through CREATOR.
 */
package com.alvabex.fantasy.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the channel: the service and method it is for, and its payload with the payload's
 * encoding and type. Passed between the app and the channel service as a Parcelable.
 */
public class FantasyChannelMsg implements Parcelable {
    private int service;
    private int method;
    private String payloadEncoding;
    private String payloadType;
    /**
     * Raw payload bytes; the two payload strings describe them, and this class never inspects
     * them.
     */
    private byte[] payload;

    public FantasyChannelMsg() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; createByteArray pairs with
     * writeByteArray, so a null payload comes back as null rather than as an empty array.
     */
    protected FantasyChannelMsg(Parcel in) {
        service = in.readInt();
        method = in.readInt();
        payloadEncoding = in.readString();
        payloadType = in.readString();
        payload = in.createByteArray();
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public void setPayloadEncoding(String payloadEncoding) {
        this.payloadEncoding = payloadEncoding;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(String payloadType) {
        this.payloadType = payloadType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings and payload may be null here; only the channel service's encode swaps nulls for
     * empty values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(service);
        dest.writeInt(method);
        dest.writeString(payloadEncoding);
        dest.writeString(payloadType);
        dest.writeByteArray(payload);
    }

    public static final Creator<FantasyChannelMsg> CREATOR = new Creator<FantasyChannelMsg>() {
        @Override
        public FantasyChannelMsg createFromParcel(Parcel in) {
            return new FantasyChannelMsg(in);
        }

        @Override
        public FantasyChannelMsg[] newArray(int size) {
            return new FantasyChannelMsg[size];
        }
    };
}
