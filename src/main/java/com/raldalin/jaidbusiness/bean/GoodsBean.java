package com.raldalin.jaidbusiness.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a goods list, a cart list, an order's goods_list and the address list (the address
 * screens reuse this bean, so it also carries the address keys). Serializable because whole beans
 * and lists of them travel as Intent extras.
 */
public class GoodsBean implements Serializable {
    /**
     * 商品 / 购物车条目 / 地址的id
     */
    private String id;
    /**
     * 商品名称
     */
    private String title;
    /**
     * 封面图片url
     */
    private String cover_image;
    /**
     * 价格，购物车合计时乘以nums
     */
    private double price;
    /**
     * 会员价
     */
    private double vip_price;
    /**
     * 销量
     */
    private int sale_num;
    /**
     * 商品详情轮播图
     */
    private List<String> images_list;

    /**
     * 购物车 / 订单中的数量
     */
    public int nums;
    /**
     * 购物车中是否选中（本地状态）
     */
    public boolean Ischose;

    /**
     * 地址：联系人姓名
     */
    public String name;
    /**
     * 地址：联系人手机号
     */
    public String phone;
    /**
     * 地址：详细地址
     */
    public String detail_address;
    /**
     * 地址：门牌号
     */
    public String house_number;
    public double longitude;
    public double latitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getVip_price() {
        return vip_price;
    }

    public void setVip_price(double vip_price) {
        this.vip_price = vip_price;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public List<String> getImages_list() {
        return images_list;
    }

    public void setImages_list(List<String> images_list) {
        this.images_list = images_list;
    }
}
