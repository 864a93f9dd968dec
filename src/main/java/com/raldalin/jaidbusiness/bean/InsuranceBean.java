/*
 * Holds a price and an amount, both as double values.
 */
package com.raldalin.jaidbusiness.bean;

public class InsuranceBean {

    /**
     *价格
     */
    public double price;

    public double amount;
}
