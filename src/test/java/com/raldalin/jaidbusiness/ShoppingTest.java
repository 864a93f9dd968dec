/*
 * Drives MainActivity's home, category and cart tabs, SerchActvity, GoodsNews and ComitOrder under
 * Robolectric against the stubserver classes ShopApi and Store. Each test checks two things: what
 * the screens show, through Ui.texts, and what the server holds, through cart(). setUp readies the
 * server before each test, and tests that need an account sign in with a fresh number from
 * phone(). Replies come from other threads, so a step that makes a call is followed by Ui.settle,
 * while press only idles for relayout. Helpers that read or change Store data hold the Store.class
 * lock, and goods added to Store.seed are removed in a finally block.
 */
package com.raldalin.jaidbusiness;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldalin.jaidbusiness.Actvityorder.ComitOrder;
import com.raldalin.jaidbusiness.activityone.AddTuangou;
import com.raldalin.jaidbusiness.activityone.GoodsNews;
import com.raldalin.jaidbusiness.activityone.MesageList;
import com.raldalin.jaidbusiness.activityone.SerchActvity;
import com.raldalin.jaidbusiness.activitythree.UserVip;
import com.raldalin.jaidbusiness.activityuser.LoginActivity;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.fragment.FragmentFriends;
import com.raldalin.jaidbusiness.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ShopApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-8: home, the category tab, search, the goods detail and the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    /**
     * Added to a time value in phone() so that two numbers made in the same microsecond still
     * differ.
     */
    private static final AtomicInteger phones = new AtomicInteger();

    @Before
    public void setUp() {
        // Destroys the previous test's screens, waits for its pending replies and installs the
        // fresh call counter that Ui.settle waits on.
        Ui.server();
        // Overwrites key_token so that a token stored by an earlier test's signIn does not carry
        // into this one; tests that need an account sign in after this.
        SPUtils.getInstance().put("key_token", "");
    }

    // ---- one test per job ----

    @Test
    public void homeShowsBannersCategoriesAndGoodsAndATappedCategoryOpensTheCategoryTab() {
        // main() has already settled, so the home tab holds the server's first reply.
        MainActivity main = main().get();
        String home = Ui.texts(main);
        // texts joins every visible TextView in tree order with " | ", so contains checks both the
        // content and its order; the double space after 会员价 is part of the shown text.
        assertTrue(home, home.contains("上衣 | 裤裙 | 鞋靴 | 家纺 | 为你推荐 | 衬衫 | ¥15.0 | 会员价  | ¥12.0"));
        assertTrue(home.contains("床品四件套 | ¥40.0"));
        // 西裤 must not be in the home grid; it shows up later on the category tab under 裤裙.
        assertFalse(home.contains("西裤"));
        ViewGroup banner = Ui.view(main, R.id.banner);
        assertEquals(3, ((ViewGroup) banner.getChildAt(2)).getChildCount());

        // The second category icon (index 1) must switch to the category tab with 裤裙 chosen;
        // settle waits for that category's goods.
        press(((RecyclerView) Ui.view(main, R.id.rc_fenlei)).getChildAt(1));
        Ui.settle();
        assertTrue(main.findViewById(R.id.tv_publish).isSelected());
        String tab = Ui.texts(main);
        assertTrue(tab, tab.contains("西裤 | ¥15.0 | + | 连衣裙 | ¥25.0"));
        assertFalse(tab.contains("衬衫"));
        // A chosen row of the left list is drawn in the color chosenColor reads, so matching
        // colors mark the chosen row.
        assertEquals(chosenColor(main), rowText(row(Ui.view(main, R.id.rc_left), "裤裙")).getCurrentTextColor());
        // Again, now that the category tab holds its categories.
        Ui.click(main, R.id.ll_demand);
        // After ll_demand returns to home, index 2 is the third icon; the already filled category
        // tab must move its choice to it.
        press(((RecyclerView) Ui.view(main, R.id.rc_fenlei)).getChildAt(2));
        Ui.settle();
        tab = Ui.texts(main);
        assertTrue(tab, tab.contains("运动鞋 | ¥25.0 | + | 皮鞋护理"));
        assertFalse(tab.contains("西裤"));
        assertEquals(chosenColor(main), rowText(row(Ui.view(main, R.id.rc_left), "鞋靴")).getCurrentTextColor());
        // The earlier choice must lose the color, so only one row is marked at a time.
        assertFalse(chosenColor(main) == rowText(row(Ui.view(main, R.id.rc_left), "裤裙")).getCurrentTextColor());
    }

    @Test
    public void categoryTabShowsTheFirstCategoryThenTheTappedOneAndOpensDetailAndSearch() {
        MainActivity main = main().get();
        // Opening the category tab with no tap on a category shows the first category, 上衣.
        Ui.click(main, R.id.ll_publish);
        Ui.settle();
        assertTrue(Ui.texts(main).contains("衬衫 | ¥15.0 | + | 羽绒服 | ¥45.0 | + | 西装外套 | ¥30.0"));
        RecyclerView left = Ui.view(main, R.id.rc_left);
        assertEquals(chosenColor(main), rowText(row(left, "上衣")).getCurrentTextColor());
        // row only searches laid-out children and throws AssertionError when none shows the text.
        press(row(left, "鞋靴"));
        Ui.settle();
        String tab = Ui.texts(main);
        // 鞋靴 has two goods, which is less than a page, so its list already ends with the closing
        // text.
        assertTrue(tab, tab.contains("运动鞋 | ¥25.0 | + | 皮鞋护理 | ¥30.0 | + | 没有更多数据了"));
        assertFalse(tab.contains("衬衫"));
        assertEquals(chosenColor(main), rowText(row(left, "鞋靴")).getCurrentTextColor());

        // Robolectric records the started intent without starting it; Ui.follow checks the class
        // and builds the GoodsNews screen from that intent.
        press(row(Ui.view(main, R.id.rc_right), "皮鞋护理"));
        GoodsNews detail = Ui.follow(main, GoodsNews.class);
        Ui.settle();
        assertTrue(Ui.texts(detail).contains("皮鞋护理"));
        // Ui.follow fails if the search button started any screen other than SerchActvity.
        Ui.click(main, R.id.lin_serch);
        Ui.follow(main, SerchActvity.class);
    }

    @Test
    public void searchFindsGoodsByKeywordAndAddsOneToTheCart() {
        // A fresh account with a stored token, so the add below goes to this user's cart.
        JSONObject user = Ui.signIn(phone());
        SerchActvity search = search("西");
        String found = Ui.texts(search);
        assertTrue(found, found.contains("西装外套 | ¥30.0 | 会员价  | ¥25.0"));
        assertTrue(found.contains("西裤 | ¥15.0"));
        assertFalse(found.contains("衬衫"));

        // add_car lives inside the grid row, so the row is found first and its button is pressed.
        press(row(grid(search), "西裤").findViewById(R.id.add_car));
        Ui.settle();
        // cart() sorts by goods id, so the string is stable; one row for goods 201 with nums 1.
        assertEquals("{201=1}", cart(user).toString());
    }

    @Test
    public void goodsDetailShowsTheGoodsCallsSupportAndAddsToTheCartTab() {
        JSONObject user = Ui.signIn(phone());
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        // rc_goods is the home grid; tapping a row opens its detail.
        press(row(Ui.view(main, R.id.rc_goods), "羽绒服"));
        GoodsNews detail = Ui.follow(main, GoodsNews.class);
        Ui.settle();
        String shown = Ui.texts(detail);
        // The counter reads 1/2 for the first of the two pictures.
        assertTrue(shown, shown.contains("1/2 | 羽绒服 | ¥45.0 | 会员价 | ¥38.0 | 销量88单 | 服务说明"));
        assertTrue(shown.contains("上门取件，洗护完成后送回。"));
        // Running the app's clock for 5000 ms lets the picture pager advance, so the counter
        // becomes 2/2.
        Ui.idleFor(5000);
        assertEquals("2/2", ((android.widget.TextView) Ui.view(detail, R.id.tv_numbwes)).getText().toString());

        Ui.click(detail, R.id.iv_cefu);
        Ui.settle();
        // A dial intent has no component and Ui.nextStarted passes over such intents, so the
        // shadow is read directly.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // With a token, adding closes the detail and the server gains the row.
        Ui.click(detail, R.id.iv_addcar);
        Ui.settle();
        assertTrue(detail.isFinishing());
        assertEquals("{102=1}", cart(user).toString());
        // Pausing and resuming replays what happens when the detail closes; the resume switches to
        // the cart tab.
        controller.pause().resume();
        Ui.settle();
        assertTrue(main.findViewById(R.id.tv_friends).isSelected());
        // The cart row shows the count 1 between its minus and plus.
        assertTrue(Ui.texts(main).contains("羽绒服 | ¥45.0 | - | 1 | +"));
    }

    @Test
    public void cartTotalsTheChosenGoodsChangesCountsAndSettlesTheChosen() {
        JSONObject user = Ui.signIn(phone());
        // putInCart writes server rows directly, so the cart tab loads them without UI steps.
        putInCart(user, "101", 2);
        putInCart(user, "301", 1);
        putInCart(user, "402", 1);
        MainActivity main = cartTab();
        String cart = Ui.texts(main);
        // The rows show in the reverse of the order they were added: 402, 301, then 101.
        assertTrue(cart, cart.contains("窗帘（每平米） | ¥12.0 | - | 1 | + | 运动鞋 | ¥25.0 | - | 1 | + | 衬衫 | ¥15.0 | - | 2 | +"));
        // No row is chosen yet, so the total is zero.
        assertTrue(cart.contains("合计： | ¥0.00"));

        RecyclerView list = inCart(main, R.id.rc_list);
        // Choosing is local, so no settle is needed; total = price × count of the chosen rows, 15
        // × 2 = 30.00.
        press(row(list, "衬衫").findViewById(R.id.iv_addorder));
        assertEquals("¥30.00", total(main));
        // Plus raises the server row to 3, and since 衬衫 is chosen the total follows: 15 × 3 =
        // 45.00.
        press(row(list, "衬衫").findViewById(R.id.iv_add));
        Ui.settle();
        assertEquals("{101=3, 301=1, 402=1}", cart(user).toString());
        assertEquals("¥45.00", total(main));
        // Choosing 运动鞋 adds 25 × 1: 45 + 25 = 70.00.
        press(row(list, "运动鞋").findViewById(R.id.iv_addorder));
        assertEquals("¥70.00", total(main));

        // Settling passes the chosen rows to ComitOrder as the serializable extra "data".
        tap(main, R.id.iv_comite);
        ComitOrder order = Ui.follow(main, ComitOrder.class);
        List<GoodsBean> chosen = (List<GoodsBean>) order.getIntent().getSerializableExtra("data");
        assertEquals(2, chosen.size());
        assertEquals("运动鞋", chosen.get(0).getTitle());
        // The list keeps the cart's display order: 运动鞋 first, then 衬衫 with nums 3.
        assertEquals(3, chosen.get(1).nums);
        // The summary counts the two chosen rows, not the four pieces.
        assertTrue(Ui.texts(order).contains("共计2件"));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void pagingStopsAtTheServersDataCount() {
        // Twelve recommended goods in category 4 (家纺), enough to need a second page of ten.
        List<JSONObject> added = addGoods(12);
        try {
            MainActivity main = main().get();
            PullToRefreshBase<?> home = Ui.view(main, R.id.pullscro);
            AbsListView recommended = Ui.view(main, R.id.rc_goods);
            // The first page holds 10 goods.
            assertEquals(10, recommended.getAdapter().getCount());
            pull(home, true);
            // Pulling up at the end loads the next page; the count stops at 17, the recommended
            // total on the server.
            assertEquals(17, recommended.getAdapter().getCount());
            assertTrue(Ui.texts(main).contains("加急件12"));
            pull(home, true);
            // Once the server's count is reached, another pull up adds nothing.
            assertEquals(17, recommended.getAdapter().getCount());
            pull(home, false);
            // Pulling down reloads page one and drops the rest, so 加急件06 from the second page is
            // gone.
            assertEquals(10, recommended.getAdapter().getCount());
            assertFalse(Ui.texts(main).contains("加急件06"));

            Ui.click(main, R.id.ll_publish);
            Ui.settle();
            RecyclerView right = Ui.view(main, R.id.rc_right);
            // 家纺 holds 14 goods: a page of 10 and then 4 more.
            press(row(Ui.view(main, R.id.rc_left), "家纺"));
            Ui.settle();
            BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) right.getAdapter();
            assertEquals(10, goods.getData().size());
            // Scrolling to the last row lets the adapter's load-more fetch the next page.
            scrollToEnd(right);
            assertEquals(14, goods.getData().size());
            scrollToEnd(right);
            assertEquals(14, goods.getData().size());
            assertTrue(Ui.texts(right).contains("加急件12 | ¥10.0 | + | 没有更多数据了"));

            Ui.click(main, R.id.lin_serch);
            SerchActvity search = Ui.follow(main, SerchActvity.class);
            // Only the added goods match, so the result is 10 and then 2 on the next page.
            Ui.type(search, R.id.ev_content, "加急件");
            Ui.click(search, R.id.tv_serch);
            Ui.settle();
            PullToRefreshBase<?> results = Ui.view(search, R.id.rc_goods);
            assertEquals(10, grid(search).getAdapter().getCount());
            pull(results, true);
            // The second pull finds nothing more; the count stays at 12.
            pull(results, true);
            assertEquals(12, grid(search).getAdapter().getCount());
            // A new search starts again from page one.
            Ui.click(search, R.id.tv_serch);
            Ui.settle();
            assertEquals(10, grid(search).getAdapter().getCount());
            // The field is changed without tapping search; the pull down reloads with the new
            // text, which matches only 加急件10, 11 and 12.
            Ui.type(search, R.id.ev_content, "加急件1");
            pull(results, false);
            assertEquals(3, grid(search).getAdapter().getCount());
            // A search that finds nothing leaves no rows of the one before.
            Ui.type(search, R.id.ev_content, "无此商品");
            Ui.click(search, R.id.tv_serch);
            Ui.settle();
            Ui.idleFor(20);
            // The test counts child views, not adapter items, so tiles left over from the earlier
            // search would show up in the count.
            assertEquals(0, grid(search).getChildCount());
        } finally {
            // Store.seed lives for the whole run, so the added goods are removed under the lock
            // even when an assertion fails.
            synchronized (Store.class) {
                Store.seed.getJSONArray("goods").removeAll(added);
            }
        }
    }

    @Test
    public void addingToTheCartAndTheHomeShortcutsNeedALogin() {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        // With no token, each home shortcut starts LoginActivity instead of its own screen.
        for (int id : new int[]{R.id.tv_title_serch, R.id.ll_2, R.id.ll_1}) {
            Ui.click(main, id);
            assertEquals(LoginActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        }
        // The home grid's add button also opens the login screen.
        press(row(Ui.view(main, R.id.rc_goods), "衬衫").findViewById(R.id.add_car));
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        Ui.click(main, R.id.ll_publish);
        Ui.settle();
        // So does the add button on a category row.
        press(row(Ui.view(main, R.id.rc_right), "衬衫").findViewById(R.id.iv_addcar));
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        press(row(Ui.view(main, R.id.rc_right), "衬衫"));
        GoodsNews detail = Ui.follow(main, GoodsNews.class);
        Ui.click(detail, R.id.iv_addcar);
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(detail).getComponent().getClassName());
        // The detail stays open when login is asked for instead.
        assertFalse(detail.isFinishing());
        // Search adds without asking: the server refuses and the screen says why.
        Ui.click(main, R.id.lin_serch);
        SerchActvity search = Ui.follow(main, SerchActvity.class);
        // Tapping search with the field as it opened still lists 衬衫.
        Ui.click(search, R.id.tv_serch);
        Ui.settle();
        press(row(grid(search), "衬衫").findViewById(R.id.add_car));
        Ui.settle();
        // This toast text comes from the server's refusal.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Signing in stores the token on the same MainActivity, with no restart.
        JSONObject user = Ui.signIn(phone());
        // ll_demand returns to the home tab, where the shortcuts now open their own screens.
        Ui.click(main, R.id.ll_demand);
        Ui.click(main, R.id.tv_title_serch);
        assertEquals(MesageList.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        Ui.click(main, R.id.ll_2);
        assertEquals(AddTuangou.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        Ui.click(main, R.id.ll_1);
        assertEquals(UserVip.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        press(row(Ui.view(main, R.id.rc_goods), "衬衫").findViewById(R.id.add_car));
        Ui.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // No login screen is started this time.
        assertNull(Ui.nextStarted(main));
        assertEquals("{101=1}", cart(user).toString());
    }

    @Test
    public void cartChoosesAllOrNoneAndDeletesTheChosen() {
        JSONObject user = Ui.signIn(phone());
        putInCart(user, "101", 1);
        putInCart(user, "202", 2);
        putInCart(user, "401", 1);
        MainActivity main = cartTab();
        RecyclerView list = inCart(main, R.id.rc_list);
        press(row(list, "衬衫").findViewById(R.id.iv_addorder));
        // 15.00 = 15 × 1 for the single chosen row.
        assertEquals("¥15.00", total(main));
        // Select-all with one chosen chooses all; again clears all.
        tap(main, R.id.iv_alladd);
        // All three rows: 15 × 1 + 25 × 2 + 40 × 1 = 105.00.
        assertEquals("¥105.00", total(main));
        tap(main, R.id.iv_alladd);
        assertEquals("¥0.00", total(main));
        // With nothing chosen, settling starts no screen.
        tap(main, R.id.iv_comite);
        assertNull(Ui.nextStarted(main));
        // One is the least: minus keeps it.
        press(row(list, "衬衫").findViewById(R.id.iv_cut));
        Ui.settle();
        assertTrue(Ui.texts(list).contains("衬衫 | ¥15.0 | - | 1 | +"));
        // The server row is still 1 after the minus.
        assertEquals("{101=1, 202=2, 401=1}", cart(user).toString());

        // tv_right switches to editing: the button reads 完成 and the total is hidden.
        tap(main, R.id.tv_right);
        String editing = Ui.texts(main);
        assertTrue(editing, editing.contains("完成"));
        assertFalse(editing.contains("合计"));
        // Choices were cleared by the second select-all, so only these two rows are chosen for
        // deletion.
        press(row(list, "衬衫").findViewById(R.id.iv_addorder));
        press(row(list, "连衣裙").findViewById(R.id.iv_addorder));
        tap(main, R.id.iv_delete);
        // button1 is the dialog's positive button; settle waits for the server to delete the rows.
        press(Ui.dialog().findViewById(android.R.id.button1));
        Ui.settle();
        assertEquals("{401=1}", cart(user).toString());
        String after = Ui.texts(main);
        // After the delete the list has left editing, so the button shows 管理 again.
        assertTrue(after, after.contains("管理"));
        assertTrue(after.contains("床品四件套"));
        assertFalse(after.contains("衬衫"));

        // Emptying the cart clears the total that was showing.
        press(row(list, "床品四件套").findViewById(R.id.iv_addorder));
        // The last row, 40 × 1.
        assertEquals("¥40.00", total(main));
        tap(main, R.id.tv_right);
        // The delete goes through edit mode again.
        tap(main, R.id.iv_delete);
        press(Ui.dialog().findViewById(android.R.id.button1));
        Ui.settle();
        assertEquals("{}", cart(user).toString());
        assertFalse(Ui.texts(main).contains("床品四件套"));
        // The total returns to zero even though the row that made it is gone.
        assertEquals("¥0.00", total(main));
    }

    // ---- helpers ----

    private static String phone() {
        // Builds 137 plus eight digits: the modulo keeps eight digits and %08d pads them, for
        // example 42 becomes 00000042.
        return "137" + String.format("%08d", (System.nanoTime() / 1000 + phones.incrementAndGet()) % 100000000);
    }

    /** MainActivity started as the splash starts it, its home tab filled. */
    private static ActivityController<MainActivity> main() {
        // Built directly instead of with Ui.start, so Ui.server does not destroy these screens in
        // the next test; setup runs create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Ui.settle();
        return controller;
    }

    /**
     * ll_friends opens the cart tab only with a token, so callers sign in first.
     */
    private static MainActivity cartTab() {
        MainActivity main = main().get();
        Ui.click(main, R.id.ll_friends);
        Ui.settle();
        return main;
    }

    private static String total(MainActivity main) {
        return ((android.widget.TextView) inCart(main, R.id.tv_money)).getText().toString();
    }

    /** A view of the cart tab (the hidden tabs hold views with the same ids). */
    @SuppressWarnings("unchecked")
    private static <V extends View> V inCart(MainActivity main, int id) {
        // Returns the view of the first FragmentFriends in the manager, or fails when there is
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentFriends) {
                return (V) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no cart tab");
    }

    private static void tap(MainActivity main, int id) {
        press(inCart(main, id));
    }

    /** A tap, then time for the frame that lays the screen out again. */
    private static void press(View view) {
        view.performClick();
        // Idles only the app's clock for 20 ms, so server replies may still be pending; callers
        // settle where they need a reply.
        Ui.idleFor(20);
    }

    /** The row of a list that shows this text. */
    private static View row(ViewGroup list, String text) {
        // Only laid-out children are searched, so rows scrolled out of view are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Ui.texts(list));
    }

    private static android.widget.TextView rowText(View row) {
        return row.findViewById(R.id.tv_name);
    }

    private static int chosenColor(MainActivity main) {
        // The color the lists give a chosen row, used as the expected value above.
        return main.getResources().getColor(R.color.black);
    }

    /** From the category tab's search: the results for the keyword, shown. */
    private static SerchActvity search(String keyword) {
        MainActivity main = main().get();
        // No settle between the two clicks; the search button is on the category tab that was just
        // opened.
        Ui.click(main, R.id.ll_publish);
        Ui.click(main, R.id.lin_serch);
        SerchActvity search = Ui.follow(main, SerchActvity.class);
        Ui.type(search, R.id.ev_content, keyword);
        Ui.click(search, R.id.tv_serch);
        Ui.settle();
        return search;
    }

    private static AbsListView grid(SerchActvity search) {
        // rc_goods on the search screen is a pull-to-refresh wrapper, and the grid is its
        // refreshable view.
        return (AbsListView) ((PullToRefreshBase<?>) Ui.view(search, R.id.rc_goods)).getRefreshableView();
    }

    /** Pulls the list down at its top, or up at its end (after scrolling there). */
    static void pull(PullToRefreshBase<?> view, boolean up) {
        View content = view.getRefreshableView();
        if (content instanceof ScrollView) {
            // A ScrollView goes to its child's full height for up or to the top for down; a list
            // selects its last or first item.
            content.scrollTo(0, up ? ((ScrollView) content).getChildAt(0).getHeight() : 0);
        } else {
            ((AbsListView) content).setSelection(up ? ((AbsListView) content).getCount() - 1 : 0);
        }
        // Gives the scroll time to take effect before the drag.
        Ui.idleFor(50);
        float x = view.getWidth() / 2f;
        float from = view.getHeight() / 2f;
        // A pull up moves the finger toward the top (negative y); a pull down moves it toward the
        // bottom.
        float step = up ? -150 : 150;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at the middle, then moves of one and three steps, released at three; for a height
        // of 800 a pull up runs 400, 250, -50, -50.
        float[] ys = {from, from + step, from + 3 * step, from + 3 * step};
        for (int i = 0; i < actions.length; i++) {
            // All events share the down time and are 20 ms apart.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Waits for the page that the pull requested.
        Ui.settle();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolls to the adapter's last item, which can include a footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.idleFor(50);
        Ui.settle();
    }

    /** The account's cart on the server: goods id → nums. */
    private static TreeMap<String, Integer> cart(JSONObject user) {
        // The keys are strings, so the TreeMap orders them as text: "101" before "301" before
        // "402".
        TreeMap<String, Integer> rows = new TreeMap<>();
        synchronized (Store.class) {
            for (JSONObject c : ShopApi.carts) {
                if (c.getIntValue("user_id") == user.getIntValue("id")) {
                    // A later row for the same goods overwrites an earlier one in the map.
                    rows.put(c.getString("goods_id"), c.getIntValue("nums"));
                }
            }
        }
        return rows;
    }

    private static void putInCart(JSONObject user, String goodsId, int nums) {
        // fastjson's ordered JSONObject keeps keys in insertion order.
        JSONObject row = new JSONObject(true);
        row.put("id", Store.nextId());
        row.put("user_id", user.getIntValue("id"));
        row.put("goods_id", goodsId);
        row.put("nums", nums);
        row.put("add_time", Store.now());
        synchronized (Store.class) {
            ShopApi.carts.add(row);
        }
    }

    /** Recommended goods 加急件01… of the 家纺 category, until the test removes them. */
    private static List<JSONObject> addGoods(int n) {
        List<JSONObject> added = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            JSONObject g = new JSONObject(true);
            g.put("id", Store.nextId());
            g.put("category_id", 4);
            // %02d gives 加急件01 to 加急件12, so the keyword 加急件1 matches only 10, 11 and 12.
            g.put("title", String.format("加急件%02d", i));
            g.put("price", "10.00");
            g.put("vip_price", "8.00");
            g.put("is_recommend", 1);
            added.add(g);
        }
        synchronized (Store.class) {
            JSONArray goods = Store.seed.getJSONArray("goods");
            // Appends to the seed under the lock that cart() and the cleanup also take.
            goods.addAll(added);
        }
        return added;
    }

    /** A new search drops the results shown before, without waiting for its reply. */
    @Test
    public void aNewSearchDropsTheOldResultsBeforeItsReply() {
        SerchActvity search = search("西");
        assertTrue(grid(search).getChildCount() > 0);
        // The server answers only after the grid has been looked at.
        synchronized (Store.class) {
            // While the lock is held, the tap alone must empty the grid.
            Ui.click(search, R.id.tv_serch);
            Ui.idleFor(20);
            assertEquals(0, grid(search).getChildCount());
        }
        // Once the lock is released, the held reply arrives and is handled.
        Ui.settle();
    }

    /** The home grid drops its tiles when a pull down clears them, before the new page is in. */
    @Test
    public void homeTilesGoWithAPullDown() {
        MainActivity main = main().get();
        PullToRefreshBase<?> home = Ui.view(main, R.id.pullscro);
        AbsListView recommended = Ui.view(main, R.id.rc_goods);
        int shown = recommended.getAdapter().getCount();
        synchronized (Store.class) {
            // setRefreshing starts the same pull-down reload that a drag would.
            home.setRefreshing();
            Ui.idleFor(20);
            assertEquals(0, recommended.getChildCount());
        }
        Ui.settle();
        // The reload brings back as many tiles as were shown before.
        assertEquals(shown, recommended.getAdapter().getCount());
    }
}
