package com.ss.android.ies.live.broadcast.sticker.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.image.ImageModel;

/**
 * One live sticker of the server's list (StickerApi): its id, the effect type the broadcast
 * screen selects by, its icon and the file to download. A blank sticker (all zero) stands for "no
 * effect". downloading is set while its file is being fetched.
 */
public class Sticker {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "icon")
    public ImageModel icon;
    @JSONField(name = "file")
    public ImageModel file;
    @JSONField(serialize = false, deserialize = false)
    public boolean downloading;
}
