package com.ss.android.essay.base.videoedit.music.model;

/** A track as the music list shows and plays it (made from a server {@link Music}). */
public class MusicModel {

    /** ONLINE: {@link #getPath()} is the track's address; BAIDU: it is the Baidu song id. */
    public enum MusicType {
        ONLINE, BAIDU
    }

    private String id_str;
    private String name;
    private String singer;
    private String album;
    private String path;
    /** In ms. */
    private int duration;
    private MusicType musicType;

    public String getId_str() {
        return id_str;
    }

    public void setId_str(String id_str) {
        this.id_str = id_str;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /** The cover image's address. */
    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public MusicType getMusicType() {
        return musicType;
    }

    public void setMusicType(MusicType musicType) {
        this.musicType = musicType;
    }
}
