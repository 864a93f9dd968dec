package com.raldalin.jaidbusiness.bean;

/**
 * Share data of a group buy (groupbuy/get_share_data): the link and its title.
 */
public class ShareBean {
    private String share_url;
    private String share_title;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }
}
