package com.raldalin.jaidbusiness.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Base of every screen. onCreate runs getLayoutId() (before setContentView, so a subclass may
 * still change window features there), binds the views, picks up the title bar (back button
 * tv_title_back, title title_text) when the layout has one, then initView(), initdata() and
 * setListener().
 * <p>
 * requestData / PutrequestData / DeleterequestData send the params as a JSON body with the signed
 * headers; a reply with code 200 reaches httpReturnSucceed(data, url) on the main thread, any
 * other outcome httpReturnError(message).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    protected Context mContext;
    protected Activity mActivity;
    /** Key of this screen's calls and subscriptions in DisposableManager; the class name. */
    protected String mTAG;
    /** The title bar's text and back button; null when the layout has no title bar. */
    protected TextView mTitle;
    protected ImageView mTitleBack;

    private Unbinder mUnbinder;
    private ProgressDialog mLoading;
    private Disposable mLoadingCloser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mTAG = getClass().getSimpleName();
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        initTitleBar();
        // BaseNetObserver posts this code after every reply, so a loading shown for a call closes
        // when its answer (or failure) is in.
        mLoadingCloser = RxBus2.getInstance().toObservable(Integer.class)
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer code) {
                        return code == RxBus2.Code_dismis_DIALOG;
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer code) {
                        closeLoading();
                    }
                });
        initView();
        initdata();
        setListener();
    }

    private void initTitleBar() {
        View title = findViewById(R.id.title_text);
        if (title instanceof TextView) {
            mTitle = (TextView) title;
        }
        View back = findViewById(R.id.tv_title_back);
        if (back instanceof ImageView) {
            mTitleBack = (ImageView) back;
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** The layout of this screen. Runs before setContentView. */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initdata();

    protected abstract void setListener();

    /** Screens that register themselves as click listener call this for the title bar's back. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_back) {
            finish();
        }
    }

    public void setTitleText(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /** Shows (true) or hides (false) the title bar's back button. */
    public void onShowTitleBack(boolean show) {
        if (mTitleBack != null) {
            mTitleBack.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** A modal "loading" dialog; closed by closeLoading() or when the next reply arrives. */
    public void ShowLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowLoading();
                }
            });
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mLoading == null) {
            mLoading = new ProgressDialog(this);
            mLoading.setMessage("加载中...");
            mLoading.setCancelable(false);
            mLoading.setCanceledOnTouchOutside(false);
        }
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    public void closeLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                }
            });
            return;
        }
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /** POST url with params (may be null) as the JSON body. */
    protected void requestData(String url, Map<String, String> params) {
        call("POST", url, params);
    }

    /** PUT url with params as the JSON body. */
    protected void PutrequestData(String url, Map<String, String> params) {
        call("PUT", url, params);
    }

    /** DELETE url with params as the JSON body. */
    protected void DeleterequestData(String url, Map<String, String> params) {
        call("DELETE", url, params);
    }

    private void call(String method, final String url, Map<String, String> params) {
        send(method, url, params).subscribe(new BaseNetObserver(mTAG) {
            @Override
            public void onSuccess(String result) {
                httpReturnSucceed(toJsonObject(result), url);
            }

            @Override
            public void onFailed(String message, int state) {
                httpReturnError(message);
            }
        });
    }

    /**
     * The call of a screen (activity or fragment): params as the JSON body with the signed headers
     * of the stored token, sent on an IO thread and answered on the main thread.
     */
    static Observable<String> send(String method, String url, Map<String, String> params) {
        RetrofitService service = RetrofitUtils.getInstance().getService();
        Map<String, String> headers = Constant.getHeaderMap(SPUtils.getInstance().getString("key_token"), params);
        RequestBody body = RequestBody.create(JSON_TYPE, params == null ? "{}" : JSONObject.toJSONString(params));
        Observable<String> call = "PUT".equals(method) ? service.putData(headers, url, body)
                : "DELETE".equals(method) ? service.deleteData(headers, url, body)
                : service.requestData(headers, url, body);
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A successful reply. url is the exact URL given to requestData, so screens switch on it.
     * data is the reply's data object (or the whole reply when it has no data).
     */
    protected void httpReturnSucceed(JSONObject data, String url) {
    }

    /** A failed call: the server's message, or the network / parse error text. */
    protected void httpReturnError(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    protected void onDestroy() {
        DisposableManager.getInstance().clear(mTAG);
        if (mLoadingCloser != null) {
            mLoadingCloser.dispose();
        }
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    /**
     * The reply's data as a JSONObject. Object data is passed as it is; any other data (an array,
     * a number, a string, null) is wrapped as {"data": value}, so it can be read with
     * getJSONArray("data") / getString("data").
     */
    static JSONObject toJsonObject(String result) {
        Object parsed;
        try {
            parsed = JSON.parse(result);
        } catch (JSONException e) {
            parsed = result;
        }
        if (parsed instanceof JSONObject) {
            return (JSONObject) parsed;
        }
        JSONObject wrapped = new JSONObject();
        if (parsed != null) {
            wrapped.put("data", parsed);
        }
        return wrapped;
    }
}
