package com.raldalin.jaidbusiness.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The WeChat payment request the server makes for an order: the order_info JSON of paynow /
 * recharge / vip open / group-buy answers, parsed with JSON.parseObject(orderInfo,
 * WXPayData.class). The keys are WeChat's app-payment keys.
 */
public class WXPayData {
    public String appid;
    public String partnerid;
    public String prepayid;
    /** WeChat's "package" key (a Java keyword), usually "Sign=WXPay". */
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
