/*
 * Holds a page of shop items, each with its own nested fields and a Promotion reference.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

public class ShoppingRight {
	public BaseBean stateVO;
	/**
	 * This field is named pageBean, not pageVO as in the other page holders.
	 */
	public PageBean pageBean;
	public List<shopItemVOList> shopItemVOList;

	public class shopItemVOList {
		public String barcode;
		public String unit;
		public String shopId;
		/**
		 * price is a float here, while currentPrice stays a string.
		 */
		public float price;
		public String description;
		public String brand;
		public String shopItemTypeId;
		public String storagePeriod;
		public String shopItemId;
		public String saleNumber;
		public String name;
		public String shelveTime;
		public String productionDate;
		public String currentPrice;
		public String unshelveTime;
		public Promotion promotion;
		public String isOpen;
		public String sellStatus;
		public String iconUrl;
		public String itemId;
		public String inventory;
	}

}
