package com.raldalin.jaidbusiness.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares a web page to WeChat through the WeChat SDK client APP.mWxApi: to a chat (flag 0) or to
 * the moments timeline (flag 1). Without the WeChat app it only says so ("未安装微信").
 */
public class WXShare {

    /** WeChat's thumbnails must stay under 32 KB; this size keeps the JPEG well below. */
    private static final int THUMB_SIZE = 120;

    private final Context mContext;

    public WXShare(Context context) {
        mContext = context;
    }

    public void wechatShare(int flag, String url, String title, String description, Bitmap thumb) {
        IWXAPI api = APP.mWxApi;
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils.showShort("未安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            message.setThumbImage(scaled);
            if (scaled != thumb) {
                scaled.recycle();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (!api.sendReq(req)) {
            ToastUtils.showShort("分享失败");
        }
    }
}
