package com.bytedance.ies.geckoclient;

/** One channel (package) that the client keeps up to date. */
public class j {

    final String channel;

    public j(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
