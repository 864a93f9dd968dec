/*
 * Drives the app's order screens under Robolectric against server data kept in static lists
 * (Store, OrderApi.orders, ShopApi.carts), seeding that data directly and reading it back to check
 * what the screens did. The helpers fill carts, create and pay orders over HTTP as the signed-in
 * account, find orders in the shared list and walk the screens; every read or write of those lists
 * takes the Store.class lock. Each test signs in a fresh phone number, so a test's carts and
 * orders never match another account's user_id. Sign-in must come before any api call, because the
 * request carries the token saved at sign-in, and setUp runs first to fix the device location.
 */
package com.raldalin.jaidbusiness;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldalin.jaidbusiness.Actvityorder.BaojiaActivity;
import com.raldalin.jaidbusiness.Actvityorder.ComitOrder;
import com.raldalin.jaidbusiness.Actvityorder.OrderNews;
import com.raldalin.jaidbusiness.Actvityorder.ZitiDizhi;
import com.raldalin.jaidbusiness.activityShopClothes.ShopOrderList;
import com.raldalin.jaidbusiness.activityShopClothes.ShopOrderNew;
import com.raldalin.jaidbusiness.activitythree.UserShouyi;
import com.raldalin.jaidbusiness.activityuser.ChangePayPwd;
import com.raldalin.jaidbusiness.activityuser.UserAdress;
import com.raldalin.jaidbusiness.adapter.NewsFragmentPagerAdapter;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.view.LazyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.OrderApi;
import stubserver.ShopApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order jobs: confirm and create, the order list, the detail and the store side. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Seeds the phone counter from the clock so each run starts elsewhere: nanoTime % 10000000
     * times 10 lies in 0..99999990, and incrementAndGet moves it on by one for each phone().
     */
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 10000000L * 10);

    /**
     * Runs before every test: it starts the server side, then sets a known GPS fix so screens that
     * sort stores by distance see the same place on every run.
     */
    @Before
    public void setUp() {
        Ui.server();
        // The location the stand-in LocationService reports: near the seed's stores.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9150);
        here.setLongitude(116.4560);
        here.setTime(System.currentTimeMillis());
        // Both location permissions are granted first; otherwise a permission check in the app
        // would refuse to read the fix set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Makes getLastKnownLocation(GPS_PROVIDER) return the fix above for any code that asks
        // that provider.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    // ---- helpers ----

    static String phone() {
        // Builds an 11-digit number: the counter modulo 100000000, zero-padded to 8 digits after
        // "139"; a counter of 4560 gives "13900004560".
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Puts goods (id, nums, id, nums…) into the account's cart on the server; the rows' ids. */
    static String cart(JSONObject user, int... goodsAndNums) {
        StringBuilder ids = new StringBuilder();
        // The cart list is shared with the server code, so rows are added under the same
        // Store.class lock the other helpers take.
        synchronized (Store.class) {
            // Arguments come in goods id / count pairs; an odd count throws
            // ArrayIndexOutOfBoundsException on the last goods id. cart(user, 101, 2, 202, 1) adds
            // two rows, 101 with 2 pieces and 202 with 1.
            for (int i = 0; i < goodsAndNums.length; i += 2) {
                // The true argument makes the row keep its key order.
                JSONObject row = new JSONObject(true);
                row.put("id", Store.nextId());
                row.put("user_id", user.getIntValue("id"));
                row.put("goods_id", String.valueOf(goodsAndNums[i]));
                row.put("nums", goodsAndNums[i + 1]);
                row.put("add_time", Store.now());
                ShopApi.carts.add(row);
                // Ids are joined with commas and no trailing comma, e.g. "17,18", the form
                // order/create/v2 takes as "ids".
                ids.append(ids.length() == 0 ? "" : ",").append(row.getString("id"));
            }
        }
        return ids.toString();
    }

    /** A call to the server as the signed-in account; the reply's data. */
    static JSONObject api(String path, Object... params) {
        // Parameters come in name/value pairs, and each value goes through String.valueOf, so 2 is
        // sent as "2" and a null value as "null".
        JSONObject body = new JSONObject();
        for (int i = 0; i < params.length; i += 2) {
            body.put((String) params[i], String.valueOf(params[i + 1]));
        }
        // The AccessToken header is read from the saved key_token, so the call acts as whichever
        // account signed in last.
        Request request = new Request.Builder().url("https://api.laundry.example/api/" + path)
                .header("AccessToken", SPUtils.getInstance().getString("key_token"))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString()))
                .build();
        // The try-with-resources closes the response and its body even when the assertion below
        // fails.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject reply = JSON.parseObject(response.body().string());
            // Any code other than 200 fails the test with the server's message as the failure
            // text; only then is "data" returned, which may be null if the reply has none.
            assertEquals(reply.getString("message"), 200, reply.getIntValue("code"));
            return reply.getJSONObject("data");
        } catch (IOException e) {
            // A network failure becomes an AssertionError, so the test fails rather than forcing
            // every caller to declare IOException.
            throw new AssertionError(e);
        }
    }

    /** A waiting order (store pickup at store 3, balance) of those cart rows, made through the server. */
    static JSONObject newOrder(JSONObject user, String ids, Object... more) {
        // Extra pairs go first and the eight fixed values after them: with more =
        // {"insure_amount", 1200, "is_used_piececard", 1} the array is 12 long and the fixed pairs
        // fill slots 4 to 11. Since a later put replaces an earlier one in api(), the fixed ids,
        // delivery_way, store_id and payment_way always win over the same keys in more.
        Object[] all = Arrays.copyOf(more, more.length + 8);
        System.arraycopy(new Object[]{"ids", ids, "delivery_way", 2, "store_id", 3, "payment_way", 3}, 0, all, more.length, 8);
        // Returns the server's own order object found by its number, so later status() reads see
        // changes the server makes to it.
        return order(api("order/create/v2", all).getString("order_number"));
    }

    /** Pays an order from the balance through the server (test money and pay password). */
    static void paid(JSONObject user, JSONObject order) {
        // Fixes a known pay password and raises the balance by exactly the payable amount before
        // paying, so the payment is covered whatever the account held.
        user.put("paypassword", "111111");
        user.put("balance", Store.balance(user).add(order.getBigDecimal("payable_amount")));
        api("payment/balance", "order_number", order.getString("order_number"), "paypassword", "111111");
    }

    static JSONObject order(String orderNo) {
        synchronized (Store.class) {
            // Linear search by order number under the lock; null when no order has that number.
            for (JSONObject o : OrderApi.orders) {
                if (o.getString("order_number").equals(orderNo)) {
                    return o;
                }
            }
        }
        return null;
    }

    static JSONObject lastOrder(JSONObject user) {
        synchronized (Store.class) {
            // Scans from the end of the list, so it returns the last-appended order whose user_id
            // equals the account's id, or null if the account has none.
            for (int i = OrderApi.orders.size() - 1; i >= 0; i--) {
                if (OrderApi.orders.get(i).getIntValue("user_id") == user.getIntValue("id")) {
                    return OrderApi.orders.get(i);
                }
            }
        }
        return null;
    }

    static int status(JSONObject order) {
        synchronized (Store.class) {
            // Read under the lock because the server changes enum_order_status on this same object
            // while the screens work.
            return order.getIntValue("enum_order_status");
        }
    }

    /** From the cart tab: choose all and settle; the confirm screen with its pricing shown. */
    static ComitOrder confirmFromCart() {
        // Starts the main screen and switches to the cart tab.
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_friends);
        // The cart screen is taken as shown once its text contains the label checked here and its
        // list has at least one row.
        Ui.waitFor("the cart", () -> Ui.texts(main).contains("合计"));
        Ui.waitFor("the cart rows", () -> Ui.<RecyclerView>view(main, R.id.rc_list).getChildCount() > 0);
        // The tab asks for the cart twice (on show and on resume): both lists must be in before
        // choosing, or the second one comes back unchosen.
        Ui.settle();
        // Chooses all rows, then presses the settle button, which opens the confirm screen.
        Ui.click(main, R.id.iv_alladd);
        Ui.click(main, R.id.iv_comite);
        ComitOrder order = Ui.follow(main, ComitOrder.class);
        // The total TextView stays empty until the pricing arrives, so it being non-empty marks
        // the confirm screen as ready.
        Ui.waitFor("the pricing", () -> !Ui.<TextView>view(order, R.id.tv_all_moey).getText().toString().isEmpty());
        // A last settle lets the remaining replies land before the caller reads the prices.
        Ui.settle();
        return order;
    }

    /** Picks a way in the payment dialog. */
    static void payBy(int row) {
        // Expects the payment dialog to be open; the row id picks the way, and the short idle lets
        // the click's work run.
        Ui.dialog().findViewById(row).performClick();
        Ui.idleFor(10);
    }

    /**
     * Creates the order, paid by a way whose app answers unpaid with that message; the order list's
     * pending tab follows (its intent).
     */
    static Intent createUnpaid(ComitOrder order, int way, String message) {
        // Presses create on the confirm screen, which brings up the payment dialog used by payBy.
        Ui.click(order, R.id.iv_comite);
        payBy(way);
        // A one-slot array lets the lambda keep the intent it saw, because a captured local must
        // be effectively final.
        Intent[] next = new Intent[1];
        // Polls until the confirm screen has started another screen.
        Ui.waitFor(message, () -> (next[0] = Ui.nextStarted(order)) != null);
        assertEquals(message, Ui.toast());
        // A missing postion extra reads as 0 and fails here; 1 means the pending tab.
        assertEquals(1, next[0].getIntExtra("postion", 0));
        return next[0];
    }

    /** The view of the tab the pager shows (OrderList / ShopOrderList). */
    static View tab(Activity list) {
        LazyViewPager pager = Ui.view(list, R.id.pager);
        // Asks the pager's adapter for the fragment at the shown page and waits until its view
        // exists.
        Fragment f = ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        Ui.waitFor("the tab", () -> f.getView() != null);
        return f.getView();
    }

    static View tab(Activity list, int index) {
        // Switches the pager to that page, idles so the switch and any load start, then returns
        // the page's view.
        Ui.<LazyViewPager>view(list, R.id.pager).setCurrentItem(index);
        Ui.idleFor(10);
        return tab(list);
    }

    /** The store list's row of that order (by its number), or null. */
    static View storeRow(View tab, String orderNo) {
        // Only rows currently laid out in the ListView are searched, so an order scrolled out of
        // view returns null too.
        ListView rows = ((PullToRefreshListView) tab.findViewById(R.id.rc)).getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The first row whose text contains the number wins.
            if (Ui.texts(rows.getChildAt(i)).contains(orderNo)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the store's handling screen of the order from the list tab. */
    static ShopOrderNew openStoreOrder(ShopOrderList list, int index, String orderNo) {
        View tab = tab(list, index);
        // Waits until the row appears on that tab, then looks it up again to press its view
        // button.
        Ui.waitFor("the order on tab " + index, () -> storeRow(tab, orderNo) != null);
        storeRow(tab, orderNo).findViewById(R.id.iv_look).performClick();
        ShopOrderNew shop = Ui.follow(list, ShopOrderNew.class);
        // The handling screen counts as loaded once it shows the order number.
        Ui.waitFor("the order", () -> Ui.texts(shop).contains(orderNo));
        return shop;
    }

    /** Types the insured value (again, until the tiers are in) and waits for the price it shows. */
    static void insure(BaojiaActivity baojia, String amount, String price) {
        // Typing happens inside the poll, so the amount is typed again on each try until the price
        // text appears; a single early entry could be priced before the tiers arrive.
        Ui.waitFor(price, () -> {
            Ui.type(baojia, R.id.ev_amont, amount);
            return Ui.texts(baojia).contains(price);
        });
    }

    /** A store account (of seed store 3), signed in. */
    static JSONObject storeAccount() {
        // A new phone signs in, then the returned account is marked as a store of store 3, the
        // same store_id that newOrder always uses.
        JSONObject store = Ui.signIn(phone());
        store.put("is_store", 1);
        store.put("store_id", 3);
        return store;
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    // ---- jobs ----

    /** Job 36: store pickup (store from ZitiDizhi by location), insurance, balance with the pay password. */
    @Test
    public void confirmAndCreateStorePickupPaidByBalance() {
        // Balance 100 and a pay password are set on the signed-in account before the cart is
        // filled.
        JSONObject user = Ui.signIn(phone());
        user.put("paypassword", "246810");
        user.put("balance", new BigDecimal("100"));
        // Two of goods 101 and one of 202; the other jobs price 101 at 15 and 202 at 25, so 2 × 15
        // + 25 = 55.0 due.
        cart(user, 101, 2, 202, 1);
        ComitOrder order = confirmFromCart();
        assertTrue(Ui.texts(order), Ui.texts(order).contains("实付金额 | ¥55.0 |"));

        Ui.click(order, R.id.iv_map);
        ZitiDizhi ziti = Ui.follow(order, ZitiDizhi.class);
        RecyclerView stores = Ui.view(ziti, R.id.recyclerView);
        Ui.waitFor("the stores", () -> stores.getChildCount() > 0);
        String list = Ui.texts(ziti);
        // The store named first must come before the other in the list, that is, the list is
        // ordered for the location set in setUp.
        assertTrue(list, list.indexOf("清风洗衣国贸店") < list.indexOf("阳光洗衣服务站"));
        stores.getChildAt(0).findViewById(R.id.iv_chose).performClick();
        Ui.idleFor(10);
        // Choosing a store closes the store list and puts that store's address on the confirm
        // screen.
        assertTrue(ziti.isFinishing());
        assertTrue(Ui.texts(order).contains("北京市朝阳区光华路12号"));

        Ui.click(order, R.id.tv_baojia);
        BaojiaActivity baojia = Ui.follow(order, BaojiaActivity.class);
        // An insured value of 800 costs 5.0, so the total goes from 55 to 60.
        insure(baojia, "800", "费用：5.0元");
        Ui.click(baojia, R.id.iv_comite);
        assertTrue(Ui.texts(order), Ui.texts(order).contains("合计： | ¥60.0 |"));

        Ui.click(order, R.id.iv_comite);
        // Pays by balance; the typed password must match the 246810 set above.
        payBy(R.id.ll_yue);
        Ui.typePayPassword("246810");
        // Status 2 marks a paid order; the poll waits for the account's newest order to reach it.
        Ui.waitFor("the payment", () -> lastOrder(user) != null && status(lastOrder(user)) == 2);
        Ui.waitFor("the order list", () -> Ui.toast().equals("支付成功"));
        Intent next = Ui.nextStarted(order);
        assertEquals(OrderList.class.getName(), next.getComponent().getClassName());
        // After paying, the order list opens on tab 2 instead of the pending tab.
        assertEquals(2, next.getIntExtra("postion", 0));
        JSONObject o = lastOrder(user);
        // Store 2, the store chosen first from the list, is saved on the order.
        assertEquals(2, o.getIntValue("store_id"));
        assertEquals(2, o.getIntValue("enum_delivery_way"));
        assertEquals(800, o.getIntValue("insure_amount"));
        assertEquals(0, new BigDecimal("60.00").compareTo(o.getBigDecimal("payable_amount")));
        // 100 − 60 leaves 40 on the balance.
        assertEquals(0, new BigDecimal("40.00").compareTo(Store.balance(user)));
    }

    /** Job 36: home pickup with an address and a time, the piece card, Alipay answering unpaid. */
    @Test
    public void confirmAndCreateHomePickupByAlipay() {
        JSONObject user = Ui.signIn(phone());
        // One piece card is available to the account.
        user.put("surplus_number", 1);
        // The address is added straight to the server's address list under the lock, owned by this
        // account.
        JSONObject a = JSON.parseObject("{\"name\":\"王芳\",\"phone\":\"13912345678\",\"detail_address\":"
                + "\"北京市朝阳区光华路9号\",\"house_number\":\"3单元501\",\"latitude\":39.915,\"longitude\":116.456}");
        a.put("id", String.valueOf(Store.nextId()));
        a.put("user_id", user.getIntValue("id"));
        synchronized (Store.class) {
            Store.addresses.add(a);
        }
        // Goods 102 at 45 and 101 at 15 are in the cart.
        cart(user, 102, 1, 101, 1);
        ComitOrder order = confirmFromCart();
        // Switches to home pickup; the 10 service fee appears on the confirm screen.
        Ui.click(order, R.id.tv_right1);
        Ui.waitFor("the service fee", () -> Ui.texts(order).contains("服务费 | ¥10 |"));

        Ui.click(order, R.id.tv_address);
        UserAdress adress = Ui.follow(order, UserAdress.class);
        RecyclerView rows = Ui.view(adress, R.id.recyclerView);
        Ui.waitFor("the addresses", () -> rows.getChildCount() > 0);
        // Choosing the only address returns it to the confirm screen, with the house number joined
        // after the street.
        rows.getChildAt(0).performClick();
        Ui.idleFor(10);
        assertTrue(Ui.texts(order).contains("北京市朝阳区光华路9号3单元501"));

        Ui.click(order, R.id.tv_chosetime);
        // Accepts the time picker's default; the chosen time is read back from the view and must
        // fit the yyyy-MM-dd HH:mm:ss pattern.
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.idleFor(10);
        String time = Ui.<TextView>view(order, R.id.tv_chosetime).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The piece-card row shows because the account has a card, and pressing it uses one.
        assertEquals(View.VISIBLE, Ui.view(order, R.id.ll_jianka).getVisibility());
        Ui.click(order, R.id.iv_chosejianka);

        // The payment way's app is not installed, so the order is created but stays unpaid (status
        // 1) and the pending tab opens.
        Intent next = createUnpaid(order, R.id.ll_ali, "支付宝未安装");
        JSONObject o = lastOrder(user);
        assertEquals(1, o.getIntValue("enum_order_status"));
        assertEquals(1, o.getIntValue("enum_delivery_way"));
        assertEquals(a.getString("id"), o.getString("address_id"));
        assertEquals(time, o.getString("arrive_time"));
        assertEquals(1, o.getIntValue("used_piececard_count"));
        // 45 + 15 + 10 fee, the dearest piece free.
        assertEquals(0, new BigDecimal("25.00").compareTo(o.getBigDecimal("payable_amount")));
        OrderList list = Ui.start(OrderList.class, next);
        Ui.waitFor("the pending tab", () -> Ui.texts(tab(list)).contains("需付款¥25"));
    }

    /** Job 37: the pending tab; pay one order by balance with the password, cancel another. */
    @Test
    public void orderListPaysAndCancels() {
        JSONObject user = Ui.signIn(phone());
        // Two waiting orders by balance: 15 for goods 101, then 25 for goods 202.
        JSONObject first = newOrder(user, cart(user, 101, 1));
        JSONObject second = newOrder(user, cart(user, 202, 1));
        // The pay password and balance are set after the orders exist; creating a waiting order
        // needs neither.
        user.put("paypassword", "135790");
        user.put("balance", new BigDecimal("100"));
        OrderList list = Ui.start(OrderList.class, intent(OrderList.class).putExtra("postion", 1));
        RecyclerView rc = tab(list).findViewById(R.id.rc);
        // The settle after both prices appear lets the list finish before rows are clicked by
        // position.
        Ui.waitFor("the pending orders", () -> Ui.texts(rc).contains("需付款¥15") && Ui.texts(rc).contains("需付款¥25"));
        Ui.settle();

        // Newest first: the 25 order on top.
        rc.getChildAt(0).findViewById(R.id.iv_pay).performClick();
        Ui.idleFor(10);
        payBy(R.id.ll_yue);
        Ui.typePayPassword("135790");
        // Paying the top order turns the second order's status to 2 and reloads the list without
        // its row.
        Ui.waitFor("the payment", () -> status(second) == 2);
        Ui.waitFor("the reload", () -> !Ui.texts(rc).contains("需付款¥25") && Ui.texts(rc).contains("需付款¥15"));
        assertEquals("支付成功", Ui.toast());
        // 100 − 25 leaves 75.
        assertEquals(0, new BigDecimal("75").compareTo(Store.balance(user)));

        // After the reload the 15 order is the top row; cancelling sets status 7.
        rc.getChildAt(0).findViewById(R.id.iv_canlse).performClick();
        Ui.waitFor("the cancel", () -> status(first) == 7);
        assertFalse(Ui.texts(rc).contains("需付款¥15"));
    }

    /** Job 38: the detail from the list, paid by balance, then the store called; another cancelled. */
    @Test
    public void orderDetailPaysCallsAndCancels() {
        JSONObject user = Ui.signIn(phone());
        // Two piece cards cover both pieces of goods 102, so the detail shows 90 taken off 90.
        user.put("surplus_number", 2);
        // Insured value 1200 adds a fee of 10, the only amount due, hence "需付款¥10".
        JSONObject o = newOrder(user, cart(user, 102, 2), "insure_amount", 1200, "is_used_piececard", 1);
        user.put("paypassword", "112233");
        user.put("balance", new BigDecimal("100"));
        OrderList list = Ui.start(OrderList.class);
        RecyclerView rc = tab(list).findViewById(R.id.rc);
        Ui.waitFor("the order", () -> rc.getChildCount() > 0 && Ui.texts(rc).contains("需付款¥10"));
        rc.getChildAt(0).findViewById(R.id.iv_new).performClick();
        OrderNews news = Ui.follow(list, OrderNews.class);
        Ui.waitFor("the detail", () -> Ui.texts(news).contains(o.getString("order_number")));
        String shown = Ui.texts(news);
        // Each part is checked on its own, and the failure message prints the whole screen text.
        for (String part : new String[]{"待支付", "净衣坊三里屯店", "01065003456", "北京市朝阳区三里屯路19号", "羽绒服",
                "数量：x2", "保价：¥1200   保费： ¥10", "2件", "¥90", "-¥90", "¥10"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // The settle lets the detail finish loading before pay is pressed.
        Ui.settle();
        Ui.click(news, R.id.iv_pay);
        payBy(R.id.ll_yue);
        Ui.typePayPassword("112233");
        // A paid detail screen closes itself, which marks the payment as done.
        Ui.waitFor("the payment", () -> news.isFinishing());
        assertEquals(2, status(o));
        // 100 − 10 leaves 90.
        assertEquals(0, new BigDecimal("90").compareTo(Store.balance(user)));
        // The list behind reloads on the detail's RxBus2 1431: the order is no longer waiting.
        Ui.waitFor("the list's reload", () -> Ui.texts(rc).contains("订单编号:" + o.getString("order_number")));
        assertFalse(Ui.texts(rc).contains("需付款"));

        // The detail is reopened by the order's server id and now shows the paid state.
        OrderNews paid = Ui.start(OrderNews.class, intent(OrderNews.class).putExtra("id", o.getString("id")));
        Ui.waitFor("the paid order", () -> Ui.texts(paid).contains("已预约待收衣"));
        assertTrue(Ui.texts(paid).contains("支付方式：余额"));
        Ui.click(paid, R.id.iv_talke);
        // Pressing call starts a dial intent with the store's number and is only peeked, not
        // consumed.
        Intent call = shadowOf(paid).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:01065003456", call.getDataString());

        // One card left for the next order, which uses it.
        user.put("surplus_number", 1);
        JSONObject other = newOrder(user, cart(user, 101, 1), "is_used_piececard", 1);
        OrderNews pending = Ui.start(OrderNews.class, intent(OrderNews.class).putExtra("id", other.getString("id")));
        Ui.waitFor("the other order", () -> Ui.texts(pending).contains(other.getString("order_number")));
        Ui.click(pending, R.id.iv_canlse);
        Ui.waitFor("the cancel", () -> pending.isFinishing());
        assertEquals(7, status(other));
        // The count reads 1 again after the cancel, the value it held before the order took a
        // card.
        assertEquals(1, user.getIntValue("surplus_number"));
    }

    /** Job 39: the store's tabs and the steps collect (with a photo), wash, back, finished. */
    @Test
    public void storeHandlesAnOrderStepByStep() throws Exception {
        JSONObject user = Ui.signIn(phone());
        JSONObject o = newOrder(user, cart(user, 101, 1));
        // The order is paid, so it sits at status 2 on the store's first tab.
        paid(user, o);
        String no = o.getString("order_number");
        // The account signs in after the customer, so the store's requests carry the store's
        // token.
        storeAccount();
        UserShouyi centre = Ui.start(UserShouyi.class);
        Ui.click(centre, R.id.iv1);
        ShopOrderList list = Ui.follow(centre, ShopOrderList.class);

        ShopOrderNew shop = openStoreOrder(list, 0, no);
        assertTrue(Ui.texts(shop).contains("确定收衣"));
        RecyclerView pics = Ui.view(shop, R.id.recyclerpic);
        Ui.waitFor("the photo cell", () -> pics.getChildCount() > 0);
        // Pressing the photo cell starts a screen for a result; its intent is answered below with
        // a file Uri.
        pics.getChildAt(0).findViewById(R.id.fiv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(shop).getNextStartedActivityForResult();
        // A small temp file with a .png name serves as the picked picture.
        File photo = File.createTempFile("clothes", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(shop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The screen keeps the uploaded paths in its url list (its loading may also be closed by
        // another screen's reply, so it is no sign).
        Ui.waitFor("the upload", () -> {
            try {
                // Reads the screen's private url list by reflection; if the field is renamed,
                // getDeclaredField throws and the test fails with an AssertionError.
                java.lang.reflect.Field url = ShopOrderNew.class.getDeclaredField("url");
                url.setAccessible(true);
                return !((List<?>) url.get(shop)).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        Ui.click(shop, R.id.bt_comite);
        // Submitting collects the clothes: status goes from 2 to 3 and the uploaded path is saved
        // on the order.
        Ui.waitFor("collected", () -> shop.isFinishing());
        assertEquals(3, status(o));
        assertEquals(1, o.getJSONArray("clothes_images").size());
        assertTrue(o.getJSONArray("clothes_images").getString(0).endsWith(".png"));
        assertEquals("提交成功", Ui.toast());
        // The store list reloads and the order leaves tab 0.
        Ui.waitFor("the reload", () -> storeRow(tab(list), no) == null);

        String[] buttons = {"已送洗", "已收到", "已送达/已取走"};
        // Tabs 1 to 3 each take the order one step: its status goes 3 → 4 → 5 → 6, and each screen
        // lists one piece of clothing.
        for (int step = 0; step < 3; step++) {
            ShopOrderNew next = openStoreOrder(list, step + 1, no);
            assertTrue(Ui.texts(next).contains(buttons[step]));
            assertEquals(1, Ui.<RecyclerView>view(next, R.id.recyclerlist).getAdapter().getItemCount());
            Ui.click(next, R.id.bt_comite);
            Ui.waitFor("step " + step, () -> next.isFinishing());
            assertEquals(step + 4, status(o));
        }
        ShopOrderNew done = openStoreOrder(list, 4, no);
        // On tab 4 the order is finished, so the step button is hidden.
        assertEquals(View.GONE, Ui.view(done, R.id.bt_comite).getVisibility());
    }

    // ---- rules ----

    /** ComitOrder's checks: the pay password, home pickup's time and address, the store of a store pickup; WeChat unpaid. */
    @Test
    public void confirmChecksBeforeCreating() {
        JSONObject user = Ui.signIn(phone());
        // One of goods 301, priced 25 by the totals below.
        cart(user, 301, 1);
        ComitOrder order = confirmFromCart();
        Ui.click(order, R.id.iv_comite);
        payBy(R.id.ll_yue);
        // The account has no pay password yet, so choosing balance opens the screen for setting
        // one.
        assertEquals(ChangePayPwd.class.getName(), Ui.nextStarted(order).getComponent().getClassName());

        Ui.click(order, R.id.tv_right1);
        // Home pickup adds the 10 fee: 25 + 10 = 35.
        Ui.waitFor("the service fee", () -> Ui.texts(order).contains("实付金额 | ¥35.0 |"));
        payBy(R.id.ll_ali);
        // The time check comes before the address check, so the toast names the missing time
        // first.
        assertEquals("上门时间未选择", Ui.toast());
        Ui.click(order, R.id.tv_chosetime);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.click(order, R.id.iv_comite);
        payBy(R.id.ll_ali);
        assertEquals("请选择地址", Ui.toast());

        Ui.click(order, R.id.tv_left);
        // Back to store pickup, without the fee: 25.
        Ui.waitFor("the store pickup price", () -> Ui.texts(order).contains("实付金额 | ¥25.0 |"));
        Ui.click(order, R.id.iv_comite);
        payBy(R.id.ll_wx);
        // With no store chosen the server refuses the create, so no order exists for the account.
        Ui.waitFor("the server's answer", () -> Ui.toast().equals("请选择自提门店"));
        assertNull(lastOrder(user));

        Ui.click(order, R.id.tv_choseloction);
        ZitiDizhi ziti = Ui.follow(order, ZitiDizhi.class);
        RecyclerView stores = Ui.view(ziti, R.id.recyclerView);
        Ui.waitFor("the stores", () -> stores.getChildCount() > 0);
        stores.getChildAt(0).findViewById(R.id.iv_chose).performClick();
        // With a store chosen the order is created, but the payment way's app is missing, so it
        // stays at status 1.
        createUnpaid(order, R.id.ll_wx, "未安装微信");
        assertEquals(1, status(lastOrder(user)));
    }

    /** BaojiaActivity: the last tier strictly below the amount prices it; no amount clears the insurance. */
    @Test
    public void insuranceTiers() {
        JSONObject user = Ui.signIn(phone());
        cart(user, 101, 1);
        ComitOrder order = confirmFromCart();
        Ui.click(order, R.id.tv_baojia);
        BaojiaActivity baojia = Ui.follow(order, BaojiaActivity.class);
        // 500 costs 2.0 and 3001 costs 20.0; the second amount replaces the first, so the total is
        // 15 + 20 = 35.
        insure(baojia, "500", "费用：2.0元");
        insure(baojia, "3001", "费用：20.0元");
        Ui.click(baojia, R.id.iv_comite);
        assertTrue(Ui.texts(order), Ui.texts(order).contains("合计： | ¥35.0 |"));

        Ui.click(order, R.id.tv_baojia);
        BaojiaActivity again = Ui.follow(order, BaojiaActivity.class);
        // An empty amount shows no price; submitting it clears the insurance, the total drops back
        // to 15 and the field empties.
        insure(again, "", "费用：--元");
        Ui.click(again, R.id.iv_comite);
        assertTrue(Ui.texts(order), Ui.texts(order).contains("合计： | ¥15.0 |"));
        assertEquals("", Ui.<TextView>view(order, R.id.tv_baojia).getText().toString());
    }

    /** A balance payment the server refuses shows its message and leaves the order waiting. */
    @Test
    public void balancePaymentRefusals() {
        JSONObject user = Ui.signIn(phone());
        // A waiting order of 15 against a balance of 10.
        JSONObject o = newOrder(user, cart(user, 101, 1));
        user.put("paypassword", "654321");
        user.put("balance", new BigDecimal("10"));
        OrderNews news = Ui.start(OrderNews.class, intent(OrderNews.class).putExtra("id", o.getString("id")));
        Ui.waitFor("the detail", () -> Ui.texts(news).contains(o.getString("order_number")));
        Ui.settle();
        Ui.click(news, R.id.iv_pay);
        payBy(R.id.ll_yue);
        // A wrong password is refused first, then the right one is refused for the balance.
        Ui.typePayPassword("123456");
        Ui.waitFor("the refusal", () -> Ui.toast().equals("支付密码错误"));
        Ui.click(news, R.id.iv_pay);
        payBy(R.id.ll_yue);
        Ui.typePayPassword("654321");
        Ui.waitFor("the refusal", () -> Ui.toast().equals("余额不足"));
        // Both refusals leave the detail open, the order at status 1 and the balance at 10.
        assertFalse(news.isFinishing());
        assertEquals(1, status(o));
        assertEquals(0, new BigDecimal("10").compareTo(Store.balance(user)));
    }

    /** The tabs hold their statuses; pages of 30 end at data_count. */
    @Test
    public void listTabsPagingAndReload() {
        JSONObject user = Ui.signIn(phone());
        // 31 waiting orders fill more than one page of 30 on the pending tab.
        for (int i = 0; i < 31; i++) {
            newOrder(user, cart(user, 101, 1));
        }
        JSONObject booked = newOrder(user, cart(user, 202, 1));
        paid(user, booked);
        JSONObject collected = newOrder(user, cart(user, 401, 1));
        paid(user, collected);
        synchronized (Store.class) {
            // The order is moved straight to status 3 on the server, skipping the store's collect
            // step.
            collected.put("enum_order_status", 3);
        }
        OrderList list = Ui.start(OrderList.class, intent(OrderList.class).putExtra("postion", 2));
        Ui.waitFor("tab 2", () -> Ui.texts(tab(list)).contains(booked.getString("order_number")));
        // Each tab holds only its own status: the status 2 order on tab 2, the status 3 order on
        // tab 3.
        assertFalse(Ui.texts(tab(list)).contains(collected.getString("order_number")));
        Ui.waitFor("tab 3", () -> Ui.texts(tab(list, 3)).contains(collected.getString("order_number")));
        assertFalse(Ui.texts(tab(list)).contains(booked.getString("order_number")));

        RecyclerView rc = tab(list, 1).findViewById(R.id.rc);
        // With 31 waiting orders the adapter counts 31 after the first page and 32 after the
        // second.
        Ui.waitFor("page 1", () -> rc.getAdapter().getItemCount() == 31);
        rc.scrollToPosition(30);
        Ui.waitFor("page 2", () -> rc.getAdapter().getItemCount() == 32);
        rc.scrollToPosition(31);
        // Scrolling past the second page asks no more and shows the end-of-data text, with the
        // count staying at 32.
        Ui.waitFor("the end", () -> Ui.texts(rc).contains("没有更多数据了"));
        assertEquals(32, rc.getAdapter().getItemCount());
    }

    /** Store side: only a store sees the list; collecting needs a photo; a step already taken is refused. */
    @Test
    public void storeStepRules() {
        JSONObject user = Ui.signIn(phone());
        JSONObject o = newOrder(user, cart(user, 101, 1));
        paid(user, o);
        // A signed-in account that is not a store is refused the store list.
        ShopOrderList refused = Ui.start(ShopOrderList.class);
        Ui.waitFor("the refusal", () -> Ui.toast().equals("您还不是门店，无法查看门店订单"));
        refused.finish();

        storeAccount();
        Intent open = intent(ShopOrderNew.class).putExtra("id", o.getString("id"));
        // Two handling screens on the same order let one step be tried twice.
        ShopOrderNew first = Ui.start(ShopOrderNew.class, open);
        ShopOrderNew second = Ui.start(ShopOrderNew.class, open);
        Ui.waitFor("both", () -> Ui.texts(first).contains("确定收衣") && Ui.texts(second).contains("确定收衣"));
        // Collecting without a photo is not done: the screen stays open and the order stays at 2.
        Ui.click(first, R.id.bt_comite);
        Ui.settle();
        assertFalse(first.isFinishing());
        assertEquals(2, status(o));

        synchronized (Store.class) {
            // The order is moved to 3 on the server, so both new screens offer the wash step.
            o.put("enum_order_status", 3);
        }
        ShopOrderNew a = Ui.start(ShopOrderNew.class, open);
        ShopOrderNew b = Ui.start(ShopOrderNew.class, open);
        Ui.waitFor("both", () -> Ui.texts(a).contains("已送洗") && Ui.texts(b).contains("已送洗"));
        Ui.click(a, R.id.bt_comite);
        Ui.waitFor("washing", () -> status(o) == 4);
        Ui.click(b, R.id.bt_comite);
        // The second screen's submit reaches a status already moved on to 4; the server refuses
        // it, the screen stays open and the status stays 4.
        Ui.waitFor("the refusal", () -> Ui.toast().equals("订单当前状态为已送洗，不能进行此操作"));
        assertFalse(b.isFinishing());
        assertEquals(4, status(o));
    }

    /** BaojiaActivity: an amount that is no number yet shows no price and is refused on submit. */
    @Test
    public void insurancePartialAmount() {
        Ui.signIn(phone());
        BaojiaActivity baojia = Ui.start(BaojiaActivity.class);
        insure(baojia, "500", "费用：2.0元");
        // A lone "." is no number, so no price is shown and submit is refused with the screen left
        // open.
        insure(baojia, ".", "费用：--元");
        Ui.click(baojia, R.id.iv_comite);
        assertEquals("请输入金额", Ui.toast());
        assertFalse(baojia.isFinishing());
    }

    /** OrderNews: with no order loaded (it is not found), a payment way asks for nothing. */
    @Test
    public void detailOfAMissingOrderPaysNothing() {
        Ui.signIn(phone());
        // Id "0" matches no order, so the detail shows the not-found toast and loads nothing.
        OrderNews news = Ui.start(OrderNews.class, intent(OrderNews.class).putExtra("id", "0"));
        Ui.waitFor("the refusal", () -> Ui.toast().equals("订单不存在"));
        Ui.click(news, R.id.iv_pay);
        payBy(R.id.ll_ali);
        Ui.settle();
        // Choosing a payment way starts nothing, and the toast still shows the not-found message.
        assertNull(Ui.nextStarted(news));
        assertEquals("订单不存在", Ui.toast());
    }

    /** ShopOrderList: a failed pull up ends, and the next pull asks for the same page again. */
    @Test
    public void storeListPullUpAfterAFailure() {
        JSONObject user = Ui.signIn(phone());
        for (int i = 0; i < 31; i++) {
            // 31 paid orders fill more than one page of 30 on the store's first tab.
            paid(user, newOrder(user, cart(user, 101, 1)));
        }
        JSONObject store = storeAccount();
        ShopOrderList list = Ui.start(ShopOrderList.class);
        PullToRefreshListView rc = tab(list, 0).findViewById(R.id.rc);
        Ui.waitFor("page 1", () -> rc.getRefreshableView().getAdapter().getCount() == 30);
        // Unmarking the store makes the next pull fail with the refusal.
        store.put("is_store", 0);
        ShoppingTest.pull(rc, true);
        Ui.waitFor("the refusal", () -> Ui.toast().equals("您还不是门店，无法查看门店订单"));
        store.put("is_store", 1);
        // With the store marked again the same pull brings page 2, so the list grows past 30.
        ShoppingTest.pull(rc, true);
        Ui.waitFor("page 2", () -> rc.getRefreshableView().getAdapter().getCount() > 30);
    }

    /** A recreated order list (rotation) brings its tabs back, each with its own status. */
    @Test
    public void orderListIsRecreated() {
        JSONObject user = Ui.signIn(phone());
        JSONObject waiting = newOrder(user, cart(user, 101, 1));
        JSONObject booked = newOrder(user, cart(user, 202, 1));
        paid(user, booked);
        // setup() runs the list through create, start and resume, opening on tab 2.
        ActivityController<OrderList> controller = Robolectric.buildActivity(OrderList.class, intent(OrderList.class).putExtra("postion", 2)).setup();
        try {
            controller.recreate();
            // Looks the page up by the tag form "android:switcher:" + pager id + ":" + position
            // that the support library's FragmentPagerAdapter gives its pages, finding position 2
            // in the recreated screen's fragment manager.
            String name = "android:switcher:" + R.id.pager + ":2";
            Ui.waitFor("tab 2", () -> {
                Fragment f = controller.get().getSupportFragmentManager().findFragmentByTag(name);
                return f != null && f.getView() != null && Ui.texts(f.getView()).contains(booked.getString("order_number"));
            });
            View shown = controller.get().getSupportFragmentManager().findFragmentByTag(name).getView();
            // The recreated tab 2 shows the paid order and not the waiting one.
            assertFalse(Ui.texts(shown).contains(waiting.getString("order_number")));
        } finally {
            // Teardown runs even when an assertion fails, so the screen does not stay alive after
            // the test.
            controller.pause().stop().destroy();
        }
    }
}
