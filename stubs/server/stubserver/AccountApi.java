/*
 * Server stand-in (tests only), part of the shop API: accounts — SMS codes, registration, login,
 * passwords, pay password, phone change — plus agreements, the service telephone and messages.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountApi {
    /** sms_type values the screens send. */
    static final int SMS_REGISTER = 1, SMS_LOGIN = 2, SMS_RESET = 3, SMS_PAYPWD = 4, SMS_PHONE = 5;

    public static void register(Map<String, Handler> routes) {
        routes.put("api/account/register", AccountApi::signUp);
        routes.put("api/account/login/sms", AccountApi::loginSms);
        routes.put("api/account/login/pwd", AccountApi::loginPwd);
        routes.put("api/account/sms/send", AccountApi::smsSend);
        routes.put("api/account/pwd/forget", AccountApi::pwdForget);
        routes.put("api/account/pwd/modify", AccountApi::pwdModify);
        routes.put("api/account/paypwd/modify", AccountApi::payPwdModify);
        routes.put("api/account/phone/modify", AccountApi::phoneModify);
        routes.put("api/common/agreement/get_contents", AccountApi::agreement);
        routes.put("api/common/get_custom_telephone", AccountApi::telephone);
        routes.put("api/user/message/group", AccountApi::messageGroup);
        routes.put("api/user/message/get_list", AccountApi::messageList);
    }

    /** sms_type, phone: stores a new 6-digit code under phone:type (no gateway; tests read it). */
    static Object smsSend(Req r) {
        String phone = phone(r, "phone");
        int type = intParam(r, "sms_type", "短信类型不正确");
        JSONObject owner = Store.userByPhone(phone);
        switch (type) {
            case SMS_REGISTER:
                if (owner != null) {
                    throw new ApiError("该手机号已注册");
                }
                break;
            case SMS_LOGIN:
            case SMS_RESET:
            case SMS_PAYPWD:
                if (owner == null) {
                    throw new ApiError("该手机号未注册");
                }
                break;
            case SMS_PHONE:
                JSONObject me = r.user();
                if (owner != null && owner != me) {
                    throw new ApiError("该手机号已注册");
                }
                break;
            default:
                throw new ApiError("短信类型不正确");
        }
        Store.smsCodes.put(phone + ":" + type, Store.randomDigits(6));
        JSONObject d = new JSONObject(true);
        d.put("phone", phone);
        d.put("sms_type", type);
        return d;
    }

    /** phone, verify_code, password, upperline_invite_code (optional). */
    static Object signUp(Req r) {
        String phone = phone(r, "phone");
        if (Store.userByPhone(phone) != null) {
            throw new ApiError("该手机号已注册");
        }
        String password = password(r, "password");
        JSONObject inviter = null;
        if (r.has("upperline_invite_code")) {
            inviter = byInviteCode(r.str("upperline_invite_code"));
            if (inviter == null) {
                throw new ApiError("邀请码不存在");
            }
        }
        Store.checkSms(phone, SMS_REGISTER, code(r, "verify_code"));
        JSONObject fields = new JSONObject();
        fields.put("phone", phone);
        fields.put("password", password);
        fields.put("nickname", "用户" + phone.substring(phone.length() - 4));
        fields.put("inviter_id", inviter == null ? 0 : inviter.getIntValue("id"));
        String invitecode;
        do {
            invitecode = Store.randomDigits(6);
        } while (byInviteCode(invitecode) != null);
        fields.put("invitecode", invitecode);
        JSONObject u = Store.newUser(fields);
        Store.users.add(u);
        Store.message(u.getIntValue("id"), 1, "注册成功", "欢迎注册，您的邀请码是 " + invitecode + "，邀请好友一起来洗衣吧！");
        if (inviter != null) {
            Store.message(inviter.getIntValue("id"), 1, "新粉丝", "用户 " + mask(phone) + " 通过您的邀请码注册成功");
        }
        JSONObject d = new JSONObject(true);
        d.put("id", u.getIntValue("id"));
        d.put("phone", phone);
        return d;
    }

    /** phone, password: the account as get_info shows it, with session_token. */
    static Object loginPwd(Req r) {
        String phone = phone(r, "phone");
        if (!r.has("password")) {
            throw new ApiError("请输入密码");
        }
        JSONObject u = Store.userByPhone(phone);
        if (u == null) {
            throw new ApiError("该手机号未注册");
        }
        if (!r.str("password").equals(u.getString("password"))) {
            throw new ApiError("密码错误");
        }
        return session(u);
    }

    /** phone, verify_code (sms_type 2). */
    static Object loginSms(Req r) {
        String phone = phone(r, "phone");
        JSONObject u = Store.userByPhone(phone);
        if (u == null) {
            throw new ApiError("该手机号未注册");
        }
        Store.checkSms(phone, SMS_LOGIN, code(r, "verify_code"));
        return session(u);
    }

    private static JSONObject session(JSONObject u) {
        JSONObject d = UserApi.info(u);
        d.put("session_token", Store.login(u));
        return d;
    }

    /** phone, verify_code (sms_type 3), password, confirm_pwd. */
    static Object pwdForget(Req r) {
        String phone = phone(r, "phone");
        JSONObject u = Store.userByPhone(phone);
        if (u == null) {
            throw new ApiError("该手机号未注册");
        }
        String password = password(r, "password");
        if (!password.equals(r.str("confirm_pwd", ""))) {
            throw new ApiError("两次输入的密码不一致");
        }
        Store.checkSms(phone, SMS_RESET, code(r, "verify_code"));
        u.put("password", password);
        return ok();
    }

    /** password (old), new_password, cfm_password. */
    static Object pwdModify(Req r) {
        JSONObject u = r.user();
        if (!r.str("password", "").equals(u.getString("password"))) {
            throw new ApiError("原密码错误");
        }
        String password = password(r, "new_password");
        if (!password.equals(r.str("cfm_password", ""))) {
            throw new ApiError("两次输入的密码不一致");
        }
        u.put("password", password);
        return ok();
    }

    /** phone, verify_code (sms_type 4), paypassword, cfm_paypassword: six digits. */
    static Object payPwdModify(Req r) {
        String phone = phone(r, "phone");
        JSONObject u = Store.userByPhone(phone);
        if (u == null) {
            throw new ApiError("该手机号未注册");
        }
        JSONObject me = r.token == null ? null : Store.sessions.get(r.token);
        if (me != null && me != u) {
            throw new ApiError("请输入当前账号的手机号");
        }
        String pay = r.str("paypassword", "");
        if (!pay.matches("\\d{6}")) {
            throw new ApiError("支付密码须为6位数字");
        }
        if (!pay.equals(r.str("cfm_paypassword", ""))) {
            throw new ApiError("两次输入的支付密码不一致");
        }
        Store.checkSms(phone, SMS_PAYPWD, code(r, "verify_code"));
        u.put("paypassword", pay);
        return ok();
    }

    /** old_phone, old_verify_code, phone (new), verify_code: both codes sms_type 5. */
    static Object phoneModify(Req r) {
        JSONObject u = r.user();
        String old = phone(r, "old_phone");
        if (!old.equals(u.getString("phone"))) {
            throw new ApiError("原手机号不正确");
        }
        String phone = phone(r, "phone");
        if (phone.equals(old)) {
            throw new ApiError("新手机号不能与原手机号相同");
        }
        if (Store.userByPhone(phone) != null) {
            throw new ApiError("该手机号已注册");
        }
        String oldCode = code(r, "old_verify_code");
        String newCode = code(r, "verify_code");
        if (!oldCode.equals(Store.smsCodes.get(old + ":" + SMS_PHONE))) {
            throw new ApiError("原手机号验证码错误");
        }
        Store.checkSms(phone, SMS_PHONE, newCode);
        Store.checkSms(old, SMS_PHONE, oldCode);
        u.put("phone", phone);
        Store.message(u.getIntValue("id"), 1, "手机号已修改", "您的登录手机号已改为 " + mask(phone));
        return ok();
    }

    /** type: 1 goods service, 2 promotion (salesman / store centre), 3 user, 4 group buy, 5 insurance. */
    static Object agreement(Req r) {
        String type = r.str("type");
        JSONObject all = Store.seed.getJSONObject("agreements");
        JSONObject a = all == null ? null : all.getJSONObject(type);
        if (a == null) {
            throw new ApiError("协议不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("type", type);
        d.put("title", a.getString("title"));
        d.put("contents", a.getString("contents"));
        return d;
    }

    static Object telephone(Req r) {
        String phone = Store.seed.getString("custom_telephone");
        if (phone == null || phone.isEmpty()) {
            throw new ApiError("暂无客服电话");
        }
        JSONObject d = new JSONObject(true);
        d.put("custom_telephone", phone);
        return d;
    }

    /** The newest message of each group: notice (1), order (2), group buy (3). */
    static Object messageGroup(Req r) {
        int uid = r.user().getIntValue("id");
        String[] keys = {"notice_contents", "order_contents", "groupbuy_contents"};
        JSONObject d = new JSONObject(true);
        for (int g = 1; g <= 3; g++) {
            List<JSONObject> list = messages(uid, g);
            d.put(keys[g - 1], list.isEmpty() ? "" : list.get(0).getString("contents"));
            d.put(keys[g - 1].replace("contents", "count"), list.size());
        }
        return d;
    }

    /** group, page_index, page_size: newest first. */
    static Object messageList(Req r) {
        int uid = r.user().getIntValue("id");
        int group = intParam(r, "group", "消息分组不正确");
        if (group < 1 || group > 3) {
            throw new ApiError("消息分组不正确");
        }
        return page(r, messages(uid, group));
    }

    private static List<JSONObject> messages(int uid, int group) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : Store.messages) {
            if (m.getIntValue("user_id") == uid && m.getIntValue("group") == group) {
                list.add(0, m);
            }
        }
        return list;
    }

    // ---- helpers shared by AccountApi, UserApi and MoneyApi ----

    /**
     * One page of a list by page_index (from 1) and page_size; everything when the screen sends
     * no page_size: {"data_count": total, "page_index", "page_size", "data_list": [...]}.
     */
    static JSONObject page(Req r, List<?> all) {
        int index = Math.max(1, r.num("page_index", 1));
        int size = r.num("page_size", 0);
        if (size <= 0) {
            size = Math.max(1, all.size());
            index = 1;
        }
        JSONArray list = new JSONArray();
        long from = (long) (index - 1) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get((int) i));
        }
        JSONObject d = new JSONObject(true);
        d.put("data_count", all.size());
        d.put("page_index", index);
        d.put("page_size", size);
        d.put("data_list", list);
        return d;
    }

    static String phone(Req r, String key) {
        String phone = r.str(key, "");
        if (phone.isEmpty()) {
            throw new ApiError("请输入手机号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        return phone;
    }

    static String password(Req r, String key) {
        String password = r.str(key, "");
        if (password.isEmpty()) {
            throw new ApiError("请输入密码");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiError("密码长度为6-20位");
        }
        return password;
    }

    static String code(Req r, String key) {
        if (!r.has(key)) {
            throw new ApiError("请输入验证码");
        }
        return r.str(key);
    }

    static int intParam(Req r, String key, String message) {
        try {
            return Integer.parseInt(r.str(key, "").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(message);
        }
    }

    static JSONObject byInviteCode(String code) {
        for (JSONObject u : Store.users) {
            if (code.equals(u.getString("invitecode"))) {
                return u;
            }
        }
        return null;
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static JSONObject ok() {
        JSONObject d = new JSONObject(true);
        d.put("result", true);
        return d;
    }
}
