/*
 * Holds one page of a music list as parsed by fastjson, whose JSONField names map the music_list,
 * cursor and has_more keys onto these fields; plain getters and setters expose them.
 */
package com.ss.android.essay.base.videoedit.music.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MusicList {

    @JSONField(name = "music_list")
    List<Music> musicList;

    @JSONField(name = "cursor")
    int cursor;

    /**
     * has_more is kept as text rather than a boolean, so callers compare its String value.
     */
    @JSONField(name = "has_more")
    String hasMore;

    public List<Music> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

}
