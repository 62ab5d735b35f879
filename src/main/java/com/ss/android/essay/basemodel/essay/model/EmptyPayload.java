/*
 * Empty class whose instances hold no data beyond their type.
 */
package com.ss.android.essay.basemodel.essay.model;

public class EmptyPayload {
}
