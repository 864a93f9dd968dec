/*
 * Public string fields for one user entry: nickname, avatar URL, add time and two commission
 * amounts.
 */
package com.raldalin.jaidbusiness.bean;

public class FensiBean {

    public  String nick_name;
    public  String avatar_url;
    public  String add_time;
    /**
     * 结算金额
     */
    public  String sum_commission;
    /**
     * 提成
     */
    public String change_commission;
}
