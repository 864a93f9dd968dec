/*
 * Full-screen popup built from pop_more that slides in with PopAnimTopIn. Its image's background
 * is made partly transparent before the window is built.
 */
package com.raldalin.jaidbusiness.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raldalin.jaidbusiness.R;

public class Showchosepop extends BasePopWin {
    private ListView listview;
    /**
     * Hides BasePopWin.pop. initPop fills this field, and the base constructor stores the same
     * returned window in its own field.
     */
    private PopupWindow pop;
    private OnClickMoreListener onClickMoreListener;

    public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener) {
        this.onClickMoreListener = onClickMoreListener;
    }

    public Showchosepop(Context context) {
        super(context);
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        Drawable background = iv.getBackground();
        // iv must have a background drawable. 150 of 255 is about 59% opacity.
        background.setAlpha(150);
        pop = initMatchPop(view);
        pop.setAnimationStyle(R.style.PopAnimTopIn);
        return pop;
    }

    public interface OnClickMoreListener {
        void onClickMore(int p);
    }
}
