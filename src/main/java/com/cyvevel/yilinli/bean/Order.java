/*
 * Holds a page of orders, where each order carries line items that each point at a ShopItemVO,
 * plus a status history list.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;
import java.util.List;

public class Order {
	public BaseBean stateVO;
	public PageBean pageVO;
	public List<OrderVOList> orderVOList;

	public class OrderVOList implements Serializable {
		public String shopId;
		public String memberId;
		public String status;
		public String orderNo;
		/**
		 * actualAmount is a float, while receivableAmount and shippingFee stay strings.
		 */
		public float actualAmount;
		public String createDate;
		public String description;
		public String cityName;
		public String orderId;
		public String address;
		public String receivableAmount;
		public List<OrderListVOList> orderListVOList;
		public String provinceName;
		public String districtName;
		public String shippingFee;
		public String telphone;
		public String memberName;
		public List<OrderHistoryStatusVOList> orderHistoryStatusVOList;
	}

	public class OrderHistoryStatusVOList implements Serializable {

	}

	public class OrderListVOList implements Serializable {
		public String itemPrice;
		public String itemAccount;
		public ShopItemVO shopItemVO;
		public String description;
		public String orderId;
	}

	/**
	 * BaseBean, PageBean and OrderVOList don't override toString, so they print as class name and
	 * hash. With nothing set, this gives Order [stateVO=null, pageVO=null, orderVOList=null].
	 */
	@Override
	public String toString() {
		return "Order [stateVO=" + stateVO + ", pageVO=" + pageVO + ", orderVOList=" + orderVOList + "]";
	}
}
