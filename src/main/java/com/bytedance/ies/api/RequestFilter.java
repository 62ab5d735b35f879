package com.bytedance.ies.api;

/** A hook on every API request (see ApiHook): it may rewrite the url and sees each response. */
public interface RequestFilter extends ApiHook {
}
