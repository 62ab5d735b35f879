/*
 * Describes one upload through setters that return this so calls can be chained, plus a cursor
 * over an optional UploadFile array. index starts at 0, getCurrentItem reads the file at index,
 * and moveToNext advances it. category defaults to "file".
 */
package com.ss.android.essay.mi_upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UploadRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean enabled;
    private String path;
    private String name;
    private int retryCount;

    private String category = "file";

    private UploadFile[] items;
    private int index;
    private int type;

    public boolean isEnabled() {
        return enabled;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public UploadFile getCurrentItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 32, new Class[0], UploadFile.class)) {
            return (UploadFile) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 32,
                    new Class[0], UploadFile.class);
        }
        // No items or an out-of-range index yields a new empty UploadFile instead of null, so
        // callers can always dereference the result.
        return (items == null || index < 0 || index >= items.length) ?
                new UploadFile() : items[index];
    }

    public boolean moveToNext() {
        // Stops at the last item: with three items, index goes from 0 to 1 to 2, then the call
        // returns false and index stays at 2. An empty array gives a length minus one of -1, so
        // the call returns false at once.
        if (items == null || index >= items.length - 1) {
            return false;
        } else {
            index++;
            return true;
        }
    }

    public int getIndex() {
        return index;
    }

    public boolean hasMultipleItems() {
        return items != null && items.length > 1;
    }

    public int getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Stores the array as given and leaves index unchanged, so swapping items partway through
     * keeps the old position.
     */
    public UploadRequest setItems(UploadFile[] items) {
        this.items = items;
        return this;
    }

    public UploadRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public UploadRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public UploadRequest setName(String name) {
        this.name = name;
        return this;
    }

    public UploadRequest setType(int type) {
        this.type = type;
        return this;
    }

    public UploadRequest setCategory(String category) {
        this.category = category;
        return this;
    }
}
