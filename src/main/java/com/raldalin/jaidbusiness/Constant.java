/*
 * Holds the API endpoint URLs, each built by appending a path to Base_Url, and builds the headers
 * that sign a request. getHeaderMap reads the current second once and passes the parameters and
 * that second to sortResult, which joins them into one string. That string goes to
 * AESUtils.sha256_HMAC with AESUtils.key, and the result is sent next to the app id, access token
 * and timestamp. getFidTokenMap builds a separate one-entry map holding an MD5 of a fid.
 */
package com.raldalin.jaidbusiness;

import com.raldalin.jaidbusiness.base.AESUtils;
import com.raldalin.jaidbusiness.base.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Constant {
    public static final String Base_Url = "https://api.shop.example/";
    public static final String REGISTER=Base_Url+"api/account/register";
    public static final String loginsms=Base_Url+"api/account/login/sms";//登录
    public static final String loginpwd=Base_Url+"api/account/login/pwd";//登录
    public static final String AUTH_SMS_SEND=Base_Url+"api/account/sms/send";//发送短信
    public static final String UPDATEUSER=Base_Url+"api/user/update";//修改用户信息
    public static final String MODIFYPAYPWD=Base_Url+"api/account/paypwd/modify";//修改用户支付密码
    public static final String MODIFYPHONE=Base_Url+"api/account/phone/modify";//修改手机号码
    public static final String MODIFYPWD=Base_Url+"api/account/pwd/modify";//修改登录密码
    public static final String deleteaddress=Base_Url+"api/address/delete";//删除地址
    public static final String DELETEADDRESS=Base_Url+"api/address/delete";//删除地址
    public static final String CREATEADDRESS=Base_Url+"api/address/create";//创建地址
    public static final String GET_LISTADDRESS=Base_Url+"api/address/get_list";//获地址列表
    public static final String MODIFYADDRESS=Base_Url+"api/address/modify";//修改地址
    public static final String APPLYSALESMAN=Base_Url+"api/user/salesman/apply";//申请业务员
    public static final String APPLYSTORE=Base_Url+"api/user/store/apply";//申请门店
    public static final String RANGEATTRIBUTE=Base_Url+"api/user/attribute/range";//获取用户属性范围
    public static final String ATTRIBUTEGET=Base_Url+"api/user/attribute/get";//获取用户属性
    public static final String ATTRIBUTESAVE=Base_Url+"api/user/attribute/save";//保存用户属性
    /**
     * The URL ends with an open "?type=" query, so callers append the type value directly to this
     * string.
     */
    public static final String UPLOADFILE=Base_Url+"api/upload/file/?type=";//上传文件
    public static final String FEEDBACKUSER=Base_Url+"api/user/feedback";//用户反馈
    public static final String CREATEGROUPBUY=Base_Url+"api/groupbuy/create";//创建拼团
    public static final String GROUPBUYGET_PEOPLE=Base_Url+"api/groupbuy/get_people";//获取拼团参团人列表
    public static final String GET_LISTCART=Base_Url+"api/cart/get_list";//获取购物车列表
    public static final String ADDCART=Base_Url+"api/cart/add";//增加购物车
    public static final String DELETECART=Base_Url+"api/cart/delete";//移除购物车商品
    public static final String MODIFYCART=Base_Url+"api/cart/modify";//修改购物车商品
    public static final String JOINGROUPBUY=Base_Url+"api/groupbuy/join";//参与拼团
    public static final String GET_LISTBANNER=Base_Url+"api/common/banner/get_list";//获取广告信息列表
    public static final String GET_CUSTOM_TELEPHONECOMMON=Base_Url+"api/common/get_custom_telephone";//获取客服电话
    public static final String GET_CONTENTSAGREEMENT=Base_Url+"api/common/agreement/get_contents";//获取协议内容
    public static final String GET_GOODS_LISTRECOMMEND=Base_Url+"api/common/recommend/get_goods_list";//获取推荐商品列表
    public static final String CONFIRMORDER=Base_Url+"api/order/confirm";//确认订单
    public static final String confirmv2=Base_Url+"api/order/confirm/v2";//确认订单
    public static final String CREATEORDER=Base_Url+"api/order/create/v2";//创建订单
    public static final String PAYNOWORDER=Base_Url+"api/order/paynow";//支付订单
    public static final String GET_STORE_LIST=Base_Url+"api/order/get_store_list";//获取门店列表
    public static final String CANCELORDER=Base_Url+"api/order/cancel";//取消订单
    public static final String GET_LISTORDER=Base_Url+"api/order/get_list";//获取订单列表
    public static final String GET_INFOORDER=Base_Url+"api/order/get_info";//获取订单信息
    public static final String INSURANCE_CONFIG=Base_Url+"api/order/insurance_config";//保险配置
    public static final String get_list=Base_Url+"api/goods/category/get_list";//获取商品分类列表
    public static final String GET_INFOUSER=Base_Url+"api/user/get_info";//获取用户信息
    public static final String GET_QRCODEPOPULARIZE=Base_Url+"api/user/popularize/get_qrcode";//获取推广二维码
    public static final String GET_VIPCARD_LISTPOPULARIZE=Base_Url+"api/user/popularize/get_vipcard_list";//获取推广会员卡列表
    public static final String BIND_INVITECODE=Base_Url+"api/user/bind_invitecode";//填写邀请码
    public static final String GET_CONFIGRECHARGE=Base_Url+"api/user/recharge/get_config";//获取充值配置
    public static final String RECHARGEUSER=Base_Url+"api/user/recharge";//用户充值
    public static final String GET_RECHARGE_RECORDUSER=Base_Url+"api/user/get_recharge_record";//查看充值记录
    public static final String CREATEWITHDRAW=Base_Url+"api/user/withdraw/create";//创建提现申请
    public static final String GET_RECORDWITHDRAW=Base_Url+"api/user/withdraw/get_record";//获取提现记录
    public static final String GET_CONFIGVIP=Base_Url+"api/user/vip/get_config";//获取会员配置
    public static final String OPENVIP=Base_Url+"api/user/vip/open";//开通会员
    public static final String GET_LISTGROUPBUY=Base_Url+"api/groupbuy/get_list";//拼团商品列表
    public static final String GET_INFOGROUPBUY=Base_Url+"api/groupbuy/get_info";//拼团商品详情
    public static final String BALANCEPAYMENT=Base_Url+"api/payment/balance";//余额支付
    public static final String GET_SHARE_DATAGROUPBUY=Base_Url+"api/groupbuy/get_share_data";//拼团分享数据
    public static final String GET_LISTMESSAGE=Base_Url+"api/user/message/get_list";//获取用户消息列表
    public static final String MESSAGEGROUP=Base_Url+"api/user/message/group";
    public static final String forgetpwd=Base_Url+"api/account/pwd/forget";//重置密码
    public static final String GET_LISTGOODS=Base_Url+"api/goods/get_list";//商品列表
    public static final String GET_INFOOODS=Base_Url+"api/goods/get_info";//商品详情
    public static final String TOUSERGET_RECHARGE_RECORDUSER=Base_Url+"api/user/touser/get_recharge_record";//相互充值记录
    public static final String RECHARGE_TO_USER=Base_Url+"api/user/recharge_to_user";//相互充值
    public static final String GET_ORDER_LISTSTORE=Base_Url+"api/user/store/get_order_list";//门店订单列表
    public static final String GET_CENTERDATASTORE=Base_Url+"api/user/store/get_centerdata";//门店中心数据统计
    public static final String GET_COMMISSION_RECORDSTORE=Base_Url+"api/user/store/get_commission_record";//门店佣金记录
    public static final String GET_WITHDRAW_RECORDSTORE=Base_Url+"api/user/store/get_withdraw_record";//门店提现记录
    public static final String GET_INCOME_RANKINGSTORE=Base_Url+"api/user/store/get_income_ranking";//门店收益排行
    public static final String WITHDRAWSTORE=Base_Url+"api/user/store/withdraw";//门店发起提现
    public static final String GET_FANS_LISTSTORE=Base_Url+"api/user/store/get_fans_list";//获取门店粉丝列表
    public static final String GET_CENTERDATASALESMAN=Base_Url+"api/user/salesman/get_centerdata";//业务员中心数据统计
    public static final String GET_COMMISSION_RECORDSALESMAN=Base_Url+"api/user/salesman/get_commission_record";//业务员佣金记录
    public static final String GET_WITHDRAW_RECORDSALESMAN=Base_Url+"api/user/salesman/get_withdraw_record";//业务员提现记录
    public static final String GET_INCOME_RANKINGSALESMAN=Base_Url+"api/user/salesman/get_income_ranking";//业务员收益排行
    public static final String WITHDRAWSALESMAN=Base_Url+"api/user/salesman/withdraw";//业务员发起提现
    public static final String GET_FANS_LISTSALESMAN=Base_Url+"api/user/salesman/get_fans_list";//获取业务员粉丝列表
    public static final String STOREGET_ORDER_INFO=Base_Url+"api/user/store/get_order_info";//获取门店订单详情
    public static final String ORDER_RETURNSTORE=Base_Url+"api/user/store/order_return";//订单退单
    public static final String ORDER_WASHSTORE=Base_Url+"api/user/store/order_wash";//订单开始洗
    public static final String ORDER_COLLECTIONSTORE=Base_Url+"api/user/store/order_collection";//订单待取件
    public static final String ORDER_FINISHSTORE=Base_Url+"api/user/store/order_finish";//完成订单
    /**
     * Not final, unlike the URLs, so it can be reassigned at runtime.
     */
    public static String MONEY="¥";
    /**
     * Integer division truncates to whole seconds; for example, 12345678 ms becomes 12345.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }
    /**
     * The timestamp is read once and used for both the signed string and the JiRuiTimeStamp
     * header, so the two always carry the same second.
     */
    public static Map<String, String> getHeaderMap(String access_token, Map<String, String> params) {
        String timeStamp = String.valueOf(getCurrentTime());
        // Only the signature derived from params reaches the headers; the parameter values
        // themselves are not added here.
        String sign = sortResult(params, timeStamp);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("JiRuiAppId", "YOUR_APP_ID");
        // Put as given; HashMap accepts a null value, so a null token gives an AccessToken entry
        // mapped to null.
        headerMap.put("AccessToken", access_token);
        // The joined string is never sent itself; only its keyed digest goes into JiRuiSign.
        headerMap.put("JiRuiSign", AESUtils.sha256_HMAC(sign, AESUtils.key));
        headerMap.put("JiRuiTimeStamp", timeStamp);
        return headerMap;
    }
    // Concatenates key+value pairs in sorted key order, followed by the timestamp
    public static String sortResult(Map<String, String> map, String currentTime) {
        // With null or empty params the result is only currentTime.
        if (map == null || map.isEmpty()) {
            return currentTime;
        }
        Set<String> keySet = map.keySet();
        // Copied into a list because a Set has no order to sort.
        List<String> keyList = new ArrayList<>(keySet);
        // Natural String order compares UTF-16 code units and is case-sensitive, so uppercase keys
        // come first; for example, {"b":"2","A":"1"} with time "100" gives "A1b2100".
        Collections.sort(keyList);
        StringBuilder builder = new StringBuilder();
        for (String key : keyList) {
            String value = map.get(key);
            // A key whose value is null is dropped together with its value, while an empty value
            // still appends the key alone; for example, {"a":null,"b":""} with "100" gives "b100".
            // A non-empty map whose values are all null therefore yields just currentTime, as an
            // empty map does.
            if (value != null) {
                // Keys and values are joined with no separator, so {"a":"1","b":"2"} with time
                // "100" becomes "a1b2100".
                builder.append(key + value);
            }
        }
        // The timestamp always comes last, so the same params at different seconds produce
        // different strings and different signatures.
        builder.append(currentTime);
        return builder.toString();
    }
    /**
     * Returns a new map whose single entry "token" holds MD5.GetMD5Code(fid); fid itself and any
     * timestamp are not included.
     */
    public static Map<String, String> getFidTokenMap(String fid) {
        Map<String, String> fidtoken = new HashMap<>();
        String fidToken = MD5.GetMD5Code(fid);
        fidtoken.put("token", fidToken);
        return fidtoken;
    }
}
