package com.cyvevel.yilinli.bean;

/**
 * One parking payment: date and amount.
 */
public class BusinessList {
	private String data;
	private String money;

	public String getData() {
		return data;
	}

	public String getMoney() {
		return money;
	}
}
