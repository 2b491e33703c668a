/*
 * Holds the property-fee screen data: status, owner details, fee groups and a total amount string.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>功能描述(首页物业缴费bean)</p>
 */
public class FeesMianBean {
	
	public BaseBean stateVO;
	public FeesOwnerBean ownerVO;
	public List<FeesTypeLIstBean> paymentVO2List;
	public String totalAmount;
	
	public FeesMianBean(){
		paymentVO2List = new ArrayList<FeesTypeLIstBean>();
	}
}
