package com.raldalin.jaidbusiness.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Group-buy detail (groupbuy/get_info): the list's fields with the participants. people_list
 * starts as an empty, mutable list, because a screen appends a placeholder cell to it.
 */
public class TuanGouBeanNew extends TuanGouBean {
    private List<PeopleListBean> people_list = new ArrayList<>();

    /**
     * 当前用户是否已在团中
     */
    public boolean is_in_group;

    public List<PeopleListBean> getPeople_list() {
        return people_list;
    }

    public void setPeople_list(List<PeopleListBean> people_list) {
        this.people_list = people_list != null ? people_list : new ArrayList<PeopleListBean>();
    }

    /**
     * One participant. A bean made with the no-arg constructor is the "add" placeholder: its
     * user id text is empty.
     */
    public static class PeopleListBean {
        private String user_id;
        private String nick_name;
        private String avatar_url;
        /**
         * 参团时间
         */
        private String add_time;
        private String order_number;

        /**
         * Never null: "" when the participant has no user id (the placeholder cell).
         */
        public String getUser_id() {
            return user_id == null ? "" : user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }
    }
}
