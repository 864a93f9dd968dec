/*
 * Robolectric tests that drive the app's "my" tab and the screens it opens (profile, body
 * attributes, feedback, addresses, promotion), then check what the screens show and what the stub
 * server's records hold. Each test first creates an account with account(), keeps it in user, and
 * only then calls openMyTab(), which reads that account's invite code to know the profile has
 * loaded. Changes are checked by reading user and the Store lists after the UI steps. So the tests
 * rely on those objects being the records the stub server updates. The helpers tap(), answer(),
 * button() and pick() act on the tab, its dialogs and its pickers.
 */
package com.raldalin.jaidbusiness;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.activityuser.AddAdress;
import com.raldalin.jaidbusiness.activityuser.FaceBacke;
import com.raldalin.jaidbusiness.activityuser.FaceBackeOk;
import com.raldalin.jaidbusiness.activityuser.MyTuiguang;
import com.raldalin.jaidbusiness.activityuser.Setting;
import com.raldalin.jaidbusiness.activityuser.UserAdress;
import com.raldalin.jaidbusiness.activityuser.UserNewInfos;
import com.raldalin.jaidbusiness.activityone.AddTuangou;
import com.raldalin.jaidbusiness.activityone.MesageList;
import com.raldalin.jaidbusiness.activitythree.UserShouyi;
import com.raldalin.jaidbusiness.activitythree.UserVip;
import com.raldalin.jaidbusiness.activitythree.Useryewu;
import com.raldalin.jaidbusiness.activityuser.ComitMoney;
import com.raldalin.jaidbusiness.activityuser.ComitMoneyList;
import com.raldalin.jaidbusiness.activityuser.ComitShouyi;
import com.raldalin.jaidbusiness.activityuser.ComitYewu;
import com.raldalin.jaidbusiness.activityuser.ComiteMoneyForother;
import com.raldalin.jaidbusiness.activityuser.OutMoney;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.fragment.FragmentMy;
import com.raldalin.jaidbusiness.map.ChoseLoction;
import com.raldalin.jaidbusiness.utils.SPUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-tab jobs (profile, attributes, feedback, addresses, promotion) through their screens. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * The account the tests act as; each test sets it before openMyTab(), and a later account()
     * call replaces it with a new one.
     */
    private JSONObject user;
    /**
     * The main screen built by the latest openMyTab(); tab(), tap() and the result checks all act
     * on it.
     */
    private MainActivity main;
    /**
     * Kept so a test can pause and resume the main screen after logging out, which makes the tab
     * show the signed-out state.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Ui.server();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void myTabShowsTheAccount() {
        // The inviter is made first so its id can be stored as the user's inviter_id; an account
        // with an inviter must not offer the add-invite-code entry.
        JSONObject inviter = account();
        user = account();
        user.put("nickname", "小王");
        user.put("integral", 1200);
        // A balance of 100 is expected on screen as "100.00", with two decimals.
        user.put("balance", new BigDecimal("100"));
        user.put("inviter_id", inviter.getIntValue("id"));
        Store.grantVip(user, 1);
        openMyTab();
        // The expiry is read back from user because grantVip sets it, so the expected text is
        // known only after that call.
        Ui.waitFor("the VIP expiry", () -> Ui.texts(main).contains(user.getString("vip_expiretime")));
        String shown = Ui.texts(main);
        assertTrue(shown, shown.contains("小王 | "));
        assertTrue(shown, shown.contains("1200 | 积分 | 100.00 | 余额"));
        assertTrue(shown, shown.contains("月卡 | " + user.getString("vip_expiretime")));
        assertFalse(shown, shown.contains("添加邀请码"));
        // The grade badge must be visible for this VIP account.
        assertEquals(View.VISIBLE, tab().findViewById(R.id.iv_enum_user_grade).getVisibility());
    }

    @Test
    public void myTabChangesNicknameAvatarAndInviter() throws Exception {
        // The inviter is created before user, so user is the account signed in last, as
        // openMyTab() expects.
        JSONObject inviter = account();
        user = account();
        openMyTab();

        // Tapping the nickname opens an input dialog; answer() fills it and confirms.
        tap(R.id.tv_nikename);
        answer("阿明");
        Ui.waitFor("the nickname stored", () -> "阿明".equals(user.getString("nickname")));
        assertTrue(Ui.texts(main).contains("阿明"));

        tap(R.id.iv_user);
        // The avatar tap must start a GET_CONTENT picker for a result; the PNG from png() is
        // handed back as its file URI.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        // Only the upload prefix is checked, since the stored file name is chosen by the server.
        Ui.waitFor("the avatar stored", () -> user.getString("avatar").startsWith("https://api.shop.example/uploads/"));
        // Updating the avatar must leave the nickname saved just before unchanged.
        assertEquals("阿明", user.getString("nickname"));
        Ui.waitFor("the avatar shown", () -> tab().<ImageView>findViewById(R.id.iv_user).getDrawable() != null);

        tap(R.id.tv_addcode);
        answer(inviter.getString("invitecode"));
        // Binding a valid code hides the add-code entry, and the inviter's id is stored on the
        // user.
        Ui.waitFor("the inviter bound", () -> tab().findViewById(R.id.tv_addcode).getVisibility() == View.GONE);
        assertEquals(inviter.getIntValue("id"), user.getIntValue("inviter_id"));
    }

    @Test
    public void bodyAttributesArePickedAndSaved() {
        user = account();
        openMyTab();
        tap(R.id.custom_newsinfo);
        UserNewInfos form = Ui.follow(main, UserNewInfos.class);

        Ui.click(form, R.id.ev_sex);
        // The gender dialog's tv_nv choice must come out as "女" in the saved attributes.
        Ui.dialog().findViewById(R.id.tv_nv).performClick();
        // As the saved string below shows, ev_phone holds height, ev_number weight, ev_adress
        // jacket size, ev_shose shoe size and ev_remark waistline.
        Ui.type(form, R.id.ev_phone, "165");
        Ui.type(form, R.id.ev_number, "52");
        pick(form, R.id.ev_adress, "M");
        pick(form, R.id.ev_shose, "37");
        pick(form, R.id.ev_remark, "2尺1");
        Ui.click(form, R.id.bt_comite);

        Ui.waitFor("the attributes saved", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = user.getJSONObject("attribute");
        // The fields are joined in form order, so "165" must land in height and "52" in weight,
        // not the other way round.
        assertEquals("女 165 52 M 37 2尺1", saved.getString("gender") + " " + saved.getString("height") + " "
                + saved.getString("weight") + " " + saved.getString("jacket_size") + " "
                + saved.getString("shoes_size") + " " + saved.getString("waistline"));
        // After a successful submit, the submit button is hidden and the review-state icon
        // appears.
        assertEquals(View.GONE, form.findViewById(R.id.bt_comite).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_state).getVisibility());
    }

    @Test
    public void feedbackIsSent() {
        user = account();
        openMyTab();
        tap(R.id.cus_facebake);
        FaceBacke feedback = Ui.follow(main, FaceBacke.class);
        Ui.type(feedback, R.id.ev_facebake, "取件很准时，希望增加晚间时段");
        Ui.click(feedback, R.id.iv_comite);
        // Sending finishes the feedback screen, and the thanks screen is started from it.
        Ui.waitFor("the thanks screen", feedback::isFinishing);
        FaceBackeOk ok = Ui.follow(feedback, FaceBackeOk.class);
        assertTrue(Ui.texts(ok).contains("感谢您的反馈"));
        // UserApi.feedbacks can hold entries from other accounts, so only this user's entries are
        // collected; exactly one is expected, so a doubled send would fail.
        List<String> sent = new ArrayList<>();
        for (JSONObject f : UserApi.feedbacks) {
            if (f.getIntValue("user_id") == user.getIntValue("id")) {
                sent.add(f.getString("contents"));
            }
        }
        assertEquals("[取件很准时，希望增加晚间时段]", sent.toString());
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() {
        user = account();
        // The location fix must exist before the map screen opens, because the map's coordinate
        // text is checked to six decimals ("39.904200").
        locateAt(39.9042, 116.4074);
        openMyTab();
        tap(R.id.cus_setting);
        Setting setting = Ui.follow(main, Setting.class);
        Ui.click(setting, R.id.cus_adress);
        UserAdress list = Ui.follow(setting, UserAdress.class);

        // tv_right on the address list opens the add-address form.
        Ui.click(list, R.id.tv_right);
        AddAdress add = Ui.follow(list, AddAdress.class);
        Ui.type(add, R.id.ev_name, "王明");
        Ui.type(add, R.id.ev_phone, "13912345678");
        Ui.type(add, R.id.ev_menhao, "3号楼201");
        Ui.click(add, R.id.tv_alladress);
        ChoseLoction map = Ui.follow(add, ChoseLoction.class);
        Ui.waitFor("the location", () -> Ui.texts(map).contains("39.904200"));
        Ui.type(map, R.id.ev_address, "北京市东城区东长安街1号");
        Ui.click(map, R.id.bt_confirm);
        // Confirming the map finishes it and puts the typed address into the form's region field.
        assertTrue(map.isFinishing());
        assertEquals("北京市东城区东长安街1号", Ui.<TextView>view(add, R.id.tv_alladress).getText().toString());
        Ui.click(add, R.id.bt_comite);
        Ui.waitFor("the address created", add::isFinishing);
        // This account has only the one address, so get(0) is the record just created.
        JSONObject stored = addresses().get(0);
        assertEquals(39.9042, stored.getDoubleValue("latitude"), 1e-6);
        assertEquals("3号楼201", stored.getString("house_number"));

        List<GoodsBean> picked = new ArrayList<>();
        // The subscription starts before the chooser opens, because the tapped row's GoodsBean is
        // only caught while subscribed.
        Disposable listener = RxBus2.getInstance().toObservable(GoodsBean.class).subscribe(picked::add);
        // With extra type 1 the list acts as a chooser: tapping a row must post the address as a
        // GoodsBean and finish.
        UserAdress chooser = Ui.start(UserAdress.class, new Intent(RuntimeEnvironment.getApplication(), UserAdress.class)
                .putExtra("type", 1));
        // A row shows the name, six spaces and the phone number.
        row(chooser, "王明      13912345678").performClick();
        // Disposed right after the click so later RxBus2 events are not collected into picked.
        listener.dispose();
        assertTrue(chooser.isFinishing());
        assertEquals(stored.getString("id"), picked.get(0).getId());

        UserAdress shown = Ui.start(UserAdress.class, new Intent(RuntimeEnvironment.getApplication(), UserAdress.class));
        // iv_chage in a row opens the same form in edit mode, titled "修改地址".
        row(shown, "王明      13912345678").findViewById(R.id.iv_chage).performClick();
        AddAdress edit = Ui.follow(shown, AddAdress.class);
        assertTrue(Ui.texts(edit).contains("修改地址"));
        Ui.type(edit, R.id.ev_menhao, "5号楼102");
        Ui.click(edit, R.id.bt_comite);
        Ui.waitFor("the address modified", edit::isFinishing);
        assertEquals("5号楼102", addresses().get(0).getString("house_number"));
        // Editing must change the existing record, so the count stays one.
        assertEquals(1, addresses().size());

        UserAdress again = Ui.start(UserAdress.class, new Intent(RuntimeEnvironment.getApplication(), UserAdress.class));
        // The row is found by its new house number, which proves the list shows the edited value.
        row(again, "5号楼102").findViewById(R.id.iv_chage).performClick();
        AddAdress delete = Ui.follow(again, AddAdress.class);
        Ui.click(delete, R.id.tv_right);
        // Delete asks for confirmation; the positive button deletes and finishes the form.
        button(DialogInterface.BUTTON_POSITIVE);
        Ui.waitFor("the address deleted", delete::isFinishing);
        assertTrue(addresses().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void promotionShowsTheCodeAndTheFansCards() throws Exception {
        user = account();
        JSONObject fan = account();
        fan.put("nickname", "小李");
        fan.put("paypassword", "654321");
        fan.put("balance", new BigDecimal("100"));
        // The token saved on the device belongs to fan, the account signed in last, so the calls
        // below run as the fan.
        String token = SPUtils.getInstance().getString("key_token");
        // As the fan: bind the user's invite code, open a VIP card of type 1 with payment way 3,
        // then pay the order from the balance with the fan's pay password; this produces the fan's
        // card checked at the end.
        api(token, "api/user/bind_invitecode", "{\"upperline_invite_code\":\"" + user.getString("invitecode") + "\"}");
        String order = api(token, "api/user/vip/open", "{\"vipcard_type\":\"1\",\"payment_way\":\"3\"}")
                .getString("order_number");
        api(token, "api/payment/balance", "{\"order_number\":\"" + order + "\",\"paypassword\":\"654321\"}");
        // The user is signed back in so the tab and the promotion screen show the user's own data.
        Ui.signIn(user.getString("phone"));
        openMyTab();
        tap(R.id.cons_tuiguang);
        MyTuiguang promo = Ui.follow(main, MyTuiguang.class);
        String code = user.getString("invitecode");
        Ui.waitFor("the invite code", () -> Ui.texts(promo).contains("邀请码： | " + code + " | "));
        Ui.waitFor("the QR code", () -> Ui.<ImageView>view(promo, R.id.iv_erweima).getDrawable() != null);
        // Tapping tv_upperline copies the invite code to the clipboard and shows a toast.
        Ui.click(promo, R.id.tv_upperline);
        ClipboardManager clipboard = (ClipboardManager) promo.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        Ui.waitFor("the fan's card", () -> Ui.texts(promo).contains("好友小李开通了月卡"));
        // tv_1 must have a typeface set.
        assertNotNull(Ui.<TextView>view(promo, R.id.tv_1).getTypeface());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void myTabRoutesByRoleAndOpensItsEntries() {
        user = account();
        openMyTab();
        // Pairs of a tab view id and the screen its tap must start, for a plain account that is
        // neither salesman nor store: ctm_yewu leads to ComitYewu and cus_shouyi to ComitShouyi
        // here.
        Object[][] entries = {{R.id.ctm_yewu, ComitYewu.class}, {R.id.cus_shouyi, ComitShouyi.class},
                {R.id.iv_vip, UserVip.class}, {R.id.custom_vip, UserVip.class}, {R.id.iv_comite_money, ComitMoney.class},
                {R.id.iv_tixian, OutMoney.class}, {R.id.tv_money, ComitMoneyList.class},
                {R.id.iv_mesage, MesageList.class}, {R.id.tv_all_order, OrderList.class},
                {R.id.custom_tuangou, AddTuangou.class}, {R.id.cus_monetother, ComiteMoneyForother.class}};
        for (Object[] entry : entries) {
            tap((Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), next(main));
        }
        tap(R.id.iv_order2);
        // The order shortcut must pass "postion" 2; 0 is only the default for a missing extra, so
        // a missing extra fails.
        assertEquals(2, Ui.nextStarted(main).getIntExtra("postion", 0));

        tap(R.id.iv_order4);
        // iv_order4 asks before dialing; confirming must start a dial intent.
        button(DialogInterface.BUTTON_POSITIVE);
        Intent[] dial = new Intent[1];
        Ui.waitFor("the dialer", () -> {
            // Every started intent is drained and the last ACTION_DIAL one kept, since other
            // screens may have been started before it.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                dial[0] = Intent.ACTION_DIAL.equals(next.getAction()) ? next : dial[0];
            }
            return dial[0] != null;
        });
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        // The number dialed is the customer-service phone from the seed data.
        assertEquals("tel:" + Store.seed.getString("custom_telephone"), dial[0].getDataString());

        // A fresh account with is_salesman = 1 and a rebuilt main screen: ctm_yewu leads to
        // Useryewu, and cus_shouyi starts nothing and shows a refusal toast.
        user = account();
        user.put("is_salesman", 1);
        openMyTab();
        tap(R.id.ctm_yewu);
        assertEquals(Useryewu.class.getName(), next(main));
        tap(R.id.cus_shouyi);
        assertNull(Ui.nextStarted(main));
        assertEquals("您已经是是业务员", ShadowToast.getTextOfLatestToast());

        // For is_store = 1 the roles swap: cus_shouyi leads to UserShouyi, and ctm_yewu starts
        // nothing and shows its own refusal.
        user = account();
        user.put("is_store", 1);
        openMyTab();
        tap(R.id.cus_shouyi);
        assertEquals(UserShouyi.class.getName(), next(main));
        tap(R.id.ctm_yewu);
        assertNull(Ui.nextStarted(main));
        assertEquals("你已经是服务站点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTabShowsRefusalsAndSkipsEmptyInput() {
        user = account();
        openMyTab();
        tap(R.id.tv_addcode);
        // Entering one's own invite code is refused, and the add-code entry stays visible.
        answer(user.getString("invitecode"));
        Ui.waitFor("the refusal", () -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, tab().findViewById(R.id.tv_addcode).getVisibility());

        // Toasts are reset so the check below can tell that an empty code is dropped without any
        // message.
        ShadowToast.reset();
        tap(R.id.tv_addcode);
        answer("");
        Ui.settle();
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(R.id.tv_nikename);
        // Seventeen characters, one over the 16-character limit; the nickname stays "", the new
        // account's value.
        answer("一二三四五六七八九十一二三四五六七");
        Ui.waitFor("the refusal", () -> "昵称不能超过16个字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", user.getString("nickname"));

        tap(R.id.iv_user);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled pick must change nothing and leave no dialog showing.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Ui.settle();
        assertEquals("", user.getString("avatar"));
        assertFalse(Ui.dialog() != null && Ui.dialog().isShowing());
    }

    @Test
    public void myTabShowsDefaultsAfterLogout() {
        JSONObject inviter = account();
        user = account();
        user.put("nickname", "小王");
        user.put("inviter_id", inviter.getIntValue("id"));
        openMyTab();
        // With an inviter set, the add-code entry is hidden before logout.
        assertFalse(Ui.texts(main).contains("添加邀请码"));
        tap(R.id.cus_setting);
        Setting setting = Ui.follow(main, Setting.class);
        Ui.click(setting, R.id.tv_login_out);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(setting.isFinishing());
        // Pausing and resuming makes the tab refresh after the settings screen has logged out.
        controller.pause().resume();
        Ui.idleFor(10);
        String shown = Ui.texts(main);
        // After logout the tab shows the placeholder nickname and the add-code entry again, with
        // none of the old account's nickname or code.
        assertTrue(shown, shown.contains("昵称 | 添加邀请码 | "));
        assertFalse(shown, shown.contains("小王") || shown.contains(user.getString("invitecode")));
    }

    @Test
    public void attributesNeedEveryFieldAndFollowTheReview() {
        user = account();
        openMyTab();
        tap(R.id.custom_newsinfo);
        UserNewInfos form = Ui.follow(main, UserNewInfos.class);
        Ui.click(form, R.id.ev_sex);
        Ui.dialog().findViewById(R.id.tv_nan).performClick();
        // Height 300 is outside 50 to 250; the first submit lacks the waistline, so the
        // missing-field toast comes before the range check.
        Ui.type(form, R.id.ev_phone, "300");
        Ui.type(form, R.id.ev_number, "70");
        pick(form, R.id.ev_adress, "XL");
        pick(form, R.id.ev_shose, "42");
        Ui.click(form, R.id.bt_comite);
        assertEquals("您有信息未填写", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.ev_remark, "2尺6");
        Ui.click(form, R.id.bt_comite);
        // With every field filled, the height range refusal appears, and nothing is stored, so
        // attribute stays null.
        Ui.waitFor("the refusal", () -> "身高应在50到250之间".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user.getJSONObject("attribute"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.bt_comite).getVisibility());

        JSONObject approved = new JSONObject();
        approved.put("gender", "男");
        approved.put("height", "180");
        approved.put("weight", "75");
        approved.put("jacket_size", "XL");
        approved.put("shoes_size", "43");
        approved.put("waistline", "2尺8");
        // enum_verify_status 2 is the locked case: submit and state icon hidden, fields not
        // focusable, and the gender tap opens no new dialog.
        approved.put("enum_verify_status", 2);
        user.put("attribute", approved);
        UserNewInfos locked = Ui.start(UserNewInfos.class);
        Ui.waitFor("the stored values", () -> Ui.texts(locked).contains("男 | 身高(cm) | 180"));
        assertTrue(Ui.texts(locked).contains("XL | 鞋码 | 43 | 腰围 | 2尺8"));
        assertEquals(View.GONE, locked.findViewById(R.id.bt_comite).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.iv_state).getVisibility());
        assertFalse(locked.findViewById(R.id.ev_phone).isFocusable());
        Dialog before = Ui.dialog();
        Ui.click(locked, R.id.ev_sex);
        assertEquals(before, Ui.dialog());

        // Status 3 shows the state icon and makes the fields editable again, so the gender dialog
        // opens.
        approved.put("enum_verify_status", 3);
        UserNewInfos rejected = Ui.start(UserNewInfos.class);
        Ui.waitFor("the stored values", () -> Ui.texts(rejected).contains("男 | 身高(cm) | 180"));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.iv_state).getVisibility());
        assertTrue(rejected.findViewById(R.id.ev_phone).isFocusable());
        Ui.click(rejected, R.id.ev_sex);
        assertTrue(Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.tv_nan) != null);
    }

    @Test
    public void feedbackNeedsTextWithinTheLimit() {
        user = account();
        FaceBacke feedback = Ui.start(FaceBacke.class);
        // An empty submit neither finishes the screen nor shows a toast.
        Ui.click(feedback, R.id.iv_comite);
        Ui.settle();
        assertFalse(feedback.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        StringBuilder text = new StringBuilder();
        // Appends five characters until the length exceeds 500: 5, 10, … 500, then 505, so 505
        // characters are typed, five over the limit.
        while (text.length() <= 500) {
            text.append("洗得很干净");
        }
        Ui.type(feedback, R.id.ev_facebake, text.toString());
        Ui.click(feedback, R.id.iv_comite);
        Ui.waitFor("the refusal", () -> "反馈内容不能超过500字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void addressNeedsEveryFieldAndAValidPhone() {
        user = account();
        AddAdress add = Ui.start(AddAdress.class);
        Ui.type(add, R.id.ev_name, "王明");
        // A seven-digit phone; the first submit lacks the region, so the missing-field toast comes
        // first.
        Ui.type(add, R.id.ev_phone, "1391234");
        Ui.type(add, R.id.ev_menhao, "3号楼201");
        Ui.click(add, R.id.bt_comite);
        assertEquals("您有信息未填写", ShadowToast.getTextOfLatestToast());

        locateAt(31.2304, 121.4737);
        Ui.click(add, R.id.tv_alladress);
        ChoseLoction map = Ui.follow(add, ChoseLoction.class);
        Ui.waitFor("the location", () -> Ui.texts(map).contains("31.230400"));
        Ui.type(map, R.id.ev_address, "上海市黄浦区人民大道200号");
        Ui.click(map, R.id.bt_confirm);
        Ui.click(add, R.id.bt_comite);
        // Once the region is set, the phone check refuses "1391234", and no address is stored.
        Ui.waitFor("the refusal", () -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertTrue(addresses().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** The class of the screen the app started last, or null. */
    private static String next(Activity from) {
        // Null means nothing was started, so callers comparing class names fail with a readable
        // message.
        Intent intent = Ui.nextStarted(from);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A call another user's device makes; returns the reply's data. */
    private static JSONObject api(String token, String path, String json) throws Exception {
        // Posts the JSON body with the given token in the AccessToken header, asserts the reply's
        // code is 200 (the whole reply is the failure message), and returns its "data" object.
        Request request = new Request.Builder().url("https://api.shop.example/" + path).header("AccessToken", token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject reply = JSONObject.parseObject(response.body().string());
            assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
            return reply.getJSONObject("data");
        }
    }

    private static JSONObject account() {
        // "166" plus eight digits from the microsecond clock; e.g. nanoTime 123456789012345 gives
        // 123456789012, mod 10^8 gives 56789012, so the phone is "16656789012", 11 digits.
        String phone = String.format("166%08d", System.nanoTime() / 1000 % 100000000);
        return Ui.signIn(phone);
    }

    /** Starts the app's main screen and opens the my tab with the profile loaded. */
    private void openMyTab() {
        // setup() takes the activity through create, start and resume before the tab button is
        // clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Ui.click(main, R.id.ll_my);
        String code = user.getString("invitecode");
        // The profile counts as loaded once the tab shows this user's invite code, so user must be
        // set before this call.
        Ui.waitFor("the profile", () -> Ui.texts(main).contains("邀请码：" + code));
    }

    /** The my tab's own views. */
    private View tab() {
        // Finds the attached FragmentMy; fails the test if the tab has not been created.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMy) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no my tab");
    }

    /** Taps a view of the my tab. */
    private void tap(int id) {
        tab().findViewById(id).performClick();
        Ui.idleFor(10);
    }

    /** Types into the open input dialog and presses 确定. */
    private static void answer(String text) {
        ((EditText) Ui.dialog().findViewById(android.R.id.edit)).setText(text);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private static void button(int which) {
        ((AlertDialog) Ui.dialog()).getButton(which).performClick();
        Ui.idleFor(10);
    }

    /** Opens a size picker and taps the row showing that value. */
    private static void pick(Activity form, int field, String value) {
        Ui.click(form, field);
        Dialog dialog = Ui.dialog();
        // The dialog's choices may appear later, so the check waits for the value's view before
        // tapping it; the field must then show that value.
        Ui.waitFor("the choice " + value, () -> find(dialog.getWindow().getDecorView(), value) != null);
        find(dialog.getWindow().getDecorView(), value).performClick();
        Ui.idleFor(10);
        assertEquals(value, Ui.<TextView>view(form, field).getText().toString());
    }

    /** The list row showing that text, once it is there. */
    private static View row(Activity screen, String text) {
        // The whole window is searched, so the text must be unique on the screen.
        View root = screen.getWindow().getDecorView();
        Ui.waitFor("the row " + text, () -> find(root, text) != null);
        return find(root, text);
    }

    /** The list row (or, outside a list, the view) showing exactly that text. */
    private static View find(View root, String text) {
        // Depth-first search for the first TextView whose whole text equals the given one; it
        // climbs to the child of the nearest RecyclerView. For "王明      13912345678" it returns
        // the item root, so findViewById(R.id.iv_chage) on it reaches that row's edit icon.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View row = root;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // Outside a RecyclerView the climb ends at the window root, so the TextView itself is
            // returned.
            return row.getParent() instanceof RecyclerView ? row : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<JSONObject> addresses() {
        List<JSONObject> mine = new ArrayList<>();
        // Copies this user's records while holding the lock on Store.class, so the list is not
        // read while another holder of that lock changes it.
        synchronized (Store.class) {
            for (JSONObject a : Store.addresses) {
                if (a.getIntValue("user_id") == user.getIntValue("id")) {
                    mine.add(a);
                }
            }
        }
        return mine;
    }

    /** The device's location fix (permission granted, GPS on). */
    private static void locateAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and turns GPS on before the fix is set, so the app can
        // read the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** A small PNG on the device's storage, as the picker hands it back. */
    private static File png() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // An 8 by 8 ARGB bitmap written as PNG; PNG is lossless, so the quality argument 100 has
        // no effect. The same cache file is overwritten on each call.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void avatarUploadThatFailsClosesTheLoading() throws Exception {
        user = account();
        openMyTab();
        tap(R.id.iv_user);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File gone = png();
        // The file is deleted before its URI is returned, so the upload fails; the failure toast
        // must appear, the loading dialog must close, and the avatar must stay "".
        assertTrue(gone.delete());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        Ui.waitFor("the failure", () -> "提交失败".equals(Ui.toast()));
        Ui.settle();
        assertFalse(Ui.dialog().isShowing());
        assertEquals("", user.getString("avatar"));
    }
}
