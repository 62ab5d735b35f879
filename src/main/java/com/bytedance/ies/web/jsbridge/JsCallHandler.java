package com.bytedance.ies.web.jsbridge;

/** A Java method the page may call (see JsMethod). */
public interface JsCallHandler extends JsMethod {
}
