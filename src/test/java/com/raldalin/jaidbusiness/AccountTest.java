package com.raldalin.jaidbusiness;

import com.raldalin.jaidbusiness.activityuser.LoginActivity;
import com.raldalin.jaidbusiness.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        Ui.server();
        SPUtils.getInstance().clear();
    }

    @Test
    public void loginByCode() {
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_friends);
        LoginActivity login = Ui.follow(main, LoginActivity.class);
        System.out.println("LOGIN " + Ui.texts(login));
    }
}
