package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (Fabric is not served): one crash or analytics kit handed to
 * Fabric.with.
 */
public abstract class Kit {
    /** The kit's name, for the log. */
    public abstract String getIdentifier();
}
