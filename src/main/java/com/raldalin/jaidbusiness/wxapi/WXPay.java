package com.raldalin.jaidbusiness.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat payment of a server-made payment request, through the WeChat SDK client APP.mWxApi.
 * Without the WeChat app the payment fails at once ("未安装微信"); with it, the request goes to
 * WeChat.
 */
public class WXPay {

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
        if (!api.sendReq(req)) {
            ToastUtils.showShort("微信支付启动失败");
            failed();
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
