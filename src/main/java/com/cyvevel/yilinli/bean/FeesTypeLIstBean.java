/*
 * Groups payment records under a fee type name, with the list created empty in the constructor.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>功能描述（首页物业缴费列表bean）</p>
 */
public class FeesTypeLIstBean {
	public String name;
	public List<FeedListBean> businessPaymentVOList;
	public FeesTypeLIstBean(){
		businessPaymentVOList = new ArrayList<FeedListBean>();
	}
}
