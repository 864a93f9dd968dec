package com.raldalin.jaidbusiness.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat payment of a server-made payment request, through the WeChat SDK client APP.mWxApi.
 * Without the WeChat app the payment fails at once ("未安装微信"). With it, the request goes to
 * WeChat, and WeChat's answer (handed to onResp by the wxapi entry screen) reaches the listener
 * of the screen that started the payment.
 */
public class WXPay {

    /** The payment waiting for WeChat's answer. */
    private static WXPay sPending;

    private final Activity mActivity;
    private OnWxPayResultListener mListener;

    public WXPay(Activity activity) {
        mActivity = activity;
    }

    public void setOnWxPayResultListener(OnWxPayResultListener listener) {
        mListener = listener;
    }

    /** Sends the payment request data to WeChat. */
    public void genPayReq(WXPayData data) {
        if (data == null || TextUtils.isEmpty(data.prepayid)) {
            ToastUtils.showShort("订单信息有误");
            failed();
            return;
        }
        IWXAPI api = APP.mWxApi;
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils.showShort("未安装微信");
            failed();
            return;
        }
        PayReq req = new PayReq();
        req.appId = TextUtils.isEmpty(data.appid) ? APP.WXAPP_ID : data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = TextUtils.isEmpty(data.packageValue) ? "Sign=WXPay" : data.packageValue;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.sign = data.sign;
        sPending = this;
        if (!api.sendReq(req)) {
            sPending = null;
            ToastUtils.showShort("微信支付启动失败");
            failed();
        }
    }

    /** WeChat's answer to the pending payment: paid, cancelled or failed. */
    public static void onResp(BaseResp resp) {
        WXPay pay = sPending;
        sPending = null;
        if (pay == null || resp == null || pay.mListener == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                pay.mListener.payWxSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showShort("支付已取消");
                pay.mListener.payWxCancel();
                break;
            default:
                ToastUtils.showShort("支付失败");
                pay.mListener.payWxFailed();
                break;
        }
    }

    private void failed() {
        if (mListener != null) {
            mListener.payWxFailed();
        }
    }

    public interface OnWxPayResultListener {
        void payWxSuccess();

        void payWxFailed();

        void payWxCancel();
    }
}
