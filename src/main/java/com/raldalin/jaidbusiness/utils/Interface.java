package com.raldalin.jaidbusiness.utils;

import android.view.View;

/**
 * Callback types shared by the pop-ups, dialogs and fragments.
 */
public interface Interface {

    /**
     * Answer of a hint / choice dialog: {@code postion} and {@code which} tell which choice was
     * taken (each dialog documents its own values), {@code url} carries any text that comes with it
     * (a typed password, a link, or "").
     */
    interface HintDialogListener {
        void clickConfirmButtons(int postion, int which, String url);
    }

    /**
     * A tap on one entry of a list.
     */
    interface OnItemClickListener<T> {
        void onItemClick(View view, T entity, int postion);
    }
}
