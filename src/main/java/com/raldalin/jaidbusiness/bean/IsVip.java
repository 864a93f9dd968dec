package com.raldalin.jaidbusiness.bean;

import java.util.List;

/**
 * Reply of user/vip/get_config: whether the user is a VIP, until when, and the plans. The screens
 * read vip_config by position (0 month card, 1 year card, 2 piece card).
 */
public class IsVip {
    private boolean is_vip;
    /**
     * 会员到期时间
     */
    private String vip_expiretime;
    private List<VipConfigBean> vip_config;

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_expiretime() {
        return vip_expiretime;
    }

    public void setVip_expiretime(String vip_expiretime) {
        this.vip_expiretime = vip_expiretime;
    }

    public List<VipConfigBean> getVip_config() {
        return vip_config;
    }

    public void setVip_config(List<VipConfigBean> vip_config) {
        this.vip_config = vip_config;
    }

    public static class VipConfigBean {
        /**
         * 价格
         */
        private String price;
        /**
         * 次卡可洗衣件数
         */
        private int number;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
