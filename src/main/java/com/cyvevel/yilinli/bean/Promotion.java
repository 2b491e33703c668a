/*
 * Holds one promotion with discount, points, shop and dates, all as strings.
 */
package com.cyvevel.yilinli.bean;

public class Promotion {
	public String discount;
	public String isDelete;
	public String updateDate;
	public String id;
	public String point;
	public String deleteDate;
	public String name;
	public String createDate;
	public String shop;
}
