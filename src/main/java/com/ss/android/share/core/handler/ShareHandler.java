package com.ss.android.share.core.handler;

/**
 * Marks a controller's direct share path (WeChat, WeChat moments, Weibo): a channel of that
 * path counts as available only while a handler is set.
 */
public interface ShareHandler {
}
