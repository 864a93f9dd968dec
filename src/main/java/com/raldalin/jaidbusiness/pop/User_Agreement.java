/*
 * Builds a centered consent dialog for the user agreement and privacy policy on top of BaseDialog.
 * initDialog inflates the layout and assembles the message from plain text and two clickable
 * spans, each of which starts a different activity. It then wires the two buttons. Each button
 * reports the user's choice through a HintDialogListener, which must be set with
 * setHintDialogListener before a button is pressed; until then the buttons do nothing.
 */
package com.raldalin.jaidbusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.UseerArgument;
import com.raldalin.jaidbusiness.UseerArguments;
import com.raldalin.jaidbusiness.base.BaseDialog;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;

/**
 * 用户协议
 */
public class User_Agreement extends BaseDialog {
    /**
     * Receives the button choices. It stays null until setHintDialogListener is called, and both
     * button handlers check it before acting.
     */
    private HintDialogListener listener;

    public User_Agreement(Context instance) {
        super(instance);

    }


    @Override
    public Dialog initDialog(Context instance) {
        // The layout is inflated without a parent. The whole view is passed to initallMatchDialog
        // at the end, and its result is what this method returns.
        View dialog_view = View.inflate(instance, R.layout.dialog_agreement, null);
        TextView txt_Message = dialog_view.findViewById(R.id.message);
        LinearLayout contentPanel = dialog_view.findViewById(R.id.contentPanel);
        TextView txtAlerTitle = dialog_view.findViewById(R.id.alertTitle);
        TextView txt_2 = dialog_view.findViewById(R.id.button2);
        TextView txt_1 = dialog_view.findViewById(R.id.button1);

        SpannableString agreement = new SpannableString("《用户协议》");
        SpannableString privacy = new SpannableString("《隐私政策》");

        SpannableString tipContent = new SpannableString("相关条款内容。如果您同意，请点击“同意”开始接受我们的服务。");



        // The span covers the whole bracketed title, from index 0 to its length, so tapping
        // anywhere on it opens UseerArgument.
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityUtils.startActivity(UseerArgument.class);
            }
        }, 0, agreement.length(),  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Works the same way as the agreement span, but opens UseerArguments.
        privacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityUtils.startActivity(UseerArguments.class);
            }
        }, 0, privacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The message is built in a fixed order: the lead sentence, the agreement link, the "和"
        // connector, the privacy link, then the closing tip. Appending keeps the spans of each
        // SpannableString.
        txt_Message.setText("尊敬的用户您好，我们深知隐私对您的重要性，在您同意本协议前请务必仔细阅读并理解");
        txt_Message.append(agreement);
        txt_Message.append("和");
        txt_Message.append(privacy);
        //去掉长按监听效果
        txt_Message.setHighlightColor(Color.parseColor("#00FFFFFF"));
        txt_Message.append(tipContent);
        txt_Message.setMovementMethod(LinkMovementMethod.getInstance());//必须添加，才能生效链接

        txtAlerTitle.setText(instance.getString(R.string.txt_agreeement3));
        txt_1.setText(instance.getString(R.string.txt_agreeement1));
        txt_2.setText(instance.getString(R.string.txt_agreeement2));
        // button1 dismisses the dialog and then sends (0, 0, ""). If no listener is set, a press
        // neither dismisses the dialog nor reports anything.
        txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //对话框点击事件 当点击其中任一按钮时触发
                if (listener != null) {
                    dismissDialog();
                    listener.clickConfirmButtons(0, 0, "");
                }

            }
        });
        // button2 sends (1, 1, ""), so the listener can tell the two buttons apart by the first
        // two arguments.
        txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //对话框点击事件 当点击其中任一按钮时触发
                if (listener != null) {
                    dismissDialog();
                    listener.clickConfirmButtons(1, 1, "");
                }
            }
        });
        // Only button1 gets the theme color, which sets it apart from button2.
        txt_1.setTextColor(ContextCompat.getColor(instance, R.color.themeColor));
        return initallMatchDialog(dialog_view, instance, Gravity.CENTER, R.style.mydialog);
    }

    /**
     * Replaces any earlier listener. The click handlers read the field at click time, so a
     * listener set after initDialog has run still takes effect.
     */
    public void setHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

}
