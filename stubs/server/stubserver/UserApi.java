/*
 * Server stand-in (tests only), part of the shop API: the signed-in user — profile, inviter,
 * body attributes, feedback, delivery addresses and promotion.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserApi {
    /** Feedback the users sent (user_id, contents, add_time); read by the operator, not the app. */
    public static final List<JSONObject> feedbacks = new ArrayList<>();

    public static void register(Map<String, Handler> routes) {
        routes.put("api/user/get_info", r -> info(r.user()));
        routes.put("api/user/update", UserApi::update);
        routes.put("api/user/bind_invitecode", UserApi::bindInviteCode);
        routes.put("api/user/attribute/range", UserApi::attributeRange);
        routes.put("api/user/attribute/get", UserApi::attributeGet);
        routes.put("api/user/attribute/save", UserApi::attributeSave);
        routes.put("api/user/feedback", UserApi::feedback);
        routes.put("api/address/create", UserApi::addressCreate);
        routes.put("api/address/modify", UserApi::addressModify);
        routes.put("api/address/delete", UserApi::addressDelete);
        routes.put("api/address/get_list", UserApi::addressList);
        routes.put("api/user/popularize/get_qrcode", UserApi::qrcode);
        routes.put("api/user/popularize/get_vipcard_list", UserApi::vipcardList);
    }

    /** The account as the screens read it (UserBean): login returns it too, with session_token. */
    static JSONObject info(JSONObject u) {
        JSONObject inviter = Store.userById(u.getIntValue("inviter_id"));
        JSONObject d = new JSONObject(true);
        d.put("id", u.getIntValue("id"));
        d.put("phone", u.getString("phone"));
        d.put("nick_name", u.getString("nickname"));
        d.put("avatar_url", u.getString("avatar"));
        d.put("balance", yuan(Store.balance(u)));
        d.put("integral", u.getIntValue("integral"));
        d.put("enum_user_grade", grade(u.getIntValue("integral")));
        d.put("invite_code", u.getString("invitecode"));
        d.put("upperline_invitecode", inviter == null ? "" : inviter.getString("invitecode"));
        boolean vip = Store.isVip(u);
        d.put("is_vip", vip);
        d.put("vipcard_type", vip ? u.getString("vipcard_type") : "");
        d.put("vip_expiretime", vip ? u.getString("vip_expiretime") : "");
        d.put("surplus_number", u.getIntValue("surplus_number"));
        d.put("is_salesman", Store.flag(u, "is_salesman"));
        d.put("is_store", Store.flag(u, "is_store"));
        d.put("has_paypassword", u.getString("paypassword") != null && !u.getString("paypassword").isEmpty());
        d.put("commission", yuan(Store.money(u, "commission")));
        d.put("add_time", u.getString("created_at"));
        for (String key : new String[]{"store_id", "store_name", "store_address", "store_telephone"}) {
            if (u.containsKey(key)) {
                d.put(key, u.get(key));
            }
        }
        return d;
    }

    /** Grade by integral: 普通1 白银2 黄金3 铂金4 钻石5 至尊6. */
    static int grade(int integral) {
        int[] from = {0, 1000, 5000, 20000, 50000, 100000};
        int g = 1;
        for (int i = 0; i < from.length; i++) {
            if (integral >= from[i]) {
                g = i + 1;
            }
        }
        return g;
    }

    static String yuan(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** avatar_url, nick_name: either or both. */
    static Object update(Req r) {
        JSONObject u = r.user();
        if (!r.has("avatar_url") && !r.has("nick_name")) {
            throw new ApiError("没有要修改的内容");
        }
        if (r.has("nick_name")) {
            String nick = r.str("nick_name");
            if (nick.length() > 16) {
                throw new ApiError("昵称不能超过16个字");
            }
            u.put("nickname", nick);
        }
        if (r.has("avatar_url")) {
            String avatar = r.str("avatar_url");
            if (!avatar.startsWith("http://") && !avatar.startsWith("https://")) {
                throw new ApiError("头像地址不正确");
            }
            u.put("avatar", avatar);
        }
        return info(u);
    }

    /** upperline_invite_code: binds the inviter once. */
    static Object bindInviteCode(Req r) {
        JSONObject u = r.user();
        if (u.getIntValue("inviter_id") != 0) {
            throw new ApiError("您已绑定过邀请码");
        }
        if (!r.has("upperline_invite_code")) {
            throw new ApiError("请输入邀请码");
        }
        JSONObject inviter = AccountApi.byInviteCode(r.str("upperline_invite_code"));
        if (inviter == null) {
            throw new ApiError("邀请码不存在");
        }
        for (JSONObject up = inviter; up != null; up = Store.userById(up.getIntValue("inviter_id"))) {
            if (up == u) {
                throw new ApiError(inviter == u ? "不能填写自己的邀请码" : "不能填写您邀请的用户的邀请码");
            }
        }
        u.put("inviter_id", inviter.getIntValue("id"));
        Store.message(inviter.getIntValue("id"), 1, "新粉丝",
                "用户 " + AccountApi.mask(u.getString("phone")) + " 填写了您的邀请码");
        return info(u);
    }

    static Object attributeRange(Req r) {
        return Store.seed.getJSONObject("attribute_range");
    }

    /** The stored attributes; empty strings and status 0 before the first save. */
    static Object attributeGet(Req r) {
        JSONObject saved = r.user().getJSONObject("attribute");
        if (saved != null) {
            return saved;
        }
        JSONObject d = new JSONObject(true);
        for (String key : new String[]{"gender", "height", "weight", "jacket_size", "shoes_size", "waistline"}) {
            d.put(key, "");
        }
        d.put("enum_verify_status", 0);
        return d;
    }

    /**
     * gender (男/女), height (cm), weight (kg), jacket_size, shoes_size, waistline (from the
     * ranges). Saved as enum_verify_status 1 (under review); 2 approved and 3 rejected are the
     * operator's. Locked while under review or approved.
     */
    static Object attributeSave(Req r) {
        JSONObject u = r.user();
        JSONObject saved = u.getJSONObject("attribute");
        int status = saved == null ? 0 : saved.getIntValue("enum_verify_status");
        if (status == 1) {
            throw new ApiError("信息审核中，暂不能修改");
        }
        if (status == 2) {
            throw new ApiError("信息已审核通过，不能修改");
        }
        String gender = r.str("gender", "");
        if (!gender.equals("男") && !gender.equals("女")) {
            throw new ApiError("请选择性别");
        }
        JSONObject range = Store.seed.getJSONObject("attribute_range");
        JSONObject a = new JSONObject(true);
        a.put("gender", gender);
        a.put("height", number(r, "height", 50, 250, "身高"));
        a.put("weight", number(r, "weight", 10, 300, "体重"));
        a.put("jacket_size", inRange(r, range, "jacket_size", "外套尺码"));
        a.put("shoes_size", inRange(r, range, "shoes_size", "鞋码"));
        a.put("waistline", inRange(r, range, "waistline", "腰围"));
        a.put("enum_verify_status", 1);
        a.put("add_time", Store.now());
        u.put("attribute", a);
        return a;
    }

    private static String number(Req r, String key, int min, int max, String name) {
        String v = r.str(key, "");
        try {
            BigDecimal n = new BigDecimal(v);
            if (n.compareTo(BigDecimal.valueOf(min)) < 0 || n.compareTo(BigDecimal.valueOf(max)) > 0) {
                throw new ApiError(name + "应在" + min + "到" + max + "之间");
            }
        } catch (NumberFormatException e) {
            throw new ApiError("请输入正确的" + name);
        }
        return v;
    }

    private static String inRange(Req r, JSONObject range, String key, String name) {
        String v = r.str(key, "");
        if (v.isEmpty() || range == null || range.getJSONArray(key) == null
                || !range.getJSONArray(key).contains(v)) {
            throw new ApiError("请选择" + name);
        }
        return v;
    }

    /** contents. */
    static Object feedback(Req r) {
        JSONObject u = r.user();
        String contents = r.str("contents", "");
        if (contents.isEmpty()) {
            throw new ApiError("请输入反馈内容");
        }
        if (contents.length() > 500) {
            throw new ApiError("反馈内容不能超过500字");
        }
        JSONObject f = new JSONObject(true);
        f.put("id", Store.nextId());
        f.put("user_id", u.getIntValue("id"));
        f.put("contents", contents);
        f.put("add_time", Store.now());
        feedbacks.add(f);
        return f;
    }

    /** name, phone, detail_address, house_number, longitude, latitude. */
    static Object addressCreate(Req r) {
        JSONObject u = r.user();
        int uid = u.getIntValue("id");
        int count = 0;
        for (JSONObject a : Store.addresses) {
            if (a.getIntValue("user_id") == uid) {
                count++;
            }
        }
        if (count >= 20) {
            throw new ApiError("最多只能添加20个地址");
        }
        JSONObject a = new JSONObject(true);
        a.put("id", String.valueOf(Store.nextId()));
        a.put("user_id", uid);
        fillAddress(r, a);
        a.put("add_time", Store.now());
        Store.addresses.add(a);
        return a;
    }

    /** id and the fields of create. */
    static Object addressModify(Req r) {
        JSONObject a = ownAddress(r);
        fillAddress(r, a);
        return a;
    }

    /** id. */
    static Object addressDelete(Req r) {
        JSONObject a = ownAddress(r);
        Store.addresses.remove(a);
        return AccountApi.ok();
    }

    /** page_index, page_size: the caller's addresses, oldest first. */
    static Object addressList(Req r) {
        int uid = r.user().getIntValue("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : Store.addresses) {
            if (a.getIntValue("user_id") == uid) {
                list.add(a);
            }
        }
        return AccountApi.page(r, list);
    }

    private static JSONObject ownAddress(Req r) {
        JSONObject u = r.user();
        JSONObject a = Store.address(u.getIntValue("id"), r.str("id", ""));
        if (a == null) {
            throw new ApiError("地址不存在");
        }
        return a;
    }

    private static void fillAddress(Req r, JSONObject a) {
        String name = r.str("name", "");
        if (name.isEmpty()) {
            throw new ApiError("请输入联系人");
        }
        String phone = AccountApi.phone(r, "phone");
        String detail = r.str("detail_address", "");
        if (detail.isEmpty()) {
            throw new ApiError("请选择地址");
        }
        String house = r.str("house_number", "");
        if (house.isEmpty()) {
            throw new ApiError("请输入门牌号");
        }
        double longitude, latitude;
        try {
            longitude = Double.parseDouble(r.str("longitude", ""));
            latitude = Double.parseDouble(r.str("latitude", ""));
        } catch (NumberFormatException e) {
            throw new ApiError("请选择地址位置");
        }
        if (latitude == 0 || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new ApiError("请选择地址位置");
        }
        a.put("name", name);
        a.put("phone", phone);
        a.put("detail_address", detail);
        a.put("house_number", house);
        a.put("longitude", longitude);
        a.put("latitude", latitude);
    }

    /** The caller's promotion QR code (an image address carrying the invite code) and code. */
    static Object qrcode(Req r) {
        JSONObject u = r.user();
        JSONObject d = new JSONObject(true);
        d.put("invitecode", u.getString("invitecode"));
        d.put("qrcode_image", qrcodeImage(u));
        return d;
    }

    static String qrcodeImage(JSONObject u) {
        return "https://api.shop.example/qrcode/" + u.getString("invitecode") + ".png";
    }

    /** VIP cards the caller's fans opened (add_time, remark), newest first. */
    static Object vipcardList(Req r) {
        int uid = r.user().getIntValue("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : MoneyApi.popularize) {
            if (p.getIntValue("user_id") == uid) {
                list.add(0, p);
            }
        }
        return AccountApi.page(r, list);
    }
}
