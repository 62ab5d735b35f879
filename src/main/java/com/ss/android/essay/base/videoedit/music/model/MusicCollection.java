package com.ss.android.essay.base.videoedit.music.model;

import com.alibaba.fastjson.annotation.JSONField;

/** A music collection of the server (its tracks are listed by the music list screen by this id). */
public class MusicCollection {

    @JSONField(name = "mc_id")
    String id;

    @JSONField(name = "mc_name")
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
