/*
 * Holds one outgoing IM request with its response, error, retry count, deadline and a private
 * SendConfig, and derives from them whether to resend and what result code to report. The
 * caller-set status takes precedence: any negative status is both resendable and returned as the
 * result code. Retry limits come from two places: canRetry compares against the config's
 * maxRetries, while isExhausted compares against maxAttempts unless ImManager's callback forces
 * the outcome. scheduleTimeout changes the command's own config, so repeated calls back off
 * exponentially.
 */
package com.ss.android.chat.sdk.queue;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.idl.message.request.RequestMessage;
import com.ss.android.chat.sdk.idl.response.ResponseBase;
import com.ss.android.chat.sdk.log.Logger2;

/**
 * 统一 IM 发送指令对象。
 * <p>
 * 承载发送所需的请求/响应消息、队列元数据、重试状态、超时控制和结果码映射。
 */
public class SendCommand {
    public static ChangeQuickRedirect changeQuickRedirect;

    /** 当前状态 */
    private int status = 0;

    /** 请求异常码 */
    private int errorCode = 0;

    /** 请求异常信息 */
    private String errorMessage = "";

    /** 当前重试次数 */
    private int retryCount = 0;

    /** 截止时间（毫秒），0 表示未设置 */
    private long deadlineMillis = 0L;

    /** 请求消息 */
    private RequestMessage requestMessage = null;

    /** 响应消息 */
    private ResponseBase responseMessage = null;

    public long sendTimeMillis = 0L;

    public long receiveTimeMillis = 0L;

    /** 发送配置 */
    private SendConfig config = SendConfig.createDefault();

    public SendCommand() {
    }

    /**
     * 判断当前状态是否允许重试。
     *
     * @return true 可重试，false 不可重试
     */
    public boolean shouldResend() {
        // A PatchProxy replacement, when present, is dispatched instead of the body; most methods
        // in this class open with the same guard.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10624, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10624, new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean shouldResend = false;
        // A negative status always resends. Otherwise the response decides: no response resends,
        // status code 0, 8 or 11 does not, and any other code resends. For example, code 5 gives
        // true and code 11 gives false.
        if (this.status < 0) {
            shouldResend = true;
        } else if ((this.responseMessage == null || (this.responseMessage.getStatusCode() != 8 && this.responseMessage.getStatusCode() != 11)) && (this.responseMessage == null || this.responseMessage.getStatusCode() != 0)) {
            shouldResend = true;
        }
        return shouldResend;
    }

