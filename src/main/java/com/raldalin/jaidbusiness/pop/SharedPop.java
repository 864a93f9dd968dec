/*
 * Centered share popup with a cancel button and two share targets. Choosing a target closes the
 * popup and passes the ShareBean's url and title, a fixed string and the launcher icon bitmap to
 * wxShare.wechatShare, with a first argument of 1 or 0 depending on the target. show dims the host
 * window to 0.7, and the dismiss listener sets it back to 1, so every way of closing undoes the
 * dim.
 */
package com.raldalin.jaidbusiness.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.bean.ShareBean;
import com.raldalin.jaidbusiness.wxapi.WXShare;

public class SharedPop implements View.OnClickListener {

    private PopupWindow popWindow;
    private Context ctx;
    private WXShare wxShare;
    private ShareBean shareBean;//分享的内容
    private Bitmap sharedBit;//分享的图片


    public SharedPop(Context ctx, ShareBean shareBean) {
        this.ctx = ctx;
        this.shareBean = shareBean;
        // The shared image is always the app's launcher icon, decoded once for each instance.
        this.sharedBit = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        wxShare = new WXShare(ctx);
        initPOp();
    }

    private void initPOp() {
        View view = View.inflate(ctx, R.layout.popwin_share_friend, null);
        popWindow = MyshareUtils.getPopWindow(view);

        // Nine tenths of the window width, with the integer division done first: 1080 / 10 * 9 =
        // 972.
        popWindow.setWidth(MyshareUtils.getWindowWidth(ctx) / 10 * 9);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        popWindow.setAnimationStyle(android.R.style.Animation_Toast);

        view.findViewById(R.id.ll_shared_weixin).setOnClickListener(this);
        view.findViewById(R.id.ll_shared_pengyouquan).setOnClickListener(this);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyshareUtils.setBackAlpha(ctx, 1f);
            }
        });

    }

    public void show(View view) {
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        MyshareUtils.setBackAlpha(ctx, 0.7f);
    }


    /**
     * dismiss runs the dismiss listener, so the background alpha is already restored before the
     * share call starts.
     */
    @Override
    synchronized public void onClick(View view) {
        popWindow.dismiss();
        switch (view.getId()) {
            case R.id.ll_shared_pengyouquan:
                // The first argument picks the target: 1 for ll_shared_pengyouquan and 0 for
                // ll_shared_weixin. The title and url come from the ShareBean given to the
                // constructor.
                wxShare.wechatShare(1, shareBean.getShare_url(), "\u56e2\u8d2d", shareBean.getShare_title(), sharedBit);
                break;

            case R.id.ll_shared_weixin:
                wxShare.wechatShare(0, shareBean.getShare_url(), "\u56e2\u8d2d", shareBean.getShare_title(), sharedBit);
                break;
        }
    }
}
