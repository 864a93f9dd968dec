package com.raldalin.jaidbusiness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import stubserver.ShopServer;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server stand-in, waiting for its replies, following the screens. */
public final class Ui {
    /** The screens started by this test. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /** This test's calls not yet answered and handled (their RxJava tasks: request, then reply). */
    private static AtomicInteger calls = new AtomicInteger();

    private Ui() {
    }

    /**
     * Starts the server stand-in once for the whole run. Replies to the calls of the test before
     * may still be on their way: they land first, so that their toasts and events (a reply closes
     * any loading) do not mix with this test's.
     */
    public static void server() {
        startServer();
        // Android would have destroyed the screens of the test before; that also drops their
        // calls and their subscriptions to RxBus2 events.
        for (ActivityController<?> screen : screens) {
            try {
                screen.destroy();
            } catch (RuntimeException e) {
                // A screen of the test before may not survive its application; it is gone anyway.
            }
        }
        screens.clear();
        long end = System.currentTimeMillis() + 5000;
        do {
            sleep(100);
        } while (ShopServer.busy.get() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicInteger mine = new AtomicInteger();
        calls = mine;
        RxJavaPlugins.setScheduleHandler(task -> {
            mine.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    mine.decrementAndGet();
                }
            };
        });
    }

    /**
     * Waits until every call made so far has been answered and its reply handled: for a reply that
     * shows nothing, and before letting the app's clock run.
     */
    public static void settle() {
        waitFor("the replies", () -> calls.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static void startServer() {
        try {
            ShopServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /** Lets the app's own timers and animations run for that long. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * The next screen the app started (from an activity or the app context), or null; permission
     * requests, which have no component, are passed over.
     */
    public static Intent nextStarted(Activity from) {
        while (true) {
            Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() != null) {
                return next;
            }
        }
    }

    /** Starts the screen the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        return start(expected, next);
    }

    /** All text the view tree shows, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return v;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text, or "". */
    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** Clicks the clickable text view that shows exactly that text; false when there is none. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the pay password dialog and types the digits on its keypad. */
    public static void typePayPassword(String pin) {
        waitFor("the pay password", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.pwd_view) != null);
        for (char c : pin.toCharArray()) {
            if (!clickText(dialog().getWindow().getDecorView(), String.valueOf(c))) {
                throw new AssertionError("no key " + c);
            }
        }
        idleFor(10);
    }

    /** A new account on the server, signed in on the device (the stored key_token). */
    public static JSONObject signIn(String phone) {
        startServer();
        JSONObject user;
        synchronized (Store.class) {
            user = Store.userByPhone(phone);
            if (user == null) {
                JSONObject fields = new JSONObject();
                fields.put("phone", phone);
                fields.put("password", "123456");
                user = Store.newUser(fields);
                Store.users.add(user);
            }
        }
        SPUtils.getInstance().put("key_token", Store.login(user));
        return user;
    }
}
