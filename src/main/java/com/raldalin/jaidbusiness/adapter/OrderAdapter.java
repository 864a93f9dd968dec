/*
 * Binds a list of DementBean orders to two row layouts. View type 2 uses item_orderother and shows
 * a summary with order number, delivery way, store name and phone, time and total count. View type
 * 1 uses item_order, with a nested goods list and three amounts. The library picks the type per
 * item, so each bean must report 1 or 2.
 */
package com.raldalin.jaidbusiness.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.bean.DementBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderAdapter extends BaseMultiItemQuickAdapter<DementBean,BaseViewHolder> {

    public OrderAdapter(int layoutResId, @Nullable List<DementBean> data) {
        super(data);
        addItemType(2, R.layout.item_orderother);
        addItemType(1, R.layout.item_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, DementBean item) {
        switch (helper.getItemViewType()) {
            case 2:
                helper.setText(R.id.tv_order_number,"订单编号:"+item.order_number);
                helper.setText(R.id.tv_enum_delivery_way,item.delivery_way);
                // Registers ll_father for the adapter's child-click callback, so the owner handles
                // taps on the whole summary row.
                helper.addOnClickListener(R.id.ll_father);
                helper.setText(R.id.tv_shopusername,"收衣员姓名："+item.store_name);
                helper.setText(R.id.tv_time,item.add_time);
                helper.setText(R.id.tv_phone_shop,"收衣员电话："+item.store_telephone);
                helper.setText(R.id.tv_number_shop,"总数量：X"+item.total_count);
                break;
            case 1:
                helper.addOnClickListener(R.id.iv_pay,R.id.iv_canlse,R.id.iv_new);
                ListView listView= (ListView) helper.getView(R.id.no_list);
                // A fresh OrderChildren adapter is set on each bind, since the ListView may be
                // recycled from another order.
                listView.setAdapter(new OrderChildren(mContext,item.goods_list));
                helper.setText(R.id.tv_all_moey,"总价"+ Constant.MONEY+item.order_amount);
                helper.setText(R.id.tv_youhui,"优惠"+ Constant.MONEY+item.discount_amount);
                helper.setText(R.id.tv_money,"需付款" + Constant.MONEY+item.payable_amount);
                break;
        }

    }
    class   Chek implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }
}
