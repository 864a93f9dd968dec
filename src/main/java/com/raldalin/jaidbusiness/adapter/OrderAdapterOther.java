/*
 * Fills a ListView with order rows from item_shop_order, reusing inflated rows through a
 * ViewHolder kept in the view tag. Each row shows either an order number, when enum_delivery_way
 * is "2", or a visit time with the receiver's address, name and phone. Its call icon dials the
 * receiver's phone, and its look icon opens ShopOrderNew with the order id.
 */
package com.raldalin.jaidbusiness.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityShopClothes.ShopOrderNew;
import com.raldalin.jaidbusiness.bean.DementBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;

import java.util.List;

public class OrderAdapterOther extends BaseAdapter {
    private Context context;
    private List<DementBean> orderList;
    private LayoutInflater layoutInflater;
    public OrderAdapterOther(Context context, List<DementBean> orderList){
        this.orderList = orderList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    class ViewHolder {
        private ImageView iv_look, iv_call;
        public TextView tv_phone_name, tv_alnews, tv_adaress,tv_number;
        public ImageView iv_time;
        public LinearLayout ll_center;
        /**
         * Looks each child view up once per inflated row; later binds read them from the holder
         * instead of searching again.
         */
        ViewHolder(View view) {
            iv_look = (ImageView) view.findViewById(R.id.iv_look);
            iv_call = (ImageView) view.findViewById(R.id.iv_call);
            tv_phone_name = (TextView) view.findViewById(R.id.tv_phone_name);
            tv_alnews= (TextView) view.findViewById(R.id.tv_alnews);
            tv_adaress= (TextView) view.findViewById(R.id.tv_adaress);
            iv_time= (ImageView) view.findViewById(R.id.iv_time);
            ll_center= (LinearLayout) view.findViewById(R.id.ll_center);
            tv_number= (TextView) view.findViewById(R.id.tv_number);
        }

    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and tagged; a recycled row brings back its holder from
        // getTag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_shop_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DementBean dementBean = orderList.get(position);
        // enum_delivery_way must be non-null here. Both branches set ll_center and iv_time
        // visibility because a recycled row keeps whatever the previous order left.
        if (dementBean.enum_delivery_way.equals("2")){
            holder.ll_center.setVisibility(View.GONE);
            holder.tv_number.setText("订单号："+dementBean.order_number);
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            holder.iv_time.setVisibility(View.INVISIBLE);
        }else {

            holder.iv_time.setVisibility(View.VISIBLE);
            holder.ll_center.setVisibility(View.VISIBLE);
            holder.tv_number.setText("上门时间："+dementBean.arrive_time);
            holder.tv_adaress.setText(dementBean.receiver_address);
            holder.tv_alnews.setText(dementBean.receiver_address);
            holder.tv_phone_name.setText(dementBean.receiver_name+"     "+dementBean.receiver_phone);
        }
        // Listeners are replaced on each bind so they refer to the order now shown, not the one
        // the recycled row held before.
        holder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context given to the constructor must be an Activity, or this cast fails
                // when the icon is tapped.
                AtyUtils.callPhone((Activity) context,dementBean.receiver_phone);
            }
        });
        holder.iv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ShopOrderNew.class);
                // Passes the order's id under the extra key "id".
                intent.putExtra("id",dementBean.id);
                ActivityUtils.startActivity(intent);
            }
        });

        return convertView;
    }
}
