/*
 * Contact holder with public fields. The getc/setc accessors read and write name and phone.
 */
package com.raldalin.jaidbusiness.bean;

public class ContactInfor {
   public   String name;
   public   String phone;
    public String enum_verify_status;

    public String add_time;
    public String amount;
    public String change_commission;
    public String commission_typename;

    public String getcName() {
        return name;
    }

    public String getcPhone() {
        return phone;
    }

    public void setcName(String name) {
        this.name = name;
    }

    public void setcPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Only name and phone are printed, under the labels cName and cPhone; the other fields are
        // left out.
        return "ContactInfor{" +
                "cName='" + name + '\'' +
                ", cPhone='" + phone + '\'' +
                '}';
    }
}
