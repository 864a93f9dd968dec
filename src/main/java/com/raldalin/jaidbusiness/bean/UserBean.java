/*
 * The user's profile as a Serializable bean, so a whole user can be passed between screens.
 * Private fields have getters and setters, and the later public fields are read and written
 * directly. Nothing is derived: each grade, flag or count is whatever was set, with the Java
 * defaults of null, 0 or false otherwise.
 */
package com.raldalin.jaidbusiness.bean;

import java.io.Serializable;

/**
 * The user as returned by login and user/get_info (also the rows of the promotion VIP-card list,
 * which read add_time and remark).
 */
public class UserBean implements Serializable {
    /**
     * 登录后保存为 key_token
     */
    private String session_token;
    /**
     * Name and avatar URL are plain strings with no fallback when null.
     */
    private String nick_name;
    private String avatar_url;
    /**
     * 余额
     */
    private String balance;
    /**
     * 积分
     */
    private int integral;
    /**
     * 等级：普通用户1 白银2 黄金3 铂金4 钻石5 至尊6
     */
    private int enum_user_grade;
    /**
     * 是否业务员
     */
    private boolean is_salesman;
    /**
     * 是否商家（收衣点）
     */
    private boolean is_store;

    /**
     * 是否已设置支付密码
     */
    public boolean has_paypassword;
    /**
     * 自己的邀请码
     */
    public String invite_code;
    /**
     * 上级的邀请码，已绑定上级时有值
     */
    public String upperline_invitecode;
    /**
     * 会员卡类型："1" 月卡，"2" 年卡
     */
    public String vipcard_type;
    /**
     * 次卡剩余件数
     */
    public int surplus_number;
    /**
     * Read by the promotion VIP-card rows named in the class comment; a user that was never given
     * them keeps null here.
     */
    public String add_time;
    public String remark;

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * The balance is returned as the string that was set, not as a parsed number.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /**
     * Returns 0 when unset, which is below the lowest listed grade of 1.
     */
    public int getEnum_user_grade() {
        return enum_user_grade;
    }

    public void setEnum_user_grade(int enum_user_grade) {
        this.enum_user_grade = enum_user_grade;
    }

    public boolean isIs_salesman() {
        return is_salesman;
    }

    public void setIs_salesman(boolean is_salesman) {
        this.is_salesman = is_salesman;
    }

    /**
     * is_store and is_salesman default to false, so a user without these flags set is treated as
     * neither.
     */
    public boolean isIs_store() {
        return is_store;
    }

    public void setIs_store(boolean is_store) {
        this.is_store = is_store;
    }
}
