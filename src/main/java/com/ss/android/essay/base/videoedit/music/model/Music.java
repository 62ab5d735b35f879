package com.ss.android.essay.base.videoedit.music.model;

import com.alibaba.fastjson.annotation.JSONField;

/** One track of a music collection as the server lists it (an entry of {@link MusicList}). */
public class Music {

    @JSONField(name = "mid")
    String mid;

    @JSONField(name = "music_name")
    String musicName;

    @JSONField(name = "author_name")
    String authorName;

    /** In seconds. */
    @JSONField(name = "duration")
    int duration;

    /** Where the track comes from; 4 is the Baidu music service, whose song id is in {@link #extra}. */
    @JSONField(name = "source")
    int source;

    @JSONField(name = "play_url")
    UrlModel playUrl;

    @JSONField(name = "cover_medium")
    UrlModel coverMedium;

    /** JSON text; for Baidu tracks {"meta": {"song_id": ...}}. */
    @JSONField(name = "extra")
    String extra;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public UrlModel getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(UrlModel playUrl) {
        this.playUrl = playUrl;
    }

    public UrlModel getCoverMedium() {
        return coverMedium;
    }

    public void setCoverMedium(UrlModel coverMedium) {
        this.coverMedium = coverMedium;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
