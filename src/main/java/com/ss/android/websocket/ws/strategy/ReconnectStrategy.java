/*
 * Implementations may keep state between getNextDelay() calls, which reset() clears, as
 * ReconnectBackoff does.
 */
package com.ss.android.websocket.ws.strategy;

import com.ss.android.websocket.ws.output.WSHandShakeState;

/**
 * 当建立连接失败之后，什么时候重连。
 * 返回值：<0，代表不重连；=0，代表立即重连；>0，代表过x毫秒之后再重连；
 */
public interface ReconnectStrategy {
    public void reset();
    public long getNextDelay(WSHandShakeState wsHandShakeState);
}
