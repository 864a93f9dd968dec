package com.raldalin.jaidbusiness;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.activityuser.ComitMoney;
import com.raldalin.jaidbusiness.activityuser.ComitMoneyList;
import com.raldalin.jaidbusiness.fragment.FragmentMy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Money and role jobs: recharge, withdraw, VIP, applications, salesman and store centres. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private static final AtomicInteger counter = new AtomicInteger();

    @Before
    public void setUp() {
        Ui.server();
    }

    /** A phone number no other test uses. */
    private static String phone() {
        long n = (System.nanoTime() / 1000 + counter.incrementAndGet() * 7919L) % 100000000L;
        return String.format("137%08d", n);
    }

    /** The main screen showing the my tab, its profile loaded. */
    private static MainActivity myTab() {
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_my);
        Ui.waitFor("the profile", () -> my(main).getView().findViewById(R.id.tv_money) != null
                && Ui.texts(my(main).getView()).contains("邀请码"));
        return main;
    }

    private static FragmentMy my(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMy) {
                return (FragmentMy) f;
            }
        }
        throw new AssertionError("no my tab");
    }

    private static void clickMy(MainActivity main, int id) {
        my(main).getView().findViewById(id).performClick();
        Ui.idleFor(10);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        Ui.waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Clicks row i of a list. */
    private static void clickRow(Activity a, int listId, int i) {
        RecyclerView list = Ui.view(a, listId);
        Ui.waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        Ui.idleFor(10);
    }

    @Test
    public void rechargeOwnBalance() {
        JSONObject user = Ui.signIn(phone());
        MainActivity main = myTab();
        clickMy(main, R.id.iv_comite_money);
        ComitMoney screen = Ui.follow(main, ComitMoney.class);
        Ui.waitFor("tiles", () -> Ui.texts(screen).contains("自定义金额"));
        assertTrue(Ui.texts(screen), Ui.texts(screen).contains("50 | 100 | 200 | 500 | 1000 | 自定义金额"));
        clickRow(screen, R.id.rclist, 2);
        Ui.click(screen, R.id.ll_ali);
        Ui.click(screen, R.id.bt_comite);
        waitToast("支付宝未安装");
        Store.Payable p = payableOf(user);
        assertEquals(new BigDecimal("200"), p.amount);
        assertFalse(p.paid);
        assertEquals(0, Store.balance(user).signum());
    }

    private static Store.Payable payableOf(JSONObject user) {
        Store.Payable found = null;
        for (Store.Payable p : Store.payables.values()) {
            if (p.userId == user.getIntValue("id")) {
                assertTrue("one payable", found == null);
                found = p;
            }
        }
        assertNotNull("a payable", found);
        return found;
    }
}
