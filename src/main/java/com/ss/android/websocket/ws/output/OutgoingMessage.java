/*
 * A message waiting to be sent to a URL, with its body and a caller-supplied tag. url, body and
 * tag are fixed at construction; sendStatus and retryCount start at 0 and can be changed.
 */
package com.ss.android.websocket.ws.output;

public final class OutgoingMessage {

    private final String url;

    private final byte[] body;

    private final Object tag;

    private int sendStatus;

    private int retryCount;

    public OutgoingMessage(String url, byte[] body, Object tag) {
        this.url = url;
        this.body = body;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public Object getTag() {
        return tag;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Takes a boxed Integer and unboxes it on assignment, so passing null throws
     * NullPointerException.
     */
    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
