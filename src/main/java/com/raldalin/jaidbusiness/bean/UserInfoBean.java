/*
 * Serializable user profile whose yes/no flags and amounts are all kept as strings. The text and
 * ischose fields, together with the String constructor, also let the class serve as a selectable
 * text item.
 */
package com.raldalin.jaidbusiness.bean;

import java.io.Serializable;

public class UserInfoBean  implements Serializable {
    public String success;
    /**
     * 手机号。
     */
    public  String phone;
    /**
     * 真实姓名。
     */
    public  String truename;
    /**
     * 头像url
     */
    public  String photo;
    /**
     * 用户等级
     */
    public  String level;
    /**
     * 下级经验
     */
    public  String next_level_experience;
    /**
     * 余额
     */
   public String money;
    public String is_call;
    /**
     * 是否绑定支付宝
     */
    public String is_ali;
    public String is_info;
    public String is_cert;

    /**
     * 是否设置了提现密码
     */
    public String is_set_pay_password;



    public  String  amount;

    public  String is_contact;

    public String payment_time;

    public String payment_way;

    public String is_directories;

    public String text;

    public boolean ischose;

    /**
     * Sets only text; every profile field stays null and ischose stays false.
     */
    public UserInfoBean(String s) {
        this.text = s;
    }

    public UserInfoBean() {
    }
}
