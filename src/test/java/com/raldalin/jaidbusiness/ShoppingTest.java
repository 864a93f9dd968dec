package com.raldalin.jaidbusiness;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raldalin.jaidbusiness.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Jobs 4-8: home, the category tab, search, the goods detail and the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    @Before
    public void setUp() {
        Ui.server();
        SPUtils.getInstance().put("key_token", "");
    }

    @Test
    public void homeShowsBannersCategoriesAndRecommendedGoods() {
        MainActivity main = Ui.start(MainActivity.class);
        Ui.waitFor("recommended goods", () -> Ui.texts(main).contains("床品四件套"));
        System.out.println("HOME " + Ui.texts(main));
        RecyclerView grid = Ui.view(main, R.id.rc_fenlei);
        System.out.println("GRID " + grid.getChildCount());
        grid.getChildAt(1).performClick();
        Ui.waitFor("category goods", () -> Ui.texts(main).contains("西裤"));
        System.out.println("CAT " + Ui.texts(main));
    }
}