    /**
     * 获取命令类型 ID
     *
     * @return 命令类型 ID
     */
    public int getCmd() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10625, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10625, new Class[0], Integer.TYPE)).intValue();
        }
        // The request's id wins when both messages are present; 0 means neither is set.
        if (this.requestMessage != null) {
            return this.requestMessage.getCmd();
        }
        if (this.responseMessage != null) {
            return this.responseMessage.getCmd();
        }
        return 0;
    }

    /**
     * 设置当前状态
     *
     * @param status 状态值
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取结果码，用于回调统一处理。
     * <p>
     * 状态值为负数时直接返回状态值，否则返回响应的状态码（无响应时为 0）。
     *
     * @return 结果码
     */
    public int getResultCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10626, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10626, new Class[0], Integer.TYPE)).intValue();
        }
        // Status -3 returns -3 whatever the response says; status 0 with response code 11 returns
        // 11; status 0 with no response, or a response code of 0, returns 0.
        if (this.status < 0) {
            return this.status;
        }
        if (this.responseMessage != null && this.responseMessage.getStatusCode() != 0) {
            return this.responseMessage.getStatusCode();
        }
        return 0;
    }

    /**
     * 设置发送配置
     *
     * @param config 发送配置
     */
    public void setConfig(SendConfig config) {
        // A null argument is ignored, so the getters that read config never see null.
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * 是否阻塞发送
     *
     * @return true 阻塞发送
     */
    public boolean isBlocking() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10627, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10627, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return this.config.isBlocking();
    }

    /**
     * 获取截止时间
     *
     * @return 截止时间（毫秒）
     */
    public long getDeadlineMillis() {
        return this.deadlineMillis;
    }

    /**
     * 将配置中的基准超时时间翻倍（最大 10000 毫秒），
     * 据此设置截止时间，并保存为新的基准超时时间。
     */
    public void scheduleTimeout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10628, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10628, new Class[0], Void.TYPE);
            return;
        }
        // Each call doubles the stored base and writes it back. From the default of 200 ms,
        // successive calls give 400, 800, 1600, 3200, 6400 and then 10000 (12800 capped). After
        // that the deadline stays 10 s ahead of each call.
        int newTimeout = this.config.getTimeoutBase() * 2;
        if (newTimeout > 10000) {
            newTimeout = 10000;
        }
        Logger2.d("imsdk", "send time out:" + newTimeout);
        this.deadlineMillis = System.currentTimeMillis() + newTimeout;
        this.config.setTimeoutBase(newTimeout);
    }

    /**
     * 将截止时间设置为当前时间加上指定毫秒数
     *
     * @param timeoutMillis 超时时间（毫秒）
     */
    public void setTimeoutMillis(long timeoutMillis) {
        if (PatchProxy.isSupport(new Object[]{new Long(timeoutMillis)}, this, changeQuickRedirect, false, 10629, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(timeoutMillis)}, this, changeQuickRedirect, false, 10629, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            // Unlike scheduleTimeout, this leaves the config's base timeout unchanged.
            this.deadlineMillis = System.currentTimeMillis() + timeoutMillis;
        }
    }

    /**
     * 获取优先级限制
     *
     * @return 优先级限制
     */
    public int getPrimaryLimit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10630, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10630, new Class[0], Integer.TYPE)).intValue();
        }
        return this.config.getPrimaryLimit();
    }

    /**
     * 判断是否可以重试
     *
     * @return true 可重试
     */
    public boolean canRetry() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10631, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10631, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // With the default maxRetries of 10, retry counts 0 through 9 allow another retry; this
        // limit is separate from the maxAttempts limit checked in isExhausted.
        return this.retryCount < this.config.getMaxRetries();
    }

    /**
     * 获取当前重试次数
     *
     * @return 当前重试次数
     */
    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * 递增重试次数
     */
    public void incrementRetryCount() {
        this.retryCount++;
    }

    /**
     * 是否启用重试
     *
     * @return true 启用重试
     */
    public boolean isRetryEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10632, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10632, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return this.config.isRetryEnabled();
    }

    /**
     * 设置请求消息
     *
     * @param requestMessage 请求消息
     */
    public void setRequestMessage(RequestMessage requestMessage) {
        this.requestMessage = requestMessage;
    }

    /**
     * 获取请求消息
     *
     * @return 请求消息
     */
    public RequestMessage getRequestMessage() {
        return this.requestMessage;
    }

    /**
     * 设置响应消息
     *
     * @param responseMessage 响应消息
     */
    public void setResponseMessage(ResponseBase responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * 获取响应消息
     *
     * @return 响应消息
     */
    public ResponseBase getResponseMessage() {
        return this.responseMessage;
    }

    /**
     * 判断是否已经用尽所有重试次数。
     * <p>
     * 重试策略为 1 时永不用尽，为 2 时总是用尽，
     * 其余情况下重试次数达到最大尝试次数即用尽。
     *
     * @return true 已用尽重试次数
     */
    public boolean isExhausted() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10633, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10633, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The callback is queried on every check and its getOffset() value overrides the count: 1
        // means never exhausted and 2 means exhausted at once. Otherwise, with the default
        // maxAttempts of 3, a retryCount of 3 or more is exhausted.
        if (ImManager.getInstance().getCallback().getOffset() == 1) {
            return false;
        }
        if (ImManager.getInstance().getCallback().getOffset() == 2) {
            return true;
        }
        return this.retryCount >= this.config.getMaxAttempts();
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10634, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10634, new Class[0], String.class);
        }
        // getCmd and getSeqId fall back from request to response, so a command holding only a
        // response still shows its id and sequence.
        return "cmd:" + getCmd() + " seqId:" + getSeqId() + " reqMsg:" + this.requestMessage + " resMsg:" + this.responseMessage;
    }

    private long getSeqId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10635, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10635, new Class[0], Long.TYPE)).longValue();
        }
        // Same request-first fallback as getCmd; 0 when neither message is set.
        if (this.requestMessage != null) {
            return this.requestMessage.getSequenceId();
        }
        if (this.responseMessage != null) {
            return this.responseMessage.getSequenceId();
        }
        return 0L;
    }

    /**
     * Records the error details only; status is not changed, so getResultCode and shouldResend are
     * unaffected.
     */
    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
