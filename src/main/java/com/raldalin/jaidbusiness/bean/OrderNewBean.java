/*
 * Holds one order's detail as a plain data bean: private fields with getters and setters for the
 * order, money, store, receiver and goods parts, plus public fields that are read and written
 * directly. No method computes anything. Each getter returns its field as last set, so a field
 * that was never set stays at the Java default of null, 0 or false.
 */
package com.raldalin.jaidbusiness.bean;

import java.util.List;

/**
 * Order detail as returned by order/get_info (customer) and user/store/get_order_info (store).
 * Statuses: 1 待支付, 2 已预约待收衣, 3 已收衣, 4 已送洗, 5 已送达商家, 6 完成. Delivery way: 1 上门取送,
 * 2 到店自取.
 */
public class OrderNewBean {
    /**
     * The id is a string and is kept apart from order_number, which is a separate text field.
     */
    private String id;
    /**
     * 订单编号
     */
    private String order_number;
    /**
     * Numeric status, to be compared against the codes in the class comment; order_status_name is
     * its text form and is not derived from this field here.
     */
    private int enum_order_status;
    /**
     * 订单状态文字
     */
    private String order_status_name;
    /**
     * Delivery way code; nothing in this class checks that the value is one of the two listed
     * codes.
     */
    private int enum_delivery_way;
    /**
     * 上门时间
     */
    private String arrive_time;
    /**
     * 下单时间
     */
    private String add_time;
    /**
     * 支付方式文字
     */
    private String payment_way_name;
    /**
     * 订单备注
     */
    private String remark;

    /**
     * The four amounts are kept as strings exactly as received, so this class does no arithmetic
     * on them; a caller that sums or compares them must parse them first.
     */
    private String order_amount;
    private String service_amount;
    private String discount_amount;
    private String payable_amount;

    /**
     * Store side of the order; these three strings are independent of each other and each stays
     * null when not set.
     */
    private String store_name;
    private String store_telephone;
    private String store_address;

    /**
     * Receiver name, phone and address are separate strings rather than a nested bean.
     */
    private String receiver_name;
    private String receiver_phone;
    private String receiver_address;

    /**
     * Goods rows reuse GoodsBean, whose nums field carries each row's count; the list has no
     * default value, so it is null until set, not empty.
     */
    private List<GoodsBean> goods_list;
    /**
     * 收衣时拍的衣服图片
     */
    private List<String> clothes_images;

    /**
     * 保价金额，0 为未保价
     */
    public int insure_amount;
    /**
     * 保费
     */
    public String insure_price;
    /**
     * 使用次卡的件数
     */
    public int used_piececard_count;

    /**
     * 下单用户是否会员；会员时带上身体数据
     */
    public boolean is_vip;
    /**
     * Body data strings from gender to waistline, which the is_vip comment ties to VIP orders;
     * they are raw text with no units or checks here.
     */
    public String gender;
    public String height;
    public String weight;
    public String jacket_size;
    public String shoes_size;
    public String waistline;

    /**
     * Plain accessors that make no copies: getGoods_list and getClothes_images return the stored
     * list itself, so a caller's changes to it show up in this bean.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    /**
     * Returns 0 when no status was set, which matches none of the listed codes.
     */
    public int getEnum_order_status() {
        return enum_order_status;
    }

    public void setEnum_order_status(int enum_order_status) {
        this.enum_order_status = enum_order_status;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public int getEnum_delivery_way() {
        return enum_delivery_way;
    }

    public void setEnum_delivery_way(int enum_delivery_way) {
        this.enum_delivery_way = enum_delivery_way;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPayment_way_name() {
        return payment_way_name;
    }

    public void setPayment_way_name(String payment_way_name) {
        this.payment_way_name = payment_way_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getService_amount() {
        return service_amount;
    }

    public void setService_amount(String service_amount) {
        this.service_amount = service_amount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getPayable_amount() {
        return payable_amount;
    }

    public void setPayable_amount(String payable_amount) {
        this.payable_amount = payable_amount;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_telephone() {
        return store_telephone;
    }

    public void setStore_telephone(String store_telephone) {
        this.store_telephone = store_telephone;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public List<GoodsBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsBean> goods_list) {
        this.goods_list = goods_list;
    }

    public List<String> getClothes_images() {
        return clothes_images;
    }

    public void setClothes_images(List<String> clothes_images) {
        this.clothes_images = clothes_images;
    }
}
