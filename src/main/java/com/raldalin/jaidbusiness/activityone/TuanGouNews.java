/*
 * Shows one group-buy from a TuanGouBean passed in the intent and lets the user share it; there is
 * no join or pay path here. initView reads the bean and requests the share data. initdata fills
 * the header and starts the countdown from that bean, then requests the group info only to get the
 * member list. One blank entry is appended to that list as an extra last cell.
 */
package com.raldalin.jaidbusiness.activityone;

import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.ShareBean;
import com.raldalin.jaidbusiness.bean.TuanGouBean;
import com.raldalin.jaidbusiness.bean.TuanGouBeanNew;
import com.raldalin.jaidbusiness.pop.SharedPop;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.TimeUtils;
import com.raldalin.jaidbusiness.view.TuanCountDownView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuanGouNews extends BaseActivity {

    private ShareBean shareBean;
    private ImageView iv1;
    private TextView tv_title;
    private TextView tv_money;
    private TextView tv_supt;
    private TextView tv_loser;
    private RecyclerView iv_rec;
    private Myadapter myadapter;
    private List<TuanGouBeanNew.PeopleListBean> people_list;
    private TuanCountDownView mTuanCountDownView;
    /**
     * Bean from the intent; it feeds the header views, the countdown and the ids of both requests.
     */
    private TuanGouBean tuanGouBean;
    /**
     * Holds the get_info reply, which is used only for its member list.
     */
    private TuanGouBeanNew tuanGouBeanNew;
    private ImageView iv_yaoqing;
    private SharedPop sharedPop;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tuangounews;
    }

    @Override
    protected void initView() {
        tuanGouBean = (TuanGouBean) getIntent().getSerializableExtra("TuanGouBean");
        setTitleText("团购详情");
        iv1 = (ImageView) findViewById(R.id.iv1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_supt = (TextView) findViewById(R.id.tv_supt);
        tv_loser = (TextView) findViewById(R.id.tv_loser);
        iv_rec = (RecyclerView) findViewById(R.id.iv_rec);
        iv_yaoqing = (ImageView) findViewById(R.id.iv_yaoqing);
        mTuanCountDownView = (TuanCountDownView) findViewById(R.id.mTuanCountDownView);

        AtyUtils.InitRecyclerView(mContext, iv_rec, 2);
        people_list = new ArrayList<>();
        myadapter = new Myadapter(R.layout.item_image, people_list);
        iv_rec.setAdapter(myadapter);
        // Share data is requested as soon as the views exist.
        get_share_data();
    }

    @Override
    protected void initdata() {
        // Card types other than 1 and 2 leave iv1 as the layout sets it.
        switch (tuanGouBean.getEnum_vipcard_type()) {
            case 1:
                iv1.setImageResource(R.mipmap.img_tuangou_yueka);
                break;
            case 2:
                iv1.setImageResource(R.mipmap.img_tuangou_nianka);
                break;
        }
        tv_title.setText(tuanGouBean.getTitle());
        tv_money.setText(Constant.MONEY + tuanGouBean.getPrice());
        tv_supt.setText("参团人数：" + tuanGouBean.getMax_people() + "人");
        tv_loser.setText(tuanGouBean.getSurplus_people() + "");

        // The countdown uses the expire time of the intent bean, not the server reply.
        String nowString = TimeUtils.getNowString();
        long allTime = mTuanCountDownView.getTimeDifferenceMillis(nowString, tuanGouBean.getExpire_time());
        CountDownTimer timer = new CountDownTimer(allTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTuanCountDownView.setTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();

        // The timer is kept as the view's tag so that onDestroy can find it and cancel it.
        mTuanCountDownView.setTag(timer);
        GetNews();
    }

    @Override
    protected void setListener() {
        iv_yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareBean != null) {
                    sharedPop = new SharedPop(mContext, shareBean);
                    sharedPop.show(view);
                }

            }
        });
    }

    /**
     * Cancels the timer that initdata stored in the view's tag, so it stops ticking after the
     * activity ends.
     */
    @Override
    protected void onDestroy() {
        ((CountDownTimer) mTuanCountDownView.getTag()).cancel();
        super.onDestroy();
    }

    public void get_share_data() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        requestData("https://api.shop.example/api/groupbuy/get_share_data", map);
    }

    public void GetNews() {
        Map<String, String> map = new HashMap<>();
        // The group id comes from the intent bean, and the share url uses the same id.
        map.put("id", tuanGouBean.getId() + "");
        requestData("https://api.shop.example/api/groupbuy/get_info", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject data, String apiName) {
        switch (apiName) {
            case "https://api.shop.example/api/groupbuy/get_info":
                // The header is not refreshed from this reply; it stays as initdata filled it from
                // the intent.
                tuanGouBeanNew = JSON.parseObject(data.toString(), TuanGouBeanNew.class);
                people_list = tuanGouBeanNew.getPeople_list();
                // An empty PeopleListBean is added as the last cell; the adapter's hasText check
                // on its user id text decides what image that cell shows.
                people_list.add(new TuanGouBeanNew.PeopleListBean());
                myadapter.setNewData(people_list);

                break;

            case "https://api.shop.example/api/groupbuy/get_share_data":
                shareBean = JSON.parseObject(data.toString(), ShareBean.class);
                // The bean's id is appended as gpid, so an id of 7 adds "&gpid=7" to the share
                // url.
                shareBean.setShare_url(shareBean.getShare_url() + "&gpid=" + tuanGouBean.getId());
                break;
        }
        super.httpReturnSucceed(data, apiName);
    }

    /**
     * Binds each member of the list, including the appended blank entry, to an item_image cell.
     */
    public class Myadapter extends BaseQuickAdapter<TuanGouBeanNew.PeopleListBean, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<TuanGouBeanNew.PeopleListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TuanGouBeanNew.PeopleListBean item) {
            ImageView iv_logo = helper.getView(R.id.iv_logo);
            // The avatar is loaded only when hasText holds for the user id text; otherwise
            // the cell shows the add image.
            if (AtyUtils.hasText(item.getUser_id() + "")) {
                AtyUtils.loadImageByUrl(mContext, item.getAvatar_url(), iv_logo);
            } else {
                iv_logo.setImageResource(R.mipmap.addimg_1x);
            }

        }
    }

}
