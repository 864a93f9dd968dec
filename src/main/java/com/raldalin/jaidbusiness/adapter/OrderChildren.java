/*
 * Supplies one ListView row per GoodsBean and reuses rows through a ViewHolder stored as the row's
 * tag.
 */
package com.raldalin.jaidbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;

import java.util.List;

/**
 * The goods rows of one order card (its goods_list), shown in the card's ListView: cover, name,
 * quantity and price.
 */
public class OrderChildren extends BaseAdapter {
    private final Context mContext;
    private final List<GoodsBean> goods;

    public OrderChildren(Context context, List<GoodsBean> goods) {
        this.mContext = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for a position in
        // it.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when the ListView has no row to recycle. The holder kept in the tag saves
        // repeating findViewById on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_children, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsBean item = goods.get(position);
        // Rows are recycled, so the branch without a cover must set the placeholder. Otherwise the
        // previous item's image would stay.
        if (AtyUtils.hasText(item.getCover_image())) {
            AtyUtils.loadImageByUrl(mContext, item.getCover_image(), holder.iv_goods);
        } else {
            holder.iv_goods.setImageResource(R.mipmap.ic_launcher);
        }
        holder.tv_name.setText(item.getTitle());
        // Reads the nums field directly. For example, nums 3 shows as "数量：x3".
        holder.tv_number.setText("数量：x" + item.nums);
        // The price is prefixed with Constant.MONEY.
        holder.tv_price.setText(Constant.MONEY + item.getPrice());
        return convertView;
    }

    private static class ViewHolder {
        final ImageView iv_goods;
        final TextView tv_name;
        final TextView tv_number;
        final TextView tv_price;

        ViewHolder(View view) {
            iv_goods = view.findViewById(R.id.iv_goods);
            tv_name = view.findViewById(R.id.tv_name);
            tv_number = view.findViewById(R.id.tv_number);
            tv_price = view.findViewById(R.id.tv_price);
        }
    }
}
