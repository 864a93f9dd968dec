/*
 * Robolectric tests that drive the group-buy and message screens against the server state kept in
 * stubserver's GroupBuyApi.groups and Store. Each test signs in fresh phone numbers and seeds
 * groups straight into that list with group(). It then walks the activities through the Ui helpers
 * and checks both what the screens show and how the stored groups, balances and members changed.
 * The account signed in last is the one the screens act as, so tests that set up several accounts
 * sign the main one in again at the end. setUp calls Ui.server() before every test.
 */
package com.raldalin.jaidbusiness;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.activityone.AddTuangou;
import com.raldalin.jaidbusiness.activityone.ListTuanGouNews;
import com.raldalin.jaidbusiness.activityone.MeasgeNew;
import com.raldalin.jaidbusiness.activityone.MesageList;
import com.raldalin.jaidbusiness.activityone.MesageListNext;
import com.raldalin.jaidbusiness.activityone.TuanGouNewUrl;
import com.raldalin.jaidbusiness.activityone.TuanGouNews;
import com.raldalin.jaidbusiness.activityuser.ChangePayPwd;
import com.raldalin.jaidbusiness.fragment.FragmentDemand;
import com.raldalin.jaidbusiness.fragment.FragmentRelease;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.GroupBuyApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-buy and message jobs (32-35): messages, open, my group buys, detail and share, join. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    /**
     * Seeded from nanoTime modulo 1,000,000 times 100 so separate runs start far apart. For
     * example, a nanoTime ending in 123456 gives 12,345,600, and the first phone() is then
     * "13612345601". The AtomicLong keeps numbers unique even if tests run on several threads.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 1000000L * 100);

    @Before
    public void setUp() {
        Ui.server();
    }

    // ---- helpers ----

    private static String phone() {
        // The modulo and %08d keep exactly eight digits after "136", so every number has 11
        // digits; past 99,999,999 it wraps to 00000000 instead of growing longer.
        return "136" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /**
     * Takes the first fragment of that type among those the support FragmentManager currently
     * holds. It throws an AssertionError naming the type, so a missing tab fails with a clear
     * message instead of a NullPointerException.
     */
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Row i of a list, once it is laid out. */
    private static View row(RecyclerView list, int i) {
        // A view holder exists only once the adapter has data and the list has laid that position
        // out, so the wait covers both the load and the layout.
        Ui.waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Clicks the view with that id in the dialog shown last; returns that dialog. */
    private static Dialog inDialog(int id) {
        return inDialog(Ui.dialog(), id);
    }

    /**
     * The short idle lets work posted by the click run before the caller reads toasts or the next
     * dialog. The same dialog is returned so a test can click another payment way in it later.
     */
    private static Dialog inDialog(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Ui.idleFor(10);
        return dialog;
    }

    /** The groups the account is a member of, oldest first. */
    private static List<JSONObject> groupsOf(JSONObject user) {
        // Matching uses only the group's user_id, the account that opened it, not its members
        // array. Results keep insertion order, so the oldest seeded or opened group comes first.
        List<JSONObject> found = new ArrayList<>();
        // Takes the same lock group() holds while adding, so the list is not read while another
        // thread changes it.
        synchronized (GroupBuyApi.class) {
            for (JSONObject g : GroupBuyApi.groups) {
                if (g.getIntValue("user_id") == user.getIntValue("id")) {
                    found.add(g);
                }
            }
        }
        return found;
    }

    /** "yyyy-MM-dd HH:mm:ss" that many hours ago (negative: ahead). */
    private static String hoursAgo(double hours) {
        // Fractional hours are allowed: 0.01 gives 36 seconds ago, and -2 gives two hours ahead.
        // The text uses the JVM's default time zone.
        long at = System.currentTimeMillis() - (long) (hours * 3600_000L);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
    }

    /**
     * A group on the server as the stand-in keeps it: opened by owner (card type 1 month, 2 year),
     * with that status (1 running until expire, 2 done, 3 failed) and the owner and others as
     * paid members.
     */
    private static JSONObject group(JSONObject owner, int type, int max, int status, String expire, JSONObject... others) {
        // fastjson's ordered JSONObject keeps keys in insertion order.
        JSONObject g = new JSONObject(true);
        g.put("id", Store.nextId());
        g.put("user_id", owner.getIntValue("id"));
        g.put("enum_vipcard_type", type);
        g.put("title", type == 1 ? "月卡拼团" : "年卡拼团");
        g.put("max_people", max);
        // The price depends only on the card type and not on max, unlike the form, which shows
        // prices per head count.
        g.put("price", new BigDecimal(type == 1 ? "25.00" : "258.00"));
        g.put("add_time", Store.now());
        g.put("expire_time", expire);
        g.put("enum_groupbuy_status", status);
        JSONArray members = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        all.add(owner);
        all.addAll(Arrays.asList(others));
        // The owner is always members[0], followed by the others in argument order. The
        // finished-groups test relies on this when it reads members[1]'s order number.
        for (JSONObject u : all) {
            JSONObject m = new JSONObject(true);
            m.put("user_id", u.getIntValue("id"));
            m.put("order_number", Store.orderNo());
            m.put("add_time", Store.now());
            members.add(m);
        }
        g.put("members", members);
        synchronized (GroupBuyApi.class) {
            GroupBuyApi.groups.add(g);
        }
        return g;
    }

    private static int resId(View image) {
        // The ImageView's drawable shadow records the resource id it was inflated from. Any other
        // view type throws a ClassCastException.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The time a countdown view shows, in seconds. */
    private static long secondsLeft(View countdown) {
        // Reads "剩余 | [N天 | ]HH | : | MM | : | SS", where the day part is optional. For example,
        // "剩余 | 1天 | 02 | : | 03 | : | 04" gives ((1*24+2)*60+3)*60+4 = 93784 seconds.
        Matcher m = Pattern.compile("剩余 \\| (?:(\\d+)天 \\| )?(\\d\\d) \\| : \\| (\\d\\d) \\| : \\| (\\d\\d)").matcher(Ui.texts(countdown));
        // The texts serve as the failure message, so a layout change shows what was actually on
        // screen.
        assertTrue(Ui.texts(countdown), m.find());
        long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
        return ((days * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60 + Long.parseLong(m.group(4));
    }

    /** A countdown read a moment after the time left was that many seconds. */
    private static void assertAbout(long expected, long shown) {
        // The accepted window is (expected-30, expected]. For 7200 that is 7171 to 7200: time only
        // runs down after the group is made, and 30 seconds leaves room for a slow run.
        assertTrue(shown + " for " + expected, shown <= expected && shown > expected - 30);
    }

    /** The group-buy screen from the home tab's shortcut. */
    private static AddTuangou openAdd() {
        MainActivity main = Ui.start(MainActivity.class);
        // ll_2 on the home tab (FragmentDemand) is the group-buy shortcut.
        fragment(main, FragmentDemand.class).getView().findViewById(R.id.ll_2).performClick();
        return Ui.follow(main, AddTuangou.class);
    }

    /** The group-buy link as the app receives it: MainActivity with the gpid, then the group's screen. */
    private static TuanGouNewUrl openLink(JSONObject g) {
        // The gpid query parameter carries the group's id; MainActivity receives the link first
        // and forwards it to TuanGouNewUrl.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jaidbusiness://app/groupbuy?from=share&gpid=" + g.getString("id")));
        MainActivity main = Ui.start(MainActivity.class, link);
        TuanGouNewUrl url = Ui.follow(main, TuanGouNewUrl.class);
        // "拼团 | " appears only once the group's title has loaded, so the caller's assertions see
        // real data.
        Ui.waitFor("the group", () -> Ui.texts(url).contains("拼团 | "));
        return url;
    }

    /** From the home tab's group-buy shortcut: card type and head count picked. */
    private static AddTuangou openForm(String card, int headRow) {
        AddTuangou add = openAdd();
        Ui.click(add, R.id.tv_name);
        // tv_nan picks the month card; any other card text picks tv_nv, the year card.
        inDialog(card.equals("月卡") ? R.id.tv_nan : R.id.tv_nv);
        // The click is repeated because the head-count dialog with its list appears only after the
        // card type's prices have arrived.
        Ui.waitFor("the head counts", () -> {
            Ui.click(add, R.id.tv_pepele);
            return Ui.dialog().findViewById(R.id.recyclerView) != null && Ui.dialog().isShowing();
        });
        RecyclerView heads = Ui.dialog().findViewById(R.id.recyclerView);
        // Without an explicit measure and layout the dialog's list has no size under Robolectric,
        // so it creates no rows and row() would wait forever.
        heads.measure(0, 0);
        heads.layout(0, 0, 1000, 2000);
        row(heads, headRow).performClick();
        Ui.idleFor(10);
        // The balance way asks for the pay password only once get_info has told that one is set.
        Ui.settle();
        return add;
    }

    // ---- jobs ----

    /** Job 32: home → messages (latest of each group) → a group's list → a message. */
    @Test
    public void messagesFromHomeToAGroupAndAMessage() {
        // Type 1 messages appear as 系统公告 and type 3 as 团购消息. Two notices are seeded so the summary
        // can be checked to show only the newest of each type.
        JSONObject user = Ui.signIn(phone());
        int uid = user.getIntValue("id");
        Store.message(uid, 1, "公告", "旧公告");
        Store.message(uid, 1, "公告", "新公告");
        Store.message(uid, 3, "参团成功", "月卡拼团还差2人成团");
        MainActivity main = Ui.start(MainActivity.class);
        fragment(main, FragmentDemand.class).getView().findViewById(R.id.tv_title_serch).performClick();
        MesageList list = Ui.follow(main, MesageList.class);
        Ui.waitFor("the summary", () -> Ui.texts(list).contains("系统公告 | 新公告"));
        String shown = Ui.texts(list);
        assertTrue(shown, shown.contains("系统公告 | 新公告 | 团购消息 | 月卡拼团还差2人成团"));

        Ui.click(list, R.id.ll_1);
        MesageListNext notices = Ui.follow(list, MesageListNext.class);
        RecyclerView rows = Ui.view(notices, R.id.rc_list);
        // The notices list shows both type 1 messages, newest first.
        Ui.waitFor("the notices", () -> rows.getAdapter().getItemCount() == 2);
        String first = Ui.texts(row(rows, 0));
        assertTrue(first, first.startsWith("系统公告") && first.contains("新公告"));
        assertTrue(Ui.texts(row(rows, 1)).contains("旧公告"));
        row(rows, 0).performClick();
        MeasgeNew message = Ui.follow(notices, MeasgeNew.class);
        assertTrue(Ui.texts(message).contains("系统公告"));

        // ll_publish switches to the FragmentRelease tab, which has its own entry to the same
        // message summary.
        Ui.click(main, R.id.ll_publish);
        fragment(main, FragmentRelease.class).getView().findViewById(R.id.tv_title_serch).performClick();
        MesageList again = Ui.follow(main, MesageList.class);
        Ui.waitFor("the summary", () -> Ui.texts(again).contains("新公告"));
        Ui.click(again, R.id.ll_2);
        MesageListNext groupBuys = Ui.follow(again, MesageListNext.class);
        RecyclerView groupRows = Ui.view(groupBuys, R.id.rc_list);
        Ui.waitFor("the group-buy messages", () -> groupRows.getAdapter().getItemCount() == 1);
        // The middle part only accepts digits, dashes, colons and spaces, so the row must show a
        // time stamp between the type and the text.
        assertTrue(Ui.texts(row(groupRows, 0)).matches("团购消息 \\| [-0-9: ]+ \\| 月卡拼团还差2人成团 \\| "));
    }

    /** Job 33: open a month-card group of 3, pay by balance; my group buys then lists it. */
    @Test
    public void openAGroupPaidByBalance() {
        // A pay password is set so balance payment is allowed, and 100 covers the month card's
        // 25.00.
        JSONObject user = Ui.signIn(phone());
        user.put("paypassword", "135790");
        user.put("balance", new BigDecimal("100"));
        AddTuangou add = openForm("月卡", 0);
        assertTrue(Ui.texts(add), Ui.texts(add).contains("发起团购 | 我的团购 | 会员卡类型 | 月卡 | 成团人数 | 3人 | 团购价格 | 25.00元"));
        Ui.click(add, R.id.iv_comite);
        inDialog(R.id.ll_yue);
        Ui.typePayPassword("135790");
        Ui.waitFor("the payment", () -> "团购成功".equals(Ui.toast()));
        JSONObject g = groupsOf(user).get(0);
        assertEquals(1, g.getIntValue("enum_groupbuy_status"));
        assertEquals(3, g.getIntValue("max_people"));
        // 100 - 25.00 = 75.00. compareTo ignores scale, so 75 and 75.00 compare equal.
        assertEquals(0, new BigDecimal("75.00").compareTo(Store.balance(user)));

        Ui.click(add, R.id.title_text1);
        RecyclerView mine = Ui.view(add, R.id.rc_list);
        Ui.waitFor("my group", () -> mine.getAdapter().getItemCount() == 1);
        String shown = Ui.texts(row(mine, 0));
        assertTrue(shown, shown.startsWith("月卡拼团 | " + Constant.MONEY + "25.00 | 成团人数： | 3人 | 剩余 | "));
        assertTrue(shown, shown.contains("还差2人即可组团成功"));
        // A newly opened group shows about 24 hours left.
        assertAbout(24 * 3600, secondsLeft(row(mine, 0)));
    }

    /** Job 33: my group buys: ongoing with the time left, finished with their result; rows open the details. */
    @Test
    public void myGroupBuysOngoingAndFinished() {
        JSONObject user = Ui.signIn(phone());
        JSONObject other = Ui.signIn(phone());
        other.put("nickname", "小王");
        // Signing the first account in again makes it the active session for the screens.
        Ui.signIn(user.getString("phone"));
        // The seeds are a failed year group (status 3), a completed month group of 2 (status 2),
        // and a running month group of 3 with only the owner, which therefore lacks 2 people and
        // has 2 hours left.
        group(user, 2, 3, 3, hoursAgo(1), other);
        JSONObject success = group(user, 1, 2, 2, hoursAgo(2), other);
        group(user, 1, 3, 1, hoursAgo(-2));
        AddTuangou add = openAdd();
        Ui.click(add, R.id.title_text1);
        RecyclerView mine = Ui.view(add, R.id.rc_list);
        // The ongoing tab must list only the status 1 group.
        Ui.waitFor("the ongoing group", () -> mine.getAdapter().getItemCount() == 1
                && Ui.texts(mine).contains("月卡拼团"));
        assertTrue(Ui.texts(row(mine, 0)).contains("还差2人即可组团成功"));
        assertAbout(2 * 3600, secondsLeft(row(mine, 0)));
        row(mine, 0).performClick();
        TuanGouNews news = Ui.follow(add, TuanGouNews.class);
        assertTrue(Ui.texts(news), Ui.texts(news).contains("月卡拼团 | " + Constant.MONEY + "25.00 | 参团人数：3人"));

        // title_text1_user is the finished tab. The completed group comes first there, even though
        // it was seeded after the failed one.
        add.findViewById(R.id.title_text1_user).performClick();
        Ui.waitFor("the finished groups", () -> mine.getAdapter().getItemCount() == 2);
        assertTrue(Ui.texts(row(mine, 0)).startsWith("月卡拼团 | " + Constant.MONEY + "25.00 | 成团人数： | 2人 | 团购会员，实惠多多，聚划算"));
        assertEquals(R.mipmap.logo_tuangou_success, resId(row(mine, 0).findViewById(R.id.iv_stutae)));
        assertEquals(R.mipmap.logo_tuangou_fail, resId(row(mine, 1).findViewById(R.id.iv_stutae)));
        // Finished groups hide their countdown.
        assertEquals(View.GONE, row(mine, 1).findViewById(R.id.mTuanCountDownView).getVisibility());
        row(mine, 0).performClick();
        ListTuanGouNews done = Ui.follow(add, ListTuanGouNews.class);
        Ui.waitFor("the members", () -> Ui.texts(done).contains("小王"));
        // members[1] is the other account, as group() appends members after the owner.
        assertTrue(Ui.texts(done).contains("订单编号：" + success.getJSONArray("members").getJSONObject(1).getString("order_number")));
        assertEquals(R.mipmap.logo_tuangou_success, resId(done.findViewById(R.id.iv_enum_groupbuy_status)));
    }

    /** Job 34: a running group's detail (members, places left, time left) and sharing it to WeChat. */
    @Test
    public void detailAndShare() {
        JSONObject user = Ui.signIn(phone());
        JSONObject other = Ui.signIn(phone());
        Ui.signIn(user.getString("phone"));
        // A year group of 5 with two members lacks 3 people, which matches "还差 | 3".
        group(user, 2, 5, 1, hoursAgo(-5), other);
        AddTuangou add = openAdd();
        Ui.click(add, R.id.title_text1);
        RecyclerView mine = Ui.view(add, R.id.rc_list);
        Ui.waitFor("the group", () -> Ui.texts(mine).contains("年卡拼团"));
        row(mine, 0).performClick();
        TuanGouNews news = Ui.follow(add, TuanGouNews.class);
        RecyclerView people = Ui.view(news, R.id.iv_rec);
        // Two members plus one more row, whose image at position 2 is addimg_1x.
        Ui.waitFor("the members", () -> people.getAdapter().getItemCount() == 3);
        assertTrue(Ui.texts(news), Ui.texts(news).contains("年卡拼团 | " + Constant.MONEY + "258.00 | 参团人数：5人 | 还差  | 3 |  人即可成团"));
        assertAbout(5 * 3600, secondsLeft(news.findViewById(R.id.mTuanCountDownView)));
        assertEquals(R.mipmap.addimg_1x, resId(row(people, 2).findViewById(R.id.iv_logo)));

        // The click is repeated until the share popup exists, since the button may act only after
        // the detail has loaded.
        Ui.waitFor("the share sheet", () -> {
            Ui.click(news, R.id.iv_yaoqing);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.ll_shared_weixin).performClick();
        Ui.idleFor(10);
        assertFalse(share.isShowing());
        // Choosing WeChat closes the popup and shows the 未安装微信 toast.
        assertEquals("未安装微信", Ui.toast());
    }

    /** Job 35: a friend's link: not yet a member, join and pay by balance; the last place completes the group. */
    @Test
    public void joinFromTheLinkAndPayByBalance() {
        JSONObject owner = Ui.signIn(phone());
        JSONObject first = Ui.signIn(phone());
        // The owner and one member are in a group of 3, so the new account takes the last place.
        JSONObject g = group(owner, 1, 3, 1, hoursAgo(-3), first);
        JSONObject user = Ui.signIn(phone());
        user.put("paypassword", "112233");
        user.put("balance", new BigDecimal("30"));
        TuanGouNewUrl url = openLink(g);
        assertTrue(Ui.texts(url), Ui.texts(url).contains("月卡拼团 | " + Constant.MONEY + "25.00 | 参团人数：3人 | 还差  | 1 |  人即可成团"));
        // A non-member is not offered the invite button.
        assertEquals(View.GONE, url.findViewById(R.id.iv_yaoqing).getVisibility());
        Ui.click(url, R.id.iv_cantuan);
        inDialog(R.id.ll_yue);
        Ui.typePayPassword("112233");
        Ui.waitFor("the payment", () -> "团购成功".equals(Ui.toast()));
        // The join completes the group: a third member and status 2.
        assertEquals(3, g.getJSONArray("members").size());
        assertEquals(2, g.getIntValue("enum_groupbuy_status"));
        // 30 - 25.00 = 5.00.
        assertEquals(0, new BigDecimal("5.00").compareTo(Store.balance(user)));
        // Completing the group makes every member a VIP, the owner included.
        assertTrue(Store.isVip(user) && Store.isVip(owner));
    }

    // ---- rules ----

    /** The form: the head count needs a card type, the open button both; balance needs a pay password. */
    @Test
    public void openingNeedsCardTypeHeadCountAndAPayPassword() {
        JSONObject user = Ui.signIn(phone());
        AddTuangou add = openAdd();
        // Nothing has been picked yet, so neither head count nor submit may open a dialog.
        Ui.idleFor(100);
        Ui.click(add, R.id.tv_pepele);
        Ui.click(add, R.id.iv_comite);
        assertTrue(Ui.dialog() == null || !Ui.dialog().isShowing());

        Ui.click(add, R.id.tv_name);
        inDialog(R.id.tv_nv);
        Ui.click(add, R.id.iv_comite);
        // With a card type but no head count, submit still opens no dialog.
        assertFalse(Ui.dialog().isShowing());
        Ui.waitFor("the year-card prices", () -> {
            Ui.click(add, R.id.tv_pepele);
            return Ui.dialog().isShowing();
        });
        RecyclerView heads = Ui.dialog().findViewById(R.id.recyclerView);
        // The year card offers two head counts; row 1 is 5 people at 228.00.
        assertEquals(2, heads.getAdapter().getItemCount());
        heads.layout(0, 0, 1000, 1000);
        row(heads, 1).performClick();
        Ui.idleFor(10);
        assertTrue(Ui.texts(add), Ui.texts(add).contains("年卡 | 成团人数 | 5人 | 团购价格 | 228.00元"));

        Ui.click(add, R.id.iv_comite);
        inDialog(R.id.ll_yue);
        // This account has no pay password, so choosing balance leads to ChangePayPwd and opens no
        // group.
        Ui.follow(add, ChangePayPwd.class);
        assertTrue(groupsOf(user).isEmpty());
    }

    /** Alipay and WeChat answer unpaid: no success, the group is not opened and not listed. */
    @Test
    public void unpaidAlipayOrWechatOpensNoGroup() {
        JSONObject user = Ui.signIn(phone());
        // Month row 1 is the head count whose price is 20, as checked below.
        AddTuangou add = openForm("月卡", 1);
        Ui.click(add, R.id.iv_comite);
        Dialog ways = inDialog(R.id.ll_ali);
        Ui.waitFor("the Alipay answer", () -> "支付宝未安装".equals(Ui.toast()));
        inDialog(ways, R.id.ll_wx);
        Ui.waitFor("the WeChat answer", () -> "未安装微信".equals(Ui.toast()));
        List<JSONObject> made = groupsOf(user);
        // Each payment way tried creates one unpaid group (status 0), so Alipay then WeChat leaves
        // two.
        assertEquals(2, made.size());
        for (JSONObject g : made) {
            assertEquals(0, g.getIntValue("enum_groupbuy_status"));
            assertEquals(20, g.getBigDecimal("price").intValue());
        }
        Ui.click(add, R.id.title_text1);
        RecyclerView mine = Ui.view(add, R.id.rc_list);
        // Unpaid groups do not show up in my group buys.
        Ui.waitFor("my empty list", () -> mine.getAdapter().getItemCount() == 0);
    }

    /** Balance payment: the server's refusals (wrong password, too little money) are shown, nothing is paid. */
    @Test
    public void balanceRefusalsAreShown() {
        JSONObject user = Ui.signIn(phone());
        user.put("paypassword", "135790");
        // 20 is less than the month card's 25, so the correct password still gets refused.
        user.put("balance", new BigDecimal("20"));
        AddTuangou add = openForm("月卡", 0);
        Ui.click(add, R.id.iv_comite);
        Dialog ways = inDialog(R.id.ll_yue);
        Ui.typePayPassword("000000");
        Ui.waitFor("the refusal", () -> "支付密码错误".equals(Ui.toast()));
        // A refusal closes the password dialog; the payment-ways dialog kept in ways is clicked
        // again.
        assertFalse(Ui.dialog().isShowing());
        inDialog(ways, R.id.ll_yue);
        Ui.typePayPassword("135790");
        Ui.waitFor("the refusal", () -> "余额不足".equals(Ui.toast()));
        for (JSONObject g : groupsOf(user)) {
            assertEquals(0, g.getIntValue("enum_groupbuy_status"));
        }
        // Neither refusal took money, and no group left status 0.
        assertEquals(0, new BigDecimal("20").compareTo(Store.balance(user)));
    }

    /** Countdowns show the time left of their own group and keep counting, also after my list reloads. */
    @Test
    public void countdownsShowTheTimeLeft() {
        JSONObject user = Ui.signIn(phone());
        user.put("paypassword", "135790");
        user.put("balance", new BigDecimal("300"));
        // The seeded month group has 2 hours left; the year group opened below then gets 24 hours.
        JSONObject g = group(user, 1, 3, 1, hoursAgo(-2));
        AddTuangou add = openForm("年卡", 0);
        Ui.click(add, R.id.title_text1);
        RecyclerView mine = Ui.view(add, R.id.rc_list);
        Ui.waitFor("my group", () -> Ui.texts(mine).contains("月卡拼团"));
        assertAbout(2 * 3600, secondsLeft(row(mine, 0)));
        // title_text returns to the opening form, whose year-card choice is still set.
        Ui.click(add, R.id.title_text);
        Ui.click(add, R.id.iv_comite);
        inDialog(R.id.ll_yue);
        Ui.typePayPassword("135790");
        // After paying, the list reloads to two groups with the newest first, and each row keeps
        // its own group's countdown.
        Ui.waitFor("the new group", () -> mine.getAdapter().getItemCount() == 2);
        Ui.click(add, R.id.title_text1);
        assertTrue(Ui.texts(row(mine, 0)).startsWith("年卡拼团"));
        assertAbout(24 * 3600, secondsLeft(row(mine, 0)));
        assertAbout(2 * 3600, secondsLeft(row(mine, 1)));

        View countdown = openLink(g).findViewById(R.id.mTuanCountDownView);
        long left = secondsLeft(countdown);
        assertAbout(2 * 3600, left);
        Ui.idleFor(3000);
        // Exactly 3 fewer seconds after 3000 ms of idling, so the countdown must follow the clock
        // Ui.idleFor advances.
        assertEquals(left - 3, secondsLeft(countdown));
    }

    /** A member is offered the invite, others the join; the server's refusal to join is shown. */
    @Test
    public void membersInviteOthersJoinUnlessTheGroupEnded() {
        JSONObject owner = Ui.signIn(phone());
        // The owner opening the link to their own year group must see the year-card image, the
        // invite button, and no join button.
        JSONObject running = group(owner, 2, 3, 1, hoursAgo(-1));
        TuanGouNewUrl mineUrl = openLink(running);
        assertEquals(R.mipmap.img_tuangou_nianka, resId(mineUrl.findViewById(R.id.iv1)));
        assertEquals(View.VISIBLE, mineUrl.findViewById(R.id.iv_yaoqing).getVisibility());
        assertEquals(View.GONE, mineUrl.findViewById(R.id.iv_cantuan).getVisibility());

        // Still status 1 but expired 36 seconds ago. The screen shows 0 left and offers the join,
        // and the server refuses it and marks the group failed (status 3).
        JSONObject ended = group(owner, 1, 3, 1, hoursAgo(0.01));
        JSONObject user = Ui.signIn(phone());
        TuanGouNewUrl url = openLink(ended);
        assertEquals(View.GONE, url.findViewById(R.id.iv_yaoqing).getVisibility());
        assertEquals(0, secondsLeft(url.findViewById(R.id.mTuanCountDownView)));
        Ui.click(url, R.id.iv_cantuan);
        inDialog(R.id.ll_yue);
        Ui.waitFor("the refusal", () -> "该团已结束".equals(Ui.toast()));
        assertEquals(3, ended.getIntValue("enum_groupbuy_status"));
        // The refused join adds no member and opens no group for the joiner.
        assertTrue(groupsOf(user).isEmpty() && ended.getJSONArray("members").size() == 1);
    }

    /** Another card type takes its own head count: the one picked before is not kept. */
    @Test
    public void changingTheCardTypeClearsTheHeadCount() {
        Ui.signIn(phone());
        AddTuangou add = openForm("月卡", 0);
        Ui.click(add, R.id.tv_name);
        // Switching to the year card after a month head count must drop the 3-person choice.
        inDialog(R.id.tv_nv);
        Ui.settle();
        assertFalse(Ui.texts(add), Ui.texts(add).contains("3人"));
        Ui.click(add, R.id.iv_comite);
        // With the head count cleared, submit opens no payment dialog.
        assertFalse(Ui.dialog().isShowing());
    }
}
