/*
 * Server stand-in (tests only): part of the shop API — laundry orders from the cart (pricing,
 * pickup stores, insurance, create, pay, cancel, lists), the store side that moves an order
 * through its statuses, and the balance payment of everything payable (Store.payables).
 * Order statuses: 1 待支付, 2 已预约待收衣, 3 已收衣, 4 已送洗, 5 已送达商家, 6 已完成, 7 已取消.
 * Delivery way: 1 上门取送, 2 到店自取. Payment way: 1 支付宝, 2 微信, 3 余额.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OrderApi {
    /** Orders of all accounts, oldest first. */
    public static final List<JSONObject> orders = new ArrayList<>();

    /** The fee for fetching and bringing back the clothes (delivery way 1). */
    static final BigDecimal HOME_SERVICE_FEE = new BigDecimal("10.00");
    static final String[] STATUS_NAMES = {"", "待支付", "已预约待收衣", "已收衣", "已送洗", "已送达商家", "已完成", "已取消"};
    static final String[] PAY_NAMES = {"", "支付宝", "微信", "余额"};
    static final String[] DELIVERY_NAMES = {"", "上门取送", "到店自取"};

    public static void register(Map<String, Handler> routes) {
        routes.put("api/order/confirm", OrderApi::confirm);
        routes.put("api/order/confirm/v2", OrderApi::confirm);
        routes.put("api/order/get_store_list", OrderApi::storeList);
        routes.put("api/order/insurance_config", OrderApi::insuranceConfig);
        routes.put("api/order/create/v2", OrderApi::create);
        routes.put("api/order/paynow", OrderApi::payNow);
        routes.put("api/order/cancel", OrderApi::cancel);
        routes.put("api/order/get_list", OrderApi::list);
        routes.put("api/order/get_info", r -> view(own(r.user(), r.str("id"))));
        routes.put("api/user/store/get_order_list", OrderApi::storeOrders);
        routes.put("api/user/store/get_order_info", r -> view(storeOrder(r)));
        routes.put("api/user/store/order_collection", OrderApi::collect);
        routes.put("api/user/store/order_wash", r -> move(r, 3, 4, "您的衣物已送洗"));
        routes.put("api/user/store/order_return", r -> move(r, 4, 5, "您的衣物已洗好，已送达门店"));
        routes.put("api/user/store/order_finish", r -> move(r, 5, 6, "您的订单已完成，欢迎再次光临"));
        routes.put("api/payment/balance", OrderApi::payBalance);
    }

    /** ids (cart rows), delivery_way: total_amount, total_discount (VIP prices), service_fee, payable_amount. */
    static Object confirm(Req r) {
        JSONObject u = r.user();
        return price(u, ShopApi.cartRows(u, r.str("ids")), deliveryWay(r));
    }

    /** Stores, nearest first from latitude / longitude: id, name, phone, all_address, distance. */
    static Object storeList(Req r) {
        Double lat = coordinate(r, "latitude");
        Double lng = coordinate(r, "longitude");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : ShopApi.seedList("stores")) {
            JSONObject d = new JSONObject(true);
            d.put("id", s.getIntValue("id"));
            d.put("name", s.getString("name"));
            d.put("phone", s.getString("phone"));
            d.put("all_address", s.getString("all_address"));
            d.put("latitude", s.getDoubleValue("latitude"));
            d.put("longitude", s.getDoubleValue("longitude"));
            double km = lat == null || lng == null ? -1 : km(lat, lng, s);
            d.put("km", km);
            d.put("distance", km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            list.add(d);
        }
        list.sort(Comparator.comparingDouble(d -> d.getDoubleValue("km")));
        list.forEach(d -> d.remove("km"));
        return ShopApi.list(list);
    }

    /** The insurance tiers: amount (insured value above which the tier applies), price. */
    static Object insuranceConfig(Req r) {
        return ShopApi.list(ShopApi.seedList("insurance_config"));
    }

    /**
     * ids, delivery_way, address_id + arrive_time (way 1) or store_id (way 2), remark,
     * payment_way, is_used_piececard, insure_amount: the order from those cart rows (which leave
     * the cart), waiting for payment. Returns order_number and, for Alipay / WeChat, order_info.
     */
    static Object create(Req r) {
        JSONObject u = r.user();
        int uid = u.getIntValue("id");
        int way = payWay(r);
        int delivery = deliveryWay(r);
        List<JSONObject> rows = ShopApi.cartRows(u, r.str("ids"));
        JSONObject store;
        JSONObject o = new JSONObject(true);
        if (delivery == 1) {
            JSONObject a = r.has("address_id") ? Store.address(uid, r.str("address_id")) : null;
            if (a == null) {
                throw new ApiError("请选择地址");
            }
            String arrive = r.str("arrive_time", "");
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(arrive);
            } catch (ParseException e) {
                throw new ApiError("上门时间未选择");
            }
            store = nearestStore(a.getDoubleValue("latitude"), a.getDoubleValue("longitude"));
            JSONObject managed = nearestStore(a.getDoubleValue("latitude"), a.getDoubleValue("longitude"), true);
            if (managed != null) {
                // Home pickups go to the nearest store that someone runs, when there is one.
                store = managed;
            }
            o.put("address_id", a.getString("id"));
            o.put("arrive_time", arrive);
            o.put("receiver_name", a.getString("name"));
            o.put("receiver_phone", a.getString("phone"));
            o.put("receiver_address", a.getString("detail_address") + a.getString("house_number"));
        } else {
            store = r.has("store_id") ? storeById(r.str("store_id")) : null;
            if (store == null) {
                throw new ApiError("请选择自提门店");
            }
            o.put("arrive_time", "");
            o.put("receiver_name", u.getString("nickname"));
            o.put("receiver_phone", u.getString("phone"));
            o.put("receiver_address", "到店自取");
        }
        JSONObject price = price(u, rows, delivery);
        boolean vip = Store.isVip(u);

        // The piece card washes the dearest pieces free, as many as the card has left.
        int pieces = 0;
        List<BigDecimal> units = new ArrayList<>();
        JSONArray goods = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject g = ShopApi.cartRow(row);
            g.put("id", g.get("goods_id"));
            goods.add(g);
            pieces += g.getIntValue("nums");
            for (int i = 0; i < g.getIntValue("nums"); i++) {
                units.add(g.getBigDecimal(vip ? "vip_price" : "price"));
            }
        }
        int used = 0;
        BigDecimal cardDiscount = BigDecimal.ZERO;
        if ("1".equals(r.str("is_used_piececard", "0")) && u.getIntValue("surplus_number") > 0) {
            used = Math.min(u.getIntValue("surplus_number"), pieces);
            units.sort(Comparator.reverseOrder());
            for (int i = 0; i < used; i++) {
                cardDiscount = cardDiscount.add(units.get(i));
            }
            u.put("surplus_number", u.getIntValue("surplus_number") - used);
        }
        int insured = 0;
        BigDecimal premium = BigDecimal.ZERO;
        if (r.has("insure_amount")) {
            try {
                insured = (int) Double.parseDouble(r.str("insure_amount"));
            } catch (NumberFormatException e) {
                throw new ApiError("保价金额格式不正确");
            }
            if (insured < 1) {
                insured = 0;
            }
            premium = insured == 0 ? BigDecimal.ZERO : premium(insured);
        }
        BigDecimal discount = price.getBigDecimal("total_discount").add(cardDiscount);
        BigDecimal payable = price.getBigDecimal("payable_amount").subtract(cardDiscount).add(premium)
                .max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);

        o.put("id", Store.nextId());
        o.put("order_number", Store.orderNo());
        o.put("user_id", uid);
        o.put("store_id", store.getIntValue("id"));
        o.put("enum_order_status", 1);
        o.put("enum_delivery_way", delivery);
        o.put("payment_way", way);
        o.put("remark", r.str("remark", ""));
        o.put("add_time", Store.now());
        o.put("goods_list", goods);
        o.put("total_count", pieces);
        o.put("order_amount", price.getBigDecimal("total_amount"));
        o.put("service_amount", price.getBigDecimal("service_fee"));
        o.put("discount_amount", discount.setScale(2, RoundingMode.HALF_UP));
        o.put("insure_amount", insured);
        o.put("insure_price", premium.setScale(2, RoundingMode.HALF_UP));
        o.put("used_piececard_count", used);
        o.put("payable_amount", payable);
        o.put("clothes_images", new JSONArray());
        orders.add(o);
        ShopApi.carts.removeAll(rows);
        payable(o);

        JSONObject d = new JSONObject(true);
        d.put("id", o.getIntValue("id"));
        d.put("order_number", o.getString("order_number"));
        d.put("payable_amount", payable);
        d.put("order_info", Store.payInfo(way, Store.payables.get(o.getString("order_number"))));
        return d;
    }

    /** order_number, payment_way: pays a waiting order again; order_info for Alipay / WeChat. */
    static Object payNow(Req r) {
        JSONObject u = r.user();
        int way = payWay(r);
        JSONObject o = null;
        for (JSONObject x : orders) {
            if (x.getString("order_number").equals(r.str("order_number")) && x.getIntValue("user_id") == u.getIntValue("id")) {
                o = x;
            }
        }
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        notPaid(o);
        o.put("payment_way", way);
        Store.Payable p = Store.payables.get(o.getString("order_number"));
        if (p == null || p.paid) {
            p = payable(o);
        }
        JSONObject d = new JSONObject(true);
        d.put("id", o.getIntValue("id"));
        d.put("order_number", o.getString("order_number"));
        d.put("payable_amount", o.getBigDecimal("payable_amount"));
        d.put("order_info", Store.payInfo(way, p));
        return d;
    }

    /** PUT id: cancels a waiting order; a used piece card is given back. */
    static Object cancel(Req r) {
        JSONObject u = r.user();
        JSONObject o = own(u, r.str("id"));
        if (o.getIntValue("enum_order_status") != 1) {
            throw new ApiError("订单" + STATUS_NAMES[o.getIntValue("enum_order_status")] + "，不能取消");
        }
        o.put("enum_order_status", 7);
        o.put("cancel_time", Store.now());
        Store.payables.remove(o.getString("order_number"));
        u.put("surplus_number", u.getIntValue("surplus_number") + o.getIntValue("used_piececard_count"));
        return view(o);
    }

    /** tag 0 全部, 1 待支付, 2 待取衣 (booked), 3 待送取 (collected, washing, back at the store); newest first, paged. */
    static Object list(Req r) {
        JSONObject u = r.user();
        int tag = r.num("tag", 0);
        List<Integer> statuses = tag == 1 ? List.of(1) : tag == 2 ? List.of(2) : tag == 3 ? List.of(3, 4, 5)
                : List.of(1, 2, 3, 4, 5, 6);
        List<JSONObject> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getIntValue("user_id") == u.getIntValue("id") && statuses.contains(o.getIntValue("enum_order_status"))) {
                found.add(view(o));
            }
        }
        return AccountApi.page(r, found);
    }

    /** The caller's store's paid orders by tag: 0 待取衣, 1 待送洗, 2 待送还, 3 待送取, 4 已完成; paged. */
    static Object storeOrders(Req r) {
        JSONObject store = storeOf(r.user());
        int tag = r.num("tag", 0);
        if (tag < 0 || tag > 4) {
            throw new ApiError("参数错误 tag");
        }
        List<JSONObject> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getIntValue("store_id") == store.getIntValue("id") && o.getIntValue("enum_order_status") == tag + 2) {
                found.add(view(o));
            }
        }
        return AccountApi.page(r, found);
    }

    /** PUT id, image_list (comma-joined photo addresses): the store has collected the clothes. */
    static Object collect(Req r) {
        JSONObject o = storeOrder(r);
        List<String> images = new ArrayList<>();
        for (String s : r.str("image_list", "").split(",")) {
            if (!s.trim().isEmpty()) {
                images.add(s.trim());
            }
        }
        if (images.isEmpty()) {
            throw new ApiError("请上传衣物照片");
        }
        step(o, 2, 3, "门店已收到您的衣物");
        o.put("clothes_images", new JSONArray(new ArrayList<>(images)));
        return view(o);
    }

    static Object move(Req r, int from, int to, String news) {
        JSONObject o = storeOrder(r);
        step(o, from, to, news);
        return view(o);
    }

    /**
     * order_number, paypassword: pays a Payable of the caller from the balance (needs a pay
     * password), marks it paid and runs its onPaid with way "3".
     */
    static Object payBalance(Req r) {
        JSONObject u = r.user();
        Store.Payable p = Store.payables.get(r.str("order_number"));
        if (p == null || p.userId != u.getIntValue("id")) {
            throw new ApiError("订单不存在");
        }
        if (p.paid) {
            throw new ApiError("订单已支付");
        }
        String pay = u.getString("paypassword");
        if (pay == null || pay.isEmpty()) {
            throw new ApiError("请先设置支付密码");
        }
        if (!pay.equals(r.str("paypassword", ""))) {
            throw new ApiError("支付密码错误");
        }
        BigDecimal balance = Store.balance(u);
        if (balance.compareTo(p.amount) < 0) {
            throw new ApiError("余额不足");
        }
        // onPaid first: a payment its target refuses (a full group, say) takes no money.
        p.onPaid.accept("3");
        u.put("balance", balance.subtract(p.amount));
        p.paid = true;
        JSONObject d = new JSONObject(true);
        d.put("order_number", p.orderNo);
        d.put("amount", p.amount.setScale(2, RoundingMode.HALF_UP));
        d.put("balance", Store.balance(u).setScale(2, RoundingMode.HALF_UP));
        return d;
    }

    // ---- helpers ----

    static JSONObject price(JSONObject u, List<JSONObject> rows, int delivery) {
        boolean vip = Store.isVip(u);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        for (JSONObject row : rows) {
            JSONObject g = ShopApi.cartRow(row);
            BigDecimal nums = new BigDecimal(g.getIntValue("nums"));
            total = total.add(g.getBigDecimal("price").multiply(nums));
            if (vip) {
                discount = discount.add(g.getBigDecimal("price").subtract(g.getBigDecimal("vip_price")).max(BigDecimal.ZERO).multiply(nums));
            }
        }
        BigDecimal fee = delivery == 1 ? HOME_SERVICE_FEE : BigDecimal.ZERO;
        JSONObject d = new JSONObject(true);
        d.put("total_amount", total.setScale(2, RoundingMode.HALF_UP));
        d.put("total_discount", discount.setScale(2, RoundingMode.HALF_UP));
        d.put("service_fee", fee.setScale(2, RoundingMode.HALF_UP));
        d.put("payable_amount", total.subtract(discount).add(fee).setScale(2, RoundingMode.HALF_UP));
        d.put("is_vip", vip);
        return d;
    }

    /** The premium of the last tier (in list order) whose amount is below the insured value. */
    static BigDecimal premium(int insured) {
        BigDecimal price = BigDecimal.ZERO;
        for (JSONObject t : ShopApi.seedList("insurance_config")) {
            if (insured > t.getDoubleValue("amount")) {
                price = ShopApi.money(t, "price");
            }
        }
        return price;
    }

    /** Registers (or renews) the payment of a waiting order under its order number. */
    static Store.Payable payable(JSONObject o) {
        Store.Payable p = new Store.Payable(o.getString("order_number"), o.getIntValue("user_id"),
                o.getBigDecimal("payable_amount"), "洗衣订单", way -> paid(o, way));
        Store.payables.put(p.orderNo, p);
        return p;
    }

    static void notPaid(JSONObject o) {
        int status = o.getIntValue("enum_order_status");
        if (status != 1) {
            throw new ApiError(status == 7 ? "订单已取消" : "订单已支付");
        }
    }

    static void paid(JSONObject o, String way) {
        notPaid(o);
        o.put("enum_order_status", 2);
        o.put("payment_way", Integer.parseInt(way));
        o.put("pay_time", Store.now());
        for (Object x : o.getJSONArray("goods_list")) {
            JSONObject g = (JSONObject) x;
            JSONObject seedGoods = ShopApi.goods(g.getString("id"));
            seedGoods.put("sale_num", seedGoods.getIntValue("sale_num") + g.getIntValue("nums"));
        }
        int uid = o.getIntValue("user_id");
        Store.fanPaid(uid, o.getBigDecimal("payable_amount"), "洗衣订单");
        Store.message(uid, 2, "订单支付成功", "您的订单 " + o.getString("order_number") + " 已支付，"
                + (o.getIntValue("enum_delivery_way") == 1 ? "门店将按时上门收衣" : "请将衣物送到所选门店"));
        JSONObject owner = storeUser(storeById(o.getString("store_id")));
        if (owner != null) {
            Store.message(owner.getIntValue("id"), 2, "新订单", "您有新的" + DELIVERY_NAMES[o.getIntValue("enum_delivery_way")]
                    + "订单 " + o.getString("order_number") + "，请及时处理");
        }
    }

    static void step(JSONObject o, int from, int to, String news) {
        int now = o.getIntValue("enum_order_status");
        if (now != from) {
            throw new ApiError("订单当前状态为" + STATUS_NAMES[now] + "，不能进行此操作");
        }
        o.put("enum_order_status", to);
        o.put("status_time_" + to, Store.now());
        Store.message(o.getIntValue("user_id"), 2, "订单" + STATUS_NAMES[to], news + "（订单 " + o.getString("order_number") + "）");
    }

    /** An order as the screens read it (list rows and details alike). */
    static JSONObject view(JSONObject o) {
        JSONObject d = new JSONObject(true);
        d.putAll(o);
        int status = o.getIntValue("enum_order_status");
        int delivery = o.getIntValue("enum_delivery_way");
        d.put("order_status_name", STATUS_NAMES[status]);
        d.put("delivery_way", DELIVERY_NAMES[delivery]);
        d.put("payment_way_name", PAY_NAMES[o.getIntValue("payment_way")]);
        JSONObject s = storeById(o.getString("store_id"));
        d.put("store_name", s == null ? "" : s.getString("name"));
        d.put("store_telephone", s == null ? "" : s.getString("phone"));
        d.put("store_address", s == null ? "" : s.getString("all_address"));
        JSONObject u = Store.userById(o.getIntValue("user_id"));
        boolean vip = u != null && Store.isVip(u);
        d.put("is_vip", vip);
        JSONObject a = u == null ? null : u.getJSONObject("attribute");
        for (String key : new String[]{"gender", "height", "weight", "jacket_size", "shoes_size", "waistline"}) {
            d.put(key, vip && a != null && a.getString(key) != null ? a.getString(key) : "");
        }
        return d;
    }

    static JSONObject own(JSONObject u, String id) {
        for (JSONObject o : orders) {
            if (o.getString("id").equals(id) && o.getIntValue("user_id") == u.getIntValue("id")) {
                return o;
            }
        }
        throw new ApiError("订单不存在");
    }

    /** The order "id" of the caller's store. */
    static JSONObject storeOrder(Req r) {
        JSONObject store = storeOf(r.user());
        String id = r.str("id");
        for (JSONObject o : orders) {
            if (o.getString("id").equals(id) && o.getIntValue("store_id") == store.getIntValue("id")
                    && o.getIntValue("enum_order_status") >= 2 && o.getIntValue("enum_order_status") <= 6) {
                return o;
            }
        }
        throw new ApiError("订单不存在");
    }

    /**
     * The store the account runs: the seed store whose "user_phone" is the account's phone, or
     * whose id is the account's "store_id".
     */
    static JSONObject storeOf(JSONObject u) {
        if (Store.flag(u, "is_store")) {
            for (JSONObject s : ShopApi.seedList("stores")) {
                if (s.getString("id").equals(u.getString("store_id")) || s.getString("user_phone") != null
                        && s.getString("user_phone").equals(u.getString("phone"))) {
                    return s;
                }
            }
        }
        throw new ApiError(403, "您还不是门店，无法查看门店订单");
    }

    /** The account that runs a store, or null. */
    static JSONObject storeUser(JSONObject s) {
        if (s == null) {
            return null;
        }
        for (JSONObject u : Store.users) {
            if (Store.flag(u, "is_store") && (s.getString("id").equals(u.getString("store_id"))
                    || s.getString("user_phone") != null && s.getString("user_phone").equals(u.getString("phone")))) {
                return u;
            }
        }
        return null;
    }

    static JSONObject storeById(String id) {
        for (JSONObject s : ShopApi.seedList("stores")) {
            if (s.getString("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    static JSONObject nearestStore(double lat, double lng) {
        JSONObject best = nearestStore(lat, lng, false);
        if (best == null) {
            throw new ApiError("附近暂无服务门店");
        }
        return best;
    }

    /** The nearest store (only among those an account runs, if managed); null when none. */
    static JSONObject nearestStore(double lat, double lng, boolean managed) {
        JSONObject best = null;
        for (JSONObject s : ShopApi.seedList("stores")) {
            if ((!managed || storeUser(s) != null) && (best == null || km(lat, lng, s) < km(lat, lng, best))) {
                best = s;
            }
        }
        return best;
    }

    /** Great-circle distance in km from a point to a store. */
    static double km(double lat, double lng, JSONObject s) {
        double la1 = Math.toRadians(lat);
        double la2 = Math.toRadians(s.getDoubleValue("latitude"));
        double dLa = la2 - la1;
        double dLo = Math.toRadians(s.getDoubleValue("longitude") - lng);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static Double coordinate(Req r, String key) {
        try {
            double v = Double.parseDouble(r.str(key, ""));
            return v == 0 ? null : v;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int deliveryWay(Req r) {
        String w = r.str("delivery_way", "");
        if (!Arrays.asList("1", "2").contains(w)) {
            throw new ApiError("请选择配送方式");
        }
        return Integer.parseInt(w);
    }

    static int payWay(Req r) {
        String w = r.str("payment_way", "");
        if (!Arrays.asList("1", "2", "3").contains(w)) {
            throw new ApiError("请选择支付方式");
        }
        return Integer.parseInt(w);
    }
}
