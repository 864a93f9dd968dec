package com.raldalin.jaidbusiness;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.raldalin.jaidbusiness.activityone.TuanGouNewUrl;
import com.raldalin.jaidbusiness.activityuser.LoginActivity;
import com.raldalin.jaidbusiness.activityuser.UserRigiser;
import com.raldalin.jaidbusiness.fragment.FragmentFriends;
import com.raldalin.jaidbusiness.fragment.FragmentMy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1-3: the start with its agreement, the deep link, the tabs and their login gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        // Ui.server also destroys the previous test's screens and waits for their pending replies.
        Ui.server();
    }

    @Test
    public void firstRunAgreesThenLaterRunsSkipTheAgreement() {
        SplashActivity splash = Ui.start(SplashActivity.class);
        Dialog agreement = Ui.dialog();
        assertTrue(agreement.isShowing());
        // The two links of the agreement open the two agreement screens.
        Spanned message = (Spanned) ((TextView) agreement.findViewById(R.id.message)).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        // Spans are in text order; a null view is passed because the links open their screens
        // without a view.
        links[0].onClick(null);
        assertEquals(UseerArgument.class.getName(), Ui.nextStarted(splash).getComponent().getClassName());
        links[1].onClick(null);
        assertEquals(UseerArguments.class.getName(), Ui.nextStarted(splash).getComponent().getClassName());

        // button1 accepts the agreement; running the clock 4500 ms lets the splash's delay end in
        // MainActivity.
        agreement.findViewById(R.id.button1).performClick();
        assertFalse(agreement.isShowing());
        Ui.idleFor(4500);
        assertTrue(splash.isFinishing());
        MainActivity main = Ui.follow(splash, MainActivity.class);
        // Replies come from other threads, so the grid is waited for rather than settled once.
        Ui.waitFor("the recommended goods", () -> Ui.texts(main).contains("衬衫"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity again = Ui.start(SplashActivity.class);
        // No new dialog appears, so accepting the agreement was remembered.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        Ui.idleFor(4500);
        Ui.follow(again, MainActivity.class);
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        SplashActivity splash = Ui.start(SplashActivity.class);
        // button2 refuses the agreement; the splash finishes and no screen follows, even after the
        // delay.
        Ui.dialog().findViewById(R.id.button2).performClick();
        assertTrue(splash.isFinishing());
        Ui.idleFor(4500);
        assertNull(Ui.nextStarted(splash));
    }

    @Test
    public void deepLinkOpensTheGroupBuyOrTheRegistrationWithTheInviteCode() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jaidbusiness://app/groupbuy?gpid=42"));
        MainActivity main = Ui.start(MainActivity.class, link);
        Intent group = Ui.nextStarted(main);
        assertEquals(TuanGouNewUrl.class.getName(), group.getComponent().getClassName());
        // The link's gpid reaches the group-buy screen as the pid extra.
        assertEquals("42", group.getStringExtra("pid"));

        // An activity that is already running takes the second link through onNewIntent; the
        // invite code fills the register field.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jaidbusiness://app/register?invitecode=800002")));
        UserRigiser register = Ui.follow(main, UserRigiser.class);
        assertEquals("800002", ((EditText) register.findViewById(R.id.ev_upperline)).getText().toString());
    }

    @Test
    public void cartAndMyTabsAskForLoginUntilThereIsAToken() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        Ui.click(main, R.id.ll_publish);
        assertTrue(main.findViewById(R.id.tv_publish).isSelected());
        Ui.click(main, R.id.ll_friends);
        // The cart tab opens LoginActivity without a token, and the category tab stays selected.
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        Ui.click(main, R.id.ll_my);
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        assertTrue(main.findViewById(R.id.tv_publish).isSelected());

        // 139 plus up to eight digits from the clock.
        Ui.signIn("139" + System.nanoTime() % 100000000);
        Ui.click(main, R.id.ll_my);
        assertTrue(main.findViewById(R.id.tv_my).isSelected());
        assertTrue(fragment(main, FragmentMy.class).isVisible());
        // GoodsNews asks for a tab through APP.postion; the next resume picks it once.
        APP.postion = 2;
        // The resume reads APP.postion, shows tab 2, the cart tab, and sets it back to -1 so that
        // later resumes do not switch again.
        controller.pause().resume();
        assertTrue(fragment(main, FragmentFriends.class).isVisible());
        assertEquals(-1, APP.postion);
        // 1 selects the tab whose tv_demand is checked.
        APP.postion = 1;
        controller.pause().resume();
        assertTrue(main.findViewById(R.id.tv_demand).isSelected());
    }

    private static <F> F fragment(MainActivity main, Class<F> type) {
        // Lets pending fragment transactions run before the manager is searched.
        Ui.idleFor(100);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
