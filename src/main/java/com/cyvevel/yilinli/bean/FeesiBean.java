/*
 * Holds a status block and a list of date-grouped payment records, which starts empty.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * <p>功能描述(物业缴费质量信息Bean)</p>
 */
public class FeesiBean {
	public BaseBean stateVO;
	public List<FeesStatusBean> mouthList;
	public FeesiBean(){	
		mouthList = new ArrayList<FeesStatusBean>();
	}
}
