package com.raldalin.jaidbusiness.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Group-buy countdown: "剩余 [天] HH : MM : SS". setTime gives the time left in milliseconds; the
 * view then keeps counting down by itself once a second until it shows zero, so it stays right
 * between and after the caller's ticks.
 */
public class TuanCountDownView extends LinearLayout {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"
    };

    private final TextView tvDay;
    private final TextView tvHour;
    private final TextView tvMinute;
    private final TextView tvSecond;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * SystemClock.elapsedRealtime at which the countdown reaches zero; 0 while none runs.
     */
    private long endAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.elapsedRealtime();
            show(left);
            if (left > 0) {
                // Next tick when the shown second changes.
                long delay = left % 1000;
                handler.postDelayed(this, delay == 0 ? 1000 : delay);
            }
        }
    };

    public TuanCountDownView(Context context) {
        this(context, null);
    }

    public TuanCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(label("剩余"));
        tvDay = label("");
        tvDay.setVisibility(GONE);
        addView(tvDay);
        tvHour = box();
        addView(tvHour);
        addView(label(":"));
        tvMinute = box();
        addView(tvMinute);
        addView(label(":"));
        tvSecond = box();
        addView(tvSecond);
        show(0);
    }

    /**
     * Shows the time left, in milliseconds, and keeps counting down from it.
     */
    public void setTime(long millisUntilFinished) {
        handler.removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + Math.max(0, millisUntilFinished);
        tick.run();
    }

    /**
     * Time from start to end, both date-time texts such as "2024-05-01 12:00:00" (or epoch
     * seconds / milliseconds), in milliseconds, ready for a CountDownTimer; it is 0 when the end
     * has passed or a text cannot be read.
     */
    public long getTimeDifferenceMillis(String start, String end) {
        long from = parseTime(start);
        long to = parseTime(end);
        if (from < 0 || to < 0 || to <= from) {
            return 0;
        }
        return to - from;
    }

    private static long parseTime(String text) {
        if (text == null) {
            return -1;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return -1;
        }
        if (s.matches("\\d+")) {
            long value = Long.parseLong(s);
            // Ten digits or fewer are seconds since 1970.
            return s.length() <= 10 ? value * 1000 : value;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            try {
                Date date = format.parse(s);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return -1;
    }

    private void show(long millis) {
        long totalSeconds = Math.max(0, (millis + 999) / 1000);
        long days = totalSeconds / 86400;
        long hours = totalSeconds % 86400 / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (days > 0) {
            tvDay.setText(days + "天");
            tvDay.setVisibility(VISIBLE);
        } else {
            tvDay.setVisibility(GONE);
        }
        tvHour.setText(twoDigits(hours));
        tvMinute.setText(twoDigits(minutes));
        tvSecond.setText(twoDigits(seconds));
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endAt > 0) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private TextView label(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setPadding(dp(3), 0, dp(3), 0);
        return tv;
    }

    private TextView box() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setMinWidth(dp(20));
        tv.setPadding(dp(3), dp(1), dp(3), dp(1));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F56F29"));
        bg.setCornerRadius(dp(3));
        tv.setBackground(bg);
        return tv;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
