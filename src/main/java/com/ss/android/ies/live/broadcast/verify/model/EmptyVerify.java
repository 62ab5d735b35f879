/*
 * Empty model type with no fields and no methods.
 */
package com.ss.android.ies.live.broadcast.verify.model;

public class EmptyVerify {
}
