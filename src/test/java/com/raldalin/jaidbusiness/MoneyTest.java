/*
 * Robolectric tests that drive the recharge, withdraw, VIP, role application and role centre
 * screens, mostly by starting MainActivity and clicking through the my tab. Each test then checks
 * both the texts shown and the records held server-side in Store and MoneyApi. Each test signs in
 * its own account from phone(), so rows() and payableOf() filter the shared server lists by that
 * account's id. The helpers chain screens: fromMyTab and open click a view and return the activity
 * it starts, and waitText and waitToast poll until something appears. Role tests write their fan
 * tree straight into Store through roleHolder and account before any screen loads, and billingPaid
 * runs a payable's paid callback as the billing notice would.
 */
package com.raldalin.jaidbusiness;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldalin.jaidbusiness.activityShopClothes.ShopOrderList;
import com.raldalin.jaidbusiness.activitythree.UserShouyi;
import com.raldalin.jaidbusiness.activitythree.UserVip;
import com.raldalin.jaidbusiness.activitythree.Useryewu;
import com.raldalin.jaidbusiness.activityuser.ComitMoney;
import com.raldalin.jaidbusiness.activityuser.ComitMoneyList;
import com.raldalin.jaidbusiness.activityuser.ComitOk;
import com.raldalin.jaidbusiness.activityuser.ComitShouyi;
import com.raldalin.jaidbusiness.activityuser.ComitYewu;
import com.raldalin.jaidbusiness.activityuser.ComiteMoneyForother;
import com.raldalin.jaidbusiness.activityuser.Liste_outmoney;
import com.raldalin.jaidbusiness.activityuser.OutMoney;
import com.raldalin.jaidbusiness.activityuser.OutMoneyShouyi;
import com.raldalin.jaidbusiness.activityuser.OutMoneyYeWu;
import com.raldalin.jaidbusiness.actvityfensi.Liste_inmoney;
import com.raldalin.jaidbusiness.actvityfensi.MyFensi;
import com.raldalin.jaidbusiness.actvityfensi.MyShouye;
import com.raldalin.jaidbusiness.actvityfensi.shouyi.Liste_inmoneySY;
import com.raldalin.jaidbusiness.actvityfensi.shouyi.MyFensiShouyi;
import com.raldalin.jaidbusiness.actvityfensi.shouyi.MyShouyeSY;
import com.raldalin.jaidbusiness.fragment.FragmentDemand;
import com.raldalin.jaidbusiness.fragment.FragmentMy;
import com.raldalin.jaidbusiness.map.ChoseLoction;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Handler;
import stubserver.MoneyApi;
import stubserver.ShopServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Money and role jobs: recharge, withdraw, VIP, applications, salesman and store centres. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Shared by all tests. It shifts each generated phone number and numbers photo files and role
     * nicknames, so these stay distinct even when two calls see the same clock value.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * Runs before every test, ahead of any sign-in or screen start in the test body.
     */
    @Before
    public void setUp() {
        Ui.server();
    }

    /** A phone number no other test uses. */
    private static String phone() {
        // Adds microseconds from nanoTime to the counter times a fixed step and keeps the last
        // eight digits, so two calls within one microsecond still differ. For example, n =
        // 12345678 gives 13712345678.
        long n = (System.nanoTime() / 1000 + counter.incrementAndGet() * 7919L) % 100000000L;
        // %08d pads short values with zeros, so the result always has eleven digits. For example,
        // n = 42 becomes 13700000042.
        return String.format("137%08d", n);
    }

    /** An account on the server that is not signed in on the device. */
    private static JSONObject account(String nickname, JSONObject inviter) {
        JSONObject fields = new JSONObject();
        fields.put("phone", phone());
        fields.put("password", "123456");
        fields.put("nickname", nickname);
        // Without an inviter the record gets no inviter_id. roleHolder passes the holder, and then
        // the first fan, to build two levels.
        if (inviter != null) {
            fields.put("inviter_id", inviter.getIntValue("id"));
        }
        JSONObject u = Store.newUser(fields);
        // The add runs under the Store class lock, the same monitor rows(), billingPaid and the
        // status setup in the tests hold while touching server lists.
        synchronized (Store.class) {
            Store.users.add(u);
        }
        return u;
    }

    /** The main screen showing the my tab, its profile loaded. */
    private static MainActivity myTab() {
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_my);
        // Waits for the invite-code label 邀请码： in the FragmentMy view's texts. Callers click that
        // tab's views only after this returns.
        Ui.waitFor("the profile", () -> Ui.texts(tab(main, FragmentMy.class)).contains("邀请码："));
        return main;
    }

    /**
     * Returns the view of the first fragment that is an instance of the type, subclasses included.
     * If no fragment matches, it throws AssertionError naming the type, and a matching fragment
     * without a view gives null.
     */
    private static View tab(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks a view of the my tab and follows the screen it starts. */
    private static <T extends Activity> T fromMyTab(MainActivity main, int id, Class<T> next) {
        // Clicks through the fragment's own view found by tab(), then hands main to Ui.follow to
        // get the started activity as T.
        tab(main, FragmentMy.class).findViewById(id).performClick();
        return Ui.follow(main, next);
    }

    /**
     * Same chain as fromMyTab, for ids on an activity's own layout. from is the activity that
     * starts the next one.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> next) {
        Ui.click(from, id);
        return Ui.follow(from, next);
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so a toast replaced by another before a poll sees it
        // never matches.
        Ui.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Takes one snapshot of the screen's texts with no waiting, so callers use waitText first for
     * data that arrives from the server. The failure message is the whole snapshot, which shows
     * what was on screen.
     */
    private static void assertShows(Activity a, String... texts) {
        String shown = Ui.texts(a);
        for (String text : texts) {
            assertTrue(shown, shown.contains(text));
        }
    }

    private static void waitText(Activity a, String text) {
        // The label names both the text and the screen class, so a timeout says what was missing
        // where.
        Ui.waitFor("'" + text + "' on " + a.getClass().getSimpleName(), () -> Ui.texts(a).contains(text));
    }

    private static void clickRow(Activity a, int listId, int i) {
        RecyclerView list = Ui.view(a, listId);
        // A position has a view holder only after the list has laid it out, so this wait keeps the
        // next line from reading null.
        Ui.waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        Ui.idleFor(10);
    }

    /** The one unpaid payable the server holds for the account (Store.payables). */
    private static Store.Payable payableOf(JSONObject user) {
        Store.Payable found = null;
        for (Store.Payable p : Store.payables.values()) {
            if (p.userId == user.getIntValue("id") && !p.paid) {
                // A second unpaid payable for the same account fails here. A test that orders
                // again must first mark the earlier one paid, as billingPaid does.
                assertNull("one payable", found);
                found = p;
            }
        }
        // With no unpaid payable, the screen has not yet created its order on the server, and the
        // test fails.
        assertNotNull("a payable", found);
        return found;
    }

    /** What the billing service's paid notice does on the server. */
    private static void billingPaid(Store.Payable p, String way) {
        synchronized (Store.class) {
            // The callback runs before paid is set, both under the Store lock. way is the
            // payment-way code: the tests pass "2" after choosing ll_wx, and the records then read
            // 微信充值.
            p.onPaid.accept(way);
            p.paid = true;
        }
    }

    private static List<JSONObject> rows(List<JSONObject> all, JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        // Copies the matching rows under the lock, so callers assert on a snapshot that later
        // server writes do not change. Rows without user_id read as 0 through getIntValue.
        synchronized (Store.class) {
            for (JSONObject row : all) {
                if (row.getIntValue("user_id") == user.getIntValue("id")) {
                    mine.add(row);
                }
            }
        }
        return mine;
    }

    /** Picks a photo in the device picker for the image view and waits for its upload. */
    private static void pickPhoto(Activity a, int imageId) throws IOException {
        Ui.click(a, imageId);
        // The click must start an activity for result, because its intent is needed to send the
        // result back to that same request.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("the picker", asked);
        // The counter gives each photo a new file name, so earlier picks in the same test are not
        // overwritten.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + counter.incrementAndGet() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A short fixed byte sequence gives the file content to send.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The screen keeps the uploaded path in the field of that photo (its loading may also be
        // closed by another screen's reply, so it is no sign).
        String field = imageId == R.id.iv_lefte ? "idcard_image1" : imageId == R.id.iv_right ? "idcard_image2" : "license_image";
        // Polls by reflection until the field holds a non-empty string. If the screen class has no
        // such field, it throws AssertionError at once instead of waiting.
        Ui.waitFor("the upload", () -> {
            try {
                java.lang.reflect.Field path = a.getClass().getDeclaredField(field);
                path.setAccessible(true);
                return path.get(a) != null && !path.get(a).toString().isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Picks the site address on ChoseLoction, the device being at a known place. */
    private static void chooseLocation(Activity form, String address) {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted and a fix is simulated before ChoseLoction opens, so the
        // position it shows is the one set here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.4614);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ChoseLoction map = open(form, R.id.ev_alladress, ChoseLoction.class);
        // The latitude text with six decimals proves the simulated fix reached the map before the
        // address is typed. applyStore later finds these coordinates in the application.
        waitText(map, "纬度 39.908700");
        Ui.type(map, R.id.ev_address, address);
        Ui.click(map, R.id.bt_confirm);
        // Confirming must close the map, and the typed address then shows in the form's
        // ev_alladress.
        assertTrue(map.isFinishing());
    }

    private static void chooseMale(Activity a) {
        Ui.click(a, R.id.ev_sex);
        // Taps tv_nan in the sex dialog. applySalesman then expects gender "1" in the stored
        // application.
        Ui.dialog().findViewById(R.id.tv_nan).performClick();
    }

    /**
     * Fills the text fields both application forms share. The phone and address are fixed, while
     * the name and ID number vary so a test can pass a short invalid number. Photos, and for the
     * store form the area and location, are left to the caller.
     */
    private static void fillApplication(Activity a, String name, String idNo) {
        Ui.type(a, R.id.ev_name, name);
        chooseMale(a);
        Ui.type(a, R.id.ev_phone, "13912345678");
        Ui.type(a, R.id.ev_number, idNo);
        Ui.type(a, R.id.ev_adress, "朝阳区建国路1号");
        Ui.type(a, R.id.ev_remark, "周末有空");
    }

    private static AlertDialog alert() {
        Dialog d = Ui.dialog();
        // Null unless the current dialog is an AlertDialog that is showing, so callers can poll it
        // with != null while a loading dialog is up.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    private static void confirmAlert() {
        // Callers must have waited for alert() to be non-null, or this line throws
        // NullPointerException.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idleFor(10);
    }

    /**
     * A signed-in salesman or store (the operator's review made it so) with a fan, who paid that
     * much (if not null), and a fan's fan.
     */
    private static JSONObject roleHolder(String role, String fanPaid) {
        JSONObject holder = Ui.signIn(phone());
        // Setting is_salesman or is_store to 1 on the signed-in record makes ctm_yewu or
        // cus_shouyi open that role's centre, where applySalesman and applyStore reach the
        // application forms.
        holder.put("is_" + role, 1);
        // A unique nickname lets the ranking helpers find this holder's row by name.
        holder.put("nickname", role + counter.incrementAndGet());
        // Two levels: the holder invites the fan, and the fan invites a second fan, which the
        // second fans tab lists.
        JSONObject fan = account("粉丝甲", holder);
        account("粉丝乙", fan);
        if (fanPaid != null) {
            // Records a payment by the fan. In the tests a paid 200 shows the salesman 20.00 and a
            // paid 50 shows the store 5.00, a tenth in both cases.
            Store.fanPaid(fan.getIntValue("id"), new BigDecimal(fanPaid), "粉丝下单");
        }
        return holder;
    }

    @Test
    public void rechargeOwnBalance() {
        JSONObject user = Ui.signIn(phone());
        MainActivity main = myTab();
        ComitMoney screen = fromMyTab(main, R.id.iv_comite_money, ComitMoney.class);
        // The amount list is read as one joined text. Row 2 is the 200 entry clicked next.
        waitText(screen, "50 | 100 | 200 | 500 | 1000 | 自定义金额");
        clickRow(screen, R.id.rclist, 2);
        Ui.click(screen, R.id.ll_ali);
        Ui.click(screen, R.id.bt_comite);
        waitToast("支付宝未安装");
        // The order holds 200, but the balance stays 0 until a billing notice pays it.
        Store.Payable p = payableOf(user);
        assertEquals(new BigDecimal("200"), p.amount);
        assertEquals(0, Store.balance(user).signum());
    }

    @Test
    public void rechargeRecords() {
        JSONObject user = Ui.signIn(phone());
        MainActivity main = myTab();
        ComitMoney recharge = fromMyTab(main, R.id.iv_comite_money, ComitMoney.class);
        waitText(recharge, "自定义金额");
        // Row 5 is the custom amount, which shows ev_chongzhi for a typed value.
        clickRow(recharge, R.id.rclist, 5);
        Ui.type(recharge, R.id.ev_chongzhi, "88.8");
        Ui.click(recharge, R.id.ll_wx);
        Ui.click(recharge, R.id.bt_comite);
        waitToast("未安装微信");
        // Paying with way "2" matches the ll_wx choice. The records then read 微信充值, and the
        // balance becomes 88.80.
        billingPaid(payableOf(user), "2");
        ComitMoneyList own = open(recharge, R.id.tv_right, ComitMoneyList.class);
        waitText(own, "88.80");
        assertShows(own, "微信充值");
        // setScale(2) without a rounding mode pads 88.8 to 88.80. It would throw if the balance
        // had more than two decimals.
        assertEquals("88.80", Store.balance(user).setScale(2).toPlainString());
    }

    @Test
    public void rechargeForAnother() {
        JSONObject user = Ui.signIn(phone());
        JSONObject friend = account("好友", null);
        ComiteMoneyForother screen = fromMyTab(myTab(), R.id.cus_monetother, ComiteMoneyForother.class);
        Ui.type(screen, R.id.ev_phone, friend.getString("phone"));
        Ui.type(screen, R.id.ev_money, "30");
        Ui.click(screen, R.id.ll_wx);
        Ui.click(screen, R.id.bt_comite);
        waitToast("未安装微信");
        Store.Payable p = payableOf(user);
        // The payable sits on the payer's account under 为好友充值, and the friend's balance stays 0
        // until it is paid.
        assertEquals("为好友充值", p.title);
        assertEquals(new BigDecimal("30"), p.amount);
        assertEquals(0, Store.balance(friend).signum());

        billingPaid(p, "2");
        assertEquals("30.00", Store.balance(friend).setScale(2).toPlainString());
        ComitMoneyList records = open(screen, R.id.tv_right, ComitMoneyList.class);
        String phone = friend.getString("phone");
        // The record masks the friend's phone as its first three digits, four stars and its last
        // four, so 13712345678 shows as 137****5678.
        waitText(records, "为" + phone.substring(0, 3) + "****" + phone.substring(7) + "充值(微信)");
        assertShows(records, "30.00");
    }

    @Test
    public void withdrawAsUser() {
        JSONObject user = Ui.signIn(phone());
        // The balance put on the signed-in record is what the screen shows as 当前佣金余额.
        user.put("balance", new BigDecimal("100"));
        MainActivity main = myTab();
        OutMoney screen = fromMyTab(main, R.id.iv_tixian, OutMoney.class);
        waitText(screen, "当前佣金余额:100.00元");
        // tv_comite_all_money copies the whole balance into ev_money with two decimals.
        Ui.click(screen, R.id.tv_comite_all_money);
        assertEquals("100.00", Ui.<TextView>view(screen, R.id.ev_money).getText().toString());
        Ui.type(screen, R.id.ev_account, "zfb@example.com");
        Ui.type(screen, R.id.ev_truth_name, "张三");
        Ui.click(screen, R.id.bt_comite);
        // A successful submit finishes the form and starts ComitOk, so the wait is on isFinishing
        // before following.
        Ui.waitFor("ComitOk", screen::isFinishing);
        ComitOk ok = Ui.follow(screen, ComitOk.class);
        assertShows(ok, "提交成功");
        // The server holds exactly one pending withdrawal with the typed amount and name, and the
        // balance is already 0.
        List<JSONObject> held = rows(MoneyApi.withdrawals, user);
        assertEquals(1, held.size());
        assertEquals("100.00", held.get(0).getString("amount"));
        assertEquals("张三", held.get(0).getString("truth_name"));
        assertEquals(0, Store.balance(user).signum());

        // The form is opened again from the my tab because the first one finished. Its tv_right
        // leads to the records, where the new row reads -100.00 and 审核中.
        Liste_outmoney list = open(fromMyTab(main, R.id.iv_tixian, OutMoney.class), R.id.tv_right, Liste_outmoney.class);
        waitText(list, "-100.00");
        assertShows(list, "审核中");
    }

    @Test
    public void applySalesman() throws IOException {
        JSONObject user = Ui.signIn(phone());
        ComitYewu screen = fromMyTab(myTab(), R.id.ctm_yewu, ComitYewu.class);
        fillApplication(screen, "李四", "11010519900307123X");
        pickPhoto(screen, R.id.iv_lefte);
        pickPhoto(screen, R.id.iv_right);
        Ui.click(screen, R.id.bt_comite);
        // A successful submit shows an alert rather than a toast, and its decor view must carry
        // the waiting-for-review notice.
        Ui.waitFor("the notice", () -> alert() != null);
        assertTrue(Ui.texts(alert().getWindow().getDecorView()).contains("已提交，等待审核！"));
        confirmAlert();
        // Confirming the notice closes the form.
        assertTrue(screen.isFinishing());
        List<JSONObject> applied = rows(MoneyApi.applications, user);
        assertEquals(1, applied.size());
        JSONObject a = applied.get(0);
        assertEquals("salesman", a.getString("role"));
        assertEquals("李四", a.getString("name"));
        assertEquals("1", a.getString("gender"));
        // The application carries the URLs returned by the uploads, not the local file paths.
        assertTrue(a.getString("idcard_image1").startsWith("https://api.shop.example/uploads/"));
        assertTrue(a.getString("idcard_image2").endsWith(".png"));
    }

    @Test
    public void applyStore() throws IOException {
        JSONObject user = Ui.signIn(phone());
        ComitShouyi screen = fromMyTab(myTab(), R.id.cus_shouyi, ComitShouyi.class);
        fillApplication(screen, "王五", "110105199003071234");
        // On top of the shared fields, the store form needs an area, a chosen location and a third
        // photo for the licence.
        Ui.type(screen, R.id.ev_quyu, "建国路周边");
        chooseLocation(screen, "北京市朝阳区建国路88号");
        assertEquals("北京市朝阳区建国路88号", Ui.<TextView>view(screen, R.id.ev_alladress).getText().toString());
        pickPhoto(screen, R.id.iv_lefte);
        pickPhoto(screen, R.id.iv_right);
        pickPhoto(screen, R.id.iv_boteom);
        Ui.click(screen, R.id.bt_comite);
        Ui.waitFor("the notice", () -> alert() != null);
        confirmAlert();
        assertTrue(screen.isFinishing());
        JSONObject a = rows(MoneyApi.applications, user).get(0);
        assertEquals("store", a.getString("role"));
        assertEquals("建国路周边", a.getString("collection_area"));
        // The coordinates are the ones simulated in chooseLocation, sent with the application to
        // within 1e-6.
        assertEquals(39.9087, a.getDoubleValue("latitude"), 1e-6);
        assertEquals(116.4614, a.getDoubleValue("longitude"), 1e-6);
        assertTrue(a.getString("license_image").startsWith("https://"));
    }

    @Test
    public void vipByBalance() {
        JSONObject user = Ui.signIn(phone());
        user.put("balance", new BigDecimal("100"));
        user.put("paypassword", "246810");
        MainActivity main = Ui.start(MainActivity.class);
        // Opens VIP from FragmentDemand's ll_1 instead of the my tab, so myTab's profile wait is
        // not used here.
        tab(main, FragmentDemand.class).findViewById(R.id.ll_1).performClick();
        UserVip vip = Ui.follow(main, UserVip.class);
        waitText(vip, "您当前还未开通会员，开通福利多多");
        // All three plan prices and the card line must show before a plan is picked.
        assertShows(vip, Constant.MONEY + "29.90", Constant.MONEY + "298.00", Constant.MONEY + "99.00", "可洗衣10件");
        // ll_mothes picks the 29.90 plan and ll_yue picks paying from the balance, which asks for
        // the pay password.
        Ui.click(vip, R.id.ll_mothes);
        Ui.click(vip, R.id.ll_yue);
        Ui.click(vip, R.id.bt_comite);
        Ui.waitFor("the pay password", () -> Ui.dialog() != null && Ui.dialog().isShowing()
                && Ui.texts(Ui.dialog().getWindow().getDecorView()).contains("请输入支付密码"));
        Ui.typePayPassword("246810");
        waitToast("支付成功");
        // The expiry line uses the vip_expiretime written on the user record, after three spaces.
        waitText(vip, "您当前会员到期时间为   " + user.getString("vip_expiretime"));
        assertTrue(Store.isVip(user));
        assertEquals("1", user.getString("vipcard_type"));
        // 100 minus 29.90 leaves 70.10.
        assertEquals("70.10", Store.balance(user).toPlainString());
    }

    @Test
    public void salesmanCentre() {
        JSONObject me = roleHolder("salesman", "200");
        MainActivity main = myTab();
        Useryewu centre = fromMyTab(main, R.id.ctm_yewu, Useryewu.class);
        // 20.00 is the commission from the fan's 200 payment made in roleHolder.
        waitText(centre, Constant.MONEY + "  20.00");
        waitText(centre, "好友通过您的邀请码注册并消费后");
        waitText(centre, me.getString("invitecode"));
        // The QR image has no drawable until it is set, so the wait is on a non-null drawable.
        Ui.waitFor("the QR code", () -> Ui.<ImageView>view(centre, R.id.iv_erweima).getDrawable() != null);

        OutMoneyYeWu out = open(centre, R.id.iv_tixian, OutMoneyYeWu.class);
        waitText(out, "当前余额:20.00元");
        Ui.click(out, R.id.tv_comite_all_money);
        Ui.type(out, R.id.ev_account, "6222000011112222");
        Ui.type(out, R.id.ev_truth_name, "赵六");
        Ui.click(out, R.id.bt_comite);
        Ui.waitFor("ComitOk", out::isFinishing);
        Ui.follow(out, ComitOk.class);
        // The centre's withdrawal empties commission and carries kind salesman, apart from the
        // user balance.
        assertEquals(0, Store.money(me, "commission").signum());
        assertEquals("salesman", rows(MoneyApi.withdrawals, me).get(0).getString("kind"));
        Liste_outmoney records = open(centre, R.id.iv_tixianlist, Liste_outmoney.class);
        waitText(records, "-20.00");

        MyFensi fans = open(centre, R.id.con_fensi, MyFensi.class);
        waitText(fans, "已推荐：1人");
        assertShows(fans, "粉丝甲", "+20.00");
        // title_textss moves the pager to page 1, which lists the fan's fan.
        Ui.click(fans, R.id.title_textss);
        assertEquals(1, Ui.<LazyViewPager>view(fans, R.id.pager).getCurrentItem());
        waitText(fans, "粉丝乙");

        MyShouye ranking = open(centre, R.id.con2, MyShouye.class);
        waitText(ranking, me.getString("nickname"));
        // The ranking must list this holder with the same place that tv_paiming shows.
        assertRankLine(ranking, me);

        Liste_inmoney income = open(centre, R.id.tv_inmony, Liste_inmoney.class);
        waitText(income, "粉丝下单");
        // The income list shows the note given to Store.fanPaid and the 20.00 it earned.
        assertShows(income, "20.00元");
    }

    /** The rank line shows the place of the holder's row in the ranking shown. */
    private static void assertRankLine(Activity ranking, JSONObject me) {
        // Waits until tv_paiming holds digits only, then requires a line of the form place |
        // nickname | in the screen text, so the shown place matches the holder's row.
        TextView line = Ui.view(ranking, R.id.tv_paiming);
        Ui.waitFor("the rank line", () -> line.getText().toString().matches("\\d+"));
        String shown = Ui.texts(ranking);
        assertTrue(shown, shown.contains(line.getText() + " | " + me.getString("nickname") + " | "));
    }

    @Test
    public void storeCentre() {
        JSONObject me = roleHolder("store", "50");
        MainActivity main = myTab();
        UserShouyi centre = fromMyTab(main, R.id.cus_shouyi, UserShouyi.class);
        // 5.00 is the commission from the fan's 50 payment.
        waitText(centre, Constant.MONEY + "  5.00");
        waitText(centre, "好友通过您的邀请码注册并消费后");
        waitText(centre, me.getString("invitecode"));
        Ui.waitFor("the QR code", () -> Ui.<ImageView>view(centre, R.id.iv_erweima).getDrawable() != null);

        OutMoneyShouyi out = open(centre, R.id.iv_tixian, OutMoneyShouyi.class);
        waitText(out, "当前余额:5.00元");
        // A partial withdrawal: 3 of 5 leaves 2.00 of commission.
        Ui.type(out, R.id.ev_money, "3");
        Ui.type(out, R.id.ev_account, "wx-store");
        Ui.type(out, R.id.ev_truth_name, "孙七");
        Ui.click(out, R.id.bt_comite);
        Ui.waitFor("ComitOk", out::isFinishing);
        Ui.follow(out, ComitOk.class);
        assertEquals("2.00", Store.money(me, "commission").setScale(2).toPlainString());
        Liste_outmoney records = open(centre, R.id.iv_tixianlist, Liste_outmoney.class);
        waitText(records, "-3.00");

        MyFensiShouyi fans = open(centre, R.id.con_fensi, MyFensiShouyi.class);
        waitText(fans, "粉丝甲");
        assertShows(fans, "总收益：" + Constant.MONEY + "5.00");
        MyShouyeSY ranking = open(centre, R.id.con2, MyShouyeSY.class);
        waitText(ranking, me.getString("nickname"));
        assertRankLine(ranking, me);
        Liste_inmoneySY income = open(centre, R.id.tv_inmony, Liste_inmoneySY.class);
        waitText(income, "粉丝下单");

        // Each of iv1 to iv5 must open ShopOrderList on the pager page with its own index, 0 to 4.
        // A new list screen is opened from the centre each round.
        int[] tabs = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5};
        for (int i = 0; i < tabs.length; i++) {
            ShopOrderList orders = open(centre, tabs[i], ShopOrderList.class);
            assertEquals(i, Ui.<LazyViewPager>view(orders, R.id.pager).getCurrentItem());
        }
    }

    @Test
    public void rechargeChecksAndServerRefusals() {
        JSONObject user = Ui.signIn(phone());
        MainActivity main = myTab();
        ComitMoney screen = fromMyTab(main, R.id.iv_comite_money, ComitMoney.class);
        waitText(screen, "自定义金额");
        // Two early submits, first with nothing chosen and then with the custom row and a way but
        // no amount, are not awaited. The asserts at the end require that neither the way prompt
        // nor the amount prompt was ever shown.
        Ui.click(screen, R.id.bt_comite);
        clickRow(screen, R.id.rclist, 5);
        assertEquals(View.VISIBLE, Ui.view(screen, R.id.ev_chongzhi).getVisibility());
        Ui.click(screen, R.id.ll_ali);
        Ui.click(screen, R.id.bt_comite);
        Ui.type(screen, R.id.ev_chongzhi, "0");
        Ui.click(screen, R.id.bt_comite);
        waitToast("金额必须大于0");
        // Row 0 hides the custom field again and submits its fixed 50, which becomes the payable.
        clickRow(screen, R.id.rclist, 0);
        assertEquals(View.GONE, Ui.view(screen, R.id.ev_chongzhi).getVisibility());
        Ui.click(screen, R.id.bt_comite);
        waitToast("支付宝未安装");
        assertEquals(new BigDecimal("50"), payableOf(user).amount);
        assertFalse(ShadowToast.showedToast("请选择支付宝或微信支付"));
        assertFalse(ShadowToast.showedToast("请输入金额"));

        ComiteMoneyForother other = fromMyTab(main, R.id.cus_monetother, ComiteMoneyForother.class);
        Ui.type(other, R.id.ev_money, "10");
        Ui.click(other, R.id.ll_wx);
        // An unknown phone is refused with 该用户不存在, and the user's own phone with a hint to use the
        // recharge centre.
        Ui.type(other, R.id.ev_phone, "13000000000");
        Ui.click(other, R.id.bt_comite);
        waitToast("该用户不存在");
        Ui.type(other, R.id.ev_phone, user.getString("phone"));
        Ui.click(other, R.id.bt_comite);
        waitToast("不能为自己代充，请使用充值中心");
    }

    @Test
    public void withdrawChecksAndRefusals() {
        JSONObject user = Ui.signIn(phone());
        user.put("balance", new BigDecimal("100"));
        OutMoney screen = fromMyTab(myTab(), R.id.iv_tixian, OutMoney.class);
        waitText(screen, "100.00");
        Ui.type(screen, R.id.ev_account, "zfb");
        Ui.type(screen, R.id.ev_truth_name, "张三");
        Ui.click(screen, R.id.bt_comite);
        // An empty amount is refused on the spot: the toast is read with no wait, and no progress
        // dialog may be showing.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertFalse("nothing sent", Ui.dialog() instanceof ProgressDialog && Ui.dialog().isShowing());
        // 500 is more than the balance of 100 and is refused with 余额不足.
        Ui.type(screen, R.id.ev_money, "500");
        Ui.click(screen, R.id.bt_comite);
        waitToast("余额不足");
        Ui.type(screen, R.id.ev_money, "50");
        // Clearing the account after a valid amount gives the account prompt.
        Ui.type(screen, R.id.ev_account, "");
        Ui.click(screen, R.id.bt_comite);
        waitToast("请输入提现账号");
        assertFalse(screen.isFinishing());
        // None of the refusals stored a withdrawal or changed the balance, which still reads the
        // unscaled 100.
        assertTrue(rows(MoneyApi.withdrawals, user).isEmpty());
        assertEquals("100", Store.balance(user).toPlainString());

        // A store whose commission is 5 asks for 5.01, one cent too much, and the form stays open.
        JSONObject store = roleHolder("store", null);
        store.put("commission", new BigDecimal("5"));
        OutMoneyShouyi out = open(fromMyTab(myTab(), R.id.cus_shouyi, UserShouyi.class), R.id.iv_tixian, OutMoneyShouyi.class);
        waitText(out, "当前余额:5.00元");
        Ui.type(out, R.id.ev_money, "5.01");
        Ui.type(out, R.id.ev_account, "wx");
        Ui.type(out, R.id.ev_truth_name, "孙七");
        Ui.click(out, R.id.bt_comite);
        waitToast("可提现佣金不足");
        assertFalse(out.isFinishing());
    }

    @Test
    public void withdrawRecordStatusesAndEmptyView() {
        JSONObject user = Ui.signIn(phone());
        MainActivity main = myTab();
        Liste_outmoney empty = open(fromMyTab(main, R.id.iv_tixian, OutMoney.class), R.id.tv_right, Liste_outmoney.class);
        // A new account has no records, so the list shows its empty text.
        waitText(empty, "暂无记录");

        JSONObject salesman = roleHolder("salesman", null);
        // The statuses 1, 2 and 3 show as 审核中, 交易完成 and 交易失败. Amounts and times grow with i, so
        // each status can be matched to its own line.
        String[] statuses = {"1", "2", "3"};
        synchronized (Store.class) {
            for (int i = 0; i < statuses.length; i++) {
                JSONObject w = new JSONObject();
                w.put("user_id", salesman.getIntValue("id"));
                w.put("kind", "salesman");
                w.put("amount", (i + 1) + ".00");
                w.put("enum_verify_status", statuses[i]);
                w.put("add_time", "2026-01-0" + (i + 1) + " 10:00:00");
                MoneyApi.withdrawals.add(w);
            }
        }
        // A new my tab opens after roleHolder signs in the salesman, so the centre belongs to that
        // account.
        Useryewu centre = fromMyTab(myTab(), R.id.ctm_yewu, Useryewu.class);
        Liste_outmoney list = open(centre, R.id.iv_tixianlist, Liste_outmoney.class);
        waitText(list, "-3.00");
        assertShows(list, "-3.00 | 2026-01-03 10:00:00 | 交易失败", "-2.00 | 2026-01-02 10:00:00 | 交易完成",
                "-1.00 | 2026-01-01 10:00:00 | 审核中");
        // With rows shown, the empty text must be gone.
        assertFalse(Ui.texts(list).contains("暂无记录"));
    }

    @Test
    public void applicationChecksAndServerRefusals() throws IOException {
        JSONObject user = Ui.signIn(phone());
        MainActivity main = myTab();
        ComitYewu screen = fromMyTab(main, R.id.ctm_yewu, ComitYewu.class);
        fillApplication(screen, "李四", "1234");
        // Clearing the remark leaves one field blank. The toast is read at once, and no wait is
        // needed.
        Ui.type(screen, R.id.ev_remark, "");
        pickPhoto(screen, R.id.iv_lefte);
        pickPhoto(screen, R.id.iv_right);
        Ui.click(screen, R.id.bt_comite);
        assertEquals("您有信息未填写", ShadowToast.getTextOfLatestToast());
        Ui.type(screen, R.id.ev_remark, "无");
        Ui.click(screen, R.id.bt_comite);
        // Once every field is filled, the four-digit number 1234 is refused as an ID number and
        // nothing is stored.
        waitToast("请输入正确的身份证号码");
        assertTrue(rows(MoneyApi.applications, user).isEmpty());
        // A valid number lets the application through, and its notice is confirmed.
        Ui.type(screen, R.id.ev_number, "110105199003071234");
        Ui.click(screen, R.id.bt_comite);
        Ui.waitFor("the notice", () -> alert() != null);
        confirmAlert();

        ComitShouyi store = fromMyTab(main, R.id.cus_shouyi, ComitShouyi.class);
        fillApplication(store, "李四", "110105199003071234");
        Ui.type(store, R.id.ev_quyu, "建国路");
        pickPhoto(store, R.id.iv_lefte);
        pickPhoto(store, R.id.iv_right);
        Ui.click(store, R.id.bt_comite);
        // The store form without a location gives the blank-field toast. With a location, it is
        // refused while the earlier application is under review, so only one row stays stored.
        assertEquals("您有信息未填写", ShadowToast.getTextOfLatestToast());
        chooseLocation(store, "建国路88号");
        Ui.click(store, R.id.bt_comite);
        waitToast("您的申请正在审核中，请耐心等待");
        assertEquals(1, rows(MoneyApi.applications, user).size());
    }

    @Test
    public void vipPaymentBranches() {
        JSONObject user = Ui.signIn(phone());
        user.put("balance", new BigDecimal("100"));
        user.put("paypassword", "135790");
        UserVip vip = fromMyTab(myTab(), R.id.custom_vip, UserVip.class);
        waitText(vip, "可洗衣10件");
        // A submit with no way chosen is not awaited. ll_ali and ll_wx then each give their app's
        // not-installed toast.
        Ui.click(vip, R.id.bt_comite);
        Ui.click(vip, R.id.ll_ali);
        Ui.click(vip, R.id.bt_comite);
        waitToast("支付宝未安装");
        Ui.click(vip, R.id.ll_wx);
        Ui.click(vip, R.id.bt_comite);
        waitToast("未安装微信");

        Ui.click(vip, R.id.ll_yue);
        Ui.click(vip, R.id.bt_comite);
        Ui.waitFor("the pay password", () -> Ui.dialog() != null && Ui.dialog().isShowing());
        // A wrong password is refused. ll_ysras then picks a plan the balance of 100 cannot cover,
        // refused with 余额不足 even with the right password.
        Ui.typePayPassword("111111");
        waitToast("支付密码错误");
        Ui.click(vip, R.id.ll_ysras);
        Ui.click(vip, R.id.bt_comite);
        Ui.waitFor("the pay password", () -> Ui.dialog() != null && Ui.dialog().isShowing());
        Ui.typePayPassword("135790");
        waitToast("余额不足");

        // ll_jianka buys the card: it takes 99.00 and leaves 1.00, adds 10 to surplus_number and
        // does not make the user a VIP.
        Ui.click(vip, R.id.ll_jianka);
        Ui.click(vip, R.id.bt_comite);
        Ui.waitFor("the pay password", () -> Ui.dialog() != null && Ui.dialog().isShowing());
        Ui.typePayPassword("135790");
        waitToast("支付成功");
        waitText(vip, "您当前还未开通会员，开通福利多多");
        assertEquals(10, user.getIntValue("surplus_number"));
        assertEquals("1.00", Store.balance(user).toPlainString());
        assertFalse(Store.isVip(user));
    }

    @Test
    public void fansPagingEndsAtTheCount() {
        JSONObject me = roleHolder("salesman", null);
        // 30 fans here plus the one from roleHolder make 31 direct fans.
        for (int i = 0; i < 30; i++) {
            account("粉丝" + i, me);
        }
        MyFensi fans = open(fromMyTab(myTab(), R.id.ctm_yewu, Useryewu.class), R.id.con_fensi, MyFensi.class);
        waitText(fans, "已推荐：31人");
        RecyclerView list = null;
        // The fans screen has a fragment per tab. The last one whose list already has items is the
        // one taken.
        for (Fragment f : fans.getSupportFragmentManager().getFragments()) {
            RecyclerView rv = f.getView().findViewById(R.id.rc_list);
            if (rv.getAdapter().getItemCount() > 0) {
                list = rv;
            }
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 30 rows.
        assertEquals(30, adapter.getData().size());
        RecyclerView shown = list;
        // Scrolling to the last row loads the next page, which adds the 31st fan. Scrolling again
        // reaches the end, where the list shows 没有更多数据了 and no row is added.
        shown.scrollToPosition(adapter.getItemCount() - 1);
        Ui.waitFor("page 2", () -> adapter.getData().size() == 31);
        shown.scrollToPosition(adapter.getItemCount() - 1);
        Ui.waitFor("the end of the list", () -> Ui.texts(shown).contains("没有更多数据了"));
        assertEquals(31, adapter.getData().size());
    }

    @Test
    public void paymentFollowsTheWaySentAndWithdrawAllWaitsForTheBalance() {
        JSONObject friend = account("好友", null);
        Ui.signIn(phone());
        ComiteMoneyForother screen = Ui.start(ComiteMoneyForother.class);
        Ui.type(screen, R.id.ev_phone, friend.getString("phone"));
        Ui.type(screen, R.id.ev_money, "30");
        Ui.click(screen, R.id.ll_wx);
        // The other way is tapped before the order's reply is in.
        Ui.view(screen, R.id.bt_comite).performClick();
        Ui.view(screen, R.id.ll_ali).performClick();
        waitToast("未安装微信");

        // With an expired token, OutMoney's load ends in 请先登录. The all-amount button then leaves
        // ev_money empty because no balance was loaded.
        SPUtils.getInstance().put("key_token", "expired");
        OutMoney out = Ui.start(OutMoney.class);
        waitToast("请先登录");
        Ui.click(out, R.id.tv_comite_all_money);
        assertEquals("", Ui.<TextView>view(out, R.id.ev_money).getText().toString());
    }

    @Test
    public void withdrawRecordsWithoutAList() throws ReflectiveOperationException {
        Ui.signIn(phone());
        // routes is a static map read by reflection. The replacement handler answers every record
        // request with an empty object.
        Field field = ShopServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Handler> routes = (Map<String, Handler>) field.get(null);
        // A server that leaves data_list out when there is no record.
        Handler real = routes.put("api/user/withdraw/get_record", r -> new JSONObject());
        try {
            Liste_outmoney list = Ui.start(Liste_outmoney.class);
            waitText(list, "暂无记录");
        } finally {
            // The finally block puts the saved handler back even when the wait fails, so later
            // tests see the normal route.
            routes.put("api/user/withdraw/get_record", real);
        }
    }

    @Test
    public void uploadFailureClosesTheLoading() {
        Ui.signIn(phone());
        // Both application forms share the same upload path, and each is checked in turn.
        for (Class<? extends Activity> type : new Class[]{ComitYewu.class, ComitShouyi.class}) {
            Activity form = Ui.start(type);
            Ui.click(form, R.id.iv_lefte);
            ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
            // The picked photo is gone before it is sent.
            File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
            shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
            // The loading dialog must be up after the result is returned, then close with the 提交失败
            // toast when the upload fails.
            Dialog loading = Ui.dialog();
            assertTrue(loading instanceof ProgressDialog);
            Ui.waitFor("the loading to close", () -> !loading.isShowing());
            assertEquals("提交失败", Ui.toast());
        }
    }

    @Test
    public void fansTabsComeBackAfterRecreation() {
        roleHolder("salesman", null);
        // Built with Robolectric's controller rather than through the centre, so recreate() can be
        // called on it.
        ActivityController<MyFensi> fans = Robolectric.buildActivity(MyFensi.class).setup();
        try {
            Ui.click(fans.get(), R.id.title_textss);
            waitText(fans.get(), "粉丝乙");
            // After recreation the second tab must show the fan's fan again.
            fans.recreate();
            waitText(fans.get(), "粉丝乙");
        } finally {
            // Destroyed in finally so the activity does not stay alive after a failed wait.
            fans.destroy();
        }
    }
}
