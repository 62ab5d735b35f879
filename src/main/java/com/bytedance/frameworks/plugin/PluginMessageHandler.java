package com.bytedance.frameworks.plugin;

import android.os.Message;

/**
 * Optional callback for handing plugin messages to the host, obtained via
 * {@link PluginHost#getMessageHandler()}.
 */
public interface PluginMessageHandler {

    /**
     * Process a message.
     *
     * @param msg the message
     */
    void handleMessage(Message msg);
}
