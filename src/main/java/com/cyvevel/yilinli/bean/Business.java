/*
 * Holds one payment type, where money is a double and every other field is a string.
 */
package com.cyvevel.yilinli.bean;

/**
 * <p>
 * 功能描述(缴费-缴费项)
 * </p>
 */
public class Business {
	public String description;
	public String valid;
	public String businessPaymentTypeId;
	public String type;
	public String iconUrl;
	public String name;
	public double money;
	public String validStartDate;
}
