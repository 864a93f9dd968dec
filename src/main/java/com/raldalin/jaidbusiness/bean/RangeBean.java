/*
 * Three lists of string options: waistline, jacket size and shoe size.
 */
package com.raldalin.jaidbusiness.bean;

import java.util.List;

public class RangeBean {
    public  List<String> waistline;
    public List<String> jacket_size;
    public List<String> shoes_size;
}
