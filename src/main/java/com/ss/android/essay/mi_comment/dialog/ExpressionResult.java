/*
 * Wraps the outcome of one expression request as a success flag, a message and a payload of any
 * type. The fields are set only in the constructor and exposed only through getters, so a result
 * never changes after it is built.
 */
package com.ss.android.essay.mi_comment.dialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ExpressionResult<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean success;
    private String message;
    private T data;

    public ExpressionResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public String getMessage() {
        return this.message;
    }

    public T getData() {
        return this.data;
    }

    /**
     * Builds a failure result with an empty message and null data. CommentExpressionModel returns
     * it from its catch blocks, for example after a network or JSON parsing error.
     */
    public static <T> ExpressionResult<T> empty() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 6255, new Class[0], ExpressionResult.class)) {
            return (ExpressionResult) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 6255, new Class[0], ExpressionResult.class);
        } else {
            return new ExpressionResult(false, "", (Object) null);
        }
    }
}
