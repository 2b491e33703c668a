/*
 * Holds a payment response with status, paging data, a list of payment records and a list of
 * payment types.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述(缴费记录-供暖缴费)
 * </p>
 */
public class BusinessBean {
	public BaseBean stateVO;
	public PageBean pageVO;
	public List<Payment> businessPaymentVOList;
	public List<Business> businessPaymentTypeVOList;
	
	/**
	 * Creates both lists empty so callers can iterate them before any data is filled in, while
	 * stateVO and pageVO stay null.
	 */
	public BusinessBean(){
		businessPaymentTypeVOList = new ArrayList<Business>();
		businessPaymentVOList = new ArrayList<Payment>();
	}

	public class Payment{
		public String status;
		public String mobile;
		public String ownerName;
		public String endDate;
		public String payNo;
		public String memberId;
		public String paySource;
		public String type;
		public String businessPaymentId;
		public String startDate;
		public String businessPaymentTypeId;
		public String address;
		public String subdistrictName;
		public String amount;
	}
}
