/*
 * Pairs a people value with a price, both stored as strings.
 */
package com.raldalin.jaidbusiness.bean;

public class PriceBean  {

    public String people ;

    public  String price;
}
