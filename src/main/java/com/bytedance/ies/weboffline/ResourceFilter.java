/*
 * Decides whether a root-joined first-segment path may be served.
 */
package com.bytedance.ies.weboffline;

public interface ResourceFilter {
  boolean accept(String path);
}
