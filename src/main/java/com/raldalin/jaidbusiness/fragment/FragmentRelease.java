/*
 * Shows a two-pane category browser: categories on the left, a paged list of goods for the
 * selected category on the right, with buttons to open details or add an item to the cart.
 * initView fetches the categories; their response marks one category, either the one passed
 * earlier to selectCategory or the first, and requests page 1 of its goods. Choosing another
 * category, by tap or through selectCategory, clears the goods and starts again from page 1.
 * Load-more raises page_index, and the response handler compares data_count with the loaded size
 * to append a page or end paging. category_id and page_index are shared state read by
 * get_listgoods.
 */
package com.raldalin.jaidbusiness.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityone.GoodsNews;
import com.raldalin.jaidbusiness.activityone.MesageList;
import com.raldalin.jaidbusiness.activityone.SerchActvity;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.DementBean;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentRelease extends BaseFragment {

    private ImageView tv_title_serch, tv_title_back;
    private RecyclerView rc_left, rc_right;
    private List<DementBean> dementBeans;
    private List<GoodsBean> goodsBeans;
    private Listleft listleft;
    private GoodsAdapter goodsAdapter;
    /**
     * Category sent with every goods request; null until a category is marked, and kept unchanged
     * when a selection matches no id.
     */
    private String category_id;
    /**
     * Goods page to request next; reset to 1 on each category change and raised by one on each
     * load-more.
     */
    private int page_index = 1;
    private LinearLayout lin_serch;
    /**
     * Selection held when selectCategory runs before the categories have loaded; the category
     * response marks it instead of the first category.
     */
    private DementBean oneDementBean;


    @Override
    protected void initView(View view) {
        mTitle.setText("分类");
        tv_title_serch = view.findViewById(R.id.tv_title_serch);
        tv_title_back = view.findViewById(R.id.tv_title_back);
        rc_left = view.findViewById(R.id.rc_left);
        rc_right = view.findViewById(R.id.rc_right);
        lin_serch = view.findViewById(R.id.lin_serch);

        // The title's right icon is given the notification image and opens MesageList, while the
        // separate lin_serch bar opens search.
        tv_title_serch.setImageResource(R.mipmap.ic_nav_notification);
        tv_title_serch.setVisibility(View.VISIBLE);
        tv_title_back.setVisibility(View.INVISIBLE);

        dementBeans = new ArrayList<>();
        goodsBeans = new ArrayList<>();

        tv_title_serch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MesageList.class);
            }
        });
        listleft = new Listleft(R.layout.item_text_ca, dementBeans);
        goodsAdapter = new GoodsAdapter(R.layout.item_goodsadd, goodsBeans);

        AtyUtils.InitRecyclerView(mContext, rc_left, 1);
        AtyUtils.InitRecyclerView(mContext, rc_right, 1);
        rc_left.setAdapter(listleft);
        rc_right.setAdapter(goodsAdapter);
        // The left adapter registers ll_father as a child view in convert, so taps on a category
        // row arrive here.
        listleft.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every flag is cleared before the tapped one is set, so convert
                // highlights exactly one row.
                for (int i = 0; i < dementBeans.size(); i++) {
                    dementBeans.get(i).ischose = false;
                }
                dementBeans.get(position).ischose = true;
                listleft.notifyDataSetChanged();
                category_id = dementBeans.get(position).id;
                page_index = 1;
                // Emptying the shared list first lets the next response append page 1 to an empty
                // list instead of to the old category's goods.
                goodsBeans.clear();
                goodsAdapter.setNewData(goodsBeans);
                get_listgoods();

            }
        });

        // Asynchronous; the goods request follows from its response, not from here.
        get_list();

        // The response either appends the next page or calls loadMoreEnd, which stops these
        // callbacks.
        goodsAdapter.setOnLoadMoreListener(() -> {
            page_index++;
            get_listgoods();
        }, rc_right);

        lin_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(SerchActvity.class);
            }
        });
    }

    /**
     * When no loaded category has a matching id, nothing is highlighted and the goods request
     * still uses the previous category_id.
     */
    public void selectCategory(DementBean oneDementBean) {
        if (dementBeans != null && dementBeans.size() > 0) {
            for (int i = 0; i < dementBeans.size(); i++) {
                dementBeans.get(i).ischose = false;
            }
            for (int i = 0; i < dementBeans.size(); i++) {
                if (dementBeans.get(i).id.equals(oneDementBean.id)) {
                    dementBeans.get(i).ischose = true;
                    category_id = dementBeans.get(i).id;
                }
            }
            listleft.notifyDataSetChanged();
            page_index = 1;
            goodsBeans.clear();
            goodsAdapter.setNewData(goodsBeans);
            get_listgoods();
        } else {
            this.oneDementBean=oneDementBean;
        }
    }

    /**
     * Always adds a quantity of one; the response posts 2 on RxBus2 and shows a toast.
     */
    public void add_car(String goodsid) {
        Map<String, String> param = new HashMap<>();
        param.put("goods_id", goodsid);
        param.put("nums", "1");
        requestData("https://api.shop.example/api/cart/add", param);
    }

    public void get_list() {
        requestData("https://api.shop.example/api/goods/category/get_list", null);

    }

    /**
     * Keywords are sent empty and pages hold 10 goods, so page_index N asks for items 10·(N−1)+1
     * to 10·N.
     */
    public void get_listgoods() {
        Map<String, String> param = new HashMap<>();
        param.put("keywords", "");
        param.put("category_id", category_id);
        param.put("page_index", page_index + "");
        param.put("page_size", "10");
        requestData("https://api.shop.example/api/goods/get_list", param);
    }

    @Override
    protected void httpReturnSucceed(JSONObject obj, String url) {
        switch (url) {
            case "https://api.shop.example/api/goods/category/get_list":
                // Replaces the field with a new list, and setNewData hands that same list to the
                // left adapter so click handlers and adapter read one list.
                dementBeans = JSON.parseArray(obj.getJSONArray("data_list").toJSONString(), DementBean.class);
                // An empty category list means no goods are requested. A bean passed earlier to
                // selectCategory takes precedence over the first category.
                if (dementBeans.size() > 0) {
                    if(oneDementBean!=null){
                        for (int i = 0; i < dementBeans.size(); i++) {
                            if (dementBeans.get(i).id.equals(oneDementBean.id)) {
                                dementBeans.get(i).ischose = true;
                                category_id = dementBeans.get(i).id;
                            }
                        }
                    }else {
                        dementBeans.get(0).ischose = true;
                        category_id = dementBeans.get(0).id;
                    }
                    listleft.setNewData(dementBeans);
                    get_listgoods();
                }
                break;
            case "https://api.shop.example/api/goods/get_list":
                // data_count is the server's total for the category. Example with 25 goods: pages
                // 1 and 2 give 20, which differs from 25, so page 3 is appended to reach 25; the
                // next load-more finds 25 equal to 25 and ends. A category with no goods gives 0
                // equal to 0 and ends at once.
                int data_count = obj.getInteger("data_count");
                if (goodsBeans.size() != data_count) {
                    LogUtils.i("0000000000");
                    goodsAdapter.loadMoreComplete();
                    goodsBeans.addAll(JSON.parseArray(obj.getJSONArray("data_list").toJSONString(), GoodsBean.class));
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    LogUtils.i("1111111111111");

                    goodsAdapter.loadMoreEnd();
                }

                break;
            case "https://api.shop.example/api/cart/add":
                RxBus2.getInstance().post(2);
                ToastUtils.showShort("添加成功");
                break;
        }
        // The base handler runs after the case handling, for every URL.
        super.httpReturnSucceed(obj, url);
    }

    public class Listleft extends BaseQuickAdapter<DementBean, BaseViewHolder> {

        public Listleft(int layoutResId, @Nullable List<DementBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DementBean item) {
            // Registers the row as a child-click target, which feeds the selection listener set up
            // in initView.
            helper.addOnClickListener(R.id.ll_father);
            LinearLayout lin_chose = helper.getView(R.id.ll_father);
            ImageView imageView = helper.getView(R.id.iv_1);
            TextView textView = helper.getView(R.id.tv_name);
            // Colours come from the ischose flag alone, so a selection shows only after
            // notifyDataSetChanged.
            if (item.ischose) {
                lin_chose.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                imageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.themeColor));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                lin_chose.setBackgroundColor(ContextCompat.getColor(mContext, R.color.fff1f1f1));
                imageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.ff999999));
            }
            helper.setText(R.id.tv_name, item.name);
        }
    }

    public class GoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {


        public GoodsAdapter(int layoutResId, @Nullable List<GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final GoodsBean item) {
            LinearLayout lin_all = helper.getView(R.id.ll_father);
            ImageView im_addcar = helper.getView(R.id.iv_addcar);
            ImageView im_image = helper.getView(R.id.iv_goods);


            //进详情
            lin_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsNews.class);
                    // Passing the bean as an extra compiles only because GoodsBean is Serializable
                    // or Parcelable.
                    intent.putExtra("data", item);
                    ActivityUtils.startActivity(intent);
                }
            });
            im_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsNews.class);
                    intent.putExtra("data", item);
                    ActivityUtils.startActivity(intent);
                }
            });

            im_addcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cart request is skipped when no_login returns true.
                    if (APP.instance.no_login()) {
                        return;
                    }
                    add_car(item.getId());
                }
            });

            // Without a cover URL the launcher icon is set, so a recycled view does not keep the
            // previous goods' image.
            if (AtyUtils.hasText(item.getCover_image())) {
                AtyUtils.loadImageByUrl(mContext, item.getCover_image(), im_image);
            } else {
                im_image.setImageResource(R.mipmap.ic_launcher);
            }
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_price, Constant.MONEY + item.getPrice());

        }
    }


    @Override
    protected int getLayoutId() {
        // Layout holding rc_left, rc_right and lin_serch, which initView looks up.
        return R.layout.layout_categorylist;
    }


}
