/*
 * One group buy as a plain Serializable bean: private fields with getters and setters and no
 * logic. TuanGouBeanNew extends it, so the detail reply reuses these fields and adds the
 * participants. Prices and times are strings, while card type, status and people counts are ints
 * whose default is 0 when unset.
 */
package com.raldalin.jaidbusiness.bean;

import java.io.Serializable;

/**
 * One group buy of the user's list (groupbuy/get_list). Passed whole to the detail screens as the
 * "TuanGouBean" extra.
 */
public class TuanGouBean implements Serializable {
    /**
     * An int id, which stays 0 when unset.
     */
    private int id;
    private String title;
    /**
     * The price is a string, not a number, so it is shown as received and never parsed here.
     */
    private String price;
    /**
     * 会员卡类型：1 月卡，2 年卡
     */
    private int enum_vipcard_type;
    /**
     * 拼团状态：1 拼团中，2 已成团，3 已失败
     */
    private int enum_groupbuy_status;
    /**
     * 成团人数
     */
    private int max_people;
    /**
     * 还差人数
     */
    private int surplus_people;
    /**
     * The creation time is a string; expire_time marks the end, and no field here holds the time
     * left, so a caller must work it out from the strings.
     */
    private String add_time;
    /**
     * 结束时间
     */
    private String expire_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getEnum_vipcard_type() {
        return enum_vipcard_type;
    }

    public void setEnum_vipcard_type(int enum_vipcard_type) {
        this.enum_vipcard_type = enum_vipcard_type;
    }

    public int getEnum_groupbuy_status() {
        return enum_groupbuy_status;
    }

    public void setEnum_groupbuy_status(int enum_groupbuy_status) {
        this.enum_groupbuy_status = enum_groupbuy_status;
    }

    public int getMax_people() {
        return max_people;
    }

    public void setMax_people(int max_people) {
        this.max_people = max_people;
    }

    /**
     * surplus_people is stored as received, not computed from max_people, so nothing here keeps
     * the two consistent.
     */
    public int getSurplus_people() {
        return surplus_people;
    }

    public void setSurplus_people(int surplus_people) {
        this.surplus_people = surplus_people;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }
}
