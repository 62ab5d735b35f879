/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.bytedance.ugc.wallet.api;

public interface WalletApi {
}
