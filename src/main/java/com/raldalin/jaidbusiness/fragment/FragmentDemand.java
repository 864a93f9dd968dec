/*
 * Shows a home screen with an image banner, a five-column category grid and a paged goods list
 * that can be refreshed by pulling down or extended by pulling up. Each load calls requestData
 * with a full URL. httpReturnSucceed then switches on that same URL string to decide how to parse
 * the reply. The goods list goodsBeans and the counter page_index are shared by the pager, the
 * refresh listener and FirstGoodsAdapter. Tapping the header actions, or adding to the cart, first
 * passes a login check.
 */
package com.raldalin.jaidbusiness.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityone.AddTuangou;
import com.raldalin.jaidbusiness.activityone.GoodsNews;
import com.raldalin.jaidbusiness.activityone.MesageList;
import com.raldalin.jaidbusiness.activitythree.UserVip;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.BannerBean;
import com.raldalin.jaidbusiness.bean.DementBean;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.view.CircleImageView;
import com.raldalin.jaidbusiness.view.NoScrollGridView;
import com.raldalin.jaidbusiness.view.SuperImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentDemand extends BaseFragment implements View.OnClickListener, OnBannerListener {
    private PullToRefreshScrollView pullscro;
    private Banner banner;
    private FirstGoodsAdapter firstGoodsAdapter;
    @BindView(R.id.rc_goods)
    NoScrollGridView rc_goods;
    private List<GoodsBean> goodsBeans;
    @BindView(R.id.tv_title_serch)
    ImageView tv_title_serch;

    private FenLei fenLei;
    @BindView(R.id.rc_fenlei)
    RecyclerView rc_fenlei;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    /**
     * When this listener is null, taps on a category do nothing.
     */
    public com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener onItemClickListener;
    private List<DementBean> fenleilist;
    private List<BannerBean> bannerBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragmentdemand;
    }


    @Override
    protected void initView(View rootView) {
        mTitleBack.setVisibility(View.INVISIBLE);
        pullscro = (PullToRefreshScrollView) rootView.findViewById(R.id.pullscro);
        banner = (Banner) rootView.findViewById(R.id.banner);
        mTitle.setText(getString(R.string.app_name));
    }

    @Override
    protected void initData() {
        // The lists and adapters are created before any request goes out, so the reply handlers
        // always find them.
        goodsBeans = new ArrayList<>();
        fenleilist = new ArrayList<>();
        bannerBeans = new ArrayList<>();
        firstGoodsAdapter = new FirstGoodsAdapter();
        rc_goods.setAdapter(firstGoodsAdapter);
        tv_title_serch.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        tv_title_serch.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        get_pic();
        get_list();
        fenLei = new FenLei(R.layout.item_fenlei, new ArrayList<>());
        // The five in the layout manager is the column count of the category grid.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);

        rc_fenlei.setLayoutManager(manager);
        //设置适配器
        rc_fenlei.setAdapter(fenLei);
        get_listgoods();
        // BOTH enables pull-down and pull-up on the same view, and they are handled by the two
        // callbacks below.
        pullscro.setMode(PullToRefreshBase.Mode.BOTH);
        pullscro.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down goes back to page 1 and empties the list, so the reloaded first page
                // replaces the old items instead of adding to them.
                page_index = 1;
                goodsBeans.clear();
                firstGoodsAdapter.notifyDataSetChanged();
                get_listgoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up asks for the next page; its items are appended in httpReturnSucceed.
                page_index++;
                get_listgoods();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Login gate for all three targets; no_login opens the login screen itself.
        if (APP.instance.no_login()) {
            return;       //判断是否登录,方法内部有判断,
        }
        // The base click handling runs only for a logged-in user.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_title_serch:
                ActivityUtils.startActivity(MesageList.class);
                break;
            case R.id.ll_2:
                ActivityUtils.startActivity(AddTuangou.class);
                break;
            case R.id.ll_1:
                ActivityUtils.startActivity(new Intent(mContext, UserVip.class));
                break;
        }
    }

    /**
     * Starts at 1 and is read by get_listgoods for each request.
     */
    private int page_index = 1;

    public void get_listgoods() {
        Map m = new HashMap();
        m.put("page_index", page_index + "");
        // The page size is fixed at 10 items.
        m.put("page_size", "10");
        requestData("https://api.shop.example/api/common/recommend/get_goods_list", m);
    }

    public void get_pic() {
        // The banner and category requests send no parameters.
        requestData("https://api.shop.example/api/common/banner/get_list", null);
    }

    public void add_car(String goods_id) {
        Map<String, String> m = new HashMap<>();
        m.put("goods_id", goods_id);
        // Each tap adds exactly one unit of the item.
        m.put("nums", "1");
        requestData("https://api.shop.example/api/cart/add", m);
    }

    public void get_list() {
        requestData("https://api.shop.example/api/goods/category/get_list", null);
    }

    @Override
    protected void httpReturnSucceed(JSONObject o, String url) {
        // The cases must match the strings passed to requestData character for character; change a
        // URL in both places.
        switch (url) {
            case "https://api.shop.example/api/cart/add":
                ToastUtils.showShort("添加成功");
                // Posts the Integer 2 on RxBus2, so only subscribers filtering on Integer.class
                // receive it.
                RxBus2.getInstance().post(2);
                break;
            case "https://api.shop.example/api/goods/category/get_list":
                // The category list is replaced as a whole, not merged.
                fenleilist = JSON.parseArray(o.getJSONArray("data_list").toJSONString(), DementBean.class);
                fenLei.setNewData(fenleilist);
                break;
            case "https://api.shop.example/api/common/recommend/get_goods_list":
                // The refresh spinner is stopped before the page is parsed.
                pullscro.onRefreshComplete();
                // data_count is the server's total and must be present. New items are appended
                // only while the local count differs from it. For example, with a total of 25,
                // pages 1 to 3 bring the list to 25, and later pull-ups add nothing.
                int count = o.getInteger("data_count");
                if (goodsBeans.size() != count) {
                    goodsBeans.addAll(JSON.parseArray(o.getJSONArray("data_list").toJSONString(), GoodsBean.class));
                    firstGoodsAdapter.notifyDataSetChanged();
                }
                break;
            case "https://api.shop.example/api/common/banner/get_list":
                bannerBeans = JSON.parseArray(o.getJSONArray("data_list").toJSONString(), BannerBean.class);
                LogUtils.i(bannerBeans.size() + "");
                // The banner is rebuilt in full on every banner reply.
                initBanner(bannerBeans);
        }
        // The base handler runs after the URL-specific handling, for every URL.
        super.httpReturnSucceed(o, url);
    }

    private void initBanner(List<BannerBean> banners) {
        // One empty title per banner keeps the number of titles equal to the number of images.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            list.add("");
        }
        //设置banner样式
        banner.setBannerStyle(5);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(banners);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                //banner设置方法全部调用完毕时最后调用
                .setOnBannerListener(this).start();
    }

    public void setOnItemClickListener(com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Reads goodsBeans directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class FirstGoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A recycled row reuses the ViewHolder stored in its tag, so inflation and lookups
            // happen once per row view.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_good1, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else vh = (ViewHolder) convertView.getTag();
            GoodsBean gb = goodsBeans.get(position);
            AtyUtils.loadImageByUrl(mContext, gb.getCover_image(), vh.iv_logo);
            vh.tv_money.setText(Constant.MONEY + gb.getPrice());
            vh.tv_name.setText(gb.getTitle());
            vh.tv_vipmoney.setText(Constant.MONEY + gb.getVip_price());
            // The listeners are set again on every bind, so a recycled row acts on its current
            // position.
            vh.ll_father.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsNews.class);
                    // The chosen GoodsBean is handed to GoodsNews as the extra "data".
                    intent.putExtra("data", goodsBeans.get(position));
                    ActivityUtils.startActivity(intent);
                }
            });
            vh.add_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (APP.instance.no_login()) {
                        return;       //判断是否登录,方法内部有判断,
                    }
                    // The item is added to the cart by its id through add_car; the reply is
                    // handled in the cart branch of httpReturnSucceed.
                    add_car(goodsBeans.get(position).getId());
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView tv_name, tv_money, tv_vipmoney;
            public LinearLayout ll_father;
            public ImageView iv_logo, add_car;

            ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                ll_father = (LinearLayout) view.findViewById(R.id.ll_father);
                add_car = (ImageView) view.findViewById(R.id.add_car);
                iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_vipmoney = (TextView) view.findViewById(R.id.tv_vipmoney);
            }
        }
    }

    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast holds because setImages was given the BannerBean list.
            BannerBean banner = (BannerBean) path;
            AtyUtils.loadImageByUrl(mContext, banner.getImage_url(), imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each banner image is drawn as a rectangle with corner radius 5.
            SuperImageView imageView = new SuperImageView(context);
            imageView.setRadius(5);
            imageView.setShapeType(SuperImageView.SHAPE_ROUND_RECT);
            return imageView;
        }
    }

    /**
     * Binds each category's icon and name into item_fenlei and forwards taps to
     * onItemClickListener.
     */
    public class FenLei extends BaseQuickAdapter<DementBean, BaseViewHolder> {
        public FenLei(int layoutResId, @Nullable List<DementBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DementBean item) {
            LinearLayout ll_father = (LinearLayout) helper.getView(R.id.ll_father);
            CircleImageView iv = (CircleImageView) helper.getView(R.id.iv1);
            // With no icon URL, the launcher icon is shown instead.
            if (AtyUtils.hasText(item.icon_image))
                AtyUtils.loadImageByUrl(mContext, item.icon_image, iv);
            else iv.setImageResource(R.mipmap.ic_launcher);
            helper.setText(R.id.tv_name, item.name);
            ll_father.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The tapped category bean is passed with position 0, whatever the row's
                        // real position.
                        onItemClickListener.onItemClick(view, item, 0);
                    }
                }
            });
        }
    }
}
