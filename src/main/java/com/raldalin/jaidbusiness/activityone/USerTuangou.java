/*
 * Shows a list of group-buy entries under two tabs and reloads it from the server whenever the tab
 * changes or an RxBus2 refresh event arrives. The current tab lives in tag, which is sent with
 * each list request and read again by the click handler and by the adapter as it binds each row.
 * The list response, matched by URL in httpReturnSucceed, replaces both tuanGouBeans and the
 * adapter data. Rows on tab "1" each run a CountDownTimer that is recorded in timers and on the
 * countdown view's tag, and every recorded timer is cancelled in onDestroyView.
 */
package com.raldalin.jaidbusiness.activityone;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.TuanGouBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.TimeUtils;
import com.raldalin.jaidbusiness.view.TuanCountDownView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class USerTuangou extends BaseFragment {

    private RecyclerView rc_list;
    /**
     * Either "1" or "2". The adapter reads it at bind time, so rows only switch layout once new
     * data is set and rebound.
     */
    private String tag = "1";
    private TextView title_text_user, title_text1_user;
    /**
     * Holds the rows the adapter shows. It starts with three blank beans so the list has entries
     * before the first response, then is replaced by each parsed response.
     */
    private List<TuanGouBean> tuanGouBeans;
    private ListAdapter listAdapter;
    /**
     * The rows' running countdown timers, cancelled when the view goes.
     */
    private List<CountDownTimer> timers = new ArrayList<>();


    @Override
    protected void initView(View view) {
        rc_list = (RecyclerView) view.findViewById(R.id.rc_list);
        title_text_user = (TextView) view.findViewById(R.id.title_text_user);
        title_text1_user = (TextView) view.findViewById(R.id.title_text1_user);
        tuanGouBeans = new ArrayList<>();
        tuanGouBeans.add(new TuanGouBean());
        tuanGouBeans.add(new TuanGouBean());
        tuanGouBeans.add(new TuanGouBean());
        listAdapter = new ListAdapter(R.layout.item_tuangou, tuanGouBeans);
        AtyUtils.InitRecyclerView(mContext, rc_list, 1);
        rc_list.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked bean is passed as an Intent extra under "TuanGouBean". The screen it
                // goes to depends on the same tab value that chose the row's layout.
                if (tag.equals("1")) {
                    Intent intent = new Intent(mContext, TuanGouNews.class);
                    intent.putExtra("TuanGouBean", tuanGouBeans.get(position));
                    ActivityUtils.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ListTuanGouNews.class);
                    intent.putExtra("TuanGouBean", tuanGouBeans.get(position));
                    ActivityUtils.startActivity(intent);
                }

            }
        });


        // The first load uses the initial tag "1".
        getgroupbu();


        title_text_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title_text_user.setTextSize(18);
                title_text_user.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title_text1_user.setTextSize(14);
                title_text1_user.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // tag is set before getgroupbu because the request reads it at call time; swapping
                // the two lines would fetch the previous tab's list.
                tag = "1";
                getgroupbu();
            }
        });
        title_text1_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title_text_user.setTextSize(14);
                title_text_user.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title_text1_user.setTextSize(18);
                title_text1_user.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tag = "2";
                getgroupbu();
            }
        });


        // Any TUANGOU_flush event refetches for whichever tab is selected at that moment; other
        // integer events are ignored.
        RxBus2.getInstance().toObservable(Integer.class).subscribe(new BaseObserver<Integer>(mTAG) {
            @Override
            public void onNext(Integer event) {
                if (event == RxBus2.TUANGOU_flush) {
                    getgroupbu();
                }
            }
        });

    }

    /**
     * A non-static inner class, so convert can read the fragment's tag and add to its timers list.
     */
    public class ListAdapter extends BaseQuickAdapter<TuanGouBean, BaseViewHolder> {

        public ListAdapter(int layoutResId, @Nullable List<TuanGouBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TuanGouBean item) {
            helper.setText(R.id.tv_time, item.getAdd_time());
            helper.setText(R.id.tv_type, item.getTitle());
            ImageView view = helper.getView(R.id.iv_stutae);
            TuanCountDownView mTuanCountDownView = helper.getView(R.id.mTuanCountDownView);
            // Card types other than 1 and 2 leave iv1 unchanged, so a reused row keeps the image
            // it showed before.
            switch (item.getEnum_vipcard_type()) {
                case 1:
                    helper.setImageResource(R.id.iv1, R.mipmap.img_tuangou_yueka);
                    break;
                case 2:
                    helper.setImageResource(R.id.iv1, R.mipmap.img_tuangou_nianka);
                    break;
            }
            helper.setText(R.id.tv_money, Constant.MONEY + item.getPrice());
            helper.setText(R.id.tv_max_people, item.getMax_people() + "人");

            // Tab "1" rows show how many people are still missing, hide the status icon and show
            // the countdown.
            if (tag.equals("1")) {
                helper.setText(R.id.tv_surplus_people, "还差" + item.getSurplus_people() + "人即可组团成功");
                view.setVisibility(View.GONE);
                mTuanCountDownView.setVisibility(View.VISIBLE);
                //倒计时图标赋值
                long timeDifferenceMillis = mTuanCountDownView.getTimeDifferenceMillis(TimeUtils.getNowString(), item.getExpire_time());
                // Its tag holds the view's running timer. A view bound again (a reused row may now
                // show another group) has that timer stopped before this row's one starts.
                if (mTuanCountDownView.getTag() != null) {
                    ((CountDownTimer) mTuanCountDownView.getTag()).cancel();
                    // getTag() returns Object, so this calls remove(Object) and drops that exact
                    // timer rather than an index.
                    timers.remove(mTuanCountDownView.getTag());
                }
                // Counts down from the gap between now and the expire time, ticking every 1000 ms.
                // For example, a 90,000 ms gap gives about 90 updates, each passing the remaining
                // milliseconds to the view. onFinish does nothing, so the view keeps its last
                // shown value.
                CountDownTimer countDownTimer = new CountDownTimer(timeDifferenceMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTuanCountDownView.setTime(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();
                // Kept in two places: timers lets onDestroyView stop all of them, and the view tag
                // lets the next bind of this view stop this one.
                timers.add(countDownTimer);
                mTuanCountDownView.setTag(countDownTimer);
            } else {
                // Tab "2" rows swap the countdown for a status icon and fixed text. Statuses other
                // than 2 and 3 leave the icon unchanged.
                view.setVisibility(View.VISIBLE);
                mTuanCountDownView.setVisibility(View.GONE);
                helper.setText(R.id.tv_surplus_people, "团购会员，实惠多多，聚划算");
                /**
                 * 拼团状态： 2:已成团； 3:已失败
                 * */
                switch (item.getEnum_groupbuy_status()) {
                    case 2:
                        view.setImageResource(R.mipmap.logo_tuangou_success);
                        break;
                    case 3:
                        view.setImageResource(R.mipmap.logo_tuangou_fail);
                        break;
                }
            }

        }
    }


    /**
     * Sends the current tab as the "tag" parameter.
     */
    public void getgroupbu() {
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);
        requestData("https://api.shop.example/api/groupbuy/get_list", params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_usertuangou;
    }

    @Override
    public void onDestroyView() {
        // Cancelling before super.onDestroyView keeps ticks from writing to views being torn down,
        // and clearing the list drops the cancelled timers.
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
        super.onDestroyView();
    }

    @Override
    protected void httpReturnSucceed(JSONObject object, String requestUrl) {
        switch (requestUrl) {
            case "https://api.shop.example/api/groupbuy/get_list":
                // The field is reassigned, not just the adapter data, so the click handler's
                // tuanGouBeans.get(position) indexes the same list the adapter shows.
                tuanGouBeans = JSON.parseArray(object.getJSONArray("data_list").toString(), TuanGouBean.class);
                listAdapter.setNewData(tuanGouBeans);
                break;
        }
        // super is called for every URL, after the list case.
        super.httpReturnSucceed(object, requestUrl);
    }


}
