package com.raldalin.jaidbusiness.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.utils.ToastUtils;


import java.util.Map;

/**
 * Base of the app's fragments. Each time the view is made: inflate getLayoutId(), bind the views,
 * pick up the title bar (mTitle = title_text, mTitleBack = tv_title_back) when the layout has one,
 * then initView(view) and initData(). Calls work as in BaseActivity: requestData /
 * PutrequestData / DeleterequestData, answered in httpReturnSucceed / httpReturnError.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected Activity mActivity;
    /**
     * Key of this fragment's calls and subscriptions in DisposableManager. Unique per instance, as
     * several fragments of one class (the order tabs) live side by side.
     */
    protected final String mTAG = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    /** The title bar's text and back button; null when the layout has no title bar. */
    protected TextView mTitle;
    protected ImageView mTitleBack;

    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        View title = view.findViewById(R.id.title_text);
        mTitle = title instanceof TextView ? (TextView) title : null;
        View back = view.findViewById(R.id.tv_title_back);
        mTitleBack = back instanceof ImageView ? (ImageView) back : null;
        initView(view);
        initData();
    }

    protected abstract int getLayoutId();

    /** Finds the views of the fresh fragment view. */
    protected abstract void initView(View view);

    /** Fills the views; runs right after initView. */
    protected void initData() {
    }

    /** Fragments that register themselves as click listener call this first. */
    @Override
    public void onClick(View view) {
    }

    /** The host screen's loading dialog; it closes when the next reply arrives. */
    public void ShowLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).ShowLoading();
        }
    }

    public void closeLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeLoading();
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
        BaseActivity.send(method, url, params).subscribe(new BaseNetObserver(mTAG) {
            @Override
            public void onSuccess(String result) {
                httpReturnSucceed(BaseActivity.toJsonObject(result), url);
            }

            @Override
            public void onFailed(String message, int state) {
                httpReturnError(message);
            }
        });
    }

    /**
     * A successful reply. url is the exact URL given to requestData. data is the reply's data
     * object (or the whole reply when it has no data); other data comes as {"data": value}.
     */
    protected void httpReturnSucceed(JSONObject data, String url) {
    }

    /** A failed call: the server's message, or the network / parse error text. */
    protected void httpReturnError(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void onDestroyView() {
        // Calls and subscriptions made for this view (initView subscribes again on the next one).
        DisposableManager.getInstance().clear(mTAG);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        DisposableManager.getInstance().clear(mTAG);
        super.onDestroy();
    }
}
