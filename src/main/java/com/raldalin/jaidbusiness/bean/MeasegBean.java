/*
 * Message holder with public id, contents and add_time fields, plus notice, order and group-buy
 * content strings behind getters and setters. The last two fields are declared after their
 * accessors, which does not change how the bean is read or written.
 */
package com.raldalin.jaidbusiness.bean;

public class MeasegBean  {
    public String id;
    public String contents;
    public String add_time;
    private String notice_contents;

    public String getNotice_contents() {
        return notice_contents;
    }

    public void setNotice_contents(String notice_contents) {
        this.notice_contents = notice_contents;
    }

    public String getOrder_contents() {
        return order_contents;
    }

    public void setOrder_contents(String order_contents) {
        this.order_contents = order_contents;
    }

    public String getGroupbuy_contents() {
        return groupbuy_contents;
    }

    public void setGroupbuy_contents(String groupbuy_contents) {
        this.groupbuy_contents = groupbuy_contents;
    }

    private String order_contents;
    private String groupbuy_contents;

}
