package com.ss.android.essay.base.videoedit;

import android.util.Base64;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The short-video music tests' server: the local server, named to the app, holding one music
 * collection ("7", "Summer hits") whose page lists an online track (with its file) and a Baidu
 * track. The local server has no music routes: the answers are seeded as files under the paths
 * the app asks. {@link #stop()} puts the server setting back.
 */
public final class ServedMusic {
    public static final byte[] TUNE = "ID3 a short tune".getBytes();

    private final LocalServer server;
    private final String heldServer;

    public ServedMusic() throws Exception {
        JSONObject online = new JSONObject().put("mid", "m1").put("music_name", "Sunny road").put("author_name", "The Band")
                .put("duration", 30).put("source", 1)
                .put("play_url", new JSONObject().put("url_list", new JSONArray().put("https://api.example/file/audio/seed/tune.mp3")))
                .put("cover_medium", new JSONObject().put("url_list", new JSONArray().put("https://api.example/file/image/seed/cat.png")));
        JSONObject baidu = new JSONObject().put("mid", "m2").put("music_name", "Rain song").put("author_name", "Singer")
                .put("duration", 20).put("source", 4).put("extra", "{\"meta\":{\"song_id\":\"877\"}}");
        JSONObject page = new JSONObject().put("message", "success").put("data", new JSONObject()
                .put("music_list", new JSONArray().put(online).put(baidu)).put("cursor", 2).put("has_more", "0"));
        JSONObject collections = new JSONObject().put("message", "success").put("data", new JSONObject()
                .put("mc_list", new JSONArray().put(new JSONObject().put("mc_id", "7").put("mc_name", "Summer hits"))));
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/com/ss/android/essay/stubserver/seed.json")), "UTF-8"));
        seed.getJSONObject("files")
                .put("neihan/music/collection", json(collections))
                .put("neihan/music/list", json(page))
                .put("audio/seed/tune.mp3", new JSONObject().put("content_type", "audio/mpeg")
                        .put("base64", Base64.encodeToString(TUNE, Base64.NO_WRAP)));
        File seedFile = File.createTempFile("music-seed", ".json");
        Files.write(seedFile.toPath(), seed.toString().getBytes("UTF-8"));
        String heldSeed = System.getProperty("essay.server.seed");
        System.setProperty("essay.server.seed", seedFile.getPath());
        try {
            server = new LocalServer().start(0);
        } finally {
            if (heldSeed == null) {
                System.clearProperty("essay.server.seed");
            } else {
                System.setProperty("essay.server.seed", heldSeed);
            }
            seedFile.delete();
        }
        heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    private static JSONObject json(JSONObject answer) throws Exception {
        return new JSONObject().put("content_type", "application/json")
                .put("base64", Base64.encodeToString(answer.toString().getBytes("UTF-8"), Base64.NO_WRAP));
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
