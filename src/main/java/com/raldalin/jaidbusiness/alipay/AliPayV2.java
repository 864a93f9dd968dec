package com.raldalin.jaidbusiness.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.Map;

/**
 * Alipay payment of a server-made order string. payV2 runs the Alipay client off the main thread;
 * its answer comes back on the main thread to whichever listener the screen set: resultStatus
 * 9000 is paid, anything else is not paid and its reason is shown in a toast.
 */
public class AliPayV2 {

    /** Alipay's resultStatus for a completed payment. */
    private static final String STATUS_PAID = "9000";

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnAliPayV2ResultListener mPayListener;
    private OnAliAuthV2ResultListener mAuthListener;

    public AliPayV2(Activity activity) {
        mActivity = activity;
    }

    public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener listener) {
        mPayListener = listener;
    }

    public void setOnAliAuthV2ResultListener(OnAliAuthV2ResultListener listener) {
        mAuthListener = listener;
    }

    /** Pays orderInfo (the order_info string from the server). */
    public void payV2(final String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            ToastUtils.showShort("订单信息有误");
            failed();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }, "AliPayV2").start();
    }

    private void deliver(Map<String, String> result) {
        LogUtils.i("alipay result: " + result);
        String status = result == null ? null : result.get("resultStatus");
        if (STATUS_PAID.equals(status)) {
            if (mPayListener != null) {
                mPayListener.aliPayV2Success();
            }
            if (mAuthListener != null) {
                mAuthListener.aliAuthV2Success(result.get("result"));
            }
            return;
        }
        String memo = result == null ? null : result.get("memo");
        ToastUtils.showShort(TextUtils.isEmpty(memo) ? reason(status) : memo);
        failed();
    }

    private void failed() {
        if (mPayListener != null) {
            mPayListener.aliPayV2Failed();
        }
        if (mAuthListener != null) {
            mAuthListener.aliAuthV2Failed();
        }
    }

    /** Alipay's documented meaning of a resultStatus other than 9000. */
    private static String reason(String status) {
        if (status == null) {
            return "支付失败";
        }
        switch (status) {
            case "8000":
            case "6004":
                return "支付结果确认中";
            case "6001":
                return "支付已取消";
            case "6002":
                return "网络连接出错";
            case "5000":
                return "重复请求";
            default:
                return "支付失败";
        }
    }

    /** The payment result, for screens that only need paid / not paid. */
    public interface OnAliPayV2ResultListener {
        void aliPayV2Success();

        void aliPayV2Failed();
    }

    /** The payment result with Alipay's result string when paid. */
    public interface OnAliAuthV2ResultListener {
        void aliAuthV2Success(String authResult);

        void aliAuthV2Failed();
    }
}
