/*
 * Declares one submitAction call that may throw any exception.
 */
package com.bytedance.ugc.wallet.api;

public interface ActionApi {
    void submitAction() throws Exception;
}
