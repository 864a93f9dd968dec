package com.raldalin.jaidbusiness;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test: surefire's name patterns skip it; run it with
 * `mvn -q test -Dtest=AppLauncher`). Starts the server stand-in, launches the manifest's launcher
 * activity the way Android does (APP first), agrees to the first-run agreement and prints the
 * texts each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        Ui.server();
        SplashActivity splash = Ui.start(SplashActivity.class);
        System.out.println("== " + splash.getClass().getSimpleName());
        Dialog agreement = Ui.dialog();
        if (agreement != null && agreement.isShowing()) {
            System.out.println("== agreement: " + Ui.texts(agreement.getWindow().getDecorView()));
            agreement.findViewById(R.id.button1).performClick();
        }
        Ui.idleFor(4500);
        MainActivity main = Ui.follow(splash, MainActivity.class);
        Ui.waitFor("the home tab's goods", () -> Ui.texts(main).contains(Constant.MONEY));
        System.out.println("== " + main.getClass().getSimpleName() + ": " + Ui.texts(main));
    }
}
