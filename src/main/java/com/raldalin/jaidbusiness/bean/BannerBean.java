/*
 * Holds one banner entry parsed from JSON through its setters. FragmentDemand hands these objects
 * to the banner view as its images, and its loader reads getImage_url.
 */
package com.raldalin.jaidbusiness.bean;

public class BannerBean {


    private String image_url ;
    private int    enum_redirect_type ;
    private int data_id;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
    public int getEnum_redirect_type() {
        return enum_redirect_type;
    }

    public void setEnum_redirect_type(int enum_redirect_type) {
        this.enum_redirect_type = enum_redirect_type;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /**
     * Declared after its accessors; field order has no effect on how it is parsed or read.
     */
    private String link_url ;
}
