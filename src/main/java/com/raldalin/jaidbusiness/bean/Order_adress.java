/*
 * A pickup store row made of private server fields with accessors, plus a public ischose flag that
 * is set on the client while the user picks. Because it is Serializable, a whole row can travel as
 * an Intent extra.
 */
package com.raldalin.jaidbusiness.bean;

import java.io.Serializable;

/**
 * A pickup store from order/get_store_list, posted on RxBus2 when the user picks it.
 */
public class Order_adress implements Serializable {
    /**
     * A numeric id, unlike the string ids of GoodsBean and OrderNewBean; it is 0 when unset.
     */
    private int id;
    /**
     * 店铺名
     */
    private String name;
    private String phone;
    /**
     * 完整地址
     */
    private String all_address;
    /**
     * 与当前位置的距离
     */
    private String distance;

    /**
     * 是否选中（本地状态）
     */
    public boolean ischose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAll_address() {
        return all_address;
    }

    public void setAll_address(String all_address) {
        this.all_address = all_address;
    }

    /**
     * The distance stays a string as received, so ordering rows by it would need parsing first.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
