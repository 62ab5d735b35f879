package com.ss.ugc.live.gift.resource;

import com.ss.ugc.live.gift.resource.exception.BaseGetResourceException;

/**
 * Hears how a gift resource ended. The manager reports a requested resource through
 * onSuccess(id, path) / onFailure(Throwable) / onProgress, and to its own listener (set with
 * setListener) the id of each resource it fetched, onSuccess(id), or the failure. Callers name these
 * differently (onResourceReady, onFailed): each name reaches the listener's own method.
 */
public interface GiftResourceListener {

    /** A requested resource is ready at path (a folder for a zip, else the file). */
    default void onSuccess(long id, String path) {
        onResourceReady(id, path);
    }

    default void onResourceReady(long id, String path) {
    }

    default void onFailure(Throwable throwable) {
        if (throwable instanceof BaseGetResourceException) {
            onFailure((BaseGetResourceException) throwable);
        }
        onFailed(throwable);
    }

    default void onFailed(Throwable throwable) {
    }

    default void onProgress(int percentage) {
    }

    /** The manager's listener: the resource of this gift id was fetched. */
    default void onSuccess(long id) {
    }

    /** The manager's listener: a resource could not be fetched. */
    default void onFailure(BaseGetResourceException e) {
    }
}
