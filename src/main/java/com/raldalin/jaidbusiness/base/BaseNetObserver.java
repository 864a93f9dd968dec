/*
 * Turns each string response into an onSuccess or onFailed call by reading its JSON code field. It
 * registers the subscription with DisposableManager under a key, so all requests sharing that key
 * can be cleared together. After every response or error it posts a dismiss-dialog event on
 * RxBus2.
 */
package com.raldalin.jaidbusiness.base;

import android.text.TextUtils;

import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义BaseObserver
 */

public abstract class BaseNetObserver implements Observer<String> {

    /**
     * Group key passed to DisposableManager in onSubscribe.
     */
    private String mKey;
    private String mFlag = "";    //预用字段


    public BaseNetObserver(String key) {
        mKey = key;
    }

    //当外部存在处理同一个key，但外部处理方式不同时使用的字段。
    public BaseNetObserver(String key, String flag) {
        mKey = key;
        mFlag = flag;
    }

    public static final int Error_Code_State_Defult = -1;     //默认错误码
    public static final int Error_Code_Server_Back = 100;     //服务器返回异常
    public static final int Error_Code_net_Error = 500;       //网络异常


    @Override
    public void onSubscribe(
        @NonNull Disposable d) {
        DisposableManager.getInstance().add(mKey, d);
    }

    @Override
    public void onNext(@NonNull String value) {
        if (!TextUtils.isEmpty(value)) {
            //通过字符串构建JSONObject
            LogUtils.e(value);
            try {
                JSONObject jsonObject = new JSONObject(value);
                // optString gives an empty string when code is absent, so a body without code
                // fails with state 1000.
                if (!StringUtils.isEmpty(jsonObject.optString("code"))) {
                    // A non-numeric code reads as 0 here and goes to onFailed.
                    int state = jsonObject.optInt("code");
                    if (state == 200) {
                        // For {"code":200,"data":{"id":1}} this passes {"id":1}, and for
                        // {"code":200} it passes the whole body. A JSONException thrown by
                        // onSuccess is caught below and reported as a parse error.
                        onSuccess(StringUtils.isEmpty(jsonObject.optString("data")) ? value : jsonObject.optString("data"));
                    } else {
                        onFailed(jsonObject.optString("message"), state);
                    }
                } else {
                    onFailed("数据异常", 1000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON, such as a plain-text body, is reported with
                // Error_Code_Server_Back.
                onFailed("解析数据出现错误！", Error_Code_Server_Back);
            }

        } else {
            //服务器返回数据有误
            onFailed("服务器返回数据错误！", Error_Code_Server_Back);
        }
        // Runs after every branch, failures included, so a waiting dialog is closed.
        RxBus2.getInstance().post(RxBus2.Code_dismis_DIALOG);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        e.printStackTrace();
        // Any upstream exception, not only a connection failure, maps to Error_Code_net_Error.
        onFailed("联网失败，请检查网络！", Error_Code_net_Error);
        RxBus2.getInstance().post(RxBus2.Code_dismis_DIALOG);
    }

    @Override
    public void onComplete() {
    }

    /**
     * 暴露给子类的方法
     *
     * @param state   错误码
     * @param message 接口返回提示内容
     */
    public abstract void onFailed(String message, int state);


    /**
     * @param jsonObject 接口返回的data内容，为空时为完整返回数据
     */
    public abstract void onSuccess(String jsonObject) throws JSONException;
}
