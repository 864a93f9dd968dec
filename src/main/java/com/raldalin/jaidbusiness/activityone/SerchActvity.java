/*
 * Searches goods by keyword and shows the results in a pull-to-refresh grid. Tapping tv_serch or
 * pulling down resets to page 1, empties the shared goodsBeans list and requests again. Pulling up
 * asks for the next page. get_listgoods sends the page, a page size of 10 and the edit-text
 * keywords. The reply appends rows until the local count matches the server's total. Each cell
 * opens GoodsNews with its bean, and its cart icon posts one unit of that good to the cart
 * endpoint.
 */
package com.raldalin.jaidbusiness.activityone;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerchActvity extends BaseActivity {
    private TextView tv_serch;
    private PullToRefreshGridView rc_goods;
    private FirstGoodsAdapter firstGoodsAdapter;
    /**
     * Page number to request next: set to 1 for a new search or a pull-down, and raised by one for
     * each pull-up.
     */
    private int page_index = 1;
    /**
     * Shared backing list that FirstGoodsAdapter reads directly, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<GoodsBean> goodsBeans;
    private EditText ev_content;
    private String category_id;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_serchactvity;
    }

    @Override
    protected void initView() {
        tv_serch = (TextView) findViewById(R.id.tv_serch);
        rc_goods = (PullToRefreshGridView) findViewById(R.id.rc_goods);
        ev_content = (EditText) findViewById(R.id.ev_content);
        goodsBeans = new ArrayList<>();
    }

    @Override
    protected void initdata() {
        // These listeners use firstGoodsAdapter, which is only assigned further down; they read it
        // when they fire, by which time initdata has finished.
        tv_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a new search starts from the first page with an empty list
                page_index = 1;
                goodsBeans.clear();
                firstGoodsAdapter.notifyDataSetChanged();
                get_listgoods();
            }
        });
        // BOTH turns on pull-down (reload) and pull-up (next page) for the grid.
        rc_goods.setMode(PullToRefreshBase.Mode.BOTH);
        rc_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page_index = 1;
                goodsBeans.clear();
                firstGoodsAdapter.notifyDataSetChanged();
                get_listgoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The list is kept and the next page is appended. For example, after page 1 a
                // pull-up asks for page 2, which holds items 11 to 20 with a page size of 10.
                page_index++;
                get_listgoods();
            }
        });


        firstGoodsAdapter = new FirstGoodsAdapter();
        rc_goods.setAdapter(firstGoodsAdapter);
    }

    @Override
    protected void setListener() {

    }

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
            // Every row reports id 0; the listeners below work from position, not ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the ViewHolder stored in their tag, so the findViewById calls
            // run only when a cell is first inflated.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_good1, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsBean bean = goodsBeans.get(position);
            AtyUtils.loadImageByUrl(mContext, bean.getCover_image(), holder.iv_logo);
            holder.tv_money.setText(Constant.MONEY + bean.getPrice());
            holder.tv_vipmoney.setText(Constant.MONEY + bean.getVip_price());

            // Listeners are set again on every bind because a recycled cell may have shown another
            // position; they look the bean up in goodsBeans when tapped.
            holder.ll_father.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsNews.class);
                    // The tapped bean goes to GoodsNews under the key "data".
                    intent.putExtra("data", goodsBeans.get(position));
                    ActivityUtils.startActivity(intent);

                }
            });
            holder.add_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds the good with this id to the cart through add_car.
                    add_car(goodsBeans.get(position).getId());
                }
            });
            holder.tv_name.setText(bean.getTitle());
            return convertView;
        }

        class ViewHolder {
            public LinearLayout ll_father;
            public ImageView add_car;
            public ImageView iv_logo;
            public TextView tv_name;
            public TextView tv_money;
            public TextView tv_vipmoney;

            ViewHolder(View view) {
                ll_father = (LinearLayout) view.findViewById(R.id.ll_father);
                add_car = (ImageView) view.findViewById(R.id.add_car);
                iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_vipmoney = (TextView) view.findViewById(R.id.tv_vipmoney);
            }
        }

    }

    public void get_listgoods() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", page_index + "");
        map.put("page_size", "10");
        // The category is sent as "0" and the keywords come from the edit text, which may be
        // empty.
        map.put("category_id", "0");
        map.put("keywords", AtyUtils.getText(ev_content));
        requestData("https://api.shop.example/api/goods/get_list", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.shop.example/api/goods/get_list":
                // The pull spinner stops first, even when nothing new is appended.
                rc_goods.onRefreshComplete();
                // data_count is the server's total. Results are appended only while the local list
                // size differs from it. For example, with a total of 25, three pages bring 10, 20
                // and then 25 items; after that, further pulls add nothing. The grid is redrawn
                // either way, so a new search with no results clears the old ones.
                int count = jsonObject.getInteger("data_count");
                if (goodsBeans.size() != count) {
                    List<GoodsBean> data = JSON.parseArray(jsonObject.getJSONArray("data_list")
                            .toJSONString(), GoodsBean.class);
                    goodsBeans.addAll(data);
                }
                firstGoodsAdapter.notifyDataSetChanged();
                break;
        }
        // All replies, including the cart-add reply, which has no case above, reach the base
        // handler.
        super.httpReturnSucceed(jsonObject, url);
    }

    /**
     * Posts goods_id with a quantity ("nums") of 1 to the cart-add endpoint.
     */
    public void add_car(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", id);
        map.put("nums", "1");
        requestData("https://api.shop.example/api/cart/add", map);
    }
}
