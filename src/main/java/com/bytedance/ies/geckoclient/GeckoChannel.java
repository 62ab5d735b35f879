package com.bytedance.ies.geckoclient;

/** One channel (package) that the client keeps up to date. */
public class GeckoChannel {

    final String channel;

    public GeckoChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
