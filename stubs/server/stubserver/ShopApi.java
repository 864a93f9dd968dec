/*
 * Server stand-in (tests only): part of the shop API — home banners, categories, goods and the
 * laundry cart. The catalogue comes from seed.json ("banners", "categories", "goods"); the carts
 * are made by the requests.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopApi {
    /** Cart rows of all accounts: id, user_id, goods_id, nums, add_time; oldest first. */
    public static final List<JSONObject> carts = new ArrayList<>();

    public static void register(Map<String, Handler> routes) {
        routes.put("api/common/banner/get_list", ShopApi::banners);
        routes.put("api/goods/category/get_list", ShopApi::categories);
        routes.put("api/common/recommend/get_goods_list", ShopApi::recommend);
        routes.put("api/goods/get_list", ShopApi::goodsList);
        routes.put("api/goods/get_info", ShopApi::goodsInfo);
        routes.put("api/cart/add", ShopApi::cartAdd);
        routes.put("api/cart/modify", ShopApi::cartModify);
        routes.put("api/cart/delete", ShopApi::cartDelete);
        routes.put("api/cart/get_list", ShopApi::cartList);
    }

    /** Banner list: image_url, enum_redirect_type, data_id, link_url. */
    static Object banners(Req r) {
        return list(seedList("banners"));
    }

    /** Category list: id, name, icon_image. */
    static Object categories(Req r) {
        return list(seedList("categories"));
    }

    /** The recommended goods (is_recommend 1), by page_index / page_size. */
    static Object recommend(Req r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : seedList("goods")) {
            if (Store.flag(g, "is_recommend")) {
                found.add(goodsRow(g));
            }
        }
        return AccountApi.page(r, found);
    }

    /** Goods of a category ("0" or none: all) whose title holds the keywords, paged. */
    static Object goodsList(Req r) {
        String category = r.str("category_id", "0");
        String keywords = r.str("keywords", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : seedList("goods")) {
            boolean inCategory = "0".equals(category) || category.equals(g.getString("category_id"));
            if (inCategory && g.getString("title").contains(keywords)) {
                found.add(goodsRow(g));
            }
        }
        return AccountApi.page(r, found);
    }

    /** One goods with its images: id, title, cover_image, price, vip_price, sale_num, images_list. */
    static Object goodsInfo(Req r) {
        JSONObject g = goods(r.str("id"));
        JSONObject d = goodsRow(g);
        d.put("images_list", g.getJSONArray("images_list") == null ? new JSONArray() : g.getJSONArray("images_list"));
        return d;
    }

    /** goods_id, nums: adds to the caller's cart (to the row of that goods if there is one). */
    static Object cartAdd(Req r) {
        JSONObject u = r.user();
        JSONObject g = goods(r.str("goods_id"));
        int nums = r.num("nums", 1);
        if (nums < 1) {
            throw new ApiError("数量不能小于1");
        }
        JSONObject row = null;
        for (JSONObject c : carts) {
            if (c.getIntValue("user_id") == u.getIntValue("id") && c.getString("goods_id").equals(g.getString("id"))) {
                row = c;
            }
        }
        if (row == null) {
            row = new JSONObject(true);
            row.put("id", Store.nextId());
            row.put("user_id", u.getIntValue("id"));
            row.put("goods_id", g.getString("id"));
            row.put("nums", 0);
            row.put("add_time", Store.now());
            carts.add(row);
        }
        row.put("nums", row.getIntValue("nums") + nums);
        return cartRow(row);
    }

    /** PUT id, nums: sets the quantity of one of the caller's cart rows. */
    static Object cartModify(Req r) {
        JSONObject row = cart(r.user(), r.str("id"));
        int nums = r.num("nums");
        if (nums < 1) {
            throw new ApiError("数量不能小于1");
        }
        row.put("nums", nums);
        return cartRow(row);
    }

    /** DELETE ids ("3,7"): removes those rows of the caller's cart. */
    static Object cartDelete(Req r) {
        JSONObject u = r.user();
        List<JSONObject> rows = cartRows(u, r.str("ids"));
        carts.removeAll(rows);
        JSONObject d = new JSONObject(true);
        d.put("deleted", rows.size());
        return d;
    }

    /** The caller's cart, newest first: id (the row), goods_id, title, cover_image, price, vip_price, nums. */
    static Object cartList(Req r) {
        JSONObject u = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (int i = carts.size() - 1; i >= 0; i--) {
            if (carts.get(i).getIntValue("user_id") == u.getIntValue("id")) {
                rows.add(cartRow(carts.get(i)));
            }
        }
        return AccountApi.page(r, rows);
    }

    // ---- helpers, also used by OrderApi ----

    /** The caller's cart rows named by comma-joined ids; every one must exist. */
    static List<JSONObject> cartRows(JSONObject u, String ids) {
        List<JSONObject> rows = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                JSONObject row = cart(u, id.trim());
                if (!rows.contains(row)) {
                    rows.add(row);
                }
            }
        }
        if (rows.isEmpty()) {
            throw new ApiError("请选择商品");
        }
        return rows;
    }

    static JSONObject cart(JSONObject u, String id) {
        for (JSONObject c : carts) {
            if (c.getString("id").equals(id) && c.getIntValue("user_id") == u.getIntValue("id")) {
                return c;
            }
        }
        throw new ApiError("购物车中没有该商品");
    }

    /** A cart row as the screens read it: the goods fields, the row's id and nums. */
    static JSONObject cartRow(JSONObject c) {
        JSONObject d = goodsRow(goods(c.getString("goods_id")));
        d.put("goods_id", c.getString("goods_id"));
        d.put("id", c.getIntValue("id"));
        d.put("nums", c.getIntValue("nums"));
        return d;
    }

    static JSONObject goods(String id) {
        for (JSONObject g : seedList("goods")) {
            if (g.getString("id").equals(id)) {
                return g;
            }
        }
        throw new ApiError("商品不存在");
    }

    static JSONObject goodsRow(JSONObject g) {
        JSONObject d = new JSONObject(true);
        d.put("id", g.get("id"));
        d.put("category_id", g.get("category_id"));
        d.put("title", g.getString("title"));
        d.put("cover_image", g.getString("cover_image"));
        d.put("price", money(g, "price"));
        d.put("vip_price", money(g, "vip_price"));
        d.put("sale_num", g.getIntValue("sale_num"));
        return d;
    }

    static BigDecimal money(JSONObject o, String key) {
        BigDecimal v = o.getBigDecimal(key);
        return (v == null ? BigDecimal.ZERO : v).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    static List<JSONObject> seedList(String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = Store.seed.getJSONArray(key);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                list.add(a.getJSONObject(i));
            }
        }
        return list;
    }

    /** A whole list: {"data_count", "data_list"}. */
    static JSONObject list(List<?> all) {
        JSONObject d = new JSONObject(true);
        d.put("data_count", all.size());
        d.put("data_list", new JSONArray(new ArrayList<>(all)));
        return d;
    }
}
