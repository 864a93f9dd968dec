package com.raldalin.jaidbusiness;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Actvityorder.BaojiaActivity;
import com.raldalin.jaidbusiness.Actvityorder.ComitOrder;
import com.raldalin.jaidbusiness.Actvityorder.OrderNews;
import com.raldalin.jaidbusiness.Actvityorder.ZitiDizhi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.OrderApi;
import stubserver.ShopApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order jobs: confirm and create, the order list, the detail and the store side. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 10000000L * 10);

    @Before
    public void setUp() {
        Ui.server();
        // The location the stand-in LocationService reports: near the seed's stores.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9150);
        here.setLongitude(116.4560);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    // ---- helpers ----

    static String phone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Puts goods (id, nums, id, nums…) into the account's cart on the server. */
    static void cart(JSONObject user, int... goodsAndNums) {
        synchronized (Store.class) {
            for (int i = 0; i < goodsAndNums.length; i += 2) {
                JSONObject row = new JSONObject(true);
                row.put("id", Store.nextId());
                row.put("user_id", user.getIntValue("id"));
                row.put("goods_id", String.valueOf(goodsAndNums[i]));
                row.put("nums", goodsAndNums[i + 1]);
                row.put("add_time", Store.now());
                ShopApi.carts.add(row);
            }
        }
    }

    /** From the cart tab: choose all and settle; the confirm screen with its pricing shown. */
    static ComitOrder confirmFromCart() {
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_friends);
        Ui.waitFor("the cart", () -> Ui.texts(main).contains("数量") || Ui.texts(main).contains(Constant.MONEY));
        Ui.click(main, R.id.iv_alladd);
        Ui.click(main, R.id.iv_comite);
        ComitOrder order = Ui.follow(main, ComitOrder.class);
        Ui.waitFor("the pricing", () -> !Ui.<TextView>view(order, R.id.tv_all_moey).getText().toString().isEmpty());
        return order;
    }

    static void pay(Dialog dialog, int row) {
        dialog.findViewById(row).performClick();
        Ui.idleFor(10);
    }

    /** Types the digits on the password dialog's keypad. */
    static void typePin(Dialog dialog, String pin) {
        for (char c : pin.toCharArray()) {
            click(dialog.getWindow().getDecorView(), String.valueOf(c));
        }
        Ui.idleFor(10);
    }

    static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    static JSONObject lastOrder(JSONObject user) {
        synchronized (OrderApi.class) {
            for (int i = OrderApi.orders.size() - 1; i >= 0; i--) {
                if (OrderApi.orders.get(i).getIntValue("user_id") == user.getIntValue("id")) {
                    return OrderApi.orders.get(i);
                }
            }
        }
        return null;
    }

    // ---- jobs ----

    /** Job 36: store pickup (store from ZitiDizhi by location), insurance, balance with the pay password. */
    @Test
    public void confirmAndCreateStorePickupPaidByBalance() {
        JSONObject user = Ui.signIn(phone());
        user.put("paypassword", "246810");
        user.put("balance", new BigDecimal("100"));
        cart(user, 101, 2, 202, 1);
        ComitOrder order = confirmFromCart();
        assertTrue(Ui.texts(order), Ui.texts(order).contains("实付金额 | ¥55.0 |"));

        Ui.click(order, R.id.iv_map);
        ZitiDizhi ziti = Ui.follow(order, ZitiDizhi.class);
        RecyclerView stores = Ui.view(ziti, R.id.recyclerView);
        Ui.waitFor("the stores", () -> stores.getAdapter().getItemCount() > 0);
        Ui.idleFor(10);
        String list = Ui.texts(ziti);
        assertTrue(list, list.indexOf("清风洗衣国贸店") < list.indexOf("净衣坊三里屯店"));
        stores.getChildAt(0).findViewById(R.id.iv_chose).performClick();
        Ui.idleFor(10);
        assertTrue(ziti.isFinishing());
        assertTrue(Ui.texts(order).contains("北京市朝阳区光华路12号"));

        Ui.click(order, R.id.tv_baojia);
        BaojiaActivity baojia = Ui.follow(order, BaojiaActivity.class);
        Ui.waitFor("the tiers", () -> Ui.texts(baojia).contains("保价服务协议"));
        Ui.idleFor(300);
        Ui.type(baojia, R.id.ev_amont, "800");
        assertTrue(Ui.texts(baojia), Ui.texts(baojia).contains("费用：5"));
        Ui.click(baojia, R.id.iv_comite);
        assertTrue(Ui.texts(order), Ui.texts(order).contains(Constant.MONEY + "60.0"));

        Ui.click(order, R.id.iv_comite);
        pay(Ui.dialog(), R.id.ll_yue);
        Ui.waitFor("the order", () -> lastOrder(user) != null && Ui.dialog() != null && Ui.dialog().findViewById(R.id.pwd_view) != null);
        typePin(Ui.dialog(), "246810");
        Ui.waitFor("the payment", () -> lastOrder(user).getIntValue("enum_order_status") == 2);
        JSONObject o = lastOrder(user);
        assertEquals(2, o.getIntValue("store_id"));
        assertEquals(2, o.getIntValue("enum_delivery_way"));
        assertEquals(800, o.getIntValue("insure_amount"));
        assertEquals(0, new BigDecimal("60.00").compareTo(o.getBigDecimal("payable_amount")));
        assertEquals(0, new BigDecimal("40.00").compareTo(Store.balance(user)));
        Ui.waitFor("the list", () -> Ui.nextStarted(order) != null);
    }
}
