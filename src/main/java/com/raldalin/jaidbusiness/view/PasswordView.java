/*
 * Builds a six-digit pay-password pad entirely in code: the constructor adds a title bar, a
 * divider, a row of boxes, the forget link and a keypad, and that call order is their
 * top-to-bottom order. Keypad clicks are the only input. Each accepted digit or deletion edits one
 * shared StringBuilder, redraws the boxes from its length, and reaches the finish listener when
 * the sixth digit lands. A host reads the digits back with getStrPassword and wires the cancel
 * image and forget link itself through their ids or getters.
 */
package com.raldalin.jaidbusiness.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalin.jaidbusiness.R;

/**
 * Pay-password entry: a title bar with a cancel image, six boxes that show a dot per digit typed,
 * a "忘记密码？" link and a numeric keypad. When the sixth digit is typed the finish listener is
 * called; getStrPassword returns the digits. The cancel image has id img_cancel and the link id
 * tv_forgetPwd, so a dialog can handle their clicks.
 */
public class PasswordView extends LinearLayout {
    /**
     * Sizes both the box array and the cap in inputDigit, so changing it changes how many boxes
     * are drawn and when the finish listener fires; the keypad layout does not depend on it.
     */
    public static final int LENGTH = 6;

    /**
     * Called once all six digits are typed.
     */
    public interface OnPasswordInputFinish {
        void inputFinish();
    }

    /**
     * Holds the typed digits and never grows past LENGTH, because inputDigit returns early once it
     * is full; only the single-character keypad keys append to it.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private ImageView imgCancel;
    private TextView tvForget;
    /**
     * Stays null until setOnFinishInput is called; inputDigit checks for null, so typing six
     * digits with no listener just fills the boxes.
     */
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context) {
        this(context, null);
    }

    /**
     * Each build step calls addView on this vertical layout, so reordering these calls reorders
     * the screen.
     */
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        buildTitleBar(context);
        buildBoxes(context);
        buildForget(context);
        buildKeypad(context);
    }

    private void buildTitleBar(Context context) {
        RelativeLayout bar = new RelativeLayout(context);
        imgCancel = new ImageView(context);
        imgCancel.setId(R.id.img_cancel);
        imgCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        imgCancel.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A 48dp square with 12dp padding on each side leaves a 24dp area for the close icon,
        // while the whole square still takes the touch.
        imgCancel.setPadding(dp(12), dp(12), dp(12), dp(12));
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(dp(48), dp(48));
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelLp.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(imgCancel, cancelLp);

        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleLp);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The height is 1 raw pixel, not dp, so the divider stays a hairline on every density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private void buildBoxes(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // The stroke width is also in pixels, matching the 1-pixel dividers between the boxes.
        border.setStroke(1, Color.parseColor("#CCCCCC"));
        row.setBackground(border);
        for (int i = 0; i < LENGTH; i++) {
            // A divider goes before every box but the first, so six boxes get five dividers; the
            // boxes then share the remaining width equally through weight 1 and width 0.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#CCCCCC"));
                row.addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            row.addView(box, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            boxes[i] = box;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
        lp.setMargins(dp(20), dp(24), dp(20), 0);
        addView(row, lp);
    }

    private void buildForget(Context context) {
        tvForget = new TextView(context);
        tvForget.setId(R.id.tv_forgetPwd);
        tvForget.setText("忘记密码？");
        tvForget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvForget.setTextColor(Color.parseColor("#62ADF8"));
        tvForget.setPadding(dp(8), dp(12), dp(8), dp(12));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.rightMargin = dp(12);
        lp.bottomMargin = dp(12);
        addView(tvForget, lp);
    }

    private void buildKeypad(Context context) {
        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(VERTICAL);
        pad.setBackgroundColor(Color.parseColor("#D2D5DB"));
        // The 1-pixel top padding, together with the 1-pixel key and row margins below, lets this
        // gray background show through as grid lines between the white keys.
        pad.setPadding(0, 1, 0, 0);
        // A 4-by-3 grid: the empty string is a blank cell and "删除" is the delete key.
        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "删除"}};
        for (String[] rowKeys : keys) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < rowKeys.length; i++) {
                final String key = rowKeys[i];
                TextView keyView = new TextView(context);
                keyView.setText(key);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextColor(Color.parseColor("#333333"));
                // Only the one-character digit keys count as digits; both the blank cell and "删除"
                // get the smaller text and the gray background.
                boolean digit = key.length() == 1;
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, digit ? 22 : 15);
                keyView.setBackgroundColor(digit ? Color.WHITE : Color.parseColor("#E9EBEF"));
                // The blank key gets no click listener, so tapping it does nothing.
                if (key.length() > 0) {
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This listener is only attached to non-empty keys, so the else branch
                            // is reached by "删除" alone.
                            if (key.length() == 1) {
                                inputDigit(key.charAt(0));
                            } else {
                                deleteDigit();
                            }
                        }
                    });
                }
                LayoutParams lp = new LayoutParams(0, dp(52), 1f);
                if (i > 0) {
                    // Every key except the first in a row is pushed 1 pixel right, and rowLp adds
                    // 1 pixel below each row, which forms the grid lines.
                    lp.leftMargin = 1;
                }
                row.addView(keyView, lp);
            }
            LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowLp.bottomMargin = 1;
            pad.addView(row, rowLp);
        }
        addView(pad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void inputDigit(char digit) {
        // Once six digits are in, further digit taps are ignored until a deletion frees a place.
        if (password.length() >= LENGTH) {
            return;
        }
        password.append(digit);
        showBoxes();
        // The callback fires on the tap that makes the length exactly 6. For example, with five
        // digits typed, "7" brings it to 6 and inputFinish runs. Another digit then returns early,
        // so the callback is not repeated. A deletion followed by a digit fires it again.
        if (password.length() == LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish();
        }
    }

    private void deleteDigit() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            showBoxes();
        }
    }

    private void showBoxes() {
        for (int i = 0; i < LENGTH; i++) {
            // Each box shows a dot rather than the digit itself. For example, with two digits
            // typed, boxes 0 and 1 show "●" and boxes 2 to 5 are cleared.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    /**
     * The digits typed so far.
     */
    public String getStrPassword() {
        // Can be shorter than six characters if it is read before the finish callback.
        return password.toString();
    }

    public ImageView getCancelImageView() {
        return imgCancel;
    }

    public TextView getForgetTextView() {
        return tvForget;
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating.
        // For example, 12dp at density 2.75 gives 33.0 + 0.5, which truncates to 33.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
