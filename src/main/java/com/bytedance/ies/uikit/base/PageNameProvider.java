package com.bytedance.ies.uikit.base;

/** A page that names itself for statistics. */
public interface PageNameProvider {
    String getPageName();
}
