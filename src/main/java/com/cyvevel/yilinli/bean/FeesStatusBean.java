/*
 * Groups payment records under one date string, with the list created empty in the constructor.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>功能描述（物业缴费明细）</p>
 */
public class FeesStatusBean {
	public String date;
	public List<FeedListBean> list;
	public FeesStatusBean(){
		list = new ArrayList<FeedListBean>();
	}
}
