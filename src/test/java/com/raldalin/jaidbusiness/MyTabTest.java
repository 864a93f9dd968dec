package com.raldalin.jaidbusiness;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    @Before
    public void setUp() {
        Ui.server();
    }

    @Test
    public void explore() {
        String phone = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        JSONObject user = Ui.signIn(phone);
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_my);
        Ui.waitFor("info", () -> Ui.texts(main).contains(user.getString("invitecode")));
        System.out.println("== MY: " + Ui.texts(main));
    }
}
