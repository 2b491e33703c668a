/*
 * Holds one shop item with price, stock and shelf data as strings, plus a selection flag that
 * starts true.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;

public class ShopItemVO implements Serializable {
	public String saleNumber;
	public String sellStatus;
	public String price;
	public String storagePeriod;
	public String isOpen;
	public String memberId;
	public String shopItemTypeId;
	public String shelveTime;
	public String shopId;
	public String brand;
	public String unit;
	public String currentPrice;
	public String barcode;
	public String itemId;
	public String unshelveTime;
	public String shopItemId;
	public String description;
	public String iconUrl;
	public String inventory;
	public boolean setCheck = true;
	public String promotionId;
	public String productionDate;
	public String name;

	/**
	 * These two accessors follow bean naming, so the flag reads as property setCheck, and
	 * setSetCheck just overwrites it.
	 */
	public boolean isSetCheck() {
		return setCheck;
	}

	public void setSetCheck(boolean setCheck) {
		this.setCheck = setCheck;
	}
}
