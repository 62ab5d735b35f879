package com.ss.android.essay.module_im_baseui.bean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Wraps the outcome of a load: a success flag, a message and a payload of type T, all fixed at
 * construction. empty() returns a failed result with an empty message and null data, unless a
 * patch installed through changeQuickRedirect returns its own.
 */
public class LoadResult<T> {

    public static ChangeQuickRedirect changeQuickRedirect;

    private boolean success;

    private String message;

    private T data;

    public LoadResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public static <T> LoadResult<T> empty() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10236, new Class[0], LoadResult.class)) {
            return (LoadResult<T>) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10236, new Class[0], LoadResult.class);
        } else {
            return new LoadResult<>(false,"",null);
        }
    }
}
