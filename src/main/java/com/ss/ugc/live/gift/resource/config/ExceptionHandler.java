package com.ss.ugc.live.gift.resource.config;

import com.ss.ugc.live.gift.resource.exception.BaseGetResourceException;

/** Told of every resource that could not be had (for logging and monitoring). */
public interface ExceptionHandler {
    void handleException(BaseGetResourceException e);
}
