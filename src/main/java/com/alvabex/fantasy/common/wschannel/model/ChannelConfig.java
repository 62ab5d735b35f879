/*
 * Holds the connection settings in public fields that a Builder fills through chained calls, and
 * carries them across processes through Parcel. writeToParcel writes each field in a fixed order,
 * and the Parcel constructor, used by CREATOR, reads them back in that same order. The services
 * list is flattened to a count followed by two ints per entry, so a reader must take exactly count
 * pairs before the later fields line up.
 */
package com.alvabex.fantasy.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the channel service needs to open the connection: the addresses to try, the app's key and
 * product id, the services (service, method pairs) it listens to, and who the device and user are.
 * Built with {@link Builder}; passed to the channel service as a Parcelable.
 */
public class ChannelConfig implements Parcelable {
    public List<String> fantasyUrls = new ArrayList<>();
    public String appKey;
    public int fpid;
    /**
     * Each entry is a two-int array of service then method, as addService builds it; only indexes
     * 0 and 1 go into the parcel.
     */
    public List<int[]> services = new ArrayList<>();
    public int appId;
    public String deviceId;
    public String installId;
    public String sessionId;
    public String userId;
    public int versionCode;

    public ChannelConfig() {
    }

    /**
     * Reads must mirror writeToParcel field for field: adding or moving a field in one without the
     * other shifts every later read. Example: two services give a count of 2 followed by four
     * ints, and only after those is appId read.
     */
    protected ChannelConfig(Parcel in) {
        in.readStringList(fantasyUrls);
        appKey = in.readString();
        fpid = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            services.add(new int[]{in.readInt(), in.readInt()});
        }
        appId = in.readInt();
        deviceId = in.readString();
        installId = in.readString();
        sessionId = in.readString();
        userId = in.readString();
        versionCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(fantasyUrls);
        dest.writeString(appKey);
        dest.writeInt(fpid);
        dest.writeInt(services.size());
        for (int[] service : services) {
            dest.writeInt(service[0]);
            dest.writeInt(service[1]);
        }
        dest.writeInt(appId);
        dest.writeString(deviceId);
        dest.writeString(installId);
        dest.writeString(sessionId);
        dest.writeString(userId);
        dest.writeInt(versionCode);
    }

    public static final Creator<ChannelConfig> CREATOR = new Creator<ChannelConfig>() {
        @Override
        public ChannelConfig createFromParcel(Parcel in) {
            return new ChannelConfig(in);
        }

        @Override
        public ChannelConfig[] newArray(int size) {
            return new ChannelConfig[size];
        }
    };

    /**
     * Every setter writes straight into the one config and returns the builder, so calls chain in
     * any order; fields never set keep their defaults (null strings, zero ints, empty lists).
     */
    public static class Builder {
        private final ChannelConfig config = new ChannelConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setProductId(int productId) {
            config.fpid = productId;
            return this;
        }

        public Builder addService(int service, int method) {
            config.services.add(new int[]{service, method});
            return this;
        }

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            config.sessionId = sessionId;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            config.versionCode = versionCode;
            return this;
        }

        public Builder addUrl(String url) {
            config.fantasyUrls.add(url);
            return this;
        }

        public ChannelConfig build() {
            return config;
        }
    }
}
