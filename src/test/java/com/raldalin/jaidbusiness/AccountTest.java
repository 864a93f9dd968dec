/*
 * Robolectric tests that drive the account screens by clicks and typing and check the results on
 * the stubserver.Store side. They read the SMS codes Store keeps under "phone:purpose" keys (1
 * register, 2 code login, 3 reset, 4 pay password, 5 phone change) and type them back. They also
 * inspect user JSONObjects and sessions to confirm each change landed. The shown toast text is the
 * check for every refusal path. The helpers share one pattern: clear recorded toasts, act, then
 * wait for either a finishing screen or a new toast.
 */
package com.raldalin.jaidbusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.activityone.AddTuangou;
import com.raldalin.jaidbusiness.activitythree.UserVip;
import com.raldalin.jaidbusiness.activityuser.ChangePayPwd;
import com.raldalin.jaidbusiness.activityuser.ChangePed;
import com.raldalin.jaidbusiness.activityuser.ChangePhone;
import com.raldalin.jaidbusiness.activityuser.LoginActivity;
import com.raldalin.jaidbusiness.activityuser.Setting;
import com.raldalin.jaidbusiness.activityuser.UserAdress;
import com.raldalin.jaidbusiness.activityuser.UserFindPwd;
import com.raldalin.jaidbusiness.activityuser.UserRigiser;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: login, register, passwords, phone, agreements and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Seeded from the clock and advanced atomically, so each newPhone call in a run gets a number
     * not handed out before, at least until 100,000,000 values have been used.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 100_000_000L);

    @Before
    public void setUp() {
        // Runs before every test: after Ui.server(), the preferences are emptied, so no key_token
        // is left over, and recorded toasts are dropped so the checks only see this test's
        // messages.
        Ui.server();
        SPUtils.getInstance().clear();
        ShadowToast.reset();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void loginByCodeWithCountdownOpensCartAndMyTabs() {
        String phone = newPhone();
        JSONObject user = account(phone, "abc123");
        MainActivity main = Ui.start(MainActivity.class);
        // With no token stored, the cart tab leads to LoginActivity instead of switching tabs; the
        // follow call asserts that.
        Ui.click(main, R.id.ll_friends);
        LoginActivity login = Ui.follow(main, LoginActivity.class);

        Ui.click(login, R.id.tv_login_code);
        Ui.type(login, R.id.ev_phone_code, phone);
        Ui.click(login, R.id.tv_send_code);
        TextView send = Ui.view(login, R.id.tv_send_code);
        // Waits for the first countdown text before checking that the send button is disabled
        // while it counts.
        Ui.waitFor("the countdown", () -> "60s".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // Half a second past the tick: the main screen behind (its banner) may delay ticks a little.
        Ui.idleFor(30_500);
        // 30.5 seconds after "60s" the label reads "30s"; another 30 seconds, 60.5 in all, ends
        // the countdown, restoring "重新获取" and re-enabling the button.
        assertEquals("30s", send.getText().toString());
        Ui.idleFor(30_000);
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        // The code-login SMS is stored under the ":2" purpose key.
        Ui.type(login, R.id.ev_code, Store.smsCodes.get(phone + ":2"));
        Ui.click(login, R.id.iv_ali);
        Ui.click(login, R.id.bt_comite);
        Ui.waitFor("the login", login::isFinishing);
        // assertSame checks that the saved token maps to the very user object created above, not
        // to an equal copy.
        assertSame(user, Store.sessions.get(SPUtils.getInstance().getString("key_token")));

        Ui.click(main, R.id.ll_friends);
        // Once signed in, the tab clicks start no new activity; the tabs switch within
        // MainActivity.
        assertNull(Ui.nextStarted(main));
        Ui.waitFor("the cart tab", () -> Ui.texts(main).contains("洗衣车"));
        Ui.click(main, R.id.ll_my);
        assertNull(Ui.nextStarted(main));
        Ui.waitFor("the my tab", () -> Ui.texts(main).contains("邀请码：" + user.getString("invitecode")));
    }

    @Test
    public void loginByPasswordStoresToken() {
        String phone = newPhone();
        JSONObject user = account(phone, "abc123");
        MainActivity main = Ui.start(MainActivity.class);
        assertTrue(loginByPassword(main, phone, "abc123"));
        assertSame(user, Store.sessions.get(SPUtils.getInstance().getString("key_token")));
        Ui.click(main, R.id.ll_my);
        assertNull(Ui.nextStarted(main));
        Ui.waitFor("the my tab", () -> Ui.texts(main).contains("邀请码：" + user.getString("invitecode")));
    }

    @Test
    public void registerFromInviteLinkThenLogIn() {
        JSONObject inviter = account(newPhone(), "abc123");
        String code = inviter.getString("invitecode");
        // The deep link carries the inviter's code, and the register screen is expected to prefill
        // it into ev_upperline.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jaidbusiness://app/register?invitecode=" + code));
        link.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Ui.start(MainActivity.class, link);
        UserRigiser register = Ui.follow(main, UserRigiser.class);
        assertEquals(code, text(register, R.id.ev_upperline));

        String phone = newPhone();
        Ui.type(register, R.id.ev_phone, phone);
        Ui.click(register, R.id.tv_send_code);
        Ui.waitFor("the countdown", () -> "60s".equals(text(register, R.id.tv_send_code)));
        Ui.type(register, R.id.ev_code, Store.smsCodes.get(phone + ":1"));
        Ui.type(register, R.id.ev_pwd, "pass123");
        Ui.click(register, R.id.iv_ali);
        Ui.click(register, R.id.tv_comit);
        Ui.waitFor("the registration", register::isFinishing);

        JSONObject user = Store.userByPhone(phone);
        assertEquals("pass123", user.getString("password"));
        // The new user is linked to the inviter through inviter_id.
        assertEquals(inviter.getIntValue("id"), user.getIntValue("inviter_id"));
        assertTrue(loginByPassword(main, phone, "pass123"));
        assertSame(user, Store.sessions.get(SPUtils.getInstance().getString("key_token")));
    }

    @Test
    public void resetPasswordFromLogin() {
        String phone = newPhone();
        JSONObject user = account(phone, "abc123");
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_my);
        LoginActivity login = Ui.follow(main, LoginActivity.class);
        Ui.click(login, R.id.tv_findpwd);
        UserFindPwd reset = Ui.follow(login, UserFindPwd.class);

        Ui.type(reset, R.id.ev_phone, phone);
        Ui.click(reset, R.id.tv_send_code);
        Ui.waitFor("the countdown", () -> "60s".equals(text(reset, R.id.tv_send_code)));
        // The reset SMS uses the ":3" purpose key.
        Ui.type(reset, R.id.ev_code, Store.smsCodes.get(phone + ":3"));
        Ui.type(reset, R.id.ev_pwd, "fresh456");
        Ui.type(reset, R.id.ev_pwds, "fresh456");
        Ui.click(reset, R.id.iv_ali);
        Ui.click(reset, R.id.bt_comite);
        Ui.waitFor("the reset", reset::isFinishing);

        assertEquals("fresh456", user.getString("password"));
        // After the reset the old password is refused with "密码错误" and the new one works.
        assertFalse(loginByPassword(main, phone, "abc123"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(loginByPassword(main, phone, "fresh456"));
    }

    @Test
    public void changeLoginPasswordFromSettings() {
        String phone = newPhone();
        JSONObject user = Ui.signIn(phone);
        MainActivity main = Ui.start(MainActivity.class);
        Setting setting = openSetting(main);
        Ui.click(setting, R.id.ctm_yewu);
        ChangePed change = Ui.follow(setting, ChangePed.class);
        assertTrue(Ui.texts(change).contains("修改登录密码"));

        // "123456" is the old password this test expects the account from Ui.signIn to have; the
        // later login checks rely on the same value.
        Ui.type(change, R.id.ev_oldpwd, "123456");
        Ui.type(change, R.id.tv_pwd, "newpw789");
        Ui.type(change, R.id.tv_newpwd, "newpw789");
        Ui.click(change, R.id.bt_comite);
        Ui.waitFor("the change", change::isFinishing);

        assertEquals("newpw789", user.getString("password"));
        assertFalse(loginByPassword(main, phone, "123456"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(loginByPassword(main, phone, "newpw789"));
    }

    @Test
    public void setPayPasswordFromSettings() {
        String phone = newPhone();
        JSONObject user = Ui.signIn(phone);
        MainActivity main = Ui.start(MainActivity.class);
        Setting setting = openSetting(main);
        Ui.click(setting, R.id.cus_pay);
        ChangePayPwd pay = Ui.follow(setting, ChangePayPwd.class);

        Ui.type(pay, R.id.ev_phone, phone);
        Ui.click(pay, R.id.tv_send_code);
        Ui.waitFor("the countdown", () -> "60s".equals(text(pay, R.id.tv_send_code)));
        // The pay-password SMS uses the ":4" purpose key.
        Ui.type(pay, R.id.ev_code, Store.smsCodes.get(phone + ":4"));
        Ui.type(pay, R.id.ev_pwd, "135790");
        Ui.type(pay, R.id.ev_pwds, "135790");
        Ui.click(pay, R.id.bt_comite);
        Ui.waitFor("the pay password", pay::isFinishing);
        assertEquals("135790", user.getString("paypassword"));
    }

    @Test
    public void changePhoneWithCodesToBothPhones() {
        String old = newPhone();
        JSONObject user = Ui.signIn(old);
        MainActivity main = Ui.start(MainActivity.class);
        Setting setting = openSetting(main);
        Ui.click(setting, R.id.cus_phone);
        ChangePhone change = Ui.follow(setting, ChangePhone.class);

        String phone = newPhone();
        Ui.type(change, R.id.ev_phone, old);
        Ui.click(change, R.id.tv_send_code);
        Ui.waitFor("the old phone's countdown", () -> "60s".equals(text(change, R.id.tv_send_code)));
        Ui.type(change, R.id.ev_newphone, phone);
        Ui.click(change, R.id.tv_send_newcode);
        // The new phone's code is awaited in Store before its countdown is awaited.
        Ui.waitFor("the new phone's code", () -> Store.smsCodes.containsKey(phone + ":5"));
        Ui.waitFor("the new phone's countdown", () -> "60s".equals(text(change, R.id.tv_send_newcode)));
        // Both codes use purpose ":5", one for each phone.
        Ui.type(change, R.id.ev_code, Store.smsCodes.get(old + ":5"));
        Ui.type(change, R.id.ev_newcode, Store.smsCodes.get(phone + ":5"));
        Ui.click(change, R.id.bt_comite);
        Ui.waitFor("the change", change::isFinishing);

        assertEquals(phone, user.getString("phone"));
        // After the change the old number is unknown to the server, so logging in with it gives
        // "该手机号未注册".
        assertFalse(loginByPassword(main, old, "123456"));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertTrue(loginByPassword(main, phone, "123456"));
    }

    @Test
    public void agreementsShowServerContentsAndAssetPage() {
        Ui.signIn(newPhone());
        MainActivity main = Ui.start(MainActivity.class);
        Setting setting = openSetting(main);
        // tapLink index 0 is the user agreement and index 1 the privacy policy, counted by
        // position in the text.
        tapLink(Ui.view(setting, R.id.tv_argument), 0);
        UseerArgument user = Ui.follow(setting, UseerArgument.class);
        Ui.waitFor("the user agreement", () -> Ui.texts(user).contains("欢迎使用本洗衣服务。注册即表示您同意本协议。"));
        assertTrue(Ui.texts(user).contains("用户协议"));

        tapLink(Ui.view(setting, R.id.tv_argument), 1);
        UseerArguments privacy = Ui.follow(setting, UseerArguments.class);
        assertTrue(Ui.texts(privacy).contains("隐私政策"));
        WebView page = Ui.view(privacy, R.id.tv_tuiguan);
        // The privacy page is a bundled asset loaded into a WebView, not server content.
        assertEquals("file:///android_asset/yinsizhengce.html", shadowOf(page).getLastLoadedUrl());

        AddTuangou groupBuy = Ui.start(AddTuangou.class);
        Ui.click(groupBuy, R.id.tv4);
        TuanGouArgument rules = Ui.follow(groupBuy, TuanGouArgument.class);
        Ui.waitFor("the group-buy agreement", () -> Ui.texts(rules).contains("拼团在有效期内满员即成功"));
        assertTrue(Ui.texts(rules).contains("团购说明"));
    }

    @Test
    public void settingsShowVersionClearCacheAndLogOut() throws Exception {
        Ui.signIn(newPhone());
        // A 2048-byte file in the cache directory should show as "2kB"; after clearing, the text
        // reads "0kB" and the file is gone.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp");
        Files.write(cached.toPath(), new byte[2048]);
        MainActivity main = Ui.start(MainActivity.class);
        Setting setting = openSetting(main);
        String shown = Ui.texts(setting);
        assertTrue(shown, shown.contains("当前版本 | 1.0.0"));
        assertTrue(shown, shown.contains("清除缓存 | 2kB"));

        Ui.click(setting, R.id.cus_cash);
        assertTrue(Ui.texts(setting).contains("清除缓存 | 0kB"));
        assertFalse(cached.exists());
        Ui.click(setting, R.id.cus_adress);
        Ui.follow(setting, UserAdress.class);

        Ui.click(setting, R.id.tv_login_out);
        ((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idleFor(100);
        assertFalse(setting.isFinishing());
        assertTrue(AtyUtils.hasText(SPUtils.getInstance().getString("key_token")));
        Ui.click(setting, R.id.tv_login_out);
        Dialog ask = Ui.dialog();
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("是否退出当前账号？"));
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idleFor(100);
        assertTrue(setting.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("key_token"));
        Ui.click(main, R.id.ll_my);
        Ui.follow(main, LoginActivity.class);
        Ui.click(main, R.id.ll_friends);
        Ui.follow(main, LoginActivity.class);
    }

    @Test
    public void payPasswordReachedFromBalancePaymentForget() {
        Ui.signIn(newPhone());
        UserVip vip = Ui.start(UserVip.class);
        // Waits until the plan list shows the Constant.MONEY text before choosing the balance
        // method and submitting.
        Ui.waitFor("the plans", () -> Ui.texts(vip).contains(Constant.MONEY));
        Ui.click(vip, R.id.ll_mothes);
        Ui.click(vip, R.id.ll_yue);
        Ui.click(vip, R.id.bt_comite);
        Ui.waitFor("the pay password dialog", () -> Ui.dialog() != null && Ui.dialog().isShowing());
        Dialog dialog = Ui.dialog();
        // The dialog's forget link carries id tv_forgetPwd, and clicking it must both dismiss the
        // dialog and open ChangePayPwd.
        dialog.findViewById(R.id.tv_forgetPwd).performClick();
        Ui.idleFor(100);
        assertFalse(dialog.isShowing());
        ChangePayPwd pay = Ui.follow(vip, ChangePayPwd.class);
        assertTrue(Ui.texts(pay).contains("支付密码"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void loginRefusesWithoutAgreementEmptyFieldsAndWrongCode() {
        String phone = newPhone();
        account(phone, "abc123");
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_my);
        LoginActivity login = Ui.follow(main, LoginActivity.class);
        Ui.type(login, R.id.ev_phone, phone);
        Ui.type(login, R.id.ev_pwd, "abc123");
        // The agreement check comes first: with the box unticked, even a valid phone and password
        // give "请阅读注册协议".
        assertEquals("请阅读注册协议", toastAfterClick(login, R.id.bt_comite));
        Ui.click(login, R.id.iv_ali);
        // A second click unticks the box again, so the same refusal repeats; the third click
        // leaves it ticked.
        Ui.click(login, R.id.iv_ali);
        assertEquals("请阅读注册协议", toastAfterClick(login, R.id.bt_comite));
        Ui.click(login, R.id.iv_ali);
        Ui.type(login, R.id.ev_phone, "");
        assertEquals("请输入手机号", toastAfterClick(login, R.id.bt_comite));
        Ui.type(login, R.id.ev_phone, newPhone());
        assertEquals("该手机号未注册", toastAfterClick(login, R.id.bt_comite));

        Ui.click(login, R.id.tv_login_code);
        assertEquals("请输入手机号", toastAfterClick(login, R.id.tv_send_code));
        Ui.type(login, R.id.ev_phone_code, newPhone());
        assertEquals("该手机号未注册", toastAfterClick(login, R.id.tv_send_code));
        // A refused send leaves the button text unchanged, so no countdown starts.
        assertEquals("获取验证码", text(login, R.id.tv_send_code));
        Ui.type(login, R.id.ev_phone_code, phone);
        // Submitting before any code was sent is refused as a wrong code.
        assertEquals("验证码错误", toastAfterClick(login, R.id.bt_comite));
        Ui.click(login, R.id.tv_send_code);
        Ui.waitFor("the code", () -> Store.smsCodes.containsKey(phone + ":2"));
        String code = Store.smsCodes.get(phone + ":2");
        // Picks a six-digit code that differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        Ui.type(login, R.id.ev_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterClick(login, R.id.bt_comite));
        assertFalse(login.isFinishing());
        // No failure here may store a token.
        assertEquals("", SPUtils.getInstance().getString("key_token"));
    }

    @Test
    public void registerChecksFieldsCodeAndTypedInviteCode() {
        JSONObject inviter = account(newPhone(), "abc123");
        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_my);
        LoginActivity login = Ui.follow(main, LoginActivity.class);
        Ui.click(login, R.id.tv_rigister);
        UserRigiser register = Ui.follow(login, UserRigiser.class);
        // Without an invite link the invite code field starts empty.
        assertEquals("", text(register, R.id.ev_upperline));

        Ui.type(register, R.id.ev_phone, inviter.getString("phone"));
        // An already registered phone cannot request a registration code.
        assertEquals("该手机号已注册", toastAfterClick(register, R.id.tv_send_code));
        assertEquals("获取验证码", text(register, R.id.tv_send_code));
        String phone = newPhone();
        Ui.type(register, R.id.ev_phone, phone);
        // The code is checked before the password, the agreement and the password length, so the
        // refusal order below is "验证码错误", "请输入密码", "请阅读注册协议", then "密码长度为6-20位".
        assertEquals("验证码错误", toastAfterClick(register, R.id.tv_comit));
        Ui.click(register, R.id.tv_send_code);
        Ui.waitFor("the code", () -> Store.smsCodes.containsKey(phone + ":1"));
        Ui.type(register, R.id.ev_code, Store.smsCodes.get(phone + ":1"));
        assertEquals("请输入密码", toastAfterClick(register, R.id.tv_comit));
        Ui.type(register, R.id.ev_pwd, "abc");
        assertEquals("请阅读注册协议", toastAfterClick(register, R.id.tv_comit));
        Ui.click(register, R.id.iv_ali);
        // "abc" has 3 characters, below the 6-20 range.
        assertEquals("密码长度为6-20位", toastAfterClick(register, R.id.tv_comit));
        Ui.type(register, R.id.ev_pwd, "abc123");
        // Prefixing "x" gives an invite code that no user has, and the refusal must leave no user
        // created for the phone.
        Ui.type(register, R.id.ev_upperline, "x" + inviter.getString("invitecode"));
        assertEquals("邀请码不存在", toastAfterClick(register, R.id.tv_comit));
        assertNull(Store.userByPhone(phone));

        Ui.type(register, R.id.ev_upperline, inviter.getString("invitecode"));
        Ui.click(register, R.id.tv_comit);
        Ui.waitFor("the registration", register::isFinishing);
        assertEquals(inviter.getIntValue("id"), Store.userByPhone(phone).getIntValue("inviter_id"));
    }

    @Test
    public void passwordChangesRefuseMismatchAndWrongOldPassword() {
        String phone = newPhone();
        JSONObject user = Ui.signIn(phone);
        UserFindPwd reset = Ui.start(UserFindPwd.class);
        Ui.type(reset, R.id.ev_phone, phone);
        Ui.click(reset, R.id.tv_send_code);
        Ui.waitFor("the code", () -> Store.smsCodes.containsKey(phone + ":3"));
        Ui.type(reset, R.id.ev_code, Store.smsCodes.get(phone + ":3"));
        Ui.type(reset, R.id.ev_pwd, "fresh456");
        // The reset checks run in this order: a missing confirmation, the agreement, then a
        // mismatch, with "fresh456" against "fresh457".
        assertEquals("请再次输入密码", toastAfterClick(reset, R.id.bt_comite));
        Ui.type(reset, R.id.ev_pwds, "fresh457");
        assertEquals("请阅读注册协议", toastAfterClick(reset, R.id.bt_comite));
        Ui.click(reset, R.id.iv_ali);
        assertEquals("两次输入的密码不一致", toastAfterClick(reset, R.id.bt_comite));

        ChangePed change = Ui.start(ChangePed.class);
        Ui.type(change, R.id.tv_pwd, "newpw789");
        Ui.type(change, R.id.tv_newpwd, "newpw789");
        ShadowToast.reset();
        Ui.click(change, R.id.bt_comite);
        // With the old password empty, ChangePed shows no toast at all, so the test asserts null
        // rather than waiting for a message.
        assertNull(ShadowToast.getTextOfLatestToast());
        Ui.type(change, R.id.ev_oldpwd, "654321");
        // A wrong old password is refused with "原密码错误" before the new passwords are compared.
        assertEquals("原密码错误", toastAfterClick(change, R.id.bt_comite));
        Ui.type(change, R.id.ev_oldpwd, "123456");
        Ui.type(change, R.id.tv_newpwd, "newpw788");
        assertEquals("两次输入的密码不一致", toastAfterClick(change, R.id.bt_comite));
        assertFalse(reset.isFinishing() || change.isFinishing());
        // None of these refusals may change the stored password.
        assertEquals("123456", user.getString("password"));
    }

    @Test
    public void payPasswordAndPhoneChangeRefuseBadInput() {
        String phone = newPhone();
        JSONObject user = Ui.signIn(phone);
        String other = newPhone();
        account(other, "abc123");
        ChangePayPwd pay = Ui.start(ChangePayPwd.class);
        assertEquals("请输入手机号", toastAfterClick(pay, R.id.bt_comite));
        Ui.type(pay, R.id.ev_phone, other);
        Ui.click(pay, R.id.tv_send_code);
        Ui.waitFor("the code", () -> Store.smsCodes.containsKey(other + ":4"));
        Ui.type(pay, R.id.ev_code, Store.smsCodes.get(other + ":4"));
        Ui.type(pay, R.id.ev_pwd, "135790");
        Ui.type(pay, R.id.ev_pwds, "135790");
        // A code valid for another account's phone still cannot set this account's pay password.
        assertEquals("请输入当前账号的手机号", toastAfterClick(pay, R.id.bt_comite));
        Ui.type(pay, R.id.ev_phone, phone);
        Ui.type(pay, R.id.ev_pwd, "13579");
        Ui.type(pay, R.id.ev_pwds, "13579");
        // "13579" has five digits, and the pay password must be exactly six.
        assertEquals("支付密码须为6位数字", toastAfterClick(pay, R.id.bt_comite));
        Ui.type(pay, R.id.ev_pwd, "135790");
        Ui.type(pay, R.id.ev_pwds, "135790");
        // The code in ev_code was sent to the other phone, so it is refused for this account's
        // phone; paypassword stays empty.
        assertEquals("验证码错误", toastAfterClick(pay, R.id.bt_comite));
        assertEquals("", user.getString("paypassword"));

        ChangePhone change = Ui.start(ChangePhone.class);
        assertEquals("请输入手机号", toastAfterClick(change, R.id.tv_send_code));
        Ui.type(change, R.id.ev_newphone, other);
        // A new phone that is already registered cannot request a code, and its button keeps its
        // text.
        assertEquals("该手机号已注册", toastAfterClick(change, R.id.tv_send_newcode));
        assertEquals("获取验证码", text(change, R.id.tv_send_newcode));
        String fresh = newPhone();
        Ui.type(change, R.id.ev_phone, phone);
        Ui.type(change, R.id.ev_newphone, fresh);
        assertEquals("验证码错误", toastAfterClick(change, R.id.bt_comite));
        Ui.click(change, R.id.tv_send_newcode);
        Ui.waitFor("the code", () -> Store.smsCodes.containsKey(fresh + ":5"));
        // No code was requested for the old phone in this test, so "000000" fails as the old-phone
        // code while the new-phone code is right.
        Ui.type(change, R.id.ev_code, "000000");
        Ui.type(change, R.id.ev_newcode, Store.smsCodes.get(fresh + ":5"));
        assertEquals("原手机号验证码错误", toastAfterClick(change, R.id.bt_comite));
        assertEquals(phone, user.getString("phone"));
    }

    @Test
    public void agreementLinksOfFirstRunDialogLoginRegisterAndReset() {
        SplashActivity splash = Ui.start(SplashActivity.class);
        // On a first run SplashActivity shows a dialog whose message holds the two agreement
        // links.
        TextView message = Ui.dialog().findViewById(R.id.message);
        assertEquals("《用户协议》", tapLink(message, 0));
        Ui.follow(splash, UseerArgument.class);
        assertEquals("《隐私政策》", tapLink(message, 1));
        Ui.follow(splash, UseerArguments.class);

        MainActivity main = Ui.start(MainActivity.class);
        Ui.click(main, R.id.ll_my);
        LoginActivity login = Ui.follow(main, LoginActivity.class);
        Ui.click(login, R.id.tv_rigister);
        UserRigiser register = Ui.follow(login, UserRigiser.class);
        UserFindPwd reset = Ui.start(UserFindPwd.class);
        // Login, register and reset must all show the same link sentence and open the same two
        // screens.
        for (Activity screen : new Activity[]{login, register, reset}) {
            TextView links = Ui.view(screen, R.id.tv_argument);
            assertEquals("我已阅读并同意《用户协议》和《隐私政策》", links.getText().toString());
            assertEquals("《用户协议》", tapLink(links, 0));
            Ui.follow(screen, UseerArgument.class);
            assertEquals("《隐私政策》", tapLink(links, 1));
            Ui.follow(screen, UseerArguments.class);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String newPhone() {
        // Formats "139" followed by eight zero-padded digits, an 11-digit number; for example,
        // counter 42 gives "13900000042".
        return String.format("139%08d", PHONES.incrementAndGet() % 100_000_000L);
    }

    /** An account on the server that is not signed in on the device. */
    private static JSONObject account(String phone, String password) {
        JSONObject fields = new JSONObject();
        fields.put("phone", phone);
        fields.put("password", password);
        // Creating and adding the user inside one lock on Store.class keeps other code that holds
        // this lock from seeing a user that has been made but not yet added.
        synchronized (Store.class) {
            JSONObject user = Store.newUser(fields);
            Store.users.add(user);
            return user;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) Ui.view(activity, id)).getText().toString();
    }

    /** Logs in by password from the my tab; true when the login screen closed on success. */
    private static boolean loginByPassword(MainActivity main, String phone, String password) {
        // Clearing the token makes the my tab open LoginActivity. Clearing toasts makes the wait
        // below end only on this attempt's reply.
        SPUtils.getInstance().put("key_token", "");
        ShadowToast.reset();
        Ui.click(main, R.id.ll_my);
        LoginActivity login = Ui.follow(main, LoginActivity.class);
        Ui.type(login, R.id.ev_phone, phone);
        Ui.type(login, R.id.ev_pwd, password);
        Ui.click(login, R.id.iv_ali);
        Ui.click(login, R.id.bt_comite);
        // The wait ends either on success, when the screen finishes, or on any toast. On failure
        // the toast stays recorded, so callers can read it, for example "密码错误".
        Ui.waitFor("the login reply", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing();
    }

    /** Clicks and waits for the message the screen (or the server through it) shows. */
    private static String toastAfterClick(Activity activity, int id) {
        // Resetting first means the wait ends only on a toast caused by this click.
        ShadowToast.reset();
        Ui.click(activity, id);
        Ui.waitFor("a message", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Setting openSetting(MainActivity main) {
        Ui.click(main, R.id.ll_my);
        Ui.click(main, R.id.cus_setting);
        return Ui.follow(main, Setting.class);
    }

    /** Taps the n-th link of the text view; returns the text the link covers. */
    private static String tapLink(TextView view, int n) {
        // The cast requires text that carries spans, as the agreement links do.
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise position order, so the spans are sorted by start; n then
        // counts links from left to right.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        links[n].onClick(view);
        // Returns the text under the tapped link, such as "《用户协议》".
        return text.subSequence(text.getSpanStart(links[n]), text.getSpanEnd(links[n])).toString();
    }
}
