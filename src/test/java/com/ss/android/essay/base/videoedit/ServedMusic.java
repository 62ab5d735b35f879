package com.ss.android.essay.base.videoedit;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;

/**
 * The short-video music tests' server: the local server, named to the app, whose seed holds one
 * music collection ("7", "Summer hits") listing an online track (with its file, {@link #TUNE}) and
 * a Baidu track. {@link #stop()} puts the server setting back.
 */
public final class ServedMusic {
    /** The online track's file as the seed stores it. */
    public static final byte[] TUNE = "ID3 a short tune".getBytes();

    private final LocalServer server;
    private final String heldServer;

    public ServedMusic() throws Exception {
        server = new LocalServer().start(0);
        heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    /** The server goes away while the app still names it (its calls fail); {@link #stop()} still puts the setting back. */
    public void halt() {
        server.stop();
    }

    public void stop() {
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        server.stop();
    }
}
