/*
 * Pairs a key with a mutable list of RequestItem objects collected under that key.
 */
package com.ss.android.image;

import com.ss.android.http.legacy.model.RequestItem;

import java.util.ArrayList;
import java.util.List;

public class ImageRequestGroup {

    public final String key;
    public final List<RequestItem> items = new ArrayList<RequestItem>();

    public ImageRequestGroup(String key) {
        this.key = key;
    }

}
