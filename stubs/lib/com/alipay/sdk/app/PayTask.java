/*
 * Plain stand-in for the Alipay billing service's client (the vendor SDK is not available here).
 * There is no billing service behind it, so every payment comes back unpaid: resultStatus 6001
 * with the memo that the Alipay app is not installed. It never answers paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must be called off the main thread, as with the real client. The answer is always unpaid.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付宝未安装");
        result.put("result", "");
        return result;
    }
}
