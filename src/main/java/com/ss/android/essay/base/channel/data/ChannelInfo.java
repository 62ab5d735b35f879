/*
 * Holds one channel's seven values, all set once by the constructor with no setters; only the name
 * and background can be read back.
 */
package com.ss.android.essay.base.channel.data;

public class ChannelInfo {
    private int categoryId;
    private int level;
    private int sortOrder;
    private String topic;
    private String name;

    public String getBackground() {
        return background;
    }

    private String source;
    private String background;

    public String getName(){
        return name;
    }

    /**
     * Stores each argument as given, with no null or range checks.
     */
    public ChannelInfo(int categoryId, int level, int sortOrder, String topic, String name, String source, String background){
        this.categoryId = categoryId;
        this.level = level;
        this.sortOrder = sortOrder;
        this.topic = topic;
        this.name = name;
        this.source = source;
        this.background = background;
    }
}
