package com.ss.android.essay.media.chooser;

import android.text.TextUtils;

/**
 * One picture, GIF or video of the phone's media store, as the chooser lists it. Its type is
 * MediaChooser.IMAGE, VIDEO or GIF; the id -1 marks the camera tile at the head of a list.
 * Two models are the same medium when their file paths are.
 */
public class MediaModel {
    private final long id;
    private String filePath;
    private String editFilePath;
    private String thumbnail;
    private String mimeType;
    private int type;
    private long date;
    private long fileSize;
    private long duration;
    private int width;
    private int height;

    public MediaModel(long id) {
        this.id = id;
    }

    /** The camera tile of a list whose media are of the given type. */
    public static MediaModel buildCameraModel(int type) {
        MediaModel model = new MediaModel(-1L);
        model.setType(type);
        return model;
    }

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The edited copy of the file (after cutting or editing), or null. */
    public String getEditFilePath() {
        return editFilePath;
    }

    public void setEditFilePath(String editFilePath) {
        this.editFilePath = editFilePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** Video length in milliseconds; 0 for pictures. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaModel)) {
            return false;
        }
        MediaModel other = (MediaModel) o;
        return id == other.id && TextUtils.equals(filePath, other.filePath);
    }

    @Override
    public int hashCode() {
        return (filePath == null ? 0 : filePath.hashCode()) * 31 + (int) (id ^ (id >>> 32));
    }
}
