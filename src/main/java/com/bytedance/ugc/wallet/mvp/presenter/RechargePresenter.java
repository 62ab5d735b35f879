/*
 * Runs the diamond recharge flow for a RechargeView. submitOrder loads the purchasable deals, and
 * startRecharge creates an order on a worker. The order's pay channel then decides the route: the
 * view is told of success at once, Alipay runs on another worker, or WeChat Pay is launched with
 * this presenter as its callback. Both pay routes end in a server status query, whose answer is
 * the final result shown and logged. Worker results return as Messages on one WeakHandler, keyed 0
 * to 4, and the submitting flag blocks a new deals load or order while one is in flight.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.service.ChargeRecordService;
import com.bytedance.ugc.wallet.api.service.ChargeStatusService;
import com.bytedance.ugc.wallet.api.OrderApi;
import com.bytedance.ugc.wallet.api.ChargeDealsApi;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.bytedance.ugc.wallet.mvp.view.RechargeView;
import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePresenter extends
        BasePresenter<RechargeView> implements
        WeakHandler.HandlerCallback,
        WXPayHelper.PayCallback {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Used to build the Alipay PayTask, to get the application context for WeChat Pay, and as the
     * context for logged events; while it is null the Alipay step is skipped.
     */
    Activity activity;
    final ChargeDealsApi orderRepo;
    final OrderApi rechargeRepo;
    final ChargeStatusService payRepo;
    private final ChargeRecordService chargeRecordRepo;
    /**
     * diamond and payType are stored by startRecharge only so reportPaySuccess can attach them to
     * the success event.
     */
    private int diamond;
    private int payType;
    /**
     * Every worker result for this presenter comes back here as a Message handled by handleMsg.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * One flag shared by submitOrder and startRecharge: while it is true both ignore new calls, so
     * a deals load in flight also blocks a recharge; the result handlers clear it.
     */
    private boolean submitting;

    public RechargePresenter(ChargeDealsApi orderRepo, OrderApi rechargeRepo, ChargeRecordService recordRepo , ChargeStatusService payRepo) {
        this.orderRepo = orderRepo;
        this.rechargeRepo = rechargeRepo;
        this.chargeRecordRepo = recordRepo;
        this.payRepo = payRepo;
        submitting = false;
    }

    public void submitOrder() {
        // Where a method opens with a PatchProxy.isSupport check, a registered redirect runs in
        // place of the body and the body is skipped.
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9195, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9195, new Class[0], Void.TYPE);
        } else {
            // Repeated calls during a load or order are dropped, not queued.
            if(!submitting) {
                submitting = true;
                if (getView() != null) {
                    getView().showLoading();
                }
                // The deals list, or an Exception in its place, returns as code 0.
                TaskManager.inst().commit(handler, new CreateOrderCallable(this), 0);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * serverId is what RechargeCallable passes to fetchOrder as its amount; the payType given here
     * is read again only in reportPaySuccess, since routing uses the order's pay channel.
     */
    public void startRecharge(long serverId, int diamond, int payType) {
        if(PatchProxy.isSupport(new Object[]{new Long(serverId), new Integer(diamond), new Integer(payType)}, this, quickRedirect, false, 9196, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(serverId), new Integer(diamond), new Integer(payType)}, this, quickRedirect, false, 9196, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else{
            if(!submitting) {
                this.diamond = diamond;
                this.payType = payType;
                submitting = true;
                if(getView() != null) {
                    getView().showCreatingOrder();
                }

                TaskManager.inst().commit(handler, new RechargeCallable(this, serverId, payType), 1);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9198, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9198, new Class[]{Message.class}, Void.TYPE);
        } else{
            // Codes match those given to TaskManager.commit: 0 deals, 1 order, 2 check result, 3
            // Alipay payment, 4 server status from either pay route.
            switch(msg.what) {
            case 0:
                onCreateOrderResult(msg);
                break;
            case 1:
                onOrderResult(msg);
                break;
            case 2:
                onCheckResult(msg);
                break;
            case 3:
                onAlipayResult(msg);
                break;
            case 4:
                onQueryOrderResult(msg);
            }

        }
    }

    private void onCreateOrderResult(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9199, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9199, new Class[]{Message.class}, Void.TYPE);
        } else{
            // Cleared before the view check so a detached view cannot leave submitting stuck at
            // true.
            submitting = false;
            if(getView() != null) {
                getView().hideLoading();
                if(msg.obj instanceof Exception) {
                    getView().showLoadError((Exception)msg.obj);
                } else {
                    getView().showDeals((List)msg.obj);
                }
            }
        }
    }

    private void onCheckResult(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9200, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9200, new Class[]{Message.class}, Void.TYPE);
        } else{
            // Expects a Boolean exchange result; the view is told payment finished before it hears
            // the outcome.
            submitting = false;
            if(getView() != null) {
                getView().onPayFinished();
                if(msg.obj instanceof Exception) {
                    getView().onExchangeError((Exception)msg.obj);
                } else {
                    getView().onExchangeResult(((Boolean)msg.obj).booleanValue());
                }
            }

        }
    }

    private void onOrderResult(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9202, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9202, new Class[]{Message.class}, Void.TYPE);
        } else{
            // Cleared as soon as the order result arrives, before payment begins.
            submitting = false;
            if(getView() != null) {
                getView().onCreateOrderFinished();
                if(msg.obj instanceof Exception) {
                    getView().onCreateOrderError((Exception)msg.obj);
                    // A failed order is logged as a pay failure as well as shown.
                    WalletSdkContext.getInstance().getListener().logEvent(activity, "recharge_pay_result", "fail_pay_create_order_fail");

                } else {
                    OrderInfo info = (OrderInfo)msg.obj;
                    getView().onOrderReceived(info);
                    // 支付渠道：-1 直接视为支付成功，0 支付宝，1 微信
                    if (info.getPayChannel() == -1) {
                        getView().onChargeResult(true);
                    } else if (info.getPayChannel() == 0) {
                        // Without an activity no PayTask can be built, so nothing further happens
                        // on this route.
                        if (activity != null) {
                            TaskManager.inst().commit(handler, new AlipayPayCallable(this, info), 3);
                        }
                    } else if (info.getPayChannel() == 1) {
                        Context context = activity.getApplicationContext();
                        IWXAPI wxapi = WalletSdkContext.getInstance().createWxApi(context);
                        wxapi.registerApp(WalletSdkContext.getInstance().getAppId());
                        // WeChat reports back through WXPayHelper rather than the handler, so this
                        // presenter is registered as the callback before the request is sent, and
                        // onResult picks up from there.
                        WXPayHelper.setPayCallback(this);
                        WXPayHelper.sendWXPay(info, wxapi);
                    }
                }
            }
        }
    }

    private void onAlipayResult(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9203, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9203, new Class[]{Message.class}, Void.TYPE);
        } else{
            if(getView() == null) {
                return;
            }
            // A failed Alipay task reaches the view as a new, empty Exception, not the one in
            // msg.obj.
            if(msg.obj instanceof Exception) {
                getView().onChargeError(new Exception());
            } else {
                Pair result = (Pair)msg.obj;
                // A null or empty raw string leaves resultStatus null, which fails the 9000 test
                // below and takes the failure branch.
                AlipayResult alipayResult = new AlipayResult((String)result.second);
                String resultStatus = alipayResult.getResultStatus();
                // Even a client-side success is only trusted after the server status query,
                // committed as code 4, answers.
                if(TextUtils.equals(resultStatus, "9000")) {
                    // 支付宝客户端提示“支付成功”
                    TaskManager.inst().commit(handler, new QueryOrderCallable(this, result), 4);
                } else {
                    //客户端支付失败
                    submitting = false;
                    if (getView() != null) {
                        getView().onChargeError(new Exception(""));
                    }

                    // 6001 is logged as a cancel; every status other than 9000 or 6001 is logged
                    // as an Alipay failure.
                    if (TextUtils.equals(resultStatus, "6001")) {
                        WalletSdkContext.getInstance().getListener().logEvent(activity, "recharge_pay_result", "cancel");
                    } else {
                        WalletSdkContext.getInstance().getListener().logEvent(activity, "recharge_pay_result", "fail_alipay_pay_fail");
                    }
                }
            }

        }
    }

    /**
     * Shared end of both pay routes; a failed query is shown with its own exception.
     */
    private void onQueryOrderResult(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9204, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9204, new Class[]{Message.class}, Void.TYPE);
        } else {
            submitting = false;
            if (getView() != null) {
                if (msg.obj instanceof Exception) {
                    getView().onChargeError((Exception) msg.obj);
                } else {
                    int status = ((Integer) msg.obj).intValue();
                    // 1 is the only status counted as paid; the success event is logged before the
                    // view is told, and any other value is logged as a server-side failure.
                    if (status == 1) {
                        reportPaySuccess();
                        getView().onChargeResult(true);
                    } else {
                        WalletSdkContext.getInstance().getListener().logEvent(activity, "recharge_pay_result", "fail_pay_server_return_order_status_false");
                        getView().onChargeResult(false);
                    }
                }
            }
        }
    }

    // errCode: 0 支付成功，-2 用户取消
    @Override
    public void onResult(int errCode, String ref) {
        if(PatchProxy.isSupport(new Object[]{new Integer(errCode), ref}, this, quickRedirect, false, 9205, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(errCode), ref}, this, quickRedirect, false, 9205, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
        } else{
            // Cleared first so a later WeChat result cannot call back into this presenter.
            WXPayHelper.setPayCallback((WXPayHelper.PayCallback)null);
            if(errCode == 0) {
                // ref serves as the trade number for the status query, which shares code 4 and
                // onQueryOrderResult with the Alipay route.
                TaskManager.inst().commit(handler, new WeixinCheckCallable(this, ref), 4);
            } else {
                submitting = false;
                if(getView() != null) {
                    getView().onChargeError(new Exception(""));
                }
                if (errCode == -2) {
                    WalletSdkContext.getInstance().getListener().logEvent(activity, "recharge_pay_result", "cancel");
                } else {
                    WalletSdkContext.getInstance().getListener().logEvent(activity, "recharge_pay_result", "fail_weixin_pay_fail");
                }
            }
        }
    }

    /**
     * payType 0 and 1 each log their own success event with the extra JSON; any other value logs
     * nothing, and a JSONException while building the JSON is printed with no event sent.
     */
    private void reportPaySuccess() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9206, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9206, new Class[0], Void.TYPE);
        } else{
            JSONObject extJson = new JSONObject();

            try {
                extJson.put("uid", WalletSdkContext.getInstance().getManager().getDuration());
                extJson.put("source", WalletSdkContext.getInstance().getState());
                extJson.put("diamond", diamond);
                if (payType == 0) {
                    WalletSdkContext.getInstance().getListener().logEvent(activity, "recharge_pay_result", "zhifubao_success", 0L, 0L, extJson);
                } else if (payType == 1) {
                    WalletSdkContext.getInstance().getListener().logEvent(activity, "recharge_pay_result", "weixin_success", 0L, 0L, extJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses Alipay's raw result, a ';'-separated list of key={value} items, into fields; the
     * presenter reads only resultStatus.
     */
    private static class AlipayResult {
        public static ChangeQuickRedirect quickRedirect;
        private String resultStatus;
        private String result;
        private String memo;

        public AlipayResult(String rawResult) {
            // On an empty or null string every field stays null.
            if(!TextUtils.isEmpty(rawResult)) {
                String[] resultParams = rawResult.split(";");

                for(String resultParam : resultParams) {
                    if(resultParam.startsWith("resultStatus")) {
                        this.resultStatus = this.extractField(resultParam, "resultStatus");
                    }

                    if(resultParam.startsWith("result")) {
                        this.result = this.extractField(resultParam, "result");
                    }

                    if(resultParam.startsWith("memo")) {
                        this.memo = this.extractField(resultParam, "memo");
                    }
                }
            }
        }

        @Override
        public String toString() {
            return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9179, new Class[0], String.class)?
                    (String)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9179, new Class[0], String.class):
                    "resultStatus={" + this.resultStatus + "};memo={" + this.memo + "};result={" + this.result + "}";
        }

        /**
         * For item resultStatus={9000} and field resultStatus, the value starts after
         * 'resultStatus={' and ends at the last '}', giving 9000; braces inside a value are kept
         * because the last '}' is used.
         */
        private String extractField(String item, String field) {
            if(PatchProxy.isSupport(new Object[]{item, field}, this, quickRedirect, false, 9180, new Class[]{String.class, String.class}, String.class)) {
                return (String)PatchProxy.accessDispatch(new Object[]{item, field}, this, quickRedirect, false, 9180, new Class[]{String.class, String.class}, String.class);
            } else{
                String regex = field + "={";
                int index = item.indexOf(regex);
                return item.substring(index + regex.length(), item.lastIndexOf("}"));
            }
        }

        public String getResultStatus() {
            return this.resultStatus;
        }
    }
}
