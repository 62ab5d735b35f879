package com.bytedance.ttnet.model;

/** Which attempt a request is: index = the host tried (in the host list), httpIndex = the retry over plain HTTP. */
public class RequestContext {
    public int index;
    public int httpIndex;
}
