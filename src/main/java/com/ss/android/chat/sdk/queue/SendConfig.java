/*
 * Per-command sending settings: queue priority, a retry switch and limits, a base timeout and a
 * blocking flag. Instances come only from createDefault, since the constructor is private. Each
 * call returns a fresh object, which SendCommand then changes through setTimeoutBase, so settings
 * are not shared between commands. The attempt limit is taken from ImManager's callback when that
 * value is positive.
 */
package com.ss.android.chat.sdk.queue;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.im.ImManager;

/**
 * 每个指令的发送配置：优先级、重试、超时与阻塞设置。
 */
public class SendConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 优先级限制，值越小在队列中越靠前 */
    private int primaryLimit = 2;

    /** 最大重试次数 */
    private int maxRetries = 10;

    /** 是否启用重试 */
    private boolean retryEnabled = true;

    /** 基准超时时间（毫秒） */
    private int timeoutBase = 200;

    /** 是否为阻塞发送 */
    private boolean blocking = false;

    /** 最大尝试次数 */
    private int maxAttempts = 3;

    private SendConfig() {
    }

    /**
     * 为每个请求配置生成一份新的默认配置
     *
     * @return 默认配置
     */
    public static SendConfig createDefault() {
        // A PatchProxy replacement, when present, supplies the config instead of the body below.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10592, new Class[0], SendConfig.class)) {
            return (SendConfig) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10592, new Class[0], SendConfig.class);
        }
        // The assignments repeat the field initializers, and timeoutBase and blocking keep 200 and
        // false. maxAttempts stays 3 unless getEffectiveLimit() is positive: a value of 5 replaces
        // it, while 0 or a negative value leaves 3.
        SendConfig config = new SendConfig();
        config.primaryLimit = 2;
        config.maxRetries = 10;
        config.retryEnabled = true;
        if (ImManager.getInstance().getCallback().getEffectiveLimit() > 0) {
            config.maxAttempts = ImManager.getInstance().getCallback().getEffectiveLimit();
        }
        return config;
    }

    /**
     * 获取优先级限制
     *
     * @return 优先级限制
     */
    public int getPrimaryLimit() {
        return this.primaryLimit;
    }

    /**
     * 设置优先级限制
     *
     * @param primaryLimit 优先级限制
     */
    public void setPrimaryLimit(int primaryLimit) {
        this.primaryLimit = primaryLimit;
    }

    /**
     * 获取最大重试次数
     *
     * @return 最大重试次数
     */
    public int getMaxRetries() {
        return this.maxRetries;
    }

    /**
     * 是否启用重试
     *
     * @return true 启用重试
     */
    public boolean isRetryEnabled() {
        return this.retryEnabled;
    }

    /**
     * 获取基准超时时间
     *
     * @return 基准超时时间（毫秒）
     */
    public int getTimeoutBase() {
        return this.timeoutBase;
    }

    /**
     * 设置基准超时时间
     *
     * @param timeoutBase 超时时间（毫秒）
     */
    public void setTimeoutBase(int timeoutBase) {
        this.timeoutBase = timeoutBase;
    }

    /**
     * 是否阻塞发送
     *
     * @return true 阻塞发送
     */
    public boolean isBlocking() {
        return this.blocking;
    }

    /**
     * 设置是否阻塞发送
     *
     * @param blocking true 阻塞发送
     */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    /**
     * 获取最大尝试次数
     *
     * @return 最大尝试次数
     */
    public int getMaxAttempts() {
        return this.maxAttempts;
    }
}
