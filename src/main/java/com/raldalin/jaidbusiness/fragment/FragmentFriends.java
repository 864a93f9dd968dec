/*
 * Shows the cart as a RecyclerView list of GoodsBean items, where the user can choose items,
 * change quantities, delete chosen items and send chosen items to the ComitOrder screen. Each
 * onResume reloads the cart. Every network reply comes back through httpReturnSucceed, keyed by
 * URL, which refreshes the adapter and recomputes the total. Selection is held only in each bean's
 * Ischose flag, which the adapter icons, the header icon, GetAllmobey, getids and getgoodsBeans
 * all read. The tv_right label switches between a delete mode and a checkout mode by changing
 * which views are visible.
 */
package com.raldalin.jaidbusiness.fragment;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Actvityorder.ComitOrder;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.DialogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 洗衣车
 */
public class FragmentFriends extends BaseFragment {

    /**
     * Backing list read by every handler below. It is created in initData and replaced by a
     * freshly parsed list on each non-empty cart reply, so code must always read this field and
     * never a cached copy of it.
     */
    private List<GoodsBean> goodsBeans;
    private TextView tv_right;
    private RecyclerView rc_list;
    private ImageView iv_comite;
    private ImageView iv_alladd;
    private ImageView tv_title_back;
    private TextView tv_money;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragmentfriends;
    }

    @Override
    protected void initView(View view) {
        // mTitle is provided by BaseFragment; only the views looked up here belong to this layout.
        mTitle.setText("洗衣车");
        tv_title_back = view.findViewById(R.id.tv_title_back);
        tv_right = view.findViewById(R.id.tv_right);
        rc_list = view.findViewById(R.id.rc_list);
        iv_comite = view.findViewById(R.id.iv_comite);
        iv_alladd = view.findViewById(R.id.iv_alladd);
        iv_delete = view.findViewById(R.id.iv_delete);
        tv1 = view.findViewById(R.id.tv1);
        tv_money = view.findViewById(R.id.tv_money);
        tv_title_back.setVisibility(View.INVISIBLE);
        // tv_right is the mode toggle handled in onClick, so it is shown even though the back icon
        // is hidden.
        tv_right.setVisibility(View.VISIBLE);
        // The bus subscription is registered from initView, so it is set up before initData
        // attaches the list and click handlers.
        innitbus();
    }

    @Override
    protected void initData() {
        tv_right.setText("管理");
        // The list must exist before any click or cart reply arrives. A get_list reply replaces
        // it, and initData only sets up the empty starting list.
        goodsBeans = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, rc_list, 1);
        casradapter = new Casradapter(R.layout.item_car, goodsBeans);
        rc_list.setAdapter(casradapter);
        iv_alladd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses every item, or clears them all when every item is already chosen. The
                // header icon then shows selected only if every item ended up chosen, which is
                // also true for an empty cart.
                boolean allChosen = true;
                for (int j = 0; j < goodsBeans.size(); j++) {
                    allChosen &= goodsBeans.get(j).Ischose;
                }
                // Example: with three items and two chosen, allChosen is false, so all three
                // become chosen, the count is 3 of 3, and the header shows the selected icon.
                for (int j = 0; j < goodsBeans.size(); j++) {
                    goodsBeans.get(j).Ischose = !allChosen;
                }
                int chosenCount = 0;
                for (int j = 0; j < goodsBeans.size(); j++) {
                    if (goodsBeans.get(j).Ischose) {
                        chosenCount++;
                    }
                }
                if (chosenCount == goodsBeans.size()) {
                    iv_alladd.setImageResource(R.mipmap.ic_xiyiche_selected);
                } else {
                    iv_alladd.setImageResource(R.mipmap.ic_xiyiche_normal);
                }
                casradapter.notifyDataSetChanged();
                GetAllmobey();
            }
        });
        tv_right.setOnClickListener(FragmentFriends.this);
        iv_delete.setOnClickListener(FragmentFriends.this);
        iv_comite.setOnClickListener(FragmentFriends.this);
        casradapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_addorder:
                        // Toggles one row, then recounts all rows. Example: two items with one
                        // chosen; tapping the other gives 2 of 2 and the header turns selected,
                        // and tapping it again gives 1 of 2 and the header turns normal.
                        goodsBeans.get(position).Ischose = !goodsBeans.get(position).Ischose;
                        casradapter.notifyDataSetChanged();
                        int chosenCount = 0;
                        for (int j = 0; j < goodsBeans.size(); j++) {
                            if (goodsBeans.get(j).Ischose) {
                                chosenCount++;
                            }
                        }
                        if (chosenCount == goodsBeans.size()) {
                            iv_alladd.setImageResource(R.mipmap.ic_xiyiche_selected);
                        } else {
                            iv_alladd.setImageResource(R.mipmap.ic_xiyiche_normal);
                        }
                        GetAllmobey();
                        break;
                    case R.id.iv_cut:
                        // Quantity never drops below 1. At 1 the value stays 1, but the modify
                        // request is still sent.
                        if (goodsBeans.get(position).nums > 1) {
                            goodsBeans.get(position).nums--;
                        }
                        modifycart(goodsBeans.get(position));
                        break;
                    case R.id.iv_add:
                        // There is no upper bound. The local count changes before the request, and
                        // the modify reply only redraws with this local value.
                        goodsBeans.get(position).nums++;
                        modifycart(goodsBeans.get(position));
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the list and the total are rebuilt after returning from
        // the order screen.
        get_list();
    }

    /**
     * 数据
     */
    public void get_list() {
        requestData("https://api.shop.example/api/cart/get_list", null);
    }

    public void modifycart(GoodsBean goodsBean) {
        Map map = new HashMap<>();
        map.put("id", goodsBean.getId());
        // The quantity is sent as a decimal string, the same way the adapter shows it.
        map.put("nums", goodsBean.nums + "");
        PutrequestData("https://api.shop.example/api/cart/modify", map);
    }

    public void deletecart() {
        // When nothing is chosen, getids returns an empty string and no delete request is sent.
        if (AtyUtils.hasText(getids())) {
            Map<String, String> map = new HashMap<>();
            map.put("ids", getids());
            DeleterequestData("https://api.shop.example/api/cart/delete", map);
        }
    }


    private Casradapter casradapter;
    private ImageView iv_delete;
    private TextView tv1;

    /**
     * Binds each GoodsBean to a row. Row child clicks are routed to the onItemChildClick handler
     * set in initData.
     */
    public class Casradapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

        public Casradapter(@LayoutRes int layoutResId, @Nullable List<GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsBean item) {
            ImageView imageView = helper.getView(R.id.iv_goods);
            // When an item has no cover URL, the launcher icon fills the image view so that a
            // recycled row does not keep an old picture.
            if (AtyUtils.hasText(item.getCover_image())) {
                AtyUtils.loadImageByUrl(mContext, item.getCover_image(), imageView);
            } else {
                imageView.setImageResource(R.mipmap.ic_launcher);
            }
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_number, item.nums + "");
            helper.setText(R.id.tv_price, Constant.MONEY + item.getPrice());
            // The row icon is redrawn from Ischose on every bind, which is why the handlers call
            // notifyDataSetChanged after changing flags.
            helper.setImageResource(R.id.iv_addorder, item.Ischose ? R.mipmap.ic_xiyiche_selected : R.mipmap.ic_xiyiche_normal);
            // Only these three child views are registered, so only their ids reach the switch in
            // onItemChildClick.
            helper.addOnClickListener(R.id.iv_addorder);
            helper.addOnClickListener(R.id.iv_cut);
            helper.addOnClickListener(R.id.iv_add);
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject json, String url) {
        switch (url) {
            case "https://api.shop.example/api/cart/get_list":
                // An empty cart returns early: super.httpReturnSucceed is not reached, and the
                // total is recomputed to zero.
                if (json.getInteger("data_count") == 0) {
                    goodsBeans.clear();
                    casradapter.setNewData(new ArrayList<GoodsBean>());
                    GetAllmobey();
                    return;
                }
                // The reply is expected to carry data_count and data_list. Parsing creates new
                // bean objects, so selection flags set before the reload are not carried over.
                goodsBeans = JSON.parseArray(json.getJSONArray("data_list").toJSONString(), GoodsBean.class);
                casradapter.setNewData(goodsBeans);
                GetAllmobey();
                break;
            case "https://api.shop.example/api/cart/modify":
                // No re-fetch happens here. The screen redraws with the quantity already changed
                // locally, and the total follows it.
                casradapter.notifyDataSetChanged();
                GetAllmobey();
                break;
            case "https://api.shop.example/api/cart/delete":
                // After a delete, the cart is reloaded and the screen is put back into checkout
                // mode, matching the else branch in onClick, with the header icon reset to normal.
                get_list();
                tv_right.setText("管理");
                iv_delete.setVisibility(View.GONE);
                iv_comite.setVisibility(View.VISIBLE);
                tv_money.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.VISIBLE);
                iv_alladd.setImageResource(R.mipmap.ic_xiyiche_normal);
                break;
        }
        super.httpReturnSucceed(json, url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                DialogUtils.dialogNormal(mContext, "删除商品", "确认要删除商品吗？", new DialogUtils.ICallBack() {
                    @Override
                    public void ok() {
                        deletecart();
                    }

                    @Override
                    public void no() {

                    }
                });
                break;
            case R.id.tv_right:
                // The mode is read from the label text itself, so these strings must match the
                // ones set in initData and after a delete.
                if (AtyUtils.getText(tv_right).equals("管理")) {
                    tv_right.setText("完成");
                    iv_delete.setVisibility(View.VISIBLE);
                    iv_comite.setVisibility(View.GONE);
                    tv_money.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                } else {
                    tv_right.setText("管理");
                    iv_delete.setVisibility(View.GONE);
                    iv_comite.setVisibility(View.VISIBLE);
                    tv_money.setVisibility(View.VISIBLE);
                    tv1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_comite:
                // The order screen opens only when at least one item is chosen. The ArrayList from
                // getgoodsBeans implements Serializable, which allows the cast for the extra.
                if (getgoodsBeans().size() > 0) {
                    Intent intent = new Intent(mContext, ComitOrder.class);
                    intent.putExtra("data", (Serializable) getgoodsBeans());
                    ActivityUtils.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Returns a new list that holds the same bean objects, in cart order, so changes made to them
     * elsewhere are visible here too.
     */
    public List<GoodsBean> getgoodsBeans() {
        List<GoodsBean> orderListEntities = new ArrayList<>();//实例化一个ArrayList
        for (int i = 0; i < goodsBeans.size(); i++) {
            if (goodsBeans.get(i).Ischose) {
                orderListEntities.add(goodsBeans.get(i));//把被选择的对象存放到orderListEntities中
            }
        }
        return orderListEntities;
    }

    public String getids() {
        // Example: chosen items with ids 5 and 9 give "5,9", one chosen item gives "5" with no
        // comma, and no chosen item gives "".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < goodsBeans.size(); i++) {
            if (goodsBeans.get(i).Ischose) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(goodsBeans.get(i).getId());
            }
        }
        return stringBuffer.toString();
    }

    public void GetAllmobey() {
        // Only chosen items count. Example: price 12.5 with quantity 2 plus price 3 with quantity
        // 1 gives 28.0, which is shown with the MONEY prefix after AtyUtils.get2Point. An empty
        // cart or no choice shows a zero total.
        double money = 0.00;
        for (int i = 0; i < goodsBeans.size(); i++) {
            if (goodsBeans.get(i).Ischose) {
                money += (goodsBeans.get(i).getPrice() * goodsBeans.get(i).nums);
            }
        }
        tv_money.setText(Constant.MONEY + AtyUtils.get2Point(money));
    }

    /**
     * Subscribes to Integer events from the RxBus2 singleton through a BaseObserver tagged with
     * mTAG. Each event's value goes to onNext as the code in the switch.
     */
    public void innitbus() {
        //接收消息
        RxBus2.getInstance().toObservable(Integer.class)
                .subscribe(new BaseObserver<Integer>(mTAG) {
                    @Override
                    public void onNext(Integer code) {
                        switch (code) {
                            case 0:
                                break;
                            case 1:
                                break;
                        }
                    }
                });
    }
}
