/*
 * Serializable record reused for several kinds of row: category entries with id, icon and name,
 * and order data with store, receiver, goods and amount fields. Because it implements
 * MultiItemEntity, a multi-type BaseQuickAdapter picks a row layout from getItemType.
 */
package com.raldalin.jaidbusiness.bean;

import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class DementBean implements Serializable, MultiItemEntity {
    /**
     * IMG and TEXT are the item type values; getItemType returns whichever the constructor or
     * setItemType stored.
     */
    public static final int IMG = 1;

    public static final int TEXT = 2;

    /**
     * 分类的id
     */
   public  String id ;
    /**
     * 分类图片url
     */
   public  String icon_image;
    /**
     * 分类名称
     */
   public  String name;
    /**
     * 店铺名
     */
   public String store_name;
    /**
     * 店铺电话
     */
   public  String store_telephone;
    /**
     * 店铺地址
     */
   public  String store_address;
    /**
     * 收货人姓名
     */
   public String receiver_name;
    /**
     * 收货人手机号
     */
   public  String receiver_phone;
    /**
     * 收货人地址
     */
   public String receiver_address;
   public  String total_count;
    /**
     * Java serialization of this bean also serializes each GoodsBean in the list, so GoodsBean
     * must be Serializable as well.
     */
    public List<GoodsBean> goods_list ;
    /**
     * 订单码
     */
    public  String order_number;
    /**
     * 配送方式
     */
    public  String delivery_way;
    public int enum_order_status;
    /**
     * 服务费
     */
    public  String service_amount;
    /**
     * 订单金额
     */
    public  String order_amount;
    /**
     * 优惠金额
     */
    public  String discount_amount;
    /**
     * 应付金额
     */
    public  String payable_amount;
    /**
     * 送达时间
     */
    public  String arrive_time;
    /**
     * 下单时间
     */
    public  String add_time;
    /**
     * 是否选择
     */
    public boolean ischose;
    /**
     * 衣服图片集合
     */
    public List<String> clothes_images;
    /**
     * 配送方式id
     */
    public String    enum_delivery_way;

    /**
     * Stays 0 under the no-arg and price constructors, and 0 matches neither IMG nor TEXT.
     */
    private int itemType;

    public DementBean() {
    }

    public DementBean( int itemType) {
        this.itemType = itemType;
    }


    /**
     * Sets only price; every other field keeps its default.
     */
    public DementBean(String price) {
        this.price = price;
    }

    public String price;

    public String getPrice() {
        return AtyUtils.toDouble(price);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 商品数量
     */
    public int addnumber =1;
}
